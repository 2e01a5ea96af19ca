/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): no registry here
 * serves the chart library. Keeps its settings; the stand-in charts draw no legend (the app hides it
 * and draws its own).
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    private boolean enabled = true;
    private float textSize;
    private LegendPosition position;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}
