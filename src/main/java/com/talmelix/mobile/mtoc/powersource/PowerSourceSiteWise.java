/*
 * Shows the sites of one cluster whose current power source matches the status passed in by the
 * caller (Grid, Generator or Battery). onCreate reads the circle, cluster and status extras and
 * starts a JsonParsingGet request built from the shared parent URL and the cluster id. setValue
 * then keeps only the rows whose PowerSource code fits that status, fills three parallel lists and
 * installs a new list adapter. Tapping a row opens DataMonitoringActivity for that site.
 * Swipe-to-refresh repeats the request and sets the shared JsonConfiguration.sSwipeRefreshFlag,
 * which setFlagSwipeLayout clears when it stops the spinner.
 */
package com.talmelix.mobile.mtoc.powersource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.common.CustomAdapterList;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PowerSourceSiteWise extends AppCompatActivity implements AdapterView.OnItemClickListener {

	boolean oncreateFlag;
	CustomAdapterList adpDash;
	Toast toast;
	ListView lvSite;

	/**
	 * Copied from the launching intent's extras; tvStatus is both the header text and the filter
	 * key that setValue compares against.
	 */
	String tvCircleName, tvStatus, tvClusterName, clClusterId;

	private static Menu MYMENU_PSS;
	/**
	 * Parallel lists: index i in each list describes the same site, so they are only filled
	 * together in setValue and emptied together in clearData.
	 */
	List<String> sSiteId = new ArrayList<String>();
	List<String> sSiteName = new ArrayList<String>();
	List<String> sStatus = new ArrayList<String>();

	SwipeRefreshLayout swipeLayout;
	/* Variables for saving Parent URL for Instance */
	static String URLSavedInstance;
	static String parentUrl;
	/**
	 * Shared singleton; its parent URL is the base of every request, and a null URL sends the user
	 * back to login.
	 */
	GlobalClass gc = GlobalClass.getInstance();
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_source_site_wise);

		this.context = this;

		/* Set Animation Left to Right */
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		// Registered before the login check so the unregister in onDestroy has a matching
		// registration even when the activity finishes early.
		GlobalClass.registerNotificationReceiver(context);

		/* Check Instance of Parent URL */
		if (gc.getParentUrl() == null) {
			// Without a parent URL no request can be built, so the task is cleared and login
			// started; the return skips the view and extras setup that follows.
			Intent intent = new Intent(getApplicationContext(),
					LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			return;
		}

		TextView tvCircle = (TextView) findViewById(R.id.tvCircle);
		TextView tvCluster = (TextView) findViewById(R.id.tvCluster);
		TextView tvPSstatus = (TextView) findViewById(R.id.tvPSstatus);
		lvSite = (ListView) findViewById(R.id.lvSitesData);

		if (savedInstanceState != null) {
			// Saved URL goes into a static field and is not read anywhere in this class.
			URLSavedInstance = savedInstanceState.getString("ParentUrl");
		}

		/* Set and Enable ToolBar */
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		oncreateFlag = true;
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Expects all four extras to be present; getString returns null for a missing key and the
		// headers would then show "null".
		tvCircleName = b.getString("circle");
		tvStatus = b.getString("status");
		tvClusterName = b.getString("cluster");
		clClusterId = b.getString("clusterId");

		tvCircle.setText("Circle: " + tvCircleName);
		tvCluster.setText("Cluster: " + tvClusterName);

		// First load; the list stays empty until setValue installs an adapter.
		internetConnectionData(context);

		sSiteId.size();
		// For status "Generator" the header reads "Generator Running Sites".
		tvPSstatus.setText(tvStatus + " Running Sites");

		/* Initialize SwipeRefreshLayout */
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		/* Set Refresh Color */
		swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.CYAN);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload runs after a 1000 ms delay; the shared flag is set before the request
				// and reset only by setFlagSwipeLayout.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						JsonConfiguration.sSwipeRefreshFlag = true;
						internetConnectionData(context);
					}
				}, 1000);
			}
		});
		/* lvSite Adapter Scroll Listener */
		lvSite.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				/* Enable swipe refresh only when the list is scrolled to the top */
				int top = (lvSite == null || lvSite.getChildCount() == 0) ? 0
						: lvSite.getChildAt(0).getTop();
				// Pull-to-refresh is allowed only when the first row is fully at the top; with
				// firstVisibleItem 0 but a child top of -20 it is disabled, so an upward scroll
				// inside the list does not start a reload.
				swipeLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
			}
		});
	}

	/**
	 * Returns true only when a spinner was actually running, and only then resets the shared swipe
	 * flag; callers use it to end a refresh after success, failure or no connection.
	 */
	public boolean setFlagSwipeLayout() {
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
			JsonConfiguration.sSwipeRefreshFlag = false;
			return true;
		} else {
			return false;
		}
	}
	
	/* To Check Internet Connection and connect to json */
	private void internetConnectionData(Context context) {
		try {
			ConnectionDetector connectionDetector = new ConnectionDetector(
					context);
			boolean connectionFlag = connectionDetector
					.isConnectingToInternet();
			if (connectionFlag) {
				// For cluster id 17 the URL ends in "&d=8&cl=17"; the "POWER_SOURCE_SITE_WISE" tag
				// is passed along with the request.
				String getJsonUrl = gc.getParentUrl() + "&d=8&cl="
						+ clClusterId;
				JsonParsingGet jsonGet = new JsonParsingGet(context,
						getJsonUrl, "POWER_SOURCE_SITE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
				jsonGet.execute();
			} else {
				Toast.makeText(
						context,
						""
								+ context.getResources().getString(
										R.string.toast_no_internet),
						Toast.LENGTH_SHORT).show();
				/* If SwipeRefreshLayout is Refreshing then set it false */
				setFlagSwipeLayout();
			}
		} catch (Exception e) {
			// Any failure here is only logged, so a swipe spinner started earlier keeps running.
			Log.e("LOG_MESSAGE", "PowerSourceSiteWise/internetConnectionData/Exception:" + e.getMessage());
		}
	}

	/* For Instance */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the current parent URL so it is available to onCreate's savedInstanceState branch
		// after recreation.
		outState.putString("ParentUrl", gc.getParentUrl());
		super.onSaveInstanceState(outState);
	}



	/*OnclickListener From Adapter List */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click listener is attached only in setValue after adpDash is built, so adpDash is
		// non-null whenever this runs.
		ConnectionDetector connectionDetector = new ConnectionDetector(
				getApplicationContext());
		boolean connectionFlag = connectionDetector.isConnectingToInternet();

		// The id comes from the adapter and the name from sSiteName at the same position; both
		// rely on the adapter rows sharing indices with the parallel lists.
		String siteId = (String) adpDash.getItem(position);
		String siteName = sSiteName.get(position);

		Intent intent = new Intent(PowerSourceSiteWise.this,
				DataMonitoringActivity.class);
		intent.putExtra("isDirect", false);
		intent.putExtra("siteId", siteId);
		intent.putExtra("siteName", siteName);
		intent.putExtra("cluster", tvClusterName);
		intent.putExtra("circle", tvCircleName);
		if (connectionFlag == true) {
			startActivity(intent);
		} else {
			// A previous toast is cancelled first so repeated taps while offline show one message
			// instead of a queue.
			if (toast != null)
				toast.cancel();
			toast = Toast
					.makeText(
							getApplicationContext(),
							"No internet connection available. Please try again.",
							Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/* On Resume */
	@Override
	protected void onResume() {
		// Forces onPrepareOptionsMenu to run again so the notification badge is redrawn on return;
		// context is this activity, so the cast holds.
		try {
			((Activity) context).invalidateOptionsMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		MenuItem item = menu.findItem(R.id.action_refresh);
		// The refresh action is hidden on this screen; swipe-to-refresh replaces it.
		item.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	/* On Prepare Options for Menu Items */
	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		MYMENU_PSS = menu;
		MenuItem item = menu.findItem(R.id.action_refresh);
		// Because refresh was just hidden, the branch below always runs and the home action is
		// always shown with the white icon.
		item.setVisible(false);
		/* Check visibility of Refresh Button True for Home Button */
		if (!item.isVisible()) {
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
			menu.findItem(R.id.action_home).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
        MenuItem notificationItem = menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context, notificationItem);

		return super.onPrepareOptionsMenu(menu);
	}

	/* To Force show of Icons in Dropdown */
	@Override
	public boolean onMenuOpened(int featureId, android.view.Menu menu) {
		// Uses reflection on the support MenuBuilder's setOptionalIconsVisible to show icons in
		// the overflow menu; a missing method is logged, any other failure is rethrown as a
		// RuntimeException.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					Log.e("menu---", "onMenuOpened", e);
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
		// Any id without its own case, including the toolbar's up arrow, falls to default and goes
		// back.
		switch (item.getItemId()) {
		case R.id.action_home: {
			Intent intent = new Intent(PowerSourceSiteWise.this,
					MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}
		case R.id.action_logout: {
			// Logout updates the stored login data for the current user and calls setUpdatedDate
			// with 0 before starting login in a cleared task; the database is closed only after
			// startActivity.
			LoginDatabase mEditLoginData = new LoginDatabase(this);
			mEditLoginData
					.open();
			mEditLoginData.updateLoginData(gc.getUser_2());
            new SystemTime().setUpdatedDate(this, 0);
			Intent intent = new Intent(PowerSourceSiteWise.this,
					LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			mEditLoginData.close();
			finish();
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
        // Matches the registration made at the start of onCreate.
        GlobalClass.unRegisterNotificationReceiver(context);
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		/* Set Animation Right to Left */
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	/**
	 * listOfURL is only logged; the method stops any running spinner and shows a generic failure
	 * toast.
	 */
	public void setErrorValue(Context ctx, String listOfURL) {
		setFlagSwipeLayout();
		Log.i("Log", "result vale" + listOfURL);
		String msg = getResources().getString(
				R.string.unable_to_fetch_data_please_try_again);
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void setValue(Context ctx,
			List<HashMap<String, String>> urlAddressList) {
		Log.i("Log", "result vale" + urlAddressList);
		// Clearing first prevents a refresh from appending duplicate sites to the previous result.
		clearData();
		String status = tvStatus;

		for (int i = 0; i < urlAddressList.size(); i++) {
			final String SITE_ID = urlAddressList.get(i).get("SiteID");
			String SITE_NAME = urlAddressList.get(i).get("SiteName");
			String POWER_SOURCE = urlAddressList.get(i).get("PowerSource");

			/* If Status is Grid */
			if (POWER_SOURCE.equals("1") && status.equals("Grid")) {
				sSiteId.add(SITE_ID);
				sSiteName.add(SITE_NAME);
				sStatus.add("Grid");
			}
			/* If Status is DG */
			if ((POWER_SOURCE.equals("2") || POWER_SOURCE.equals("4")) && status.equals("Generator")) {
				sSiteId.add(SITE_ID);
				sSiteName.add(SITE_NAME);
				sStatus.add("Generator");
			}
			/* If Status is Battery */
			if (POWER_SOURCE.equals("3") && status.equals("Battery")) {
				sSiteId.add(SITE_ID);
				sSiteName.add(SITE_NAME);
				sStatus.add("Battery");
			}
		}
		// A new adapter is built on every result; the click listener is attached only now, so rows
		// cannot be tapped before data arrives.
		adpDash = new CustomAdapterList(PowerSourceSiteWise.this, sSiteName,
				sSiteId);
		adpDash.notifyDataSetChanged();
		lvSite.setAdapter(adpDash);
		lvSite.setOnItemClickListener(PowerSourceSiteWise.this);
		/* If SwipeRefreshLayout is Refreshing then set it false */
		setFlagSwipeLayout();
	}

	/**
	 * Keeps the three parallel lists the same length by emptying all of them at once.
	 */
	private void clearData() {
		sSiteId.clear();
		sSiteName.clear();
		sStatus.clear();
	}



}
