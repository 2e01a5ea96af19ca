/*
 * Supplies exactly two tabs: position 0 builds a new LFL fragment, position 1 a new CFL fragment,
 * and any other position gets null. Titles come straight from the array passed in, which needs at
 * least two entries.
 */
package com.talmelix.mobile.mtoc.fuellevel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FuelTabsPagerAdapter extends FragmentPagerAdapter {

	CharSequence Titles[];
	int NumbOfTabs = 2;

	public FuelTabsPagerAdapter(FragmentManager fm, CharSequence mTitles[]) {
		super(fm);
		this.Titles = mTitles;

	}

	@Override
	public Fragment getItem(int position) {

		switch (position) {
		case 0:
			LFL fragmentTab1 = new LFL();
			return fragmentTab1;
		case 1:
			CFL fragmentTab2 = new CFL();
			return fragmentTab2;
		}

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
