/*
 * Main signed-in screen: it hosts a navigation drawer that swaps five fragments into one
 * container, and an options menu for notifications, master-data sync, push registration, logout
 * and a full data wipe. On creation it reads the Firebase token, stores it with the app's version
 * code in the login database, and hands it to the SendGCMUniqueID service when the stored row says
 * it hasn't been sent. Master-data sync is a chain of four AsyncTasks (circles, clusters, sites,
 * alarms), each fetching parentUrl with its own d parameter and starting the next only after its
 * own data was stored. The static context, the regIdSent flag and the progressDialog field are
 * shared state that these steps read and overwrite in turn.
 */
package com.talmelix.mobile.mtoc.slidingmenu;

import static android.Manifest.permission.CAMERA;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.iid.FirebaseInstanceId;
import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SplashScreen;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.accessweb.SendGCMUniqueID;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.home.UserProfile;
import com.talmelix.mobile.mtoc.home.WakeReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationDrawerCallbacks {

    /**
     * Set in onCreate before any other method uses it; onBackPressed and the drawer setup depend
     * on it being non-null.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private Toolbar mToolbar;
    /**
     * Becomes true in onCreate right after the toolbar is installed as action bar; position 0 only
     * sets the title once this is true.
     */
    boolean actionBarSet = false;
    int selectedPosition;
    GlobalClass gc = GlobalClass.getInstance();
    /**
     * Static reference to the last menu passed to onPrepareOptionsMenu, so it changes every time
     * the options menu is prepared again.
     */
    static Menu MYMENU_HOME;
    static Context context;
    static String regId;
    /**
     * Filled from the IsGCMSent column by getRegistrationIdFromDB; until that read runs it holds
     * the field default 0, which startFCMRegistration treats as not yet sent.
     */
    int regIdSent;
    /**
     * Shared by all four sync tasks; each step overwrites it with a new dialog in onPreExecute,
     * and the step before has already dismissed its own.
     */
    ProgressDialog progressDialog;
    Toast toast;
    /**
     * registraionFromOption is set by the Registration menu item and gcmAlertShown by the first
     * alert's Ok button; either one makes startFCMRegistration show a toast when offline instead
     * of staying silent.
     */
    boolean registraionFromOption, gcmAlertShown;
    static final String TAG = "Main Activity";
    static GoogleCloudMessaging gcm;
    /**
     * Only value checked in onRequestPermissionsResult; other request codes fall through the
     * switch without action.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Returns the installed versionCode of this app; the lookup is on its own package name, and a
     * NameNotFoundException is rethrown unchecked rather than returned as a default.
     */
    private static int getAppVersion(Context context){
        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Order matters here: the toolbar must be the action bar before the drawer setup, and the
     * token must be stored in the database before startFCMRegistration reads it back through
     * registerFCM.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Static, so a later MainActivity instance overwrites it. It holds this activity until
        // startFCMRegistration or onDestroy swaps in the application context.
        context = MainActivity.this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        actionBarSet = true;
        // Registers this activity as receiver; onDestroy unregisters the same instance.
        GlobalClass.registerNotificationReceiver(context);
        // Threshold alerts: WakeReceiver checks d=3 and d=5 every 15 minutes once the user is logged in.
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                PendingIntent.getBroadcast(this, 0, new Intent(WakeReceiver.WAKE_INTENT).setPackage(getPackageName()),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        try{
            // Any exception from token retrieval, storing or registration is caught below, so the
            // drawer and permission steps still run.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Refreshed token: " + refreshedToken);
            if(refreshedToken != null)
            {
                if (refreshedToken.isEmpty() || refreshedToken.equals("")) {
                    Log.i("refreshedToken", "Not successfully registered!");
                } else {
                    // Writes the token first so that registerFCM, called through
                    // startFCMRegistration, finds it in the loginCredentials row.
                    storeRegistrationIdInDB(context, refreshedToken);
                    // startFCMRegistration also replaces the static context with the application
                    // context, so later uses of context in this method see that value.
                    startFCMRegistration();
                    Log.i("refreshedToken", "Successfully registered!");
                }
            } else {
                Log.i("refreshedToken", "Not successfully registered!");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // The drawer fragment comes from the layout, so the drawer id passed to setup must match
        // R.id.fragment_drawer in activity_main.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), mToolbar);
        mNavigationDrawerFragment.closeDrawer();
        // Runs last; it asks for the camera permission only when it isn't already granted.
        getCameraPermission();
    }

    /**
     * Invalidating the menu on each resume makes onPrepareOptionsMenu run again, which refreshes
     * the notification badge.
     */
    @Override
    protected void onResume() {
        try{
            invalidateOptionsMenu();
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Maps drawer position to a new fragment and title: 0 Home, 1 About, 2 Feedback, 3 Help, 4
     * Settings; each selection creates a fresh fragment instance.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        selectedPosition = position;
        android.app.Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new FragmentHome();
                if(actionBarSet == true) {
                    setTitle(selectedPosition);
                }
                break;

            case 1:
                fragment = new FragmentAbout();
                setTitle(position);
                break;

            case 2:
                fragment = new FragmentFeedback();
                setTitle(position);
                break;

            case 3:
                fragment = new FragmentHelp();
                setTitle(position);
                break;

            case 4:
                fragment = new FragmentSettings();
                setTitle(position);
                break;

            default:
                break;
        }
        android.app.FragmentManager fragmentManager = getFragmentManager();
        // replace drops whatever fragment is in R.id.container; nothing is added to the back
        // stack, so Back doesn't return to the previous drawer page.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Overload of Activity.setTitle(int) used with drawer positions, not string resource ids.
     * Position 0 maps to title_section1 and positions 1 to 4 map to title_section3 to
     * title_section6; any other value leaves the title unchanged.
     */
    @Override
    public void setTitle(int selectedPosition) {
        switch (selectedPosition) {
            case 1:
                getSupportActionBar().setTitle(getResources().getString(R.string.title_section3));
                break;
            case 2:
                getSupportActionBar().setTitle(getResources().getString(R.string.title_section4));
                break;
            case 3:
                getSupportActionBar().setTitle(getResources().getString(R.string.title_section5));
                break;
            case 4:
                getSupportActionBar().setTitle(getResources().getString(R.string.title_section6));
                break;
            case 0:
                getSupportActionBar().setTitle(getResources().getString(R.string.title_section1));
                break;
        }
    }

    /**
     * Back first closes an open drawer; only when it is closed does the activity handle Back
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inflates menu_home and hides the refresh item, which this screen doesn't offer.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        MenuItem menuItemRegister = menu.findItem(R.id.action_refresh);
        menuItemRegister.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so code outside this callback can reach the current menu.
        MYMENU_HOME = menu;
        MenuItem menuItem = menu.findItem(R.id.action_notification);
        // Uses the static context, which after onCreate is usually the application context rather
        // than this activity.
        GlobalClass.setNotificationBadge(context, menuItem);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For the action-bar overflow menu, forces icons to show next to item titles by calling the
     * hidden setOptionalIconsVisible method via reflection.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
            // Matches on the simple class name only, so any menu class named MenuBuilder
            // qualifies.
            if(menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    // A missing method is only logged; any other reflection failure is rethrown as
                    // RuntimeException.
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, "onMenuOpened", e);
                } catch(Exception e){
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Teardown runs after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerNotificationReceiver in onCreate, which registered this activity.
        GlobalClass.unRegisterNotificationReceiver(MainActivity.this);
        // The equality check leaves the static context alone when a newer MainActivity instance
        // has already replaced it.
        if (context == MainActivity.this) {
            context = getApplicationContext();
        }
    }

    /**
     * Every handled id returns true; unknown ids, including the home button, go to onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_notification:
                // Passes 0 to setNotification for the notification icon.
                GlobalClass.setNotification(context, 0);
                return true;
            case R.id.action_sync_master:
                // Starts the four-step master-data sync only when a connection is reported.
                internetConnectionData(context);
                return true;
            case R.id.action_registration:
                // Same token path as onCreate, but it sets registraionFromOption first so an
                // offline attempt shows a toast; the success toast depends only on connectivity,
                // not on whether the service was actually started.
                try {
                    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                    Log.d(TAG, "Refreshed token: " + refreshedToken);
                    if (refreshedToken == null) {
                        Toast.makeText(getApplicationContext(), "Not successfully registered!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (refreshedToken.isEmpty() || refreshedToken.equals(""))
                        {
                            Toast.makeText(getApplicationContext(), "Not successfully registered!", Toast.LENGTH_SHORT).show();
                        } else {
                            storeRegistrationIdInDB(context, refreshedToken);
                            registraionFromOption = true;
                            startFCMRegistration();
                            if (new ConnectionDetector(context).isConnectingToInternet()) {
                                Toast.makeText(getApplicationContext(), "Successfully registered!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.action_logout:
                try {
                    // Logout updates the login row and calls setUpdatedDate with 0, then opens
                    // LoginScreen in a new task with CLEAR_TASK, so the existing activity stack is
                    // dropped.
                    LoginDatabase ldb = new LoginDatabase(this);
                    ldb.open();
                    ldb.updateLoginData(gc.getUser_2());
                    SystemTime st = new SystemTime();
                    st.setUpdatedDate(this, 0);
                    Intent i = new Intent(getApplicationContext(), LoginScreen.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    // The database is closed after startActivity; an exception before that point
                    // leaves the user on this screen with only a stack trace.
                    ldb.close();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.action_clear:
                // Nothing is deleted here; the wipe happens only when the user confirms in the
                // dialog.
                showAlertDialogClearData(MainActivity.this);
                return true;
            default:
                onBackPressed();
        }
        return true;
    }

    /**
     * Gatekeeper for sync: with a connection it starts GetCircleData, which chains the later
     * steps; otherwise it shows the no-internet string.
     */
    private void internetConnectionData(Context context){
        try{
            if(new ConnectionDetector(context).isConnectingToInternet())
                new GetCircleData(this).execute();
            else
                Toast.makeText(context, ""+context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
        } catch(Exception e){
            Log.e("LOG_MESSAGE", "Dashboard/internetConnectionData/Exception:"+e.getMessage());
        }
    }

    /**
     * Reads the stored token, and if it is non-empty and the row's IsGCMSent was 0, starts
     * SendGCMUniqueID with it under the extra GCMUniqueId. Returns the token read, or an empty
     * string when there is none or the version changed.
     */
    public String registerFCM() {
        // This read also updates regIdSent, so the check below uses the value from the database,
        // not the one startFCMRegistration tested.
        regId = getRegistrationIdFromDB(context);
        if (!TextUtils.isEmpty(regId) && regIdSent == 0 && regId.length() > 0) {
            Intent i = new Intent(getApplicationContext(), SendGCMUniqueID.class);
            i.putExtra("GCMUniqueId", regId);
            startService(i);
        }
        return regId;
    }

    /**
     * Queries loginCredentials for the row whose UserName matches getUser_2. With several rows the
     * loop keeps the last one's values; with none, registrationId stays empty.
     */
    private String getRegistrationIdFromDB(Context context) {
        String registrationId = "";
        int appVersion = 0;
        LoginDatabase ldb = null;
        Cursor c = null;
        try {
            ldb = new LoginDatabase(context);
            ldb.open();
            // Cursor and database are closed in finally, so a failed query still releases both
            // before the checks below.
            c = ldb.getMyHelper().query("loginCredentials", null, "UserName=?",
                    new String[]{"" + gc.getUser_2()}, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    registrationId = c.getString(c.getColumnIndex("GCMRegID"));
                    regIdSent = c.getInt(c.getColumnIndex("IsGCMSent"));
                    appVersion = c.getInt(c.getColumnIndex("AppVersion"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (ldb != null) {
                ldb.close();
            }
        }
        // A null column value is treated the same as no registration.
        if (registrationId == null) {
            return "";
        }
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        //Check for App version after update
        try {
            // A token saved under another versionCode counts as missing: stored AppVersion 7 with
            // installed versionCode 8 returns an empty string, so registerFCM starts nothing.
            if (appVersion != getAppVersion(context)) {
                Log.i(TAG, "App version changed.");
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return registrationId;
    }

    /**
     * Saves the token for the current user together with 0 and the current versionCode, the
     * version that getRegistrationIdFromDB later compares against.
     */
    private void storeRegistrationIdInDB(Context context, String regId) {
        int appVersion = getAppVersion(context);
        try {
            LoginDatabase ldb = new LoginDatabase(context);
            ldb.open();
            ldb.updateGCMID(gc.getUser_2(), regId, 0, appVersion);
            ldb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable alert whose Ok button sets gcmAlertShown, which makes a later offline
     * startFCMRegistration show a toast.
     */
    protected void showAlertDialogFirst(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Registration fail!");
        builder.setMessage("Sorry! mtoc is failed to register with server, if you want to receive notifications you must register the application. Click 'Ok' to register.")
        .setCancelable(false)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                gcmAlertShown = true;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Non-cancelable notice pointing to the Home option menu; Ok only closes it.
     */
    protected void showAlertDialogSecond(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Registration fail!");
        builder.setMessage("Sorry! Application is unable to register now, please try to register after sometime from Home option menu.")
        .setCancelable(false)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Do Nothing.
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Confirmation before wiping all three local databases; No and the non-cancelable setting mean
     * only Yes changes anything.
     */
    protected void showAlertDialogClearData(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Warning!");
        builder.setMessage("If you do this action your whole application data will be deleted. Do you still want to clear data?")
        .setCancelable(false)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // Each database is opened before any clear call, and all three are cleared
                    // before any is closed.
                    LoginDatabase ldb = new LoginDatabase(MainActivity.this);
                    MtocDatabase mdb = new MtocDatabase(MainActivity.this);
                    WFMDatabase wdb = new WFMDatabase(MainActivity.this);
                    ldb.open();
                    mdb.open();
                    wdb.open();
                    ldb.clearLoginDatabase();
                    mdb.clearMtocDatabase();
                    wdb.clearWfmDatabase();
                    ldb.close();
                    mdb.close();
                    wdb.close();
                    // finish comes before the profile image deletion and the clear date; an
                    // exception in those later steps skips starting SplashScreen.
                    finish();
                    gc.deleteProfileImage();
                    SystemTime st = new SystemTime();
                    st.setClearDate(MainActivity.this);
                    Intent i = new Intent(MainActivity.this, SplashScreen.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Without CLEAR_TASK or NEW_TASK, SplashScreen starts in the current task
                    // after this activity has been finished.
                    startActivity(i);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Do Nothing.
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Takes a View so it can be used as a click handler; the view isn't read.
     */
    public void openProfile(View v) {
        Intent i = new Intent(MainActivity.this, UserProfile.class);
        startActivity(i);
    }

    /**
     * Requests only when checkPermission reports the camera permission isn't granted.
     */
    public void getCameraPermission(){
        if(!checkPermission()){
            requestPermission();
        }
    }

    /**
     * Checks against the static context, which may be this activity or the application context;
     * the permission result is the same for either.
     */
    private boolean checkPermission(){
        int result = ContextCompat.checkSelfPermission(context, CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Both branches make the same request; no rationale UI is shown in either case.
     */
    private void requestPermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA)) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{CAMERA}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{CAMERA}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Only logs the outcome; no behaviour in this class depends on it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied.
                boolean cameraAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    Log.d("Permission", "Permission granted");
                }
                else {
                    Log.d("Permission", "Permission denied");
                }
                break;
        }
    }

    /**
     * Swaps the static context for the application context, then registers only when the cached
     * regIdSent is 0 and a connection is reported. Any exception is swallowed.
     */
    protected void startFCMRegistration() {
        try {
            context = getApplicationContext();
            Boolean isNetworkAvailable = new ConnectionDetector(context).isConnectingToInternet();
            // regIdSent here is the value from the last database read, or 0 if none happened yet;
            // registerFCM reads it again before deciding to send.
            if (regIdSent == 0 && isNetworkAvailable == true) {
                regId = registerFCM();
            } else if (registraionFromOption == true || gcmAlertShown == true) {
                // Reached when registration is skipped and the user asked for it or saw the first
                // alert; with regIdSent already 1 and a connection, this toast still says no
                // internet.
                Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Step 1 of the sync: fetches circles with d=1, replaces the circle table, then starts
     * GetClusterData.
     */
    public class GetCircleData extends AsyncTask<Void, Void, String> {
        /**
         * Read once when the task is created, so a later change to the parent URL affects only
         * tasks created afterwards.
         */
        String parentUrl = gc.getParentUrl();
        HttpClient hc;
        HttpGet get;
        HttpResponse res;
        HttpEntity ent;
        String circleId, circleName, user, pwd;
        MtocDatabase mdb;

        /**
         * Opens the database on the calling thread; onPostExecute closes it on every path.
         */
        public GetCircleData(Context c){
            mdb = new MtocDatabase(c);
            mdb.open();
        }
        /**
         * Shows a non-cancelable custom dialog with the message Loading; a failure in this setup
         * is logged and the task still runs.
         */
        protected void onPreExecute() {
            try{
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.show();
                progressDialog.setContentView(R.layout.custom_progressdialog);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        R.color.transparentp);
                progressDialog.setCancelable(false);
                TextView tv = (TextView)progressDialog.findViewById(R.id.progressMessage);
                tv.setText("Loading...");
            } catch(Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... arg0) {
            String urlTogo = "";
            // parentUrl is expected to already contain a query string, since only &d=1 is
            // appended.
            urlTogo = parentUrl + "&d=1";
            hc = new DefaultHttpClient();
            get = new HttpGet(urlTogo);
            try {
                res = hc.execute(get);
                ent = res.getEntity();
                InputStream i = ent.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(i));
                StringBuffer sb = new StringBuffer();
                String output = "";
                // Reads the body line by line and joins the lines with no separators.
                do {
                    output = br.readLine();
                    sb = sb.append(output);
                } while (output != null);
                try {
                    // Adds a one-second pause after a successful read before returning the body.
                    Thread.sleep(1000);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                return sb.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                // Connections are shut down on every path; any exception makes the method return
                // null.
                hc.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String fromServer) {
            try{
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            if(fromServer != null) {
                // Old circle rows are removed only once the body holds a Circle list, so a failed
                // request or an error page keeps the previous list.
                //Do json parsing and store it in circle table
                try {
                    JSONObject jsonObject = new JSONObject(fromServer);
                    JSONArray jsonArray = jsonObject.getJSONArray("Circle");
                    // A missing key in a later element stops the loop after this delete, leaving
                    // only the rows inserted before it.
                    mdb.deleteOldDataCircle();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        circleId = jsonObject.getString("clCircleID");
                        circleName = jsonObject.getString("clCircle");
                        mdb.insertCircle(circleId, circleName, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the database is closed here and the return skips both the
                    // next step and the close below.
                    toast = Toast.makeText(getApplicationContext(), "Problem in fetching data.Please try later.", Toast.LENGTH_SHORT);
                    toast.show();
                    mdb.close();
                    return;
                }
                //Call next event.
                new GetClusterData(MainActivity.this).execute();
            } else {
                toast = Toast.makeText(getApplicationContext(), "Problem in fetching data.Please try later.", Toast.LENGTH_SHORT);
                toast.show();
            }
            mdb.close();
            super.onPostExecute(fromServer);
        }
    }

    /**
     * Step 2 of the sync: fetches clusters with d=2, replaces the cluster table, then starts
     * GetSiteListData.
     */
    public class GetClusterData extends AsyncTask<Void, Void, String> {
        String parentUrl = gc.getParentUrl();
        HttpClient hc;
        HttpGet get;
        HttpResponse res;
        HttpEntity ent;
        String clusterId, clusterName, supervisorName, emailId, mobileNo, user, pwd;
        int circleId;
        MtocDatabase mdb;

        /**
         * Same open-on-create, close-in-onPostExecute rule as GetCircleData.
         */
        public GetClusterData(Context c){
            mdb = new MtocDatabase(c);
            mdb.open();
        }
        protected void onPreExecute() {
            try{
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.show();
                progressDialog.setContentView(R.layout.custom_progressdialog);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        R.color.transparentp);
                progressDialog.setCancelable(false);
                TextView tv = (TextView)progressDialog.findViewById(R.id.progressMessage);
                tv.setText("Loading...");
            } catch(Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... arg0) {
            String urlTogo = "";
            // Same request pattern as step 1 with d=2.
            urlTogo = parentUrl + "&d=2";
            hc = new DefaultHttpClient();
            get = new HttpGet(urlTogo);
            try {
                res = hc.execute(get);
                ent = res.getEntity();
                InputStream i = ent.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(i));
                StringBuffer sb = new StringBuffer();
                String output = "";
                do {
                    output = br.readLine();
                    sb = sb.append(output);
                } while (output != null);
                try {
                    Thread.sleep(1000);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                return sb.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                hc.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String fromServer) {
            try{
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            // Same pattern as circles: cluster rows are replaced only when a Cluster list arrived,
            // and only then does the site list step start.
            if(fromServer != null) {
                //Do json parsing and store it in cluster table
                try {
                    JSONObject jsonObject = new JSONObject(fromServer);
                    JSONArray jsonArray = jsonObject.getJSONArray("Cluster");
                    mdb.deleteOldDataCluster();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        clusterId = jsonObject.getString("crClusterID");
                        clusterName = jsonObject.getString("crName");
                        // getInt accepts both a JSON number and a numeric string here; any other
                        // value throws JSONException and ends the chain.
                        circleId = jsonObject.getInt("clCircleID");
                        supervisorName = jsonObject.getString("Supervisor");
                        emailId = jsonObject.getString("Email");
                        mobileNo = jsonObject.getString("Mobile");
                        mdb.insertCluster(clusterId, clusterName, circleId, supervisorName, emailId, mobileNo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast = Toast.makeText(getApplicationContext(), "Problem in fetching data.Please try later.", Toast.LENGTH_SHORT);
                    toast.show();
                    mdb.close();
                    return;
                }
                // Only reached when every cluster element was stored.
                new GetSiteListData(MainActivity.this).execute();
            } else {
                toast = Toast.makeText(getApplicationContext(), "Problem in fetching data.Please try later.", Toast.LENGTH_SHORT);
                toast.show();
            }
            mdb.close();
            super.onPostExecute(fromServer);
        }
    }

    /**
     * Step 3 of the sync: fetches sites with d=12 and stores them in the login database, not in
     * MtocDatabase; on success starts GetAlarmData.
     */
    private class GetSiteListData extends AsyncTask<String, Void, String> {
        private Context con;
        int clusterID, gridFlag, dgFlag;
        String parentUrl, siteCode, siteName, siteId;
        LoginDatabase ldb;

        /**
         * Opens LoginDatabase here; doInBackground closes it on every path.
         */
        protected GetSiteListData(Context c) {
            con = c;
            GlobalClass gc = GlobalClass.getInstance();
            parentUrl = gc.getParentUrl();
            ldb = new LoginDatabase(con);
            ldb.open();
        }
        @Override
        protected void onPreExecute() {
            try{
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.show();
                progressDialog.setContentView(R.layout.custom_progressdialog);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        R.color.transparentp);
                progressDialog.setCancelable(false);
                TextView tv = (TextView)progressDialog.findViewById(R.id.progressMessage);
                tv.setText("Loading...");
            } catch(Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }
        /**
         * Unlike the other steps, parsing and inserting happen inside doInBackground, and the
         * return value is null whenever the request, JSON or number parsing failed.
         */
        @Override
        protected String doInBackground(String... siteLists) {
            HttpClient hc;
            HttpGet get;
            HttpResponse res;
            HttpEntity ent;
            String sb = null;
            String urlTogo = "";
            // Same request pattern as the other steps, with d=12.
            urlTogo = parentUrl + "&d=12";
            hc = new DefaultHttpClient();
            get = new HttpGet(urlTogo);
            try {
                res = hc.execute(get);
                ent = res.getEntity();
                InputStream i = ent.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(i));
                StringBuffer sb1 = new StringBuffer();
                String output = "";
                do {
                    output = br.readLine();
                    sb1 = sb1.append(output);
                } while (output != null);
                sb = sb1.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                hc.getConnectionManager().shutdown();
            }
            // sb stays null when any exception occurred above, so parsing is skipped.
            if(sb != null) {
                try {
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Site");
                    // Site rows are removed only after a Site array was found; a failure inside
                    // the loop leaves only the rows already inserted.
                    ldb.deleteUserSites();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        siteCode = jsonObject.getString("smSiteCode");
                        siteName = jsonObject.getString("smSiteName");
                        siteId = jsonObject.getString("smSiteID");
                        // The flags and cluster id are parsed from strings: GridFlag "1" becomes
                        // 1, while a value like "yes" throws NumberFormatException and nulls sb.
                        gridFlag = Integer.parseInt(jsonObject.getString("GridFlag"));
                        dgFlag = Integer.parseInt(jsonObject.getString("DGFlag"));
                        clusterID = Integer.parseInt(jsonObject.getString("ClusterID"));
                        ldb.insertUserSites(siteCode, siteName, siteId, gridFlag, dgFlag, clusterID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Setting sb to null is what stops the chain; onPostExecute shows the error
                    // toast instead of starting the alarm step.
                    sb = null;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    sb = null;
                }
            }
            // Closed here, after parsing, on success and failure alike.
            ldb.close();
            try {
                Thread.sleep(1000);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
            // The dialog is dismissed here, so onPostExecute has no dismiss step of its own.
            try{
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            return sb;
        }

        /**
         * Only decides whether the chain continues; all storing already happened.
         */
        @Override
        protected void onPostExecute(String fromServer) {
            if(fromServer != null) {
                new GetAlarmData(MainActivity.this).execute();
            } else {
                toast = Toast.makeText(getApplicationContext(), "Problem in fetching data.Please try later.", Toast.LENGTH_SHORT);
                toast.show();
            }
            super.onPostExecute(fromServer);
        }
    }

    /**
     * Step 4, last in the sync: fetches configured alarms with d=4, replaces the alarm table and
     * shows the completion toast.
     */
    public class GetAlarmData extends AsyncTask<Void, Void, String> {
        String parentUrl = gc.getParentUrl();
        SystemTime st = new SystemTime();
        HttpClient hc;
        HttpGet get;
        HttpResponse res;
        HttpEntity ent;
        String alarmName, alarmType, alarmPinId;
        MtocDatabase mdb;

        /**
         * Same open-on-create, close-in-onPostExecute rule as the first two steps.
         */
        public GetAlarmData(Context c){
            mdb = new MtocDatabase(c);
            mdb.open();
        }
        protected void onPreExecute() {
            try{
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.show();
                progressDialog.setContentView(R.layout.custom_progressdialog);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        R.color.transparentp);
                progressDialog.setCancelable(false);
                TextView tv = (TextView)progressDialog.findViewById(R.id.progressMessage);
                tv.setText("Loading...");
            } catch(Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... arg0) {
            String urlTogo = "";
            // Same request pattern as the other steps, with d=4.
            urlTogo = parentUrl + "&d=4";
            hc = new DefaultHttpClient();
            get = new HttpGet(urlTogo);
            try {
                res = hc.execute(get);
                ent = res.getEntity();
                InputStream i = ent.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(i));
                StringBuffer sb = new StringBuffer();
                String output = "";
                do {
                    output = br.readLine();
                    sb = sb.append(output);
                } while (output != null);
                try {
                    Thread.sleep(1000);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                return sb.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                hc.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String fromServer) {
            try{
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            if(fromServer != null) {
                //Do json parsing and store it in alarms table
                try {
                    JSONObject jsonObject = new JSONObject(fromServer.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ConfiguredAlarms");
                    // Alarm rows are replaced only when a ConfiguredAlarms array is present;
                    // otherwise the old rows stay.
                    mdb.deleteOldDataAlarm();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        alarmType = jsonObject.getString("alPinCriticality");
                        alarmName = jsonObject.getString("alName");
                        alarmPinId = jsonObject.getString("alPinID");

                        // Both branches store the same three values, so every element is inserted
                        // whatever its criticality.
                        if (alarmType.equals("3")) {
                            mdb.insertAlarm(alarmType, alarmName, alarmPinId);
                        } else {
                            mdb.insertAlarm(alarmType, alarmName, alarmPinId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast = Toast.makeText(getApplicationContext(), "Error while retrieving data. Please try again.", Toast.LENGTH_SHORT);
                    toast.show();
                    mdb.close();
                    return;
                }
                // This toast is the only signal that all four steps finished; a failure at any
                // step shows an error toast instead.
                toast = Toast.makeText(getApplicationContext(), "Master data sync completed.", Toast.LENGTH_LONG);
                toast.show();
            } else {
                // A null body means the request failed; the existing alarm rows are kept.
                toast = Toast.makeText(getApplicationContext(), "Error while retrieving data. Please try again.", Toast.LENGTH_SHORT);
                toast.show();
            }
            mdb.close();
            super.onPostExecute(fromServer);
        }
    }
}
