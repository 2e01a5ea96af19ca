/*
 * Shows, as a bar chart, how many sites run on battery power in each circle, and opens a
 * cluster-level screen when a bar is tapped. onCreateView calls getData, which fills the parallel
 * lists circle, totalsite, batteryPowerSite and circleList from the local database so that index i
 * in each list refers to the same circle. The battery total summed there decides between a "no
 * sites" message and drawing the chart through BarChartConfiguration. onValueSelected later reads
 * those same lists by the tapped bar's position, so they must stay index-aligned after the chart
 * is drawn.
 */
package com.talmelix.mobile.mtoc.powersource;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.chart.BarChartConfiguration;
import com.talmelix.mobile.mtoc.database.MtocDatabase;

import java.util.ArrayList;
import java.util.List;

public class BatteryPowerFragment extends Fragment implements OnChartValueSelectedListener {

    TextView tvBattery;
    BarChart barChart;
    Context context;
    int widthScreen;

    /**
     * Parallel lists keyed by bar position: circle holds circle ids, totalsite each circle's total
     * site count, batteryPowerSite its battery site count and circleList its name, all filled in
     * the same order by getData.
     */
    List<Integer> circle = new ArrayList<Integer>();
    List<Integer> cluster = new ArrayList<Integer>();
    List<Integer> totalsite = new ArrayList<Integer>();
    List<Integer> batteryPowerSite = new ArrayList<Integer>();
    List<String> circleList =new ArrayList<>();
    List<Integer> colors = new ArrayList<Integer>();

    int totalSites;
    /**
     * batteryCount is the sum of batteryPowerSite, shown in the header text and used to decide
     * whether the chart is drawn.
     */
    int maxValue,currentCount,batteryCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.battery_power, container, false);

        tvBattery = (TextView)v.findViewById(R.id.tvBattery);
        barChart =(BarChart)v.findViewById(R.id.chart_container);
        barChart.setOnChartValueSelectedListener(this);

        barChart.setNoDataText("");

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthScreen = size.x;

        GlobalClass global =GlobalClass.getInstance();
        totalSites = global.gettotalSitesCount();


        // getData must run before the count check below, because it resets and recomputes
        // batteryCount.
        getData();

        // With zero battery sites only the message is shown, and the chart keeps its blank no-data
        // text.
        if(batteryCount==0)
            tvBattery.setText("Currently there are no sites in this category. ");
        else {
            tvBattery.setText("Sites on Battery : " + batteryCount);
            openBarChart();
        }
        return v;
    }

    private void openBarChart() {

        int color = Color.rgb(244, 67, 54);

        // Every bar gets the same red; the loop runs from 0 through size inclusive, so for 3
        // circles 4 colors are added.
        for (int i = 0; i <= circleList.size(); i++) {
            colors.add(color);
        }
        BarChartConfiguration.openBarChart(context,barChart,batteryPowerSite,circleList,colors);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        // The highlight's x value is the bar index, which matches positions in the lists filled by
        // getData, so bar 0 is the circle with the most battery sites.
        int position = (int) h.getX();
        Intent i = new Intent(getActivity(), PowerSourceClusterWise.class);
        i.putExtra("circlesites", totalsite.get(position));
        i.putExtra("circle", circleList.get(position));
        i.putExtra("circleId", circle.get(position));
        // The status extra tells the opened screen which power source the circle's sites are
        // filtered by.
        i.putExtra("status", "Battery");

        startActivity(i);

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Lists and batteryCount are reset first so that a repeated call rebuilds the data instead of
     * appending to it.
     */
    private void getData() {

        circle.clear();
        cluster.clear();
        totalsite.clear();
        batteryPowerSite.clear();
        circleList.clear();
        batteryCount=0;

        String sqlQuery;
        int count=0;
        MtocDatabase getData = null;
        try {
            getData = new MtocDatabase(getActivity());
            getData.open();
            // circlecount caps how many non-zero rows are kept: once that many circles are
            // collected the loop stops.
            int circlecount=getData.getCircleCount();
            SQLiteDatabase db = getData.getMyHelper();
            // Casting batteryPower to REAL sorts numerically rather than as text, so a count of 12
            // ranks above 9.
            sqlQuery = "SELECT * FROM powerStatusCircle ORDER BY cast(batteryPower as REAL)DESC";
            Cursor c = db.rawQuery(sqlQuery, null);
            if (c != null) {
                while (c.moveToNext()) {
                    // Circles with zero battery sites are skipped, so they get no bar and do not
                    // count towards circlecount.
                    if(c.getInt(c.getColumnIndex("batteryPower"))!=0){
                        circle.add(c.getInt(c.getColumnIndex("circleId")));
                        totalsite.add(c.getInt(c.getColumnIndex("totalSites")));
                        batteryPowerSite.add(c.getInt(c.getColumnIndex("batteryPower")));
                        count++;
                        if(count==circlecount)
                            break;
                    }                }
                c.close();
            }
            // Example: rows with batteryPower 12, 5 and 0 give currentCount 2 and batteryCount 17.
            currentCount=circle.size();
            for(int i=0;i<currentCount;i++){
                batteryCount+=batteryPowerSite.get(i);
            }
            for (int i = 0; i < currentCount; i++) {
                // One name lookup per kept circle, in the same order, so circleList lines up with
                // circle by index.
                c = db.rawQuery("SELECT circleName FROM circle WHERE circleId=" + circle.get(i), null);
                if (c != null) {
                    while (c.moveToNext()) {
                        circleList.add(c.getString(c.getColumnIndex("circleName")));
                    }
                    c.close();
                }
            }
        }
        catch (NullPointerException npe){
            // A failure is only logged; the lists keep whatever was added before it.
            Log.d("LOG_MESSAGE","BatteryPowerFragment/getData/NullPointerException");
        }
        catch (Exception e){
            Log.d("LOG_MESSAGE","BatteryPowerFragment/getData/Exception");
        }
        finally {
            // The database wrapper is closed on every path, including after an exception.
            if (getData != null)
                getData.close();
        }
    }
}
