/*
 * Shows, for one circle and one critical status, the clusters that have sites in that status, as
 * an expandable list that can be refreshed by swipe. onCreate reads the circle name, circle id,
 * status label and site total from the launching intent, then internetConnectionData requests
 * cluster rows for that circle id. setValue turns parsed rows into parallel per-cluster lists,
 * getCircleName fills in names and contacts from the local cluster table, and prepareListData
 * joins them into "&"-separated header and child strings for the adapter. Tapping a cluster header
 * looks up its id by name and opens the site list for it.
 */
package com.talmelix.mobile.mtoc.criticalsite;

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
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class CriticalSitesClusterWise extends AppCompatActivity {

    Context context;
    String circle, status, total;
    int circleId;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    /**
     * clusterId and clusterCount grow together in setValue and shrink together in getCircleName,
     * so index i in each refers to the same cluster. clusterName, supervisorName, emailId and
     * mobileNo are then appended in that same order. totalSites gets one entry per result row, not
     * per kept cluster.
     */
    List<Integer> clusterId = new ArrayList<>();
    List<String> clusterName = new ArrayList<>();
    List<Integer> clusterCount = new ArrayList<>();
    List<Integer> totalSites = new ArrayList<>();
    List<String> supervisorName = new ArrayList<>();
    List<String> mobileNo = new ArrayList<>();
    List<String> emailId = new ArrayList<>();
    ExpandableListAdapter listAdapter;
    /**
     * Shared application state whose parent URL is the base of every request built here.
     */
    GlobalClass gc = GlobalClass.getInstance();
    Toast toast;
    SwipeRefreshLayout swipeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.critical_site_cluster_wise_details);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        GlobalClass.registerNotificationReceiver(context);

        //return to the login screen if the base URL is missing
        if (gc.getParentUrl() == null) {
            Intent in = new Intent(getApplicationContext(), LoginScreen.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(in);
            finish();
            // Returning here skips all view setup below, so in this case none of the listeners are
            // attached.
            return;
        }

        TextView tvCircle = (TextView) findViewById(R.id.tvCircle);
        TextView tvTotal = (TextView) findViewById(R.id.tvTotal);
        TextView tvStatus = (TextView) findViewById(R.id.tvStatus);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without extras, circle and status stay null and circleId stays 0. Bundle.getInt returns
        // 0 for a missing "circlesites" key, so the total then reads "0". setValue calls equals on
        // status, so a null status ends up in its generic catch.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            circle = extras.getString("circle");
            circleId = extras.getInt("circleId");
            status = extras.getString("status");
            total = extras.getInt("circlesites") + "";
        }
        internetConnectionData(context);
        tvCircle.setText("Circle: " + circle);
        tvStatus.setText("Status: " + status);
        expListView = (ExpandableListView) findViewById(R.id.lvClusterData);
        tvTotal.setText("Sites in this Circle:" + total);
        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Index of the last expanded group, -1 until the first expansion. Expanding a
            // different group collapses the one remembered here, so opening one group closes the
            // previously opened one.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Header strings have the form "name&count", as built in prepareListData, so the
                // first piece is the cluster name. A name that itself contains "&" is cut short
                // here.
                String cluster_S = (String) listAdapter.getGroup(groupPosition);
                String clust = cluster_S.split("&")[0];
                Context applicationContext = getApplicationContext();
                ConnectionDetector cd = new ConnectionDetector(applicationContext);

                boolean flag = cd.isConnectingToInternet();
                // Stays null when no cluster row has this name or the lookup throws, and is then
                // passed on as null. The loop has no break, so if several rows share the name, the
                // last row's id wins. Column 2 holds the name and column 1 the id, the same layout
                // getCircleName reads.
                String clusterId=null;
                try {
                    MtocDatabase myhelper = new MtocDatabase(CriticalSitesClusterWise.this);
                    myhelper.open();
                    try {
                        Cursor c=myhelper.getCluster();
                        if (c != null) {
                            try {
                                while (c.moveToNext()) {
                                    if(c.getString(2).equals(clust))
                                    {
                                        clusterId =c.getString(1);
                                    }
                                }
                            } finally {
                                c.close();
                            }
                        }
                    } finally {
                        myhelper.close();
                    }
                }catch (Exception e){
                    Log.d("LOG_MESSAGE","CriticalSitesClusterWise/onGroupClick/Exception");
                }
                Intent i = new Intent(CriticalSitesClusterWise.this, CriticalSiteListWise.class);
                i.putExtra("circle", circle);
                i.putExtra("cluster", clust);
                i.putExtra("status", status);
                i.putExtra("clusterId", clusterId);

                // Connectivity was checked before the lookup but only decides here whether to
                // navigate. When offline, any earlier toast is cancelled first so repeated taps do
                // not stack messages.
                if (flag) {
                    startActivity(i);
                } else {
                    if (toast != null) {
                        toast.cancel();
                    }

                    toast = Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT);
                    toast.show();
                }
                return true; // This way the expander cannot be collapsed
            }
        });

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // Scheme colors for animation
        swipeLayout.setColorSchemeColors(
                Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // The re-fetch runs one second after the pull, posted on a Handler bound to the thread
        // that handles the refresh callback.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //refresh activity
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method is called once the time is elapsed
                        JsonConfiguration.sSwipeRefreshFlag = true;
                        // Setting the shared flag before re-fetching marks the request as a swipe
                        // refresh. setFlagSwipeLayout clears it again when the spinner stops.
                        internetConnectionData(context);
                    }
                }, 1000);
            }
        });
        // enable swipe refresh only when the list is scrolled to the top
        expListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // With no child views the top counts as 0, so an empty list still allows
                // pull-to-refresh. A first row partly scrolled above the top has a negative top,
                // which disables refresh even when firstVisibleItem is 0.
                int topRowVerticalPosition = (expListView == null || expListView.getChildCount() == 0) ? 0 : expListView.getChildAt(0).getTop();

                swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
    }

    /**
     * Builds the request as base URL + "&d=57&c=" + circleId; for circleId 12 that appends
     * "&d=57&c=12". When offline it shows a toast and stops any running spinner, because no
     * request is made that could stop it later.
     */
    private void internetConnectionData(Context context) {
        try {
            ConnectionDetector cd = new ConnectionDetector(context);
            Boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                String sBaseUrl = gc.getParentUrl();
                String sUrl = sBaseUrl + "&d=57&c=" + circleId;

                new JsonParsingGet(context, sUrl, "CRITICAL_SITES_CLUSTER_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();

            } else {
                Toast.makeText(context, "" + context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
                setFlagSwipeLayout();
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "PowerSourceClusterWise/internetConnectionData/Exception:" + e.getMessage());
        }
    }

    /**
     * Returns true only when a refresh was in progress. In that case it also stops the spinner and
     * resets JsonConfiguration.sSwipeRefreshFlag, which onRefresh set before re-fetching. When no
     * refresh is running, the flag is left unchanged.
     */
    public boolean setFlagSwipeLayout() {
        //swipe layout refresh
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;
        } else return false;
    }

    /**
     * Reads the five lists at the same index for each name, relying on getCircleName having pruned
     * unmatched ids and appended the contact fields together. Example: "North" with count 3,
     * supervisor S, email e and mobile m gives the header "North&3" and the single child
     * "North&3&S&e&m". Two clusters with equal name and count share one map key, so the later
     * child replaces the earlier one.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        for (int i = 0; i < clusterName.size(); i++) {
            // Adding parent data
            listDataHeader.add(clusterName.get(i) + "&" + String.valueOf(clusterCount.get(i)));
            // Adding child data
            List<String> discharge = new ArrayList<String>();
            discharge.add(clusterName.get(i) + "&" + String.valueOf(clusterCount.get(i)) + "&" + supervisorName.get(i) + "&" + emailId.get(i) + "&" + mobileNo.get(i));
            listDataChild.put(listDataHeader.get(i), discharge);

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
        // Invalidating the menu makes the framework call onPrepareOptionsMenu again, which
        // refreshes the notification badge each time the screen resumes.
        try {
            ((Activity) context).invalidateOptionsMenu();
        }catch(NullPointerException e){
            Log.d("LOG_MESSAGE", "CriticalSitesClusterWise/onResume/NullPointerException");
        }catch (Exception e){
            Log.d("LOG_MESSAGE","CriticalSitesClusterWise/onResume/Exception");
        }
        super.onResume();
    }

    /**
     * Static, so every instance of this activity shares it; it holds whichever menu was prepared
     * last. Before onPrepareOptionsMenu runs, and after onDestroy, it is null, and changeMenuIcon
     * then only logs the caught NullPointerException.
     */
    private static Menu MYMENU_TCL;
    public void changeMenuIcon(){
        try {
            MYMENU_TCL.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
        }catch(NullPointerException e){
            Log.d("LOG_MESSAGE", "CriticalSitesClusterWise/changeMenuIcon/NullPointerException");
        }catch (Exception e){
            Log.d("LOG_MESSAGE","CriticalSitesClusterWise/changeMenuIcon/Exception");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MYMENU_TCL = menu;
        final MenuItem refresh = menu.findItem(R.id.action_refresh);
        // Because the refresh item is always hidden, the check below always passes and the home
        // item is always shown on the action bar.
        refresh.setVisible(false);
        if (!refresh.isVisible()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
            menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        MenuItem item = menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context, item);

        return super.onPrepareOptionsMenu(menu);
    }

    //For displaying menu icons.
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR && menu != null) {
            // The menu class is matched by its simple name, and setOptionalIconsVisible is reached
            // by reflection so overflow items show their icons. A missing method is only logged;
            // any other reflection failure is rethrown as a RuntimeException.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.d("LOG_MESSAGE", "CriticalSitesClusterWise/onMenuOpened/NoSuchMethodException");
                } catch (Exception e) {
                    Log.d("LOG_MESSAGE","CriticalSitesClusterWise/onMenuOpened/Exception");
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Items without a case, such as the toolbar up arrow enabled in onCreate, fall through to
        // onBackPressed below.
        switch (id) {
            case R.id.action_logout:
                LoginDatabase login = new LoginDatabase(this);
                login.open();
                // Updates the stored login record for the current user and resets the saved update
                // time to 0 before clearing the task for the login screen. The login database is
                // closed only after startActivity.
                login.updateLoginData(gc.getUser_2());
                new SystemTime().setUpdatedDate(this, 0);
                Intent intent = new Intent(this, LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                login.close();
                finish();
                return true;
            case R.id.action_home:

                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;

            case R.id.action_notification:
                GlobalClass.setNotification(context, 0);
                return true;

        }

        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static menu sends later changeMenuIcon calls into their null case, so they
        // do not touch this activity's menu. The receiver registered in onCreate is released here.
        MYMENU_TCL = null;
        GlobalClass.unRegisterNotificationReceiver(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();

    }

    /**
     * Empties every per-cluster list, including totalSites, so a refresh starts from nothing.
     * listDataHeader and listDataChild are replaced separately by prepareListData.
     */
    private void clearData() {

        clusterId.clear();
        totalSites.clear();
        clusterCount.clear();
        clusterName.clear();
        supervisorName.clear();
        emailId.clear();
        mobileNo.clear();
    }

    /**
     * Each cursor row is compared with every collected id. The first matching row appends one
     * entry to each of the four lists; an id with no matching row is dropped from clusterId and
     * clusterCount.
     */
    private void getCircleName() {
        try {
            MtocDatabase myHandler = new MtocDatabase(this);
            myHandler.open();
            try {
                int j;
                Cursor c = myHandler.getCluster();
                if (c != null) {
                    try {
                        for (j = 0; j < clusterId.size(); j++) {
                            boolean found = false;
                            // Rewinding to -1 makes each id scan the cursor from its first row, so
                            // the work grows with ids times rows.
                            c.moveToPosition(-1);
                            while (!found && c.moveToNext()) {
                            int id = c.getInt(1);
                                if (clusterId.get(j).equals(id)) {
                                    String name = c.getString(2);
                                    String supervisor = c.getString(c.getColumnIndex("supervisorName"));
                                    String email = c.getString(c.getColumnIndex("emailId"));
                                    String mobile = c.getString(c.getColumnIndex("mobileNo"));
                                    clusterName.add(name);
                                    supervisorName.add(supervisor);
                                    emailId.add(email);
                                    mobileNo.add(mobile);
                                    found = true;
                                }
                            }
                            if (!found) {
                                // Removing at j and then decrementing j keeps the loop on the
                                // element that shifted into position j. For ids [4, 9, 5] with 9
                                // unknown, the lists become [4, 5] and the next pass checks 5.
                                clusterId.remove(j);
                                clusterCount.remove(j);
                                j--;
                            }

                        }
                    } finally {
                        c.close();
                    }
                }
            } finally {
                myHandler.close();
            }
        }catch (NullPointerException e){
            Log.d("LOG_MESSAGE", "CriticalSitesClusterWise/getCircleName/NullPointerException");
        }catch(Exception e){
            Log.d("LOG_MESSAGE","CriticalSitesClusterWise/getCircleName/Exception");
        }
    }

    /**
     * Clears all lists first, so each refresh replaces the previous data. A non-numeric or missing
     * field throws. The catch then skips the list rebuild but still stops the refresh spinner.
     */
    public void setValue(Context context, List<HashMap<String, String>> result){
        Log.i("Log", "result vale" + result);

        try {
            clearData();

            for (int i = 0; i < result.size(); i++) {

                // All five fields are parsed before the status check, so a bad value in a column
                // this status ignores still aborts the rebuild. Example: with status "Site
                // Outage", rows (ClusterID 4, SiteOutage 2) and (ClusterID 9, SiteOutage 0) leave
                // clusterId [4] and clusterCount [2].
                int clusterIds = Integer.parseInt(result.get(i).get("ClusterID"));
                int totalSiteCount = Integer.parseInt(result.get(i).get("TotalSites"));
                int battCount = Integer.parseInt(result.get(i).get("BatteryBelowCritical"));
                int tempCount = Integer.parseInt(result.get(i).get("TempBeyondCritical"));
                int outageCount = Integer.parseInt(result.get(i).get("SiteOutage"));

                totalSites.add(totalSiteCount);
                // The label must match exactly; SiteOutage sends "Site Outage". Any other label
                // keeps no cluster and shows a toast once per row.
                if (status.equals("Temp Beyond Critical")) {

                    if (tempCount != 0) {
                        clusterId.add(clusterIds);
                        clusterCount.add(tempCount);
                    }

                } else if (status.equals("Battery Below Critical")) {

                    if (battCount != 0) {
                        clusterId.add(clusterIds);
                        clusterCount.add(battCount);
                    }

                } else if (status.equals("Site Outage")) {

                    if (outageCount != 0) {
                        clusterId.add(clusterIds);
                        clusterCount.add(outageCount);
                    }


                } else
                    Toast.makeText(getApplicationContext(), "Data not fetched.", 200).show();
            }
            //get cluster name
            getCircleName();

            prepareListData();
            // A new adapter is built on every call and set on the list, replacing the previous
            // one.
            listAdapter = new ExpandableListAdapter(context, listDataHeader, listDataChild);
            listAdapter.notifyDataSetChanged();
            // setting list adapter
            expListView.setAdapter(listAdapter);

            //swipe layout refresh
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
     * Stops the spinner first, since no data follows, then shows a failure toast; errorCode is
     * only logged.
     */
    public void setErrorValue(Context context, String errorCode){

            //swipe layout refresh
            setFlagSwipeLayout();

        Log.i("Log", "result vale" + errorCode);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data_please_try_again), 0).show();

    }
}
