/*
 * Shows, as a bar chart, how many sites run on grid power in each circle, and opens a
 * cluster-level screen for a tapped bar. onCreateView calls getData, which reads per-circle grid
 * counts sorted largest first, sums them into gridCount and resolves each circle id to a name. The
 * lists circle, totalsite, gridPowerSite and circleList stay aligned by index, because the chart
 * is drawn from gridPowerSite and circleList while onValueSelected reads all four at the tapped
 * bar's position.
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

public class EBPowerFragment extends Fragment implements OnChartValueSelectedListener {

    TextView tvEb;
    BarChart barChart;
    Context context;
    int widthScreen;

    /**
     * Parallel lists keyed by bar position: circle ids, total sites, grid-powered sites and circle
     * names, filled together in getData.
     */
    List<Integer> circle = new ArrayList<Integer>();
    List<Integer> cluster = new ArrayList<Integer>();
    List<Integer> totalsite = new ArrayList<Integer>();
    List<Integer> gridPowerSite = new ArrayList<Integer>();
    List<String> circleList =new ArrayList<>();
    List<Integer> colors = new ArrayList<Integer>();

    /**
     * gridCount is the sum of gridPowerSite; zero means the chart is not drawn.
     */
    int currentCount,gridCount;
    int totalSites;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.eb_power, container, false);

        tvEb = (TextView)v.findViewById(R.id.tvEb);
        barChart =(BarChart)v.findViewById(R.id.chart_container);
        barChart.setNoDataText("");
        barChart.setOnChartValueSelectedListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthScreen = size.x;

        GlobalClass global =GlobalClass.getInstance();
        totalSites = global.gettotalSitesCount();
        // getData resets gridCount and the lists, so it must finish before the count is tested.
        getData();

        if(gridCount==0)
            tvEb.setText("Currently there are no sites in this category. ");
        else {
            tvEb.setText("Sites on Grid : " + gridCount);
            openBarChart();
        }
        return v;
    }

    private void openBarChart() {

        int color = Color.rgb(76, 175, 80);

        // Every bar is green; the inclusive bound adds one color more than the number of circles,
        // e.g. 4 for 3.
        for (int i = 0; i <= circleList.size(); i++) {
            colors.add(color);
        }
        BarChartConfiguration.openBarChart(context,barChart,gridPowerSite,circleList,colors);

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        // The bar's x value is its index in the lists; index 0 is the circle with the most grid
        // sites.
        int position = (int) h.getX();
        Intent i = new Intent(getActivity(), PowerSourceClusterWise.class);
        i.putExtra("circlesites", totalsite.get(position));
        i.putExtra("circle", circleList.get(position));
        i.putExtra("circleId", circle.get(position));
        // The status extra names the power source the opened screen filters by.
        i.putExtra("status", "Grid");

        startActivity(i);
    }

    @Override
    public void onNothingSelected() {

    }

    private void getData() {

        circle.clear();
        cluster.clear();
        totalsite.clear();
        gridPowerSite.clear();
        circleList.clear();
        // All lists, colors and gridCount are emptied so a repeated call rebuilds the data rather
        // than appending.
        colors.clear();
        gridCount=0;

        String sqlQuery;
        int count=0;
        Cursor c = null;
        MtocDatabase getData = null;
        try {
            getData = new MtocDatabase(getActivity());
            getData.open();
            // circlecount bounds the number of non-zero circles kept; reading stops once it is
            // reached.
            int circlecount=getData.getCircleCount();

            SQLiteDatabase db = getData.getMyHelper();

            // gridPower is cast to REAL so the descending sort is numeric rather than textual.
            sqlQuery = "SELECT * FROM powerStatusCircle ORDER BY cast(gridPower as REAL)DESC";
            c = db.rawQuery(sqlQuery, null);
            if (c != null) {
                while (c.moveToNext()) {
                    // Circles with no grid-powered sites are skipped and do not count towards
                    // circlecount.
                    if(c.getInt(c.getColumnIndex("gridPower"))!=0){
                        circle.add(c.getInt(c.getColumnIndex("circleId")));
                        totalsite.add(c.getInt(c.getColumnIndex("totalSites")));
                        gridPowerSite.add(c.getInt(c.getColumnIndex("gridPower")));
                        count++;
                        if(count==circlecount)
                            break;
                    }
                }
            }
            // Example: gridPower values 20, 8 and 0 give currentCount 2 and gridCount 28.
            currentCount=circle.size();
            for(int i=0;i<currentCount;i++){
                gridCount+=gridPowerSite.get(i);
            }
            for (int i = 0; i < currentCount; i++) {
                // The cursor from the previous query is closed before it is reused for the next
                // name lookup.
                if (c != null)
                    c.close();
                // Lookups run in the same order as circle, so circleList stays index-aligned with
                // it.
                c = db.rawQuery("SELECT circleName FROM circle WHERE circleId=" + circle.get(i), null);
                if (c != null) {
                    while (c.moveToNext()) {
                        circleList.add(c.getString(c.getColumnIndex("circleName")));
                    }
                }
            }
        }
        catch (Exception e){

        }
        finally {
            // The last name-lookup cursor, or the first query's cursor when no circle was kept, is
            // closed here, then the database wrapper.
            if (c != null)
                c.close();
            if (getData != null)
                getData.close();
        }
    }
}
