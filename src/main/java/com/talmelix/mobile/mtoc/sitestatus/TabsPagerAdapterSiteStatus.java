package com.talmelix.mobile.mtoc.sitestatus;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

// Adapter class to handle the TabLayout

public class TabsPagerAdapterSiteStatus extends FragmentPagerAdapter {

// Defining Tab's Title
CharSequence Titles[];

// Number of Tabs
int NumbOfTabs = 2;

/**
 * Stores the caller's array, not a copy; it needs at least NumbOfTabs entries.
 */
public TabsPagerAdapterSiteStatus(FragmentManager fm, CharSequence mTitles[]) {
        super(fm);
        this.Titles = mTitles;
        }

        // This method return the fragment for the every position in the View Pager
        @Override
        public Fragment getItem(int position) {
        // Page order is updating, not updating, as the caller's titles.
        switch(position){
        case 0:
        return new UpdatingFragment();
        case 1:
        return new NotUpdatingFragment();
        }
        return null;	}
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
