/*
 * Shows a pie chart of sites split into three temperature bands: above 35, below 20, and from 20
 * to 35. onCreate sends the user to login when the shared GlobalClass has no parent URL.
 * Otherwise, when online it starts a JsonParsingGet request tagged "TEMPERATURE_STATUS", and when
 * offline it reads the stored counts from MtocDatabase. setValue (parsed rows) and
 * getChartDataFromDB (cursor) both fill the same count fields, replace the total with the sum of
 * the three bands, and, if that sum is nonzero, call getChartData for percentages and then
 * openChart to build the chart and legends. Tapping a legend row opens TempStatusCircleWiseDetails
 * with the band's index.
 */
package com.talmelix.mobile.mtoc.temperature;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.chart.PieChartConfiguration;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TemperatureStatus extends AppCompatActivity {

    /**
     * The activity itself, set in onCreate; it is used to start the detail screen and is passed to
     * the network request and the chart helper.
     */
    Context context;

    GlobalClass gc = GlobalClass.getInstance();

    /**
     * Static, so its value is shared by every instance; while it is false, onCreate plays the left
     * slide-in transition.
     */
    static boolean refreshClicked = false;

    /**
     * Raw band counts shown in brackets in the legend text, kept in the same index order as code,
     * colors and distribution.
     */
    List<Integer> chartLegendValues = new ArrayList<>();

    Toast toast;

    /**
     * Band counts; totalSites is always overwritten with tmpMax + tmpMin + tmpBwn before it is
     * used.
     */
    int totalSites, tmpMax, tmpMin, tmpBwn;

    /**
     * The per fields hold unrounded percentages, and the Per fields hold the same values rounded
     * to one decimal for the chart.
     */
    double perMax, perMin, perBwn;
    double maxPer, minPer, bwnPer;

    /**
     * Parallel lists rebuilt by openChart: index 0 is above 35, 1 is below 20, 2 is 20 to 35.
     */
    List<String> code = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();
    List<Float> distribution = new ArrayList<>();

    TextView tvTotal;
    private PieChart pieChart;

    /**
     * Icon of the notification menu item, kept so selecting that item can redraw its badge with a
     * count of 0.
     */
    LayerDrawable icon;
    /**
     * Static reference set in onPrepareOptionsMenu, so onResume can swap the notification icon
     * once a menu exists.
     */
    private static Menu MYMENU_TEMP;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temperature_status_new);
        context = this;
        // With no parent URL the user is sent back to login and onCreate returns right after
        // finish(), so the view setup and data fetch below do not run.
        if (gc.getParentUrl() == null) {
            Intent in = new Intent(getApplicationContext(), LoginScreen.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            finish();
            return;
        }

        pieChart = (PieChart) findViewById(R.id.chart_container);
        pieChart.setNoDataText("");
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // refreshClicked is static, so a value left by another instance also controls this
        // animation.
        if (!refreshClicked) {
            overridePendingTransition(R.anim.trans_left_in,
                    R.anim.trans_left_out);
        }

        internetConnectionData(context);
    }

    private void internetConnectionData(Context context1) {

        try {
            String toastMessage = "";

            // The request URL is the stored parent URL with the query parameter d=41 appended.
            if (new ConnectionDetector(context1).isConnectingToInternet()) {

                String serverParentUrl = gc.getParentUrl() + "&d=41";
                new JsonParsingGet(context1, serverParentUrl, "TEMPERATURE_STATUS",ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();

            } else {
                // Offline: fall back to the locally stored dashboard status
                toastMessage = "" + context1.getResources().getString(R.string.toast_no_internet);
                // The chart is drawn from stored data before the no-internet toast appears, so
                // refreshing offline re-reads the database.
                getChartDataFromDB();
                Toast.makeText(context1, toastMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE",
                    "TemperatureStatus/internetConnectionData/Exception:" + e.getMessage());
        }

    }

    @Override
    protected void onStop() {
        // Cancels the toast held in the field, if any, so it does not stay on screen after the
        // activity stops.
        if (toast != null)
            toast.cancel();

        super.onStop();
    }

    @Override
    protected void onResume() {

        try {
            // After the notification screen has been visited, the badged icon is replaced with the
            // plain one; MYMENU_TEMP is null until the first menu preparation, so the swap is
            // skipped before then.
            if (gc.getNotificationClickedStatus(getApplicationContext())) {
                if (MYMENU_TEMP != null) {
                    changeMenuIcon();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    public void changeMenuIcon() {
        try {

            // Assumes the notification item is the first item of the inflated menu.
            MYMENU_TEMP.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem item = menu.findItem(R.id.action_notification);

        // The cast requires the menu icon to be a LayerDrawable, because SetNotificationCount
        // draws the badge into its layers.
        icon = (LayerDrawable) item.getIcon();

        int count = gc.getNotificationCount(getApplicationContext());

        SetNotificationCount.setBadgeCount(this, icon, count);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MYMENU_TEMP = menu;
        // While the refresh item is visible, the home item gets the md_home icon and is shown with
        // its text.
        if (menu.findItem(R.id.action_refresh).isVisible()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home);
            menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // Uses reflection on the support MenuBuilder to show icons in the overflow menu; a
            // missing method is only logged, and any other reflection failure is rethrown as a
            // RuntimeException.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                // Force icons to be shown in the overflow menu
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

        switch (item.getItemId()) {

            case R.id.action_refresh:

                // Refresh repeats the same online/offline choice as onCreate.
                internetConnectionData(context);

                return true;

            case R.id.action_notification:
                // The badge is cleared immediately, then the clicked flag that onResume checks and
                // the stored count are reset, so later screens also show no badge.
                SetNotificationCount.setBadgeCount(this, icon, 0);
                Intent i = new Intent(getApplicationContext(), ActivityNotification.class);
                startActivity(i);
                gc.setNotificationClickedStatus(getApplicationContext(), true);
                gc.setNotificationCount(getApplicationContext(), 0);
                return true;
            case R.id.action_logout:
                // Logout updates the login row for the current user and resets the stored update
                // time to 0, then clears the task and returns to login; the database is closed
                // only after the login screen is started.
                LoginDatabase _loginDatabase = new LoginDatabase(this);

                _loginDatabase.open();
                _loginDatabase.updateLoginData(gc.getUser_2());
                new SystemTime().setUpdatedDate(this, 0);

                Intent j = new Intent(this, LoginScreen.class);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(j);

                _loginDatabase.close();
                finish();
                return true;
            case R.id.action_home:
                Intent k = new Intent(this, MainActivity.class);
                // Clearing the task makes the home screen the new task root, so Back does not
                // return here.
                k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(k);
                return true;
            default:
                // Any other item (e.g. the up button) goes back
                onBackPressed();
                return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The right slide-out animation is applied after super.onBackPressed, then finish ends the
        // activity.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    protected void getChartData() {

        try {
            // Callers only reach this when totalSites is nonzero. For example, counts of 3, 5 and
            // 12 give a total of 20 and percentages of 15.0, 25.0 and 60.0.
            perMax = ((double) tmpMax / (double) totalSites ) * 100.0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            perMin = ((double) tmpMin / (double) totalSites ) * 100.0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            perBwn = ((double) tmpBwn / (double) totalSites) * 100.0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Locale.ROOT keeps '.' as the decimal separator, so Double.valueOf can parse the
            // output; for example, 2 of 3 sites is 66.666…, which is formatted as "66.7" and
            // parsed back as 66.7.
            DecimalFormat f = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.ROOT));
            maxPer = Double.valueOf(f.format(perMax));
            minPer = Double.valueOf(f.format(perMin));
            bwnPer = Double.valueOf(f.format(perBwn));

            tvTotal.setText(("Total Sites with Temperature: " + totalSites));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getChartDataFromDB() {

        try {
            MtocDatabase _mtocDatabase = new MtocDatabase(this);
            _mtocDatabase.open();

            Cursor val = null;
            try {
            // If several rows come back, only the last row's values remain; its totalSites column
            // is read but then replaced by the band sum.
            val = _mtocDatabase.getTotalDashbaordStatus();

            if (val != null) {
                while (val.moveToNext()) {

                    totalSites = val.getInt(val.getColumnIndex("totalSites"));
                    tmpMax = val.getInt(val.getColumnIndex("tempMax"));
                    tmpMin = val.getInt(val.getColumnIndex("tempMin"));
                    tmpBwn = val.getInt(val.getColumnIndex("tempBwn"));

                    totalSites = tmpMax + tmpMin + tmpBwn;
                }
            }

            } finally {
                // The finally block closes the cursor and the database even when reading a column
                // throws.
                if (val != null)
                    val.close();
                _mtocDatabase.close();
            }

            // A zero total skips the percentage division and the chart and shows the empty message
            // instead.
            if (totalSites != 0 ) {
                getChartData();
                openChart();
            }else{
                tvTotal.setText("Currently there are no sites with Temperature.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setCustomLegends() {

        // There are exactly three legend slots, filled by index; openChart always supplies three
        // entries, and a longer distribution list would index past these lists.
        LinearLayout legendViews = (LinearLayout) findViewById(R.id.legendViews);

        ArrayList<TextView> textViews = new ArrayList<TextView>();
        ArrayList<View> colorViews = new ArrayList<View>();
        ArrayList<LinearLayout> legendLayouts = new ArrayList<LinearLayout>();

        TextView legendText1 = (TextView) findViewById(R.id.legendText1);
        TextView legendText2 = (TextView) findViewById(R.id.legendText2);
        TextView legendText3 = (TextView) findViewById(R.id.legendText3);

        textViews.add(legendText1);
        textViews.add(legendText2);
        textViews.add(legendText3);

        View legendColor1 = findViewById(R.id.legendColor1);
        View legendColor2 = findViewById(R.id.legendColor2);
        View legendColor3 = findViewById(R.id.legendColor3);

        colorViews.add(legendColor1);
        colorViews.add(legendColor2);
        colorViews.add(legendColor3);

        LinearLayout legend1 = (LinearLayout) findViewById(R.id.legend1);
        LinearLayout legend2 = (LinearLayout) findViewById(R.id.legend2);
        LinearLayout legend3 = (LinearLayout) findViewById(R.id.legend3);

        legendLayouts.add(legend1);
        legendLayouts.add(legend2);
        legendLayouts.add(legend3);

        legendViews.setVisibility(View.VISIBLE);

        int legendCount = distribution.size();

        for (int i = 0; i < legendCount; i++) {

            textViews.get(i).setVisibility(View.VISIBLE);
            // Produces text such as "Temp > 35 (3)", using the raw count rather than the
            // percentage.
            textViews.get(i).setText((code.get(i) + " (" + String.valueOf(chartLegendValues.get(i)) + ")"));

            colorViews.get(i).setVisibility(View.VISIBLE);
            colorViews.get(i).setBackgroundColor(colors.get(i));

            legendLayouts.get(i).setVisibility(View.VISIBLE);

        }

    }

    /**
     * Maps a tapped legend row to its band label, which legendData then turns into a position.
     */
    public void openFirstView(View view) {
        switch (view.getId()) {
            case R.id.legend1:

                String a = "Temp > 35";
                legendData(a);

                break;
            case R.id.legend2:

                String b = "Temp < 20";
                legendData(b);

                break;
            case R.id.legend3:

                String c = "Temp 20 ~ 35";
                legendData(c);

                break;
            default:
                break;
        }

    }

    public void legendData(String selectedName) {

        try {

            // Positions 0, 1 and 2 follow the same order as the code list that openChart builds.
            if (selectedName.equals("Temp > 35")) {
                Intent nw = new Intent(context, TempStatusCircleWiseDetails.class);
                nw.putExtra("position", 0);
                startActivity(nw);
            } else if (selectedName.equals("Temp < 20")) {
                Intent nw = new Intent(context, TempStatusCircleWiseDetails.class);
                nw.putExtra("position", 1);
                startActivity(nw);
            } else if (selectedName.equals("Temp 20 ~ 35")) {
                Intent nw = new Intent(context, TempStatusCircleWiseDetails.class);
                nw.putExtra("position", 2);
                startActivity(nw);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG_TEMPERATURE_STATUS", "TAG_TEMPERATURE_STATUS" + e.getMessage().toString());
        }

    }

    private void openChart() {
        // The lists are cleared first so that a refresh replaces the three entries instead of
        // adding a second set.
        colors.clear();
        code.clear();
        distribution.clear();
        chartLegendValues.clear();

        // Each colour is paired by index with the label added below; the first colour marks the
        // above-35 band.
        int a = Color.rgb(244, 67, 54);
        colors.add(a);

        int b = Color.rgb(33, 150, 243);
        colors.add(b);

        int c = Color.rgb(76, 175, 80);
        colors.add(c);

        code.add("Temp > 35");
        code.add("Temp < 20");
        code.add("Temp 20 ~ 35");

        // The rounded percentages become the slice sizes, while the counts go only into the legend
        // text.
        distribution.add((float) maxPer);
        distribution.add((float) minPer);
        distribution.add((float) bwnPer);

        chartLegendValues.add(tmpMax);
        chartLegendValues.add(tmpMin);
        chartLegendValues.add(tmpBwn);

        // PieChartConfiguration draws the slices from the parallel lists; the legends are then
        // filled from the same lists.
        PieChartConfiguration.openPieChart(context, "TemperatureStatus", pieChart, code,
                colors, distribution);
        setCustomLegends();
    }

    private void clearData() {
        // Zeroing the counts means an empty result list leaves the total at 0 and leads to the
        // no-sites message.
        totalSites = 0;
        tmpMax = 0;
        tmpMin = 0;
        tmpBwn = 0;
    }

    public void setValue(Context context, List<HashMap<String, String>> result) {

        Log.i("Log", "result vale" + result);
        clearData();

        // Only the last row's values remain. A missing key gives null, and Integer.parseInt then
        // throws NumberFormatException, which setValue does not catch.
        for (int i = 0; i < result.size(); i++) {

            totalSites = Integer.parseInt(result.get(i).get("TotalSites"));
            tmpMax = Integer.parseInt(result.get(i).get("TempMaxCount"));
            tmpMin = Integer.parseInt(result.get(i).get("TempMinCount"));
            tmpBwn = Integer.parseInt(result.get(i).get("TempBetweenCount"));
        }

        // The server's TotalSites value is replaced by the band sum, so the percentages always add
        // up to about 100.
        totalSites = tmpMax + tmpMin + tmpBwn;

        if (totalSites != 0 ) {
            getChartData();
            openChart();
        }else
            tvTotal.setText("Currently there are no sites with Temperature.");
    }

    public void setErrorValue(Context context, String result) {
        // An error result shows the same message as an empty result, and the chart is left as it
        // was.
        tvTotal.setText("Currently there are no sites with Temperature.");
        Log.i("Log", "result vale" + result);
    }

}
