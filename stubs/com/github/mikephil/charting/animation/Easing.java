/*
 * Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation): no registry here
 * serves the chart library. Names the easing the app asks for; the stand-in charts do not animate.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutCubic
    }
}
