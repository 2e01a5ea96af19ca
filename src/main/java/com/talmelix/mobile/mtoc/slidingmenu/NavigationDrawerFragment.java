package com.talmelix.mobile.mtoc.slidingmenu;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talmelix.mobile.mtoc.R;

/**
 * The drawer: a profile header (android:onClick="openProfile", handled by the activity) and the
 * list Home, About, Feedback, Help, Settings. A chosen position goes to the activity through
 * NavigationDrawerCallbacks; position 0 is chosen when the fragment is created, so the activity
 * opens on Home.
 */
public class NavigationDrawerFragment extends Fragment {

	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mActionBarDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;
	private int mCurrentSelectedPosition = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs while the activity is still in setContentView, as the drawer is a <fragment> tag
		// of its layout.
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView = (ListView) view.findViewById(R.id.drawerList);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectItem(position);
			}
		});
		// Five items, in the order of the activity's positions 0 to 4.
		String[] items = {
				getString(R.string.title_section1),
				getString(R.string.title_section3),
				getString(R.string.title_section4),
				getString(R.string.title_section5),
				getString(R.string.title_section6)};
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, android.R.id.text1, items));
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		return view;
	}

	/**
	 * Joins the drawer to the toolbar's drawer button. fragmentId is this fragment's id in the
	 * activity's layout, the view that slides in and out.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
		// syncState after the drawer's own state is restored, so the icon matches it.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mActionBarDrawerToggle.syncState();
			}
		});
	}

	private void selectItem(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
		if (mDrawerLayout != null) {
			closeDrawer();
		}
		mCallbacks.onNavigationDrawerItemSelected(position);
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}
}
