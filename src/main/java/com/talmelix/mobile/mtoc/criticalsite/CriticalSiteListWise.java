/*
 * Lists the sites of one cluster that meet a chosen critical condition (temperature, battery or
 * outage), and lets the user open the data screen for a site. onCreate reads the circle, cluster,
 * cluster id and status from the launching intent and starts a background fetch with
 * JsonParsingGet. The fetched rows come back through setValue, which filters them by status into
 * the index-aligned lists siteId, siteName and status and attaches the adapter. Errors come back
 * through setErrorValue. If the global parent URL is missing, the screen sends the user to the
 * login screen instead. The swipe-to-refresh gesture only shows a one-second spinner and does not
 * fetch again.
 */
package com.talmelix.mobile.mtoc.criticalsite;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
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

/**
 * The Class CriticalSiteListWise.
 */
public class CriticalSiteListWise extends AppCompatActivity implements
		AdapterView.OnItemClickListener {

	/** The swipe layout. */
	SwipeRefreshLayout swipeLayout;

	/** The sc toast. */
	Toast sc_toast;

	/** The lv site. */
	ListView lvSite;

	/** The adpdash. */
	CustomAdapterList adpdash;

	/** The site name. */
	List<String> siteId = new ArrayList<String>(), siteName = new ArrayList<String>(),status = new ArrayList<String>();

	/** The tv circle name. */
	String tvCircleName, tvStatus, tvClusterName,clClusterId;

	// to maintain next save url when screen rotate.
	/** The url savedinstance. */
	static String URLSavedInstance;

	// parent url
	/** The parent url. */
	static String parentUrl;

	/** The oncreate flag. */
	boolean oncreateFlag;

	/** The mymenu. */
	private static Menu MYMENU_TS;

	// global class
	/** The g. */
	GlobalClass gc = GlobalClass.getInstance();

	/** The context. */
	private Context context;

	/* (non-Javadoc)
	 * @see androidx.appcompat.app.AppCompatActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.critical_site_list_wise);
		
		overridePendingTransition(R.anim.trans_left_in,
				R.anim.trans_left_out);
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		GlobalClass.registerNotificationReceiver(context);
		
		//to get parent url from global class when activity is destroyed and oncreate call.
		if (gc.getParentUrl() == null) {

			// A null parent URL means the session data is gone, so the task is cleared and the
			// user is sent to log in. The early return skips all setup that needs that URL.
			Intent i = new Intent(getApplicationContext(), LoginScreen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
			return;
		}
		
		TextView tvCircle = (TextView)findViewById(R.id.tvCircle);
		TextView tvCluster = (TextView)findViewById(R.id.tvCluster);
		TextView tvstatus = (TextView)findViewById(R.id.tvStatus);
		TextView txtvalue = (TextView)findViewById(R.id.TextView3);
		lvSite = (ListView) findViewById(R.id.lvSitesData);
		
		// The URL saved in onSaveInstanceState is restored into a static field that outlives this
		// instance.
		if (savedInstanceState != null) {
			// global class
			URLSavedInstance = savedInstanceState.getString("ParentUrl");

		}

		Toolbar mdToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mdToolbar);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		oncreateFlag = true;
		
		// The launching intent must supply these extras; tvStatus in particular is compared by
		// exact string below and in setValue, so a missing status would make those comparisons
		// throw.
		Bundle bundle = getIntent().getExtras();
		tvCircleName = bundle.getString("circle");
		tvStatus = bundle.getString("status");
		tvClusterName = bundle.getString("cluster");
		clClusterId = bundle.getString("clusterId");
		
		tvCircle.setText("Circle: "+tvCircleName);
		tvCluster.setText("Cluster: "+tvClusterName);
		
		// Picks the header for the value column: temperature for the temperature status, DC
		// voltage for both the battery and the outage statuses (setValue shows voltage for outage
		// too), and a blank for anything else.
		if(tvStatus.equals("Temp Beyond Critical")){
			txtvalue.setText("Temp");
		}else if(tvStatus.equals("Battery Below Critical")){
			txtvalue.setText("DC(Volt)");
		}else if(tvStatus.equals("Site Outage")){
			txtvalue.setText("DC(Volt)");
		}else{
			txtvalue.setText(" ");
		}
		
		
		//to send request to json parsing get file
		internetConnectionData(context);
		
		siteId.size();
		tvstatus.setText(tvStatus+" Sites ");

		//implementing swipe refresh layout
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.CYAN);

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// stop the refresh indicator after one second
				Handler handler2 = new Handler();
				// The spinner and the shared JsonConfiguration.sSwipeRefreshFlag are reset after
				// 1000 ms; no new request is sent on refresh.
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeLayout.setRefreshing(false);
						JsonConfiguration.sSwipeRefreshFlag = false;
					}
				}, 1000);
			}
		});

		// Enable swipe refresh only when the list is scrolled to the top
		lvSite.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The top offset of the first visible child is 0 when the list is empty, so an
				// empty list still counts as scrolled to the top.
				int topRowVerticalPosition = (lvSite == null || lvSite
						.getChildCount() == 0) ? 0 : lvSite.getChildAt(0)
						.getTop();
				// Pull-to-refresh is allowed only when the first row is visible and not scrolled
				// partly off screen; otherwise a downward swipe scrolls the list.
				boolean enable = (firstVisibleItem == 0)
						&& (topRowVerticalPosition >= 0);
				swipeLayout.setEnabled(enable);

			}
		});
	}
	
	/**
	 * Sets the flag for swipe layout.
	 *
	 * @return true, if successful
	 */
	public boolean setFlagSwipeLayout() {
		// Stops the spinner and clears the shared refresh flag, and returns true only if a refresh
		// was actually showing, so callers can tell whether anything was stopped.
		boolean refreshing = false;
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
			JsonConfiguration.sSwipeRefreshFlag = false;
			refreshing = true;
		}
		return refreshing;
	}
	
	/**
	 * Internet connection data.
	 *
	 * @param context the context
	 */
	private void internetConnectionData(Context context) {
		try {
			// to check internet connected or not
			boolean hasNetwork = new ConnectionDetector(context)
					.isConnectingToInternet();
			
			// if has internet then request for data
			if (hasNetwork) {
				// The cluster id from the intent is appended as the cl parameter after the stored
				// parent URL; the "CRITICAL_SITES_SITE_WISE" tag passed to JsonParsingGet
				// identifies this request type.
				String route_to_device = "&d=58&cl="+clClusterId;
				String url = gc.getParentUrl() +route_to_device;
				//call the task
				new JsonParsingGet(context, url, "CRITICAL_SITES_SITE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
			} else {
				// Without a connection, no request is made; the user sees a toast and any showing
				// refresh spinner is stopped.
				Toast.makeText(
						context,
						""
								+ context.getResources().getString(
										R.string.toast_no_internet),
						Toast.LENGTH_SHORT).show();
				setFlagSwipeLayout();
			}
		} catch (Exception e) {
			Log.e("LOG_MESSAGE","DCVoltageSiteWise/internetConnectionData/Exception:" + e.getMessage());

		}
	}

	/* (non-Javadoc)
	 * @see androidx.appcompat.app.AppCompatActivity#onStop()
	 */
	@Override
	protected void onStop() {

		// Any pending no-internet toast from onItemClick is cancelled, so it does not stay on
		// screen after the activity stops.
		if (sc_toast != null) {
			sc_toast.cancel();
		}

		super.onStop();
	}

	/* (non-Javadoc)
	 * @see androidx.appcompat.app.AppCompatActivity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// use to save URL
		outState.putString("ParentUrl", gc.getParentUrl());
		super.onSaveInstanceState(outState);

	}

	/* (non-Javadoc)
	 * @see androidx.appcompat.app.AppCompatActivity#onStart()
	 */
	@Override
	protected void onStart() {

		oncreateFlag = false;

		super.onStart();
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Connectivity is checked before opening a site because the next screen needs network
		// data.
		boolean hasNetwork = new ConnectionDetector(getApplicationContext())
				.isConnectingToInternet();
		if (hasNetwork) {
			// The adapter item at the tapped position is passed on as the site id, and siteName is
			// read at the same position, which relies on setValue keeping both lists aligned.
			String SiteName1 = (String) adpdash.getItem(position);
			String sname = siteName.get(position);

			Intent in = new Intent(this, DataMonitoringActivity.class);
			in.putExtra("isDirect", false);
			in.putExtra("siteId", SiteName1);
			in.putExtra("siteName", sname);
			in.putExtra("cluster", tvClusterName);
			in.putExtra("circle", tvCircleName);
			startActivity(in);
		} else {
			// Toast for showing message that no internet connection
			// available
			if (sc_toast != null) {
				sc_toast.cancel();
			}
			// The earlier toast is cancelled just above so that repeated taps replace the message
			// instead of queueing several copies.
			sc_toast = Toast
					.makeText(
							getApplicationContext(),
							"No internet connection available. Please try again.",
							Toast.LENGTH_SHORT);
			sc_toast.show();
		}
	}
	
	/* (non-Javadoc)
	 * @see androidx.appcompat.app.AppCompatActivity#onResume()
	 */
	@Override
	protected void onResume() {
		
		// Rebuilding the options menu on every resume refreshes the notification badge set in
		// onPrepareOptionsMenu.
		try {
			((Activity) context).invalidateOptionsMenu();
		} catch (NullPointerException e) {
			Log.d("LOG_MESSAGE","CriticalSiteListWise/onResume/NullPointerException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE","CriticalSiteListWise/onResume/Exception");
		}
		
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu, menu);
		MenuItem item = menu.findItem(R.id.action_refresh);
		item.setVisible(false);
		
		return super.onCreateOptionsMenu(menu);
	}

	/* (non-Javadoc)
	 * @see androidx.appcompat.app.AppCompatActivity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The refresh item is always hidden on this screen, so the condition below is always true
		// and home is always shown as a permanent toolbar icon.
		MYMENU_TS = menu;
		MenuItem refresh = menu.findItem(R.id.action_refresh);
		refresh.setVisible(false);
		
		if(!refresh.isVisible())
		{
			
			MenuItem item = menu.findItem(R.id.action_home);
			item.setIcon(R.drawable.md_home_white);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		MenuItem notification = menu.findItem(R.id.action_notification);
		GlobalClass.setNotificationBadge(context, notification);

		return super.onPrepareOptionsMenu(menu);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onMenuOpened(int, android.view.Menu)
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Only the support action bar's MenuBuilder is handled; through reflection its non-public
		// setOptionalIconsVisible(true) is called so overflow items show icons.
		if (featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					// A missing method is only logged and the menu opens without icons, while any
					// other reflection failure is rethrown as a RuntimeException.
					Log.d("LOG_MESSAGE","CriticalSiteListWise/onMenuOpened/NoSuchMethodException");
				} catch (Exception e) {
					Log.d("LOG_MESSAGE","CriticalSiteListWise/onMenuOpened/Exception");
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		case android.R.id.home:
			onBackPressed();
			return true;
		
		case R.id.action_logout: {
			
			// On logout, the stored login row for the current user is updated and the updated date
			// is reset to 0 before the task is cleared to the login screen.
			LoginDatabase ldb = new LoginDatabase(this);
			ldb.open();
			ldb.updateLoginData(gc.getUser_2());
			
			//to set updated date to global
			SystemTime rnd = new SystemTime();
			rnd.setUpdatedDate(this, 0);

			Intent intent = new Intent(this, LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			ldb.close();
			finish();
			return true;
		}

		// Home starts MainActivity in a new task with the old task cleared, so back does not
		// return here.
		case R.id.action_home: {
			
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}
		// The notification item hands off to GlobalClass with a fixed argument of 0.
		case R.id.action_notification:
			GlobalClass.setNotification(context, 0);
			return true;
			
		// Any unhandled item acts like back navigation.
		default:
			onBackPressed();
			return true;
		
		}
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Pairs with the registration in onCreate.
		GlobalClass.unRegisterNotificationReceiver(context);
		
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		// The right-side transitions play the exit opposite to the left-side entry transition in
		// onCreate.
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
		finish();
		
	}

	/**
	 * Sets the error value.
	 *
	 * @param context the context
	 * @param result the result
	 */
	public void setErrorValue(Context context, String result) {
		//stop refreshing
		setFlagSwipeLayout();
		
		// The raw error result is only logged; the user sees a generic message that the data could
		// not be fetched.
		Log.i("Log", "result vale" + result);

		Toast.makeText(
				getApplicationContext(),
				getResources().getString(
						R.string.unable_to_fetch_data_please_try_again),
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Used before each new result set so that the three aligned lists are rebuilt from scratch.
	 */
	private void clearData(){
		siteId.clear();
		siteName.clear();
		status.clear();
	}

	/**
	 * Sets the value.
	 *
	 * @param context the context
	 * @param SiteDevice the site device
	 */
	public void setValue(Context context,List<HashMap<String, String>> SiteDevice) {
		Log.i("Log", "result vale" + SiteDevice);
		// Each call replaces the list contents entirely.
		clearData();
		String indicatorStatus = tvStatus;
		double temp,battery,siteoutage;		
		 for (int i = 0; i < SiteDevice.size(); i++) {
			   String SiteID=SiteDevice.get(i).get("SiteID");
			   String SiteName=SiteDevice.get(i).get("SiteName");
			   // Every row must carry numeric Temp, DCVoltage and SiteOutageAlarm values; a
			   // missing value or text that is not a number makes parseDouble throw, and the
			   // exception leaves this method.
			   temp=Double.parseDouble(SiteDevice.get(i).get("Temp"));
			   battery=Double.parseDouble(SiteDevice.get(i).get("DCVoltage"));
			   siteoutage=Double.parseDouble(SiteDevice.get(i).get("SiteOutageAlarm"));
			 // Thresholds are strict: a temperature of 35 is left out while 35.5 is listed as
			 // "35.5 ℃".
			 if(temp>35 && indicatorStatus.equals("Temp Beyond Critical")){
				 siteId.add(SiteID);
				 siteName.add(SiteName);
				 status.add(temp+" ℃");
			  }
			  // For example, DCVoltage "46.5" under "Battery Below Critical" is listed as "46.5V",
			  // while 48 exactly is left out.
			  if(battery<48 && indicatorStatus.equals("Battery Below Critical")){
				 siteId.add(SiteID);
				 siteName.add(SiteName);
				 status.add(battery+"V");
			  }
			  // Any outage alarm value above zero includes the site, and its DC voltage is shown
			  // rather than the alarm value.
			  if(siteoutage>0 && indicatorStatus.equals("Site Outage")){
				 siteId.add(SiteID);
				 siteName.add(SiteName);
				 status.add(battery+"V");
			  }
		}
		 
		       // A new adapter is built over the status texts and site ids each time, so the list
		       // always shows only the latest filtered rows.
		       adpdash = new CustomAdapterList(this, status, siteId);
			   adpdash.notifyDataSetChanged();
			   // The click listener is attached only after data exists, so taps cannot reach
			   // onItemClick before adpdash is set.
			   lvSite.setAdapter(adpdash);
			   lvSite.setOnItemClickListener(this);

			//stop refreshing
			setFlagSwipeLayout();
	}
	

}
