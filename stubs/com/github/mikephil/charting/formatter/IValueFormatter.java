/*
 * Stand-in for MPAndroidChart's IValueFormatter (com.github.mikephil.charting.formatter): no registry
 * here serves the chart library. Turns a drawn value into its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
