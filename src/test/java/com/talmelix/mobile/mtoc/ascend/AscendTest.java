/*
 * Drives the Ascend side of the app through Robolectric, checking dashboard figures, drawer
 * navigation to site, alarm and dashboard screens, and the rows stored in the app's SQLite
 * database. The first test takes the full splash and login path. The others start the home screen
 * directly from a saved login through ascendHome, which waits until the dashboard text and the
 * alarm and master tables are filled, so later site and alarm lookups find their data. Requests
 * are checked by code through the inherited server field. The private helpers read views by id,
 * count and find list rows by their shown text, and query table row counts straight from the
 * database file.
 */
package com.talmelix.mobile.mtoc.ascend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.navigation.NavigationView;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SplashScreen;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.datamonitoring.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AscendTest extends AppTestBase {

    /** An Ascend login opens AscendMainActivity; its dashboard shows d=110, loads the masters; the drawer logs out. */
    @Test
    public void ascendLoginShowsHomeAndMasters() {
        // setup() runs the splash screen through create, start and resume. The wait then polls
        // until it has queued its next activity; peekNextStartedActivity looks at that intent
        // without removing it from the queue.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        LoginScreen login = follow(splash, LoginScreen.class);
        ((EditText) login.findViewById(R.id.edit_input_name)).setText("ascend1");
        ((EditText) login.findViewById(R.id.edit_input_password)).setText("Tower456");
        ((EditText) login.findViewById(R.id.edit_input_account_id)).setText("TALMELIX");
        // Sign-in leads to an asynchronous login, and the wait ends once the login screen has
        // started another activity, which for these credentials must be AscendMainActivity.
        login.findViewById(R.id.button_sign_in).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        AscendMainActivity main = follow(login, AscendMainActivity.class);

        // The dashboard text alone is not enough: the wait also needs rows in the alarm and
        // ascendMasterDetails tables, because the counts asserted below are read from the
        // database, and rows() returns 0 until the file and tables exist.
        waitFor(() -> ((TextView) main.findViewById(R.id.text_lva)).getText().length() > 0
                && rows("alarm") > 0 && rows("ascendMasterDetails") > 0);
        // Expected figures: 2 LVA alarms, 1 DFS alarm and 7 sites in total, matching the 7 master
        // rows spread over 2 circles and 4 clusters.
        assertEquals("2", text(main, R.id.text_lva));
        assertEquals("1", text(main, R.id.text_dfs));
        assertEquals("7", text(main, R.id.textTotalSites));
        assertEquals(2, rows("circle"));
        assertEquals(4, rows("cluster"));
        assertEquals(7, rows("ascendMasterDetails"));

        // performIdentifierAction fires the drawer item's handler directly, without opening the
        // drawer; the logout handler must lead back to LoginScreen.
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        follow(main, LoginScreen.class);
    }

    /** Drawer Tower sites (d=108) -> a site's detail -> map, additional info, alarm history (d=111). */
    @Test
    public void siteListOpensSiteDetailAndItsScreens() {
        AscendMainActivity main = ascendHome();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_tower_sites, 0);
        // Waits for two d=108 requests and seven laid-out rows, one per site in the master, before
        // searching, because row() only sees rows already on screen.
        waitFor(() -> sent("108") == 2 && listRows(main, R.id.item_cleared_tt_list) == 7);
        // Site rows are matched by their exact "id | name" text with single spaces; IP-4001's
        // alarm flag is visible because the site has an open alarm, which the LVA tile test below
        // also lists.
        View row = row(main, R.id.item_cleared_tt_list, "IP-4001 | Ipoh Garden");
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_view_alarm_flag).getVisibility());
        row.performClick();
        AscendDataMonitoringActivity site = follow(main, AscendDataMonitoringActivity.class);
        assertEquals("Greenfield", text(site, R.id.text_view_site_type));
        assertEquals("Suburban", text(site, R.id.text_view_geo_classification));

        // The clickable element is the location icon's parent. The permission and the GPS provider
        // are set first, so the click opens the map instead of a permission request.
        shadowOf(site.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) site.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((View) site.findViewById(R.id.image_view_location).getParent()).performClick();
        MapView map = follow(site, MapView.class);
        assertEquals("IP-4001 - Location", map.getSupportActionBar().getTitle().toString());
        assertEquals("Jalan Ipoh Garden 31400 Ipoh", text(map, R.id.siteAddress));

        // The detail buttons are found by their label in the site screen's own view tree; byText
        // returns null when nothing matches exactly, which would fail here on performClick. The
        // site activity object is still clicked after the map was started from it.
        byText(site.getWindow().getDecorView(), "Additional Site Info").performClick();
        AdditionalSiteInfoAscend info = follow(site, AdditionalSiteInfoAscend.class);
        assertEquals("Greenfield", text(info, R.id.tv_type));

        byText(site.getWindow().getDecorView(), "Alarm History").performClick();
        AscendAlarmHistoryActivity history = follow(site, AscendAlarmHistoryActivity.class);
        waitFor(() -> listRows(history, R.id.item_alarms_list) > 0);
        // The alarm history request carries only the numeric part 4001 of the site id IP-4001; the
        // assertion message lists every received request, so a failure shows what was sent
        // instead.
        assertTrue(server.received().toString(), server.received().contains("d=111 s=4001"));
        assertTrue(texts(history.findViewById(R.id.item_alarms_list)).contains("DFS"));
    }

    /** Drawer Alarms (d=109) lists the open Ascend alarms; a row opens the site from the site master. */
    @Test
    public void alarmListOpensSite() {
        AscendMainActivity main = ascendHome();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_alarms, 0);
        waitFor(() -> hasRequest("109") && listRows(main, R.id.item_alarms_list) > 0);
        RecyclerView list = main.findViewById(R.id.item_alarms_list);
        // getItemCount counts all adapter items, while listRows only counts laid-out rows, so the
        // total of 5 open alarms is read from the adapter.
        assertEquals(5, list.getAdapter().getItemCount());
        // Alarm rows use two spaces on each side of the bar in "id  |  name", unlike the single
        // spaces of the site list, and the expected text must match exactly.
        View row = row(main, R.id.item_alarms_list, "HRT");
        assertTrue(texts(row).toString(), texts(row).contains("KL-1002  |  Cheras"));
        row.performClick();
        AscendDataMonitoringActivity site = follow(main, AscendDataMonitoringActivity.class);
        // The opened site is KL-1002, whose details come from the site master loaded with the home
        // screen.
        assertEquals("Urban", text(site, R.id.text_view_geo_classification));
    }

    /** The dashboard's "Normal Sites" slice lists only sites without an alarm; its LVA tile lists only LVA alarms. */
    @Test
    public void dashboardSliceAndTileFilterTheLists() {
        AscendMainActivity main = ascendHome();
        ((PieChart) main.findViewById(R.id.chart_container)).highlightValue(1, 0);
        waitFor(() -> sent("108") == 2 && listRows(main, R.id.item_cleared_tt_list) > 0);
        // Five of the seven sites are listed, so two sites carrying an alarm are filtered out;
        // PJ-2002 is among the five, with its flag hidden.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.item_cleared_tt_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, row(main, R.id.item_cleared_tt_list, "PJ-2002 | Subang Jaya")
                .findViewById(R.id.image_view_alarm_flag).getVisibility());

        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_dashboard, 0);
        // After switching back to the dashboard, layout_lva is looked up again until it exists;
        // sent("110") == 2 counts the fetch made when the home screen opened plus this second one.
        waitFor(() -> sent("110") == 2 && main.findViewById(R.id.layout_lva) != null);
        main.findViewById(R.id.layout_lva).performClick();
        waitFor(() -> hasRequest("109") && listRows(main, R.id.item_alarms_list) > 0);
        // The LVA tile narrows the alarm list to 2 alarms, the same count the dashboard showed in
        // text_lva.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.item_alarms_list)).getAdapter().getItemCount());
        assertTrue(texts(main.findViewById(R.id.item_alarms_list)).contains("IP-4001  |  Ipoh Garden"));
    }

    /** A failed fetch (password changed on the server): the dashboard falls back to its cached summary, the alarms show their empty state. */
    @Test
    public void failedFetchesFallBack() {
        // The saved password is not the one the server accepts in the other tests, so the fetches
        // fail. The cached home summary is inserted before the activity is built, so the fallback
        // has a row to read.
        savedLogin("ascend1", "Changed1", "TALMELIX", "1034", "1");
        MtocDatabase db = new MtocDatabase(context);
        db.open();
        db.insertAscendHomeSummary("1", "6", "1", "0", "0", "0", "6", "1");
        db.close();
        AscendMainActivity main = Robolectric.buildActivity(AscendMainActivity.class).setup().get();
        // The wait needs both the d=110 request and the failure toast, so the assertions run only
        // after the fallback has run.
        waitFor(() -> hasRequest("110") && "Unable to fetch data.".equals(ShadowToast.getTextOfLatestToast()));
        // LVA reads 1 instead of the 2 a successful fetch shows, so the value came from the cached
        // row; the total of 7 is the same either way.
        assertEquals("1", text(main, R.id.text_lva));
        assertEquals("7", text(main, R.id.textTotalSites));

        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_alarms, 0);
        // tvInfo is checked for null because it is only found once the alarms view is in place;
        // isShown also needs every ancestor to be visible.
        waitFor(() -> hasRequest("109") && main.findViewById(R.id.tvInfo) != null
                && main.findViewById(R.id.tvInfo).isShown());
        assertEquals("No Data Available.", text(main, R.id.tvInfo));
        // The failing alarms fetch shows the same toast, so the latest toast is still the failure
        // message.
        assertEquals("Unable to fetch data.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Skips splash and login and waits for the same dashboard text and table rows as the full
     * login test, so callers get a home screen whose alarm and site master data are already
     * stored.
     */
    private AscendMainActivity ascendHome() {
        savedLogin("ascend1", "Tower456", "TALMELIX", "1034", "1");
        AscendMainActivity main = Robolectric.buildActivity(AscendMainActivity.class).setup().get();
        waitFor(() -> ((TextView) main.findViewById(R.id.text_lva)).getText().length() > 0
                && rows("alarm") > 0 && rows("ascendMasterDetails") > 0);
        return main;
    }

    /** How many requests with this code the stand-in received. */
    private long sent(String d) {
        // Compares the code with equals, so "10" never matches "108"; the count lets a test wait
        // for the second occurrence of a request.
        return server.requests().stream().filter(r -> r.d.equals(d)).count();
    }

    /**
     * Reads a table's row count straight from the app database file, opened read-only. Returns 0
     * when the file does not exist yet or the query throws, for example before the table is
     * created, so polling conditions can call it from the start.
     */
    private int rows(String table) {
        String path = context.getDatabasePath("MtocData.db").getPath();
        if (!new File(path).exists()) {
            return 0;
        }
        // try-with-resources closes the cursor and the database after each call, so repeated
        // polling leaves no open handles.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts laid-out child views, not adapter items, and gives 0 for a list that is missing or
     * not visible, so a wait on it only ends once rows are on screen.
     */
    private static int listRows(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        return list == null || list.getVisibility() != View.VISIBLE ? 0 : list.getChildCount();
    }

    /**
     * Returns the first laid-out row whose texts include the given string as a whole entry. The
     * AssertionError message lists every shown text in the list, to help diagnose a failure.
     */
    private static View row(Activity a, int listId, String shown) {
        RecyclerView list = a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(shown)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + shown + " in " + texts(list));
    }

    /**
     * Searches the view tree depth-first for a TextView whose whole text equals the label,
     * returning the first match in child order, or null when none matches.
     */
    private static View byText(View v, String shown) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(shown)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
