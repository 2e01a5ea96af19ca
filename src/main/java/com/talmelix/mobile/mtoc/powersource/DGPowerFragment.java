/*
 * Shows, as a bar chart, how many sites run on generator power in each circle, and opens a
 * cluster-level screen for a tapped bar. onCreateView stores the activity as context, then calls
 * getData, which loads per-circle generator counts sorted largest first and looks up each circle's
 * name, keeping the lists circle, totalsite, dgPowerSite and circleList aligned by index. The
 * summed dgCount picks between a "no sites" message and the chart built by BarChartConfiguration,
 * and onValueSelected maps the tapped bar back into the same lists.
 */
package com.talmelix.mobile.mtoc.powersource;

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

public class DGPowerFragment extends Fragment implements OnChartValueSelectedListener {

    TextView tvDg;
    BarChart barChart;
    Context context;
    int widthScreen;

    /**
     * Parallel lists indexed by bar position: circle ids, total sites per circle, generator sites
     * per circle and circle names, all appended in one order by getData.
     */
    List<Integer> circle = new ArrayList<Integer>();
    List<Integer> cluster = new ArrayList<Integer>();
    List<Integer> totalsite = new ArrayList<Integer>();
    List<Integer> dgPowerSite = new ArrayList<Integer>();
    List<String> circleList = new ArrayList<>();
    /**
     * dgCount is the total of dgPowerSite, used in the header and to decide whether the chart is
     * shown.
     */
    int currentCount, dgCount;
    List<Integer> colors = new ArrayList<Integer>();
    int totalSites;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dg_power, container, false);

        // The activity is kept as context because BarChartConfiguration.openBarChart takes it as
        // its first argument.
        context =getActivity();
        tvDg = (TextView) v.findViewById(R.id.tvDg);
        barChart = (BarChart) v.findViewById(R.id.chart_container);
        barChart.setNoDataText("");
        barChart.setOnChartValueSelectedListener(this);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthScreen = size.x;

        GlobalClass global =GlobalClass.getInstance();
        totalSites = global.gettotalSitesCount();
        // getData runs before the dgCount check because it resets the count and recomputes it from
        // the database.
        getData();

        if (dgCount == 0)
            tvDg.setText("Currently there are no sites in this category. ");
        else {
                tvDg.setText("Sites on Generator : " + dgCount);
                openBarChart();
        }
        return v;
    }

    private void openBarChart() {

        int color = Color.rgb(33, 150, 243);

        // Every bar is blue; the loop adds size plus one entries, so 2 circles yield 3 colors.
        for (int i = 0; i <= circleList.size();i++) {
            colors.add(color);
        }
        BarChartConfiguration.openBarChart(context,barChart,dgPowerSite,circleList,colors);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        // Bar x position indexes the lists directly; position 0 is the circle with the highest
        // generator count because of the query's ordering.
        int position = (int) h.getX();
        Intent i = new Intent(getActivity(), PowerSourceClusterWise.class);
        i.putExtra("circlesites", totalsite.get(position));
        i.putExtra("circle", circleList.get(position));
        i.putExtra("circleId", circle.get(position));
        // The status extra names the power source the opened screen filters by.
        i.putExtra("status", "Generator");

        startActivity(i);
    }

    @Override
    public void onNothingSelected() {

    }

    private void getData() {
        // colors is cleared here along with the data lists, so openBarChart after a reload starts
        // from an empty color list.
        colors.clear();
        circle.clear();
        cluster.clear();
        totalsite.clear();
        dgPowerSite.clear();
        circleList.clear();
        dgCount = 0;
        String sqlQuery;
        int count = 0;
        MtocDatabase getData = null;
        Cursor c = null;
        try {
            getData = new MtocDatabase(getActivity());
            getData.open();
            // circlecount limits the number of non-zero circles collected; the read loop breaks
            // when that many are kept.
            int circlecount = getData.getCircleCount();
            SQLiteDatabase db = getData.getMyHelper();
            // genPower is cast to REAL so rows sort by numeric value, not by text, before the
            // highest comes first.
            sqlQuery = "SELECT * FROM powerStatusCircle ORDER BY cast(genPower as REAL) DESC";
            c = db.rawQuery(sqlQuery, null);
            if (c != null) {
                while (c.moveToNext()) {
                    // Rows whose genPower is 0 are dropped, so such circles have no bar and are
                    // not counted towards circlecount.
                    if (c.getInt(c.getColumnIndex("genPower")) != 0) {
                        circle.add(c.getInt(c.getColumnIndex("circleId")));
                        totalsite.add(c.getInt(c.getColumnIndex("totalSites")));
                        dgPowerSite.add(c.getInt(c.getColumnIndex("genPower")));
                        count++;
                        if (count == circlecount)
                            break;
                    }
                }
            }
            if (c != null)
                c.close();
            // Example: genPower values 7, 3 and 0 give currentCount 2 and dgCount 10.
            currentCount = circle.size();
            for (int i = 0; i < currentCount; i++) {
                dgCount += dgPowerSite.get(i);
            }
            for (int i = 0; i < currentCount; i++) {
                // Names are looked up in the same order as circle, keeping circleList
                // index-aligned with the other lists.
                c = db.rawQuery("SELECT circleName FROM circle WHERE circleId=" + circle.get(i), null);
                if (c != null) {
                    while (c.moveToNext()) {
                        circleList.add(c.getString(c.getColumnIndex("circleName")));
                    }
                    c.close();
                }
            }
        }
        catch (Exception e){

        }
        finally {
            // A cursor left open by an exception inside the name loop is closed here, then the
            // database wrapper.
            if (c != null && !c.isClosed())
                c.close();
            if (getData != null)
                getData.close();
        }
    }
}
