/*
 * Lists the sites of one cluster that fall under a fuel-level status (LFL or CFL), each shown with
 * its fuel level in litres, and opens site monitoring when a row is tapped. onCreate reads circle,
 * cluster, cluster id and status from the launching intent and starts a network request. setValue
 * later clears the three parallel lists, refills them from the parsed rows and attaches a new
 * adapter, while setErrorValue only stops the spinner and shows a message. A missing parent URL in
 * the shared GlobalClass sends the user back to the login screen.
 */
package com.talmelix.mobile.mtoc.fuellevel;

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

public class FuelLevelSiteWise extends AppCompatActivity implements
		AdapterView.OnItemClickListener {

	private Context context;
	SwipeRefreshLayout swipeLayout;
	Toast toast;
	List<String> siteId = new ArrayList<String>();
	List<String> siteName = new ArrayList<String>();
	List<String> status = new ArrayList<>();
	GlobalClass gc = GlobalClass.getInstance();
	String tvStatus, tvCircleName, tvClusterName, clClusterId;
	static String URLSavedInstance, parentUrl;
	private static Menu MYMENU_TS;
	ListView lvSite;
	boolean oncreateFlag;
	CustomAdapterList adpDash;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.fuel_level_list_wise);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

				GlobalClass.registerNotificationReceiver(context);

		// No request URL can be built without a parent URL, so the task is cleared and login is
		// started; the return keeps the rest of onCreate from running on a finished activity.
		if (gc.getParentUrl() == null) {

			Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			return;
		}

		TextView tvCircle = (TextView) findViewById(R.id.tvCircle);
		TextView tvCluster = (TextView) findViewById(R.id.tvCluster);
		TextView tvStatusTextView = (TextView) findViewById(R.id.tvStatus);
		TextView TextView3 = (TextView) findViewById(R.id.TextView3);
		lvSite = (ListView) findViewById(R.id.lvSitesData);

		// The saved URL is only copied into the static field here; the request below still builds
		// its URL from gc.getParentUrl().
		if (savedInstanceState != null) {
			URLSavedInstance = savedInstanceState.getString("ParentUrl");
		}


		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		oncreateFlag = true;
		// The launching intent must carry these extras; status decides both the request code and
		// which rows setValue keeps.
		Bundle extras = getIntent().getExtras();
		tvCircleName = extras.getString("circle");
		tvStatus = extras.getString("status");
		tvClusterName = extras.getString("cluster");
		clClusterId = extras.getString("clusterId");

		tvCircle.setText("Circle: " + tvCircleName);
		tvCluster.setText("Cluster: " + tvClusterName);
		// This only starts the request; siteId is still empty here, and the list is filled later
		// by setValue.
		internetConnectionData(context);
		int size = siteId.size();
		tvStatusTextView.setText(tvStatus + " Sites ");

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		swipeLayout
				.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

		// A pull does not fetch again: after one second the spinner is stopped and the shared
		// refresh flag is reset.
		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								swipeLayout.setRefreshing(false);
								JsonConfiguration.sSwipeRefreshFlag = false;

							}
						}, 1000);
					}
				});

		lvSite.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// only allow pull-to-refresh when the list is scrolled to the very top
				int topRowVerticalPosition = (lvSite == null || lvSite
						.getChildCount() == 0) ? 0 : lvSite.getChildAt(0).getTop();
				// Example: firstVisibleItem 0 with the first row's top at -12 px still disables
				// pulling, because that row is partly scrolled off.
				swipeLayout.setEnabled(firstVisibleItem == 0
						&& topRowVerticalPosition >= 0);
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}
		});
	}

	/**
	 * Returns true when a refresh spinner was running and has now been stopped, also resetting the
	 * shared refresh flag; otherwise returns false and changes nothing.
	 */
	public boolean setFlagSwipeLayout() {

		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
			JsonConfiguration.sSwipeRefreshFlag = false;
			return true;
		} else
			return false;
	}

	private void internetConnectionData(Context context1) {

		try {
			ConnectionDetector con;
			con = new ConnectionDetector(context1);
			if (con.isConnectingToInternet()) {
				int dValue;
				// The request code is 62 for status CFL and 63 for anything else; e.g. CFL with
				// cluster id 7 gives parentUrl + "&d=62&cl=7".
				if (tvStatus.equals("CFL")) {
					dValue = 62;
				} else
				{
					dValue = 63;
				}

				String alarmSiteWiseUrl1 = gc.getParentUrl() + "&d=" + dValue
						+ "&cl=" + clClusterId;
				JsonParsingGet jSRO = new JsonParsingGet(context1, alarmSiteWiseUrl1,
						"FUEL_LEVEL_SITE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
				jSRO.execute();

			} else {
				Toast.makeText(context1,""+context1.getResources().getString(R.string.toast_no_internet),Toast.LENGTH_SHORT).show();
				setFlagSwipeLayout();
			}

		} catch (Exception e) {
			Log.e("LOG_MESSAGE",
					"DCVoltageSiteWise/internetConnectionData/Exception:" + e.getMessage());
		}

	}

	@Override
	protected void onStop() {
		// Cancels the toast stored by onItemClick so it does not linger after the screen is
		// hidden.
		if (toast != null) {
			toast.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Saves the parent URL so onCreate can copy it back into URLSavedInstance after the
		// activity is recreated.
		outState.putString("ParentUrl",
				gc.getParentUrl());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		oncreateFlag = false;
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The site id comes from the adapter and the name from siteName at the same position; both
		// keep the same order because setValue appends to them in one loop.
		ConnectionDetector con = new ConnectionDetector(
				getApplicationContext());
		if (con.isConnectingToInternet()) {
			int position = i;
			String SiteID = (String) adpDash.getItem(position);
			String siteNames = siteName.get(position);
			Intent intent = new Intent(this, DataMonitoringActivity.class);
			intent.putExtra("isDirect", false);
			intent.putExtra("siteId", SiteID);
			intent.putExtra("siteName", siteNames);
			intent.putExtra("cluster", tvClusterName);
			intent.putExtra("circle", tvCircleName);

			startActivity(intent);
		} else {
			if (toast != null) {
				toast.cancel();
			}

			toast = Toast.makeText(
					getApplicationContext(),"No internet connection available. Please try again.",
					Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static menu reference keeps it from outliving this activity.
		MYMENU_TS = null;
		GlobalClass.unRegisterNotificationReceiver(context);
	}


	@Override
	protected void onResume() {

		// Forces onPrepareOptionsMenu to run again, so the notification badge is refreshed each
		// time the screen returns.
		try {
			((Activity) context).invalidateOptionsMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu, menu);
		menu.findItem(R.id.action_refresh).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MYMENU_TS = menu;
		MenuItem item_refresh = menu.findItem(R.id.action_refresh);
		item_refresh.setVisible(false);

		// Refresh was hidden just above, so this check always passes and home is always shown as a
		// white icon in the bar.
		if (!item_refresh.isVisible()) {
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
			menu.findItem(R.id.action_home).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		MenuItem item_notification = menu.findItem(R.id.action_notification);
		GlobalClass.setNotificationBadge(context, item_notification);


		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onMenuOpened(final int featureId, final Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Reflection is needed because the overflow icon switch is not public; a missing
			// method is only logged, but any other reflection failure is rethrown and ends the
			// app.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				// force icons to be shown in the overflow menu
				try {
					final Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (final NoSuchMethodException e) {
					Log.e("menu---", "onMenuOpened", e);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.action_notification:
				GlobalClass.setNotification(context,0);
				return true;
			case R.id.action_logout:
				// Logout updates the stored login record for the current user, then clears the
				// task and opens login; the database is closed only after startActivity.
				LoginDatabase dbLoginInfo = new LoginDatabase(this);
				dbLoginInfo.open();
				dbLoginInfo.updateLoginData(gc.getUser_2());
				Intent intent = new Intent(this, LoginScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dbLoginInfo.close();
				finish();
				return true;
			case R.id.action_home:
				Intent iDashboard = new Intent(this, MainActivity.class);
				iDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				iDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iDashboard);
				return true;
			// Any other item, including the toolbar up arrow enabled in onCreate, acts as back.
			default:
				onBackPressed();
				return true;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	private void clearData() {
		siteId.clear();
		siteName.clear();
		status.clear();
	}


	/**
	 * Rebuilds the list on each call: the lists are cleared, each row's SiteID, SiteName and
	 * FuelLevel are read, and a fresh adapter replaces the old one. Rows are kept only for status
	 * LFL or CFL, so any other status yields an empty list. A FuelLevel that is missing or not an
	 * integer throws NumberFormatException out of this method. Example: FuelLevel "120" shows as
	 * "120 Ltr".
	 */
	public void setValue(final Context context, final List<HashMap<String, String>> result) {

		Log.i("Log", "result vale" + result);
		clearData();
		String imgPath = tvStatus;
		for (int i = 0; i < result.size(); i++) {
			String siteID = result.get(i).get("SiteID");
			String siteName1 = result.get(i).get("SiteName");
			int lfl = Integer.parseInt(result.get(i).get("FuelLevel"));
			if (imgPath.equals("LFL")) {
				siteId.add(siteID);
				siteName.add(siteName1);
				status.add(lfl+" Ltr");
			}
			if (imgPath.equals("CFL")) {
				siteId.add(siteID);
				siteName.add(siteName1);
				status.add(lfl+" Ltr");
			}

		}
		adpDash = new CustomAdapterList(this, status, siteId);
		adpDash.notifyDataSetChanged();
		lvSite.setAdapter(adpDash);
		lvSite.setOnItemClickListener(this);
		// Stops a running pull-to-refresh spinner now that data has arrived.
		setFlagSwipeLayout();

	}

	/**
	 * Handles a failed fetch by stopping any spinner and showing a retry message; the current list
	 * is left unchanged.
	 */
	public void setErrorValue(final Context context, final String result) {
		setFlagSwipeLayout();
		Log.i("Log", "result vale" + result);
		Toast.makeText(getApplicationContext(),getResources().getString(R.string.unable_to_fetch_data_please_try_again),Toast.LENGTH_SHORT).show();
		return;
	}


}
