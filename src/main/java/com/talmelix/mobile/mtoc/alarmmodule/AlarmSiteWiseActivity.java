/*
 * Shows the sites in one cluster that carry a chosen alarm, as a tappable list that opens data
 * monitoring for the tapped site. onCreate reads circle, cluster and alarm details from the
 * launching intent and calls internetConnectionData. That method builds a request on the shared
 * parent URL and starts a background JSON task tagged "ALARM_SITE_WISE". The parsed rows come back
 * through setValue, or a failure through setErrorValue. Either way the pull-to-refresh spinner is
 * stopped, and setValue also refills two parallel lists and rebuilds the adapter. The toolbar menu
 * is held in a static field so changeMenuIcon can swap the notification icon while the activity
 * lives.
 */
package com.talmelix.mobile.mtoc.alarmmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class AlarmSiteWiseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    GlobalClass gc = GlobalClass.getInstance();

    Context context;

    private String mCircleName = "";
    private String mAlarmNameCount = "";
    private String mAlarmId = "";
    private String mClusterName = "";
    private String mClusterId = "";
    private ListView mListSite;
    private CustomAdapterList mCustomAdapter;

    static String URLSavedInstance;
    static String parentUrl;

    /**
     * Parallel lists: index i in both describes the same site. setValue clears and refills them
     * together, and onItemClick reads the name at the tapped position.
     */
    private List<String> mListSiteId = new ArrayList<String>();
    private List<String> mListSiteName = new ArrayList<String>();

    private Toast mToast;
    boolean oncreateFlag;
    SwipeRefreshLayout swipeLayout;

    /**
     * Set in onPrepareOptionsMenu and cleared in onDestroy. While the activity lives,
     * changeMenuIcon reaches the menu through it.
     */
    private static Menu sMenuAlarm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_alarm_site_wise);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        GlobalClass.registerNotificationReceiver(context);

        // Without a parent URL there is nothing to build the request from. The user is sent to
        // login in a fresh task, and onCreate returns before any view or listener is set up.
        if (gc.getParentUrl() == null) {
            Intent inx = new Intent(getApplicationContext(), LoginScreen.class);
            inx.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            inx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(inx);
            finish();
            return;
        }

        mListSite = (ListView) findViewById(R.id.list_site);
        TextView mTextCircle = (TextView) findViewById(R.id.text_circle_name);
        TextView mTextCluster = (TextView) findViewById(R.id.text_cluster_name);
        TextView mTextAlarm = (TextView) findViewById(R.id.text_alarm_name_count);

        if (savedInstanceState != null) {
            URLSavedInstance = savedInstanceState.getString("ParentUrl");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        oncreateFlag = true;

        // The launching intent must carry these extras. getExtras returns null when there are
        // none, which would throw on the next line.
        Bundle extras = getIntent().getExtras();
        mCircleName = extras.getString("circleName");
        mAlarmNameCount = extras.getString("alarmNameCount");
        mAlarmId = extras.getString("alarmId");
        mClusterName = extras.getString("clusterName");
        mClusterId = extras.getString("clusterId");

        mTextCircle.setText("Circle: " + mCircleName);
        mTextCluster.setText("Cluster: " + mClusterName);
        mTextAlarm.setText(mAlarmNameCount);

        internetConnectionData(context);

        // Spinner on Pull to Refresh
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // Setting Color to Spinner
        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // Setting on Refresh Spinner
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs one second after the pull gesture. The global refresh flag is
                // raised here and lowered again in setFlagSwipeLayout once the spinner stops.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        JsonConfiguration.sSwipeRefreshFlag = true;
                        internetConnectionData(AlarmSiteWiseActivity.this.context);

                    }
                }, 1000);
            }
        });

        // Set Scroller Listener for Pull to Refresh
        mListSite.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the list sits at its very top: the first
                // visible item is index 0 and its top edge is not above the list. For example, a
                // first row scrolled to top -12 disables it, so the gesture scrolls the list
                // instead. An empty list counts as top 0, so refresh stays enabled.
                int topRowVerticalPosition = (mListSite == null || mListSite.getChildCount() == 0) ? 0 : mListSite.getChildAt(0).getTop();
                swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

    }

    private void internetConnectionData(Context context) {

        try {
            ConnectionDetector connectionDetector = new ConnectionDetector(context);
            Boolean isInternetPresent = connectionDetector.isConnectingToInternet();

            if (isInternetPresent) {
                // The parameters start with "&", so the parent URL is expected to already hold a
                // query string. For alarm "5" and cluster "12" this appends
                // "&d=70&alarmID=5&cl=12".
                String url = gc.getParentUrl() + "&d=70&alarmID=" + mAlarmId + "&cl=" + mClusterId;
                new JsonParsingGet(context, url, "ALARM_SITE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
            } else {
                String message = "" + context.getResources().getString(R.string.toast_no_internet);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                // Offline, no request is made, so the spinner is stopped here rather than left
                // spinning.
                setFlagSwipeLayout();
            }

        } catch (Exception e) {
            // A failure here is only logged. No toast is shown and a running spinner is not
            // stopped.
            Log.e("LOG_MESSAGE", "SiteStatusSiteWiseDetails/internetConnectionData/Exception:" + e.getMessage());
        }
    }

    /**
     * Returns true only when a refresh was in progress and has now been stopped. The global
     * refresh flag is cleared only in that case.
     */
    public boolean setFlagSwipeLayout() {

        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;
        }
        return false;
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu run again, so the notification badge
     * reflects changes made while the activity was hidden.
     */
    protected void onResume() {
        try {
            ((Activity) context).invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The saved URL is read back into the static URLSavedInstance in onCreate.
        savedInstanceState.putString("ParentUrl", gc.getParentUrl());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        sMenuAlarm = menu;

        // Hide Refresh Icon in Status Activity
        MenuItem menuRefresh = menu.findItem(R.id.action_refresh);
        // Because refresh was just hidden, the branch below always runs, and home is always shown
        // as a white action icon.
        menuRefresh.setVisible(false);

        if (!menuRefresh.isVisible()) {
            // Set The Color of icon to Home
            sMenuAlarm.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
            sMenuAlarm.findItem(R.id.action_home).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // Show/Hide Circle for Notification alarm in Status Activity
        MenuItem menuNotification = menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context, menuNotification);

        return super.onPrepareOptionsMenu(menu);

    }

    // Set the Icon to Menu
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR && menu != null) {
            // Reflection calls the support MenuBuilder's non-public setOptionalIconsVisible so
            // overflow items show their icons. A missing method is only logged, while any other
            // reflection failure is rethrown unchecked.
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

        // Any other item, including the Up arrow (android.R.id.home), goes back like the back key.
        switch (item.getItemId()) {

            case R.id.action_home:
                Intent i = new Intent(this, MainActivity.class);
                // set the new task and clear flags
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;

            case R.id.action_notification:

                // Show Alert Notification
                GlobalClass.setNotification(context, 0);


                return true;

            case R.id.action_logout:

                // Logout saves the current user's login data and stamps the update time. It then
                // restarts at login with the task cleared, closes the database and finishes this
                // screen.
                LoginDatabase loginDatabase = new LoginDatabase(this);
                loginDatabase.open();

                // Update last data in login database
                loginDatabase.updateLoginData(gc.getUser_2());

                // Set Date and Time
                SystemTime mSystemTime = new SystemTime();
                mSystemTime.setUpdatedDate(this, 0);

                Intent intent = new Intent(this, LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);

                loginDatabase.close();

                finish();
                return true;

            default:
                onBackPressed();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the receiver registration from onCreate. The static menu reference is dropped so
        // it no longer points at this activity's menu.
        GlobalClass.unRegisterNotificationReceiver(context);
        sMenuAlarm = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The right-side animation reverses the left slide applied in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    // Change the Icon of Navigation Drawer
    public void changeMenuIcon() {
        try {
            // Item 0 of the stored menu gets the icon. Exceptions are swallowed, so a call before
            // the menu is prepared or after onDestroy nulls it does nothing.
            sMenuAlarm.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // The adapter's item is passed on as the site id, while the display name comes from
        // mListSiteName at the same position.
        String siteId = (String) mCustomAdapter.getItem(position);
        String siteNameIngrid = mListSiteName.get(position);

        // Initialise Intent to Move to another Activity
        Intent intent = new Intent(this, DataMonitoringActivity.class);
        intent.putExtra("isDirect", false);
        intent.putExtra("siteId", siteId);
        intent.putExtra("siteName", siteNameIngrid);
        intent.putExtra("cluster", mClusterName);
        intent.putExtra("circle", mCircleName);

        // The intent is built either way but started only when online. Any earlier toast is
        // cancelled first so repeated taps don't queue messages.
        if (isInternetPresent) {
            startActivity(intent);
        } else {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT);
            mToast.show();
        }

    }

    /**
     * On failure the list keeps its previous contents. Only the spinner is stopped and a generic
     * toast is shown.
     */
    public void setErrorValue(Context mContext, String result) {
        setFlagSwipeLayout();
        Log.i("Log", "result vale" + result);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data_please_try_again), Toast.LENGTH_SHORT).show();
    }

    // Post Execute of Background Network Call
    public void setValue(Context mContext, List<HashMap<String, String>> value) {
        Log.i("Log", "result vale" + value);
        // The lists are cleared first so a refresh replaces the rows instead of appending to them.
        clearData();

        for (int i = 0; i < value.size(); i++) {
            String SiteID = value.get(i).get("SiteID");
            String SiteName = value.get(i).get("SiteName");

            mListSiteName.add(SiteName);
            // Concatenating with "" turns a missing SiteID into the text "null" rather than a null
            // entry. A missing name is still added as null.
            mListSiteId.add("" + SiteID);
        }

        // A new adapter is built on every load. The click listener is attached here, so rows
        // respond only after the first successful load.
        mCustomAdapter = new CustomAdapterList(this, mListSiteName, mListSiteId);
        mCustomAdapter.notifyDataSetChanged();
        mListSite.setAdapter(mCustomAdapter);
        mListSite.setOnItemClickListener(this);

        setFlagSwipeLayout();
    }

    private void clearData() {
        mListSiteName.clear();
        mListSiteId.clear();
    }


}
