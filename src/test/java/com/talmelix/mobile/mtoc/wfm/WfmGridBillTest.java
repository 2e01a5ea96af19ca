/*
 * Covers the grid-bill and grid-bill-payment screens end to end on Robolectric. Each test starts
 * from wfmHome, which logs in engineer1 with two stored sites and marks the masters as synced
 * today. From there a test either fills GridBill through fillBill or pays a pushed bill through
 * GridPayment and GridBillPaymentDetails. Pushed bills arrive by calling
 * MyFcmListenerService.onMessageReceived directly with a built RemoteMessage. Outcomes are read
 * from the latest toast, from the last request with a given d code via last, and from WFMDatabase
 * row counts via count. connected chooses between the d=36 and d=37 posts and the offline saves
 * kept for the sync.
 */
package com.talmelix.mobile.mtoc.wfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.google.firebase.messaging.RemoteMessage;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.fcMNotification.MyFcmListenerService;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WfmGridBillTest extends AppTestBase {

    /** A bill saved offline is listed by GridBillList; a new one from its menu is posted as d=36. */
    @Test
    public void gridBillSavedOfflineListedThenPosted() {
        WfmHome home = wfmHome();

        // Offline before the tile is pressed, so Done asks for confirmation and stores the bill
        // instead of posting it.
        connected(false);
        home.findViewById(R.id.layout_grid_bill).performClick();
        GridBill offline = follow(home, GridBill.class);
        fillBill(offline, "GB7001");
        offline.findViewById(R.id.button_done).performClick();
        confirm();
        assertEquals("Grid bill saved.", ShadowToast.getTextOfLatestToast());
        // A successful offline save closes the form.
        assertTrue(offline.isFinishing());

        home.findViewById(R.id.layout_grid_bill).performClick();
        GridBillList list = follow(home, GridBillList.class);
        // The row shows bill number, site ID and the bill date fillBill picks, 1 March 2024.
        assertEquals("[GB7001, KL-1001, 01-03-2024]", texts(((ListView) list.findViewById(R.id.lvGridBillList)).getChildAt(0)).toString());

        connected(true);
        shadowOf(list).clickMenuItem(R.id.action_new_Visit);
        GridBill online = follow(list, GridBill.class);
        fillBill(online, "GB7002");
        online.findViewById(R.id.button_done).performClick();
        // The reply arrives off the test thread, so the success toast is polled for.
        waitFor(() -> "Success:Bill GB7002 saved".equals(ShadowToast.getTextOfLatestToast()));
        // Dates go out as dd-MM-yyyy strings, and readings and amount keep the text typed, for
        // example "1350.5" and "310.20".
        assertEquals("d=36 {\"SiteID\":\"KL-1001\",\"SiteName\":\"Bukit Bintang\",\"BillNo\":\"GB7002\",\"BillDate\":\"01-03-2024\","
                + "\"BillReceived\":\"02-03-2024\",\"From\":\"01-02-2024\",\"To\":\"29-02-2024\",\"PreviousReading\":\"1200\","
                + "\"FinalReading\":\"1350.5\",\"Amount\":\"310.20\",\"DueOn\":\"20-03-2024\"}", last("36"));
        // Two bills were made, but only one gridBill row is expected once the post has succeeded.
        assertEquals(1, count("gridBill"));
    }

    /** Offline, a bill past the 15 waiting ones is refused with the limit's message and the screen stays open. */
    @Test
    public void sixteenthOfflineBillIsRefused() {
        WfmHome home = wfmHome();
        WFMDatabase wdb = new WFMDatabase(context);
        wdb.open();
        // Fifteen rows are written straight into gridBill, so the screen opens with the offline
        // allowance already used.
        for (int i = 0; i < 15; i++) {
            wdb.insertGridBill("KL-1001", "Bukit Bintang", "GB" + i, "01-03-2024", "02-03-2024", "01-02-2024",
                    "29-02-2024", "1200", "1350.5", "310.20", "20-03-2024");
        }
        wdb.close();
        connected(false);
        home.findViewById(R.id.layout_grid_bill).performClick();
        GridBillList list = follow(home, GridBillList.class);
        shadowOf(list).clickMenuItem(R.id.action_new_Visit);
        GridBill offline = follow(list, GridBill.class);
        fillBill(offline, "GB7001");
        offline.findViewById(R.id.button_done).performClick();
        confirm();
        // The refusal follows confirm; the form then stays open and the table is still at 15 rows,
        // so the sixteenth bill was not written.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, mtoc is unable to save more than 15 records"));
        assertFalse(offline.isFinishing());
        assertEquals(15, count("gridBill"));
    }

    /** A bill announced by push is paid from GridPayment -> GridBillPaymentDetails (d=37) and leaves the list. */
    @Test
    public void pushedBillIsPaid() {
        WfmHome home = wfmHome();
        // The listener service is built and handed a RemoteMessage directly, so the push path runs
        // without any messaging backend.
        MyFcmListenerService fcm = Robolectric.buildService(MyFcmListenerService.class).create().get();
        // The comma-separated message carries the site, bill number, mode, amount and dates that
        // the list row and details screen show below.
        fcm.onMessageReceived(new RemoteMessage.Builder("mtoc@fcm").addData("message",
                "$iTOC_039001,KL-1001,Bukit Bintang,TNB24031001,21-03-2024,Online,1840.50,01-03-2024").build());

        home.findViewById(R.id.layout_grid_bill_paymrment).performClick();
        GridPayment payments = follow(home, GridPayment.class);
        ListView rows = payments.findViewById(R.id.lvBillDetails);
        assertEquals("[TNB24031001, KL-1001, 21-03-2024]", texts(rows.getChildAt(0)).toString());
        // Clicking position 0 opens the details of the one pushed bill.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        GridBillPaymentDetails details = follow(payments, GridBillPaymentDetails.class);
        // Every value taken from the message must appear somewhere in the details view, including
        // both dates, the mode and the amount.
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(
                Arrays.asList("KL-1001", "TNB24031001", "01-03-2024", "21-03-2024", "Online", "1840.50")));

        // The receipt field takes as many digits as the payment check reads.
        ((EditText) details.findViewById(R.id.edit_text_receipt_number)).setText("20240318001");
        details.findViewById(R.id.edit_text_date_of_payment).performClick();
        pick(10, 3, 2024);
        details.findViewById(R.id.button_done).performClick();
        // Done closes the details after the reply, so waiting for finishing also waits for the
        // post to complete.
        waitFor(details::isFinishing);
        assertEquals("Success:Payment of bill TNB24031001 saved", ShadowToast.getTextOfLatestToast());
        // The receipt typed as 20240318001 (11 digits) is expected as ReceiptNo 202403180, its
        // first nine digits; PaidDate is the 10 March pick.
        assertEquals("d=37 {\"SiteID\":\"KL-1001\",\"BillNo\":\"TNB24031001\",\"BillID\":\"9001\",\"ReceiptNo\":\"202403180\","
                + "\"PaidDate\":\"10-03-2024\"}", last("37"));
        // Once paid, the bill no longer has a gridBillPayment row.
        assertEquals(0, count("gridBillPayment"));
    }

    /** GridBillPaymentDetails: a paid date before the bill date is refused; offline the entry is kept read-only for the sync. */
    @Test
    public void paymentDateRuleAndOfflineSave() {
        WfmHome home = wfmHome();
        MyFcmListenerService fcm = Robolectric.buildService(MyFcmListenerService.class).create().get();
        // The last field, 02-03-2024, is the bill date that the paid date is checked against.
        fcm.onMessageReceived(new RemoteMessage.Builder("mtoc@fcm").addData("message",
                "$iTOC_039002,PJ-2002,Subang Jaya,TNB24032002,22-03-2024,Cheque,972.30,02-03-2024").build());
        home.findViewById(R.id.layout_grid_bill_paymrment).performClick();
        GridPayment payments = follow(home, GridPayment.class);
        ListView rows = payments.findViewById(R.id.lvBillDetails);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        GridBillPaymentDetails details = follow(payments, GridBillPaymentDetails.class);

        EditText paid = details.findViewById(R.id.edit_text_date_of_payment);
        paid.performClick();
        // 1 March falls before the 2 March bill date, so the pick is refused and the field is left
        // empty instead of keeping the date.
        pick(1, 3, 2024);
        assertEquals("Paid date should be greater than Bill date.", ShadowToast.getTextOfLatestToast());
        assertEquals("", paid.getText().toString());

        // From here on the device is offline, so Done saves the payment locally after the confirm
        // dialog.
        connected(false);
        ((EditText) details.findViewById(R.id.edit_text_receipt_number)).setText("77");
        paid.performClick();
        // 5 March comes after the 2 March bill date and is accepted.
        pick(5, 3, 2024);
        details.findViewById(R.id.button_done).performClick();
        confirm();
        assertEquals("Grid bill payment saved", ShadowToast.getTextOfLatestToast());

        // Reopening the same row shows the stored payment: its date is filled in, Done is
        // disabled, and no d=37 went out.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        GridBillPaymentDetails again = follow(payments, GridBillPaymentDetails.class);
        assertEquals("05-03-2024", ((EditText) again.findViewById(R.id.edit_text_date_of_payment)).getText().toString());
        assertTrue(!again.findViewById(R.id.button_done).isEnabled());
        assertTrue(!hasRequest("37"));
    }

    /** An error page in reply to a new bill keeps the bill on the device for the sync. */
    @Test
    public void errorPageKeepsTheBill() {
        WfmHome home = wfmHome();
        home.findViewById(R.id.layout_grid_bill).performClick();
        GridBill bill = follow(home, GridBill.class);
        // The 500 answer is set before Done so that the d=36 post receives the error page; the
        // bill must then be kept as one gridBill row.
        serverAnswers(500, ERROR_PAGE);
        fillBill(bill, "GB7003");
        bill.findViewById(R.id.button_done).performClick();
        waitFor(() -> count("gridBill") == 1);
    }

    /** A pushed bill whose bill date does not parse takes any paid date. */
    @Test
    public void unreadableBillDateTakesThePaidDate() {
        WfmHome home = wfmHome();
        // The last field here is "NA", which does not parse as a date, so there is no bill date to
        // compare the paid date against.
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage.Builder("mtoc@fcm")
                .addData("message", "$iTOC_039003,KL-1001,Bukit Bintang,TNB24031003,21-03-2024,Online,95.00,NA").build());
        home.findViewById(R.id.layout_grid_bill_paymrment).performClick();
        GridPayment payments = follow(home, GridPayment.class);
        ListView rows = payments.findViewById(R.id.lvBillDetails);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        GridBillPaymentDetails details = follow(payments, GridBillPaymentDetails.class);
        details.findViewById(R.id.edit_text_date_of_payment).performClick();
        // With no bill date to compare, 5 March is kept in the field unchanged.
        pick(5, 3, 2024);
        assertEquals("05-03-2024", ((EditText) details.findViewById(R.id.edit_text_date_of_payment)).getText().toString());
    }

    /** WfmHome as engineer1 opens it, with the sites the daily master sync stores (d=12 of the data file). */
    private WfmHome wfmHome() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        LoginDatabase ldb = new LoginDatabase(context);
        ldb.open();
        // Two sites are stored for the user; fillBill chooses KL-1001 by its "name | ID" text.
        ldb.insertUserSites("KL-1001", "Bukit Bintang", "1001", 1, 1, 11);
        ldb.insertUserSites("PG-3002", "Butterworth", "3002", 0, 1, 21);
        ldb.close();
        // The WFM masters (d=26, d=25) count as synced today, so their tasks do not queue ahead of the screen's.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("Date", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).commit();
        // setup() takes the activity through create, start and resume, which is when it sends its
        // start-up requests.
        WfmHome home = Robolectric.buildActivity(WfmHome.class).setup().get();
        // Returning only once d=30 has been requested keeps that start-up request ahead of the
        // test's own steps.
        waitForRequest("30");
        return home;
    }

    /**
     * Fills a valid GridBill for KL-1001; only the bill number varies. Each date field is clicked
     * to open its picker: February 2024 as the period, billed 1 March, received 2 March and due 20
     * March.
     */
    private void fillBill(GridBill bill, String billNo) {
        ((EditText) bill.findViewById(R.id.auto_search)).setText("Bukit Bintang | KL-1001");
        bill.findViewById(R.id.edit_text_from_date).performClick();
        pick(1, 2, 2024);
        bill.findViewById(R.id.edit_text_to_date).performClick();
        pick(29, 2, 2024);
        bill.findViewById(R.id.edit_text_bill_date).performClick();
        pick(1, 3, 2024);
        bill.findViewById(R.id.edit_text_bill_received_date).performClick();
        pick(2, 3, 2024);
        bill.findViewById(R.id.edit_text_due_date).performClick();
        pick(20, 3, 2024);
        ((EditText) bill.findViewById(R.id.edit_text_bill_number)).setText(billNo);
        ((EditText) bill.findViewById(R.id.edit_text_previous_reading)).setText("1200");
        ((EditText) bill.findViewById(R.id.edit_text_present_reading)).setText("1350.5");
        ((EditText) bill.findViewById(R.id.edit_text_amount)).setText("310.20");
    }

    /** Sets the date on the date picker that the click opened and presses its OK button. */
    private static void pick(int day, int month, int year) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 3 is passed as 2 for March.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the OK click posted, so the date check and the field
        // update happen before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the alert that is showing, as the user does. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the save that the positive button started show its toast before the
        // assertions read it.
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
     * Keeps the last line with the prefix, or null if none; the trailing space means code "3"
     * would not match a line starting "d=36 ".
     */
    private String last(String code) {
        String found = null;
        for (String line : server.received()) {
            if (line.startsWith("d=" + code + " ")) {
                found = line;
            }
        }
        return found;
    }

    /**
     * Opens a fresh WFMDatabase on each call and closes both the cursor and the database, so
     * nothing stays open between counts.
     */
    private int count(String table) {
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        Cursor c = db.getMyHelper().query(table, null, null, null, null, null, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }
}
