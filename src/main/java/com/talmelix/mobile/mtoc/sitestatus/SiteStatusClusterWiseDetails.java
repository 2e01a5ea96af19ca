/*
 * Shows, for one circle and one chosen site status, each cluster whose count for that status is
 * above zero, as an expandable list. onCreate reads the circle, circle id, status and total from
 * the intent extras, then internetConnectionData builds a query URL and starts a JsonParsingGet.
 * setValue takes parsed rows, keeps the id and count of each matching cluster in static lists, and
 * getCircleName matches those ids against the local cluster table to add names and supervisor
 * contacts. prepareListData joins these with "&" into headers and children for
 * ExpandableListAdapter, and tapping a header opens SiteStatusSiteWiseDetails for that cluster.
 * Swipe refresh reruns the fetch, and setFlagSwipeLayout stops the spinner on every result path.
 */
package com.talmelix.mobile.mtoc.sitestatus;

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

public class SiteStatusClusterWiseDetails extends AppCompatActivity {

	private static Menu MYMENU_SCL;
	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	/**
	 * Headers have the form "name&count"; each maps to a one-item child list
	 * "name&count&supervisor&email&mobile". Both are rebuilt by prepareListData.
	 */
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	GlobalClass gc = GlobalClass.getInstance();
    /**
     * These static lists are shared by every instance; sClusterId and sClusterCount stay
     * index-aligned, and after getCircleName sClusterName lines up with them too.
     */
    static List<Integer> sClusterId = new ArrayList<Integer>();
    static List<String> sClusterName = new ArrayList<String>();
    static List<Integer> sClusterCount = new ArrayList<Integer>();
    static List<Integer> sTotalSites = new ArrayList<Integer>();
	/**
	 * Filled by getCircleName in step with sClusterName, so index i in each list describes the
	 * same cluster.
	 */
	List<String> supervisorName = new ArrayList<String>();
	List<String> mobileNo = new ArrayList<String>();
	List<String> emailId = new ArrayList<String>();
	Toast toast;
	/**
	 * With no extras, circle and status stay null, so the labels read "null" and setValue's
	 * status.equals throws, which its generic catch absorbs.
	 */
	String circle,status,total;
	int circleId;
	private SwipeRefreshLayout swipeLayout;
	private Context context;
	boolean oncreateFlag,refreshClicked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_status_cluster_wise_details);
		context = this;
		GlobalClass.registerNotificationReceiver(context);

		// Without a parent URL no query can be built, so the user is sent to LoginScreen in a
		// fresh task and the return skips all view setup below.
		if (gc.getParentUrl() == null) {
			Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish(); // call this to finish the current activity
			return;
		}

		TextView tvCircle = (TextView) findViewById(R.id.tvCircle);
		TextView tvStatus = (TextView) findViewById(R.id.tvStatus);
		TextView tvTotal = (TextView) findViewById(R.id.tvTotal);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		oncreateFlag = true;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			circle = bundle.getString("circle");
			circleId = bundle.getInt("circleId");
			status = bundle.getString("status");
			total = bundle.getInt("circlesites") + "";
		}

		// Must come after the extras are read, because the URL is built from circleId.
		internetConnectionData(context);

		tvCircle.setText("Circle: " + circle);
		tvStatus.setText("Status: "+status);

		if (!refreshClicked)
			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
			
		expListView = (ExpandableListView) findViewById(R.id.lvClusterData);
		tvTotal.setText("Sites in this Circle:"+total);
		// Keep only one group expanded at a time
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Starts at -1, so the first expand calls collapseGroup(-1), which matches no group.
			int previousGroup = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != previousGroup)
					expListView.collapseGroup(previousGroup);
				previousGroup = groupPosition;
			}
		});

		// Listview Click event
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				Context context = getApplicationContext();

				ConnectionDetector cd = new ConnectionDetector(context);
				Boolean isInternetPresent = cd.isConnectingToInternet();
				// Element 0 of "name&count" is the cluster name; a name containing "&" would be
				// cut at its first "&".
				String splitdata[] = ((String) listAdapter.getGroup(groupPosition)).split("&");
				String clustername = splitdata[0];
				String clusterid = null;
				// The id is looked up by name in the local cluster table (column 2 name, column 1
				// id); if several rows share the name the last one wins, and if none match, a null
				// clusterId is sent.
				try {
					MtocDatabase mtocDbAdapter = new MtocDatabase(SiteStatusClusterWiseDetails.this);
					mtocDbAdapter.open();
					Cursor curNw = mtocDbAdapter.getCluster();
					if (curNw != null) {
						while (curNw.moveToNext()) {
							if (curNw.getString(2).equals(clustername)) {
								clusterid = curNw.getString(1);
							}
						}
					}
					mtocDbAdapter.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(SiteStatusClusterWiseDetails.this,SiteStatusSiteWiseDetails.class);
				intent.putExtra("circle", circle);
				intent.putExtra("cluster", clustername);
				intent.putExtra("status", status);
				intent.putExtra("clusterId", clusterid);
				// The intent is built even when offline but only started when connected; otherwise
				// any earlier toast is cancelled so repeated taps don't queue messages.
				if (isInternetPresent)
					startActivity(intent);
				else {
					if (toast != null) toast.cancel();
					toast = Toast.makeText(getApplicationContext(),
							"No internet connection available. Please try again.",
							Toast.LENGTH_SHORT);
					toast.show();				
				}
				// Returning true consumes the click, so tapping a header opens the site list
				// instead of expanding the group.
				return true;
			}
		});

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,Color.CYAN);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits 1000 ms before setting the global refresh flag and refetching; the spinner
				// keeps running until setFlagSwipeLayout stops it.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {			
						JsonConfiguration.sSwipeRefreshFlag = true;
						internetConnectionData(context);
					}
				},1000);				
			}
		});		

		/**
		 * Adding Scroll Listener to expandable list view to avoid swipe refresh
		 * unless list is at the top
		 * */
		expListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The top offset counts as 0 for an empty list. Refresh is enabled only when item
				// 0 is first visible and its top is not above the list, e.g. first item 0 with top
				// -12 disables it.
				int topRowVerticalPosition = (expListView == null || expListView
						.getChildCount() == 0) ? 0 : expListView.getChildAt(0)
						.getTop();

				swipeLayout.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
			}
		});	
	}

	private void internetConnectionData(Context context) {
		try {
			ConnectionDetector cd = new ConnectionDetector(context);
			Boolean isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				// Example: parent URL + "&d=" + the cluster mode + "&c=" + circleId; circleId is 0
				// if the extras were missing.
				String CIRCLE_URL = gc.getParentUrl() + "&d=" + JsonConfiguration.MODE_SITE_STATUS_CLUSTER + "&c=" + circleId ;
				JsonParsingGet get = new JsonParsingGet(context, CIRCLE_URL,"SITE_STATUS_CLUSTER_WISE",ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
				get.execute();
			} else {
				// A duration of 0 is Toast.LENGTH_SHORT; stopping the spinner here keeps an
				// offline pull-to-refresh from spinning forever.
				Toast.makeText(context, "" + context.getResources().getString(R.string.toast_no_internet), 0).show();
				setFlagSwipeLayout();
			}
		} catch (Exception e) {
			Log.e("LOG_MESSAGE","SiteStatusClusterWiseDetails/internetConnectionData/Exception:" + e.getMessage());  
		}
	}	

	/**
	 * Returns true only if a refresh spinner was running, in which case it also clears the
	 * sSwipeRefreshFlag set in onRefresh; false means nothing changed.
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

	/**
	 * Reads sClusterCount, supervisorName, emailId and mobileNo at each sClusterName index, so all
	 * must be at least that long. Example: name N1, count 7 gives header "N1&7" and child
	 * "N1&7&S&E&M". Two equal headers keep both list entries, but the later child overwrites the
	 * earlier one in the map.
	 */
	private void prepareListData() {

		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();
		for (int i = 0; i < sClusterName.size(); i++) {
			// Adding header and child data
			listDataHeader.add(sClusterName.get(i) + "&" + String.valueOf(sClusterCount.get(i)));
			List<String> child = new ArrayList<String>();
			child.add(sClusterName.get(i) + "&" + String.valueOf(sClusterCount.get(i)) + "&" + supervisorName.get(i) + "&"
					+ emailId.get(i) + "&" + mobileNo.get(i));

			listDataChild.put(listDataHeader.get(i), child);
		}
	}	

	@Override
	protected void onStop() {
		// Cancels a pending toast so it doesn't appear over the next screen.
		if (toast != null) toast.cancel();
		super.onStop();
	}

	@Override
	protected void onStart() {
		oncreateFlag=false;
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Rebuilding the menu reruns onPrepareOptionsMenu, which refreshes the notification badge
		// through GlobalClass.setNotificationBadge.
		try {
			((Activity) context).invalidateOptionsMenu();
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		// Pull-to-refresh is the refresh path on this screen, so the menu item stays hidden.
		MenuItem item_refresh = menu.findItem(R.id.action_refresh);
		item_refresh.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MYMENU_SCL = menu;		
		MenuItem item_refresh = menu.findItem(R.id.action_refresh);
		item_refresh.setVisible(false);
		// item_refresh was just hidden, so this branch always runs and the home icon is always
		// shown in the bar.
		if (!item_refresh.isVisible()) {
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
			menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		MenuItem notificationMenu = menu.findItem(R.id.action_notification);
		GlobalClass.setNotificationBadge(context,notificationMenu);
		return super.onPrepareOptionsMenu(menu);
	}	

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu !=
				null) {
			// Uses reflection on the framework MenuBuilder to show icons in the overflow menu; a
			// missing method is only logged, but any other reflection failure is rethrown and
			// crashes the activity.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod( "setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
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
			case R.id.action_home:
				Intent intentHome = new Intent(SiteStatusClusterWiseDetails.this,MainActivity.class);
				intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentHome);
				return true;
			// Logout updates the login row for the current user, resets the stored update time
			// with 0, and opens LoginScreen in a cleared task.
			case R.id.action_logout:
				LoginDatabase dbAdapter = new LoginDatabase(SiteStatusClusterWiseDetails.this);
				dbAdapter.open();
				dbAdapter.updateLoginData(gc.getUser_2());
				SystemTime systemTime = new SystemTime();
				systemTime.setUpdatedDate(SiteStatusClusterWiseDetails.this,0);
				Intent intentLogout = new Intent(SiteStatusClusterWiseDetails.this, LoginScreen.class);
				intentLogout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentLogout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intentLogout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentLogout);
				dbAdapter.close();
				finish();
				return true;
			case R.id.action_notification:
				GlobalClass.setNotification(context,0);
				return true;
			// Any other item, including the toolbar Up arrow, acts as Back.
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
		// Applies the slide-right exit transition after the default back handling.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	private void getCircleName() {
		try {
			MtocDatabase mtocDbAdapter = new MtocDatabase(SiteStatusClusterWiseDetails.this);
			mtocDbAdapter.open();
			Cursor curNw = mtocDbAdapter.getCluster();
			if (curNw != null) {
				// Names are appended in sClusterId order; ids with no row are dropped with their
				// counts, so each name lines up with its count.
				for (int j = 0; j < sClusterId.size(); j++) {
					curNw.moveToPosition(-1);
					boolean found = false;
					while (curNw.moveToNext()) {
					int clustid = curNw.getInt(1);
						if(sClusterId.get(j).equals(clustid)){
							found = true;
							sClusterName.add(curNw.getString(2));
							supervisorName.add(curNw.getString(curNw.getColumnIndex("supervisorName")));
							emailId.add(curNw.getString(curNw.getColumnIndex("emailId")));
							mobileNo.add(curNw.getString(curNw.getColumnIndex("mobileNo")));
						}
					}
					if (!found) {
						sClusterId.remove(j);
						sClusterCount.remove(j);
						// Stepping j back after removal keeps the next id from being skipped: ids
						// [4,9,5] with no row for 9 become [4,5], and j returns to 1 to read 5.
						j--;
					}
				}
			}
			mtocDbAdapter.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the static and instance lists so a refresh starts from empty rather than appending to
	 * the previous load.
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

	/**
	 * Each row must have ClusterID, Updating, NotUpdating, NeverUpdated and TotalSites as integer
	 * strings; a missing or non-numeric value aborts the load after clearData, so the old adapter
	 * stays and the spinner keeps running.
	 */
	public void setValue(Context context, List<HashMap<String, String>> result) {
		Log.i("Log", "result vale" + result);
		try { 
			clearData();
			for (int i = 0; i < result.size(); i++) {
				int ClusterID = Integer.parseInt(result.get(i).get("ClusterID"));
				int Updating = Integer.parseInt(result.get(i).get("Updating"));
				int NotUpdating = Integer.parseInt(result.get(i).get("NotUpdating"));
				int NeverUpdated = Integer.parseInt(result.get(i).get("NeverUpdated"));
				int TotalSites = Integer.parseInt(result.get(i).get("TotalSites"));
				sTotalSites.add(TotalSites);
				// Status must be exactly "Updating", "Not Updating" or "NeverUpdated". With "Not
				// Updating", a row with NotUpdating=3 adds its id and 3, while NotUpdating=0
				// leaves the cluster out; any other status shows a toast for each row.
				if (status.equals("Updating")) {
					if(Updating==0){}
					else{
						sClusterId.add(ClusterID);
						sClusterCount.add(Updating);
					}
				}
				else if (status.equals("Not Updating")) {
					if(NotUpdating==0){}
					else{
						sClusterId.add(ClusterID);
						sClusterCount.add(NotUpdating);
					}
				}
				else if (status.equals("NeverUpdated")) {
					if(NeverUpdated==0){}
					else{
						sClusterId.add(ClusterID);
						sClusterCount.add(NeverUpdated);
					}
				}
				else
					Toast.makeText(getApplicationContext(),"Unable to fetch data."
							+"Please try again.",200).show();
			}		
			// getCircleName must run first, because prepareListData reads the names and contacts
			// it fills.
			getCircleName();
			prepareListData();			
			listAdapter = new ExpandableListAdapter(context, listDataHeader,listDataChild);			
			listAdapter.notifyDataSetChanged();	         
			expListView.setAdapter(listAdapter);			
			setFlagSwipeLayout();
		}
		catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setErrorValue(Context context, String result) {
		// The spinner is stopped before the message, and the list already shown is left unchanged.
		setFlagSwipeLayout();
		Log.i("Log", "result vale" + result);
		Toast.makeText(getApplicationContext(),getResources().getString(R.string.unable_to_fetch_data_please_try_again),Toast.LENGTH_SHORT).show();
	}
	
}
