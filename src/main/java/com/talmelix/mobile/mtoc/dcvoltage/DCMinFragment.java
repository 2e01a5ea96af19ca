/*
 * Builds the DC < 48V view: per-circle site counts are read from the local SQLite store, totalled
 * into a text view and, if the total is nonzero, drawn as one bar per circle. onCreateView sets up
 * the views and calls getData, which repopulates the parallel lists and dcMinCount, then
 * openBarChart feeds them to BarChartConfiguration. A bar tap turns its x value into a list
 * position and starts DCVoltageClusterWise with that circle's details, which relies on all lists
 * sharing one order.
 */
package com.talmelix.mobile.mtoc.dcvoltage;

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

public class DCMinFragment extends Fragment implements OnChartValueSelectedListener{

    BarChart barChart;
    Context context;
    TextView tvDcMin;
    int currentCount,widthScreen, totalSites, dcMinCount;
    /**
     * circle, totalsite, dcMinSite and circleList are index-aligned: entry n of each belongs to
     * the same circle.
     */
    List<Integer> circle = new ArrayList<Integer>();
    List<Integer> cluster  = new ArrayList<Integer>();
    List<Integer> totalsite = new ArrayList<Integer>();
    List<Integer> dcMinSite = new ArrayList<Integer>();
    List<String> circleList = new ArrayList<String>();
    List<Integer> colors = new ArrayList<Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dc_minimum, container, false);

        context = getActivity();
        tvDcMin = (TextView) rootView.findViewById(R.id.tvDcMin);
        barChart = (BarChart) rootView.findViewById(R.id.chart_container);
        // Bar taps reach onValueSelected through this registration; the empty no-data text keeps
        // the chart blank when it gets no data.
        barChart.setOnChartValueSelectedListener(this);
        barChart.setNoDataText("");

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        widthScreen = size.x;

        totalSites = GlobalClass.getInstance().gettotalSitesCount();

        // getData has to run first, since it zeroes dcMinCount and then adds up the kept rows.
        getData();

        // The total stays zero when every row is zero, when there are no rows, or when getData
        // fails before summing.
        if(dcMinCount == 0)
            tvDcMin.setText("Currently there are no sites in this category. ");
        else {
            tvDcMin.setText("DC < 48V : " + dcMinCount);
            openBarChart();
        }

        return rootView;
    }

    private void openBarChart() {

        int colorRefresh = Color.rgb(244, 67, 54);
        // Repeats one colour value so every bar is drawn in it.
        for(int i = 0; i <= circleList.size(); i++)
            colors.add(colorRefresh);

        BarChartConfiguration.openBarChart(context,barChart,dcMinSite,circleList,colors);
    }

    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        // The integer part of x is taken as the list position; x 1.0 opens the second circle in
        // the sorted lists.
        int i = (int)h.getX();

        Intent intent = new Intent(getActivity(), DCVoltageClusterWise.class);
        intent.putExtra("circlesites", totalsite.get(i));
        intent.putExtra("circle", circleList.get(i));
        intent.putExtra("circleId", circle.get(i));
        intent.putExtra("status", "DC < 48V");
        startActivity(intent);
    }

    public void onNothingSelected() {

    }

    private void getData() {

        // Starting from cleared lists and a zero total keeps a second call from duplicating
        // earlier rows.
        colors.clear();
        circle.clear();
        cluster.clear();
        totalsite.clear();
        dcMinSite.clear();
        circleList.clear();
        dcMinCount = 0;

        try{
            MtocDatabase mtoc = new MtocDatabase(getActivity());
            mtoc.open();

            int circleLen = mtoc.getCircleCount();

            SQLiteDatabase myDatabase = mtoc.getMyHelper();

            // Ordering by the column cast to REAL, descending, places the circle with the most
            // sites below 48V first.
            String query = "SELECT * FROM dcvoltageStatusCircle ORDER BY cast(dcvoltageMin as REAL) DESC";

            int index = 0;

            Cursor cursor = myDatabase.rawQuery(query,null);
            if(cursor!=null){
                while(cursor.moveToNext()){
                    int tempMin = cursor.getInt(cursor.getColumnIndex("dcvoltageMin"));
                    // Circles with a zero count are left out and are not counted against
                    // circleLen.
                    if(tempMin != 0)
                    {
                        circle.add(cursor.getInt(cursor.getColumnIndex("circleId")));
                        totalsite.add(cursor.getInt(cursor.getColumnIndex("totalSites")));
                        dcMinSite.add(cursor.getInt(cursor.getColumnIndex("dcvoltageMin")));
                        index++;
                        // Reading ends once circleLen nonzero rows have been kept: with circleLen
                        // 2, after the second.
                        if(index == circleLen)
                            break;
                    }
                }
                cursor.close();
            }

            currentCount = circle.size();

            // Adds the kept counts for tvDcMin: 7, 1 and 1 give 9.
            for(int k = 0; k< currentCount; k++)
                dcMinCount = dcMinCount + dcMinSite.get(k);

            for(int x = 0; x< currentCount; x++){
                // One name query per id, in list order, keeps circleList in step with the bars and
                // circle.
                String query1 = "SELECT circleName FROM circle WHERE circleId=" + circle.get(x);
                Cursor cursor1 = myDatabase.rawQuery(query1,null);
                if(cursor1!=null){
                    while(cursor1.moveToNext()){
                        String data = cursor1.getString(cursor1.getColumnIndex("circleName"));
                        circleList.add(data);
                    }
                    cursor1.close();
                }
            }

            mtoc.close();

        } catch(NullPointerException ne){
            // Any exception is just logged; lists and total stay as they were when it was thrown.
            Log.d("LOG_MESSAGE", "DCMinFragment/getData/NullPointerException");
        } catch (Exception e){
            Log.d("LOG_MESSAGE", "DCMinFragment/getData/Exception");
        }

    }
}
