/*
 * Walks the power-source drill-down: dashboard pie, Battery tab bar chart, cluster list, site
 * list, then a site's data. At each step it checks the shown text and the last request. Every
 * screen fills after its request, so each step waits for chart data, an adapter or child views
 * before asserting.
 */
package com.talmelix.mobile.mtoc.powersource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.dashboard.Dashboard;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PowerSourceTest extends AppTestBase {

    /**
     * The power-source pie (d=41) opens the Battery tab (d=44); touching its second
     * bar hands that bar's index to the tab's listener, which opens that circle's clusters (d=48),
     * then its sites (d=8) and a site's data.
     */
    @Test
    public void batterySitesFromTouchedBarToSiteData() {
        MainActivity main = syncedHome();
        main.findViewById(R.id.layout_dashboard).performClick();
        Dashboard dashboard = follow(main, Dashboard.class);
        dashboard.findViewById(R.id.layout_powersource).performClick();
        PowerSource summary = follow(dashboard, PowerSource.class);
        PieChart pie = summary.findViewById(R.id.chart_container);
        waitFor(() -> pie.getData() != null);
        List<String> shown = texts(summary.getWindow().getDecorView());
        // 7 sites split 2 + 2 + 3. containsAll ignores any other texts and their order.
        assertTrue(shown.toString(), shown.containsAll(List.of("Total Sites with Power Source: 7", "Grid Power (2)", "Generator (2)", "Battery (3)")));
        // Highlighting entry 2, the Battery slice, selects it as a tap would and opens the
        // circle-wise screen.
        pie.highlightValue(2, 0);

        PowerSourcesCircleWiseDetails circles = follow(summary, PowerSourcesCircleWiseDetails.class);
        // Waits for both the d=44 request and the Battery fragment, so the tab's text and bars can
        // be read.
        waitFor(() -> hasRequest("44") && tab(circles, BatteryPowerFragment.class) != null);
        BatteryPowerFragment battery = tab(circles, BatteryPowerFragment.class);
        assertEquals("[Sites on Battery : 3]", texts(battery.getView()).toString());
        BarChart chart = battery.getView().findViewById(R.id.chart_container);
        // Two bars, Northern 2 and Central 1, adding up to the 3 battery sites.
        assertEquals("[Northern 2, Central 1]", bars(chart).toString());
        // A finger lifted over the right-hand bar (x = 1, of bars 0 and 1), as the user taps it.
        assertTrue(chart.getWidth() > 0);
        float x = chart.getWidth() * 0.75f, y = chart.getHeight() * 0.5f;
        // Down and then up at the same point 10 ms apart makes a tap rather than a drag, so the
        // chart's value listener fires.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));

        Intent toClusters = shadowOf(circles).peekNextStartedActivity();
        // circleId 1 stands for Central, and the status Battery is carried on from the tab.
        assertEquals("Central 1 Battery", toClusters.getStringExtra("circle") + " " + toClusters.getIntExtra("circleId", 0)
                + " " + toClusters.getStringExtra("status"));
        PowerSourceClusterWise clusters = follow(circles, PowerSourceClusterWise.class);
        ExpandableListView groups = clusters.findViewById(R.id.lvClusterData);
        waitFor(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
        assertEquals("d=48 c=1", lastRequest());
        // 4 is Central's whole site count, larger than its single battery site in the one group,
        // Kuala Lumpur.
        assertEquals("[MTOC, Circle: Central, Power Source: Battery, Sites in this Circle:4, Kuala Lumpur, 1]",
                texts(clusters.getWindow().getDecorView()).toString());
        groups.performItemClick(groups.getChildAt(0), 0, 0);

        PowerSourceSiteWise sites = follow(clusters, PowerSourceSiteWise.class);
        ListView list = sites.findViewById(R.id.lvSitesData);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // cl=11 is the id of the tapped Kuala Lumpur group.
        assertEquals("d=8 cl=11", lastRequest());
        assertEquals("[MTOC, Circle: Central, Cluster: Kuala Lumpur, Battery Running Sites, KL-1002, Cheras]",
                texts(sites.getWindow().getDecorView()).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);

        follow(sites, DataMonitoringActivity.class);
        waitForRequest("13");
        // The site data request names KL-1002, the one row tapped.
        assertEquals("d=13 s=KL-1002&m=1,1,1,1,1", lastRequest());
    }
}
