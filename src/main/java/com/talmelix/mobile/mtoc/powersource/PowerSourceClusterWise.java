/*
 * Shows, for one circle and one power-source status ("Grid", "Generator" or "Battery"), the
 * clusters that have sites running on that source, each with its site count and supervisor contact
 * details. onCreate reads the circle and status from the intent extras and calls
 * internetConnectionData, which starts a JsonParsingGet request; setValue and setErrorValue are
 * the public entry points that take the parsed rows or an error. setValue filters rows by status
 * into parallel lists, getCircleName fills in names and contacts from MtocDatabase, and
 * prepareListData turns them into "&"-joined strings for a new ExpandableListAdapter. Tapping a
 * cluster looks up its id by name and opens PowerSourceSiteWise. Pulling down on the list repeats
 * the request, and setFlagSwipeLayout stops the spinner.
 */
package com.talmelix.mobile.mtoc.powersource;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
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
import com.talmelix.mobile.mtoc.SystemTime;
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

public class PowerSourceClusterWise extends AppCompatActivity {
	ExpandableListView expListView;
	HashMap<String, List<String>> listDataChild;
	ExpandableListAdapter listAdapter;
	List<String> listDataHeader;
	boolean refreshClicked;
	Toast toast;
	SwipeRefreshLayout swipeLayout;
	private ProgressDialog progressDialog;
	boolean oncreateFlag;
	String circle, status;
	int circleId;
	String total;
	Context context;
	private static Menu MYMENU_PSCL;
	GlobalClass gc= GlobalClass.getInstance();
	/**
	 * sClusterId and sClusterCount are filled together by setValue. getCircleName then appends
	 * names and contacts in the same order, so index i in every list refers to the same cluster.
	 */
	List<Integer> sClusterId = new ArrayList<Integer>();
	List<String> sClusterName = new ArrayList<String>();
	List<Integer> sClusterCount = new ArrayList<Integer>();
	List<Integer> sTotalSites = new ArrayList<Integer>();
	List<String> supervisorName = new ArrayList<String>();
	List<String> mobileNo = new ArrayList<String>();
	List<String> emailId = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_source_cluster_wise);
		context = PowerSourceClusterWise.this;
		GlobalClass.registerNotificationReceiver(context);
		// Without a parent URL no request can be built. The user is sent to LoginScreen in a fresh
		// task, and the method returns before any view is wired.
		if(gc.getParentUrl()==null ){
			Intent intent=new Intent(getApplicationContext(),LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			return;
		}
		TextView tvCircle = (TextView) findViewById(R.id.tvCircle);
		TextView tvStatus = (TextView) findViewById(R.id.tvStatus);
		TextView tvTotal = (TextView) findViewById(R.id.tvTotal);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		oncreateFlag = true;
		// If there are no extras, circle and status stay null and circleId stays 0. total is built
		// by string concatenation, so an int of 12 becomes "12".
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			circle = extras.getString("circle");
			circleId = extras.getInt("circleId");
			status = extras.getString("status");
			total = "" + extras.getInt("circlesites");
			refreshClicked = extras.getBoolean("refreshFlag");
		}

		internetConnectionData(context);
		tvCircle.setText("Circle: " + circle);
		tvStatus.setText("Power Source: " + status);
		// The slide-in animation runs only when the caller did not set refreshFlag.
		if (!refreshClicked)
			overridePendingTransition(R.anim.trans_left_in,
					R.anim.trans_left_out);
		expListView = (ExpandableListView) findViewById(R.id.lvClusterData);
		tvTotal.setText("Sites in this Circle:" + total);
		// Remembers the last expanded group and collapses it when another one opens, so at most
		// one cluster is open at a time.
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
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
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				Context context = getApplicationContext();
				ConnectionDetector cd = new ConnectionDetector(context);
				boolean isInternetPresent = cd.isConnectingToInternet();
				// Headers have the form "name&count", so parts[0] is the cluster name. A name that
				// itself contains "&" would be cut at that character.
				String[] parts = ((String) listAdapter.getGroup(groupPosition)).split("&");
				String cClusterName = parts[0];
				String clusterId = null;
				MtocDatabase db = null;
				Cursor cssc = null;
				try {
					db = new MtocDatabase(PowerSourceClusterWise.this);
					db.open();
					cssc = db.getCluster();
					if(cssc!=null){
						// Every cluster row is scanned and the last row whose name (column 2)
						// matches supplies the id (column 1). If nothing matches or the query
						// throws, clusterId stays null and is still passed on.
						while (cssc.moveToNext()) {
							String cName = cssc.getString(2);
							if (cName.equals(cClusterName)) {
								clusterId = cssc.getString(1);
							}
						}
					}
				} catch (Exception e) {
				} finally {
					if (cssc != null)
						cssc.close();
					if (db != null)
						db.close();
				}
				Intent in = new Intent(PowerSourceClusterWise.this,PowerSourceSiteWise.class);
				in.putExtra("circle", circle);
				in.putExtra("cluster", cClusterName);
				in.putExtra("status", status);
				in.putExtra("clusterId", clusterId);
				// The intent is always built, but it is started only when a connection is present.
				// Returning true consumes the click, so the default expand on tap does not happen.
				if (isInternetPresent) {
					startActivity(in);
				} else {
					// Internet connection is not present
					// Ask user to connect to Internet
					if (toast != null)
						toast.cancel();
					toast = Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT);
					toast.show();
				}
				return true;
			}
		});
		// SwipeRefreshLayout
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(android.graphics.Color.RED, android.graphics.Color.GREEN, android.graphics.Color.BLUE, android.graphics.Color.CYAN);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After a one-second delay, sSwipeRefreshFlag is set before fetching again.
				// setFlagSwipeLayout clears the flag once the spinner stops.
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						JsonConfiguration.sSwipeRefreshFlag =true;
						internetConnectionData(context);
					}
				}, 1000);
			}
		});

		expListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Swipe-to-refresh is enabled only when the list sits at its very top. For
				// example, a first row whose top is at -20 px disables it, so pulling down scrolls
				// the list instead.
				int topRowVerticalPosition = (expListView == null || expListView.getChildCount() == 0) ? 0 : expListView.getChildAt(0).getTop();
				swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}
	private void internetConnectionData(Context context){
		try {
			ConnectionDetector cd = new ConnectionDetector(context);
			boolean isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				// For circleId 7 the request URL becomes the parent URL plus "&d=48&c=7".
				String link_circle_wise = gc.getParentUrl() + "&d=48&c=" + circleId;
				JsonParsingGet json = new JsonParsingGet(context, link_circle_wise, "POWER_SOURCE_CLUSTER_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
				json.execute();
			} else {
				Toast.makeText(context, "" + context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
				// When offline, no request is made, so the spinner is stopped here instead.
				setFlagSwipeLayout();
			}
		}catch (Exception e){
			Log.e("LOG_MESSAGE","PowerSourceClusterWise/internetConnectionData/Exception:"+e.getMessage());
		}
	}

	/**
	 * method to set swipeLayout to false if it is refreshing
	 */
	public boolean setFlagSwipeLayout(){
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
			JsonConfiguration.sSwipeRefreshFlag =false;
			return true;
		}else{
			return false;
		}
	}
	/*
	 * Preparing the list data
	 */
	private void prepareListData() {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();
			for (int i = 0; i < sClusterName.size(); i++) {
				listDataHeader.add(sClusterName.get(i)+"&"+String.valueOf(sClusterCount.get(i)));
				List<String> nameChild = new ArrayList<String>();
				nameChild.add(sClusterName.get(i)+"&"+String.valueOf(sClusterCount.get(i))+"&"+supervisorName.get(i)+"&"+emailId.get(i)+"&"+mobileNo.get(i));
				listDataChild.put(listDataHeader.get(i), nameChild);
			}
	}

	@Override
	protected void onStop() {
		// Cancels any pending toast so it does not stay on screen after the activity is hidden.
		if (toast != null)
			toast.cancel();
		super.onStop();
	}

	@Override
	protected void onResume() {
		try {
			// Rebuilding the options menu makes onPrepareOptionsMenu run again, which refreshes
			// the notification badge when the screen returns.
			Activity a = (Activity) context;
			a.invalidateOptionsMenu();
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		// Refresh is hidden because the list is refreshed by swiping instead.
		menu.findItem(R.id.action_refresh).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MYMENU_PSCL = menu;
		MenuItem r = menu.findItem(R.id.action_refresh);
		r.setVisible(false);
		// Because the refresh item was just hidden, this branch always runs. The home item
		// therefore always gets the white icon and always shows as an action.
		if (!r.isVisible()) {
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
			menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		MenuItem item = menu.findItem(R.id.action_notification);
		GlobalClass.setNotificationBadge(context, item);

		return super.onPrepareOptionsMenu(menu);
	}

	/*
	 * method to set icons in overflow menu*/
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Reflection calls setOptionalIconsVisible on the framework's MenuBuilder so that
			// overflow items show their icons. A missing method is ignored, and any other failure
			// is rethrown as a RuntimeException.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item falls through to true. Unlisted ids, including the toolbar's up button, go
		// through onBackPressed.
		switch (item.getItemId()) {
			case R.id.action_notification:
				GlobalClass.setNotification(context,0);
				break;
			case R.id.action_home:
				Intent homeScreenCircle = new Intent(this,
						MainActivity.class);
				homeScreenCircle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				homeScreenCircle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeScreenCircle);
				break;
			case R.id.action_logout:
				// Logout updates the stored login data for the current user, resets the updated
				// date to 0, and clears the task back to LoginScreen before finishing.
				LoginDatabase database_inv = new LoginDatabase(this);
				database_inv.open();
				database_inv.updateLoginData(gc.getUser_2());
				new SystemTime().setUpdatedDate(this, 0);
				Intent i = new Intent(this, LoginScreen.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				database_inv.close();
				finish();
				break;
			default:
				onBackPressed();
				break;
		}
		return true;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the receiver registration at the start of onCreate.
		GlobalClass.unRegisterNotificationReceiver(context);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
		// Plays the slide-out-right animation, then finishes the activity.
		finish();
	}
	/**
	 * Method to get cluster name from db, with respect to cluster id
	 */
	private void getCircleName() {
		int cluster_id = 0;
		MtocDatabase db = null;
		Cursor cssc = null;
		try {
			db = new MtocDatabase(PowerSourceClusterWise.this);
			db.open();
			cssc = db.getCluster();
			if(cssc!=null){
				// Each id is searched from the first row, because the cursor is rewound to -1
				// before every search. The search stops at the first match. An id with no row is
				// removed from sClusterId and sClusterCount by index, and i is decremented so the
				// shifted element is checked next. For example, ids [4,9,5] with 9 missing become
				// [4,5], and the loop rechecks index 1, which now holds 5.
				for (int i = 0; i < sClusterId.size(); i++) {
					boolean found = false;
					cssc.moveToPosition(-1);
					while (!found && cssc.moveToNext()) {
					cluster_id = cssc.getInt(1);
						if (sClusterId.get(i).equals(cluster_id)) {
							sClusterName.add(cssc.getString(2));
							supervisorName.add(cssc.getString(cssc.getColumnIndex("supervisorName")));
							emailId.add(cssc.getString(cssc.getColumnIndex("emailId")));
							mobileNo.add(cssc.getString(cssc.getColumnIndex("mobileNo")));
							found = true;
						}
					}
					if (!found) {
						sClusterId.remove(i);
						sClusterCount.remove(i);
						i--;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cssc != null)
				cssc.close();
			if (db != null)
				db.close();
		}
	}
	/**
	 * clearing data
	 */
	private void clearData() {
		// Empties every list so that each setValue call starts from nothing instead of adding to
		// the previous result.
		sClusterId.clear();
		sTotalSites.clear();
		sClusterCount.clear();
		sClusterName.clear();
		supervisorName.clear();
		emailId.clear();
		mobileNo.clear();
	}

	/**
	 * Stops the spinner, logs the error text and shows a generic retry toast.
	 */
	public void setErrorValue(Context context, String e) {
		setFlagSwipeLayout();
		Log.i("Log", "result vale" + e);
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data_please_try_again), Toast.LENGTH_SHORT).show();
	}

	public void setValue(Context context, List<HashMap<String, String>> result) {
		Log.i("Log", "result vale" + result);
		try {
			// status decides which running count is used, and a cluster is kept only when that
			// count is non-zero. For example, with "Generator", a row with DGRunning 4 adds its id
			// with count 4, while DGRunning 0 skips the row. Any other status adds nothing and
			// shows a toast for each row.
			int status_value = 0, clusterID = 0, totalSites = 0, eb_running = 0, dg_running = 0, battery_running = 0;
			clearData();
			for (int i = 0; i < result.size(); i++) {
				// A missing key passes null to parseInt and throws NumberFormatException. That
				// ends the whole update and goes to setErrorValue.
				clusterID = Integer.parseInt(result.get(i).get("ClusterID"));
				totalSites = Integer.parseInt(result.get(i).get("TotalSites"));
				eb_running = Integer.parseInt(result.get(i).get("EBRunning"));
				dg_running = Integer.parseInt(result.get(i).get("DGRunning"));
				battery_running = Integer.parseInt(result.get(i).get("BatteryRunning"));
				sTotalSites.add(totalSites);
				if (status.equals("Grid")) {
					status_value = eb_running;
					if (eb_running != 0) {
						sClusterId.add(clusterID);
						sClusterCount.add(status_value);
					}
				} else if (status.equals("Generator")) {
					status_value = dg_running;
					if (dg_running != 0) {
						sClusterId.add(clusterID);
						sClusterCount.add(status_value);
					}
				} else if (status.equals("Battery")) {
					status_value = battery_running;
					if (battery_running != 0) {
						sClusterId.add(clusterID);
						sClusterCount.add(status_value);
					}
				} else {
					Toast.makeText(getApplicationContext(), "Unable to fetch data.Please try again.", 200).show();
				}
			}
			// The order matters: getCircleName needs the filtered ids, and prepareListData needs
			// the names it appends. A fresh adapter then replaces the old one.
			getCircleName();
			prepareListData();
			listAdapter = new ExpandableListAdapter(context, listDataHeader, listDataChild);
			listAdapter.notifyDataSetChanged();
			expListView.setAdapter(listAdapter);
			setFlagSwipeLayout();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			setErrorValue(context, e.toString());
		}catch (Exception e){
			e.printStackTrace();
			setErrorValue(context, e.toString());
		}
	}
}
