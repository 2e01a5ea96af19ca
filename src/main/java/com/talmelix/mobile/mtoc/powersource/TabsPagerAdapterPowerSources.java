package com.talmelix.mobile.mtoc.powersource;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A fixed pager with three pages: 0 is EB, 1 is DG and 2 is Battery. Titles must list them in the
 * same order.
 */
public class TabsPagerAdapterPowerSources extends FragmentPagerAdapter {

	CharSequence Titles[]; // This will Store the Titles of the Tabs which are
							// Going to be passed when TabsPagerAdapter object
							// is created

	int NumbOfTabs = 3; // Store the number of tabs

	public TabsPagerAdapterPowerSources(FragmentManager fm, CharSequence mTitles[]) {
		super(fm);

		this.Titles = mTitles;

	}

	@Override
	public Fragment getItem(int position) {

			switch (position) {
			case 0:
				EBPowerFragment eb = new EBPowerFragment();
				return eb;
			case 1:
				DGPowerFragment dg = new DGPowerFragment();
				return dg;
			case 2:
				BatteryPowerFragment battery = new BatteryPowerFragment();
				return battery;
			}
		// Reached only for positions outside 0–2, which getCount keeps the pager from requesting.
		return null;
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
