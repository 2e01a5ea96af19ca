/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): no registry
 * here serves the chart library. Keeps its text; the stand-in charts do not draw it.
 */
package com.github.mikephil.charting.components;

public class Description {

    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
