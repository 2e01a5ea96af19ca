/*
 * Shows, for one alarm and circle passed in the launching intent, how many alarms each cluster
 * has, as an expandable list whose child row adds the cluster's supervisor name, email and mobile
 * number. onCreate reads the intent extras and calls internetConnectionData, which starts a
 * JsonParsingGet request. Parsed rows arrive in setValue, and errors in setErrorValue. setValue
 * refills the name and count lists, getClusterDetails matches each name to a row in the local
 * cluster table, prepareListData builds the headers and children, and a new adapter is set.
 * Pull-to-refresh reruns the same request after one second, and setFlagSwipeLayout stops the
 * spinner. Tapping a cluster header looks up its id locally and opens AlarmSiteWiseActivity when
 * online.
 */
package com.talmelix.mobile.mtoc.alarmmodule;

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

public class AlarmClusterWiseActivity extends AppCompatActivity {

    /**
     * Shared singleton; its parent URL is used both as the login check in onCreate and as the base
     * of the request URL.
     */
    GlobalClass gc = GlobalClass.getInstance();
    private Context context;
    /**
     * Filled from the launching intent's extras in onCreate; mAlarmId and mCircleId go into the
     * request URL, and the rest are shown or passed on to the site-wise screen.
     */
    private String mAlarmType = "", mCircleName = "", mCircleId = "",mAlarmNameCount="",
            mAlarmId = "";
    TextView mTextCircleName, mTextTypeTotal, mAlarmTypeCount;
    /**
     * The five lists below are parallel: index i of each describes the same cluster. setValue
     * fills names and counts, and getClusterDetails builds the three contact lists in the same
     * order and length.
     */
    private List<String> mListClusterName = new ArrayList<String>();
    private List<String> mSupervisorName = new ArrayList<String>();
    private List<String> mEmailId = new ArrayList<String>();
    private List<String> mMobileNo = new ArrayList<String>();
    private List<Integer> mListAlarmCount = new ArrayList<Integer>();
    private Toast mToast;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Taken from the refreshFlag extra; when true, onCreate skips the slide-in transition.
     */
    private boolean refreshClicked;
    /**
     * Static so changeMenuIcon can reach the menu captured in onPrepareOptionsMenu; onDestroy sets
     * it back to null.
     */
    private static Menu menuAlarm;


    /**
     * *******************
     * Expandable List View
     * ********************
     */
    private ExpandableListView mExpandleListView;
    private ExpandableListAdapter mListAdapter;
    /**
     * Each header has the form "clusterName&alarmCount", and the child map is keyed by that exact
     * string.
     */
    private List<String> mListDataHeader;
    private HashMap<String, List<String>> mListDataChild;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = AlarmClusterWiseActivity.this;
        setContentView(R.layout.activity_alarm_cluster_wise);
        GlobalClass.registerNotificationReceiver(context);
        // A null parent URL means there is no usable session, so this sends the user to
        // LoginScreen in a fresh task and returns before any view or extra is touched.
        if(gc.getParentUrl()==null){
            Intent iLogin=new Intent(getApplicationContext(),LoginScreen.class);
            iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            iLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(iLogin);
            finish();
            return;
        }

        /**
         * *********
         * Textview
         * *********
         */
        mTextTypeTotal = (TextView) findViewById(R.id.text_alrm_type);
        mTextCircleName = (TextView) findViewById(R.id.text_circle_name);
        mAlarmTypeCount = (TextView) findViewById(R.id.tvTotal);
        TextView mAlarmNameCountType = (TextView) findViewById(R.id.text_alarm_name_count);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The extras carry the circle name and id, the alarm id and label, and the refresh flag.
        Bundle bd = getIntent().getExtras();

        mAlarmType = bd.getString("alarmType");
        mCircleName = bd.getString("circleName");
        mCircleId = bd.getString("circleId");
        mAlarmNameCount =bd.getString("alarmNameCount");
        // The empty-string prefix turns a missing alarmId extra into the text "null" instead of a
        // null reference.
        mAlarmId = "" + bd.getString("alarmId");
        refreshClicked = bd.getBoolean("refreshFlag");
        mTextCircleName.setText("Circle: " + mCircleName);
        mTextTypeTotal.setText("" + mAlarmNameCount);
        mAlarmTypeCount.setText(mAlarmType);
        // Starts the fetch; the list is filled only when setValue receives the parsed rows.
        internetConnectionData(context);
        if (!refreshClicked) {
            this.overridePendingTransition(R.anim.trans_left_in,
                    R.anim.trans_left_out);
        }
        /**
         * ******************
         * Expandable listview
         * ******************
         */
        mExpandleListView = (ExpandableListView) findViewById(R.id.lvClusterData);
        mExpandleListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at -1, meaning no group is open yet. Expanding group 2 and then group 5
            // collapses 2, so at most one group stays expanded.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    mExpandleListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });


