/*
 * Robolectric tests that feed FCM data messages straight into
 * MyFcmListenerService.onMessageReceived and check the results. For each header they check the
 * rows written to the WFM ticket tables and to the login database's notifications table, the badge
 * count, the notification shown and the intent its tap opens. Each message is "$iTOC_" plus a
 * two-digit code, followed by the payload with no separator. The helpers read state back: shown
 * and tap fetch a notification by id and unwrap its PendingIntent, and describe joins its title,
 * target screen and key extra. wfm and login run SQL on either database and join each row's
 * columns with "|".
 */
package com.talmelix.mobile.mtoc.fcMNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.RemoteMessage;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.wfm.TTPlan;
import com.talmelix.mobile.mtoc.wfm.TroubleTicket;
import com.talmelix.mobile.mtoc.wfm.dgmaintenance.ScrollableTabsDGMActivity;
import com.talmelix.mobile.mtoc.wfm.sitepm.ScrollableTabsSPMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends AppTestBase {

    /** A new ticket as the backend pushes it: 16 comma-separated fields, "|" for commas in the address. */
    private static final String TT5105 = "5105,TT5105,KL-1001,Bukit Bintang,3,RECT-02,SN-R3311,14-03-2024 10:00:00,"
            + "Rectifier module fault,NA,Central,Kuala Lumpur,Major,3.1466,101.7113,Jalan Bukit Bintang|55100 Kuala Lumpur";

    /** A new-ticket push is stored, shown on a channel, counted on the badge, and its tap opens the visit plan. */
    @Test
    public void ticketPushIsStoredShownCountedAndOpensThePlan() {
        // The service is built through Robolectric, so its onCreate runs before any message is
        // delivered.
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        push(service, "$iTOC_01" + TT5105);

        // The address is stored with its "|" turned back into commas, so the payload can keep
        // commas as its field separator.
        assertEquals("[5105|TT5105|KL-1001|Jalan Bukit Bintang,55100 Kuala Lumpur]",
                wfm("SELECT TTID, TTNo, siteID, siteAddress FROM TTMaster"));
        // A new ticket is logged with status 1; the next test expects 4 after a close and 5 after
        // a reassign.
        assertEquals("[5105|1]", wfm("SELECT TTID, TTStatus FROM TTLog"));
        assertEquals("[TT raised , TT no: TT5105, Please plan your visit accordingly.|TTO|KL-1001]",
                notificationRows());
        assertEquals(1, GlobalClass.getNotificationCount(context));

        Notification n = shown(1);
        assertEquals("TT Raised", n.extras.getString(Notification.EXTRA_TITLE));
        // The "1 unread" info text matches the badge count above.
        assertEquals("1 unread", n.extras.getString(Notification.EXTRA_INFO_TEXT));
        assertNotNull(manager().getNotificationChannel(n.getChannelId()));
        Intent tap = tap(1);
        assertEquals(TTPlan.class.getName(), tap.getComponent().getClassName());
        // The tap carries the whole payload, without its header, as TT_details.
        assertEquals(TT5105, tap.getStringExtra("TT_details"));
        assertTrue(tap.getBooleanExtra("isFromNotification", false));
        assertEquals("notification_update", shadowOf((Application) context).getBroadcastIntents().get(0).getAction());
    }

    /**
     * $iTOC_02 closes, 05 reassigns, 04 cancels a ticket: each changes the ticket tables its way and opens its tab.
     */
    @Test
    public void ticketUpdatesChangeTheTicketAndOpenItsTab() {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        push(service, "$iTOC_01" + TT5105);
        push(service, "$iTOC_025105,TT5105,KL-1001,14-03-2024 16:30,Rectifier module replaced");
        assertEquals("TT Closed|TroubleTicket|3", describe(2));
        // A close keeps the ticket in TTMaster and TTLog, moving its status from 1 to 4, and
        // copies the closing time and reason into closedttTable.
        assertEquals("[5105|4]", wfm("SELECT TTID, TTStatus FROM TTLog"));
        assertEquals("[5105|TT5105|14-03-2024 16:30|Rectifier module replaced]",
                wfm("SELECT TTID, TTNo, closedTime, reason FROM closedttTable"));

        String tt5106 = "5106,TT5106,PJ-2001,Damansara Utama,NA,MAINS-01,SN-M1120,14-03-2024 05:30:00,"
                + "Mains failure,NA,Central,Petaling,Major,3.1500,101.6200,Jalan SS21";
        push(service, "$iTOC_05" + tt5106);
        push(service, "$iTOC_05" + tt5106);
        assertEquals("TT Reassigned|TTPlan|" + tt5106, describe(4));
        // The same reassign is pushed twice, yet the join still returns one row for 5106, so the
        // repeat does not add a second master row; each push is still notified and counted.
        assertEquals("[5105|4, 5106|5]", wfm("SELECT TTID, TTStatus FROM TTMaster JOIN TTLog USING (TTID)"));
        // The creation time is taken from the eighth field of the reassign payload.
        assertEquals("[14-03-2024 05:30:00]", wfm("SELECT TTCreationTime FROM TTMaster WHERE TTID=5106"));

        push(service, "$iTOC_045106,TT5106,PJ-2001,14-03-2024 17:00,admin1,Duplicate ticket");
        assertEquals("TT Cancelled|TroubleTicket|4", describe(5));
        // A cancel removes the ticket from TTMaster and logs who cancelled it, and why, in
        // cancelledttTable.
        assertEquals("[5105]", wfm("SELECT TTID FROM TTMaster"));
        assertEquals("[5106|admin1|Duplicate ticket]", wfm("SELECT TTID, cancelledBy, reason FROM cancelledttTable"));

        // A payload short of its fields is dropped: nothing shown, stored or counted.
        push(service, "$iTOC_025107,TT5107");

        // Five counted pushes (raise, close, two reassigns, cancel) give five notifications with
        // ids 1 to 5; the short payload adds nothing.
        assertEquals(5, GlobalClass.getNotificationCount(context));
        assertEquals(5, shadowOf(manager()).size());
        assertEquals("[TTO, TTC, TTR, TTR, TTCN]", codes());
        // Each tap keeps its own message, though later ones open the same screen.
        assertEquals("TT Raised|TTPlan|" + TT5105, describe(1));
        assertEquals("TT Closed|TroubleTicket|3", describe(2));
    }

    /** $iTOC_00, 03, 06, 07, 08 and any other header: their own row, title and screen. */
    @Test
    public void otherHeadersStoreTheirRowAndOpenTheirScreen() {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        push(service, "$iTOC_00Access code 4711 for KL-1001");
        // An access code opens ActivityNotification without any of the extras describe looks for,
        // so its extra reads null.
        assertEquals("Acsys Code|ActivityNotification|null", describe(1));
        push(service, "$iTOC_039004,KL-1001,Bukit Bintang,TNB24041001,21-04-2024,Online,1650.20,01-04-2024");
        assertEquals("Grid bill payment|ActivityNotification|null", describe(2));
        push(service, "$iTOC_99Tower maintenance tonight");
        assertEquals("mTOC Notification|ActivityNotification|null", describe(3));
        assertEquals("Tower maintenance tonight", shown(3).extras.getString(Notification.EXTRA_TEXT));
        push(service, "$iTOC_06Low Battery Voltage at site KL-1002/Cheras at 14-03-2024 10:05");
        // The low battery alarm sets frombanner to true on its tap.
        assertEquals("mTOC Notification|ActivityNotification|true", describe(4));
        push(service, "$iTOC_06Site Outage escalated for PG-3001/Georgetown to the manager");
        push(service, "$iTOC_07401=KL-1001");
        // The whole "401=KL-1001" payload is passed as the DG Maintenance extra, with no parsing.
        assertEquals("DG Maintenance Scheduled|ScrollableTabsDGMActivity|401=KL-1001", describe(6));
        push(service, "$iTOC_08301=KL-1002");
        assertEquals("PM Maintenance Scheduled|ScrollableTabsSPMActivity|301=KL-1002", describe(7));

        // The bill row takes its id, site, bill number, due date and amount from the payload and
        // starts with sentStatus 0.
        assertEquals("[9004|KL-1001|TNB24041001|21-04-2024|1650.20|0]",
                wfm("SELECT billInternalID, siteID, billNo, dueDate, paymentValue, sentStatus FROM gridBillPayment"));
        assertEquals("[AC, GB, GN, AL, AL, DGM, SPM]", codes());
        // Each alarm row stores the site id written before the "/" in its text: KL-1002 and
        // PG-3001.
        assertEquals("[KL-1002, PG-3001]", login("SELECT siteID FROM notifications WHERE code='AL'"));
        assertEquals(7, GlobalClass.getNotificationCount(context));
    }

    private static void push(MyFcmListenerService service, String message) {
        // The sender address is arbitrary; the service reads only the "message" data entry.
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("message", message).build());
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification shown(int id) {
        Notification n = shadowOf(manager()).getNotification(id);
        assertNotNull("notification " + id, n);
        // Each shown notification must also have its channel registered with the manager.
        assertNotNull(manager().getNotificationChannel(n.getChannelId()));
        return n;
    }

    private Intent tap(int id) {
        // The saved intent is the one the PendingIntent was built with, so its component and
        // extras can be read.
        return shadowOf(shown(id).contentIntent).getSavedIntent();
    }

    /** Title | screen the tap opens | the extra that screen reads first (position, payload or frombanner). */
    private String describe(int id) {
        Intent tap = tap(id);
        // The package part is stripped, leaving the simple class name, such as "TTPlan".
        String screen = tap.getComponent().getShortClassName().replaceAll(".*\\.", "");
        // The extra is read under the first key present, in this order: position, TT_details, DG
        // Maintenance, Site PM Maintenance, frombanner. It is null when the intent has no extras
        // or no such key.
        Object extra = tap.getExtras() == null ? null : tap.getExtras().get(
                tap.hasExtra("position") ? "position" : tap.hasExtra("TT_details") ? "TT_details"
                : tap.hasExtra("DG Maintenance") ? "DG Maintenance" : tap.hasExtra("Site PM Maintenance")
                ? "Site PM Maintenance" : "frombanner");
        return shown(id).extras.getString(Notification.EXTRA_TITLE) + "|" + screen + "|" + extra;
    }

    private String codes() {
        return login("SELECT code FROM notifications ORDER BY _id");
    }

    private String notificationRows() {
        return login("SELECT notification, code, siteID FROM notifications ORDER BY _id");
    }

    private String login(String sql) {
        LoginDatabase db = new LoginDatabase(context);
        db.open();
        // The database is closed in finally, so a failed query does not leave it open.
        try {
            return rows(db.getMyHelper(), sql);
        } finally {
            db.close();
        }
    }

    private String wfm(String sql) {
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        try {
            return rows(db.getMyHelper(), sql);
        } finally {
            db.close();
        }
    }

    private static String rows(SQLiteDatabase db, String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Every column is read as a string, so a null value prints as "null".
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                out.add(row.toString());
            }
        }
        // List.toString gives the "[a|b, c|d]" form that the assertions compare against.
        return out.toString();
    }
}
