/*
 * Puts a count badge into the ic_badge layer of a layered icon, reusing the BadgeDrawable already
 * there if there is one.
 */
package com.talmelix.mobile.mtoc.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.talmelix.mobile.mtoc.R;

public class SetNotificationCount {
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        BadgeDrawable badge;

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        // Mutating first keeps the badge change on this icon from reaching other drawables that
        // share its constant state.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }
}
