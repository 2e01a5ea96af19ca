/*
 * Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data): no registry here serves
 * the chart library. One bar: its x position and its height.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
