package com.talmelix.mobile.mtoc.wfm;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Two-tab pager: position 0 shows spare projection, position 1 shows spare consumption.
 */
public class TabsPagerAdapterSpares extends FragmentPagerAdapter {

    // Titles for tabs
    CharSequence Titles[];
    // Number of Tabs
    int NumbOfTabs = 2;

    // Constructor
    public TabsPagerAdapterSpares(FragmentManager fm, CharSequence mTitles[]) {
        super(fm);

        // Must hold at least getCount() titles, since getPageTitle indexes it directly.
        Titles = mTitles;

    }

    // This method returns the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                SpareProjectionFragment tab1 = new SpareProjectionFragment();
                return tab1;
            case 1:
                SpareConsumptionFragment tab2 = new SpareConsumptionFragment();
                return tab2;
        }
        // Reached only for positions outside 0..1, which getCount never produces.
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
