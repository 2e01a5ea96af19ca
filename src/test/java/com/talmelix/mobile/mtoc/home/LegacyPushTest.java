/*
 * Drives the older push path under Robolectric and checks what each message leaves behind: rows in
 * the WFM database (TTMaster, TTLog, gridBillPayment), rows in the login database's notifications
 * table, the shared notification count and the posted notifications. Each message body is an
 * "$iTOC_" header with a two-digit kind, followed by that kind's payload. The first test goes
 * through the broadcast receiver. The second hands every message straight to
 * GCMNotificationIntentService.onHandleIntent. The helpers describe, login and wfm flatten state
 * into strings, so that each check is a single equality.
 */
package com.talmelix.mobile.mtoc.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegacyPushTest extends AppTestBase {

    /**
     * A comma-separated ticket payload. Its first two fields, 5105 and TT5105, come back as TTID
     * and TTNo from TTMaster, and the whole string comes back as the tap intent's TT_details.
     */
    private static final String TT5105 = "5105,TT5105,KL-1001,Bukit Bintang,3,RECT-02,SN-R3311,14-03-2024 10:00:00,"
            + "Rectifier module fault,NA,Central,Kuala Lumpur,Major,3.1466,101.7113,Jalan Bukit Bintang|55100 Kuala Lumpur";

    /** A c2dm message reaches GcmBroadcastReceiver, which starts GCMNotificationIntentService; that stores, shows and counts it. */
    @Test
    public void legacyMessageIsHandedToTheServiceAndShown() {
        // An ordered broadcast with the app's package as its category, which is the shape of a
        // c2dm delivery; the null is the receiver permission.
        context.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName()).putExtra("message", "$iTOC_01" + TT5105), null);
        // Idling the main looper runs the receiver, so its service start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the service start rather than running it, so the test builds the
        // service below with the very intent the receiver produced.
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());

        // onHandleIntent is called directly, on the test thread, so the stores and posts below are
        // done when it returns.
        Robolectric.buildService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);

        // The join over TTID gives exactly one row, and the 01 message leaves it with status 1.
        assertEquals("[5105|TT5105|1]", wfm("SELECT TTID, TTNo, TTStatus FROM TTMaster JOIN TTLog USING (TTID)"));
        assertEquals("[TT raised , TT no: TT5105, Please plan your visit accordingly.|TTO]",
                login("SELECT notification, code FROM notifications"));
        assertEquals(1, GlobalClass.getNotificationCount(context));
        // Notification 1 is the first one posted; its tap opens TTPlan and carries the whole
        // payload as TT_details.
        assertEquals("TT Raised|TTPlan|" + TT5105, describe(1));
    }

    /** The legacy headers' own rules: site ID up to the first "/", no 07/08 (general), cancel opens the Cancelled tab, errors. */
    @Test
    public void legacyHeadersStoreTheirRowAndOpenTheirScreen() {
        // Built without an intent, because handle passes every message to onHandleIntent itself.
        GCMNotificationIntentService service = Robolectric.buildService(GCMNotificationIntentService.class).create().get();
        handle(service, "$iTOC_01" + TT5105);
        handle(service, "$iTOC_025105,TT5105,KL-1001,14-03-2024 16:30,Rectifier module replaced");
        assertEquals("TT Closed|TroubleTicket|3", describe(2));
        // After the 02 and 04 messages, TTMaster has no row, although the 01 message stored one.
        handle(service, "$iTOC_045105,TT5105,KL-1001,14-03-2024 17:00,admin1,Duplicate ticket");
        assertEquals("TT Cancelled|TroubleTicket|4", describe(3));
        assertEquals("[]", wfm("SELECT TTID FROM TTMaster"));
        // Header 03 stores a gridBillPayment row keyed 9004 with bill number TNB24041001; its tap
        // has neither position nor TT_details, so describe shows null.
        handle(service, "$iTOC_039004,KL-1001,Bukit Bintang,TNB24041001,21-04-2024,Online,1650.20,01-04-2024");
        assertEquals("Grid bill payment|ActivityNotification|null", describe(4));
        // Alarm header 06: the stored siteID is KL-1002, the text after "at site " up to the first
        // "/".
        handle(service, "$iTOC_06Low Battery Voltage at site KL-1002/Cheras at 14-03-2024 10:05");
        handle(service, "$iTOC_07401=KL-1001");
        assertEquals("mTOC Notification|ActivityNotification|null", describe(6));
        // A send_error message type still stores a GN row and raises the count, so seven messages
        // give seven rows and a count of 7.
        service.onHandleIntent(new Intent().putExtra("message_type", "send_error").putExtra("message", "x"));

        // Ordering by _id gives insertion order: 01, 02, 04, 03, 06, 07, then the error.
        assertEquals("[TTO, TTC, TTCN, GB, AL, GN, GN]", login("SELECT code FROM notifications ORDER BY _id"));
        assertEquals("[KL-1002]", login("SELECT siteID FROM notifications WHERE code='AL'"));
        assertEquals("[9004|TNB24041001]", wfm("SELECT billInternalID, billNo FROM gridBillPayment"));
        assertEquals(7, GlobalClass.getNotificationCount(context));
        // Each tap keeps its own message, though a later one opens the same screen.
        assertEquals("TT Closed|TroubleTicket|3", describe(2));
    }

    /**
     * Wraps the body in the same RECEIVE action the receiver sees, with no message_type extra.
     */
    private static void handle(GCMNotificationIntentService service, String message) {
        service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
    }

    /** Title | screen the tap opens | its position or ticket payload; the notification must sit on an existing channel. */
    private String describe(int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        assertNotNull("notification " + id, n);
        // On Android 8 and later a notification without a registered channel is not shown, so both
        // its channel id and the channel itself are checked.
        assertNotNull("channel of notification " + id, n.getChannelId());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        // getSavedIntent returns the intent the PendingIntent wraps, so its target and extras can
        // be read.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Ticket taps carry TT_details and list taps carry position; a tap with neither yields
        // null, as for headers 03 and 07.
        Object extra = tap.hasExtra("position") ? tap.getIntExtra("position", -1) : tap.getStringExtra("TT_details");
        return n.extras.getString(Notification.EXTRA_TITLE) + "|"
                + tap.getComponent().getShortClassName().replaceAll(".*\\.", "") + "|" + extra;
    }

    private String login(String sql) {
        LoginDatabase db = new LoginDatabase(context);
        db.open();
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

    /**
     * Reads every column as a string; a null column prints as "null", and an empty result gives
     * "[]".
     */
    private static String rows(SQLiteDatabase db, String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                out.add(row.toString());
            }
        }
        return out.toString();
    }
}
