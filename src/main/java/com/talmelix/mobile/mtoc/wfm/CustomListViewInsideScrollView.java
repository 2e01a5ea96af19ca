package com.talmelix.mobile.mtoc.wfm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Helper that sizes a ListView to the total height of its rows, so that it
 * can be shown in full inside a ScrollView.
 */

public class CustomListViewInsideScrollView {
	/**
	 * Sums the unconstrained height of every row, measure(0, 0) being UNSPECIFIED, plus the
	 * dividers between them. Without an adapter the height is left as it is.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {

            return;

        }

        int totalHeight = 0;

        View view = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {

            // A null convertView makes the adapter build a fresh row for each measurement.
            view = listAdapter.getView(i, null, listView);

            view.measure(0, 0);

            totalHeight += view.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Three 50 px rows with 2 px dividers give 150 + 2 * 2 = 154. With no rows the divider
        // term is zero.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

        listView.setLayoutParams(params);

    }
}
