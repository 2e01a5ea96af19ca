/*
 * Shows the sites of one cluster whose DC voltage falls in the band the caller picked, and lets
 * the user open a site's monitoring screen. onCreate reads the circle, cluster, cluster id and
 * band label from the intent extras and starts a JsonParsingGet request built from the global
 * parent URL. setValue filters the returned rows into three index-aligned lists and binds them to
 * the list view, while setErrorValue reports a failure. Pull-to-refresh repeats the same request,
 * and both result methods stop the refresh animation. The options menu offers home, notifications
 * and logout, and a notification receiver is kept registered for the activity's lifetime.
 */
package com.talmelix.mobile.mtoc.dcvoltage;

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
 * This class represents the sites associated with the selected cluster under the
 * selected circle in DC Voltage module.
 */
public class DCVoltageSiteWise extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    /**
     * Filled only by setValue; onItemClick resolves a tap through adpDash and sSiteName using the
     * same position.
     */
    ListView lvSite;
    /**
     * The three lists are parallel, so entry i of each belongs to the same site: setValue appends
     * to all three together and clearData empties all three, and any new append must touch all of
     * them.
     */
    List<String> sSiteId = new ArrayList<>(), sSiteName = new ArrayList<>(), sStatus = new ArrayList<>();
    CustomAdapterList adpDash;
    /**
     * Band label taken from the "status" extra; setValue compares it to exact strings, so any
     * label other than "DC > 52V", "DC < 48V" or "DC 48V ~ 52V" leaves the list empty.
     */
    String tvStatus, tvClusterName, tvCircleName, clClusterId;
    boolean oncreateFlag;
    /**
     * Kept so that a new offline toast from onItemClick can cancel the previous one, and so that
     * onStop can cancel it when the screen leaves view.
     */
    Toast toast;
    SwipeRefreshLayout swipeLayout;
    private Menu MYMENU_DCVS;
    static String parentUrl;
    private Context context;
    static String URLSavedInstance;
    static boolean notifyClickStatus;
    GlobalClass gc=GlobalClass.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc_voltage_site_wise);
        context=this;
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // Registered before the parent-URL check so that the unregister in onDestroy stays paired
        // with it even when the activity finishes early.
        GlobalClass.registerNotificationReceiver(context);
        // finish() only asks for the activity to close, so onCreate returns right after it.
        if(gc.getParentUrl()==null) {
            // Without a parent URL no request can be built, so the user is sent to the login
            // screen in a fresh task that replaces the current back stack.
            Intent i = new Intent(getApplicationContext(), LoginScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            return;
        }
        TextView tvCircle = (TextView)findViewById(R.id.tvCircle);
        TextView tvCluster = (TextView)findViewById(R.id.tvCluster);
        TextView tvDCStus= (TextView)findViewById(R.id.tvDCstatus);
        lvSite = (ListView) findViewById(R.id.lvSitesData);

        if (savedInstanceState != null) {
            URLSavedInstance = savedInstanceState.getString ("ParentUrl");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //To check if this class is calling for first time
        oncreateFlag=true;

        // getExtras() is null when the intent carries no extras, so the launcher must supply these
        // four strings; a missing key simply yields null here.
        Bundle b = getIntent().getExtras();
        tvCircleName=b.getString("circle");
        tvStatus=b.getString("status");
        tvClusterName=b.getString("cluster");
        clClusterId=b.getString("clusterId");

        tvCircle.setText("Circle: "+tvCircleName);
        tvCluster.setText("Cluster: "+tvClusterName);


        internetConnectionData(context);// HTTP request to get the list of sites available in the selected cluster along with the site status.

        int total=sSiteId.size();
        // The header shows only the band label, e.g. "DC < 48V Sites ", with no site count.
        tvDCStus.setText(tvStatus + " Sites ");

        //Swipe to Refresh
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs one second after the pull; the global swipe flag is set first
                // and is cleared again by setFlagSwipeLayout when a result, an error or the
                // offline check ends the refresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh the content
                            JsonConfiguration.sSwipeRefreshFlag=true;
                            internetConnectionData(context);
                    }
                }, 1000);
            }
        });

        //Swipe To Refresh method for Disabling Swipe on List Scroll
        lvSite.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Get the top row of the visible list views
                int v = lvSite == null || lvSite.getChildCount() == 0 ? 0 : lvSite.getChildAt(0).getTop();
                // Enable or disable the refresh layout
                swipeLayout.setEnabled(firstVisibleItem == 0 && v>= 0);
            }
        });
    }

    // method to cancel the refreshing animation of swipe layout
    public boolean setFlagSwipeLayout(){
        // Returns true only when an animation was running, and only then resets
        // JsonConfiguration.sSwipeRefreshFlag; when idle, the flag is left unchanged.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag=false;
            return true;
        } else {
            return false;
        }
    }

    /*******Function to check Internet Connection*******/
    private void internetConnectionData(Context mContext) {
        try {
            Boolean isInternetPresent = false;
            ConnectionDetector cd = new ConnectionDetector(mContext);
            isInternetPresent = cd.isConnectingToInternet(); // true if internet connection is available
            if (isInternetPresent) {
                // Site request: the global parent URL plus d=9 and the cluster id, so a cluster id
                // of 17 appends "&d=9&cl=17"; it is sent with the "DC_VOLTAGE_SITE_WISE" tag and
                // the default tab identifier.
                String siteUrl = gc.getParentUrl()+"&d=9&cl="+clClusterId;

                new JsonParsingGet(mContext, siteUrl, "DC_VOLTAGE_SITE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
            } else {
                String message;
                message = "" + mContext.getResources().getString(R.string.toast_no_internet);
                Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                // Offline, no request is made, so the refresh spinner has to be stopped here or it
                // would keep spinning.
                setFlagSwipeLayout();
            }

        }
        catch (Exception e)
        {
            // Any exception, including one thrown while building the request, is only logged, and
            // the list keeps its previous contents.
            Log.e("LOG_MESSAGE","DCVoltageSiteWise/internetConnectionData/Exception:"+e.getMessage());
        }
    }
    @Override
    protected void onStop() {
        if(toast!=null)
        {
            toast.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState ) {
        // Saved under "ParentUrl"; onCreate reads it back into the static URLSavedInstance when
        // the activity is recreated.
        outState.putString("ParentUrl",gc.getParentUrl() );
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        oncreateFlag=false;
        super.onStart();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
    {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // The adapter's item at pos is used as the site id and sSiteName at the same index as the
        // name; this relies on setValue building the adapter over sSiteId in the same order.
        String strSiteId=(String)adpDash.getItem(pos);
        String strSiteName=sSiteName.get(pos);
        // The intent is built before the connectivity check but is started only when online;
        // offline the user just sees a toast.
        Intent siteMonitoringIntent = new Intent(DCVoltageSiteWise.this, DataMonitoringActivity.class);
        siteMonitoringIntent.putExtra("isDirect", false);
        siteMonitoringIntent.putExtra("siteId", strSiteId);
        siteMonitoringIntent.putExtra("siteName", strSiteName);
        siteMonitoringIntent.putExtra("cluster", tvClusterName);
        siteMonitoringIntent.putExtra("circle", tvCircleName);

        if (isInternetPresent)
        {
            startActivity(siteMonitoringIntent);
        } else
        {
            // Cancelling the earlier toast keeps repeated taps from queueing a chain of identical
            // messages.
            if (toast != null)
            {
                toast.cancel();
            }
            toast = Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    // Refresh the options menu on resume.
    @Override
    protected void onResume() {
        // invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, which refreshes
        // the notification badge each time the screen comes back to the foreground.
        try {
            ((Activity) context).invalidateOptionsMenu();
        }
        catch (NullPointerException e)
        {
            Log.d("LOG_MESSAGE","DCVoltageSiteWise/onResume/NullPointerException");
        }
        catch (Exception e)
        {
            Log.d("LOG_MESSAGE","DCVoltageSiteWise/onResume/Exception");
        }
        super.onResume();
    }

    // Method to create the menu from resource.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem itemBell= menu.findItem(R.id.action_notification);
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        // This screen reloads through the swipe gesture, so the menu's refresh item is hidden.
        refresh.setVisible(false);
         return super.onCreateOptionsMenu( menu);
    }

    // method to handle menu prepare to modify icons.
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MYMENU_DCVS=menu;
        final MenuItem refresh = menu.findItem(R.id.action_refresh);
        // Refresh is hidden again right before the check, so the branch below always runs and the
        // home item is always shown as a white action icon.
        refresh.setVisible(false);
        if(!refresh.isVisible())
        {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
            menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        MenuItem itemBell= menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context,itemBell);// Display Notification Counter

        return super.onPrepareOptionsMenu( menu);
    }

    // method to inflate and show icons related to the menu options.
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Only the action-bar menu of class MenuBuilder is touched; its non-public
        // setOptionalIconsVisible is invoked reflectively so overflow items show their icons. A
        // missing method is only logged, but any other reflection failure is rethrown as a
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
                    Log.d("LOG_MESSAGE","DCVoltageSiteWise/onMenuOpened/NoSuchMethodException");

                }
                catch(Exception e){
                    Log.d("LOG_MESSAGE","DCVoltageSiteWise/onMenuOpened/Exception");
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    // Method to handle menu option item click events.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent i = new Intent(DCVoltageSiteWise.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;
            case R.id.action_notification:
                GlobalClass.setNotification( context,0);
                return true;

            case R.id.action_logout:
                // Logout updates the stored login row for the current user, calls setUpdatedDate
                // with 0, and opens the login screen in a new task that replaces the stack; the
                // database is closed only after that activity is started.
                LoginDatabase mydb = new LoginDatabase(DCVoltageSiteWise.this);
                mydb.open();
                mydb.updateLoginData ( gc.getUser_2());
                SystemTime st=new SystemTime();
                int log=0;
                st.setUpdatedDate(this, log);
                Intent ii=new Intent(DCVoltageSiteWise.this, LoginScreen.class );
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
                mydb.close();
                finish();
                return true;
            // Every other item, including the toolbar's up arrow enabled in onCreate, goes back
            // through onBackPressed.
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
    // method called on back press of android device.
    @Override
    public void onBackPressed(){
        // Default back handling already finishes the activity; the slide-right transition is set
        // after it so the exit animates, and finish() repeats the close.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    /**
     * Method to get error response of the HTTP request sent.
     * @param mContext - Context
     * @param result - Response
     */
    public void setErrorValue(Context mContext, String result) {
        // The result string is only logged; the user sees a generic message and the list keeps
        // whatever it showed before.
        setFlagSwipeLayout(); //Code to disable the refreshing animation
        Log.i("Log","result vale"+result);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data_please_try_again), Toast.LENGTH_SHORT).show();
    }

    // method to clear the site lists
    private void clearData(){
        sSiteId.clear();
        sSiteName.clear();
        sStatus.clear();
    }

    // method to get the sites matching the selected DC status from the server response
    public void setValue(Context mContext, List<HashMap<String, String>> result) {
        Log.i("Log", "result vale" + result);
        // The lists are emptied first, so each response replaces rather than appends, and an empty
        // result leaves an empty list.
        clearData();
        String DCStatus = tvStatus;
        String SiteID, SiteName;
        double dcVolt;
        for (int i = 0; i < result.size(); i++) {
            SiteID = result.get(i).get("SiteID");
            SiteName = result.get(i).get("SiteName");
            // DCVolts must be a numeric string; Double.parseDouble throws on null or non-numeric
            // text, and that exception leaves this method with the lists partly filled and the
            // adapter not rebuilt.
            dcVolt = Double.parseDouble(result.get(i).get("DCVolts"));
            // Bands are above 52 V, below 48 V, or 48 to 52 V inclusive, and each applies only
            // when the label matches. Example: 50.0 under "DC 48V ~ 52V" is kept and shown as
            // "50.0V"; 52.0 belongs only to the middle band, never to "DC > 52V"; 47.9 belongs
            // only to "DC < 48V".
            if (dcVolt > 52 && DCStatus.equals("DC > 52V")) {
                // Concatenating a double uses Java's default formatting, so a value of 50 is shown
                // as "50.0V".
                String dcVolts = dcVolt + "V";
                sSiteId.add(SiteID);
                sSiteName.add(SiteName);
                sStatus.add(dcVolts);
            } else if (dcVolt < 48 && DCStatus.equals("DC < 48V")) {
                String dcVolts = dcVolt + "V";
                sSiteId.add(SiteID);
                sSiteName.add(SiteName);
                sStatus.add(dcVolts);
            } else if (dcVolt <= 52 && dcVolt >= 48 && DCStatus.equals("DC 48V ~ 52V")) {
                String dcVolts = dcVolt + "V";
                sSiteId.add(SiteID);
                sSiteName.add(SiteName);
                sStatus.add(dcVolts);
            }
        }

        // A new adapter is created on every response and given the voltage strings and site ids;
        // the adapter and the click listener are attached only after the lists are complete.
        adpDash = new CustomAdapterList(this, sStatus, sSiteId);

        adpDash.notifyDataSetChanged();
        lvSite.setAdapter(adpDash);

        lvSite.setOnItemClickListener(this);

        // Ends the pull-to-refresh animation once the new list is in place.
        setFlagSwipeLayout(); //Code to disable the refreshing animation

    }
}
