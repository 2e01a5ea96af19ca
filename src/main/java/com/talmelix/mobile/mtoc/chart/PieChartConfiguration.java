/*
 * Sets up a pie chart for one of several screens and reports slice taps back to that screen.
 * openPieChart stores the screen key, slice codes, colours and slice sizes in static fields, then
 * openMpPieChart styles the chart by key, installs the tap listener and calls setData to build the
 * slices. A tapped slice's index is looked up in the code list and handed to chartClickOption,
 * which casts the stored context to the screen class the key names and calls its legendData.
 * Because the fields are static and the listener reads them at tap time, the latest openPieChart
 * call decides the codes and target for every chart's taps.
 */
package com.talmelix.mobile.mtoc.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.talmelix.mobile.mtoc.ascend.AscendMainActivity;
import com.talmelix.mobile.mtoc.criticalsite.CriticalSites;
import com.talmelix.mobile.mtoc.dashboard.Dashboard;
import com.talmelix.mobile.mtoc.dcvoltage.DCVoltage;
import com.talmelix.mobile.mtoc.fuellevel.FuelLevel;
import com.talmelix.mobile.mtoc.powersource.PowerSource;
import com.talmelix.mobile.mtoc.temperature.TemperatureStatus;

import java.util.ArrayList;
import java.util.List;

public class PieChartConfiguration {
    static Context  mContext;

    static String  mIdentifier;

    static List<Integer> mColors = new ArrayList<>();
    static List<Float> mDistributions= new ArrayList<>();
    static List<String> mCode = new ArrayList<>();

    /**
     * Private and empty, so outside code uses the class only through its static methods.
     */
    private PieChartConfiguration(Context context) {

    }

    public static void openPieChart(Context context, String identifier, PieChart chart, List<String> codelist, List<Integer> colorList,
                                    List<Float> disList) {
        mContext = context;
        mColors = colorList;
        mDistributions = disList;
        mIdentifier = identifier;
        mCode = codelist;
        openMpPieChart(chart);

        // The legend stays off; a slice's meaning reaches the screen through legendData when it is
        // tapped.
        Legend legend = chart.getLegend();
        legend.setTextSize(12f);
        legend.setEnabled(false);


    }

    private static void openMpPieChart(final PieChart chart) {
        try{
            chart.setUsePercentValues(false);


            Description description = new Description();
            description.setText("");


            chart.setDescription(description);
            chart.setDragDecelerationFrictionCoef(0.95f);

            chart.setTransparentCircleColor(Color.WHITE);
            // Key AscendHome draws a solid pie with no hole; Dashboard gets a hole of 40 percent
            // of the radius, and every other key 58 percent with a 61 percent translucent ring.
            if (mIdentifier.equals("AscendHome")){
                chart.setDrawHoleEnabled(false);
                chart.setHoleColor(Color.WHITE);
                chart.setTransparentCircleAlpha(110);
                chart.setHoleRadius(0f);
                chart.setTransparentCircleRadius(0f);
                chart.setRotationEnabled(false);
            }else {
                chart.setRotationEnabled(true);
                chart.setDrawHoleEnabled(true);
                if (mIdentifier.equals("Dashboard")) {
                    chart.setHoleRadius(40f);
                    chart.setTransparentCircleRadius(40f);
                } else {
                    chart.setHoleRadius(58f);
                    chart.setTransparentCircleRadius(61f);
                }
                chart.setHoleColor(Color.WHITE);
                chart.setRotationEnabled(false);
            }

            chart.setHighlightPerTapEnabled(true);


            chart.setCenterTextSize(15f);
            chart.setDrawCenterText(true);

            chart.setRotationAngle(0);


            // slice selection listener
            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                @Override
                public void onValueSelected(Entry e, Highlight h) {

                    // A null entry means no slice was hit, so nothing is reported.
                    if (e == null)
                        return;
                    Log.e("VAL SELECTED",
                            "Value: " + e.getY() + ", index: " + h.getX()
                                    + ", DataSet index: " + h.getDataIndex()+ "  "+h.getXPx()+
                                    " "+h.getStackIndex() +" "+ h.getDataSetIndex());
                    // For a pie the highlight's x is the slice index, which matches the code list
                    // index because setData adds slices in list order, so codes must line up with
                    // distributions.
                    int position = (int) h.getX();
                    String Data = mCode.get(position);
                    chartClickOption(mIdentifier, Data);

                }

                @Override
                public void onNothingSelected() {
                // Clearing the selection hides the centre text, and only a later openMpPieChart
                // call turns it back on.
                chart.setDrawCenterText(false);
                }

            });

