/*
 * Single callback receiving the view holder whose drag should start.
 */
package com.talmelix.mobile.mtoc.home;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
