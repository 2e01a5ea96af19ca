/*
 * Supplies the critical-status tabs: positions 0, 1 and 2 create a new SiteOutage,
 * BatteryBelowCritical and TempBeyondCritical fragment respectively, and any other position yields
 * null.
 */
package com.talmelix.mobile.mtoc.criticalsite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class CriticalTabsPagerAdapter extends FragmentPagerAdapter {
    CharSequence Titles[];
    /**
     * The count is fixed at 3, and getPageTitle indexes Titles directly, so the array passed in
     * needs at least three entries.
     */
    int NumbOfTabs = 3;

    public CriticalTabsPagerAdapter(FragmentManager fm,
                                    CharSequence mTitles[]) {
        super(fm);
        this.Titles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new SiteOutage();
                break;
            case 1:
                fragment = new BatteryBelowCritical();
                break;
            case 2:
                fragment = new TempBeyondCritical();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
