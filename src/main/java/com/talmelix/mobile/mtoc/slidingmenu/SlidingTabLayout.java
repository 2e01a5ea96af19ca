package com.talmelix.mobile.mtoc.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one tab per page, titled with the adapter's page title. Tapping a tab
 * shows its page, and the selected tab is underlined in the colour the TabColorizer gives.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Gives the indicator colour for the tab at a position.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private boolean mDistributeEvenly;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private final SlidingTabStrip mTabStrip;
	private final InternalViewPagerListener mPageListener = new InternalViewPagerListener();

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// Lets the strip fill the width, so evenly distributed tabs share all of it.
		setFillViewport(true);
		mTabStrip = new SlidingTabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.setCustomTabColorizer(tabColorizer);
	}

	/**
	 * True gives every tab the same width.
	 */
	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	/**
	 * The listener gets the pager's events through this strip, which listens to the pager itself.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	/**
	 * Builds the tabs from the pager's adapter and marks the tab at position. Called again after a
	 * refresh, so the old tabs and the old listener are removed first.
	 */
	public void setViewPager(ViewPager viewPager, int position) {
		mTabStrip.removeAllViews();
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mPageListener);
			populateTabStrip();
			mTabStrip.setSelectedPosition(position);
		}
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = mViewPager.getAdapter();
		final View.OnClickListener tabClickListener = new TabClickListener();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());

		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tabView = new TextView(getContext());
			tabView.setGravity(Gravity.CENTER);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tabView.setTypeface(Typeface.DEFAULT_BOLD);
			tabView.setPadding(padding, padding, padding, padding);
			tabView.setText(adapter.getPageTitle(i));
			tabView.setOnClickListener(tabClickListener);

			LinearLayout.LayoutParams lp;
			if (mDistributeEvenly) {
				lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			} else {
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			mTabStrip.addView(tabView, lp);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mTabStrip.setSelectedPosition(position);
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}

	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				if (v == mTabStrip.getChildAt(i)) {
					mViewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}

	/**
	 * The row of tabs. It draws the indicator under the selected tab.
	 */
	private static class SlidingTabStrip extends LinearLayout {

		private final Paint mIndicatorPaint = new Paint();
		private final int mIndicatorThickness;
		private int mSelectedPosition;
		private TabColorizer mCustomTabColorizer;

		SlidingTabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
			mIndicatorThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
					getResources().getDisplayMetrics());
		}

		void setCustomTabColorizer(TabColorizer customTabColorizer) {
			mCustomTabColorizer = customTabColorizer;
			invalidate();
		}

		void setSelectedPosition(int position) {
			mSelectedPosition = position;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setSelected(i == position);
			}
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (mCustomTabColorizer == null || mSelectedPosition < 0
					|| mSelectedPosition >= getChildCount()) {
				return;
			}
			View selectedTab = getChildAt(mSelectedPosition);
			mIndicatorPaint.setColor(mCustomTabColorizer.getIndicatorColor(mSelectedPosition));
			canvas.drawRect(selectedTab.getLeft(), getHeight() - mIndicatorThickness,
					selectedTab.getRight(), getHeight(), mIndicatorPaint);
		}
	}
}
