/*
 * Charts, per circle, how many sites are in outage. onCreateView loads circles with a nonzero
 * outage from the local database and sums their counts, then shows either a no-data message or a
 * bar chart. circle, totalsite, siteOutage and circleList are parallel lists indexed by position.
 * Tapping a bar passes that position's circle name, id and site total to CriticalSitesClusterWise
 * with the status "Site Outage", the label its setValue checks.
 */
package com.talmelix.mobile.mtoc.criticalsite;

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

public class SiteOutage extends Fragment implements OnChartValueSelectedListener {

    Context context;
    BarChart barChart;
    /**
     * onValueSelected reads these lists at one shared index, so entry i of each must describe the
     * same circle.
     */
    List<Integer> circle = new ArrayList<>();
    List<Integer> totalsite = new ArrayList<>();
    List<Integer> siteOutage = new ArrayList<>();
    List<String> circleList = new ArrayList<>();
    int currentCount, siteOutageCount;
    int widthScreen, totalSites;
    TextView tvSCCount;
    List<Integer> colors = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.site_outage, container, false);
        getData();
        getTotalSite();

        tvSCCount = (TextView) view.findViewById(R.id.tvSOC);
        barChart = (BarChart) view.findViewById(R.id.chart_container);
        barChart.setOnChartValueSelectedListener(this);
        barChart.setNoDataText("");
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        widthScreen = width;

        // A zero total leaves the chart undrawn, with its no-data text set to "" above, and shows
        // only the message.
        if (siteOutageCount == 0) {
            tvSCCount
                    .setText("Currently there are no sites in this category. ");
        } else {
            tvSCCount.setText("Sites Outage Count: "
                    + siteOutageCount);
            openBarChart();
        }
        return view;
    }

    private void openBarChart() {
        int color = Color.rgb(209, 131, 243);
        // Every bar gets one fixed RGB colour; clearData empties colors so a repeated onCreateView
        // does not pile up entries.
        for (int i = 0; i <= circleList.size(); i++)
            colors.add(color);
        BarChartConfiguration.openBarChart(context, barChart, siteOutage, circleList, colors);
    }

    private void getTotalSite() {

        try {
            MtocDatabase myHelper = new MtocDatabase(getActivity());
            myHelper.open();
            Cursor c = null;
            try {
                c = myHelper.getTotalCriticalStatus();
                if (c != null) {
                    // Only the first row is read, taking column 1 as the total.
                    if (c.moveToNext()) {
                        totalSites = c.getInt(1);
                    }
                } else {
                    Log.i("not getting", "not getting");
                }
            } finally {
                if (c != null)
                    c.close();
                myHelper.close();
            }
        }catch (NullPointerException e){
            Log.d("LOG_MESSAGE", "SiteOutage/getTotalSite/NullPointerException");
        }catch(Exception e){
            Log.d("LOG_MESSAGE","SiteOutage/getTotalSite/Exception");
        }
    }

    private void getData() {
        // Clearing first stops a repeated onCreateView from appending to old lists and from adding
        // to the previous siteOutageCount.
        clearData();
        try {
            MtocDatabase myHelper = new MtocDatabase(getActivity());
            myHelper.open();
            int count;
            count = myHelper.getCircleCount();
            Cursor c;
            SQLiteDatabase myData = myHelper.getMyHelper();
            int i;
            // The cast to REAL makes the sort numeric even for text values, so the lists follow
            // outage counts in descending order.
            String sql = "SELECT * FROM circleCriticalStatus"
                    + " ORDER BY cast(siteOutage"
                    + " as REAL)DESC";
            c = myData.rawQuery(sql, null);
            int k = 0;
            if (c != null) {
                while (c.moveToNext()) {
                    int id = c.getInt(c
                            .getColumnIndex("circleId"));

                    // Rows with circleId 0 or less, or with no outage, are skipped, and the loop
                    // stops once count rows have been kept. Example: rows (3, 9), (1, 4), (2, 0)
                    // keep circles 3 and 1, and siteOutageCount becomes 13.
                    if (id > 0
                            && c.getInt(c
                            .getColumnIndex("siteOutage")) != 0) {
                        circle.add(c.getInt(c
                                .getColumnIndex("circleId")));
                        totalsite.add(c.getInt(c
                                .getColumnIndex("totalSites")));
                        siteOutage.add(c.getInt(c
                                .getColumnIndex("siteOutage")));

                        k++;
                        if (k == count)
                            break;
                    }
                }
                c.close();
            }
            currentCount = circle.size();
            for (i = 0; i < currentCount; i++)
                siteOutageCount = siteOutageCount + siteOutage.get(i);
            for (i = 0; i < currentCount; i++) {
                // One name is appended per matching row, so circleList lines up with circle only
                // when each id has exactly one name row.
                String sql2 = "SELECT circleName FROM circle WHERE circleId="
                        + circle.get(i);
                c = myData.rawQuery(sql2, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        circleList.add(c.getString(c
                                .getColumnIndex("circleName")));

                    }
                    c.close();
                }
            }
            myHelper.close();
        }catch(NullPointerException e){
            Log.d("LOG_MESSAGE", "SiteOutage/getData/NullPointerException");
        }catch(Exception e){
            Log.d("LOG_MESSAGE","SiteOutage/getData/Exception");
        }
    }

    private void clearData() {
        circle.clear();
        colors.clear();
        totalsite.clear();
        siteOutage.clear();
        circleList.clear();
        siteOutageCount = 0;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        // The highlight's x value, cast to int, is used as the index into all four lists.
        int it = (int) h.getX();
        Intent intent = new Intent(getActivity(),
                CriticalSitesClusterWise.class);

        intent.putExtra("circle", circleList.get(it));
        intent.putExtra("circleId", circle.get(it));
        intent.putExtra("status", "Site Outage");

        intent.putExtra("circlesites", totalsite.get(it));
        startActivity(intent);
    }

    @Override
    public void onNothingSelected() {
    }
}
