/*
 * Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils): no registry here
 * serves the chart library. The charts hand one to the value formatters, which do not use it.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
