/*
 * Opens one site's data screen in the main app through siteData, with a saved engineer login, then
 * clicks each row and checks the screen it starts. Those screens are the power and tenant
 * readings, battery cells, alarm and ticket history, generator and rectifier controllers,
 * additional info and the map. Requests are checked by their code and site parameters in the
 * server's received list, and values by the exact texts and bar heights shown. The location tests
 * set the permission and a GPS fix on Robolectric's shadows before the map is opened.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The screens that open from one site's data rows. */
@RunWith(RobolectricTestRunner.class)
public class SiteDataScreensTest extends AppTestBase {

    /** The AC/DC charts, the tenants' power and the battery cells, from the site-data rows. */
    @Test
    public void powerTenantAndBatteryRowsOpenTheirScreens() {
        // In this test data KL-1001 has full readings, history and two generators, PJ-2002 has no
        // history and IP-4001 has a single generator.
        DataMonitoringActivity site = siteData("KL-1001", "Bukit Bintang", "Kuala Lumpur");

        site.findViewById(R.id.llACpower).performClick();
        PowerMonitoring power = follow(site, PowerMonitoring.class);
        assertEquals("Site: Bukit Bintang | KL-1001", text(power, R.id.tvSiteID));
        assertEquals("Power: 4.2 kW", text(power, R.id.tvPower));
        assertEquals("Frequency: 50 Hz", text(power, R.id.tvFrequency));
        // Voltage, current and power factor each show three bars, read from the first data set in
        // entry order; the DC voltage chart shows two.
        assertEquals("[231.0, 229.0, 230.0]", bars(power, R.id.voltage_chart).toString());
        assertEquals("[6.1, 5.8, 6.3]", bars(power, R.id.current_chart).toString());
        assertEquals("[0.95, 0.93, 0.96]", bars(power, R.id.powerfactor_chart).toString());
        assertEquals("[53.4, 53.3]", bars(power, R.id.llChartContainerDCVoltage).toString());

        site.findViewById(R.id.llDCVoltage).performClick();
        TenantMonitoring tenants = follow(site, TenantMonitoring.class);
        ListView ac = tenants.findViewById(R.id.lvACTenant);
        // The AC tenant list holds one tenant. getView with a null convert view builds its row
        // straight from the adapter, so it can be read whether or not it is laid out.
        assertEquals(1, ac.getAdapter().getCount());
        List<String> celcom = texts(ac.getAdapter().getView(0, null, ac));
        assertTrue(celcom.toString(), celcom.containsAll(List.of("Celcom", "230", "0.95", "4.1", "0.9")));
        // The DC tenants are plain rows inside the llDCTenant layout, not list items, so texts
        // returns them in layout order.
        assertEquals(List.of("DC Tenant 1: Maxis / 53.2 / 12.4", "DC Tenant 2: Digi / 53.1 / 9.8"),
                texts(tenants.findViewById(R.id.llDCTenant)));

        site.findViewById(R.id.llBattery).performClick();
        BatteryCellMonitoring battery = follow(site, BatteryCellMonitoring.class);
        assertEquals(View.VISIBLE, battery.findViewById(R.id.imageViewBattery2).getVisibility());
        assertEquals(View.GONE, battery.findViewById(R.id.imageViewBattery3).getVisibility());
        assertEquals("2.21V(1)", text(battery, R.id.tvvr21));
        assertEquals("1.72V(21)", text(battery, R.id.tvvr74));
        // The battery status icon reports the site's response state as a toast instead of opening
        // a screen.
        battery.findViewById(R.id.ivBatStatus).performClick();
        assertEquals("Responding", ShadowToast.getTextOfLatestToast());
    }

    /** The site's alarm history (d=72) and trouble-ticket history (d=73). */
    @Test
    public void historyRowsListAlarmsAndTickets() {
        DataMonitoringActivity site = siteData("KL-1001", "Bukit Bintang", "Kuala Lumpur");

        site.findViewById(R.id.llAlarmHistory).performClick();
        AlarmHistoryActivity alarms = follow(site, AlarmHistoryActivity.class);
        ListView alarmList = alarms.findViewById(R.id.list_alarms);
        waitFor(() -> alarmList.getAdapter() != null);
        // Both history screens request by the full site id: d=72 for alarms and, below, d=73 for
        // tickets.
        assertTrue(server.received().contains("d=72 s=KL-1001"));
        assertEquals(3, alarmList.getAdapter().getCount());
        // Rows keep the order of the response, with the newest event in row 0 and the oldest of
        // the three in row 2.
        assertEquals(List.of("Door Open", "Alarm opened", "14-03-2024 07:55:00"), row(alarmList, 0));
        assertEquals(List.of("Mains Fail", "Alarm closed", "12-03-2024 14:20:00"), row(alarmList, 2));

        // view23 is the trouble-ticket history row.
        site.findViewById(R.id.view23).performClick();
        TroubleTicketHistoryActivity tickets = follow(site, TroubleTicketHistoryActivity.class);
        ListView ticketList = tickets.findViewById(R.id.list_alarms);
        waitFor(() -> ticketList.getAdapter() != null);
        assertTrue(server.received().contains("d=73 s=KL-1001"));
        assertEquals(1, ticketList.getAdapter().getCount());
        assertEquals(List.of("TT5095", "Rectifier module fault", "01-Mar-2024 09:15:00"), row(ticketList, 0));
    }

