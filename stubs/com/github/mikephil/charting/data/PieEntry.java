/*
 * Stand-in for MPAndroidChart's PieEntry (com.github.mikephil.charting.data): no registry here serves
 * the chart library. One slice: its value (as y) and an object the caller attaches to it.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private Object data;

    public PieEntry(float value, Object data) {
        super(0f, value);
        this.data = data;
    }
}
