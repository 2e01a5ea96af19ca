/*
 * Stand-in for MPAndroidChart's DataSet (com.github.mikephil.charting.data): no registry here serves
 * the chart library. What BarDataSet and PieDataSet share: the entries, the label, the colours and the
 * value formatter that the charts use when they draw.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private List<T> entries;
    private String label;
    private List<Integer> colors = new ArrayList<>();
    private IValueFormatter valueFormatter;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.GRAY);
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colour of entry index; the colours repeat when there are fewer colours than entries. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public int getEntryCount() {
        return entries.size();
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }
}
