/*
 * Shows the local trouble tickets in five swipeable tabs and keeps the local SQLite tables
 * (TTMaster, TTLog, spareProjection) in step with a server, using plain HTTP on the stored parent
 * URL. onCreate sends the user to the login screen when there is no parent URL, then builds a
 * Toolbar, a ViewPager fed by TabsPagerAdapterTT and a SlidingTabLayout bound to it. Inner
 * AsyncTasks fetch new tickets or post pending plan dates, log details and spare projections. They
 * share the static parentUrl, the progressDialog, refreshMenuItem and TTIDList with the activity.
 * When most send tasks finish, they restart this activity with "position" and "refreshFlag" extras
 * so the tabs reload on the chosen page.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.slidingmenu.SlidingTabLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Activity hosts the ticket tabs, and its inner tasks read and change its fields directly, so
 * the fields below are shared between the UI thread and background work.
 */
public class TroubleTicket extends AppCompatActivity {
    private TabsPagerAdapterTT mAdapter;
    private ActionBar actionBar;
    /**
     * The index into this array is the tab number the restart intents use: 0 New, 1 Scheduled, 2
     * Cleared, 3 Closed, 4 Cancelled; the adapter is built with its length, five.
     */
    private String[] tabTitles = { "New", "Scheduled", "Cleared", "Closed", "Cancelled" };
    /**
     * Static, so it holds the pager of whichever instance ran onCreate last; each onCreate
     * reassigns it before any task reads it.
     */
    public static ViewPager viewPager;
    /**
     * Captured in onCreateOptionsMenu and kept hidden; the send tasks borrow it to show a progress
     * bar as its action view, and they catch the exception thrown when the menu has not been
     * created yet.
     */
    private MenuItem refreshMenuItem;

    /**
     * Static menu handle, set in onPrepareOptionsMenu; it stays null until the first menu
     * preparation, which is why onResume checks it before changing an icon.
     */
    private static Menu MYMENU_TT;
    LayerDrawable icon;
    /**
     * Filled by SendUnsentTTLog and SendUnsentTTPlan in doInBackground with the TTIDs they posted,
     * then read by updateTTStatus from their onPostExecute; each fill clears it first, so it only
     * holds the last batch.
     */
    ArrayList<Integer> TTIDList = new ArrayList<>();
    /**
     * Static URL that each send-task constructor sets from GlobalClass, falling back to
     * URLSavedInstance when GlobalClass has none.
     */
    static String parentUrl;
    /**
     * Restored from the saved instance state under "ParentUrl", so the send tasks still have a
     * server URL after the process has lost the GlobalClass value.
     */
    static String URLSavedInstance;
    /**
     * One shared dialog: SendUnsentSpareProjection and SendUnsentTTLog create it, and every
     * onPostExecute that finds it showing dismisses it.
     */
    ProgressDialog progressDialog;
    GlobalClass gc = GlobalClass.getInstance();
    Toast toast;
    SlidingTabLayout tabs;

    /**
     * Tab index selected at start-up; it comes from the "position" extra, defaults to 0 (New), and
     * GetUnplannedTT reuses it when it rebinds the pager.
     */
    int position;
    /**
     * True when the activity was restarted by a sync task through the "refreshFlag" extra, and
     * then the entry animation is skipped.
     */
    boolean refreshClicked;
    boolean swipedForNew;

