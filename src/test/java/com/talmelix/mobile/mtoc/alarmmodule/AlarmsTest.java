/*
 * Walks the critical-alarm drill-down from the home screen, step by step. Each step taps a row or
 * bar, follows the started activity, waits for its data and checks both the request sent and the
 * visible texts. At the end it goes back to the first alarm activity, which is still alive, and
 * checks that a menu refresh repeats its request and keeps the chosen tab.
 */
package com.talmelix.mobile.mtoc.alarmmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends AppTestBase {

    /**
     * The home screen's critical-alarm count opens the alarm tabs (d=67); an alarm its circles
     * (d=68), a circle's bar its clusters with their contacts (d=69), a cluster its sites (d=70), a
     * site its data, whose alarm row lists that site's alarms (d=71), open ones newest first; the
     * menu Refresh keeps the tab that shows.
     */
    @Test
    public void criticalAlarmFromCircleToOneSitesAlarms() {
        // syncedHome waits for the master sync, so the home counts are present before the tap.
        MainActivity main = syncedHome();
        main.findViewById(R.id.tvCalarms).performClick();
        AlarmMainActivity alarms = follow(main, AlarmMainActivity.class);
        waitFor(() -> hasRequest("67") && tab(alarms, AlarmCriticalFragment.class) != null);
        ListView critical = tab(alarms, AlarmCriticalFragment.class).getView().findViewById(R.id.list_alarm);
        // Waits until at least two rows are laid out, because the list holds two alarms.
        waitFor(() -> critical.getChildCount() > 1);
        // texts reads each visible row as name then count: alarm 31, "Low Battery Voltage", has 2.
        assertEquals("[Low Battery Voltage, 2, Site Outage, 1]", texts(critical).toString());
        // Tapping row 0 opens the circles for that alarm.
        critical.performItemClick(critical.getChildAt(0), 0, 0);

        AlarmCircleWiseActivity circles = follow(alarms, AlarmCircleWiseActivity.class);
        BarChart chart = circles.findViewById(R.id.chart_container);
        waitFor(() -> chart.getData() != null);
        // lastRequest is the code followed by the query; the ID 31 comes from the tapped row.
        assertEquals("d=68 alarmID=31", lastRequest());
        assertEquals("[MTOC,  Critical Alarms: 3, Low Battery Voltage: 2]", texts(circles.getWindow().getDecorView()).toString());
        List<String> bars = bars(chart);
        // The bar order is not fixed, so the check uses containsAll plus a size of 2.
        assertTrue(bars.toString(), bars.containsAll(List.of("Central 1", "Northern 1")) && bars.size() == 2);
        // Highlighting the bar, by its index in dataset 0, acts as the tap that opens the
        // clusters.
        chart.highlightValue(bars.indexOf("Central 1"), 0);

        AlarmClusterWiseActivity clusters = follow(circles, AlarmClusterWiseActivity.class);
        ExpandableListView groups = clusters.findViewById(R.id.lvClusterData);
        waitFor(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
        // The Central circle is sent as c=1.
        assertEquals("d=69 alarmID=31&c=1", lastRequest());
        assertEquals("[MTOC,  Critical Alarms: 3, Low Battery Voltage: 2, Circle: Central, Kuala Lumpur, 1]",
                texts(clusters.getWindow().getDecorView()).toString());
        // The child row joins the cluster, its count and the contact's name, email and phone with
        // "&".
        assertEquals("Kuala Lumpur&1&Aminah Yusof&aminah.yusof@example.com&60123456701",
                groups.getExpandableListAdapter().getChild(0, 0));
        groups.performItemClick(groups.getChildAt(0), 0, 0);

        AlarmSiteWiseActivity sites = follow(clusters, AlarmSiteWiseActivity.class);
        ListView list = sites.findViewById(R.id.list_site);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The Kuala Lumpur cluster is sent as cl=11.
        assertEquals("d=70 alarmID=31&cl=11", lastRequest());
        assertEquals("[MTOC, Low Battery Voltage: 2, Circle: Central, Cluster: Kuala Lumpur, KL-1002, Cheras]",
                texts(sites.getWindow().getDecorView()).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);

        DataMonitoringActivity data = follow(sites, DataMonitoringActivity.class);
        TextView alarmCount = data.findViewById(R.id.tvAlarmCount);
        // The site's data is ready once its alarm count reads 4, which matches the four rows
        // below.
        waitFor(() -> alarmCount.getText().toString().equals("4"));
        // The alarm row opens the site's alarm list.
        data.findViewById(R.id.tvAlarmCountLinear).performClick();

        AlarmMonitoringActivity siteAlarms = follow(data, AlarmMonitoringActivity.class);
        ListView rows = siteAlarms.findViewById(R.id.list_alarms);
        waitFor(() -> rows.getAdapter() != null);
        // The site sent is KL-1002, the row tapped on the site list.
        assertEquals("d=71 s=KL-1002", lastRequest());
        List<String> shown = new ArrayList<>();
        // Rows are built through the adapter, so those outside the visible area are counted too.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.addAll(texts(rows.getAdapter().getView(i, null, rows)));
        }
        // Newest first: 21:40, 20:15, 12:30, then 08:15.
        assertEquals("[Low Battery Voltage, Critical, 13-03-2024 21:40:00, High Temperature, Major, 13-03-2024 20:15:00, "
                + "Low Fuel, Minor, 13-03-2024 12:30:00, Mains Fail, Major, 13-03-2024 08:15:00]", shown.toString());

        // The first alarm activity has not been destroyed, so its pager is still reachable.
        ViewPager pager = alarms.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // Refresh is clicked with the second tab showing.
        shadowOf(alarms).clickMenuItem(R.id.action_refresh);
        // Lets the refresh request and its reply finish before counting.
        finishTasks();
        // Two d=67 requests: one on opening, one from Refresh.
        assertEquals(2, server.received().stream().filter(l -> l.equals("d=67")).count());
        // The pager stays on tab 1 after the refresh.
        assertEquals(1, pager.getCurrentItem());
    }
}
