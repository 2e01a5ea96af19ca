/*
 * Builds a fragment that shows, per circle, how many sites are beyond the critical temperature, as
 * a bar chart. onCreateView first calls getData, which fills four parallel lists (circle ids,
 * total sites, counts, names) from the local database and sums the counts, then calls
 * getTotalSite; only after that does it look up the views. When the summed count is zero only a
 * message is shown; otherwise openBarChart hands the lists to BarChartConfiguration. Tapping a bar
 * uses its index into the same lists to open CriticalSitesClusterWise for that circle.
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

public class TempBeyondCritical extends Fragment implements OnChartValueSelectedListener {
    /**
     * Circle ids, kept in the same order as totalsite, tempBeyondCritical and circleList, so one
     * index from the chart selects matching entries in all four.
     */
    List<Integer> circle = new ArrayList<Integer>();
    Context context;
    BarChart barChart;
    /**
     * tempBeyondCriticalCount is the sum of every per-circle count kept by getData and decides
     * whether the chart is drawn; totalSites is filled by getTotalSite.
     */
    int currentCount, tempBeyondCriticalCount, widthScreen, totalSites;
    List<Integer> totalsite = new ArrayList<Integer>();
    List<Integer> tempBeyondCritical = new ArrayList<Integer>();
    List<String> circleList = new ArrayList<String>();
    List<Integer> colors = new ArrayList<Integer>();
    TextView tvTBCCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        final View rootView = inflater.inflate(R.layout.temp_beyond_critical, container, false);
        getData();
        getTotalSite();
        tvTBCCount = (TextView) rootView.findViewById(R.id.tvTBCC);
        barChart = (BarChart) rootView.findViewById(R.id.chart_container);
        barChart.setOnChartValueSelectedListener(this);
        barChart.setNoDataText("");

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthScreen = size.x;

        // A zero sum covers both the case of no qualifying rows and an exception caught in getData
        // before any count was added.
        if (tempBeyondCriticalCount == 0) {
            tvTBCCount
                    .setText("Currently there are no sites in this category. ");
        } else {
            tvTBCCount
                    .setText("Temp Beyond Critical Count: " + tempBeyondCriticalCount);
            openBarChart();
        }

        return rootView;
    }

    private void openBarChart() {
        int color = 0;
        color = Color.rgb(233, 30, 99);
        // The loop runs circleList.size() + 1 times, so with three circles four copies of the same
        // pink are added.
        for (int i = 0; i <= circleList.size(); i++) {
            colors.add(color);
        }

        BarChartConfiguration.openBarChart(context, barChart, tempBeyondCritical,
                circleList, colors);
    }

    private void getTotalSite() {

        try{
            MtocDatabase database = new MtocDatabase(getActivity());
            database.open();
            // Only the first row is read, and its second column (index 1) is taken as the total;
            // with no row, totalSites keeps its previous value.
            Cursor cursor = database.getTotalCriticalStatus();
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    totalSites = cursor.getInt(1);
                }
                cursor.close();
            } else
                Log.i("not getting", "not getting");
            database.close();
        } catch (NullPointerException e){
            Log.d("LOG_MESSAGE", "TempBeyondCritical/getTotalSite/NullPointerException");
        } catch (Exception e) {
            Log.d("LOG_MESSAGE", "TempBeyondCritical/getTotalSite/Exception");
        }
    }

    private void getData() {
        // The lists are cleared first so a repeated call does not append the same circles twice.
        clearData();

         try {
        MtocDatabase database = new MtocDatabase(getActivity());
        database.open();
        int totalCount = database.getCircleCount();
        SQLiteDatabase sqLiteDatabase = database.getMyHelper();
        // Rows come sorted by tempBeyondCritical read as a number, largest first, so the lists are
        // filled in descending order of count.
        Cursor cursor = sqLiteDatabase
                .rawQuery(
                        "SELECT * FROM circleCriticalStatus ORDER BY cast(tempBeyondCritical as REAL)DESC",
                        null);
        if (cursor != null) {
            int counter = 0;
            while (cursor.moveToNext()) {
                int temp = cursor.getInt(cursor.getColumnIndex("circleId"));
                // Rows with a circleId of 0 or less, or with a count of 0, are skipped. counter
                // only counts kept rows, so the loop stops once as many circles as getCircleCount
                // reported have been kept; with totalCount 5, a sixth qualifying row is never
                // read.
                if (temp > 0){
                    if(cursor.getInt(cursor.getColumnIndex("tempBeyondCritical")) != 0) {
                        circle.add(cursor.getInt(cursor.getColumnIndex("circleId")));
                        totalsite.add(cursor
                                .getInt(cursor.getColumnIndex("totalSites")));
                        tempBeyondCritical
                                .add(cursor.getInt(cursor
                                        .getColumnIndex("tempBeyondCritical")));
                        counter++;
                        if (counter == totalCount)
                            break;
                    }
                }
            }
            cursor.close();
        }
        currentCount = circle.size();
        // Example: counts 7, 3 and 2 give a total of 12.
        for (int i = 0; i < currentCount; i++)
            tempBeyondCriticalCount += tempBeyondCritical.get(i);

        for (int i = 0; i < currentCount; i++) {
            // Each name query uses the circle id in list order, so circleList follows the same
            // order; a query with no row adds no name for that circle.
            Cursor cursor1 = sqLiteDatabase
                    .rawQuery(
                            "SELECT circleName FROM circle WHERE circleId="
                                    + circle.get(i), null);
            if (cursor1 != null) {
                while (cursor1.moveToNext())
                    circleList.add(cursor1.getString(cursor1
                            .getColumnIndex("circleName")));
                cursor1.close();
            }
        }
        database.close();
         } catch (NullPointerException e){
             Log.d("LOG_MESSAGE", "TempBeyondCritical/getData/NullPointerException");
         } catch (Exception e) {
             Log.d("LOG_MESSAGE", "TempBeyondCritical/getData/Exception");
         }
    }

    private void clearData() {
        circle.clear();
        colors.clear();
        totalsite.clear();
        tempBeyondCritical.clear();
        circleList.clear();
        tempBeyondCriticalCount = 0;
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        if (entry == null)
            return;
        // The highlight's x value, truncated to an int, is used as the index shared by circleList,
        // circle and totalsite.
        int temp = (int) highlight.getX();
        Intent intent = new Intent(getActivity(),
                CriticalSitesClusterWise.class);
        intent.putExtra("circle", circleList.get(temp));
        intent.putExtra("circleId", circle.get(temp));
        intent.putExtra("circlesites", totalsite.get(temp));
        intent.putExtra("status", "Temp Beyond Critical");
        startActivity(intent);

    }

    @Override
    public void onNothingSelected() {
    }

}
