/*
 * Shows a bar chart of the circles whose CFL count is nonzero, and opens the cluster-wise screen
 * for a tapped bar. onCreateView first calls getData, which reads circleFuelData rows and circle
 * names from the local MtocDatabase into parallel lists. The chart is drawn only when the summed
 * count is above zero. onValueSelected uses the bar index to read those same lists, so circle,
 * totalsite, cfl and circleList must stay in the same order.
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

public class CFL extends Fragment implements OnChartValueSelectedListener
{
    Context context;
    BarChart barChart;
    /**
     * These are parallel lists: index i in circle, totalsite and cfl comes from the same row of
     * circleFuelData, and circleList gets the names in that same order.
     */
    List<Integer> circle = new ArrayList<>();
    List<Integer> totalsite = new ArrayList<>();
    List<Integer> cfl = new ArrayList<>();
    List<String> circleList = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();

    /**
     * cflCount is the sum of the cfl list, and onCreateView uses it to decide whether a chart is
     * drawn.
     */
    int totalSites,currentCount,cflCount, widthScreen;

    TextView tvBBCCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        View view = inflater.inflate(R.layout.cfl, container, false);
        // getData runs before the views exist, so cflCount is ready when the text and the chart
        // are chosen below.
        getData();
        getTotalSite();
        tvBBCCount=(TextView) view.findViewById(R.id.tvBBCC);
        barChart = (BarChart) view.findViewById(R.id.chart_container);
        barChart.setNoDataText("");
        barChart.setOnChartValueSelectedListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        widthScreen =  point.x;

        if(cflCount == 0)
            tvBBCCount.setText("Currently there are no sites in this category. ");
        else
        {
            tvBBCCount.setText("CFL Count: "+cflCount);
            openBarChart();
        }
        return view;
    }

    private void openBarChart()
    {
        // Every bar gets the same red.
        int color = Color.rgb(244, 67, 54);
        for(int i = 0;i <= circleList.size(); i++)
            colors.add(color);

        BarChartConfiguration.openBarChart(context, barChart, cfl, circleList, colors);
    }

    private void getTotalSite()
    {
        try {
            MtocDatabase mtocDatabase = new MtocDatabase(getActivity());
            mtocDatabase.open();
            Cursor data = mtocDatabase.getTotalFuelData();
            if (data != null)
            {
                if (data.moveToNext())
                {
                    totalSites= data.getInt(data.getColumnIndex("totalSites"));
                }
                data.close();
            }
            else
                Log.d("not getting", "not getting");

            mtocDatabase.close();

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getData(){
        clearData();
        try {
            MtocDatabase mtocDatabase = new MtocDatabase(getActivity());
            mtocDatabase.open();
            int circlesCount = mtocDatabase.getCircleCount();
            SQLiteDatabase myhelper = mtocDatabase.getMyHelper();
            // Rows come with the highest cfl first; the cast to REAL sorts the column by number
            // rather than as text.
            Cursor data = myhelper.rawQuery("SELECT * FROM circleFuelData"+" ORDER BY cast(cfl as REAL)DESC",null);
            if (data != null) {
                int count = 0;
                while (data.moveToNext()) {
                    // Rows with circleId 0 or below, or with cfl 0, are skipped and do not count
                    // toward circlesCount. Example: with circlesCount 3 and cfl values 9, 5, 0, 2,
                    // 1, the loop keeps 9, 5 and 2, then breaks.
                    if(data.getInt(data.getColumnIndex("circleId")) >0){
                        if (!(data.getInt(data.getColumnIndex("cfl")) == 0)) {
                            circle.add(data.getInt(data.getColumnIndex("circleId")));
                            totalsite.add(data.getInt(data.getColumnIndex("totalSites")));
                            cfl.add(data.getInt(data.getColumnIndex("cfl")));
                            count++;
                            if (count == circlesCount) {
                                break;
                            }
                        }
                    }
                }
                data.close();
            }

            currentCount = circle.size();

            // Sums the kept counts; for 9, 5 and 2, cflCount becomes 16.
            for (int i = 0; i < currentCount; i++) {
                cflCount= cflCount+ cfl.get(i);
            }

            for(int j =0; j < currentCount; j++)
            {
                // One name lookup runs per kept circle, in list order, so circleList lines up with
                // circle by index.
                Cursor cursor = myhelper.rawQuery("SELECT " + "circleName FROM circle WHERE circleId=" + circle.get(j), null);
                if (cursor != null) {
                    while (cursor.moveToNext())
                    {
                        circleList.add(cursor.getString(cursor.getColumnIndex("circleName")));
                    }
                    cursor.close();
                }
            }

            mtocDatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Empties the lists and zeroes cflCount, so a second getData call does not add to old values.
     */
    private void clearData()
    {
        circle.clear();
        totalsite.clear();
        cfl.clear();
        circleList.clear();
        colors.clear();

        cflCount = 0;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h)
    {
        if(e == null)
            return;
        else
        {
            // The selected bar's x value is the index into the parallel lists. The extras pass the
            // circle's name, id and total sites, with status fixed to CFL.
            int x = (int) h.getX();
            Intent intent = new Intent(getActivity(),FuelLevelClusterWise.class);
            intent.putExtra("circle", circleList.get(x));
            intent.putExtra("circleId",circle.get(x));
            intent.putExtra("circlesites", totalsite.get(x));
            intent.putExtra("status", "CFL");
            startActivity(intent);
        }

    }

    @Override
    public void onNothingSelected()
    {

    }
}
