/*
 * Drives MainActivity under Robolectric, each test reaching it through home(), which saves the
 * engineer1 login, runs SplashScreen, follows it to MainActivity and waits for the summary tile to
 * read "2". The tests then check the result from three sides: activities and services queued on
 * the shadow activity, the d codes the server recorded (read through codes()), and rows in Mydb.db
 * and MtocData.db (read through rows() and loginColumn(), which open a read-only handle per call).
 * Server requests pile up across every home() call within a test, so counts such as two d=29
 * requests include the startup load.
 */
package com.talmelix.mobile.mtoc.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SplashScreen;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConstantValues;
import com.talmelix.mobile.mtoc.accessweb.SendGCMUniqueID;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmMainActivity;
import com.talmelix.mobile.mtoc.criticalsite.CriticalSites;
import com.talmelix.mobile.mtoc.criticalsite.CriticalSitesCircleWise;
import com.talmelix.mobile.mtoc.dashboard.Dashboard;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.dcvoltage.DCVoltageStatusCircleWiseDetails;
import com.talmelix.mobile.mtoc.fuellevel.FuelLevelCircleWise;
import com.talmelix.mobile.mtoc.home.UserProfile;
import com.talmelix.mobile.mtoc.powersource.PowerSourcesCircleWiseDetails;
import com.talmelix.mobile.mtoc.sitestatus.SiteStatusCircleWiseDetails;
import com.talmelix.mobile.mtoc.wfm.WfmHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /** The d=29 counts; each tile opens its screen; a pull on the home screen sends d=29 again. */
    @Test
    public void summaryTilesAndSwipeRefresh() {
        // The first d=29 request is already in the server's list once this returns, which the
        // later counts rely on.
        MainActivity main = home();
        // Each pair holds a clickable view id and the activity class its click must start.
        Object[][] tiles = {
                {R.id.tvNotUpdating, SiteStatusCircleWiseDetails.class},
                {R.id.tvDcMin, DCVoltageStatusCircleWiseDetails.class},
                {R.id.tvPower, PowerSourcesCircleWiseDetails.class},
                {R.id.tvCalarms, AlarmMainActivity.class},
                {R.id.tvSiteOutage, CriticalSitesCircleWise.class},
                {R.id.tvCFL, FuelLevelCircleWise.class},
                {R.id.layout_dashboard, Dashboard.class},
                {R.id.layout_monitoring, DataMonitoringActivity.class},
                {R.id.layout_criticalsites, CriticalSites.class},
                {R.id.layout_wfm, WfmHome.class}};
        // Each getNextStartedActivity call takes one intent off the queue, so every click is
        // checked against its own start only; a click that starts nothing yields null and fails
        // the comparison with the expected name.
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next == null ? null : next.getComponent().getClassName());
        }

        // The pull must land on the SwipeRefreshLayout itself, because it reads the drag from the
        // touch events dispatched to it.
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        // The spinner reports the end of its animation from View.draw, which Robolectric does not
        // run: hand its end to the layout's listener as the spinner would.
        ((Animation.AnimationListener) ReflectionHelpers.getField(swipe, "mRefreshListener")).onAnimationEnd(null);
        // Advances the main looper clock by one second so that callbacks the layout posted with a
        // delay get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two d=29 requests are expected: one from the startup in home() and one from the pull;
        // the spinner must also have stopped once the reply was handled.
        waitFor(() -> codes().stream().filter("29"::equals).count() == 2 && !swipe.isRefreshing());
    }

    /** Without a network the home screen shows the cached summary and the no-internet toast, and sends nothing. */
    @Test
    public void offlineShowsCachedSummary() {
        // The first, online start fills the cached summary; only after that is the network
        // removed.
        home();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // A second MainActivity is created from SplashScreen while ConnectivityManager reports no
        // active network.
        MainActivity offline = fromSplash();
        shadowOf(Looper.getMainLooper()).idle();
        // These are the same counts the online load showed, so with no request sent they can only
        // come from the cache.
        assertEquals("2", text(offline, R.id.tvNotUpdating));
        assertEquals("3", text(offline, R.id.tvCalarms));
        assertEquals(context.getString(R.string.toast_no_internet), ShadowToast.getTextOfLatestToast());
        // The count stays at one, the request from the online start, so the offline start sent no
        // d=29.
        assertEquals(1, codes().stream().filter("29"::equals).count());
    }

    /** The daily sync stores circles, clusters, alarms and sites, then the thresholds (d=66); the menu sync sends d=1, 2, 12, 4 again. */
    @Test
    public void masterDataDailyAndMenuSync() {
        MainActivity main = home();
        // The four configurationValues rows come last in the daily sync, so once they exist every
        // earlier step has been stored.
        waitFor(() -> rows("Mydb.db", "configurationValues") == 4);
        // The daily order puts d=4 before d=12, whereas the menu sync below sends d=12 before d=4.
        assertEquals("[29, 1, 2, 4, 12, 66]", codes().toString());
        assertEquals(2, rows("MtocData.db", "circle"));
        assertEquals(4, rows("MtocData.db", "cluster"));
        assertTrue(rows("MtocData.db", "alarm") > 0);
        assertEquals(7, rows("Mydb.db", "userSites"));
        // The threshold reply sets the static DC_MAX_VALUE, here to 52.
        assertEquals(52, ConstantValues.DC_MAX_VALUE);
        // The stored sync date equals today's date, which marks the daily sync as done for today.
        assertEquals(new SystemTime().getDate(), new SystemTime().getUpdatedDate(context));

        // The menu sync appends its four codes after the six from the daily sync, without a new
        // d=29 or d=66.
        shadowOf(main).clickMenuItem(R.id.action_sync_master);
        waitFor(() -> "Master data sync completed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[29, 1, 2, 4, 12, 66, 1, 2, 12, 4]", codes().toString());
    }

    /** MainActivity stores the push token and starts SendGCMUniqueID, which posts it (d=32); action_registration sends it again. */
    /** An error page in reply to the menu sync keeps the stored circles. */
    @Test
    public void errorPageKeepsTheStoredCircles() {
        // The daily sync has to finish before the error reply is set, or that reply would hit the
        // daily requests instead of the menu sync.
        MainActivity main = home();
        waitFor(() -> rows("Mydb.db", "configurationValues") == 4);
        // Requests after this point get status 500 with ERROR_PAGE as the body.
        serverAnswers(500, ERROR_PAGE);
        shadowOf(main).clickMenuItem(R.id.action_sync_master);
        waitFor(() -> "Problem in fetching data.Please try later.".equals(ShadowToast.getTextOfLatestToast()));
        // Two circles were stored by the daily sync; the count is unchanged, so the failed reply
        // deleted nothing.
        assertEquals(2, rows("MtocData.db", "circle"));
    }

    /**
     * Registration is checked in stages on the loginCredentials row: the token stored in GCMRegID,
     * IsGCMSent set to "1" after the service posts, then reset to "0" by the menu before a new
     * service start.
     */
    @Test
    public void pushTokenRegistration() {
        MainActivity main = home();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, loginColumn("GCMRegID"));

        // Robolectric records startService calls without running them, so the service is built and
        // started by hand below.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(SendGCMUniqueID.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1 to the service's onStartCommand.
        Robolectric.buildService(SendGCMUniqueID.class, service).create().startCommand(0, 1);
        waitFor(() -> "1".equals(loginColumn("IsGCMSent")));
        // The first recorded request with d equal to "32" is taken; get() throws if the service
        // sent none.
        StandInServer.Received post = server.requests().stream().filter(r -> r.d.equals("32")).findFirst().get();
        assertTrue(post.body, post.body.contains("\"GCMRegId\":\"" + token + "\""));

        // The menu action clears IsGCMSent and queues a fresh SendGCMUniqueID start carrying the
        // token as GCMUniqueId.
        shadowOf(main).clickMenuItem(R.id.action_registration);
        assertEquals("Successfully registered!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", loginColumn("IsGCMSent"));
        assertEquals(token, shadowOf(main).getNextStartedService().getStringExtra("GCMUniqueId"));

        // Offline, the menu says so instead of reporting a registration that was not sent.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The network is gone from this point on, so the same menu item now takes its offline
        // branch.
        shadowOf(main).clickMenuItem(R.id.action_registration);
        assertEquals("No internet connection available. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    /** The action_logout item logs out to LoginScreen; action_clear, confirmed, wipes the databases and restarts at SplashScreen. */
    @Test
    public void logoutAndClearData() {
        MainActivity main = home();
        // Waits for d=66, the last request of the daily sync, so logout happens after that sync
        // has finished.
        waitFor(() -> hasRequest("66"));
        shadowOf(main).clickMenuItem(R.id.action_logout);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The next intent after logout must name LoginScreen.
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        // A new task, so that clearing the old one takes effect and Back leads to no screen of the session.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that both are set while ignoring any other flags on the
        // intent.
        assertEquals(task, next.getFlags() & task);
        assertTrue(main.isFinishing());
        // Logout keeps the loginCredentials row but marks it logged out and blanks the password.
        assertEquals("false", loginColumn("LoginStatus"));
        assertEquals("", loginColumn("PassWord"));

        // home() saves the login again and starts a fresh session; the second d=66 shows that this
        // session's daily sync also finished.
        MainActivity again = home();
        waitFor(() -> codes().stream().filter("66"::equals).count() == 2);
        shadowOf(again).clickMenuItem(R.id.action_clear);
        // The confirmation dialog is the latest AlertDialog, and the data is wiped only on its
        // positive button.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the wipe and the restart that the confirm click posted run before the tables
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Each table name is the assertion message, so a failure names the table that still holds
        // rows.
        for (String table : new String[]{"loginCredentials", "userSites", "configurationValues"}) {
            assertEquals(table, 0, rows("Mydb.db", table));
        }
        for (String table : new String[]{"circle", "cluster", "alarm", "homeSummary"}) {
            assertEquals(table, 0, rows("MtocData.db", table));
        }
        assertTrue(again.isFinishing());
        // With every login row removed, SplashScreen has to move on to LoginScreen instead of
        // MainActivity.
        SplashScreen splash = follow(again, SplashScreen.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        follow(splash, LoginScreen.class);
    }

    /** The drawer's items show About, Feedback, Help and Settings under their titles; its header opens UserProfile. */
    @Test
    public void drawerItemsAndProfileHeader() {
        MainActivity main = home();
        ListView items = main.findViewById(R.id.drawerList);
        // Both arrays share indices, so fragments[i] and titles[i] describe the same drawer entry.
        Class<?>[] fragments = {FragmentHome.class, FragmentAbout.class, FragmentFeedback.class, FragmentHelp.class, FragmentSettings.class};
        String[] titles = {"Home", "About", "Feedback", "Help", "Settings"};
        // The loop starts at 1, so the Home entry at position 0 is never clicked.
        for (int i = 1; i < fragments.length; i++) {
            // The child view, its position and its row id are passed as the same index i, so the
            // view clicked is the one at that position.
            items.performItemClick(items.getChildAt(i), i, i);
            // The fragment transaction commits asynchronously and runs only once the main looper
            // idles.
            shadowOf(Looper.getMainLooper()).idle();
            // The drawer swaps framework fragments, so the framework FragmentManager is the one to
            // ask, not the support one.
            assertEquals(fragments[i], main.getFragmentManager().findFragmentById(R.id.container).getClass());
            assertEquals(titles[i], main.getSupportActionBar().getTitle().toString());
        }
        // After the loop the container holds FragmentSettings, the last item clicked, whose layout
        // carries this label.
        assertTrue(texts(main.findViewById(R.id.container)).contains("Notification settings"));

        main.findViewById(R.id.navigationHeader).performClick();
        assertEquals(UserProfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A remembered engineer1 login, started from SplashScreen, with the home summary shown. */
    private MainActivity home() {
        // The engineer1 credentials are saved before SplashScreen starts, so the splash finds a
        // remembered login.
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        MainActivity main = fromSplash();
        // "2" is the not-updating count the d=29 reply puts on its tile, so this waits until the
        // summary has been shown.
        waitFor(() -> text(main, R.id.tvNotUpdating).equals("2"));
        return main;
    }

    private MainActivity fromSplash() {
        // setup() runs the splash through create, start and resume; the wait then holds until the
        // splash has queued its next activity.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The next started activity must be MainActivity, which follow() then returns.
        return follow(splash, MainActivity.class);
    }

    /** A finger drags down the home screen and lifts. */
    private static void pull(View swipe) {
        // Every event shares the same down time t, and the event times go up with y, so the move
        // events read as one continuous drag.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // The finger goes down 10 pixels from the top, at the horizontal middle of the layout.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The moves run from y=60 to y=610 in steps of 50, which makes twelve moves and a
        // 600-pixel drag from the down point.
        for (int y = 60; y <= 610; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts 700 ms after going down, at the last move's y, which ends the drag and
        // lets the layout decide whether to refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 610, 0));
    }

    private static String text(MainActivity main, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Collects the d value of each recorded request, in the order server.requests() lists them.
     */
    private List<String> codes() {
        List<String> codes = new ArrayList<>();
        for (StandInServer.Received r : server.requests()) {
            codes.add(r.d);
        }
        return codes;
    }

    private long rows(String database, String table) {
        // A read-only handle of its own, separate from the app's connections, is opened for each
        // count.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(database).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // queryNumEntries counts every row with no filter.
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            // Closing in finally releases the handle even when the table does not exist and the
            // count throws.
            db.close();
        }
    }

    private String loginColumn(String column) {
        // Only the first row is read, so the check assumes loginCredentials holds a single row.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("Mydb.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // The column name is joined into the SQL; stringForQuery throws SQLiteDoneException
            // when the table has no rows.
            return DatabaseUtils.stringForQuery(db, "SELECT " + column + " FROM loginCredentials", null);
        } finally {
            db.close();
        }
    }
}
