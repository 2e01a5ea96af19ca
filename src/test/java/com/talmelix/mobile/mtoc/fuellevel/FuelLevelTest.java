/*
 * Robolectric test that walks the fuel level drill-down from the dashboard: the pie summary, the
 * circle-wise LFL bar tab, the cluster list, the site list and then the site data screen. At each
 * step it follows the activity that was started, waits until the new screen's chart or list has
 * data, and checks the texts shown and the last request the test server received.
 */
package com.talmelix.mobile.mtoc.fuellevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class FuelLevelTest extends AppTestBase {

    /**
     * The fuel pie (d=59) opens the LFL tab (d=60); a circle's bar opens its clusters (d=61),
     * a cluster its low-fuel sites (d=63), a site its data.
     */
    @Test
    public void lowFuelSitesFromCircleToSiteData() {
        MainActivity main = syncedHome();
        main.findViewById(R.id.layout_dashboard).performClick();
        Dashboard dashboard = follow(main, Dashboard.class);
        dashboard.findViewById(R.id.layout_fuel).performClick();
        FuelLevel summary = follow(dashboard, FuelLevel.class);
        PieChart pie = summary.findViewById(R.id.chart_container);
        // The pie may hold data before the d=59 request is recorded, so both are awaited.
        waitFor(() -> hasRequest("59") && pie.getData() != null);
        List<String> shown = texts(summary.getWindow().getDecorView());
        // The two slices add up to the total: 2 + 2 = 4.
        assertTrue(shown.toString(), shown.containsAll(List.of("Total sites with Fuel Alarm: 4", "LFL (2)", "CFL (2)")));
        // Highlighting entry 0 of data set 0 stands in for a tap on the LFL slice and opens the
        // circle-wise screen.
        pie.highlightValue(0, 0);

        FuelLevelCircleWise circles = follow(summary, FuelLevelCircleWise.class);
        // The LFL tab is added only after the circle screen has loaded, so the wait covers both
        // the d=60 request and the attached fragment.
        waitFor(() -> hasRequest("60") && tab(circles, LFL.class) != null);
        LFL low = tab(circles, LFL.class);
        BarChart chart = low.getView().findViewById(R.id.chart_container);
        List<String> bars = bars(chart);
        assertTrue(bars.toString(), bars.containsAll(List.of("Central 1", "Northern 1")) && bars.size() == 2);
        // The bar is found by its label, because the test does not check the order of the bars.
        chart.highlightValue(bars.indexOf("Central 1"), 0);

        FuelLevelClusterWise clusters = follow(circles, FuelLevelClusterWise.class);
        ExpandableListView groups = clusters.findViewById(R.id.lvClusterData);
        waitFor(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
        // Choosing Central sends circle id 1 in the d=61 request.
        assertEquals("d=61 c=1", lastRequest());
        assertEquals("[MTOC, Circle: Central, Status: LFL, Sites in this Circle:3, Petaling, 1]",
                texts(clusters.getWindow().getDecorView()).toString());
        groups.performItemClick(groups.getChildAt(0), 0, 0);

        FuelLevelSiteWise sites = follow(clusters, FuelLevelSiteWise.class);
        ListView list = sites.findViewById(R.id.lvSitesData);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The first cluster row, Petaling, sends cluster id 12 in the d=63 request.
        assertEquals("d=63 cl=12", lastRequest());
        assertEquals("[MTOC, Circle: Central, Cluster: Petaling, LFL Sites , PJ-2001, 75 Ltr]",
                texts(sites.getWindow().getDecorView()).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);

        follow(sites, DataMonitoringActivity.class);
        waitForRequest("13");
        // The site data request carries the tapped site's id, PJ-2001.
        assertEquals("d=13 s=PJ-2001&m=1,1,1,1,1", lastRequest());
    }
}
