/*
 * Drives the work-force home screen. On creation it confirms that a parent URL exists, binds the
 * tiles to their screens and fetches a trouble-ticket summary that fills three counters. When the
 * stored sync day differs from today, or when the sync menu item is used, it downloads fault codes
 * and then spares into the local WFM database. State shared between the UI callbacks and the
 * AsyncTask subclasses includes the counters, the progress dialog from onCreate that the summary
 * task dismisses, and the preference editor and day value that the spares task uses to record a
 * finished sync. A separate group of methods obtains a GoogleCloudMessaging registration ID,
 * stores it in the login database and hands it to the SendGCMUniqueID service.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.accessweb.SendGCMUniqueID;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.location.GPSTracker;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.wfm.dgmaintenance.ScrollableTabsDGMActivity;
import com.talmelix.mobile.mtoc.wfm.sitepm.ScrollableTabsSPMActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WfmHome extends AppCompatActivity {
    /**
     * Set only by the sync-master menu item. It makes the fault and spare tasks show their own
     * progress dialogs, and it makes the spares task show a completion toast before clearing the
     * flag.
     */
    boolean isSyncMasterClicked;

    LinearLayout layoutGridBill;
    LinearLayout layoutTroubleTicket;
    LinearLayout layoutGridBillPayment;
    LinearLayout layoutFuelLog;
    LinearLayout layoutSpares;
    LinearLayout layoutDGMaintenance;
    LinearLayout layoutSitePM;
    LinearLayout layoutVisitLog;

    /**
     * Singleton that supplies the parent URL, the current user name and the notification badge
     * state used throughout this activity.
     */
    GlobalClass gc = GlobalClass.getInstance();
    /**
     * Parent URL restored from the saved instance state in onCreate. GetFaultCode falls back to it
     * when the singleton no longer holds a URL.
     */
    static String URLSavedInstance;
    /**
     * Ticket counts from the latest summary response. The three summary-row click listeners open
     * the ticket screen only when their matching count is nonzero, and setTextColor reads the same
     * fields.
     */
    int newTT;
    int scheduledTT;
    int clearedTT;
    ImageView bGridbill;
    ImageView bFuelLog;
    ImageView bTroubleTicket;
    ImageView bGridPayment;
    ImageView bSpares;
    ImageView bVisitEntry;
    ImageView bDgMaintenance;
    ImageView bSitePM;
    TextView tvNewTT;
    TextView tvNewTTCount;
    TextView tvSchTT;
    TextView tvSchTTCount;
    TextView tvClearedTT;
    TextView tvClearedTTCount;

    TextView tvDuration;

    SystemTime st = new SystemTime();
    /**
     * Day value from SystemTime.getDate(). onCreate compares it with the "Date" preference, and
     * GetSpares writes it back once the spare master has been stored.
     */
    int currentDate;

    /**
     * Editor for the default shared preferences, kept from onCreate so GetSpares can commit the
     * sync day later from its own callback.
     */
    SharedPreferences.Editor editorGlobal;
    LinearLayout linearNT;
    LinearLayout linearST;
    LinearLayout linearLT;

    /**
     * Static handle to the options menu, captured in onPrepareOptionsMenu and cleared in
     * onDestroy. onResume checks it for null because the menu may not have been prepared yet when
     * the screen resumes.
     */
    private static Menu MYMENU_WFM;

    GPSTracker gps;
    private MenuItem refreshMenuItem;
    boolean refreshClicked;

    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeLayout;

    LayerDrawable icon;

    static GoogleCloudMessaging gcm;
    Context context;
    static String regId;
    public static final String REG_ID = "regId";
    private static final String APP_VERSION = "appVersion";
    static final String TAG = "Register Activity";
    /**
     * gcmAlertShown and registraionFromOption mark a registration the user asked for. They enable
     * the wait dialog and the toasts, and gcmAlertShown decides which failure dialog appears.
     */
    boolean gcmAlertShown;
    /**
     * IsGCMSent value loaded by getRegistrationIdFromDB. A value of 0 allows registration in
     * startGCMRegistration and allows sending in registerGCM.
     */
    int regIdSent;
    boolean refreshClickedOption;
    boolean registraionFromOption;

    private static final int PERMISSION_REQUEST_CODE = 1;

    int PMdone;
    int GMdone;
    int attendance;
    boolean oncreateFlag;

    TextView tvNotify;
    /**
     * Written by GetFaultCode's constructor. GetWFMSummary and GetSpares each declare their own
     * field with this name, so inside those tasks this shared copy is hidden.
     */
    static String parentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wfm_home);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        // Without a parent URL no request can be built, so the user goes back to the login screen
        // with the task cleared. The return skips all view binding and listener setup below.
        if (gc.getParentUrl() == null) {
            Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        linearNT = (LinearLayout) findViewById(R.id.linearNT);
        linearST = (LinearLayout) findViewById(R.id.linearST);
        linearLT = (LinearLayout) findViewById(R.id.linearLT);

        bGridbill = (ImageView) findViewById(R.id.bGridbill);
        bFuelLog = (ImageView) findViewById(R.id.bFuelLog);
        bTroubleTicket = (ImageView) findViewById(R.id.bTroubleTicket);
        bVisitEntry = (ImageView) findViewById(R.id.bVisitLog);
        bGridPayment = (ImageView) findViewById(R.id.bGridPayment);
        bDgMaintenance = (ImageView) findViewById(R.id.bDgMaintenance);
        bSitePM = (ImageView) findViewById(R.id.bSitePm);
        bSpares = (ImageView) findViewById(R.id.bSpares);
        tvNewTT = (TextView) findViewById(R.id.tvNewTT);
        tvNewTTCount = (TextView) findViewById(R.id.tvNewTTCount);
        tvSchTT = (TextView) findViewById(R.id.tvSchTT);
        tvSchTTCount = (TextView) findViewById(R.id.tvSchTTCount);
        tvClearedTT = (TextView) findViewById(R.id.tvClearedTT);
        tvClearedTTCount = (TextView) findViewById(R.id.tvClearedTTCount);
        tvDuration =(TextView) findViewById(R.id.tvDuration);
        layoutGridBill = (LinearLayout) findViewById(R.id.layout_grid_bill);
        layoutTroubleTicket = (LinearLayout) findViewById(R.id.layout_trouble_ticket);
        layoutGridBillPayment = (LinearLayout) findViewById(R.id.layout_grid_bill_paymrment);
        layoutFuelLog = (LinearLayout) findViewById(R.id.layout_fuel_log);
        layoutVisitLog = (LinearLayout) findViewById(R.id.layout_visit_log);
        layoutSpares = (LinearLayout) findViewById(R.id.layout_spares);
        layoutDGMaintenance = (LinearLayout) findViewById(R.id.layout_dg_maintenance);
        layoutSitePM = (LinearLayout) findViewById(R.id.layout_site_pm);

        // Keeps the URL saved by onSaveInstanceState so GetFaultCode has a fallback after the
        // process is recreated.
        if (savedInstanceState != null) {
            URLSavedInstance = savedInstanceState.getString("ParentUrl");
        }

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The "Date" preference holds the day of the last completed spares sync and reads as 0
        // when nothing has been stored.
        SharedPreferences previousDate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = previousDate.edit();
        currentDate = st.getDate();
        int date = previousDate.getInt("Date", 0);

        // Kept so GetSpares can commit the current day after a successful sync, which long
        // outlives this local scope.
        editorGlobal = editor;



        if (isInternetPresent) {

            // Blocking, non-cancelable dialog. It is created only when online and is dismissed by
            // GetWFMSummary's onPostExecute, or by the GCM task's onPostExecute if that runs
            // first.
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.custom_progressdialog);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparentp);
            progressDialog.setCancelable(false);
            TextView tvMessage = (TextView) progressDialog.findViewById(R.id.progressMessage);
            tvMessage.setText("Loading...");

            // The location permission is requested only on an online start, and the outcome is
            // only logged in onRequestPermissionsResult.
            getLocationPermission();


            if (isInternetPresent) {
                new GetWFMSummary().execute();
                // The master sync runs at most once per stored day. For example, stored 14 and
                // current 15 starts GetFaultCode, which leads on to GetSpares; stored 15 and
                // current 15 fetches only the summary.
                if (date != currentDate) {
                    new GetFaultCode().execute();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please enable your internet for latest data.", Toast.LENGTH_SHORT).show();
        }

        layoutTroubleTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WfmHome.this, TroubleTicket.class);
                startActivity(i);
            }
        });
        layoutVisitLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WfmHome.this, VisitMain.class);
                startActivity(i);
            }
        });

        // Opens the grid-bill list when at least one grid bill is stored locally, otherwise the
        // entry form directly. Any exception from opening or querying the database is printed, and
        // no screen opens.
        layoutGridBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    WFMDatabase database = new WFMDatabase(WfmHome.this);
                    database.open();
                    int gridBillCount = database.getGridBillCount();
                    if (gridBillCount > 0) {

                        Intent i = new Intent(WfmHome.this, GridBillList.class);
                        startActivity(i);

                    } else {
                        Intent i = new Intent(WfmHome.this, GridBill.class);
                        startActivity(i);
                    }
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same rule as the grid-bill tile: the fuel-log list opens when local fuel logs exist,
        // otherwise the empty form.
        layoutFuelLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    WFMDatabase database = new WFMDatabase(WfmHome.this);
                    database.open();
                    int fuelLogCount = database.getFuelLogCount();
                    if (fuelLogCount > 0) {

                        Intent i = new Intent(WfmHome.this, FuelLogList.class);
                        startActivity(i);

                    } else {
                        Intent i = new Intent(WfmHome.this, FuelLog.class);
                        startActivity(i);
                    }
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        layoutGridBillPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(WfmHome.this, GridPayment.class);
                startActivity(i);
            }
        });

        layoutSpares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(WfmHome.this, SpareMain.class);
                startActivity(i);
            }
        });
        // Each of the three summary rows opens the ticket screen with position 0, 1 or 2 matching
        // that row. A zero count makes the tap do nothing.
        linearNT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (newTT != 0) {
                    Intent i = new Intent(WfmHome.this, TroubleTicket.class);
                    i.putExtra("position", 0);
                    startActivity(i);
                }
            }
        });

        linearST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (scheduledTT != 0) {
                    Intent i = new Intent(WfmHome.this, TroubleTicket.class);
                    i.putExtra("position", 1);
                    startActivity(i);
                }
            }
        });

        linearLT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (clearedTT != 0) {
                    Intent i = new Intent(WfmHome.this, TroubleTicket.class);
                    i.putExtra("position", 2);
                    startActivity(i);
                }
            }
        });

        layoutDGMaintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(WfmHome.this, ScrollableTabsDGMActivity.class);
                startActivity(i);
            }
        });
        layoutSitePM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WfmHome.this, ScrollableTabsSPMActivity.class);
                startActivity(i);
            }
        });


        // Pull-to-refresh re-runs the summary task, whose onPostExecute stops the spinner.
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
                Color.CYAN);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // This method performs the actual data-refresh operation.
                // The summary task calls setRefreshing(false) when it's finished.

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Connectivity is checked again one second after the pull. When offline
                        // the spinner is stopped here, because no task is started to stop it.
                        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                        Boolean isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            new GetWFMSummary().execute();
                        } else {
                            swipeLayout.setRefreshing(false);
                            Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, 1000);
            }
        });

    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so an online first launch starts two summary
        // tasks. After the notification screen has been visited, the badge icon is swapped for the
        // plain one once the menu exists.
        try {
            boolean notificationClickedStatus = gc.getNotificationClickedStatus(getApplicationContext());
            if (notificationClickedStatus == true) {
                if (MYMENU_WFM != null) {
                    changeMenuIcon();
                }
            }
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                new GetWFMSummary().execute();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        super.onResume();
    }


    /**
     * Replaces the icon of the menu item at index 0 with the plain notification drawable, dropping
     * the badge layer set up in onCreateOptionsMenu. Failures are printed and ignored.
     */
    public void changeMenuIcon() {
        try {
            MYMENU_WFM.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved so that onCreate can restore it into URLSavedInstance.
        savedInstanceState.putString("ParentUrl", gc.getParentUrl());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears the static menu reference so it does not keep pointing at this destroyed
        // activity's menu.
        MYMENU_WFM = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The right-slide transition is set after super.onBackPressed so the exit uses it. finish
        // is then called explicitly.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wfm_home_menu, menu);

        menu.findItem(R.id.action_refresh).setVisible(false);


        MenuItem item = menu.findItem(R.id.action_notification);
        // The notification icon must be a LayerDrawable for SetNotificationCount to draw a badge
        // on it; otherwise the cast throws. It is kept in icon so that selecting the item can
        // reset the badge to 0.
        icon = (LayerDrawable) item.getIcon();
        GlobalClass gc = GlobalClass.getInstance();
        int notificationCount = gc.getNotificationCount(getApplicationContext());
        SetNotificationCount.setBadgeCount(this, icon, notificationCount);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MYMENU_WFM = menu;
        MenuItem item = menu.findItem(R.id.action_refresh);
        // Refresh is hidden on every prepare, so the isVisible test that follows is false each
        // time and the home action is always forced into the action bar with the white icon.
        item.setVisible(false);

        if (item.isVisible() == false) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
            menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Uses reflection to call setOptionalIconsVisible on the support MenuBuilder so overflow
        // items show their icons. A missing method is logged and the menu opens without icons; any
        // other reflection failure is rethrown as a RuntimeException.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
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

        int id = item.getItemId();
        switch (id) {
            // Home clears the whole task and starts the main screen as a new task.
            case R.id.action_home:
                Intent i = new Intent(WfmHome.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                return true;

            // Logout updates the current user's login record, resets the SystemTime updated date
            // to 0 and opens the login screen with the back stack cleared. The login database is
            // closed only after the new activity has been started.
            case R.id.action_logout:

                LoginDatabase database = new LoginDatabase(WfmHome.this);
                database.open();
                database.updateLoginData(gc.getUser_2());

                SystemTime st = new SystemTime();
                st.setUpdatedDate(WfmHome.this, 0);
                Intent i1 = new Intent(this, LoginScreen.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i1);
                database.close();
                finish();
                return true;

            // The badge is zeroed at once. The clicked status lets onResume swap the icon on
            // return, and the stored count is reset to 0.
            case R.id.action_notification:
                SetNotificationCount.setBadgeCount(WfmHome.this, icon, 0);
                startActivity(new Intent(getApplicationContext(), ActivityNotification.class));
                gc.setNotificationClickedStatus(getApplicationContext(), true);
                gc.setNotificationCount(getApplicationContext(), 0);
                return true;
            // Refresh runs the summary task only when online and marks refreshClicked.
            case R.id.action_refresh:
                refreshMenuItem = item;
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                Boolean isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    refreshClicked = true;
                    new GetWFMSummary().execute();
                } else
                    Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT).show();

                return true;

            // The sync flag makes the fault and spare tasks show dialogs and the final toast. The
            // flag is set before GetFaultCode executes so that its onPreExecute sees it.
            case R.id.action_sync_master:
                ConnectionDetector cd1 = new ConnectionDetector(getApplicationContext());
                Boolean isInternetPresent1 = cd1.isConnectingToInternet();
                if (isInternetPresent1) {

                    isSyncMasterClicked = true;
                    new GetFaultCode().execute();

                } else
                    Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT).show();

                return true;
            // The default branch also catches the up arrow enabled in onCreate, which behaves like
            // the back button.
            default:
                onBackPressed();
                return true;
        }
    }

    private void getLocationPermission() {

        // A request is made only when fine location has not already been granted.
        if (!checkPermission()) {

            requestPermission();

        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(WfmHome.this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;

        } else {
            return false;
        }
    }

    private void requestPermission() {

        // Both branches issue the same request, so the rationale check does not change what the
        // user sees here.
        if (ActivityCompat.shouldShowRequestPermissionRationale(WfmHome.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(WfmHome.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(WfmHome.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // An empty grantResults array, as from an interrupted request, counts as denied.
                // Either outcome is only logged, and nothing else in this class depends on it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permission", "Permission granted");


                } else {
                    Log.d("Permission", "Permission denied");


                }
                break;
        }
    }


    /**
     * Registers only while the stored ID is still unsent and the device is online. Otherwise a
     * toast appears, but only for a registration the user asked for. Any exception is swallowed
     * without logging.
     */
    protected void startGCMRegistration() {
        try {
            context = getApplicationContext();

            ConnectionDetector cd = new ConnectionDetector(context);
            Boolean isInternetPresent = cd.isConnectingToInternet();

            if (regIdSent == 0 && isInternetPresent)
                regId = registerGCM();
            else {
                if (registraionFromOption== true || gcmAlertShown == true) {
                    Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }
    }

    // Register for GCM
    public String registerGCM() {
        // getRegistrationIdFromDB also loads regIdSent, so the send check below sees the stored
        // flag. An empty ID triggers background registration, which sends the ID itself. The
        // method returns before that work finishes, so an empty return means registration is still
        // in progress.
        gcm = GoogleCloudMessaging.getInstance(this);
        regId = getRegistrationIdFromDB(context);

        if (TextUtils.isEmpty(regId)) {
            registerInBackground();
        } else {
            // send regID
            if (regIdSent == 0 && regId.length() > 0) {
                Intent intent = new Intent(getApplicationContext(), SendGCMUniqueID.class);
                intent.putExtra("GCMUniqueId", regId);
                startService(intent);
            }
        }
        return regId;
    }

    /**
     * When several rows match the user, the last row read wins. A database failure leaves the
     * defaults of an empty ID and version 0. A stored version that differs from the installed one
     * returns an empty ID and forces re-registration; for example, stored 3 with installed 4 gives
     * an empty result.
     */
    private String getRegistrationIdFromDB(Context context) {

        String registrationId = "";
        int registeredVersion = 0;
        // Check if regId already presents
        try {
            LoginDatabase loginDB = new LoginDatabase(context);
            loginDB.open();
            Cursor cr = loginDB.getMyHelper().query("loginCredentials", null, "UserName=?", new String[]{"" + gc.getUser_2()}, null, null, null);
            if (cr != null) {
                while (cr.moveToNext()) {
                    registrationId = cr.getString(cr.getColumnIndex("GCMRegID"));
                    regIdSent = cr.getInt(cr.getColumnIndex("IsGCMSent"));
                    registeredVersion = cr.getInt(cr.getColumnIndex("AppVersion"));

                }


            }

            loginDB.close();

        } catch (Exception exception) {
            exception.printStackTrace();


        }
        if (registrationId == null) {
            return "";
        }
        try {
            if (registrationId.isEmpty()) {
                return "";
            } else {
                int currentVersion = getAppVersion(context);
                if (registeredVersion != currentVersion) {
                    return "";
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return registrationId;


    }

    /**
     * Returns the installed versionCode of this package. A NameNotFoundException is rethrown as an
     * unchecked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers on a background thread, persists the ID, starts the sending service, and reports
     * the outcome on the UI thread.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {

            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                try {

                    // The wait dialog is shown only for a registration the user asked for. An
                    // exception while showing it is printed and registration continues.
                    if (registraionFromOption == true || gcmAlertShown == true) {
                        pd = ProgressDialog.show(WfmHome.this, "", "Please wait...");
                        pd.setCancelable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }

                    regId = gcm.register("YOUR_GCM_SENDER_ID");
                    // msg starts as the success text. An IOException replaces it with the
                    // exception message, which onPostExecute compares with
                    // "SERVICE_NOT_AVAILABLE".
                    msg = "Device registered, registration ID=" + regId;

                    // Persist the regID - no need to register again.
                    storeRegistrationIdInDB(context, regId);

                    // The ID is stored before the sending service starts, and the service is
                    // started only when register returned a non-null ID.
                    if (regId != null) {
                        Intent intent = new Intent(getApplicationContext(), SendGCMUniqueID.class);
                        intent.putExtra("GCMUniqueId", regId);
                        startService(intent);
                    }
                } catch (IOException ex) {
                    if (msg != null)
                        try {
                            msg = ex.getMessage() + "";

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                try {
                    // This also dismisses the activity's loading dialog from onCreate if it is
                    // still showing, so the registration result is not hidden behind it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (registraionFromOption == true || gcmAlertShown == true) {
                    try {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The service-not-available case shows the retry dialog the first time and the
                // final dialog after a retry. Any other message produces a success toast, and only
                // for a registration the user asked for.
                if (msg != null) {
                    if (msg.equals("SERVICE_NOT_AVAILABLE")) {
                        if (gcmAlertShown == false) {
                            showAlertDialogFirst(WfmHome.this);
                        } else {
                            showAlertDialogSecond(WfmHome.this);
                        }
                    } else {
                        if (registraionFromOption == true || gcmAlertShown == true) {
                            Toast.makeText(getApplicationContext(), "Registration successful", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        }.execute(null, null, null);
    }

    /**
     * Saves the ID together with the current version code, so getRegistrationIdFromDB accepts it
     * until the app version changes. The third argument passed is 0. Errors are printed and
     * ignored.
     */
    private void storeRegistrationIdInDB(Context context, String regId) {
        int appVersion = getAppVersion(context);
        try {
            LoginDatabase loginDB = new LoginDatabase(context);
            loginDB.open();
            loginDB.updateGCMID(gc.getUser_2(), regId, 0, appVersion);
            loginDB.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    /**
     * Its Ok button sets gcmAlertShown and retries registration. If that retry fails the same way,
     * showAlertDialogSecond is shown instead, because the flag is now set.
     */
    protected void showAlertDialogFirst(Context context) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Registration fail!");
        builder.setMessage("Sorry! mtoc is failed to register with server, if you want to receive notifications you must register the application. Click 'Ok' to register.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gcmAlertShown = true;
                startGCMRegistration();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Only informs the user. The Ok button has no action beyond closing the dialog.
     */
    protected void showAlertDialogSecond(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Registration fail!");
        builder.setMessage("Sorry! Application is unable to register now, please try to register after sometime from Home option menu.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * The URL and the title date are read when the task is constructed on the UI thread. Because
     * an AsyncTask runs only once, every refresh creates a new instance.
     */
    public class GetWFMSummary extends AsyncTask<Void, Void, String> {
        String user, pwd;
        Date stDate;
        String result = "";
        String parentUrl;
        HttpClient hc;
        HttpGet get;
        HttpResponse res;
        HttpEntity ent;

        public GetWFMSummary() {
            GlobalClass globalObject = GlobalClass.getInstance();
            parentUrl = globalObject.getParentUrl();
            stDate = new SystemTime().getDateForSummaryTitle();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            SimpleDateFormat checkDate = new SimpleDateFormat("dd-mm-yyyy");

            String currentDate = st.getDateForSummary();

            // The request is the parent URL with parameter d set to 30 appended.
            String endURL = parentUrl + "&d=" + 30;
            hc = new DefaultHttpClient();
            get = new HttpGet(endURL);

            try {
                // Any failure is printed and leaves result as "". onPostExecute then fails to
                // parse it and the counts keep their previous values.
                res = hc.execute(get);
                ent = res.getEntity();
                InputStream in = ent.getContent();
                BufferedReader bf = new BufferedReader(new InputStreamReader(
                        in));

                String jsonResult;
                StringBuffer sb = new StringBuffer();

                do {
                    jsonResult = bf.readLine();
                    sb.append(jsonResult);

                } while (jsonResult != null);

                result = sb.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Waits two seconds after the request whatever its outcome, which also delays the
                // dismissal of the loading dialog.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            Date today= Calendar.getInstance().getTime();
            // The formatted current time, in dd-MMM-yyyy HH:mm form, is shown as the time of the
            // last update even when the request failed.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
            String date = sdf.format(today);

            SimpleDateFormat sd= new SimpleDateFormat("MMM dd");
            String todayDate=sd.format(stDate);

            if (result != null) {
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(result);

                    JSONArray jArray = jObject.getJSONArray("WFMSummary");

                    // Each array element overwrites the same fields, so the last element wins. An
                    // empty array leaves all counts unchanged.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject job = jArray.getJSONObject(i);
                        newTT = job.getInt("TTNew");
                        scheduledTT = job.getInt("TTScheduled");
                        clearedTT = job.getInt("TTCleared");
                        PMdone = job.getInt("PMdone");
                        GMdone = job.getInt("GMdone");
                        attendance = job.getInt("Attendance");

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            }

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The swipe spinner is stopped only when no progress dialog is showing, which is
                // always true once the dismissal above has run.
                if (swipeLayout.isRefreshing() == true) {
                    if (progressDialog != null && progressDialog.isShowing()) {

                    } else {
                        swipeLayout.setRefreshing(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The counts are shown as plain integers even after a parse failure, so stale values
            // stay visible with a fresh timestamp.
            tvNewTTCount.setText(newTT + "");
            tvSchTTCount.setText(scheduledTT + "");
            tvClearedTTCount.setText(clearedTT + "");
            tvDuration.setText(date+"");

            setTextColor();
            super.onPostExecute(result);
        }
    }

    /**
     * The constructor writes the activity-level parentUrl and falls back to the saved-instance URL
     * when the singleton has lost its value.
     */
    public class GetFaultCode extends AsyncTask<Void, Void, String> {
        String user, pwd, faultCode, faultDesc;
        int faultID, equipTypeID, isDefault;
        String result = "";
        HttpClient hc;
        HttpGet get;
        HttpResponse res;
        HttpEntity ent;
        ProgressDialog progressDialog;

        public GetFaultCode() {
            GlobalClass globalObject = GlobalClass.getInstance();
            parentUrl = globalObject.getParentUrl();

            if (parentUrl == null) {
                parentUrl = URLSavedInstance;
            }

        }

        @Override
        protected void onPreExecute() {
            try {
                // Only the sync menu item shows this task's dialog. A start from onCreate relies
                // on the activity's loading dialog instead.
                if (isSyncMasterClicked) {
                    progressDialog = new ProgressDialog(WfmHome.this);
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.custom_progressdialog);
                    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparentp);
                    progressDialog.setCancelable(false);
                    TextView tvMessage = (TextView) progressDialog.findViewById(R.id.progressMessage);
                    tvMessage.setText("Loading...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // The request is the parent URL with parameter d set to 26.
            String endUrl = parentUrl + "&d=" + 26;
            hc = new DefaultHttpClient();
            get = new HttpGet(endUrl);

            try {
                res = hc.execute(get);
                ent = res.getEntity();
                InputStream in = ent.getContent();
                BufferedReader bf = new BufferedReader(new InputStreamReader(
                        in));

                String jsonResult;
                StringBuffer sb = new StringBuffer();

                do {
                    jsonResult = bf.readLine();
                    sb.append(jsonResult);

                } while (jsonResult != null);

                result = sb.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null) {
                WFMDatabase database = new WFMDatabase(WfmHome.this);
                database.open();
                // Existing fault codes are removed once the "Fault" array has been read. Only rows
                // inserted before any later JSONException remain.

                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(result);

                    JSONArray jArray = jObject.getJSONArray("Fault");
                    database.deleteFaultCode();

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject job = jArray.getJSONObject(i);
                        // getInt throws when fmFaultID or ecTypeID is missing, which ends the
                        // loop. optString gives "" and optInt gives 0 for missing fields.
                        faultID = job.getInt("fmFaultID");
                        faultCode = job.optString("fmCode");
                        faultDesc = job.optString("fmDescription");
                        equipTypeID = job.getInt("ecTypeID");
                        isDefault = job.optInt("ecIsDefault");

                        database.insertFaultCode(faultID, faultCode, faultDesc, equipTypeID, isDefault);

                        // The spares download is started from inside this loop, once for each
                        // fault row. With an empty Fault array no spares task runs, the Date
                        // preference is not written, and the next creation tries again.
                        new GetSpares().execute();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                database.close();

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Reads its own parentUrl from the singleton without a fallback, so it uses whatever the
     * singleton holds when the task is created.
     */
    public class GetSpares extends AsyncTask<Void, Void, String> {
        String user, pwd, spareCode, spareNumber;
        int spareID;
        String result = "";
        String parentUrl;
        HttpClient hc;
        HttpGet get;
        HttpResponse res;
        HttpEntity ent;
        ProgressDialog progressDialog;

        public GetSpares() {
            // The dialog created here keeps progressDialog non-null for the isShowing check in
            // onPostExecute. When the sync flag is set, onPreExecute replaces it with a shown
            // dialog.
            progressDialog = new ProgressDialog(WfmHome.this);
            GlobalClass globalObject = GlobalClass.getInstance();
            parentUrl = globalObject.getParentUrl();

        }

        @Override
        protected void onPreExecute() {
            try {
                if (isSyncMasterClicked) {
                    progressDialog = new ProgressDialog(WfmHome.this);
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.custom_progressdialog);
                    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparentp);
                    progressDialog.setCancelable(false);
                    TextView tvMessage = (TextView) progressDialog.findViewById(R.id.progressMessage);
                    tvMessage.setText("Loading...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // The request is the parent URL with parameter d set to 25.
            String endUrl = parentUrl + "&d=" + 25;
            hc = new DefaultHttpClient();
            get = new HttpGet(endUrl);

            try {
                res = hc.execute(get);
                ent = res.getEntity();
                InputStream in = ent.getContent();
                BufferedReader bf = new BufferedReader(new InputStreamReader(
                        in));

                String jsonResult;
                StringBuffer sb = new StringBuffer();

                do {
                    jsonResult = bf.readLine();
                    sb.append(jsonResult);

                } while (jsonResult != null);

                result = sb.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null) {
                WFMDatabase database = new WFMDatabase(WfmHome.this);
                database.open();
                // The spare master is cleared once the "Spare" array has been read, with the same
                // partial-result rule as fault codes when parsing stops early.
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(result);

                    JSONArray jArray = jObject.getJSONArray("Spare");
                    database.deleteSpareMaster();

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject job = jArray.getJSONObject(i);
                        // getInt and getString throw when a field is missing. That stops parsing
                        // before the Date preference is written, leaving only the rows inserted so
                        // far.
                        spareID = job.getInt("itItemID");
                        spareCode = job.getString("itCode");
                        spareNumber = job.getString("itNumber");

                        database.insertSpareMaster(spareID, spareCode, spareNumber);

                    }
                    // Written once the spares are stored, so the once-a-day check in onCreate
                    // treats today as synced.
                    editorGlobal.putInt("Date", currentDate);
                    editorGlobal.commit();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                database.close();
            }

            // The first spares task to finish shows the toast and clears the flag, so any later
            // spares tasks from the same sync do not repeat it.
            if (isSyncMasterClicked) {
                isSyncMasterClicked = false;
                Toast.makeText(getApplicationContext(), "WFM master data sync completed.", Toast.LENGTH_SHORT).show();

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Zero counts get counter_text_color. A nonzero count keeps whatever colour its view already
     * has, because no branch sets it.
     */
    public void setTextColor() {

        if(newTT==0){
            tvNewTTCount.setTextColor(getResources().getColor(R.color.counter_text_color));
        }

        if(scheduledTT==0){
            tvSchTTCount.setTextColor(getResources().getColor(R.color.counter_text_color));
        }

        if(clearedTT==0){
            tvClearedTTCount.setTextColor(getResources().getColor(R.color.counter_text_color));
        }
    }
}
