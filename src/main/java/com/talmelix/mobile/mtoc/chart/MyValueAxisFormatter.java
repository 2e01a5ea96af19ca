/*
 * Formats axis values as whole numbers with grouping and no decimals, e.g. 12345.6 becomes 12,346;
 * the bar chart's left axis uses it.
 */
package com.talmelix.mobile.mtoc.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MyValueAxisFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;

    public MyValueAxisFormatter() {
        mFormat = new DecimalFormat("###,###,###,###");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {


        return "" + mFormat.format(value);
    }
}
