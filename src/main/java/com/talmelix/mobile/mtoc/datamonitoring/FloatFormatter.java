/*
 * Formats chart values with thousands grouping and exactly one decimal place, using the default
 * locale's separators.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class FloatFormatter implements IValueFormatter {

    private DecimalFormat mFormat;

    public FloatFormatter() {
        // The pattern rounds to one decimal place: 1234.56f gives "1,234.6" and 0.04f gives "0.0".
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return "" + (mFormat.format(value));

    }
}
