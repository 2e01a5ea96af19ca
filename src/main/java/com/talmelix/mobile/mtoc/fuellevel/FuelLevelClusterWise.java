/*
 * Shows, for one circle, the clusters that have sites in a chosen fuel-level status, as an
 * expandable list where tapping a cluster opens the site-wise screen. onCreate reads circle,
 * circleId, status and site total from the launching intent and calls internetConnectionData,
 * which starts a JsonParsingGet request built from the parent URL. setValue takes a parsed result
 * and setErrorValue takes an error string. setValue refills the parallel cluster lists,
 * getCircleName adds names and contact details from the local cluster table, and prepareListData
 * turns them into the adapter's headers and children.
 */
package com.talmelix.mobile.mtoc.fuellevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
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
import com.talmelix.mobile.mtoc.common.ExpandableListAdapter;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FuelLevelClusterWise extends AppCompatActivity{

	private Context context;
	/**
	 * Set to the latest menu in onPrepareOptionsMenu and cleared in onDestroy.
	 */
	private static Menu MYMENU_TCL;
	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	SwipeRefreshLayout swipeLayout;
	String circle;
	String status;
	String total;
	int circleId;
	/**
	 * setValue fills clusterId and clusterCount together, and getCircleName then appends name,
	 * supervisor, email and mobile for each id it keeps, so index i in these lists is the same
	 * cluster. totalSites gets one entry per response row, filtered or not, so it does not share
	 * that indexing.
	 */
	List<Integer> clusterId = new ArrayList<>();
	List<String> clusterName = new ArrayList<>();
	List<Integer> clusterCount = new ArrayList<>();
	List<Integer> totalSites = new ArrayList<>();
	List<String> supervisorName= new ArrayList<>();
	List<String> mobileNo = new ArrayList<>();
	List<String> emailId = new ArrayList<>();
	GlobalClass gc = GlobalClass.getInstance();
	Toast toast;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.fuel_level_cluster_wise_details);
		overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
		GlobalClass.registerNotificationReceiver(context);

		// The request URL is built from the parent URL, so without it the screen goes to login,
		// and the return skips the rest of setup.
		if (gc.getParentUrl() == null) {
			Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			return;
		}

		TextView circle_text_view = (TextView) findViewById(R.id.tvCircle);
		TextView Supervisor_site_count = (TextView) findViewById(R.id.tvTotal);
		TextView disValue_text_view = (TextView) findViewById(R.id.tvStatus);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Without extras, circle and status stay null and setValue will fail at status.equals,
		// which its general catch handles by stopping the refresh spinner.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			circle = extras.getString("circle");
			circleId = extras.getInt("circleId");
			status = extras.getString("status");
			// getInt gives 0 for a missing key, so the label then shows "0".
			total = extras.getInt("circlesites")+ "";
		}

		internetConnectionData(context);
		circle_text_view.setText("Circle: "+circle);
		disValue_text_view.setText("Status: "+status);
		expListView = (ExpandableListView) findViewById(R.id.lvClusterData);
		Supervisor_site_count.setText("Sites in this Circle:"+total);

		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			// Starts at -1 so the first expansion has no earlier group; each later expansion
			// collapses the group opened before, keeping one open at a time.
			int previousGroup = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				if(groupPosition != previousGroup)
					expListView.collapseGroup(previousGroup);
				previousGroup = groupPosition;
			}
		});

		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				String clusterID = null;
				Context context = getApplicationContext();
				ConnectionDetector cd = new ConnectionDetector(context);
				boolean isConnected = cd.isConnectingToInternet();
				// Headers are built as "name&count", so the first part after splitting on "&" is
				// the name; "North&5" gives "North". A name that itself holds "&" would be cut at
				// that point.
				String cluster = (String) listAdapter.getGroup(groupPosition);
				String[] cluster_name = cluster.split("&");
				String clusterName = cluster_name[0];
				try {

					MtocDatabase dbh = new MtocDatabase(FuelLevelClusterWise.this);
					dbh.open();
					Cursor clusterWiseC = null;
					try {
					// The whole cursor is scanned and the last row whose name matches wins;
					// clusterID stays null when nothing matches or the database call throws, and
					// the intent still carries that null.
					clusterWiseC = dbh.getCluster();

					if (clusterWiseC != null) {
						while (clusterWiseC.moveToNext()) {
							String clusterNAme = clusterWiseC.getString(2);
							if (clusterNAme.equals(clusterName)) {
								clusterID = clusterWiseC.getString(1);
							}
						}
					}
					} finally {
						if (clusterWiseC != null) {
							clusterWiseC.close();
						}
						dbh.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent SiteWiseIntent = new Intent(FuelLevelClusterWise.this, FuelLevelSiteWise.class);
				SiteWiseIntent.putExtra("circle", circle);
				SiteWiseIntent.putExtra("cluster", clusterName);
				SiteWiseIntent.putExtra("status", status);
				SiteWiseIntent.putExtra("clusterId", clusterID);

				// Connectivity was checked before the lookup but only decides here whether the
				// site-wise screen opens.
				if (isConnected) {
					startActivity(SiteWiseIntent);
				} else {
					// Cancels the previous toast so repeated taps while offline do not queue
					// several messages.
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(getApplicationContext(), "No internet connection available. " +
							"Please try again.", Toast.LENGTH_SHORT);
					toast.show();
				}
				return true;
			}
		});

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After a one-second delay the shared refresh flag is set and the data reloaded;
				// setFlagSwipeLayout clears the flag once the spinner stops.
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						JsonConfiguration.sSwipeRefreshFlag = true;
						internetConnectionData(context);
					}
				}, 1000L);
			}
		});

		// Swipe refresh should only happen on scroll down and disabled on scroll up.
		expListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Top of the first visible row, or 0 with no rows. Swipe refresh is enabled only
				// when row 0 is showing and not scrolled above the top: firstVisibleItem 0 with
				// top -20 disables it.
				int topRowVerticalPosition =
						(expListView == null || expListView.getChildCount() == 0) ?
								0 : expListView.getChildAt(0).getTop();
				swipeLayout.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
			}
		});

	}

	// Background Async Task to get data
	private void internetConnectionData(Context context) {
		try {
			ConnectionDetector cd = new ConnectionDetector(context);
			Boolean isConnected = cd.isConnectingToInternet();
			if (isConnected) {
				// Adds the d and c query values, with c as the circle id; the
				// "FUEL_LEVEL_CLUSTER_WISE" tag goes to JsonParsingGet with the request.
				String url = gc.getParentUrl()+ "&d=61&c="+circleId;
				JsonParsingGet web;
				web = new JsonParsingGet(context, url, "FUEL_LEVEL_CLUSTER_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
				web.execute();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
				// Stops a pull-to-refresh spinner that would otherwise keep spinning with no
				// request started.
				setFlagSwipeLayout();
			}
		} catch (Exception e) {
			Log.e("LOG_MESSAGE","FuelLevelClusterWise/internetConnectionData/Exception:"+e.getMessage());
		}
	}

	/**
	 * Returns true only when a refresh was in progress; only then is the spinner stopped and the
	 * shared flag reset.
	 */
	public boolean setFlagSwipeLayout() {
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
			JsonConfiguration.sSwipeRefreshFlag = false;
			return true;
		}
		return false;
	}

	/*
	 * Preparing the list data
	 */

	private void prepareListData() {
		// Fresh collections on each call, so a reload replaces rather than extends what the
		// adapter shows.
		listDataHeader = new ArrayList<>();
		listDataChild = new HashMap<>();

		for (int i = 0; i < clusterName.size(); i++) {
			// Header is "name&count", for example "North&5"; the group click splits it back apart.
			listDataHeader.add(clusterName.get(i) + "&" + String.valueOf(clusterCount.get(i)));
			List<String> allGroup = new ArrayList<>();
			// One child per cluster: "name&count&supervisor&email&mobile". It reads
			// supervisorName, emailId and mobileNo at i, so it relies on getCircleName having kept
			// them the same size as clusterName.
			String clusterAllInfo = clusterName.get(i) + "&" + String.valueOf(clusterCount.get(i))+ "&" + supervisorName.get(i) + "&" + emailId.get(i) + "&" + mobileNo.get(i);
			allGroup.add(clusterAllInfo);

			// Keyed by header text, so two clusters with the same name and count share a key and
			// the later child replaces the earlier one.
			listDataChild.put(listDataHeader.get(i), allGroup);
		}
	}

	@Override
	protected void onStop() {
		if (toast != null) {
			toast.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		try {

			// Rebuilding the menu makes onPrepareOptionsMenu run again, refreshing the
			// notification badge on return to this screen.
			Activity a = (Activity) context;
			a.invalidateOptionsMenu();

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		menu.findItem(R.id.action_refresh).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MYMENU_TCL = menu;
		MenuItem refreshItem = menu.findItem(R.id.action_refresh);
		// Because refresh has just been hidden, the check below always passes and home is always
		// shown as a white icon.
		refreshItem.setVisible(false);

		if (!refreshItem.isVisible()) {
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
			menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		//show notification badge with count
		MenuItem notificationItem = menu.findItem(R.id.action_notification);
		GlobalClass.setNotificationBadge(context, notificationItem);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Uses reflection on the action bar's MenuBuilder to show icons in the overflow menu;
			// a missing method is only logged, any other failure is rethrown.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Clears the task so home starts as the only screen.
		if (id == R.id.action_home) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}
		if (id == R.id.action_logout) {
			// Passes the stored user value to updateLoginData, then clears the task and goes to
			// login; the database is closed after the login screen is started.
			LoginDatabase db = new LoginDatabase(this);
			db.open();
			String user_2 = gc.getUser_2();
			db.updateLoginData(user_2);
			Intent i = new Intent(this, LoginScreen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			db.close();
			finish();
			return true;
		} else if (id == R.id.action_notification) {
			GlobalClass.setNotification(context, 0);
			return true;
		}

		// any other item, including the Up button, goes back
		onBackPressed();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MYMENU_TCL = null;
		GlobalClass.unRegisterNotificationReceiver(context);
	}

	@Override
	public void onBackPressed() {
		// Plays the right-hand transition, mirroring the left-hand one used when the screen
		// opened.
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	// clear data from list
	private void clearData() {

		// Called at the start of setValue so each response replaces the previous data.
		clusterId.clear();
		totalSites.clear();
		clusterCount.clear();
		clusterName.clear();
		supervisorName.clear();
		emailId.clear();
		mobileNo.clear();
	}

	// get cluster name from database

	private void getCircleName() {
		try {
			MtocDatabase dbh = new MtocDatabase(this);
			dbh.open();
			Cursor clusterWiseC = null;
			try {
			clusterWiseC = dbh.getCluster();

			if (clusterWiseC != null) {
				// For each id the cursor is rewound before row 0 and scanned until a row's column
				// 1 matches; column 2 is then taken as the name.
				for (int j = 0; j < clusterId.size(); j++) {
					clusterWiseC.moveToPosition(-1);
					boolean found = false;
					while (!found && clusterWiseC.moveToNext()) {
					int clusterIdVal = clusterWiseC.getInt(1);
						int clusterValId = clusterId.get(j);
						if (clusterValId == clusterIdVal) {
							found = true;
							clusterName.add(clusterWiseC.getString(2));
							supervisorName.add(clusterWiseC.getString(clusterWiseC.getColumnIndex("supervisorName")));
							emailId.add(clusterWiseC.getString(clusterWiseC.getColumnIndex("emailId")));
							mobileNo.add(clusterWiseC.getString(clusterWiseC.getColumnIndex("mobileNo")));
						}
					}
					// Ids with no local row are dropped. remove(j) takes an int index, so it
					// removes by position, not by value. j is stepped back so the element that
					// shifted into j is checked next: ids [4,7,9] with 7 missing become [4,9] and
					// 9 is checked at index 1.
					if (!found) {
						clusterId.remove(j);
						clusterCount.remove(j);
						j--;
					}
				}
			}
			} finally {
				if (clusterWiseC != null) {
					clusterWiseC.close();
				}
				dbh.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setValue(Context mcontext, List<HashMap<String, String>> result) {
		Log.i("Log","result vale"+result);
		try {
			int local,clusterID,total_sites,CFL;
			clearData();
			for (int i = 0; i < result.size(); i++) {

				// A missing or non-numeric field throws NumberFormatException. clearData has
				// already emptied the lists, and the old adapter stays on screen because no new
				// one is set.
				clusterID = Integer.parseInt(result.get(i).get("ClusterID"));
				total_sites = Integer.parseInt(result.get(i).get("TotalSites"));
				local = Integer.parseInt(result.get(i).get("LFL"));
				CFL = Integer.parseInt(result.get(i).get("CFL"));

				totalSites.add(total_sites);
				// Only clusters with a nonzero count for the chosen status are kept: a row with
				// LFL 3 and CFL 0 is kept for "LFL" and skipped for "CFL".
				if(status.equals("LFL")){

					if(local != 0) {
						clusterId.add(clusterID);
						clusterCount.add(local);
					}
				}
				else if(status.equals("CFL")){

					if(CFL != 0) {
						clusterId.add(clusterID);
						clusterCount.add(CFL);
					}
				}
				else{
					// Shown once per row while the status matches neither value, and no clusters
					// are added.
					Toast.makeText(getApplicationContext(),"Unable to fetch data." +
							"Please try again later.",Toast.LENGTH_SHORT).show();
				}
			}
			getCircleName();
			prepareListData();
			// A new adapter is built on each response and its notifyDataSetChanged is called
			// before setAdapter.
			listAdapter = new ExpandableListAdapter(mcontext, listDataHeader,
					listDataChild);
			listAdapter.notifyDataSetChanged();
			expListView.setAdapter(listAdapter);

			setFlagSwipeLayout();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			setFlagSwipeLayout();
		} catch (Exception e) {
			e.printStackTrace();
			setFlagSwipeLayout();
		}
	}

	/**
	 * Stops any refresh spinner and shows a toast, leaving the current list as it is.
	 */
	public void setErrorValue(Context mconext, String result) {
		setFlagSwipeLayout();
		Log.i("Log","result vale"+result);
		Toast.makeText(getApplicationContext(),getResources().getString(R.string.unable_to_fetch_data_please_try_again),Toast.LENGTH_SHORT).show();
	}
}
