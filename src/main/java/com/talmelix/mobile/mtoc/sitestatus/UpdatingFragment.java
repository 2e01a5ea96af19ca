/*
 * Reads the siteStatusCircle table, keeps each circle whose updatingSites count is not zero, and
 * draws one green bar per kept circle with its updating count. getData fills the lists circle,
 * totalSite, updatingSite and circleList in the same order, so one chart index points to the same
 * circle in all of them. onCreateView runs getData before choosing between the empty-category text
 * and the chart. onValueSelected uses that shared index to open the cluster-wise details for the
 * tapped circle.
 */
package com.talmelix.mobile.mtoc.sitestatus;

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

/**
 * Shows each circle that has updating sites as one green bar. Tapping a bar opens the
 * cluster-wise details for that circle.
 */
public class UpdatingFragment extends Fragment implements OnChartValueSelectedListener {

    Context context;
    BarChart mChart;
    TextView tvUpdating;
    int widthScreen;
    List<Integer> colors = new ArrayList<Integer>();

    List<Integer> circle = new ArrayList<Integer>();
    List<Integer> cluster = new ArrayList<Integer>();
    List<Integer> totalSite = new ArrayList<Integer>();
    /**
     * Static, so every instance of this fragment shares one list; clearData empties it at the
     * start of each getData.
     */
    static List<Integer> updatingSite = new ArrayList<Integer>();
    List<String> circleList = new ArrayList<String>();

    int totalSites, currentCount;
    int updatingCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        View rootView = inflater.inflate(R.layout.not_updating_sites, container, false);

        tvUpdating = (TextView) rootView.findViewById(R.id.tvNotUpdating);

        mChart = (BarChart) rootView.findViewById(R.id.chart_container);
        mChart.setNoDataText("");

        mChart.setOnChartValueSelectedListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthScreen = size.x;

        totalSites = GlobalClass.getInstance().gettotalSitesCount();

        // Must run before the check below, because updatingCount and the lists are set only here.
        getData();

        // Show Updating Site Circle wise
        if (updatingCount == 0) {
            tvUpdating.setText("Currently there are no sites in this category. ");
        } else {
            tvUpdating.setText("Updating : " + updatingCount);
            openBarChart();
        }

        return rootView;
    }

    /*Open Bar Chart
    * */
    private void openBarChart() {
        int c;
        c = Color.rgb(76, 175, 80);
        // Fills colors with one green value per loop pass for BarChartConfiguration to use for the
        // bars.
        for (int i = 0; i <= circleList.size(); i++) {
            colors.add(c);
        }

        // updatingSite gives the bar heights and circleList the labels, in matching order.
        BarChartConfiguration.openBarChart(context, mChart, updatingSite, circleList, colors);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;

        // The bar's x value serves as the list index, e.g. the third bar gives 2 and reads the
        // third circle's id, name and site total.
        int position = (int) h.getX();

        Intent intent = new Intent(getActivity(), SiteStatusClusterWiseDetails.class);
        intent.putExtra("circlesites", totalSite.get(position));
        intent.putExtra("circle", circleList.get(position));
        intent.putExtra("circleId", circle.get(position));
        intent.putExtra("status", "Updating");
        startActivity(intent);
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Load circles with updating sites from the database
     */
    private void getData() {
        clearData();
        MtocDatabase mtocDb = null;
        try {
            mtocDb = new MtocDatabase(getActivity());
            mtocDb.open();
            int circleCount = mtocDb.getCircleCount();
            SQLiteDatabase myHelper = mtocDb.getMyHelper();
            // Orders by numeric updatingSites, largest first, so counts stored as text still sort
            // as numbers: 5, 3, 0 rather than by text.
            Cursor row = myHelper.rawQuery("SELECT * FROM siteStatusCircle ORDER BY cast(updatingSites as REAL) DESC", null);
            if (row != null) {
                int i = 0;
                while (row.moveToNext()) {
                    // Circles with zero updating sites are skipped, so they get no bar and no
                    // list entry.
                    if (row.getInt(row.getColumnIndex("updatingSites"))!=0) {
                        circle.add(row.getInt(row.getColumnIndex("circleId")));
                        totalSite.add(row.getInt(row.getColumnIndex("totalSites")));
                        updatingSite.add(row.getInt(row.getColumnIndex("updatingSites")));

                        i++;

                        // i counts only kept circles, so the loop stops after circleCount of them.
                        if (i == circleCount) {
                            break;
                        }
                    }
                }
                row.close();
            }

            // With kept counts 5 and 3, updatingCount becomes 8.
            currentCount = circle.size();
            for (int i = 0; i < currentCount; i++) {
                updatingCount = updatingCount + updatingSite.get(i);
            }

            // One name query per kept circle, in the same order, so circleList lines up with
            // circle.
            for (int i = 0; i < currentCount; i++) {
                row = myHelper.rawQuery("SELECT circleName FROM circle WHERE circleId=" + circle.get(i), null);
                if (row != null) {
                    while (row.moveToNext()) {
                        circleList.add(row.getString(row.getColumnIndex("circleName")));
                    }
                    row.close();
                }
            }

        } catch (Exception e) {
            Log.e("UpdatingFragment", "Failed to load updating sites", e);
            // Empties the lists and sets updatingCount to 0 after a failure, so onCreateView shows
            // the no-sites text and draws no chart.
            clearData();
        } finally {
            // mtocDb is null if the constructor threw, so close is called only on an opened
            // helper.
            if (mtocDb != null) {
                mtocDb.close();
            }
        }
    }

    /**
     * Clear already added data from list*
     */
    private void clearData() {
        // cluster is cleared here, but getData never adds to it.
        colors.clear();
        circle.clear();
        cluster.clear();
        totalSite.clear();
        updatingSite.clear();
        circleList.clear();
        updatingCount = 0;

    }
}