        /**
         * ******************
         * Expandable On GroupClick
         * ******************
         */

        mExpandleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Context baseContext = AlarmClusterWiseActivity.this.getApplicationContext();
                ConnectionDetector cd = new ConnectionDetector(baseContext);
                boolean internetStatus = cd.isConnectingToInternet();
                // Headers are "name&count", so the text before the first "&" is the cluster name;
                // for "C1&4" that gives "C1".
                String selectedGroup = (String) mListAdapter.getGroup(groupPosition);
                String[] parts = selectedGroup.split("&");
                String selectedClusterName = parts[0];
                String clusterId = null;
                MtocDatabase connection = null;
                try {
                    connection = new MtocDatabase(AlarmClusterWiseActivity.this);
                    connection.open();
                    // Scans every row of the local cluster table, comparing column 2 with the name
                    // and taking column 1 as the id. A later matching row overwrites an earlier
                    // one, and clusterId stays null when nothing matches or the lookup throws.
                    final Cursor clusterCursor = connection.getCluster();
                    if (clusterCursor != null) {
                        try {
                            while (clusterCursor.moveToNext()) {
                                final String clusterName = clusterCursor.getString(2);

                                if (clusterName.equals(selectedClusterName))
                                    clusterId = (clusterCursor.getString(1));
                            }
                        } finally {
                            clusterCursor.close();
                        }
                    }
                } catch (Exception e) {
                    Log.e("LOG_MESSAGE", "AlarmClusterWiseActivity/onGroupClick/Exception:" + e.getMessage());
                } finally {
                    if (connection != null)
                        connection.close();
                }
                // The clusterId extra may be null when the name was not found locally.
                Intent siteWise = new Intent(AlarmClusterWiseActivity.this, AlarmSiteWiseActivity.class);
                siteWise.putExtra("circleName", mCircleName);
                siteWise.putExtra("alarmNameCount", mAlarmNameCount);
                siteWise.putExtra("alarmId", mAlarmId);
                siteWise.putExtra("clusterName", selectedClusterName);
                siteWise.putExtra("clusterId", clusterId);
                // Connectivity is checked when the header is tapped. When offline, a toast
                // replaces the previous one instead of starting the activity.
                if (internetStatus)
                    startActivity(siteWise);
               else {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT);
                    mToast.show();
                }
                // Returning true marks the click as handled, so the list does not run its own
                // expand or collapse for this tap.
                return true;
            }
        });

        /**
         * Swipe to Reload
         */
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Handler handler = new Handler();
                // After a one-second delay, sets the shared swipe-refresh flag and reruns the same
                // request; setFlagSwipeLayout clears that flag once the spinner stops.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JsonConfiguration.sSwipeRefreshFlag = true;
                        internetConnectionData(context);

                    }
                }, 1000);
            }
        });

        /**
         * Scroll Listener
         */
        mExpandleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // we take the first item
                int posTop = 0;
                // The top edge of the first child view shows whether the list is scrolled partway
                // into its first row.
                if(mExpandleListView!=null && mExpandleListView.getChildCount()!=0){
                    posTop = mExpandleListView.getChildAt(0).getTop();
                }
                // Pull-to-refresh is enabled only at the very top. With firstVisibleItem 0 and a
                // top edge of -12 it is disabled, so pulling down scrolls the list instead of
                // reloading.
                swipeLayout.setEnabled(firstVisibleItem == 0 && posTop >= 0);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * *********************************************************
     * Method to get Cluster Details from Database(if available)
     * *********************************************************
     */
    public void getClusterDetails() {
        // New lists on each call, so the contacts are rebuilt from scratch to match the current
        // mListClusterName.
        mSupervisorName = new ArrayList<String>();
        mEmailId = new ArrayList<String>();
        mMobileNo = new ArrayList<String>();
        MtocDatabase connection = null;
        try {
            connection = new MtocDatabase(this);
            connection.open();
            final Cursor clusterCursor = connection.getCluster();
            if (clusterCursor != null) {
                try {
                    for (int i = 0; i < mListClusterName.size(); i++) {
                        boolean found = false;
                        // Rewinds the cursor before each name so every name is compared against
                        // the table from its first row.
                        clusterCursor.moveToPosition(-1);
                        while (!found && clusterCursor.moveToNext()) {
                        final String clusterName = clusterCursor.getString(clusterCursor.getColumnIndex("clusterName"));
                        // Contacts are added in mListClusterName order, one entry per name: the
                        // first matching row, or "-" when there is none.
                        // If a name appears twice in the response, its row is added twice.
                            if (mListClusterName.get(i).equals(clusterName)) {
                                mSupervisorName.add(clusterCursor.getString(clusterCursor.getColumnIndex("supervisorName")));
                                mEmailId.add(clusterCursor.getString(clusterCursor.getColumnIndex("emailId")));
                                mMobileNo.add(clusterCursor.getString(clusterCursor.getColumnIndex("mobileNo")));
                                found = true;
                            }
                        }
                        // Padding with "-" keeps the three contact lists the same length as
                        // mListClusterName, which prepareListData relies on when it reads each
                        // list by the same index.
                        if (!found) {
                            mSupervisorName.add("-");
                            mEmailId.add("-");
                            mMobileNo.add("-");
                        }
                    }
                } finally {
                    clusterCursor.close();
                }
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "AlarmClusterWiseActivity/getClusterDetails/Exception:" + e.getMessage());
        } finally {
            connection.close();
        }
    }


    /**
     * ****************************************************
     * Method to prepare group header data and child data
     * ****************************************************
     */
    private void prepareListData() {
        // Fresh containers on every call, so an earlier response leaves no stale headers behind.
        mListDataHeader = new ArrayList<String>();
        mListDataChild = new HashMap<String, List<String>>();

        for (int clusterCount = 0; clusterCount < mListClusterName.size(); clusterCount++) {
            mListDataHeader.add(mListClusterName.get(clusterCount) + "&" + String.valueOf(mListAlarmCount.get(clusterCount)));
            List<String> childData = new ArrayList<String>();
            // For name "C1", count 4 and contacts S, E and M, the header is "C1&4" and the single
            // child is "C1&4&S&E&M".
            childData.add(mListClusterName.get(clusterCount) + "&" + String.valueOf(mListAlarmCount.get(clusterCount)) + "&" + mSupervisorName.get(clusterCount) + "&" + mEmailId.get(clusterCount) + "&" + mMobileNo.get(clusterCount));
            // If two clusters produce the same header string, the later child list replaces the
            // earlier one in the map, while the header list keeps both entries.
            mListDataChild.put(mListDataHeader.get(clusterCount), childData);
        }

    }


    /**
     * Builds the request URL from the parent URL, the alarm id and the circle id, and tags the
     * request ALARM_CLUSTER_WISE. When offline, it shows a toast and stops any running refresh
     * spinner instead.
     */
    private void internetConnectionData(Context context) {
        try {
            ConnectionDetector cd = new ConnectionDetector(context);
            boolean internetStatus = cd.isConnectingToInternet();
            if (internetStatus) {
                String mStrUrl = gc.getParentUrl() + "&d=69&alarmID=" + mAlarmId + "&c=" + mCircleId;
                String flagString = "ALARM_CLUSTER_WISE";
                JsonParsingGet json_get = new JsonParsingGet(context, mStrUrl, flagString, ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
                json_get.execute();

            } else {
                Toast.makeText(context, "" + context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
               // Without this, a swipe-started refresh would keep spinning when there is no
               // connection.
               setFlagSwipeLayout();
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "SiteStatusClusterWiseDetails/internetConnectionData/Exception:" + e.getMessage());
        }

    }	// end of internetConnectionData()

    /*****************************************
     * Method to check flag for swipe refresh*
     *****************************************/
    public boolean setFlagSwipeLayout() {
        // Returns whether a refresh was in progress, and resets the shared swipe flag only in that
        // case.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        // Forces onPrepareOptionsMenu to run again so the notification badge is recomputed when
        // the screen returns; any failure is ignored.
        try {
            ((Activity) context).invalidateOptionsMenu();
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Cancels a pending no-connection toast so it does not stay on screen after leaving.
        if (mToast != null) {
            mToast.cancel();
        }
        super.onStop();
    }

    /**
     * *********************
     * Creating Menu
     * *********************
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menuHeader) {
        getMenuInflater().inflate(R.menu.menu, menuHeader);
        menuHeader.findItem(R.id.action_refresh).setVisible(false);
        return super.onCreateOptionsMenu(menuHeader);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the latest menu instance for changeMenuIcon.
        menuAlarm = menu;
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        refreshItem.setVisible(false);
        // The refresh item has just been hidden, so this branch runs every time and shows home as
        // an action icon.
        if(!refreshItem.isVisible()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
            menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        MenuItem item = menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context,item);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Applies only to the support action bar's menu, and only when its class is MenuBuilder.
        if (featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR && menu != null) {
            // Reflection on MenuBuilder makes icons show next to overflow items. If
            // the method is absent, this is ignored. Any other reflection failure is rethrown.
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

    // Option menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item not listed here, including the toolbar's up arrow, goes back through
        // onBackPressed.
        switch (item.getItemId()) {

            // Home menu
            case R.id.action_home:
                Intent iDashboard = new Intent(AlarmClusterWiseActivity.this, MainActivity.class);
                iDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                iDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(iDashboard);
                return true;

            case R.id.action_logout:

                // Logout updates the stored login record for the current user, resets the saved
                // update time to 0, and opens LoginScreen in a cleared task.
                LoginDatabase loginDatabase = new LoginDatabase(this);
                loginDatabase.open();
                loginDatabase.updateLoginData(gc.getUser_2());
                loginDatabase.close();
                SystemTime time = new SystemTime();
                time.setUpdatedDate(this, 0);
                Intent iLogin = new Intent(this, LoginScreen.class);
                iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                iLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(iLogin);
                finish();
                return true;
            case R.id.action_notification:
                GlobalClass.setNotification(context,0);
                return true;
            default:
                onBackPressed();
                return true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, and drops the static menu so it no longer
        // refers to this screen.
        GlobalClass.unRegisterNotificationReceiver(context);
        menuAlarm = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        /**
         * Custom Transition
         */
        this.overridePendingTransition(R.anim.trans_right_in,
                R.anim.trans_right_out);
        finish();
    }
    public void changeMenuIcon(){
        try {
            // Assumes the notification item is the menu's first item. Any failure, such as
            // menuAlarm being null after onDestroy, is swallowed.
            menuAlarm.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));

        } catch (Exception e) {

        }
    }


    /**
     * ************************************************************************
     * Method to call back from Background Thread.
     *************************************************************************
     * @param context
     * @param result
     */
    public void setValue(Context context, List<HashMap<String, String>> result) {
        Log.i("Log", "result vale" + result);
        try {
            // Clears the previous names and counts so a refresh replaces the list instead of
            // appending to it.
            clearData();
            for (int resultLength = 0; resultLength < result.size(); resultLength++) {
                HashMap<String, String> EachTask = result.get(resultLength);
                mListClusterName.add(EachTask.get("ClusterName"));
                // A missing or non-numeric AlarmCount throws NumberFormatException. The catch
                // below then skips building the adapter and stopping the spinner, so the old list
                // stays on screen.
                mListAlarmCount.add(Integer.parseInt(EachTask.get("AlarmCount")));
            }
            getClusterDetails();
            prepareListData();
            // A new adapter is built on every response and replaces the previous one.
            mListAdapter = new ExpandableListAdapter(context, mListDataHeader, mListDataChild);
            mListAdapter.notifyDataSetChanged();
            mExpandleListView.setAdapter(mListAdapter);
            // Stops the spinner only after the new list has been set.
            setFlagSwipeLayout();
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only names and counts are cleared here; getClusterDetails replaces the contact lists itself.
     */
    private void clearData() {
        mListClusterName.clear();
        mListAlarmCount.clear();
    }

    /*****************************************
     * Error callback; stops the refresh spinner and shows an error toast.
     * **************************************
     * @param context
     * @param flagString
     */
    public void setErrorValue(Context context, String flagString) {
        // Stops any running spinner before showing the error toast.
        setFlagSwipeLayout();
        Log.i("Log", "result vale" + flagString);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data_please_try_again), Toast.LENGTH_SHORT).show();
    }

}
