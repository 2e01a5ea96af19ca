package com.talmelix.mobile.mtoc.slidingmenu;

/**
 * Implemented by the activity that hosts NavigationDrawerFragment; it gets the position of the
 * drawer item the user chose.
 */
public interface NavigationDrawerCallbacks {
	void onNavigationDrawerItemSelected(int position);
}
