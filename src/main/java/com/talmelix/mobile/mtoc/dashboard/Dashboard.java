/*
 * Shows the site-status dashboard: a pie chart of updating versus not-updating sites, plus tiles
 * that open the fuel, temperature, power-source, DC-voltage and alarm screens. onCreate sends an
 * analytics screen view, redirects to LoginScreen when no parent URL is set, and wires the views
 * and the swipe-to-refresh gesture. Each onResume and each refresh calls internetConnectionData,
 * which either starts a JsonParsingGet request or, when offline, reads the last totals from
 * MtocDatabase. Results reach setValue or setErrorValue. Both the online and offline paths set
 * updated, notUpdated and totalSites, after which getChartData turns them into rounded percentages
 * and openChart draws the chart and its two legend entries. JsonConfiguration.sSwipeRefreshFlag
 * marks a refresh in progress and is cleared through setFlagSwipeLayout.
 */
package com.talmelix.mobile.mtoc.dashboard;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.MyAppTracker;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmMainActivity;
import com.talmelix.mobile.mtoc.chart.PieChartConfiguration;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.dcvoltage.DCVoltage;
import com.talmelix.mobile.mtoc.fuellevel.FuelLevel;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.powersource.PowerSource;
import com.talmelix.mobile.mtoc.sitestatus.SiteStatusCircleWiseDetails;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.temperature.TemperatureStatus;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Dashboard extends AppCompatActivity {

    private Context context;
    private TextView totalSitesmpChart, tvCalarms, tvDcMin;
    private Menu MYMENU_DASH;
    private LinearLayout layoutFuel, layoutTemperature, layoutPowerSource,
            layoutDcVoltage, layoutAlarms;
    private ImageView bfuelLevel, bTempStatus, bPowerSource, bDcVoltage, bAlarmCritical;
    private PieChart pieChart;
    private Toast toast;
    /**
     * total, updating and notUpdating come from the launching intent's extras and are only
     * forwarded to FuelLevel; the chart uses updated, notUpdated and totalSites instead.
     */
    private int total, updating, notUpdating, totalSiteData;
    private int updated, notUpdated, neverUpdating, totalSites, dcLess48V, batteryPower,
            totalMajor, totalCritical;
    /**
     * Static, so a parent URL restored from a saved state outlives this instance.
     */
    private static String URLSavedInstance;
    /**
     * upPer and nupPer hold the percentages rounded to one decimal that the pie chart draws;
     * perUpdated and perNotUpdated hold the unrounded values.
     */
    private double upPer, nupPer, perUpdated, perNotUpdated;

    SwipeRefreshLayout swipeLayout;
    GlobalClass gc = GlobalClass.getInstance();
    /**
     * code, colors and distribution are parallel lists: index 0 is the updating slice and index 1
     * the not-updating slice, as filled by openChart.
     */
    private List<String> code = new ArrayList<String>();
    private List<Integer> colors = new ArrayList<Integer>();
    private List<Float> distribution = new ArrayList<Float>();

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        // Analytics failures are caught and printed so they cannot stop the screen from opening.
        try {
            Tracker t = ((MyAppTracker) getApplication())
                    .getTracker(MyAppTracker.TrackerName.APP_TRACKER);
            t.setScreenName("Dashboard");
            t.send(new HitBuilders.ScreenViewBuilder().build());
            // Custom Events
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Dasborad_Category")
                    .setAction("Dashboard_Action").setLabel("Dashboard_Label")
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Notification Register
        GlobalClass.registerNotificationReceiver(context);

        // finish() does not leave onCreate, so onCreate returns after the redirect to login.
        if (gc.getParentUrl() == null) {
            // The login screen starts in a new, cleared task, so Back does not return to this
            // dashboard.
            Intent iL = new Intent(getApplicationContext(), LoginScreen.class);
            iL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            iL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(iL);
            Dashboard.this.finish();
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pieChart = (PieChart) findViewById(R.id.chart_container);
        pieChart.setNoDataText("");

        bfuelLevel = (ImageView) findViewById(R.id.fuel_level);
        bTempStatus = (ImageView) findViewById(R.id.temp_status);
        bPowerSource = (ImageView) findViewById(R.id.power_sources);
        bDcVoltage = (ImageView) findViewById(R.id.dc_voltage);
        bAlarmCritical = (ImageView) findViewById(R.id.image_alarms);
        totalSitesmpChart = (TextView) findViewById(R.id.totalSitesmpChart);
        tvCalarms = (TextView) findViewById(R.id.tvCalarms);
        tvDcMin = (TextView) findViewById(R.id.tvDcMin);
        layoutPowerSource = (LinearLayout) findViewById(R.id.layout_powersource);
        layoutDcVoltage = (LinearLayout) findViewById(R.id.layout_dc_voltage);
        layoutFuel = (LinearLayout) findViewById(R.id.layout_fuel);
        layoutTemperature = (LinearLayout) findViewById(R.id.layout_temperature);
        layoutAlarms = (LinearLayout) findViewById(R.id.layout_alarms);

        // Missing extras leave these counts at 0.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            total = extras.getInt("total");
            updating = extras.getInt("updating");
            notUpdating = extras.getInt("notUpdating");
            dcLess48V = extras.getInt("dcMin");
            batteryPower = extras.getInt("dcRun");
            totalCritical = extras.getInt("totalSitesCritical");
            totalMajor = extras.getInt("totalAlarmMajor");
        }

        totalSiteData = total;

        // The parent URL written by onSaveInstanceState is read back here.
        if (savedInstanceState != null) {
            URLSavedInstance = savedInstanceState.getString("ParentUrl");
        }

        layoutFuel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),
                        FuelLevel.class);
                intent.putExtra("totalSites", total);
                intent.putExtra("updatingSites", updating);
                intent.putExtra("notUpdatingSites", notUpdating);
                intent.putExtra("neverUpdatedSites", neverUpdating);
                startActivity(intent);
            }
        });

        layoutTemperature.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),
                        TemperatureStatus.class);
                startActivity(intent);
            }
        });

        layoutPowerSource.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),
                        PowerSource.class);
                startActivity(intent);
            }
        });
        layoutDcVoltage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),
                        DCVoltage.class);
                startActivity(intent);
            }
        });
        layoutAlarms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),
                        AlarmMainActivity.class);
                startActivity(intent);
            }
        });

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts one second after the gesture. The flag is set just before it,
                // so the refresh counts as in progress until setFlagSwipeLayout clears it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        JsonConfiguration.sSwipeRefreshFlag = true;
                        internetConnectionData(context);

                    }
                }, 1000);
            }
        });
    }//onCreate.


    private void internetConnectionData(Context context) {
        try {
            ConnectionDetector conn = new ConnectionDetector(context);
            boolean isConnected = conn.isConnectingToInternet();
            if (isConnected) {
                // The dashboard request appends &d=41 to the parent URL from GlobalClass and is
                // sent by JsonParsingGet under the DASHBOARD tag.
                String requestURl = gc.getParentUrl() + "&d=41";
                JsonParsingGet jsonRequestHttpGetDashboard = new JsonParsingGet(context,
                        requestURl, "DASHBOARD", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
                jsonRequestHttpGetDashboard.execute();
            } else {
                // When offline, the chart is rebuilt from the last stored totals and the refresh
                // spinner is stopped here, because no response will arrive to stop it.
                String toastMsg = "";
                toastMsg += context.getResources()
                        .getString(R.string.toast_no_internet);
                // restoring chart data
                getChartDataFromDB();
                Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();

                setFlagSwipeLayout();
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "Dashboard/internetConnectionData/Exception:" + e.getMessage());
        }
    }

    /**
     * Returns true only when a refresh was showing; in that case the spinner stops and the shared
     * refresh flag is reset. When no refresh is running, nothing changes and false is returned.
     */
    public boolean setFlagSwipeLayout(){
        if(true == swipeLayout.isRefreshing()){
            swipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;
        }
        return false;
    }


    protected void getChartDataFromDB() {
        try {

            // Counters are zeroed first so an empty table leads to the no-sites message rather
            // than to stale numbers.
            clearData();

            MtocDatabase database = new MtocDatabase(this);
            database.open();
            Cursor cursor = null;
            try {
            cursor = database.getTotalDashbaordStatus();
            if (cursor != null) {
                // Every row overwrites the counters, so only the last row counts. The row's
                // totalSites is then replaced by updated + notUpdated; for example, 30 and 10 give
                // 40 whatever total is stored.
                while (cursor.moveToNext()) {
                    totalSites = cursor.getInt(cursor
                            .getColumnIndex("totalSites"));
                    updated = cursor.getInt(cursor
                            .getColumnIndex("updatingSites"));
                    notUpdated = cursor.getInt(cursor
                            .getColumnIndex("notUpdatingSites"));
                    totalSites = updated + notUpdated;
                }
            }
            } finally {
                // The cursor and database are closed even when reading throws; the outer catch
                // then only logs.
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }
            // A zero total skips getChartData, which would otherwise divide by zero.
            if (totalSites != 0) {
                getChartData();
                openChart();
            } else {
                totalSitesmpChart.setText("No Sites available.");
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "Dashboard/getChartDataFromDB/Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        Log.d("Context", "" + context);
        // A fresh request runs on every resume, including the first one right after onCreate, and
        // the menu is rebuilt so the notification badge is redrawn. Failures are ignored, and
        // super.onResume still runs.
        try{
            internetConnectionData(context);
            ((Activity) context).invalidateOptionsMenu();
        }catch (Exception e){
        }
        super.onResume();
    }

    public void changeMenuIcon() {
        try {
            // MYMENU_DASH is set in onPrepareOptionsMenu; if this runs before that, or the menu is
            // empty, the exception is swallowed and the icon stays unchanged.
            Menu temp = MYMENU_DASH;
            MenuItem item = temp.getItem(0);
            item.setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));

        } catch (Exception e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The parent URL from GlobalClass is saved so onCreate can read it back into
        // URLSavedInstance.
        outState.putString("ParentUrl", gc.getParentUrl());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // The refresh action stays hidden; refreshing is done through the swipe gesture instead.
        MenuItem item = menu.findItem(R.id.action_refresh);
        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is kept for changeMenuIcon. Because refresh was just hidden, the check below
        // always passes, so home is always shown as an action with the white icon.
        MYMENU_DASH = menu;
        MenuItem item = menu.findItem(R.id.action_refresh);
        item.setVisible(false);
        if (!item.isVisible()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
            menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        MenuItem item2 = menu.findItem(R.id.action_notification);
        // GlobalClass.setNotificationBadge draws the badge on the notification item each time the
        // menu is prepared.
        GlobalClass.setNotificationBadge(context, item2);

        return super.onPrepareOptionsMenu(menu);
    }

    // Makes the menu builder show icons next to overflow items
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR
                || featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR) {
            // The class-name check limits the reflective call to the framework's MenuBuilder. A
            // missing method is ignored, while any other reflection error is rethrown as a
            // RuntimeException.
            if (menu != null
                    && menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", boolean.class);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home starts MainActivity in a new, cleared task.
        if (id == R.id.action_home) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        } else if (id == R.id.action_logout) {
            // Logout updates the stored login record for the current user, opens LoginScreen in a
            // cleared task, then closes the database and finishes this activity.
            LoginDatabase ld = new LoginDatabase(this);
            ld.open();
            ld.updateLoginData(gc.getUser_2());
            Intent myIntent = new Intent(this, LoginScreen.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(myIntent);
            ld.close();
            finish();
            return true;
        } else if (id == R.id.action_notification) {
            // Selecting the notification item calls GlobalClass.setNotification with 0.
            GlobalClass.setNotification(context, 0);
            return true;
        }

        // Any other item, such as the toolbar's up arrow, is handled as Back.
        onBackPressed();
        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //UnRegister the NotificationReceiver from this context
        GlobalClass.unRegisterNotificationReceiver(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The right-sliding transition is the reverse of the left-sliding one set in onCreate.
        this.overridePendingTransition(R.anim.trans_right_in,
                R.anim.trans_right_out);
        Dashboard.this.finish();
    }

    @Override
    protected void onStop() {
        // A toast still held in the field is cancelled so it does not stay on screen after the
        // activity stops.
        if (toast != null)
            toast.cancel();
        super.onStop();
    }

    // Percentage of updating and not updating sites out of all sites
    protected void getChartData() {
        try {
            // Callers only get here with a nonzero totalSites. Example: updated 1, notUpdated 2
            // and totalSites 3 give 33.33 and 66.67, which are formatted as 33.3 and 66.7.
            double updated1 = (double) (updated);
            double totalSites1 = (double) (totalSites);
            double notUpdated1 = (double) (notUpdated);

            perUpdated = (updated1 / totalSites1) * 100;

            perNotUpdated = (notUpdated1 / totalSites1) * 100;

            DecimalFormat decimalFormat = new DecimalFormat("#.#",
                    DecimalFormatSymbols.getInstance(Locale.US));
            // The text is parsed back with Double.valueOf, which expects a period as decimal
            // separator, so DecimalFormat uses US symbols. A NumberFormatException
            // is swallowed and leaves upPer and nupPer unchanged.
            upPer = Double.valueOf(decimalFormat.format(perUpdated));
            nupPer = Double.valueOf(decimalFormat.format(perNotUpdated));

        } catch (Exception e) {
        }
    }

    public void legendData(String status) {
        // A status other than the two labels does nothing.
        try {
            // 0 for updating, 1 for not updating
            if (status.equals("Updating")) {
                Intent intent = new Intent(context,
                        SiteStatusCircleWiseDetails.class);
                intent.putExtra("position", 0);
                startActivity(intent);
            } else if (status.equals("Not Updating")) {
                Intent intent = new Intent(context,
                        SiteStatusCircleWiseDetails.class);
                intent.putExtra("position", 1);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG_DASHBOARD", "TAG_Dashboard" + e.getMessage().toString());
        }
    }

    // Builds the MPAndroidChart pie chart
    private void openChart() {
        // The lists are cleared first because every refresh calls openChart again; without this,
        // slices would accumulate.
        colors.clear();
        code.clear();
        distribution.clear();
        colors.add(Color.rgb(76, 175, 80));
        colors.add(Color.rgb(244, 67, 54));
        code.add("Updating");
        code.add("Not Updating");
        // Slices are given as the rounded percentages from getChartData, not as raw counts.
        distribution.add((float) upPer);
        distribution.add((float) nupPer);
        totalSitesmpChart.setText("Total Sites: " + totalSites);
        PieChartConfiguration.openPieChart(this, "Dashboard", pieChart, code,
                colors, distribution);
        setCustomLegends();
    }

    protected void setCustomLegends() {
        ArrayList<TextView> tv = new ArrayList<>();
        ArrayList<View> color = new ArrayList<>();
        TextView tv1 = (TextView) findViewById(R.id.legendText1);
        TextView tv2 = (TextView) findViewById(R.id.legendText2);
        tv.add(tv1);
        tv.add(tv2);

        View color1 = findViewById(R.id.legendColor1);
        View color2 = findViewById(R.id.legendColor2);
        color.add(color1);
        color.add(color2);

        // The loop runs over distribution, which openChart fills with exactly two entries to match
        // the two legend views; the lists must not grow past two.
        for (int i = 0; i < distribution.size(); i++) {
            tv.get(i).setVisibility(View.VISIBLE);
            tv.get(i).setText(code.get(i));

            color.get(i).setVisibility(View.VISIBLE);
            color.get(i).setBackgroundColor(colors.get(i));
        }
    }

    public void setValue(Context context, List<HashMap<String, String>> result) {

        Log.i("Log", "result vale" + result);
        clearData();

        // Each map must hold integer strings under TotalSites, Updating and NotUpdating, because
        // Integer.parseInt throws on a missing or non-numeric value. With several maps the last
        // one wins. An empty list leaves the zeros set by clearData, which leads to the no-sites
        // message.
        for (int i = 0; i < result.size(); i++) {
            // Unlike the offline path, totalSites here is the server's total rather than updated +
            // notUpdated, so the two percentages need not add up to 100.
            totalSites = Integer.parseInt(result.get(i).get("TotalSites"));
            updated = Integer.parseInt(result.get(i).get("Updating"));
            notUpdated = Integer.parseInt(result.get(i).get("NotUpdating"));
        }
        if (totalSites != 0) {
            getChartData();
            openChart();
        } else {
            totalSitesmpChart.setText("No Sites available.");
        }
        // The spinner is stopped after drawing, so it also ends when the data came in through a
        // swipe refresh.
        setFlagSwipeLayout();
    }

    private void clearData() {
        updated = 0;
        notUpdated = 0;
        totalSites = 0;
    }

    public void setErrorValue(String result) {
        // An error response still stops the refresh spinner and replaces the chart caption with
        // the no-sites text; the chart itself is left as it was last drawn.
        setFlagSwipeLayout();
        this.totalSitesmpChart.setText("No Sites available.");
        Log.i("Log", "result vale" + result);
    }
}
