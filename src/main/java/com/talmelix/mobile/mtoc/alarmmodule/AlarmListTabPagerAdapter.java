package com.talmelix.mobile.mtoc.alarmmodule;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Three fixed tabs: Critical, Major and Minor. FragmentPagerAdapter calls getItem only when it
 * needs a fragment it does not hold yet.
 */
public class AlarmListTabPagerAdapter  extends FragmentPagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are passed when the adapter is created
    int NumbOfTabs = 3; // Store the number of tabs

    // Build a Constructor and assign the passed Values to the instance variables

    public AlarmListTabPagerAdapter(FragmentManager fm, CharSequence mTitles[]) {
        super(fm);
        // The titles array needs at least three entries, or getPageTitle throws for a missing
        // position.
        this.Titles = mTitles;
    }

    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0: // Critical
                AlarmCriticalFragment clusterFragment = new AlarmCriticalFragment();
                return clusterFragment;
            case 1: // Major
                AlarmMajorFragment majorFragment= new AlarmMajorFragment();
                return majorFragment;
            case 2: // Minor
                AlarmMinorFragment minorFragment= new AlarmMinorFragment();
                return minorFragment;
        }
        // Not reached while getCount returns 3, since positions stay within 0 to 2.
        return null;
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
