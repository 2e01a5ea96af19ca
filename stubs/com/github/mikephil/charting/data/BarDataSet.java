/*
 * Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data): no registry here
 * serves the chart library. The bars of one series, with their colours and value formatter.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
