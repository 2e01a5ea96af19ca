/*
 * Formats axis values with grouping and exactly one decimal place in the default locale, e.g.
 * 1234.56 becomes 1,234.6.
 */
package com.talmelix.mobile.mtoc.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MyFloatAxisFormater implements IAxisValueFormatter {

    private DecimalFormat mFormat;

    public MyFloatAxisFormater() {
      mFormat  = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {


        return "" + mFormat.format(value);
    }
}
