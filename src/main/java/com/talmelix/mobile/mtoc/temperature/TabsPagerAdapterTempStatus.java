package com.talmelix.mobile.mtoc.temperature;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter for the three temperature tabs. Position 0 is the above-35 tab, 1 is the below-20
 * tab and 2 is the 20–35 tab.
 */
public class TabsPagerAdapterTempStatus extends FragmentPagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which
    // are Going to be passed when ViewPagerAdapter is
    // created
    int NumbOfTabs = 3; // Store the number of tabs, this will also be passed
    // when the ViewPagerAdapter is created

    // Build a Constructor and assign the passed Values to appropriate values
    // in the class
    public TabsPagerAdapterTempStatus(FragmentManager fm, CharSequence mTitles[]) {
        super(fm);

        this.Titles = mTitles;

    }

    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                TempMaxFragment tab1 = new TempMaxFragment();
                return tab1;
            case 1:
                TempMinFragment tab2 = new TempMinFragment();
                return tab2;
            case 2:
                TempBetweenFragment tab3 = new TempBetweenFragment();
                return tab3;

        }
        // getItem returns null for any position outside 0–2, so getCount must not exceed three.
        return null;
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must hold at least three entries, in the same order as getItem. A shorter array
        // throws here.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
