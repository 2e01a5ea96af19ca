/*
 * Formats values drawn on bars and slices as whole numbers with grouping separators, e.g. 12345.6
 * becomes 12,346.
 */
package com.talmelix.mobile.mtoc.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class MyValueFormatter implements IValueFormatter {

    private DecimalFormat mFormat;

    public MyValueFormatter() {
      mFormat  = new DecimalFormat("###,###,###,###");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

        return "" + mFormat.format(value)+"";
    }
}
