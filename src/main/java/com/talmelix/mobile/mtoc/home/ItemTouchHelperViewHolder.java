/*
 * Callbacks a view holder implements for being selected and cleared.
 */
package com.talmelix.mobile.mtoc.home;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
