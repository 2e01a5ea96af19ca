/*
 * Formats values drawn on chart entries with grouping and one decimal place plus a percent sign,
 * e.g. 42.37 becomes 42.4%.
 */
package com.talmelix.mobile.mtoc.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class MyFloatFormater implements IValueFormatter {

    private DecimalFormat mFormat;

    public MyFloatFormater() {
      mFormat  = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {


        return mFormat.format(value) + "%";
    }
}
