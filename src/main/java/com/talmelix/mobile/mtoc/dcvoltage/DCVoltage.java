/*
 * Shows a pie chart of how many sites fall into three DC voltage bands (above 52V, below 48V, and
 * 48V to 52V), with a tappable legend row for each band. After a login guard, onCreate requests
 * the counts with JsonParsingGet when online, or reads cached counts from MtocDatabase when
 * offline. The network path delivers results through setValue or setErrorValue. Both paths store
 * the counts in static fields, then getChartData works out rounded percentages and openChart fills
 * four parallel lists used by PieChartConfiguration and setCustomLegends. Tapping a legend row
 * opens DCVoltageStatusCircleWiseDetails with that band's index.
 */
package com.talmelix.mobile.mtoc.dcvoltage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DCVoltage extends AppCompatActivity {
    boolean oncreateFlag;
    TextView tvTotal;
    /**
     * Static, so the counts are shared across instances and outlive one activity. clearData zeroes
     * them before each load, so stale values from a previous load are not reused.
     */
    static int sDcBtwn, sDcMin, sDcMax, sTotalSites;
    /**
     * Raw percentages of the band total; the fields below hold the same values rounded to one
     * decimal.
     */
    double perMax , perMin , perBtwn;
    int totalDCVoltageSite;
    double maxPer, minPer, bwnPer;
    Context context;
    /**
     * Read only in onCreate: when false, the left-slide entry transition is played.
     */
    static boolean refreshClicked;
    Toast toast;
    /**
     * Kept so changeMenuIcon can reach the menu. It is assigned in onPrepareOptionsMenu and
     * cleared in onDestroy.
     */
    private static Menu MYMENU_DCV;
    private PieChart pieChart;
    /**
     * The four lists are parallel: index 0 is the above-52V band, 1 is below 48V and 2 is 48V to
     * 52V, in that order everywhere they are filled or read.
     */
    List<Integer> chartLegendValues = new ArrayList<>();
    List<String> code = new ArrayList<String>();
    List<Integer> colors = new ArrayList<Integer>();
    List<Float> distribution = new ArrayList<Float>();
    GlobalClass gc = GlobalClass.getInstance();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc_voltage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /** Notification Service **/
        GlobalClass.registerNotificationReceiver(context);

        // Without a parent URL no request can be built, so the task is cleared for the login
        // screen. The return comes before any view lookup, so tvTotal and pieChart stay unset in
        // that case.
        if (null == gc.getParentUrl()) {
            Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        pieChart = (PieChart) findViewById(R.id.chart_container);
        pieChart.setNoDataText("");

        tvTotal = (TextView) findViewById(R.id.tvTotal);

        if(!refreshClicked) {
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }

        internetConnectionData(context);
    }

    private void internetConnectionData(Context context) {
        try {
            ConnectionDetector internetConnection = new ConnectionDetector(context);
            if (internetConnection.isConnectingToInternet()) {
                // The request URL is the parent URL with "&d=41" appended. The "DC_VOLTAGE" tag is
                // handed to JsonParsingGet with the default tab identifier.
                String apiUrl = gc.getParentUrl() + "&d=41";
                JsonParsingGet get = new JsonParsingGet(context, apiUrl, "DC_VOLTAGE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
                get.execute();
            } else {
                String toastMessage = context.getResources().getString(R.string.toast_no_internet);
                toastMessage = toastMessage + "";
                // When offline, the counts cached in the local database are charted instead,
                // followed by the no-internet toast.
                getChartDataFromDB();
                Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "DCVoltage/internetConnectionData/Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        oncreateFlag = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (toast != null)
            toast.cancel();
        super.onStop();
    }

    @Override
    protected void onResume() {
        try {
            ((Activity) context).invalidateOptionsMenu();
        } catch (NullPointerException e) {
            Log.d("LOG_MESSAGE", "DCVoltage/onResume/NullPointerException");
        } catch (Exception e) {
            Log.d("LOG_MESSAGE", "DCVoltage/onResume/Exception");
        }
        super.onResume();
    }

    /**
     * MYMENU_DCV is null until onPrepareOptionsMenu has run and again after onDestroy. That
     * NullPointerException is caught and only logged.
     */
    public void changeMenuIcon() {
        try {
            MYMENU_DCV.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
        } catch (NullPointerException e) {
            Log.d("LOG_MESSAGE", "DCVoltage/changeMenuIcon/NullPointerException");
        } catch (Exception e) {
            Log.d("LOG_MESSAGE", "DCVoltage/changeMenuIcon/Exception");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MYMENU_DCV = menu;
        // The home item gets the md_home icon only while the refresh item is visible.
        if (menu.findItem(R.id.action_refresh).isVisible()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home);
            menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        MenuItem notifi = menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context, notifi);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // Icons in the action bar overflow are hidden by default, so MenuBuilder's
            // setOptionalIconsVisible is called by reflection. A missing method is only logged;
            // any other failure is rethrown as a RuntimeException.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.d("LOG_MESSAGE", "DCVoltage/onMenuOpened/NoSuchMethodException");
                } catch (Exception e) {
                    Log.d("LOG_MESSAGE", "DCVoltage/onMenuOpened/Exception");
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_notification:
                // Notification Service
                GlobalClass.setNotification(context, 0);
                return true;
            // The toolbar up arrow behaves the same as the back button, including the right-slide
            // transition.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_home:
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;
            case R.id.action_refresh:
                internetConnectionData(context);
                return true;
            // Logout updates the stored login row for the current user, resets the saved updated
            // date to 0, and clears the task so the login screen becomes the only activity.
            case R.id.action_logout:
                LoginDatabase login = new LoginDatabase(this);
                login.open();
                login.updateLoginData(gc.getUser_2());
                SystemTime st = new SystemTime();
                st.setUpdatedDate(this, 0);
                Intent logout = new Intent(this, LoginScreen.class);
                logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(logout);
                login.close();
                finish();
                return true;
            // Any other menu id also falls back to the back action.
            default:
                onBackPressed();
                return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MYMENU_DCV = null;
        GlobalClass.unRegisterNotificationReceiver(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    protected void getChartData() {
        try {

            // The total is the sum of the three band counts. If tvTotal is null, the exception is
            // logged and no percentages are computed.
            totalDCVoltageSite = sDcMax + sDcMin + sDcBtwn;
            tvTotal.setText("Total Sites with DC Voltage: " + totalDCVoltageSite);
        } catch (Exception e) {
            Log.d("LOG_MESSAGE", "DCVoltage/getChartData/Exception");
            return;
        }

        try {
            // Double division by zero does not throw; it yields NaN. Both callers only reach here
            // when the total is nonzero. Example: counts max 5, min 3, between 12 give a total of
            // 20, so perMax is 25.0, perMin 15.0 and perBtwn 60.0.
            perMax = ((double) sDcMax / (double) totalDCVoltageSite) * 100;
        } catch (Exception e) {
            Log.d("LOG_MESSAGE", "DCVoltage/getChartData/Exception");
            return;
        }

        try {
            perMin = ((double) sDcMin / (double) totalDCVoltageSite) * 100;
        } catch (Exception e) {
            Log.d("LOG_MESSAGE", "DCVoltage/getChartData/Exception");
            return;
        }
        try {
            perBtwn = ((double) sDcBtwn / (double) totalDCVoltageSite) * 100;
            // The US symbols keep "." as the decimal separator, so Double.valueOf can parse the
            // formatted text whatever the device locale is. Example: 33.333 formats to "33.3".
            // Three equal counts give 33.3 each, so the slices sum to 99.9.
            DecimalFormat newFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
            maxPer = Double.valueOf(newFormat.format(perMax));
            minPer = Double.valueOf(newFormat.format(perMin));
            bwnPer = Double.valueOf(newFormat.format(perBtwn));
        } catch (Exception e) {
            Log.d("LOG_MESSAGE", "DCVoltage/getChartData/Exception");
        }
    }

    protected void getChartDataFromDB() {
        clearData();
        try {
            MtocDatabase database = new MtocDatabase(this);
            database.open();
            Cursor cursor = null;
            try {
                cursor = database.getTotalDashbaordStatus();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // The loop keeps the last row's values. The totalSites column read here is
                        // overwritten by the sum of the three band counts.
                        sTotalSites = cursor.getInt(cursor.getColumnIndex("totalSites"));

                        sDcMax = cursor.getInt(cursor.getColumnIndex("dcvoltageMax"));

                        sDcMin = cursor.getInt(cursor.getColumnIndex("dcvoltageMin"));

                        sDcBtwn = cursor.getInt(cursor.getColumnIndex("dcvoltageBwn"));

                        sTotalSites = sDcMax + sDcMin + sDcBtwn;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }
            // A zero total, from an empty or missing cursor or all-zero counts, shows the no-sites
            // message, and no chart is drawn.
            if (sTotalSites != 0) {
                getChartData();
                openChart();
            } else {
                tvTotal.setText("Currently there are no sites with DC Voltage.");
            }
        } catch (NullPointerException e) {
            Log.d("LOG_MESSAGE", "DCVoltage/getChartData/NullPointerException");
        } catch (Exception e) {
            Log.d("LOG_MESSAGE", "DCVoltage/getChartData/Exception");
        }
    }

    private void openChart() {
        // The lists are cleared first so a refresh replaces the entries instead of appending a
        // second set.
        colors.clear();
        code.clear();
        distribution.clear();
        chartLegendValues.clear();
        colors.add(Color.rgb(33, 150, 243));
        colors.add(Color.rgb(244, 67, 54));
        colors.add(Color.rgb(76, 175, 80));
        code.add("DC > 52V");
        code.add("DC < 48V");
        code.add("DC 48V ~ 52V");
        distribution.add((float) maxPer);
        distribution.add((float) minPer);
        distribution.add((float) bwnPer);
        chartLegendValues.add(sDcMax);
        chartLegendValues.add(sDcMin);
        chartLegendValues.add(sDcBtwn);
        // The chart slices use the rounded percentages, while the legend text shows the raw site
        // counts.
        PieChartConfiguration.openPieChart(context, "DCVoltage", pieChart, code, colors, distribution);
        setCustomLegends();
    }

    protected void setCustomLegends() {
        LinearLayout legendContainer = (LinearLayout) findViewById(R.id.legendViews);
        List<TextView> tvs = new ArrayList<TextView>();
        List<View> colorsVs = new ArrayList<View>();
        List<LinearLayout> llMain = new ArrayList<LinearLayout>();

        TextView one = (TextView) findViewById(R.id.legendText1);
        TextView two = (TextView) findViewById(R.id.legendText2);
        TextView three = (TextView) findViewById(R.id.legendText3);

        tvs.add(one);
        tvs.add(two);
        tvs.add(three);

        View oneColor = findViewById(R.id.legendColor1);
        View twoColor = findViewById(R.id.legendColor2);
        View threeColor = findViewById(R.id.legendColor3);

        colorsVs.add(oneColor);
        colorsVs.add(twoColor);
        colorsVs.add(threeColor);

        LinearLayout oneMain = (LinearLayout) findViewById(R.id.legend1);
        LinearLayout twoMain = (LinearLayout) findViewById(R.id.legend2);
        LinearLayout threeMain = (LinearLayout) findViewById(R.id.legend3);

        llMain.add(oneMain);
        llMain.add(twoMain);
        llMain.add(threeMain);

        legendContainer.setVisibility(View.VISIBLE);
        // distribution always holds three entries here, matching the three fixed legend rows, text
        // views and colour views gathered above.
        for (int i = 0; i < distribution.size(); i++) {

            tvs.get(i).setVisibility(View.VISIBLE);
            // Example legend text: "DC > 52V (5)".
            tvs.get(i).setText(code.get(i) + " (" + chartLegendValues.get(i) + ")");

            colorsVs.get(i).setVisibility(View.VISIBLE);
            colorsVs.get(i).setBackgroundColor(colors.get(i));

            llMain.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the clicked legend row's id to its band label. Any other view id does nothing.
     */
    public void openFirstView(View view) {
        switch (view.getId()) {
            case R.id.legend1:
                legendData("DC > 52V");
                break;
            case R.id.legend2:
                legendData("DC < 48V");
                break;
            case R.id.legend3:
                legendData("DC 48V ~ 52V");
                break;
            default:
                break;
        }
    }

    /**
     * The labels must match those added to code in openChart. The extra "position" passed on is
     * the band's index in the parallel lists, and an unmatched label starts nothing.
     */
    public void legendData(String position) {
        try {
            if (position.equals("DC > 52V")) {
                Intent intent = new Intent(context, DCVoltageStatusCircleWiseDetails.class);
                intent.putExtra("position", 0);
                startActivity(intent);
            } else if (position.equals("DC < 48V")) {
                Intent intent = new Intent(context, DCVoltageStatusCircleWiseDetails.class);
                intent.putExtra("position", 1);
                startActivity(intent);
            } else if (position.equals("DC 48V ~ 52V")) {
                Intent intent = new Intent(context, DCVoltageStatusCircleWiseDetails.class);
                intent.putExtra("position", 2);
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("TAG", "TAG"+e.getMessage().toString());
        }
    }
    /**
     * Only the no-sites message is shown, and arr is just logged. Any chart already drawn stays on
     * screen.
     */
    public void setErrorValue(Context context, String arr) {
        tvTotal.setText("Currently there are no sites with DC Voltage.");
        Log.i("Log", "result vale" + arr);
    }
    private void clearData() {
        sTotalSites = 0;
        sDcMax = 0;
        sDcMin = 0;
        sDcBtwn = 0;
    }
    /**
     * Each map supplies the four counts as strings. When arr holds several maps, the last one
     * wins; an empty list leaves every count at zero. A missing key or non-numeric value makes
     * Integer.parseInt throw, and that exception is not caught here.
     */
    public void setValue(Context context, List<HashMap<String, String>> arr) {
        Log.i("Log", "result vale" + arr);
        clearData();
        for (int i = 0; i < arr.size(); i++) {
            sTotalSites = Integer.parseInt(arr.get(i).get("TotalSites"));
            sDcMax = Integer.parseInt(arr.get(i).get("DCMaxCount"));
            sDcMin = Integer.parseInt(arr.get(i).get("DCMinCount"));
            sDcBtwn = Integer.parseInt(arr.get(i).get("DCBetweenCount"));
        }
        // The parsed TotalSites value is replaced by the band sum. For example, 5, 3 and 12 give
        // 20, and the chart is drawn.
        sTotalSites = sDcMax + sDcMin + sDcBtwn;
        if (sTotalSites != 0) {
            getChartData();
            openChart();
        } else {
            tvTotal.setText("Currently there are no sites with DC Voltage.");
        }
    }
}
