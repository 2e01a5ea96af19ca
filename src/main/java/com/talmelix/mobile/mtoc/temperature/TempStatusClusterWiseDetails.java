/*
 * Shows, for one circle and one temperature status, the clusters that have sites in that status,
 * and opens a site-level screen for a tapped cluster. onCreate reads the circle, circleId and
 * status from the intent, and internetConnectionData requests cluster rows for that circle. Rows
 * handed to setValue are filtered by status into clusterId and clusterCount. getCircleName then
 * looks each id up in the local cluster table to add names and supervisor details, and
 * prepareListData turns these index-aligned lists into headers and children for the expandable
 * list. Pull-down refresh repeats the request, and both result paths stop the spinner through
 * setFlagSwipeLayout.
 */
package com.talmelix.mobile.mtoc.temperature;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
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
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TempStatusClusterWiseDetails extends AppCompatActivity {

    /**
     * Sent as the c= parameter of the request URL; Bundle.getInt gives 0 when the extra is absent.
     */
    int circleId;
    /**
     * status must equal one of the three exact strings tested in setValue to select a count. total
     * is the circlesites extra turned into text, so a missing extra shows "0".
     */
    String circle, status, total;

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Keyed by header string, so two clusters with the same name and count share one key and the
     * later put replaces the earlier child list.
     */
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    /**
     * clusterId and clusterCount are filled in pairs in setValue. After getCircleName,
     * clusterCount is rebuilt so that it lines up by index with clusterName, supervisorName,
     * emailId and mobileNo.
     */
    List<Integer> clusterId = new ArrayList<Integer>();
    List<String> clusterName = new ArrayList<String>();
    List<Integer> clusterCount = new ArrayList<Integer>();
    List<Integer> totalSites = new ArrayList<Integer>();

    List<String> supervisorName = new ArrayList<String>(), mobileNo = new ArrayList<String>(), emailId = new ArrayList<String>();

    SwipeRefreshLayout swipeLayout;
    /**
     * True when the screen is reopened by a refresh; it suppresses the slide-in animation.
     */
    boolean refreshClicked;

    Context context;

    Toast toast;

    /**
     * Static, so the menu stored by the latest onPrepareOptionsMenu is what changeMenuIcon edits.
     */
    private static Menu MYMENU_TCL;
    /**
     * Layered notification icon whose badge SetNotificationCount updates.
     */
    LayerDrawable icon;

    GlobalClass gc = GlobalClass.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the delayed refresh runnable can pass it to internetConnectionData.
        context = this;
        setContentView(R.layout.temp_status_cluster_wise_details);

        //Redirect to login screen, in case parent url = null
        if (gc.getParentUrl() == null) {
            Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
            // CLEAR_TASK with NEW_TASK leaves the login screen as the only activity, and the
            // return skips all view setup below.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        TextView tvCircle = (TextView) findViewById(R.id.tvCircle);
        TextView tvStatus = (TextView) findViewById(R.id.tvStatus);
        TextView tvTotalSites = (TextView) findViewById(R.id.tvTotal);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        // The up arrow's item id is not matched in onOptionsItemSelected, so it reaches the
        // default branch and goes back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            circle = bundle.getString("circle");
            circleId = bundle.getInt("circleId");
            status = bundle.getString("status");
            refreshClicked = bundle.getBoolean("refreshFlag");

            // Concatenating the int with an empty string gives its decimal text, for example 120
            // becomes "120".
            total = bundle.getInt("circlesites") + "";
        }

        // The request starts here, before the list view and its listeners are set up below.
        internetConnectionData(context);

        tvCircle.setText("Circle: " + circle);
        tvStatus.setText("Status: " + status);

        if (refreshClicked != true)
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        expListView = (ExpandableListView) findViewById(R.id.lvClusterData);

        tvTotalSites.setText("Sites in this Circle:" + total);

        // Keep only one group expanded at a time
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at -1 so that no earlier group is recorded. Example: expanding group 2 and
            // then group 5 collapses 2 and records 5.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Re-expanding the recorded group skips the collapse.
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        // Returning true consumes the tap, so the group opens the site-wise screen instead of
        // expanding.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                Context context = getApplicationContext();
                ConnectionDetector cd = new ConnectionDetector(context);
                Boolean isInternetPresent = cd.isConnectingToInternet();

                String clusterName = (String) listAdapter.getGroup(groupPosition);
                // Headers are built as "name&count", so "North&3" gives "North". A name that
                // contains '&' keeps only the part before its first '&'.
                String[] splitedString = clusterName.split("&");
                String newClusterName = splitedString[0];

                // Found by scanning the local cluster table for a matching name in column 2 and
                // taking column 1. The last match wins, and the value stays null when nothing
                // matches or the lookup throws; it is still sent as the extra.
                String clusterId = null;
                try {
                    MtocDatabase mtocDatabase = new MtocDatabase(TempStatusClusterWiseDetails.this);
                    mtocDatabase.open();
                    Cursor cursor = null;
                    try {
                        cursor = mtocDatabase.getCluster();
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                if (cursor.getString(2).equals(newClusterName))
                                    clusterId = cursor.getString(1);
                            }
                        }
                    } finally {
                        if (cursor != null)
                            cursor.close();
                        mtocDatabase.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final Intent tempStatusSiteWise = new Intent(TempStatusClusterWiseDetails.this, TempStatusSiteWiseDetails.class);
                tempStatusSiteWise.putExtra("circle", circle);
                tempStatusSiteWise.putExtra("cluster", newClusterName);
                tempStatusSiteWise.putExtra("status", status);
                tempStatusSiteWise.putExtra("clusterId", clusterId);

                // Connectivity is read at tap time, before the database lookup. Only the screen
                // start depends on it.
                if (isInternetPresent) {
                    startActivity(tempStatusSiteWise);
                } else {
                    // Cancelling the previous toast stops repeated taps from queueing messages.
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT);
                    toast.show();
                }
                return true;
            }
        });

        //Implentation of pull-down to refresh.
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refetch runs after one second. It sets sSwipeRefreshFlag, which
                // setFlagSwipeLayout resets when the spinner stops.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JsonConfiguration.sSwipeRefreshFlag = true;
                        internetConnectionData(context);

                    }
                }, 1000);
            }
        });
        // This is for handling listview scroll and swipe layout
        expListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // An empty or missing list counts as being at the top.
                int topRowVerticalPosition =
                        (expListView == null || expListView.getChildCount() == 0) ?
                                0 : expListView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when row 0 is visible and not scrolled above the
                // top. Example: a first row with top -15 disables it.
                swipeLayout.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
            }
        });

    }

    //Check internet before call Json data
    private void internetConnectionData(Context context) {
        try {
            ConnectionDetector cd = new ConnectionDetector(context);
            Boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                // The parent URL gets fixed parameters plus the circle. For example, circleId 7
                // appends "&d=47&c=7".
                String finalUrl = gc.getParentUrl() + "&d=47&c=" + circleId;
                new JsonParsingGet(context, finalUrl, "TEMPERATURE_CLUSTER_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();

            } else {
                // When offline, the spinner is stopped at once, since no result will arrive to
                // stop it.
                Toast.makeText(context, "" + context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
                setFlagSwipeLayout();
            }
        } catch (Exception e) {
            // Exceptions are only logged, so a failure here leaves the list unchanged.
            Log.e("LOG_MESSAGE", "PowerSourceClusterWise/internetConnectionData/Exception:" + e.getMessage());
        }

    }

    // Stops the swipe refresh indicator if it is running
    public boolean setFlagSwipeLayout() {
        // Returns true only if the spinner was running, and only then resets the shared refresh
        // flag.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;             //represents swipe layout is refreshing state
        }
        return false;

    }

    private void prepareListData() {
        // Rebuilt from scratch each time, so each header reflects only the current lists.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        for (int i = 0; i < clusterName.size(); i++) {
            // Example: cluster "North" with count 3 gives header "North&3".
            listDataHeader.add(clusterName.get(i) + "&" + String.valueOf(clusterCount.get(i)));

            List<String> childSupervisorName = new ArrayList<String>();

            // The single child packs five '&'-separated fields: name, count, supervisor, email and
            // mobile, so "North&3&SupA&mail&num". All five lists must be at least as long as
            // clusterName.
            childSupervisorName.add(clusterName.get(i) + "&" + String.valueOf(clusterCount.get(i)) + "&" + supervisorName.get(i) + "&" + emailId.get(i) + "&" + mobileNo.get(i));
            listDataChild.put(listDataHeader.get(i), childSupervisorName);

        }
    }

    @Override
    protected void onStop() {
        // Stops any pending message from staying on screen after the activity leaves view.
        if (toast != null)
            toast.cancel();
        super.onStop();
    }

    @Override
    protected void onResume() {
        try {
            // The icon is swapped only after the notification screen was opened and a menu has
            // been stored.
            if (gc.getNotificationClickedStatus(getApplicationContext()) && MYMENU_TCL != null) {
                changeMenuIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    public void changeMenuIcon() {
        try {
            // Assumes the notification item is the menu's first item.
            MYMENU_TCL.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The refresh action is not offered on this screen.
        menu.findItem(R.id.action_refresh).setVisible(false);

        final MenuItem alertMenuItem = menu.findItem(R.id.action_notification);
        // The cast requires the notification item's icon to be a layer drawable, or it throws
        // ClassCastException.
        icon = (LayerDrawable) alertMenuItem.getIcon();

        //Update count
        int notificationCount = gc.getNotificationCount(getApplicationContext());
        // The badge starts from the count stored in GlobalClass.
        SetNotificationCount.setBadgeCount(this, icon, notificationCount);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MYMENU_TCL = menu;

        MenuItem itemRefresh = menu.findItem(R.id.action_refresh);
        // Refresh is always hidden here, so the check below always passes and home is always
        // pinned to the action bar.
        itemRefresh.setVisible(false);

        if (!itemRefresh.isVisible()) {

            MenuItem itemHome = menu.findItem(R.id.action_home);
            itemHome.setIcon(R.drawable.md_home_white);
            itemHome.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        // Force icons to show in the overflow menu
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // Reflection on the menu class turns on icons in the overflow list. A missing method
            // is ignored, and any other failure is rethrown unchecked.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method method = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    method.setAccessible(true);
                    method.invoke(menu, true);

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
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_home:
                // Clearing the task makes the main screen the new root.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                return true;

            case R.id.action_logout:

                // Logout updates the stored login row for the current user and resets the saved
                // update time to 0. It starts the login screen in a cleared task and closes the
                // database before finishing.
                LoginDatabase loginDatabaseClearUserData = new LoginDatabase(this);
                loginDatabaseClearUserData.open();
                loginDatabaseClearUserData.updateLoginData(gc.getUser_2());
                SystemTime st = new SystemTime();
                st.setUpdatedDate(this, 0);
                Intent intent2 = new Intent(this, LoginScreen.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);

                loginDatabaseClearUserData.close();
                finish();
                return true;

            case R.id.action_notification:

                // The badge is zeroed on screen before the notification screen opens. The stored
                // count is then zeroed and the clicked status set, which onResume uses to swap the
                // icon.
                SetNotificationCount.setBadgeCount(this, icon, 0);

                Intent intentNotification = new Intent(getApplicationContext(), ActivityNotification.class);
                startActivity(intentNotification);

                gc.setNotificationClickedStatus(getApplicationContext(), true);
                gc.setNotificationCount(getApplicationContext(), 0);

                return true;

            default:
                // Covers the toolbar up arrow and any other unmatched item.
                onBackPressed();
                return true;

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide mirrors the entry animation used in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    private void getCircleName() {
        // Collects counts in the order names are appended, so clusterCount can be replaced with a
        // list aligned to clusterName. An id with no table row drops out together with its count.
        List<Integer> matchedCount = new ArrayList<Integer>();
        try {
            MtocDatabase mtocDatabase = new MtocDatabase(this);
            mtocDatabase.open();
            Cursor cursor = null;
            try {
                cursor = mtocDatabase.getCluster();
                if (cursor != null) {
                    for (int j = 0; j < clusterId.size(); j++) {
                        // Rewinds the cursor for each id, since the previous scan left it past the
                        // last row. Example: clusterId [5, 9] scans the table twice.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                        // Matching is on the integer id in column 1, and the name comes from column 2.
                        // Details are appended in clusterId order, and an id listed twice in clusterId
                        // adds the row twice.
                        int getCId = cursor.getInt(1);
                            if (clusterId.get(j).equals(getCId)) {
                                clusterName.add(cursor.getString(2));
                                matchedCount.add(clusterCount.get(j));

                                // Columns are looked up by name, unlike the fixed positions 1 and
                                // 2 used for id and name.
                                int supervisorNameIndex = cursor.getColumnIndex("supervisorName");
                                supervisorName.add(cursor.getString(supervisorNameIndex));

                                int EmailIdIndex = cursor.getColumnIndex("emailId");
                                emailId.add(cursor.getString(EmailIdIndex));

                                int mobileNUmberIndex = cursor.getColumnIndex("mobileNo");
                                mobileNo.add(cursor.getString(mobileNUmberIndex));

                            }
                        }
                    }
                }
            } finally {
                if (cursor != null)
                    cursor.close();
                mtocDatabase.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The replacement runs even after a caught exception, keeping only counts matched before
        // the failure.
        clusterCount.clear();
        clusterCount.addAll(matchedCount);
    }

    /**
     * Needed before each result because the lists are appended to, not replaced. Without it a
     * refresh would duplicate clusters.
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

    // Called when fetching the data fails
    public void setErrorValue(Context context, String result) {

        // Stops the spinner so a failed refresh does not keep spinning.
        setFlagSwipeLayout();

        Log.i("Log", "result vale" + result);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data_please_try_again), Toast.LENGTH_SHORT).show();
    }

    // Called with the fetched cluster data
    public void setValue(final Context context, final List<HashMap<String, String>> result) {

        Log.i("Log", "result vale" + result);
        try {

            // Cleared first because getCircleName appends to the name and detail lists.
            clearData();
            for (int i = 0; i < result.size(); i++) {

                // A missing or non-numeric field makes parseInt throw NumberFormatException. That
                // reaches setErrorValue and leaves the previous adapter in place.
                int ClusterID = Integer.parseInt(result.get(i).get("ClusterID"));
                int TotalSites = Integer.parseInt(result.get(i).get("TotalSites"));

                int TempMaxCount = Integer.parseInt(result.get(i).get("TempMaxCount"));
                int TempMinCount = Integer.parseInt(result.get(i).get("TempMinCount"));
                int TempBetweenCount = Integer.parseInt(result.get(i).get("TempBetweenCount"));

                totalSites.add(TotalSites);

                // The status selects one count, and clusters with a zero count are skipped.
                // Example: ClusterID 12 with TempMaxCount 4 under "Temp > 35" adds id 12 and count
                // 4.
                if (status.equals("Temp > 35")) {
                    if (TempMaxCount != 0) {
                        clusterId.add(ClusterID);
                        clusterCount.add(TempMaxCount);
                    }
                } else if (status.equals("Temp < 20")) {
                    if (TempMinCount != 0) {
                        clusterId.add(ClusterID);
                        clusterCount.add(TempMinCount);
                    }
                } else if (status.equals("Temp 20 ~ 35")) {
                    if (TempBetweenCount != 0) {
                        clusterId.add(ClusterID);
                        clusterCount.add(TempBetweenCount);
                    }
                } else {
                    // An unmatched status toasts once per row and adds nothing, so the list ends
                    // empty.
                    Toast.makeText(getApplicationContext(), "Unable to fetch data.Please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            // Order matters: names need the filtered ids and counts, and the headers need the
            // names.
            getCircleName();

            prepareListData();
            // A new adapter is built each time rather than updating the old one.
            listAdapter = new ExpandableListAdapter(context, listDataHeader, listDataChild);
            listAdapter.notifyDataSetChanged();
            // setting list adapter
            expListView.setAdapter(listAdapter);

            // Stops the spinner only after the new adapter is set.
            setFlagSwipeLayout();

        } catch (NumberFormatException e) {
            e.printStackTrace();
            setErrorValue(context, e.getMessage());

        } catch (Exception e) {
            e.printStackTrace();
            setErrorValue(context, e.getMessage());

        }

    }
}
