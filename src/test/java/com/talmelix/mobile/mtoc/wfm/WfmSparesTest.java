package com.talmelix.mobile.mtoc.wfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WfmSparesTest extends AppTestBase {

    /** A spare request from the ticket shows on SpareMain's "Required" tab, opens its info, and a pull sends d=24. */
    @Test
    public void spareRequestListedAndSynced() {
        WfmHome home = wfmHomeWithMasters();
        SpareDetails request = spareForm(2, 0);
        pickSpare(request, 0, "2");
        request.findViewById(R.id.button_done).performClick();
        assertEquals("Spares saved", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.layout_spares).performClick();
        SpareMain spares = follow(home, SpareMain.class);
        View row = rowOf(spares, 0);
        assertEquals("[TT5103, 2]", texts(row).toString());
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, 0, 0);
        SparesInfoActivity info = follow(spares, SparesInfoActivity.class);
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("TT5103", "BAT-12V-100", "SP-0701", "2")));

        pull(spares);
        waitForRequest("24");
        assertEquals("d=24 {\"TTSpares\":[{\"SpareQuantity\":2,\"SpareID\":701}],\"SiteID\":\"\",\"TTID\":5103}", last("24"));
        waitFor(() -> restarted(spares));
        assertEquals(1, rows("spareProjection", "isSpareProjSent=1"));
    }

    /** Consumption on a visit goes with the visit (d=23, d=28), keeping the ticket's open request (d=24), then d=27; the "Consumed" tab resends it. */
    @Test
    public void spareConsumptionSentWithVisit() {
        WfmHome home = wfmHomeWithMasters();
        SpareDetails request = spareForm(2, 0);
        pickSpare(request, 0, "2");
        request.findViewById(R.id.button_done).performClick();

        SpareDetails consumption = spareForm(1, 7);
        assertEquals("Spare Consumption", ((Toolbar) consumption.findViewById(R.id.toolbar)).getTitle().toString());
        pickSpare(consumption, 1, "1");
        consumption.findViewById(R.id.button_done).performClick();
        confirm();
        waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("d=24 {\"TTSpares\":[{\"SpareQuantity\":2,\"SpareID\":701}],\"SiteID\":\"IP-4001\",\"TTID\":5103}", last("24"));
        assertEquals("d=27 {\"TTSpares\":[{\"SpareQuantity\":1,\"SpareID\":702}],\"VisitID\":7,\"TTID\":5103}", last("27"));
        assertTrue(hasRequest("23") && hasRequest("28"));

        home.findViewById(R.id.layout_spares).performClick();
        SpareMain spares = follow(home, SpareMain.class);
        tab(spares, "Consumed").performClick();
        assertEquals("[TT5103, 1]", texts(rowOf(spares, 1)).toString());
        int sent = count("27");
        pull(spares);
        waitFor(() -> restarted(spares));
        assertEquals(sent + 1, count("27"));
    }

    /** SpareMain: when the server refuses both sends, each task runs once and the screen restarts (no endless chain). */
    @Test
    public void refusedSyncRunsOnce() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        ticketTT5103(db);
        db.insertSpareProjection(5103, 701, 2, 0);
        db.insertSpareConsumption(5103, 7, 702, 1, 0);
        db.close();
        SpareMain spares = Robolectric.buildActivity(SpareMain.class).setup().get();

        // The password was changed on the server side: the stand-in answers d=24 and d=27 with "Failure".
        GlobalClass.setUser("engineer1", "Changed1");
        GlobalClass.getInstance().setParentUrl(context);
        pull(spares);
        waitFor(() -> restarted(spares));
        assertEquals("Syncing failed..please try later", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("24"));
        assertEquals(1, count("27"));
        assertEquals(1, rows("spareProjection", "isSpareProjSent=0"));
    }

    /** engineer1 with ticket TT5103 scheduled (as d=104 stores it); WfmHome's daily master sync fills the spare master (d=25). */
    private WfmHome wfmHomeWithMasters() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        ticketTT5103(db);
        db.insertTTLog(5103, "15-03-2024", 3, "Starter motor worn", "Starter motor replaced", "", 3, 1, 1, 3, "");
        // The visit that VisitLog stored before opening the consumption form.
        db.insertVisitLog(7, 5103, "IP-4001", "15-03-2024 10:00", "02:00", "FSR1001", "", null, 0, 2, 1, "DG starter motor replaced");
        db.close();
        WfmHome home = Robolectric.buildActivity(WfmHome.class).setup().get();
        // One d=25 per fault code (six in the data file), each task sleeping 2 s: wait in two steps.
        waitFor(() -> count("25") >= 3);
        waitFor(() -> count("25") == 6 && rows("spareMaster", null) == 4);
        return home;
    }

    /** Ticket TT5103 of the data file as the scheduled-ticket sync (d=104) stores it. */
    private static void ticketTT5103(WFMDatabase db) {
        db.insertTTMaster(5103, "TT5103", "IP-4001", "Ipoh Garden", 2, "DG-01", "CUM-77310", "13-Mar-2024 21:20:00",
                "DG failed to start on mains failure", "NA", "Northern", "Perak", "Critical", "4.6005", "101.1133",
                "Jalan Ipoh Garden 31400 Ipoh");
    }

    /** SpareDetails as ScheduledTTFragment opens it: 2 = spares required, 1 = spares consumed on a visit. */
    private SpareDetails spareForm(int screenCode, int visitID) {
        Intent intent = new Intent(context, SpareDetails.class).putExtra("reference", "TT5103").putExtra("TTID", 5103)
                .putExtra("siteID", "IP-4001").putExtra("siteName", "Ipoh Garden").putExtra("screenCode", screenCode);
        if (screenCode == 1) {
            intent.putExtra("visitID", visitID).putExtra("nextVisitFlag", 2);
        }
        return Robolectric.buildActivity(SpareDetails.class, intent).setup().get();
    }

    /** Picks the spare at this position of the code list and types the quantity. */
    private static void pickSpare(SpareDetails form, int position, String quantity) {
        form.findViewById(R.id.edit_text_spare_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.dialoglist);
        choices.performItemClick(null, position, position);
        ((EditText) form.findViewById(R.id.edit_text_quantity_required)).setText(quantity);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first row of the spares list on the given tab (0 "Required", 1 "Consumed"). */
    private static View rowOf(SpareMain spares, int tab) {
        Class<?> type = tab == 0 ? SpareProjectionFragment.class : SpareConsumptionFragment.class;
        for (Fragment f : spares.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((ListView) f.getView().findViewById(R.id.list_spares)).getChildAt(0);
            }
        }
        throw new AssertionError("no row on tab " + tab);
    }

    private static TextView tab(SpareMain spares, String title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) spares.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) {
                return (TextView) strip.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Pulls the list down past the refresh distance, as the user's finger does. */
    private static void pull(SpareMain spares) {
        SwipeRefreshLayout swipe = spares.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 400; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        // The pull leaves the spinner refreshing; the widget tells its listener when the spinner's
        // settle animation ends, which needs drawn frames that the host does not make here.
        assertTrue(swipe.isRefreshing());
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The send tasks end by starting SpareMain again on the same tab. */
    private static boolean restarted(SpareMain spares) {
        Intent next = shadowOf(spares).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(SpareMain.class.getName())
                && next.getBooleanExtra("refreshFlag", false);
    }

    private String last(String code) {
        String found = null;
        for (String line : server.received()) {
            if (line.startsWith("d=" + code + " ")) {
                found = line;
            }
        }
        return found;
    }

    private int count(String code) {
        int n = 0;
        for (String line : server.received()) {
            if (line.equals("d=" + code) || line.startsWith("d=" + code + " ")) {
                n++;
            }
        }
        return n;
    }

    private int rows(String table, String where) {
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        Cursor c = db.getMyHelper().query(table, null, where, null, null, null, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }
}
