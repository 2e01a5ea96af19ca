/*
 * Follows the normal-temperature band from the home screen down to one site's data, checking at
 * each screen the texts shown and the request sent. Each screen is entered through a click or a
 * chart highlight, then picked up with follow(), and its data is awaited with waitFor() before
 * anything is read, because the lists and charts fill in only after their replies arrive.
 */
package com.talmelix.mobile.mtoc.temperature;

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
public class TemperatureTest extends AppTestBase {

    /**
     * The temperature pie (d=41) opens the "Temp 20 ~ 35" tab (d=43); a circle's bar opens its
     * clusters (d=47), a cluster its sites in that band (d=7), a site its data.
     */
    @Test
    public void normalTemperatureSitesFromCircleToSiteData() {
        // The home screen already has synced data, so the dashboard tiles work without further
        // setup.
        MainActivity main = syncedHome();
        main.findViewById(R.id.layout_dashboard).performClick();
        Dashboard dashboard = follow(main, Dashboard.class);
        dashboard.findViewById(R.id.layout_temperature).performClick();
        TemperatureStatus summary = follow(dashboard, TemperatureStatus.class);
        PieChart pie = summary.findViewById(R.id.chart_container);
        // The pie gets its data only after the d=41 reply, so nothing is read before then.
        waitFor(() -> pie.getData() != null);
        List<String> shown = texts(summary.getWindow().getDecorView());
        // The band counts 1 + 1 + 5 add up to the total of 7.
        assertTrue(shown.toString(), shown.containsAll(List.of("Total Sites with Temperature: 7", "Temp > 35 (1)", "Temp < 20 (1)", "Temp 20 ~ 35 (5)")));
        // Highlighting x=2 in data set 0, the 20 ~ 35 slice, fires the chart's selection listener,
        // which opens the circle-wise screen.
        pie.highlightValue(2, 0);

        TempStatusCircleWiseDetails circles = follow(summary, TempStatusCircleWiseDetails.class);
        waitFor(() -> hasRequest("43") && tab(circles, TempBetweenFragment.class) != null);
        TempBetweenFragment between = tab(circles, TempBetweenFragment.class);
        // The tab total of 5 matches the pie slice.
        assertEquals("[Temp 20 ~ 35 : 5]", texts(between.getView()).toString());
        BarChart chart = between.getView().findViewById(R.id.chart_container);
        // The bars are Northern 3 and Central 2, which add up to the tab total of 5.
        assertEquals("[Northern 3, Central 2]", bars(chart).toString());
        // Highlighting bar 0 picks Northern, whose id is sent below as c=2.
        chart.highlightValue(0, 0);

        TempStatusClusterWiseDetails clusters = follow(circles, TempStatusClusterWiseDetails.class);
        ExpandableListView groups = clusters.findViewById(R.id.lvClusterData);
        // More than one child means the group header and at least one cluster row have been laid
        // out.
        waitFor(() -> groups.getAdapter() != null && groups.getChildCount() > 1);
        assertEquals("d=47 c=2", lastRequest());
        assertEquals("[MTOC, Circle: Northern, Status: Temp 20 ~ 35, Sites in this Circle:3, Penang, 2, Perak, 1]",
                texts(clusters.getWindow().getDecorView()).toString());
        // Position 1 is Perak, the cluster with one site; its id is sent below as cl=22.
        groups.performItemClick(groups.getChildAt(1), 1, 1);

        TempStatusSiteWiseDetails sites = follow(clusters, TempStatusSiteWiseDetails.class);
        ListView list = sites.findViewById(R.id.lvSitesData);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals("d=7 cl=22", lastRequest());
        assertEquals("[MTOC, Circle: Northern, Cluster: Perak, Temp 20 ~ 35 Sites , IP-4001, Ipoh Garden]",
                texts(sites.getWindow().getDecorView()).toString());
        // The single site row, IP-4001, is clicked.
        list.performItemClick(list.getChildAt(0), 0, 0);

        follow(sites, DataMonitoringActivity.class);
        waitForRequest("13");
        // The site id goes out together with five flags set to 1.
        assertEquals("d=13 s=IP-4001&m=1,1,1,1,1", lastRequest());
    }
}