            // The slice count is the number of distributions, so the colour list needs at least
            // that many entries or setData's catch leaves the chart without new data.
            setData(chart, mDistributions.size());

            chart.animateY(1500, Easing.EasingOption.EaseInOutCubic);

            chart.getLegendRenderer();
        }catch (Exception e){
            Log.d("LOG_MESSAGE", "DCVoltage/openMPChart/Exception");
        }
    }

    /**
     * The context must be an instance of the class the key names, or the cast throws
     * ClassCastException inside the tap listener, outside any catch; a key not listed here makes a
     * tap do nothing.
     */
    private static String chartClickOption(String identifier, final String position){
      switch (identifier) {
          case "DCVoltage":
            ((DCVoltage) mContext).legendData(position);
            break;
        case "PowerSource":
                ((PowerSource) mContext).legendData(position);
                break;
            case "FuelLevel":
                ((FuelLevel) mContext).legendData(position);
                break;
            case "TemperatureStatus":
                ((TemperatureStatus) mContext).legendData(position);
                break;
            case "Dashboard":
                ((Dashboard) mContext).legendData(position);
                break;
              case "CriticalSites":
                ((CriticalSites) mContext).legendData(position);
                break;
          case "AscendHome":
              ((AscendMainActivity) mContext).legendData(position);

              break;
      }
        return identifier;
    }

    private static void setData(PieChart chart, int count) {
        try {


            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

            // Each slice takes its size from the distribution at the same index and carries that
            // index as its data object.
            for (int i = 0; i < count; i++) {
                entries.add(new PieEntry(mDistributions.get(i), i));
            }

            ArrayList<String> TempColors = new ArrayList<>();
            //for colors
            for (int a = 0; a < count; a++) {
                TempColors.add(String.valueOf(mColors.get(a)));
            }

            PieDataSet dataSet = new PieDataSet(entries, "");

            // AscendHome uses wider gaps between slices and a smaller pop-out on selection than
            // other keys, 3 and 5 against 1 and 7.
            if (mIdentifier.equals("AscendHome")) {
                dataSet.setSliceSpace(3f);
                dataSet.setIconsOffset(new MPPointF(0, 40));
                dataSet.setSelectionShift(5f);
            }else {
                dataSet.setSliceSpace(1f);
                dataSet.setIconsOffset(new MPPointF(0, 40));
                dataSet.setSelectionShift(7f);
            }

            dataSet.setColors(mColors);


            PieData data = new PieData(dataSet);
            data.setValueTextSize(14f);
            data.setValueTextColor( Color.WHITE );

            // CriticalSites, FuelLevel and AscendHome show whole numbers; every other key shows
            // one decimal with a percent sign, and values are drawn as given because percent mode
            // is off.
            if (mIdentifier.equals("CriticalSites")) {
                data.setValueFormatter(new MyValueFormatter());
            } else if (mIdentifier.equals("FuelLevel")) {
                data.setValueFormatter(new MyValueFormatter());
            }else if (mIdentifier.equals("AscendHome")) {
                data.setValueFormatter(new MyValueFormatter());
                dataSet.setHighlightEnabled(true);
            } else {
                data.setValueFormatter(new MyFloatFormater());
            }

            chart.setData(data);
            // Clears any highlight left from earlier data, so no slice stays popped out after a
            // reload.
            chart.highlightValues(null);
            chart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }





}
