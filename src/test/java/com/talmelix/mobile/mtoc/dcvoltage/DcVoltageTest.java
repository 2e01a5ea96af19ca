/*
 * Robolectric test that walks the DC voltage drill-down from the dashboard: the pie summary, the
 * circle-wise bar tab, the cluster list, the site list and then the site data screen. At each step
 * it follows the activity that was started, waits until the new screen's chart or list has data,
 * and checks the texts shown and the last request the test server received.
 */
package com.talmelix.mobile.mtoc.dcvoltage;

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
public class DcVoltageTest extends AppTestBase {

    /**
     * The DC voltage pie (d=41) opens the "DC < 48V" tab (d=45); a circle's bar opens its
     * clusters (d=49), a cluster its sites below 48 V (d=9), a site its data.
     */
    @Test
    public void lowDcSitesFromCircleToSiteData() {
        MainActivity main = syncedHome();
        main.findViewById(R.id.layout_dashboard).performClick();
        Dashboard dashboard = follow(main, Dashboard.class);
        dashboard.findViewById(R.id.layout_dc_voltage).performClick();
        DCVoltage summary = follow(dashboard, DCVoltage.class);
        PieChart pie = summary.findViewById(R.id.chart_container);
        waitFor(() -> pie.getData() != null);
        List<String> shown = texts(summary.getWindow().getDecorView());
        // The three slices add up to the total: 2 + 2 + 3 = 7.
        assertTrue(shown.toString(), shown.containsAll(List.of("Total Sites with DC Voltage: 7", "DC > 52V (2)", "DC < 48V (2)", "DC 48V ~ 52V (3)")));
        // Highlighting entry 1 of data set 0 stands in for a tap on a slice; the screen it opens
        // shows the "DC < 48V" tab.
        pie.highlightValue(1, 0);

        DCVoltageStatusCircleWiseDetails circles = follow(summary, DCVoltageStatusCircleWiseDetails.class);
        // The fragment is added only after the circle screen has loaded, so the wait covers both
        // the d=45 request and the attached tab.
        waitFor(() -> hasRequest("45") && tab(circles, DCMinFragment.class) != null);
        DCMinFragment low = tab(circles, DCMinFragment.class);
        assertEquals("[DC < 48V : 2]", texts(low.getView()).toString());
        BarChart chart = low.getView().findViewById(R.id.chart_container);
        List<String> bars = bars(chart);
        assertTrue(bars.toString(), bars.containsAll(List.of("Central 1", "Northern 1")) && bars.size() == 2);
        // The bar is found by its label, because the test does not check the order of the bars.
        chart.highlightValue(bars.indexOf("Northern 1"), 0);

        DCVoltageClusterWise clusters = follow(circles, DCVoltageClusterWise.class);
        ExpandableListView groups = clusters.findViewById(R.id.lvClusterData);
        waitFor(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
        // Choosing Northern sends circle id 2 in the d=49 request.
        assertEquals("d=49 c=2", lastRequest());
        assertEquals("[MTOC, Circle: Northern, Status: DC < 48V, Sites in this Circle:3, Perak, 1]",
                texts(clusters.getWindow().getDecorView()).toString());
        groups.performItemClick(groups.getChildAt(0), 0, 0);

        DCVoltageSiteWise sites = follow(clusters, DCVoltageSiteWise.class);
        ListView list = sites.findViewById(R.id.lvSitesData);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The first cluster row, Perak, sends cluster id 22 in the d=9 request.
        assertEquals("d=9 cl=22", lastRequest());
        assertEquals("[MTOC, Circle: Northern, Cluster: Perak, DC < 48V Sites , IP-4001, 47.5V]",
                texts(sites.getWindow().getDecorView()).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);

        follow(sites, DataMonitoringActivity.class);
        waitForRequest("13");
        // The site data request carries the site id of the tapped row, IP-4001.
        assertEquals("d=13 s=IP-4001&m=1,1,1,1,1", lastRequest());
    }
}
