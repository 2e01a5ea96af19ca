/*
 * Follows the critical-sites drill-down of the main app from the synced home screen: the summary
 * pie, the battery tab of the circle-wise screen, a circle's clusters, a cluster's sites and
 * finally one site's data screen. Each step is reached by a chart selection or a list click. It is
 * then checked by the request it sent and the exact texts it shows, so each screen's request
 * parameters come from the entry chosen on the screen before.
 */
package com.talmelix.mobile.mtoc.criticalsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CriticalSitesTest extends AppTestBase {

    /**
     * The home screen's critical-sites tile opens the d=55 pie; its battery slice the circle
     * tabs (d=56), a circle's bar its clusters (d=57), a cluster its sites below 48 V (d=58), a
     * site its data.
     */
    @Test
    public void batteryCriticalSitesFromCircleToSiteData() {
        MainActivity main = syncedHome();
        main.findViewById(R.id.layout_criticalsites).performClick();
        CriticalSites summary = follow(main, CriticalSites.class);
        PieChart pie = summary.findViewById(R.id.chart_container);
        // The pie has data only after the d=55 response is handled; the total of 4 equals the
        // three slices, 1 + 2 + 1.
        waitFor(() -> hasRequest("55") && pie.getData() != null);
        List<String> shown = texts(summary.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Total Critical Alarms: 4", "Site Outage (1)",
                "Battery Below Critical (2)", "Temperature Beyond Critical (1)")));
        // Selecting entry 1 of data set 0, the battery slice, calls the chart's selection
        // listener, which opens the circle-wise screen.
        pie.highlightValue(1, 0);

        CriticalSitesCircleWise circles = follow(summary, CriticalSitesCircleWise.class);
        waitFor(() -> hasRequest("56") && tab(circles, BatteryBelowCritical.class) != null);
        BatteryBelowCritical battery = tab(circles, BatteryBelowCritical.class);
        assertEquals("[Battery Below Critical Count: 2]", texts(battery.getView()).toString());
        BarChart chart = battery.getView().findViewById(R.id.chart_container);
        List<String> bars = bars(chart);
        // Exactly two circles have battery alarms, matching the count of 2. The bar is chosen by
        // the index of its label rather than a fixed position, so the order of the bars does not
        // matter.
        assertTrue(bars.toString(), bars.containsAll(List.of("Central 1", "Northern 1")) && bars.size() == 2);
        chart.highlightValue(bars.indexOf("Northern 1"), 0);

        CriticalSitesClusterWise clusters = follow(circles, CriticalSitesClusterWise.class);
        ExpandableListView groups = clusters.findViewById(R.id.lvClusterData);
        waitFor(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
        // Northern's bar leads to a request with c=2 and a header of 3 sites in the circle. The
        // exact list comparison also fixes the order of every label on the screen.
        assertEquals("d=57 c=2", lastRequest());
        assertEquals("[MTOC, Circle: Northern, Status: Battery Below Critical, Sites in this Circle:3, Perak, 1]",
                texts(clusters.getWindow().getDecorView()).toString());
        // Clicking group 0, the Perak cluster with 1 site, opens the site list.
        groups.performItemClick(groups.getChildAt(0), 0, 0);

        CriticalSiteListWise sites = follow(clusters, CriticalSiteListWise.class);
        ListView list = sites.findViewById(R.id.lvSitesData);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The cluster click sends cl=22; the only site listed, IP-4001 at 47.5 V, is below the 48
        // V limit named in the method comment.
        assertEquals("d=58 cl=22", lastRequest());
        assertEquals("[MTOC, Circle: Northern, Cluster: Perak, Battery Below Critical Sites , Site, DC(Volt), IP-4001, 47.5V]",
                texts(sites.getWindow().getDecorView()).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);

        follow(sites, DataMonitoringActivity.class);
        waitForRequest("13");
        // The site data request uses the full site id taken from the clicked row.
        assertEquals("d=13 s=IP-4001&m=1,1,1,1,1", lastRequest());
    }
}
