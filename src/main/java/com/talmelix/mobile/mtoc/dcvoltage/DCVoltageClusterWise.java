/*
 * Shows, for one circle and one DC voltage status band, the clusters that have sites in that band
 * as an expandable list, with each cluster's supervisor contact details. onCreate reads the
 * circle, circle id and status from the intent extras, and internetConnectionData starts a
 * JsonParsingGet request tagged DC_VOLTAGE_CLUSTER_WISE. setValue takes the parsed rows, keeps the
 * clusters whose count for the chosen band is non-zero, and resolves their names and contacts from
 * MtocDatabase in getCircleName. prepareListData then builds the header and child strings that
 * feed a new adapter. Tapping a cluster resolves its id by name and opens DCVoltageSiteWise, and
 * swipe-to-refresh repeats the request.
 */
package com.talmelix.mobile.mtoc.dcvoltage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

public class DCVoltageClusterWise extends AppCompatActivity {
	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	Context context;
	Toast toast;
	/**
	 * Static lists, shared by every instance of this screen; after getCircleName, index i of
	 * sClusterId, sClusterName and sClusterCount refers to the same cluster. sTotalSites gets one
	 * entry per result row, filtered or not, so it is not aligned with them.
	 */
	static List<Integer> sClusterId = new ArrayList<Integer>();
	static List<String> sClusterName = new ArrayList<String>();
	static List<Integer> sClusterCount = new ArrayList<Integer>();
	static List<Integer> sTotalSites = new ArrayList<Integer>();
	/**
	 * Filled by getCircleName in step with sClusterName; prepareListData reads them by the same
	 * index.
	 */
	List<String> supervisorName = new ArrayList<String>();
	List<String> mobileNo = new ArrayList<String>();
	List<String> emailId = new ArrayList<String>();
	GlobalClass gc= GlobalClass.getInstance();
	/**
	 * Holds the last menu passed to onPrepareOptionsMenu and is released in onDestroy.
	 */
	private static Menu MYMENU_DCVCL;
	SwipeRefreshLayout swipeLayout;
	boolean refreshClicked,oncreateFlag;
	String circle,status,total;
	int circleId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_voltage_cluster_wise);
		context = this;
		GlobalClass.registerNotificationReceiver(context);
		// internetConnectionData builds its URL from the parent URL, so without one the user is
		// sent to the login screen with a cleared task, and the method returns before any view is
		// set up.
		if (gc.getParentUrl()==null) {
			Intent intent=new Intent(getApplicationContext(),LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			return;
		}
		TextView tvCircle=(TextView) findViewById(R.id.tvCircle);
		TextView tvStatus=(TextView) findViewById(R.id.tvStatus);
		TextView tvTotal=(TextView) findViewById(R.id.tvTotal);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		oncreateFlag=true;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			circle = extras.getString("circle");
			circleId= extras.getInt("circleId");
			status = extras.getString("status");
			// getInt yields 0 when the key is absent, so total becomes "0" rather than null.
			total = extras.getInt("circlesites")+"";
			refreshClicked= extras.getBoolean("refreshFlag");
		}
		//check internet connection
		internetConnectionData(context);
		tvCircle.setText("Circle: "+circle);
		tvStatus.setText("Status: "+status);
		if(!refreshClicked)
			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		expListView = (ExpandableListView) findViewById(R.id.lvClusterData);
		tvTotal.setText("Sites in this Circle:"+total);
		// Keeps at most one group open: expanding a new group collapses the one expanded before
		// it.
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
				boolean isInternetPresent;
				isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
				// Group headers have the form name&count, so for "North&5" the part before the
				// first & gives "North".
				String cluster1=(String) listAdapter.getGroup(groupPosition);
				String cluster=cluster1.split("&")[0];
				String clusterId=null;
				try {
					MtocDatabase mtocDatabase=new MtocDatabase(DCVoltageClusterWise.this);
					mtocDatabase.open();
					try {
						Cursor cur = mtocDatabase.getCluster();
						if(cur != null){
							try {
								// Scans every cluster row and keeps the id of the last row whose
								// name matches; clusterId stays null when nothing matches or the
								// database access throws, and the intent carries that null.
								while (cur.moveToNext()) {
									if(cur.getString(2).equals(cluster)){

										clusterId=cur.getString(1);
									}
								}
							} finally {
								cur.close();
							}
						}
					} finally {
						mtocDatabase.close();
					}
				}catch (NullPointerException e) {
					Log.d("LOG_MESSAGE", "DCVoltageClusterWise/onGroupClick/NullPointerException");
				}catch (Exception e) {
					Log.d("LOG_MESSAGE", "DCVoltageClusterWise/onGroupClick/Exception");
				}
				Intent intent = new Intent(DCVoltageClusterWise.this,
						DCVoltageSiteWise.class);
				intent.putExtra("circle", circle);
				intent.putExtra("cluster", cluster);
				intent.putExtra("status", status);
				intent.putExtra("clusterId", clusterId);
				// Connectivity is checked when the group is tapped; returning true in every case
				// consumes the click, so groups are never expanded by tapping.
				if(isInternetPresent){
					startActivity(intent);
				}else{
					if(toast!=null)
						toast.cancel();
					toast=Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT);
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
				// After a one-second delay the global swipe-refresh flag is set and the same
				// request is issued again.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						JsonConfiguration.sSwipeRefreshFlag= true;
						internetConnectionData(context);
					}
				}, 1000);
			}
		});
		expListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view,
											 int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Swipe refresh is enabled only when the list is scrolled fully to the top, for
				// example a first visible row whose top is at -20 disables it.
				int topRowVerticalPosition = (expListView == null || expListView.getChildCount() == 0) ? 0 : expListView.getChildAt(0).getTop();
				swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
		});
	}

	private void internetConnectionData(Context context2) {

		try {
			boolean isConnected=new ConnectionDetector(context2).isConnectingToInternet();
			if(isConnected){
				// For circleId 7 the request URL is the parent URL followed by "&d=49&c=7".
				String url=gc.getParentUrl()+"&d=49&c="+circleId;
				JsonParsingGet task = new JsonParsingGet(context2,url, "DC_VOLTAGE_CLUSTER_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
				task.execute();
			}else{
				Toast.makeText(context2, ""+context2.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
				// With no connection no response will arrive, so the spinner is stopped here.
				setFlagSwipeLayout();

			}
		}catch (Exception e) {
			Log.e("LOG_MESSAGE", "DCVoltageClusterWise/internetConnectionData/Exception:"+e.getMessage());
		}
	}
	/** set flag false after refreshing swipe refresh layout */
	public boolean setFlagSwipeLayout(){
		if(swipeLayout.isRefreshing())
		{
			swipeLayout.setRefreshing(false);
			JsonConfiguration.sSwipeRefreshFlag = false;
			return true;
		}
		else
			return false;
	}
	// method for preparing data for expandable list view
	private void prepareListData() {
		// Rebuilt on every call; each header maps to a single child string of the form
		// name&count&supervisor&email&mobile. The child lists are keyed by header text, so two
		// clusters with the same name and count share one map entry.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();
		for(int i=0;i<sClusterName.size();i++){
			// Adding child data
			listDataHeader.add(sClusterName.get(i)+"&"+String.valueOf(sClusterCount.get(i)));
			List<String> top = new ArrayList<String>();
			top.add(sClusterName.get(i)+"&"+String.valueOf(sClusterCount.get(i))+"&"+supervisorName.get(i)+"&"+emailId.get(i)+"&"+mobileNo.get(i));
			listDataChild.put(listDataHeader.get(i), top); // Header, Child data
		}
	}
	protected void onStop() {
		// Cancels any toast still showing from a group tap when the screen leaves the foreground.
		if(toast!=null)
			toast.cancel();
		super.onStop();
	}
	@Override
	protected void onStart() {
		oncreateFlag=false;
		super.onStart();
	}
	@Override
	protected void onResume() {
		try {
			((Activity) context).invalidateOptionsMenu();
		}catch (NullPointerException e) {
			Log.d("LOG_MESSAGE", "DCVoltageClusterWise/onResume/NullPointerException");
		}catch (Exception e) {
			Log.d("LOG_MESSAGE", "DCVoltageClusterWise/onResume/Exception");
		}
		super.onResume();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		MenuItem refresh;
		refresh=menu.findItem(R.id.action_refresh);
		refresh.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MYMENU_DCVCL=menu;
		MenuItem refresh,notification;
		refresh=menu.findItem(R.id.action_refresh);
		refresh.setVisible(false);
		// The refresh item was just hidden, so this branch is always taken and the home item is
		// pinned to the action bar.
		if(!refresh.isVisible())
		{
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
			menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		notification = menu.findItem(R.id.action_notification);
		GlobalClass.setNotificationBadge(context, notification);
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		// Uses reflection to show icons in the overflow menu, only when the menu's class is named
		// MenuBuilder; a missing method is just logged, while any other failure is rethrown as a
		// RuntimeException.
		if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
			if(menu.getClass().getSimpleName().equals("MenuBuilder")){
				try{
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				}
				catch(NoSuchMethodException e){
					Log.d("LOG_MESSAGE", "DCVoltageClusterWise/onMenuOpened/NoSuchMethodException");
				}
				catch(Exception e){
					Log.d("LOG_MESSAGE", "DCVoltageClusterWise/onMenuOpened/Exception");
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Intent intent;
		switch (id) {
			case R.id.action_notification:
				GlobalClass.setNotification(context, 0);
				return true;
			case R.id.action_home:
				intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;
			case R.id.action_logout:
				// Logout updates the stored login row for the current user, resets the saved
				// update time to 0, starts the login screen in a cleared task, then closes the
				// database and finishes.
				LoginDatabase loginDatabase = new LoginDatabase(this);
				loginDatabase.open();
				loginDatabase.updateLoginData(gc.getUser_2());
				SystemTime st = new SystemTime();
				st.setUpdatedDate(this, 0);
				intent = new Intent(this,LoginScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				loginDatabase.close();
				finish();
				return true;
			default:
				// Any other item, including the Up arrow enabled in onCreate, is handled as a back
				// press.
				onBackPressed();
				return true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MYMENU_DCVCL = null;
		GlobalClass.unRegisterNotificationReceiver(context);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-right transition that mirrors the slide-left one used when the screen
		// opens.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}
	/**
	 * getCircleName and setValue only append, so every shared list must be emptied before a new
	 * result is processed.
	 */
	private void clearData(){
		sClusterId.clear();
		sTotalSites.clear();
		sClusterCount.clear();
		sClusterName.clear();
		supervisorName.clear();
		emailId.clear();
		mobileNo.clear();
	}
	private void getCircleName() {

		try {
			MtocDatabase mtocDatabase = new MtocDatabase(this);
			mtocDatabase.open();
			Cursor cursor = mtocDatabase.getCluster();
			if (cursor != null) {
				// For each id of sClusterId, in order, appends its row's name and contact fields
				// together; ids with no row are dropped with their counts, which keeps those four
				// lists aligned with the counts.
				for (int i = 0; i < sClusterId.size(); i++) {
					// Each id needs a full scan, and the previous scan left the cursor past the
					// last row, so it is moved back before the first row.
					cursor.moveToPosition(-1);
					boolean found = false;
					while (cursor.moveToNext()) {
					int clusterid = cursor.getInt(1);
						// The int from the cursor is autoboxed, so equals compares the numeric
						// values.
						if (sClusterId.get(i).equals(clusterid)) {
							found = true;
							sClusterName.add(cursor.getString(2));
							supervisorName.add(cursor.getString(cursor.getColumnIndex("supervisorName")));
							emailId.add(cursor.getString(cursor.getColumnIndex("emailId")));
							mobileNo.add(cursor.getString(cursor.getColumnIndex("mobileNo")));
						}
					}
					if (!found) {
						// remove(int) removes by position; i is decremented so the id that shifts
						// into position i is still checked. For ids [3, 8, 5] with 8 missing, both
						// lists shrink to [3, 5] and the loop checks 5 next at index 1.
						sClusterId.remove(i);
						sClusterCount.remove(i);
						i--;
					}


				}
				cursor.close();
			}
			mtocDatabase.close();
		} catch (NullPointerException e) {
			Log.d("LOG_MESSAGE", "DCVoltageClusterWise/getCircleName/NullPointerException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "DCVoltageClusterWise/getCircleName/Exception");
		}
	}
	public void setErrorValue(Context context,String result){
		// Stops any refresh spinner before the toast; the result text is only logged.
		setFlagSwipeLayout();
		Log.i("Log", "result vale"+result);
		//Construct a Toast
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data_please_try_again), Toast.LENGTH_SHORT).show();
	}
	public void setValue(Context context,List<HashMap<String,String>>result){
		Log.i("Log", "result vale"+result);
		try {
			//clear data
			clearData();
			//retrieve data from hashmap
			for(int i=0;i<result.size();i++){
				// Every row needs five numeric fields; a missing or non-numeric one throws
				// NumberFormatException, which skips the list rebuild after clearData and goes to
				// setErrorValue.
				int clusterId=Integer.parseInt(result.get(i).get("ClusterID"));
				int totalSites=Integer.parseInt(result.get(i).get("TotalSites"));
				int dcMaxCount=Integer.parseInt(result.get(i).get("DCMaxCount"));
				int dcMinCount=Integer.parseInt(result.get(i).get("DCMinCount"));
				int dcBetweenCount=Integer.parseInt(result.get(i).get("DCBetweenCount"));
				sTotalSites.add(totalSites);
				// The status text picks which count column is used, and clusters with zero sites
				// in that band are left out. For "DC < 48V", a row with ClusterID 12 and
				// DCMinCount 3 adds id 12 with count 3, while DCMinCount 0 adds nothing. Any other
				// status shows a toast once for each row.
				if(status.equals("DC > 52V")){
					if(dcMaxCount!=0){
						sClusterId.add(clusterId);
						sClusterCount.add(dcMaxCount);
					}
				}else if(status.equals("DC < 48V")){
					if(dcMinCount!=0){
						sClusterId.add(clusterId);
						sClusterCount.add(dcMinCount);
					}
				}else if(status.equals("DC 48V ~ 52V")){
					if(dcBetweenCount!=0){
						sClusterId.add(clusterId);
						sClusterCount.add(dcBetweenCount);
					}
				}else{
					Toast.makeText(getApplicationContext(),"Unable to fetch data.Please try again." , Toast.LENGTH_SHORT).show();
				}
			}
			// The order matters: getCircleName needs the filtered ids and counts, and
			// prepareListData needs the names and contacts that getCircleName aligns with them.
			getCircleName();
			prepareListData();
			// A new adapter is built from the freshly prepared lists and replaces the previous
			// one.
			listAdapter = new ExpandableListAdapter(context,listDataHeader, listDataChild);
			listAdapter.notifyDataSetChanged();
			expListView.setAdapter(listAdapter);
			setFlagSwipeLayout();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			setErrorValue(context, e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
