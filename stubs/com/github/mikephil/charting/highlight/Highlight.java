/*
 * Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): no registry here
 * serves the chart library. Which value is selected: x is the bar's x position (BarChart) or the
 * slice's index (PieChart).
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private float x;
    private float y;
    private float xPx;
    private int dataSetIndex;

    public Highlight(float x, float y, float xPx, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.xPx = xPx;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** The touched pixel x, 0 when the value was highlighted from code. */
    public float getXPx() {
        return xPx;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    /** The index of the chart data object: a chart here has one. */
    public int getDataIndex() {
        return 0;
    }

    /** No bar here is stacked. */
    public int getStackIndex() {
        return -1;
    }
}
