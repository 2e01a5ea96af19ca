/*
 * Checks WfmHome itself: its count tiles, the daily WFM master sync, the manual sync from the
 * menu, and which screen each tile and menu item starts. Unlike the other WFM tests, nothing marks
 * the masters as synced today here. Opening the screen therefore runs the daily sync and stores
 * today's date under "Date". Started screens are read in order through assertOpens and assertNext.
 * Requests are counted by d code and tables by rows. The offline test checks that no request is
 * made at all.
 */
package com.talmelix.mobile.mtoc.wfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.wfm.dgmaintenance.ScrollableTabsDGMActivity;
import com.talmelix.mobile.mtoc.wfm.sitepm.ScrollableTabsSPMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class WfmHomeTest extends AppTestBase {

    /** The WFM tile of a field login opens WfmHome: counts (d=30), master sync (d=26, d=25), tiles and menu. */
    @Test
    public void wfmHomeShowsCountsSyncsMastersAndOpensItsScreens() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's start-up request is awaited before the WFM tile is pressed.
        waitForRequest("29");
        main.findViewById(R.id.layout_wfm).performClick();
        WfmHome home = follow(main, WfmHome.class);

        // The counts arrive asynchronously, so the first one is polled for and the other two are
        // read once it is there.
        waitFor(() -> text(home, R.id.tvSchTTCount).equals("1"));
        assertEquals("2", text(home, R.id.tvNewTTCount));
        assertEquals("1", text(home, R.id.tvClearedTTCount));
        // The daily master sync: six fault codes, then the spare master.
        waitFor(() -> rows("spareMaster") == 4);
        assertEquals(6, rows("faultCode"));
        // The daily sync leaves today's date under "Date", the value the other WFM tests set to
        // skip this sync.
        assertEquals(new SystemTime().getDate(), PreferenceManager.getDefaultSharedPreferences(context).getInt("Date", 0));

        // Lets the daily sync's queued tasks finish first, so the toast awaited next and the
        // second d=26 come from the menu-started sync.
        drainTasks();
        shadowOf(home).clickMenuItem(R.id.action_sync_master);
        waitFor(() -> "WFM master data sync completed.".equals(ShadowToast.getTextOfLatestToast()));
        // Two d=26 requests: one from the daily sync when the screen opened and one from the menu.
        assertEquals(2, count("26"));

        assertOpens(home, R.id.layout_trouble_ticket, TroubleTicket.class);
        // All three count tiles open TroubleTicket and differ only by the "position" extra, 0, 1
        // and 2; a missing extra would read as -1.
        assertEquals(0, assertOpens(home, R.id.linearNT, TroubleTicket.class).getIntExtra("position", -1));
        assertEquals(1, assertOpens(home, R.id.linearST, TroubleTicket.class).getIntExtra("position", -1));
        assertEquals(2, assertOpens(home, R.id.linearLT, TroubleTicket.class).getIntExtra("position", -1));
        assertOpens(home, R.id.layout_visit_log, VisitMain.class);
        assertOpens(home, R.id.layout_grid_bill, GridBill.class);
        assertOpens(home, R.id.layout_fuel_log, FuelLog.class);
        assertOpens(home, R.id.layout_grid_bill_paymrment, GridPayment.class);
        assertOpens(home, R.id.layout_spares, SpareMain.class);
        assertOpens(home, R.id.layout_dg_maintenance, ScrollableTabsDGMActivity.class);
        assertOpens(home, R.id.layout_site_pm, ScrollableTabsSPMActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_notification);
        assertNext(home, ActivityNotification.class);
        shadowOf(home).clickMenuItem(R.id.action_home);
        assertNext(home, MainActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertNext(home, LoginScreen.class);
    }

    /** Offline, WfmHome asks for no data, says so, and its zero count tiles open nothing. */
    @Test
    public void offlineWfmHomeSendsNothingAndZeroCountTilesStay() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        // The network is cleared before the activity is built, so its start-up connectivity check
        // already sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WfmHome home = Robolectric.buildActivity(WfmHome.class).setup().get();
        assertEquals("Please enable your internet for latest data.", ShadowToast.getTextOfLatestToast());
        // With no counts fetched the tiles stay at zero, and a click on any of them starts no
        // activity.
        for (int id : new int[]{R.id.linearNT, R.id.linearST, R.id.linearLT}) {
            home.findViewById(id).performClick();
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        shadowOf(home).clickMenuItem(R.id.action_sync_master);
        assertEquals("No internet connection available. Please try again.", ShadowToast.getTextOfLatestToast());
        // Neither the start-up requests nor the menu sync reached the server.
        assertTrue(server.requests().isEmpty());
    }

    private static String text(WfmHome home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Waits until the app's AsyncTasks queued so far have finished (they run one after another). */
    private static void drainTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // execute() queues on AsyncTask's serial executor, so this empty task's onPostExecute runs
        // only after every task queued before it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                done.set(true);
            }
        }.execute();
        waitFor(done::get);
    }

    /**
     * Counts every recorded request whose d code equals code, whatever its body.
     */
    private long count(String code) {
        return server.requests().stream().filter(r -> r.d.equals(code)).count();
    }

    private int rows(String table) {
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        Cursor c = db.getMyHelper().query(table, null, null, null, null, null, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    /**
     * Clicks the tile, then checks the screen it started and returns that screen's intent, so
     * callers can read extras such as "position".
     */
    private static Intent assertOpens(WfmHome home, int tile, Class<?> screen) {
        home.findViewById(tile).performClick();
        return assertNext(home, screen);
    }

    private static Intent assertNext(WfmHome home, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls check started
        // screens in order; if nothing started, next is null.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