    /** A site with no alarm events and no tickets: the server has no data, both screens say so. */
    @Test
    public void historyOfQuietSiteShowsNoHistory() {
        DataMonitoringActivity site = siteData("PJ-2002", "Subang Jaya", "Petaling");

        site.findViewById(R.id.llAlarmHistory).performClick();
        AlarmHistoryActivity alarms = follow(site, AlarmHistoryActivity.class);
        // The wait is on the empty message, not on an adapter, because a quiet site gets no rows.
        waitFor(() -> text(alarms, R.id.tvInfo).length() > 0);
        assertEquals("No History Available.", text(alarms, R.id.tvInfo));
        // The two screens show their empty state differently: alarm history hides its list, while
        // ticket history shows layout_empty, so each check matches its own screen.
        assertEquals(View.GONE, alarms.findViewById(R.id.list_alarms).getVisibility());

        site.findViewById(R.id.view23).performClick();
        TroubleTicketHistoryActivity tickets = follow(site, TroubleTicketHistoryActivity.class);
        waitFor(() -> text(tickets, R.id.tvInfo).length() > 0);
        assertEquals("No History Available.", text(tickets, R.id.tvInfo));
        assertEquals(View.VISIBLE, tickets.findViewById(R.id.layout_empty).getVisibility());
    }

    /**
     * Two generators are listed first; the second one's controller (d=136) and its alarms,
     * then the rectifier controller (d=135) and its alarms, the alarms before the normal ones.
     */
    @Test
    public void controllerRowsShowGeneratorAndRectifier() {
        DataMonitoringActivity site = siteData("KL-1001", "Bukit Bintang", "Kuala Lumpur");

        site.findViewById(R.id.TVDGCLinear).performClick();
        GeneratorListActivity generators = follow(site, GeneratorListActivity.class);
        RecyclerView list = generators.findViewById(R.id.rvListGenerators);
        assertEquals(List.of("Generator 1", "Generator 2"), texts(list));
        // The second generator row leads to dgID=2 in the d=136 request.
        list.getChildAt(1).performClick();
        DGControllerActivity dg = follow(generators, DGControllerActivity.class);
        // The controller mode text is filled from the d=136 response, so waiting for it means the
        // readings below are in place.
        waitFor(() -> text(dg, R.id.tvControllerModeValue).equals("Manual"));
        assertTrue(server.received().contains("d=136 s=KL-1001&dgID=2"));
        assertEquals("980", text(dg, R.id.tvRunHours));
        // tvAlarms counts the active alarms, 1, while the alarm list below has three entries, with
        // the active one first and the normal ones after it.
        assertEquals("1", text(dg, R.id.tvAlarms));
        dg.findViewById(R.id.llAlarm).performClick();
        AlaramStatusListActivity dgAlarms = follow(dg, AlaramStatusListActivity.class);
        assertEquals("Alarms - DG Control", ((Toolbar) dgAlarms.findViewById(R.id.toolbar)).getTitle());
        assertEquals(List.of("Battery Charger Fail", "DG Fail", "Low Fuel"), texts(dgAlarms.findViewById(R.id.rvAlarmInfo)));

        site.findViewById(R.id.TVRCLinear).performClick();
        RectifierControllerActivity rectifier = follow(site, RectifierControllerActivity.class);
        // The wait ends when the rectifier's alarm count reads 1, after the d=135 response is
        // shown.
        waitFor(() -> text(rectifier, R.id.tvAlarms).equals("1"));
        assertTrue(server.received().contains("d=135 s=KL-1001"));
        assertEquals("Controller - Grid", text(rectifier, R.id.toolbar_title));
        assertTrue(texts(rectifier.findViewById(R.id.llReadings)).contains("Controller Type: SMU02B"));
        rectifier.findViewById(R.id.llAlarm).performClick();
        AlaramStatusListActivity rectifierAlarms = follow(rectifier, AlaramStatusListActivity.class);
        assertEquals("Alarms - Rectifier", ((Toolbar) rectifierAlarms.findViewById(R.id.toolbar)).getTitle());
        // As for the generator, the one active alarm comes before the normal entries, and the
        // toolbar title names the controller.
        assertEquals(List.of("Module Comm Fail", "Rectifier Fail", "Battery Low"),
                texts(rectifierAlarms.findViewById(R.id.rvAlarmInfo)));
    }

