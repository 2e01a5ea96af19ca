/*
 * Shows a blue bar chart of how many sites each circle has with readings below 20, with a total,
 * and opens a detail screen for a tapped bar. onCreateView runs getData, which pulls per-circle
 * counts from tempStatusCircle into parallel lists and then fetches each circle's name. The chart
 * is drawn only when the summed count is above zero. Because the lists are index-aligned,
 * onValueSelected can pass along one circle's id, name and site total by bar position.
 */
package com.talmelix.mobile.mtoc.temperature;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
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

public class TempMinFragment extends Fragment implements OnChartValueSelectedListener {
    Context context;
    TextView tvTempMin;
    BarChart barChart;
    /**
     * Parallel lists built by getData: one entry per circle whose tempMin count is nonzero, in
     * descending count order, with circleList filled in the same order afterwards.
     */
    List<Integer> circle = new ArrayList<>();
    List<Integer> cluster = new ArrayList<>();
    List<Integer> totalsite = new ArrayList<>();
    List<Integer> tempMinSite = new ArrayList<>();
    List<String> circleList = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();
    /**
     * tempMinCount is the total of tempMinSite and decides between the empty message and the
     * chart.
     */
    int tempMinCount, totalSites;
    int currentCount;
    int widthScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.temp_minimum, container, false);
        context = getActivity();
        tvTempMin = (TextView) view.findViewById(R.id.tvTempMin);
        barChart = view.findViewById(R.id.chart_container);
        barChart.setOnChartValueSelectedListener(this);
        barChart.setNoDataText("");
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthScreen = size.x;
        totalSites = GlobalClass.getInstance().gettotalSitesCount();
        // Fills the lists and the total that the check below reads; a failed query leaves the
        // total at 0, so the empty message appears.
        getData();
        if(tempMinCount ==0) {
            tvTempMin.setText("Currently there are no sites in this category. ");
        }else {
            tvTempMin.setText("Temp < 20 : "+tempMinCount);
            openBarChart();
        }
        return view;
    }

    private void openBarChart() {
        int color = Color.rgb(33, 150, 243);
        // The loop repeats one color so that all bars share it.
        for (int i = 0; i <= circleList.size(); i++) {// BLUE
            colors.add(color);
        }
        BarChartConfiguration.openBarChart(context, barChart, tempMinSite, circleList, colors);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;

        // The highlighted bar's x is used as the index into all four lists, so bars must sit at x
        // = 0, 1, 2 in list order.
        final int index = (int) h.getX();
        Intent i = new Intent(getActivity(), TempStatusClusterWiseDetails.class);
        // Sends the circle's site total, name, id and this tab's range label to the detail screen.
        i.putExtra("circlesites", totalsite.get(index));
        i.putExtra("circle", circleList.get(index));
        i.putExtra("circleId", circle.get(index));
        i.putExtra("status", "Temp < 20");
        startActivity(i);
    }

    private void getData() {
        // Starts from empty lists and a zero total, because these fields persist when the
        // fragment's view is rebuilt.
        clearData();
        MtocDatabase mCreateDB = null;
        try {
            mCreateDB = new MtocDatabase(getActivity());
            mCreateDB.open();
            // The number of circles in the database bounds how many rows are kept.
            final int size = mCreateDB.getCircleCount();
            SQLiteDatabase db = mCreateDB.getMyHelper();
            // Casting to REAL sorts the counts numerically, descending, so circles with the most
            // sites below 20 come first.
            Cursor c = db.rawQuery("SELECT * FROM tempStatusCircle ORDER BY cast(tempMin as REAL) DESC", null);
            int counter = 0;
            if (c != null) {
                while (c.moveToNext()) {
                    int temMin = c.getInt(c.getColumnIndex("tempMin"));
                    // Only circles with at least one such site are kept, and the cap counts only
                    // kept rows; with a cap of 1 and sorted counts 5, 3, the loop keeps 5 and
                    // breaks.
                    if (!(temMin == 0)) {
                        circle.add(c.getInt(c.getColumnIndex("circleId")));
                        totalsite.add(c.getInt(c.getColumnIndex("totalSites")));
                        tempMinSite.add(c.getInt(c.getColumnIndex("tempMin")));
                        counter = counter + 1;
                        if (counter == size) {
                            break;
                        }
                    }
                }
                c.close();
            }
            currentCount = circle.size();
            for (int i = 0; i < currentCount; i++) {
                // For kept counts 5 and 3, the total is 8, shown as "Temp < 20 : 8".
                tempMinCount = tempMinCount + tempMinSite.get(i);
            }
            for (int x = 0; x < currentCount; x++) {
                // The names are fetched per kept circle in list order, keeping circleList aligned
                // with circle as long as each id matches exactly one circle row.
                Cursor c1 = db.rawQuery("SELECT circleName FROM circle WHERE circleId=" + circle.get(x), null);
                if (c1 != null) {
                    while (c1.moveToNext()) {
                        circleList.add(c1.getString(c1.getColumnIndex("circleName")));
                    }
                    c1.close();
                }
            }
        } catch (Exception e) {
            // A failure is only printed; the lists may be partly filled.
            e.printStackTrace();
        } finally {
            if (mCreateDB != null) {
                // Closing in finally releases the database whether or not an exception occurred.
                mCreateDB.close();
            }
        }
    }

    private void clearData() {
        colors.clear();
        circle.clear();
        cluster.clear();
        totalsite.clear();
        tempMinSite.clear();
        circleList.clear();
        tempMinCount = 0;
    }

    /**
     * Nothing happens when the selection is cleared.
     */
    @Override
    public void onNothingSelected() {

    }
}
