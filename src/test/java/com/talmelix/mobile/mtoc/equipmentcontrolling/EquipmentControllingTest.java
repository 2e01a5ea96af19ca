package com.talmelix.mobile.mtoc.equipmentcontrolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SplashScreen;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EquipmentControllingTest extends AppTestBase {

    /**
     * Nothing in the app starts this screen, so the test starts it as its manifest entry
     * allows, after the home has synced the masters. Circle and cluster come from them, the
     * cluster's sites from d=6.
     */
    @Test
    public void pickersLoadTheClusterSites() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        follow(splash, MainActivity.class);
        SystemTime st = new SystemTime();
        waitFor(() -> st.getUpdatedDate(context) == st.getDate());

        EquipmentControllingHome screen = Robolectric.buildActivity(EquipmentControllingHome.class).setup().get();
        Spinner circle = screen.findViewById(R.id.spCircleId);
        Spinner cluster = screen.findViewById(R.id.spClusterId);
        Spinner site = screen.findViewById(R.id.spSiteId);
        select(circle, "Central");
        select(cluster, "Kuala Lumpur");
        // The cluster's sites show once their download has ended.
        select(site, "Cheras");
        assertTrue(server.received().contains("d=6 cl=11"));
        assertEquals("Site ID:              KL-1002", ((TextView) screen.findViewById(R.id.tvSiteId)).getText().toString());

        // Refresh keeps the user on the screen, logged in.
        shadowOf(screen).clickMenuItem(R.id.action_refresh);
        assertFalse(screen.isFinishing());
    }

    /** Selects the entry with this text, as a tap in the spinner's drop-down does. */
    private static void select(Spinner spinner, String entry) {
        waitFor(() -> position(spinner, entry) >= 0);
        spinner.setSelection(position(spinner, entry));
        waitFor(() -> entry.equals(spinner.getSelectedItem()));
    }

    private static int position(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }
}