    /** A site with one generator opens its controller at once, with no list. */
    @Test
    public void singleGeneratorOpensItsController() {
        // With one generator, the controller row opens DGControllerActivity directly, and the
        // request asks for dgID=1.
        DataMonitoringActivity site = siteData("IP-4001", "Ipoh Garden", "Perak");

        site.findViewById(R.id.TVDGCLinear).performClick();
        DGControllerActivity dg = follow(site, DGControllerActivity.class);
        waitFor(() -> text(dg, R.id.tvAlarms).equals("2"));
        assertTrue(server.received().contains("d=136 s=IP-4001&dgID=1"));
        assertEquals("Battery", text(dg, R.id.tvACPower));
    }

    /**
     * The additional site info, then the map with the site's marker and the distance from
     * the GPS fix, and the route it opens.
     */
    @Test
    public void siteInfoAndMapShowTheSite() {
        // The permission and the last-known GPS fix at 4.1466, 101.7113 are set before the site
        // screen opens.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(4.1466);
        fix.setLongitude(101.7113);
        ShadowLocationManager gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        DataMonitoringActivity site = siteData("KL-1001", "Bukit Bintang", "Kuala Lumpur");

        site.findViewById(R.id.TVASILinear).performClick();
        AdditionalSiteInfo info = follow(site, AdditionalSiteInfo.class);
        assertEquals(List.of("3.1466", "101.7113", "Rooftop", "Urban", "Indoor", "3"),
                List.of(text(info, R.id.tvLat), text(info, R.id.tvLng), text(info, R.id.tvST),
                        text(info, R.id.tvGLT), text(info, R.id.tvEC), text(info, R.id.tvCC)));

        site.findViewById(R.id.ibMapLinear).performClick();
        MapView map = follow(site, MapView.class);
        assertEquals("KL-1001 - Location", map.getSupportActionBar().getTitle());
        assertEquals("Jalan Bukit Bintang 55100 Kuala Lumpur", text(map, R.id.siteAddress));
        // The fix and the site share longitude 101.7113 and differ by one degree of latitude
        // (4.1466 against 3.1466), which is about 111 km.
        assertEquals("111 kms from your location", text(map, R.id.distance));
        List<GoogleMap> shown = new ArrayList<>();
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(shown::add);
        waitFor(() -> !shown.isEmpty());
        assertEquals("Bukit Bintang | KL-1001", shown.get(0).getMarkers().get(0).getTitle());

        // The route intent runs from the GPS fix to the site coordinates shown in the additional
        // info.
        map.findViewById(R.id.mImageView).performClick();
        assertEquals("http://maps.google.com/maps?saddr=4.1466,101.7113&daddr=3.1466,101.7113",
                shadowOf(map).getNextStartedActivity().getDataString());
    }

    /** Without the location permission the map asks for it and opens on the grant; with no fix there is no distance. */
    @Test
    public void mapAfterPermissionGrantWithoutFixShowsNoDistance() {
        DataMonitoringActivity site = siteData("PG-3001", "Georgetown", "Penang");

        site.findViewById(R.id.ibMapLinear).performClick();
        // Without the permission, clicking the map row starts the system permission request
        // instead of the map.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(site).getNextStartedActivity().getAction());
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The test calls the result callback itself with request code 1 and a grant, as the
        // framework would after the dialog, and the map then opens.
        site.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        MapView map = follow(site, MapView.class);
        // No last-known location is set in this test, so the distance reads NA and a toast reports
        // the missing location.
        assertEquals("NA", text(map, R.id.distance));
        assertEquals("Unable to fetch current location.", ShadowToast.getTextOfLatestToast());
    }

    /** DataMonitoringActivity as a site list opens it (AlarmSiteWiseActivity), once its data (d=13) is shown. */
    private DataMonitoringActivity siteData(String siteId, String siteName, String cluster) {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        Intent intent = new Intent(context, DataMonitoringActivity.class)
                .putExtra("isDirect", false).putExtra("siteId", siteId).putExtra("siteName", siteName)
                .putExtra("cluster", cluster).putExtra("circle", "Central");
        // Granted already, so that the screen does not ask for it when it opens.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        DataMonitoringActivity site = Robolectric.buildActivity(DataMonitoringActivity.class, intent).setup().get();
        // The site status text is the sign that the site data response has been shown, and every
        // test here starts from that state.
        waitFor(() -> text(site, R.id.ivSiteStatus).length() > 0);
        return site;
    }

    /** The texts of one row of a list screen. */
    private static List<String> row(ListView list, int position) {
        // Builds the row's view fresh from the adapter with no convert view, so any position can
        // be read even if it is not on screen.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /**
     * Collects the y values of the chart's first data set in entry order; any other data sets are
     * ignored.
     */
    private static List<Float> bars(android.app.Activity screen, int chart) {
        BarDataSet set = (BarDataSet) ((BarChart) screen.findViewById(chart)).getData().getDataSets().get(0);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(set.getEntryForIndex(i).getY());
        }
        return values;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
