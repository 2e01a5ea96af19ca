/*
 * Draws a bar chart from parallel lists of values, x-axis labels and colours, one bar per value at
 * x positions 0, 1, 2 and so on. openBarChart stores the lists in static fields, so each call
 * replaces the previous data, then openMpBarChart builds the data set through getDataSet, styles
 * the chart, picks the y-axis top from the largest value and sets bar width from the label count.
 * Labels come from XAxisValueFormatter indexing the label list by bar position, so that list must
 * be at least as long as the value list.
 */
package com.talmelix.mobile.mtoc.chart;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarChartConfiguration {
    static Context mContext;

    static BarChart mBarChart;
    static String mIdentifier;

    static List<Integer> mColors = new ArrayList<>();
    static List<Integer> mCircleValue= new ArrayList<>();
    static List<String> mCircleList = new ArrayList();

    static int maxValue;

    public static void openBarChart(Context context, BarChart chart, List<Integer> circleValueList, List<String> circlenameList,
                                       List<Integer> mColorsList) {
        mContext = context;
        mBarChart = chart;
        mCircleValue=circleValueList;
        mCircleList=circlenameList;
        mColors =mColorsList;
        openMpBarChart();

    }

    private static void openMpBarChart() {
        BarData data = new BarData(getDataSet());
        mBarChart.setData(data); // set the data

        mBarChart.setDrawBarShadow(false);

        mBarChart.setDrawValueAboveBar(true);

        mBarChart.setFitBars(true);

        mBarChart.setDescription(null);
        mBarChart.animateXY(1500, 1500);
        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.setScaleEnabled(false);

        mBarChart.setVisibleXRange(4f,0f);

        mBarChart.setGridBackgroundColor(Color.rgb(255, 255, 255));

        // An empty value list makes Collections.max throw NoSuchElementException, so callers must
        // pass at least one value.
        maxValue = Collections.max(mCircleValue);

        IAxisValueFormatter xAxisFormatter = new XAxisValueFormatter(getXAxisValues());

        XAxis xAxis = mBarChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceMin(0.1f);
        xAxis.setLabelCount(7);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // only intervals of 1
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis leftAxis = mBarChart.getAxisLeft();
        // Maxima of 1, 2 and 3 get a fixed top with one label per unit; from 4 up the top is the
        // maximum plus 3, e.g. a highest bar of 7 gives an axis up to 10, and that padded number
        // is kept in maxValue.
        if (maxValue==1){
            leftAxis.mAxisMaximum=2f;
            leftAxis.setAxisMaximum(2f);

            leftAxis.setLabelCount(2);
            yAxisSettings(leftAxis);
        }else if(maxValue==2){
            leftAxis.mAxisMaximum=2;
            leftAxis.setLabelCount(2);

            yAxisSettings(leftAxis);
        }else if (maxValue==3){
            leftAxis.mAxisMaximum=3;
            leftAxis.setLabelCount(3);

            yAxisSettings(leftAxis);

        }else {
            maxValue=(maxValue+3);
            leftAxis.mAxisMaximum=maxValue;
            leftAxis.setAxisMaximum(maxValue);
            yAxisSettings(leftAxis);
        }



        // Width follows the label count, not the value count, so both lists are expected to be the
        // same size.
        data.setBarWidth(setWidth(mCircleList.size()));
        mBarChart.invalidate();
    }

    public static List<String> getXAxisValues() {
        return mCircleList;

    }


    public static List<IBarDataSet> getDataSet() {
        float circleValue=0;
        List<BarEntry> valueSet = new ArrayList<>();

        // Each value becomes an entry whose x is its list index, which is what lets the x-axis
        // formatter map x back to a label.
        for( int i=0;i< mCircleValue.size();i++){
            circleValue = mCircleValue.get(i);
            BarEntry v1e1 = new BarEntry(i, circleValue);
            valueSet.add(v1e1);
        }



        BarDataSet barDataSet1 = new BarDataSet(valueSet, "Brand 1");
        barDataSet1.setValueFormatter(new MyValueFormatter());


        barDataSet1.setColors(mColors);

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);

        return dataSets;
    }

    /**
     * Labels the left axis in whole numbers from 0 up and turns off its grid, the right axis and
     * the legend, so only one axis shows.
     */
    public static void yAxisSettings(YAxis leftAxis) {


        leftAxis.setValueFormatter( new MyValueAxisFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

       Legend legend = mBarChart.getLegend();
        mBarChart.getLegendRenderer();
        legend.setEnabled(false);

    }


    /**
     * Width is a fraction of each x slot and shrinks for fewer bars: four or more give 0.85, three
     * 0.75, two 0.5, one 0.2, and none 0.6.
     */
    private static float setWidth(int listSize) {
        float width;
        if (listSize>=4){
            width=0.85f;
        }else if(listSize>=3){
            width=0.75f;

        }else if (listSize>2){
            width=0.65f;
        }else if (listSize==2){
            width=0.50f;
        }else if (listSize==1){
            width=0.2f;
        }else {
            width=0.6f;
        }

        return width;
    }

}
