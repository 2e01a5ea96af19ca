/*
 * Checks the offline queue the WFM screens leave behind: each test seeds rows through WFMDatabase
 * and photo files in the image folder, then calls connectivityChange(), which broadcasts the
 * connectivity action and runs every service the app queues. The assertions then compare the
 * server's recorded requests with the seeded rows and count what remains with rows(), which opens
 * its own WFMDatabase per call. Sent fuel, bill and payment rows are deleted, while TT, visit, DG
 * and PM rows stay with their sent flags set and their uploaded photos removed; a later change
 * with nothing pending starts no service.
 */
package com.talmelix.mobile.mtoc.wfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WfmBackgroundSyncTest extends AppTestBase {

    /** On a connectivity change the receiver starts the sync services, which send every pending record and photo. */
    @Test
    public void connectivityChangeSendsWhatIsPending() throws IOException {
        // Saving the login before the sync runs lets the services find the credentials.
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        // TT5101 planned offline with a reason (TTPlan), a second visit on TT5102 with no spares of its own
        // (VisitLog; the first visit's spare went earlier), a fuel filling, a grid bill and a payment saved
        // offline, a DG and a site PM form submitted offline with a photo each.
        db.insertTTLog(5101, "20-03-2024", 0, "", "", "", 2, 0, 0, 1, "Site access only after 6pm");
        // Ticket 5102 has a fault, a root cause and a corrective action, and is sent as d=23.
        db.insertTTLog(5102, "14-03-2024", 5, "Utility cable cut", "Utility restored supply", "", 3, 1, 0, 6, "");
        // This spare row for ticket 5102 produces no d=27 request, as checked below.
        db.insertSpareConsumption(5102, 10, 704, 1, 1);
        // Visit 11 on 5102 is sent as d=28; only the start of its body is compared because the
        // rest is not fixed here.
        db.insertVisitLog(11, 5102, "PJ-2001", "14-03-2024 11:00", "01:30", "FSR2002", "", null, 0, 2, 0, "Mains restored by utility");
        db.insertFuelLog("KL-1001", "Bukit Bintang", 1, "FUEL2403030", "12-03-2024", 1, "150", "2.15", "60", "150", "1540",
                "01-04-2024", "200", "1536", "8890", "45500", "Top up");
        db.insertGridBill("PJ-2002", "Subang Jaya", "TNB24033003", "03-03-2024", "04-03-2024", "01-02-2024", "29-02-2024",
                "3100", "3260", "402.75", "23-03-2024");
        // The payment row is created first and then updated through the raw helper to add a
        // receipt number, a paid date and sentStatus 1.
        db.insertGridBillPayment("9002", "PJ-2002", "Subang Jaya", "TNB24032002", "22-03-2024", "Cheque", "972.30", "02-03-2024", 0);
        ContentValues paid = new ContentValues();
        paid.put("receiptNo", "77120");
        paid.put("paidDate", "05-03-2024");
        paid.put("sentStatus", 1);
        // With receiptNo, paidDate and sentStatus filled in, the payment is sent as d=37 carrying
        // ReceiptNo and PaidDate.
        db.getMyHelper().update("gridBillPayment", paid, "billInternalID=?", new String[]{"9002"});
        // Both flag arguments are 0, so the DG form and its photo are both pending.
        db.insertDGMDataSync("DG24041", "401", "KL-1001", "{\"v1\":\"Oil and filter changed\"}", "19-03-2024 10:00", 0, 0);
        db.insertSPMDataSync("PM24031", "301", "KL-1001", "{\"p1\":\"Shelter clean\"}", "18-03-2024 11:00", 0, 0);
        db.close();
        // The photo names start with the forms' references, and are uploaded against ticket 401
        // and ticket 301.
        File dgPhoto = photo("DG24041_1.jpg");
        File pmPhoto = photo("PM24031_1.jpg");

        List<String> services = connectivityChange();

        // The receiver starts one service for each kind of pending work, in this fixed order.
        assertEquals("[SyncDataIntentService, SyncTTplanIntentService, SyncBillDataIntentService, SyncDGMIntentService, "
                + "SyncSPMIntentService]", services.toString());
        List<String> got = server.received();
        // containsAll ignores order and extra lines, so only the presence of each exact request is
        // checked.
        assertTrue(got.toString(), got.containsAll(List.of(
                "d=23 {\"TTID\":5102,\"faultID\":\"5\",\"planVisitDate\":\"14-03-2024\",\"rootCause\":\"Utility cable cut\","
                        + "\"correctiveAction\":\"Utility restored supply\"}",
                "d=22 {\"ReasonToReshedule\":\"Site access only after 6pm\",\"TTPlannedDate\":\"20-03-2024\",\"TTID\":5101}",
                "d=35 {\"SiteID\":\"KL-1001\",\"SiteName\":\"Bukit Bintang\",\"DGID\":1,\"BillNo\":\"FUEL2403030\","
                        + "\"FillingDate\":\"12-03-2024\",\"FuelType\":1,\"QtyPurchased\":\"150\",\"Rate\":\"2.15\",\"QtyFilled\":\"150\","
                        + "\"GenHMR\":\"1540\",\"NextFillDate\":\"01-04-2024\",\"Remarks\":\"Top up\",\"InitialQty\":60,"
                        + "\"NextFillQty\":200,\"PIUAMFHMR\":1536,\"GeneratorKWHMR\":8890,\"GridPowerKWH\":45500}",
                "d=37 {\"SiteID\":\"PJ-2002\",\"BillID\":\"9002\",\"BillNo\":\"TNB24032002\",\"ReceiptNo\":\"77120\","
                        + "\"PaidDate\":\"05-03-2024\"}",
                "d=85 TTID=401 FileName=DG24041_1.jpg (64 bytes)",
                "d=83 TTID=401 {\"TTID\":\"401\",\"TTReference\":\"DG24041\",\"FormData\":{\"v1\":\"Oil and filter changed\"}}",
                "d=96 TTID=301 FileName=PM24031_1.jpg (64 bytes)",
                "d=94 TTID=301 {\"TTID\":\"301\",\"TTReference\":\"PM24031\",\"FormData\":{\"p1\":\"Shelter clean\"}}")));
        // Only the start of the d=28 and d=36 bodies is compared.
        assertTrue(got.stream().anyMatch(l -> l.startsWith("d=28 {\"visitID\":11,\"visitSource\":1,\"TTID\":5102,\"siteID\":\"PJ-2001\"")));
        assertFalse(hasRequest("27"));
        assertTrue(got.stream().anyMatch(l -> l.startsWith("d=36 {\"SiteID\":\"PJ-2002\",\"SiteName\":\"Subang Jaya\",\"BillNo\":\"TNB24033003\"")));

        // Fuel, bill and payment rows are deleted once sent, so the sum of the three counts is 0.
        assertEquals(0, rows("fuelLog", null) + rows("gridBill", null) + rows("gridBillPayment", null));
        // Visit, TT, DG and PM rows stay in place, with their sent flags set to 1.
        assertEquals(1, rows("visitLog", "isVisitLogSent=1"));
        assertEquals(1, rows("TTLog", "TTID=5101 AND isTTSent=1"));
        assertEquals(1, rows("dgmDataSyncTable", "IsDataSent=1 AND IsImageSent=1"));
        assertEquals(1, rows("spmDataSyncTable", "IsDataSent=1 AND IsImageSent=1"));
        // An uploaded photo is deleted from the image folder.
        assertFalse(dgPhoto.exists() || pmPhoto.exists());

        // Nothing is pending any more: the next change starts no service.
        assertEquals("[]", connectivityChange().toString());
    }

    /** A photo left over after its form went is sent once; a refused upload keeps it pending for the next change. */
    @Test
    public void leftoverPhotoRetriedUntilAccepted() throws IOException {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        // The flags 1 and 0 leave the form data counted as sent and its photo pending, so only
        // d=85 is expected, never d=83.
        db.insertDGMDataSync("DG24042", "402", "IP-4001", "", "21-03-2024 10:00", 1, 0);
        db.close();
        File photo = photo("DG24042_1.jpg");

        // The stand-in refuses the upload while the session's password is out of date.
        GlobalClass.setUser("engineer1", "Changed1");
        GlobalClass.getInstance().setParentUrl(context);
        // The DG service still runs, but the refused upload leaves both the file and the
        // IsImageSent=0 flag in place.
        assertEquals("[SyncDGMIntentService]", connectivityChange().toString());
        assertTrue(photo.exists());
        assertEquals(1, rows("dgmDataSyncTable", "IsImageSent=0"));

        GlobalClass.setUser("engineer1", "Field123");
        GlobalClass.getInstance().setParentUrl(context);
        // With the session restored, the retry is accepted: the file is deleted and the flag is
        // set to 1.
        assertEquals("[SyncDGMIntentService]", connectivityChange().toString());
        assertFalse(photo.exists());
        assertEquals(1, rows("dgmDataSyncTable", "IsImageSent=1"));
        // Two d=85 uploads were made: the refused one and the accepted one.
        assertEquals(2, server.received().stream().filter(l -> l.startsWith("d=85 ")).count());
        assertFalse(hasRequest("83"));
    }

    /**
     * Raises the connectivity change as the system does, then runs each service that the app
     * started, in order, as the system would; returns their simple names.
     */
    private List<String> connectivityChange() {
        Application app = (Application) context;
        // A broadcast reaches the app's registered receiver only when the main looper runs, which
        // the next line does.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> ran = new ArrayList<>();
        Intent started;
        // The queue is drained until it is empty, so any service started while another one runs is
        // also picked up and run.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> type = Class.forName(started.getComponent().getClassName())
                        .asSubclass(IntentService.class);
                // Each service is created, handles its intent synchronously on this thread, and is
                // destroyed before the next one starts.
                Robolectric.buildIntentService(type, started).create().handleIntent().destroy();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // The package part is stripped from the class name, keeping only the simple name.
            ran.add(started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // A final idle runs any work the services posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
    }

    /** A 64-byte photo in the app's image folder, named after its ticket as the form's camera field names it. */
    private static File photo(String name) throws IOException {
        File file = new File(imageFolder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 zero bytes, which is why the expected upload lines read "(64 bytes)".
            out.write(new byte[64]);
        }
        return file;
    }

    private int rows(String table, String where) {
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        // A null where clause counts every row in the table.
        Cursor c = db.getMyHelper().query(table, null, where, null, null, null, null);
        int n = c.getCount();
        c.close();
        db.close();
        // Each count opens and closes its own WFMDatabase, so it sees what the services committed.
        return n;
    }
}
