/*
 * Shows a red bar chart of how many sites each circle has with readings above 35, plus a total,
 * and opens a per-circle detail screen when a bar is tapped. onCreateView calls getData, which
 * reads the tempStatusCircle table into parallel lists and then looks up each circle's name.
 * openBarChart draws those lists only when the total is nonzero. The lists share indexes, so
 * onValueSelected can read one circle's data by the tapped bar's position.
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

public class TempMaxFragment extends Fragment implements OnChartValueSelectedListener {
    Context context;
    TextView tvTempMax;
    BarChart barChart;
    /**
     * Parallel lists filled by getData, one entry per circle with a nonzero tempMax count, in
     * descending count order; circleList follows the same order.
     */
    List<Integer> circle = new ArrayList<>();
    List<Integer> cluster = new ArrayList<>();
    List<Integer> totalsite = new ArrayList<>();
    List<Integer> tempMaxSite = new ArrayList<>();
    List<String> circleList = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();
    /**
     * tempMaxCount is the total over tempMaxSite; 0 means no chart and the empty-category message.
     */
    int tempMaxCount,totalSites;
    int currentCount;
    int widthScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.temp_maximum, container, false);
        tvTempMax = (TextView) view.findViewById(R.id.tvTempMax);
        barChart = view.findViewById(R.id.chart_container);
        barChart.setOnChartValueSelectedListener(this);
        barChart.setNoDataText("");
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthScreen = size.x;
        totalSites = GlobalClass.getInstance().gettotalSitesCount();
        // This must come before the check below, which reads the total that getData sets; if
        // getData fails early, the total remains 0.
        getData();
        if(tempMaxCount ==0) {
            tvTempMax.setText("Currently there are no sites in this category. ");
        }else {
            tvTempMax.setText("Temp > 35 : "+tempMaxCount);
            openBarChart();
        }
        return view;
    }
    private void openBarChart(){
        int color= Color.rgb(244,67,54);
        // Every bar gets the same red.
        for(int i=0;i<=circleList.size();i++){
            colors.add(color);
        }
        BarChartConfiguration.openBarChart(context,barChart,tempMaxSite,circleList,colors);
    }
    private void getData(){
        // Resets lists and total so that recreating the view on the same fragment instance does
        // not duplicate bars.
        clearData();
        MtocDatabase mCreateDB = null;
        try{
            mCreateDB = new MtocDatabase(getActivity());
            mCreateDB.open();
            // Sets the most rows to keep to the number of circles the database reports.
            final int size = mCreateDB.getCircleCount();
            SQLiteDatabase db = mCreateDB.getMyHelper();
            // A numeric descending sort puts the circles with the most sites above 35 first, so
            // the tallest bars lead.
            Cursor c = db.rawQuery("SELECT * FROM tempStatusCircle ORDER BY cast(tempMax as REAL)DESC", null);
            int counter = 0;
            if(c != null)
            {
                while (c.moveToNext())
                {
                    int tempMax = c.getInt(c.getColumnIndex("tempMax"));
                    // Zero-count circles are skipped and do not count toward the cap; with a cap
                    // of 3 and sorted counts 7, 2, 0, the loop keeps 7 and 2 and ends when the
                    // cursor runs out.
                    if(!(tempMax==0)){
                        circle.add(c.getInt(c.getColumnIndex("circleId")));
                        totalsite.add(c.getInt(c.getColumnIndex("totalSites")));
                        tempMaxSite.add(c.getInt(c.getColumnIndex("tempMax")));
                        counter =counter+1;
                        if(counter == size){
                            break;
                        }
                    }
                }
                c.close();
            }

            currentCount = circle.size();
            for(int i =0;i<currentCount;i++) {
                // In that example, tempMaxCount becomes 9 and the text reads "Temp > 35 : 9".
                tempMaxCount = tempMaxCount + tempMaxSite.get(i);
            }
            for(int x =0;x<currentCount;x++) {
                // Looked up in the order of circle so circleList indexes match; a missing or
                // repeated circleId row would break that match.
                Cursor c1 = db.rawQuery("SELECT circleName FROM circle WHERE circleId=" + circle.get(x), null);
                if (c1 != null) {
                    while (c1.moveToNext()) {
                        circleList.add(c1.getString(c1.getColumnIndex("circleName")));
                    }
                    c1.close();
                }
            }
        }catch (Exception e){
            // Errors are logged and swallowed, so the screen shows whatever was loaded before the
            // failure.
            e.printStackTrace();
        }finally{
            if (mCreateDB != null) {
                // Closing in finally releases the database on both success and failure.
                mCreateDB.close();
            }
        }
    }
    private void clearData(){
        colors.clear();
        circle.clear();
        cluster.clear();
        totalsite.clear();
        tempMaxSite.clear();
        circleList.clear();
        tempMaxCount =0;
    }
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;

        // The x value of the highlighted bar serves as the shared list index, which assumes bars
        // are placed at 0-based positions in list order.
        final int index = (int) h.getX();
        Intent i = new Intent(getActivity(), TempStatusClusterWiseDetails.class);
        // Sends the detail screen the circle's total sites, name, id and the label of this tab's
        // range.
        i.putExtra("circlesites", totalsite.get(index));
        i.putExtra("circle", circleList.get(index));
        i.putExtra("circleId", circle.get(index));
        i.putExtra("status", "Temp > 35");
        startActivity(i);
    }

    /**
     * Deselecting a bar triggers nothing.
     */
    @Override
    public void onNothingSelected() {

    }
}
