/*
 * Walks the site-status drill-down from the dashboard pie to a site's data, checking each screen's
 * text and the last request received. It also checks that SiteStatusClusterWiseDetails drops reply
 * clusters missing from the local cluster table. Each screen fills after its request, so every
 * step waits for chart data, an adapter or child views before asserting.
 */
package com.talmelix.mobile.mtoc.sitestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.dashboard.Dashboard;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SiteStatusTest extends AppTestBase {

    /**
     * The dashboard's "Updating" slice opens the Updating tab (d=42), a circle's bar its clusters
     * (d=46), a cluster the site-wise list (d=6&cl=) with the sites the stand-in sent, a site its data.
     */
    @Test
    public void updatingSitesFromCircleToSiteData() {
        MainActivity main = syncedHome();
        main.findViewById(R.id.layout_dashboard).performClick();
        Dashboard dashboard = follow(main, Dashboard.class);
        PieChart pie = dashboard.findViewById(R.id.chart_container);
        waitFor(() -> pie.getData() != null);
        // Entry 0 is the Updating slice, and the circle-wise screen opens on pager item 0.
        pie.highlightValue(0, 0);

        SiteStatusCircleWiseDetails circles = follow(dashboard, SiteStatusCircleWiseDetails.class);
        waitFor(() -> hasRequest("42") && tab(circles, UpdatingFragment.class) != null);
        assertEquals(0, ((ViewPager) circles.findViewById(R.id.pager)).getCurrentItem());
        UpdatingFragment updating = tab(circles, UpdatingFragment.class);
        assertEquals("[Updating : 4]", texts(updating.getView()).toString());
        BarChart chart = updating.getView().findViewById(R.id.chart_container);
        List<String> shown = bars(chart);
        // Exactly the two bars, in either order, so the highlight below looks up Northern's index.
        assertTrue(shown.toString(), shown.containsAll(List.of("Central 2", "Northern 2")) && shown.size() == 2);
        chart.highlightValue(shown.indexOf("Northern 2"), 0);

        SiteStatusClusterWiseDetails clusters = follow(circles, SiteStatusClusterWiseDetails.class);
        ExpandableListView groups = clusters.findViewById(R.id.lvClusterData);
        waitFor(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
        assertEquals("[MTOC, Circle: Northern, Status: Updating, Sites in this Circle:3, Penang, 2]",
                texts(clusters.getWindow().getDecorView()).toString());
        // c=2 is Northern's circle id.
        assertEquals("d=46 c=2", server.received().get(server.received().size() - 1));
        groups.performItemClick(groups.getChildAt(0), 0, 0);

        SiteStatusSiteWiseDetails sites = follow(clusters, SiteStatusSiteWiseDetails.class);
        ListView list = sites.findViewById(R.id.lvSitesData);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals("d=6 cl=21", server.received().get(server.received().size() - 1));
        // Two Updating sites in Penang, matching the group's count of 2; the header's 3 is
        // Northern's whole site count.
        assertEquals("[MTOC, Circle: Northern, Cluster: Penang, Updating Sites , PG-3001, Georgetown, PG-3002, Butterworth]",
                texts(sites.getWindow().getDecorView()).toString());
        // Index 1 picks Butterworth, the second site row.
        list.performItemClick(list.getChildAt(1), 1, 1);

        Intent open = shadowOf(sites).peekNextStartedActivity();
        // The site intent carries cluster and circle names along with the site id and name.
        assertEquals("PG-3002 Butterworth Penang Northern", open.getStringExtra("siteId") + " " + open.getStringExtra("siteName")
                + " " + open.getStringExtra("cluster") + " " + open.getStringExtra("circle"));
        follow(sites, DataMonitoringActivity.class);
        waitForRequest("13");
        assertEquals("d=13 s=PG-3002&m=1,1,1,1,1", server.received().get(server.received().size() - 1));
    }

    /** A cluster in the reply that the local cluster table lacks is left out, and the others keep their own counts. */
    @Test
    public void clusterMissingLocallyIsLeftOut() {
        syncedHome();
        // Cluster 99 has no local row. Cluster 12 reports 2 sites, 1 of them Updating.
        serverAnswers(200, "{\"SiteStatus\":[{\"ClusterID\":99,\"TotalSites\":5,\"Updating\":5,\"NotUpdating\":0,\"NeverUpdated\":0},"
                + "{\"ClusterID\":12,\"TotalSites\":2,\"Updating\":1,\"NotUpdating\":0,\"NeverUpdated\":1}]}");
        // Built directly with the extras a Central bar would pass, with status Updating and 4
        // circle sites.
        SiteStatusClusterWiseDetails clusters = Robolectric.buildActivity(SiteStatusClusterWiseDetails.class, new Intent()
                .putExtra("circle", "Central").putExtra("circleId", 1).putExtra("status", "Updating").putExtra("circlesites", 4)).setup().get();
        ExpandableListView groups = clusters.findViewById(R.id.lvClusterData);
        waitFor(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
        // Only Petaling, cluster 12, remains, with its own Updating count of 1; cluster 99's 5 is
        // not added to it.
        assertEquals("[Petaling, 1]", texts(groups).toString());
    }
}
