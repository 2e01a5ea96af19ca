/*
 * Draws the line_divider drawable under each child currently laid out in a RecyclerView, across
 * the list's width inside its left and right padding.
 */
package com.talmelix.mobile.mtoc.ascend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelix.mobile.mtoc.R;

public class DividerItemDecoration extends  RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerItemDecoration (Context mContext){
        mDivider = mContext.getResources().getDrawable(R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state){
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i=0; i< childCount; i++){
            View child = parent.getChildAt(i) ;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin and is as tall as the drawable, e.g.
            // bottom 200, margin 8 and height 2 give 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left , top, right, bottom);
            mDivider.draw(c);
        }

    }
}
