/*
 * Shows power-source data for a circle as three tabs, Grid, Generator and Battery, in a ViewPager
 * linked to a SlidingTabLayout. onCreate reads the starting tab index from the intent and starts a
 * JsonParsingGet request on the parent URL with "&d=44". The pager adapter is only attached in
 * setFragments, which runs from setValue on success or directly when there is no connection. The
 * refresh action sets refreshClicked, so each later rebuild keeps the tab the user is on instead
 * of going back to the starting tab.
 */
package com.talmelix.mobile.mtoc.powersource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.slidingmenu.SlidingTabLayout;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class PowerSourcesCircleWiseDetails extends AppCompatActivity {

	private Context context;
	private static Menu MYMENU_PSCR;
	GlobalClass gc = GlobalClass.getInstance();

	Toast toast;

	private ViewPager viewPager;
	private TabsPagerAdapterPowerSources mAdapter;
	/**
	 * Tab index from 0 to 2 passed to setFragments; it starts from the "position" extra and is
	 * replaced by the current tab after a refresh.
	 */
	int position = 0;

	SlidingTabLayout tabs;

	private MenuItem refreshMenuItem;

	/* For refresh Button show or hide */
	boolean refreshClicked;

	/**
	 * Order must match the adapter's fragments: index 0 Grid, 1 Generator, 2 Battery.
	 */
	private String[] tabTitles = { "Grid", "Generator", "Battery" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.power_sources_circle_wise_details);

		// Paired with the unregister in onDestroy, and done before the login check so that pairing
		// also holds on the early finish.
		GlobalClass.registerNotificationReceiver(context);

		/* Check Instance of Parent URL */
		if (gc.getParentUrl() == null) {
			Intent intent = new Intent(getApplicationContext(),
					LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			return;
		}

		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Without extras position stays 0 and the Grid tab opens first.
		if (b != null) {
			position = b.getInt("position");
		}

		// refreshClicked is always false in a new instance, so the entry animation always plays
		// here.
		if (!refreshClicked) {
			/* Set Animation Left to Right */
			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		}

		viewPager = (ViewPager) findViewById(R.id.pager);

		/* Set and Enable ToolBar */
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		/* Initialize Object for TabsPagerAdapter */
		mAdapter = new TabsPagerAdapterPowerSources(
				getSupportFragmentManager(), tabTitles);

		tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		/* Distribute Tabs evenly */
		tabs.setDistributeEvenly(true);
		/* Tab colors */
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Every tab gets the same indicator color regardless of position.
				return getResources().getColor(R.color.tabsScrollColor);
			}
		});

		// The pager has no adapter until setFragments runs, so the tabs stay empty until a result
		// arrives or the offline branch runs.
		internetConnectionData(context);
	}

    /* To Check Internet Connection and connect to json */
	private void internetConnectionData(Context context) {
		try {
			ConnectionDetector connectionDetector = new ConnectionDetector(
					context);
			boolean connectionFlag = connectionDetector
					.isConnectingToInternet();
			if (connectionFlag) {
				// Unlike the site list, no cluster parameter is added; the request covers the
				// whole circle.
				String getJsonUrl = gc.getParentUrl() + "&d=44";
				JsonParsingGet jsonGet = new JsonParsingGet(context,
						getJsonUrl, "POWER_SOURCE_CIRCLE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
				jsonGet.execute();
			} else {
				String msg = ""
						+ context.getResources().getString(
								R.string.toast_no_internet);
				/* Set Fragments */
				if (refreshClicked)
					position = viewPager.getCurrentItem();
				setFragments();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("LOG_MESSAGE", "PowerSourcesCircleWiseDetails/internetConnectionData/Exception:" + e.getMessage());
		}
	}

    @Override
    protected void onResume() {
        // Re-runs onPrepareOptionsMenu to refresh the notification badge; failures are ignored.
        try {
            ((Activity) context).invalidateOptionsMenu();
        }
        catch (Exception e) {
        }
        super.onResume();
    }

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/* On Prepare Options for Menu Items */
	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		MYMENU_PSCR = menu;
		
		/* Check visibility of Refresh Button True for Home Button */
		if (menu.findItem(R.id.action_refresh).isVisible()) {
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home);
			menu.findItem(R.id.action_home).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
        MenuItem notificationItem = menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context, notificationItem);

		return super.onPrepareOptionsMenu(menu);
	}

	/* To Force show of Icons in Dropdown */
	@Override
	public boolean onMenuOpened(int featureId, android.view.Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Same reflection as in the site list, except a missing method is silently ignored.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}
	/* For Handling Actions Click */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_home: {
			Intent intent = new Intent(PowerSourcesCircleWiseDetails.this,
					MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}
		case R.id.action_logout: {
			LoginDatabase mEditLoginData = new LoginDatabase(this);
			mEditLoginData
					.open();
			mEditLoginData.updateLoginData(gc.getUser_2());
            new SystemTime().setUpdatedDate(this, 0);
			Intent intent = new Intent(PowerSourcesCircleWiseDetails.this,
					LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			mEditLoginData.close();
			finish();
			return true;
		}
		case R.id.action_refresh: {
			// Store instance of the menu item containing progress
			refreshMenuItem = item;
			// Once set, refreshClicked stays true for the life of the activity, so every later
			// rebuild keeps the current tab.
			refreshClicked = true;
			internetConnectionData(context);
			return true;
		}
		case R.id.action_notification:
            GlobalClass.setNotification(context, 0);
			return true;
		default:
			onBackPressed();
			return true;

		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalClass.unRegisterNotificationReceiver(context);
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		/* Set Animation Right to Left */
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	private void setFragments() {
		try {
			// Order matters: the adapter is attached before the current item is set, and the tabs
			// are bound last so they pick up the selected position; exceptions are only printed.
			mAdapter.notifyDataSetChanged();
			viewPager.setAdapter(mAdapter);
			viewPager.setCurrentItem(position);
			tabs.setViewPager(viewPager, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setErrorValue(Context context, String listOfURL) {
		Log.i("Log", "result value" + listOfURL);
		// Only shows a toast; the pager is left as it was and no fragments are built on failure.
		String msg = "Unable to fetch data.Please try again.";
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void setValue(Context context,
			List<HashMap<String, String>> urlAddressList) {
		try {
			// The parsed list is only logged; this method just rebuilds the pager.
			Log.i("Log", "result value" + urlAddressList);
			// Read before setFragments re-attaches the adapter, so it still holds the tab the user
			// was viewing.
			int currentItem = viewPager.getCurrentItem();
			/*
			 * After Refresh Fragment currently visible should be this fragment
			 * only.
			 */
			if (refreshClicked) {
				position = currentItem;
			}
			/* Set Fragments */
			setFragments();
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
