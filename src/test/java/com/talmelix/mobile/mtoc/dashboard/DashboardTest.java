/*
 * Checks the main app's dashboard, opened from the synced home screen: the d=41 pie's labels and
 * slice percentages, and the screen that each slice or tile starts. Started activities are read
 * from Robolectric's queue with getNextStartedActivity, which removes each intent it returns, so
 * every click is checked against its own intent.
 */
package com.talmelix.mobile.mtoc.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmMainActivity;
import com.talmelix.mobile.mtoc.dcvoltage.DCVoltage;
import com.talmelix.mobile.mtoc.fuellevel.FuelLevel;
import com.talmelix.mobile.mtoc.powersource.PowerSource;
import com.talmelix.mobile.mtoc.sitestatus.SiteStatusCircleWiseDetails;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.temperature.TemperatureStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestBase {

    /** The dashboard tile opens the d=41 pie (4 updating, 2 not updating; the never-updated site is not counted); a slice and each tile open their screens. */
    @Test
    public void dashboardPieSliceAndTiles() {
        MainActivity main = syncedHome();
        main.findViewById(R.id.layout_dashboard).performClick();
        Dashboard dashboard = follow(main, Dashboard.class);
        PieChart pie = dashboard.findViewById(R.id.chart_container);
        waitFor(() -> hasRequest("41") && pie.getData() != null);

        List<String> shown = texts(dashboard.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Total Sites: 6", "Updating", "Not Updating")));
        PieDataSet slices = pie.getData().getDataSet();
        // Slice values are percentages of the 6 counted sites: 4 / 6 = 66.7 and 2 / 6 = 33.3, with
        // a tolerance of 0.01 for rounding. The never-updated site counts in neither.
        assertEquals(66.7f, slices.getEntryForIndex(0).getY(), 0.01f);
        assertEquals(33.3f, slices.getEntryForIndex(1).getY(), 0.01f);

        // Selecting entry 1, the Not Updating slice, starts SiteStatusCircleWiseDetails with 1 as
        // its "position" extra; the default of -1 would reveal a missing extra.
        pie.highlightValue(1, 0);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SiteStatusCircleWiseDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));

        // The two arrays are index-aligned: clicking tiles[i] must start screens[i], so a new tile
        // needs an entry at the same position in both.
        int[] tiles = {R.id.layout_fuel, R.id.layout_temperature, R.id.layout_powersource, R.id.layout_dc_voltage, R.id.layout_alarms};
        Class<?>[] screens = {FuelLevel.class, TemperatureStatus.class, PowerSource.class, DCVoltage.class, AlarmMainActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
