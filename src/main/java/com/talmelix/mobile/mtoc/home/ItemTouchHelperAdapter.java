/*
 * Callbacks an adapter implements to move an item between positions or dismiss one.
 */
package com.talmelix.mobile.mtoc.home;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position);
}
