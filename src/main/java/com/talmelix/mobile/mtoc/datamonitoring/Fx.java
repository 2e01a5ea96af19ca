package com.talmelix.mobile.mtoc.datamonitoring;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for a panel that is shown: up out of view, then down into place.
 */
public class Fx {

    public static void slide_up(Context context, View view) {
        slide(view, 0, -1);
    }

    public static void slide_down(Context context, View view) {
        slide(view, -1, 0);
    }

    private static void slide(View view, float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