    /**
     * Sets up the screen in a fixed order: restore the URL, check the login path, read the extras,
     * then build the toolbar, adapter, tabs and pager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only a non-null saved URL overwrites the static copy, so a value from an earlier
        // instance survives when the bundle has none.
        if (savedInstanceState != null && savedInstanceState.getString("ParentUrl") != null) {
            URLSavedInstance = savedInstanceState.getString("ParentUrl");
        }

        setContentView(R.layout.wfm_trouble_ticket);

        // "frombanner" marks a launch from a notification banner; it stays false when the intent
        // has no such extra.
        boolean notification = false;
        if (getIntent() != null) {

            // getExtras() returns null when the intent carries no extras, and the resulting
            // NullPointerException is swallowed here, leaving notification false.
            try {
                notification = getIntent().getExtras().getBoolean("frombanner");
            } catch (Exception e) {

            }
        }

        // From a banner with no parent URL, the login screen opens only when GlobalMethods reports
        // the user as logged out; from anywhere else, a missing parent URL always leads to login.
        if (notification == true && gc.getParentUrl() == null) {

            if (!GlobalMethods.getLogInStatus(this)) {

                Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        } else if (gc.getParentUrl() == null) {

            // CLEAR_TASK with NEW_TASK empties the back stack before showing login; finish() only
            // schedules this activity to close, so the view setup below still runs.
            Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }



        // Extras are read again here, this time null-checked, to pick the start tab and the
        // refresh flag.
        Bundle b = getIntent().getExtras();

        position = 0;
        if(b != null)
        {
            position = b.getInt("position");
            refreshClicked= b.getBoolean("refreshFlag");

        }
        // The left-slide transition plays only on a normal entry; restarts from sync tasks pass
        // refreshFlag true and open without it.
        if (!refreshClicked) {

            overridePendingTransition(R.anim.trans_left_in,
                    R.anim.trans_left_out);
        }

        viewPager = (ViewPager) findViewById(R.id.pager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar becomes the support action bar, and the up arrow enabled next has no case of
        // its own in onOptionsItemSelected, so it falls through to the default branch and calls
        // onBackPressed.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Initializing the TabPagerAdapter
        mAdapter = new TabsPagerAdapterTT(getSupportFragmentManager(), tabTitles, tabTitles.length);

        // Even distribution makes the five tabs share the strip width instead of sizing to their
        // titles.
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        // The colorizer ignores its position argument, so every tab indicator gets the same
        // tabsScrollColor.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return (getResources().getColor(R.color.tabsScrollColor));
            }
        });

        // The adapter must be attached before setCurrentItem and before binding the tabs, because
        // both read the page count from it.
        viewPager.setAdapter(mAdapter);

        // Set the currents item of viewpager
        viewPager.setCurrentItem(position);

        // Bind the tabs to the ViewPager
        tabs.setViewPager(viewPager,position);
    }

    /**
     * When a notification was marked as clicked, the notification icon is swapped back; MYMENU_TT
     * is null before the first menu preparation, so the swap waits for a prepared menu.
     */
    @Override
    protected void onResume() {
        try {
            if (GlobalClass.getNotificationClickedStatus(getApplicationContext())) {
                if (MYMENU_TT != null) {
                    changeMenuIcon();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();


        }
        super.onResume();


    }
    /**
     * Replaces the icon of the first item in the captured menu with ic_menu_notifications; any
     * exception, such as an empty menu, is printed and ignored.
     */
    public void changeMenuIcon()
    {
        try
        {
            MYMENU_TT.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Saves the current GlobalClass URL, which may be null, under the key onCreate reads back.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("ParentUrl", gc.getParentUrl());
        super.onSaveInstanceState(outState);
    }

    /**
     * Inflates the shared menu, keeps the refresh item hidden but referenced for the tasks'
     * spinners, and draws the stored notification count as a badge.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem refresh = menu.findItem(R.id.action_refresh);
        refreshMenuItem = refresh;
        refresh.setVisible(false);

        // The notification item's icon must be a LayerDrawable, or this cast throws;
        // SetNotificationCount draws the badge into that layer list.
        icon = (LayerDrawable) menu.findItem(R.id.action_notification)
                .getIcon();
        int value = GlobalClass.getNotificationCount(getApplicationContext());


        SetNotificationCount.setBadgeCount(this, icon, value);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs each time the menu is shown, so MYMENU_TT always points at the current menu object.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MYMENU_TT=menu;

        // The refresh item is hidden again here because menu preparation can run after
        // onCreateOptionsMenu; the location action is forced visible.
        MenuItem item = menu.findItem(R.id.action_refresh);
        item.setVisible(false);
        menu.findItem(R.id.action_location).setVisible(true);

        // The refresh item was hidden just above, so this branch runs on every preparation and
        // shows the home icon when there is room.
        if (!item.isVisible()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
            menu.findItem(R.id.action_home).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Uses reflection to call MenuBuilder.setOptionalIconsVisible(true) so icons appear next to
     * the action-bar menu entries.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // The check compares the simple class name only, so other menu implementations are
            // passed straight to the superclass.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("menu---", "onMenuOpened", e);
                } catch (Exception e) {
                    // A missing method is only logged, but any other reflection failure is
                    // rethrown as a RuntimeException and ends the app.
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Dispatches menu actions; every branch returns true, so no item is passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_home:

                // Home opens MainActivity in a fresh task and leaves this activity unfinished.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                return true;

            case R.id.action_logout:

                // Logout opens the login database, updates the login data for gc.getUser_2(),
                // resets the SystemTime updated date to 0, then shows login in a cleared task.
                LoginDatabase db = new LoginDatabase(TroubleTicket.this);

                db.open();
                db.updateLoginData(gc.getUser_2());
                SystemTime st = new SystemTime();
                st.setUpdatedDate(TroubleTicket.this, 0);

                Intent i = new Intent(this, LoginScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                db.close();
                finish();

                return true;

            case  R.id.action_location:
                Intent intent_loc=new Intent(this, TroubleTicketLocationActivity.class);
                startActivity(intent_loc);
                return true;
            case R.id.action_notification:

                // The badge is cleared first, and after the activity is replaced the stored
                // clicked status and count are updated, so onResume and onCreateOptionsMenu show
                // an empty badge next time.
                SetNotificationCount.setBadgeCount(this, icon, 0);

                Intent intentnt = new Intent(getApplicationContext(), ActivityNotification.class);
                intentnt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentnt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentnt);
                finish();
                GlobalClass.setNotificationClickedStatus(getApplicationContext(), true);
                GlobalClass.setNotificationCount(getApplicationContext(), 0);

                return true;
            // The default case also catches the toolbar up arrow, which leaves through
            // onBackPressed with the right-slide transition.
            default:
                onBackPressed();
                return true;
        }
    }

    /**
     * The right-slide transition is set after super.onBackPressed so that it replaces the default
     * exit animation; finish() is called again afterwards.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        overridePendingTransition(R.anim.trans_right_in,
                R.anim.trans_right_out);

        finish();

    }

    //Function to get the siteID based on TTID and use in sending spare projection
    protected String getSiteID(int TTID) {

        // Returns "" when the ticket has no TTMaster row or the query fails; only the first
        // matching row is read.
        String siteID = "";

        try {

            WFMDatabase db2 = new WFMDatabase(TroubleTicket.this);
            db2.open();

            SQLiteDatabase sa2 = db2.getMyHelper();

            // TTID is an int, so joining it straight into the selection gives a condition such as
            // TTID=42.
            Cursor cr11 = sa2.query("TTMaster", new String[] {"siteID"}, "TTID=" + TTID, null, null, null, null);

            if (cr11 != null) {
                if (cr11.moveToNext()){

                    siteID = cr11.getString(cr11
                            .getColumnIndex("siteID"));
                }
                cr11.close();
            }
            db2.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return siteID;
    }

    // Asynctask to get unplanned TTs from the server and save them to db

    public class GetUnplannedTT extends AsyncTask<Void, Void, String> {

        /**
         * Fetches open tickets from the server and inserts the ones not yet known into TTMaster
         * and TTLog, then rebinds the pager so the tabs show them.
         */
        GlobalClass gc = GlobalClass.getInstance();
        /**
         * This field hides the outer static parentUrl and is read once from GlobalClass when the
         * task is built, with no fallback to URLSavedInstance.
         */
        String parentUrl = gc.getParentUrl();
        /**
         * Opened in the constructor and closed in doInBackground's finally block, so each task
         * instance can run only once.
         */
        WFMDatabase wdb;
        SQLiteDatabase sdb;

        HttpClient hc;
        HttpGet get;
        HttpResponse res;
        HttpEntity ent;

        int TTID;
        String TTNo;
        String siteID;
        String siteName;
        int equipTypeID;
        String equipID;
        String equipSINo;
        String TTCreationTime;
        String TTDesc;
        String siteAddress;

        /**
         * The database is opened on the caller's thread; if opening fails, sdb stays null and the
         * finally block skips the close.
         */
        public GetUnplannedTT(Context context){
            try{

                wdb = new WFMDatabase(context);
                wdb.open();

                sdb = wdb.getMyHelper();

            }catch (Exception ex){

                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            hc = new DefaultHttpClient();
            // Every request appends "&d=" and a number to parentUrl, so the stored URL has to end
            // in a query string already.
            get = new HttpGet(parentUrl + "&d=21");

            String outPut = "";
            try {
                res = hc.execute(get);
                ent = res.getEntity();
                InputStream in = ent.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));

                StringBuffer stringBuffer = new StringBuffer();

                String line;
                // Reads the response body line by line into one string, dropping the line breaks.
                do {

                    line = reader.readLine();

                    stringBuffer = stringBuffer.append(line);

                } while (line != null);

                outPut = stringBuffer.toString();

                if(outPut != null){

                    try {

                        // The body must be a JSON object with an "OpenTT" array; a missing key in
                        // any entry throws JSONException, which ends the loop, and the entries
                        // already inserted stay in the database.
                        JSONObject jsonObj = new JSONObject(outPut);
                        JSONArray jsonArray = jsonObj.getJSONArray("OpenTT");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject TTObj = jsonArray.getJSONObject(i);

                            TTID = TTObj.getInt("TTID");
                            TTNo = TTObj.getString("TTNo");
                            siteID = TTObj.getString("SiteID");
                            siteName = TTObj.getString("SiteName");
                            equipTypeID = TTObj.getInt("EquipTypeID");
                            equipID = TTObj.getString("EquipID");
                            equipSINo = TTObj.getString("EquipSINo");
                            TTDesc = TTObj.getString("TTDescription");
                            TTCreationTime = TTObj.getString("TTCreationTime");

                            String prevTTDetails = TTObj.getString("PrevTTDetails");

                            String circleName = TTObj.getString("CircleName");
                            String clusterName = TTObj.getString("ClusterName");

                            String priority = TTObj.getString("Priority");
                            String siteLatitude = TTObj.getString("Latitude");
                            String siteLongitude = TTObj.getString("Longitude");

                            siteAddress = TTObj.getString("Address");

                            // The check looks in TTLog rather than TTMaster: a ticket with no
                            // TTLog row gets a TTMaster row plus a starting TTLog row, and a
                            // ticket that has one is skipped, so fetching twice does not add it
                            // twice.
                            if (checkTTinDB(TTID) == false){
                                wdb.insertTTMaster(TTID, TTNo, siteID, siteName, equipTypeID, equipID, equipSINo,
                                        TTCreationTime, TTDesc, prevTTDetails, circleName, clusterName,
                                        priority, siteLatitude, siteLongitude, siteAddress);
                                wdb.insertTTLog(TTID, null, 0, null, null, null, 1, 0, 0, 0, "");

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
                // Any transport or other failure returns null, which onPostExecute reports as
                // "Unable to get data".
                outPut = null;
            } catch (IOException e1) {
                e1.printStackTrace();
                outPut = null;
            } catch (Exception e1) {
                e1.printStackTrace();
                outPut = null;
            } finally {
                if (sdb != null)
                    wdb.close();
            }
            try {
                // The three-second pause runs on the background thread after the database is
                // closed, delaying onPostExecute and the dismissal of the dialog.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return outPut;
        }

        /**
         * Runs on the UI thread; the inner task reaches the activity's viewPager, mAdapter, tabs
         * and position fields directly.
         */
        @Override
        protected void onPostExecute(String result) {

            if (result != null){

                if (!result.equals("NO DATA AVAILABLE" + null))
                {

                    // Setting the adapter again and reselecting position rebuilds the pager on the
                    // same tab after new rows were inserted.
                    viewPager.setAdapter(mAdapter);
                    // Set the currents item of viewpager
                    viewPager.setCurrentItem(position);
                    // Bind the tabs to the ViewPager
                    tabs.setViewPager(viewPager, position);

                }
                else
                {
                    viewPager.setAdapter(mAdapter);
                    // Set the currents item of viewpager
                    viewPager.setCurrentItem(position);
                    // Bind the tabs to the ViewPager
                    tabs.setViewPager(viewPager, position);

                }

            } else
                Toast.makeText(getApplicationContext(), "Unable to get data",
                        Toast.LENGTH_SHORT).show();

            // This task never creates the dialog itself; it only dismisses the shared one if
            // another path left it showing.
            if (progressDialog != null)
                progressDialog.dismiss();

            super.onPostExecute(result);

        }

    }


    // Checks whether the TT ID is already present in the local TTLog table
    protected boolean checkTTinDB(int TTID) {

        // Scans every TTID in TTLog until it finds a match, e.g. with rows 101 and 102, a call for
        // 102 returns true on the second row and a call for 103 returns false; it also returns
        // false on any error.
        boolean isTTIdAvaialable = false;
        WFMDatabase db2 = null;
        SQLiteDatabase sa2 = null;

        try {

            db2 = new WFMDatabase(TroubleTicket.this);
            db2.open();

            sa2 = db2.getMyHelper();

            // The whole table is read and compared in Java instead of filtering in SQL, so the
            // cost grows with the number of TTLog rows.
            Cursor cr1 = sa2.rawQuery("SELECT TTID FROM TTLOG", null);

            if (cr1 != null) {
                while (cr1.moveToNext()) {
                    int dbTTID = cr1.getInt(cr1.getColumnIndex("TTID"));

                    if (TTID == dbTTID) {
                        isTTIdAvaialable = true;
                        break;
                    }

                }
                cr1.close();

            }

            db2.close();
        } catch (Exception e) {
            e.printStackTrace();
            // In the error path the database is closed only if the helper was obtained, since a
            // failure inside open() leaves sa2 null.
            if (sa2 != null)
                db2.close();
        }

        return isTTIdAvaialable;
    }

    //Function to update TTStatus after sending to server

    protected void updateTTStatus(int TTStatus, int offlineTT) {

        // Sets the same TTStatus and isTTSent on every TTID in TTIDList; an empty list changes
        // nothing, and any error is printed and dropped.
        try {

            WFMDatabase db2 = new WFMDatabase(TroubleTicket.this);
            db2.open();

            SQLiteDatabase sa2 = db2.getMyHelper();

            ContentValues cvA = new ContentValues();

            cvA.put("TTStatus", TTStatus);
            cvA.put("isTTSent", offlineTT);
            // One update per ticket, e.g. updateTTStatus(2, 1) with TTIDList [9, 12] writes
            // TTStatus 2 and isTTSent 1 to the TTLog rows for 9 and 12.
            for (int i = 0; i < TTIDList.size(); i++) {
                sa2.update("TTLog", cvA, "TTID=?", new String[] { TTIDList.get(i) + "" });
            }

            db2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Asynctask to send Spare Projection to the server

    protected class SendUnsentSpareProjection extends AsyncTask<String, Void, String> {

        /**
         * Distinct TTIDs that have unsent spare projections, rebuilt at the start of each
         * doInBackground.
         */
        ArrayList<Integer> TTIDSpare = new ArrayList<>();

        /**
         * result holds the last response body or "Failure" and becomes the task's return value.
         */
        String result, reference, planDate;
        HttpClient hc;
        HttpPost po;
        Context con;


        /**
         * Writes the outer static parentUrl, so building the task also changes the URL the other
         * send tasks see.
         */
        public SendUnsentSpareProjection(Context context) {

            parentUrl =GlobalClass.getInstance().getParentUrl();
            this.con = context;

            if (parentUrl == null) {

                parentUrl = URLSavedInstance;
            }
        }


        /**
         * Turns the hidden refresh item into a progress bar and shows a dialog that cannot be
         * cancelled; both need the menu and window, so failures are caught.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                refreshMenuItem.setActionView(R.layout.action_progressbar);
                refreshMenuItem.expandActionView();

                progressDialog = ProgressDialog.show(TroubleTicket.this, "", "Syncing projected spares...");
                progressDialog.setCancelable(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Without a URL, the task skips all network and database work and returns a null
            // result after the pause.
            if (parentUrl != null) {

                hc = new DefaultHttpClient();

                po = new HttpPost(parentUrl + "&d=24");

                try {

                    WFMDatabase db = new WFMDatabase(con);
                    db.open();

                    SQLiteDatabase sq = db.getMyHelper();
                    Cursor cr = sq.query("spareProjection", null, "isSpareProjSent=0", null, null, null, null);
                    cr.getCount();

                    // The first pass collects each TTID once, e.g. unsent rows (TTID 5, spare 1),
                    // (5, 2) and (7, 3) give [5, 7].
                    TTIDSpare.clear();

                    if (cr != null) {

                        while (cr.moveToNext()) {

                            int TTID = cr.getInt(cr.getColumnIndex("TTID"));

                            if (!TTIDSpare.contains(TTID)) {

                                TTIDSpare.add(TTID);
                            }
                        }
                        cr.close();
                    }


                    // One POST per ticket: for each TTID all unsent rows are read again and only
                    // that ticket's rows go into its array, e.g. TTID 5 gets two {SpareQuantity,
                    // SpareID} objects.
                    for (int i = 0; i < TTIDSpare.size(); i++) {
                        JSONArray array = new JSONArray();

                        Cursor cr1 = sq.query("spareProjection", null, "isSpareProjSent=0", null, null, null, null);


                        while (cr1.moveToNext()) {

                            JSONObject object = new JSONObject();

                            int ttid = cr1.getInt(cr1.getColumnIndex("TTID"));

                            // The list element is an Integer and ttid an int, so the comparison
                            // unboxes and compares the numbers.
                            if (TTIDSpare.get(i) == ttid) {

                                int spareID = cr1.getInt(cr1.getColumnIndex("spareID"));
                                int quantity = cr1.getInt(cr1.getColumnIndex("quantity"));

                                try {
                                    object.accumulate("SpareQuantity", quantity);
                                    object.accumulate("SpareID", spareID);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    result = "Failure";
                                    // This break leaves only the row loop, so the ticket is still
                                    // posted with the rows gathered so far.
                                    break;
                                }

                                array.put(object);
                            }

                        }
                        cr1.close();

                        // The body is {"TTSpares": [...], "SiteID": ..., "TTID": ...}; SiteID
                        // comes from TTMaster through getSiteID and is "" when the ticket has no
                        // row there.
                        JSONObject object = new JSONObject();

                        String siteID = getSiteID(TTIDSpare.get(i));

                        try {
                            object.put("TTSpares", array);
                            object.accumulate("SiteID", siteID);
                            object.accumulate("TTID", TTIDSpare.get(i));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String jsoP = object.toString();

                        try {
                            StringEntity se = new StringEntity(jsoP);
                            // The same HttpPost object is reused for every ticket, getting a new
                            // entity and the same SpareDetails header each time.
                            po.setEntity(se);

                            po.setHeader("SpareDetails", "mtoc/wfm/TT");

                            try {

                                HttpResponse res = hc.execute(po);

                                HttpEntity ent = res.getEntity();

                                // The response body is kept as the result; its content is not
                                // parsed.
                                result = EntityUtils.toString(ent);

                            } catch (ClientProtocolException e) {

                                result = "Post Failure. Invalid app server";
                                result = "Failure";
                                // A network failure stops the loop over tickets, so the remaining
                                // tickets keep isSpareProjSent=0 and are picked up by a later
                                // sync.
                                break;

                            } catch (IOException e) {
                                e.printStackTrace();
                                result = "Failure";
                                break;
                            }

                        } catch (UnsupportedEncodingException e) {
                            result = "Failure";
                            e.printStackTrace();
                            break;
                        }

                        // Any response other than the literal "Failure" counts as success and
                        // marks every projection row of this ticket as synced.
                        if (result != null) {

                            if (result.equals("Failure") == false) {

                                try {

                                    ContentValues cvA = new ContentValues();

                                    cvA.put("isSpareProjSent", ConfigurationWFM.SPARE_PROJ_SYNCED);
                                    sq.update("spareProjection", cvA, "TTID" + "=" + String.valueOf(TTIDSpare.get(i)), null);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }




                            }

                        }
                    }

                    // The database is closed only when the loop ends normally; an exception jumps
                    // to the catch below with the database still open.
                    db.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    result = "Failure";
                }
            }

            try {
                // Pauses two seconds before handing the result to the UI thread.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Clears the progress UI, shows a toast only for "Failure", then restarts the activity.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (progressDialog != null) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                // Collapsing and removing the action view puts the refresh item back to its plain
                // hidden state.
                refreshMenuItem.collapseActionView();
                refreshMenuItem.setActionView(null);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (result != null) {


                if (result.equals("Failure") == true) {

                    Toast.makeText(getApplicationContext(), "Syncing failed..please try later", Toast.LENGTH_SHORT).show();
                }
            }

            // The restart always opens tab 1 (Scheduled) with refreshFlag true, so no entry
            // animation plays; CLEAR_TOP removes the instance above it when it is in the stack.
            Intent i = new Intent(getApplicationContext(), TroubleTicket.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("position", 1);
            i.putExtra("refreshFlag", true);
            startActivity(i);
            finish();

        }

    }

    /**
     * Sends the details of logged tickets to the server in one batch and, on a response, advances
     * their isTTSent state through updateTTStatus.
     */
    protected class SendUnsentTTLog extends AsyncTask<String, Void, String> {
        int TTID;
        String outPut, result;
        HttpClient hc;
        HttpPost po;
        Context con;


        /**
         * Like the other send tasks, it resolves the shared static parentUrl with the
         * saved-instance fallback.
         */
        public SendUnsentTTLog(Context context) {

            parentUrl =GlobalClass.getInstance().getParentUrl();
            this.con = context;

            if (parentUrl == null) {

                parentUrl = URLSavedInstance;
            }
        }

        /**
         * The progress UI is set up before super.onPreExecute, and failures are caught when the
         * menu item is still null.
         */
        @Override
        protected void onPreExecute() {
            try {
                refreshMenuItem.setActionView(R.layout.action_progressbar);
                refreshMenuItem.expandActionView();

                progressDialog = ProgressDialog.show(TroubleTicket.this, "", "Syncing with server...");
                progressDialog.setCancelable(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        /**
         * The result is outPut: the response body, "" after an IOException, or null when nothing
         * was sent or the post failed with a protocol error.
         */
        @Override
        protected String doInBackground(String... params) {

            JSONArray array = new JSONArray();

            // A null URL skips the query, so the array stays empty and the POST step below is
            // skipped.
            if (parentUrl != null) {

                hc = new DefaultHttpClient();

                po = new HttpPost(parentUrl + "&d=23");

                try {

                    WFMDatabase db2 = new WFMDatabase(con);

                    db2.open();

                    SQLiteDatabase sa2 = db2.getMyHelper();

                    // Only rows with TTStatus=2 are read, and of those only rows with isTTSent 1
                    // and a non-null faultID are batched.
                    Cursor cr2 = sa2.query("TTLog", null, "TTStatus=2", null, null, null, null);

                    TTIDList.clear();

                    if (cr2 != null) {

                        while (cr2.moveToNext()) {

                            try {

                                int isTTSent = cr2.getInt(cr2.getColumnIndex("isTTSent"));

                                String faultID = cr2.getString(cr2.getColumnIndex("faultID"));

                                // For example, a row with TTID 9, TTStatus 2, isTTSent 1 and a
                                // faultID is added, while the same row with isTTSent 0 or no
                                // faultID is left out.
                                if (isTTSent == 1 && faultID != null) {

                                    JSONObject object = new JSONObject();

                                    object.accumulate("TTID", cr2.getInt(cr2.getColumnIndex("TTID")));
                                    object.accumulate("faultID", cr2.getString(cr2.getColumnIndex("faultID")));
                                    object.accumulate("planVisitDate", cr2.getString(cr2.getColumnIndex("planVisitDate")));
                                    object.accumulate("rootCause", cr2.getString(cr2.getColumnIndex("rootCause")));
                                    object.accumulate("correctiveAction", cr2.getString(cr2.getColumnIndex("correctiveAction")));

                                    array.put(object);

                                    // The TTID is recorded only after its object is in the array,
                                    // so TTIDList matches exactly the tickets being posted.
                                    TTIDList.add(cr2.getInt(cr2.getColumnIndex("TTID")));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        cr2.close();
                    }


                    db2.close();

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

            // The body is {"TTLogList": [...]}, built even when it will not be sent.
            JSONObject object = new JSONObject();
            try {

                object.put("TTLogList", array);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With no eligible rows nothing is posted and outPut stays null, so onPostExecute
            // changes nothing and shows no toast.
            if (array.length() > 0) {

                String jsoP = object.toString();

                try {
                    StringEntity se = new StringEntity(jsoP);
                    po.setEntity(se);


                    po.setHeader("TTLogDetails", "mtoc/wfm/TT");

                    try {

                        HttpResponse res = hc.execute(po);

                        HttpEntity ent = res.getEntity();

                        // The body is not parsed; any non-empty text counts as success in
                        // onPostExecute.
                        outPut = EntityUtils.toString(ent);

                        result = "TT plan date saved seccessfully";

                    } catch (ClientProtocolException e) {

                        result = "Post Failure. Invalid app server";

                    } catch (IOException e) {
                        e.printStackTrace();
                        // An IOException leaves outPut as "", which onPostExecute reports as
                        // "Problem in sending, please try later."
                        outPut = "";
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return outPut;

        }

        /**
         * On a non-empty response, every ticket in TTIDList gets TTStatus 2 and isTTSent 2, e.g.
         * TTID 9 moves from isTTSent 1 to 2; then the activity restarts on the current tab.
         */
        @Override
        protected void onPostExecute(String res) {

            super.onPostExecute(res);
            try {
                if (progressDialog != null) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                refreshMenuItem.collapseActionView();
                refreshMenuItem.setActionView(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (res != null) {

                if (res.equals("") == false) {

                    // updateTTStatus reads TTIDList, which doInBackground filled for this batch
                    // only.
                    updateTTStatus(2, 2); //To change the TTStatus and isTTSent value


                } else {

                    Toast.makeText(getApplicationContext(), "Problem in sending, please try later.", Toast.LENGTH_LONG).show();

                }
            }

            // The tab the user was on is read before the restart, so the refresh keeps the same
            // page.
            int defaultTabPosition = viewPager.getCurrentItem();

            Intent i = new Intent(getApplicationContext(), TroubleTicket.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("position", defaultTabPosition);
            i.putExtra("refreshFlag", true);
            startActivity(i);
            finish();

        }

    }

    /**
     * Posts the planned visit dates of tickets with TTStatus=1 as one batch and, on a response,
     * moves those tickets to TTStatus 2, isTTSent 1.
     */
    protected class SendUnsentTTPlan extends AsyncTask<String, Void, String> {

        String outPut, result, planDate;
        int TTID;

        HttpClient hc;
        HttpPost po;
        Context con;



        /**
         * It shows no progress dialog of its own; onPostExecute only dismisses one if another task
         * left it showing.
         */
        public SendUnsentTTPlan(Context context) {

            parentUrl =GlobalClass.getInstance().getParentUrl();
            this.con = context;

            if (parentUrl == null) {

                parentUrl = URLSavedInstance;
            }

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The result is the response body, or null when nothing was sent or the post failed.
         */
        @Override
        protected String doInBackground(String... params) {

            JSONArray array = new JSONArray();

            if (parentUrl != null) {

                hc = new DefaultHttpClient();

                po = new HttpPost(parentUrl + "&d=22");

                try {

                    WFMDatabase db2 = new WFMDatabase(con);

                    db2.open();

                    SQLiteDatabase sa2 = db2.getMyHelper();

                    // The three column names are passed as one string, which SQLite receives as a
                    // comma-separated column list in the SELECT.
                    Cursor cr1 = sa2.query("TTLog", new String[] { "TTID,planVisitDate,isTTSent" },
                            "TTStatus=1", null, null, null, null);

                    TTIDList.clear();

                    if (cr1 != null) {

                        while (cr1.moveToNext()) {

                            try {

                                int isTTSent = cr1.getInt(cr1.getColumnIndex("isTTSent"));
                                String planDate = cr1.getString(cr1.getColumnIndex("planVisitDate"));

                                // A row qualifies only with isTTSent 0 and a stored planVisitDate,
                                // e.g. TTID 9 with TTStatus 1, isTTSent 0 and a date is sent.
                                if (isTTSent == 0 && planDate != null) {

                                    JSONObject object = new JSONObject();

                                    object.accumulate("TTPlannedDate", cr1.getString(cr1.getColumnIndex("planVisitDate")));
                                    object.accumulate("TTID", cr1.getInt(cr1.getColumnIndex("TTID")));

                                    array.put(object);

                                    // TTIDList collects the posted TTIDs so onPostExecute can
                                    // update exactly these rows.
                                    TTIDList.add(cr1.getInt(cr1.getColumnIndex("TTID")));

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        cr1.close();
                    }


                    db2.close();

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

            JSONObject object = new JSONObject();
            try {

                object.put("TTPlanList", array);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The body is {"TTPlanList": [{"TTPlannedDate": ..., "TTID": ...}, ...]} and is posted
            // only when at least one row qualified.
            if (array.length() > 0) {

                String jsoP = object.toString();

                try {
                    StringEntity se = new StringEntity(jsoP);
                    po.setEntity(se);


                    po.setHeader("TTPlanDate", "mtoc/wfm/TT");

                    try {

                        HttpResponse res = hc.execute(po);

                        HttpEntity ent = res.getEntity();

                        // The body is not inspected, so any text counts as success below.
                        outPut = EntityUtils.toString(ent);

                        result = "TT plan date saved seccessfully";

                    } catch (ClientProtocolException e) {

                        result = "Post Failure. Invalid app server";

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return outPut;

        }

        /**
         * A non-empty response is shown as a toast, then the batch gets TTStatus 2 and isTTSent 1;
         * that is the state SendUnsentTTLog picks up once a faultID is stored.
         */
        @Override
        protected void onPostExecute(String res) {

            super.onPostExecute(res);
            try {
                if (progressDialog != null) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                refreshMenuItem.collapseActionView();
                refreshMenuItem.setActionView(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (res != null) {

                if (res.equals("") == false) {

                    Toast.makeText(getApplicationContext(), "" + res, Toast.LENGTH_SHORT).show();

                    // After this update, TTID 9 from the example above has TTStatus 2 and isTTSent
                    // 1.
                    updateTTStatus(2, 1); //To change the TTStatus and isTTSent value


                } else {

                    Toast.makeText(getApplicationContext(), "Problem in sending, please try later.", Toast.LENGTH_LONG).show();

                }
            }

            int defaultTabPosition = viewPager.getCurrentItem();

            Intent i = new Intent(getApplicationContext(), TroubleTicket.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("position", defaultTabPosition);
            i.putExtra("refreshFlag", true);
            startActivity(i);
            finish();
        }
    }

    /**
     * Posts tickets with TTStatus=2 one at a time in two passes: plan dates first, then log
     * details. Finished tickets are marked as scheduled, and any unsent spare projections are
     * passed on to SendUnsentSpareProjection.
     */
    protected class SendUnsentTTDetails extends AsyncTask<String, Void, String> {
        int TTID;
        String outPut, result;
        HttpClient hc;
        HttpPost po;
        Context con;


        /**
         * Sets the shared static parentUrl, falling back to the saved-instance copy.
         */
        public SendUnsentTTDetails(Context context) {
            parentUrl =GlobalClass.getInstance().getParentUrl();
            this.con = context;

            if (parentUrl == null) {

                parentUrl = URLSavedInstance;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the last response body, "Failure" after a failed post, or null when no row was
         * posted.
         */
        @Override
        protected String doInBackground(String... params) {

            if (parentUrl != null) {

                hc = new DefaultHttpClient();

                po = new HttpPost(parentUrl + "&d=22");

                try {

                    WFMDatabase db2 = new WFMDatabase(con);

                    db2.open();

                    SQLiteDatabase sa2 = db2.getMyHelper();

                    // The first pass posts {TTPlannedDate, TTID} to "&d=22" for each TTStatus=2
                    // row whose isTTSent is 0 or 2.
                    Cursor cr1 = sa2.query("TTLog", new String[] { "TTID,planVisitDate,isTTSent" },
                            "TTStatus=2", null, null, null, null);

                    if (cr1 != null) {

                        while (cr1.moveToNext()) {

                            JSONObject object = new JSONObject();

                            int isTTSent = cr1.getInt(cr1.getColumnIndex("isTTSent"));

                            String planDate = cr1.getString(cr1.getColumnIndex("planVisitDate"));

                            int TTID = cr1.getInt(cr1.getColumnIndex("TTID"));

                            // Rows with isTTSent 1 or 3 are skipped in this pass.
                            if (isTTSent == 0 || isTTSent==2) {

                                try {
                                    object.accumulate("TTPlannedDate", planDate);
                                    object.accumulate("TTID", TTID);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A JSON or network failure breaks out of the first pass; the
                                    // cursor is closed and the second pass still runs.
                                    break;
                                }

                                String jsoP = object.toString();

                                try {
                                    StringEntity se = new StringEntity(jsoP);
                                    po.setEntity(se);

                                    po.setHeader("TTPlanDate", "mtoc/wfm/TT");

                                    try {

                                        HttpResponse res = hc.execute(po);

                                        HttpEntity ent = res.getEntity();

                                        result = EntityUtils.toString(ent);

                                    } catch (ClientProtocolException e) {

                                        result = "Failure";
                                        break;

                                    } catch (IOException e) {
                                        result = "Failure";
                                        e.printStackTrace();
                                        break;
                                    }

                                } catch (UnsupportedEncodingException e) {
                                    result = "Failure";
                                    e.printStackTrace();
                                    break;
                                }

                                if (result != null) {

                                    if (result.equals("Failure") == false) {

                                        try {

                                            ContentValues cvA = new ContentValues();

                                            // Only a row that started at 0 is moved to 1; a row at
                                            // 2 keeps its value so the second pass sends it. A row
                                            // moved from 0 to 1 in this run is not picked up by
                                            // the second pass.
                                            if (isTTSent == 0){
                                                cvA.put("isTTSent", 1);
                                                sa2.update("TTLog", cvA, "TTID" + "=" + TTID, null);
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }

                                    }

                                }
                            }
                        }
                        cr1.close();
                    }

                    // The second pass uses a new HttpPost on "&d=23" with the TTLogDetails header,
                    // one ticket per request.
                    po = new HttpPost(parentUrl + "&d=23");

                    // Re-querying after the first pass lets this pass see the isTTSent values just
                    // written.
                    Cursor cr = sa2.query("TTLog", null, "TTStatus=2", null, null, null, null);

                    if (cr != null) {

                        while (cr.moveToNext()) {

                            JSONObject object = new JSONObject();

                            int TTID = cr.getInt(cr.getColumnIndex("TTID"));
                            int isTTSent = cr.getInt(cr.getColumnIndex("isTTSent"));
                            String faultID = cr.getString(cr.getColumnIndex("faultID"));

                            // Only rows with isTTSent 2 are sent, e.g. a row with TTID 9, TTStatus
                            // 2 and isTTSent 2 is posted here.
                            if(isTTSent == 2)
                            {

                                try{

                                    object.accumulate("TTID", cr.getInt(cr.getColumnIndex("TTID")));
                                    object.accumulate("faultID", cr.getString(cr.getColumnIndex("faultID")));
                                    object.accumulate("planVisitDate", cr.getString(cr.getColumnIndex("planVisitDate")));
                                    object.accumulate("rootCause", cr.getString(cr.getColumnIndex("rootCause")));
                                    object.accumulate("correctiveAction", cr.getString(cr.getColumnIndex("correctiveAction")));

                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                String jsoP = object.toString();

                                try {
                                    StringEntity se = new StringEntity(jsoP);
                                    po.setEntity(se);

                                    po.setHeader("TTLogDetails", "mtoc/wfm/TT");

                                    try {

                                        HttpResponse res = hc.execute(po);

                                        HttpEntity ent = res.getEntity();

                                        result = EntityUtils.toString(ent);

                                    } catch (ClientProtocolException e) {

                                        result = "Failure";
                                        break;

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        result = "Failure";
                                        break;
                                    }

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    result = "Failure";
                                    break;
                                }

                                if (result != null) {

                                    if (result.equals("Failure") == false) {

                                        try {

                                            ContentValues cvA = new ContentValues();

                                            // On success the row becomes isTTSent 3 and TTStatus
                                            // ConfigurationWFM.TT_SCHEDULED_STATUS, so neither
                                            // pass selects it again.
                                            cvA.put("isTTSent", 3);
                                            cvA.put("TTStatus",ConfigurationWFM.TT_SCHEDULED_STATUS);
                                            sa2.update("TTLog", cvA, "TTID" + "=" + TTID, null);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }



                                    }

                                }

                            }

                        }
                        cr.close();
                    }




                    db2.close();

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // If neither pass posted anything, result is still null and onPostExecute shows no
            // toast.
            return result;

        }

        /**
         * Runs on the UI thread: reports a failure, then chains the spare-projection sync or
         * restarts the activity.
         */
        @Override
        protected void onPostExecute(String res) {

            super.onPostExecute(res);

            if (res != null) {

                // Only the literal "Failure" produces a toast; any other body or null is treated
                // as a normal finish.
                if (res.equals("Failure"))
                    Toast.makeText(getApplicationContext(), "Syncing failed..please try later", Toast.LENGTH_SHORT).show();
            }



            //Send pending spare projections to the server, otherwise reload the Scheduled tab

            try {

                WFMDatabase db = new WFMDatabase(con);
                db.open();

                SQLiteDatabase sq = db.getMyHelper();

                // Counts the unsent projections on the UI thread to decide which way to finish.
                Cursor cr = sq.query("spareProjection",
                        null, "isSpareProjSent=0", null, null, null, null);
                int val = cr.getCount();
                cr.close();

                db.close();

                // When projections are pending, the activity is not restarted here;
                // SendUnsentSpareProjection restarts it on tab 1 when it finishes.
                if (val > 0) {

                    new SendUnsentSpareProjection(TroubleTicket.this).execute();


                } else {

                    // Tab 1 is "Scheduled", where the tickets just sent now appear.
                    int defaultTabPosition = 1;

                    Intent i = new Intent(getApplicationContext(), TroubleTicket.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("position", defaultTabPosition);
                    i.putExtra("refreshFlag", true);
                    startActivity(i);
                    finish();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Waits three seconds off the UI thread and then restarts the activity on the Cleared tab; it
     * does no network or database work.
     */
    protected class RefreshClearedTTList extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The pause is the task's only background work, and the result is always null.
         */
        @Override
        protected String doInBackground(String... params) {

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Restarts with refreshFlag true, so no entry animation plays.
         */
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            Intent i = new Intent(getApplicationContext(), TroubleTicket.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Index 2 in tabTitles is "Cleared".
            i.putExtra("position", 2);
            i.putExtra("refreshFlag", true);
            startActivity(i);
            finish();

        }
    }
}
