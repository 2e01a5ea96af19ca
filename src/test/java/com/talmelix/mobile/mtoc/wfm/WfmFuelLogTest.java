/*
 * Drives the WFM fuel-log screens end to end on Robolectric. Each test first calls wfmHome, which
 * logs in engineer1, stores two user sites and opens WfmHome. It then fills FuelLog through fill
 * and presses Done. connected switches the reported network, so the same form is checked on two
 * paths. Offline, Done shows a confirm dialog, stores a local fuelLog row and the filling is
 * listed in FuelLogList. Online, Done sends a d=35 post, which last35 reads back. fuelLogRows
 * counts the fuelLog table afresh on each call.
 */
package com.talmelix.mobile.mtoc.wfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WfmFuelLogTest extends AppTestBase {

    /** A filling saved offline is listed by FuelLogList; a new one from its menu is posted as d=35. */
    @Test
    public void fuelLogSavedOfflineListedThenPosted() {
        WfmHome home = wfmHome();

        // Going offline before the tile is pressed makes Done take the local-save path, which asks
        // for confirmation before storing anything.
        connected(false);
        home.findViewById(R.id.layout_fuel_log).performClick();
        FuelLog offline = follow(home, FuelLog.class);
        fill(offline, "1", "FUEL2403020");
        offline.findViewById(R.id.button_done).performClick();
        // The offline save waits on this alert, so without confirm there would be no toast and the
        // form would not finish.
        confirm();
        assertEquals("Fuel log saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());

        home.findViewById(R.id.layout_fuel_log).performClick();
        // With a filling stored, the same tile now leads to FuelLogList; WfmHomeTest, with an
        // empty table, sees it open FuelLog directly.
        FuelLogList list = follow(home, FuelLogList.class);
        // The first row reads bill number, site ID and the filling date picked in fill, 10 March
        // 2024, shown as 10-03-2024.
        assertEquals("[FUEL2403020, KL-1001, 10-03-2024]", texts(((ListView) list.findViewById(R.id.lvFuelLogList)).getChildAt(0)).toString());

        connected(true);
        shadowOf(list).clickMenuItem(R.id.action_new_Visit);
        FuelLog online = follow(list, FuelLog.class);
        fill(online, "2", "FUEL2403021");
        online.findViewById(R.id.button_done).performClick();
        // The post completes off the test thread, so the test polls for the success toast instead
        // of asserting at once.
        waitFor(() -> "Success:Fuel log saved".equals(ShadowToast.getTextOfLatestToast()));
        // The expected body mixes quoted text values such as QtyPurchased "180" with bare numbers
        // for DGID, InitialQty and the readings, and carries FuelType 2 while fill selects spinner
        // position 1.
        assertEquals("d=35 {\"SiteID\":\"KL-1001\",\"SiteName\":\"Bukit Bintang\",\"DGID\":2,\"BillNo\":\"FUEL2403021\","
                + "\"FillingDate\":\"10-03-2024\",\"FuelType\":2,\"QtyPurchased\":\"180\",\"Rate\":\"2.15\",\"QtyFilled\":\"180\","
                + "\"GenHMR\":\"1530.5\",\"NextFillDate\":\"30-03-2024\",\"Remarks\":\"Monthly fill\",\"InitialQty\":35,"
                + "\"NextFillQty\":200,\"PIUAMFHMR\":1528,\"GeneratorKWHMR\":8850,\"GridPowerKWH\":45400}", last35());
        // Two fillings were made, yet exactly one fuelLog row is expected after the successful
        // post.
        assertEquals(1, fuelLogRows());
    }

    /** FuelLog: whole-number fields refuse decimals; a "Failure:" reply is shown and nothing is stored for later. */
    @Test
    public void wholeNumbersAndFailureReply() {
        WfmHome home = wfmHome();
        home.findViewById(R.id.layout_fuel_log).performClick();
        FuelLog form = follow(home, FuelLog.class);
        // "1.5" in DG ID breaks the whole-number rule, so Done must stop at the toast and send no
        // d=35.
        fill(form, "1.5", "FUEL2403011");
        form.findViewById(R.id.button_done).performClick();
        assertEquals("Please fill only whole numbers in DG ID.", ShadowToast.getTextOfLatestToast());
        assertTrue(!hasRequest("35"));

        ((EditText) form.findViewById(R.id.edit_text_dg_id)).setText("1");
        // With the DG ID corrected the form is sent again; a reply starting "Failure:" is shown as
        // a toast and, unlike an error page, leaves no fuelLog row.
        form.findViewById(R.id.button_done).performClick();
        waitFor(() -> "Failure:Fuel bill FUEL2403011 is already recorded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, fuelLogRows());
    }

    /** An error page in reply to a filling keeps it on the device for the sync. */
    @Test
    public void errorPageKeepsTheFilling() {
        WfmHome home = wfmHome();
        home.findViewById(R.id.layout_fuel_log).performClick();
        FuelLog form = follow(home, FuelLog.class);
        // The 500 answer is set before Done so that the d=35 post receives the error page; the
        // filling must then survive as one local row.
        serverAnswers(500, ERROR_PAGE);
        fill(form, "1", "FUEL2403022");
        form.findViewById(R.id.button_done).performClick();
        waitFor(() -> fuelLogRows() == 1);
    }

    /** WfmHome as engineer1 opens it, with the sites the daily master sync stores (d=12 of the data file). */
    private WfmHome wfmHome() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        LoginDatabase ldb = new LoginDatabase(context);
        ldb.open();
        // Two sites are stored for the user; fill chooses the first through its "Bukit Bintang |
        // KL-1001" search text.
        ldb.insertUserSites("KL-1001", "Bukit Bintang", "1001", 1, 1, 11);
        ldb.insertUserSites("PJ-2002", "Subang Jaya", "2002", 1, 0, 12);
        ldb.close();
        // The WFM masters (d=26, d=25) count as synced today, so their tasks do not queue ahead of the screen's.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("Date", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).commit();
        // setup() takes the activity through create, start and resume, which is when it sends its
        // start-up requests.
        WfmHome home = Robolectric.buildActivity(WfmHome.class).setup().get();
        // Returning only once d=30 has been requested keeps that start-up request ahead of
        // anything the test does next.
        waitForRequest("30");
        return home;
    }

    /**
     * Fills every FuelLog field the tests rely on; only DG ID and bill number vary, so dgId alone
     * makes the form valid or not.
     */
    private void fill(FuelLog form, String dgId, String billNo) {
        ((EditText) form.findViewById(R.id.auto_search)).setText("Bukit Bintang | KL-1001");
        ((EditText) form.findViewById(R.id.edit_text_dg_id)).setText(dgId);
        ((Spinner) form.findViewById(R.id.spinner_fuel_type)).setSelection(1);
        ((EditText) form.findViewById(R.id.edit_text_bill_number)).setText(billNo);
        // The click opens a DatePickerDialog that pick finds as the latest dialog, so each
        // date-field click must be followed directly by its pick.
        form.findViewById(R.id.edit_text_filling_date).performClick();
        pick(10, 3, 2024);
        ((EditText) form.findViewById(R.id.edit_text_qty_purchased)).setText("180");
        ((EditText) form.findViewById(R.id.edit_text_rate)).setText("2.15");
        ((EditText) form.findViewById(R.id.edit_text_initial_qty)).setText("35");
        ((EditText) form.findViewById(R.id.edit_text_qty_filled)).setText("180");
        ((EditText) form.findViewById(R.id.edit_text_gen_hmr)).setText("1530.5");
        form.findViewById(R.id.edit_text_next_fill_date).performClick();
        pick(30, 3, 2024);
        ((EditText) form.findViewById(R.id.edit_text_next_fill_qty)).setText("200");
        ((EditText) form.findViewById(R.id.edit_text_piu_hmr)).setText("1528");
        ((EditText) form.findViewById(R.id.edit_text_gen_kwh)).setText("8850");
        ((EditText) form.findViewById(R.id.edit_text_grid_kwh)).setText("45400");
        ((EditText) form.findViewById(R.id.edit_text_remarks)).setText("Monthly fill");
    }

    /** Sets the date on the date picker that the click opened and presses its OK button. */
    private static void pick(int day, int month, int year) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 3 is passed as 2 for March.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the OK click posted, so the field holds the date before
        // the next step reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the alert that is showing, as the user does. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null active network reports no connection; otherwise a connected Wi-Fi network is
     * reported.
     */
    private void connected(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Scans every received line and overwrites found on each match, so the last d=35 wins; it
     * returns null if none was sent.
     */
    private String last35() {
        String found = null;
        for (String line : server.received()) {
            if (line.startsWith("d=35 ")) {
                found = line;
            }
        }
        return found;
    }

    /**
     * Opens a fresh WFMDatabase on each call and closes both the cursor and the database, so
     * nothing stays open between counts.
     */
    private int fuelLogRows() {
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        Cursor c = db.getMyHelper().query("fuelLog", null, null, null, null, null, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }
}
