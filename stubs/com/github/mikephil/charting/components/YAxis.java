/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components): no registry here
 * serves the chart library. A value axis of a BarChart.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
