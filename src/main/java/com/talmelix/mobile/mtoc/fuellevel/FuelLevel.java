/*
 * Shows a two-slice pie chart of sites with LFL and CFL fuel alarms, with tappable legends that
 * open the circle-wise tab screen. onCreate sends the user to LoginScreen when no parent URL is
 * set. Otherwise internetConnectionData either starts a JsonParsingGet request or reads totals
 * from MtocDatabase. Both paths stage counts in sLfl and sCfl; getChartData then copies them into
 * LFL and CFL, and openChart draws the chart and legends. setValue and setErrorValue are the
 * public entry points for a fetched result or an error message.
 */
package com.talmelix.mobile.mtoc.fuellevel;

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
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.chart.PieChartConfiguration;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FuelLevel extends AppCompatActivity
{
    /**
     * Fields with an s prefix hold the staged counts; LFL and CFL are the values openChart draws.
     */
    int LFL, CFL,sTotalSites, totalSite, total, lfl, cfl, sLfl, sCfl;
    TextView tvTotal;
    private PieChart pieChart;
    Context context;

    /**
     * Static, so it holds the last prepared menu of this activity until onDestroy sets it to null.
     */
    static Menu MYMENU_SITE;
    GlobalClass gc = GlobalClass.getInstance();
    Toast toast;

    List<Float>distribution = new ArrayList<>();
    List<String> code = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuellevel_site_status_new);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        GlobalClass.registerNotificationReceiver(context);

        // Check for login session
        if(gc.getParentUrl()==null){
            // Without a parent URL there is no session. The task is cleared so back does not
            // return here, and the return keeps the chart setup below from running.
            Intent intent = new Intent(getApplicationContext(),LoginScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        pieChart = (PieChart)findViewById(R.id.chart_container);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        pieChart.setNoDataText("");

        internetConnectionData(context);

    }

    /* check for internet connection (online data or offline data) */
    private void internetConnectionData(Context mContext)
    {
        try {
            boolean isInternetPresent = new ConnectionDetector(mContext).isConnectingToInternet();

            if (isInternetPresent)
            {
                // Online, the parent URL gets the &d=59 parameter and the request is tagged
                // FUEL_LEVEL.
                String url = gc.getParentUrl()+ "&d=59";
                new JsonParsingGet(mContext, url, "FUEL_LEVEL",ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
            } else {
                String str_toast = "" + mContext.getResources().getString(R.string.toast_no_internet);
                // Offline, the chart is filled from the stored totals before the toast appears.
                getChartDataFromDB();
                Toast.makeText(mContext, str_toast, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            Log.e("LOG_MESSAGE", "FuelLevel/internetConnectionData/Exception:"+ e.getMessage());
        }
    }

    private void getChartDataFromDB()
    {
        try {
            clearData();
            MtocDatabase mtocDatabase = new MtocDatabase(this);
            mtocDatabase.open();
            Cursor data = null;
            try {
            data = mtocDatabase.getTotalFuelData();
            if (data != null)
            {
                if (data.moveToNext())
                {
                    // Only the first row of the total fuel data is read.
                    totalSite= data.getInt(data.getColumnIndex("totalSites"));
                    lfl= data.getInt(data.getColumnIndex("lfl"));
                    cfl= data.getInt(data.getColumnIndex("cfl"));
                    total = lfl+cfl;
                }
            }
            else
            {
                Log.e("not getting", "not getting");
            }
            } finally {
                // The finally block closes the cursor and the database even if a read throws.
                if (data != null)
                    data.close();
                mtocDatabase.close();
            }

            // total is lfl plus cfl; when it is 0, no chart is drawn.
            if(total != 0)
            {
                tvTotal.setText("Total sites with Fuel Alarm: "+total);
                // The database values are staged in sLfl and sCfl, so getChartData and openChart
                // follow the same path as a fetched result.
                sLfl = lfl;
                sCfl = cfl;
                getChartData();
                openChart();
            }
            else
                tvTotal.setText("Currently there are no sites with DC Voltage.");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void setCustomLegends() {
        LinearLayout legendSection = (LinearLayout)findViewById(R.id.legendViews);
        List<TextView> legendText = new ArrayList<>();
        List<View> legendColor = new ArrayList<>();
        List<LinearLayout> legendTextandColor = new ArrayList<>();

        TextView legendText1 = (TextView) findViewById(R.id.legendText1);
        TextView legendText2 = (TextView) findViewById(R.id.legendText2);
        legendText.add(legendText1);
        legendText.add(legendText2);

        View legendColor1 = findViewById(R.id.legendColor1);
        View legendColor2 = findViewById(R.id.legendColor2);
        legendColor.add(legendColor1);
        legendColor.add(legendColor2);

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.legend1);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.legend2);
        legendTextandColor.add(ll1);
        legendTextandColor.add(ll2);

        legendSection.setVisibility(View.VISIBLE);

        // Only two legend rows exist, so this loop relies on distribution holding at most two
        // values; openChart always adds exactly two. Each label shows the rounded count, for
        // example LFL (12).
        for (int i = 0; i < distribution.size(); i++)
        {
            legendText.get(i).setVisibility(View.VISIBLE);
            legendText.get(i).setText(code.get(i) + " (" + Math.round(distribution.get(i))+")");

            legendColor.get(i).setVisibility(View.VISIBLE);
            legendColor.get(i).setBackgroundColor(colors.get(i));

            legendTextandColor.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume()
    {
        // Invalidating the menu makes onPrepareOptionsMenu run again, which refreshes the
        // notification badge each time the screen returns.
        try {
            ((Activity) context).invalidateOptionsMenu();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onResume();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MYMENU_SITE = menu;
        // When the refresh item is visible, the home item gets its icon and is shown with text in
        // the action bar.
        if (menu.findItem(R.id.action_refresh).isVisible()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home);
            menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        MenuItem notificationItem = menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context, notificationItem);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // MenuBuilder hides icons in the overflow menu, and calling its
            // setOptionalIconsVisible through reflection shows them. A missing method is only
            // logged; any other reflection failure is rethrown as a RuntimeException.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("menu----", "onMenuOpened", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reruns internetConnectionData, and the notification item resets the count
        // through setNotification with 0. Any unmatched id, including the up arrow, falls to
        // onBackPressed.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                internetConnectionData(context);
                break;
            case R.id.action_notification:
                GlobalClass.setNotification(context, 0);
                break;
            case R.id.action_logout:
                // Logout updates the stored login record for the current user, then starts
                // LoginScreen in a fresh task and finishes this activity.
                LoginDatabase loginDatabase = new LoginDatabase(this);
                loginDatabase.open();
                loginDatabase.updateLoginData(gc.getUser_2());
                Intent intent = new Intent(this,LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                loginDatabase.close();
                finish();
                break;
            case R.id.action_home:
                Intent it = new Intent(this,MainActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                break;
            default:
                onBackPressed();
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the static menu reference so it does not keep the destroyed activity's menu.
        MYMENU_SITE = null;
        //unregister the receiver
        GlobalClass.unRegisterNotificationReceiver(context);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide animation mirrors the one set in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    protected void getChartData()
    {
        try {
            LFL = sLfl;
            CFL = sCfl;
            // sTotalSites is copied as staged; on the database path, clearData has left it at 0.
            totalSite = sTotalSites;

            // total is recomputed from the staged counts; for example, sLfl 4 and sCfl 3 give 7.
            total = sLfl+sCfl;
            if(total != 0)
                tvTotal.setText("Total sites with Fuel Alarm: "+total);
            else
                tvTotal.setText("Currently there are no sites with Fuel Alarms. ");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openFirstView(View v)
    {
        String id;
        // legend1 opens the first tab and legend2 the second, matching the LFL, CFL tab order of
        // FuelLevelCircleWise.
        switch (v.getId())
        {
            case R.id.legend1:
                id = "LFL";
                legendData(id);
                break;
            case R.id.legend2:
                id = "CFL";
                legendData(id);
                break;
        }
    }

    public void legendData(String id)
    {
        // The position extra selects the tab that FuelLevelCircleWise shows first.
        if(id.equals("LFL"))
        {
            Intent intent = new Intent(context,FuelLevelCircleWise.class);
            intent.putExtra("position",0);
            startActivity(intent);
        }
        else if(id.equals("CFL"))
        {
            Intent intent = new Intent(context,FuelLevelCircleWise.class);
            intent.putExtra("position",1);
            startActivity(intent);
        }
    }

    private void openChart()
    {
        // The lists are cleared first so a refresh draws two slices, not four.
        colors.clear();
        code.clear();
        distribution.clear();
        int cflColor, lflColor;
        // The order of colors, code and distribution must match: index 0 is LFL in orange and
        // index 1 is CFL in red. setCustomLegends reads them by the same index.
        lflColor = Color.rgb(239, 108 , 0);
        cflColor = Color.rgb(244, 67, 54);
        colors.add(lflColor);
        colors.add(cflColor);
        code.add("LFL");
        code.add("CFL");
        distribution.add((float) LFL);
        distribution.add((float) CFL);
        PieChartConfiguration.openPieChart(context,"FuelLevel", pieChart, code, colors, distribution);

        setCustomLegends();
    }

    private void clearData()
    {
        sTotalSites=0;
        sLfl=0;
        sCfl=0;
    }

    /**
     * Each map overwrites the staged counts, so only the last map's values remain. A key missing
     * from a map gives null, and Integer.parseInt then throws a NumberFormatException that this
     * method does not catch.
     */
    public void setValue(Context mContext, List<HashMap<String, String>> Circle) {
        Log.i("Log", "result vale" + Circle);

        clearData();
        for (int i = 0; i < Circle.size(); i++)
        {
            sTotalSites= Integer.parseInt(Circle.get(i).get("TotalSites"));
            sLfl = Integer.parseInt(Circle.get(i).get("LFL"));
            sCfl = Integer.parseInt(Circle.get(i).get("CFL"));
        }
        // The parsed TotalSites is replaced by LFL plus CFL, so the chart is drawn only when at
        // least one alarm exists; for example, LFL 0 and CFL 0 show the no-alarm text.
        sTotalSites=sLfl + sCfl;
        if(sTotalSites != 0)
        {
            getChartData();
            openChart();
        }
        else
            tvTotal.setText("Currently there are no sites with Fuel Alarms.");
    }

    /**
     * An error result leaves the chart unchanged and only sets the no-alarm text.
     */
    public void setErrorValue(Context mContext,String mErrorResult) {
        tvTotal.setText("Currently there are no sites with Fuel Alarms.");
        Log.i("Log", "result vale" + mErrorResult);
    }
}
