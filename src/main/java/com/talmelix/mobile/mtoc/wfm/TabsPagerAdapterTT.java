package com.talmelix.mobile.mtoc.wfm;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Trouble-ticket pager: New, Scheduled, Cleared, Closed and Cancelled tickets, in that order.
 */
public class TabsPagerAdapterTT extends FragmentPagerAdapter {

	// Titles for tabs
    CharSequence Titles[];
    // Number of Tabs
    int NumbOfTabs;
 
    // Constructor
    public TabsPagerAdapterTT(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
 
        // Must hold at least getCount() titles, since getPageTitle indexes it directly.
        Titles = mTitles;
        NumbOfTabs = mNumbOfTabs;
 
    }
 
    // This method returns the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
 
        switch (position) {
 
            case 0:
                return new NewTTFragment();
            case 1:
                return new ScheduledTTFragment();
            case 2:
                return new ClearedTTFragment();
            case 3:
                return new ClosedTTFragment();
            case 4:
                return new CancelledTTFragment();
        }
		// Reached only for positions outside 0..4.
		return null;
    }
 
    // This method returns the title for every tab in the ViewPager
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }
 
    // This method returns the number of the Tabs
    @Override
    public int getCount() {
        // Must match the cases handled in getItem.
        return NumbOfTabs;
    }
}
