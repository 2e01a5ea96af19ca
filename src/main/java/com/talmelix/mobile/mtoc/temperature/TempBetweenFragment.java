/*
 * Shows a green bar chart of how many sites each circle has with readings between 20 and 35, plus
 * a summary total, and opens a detail screen when a bar is tapped. onCreateView calls getData,
 * which reads the tempStatusCircle table into parallel lists and then looks up each circle's name.
 * openBarChart hands those lists to BarChartConfiguration only when the total is nonzero. Position
 * i in circle, totalsite, tempBetweenSite and circleList describes the same circle, and
 * onValueSelected depends on that alignment.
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

public class TempBetweenFragment extends Fragment implements OnChartValueSelectedListener{
    Context context;
    TextView tvTempBwn;
    BarChart barChart;
    /**
     * Parallel lists filled by getData in query order, one entry per kept circle; circleList is
     * filled afterwards from the circle table in the same order.
     */
    List<Integer> circle = new ArrayList<>();
    List<Integer> cluster = new ArrayList<>();
    List<Integer> totalsite = new ArrayList<>();
    List<Integer> tempBetweenSite = new ArrayList<>();
    List<String> circleList = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();
    /**
     * tempBwnCount is the sum of tempBetweenSite; zero selects the empty-category message and
     * skips the chart.
     */
    int tempBwnCount,totalSites;
    int currentCount;
    int widthScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        View view = inflater.inflate(R.layout.temp_between, container, false);
        tvTempBwn = (TextView) view.findViewById(R.id.tvTempBetween);
        barChart = view.findViewById(R.id.chart_container);
        barChart.setOnChartValueSelectedListener(this);
        barChart.setNoDataText("");
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthScreen = size.x;
        totalSites = GlobalClass.getInstance().gettotalSitesCount();
        // getData has to run before the check below because it is what sets tempBwnCount; if its
        // queries fail, the count stays 0 and the empty message is shown.
        getData();
        if(tempBwnCount ==0){
            tvTempBwn.setText("Currently there are no sites in this category. ");
        }else {
            tvTempBwn.setText("Temp 20 ~ 35 : "+tempBwnCount);
            openBarChart();
        }
        return view;
    }
    private void openBarChart(){
        int color= Color.rgb(76, 175, 80);
        // The same green is added repeatedly so every bar is drawn in one color.
        for(int i=0;i<=circleList.size();i++){
            colors.add(color);
        }
        BarChartConfiguration.openBarChart(context,barChart,tempBetweenSite,circleList,colors);
    }
    private void getData(){
        // The fields outlive the view, so a later onCreateView on the same fragment would
        // otherwise append to the earlier results.
        clearData();
        MtocDatabase mCreateDB = null;
        try{
            mCreateDB = new MtocDatabase(getActivity());
            mCreateDB.open();
            // Caps the number of rows kept at the circle count reported by the database.
            final int size = mCreateDB.getCircleCount();
            SQLiteDatabase db = mCreateDB.getMyHelper();
            // Sorting on the count as a number puts the circles with the most sites in this range
            // first, which sets the bar order.
            Cursor c = db.rawQuery("SELECT * FROM tempStatusCircle ORDER BY cast(tempBwn as REAL)DESC", null);
            int counter = 0;
            if(c != null)
            {
                while (c.moveToNext())
                {
                    int tempBwn = c.getInt(c.getColumnIndex("tempBwn"));
                    // Circles with no sites in this range get no bar, and only kept rows count
                    // toward the cap; with a cap of 2 and sorted counts 9, 4, 1, 0, the loop keeps
                    // 9 and 4 and then breaks.
                    if(!(tempBwn==0)){
                        circle.add(c.getInt(c.getColumnIndex("circleId")));
                        totalsite.add(c.getInt(c.getColumnIndex("totalSites")));
                        tempBetweenSite.add(c.getInt(c.getColumnIndex("tempBwn")));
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
                // Continuing the example, the kept counts 9 and 4 give 13, shown as "Temp 20 ~ 35
                // : 13".
                tempBwnCount = tempBwnCount + tempBetweenSite.get(i);
            }
            for(int x =0;x<currentCount;x++) {
                // One name lookup per kept circle, in list order, so circleList lines up with
                // circle; a circleId with no row, or with several rows, would shift that
                // alignment.
                Cursor c1 = db.rawQuery("SELECT circleName FROM circle WHERE circleId=" + circle.get(x), null);
                if (c1 != null) {
                    while (c1.moveToNext()) {
                        circleList.add(c1.getString(c1.getColumnIndex("circleName")));
                    }
                    c1.close();
                }
            }
        }catch (Exception e){
            // Failures are only logged, so the lists may be left partly filled and the view is
            // still built from them.
            e.printStackTrace();
        }finally{
            // Closing in finally releases the database whether or not a query threw.
            if (mCreateDB != null) {
                mCreateDB.close();
            }
        }
    }
    private void clearData(){
        colors.clear();
        circle.clear();
        cluster.clear();
        totalsite.clear();
        tempBetweenSite.clear();
        circleList.clear();
        tempBwnCount =0;
    }
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;

        // The tapped bar's x value is used directly as a list index, so this relies on bars
        // sitting at x = 0, 1, 2 in list order.
        final int index = (int) h.getX();
        Intent i = new Intent(getActivity(), TempStatusClusterWiseDetails.class);
        // Sends the circle's total sites, name, id and this tab's range label so the detail screen
        // knows what to show.
        i.putExtra("circlesites", totalsite.get(index));
        i.putExtra("circle", circleList.get(index));
        i.putExtra("circleId", circle.get(index));
        i.putExtra("status", "Temp 20 ~ 35");
        startActivity(i);
    }

    /**
     * Clearing the selection needs no action.
     */
    @Override
    public void onNothingSelected() {

    }
}
