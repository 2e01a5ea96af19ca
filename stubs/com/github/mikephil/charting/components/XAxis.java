/*
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components): no registry here
 * serves the chart library. The stand-in BarChart draws its labels below the bars.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
