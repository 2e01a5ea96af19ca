/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data): no registry here serves the
 * chart library. One value of a chart: an x position and a y value.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
