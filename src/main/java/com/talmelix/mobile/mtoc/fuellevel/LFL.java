/*
 * Shows, for the low-fuel (LFL) category, the lfl value of each circle as a bar chart read from
 * the local database, and opens the cluster view for a tapped bar. onCreateView loads data before
 * building any widgets. getData fills four lists that share one index per circle (id, total sites,
 * lfl value, name) and sums lflCount, which decides between a no-sites message and the chart.
 * onValueSelected reads all four lists with the tapped bar's index, so their order must match the
 * bars.
 */
package com.talmelix.mobile.mtoc.fuellevel;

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
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.chart.BarChartConfiguration;
import com.talmelix.mobile.mtoc.database.MtocDatabase;

import java.util.ArrayList;
import java.util.List;

public class LFL extends Fragment implements OnChartValueSelectedListener {

    List<Integer> circle = new ArrayList<Integer>();
    List<Integer> totalsite = new ArrayList<Integer>();
    List<Integer> lfl = new ArrayList<Integer>();
    List<String> circleList = new ArrayList<String>();
    List<Integer> colors = new ArrayList<Integer>();

    TextView tvBBCCount;
    BarChart barChart;
    int lflCount, widthScreen, currentCount, totalSites;
    Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.lfl, container, false);
        // getData runs first because lflCount, set there, decides what the view shows below.
        getData();
        getTotalSite();
        tvBBCCount = (TextView) rootView.findViewById(R.id.tvBBCC);
        barChart = (BarChart) rootView.findViewById(R.id.chart_container);
        barChart.setNoDataText("");
        barChart.setOnChartValueSelectedListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        widthScreen = size.x;

        // When no circle qualified, lflCount stays 0, so only the message is shown and no chart is
        // built.
        if (lflCount == 0) {
            tvBBCCount.setText("Currently there are no sites in this category. ");
        } else {
            tvBBCCount.setText("LFL Count: " + lflCount);
            openBarChart();

        }
        return rootView;
    }

    private void openBarChart() {
        // Every bar gets the same orange; clearData empties the color list on each reload, so it
        // does not grow across reloads.
        int colorrgb = Color.rgb(239, 108, 0);
        for (int i = 0; i <= circleList.size(); i++) {
            colors.add(colorrgb);
        }
        BarChartConfiguration.openBarChart(context, barChart, lfl, circleList, colors);
    }

    /**
     * Stores the first row's totalSites, if there is one; the cursor and database are closed in
     * finally whether or not the read threw.
     */
    private void getTotalSite() {
        MtocDatabase JJ = null;
        Cursor cur = null;
        try {
            JJ = new MtocDatabase(getActivity());
            JJ.open();
            cur = JJ.getTotalFuelData();
            if (cur != null) {
                if (cur.moveToNext()) {
                    totalSites = cur.getInt(cur.getColumnIndex("totalSites"));
                }
            } else {
                Log.i("not getting", "not getting");

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (JJ != null) {
                JJ.close();
            }
        }
    }

    private void getData() {

        clearData();

        Cursor cur = null;
        MtocDatabase JJ = null;
        try {
            JJ = new MtocDatabase(getActivity());
            JJ.open();
            int cirlceTotaltCount = JJ.getCircleCount();
            int cnt1 = 0;
            // The cast makes the sort numeric even if lfl is stored as text, so circles with the
            // highest lfl come first and "12" sorts above "9".
            String sql = "SELECT * FROM circleFuelData ORDER BY cast(lfl as REAL)DESC";
            SQLiteDatabase sd = JJ.getMyHelper();
            cur = sd.rawQuery(sql, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    // keep only real circles that have low-fuel sites, at most one entry per circle
                    if (cur.getInt(cur.getColumnIndex("circleId")) > 0 && cur.getInt(cur.getColumnIndex("lfl")) != 0) {
                        circle.add(cur.getInt(cur.getColumnIndex("circleId")));
                        totalsite.add(cur.getInt(cur.getColumnIndex("totalSites")));
                        lfl.add(cur.getInt(cur.getColumnIndex("lfl")));
                        cnt1 += 1;
                        // The loop stops once it has kept as many rows as getCircleCount()
                        // reports.
                        if (cnt1 == cirlceTotaltCount) {
                            break;
                        }
                    }
                }
            }
            if (cur != null) {
                cur.close();
            }
            // Example: kept lfl values 5, 3 and 2 give lflCount 10.
            currentCount = circle.size();
            for (int i = 0; i < currentCount; i++) {
                lflCount += lfl.get(i);
            }
            // Names are fetched one circle at a time in the sorted order, so circleList lines up
            // with circle only while each circleId matches exactly one row in circle.
            for (int j = 0; j < currentCount; j++) {
                String sql1 = "SELECT circleName FROM circle WHERE circleId=" + circle.get(j);
                cur = sd.rawQuery(sql1, null);
                if (cur != null) {
                    while (cur.moveToNext()) {
                        circleList.add(cur.getString(cur.getColumnIndex
                                ("circleName")));
                    }
                    cur.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (JJ != null) {
                JJ.close();
            }
        }


    }

    /**
     * Resetting lflCount matters because getData adds to it rather than assigning it, so a
     * recreated view would otherwise double the count.
     */
    private void clearData() {
        colors.clear();
        circle.clear();
        totalsite.clear();
        lfl.clear();
        circleList.clear();
        lflCount = 0;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e != null) {
            // The bar's x value is its position in the sorted lists; e.g. the second bar (x 1)
            // sends the second circle's name, id and total sites, with status LFL.
            int indexSite = (int) h.getX();
            Intent sitewiseIntent = new Intent(getActivity(),
                    FuelLevelClusterWise.class);
            sitewiseIntent.putExtra("circle", circleList.get(indexSite));
            sitewiseIntent.putExtra("circleId", circle.get(indexSite));
            sitewiseIntent.putExtra("circlesites", totalsite.get(indexSite));
            sitewiseIntent.putExtra("status", "LFL");
            startActivity(sitewiseIntent);

        }
    }

    @Override
    public void onNothingSelected() {

    }

}
