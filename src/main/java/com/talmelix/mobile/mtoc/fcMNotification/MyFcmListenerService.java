/*
 * Turns Firebase Cloud Messaging data messages into device notifications and local records for
 * trouble tickets (TTs), grid bills, alarms and maintenance schedules. onMessageReceived passes
 * the "message" entry of the payload to sendNotification. sendNotification reads an 8-character
 * header to choose a case and parses the rest of the text. It then writes to WFMDatabase, posts a
 * notification whose id comes from a running counter, plays a sound, adds a capped history row to
 * LoginDatabase and stores the counter; a "notification_update" broadcast follows. A second route
 * parses a JSON text into the same instance fields with parseNotificationData and then acts on
 * them through setNotificationData, so parseNotificationData must run first. Instance fields carry
 * parsed values between methods and keep them from one message to the next.
 */
package com.talmelix.mobile.mtoc.fcMNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.wfm.GridPayment;
import com.talmelix.mobile.mtoc.wfm.TTPlan;
import com.talmelix.mobile.mtoc.wfm.TroubleTicket;
import com.talmelix.mobile.mtoc.wfm.dgmaintenance.ScrollableTabsDGMActivity;
import com.talmelix.mobile.mtoc.wfm.sitepm.ScrollableTabsSPMActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Holds both the header-and-text route and the JSON route as instance state. A value set while
 * handling one message stays in its field until another message overwrites it, so a case that does
 * not assign a field sees the previous message's value.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    String FieldEngID;
    /**
     * Running notification number. sendNotification loads it from GlobalClass and adds one per
     * message. It is used as the notify id, as the PendingIntent request code and in the "N
     * unread" text, and setNotificationCount hands it back to GlobalClass.
     */
    int counter;
    /**
     * notifyCode is the short type key ("AC", "TTO", "TTC", "GB", "TTCN", "TTR", "AL", "DGM",
     * "SPM", "GN") under which history rows are counted, trimmed and stored. notifyTime is the
     * device time stamp saved with each row. notifyText and notificationMessage feed the JSON
     * route only.
     */
    String notificationMessage, notifyCode, notifyText, notifyTime;
    NotificationCompat.Builder builder;
    private int versionCode;

    final String TAG = "GCMNotificationIntentService";
    /**
     * Assigned at the start of every sendNotification call that gets past the length check.
     * createNotificationWidget also posts through it, so that method needs a prior
     * sendNotification call or it meets a null manager.
     */
    NotificationManager mNotificationManager;

    GlobalClass gc = GlobalClass.getInstance();
    /**
     * Supplies the time stamps: getCurrentDateAndTime for every history row, and
     * getCurrentDateAndTimeTTFormat as the creation time of a TT inserted by the "$iTOC_01" case.
     */
    SystemTime st = new SystemTime();
    /**
     * Starts as "", so until parseNotificationData assigns the "Identifier" value,
     * setNotificationData and createNotificationWidget both fall through to their general-message
     * cases.
     */
    String notificationType = "";

    /**
     * Entry point for each FCM message. If the data payload has no "message" key, data.get returns
     * null and toString throws a NullPointerException. The catch below only prints that error, so
     * neither a notification nor the broadcast happens for such a message.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String from = null;
        try {
            from = remoteMessage.getFrom();
            Map<String, String> data = remoteMessage.getData();
            Object msg = data.get("message");
            String message = msg.toString();
            // The broadcast is sent only after sendNotification returns, so a screen that
            // refreshes on it reads the database rows this message has just written.
            sendNotification(message);
            updateCurrentPage("");

        } catch (Exception e) {
            // Any exception escaping sendNotification ends up here, including those from its
            // general-message case, which has no try of its own; the broadcast is then skipped as
            // well.
            System.out.println("Data to be shown : " + e.getMessage());
        }
    }

    /**
     * Sends an app-wide broadcast with action "notification_update". Any receiver registered for
     * that action can refresh its view. The extra carries the given text, which onMessageReceived
     * always passes as "".
     */
    private void updateCurrentPage(String update_message) {
        Intent intent = new Intent("notification_update");
        intent.putExtra("notification_update_message", update_message);
        sendBroadcast(intent);
    }

    /**
     * Splits the text into an 8-character header and a body, then runs one case per header. Each
     * case builds a tap target, ensures the channel exists on Android O and later, and posts the
     * notification under id counter. It then plays a sound, trims and extends the history for its
     * notifyCode, stores the counter and closes both databases. Except for the last case, a parse
     * or database error inside a case only prints a stack trace and closes whatever was opened,
     * and no notification is posted.
     */
    private void sendNotification(String messageText) {

        // Returning here happens before any database is opened and before counter is read, so a
        // too-short message leaves the stored count unchanged.
        if (messageText.length() < 8)
            return;
        LoginDatabase loginDb = null;

        WFMDatabase wfmDB = null;
        SQLiteDatabase wfmSQLdb = null;
        // If opening either database fails, the error is only printed and the variables keep
        // whatever was assigned. The cases then fail on first use inside their own try, and their
        // catch closes only the non-null objects.
        try {
            loginDb = new LoginDatabase(this);
            loginDb.open();

            wfmDB = new WFMDatabase(this);
            wfmDB.open();
            // Raw SQLiteDatabase handle used by the TT cases for rawQuery and update calls that
            // WFMDatabase does not wrap.
            wfmSQLdb = wfmDB.getMyHelper();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The increment happens for every message of 8 or more characters, before the header is
        // checked. Example: a stored count of 4 gives this notification id 5 and the text "5
        // unread", and setNotificationCount later hands 5 back. A case that fails before reaching
        // setNotificationCount leaves the stored count at 4, so the next message reuses id 5.
        counter = GlobalClass.getNotificationCount(this);
        counter = counter + 1;
        // break messageType and messageBody from received text message
        mNotificationManager = (NotificationManager)        getSystemService(Context.NOTIFICATION_SERVICE);
        // The header is always exactly the first 8 characters. "$iTOC_01123,TT-9,..." splits into
        // "$iTOC_01" and "123,TT-9,...". A text shorter than 8 characters has already returned at
        // the top of this method, so nothing is shown.
        String headerStr = messageText.substring(0, 8);
        // The body keeps its own format per header: comma-separated fields for the TT and grid
        // bill cases, "left=right" for the maintenance cases, and free text for the rest.
        String msgStr = messageText.substring(8);
        Log.d("noti= ", messageText + " , " + "headerStr " + headerStr + " msgStr= " + msgStr);
        // Set notifications according to the messageType
        /////////////////////////Acsys Code Notification///////////////////////////////
        if (headerStr.equals("$iTOC_00")) {
            try {
                // The notification list screen opens with no extras for this case.
                Intent intent1 = new Intent(this, ActivityNotification.class);
                // Each PendingIntent here uses the notification's id, counter, as its request
                // code, so every notification keeps its own extras.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, counter, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                // Every case repeats this block. createNotificationChannel with an id that already
                // exists keeps the channel and only refreshes its name and description, so
                // repeating it per message is allowed. The builder below must name the same id
                // string, or the notification has no channel on Android O and later.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The id of the channel.

                    String CHANNEL_ID = "YOUR_CHANNEL_ID";
                    String CHANNEL_NAME = "YOUR_CHANNEL_NAME";
                    String NOTIFICATION_CHANNEL_DESCRIPTION = "YOUR_NOTIFICATION_CHANNEL_DESCRIPTION";

                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT);

                    // Configure the notification channel.
                    notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                // On versions below Android O the channel id given to the builder is ignored.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                builder.setSmallIcon(R.drawable.mtoc_icon).setContentTitle("Acsys Code")
                        .setTicker("mtoc")
                        .setContentInfo("" + String.valueOf(counter) + " unread")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msgStr))
                        .setContentText(msgStr).setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);
                // Posting under counter gives each message its own id, so an earlier notification
                // stays visible unless the count repeats.
                mNotificationManager.notify(counter, builder.build());
                // Played in addition to whatever sound the channel itself makes.
                playSound();
                notifyTime = st.getCurrentDateAndTime();
                notifyCode = "AC";
                // The check runs before the insert, so it compares the count stored before this
                // message. With 6 "AC" rows, 6 > 5 calls deleteNotificationTypeData before the new
                // row is added; with 5 rows nothing is deleted and the sixth row is added.
                if (loginDb.getNotificationTypeCount(notifyCode) > 5) {
                    loginDb.deleteNotificationTypeData(notifyCode);
                }
                // The fourth argument carries a site id in the cases that have one; this case
                // passes "". The body is stored without its header.
                loginDb.insertNotifications( msgStr, notifyCode, notifyTime, "", "");
                // Must come after notify, so the stored count matches the id just used.
                setNotificationCount();
                loginDb.close();
                wfmDB.close();

            } catch (Exception e) {
                e.printStackTrace();
                if (loginDb != null) loginDb.close();
                if (wfmDB != null) wfmDB.close();
            }
        }
        /////////////////////////TT RAISED///////////////////////////////
        else if (headerStr.equals("$iTOC_01")) {
            try {
                String[] strArrMsg = null;
                strArrMsg = msgStr.split(",");
                // Status written to a new TTLog row: 1 here, 4 for closure and 5 for reassignment.
                TTStatus = 1;
                // String.split never yields null entries, so the parse always runs; an empty first
                // field makes parseInt throw.
                if (strArrMsg[0] != null)
                    TTID = Integer.parseInt("" + strArrMsg[0]);
                TTNo = strArrMsg[1];
                siteID = strArrMsg[2];
                siteName = strArrMsg[3];
                if (strArrMsg[4].equals("NA")) {
                    equipTypeID = 0;
                } else
                    equipTypeID = Integer.parseInt("" + strArrMsg[4]);
                equipID = strArrMsg[5];
                equipSINo = strArrMsg[6];
                TTCreationTime = strArrMsg[7];
                TTDesc = strArrMsg[8];
                prevTTdetails = strArrMsg[9];
                circleName = strArrMsg[10];
                clusterName = strArrMsg[11];
                priority = strArrMsg[12];
                latitude = strArrMsg[13];
                longitude = strArrMsg[14];
                siteAddress = strArrMsg[15];
                // Commas separate the fields, so the sender writes commas inside the address as
                // '|'. The pipe is escaped because replaceAll takes a regular expression.
                if (siteAddress.contains("|"))
                    siteAddress = siteAddress.replaceAll("\\|", ",");
                // isTTExists is a field, so it is reset before each scan; otherwise a match from
                // an earlier message would suppress this insert.
                isTTExists = false;
                // Reads every TTID in TTLOG and compares in Java. The cost grows with the table,
                // and the loop keeps going after a match.
                Cursor cursor = wfmSQLdb.rawQuery("SELECT TTID FROM TTLOG", null);

                if (cursor != null)
                    while (cursor.moveToNext()) {
                        int tempTTID = cursor.getInt(cursor.getColumnIndex("TTID"));

                        if (tempTTID == TTID)
                            isTTExists = true;
                    }
                if (cursor != null) cursor.close();

                // Only a TT not yet in TTLOG is inserted. Its creation time is the device's
                // current time in TT format, not the creation time field carried in the message. A
                // TT that already exists is left as it is, but the notification is still posted.
                if (isTTExists == false) {
                    String currentDt = st.getCurrentDateAndTimeTTFormat();
                    wfmDB.insertTTMaster(TTID, TTNo, siteID, siteName, equipTypeID, equipID, equipSINo, currentDt, TTDesc, prevTTdetails, circleName, clusterName, priority, latitude, longitude, siteAddress);
                    // Starts the log row at status 1 with empty visit data. TTPlan and other
                    // screens depend on this row existing for the TT.
                    wfmDB.insertTTLog(TTID, null, 0, null, null, null, TTStatus, 0, 0, 0, "");

                }

                Intent planIntent = new Intent(this, TTPlan.class);
                planIntent.putExtra("frombanner", true);
                // The whole body goes to TTPlan under "TT_details", so that screen can parse the
                // same 16 fields itself.
                planIntent.putExtra("TT_details", msgStr);
                planIntent.putExtra("isFromNotification", true);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, counter, planIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String alertMessage = "TT raised , TT no: " + TTNo + ", Please plan your visit accordingly.";

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The id of the channel.

                    String CHANNEL_ID = "YOUR_CHANNEL_ID";
                    String CHANNEL_NAME = "YOUR_CHANNEL_NAME";
                    String NOTIFICATION_CHANNEL_DESCRIPTION = "YOUR_NOTIFICATION_CHANNEL_DESCRIPTION";

                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT);

                    // Configure the notification channel.
                    notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                builder.setSmallIcon(R.drawable.mtoc_icon).setContentTitle("TT Raised")
                        .setTicker("mtoc")
                        .setContentInfo("" + String.valueOf(counter) + " unread")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(alertMessage))
                        .setContentText(alertMessage).setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);
                mNotificationManager.notify(counter, builder.build());
                notifyTime = st.getCurrentDateAndTime();
                notifyCode = "TTO";
                playSound();
                // Raised TTs keep up to 10 history rows before trimming, where most other cases
                // keep 5.
                if (loginDb.getNotificationTypeCount(notifyCode) > 10) {
                    loginDb.deleteNotificationTypeData(notifyCode);
                }
                loginDb.insertNotifications( alertMessage, notifyCode, notifyTime, siteID, "");
                setNotificationCount();
                loginDb.close();
                wfmDB.close();

            } catch (Exception e) {
                e.printStackTrace();
                if (loginDb != null) loginDb.close();
                if (wfmDB != null) wfmDB.close();
            }
        }
        /////////////////////////TT Closure///////////////////////////////
        else if (headerStr.equals("$iTOC_02")) {
            try {
                String[] strArrMsg = null;
                strArrMsg = msgStr.split(",");
                TTStatus = 4;
                String ttSiteID = "", ttCloseTime = "", ttCloseReason = "";
                if (strArrMsg[0] != null)
                    TTID = Integer.parseInt("" + strArrMsg[0]);
                TTNo = strArrMsg[1];
                ttSiteID = strArrMsg[2];
                ttCloseTime = strArrMsg[3];
                ttCloseReason = strArrMsg[4];
                ContentValues cv = new ContentValues();
                cv.put("TTStatus", TTStatus);

                // The update runs only when a matching row is found, and the loop stops at the
                // first match. The status change therefore touches only TTs this device already
                // holds.
                Cursor cursor = wfmSQLdb.rawQuery("SELECT TTID from TTLog", null);
                if (cursor != null)
                    while (cursor.moveToNext()) {
                        if (cursor.getInt(0) == TTID) {
                            wfmSQLdb.update("TTLog", cv, "TTID=?", new String[]{"" + TTID});
                            break;
                        }
                    }
                if (cursor != null) cursor.close();

                // The closed record is inserted whether or not the TT was found in TTLog.
                wfmDB.insertClosedTT(TTID, TTNo, ttSiteID, ttCloseTime, ttCloseReason);

                Intent closeIntent = new Intent(this, TroubleTicket.class);
                closeIntent.putExtra("frombanner", true);
                // TroubleTicket receives position 3 for a closure; the cancellation case sends 4.
                closeIntent.putExtra("position", 3);
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(
                                this,
                                counter,
                                closeIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                String alertMessage = "TT closed , TT no: " + TTNo + ".";
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The id of the channel.

                    String CHANNEL_ID = "YOUR_CHANNEL_ID";
                    String CHANNEL_NAME = "YOUR_CHANNEL_NAME";
                    String NOTIFICATION_CHANNEL_DESCRIPTION = "YOUR_NOTIFICATION_CHANNEL_DESCRIPTION";

                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT);

                    // Configure the notification channel.
                    notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                builder.setSmallIcon(R.drawable.mtoc_icon).setContentTitle("TT Closed").setTicker("mtoc")
                        .setContentInfo("" + String.valueOf(counter) + " unread")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(alertMessage))
                        .setContentText(alertMessage).setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);
                mNotificationManager.notify(counter, builder.build());
                notifyTime = st.getCurrentDateAndTime();
                notifyCode = "TTC";
                playSound();
                if (loginDb.getNotificationTypeCount(notifyCode) > 5) {
                    loginDb.deleteNotificationTypeData(notifyCode);
                }
                loginDb.insertNotifications( alertMessage, notifyCode, notifyTime, ttSiteID, "");
                setNotificationCount();
                loginDb.close();
                wfmDB.close();

            } catch (Exception e) {
                e.printStackTrace();
                if (loginDb != null) loginDb.close();
                if (wfmDB != null) wfmDB.close();
            }

        }
        /////////////////////////Grid Bill Payment///////////////////////////////
        else if (headerStr.equals("$iTOC_03")) {
            try {
                String[] strArrMsg = null;
                strArrMsg = msgStr.split(",");

                // The row is inserted before the notification is built, so a failed insert also
                // prevents the notification.
                wfmDB.insertGridBillPayment( strArrMsg[0], strArrMsg[1], strArrMsg[2], strArrMsg[3], strArrMsg[4], strArrMsg[5], strArrMsg[6], strArrMsg[7], 0);

                String alertMessage = "Grid bill notification: Bill payment is ready for BillNo: " + strArrMsg[3] + ", belongs to siteID: " + strArrMsg[1] + ". Contact your reporting manager for further action.";

                Intent intent1 = new Intent(this, ActivityNotification.class);
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(
                                this,
                                counter,
                                intent1,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The id of the channel.

                    String CHANNEL_ID = "YOUR_CHANNEL_ID";
                    String CHANNEL_NAME = "YOUR_CHANNEL_NAME";
                    String NOTIFICATION_CHANNEL_DESCRIPTION = "YOUR_NOTIFICATION_CHANNEL_DESCRIPTION";

                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT);

                    // Configure the notification channel.
                    notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                builder.setSmallIcon(R.drawable.mtoc_icon).setContentTitle("Grid bill payment")
                        .setTicker("mtoc")
                        .setContentInfo("" + String.valueOf(counter) + " unread")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(alertMessage))
                        .setContentText(alertMessage).setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);
                mNotificationManager.notify(counter, builder.build());
                playSound();
                notifyTime = st.getCurrentDateAndTime();
                notifyCode = "GB";
                if (loginDb.getNotificationTypeCount(notifyCode) > 5) {
                    loginDb.deleteNotificationTypeData(notifyCode);
                }
                // The site id from field 1 is kept with the history row.
                loginDb.insertNotifications( alertMessage, notifyCode, notifyTime, strArrMsg[1], "");
                setNotificationCount();
                loginDb.close();
                wfmDB.close();

            } catch (Exception e) {
                e.printStackTrace();
                if (loginDb != null) loginDb.close();
                if (wfmDB != null) wfmDB.close();
            }
        }
        /////////////////////TT Cancellation////////////////////////////
        else if (headerStr.equals("$iTOC_04")) {
            try {
                String[] strArrMsg = null;
                strArrMsg = msgStr.split(",");
                String ttSiteID = "", ttCancelTime = "", ttCancelBy = "", ttCancelReason = "";
                if (strArrMsg[0] != null)
                    TTID = Integer.parseInt("" + strArrMsg[0]);
                TTNo = strArrMsg[1];
                ttSiteID = strArrMsg[2];
                ttCancelTime = strArrMsg[3];
                ttCancelBy = strArrMsg[4];
                ttCancelReason = strArrMsg[5];
                Intent cnclIntent = new Intent(this, TroubleTicket.class);
                cnclIntent.putExtra("frombanner", true);
                cnclIntent.putExtra("position", 4);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, counter, cnclIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String alertMessage = "TT cancelled , TT no: " + TTNo + ". This TT data has been removed from your account.";

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The id of the channel.

                    String CHANNEL_ID = "YOUR_CHANNEL_ID";
                    String CHANNEL_NAME = "YOUR_CHANNEL_NAME";
                    String NOTIFICATION_CHANNEL_DESCRIPTION = "YOUR_NOTIFICATION_CHANNEL_DESCRIPTION";

                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT);

                    // Configure the notification channel.
                    notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                builder.setSmallIcon(R.drawable.mtoc_icon).setContentTitle("TT Cancelled").setTicker("mtoc")
                        .setContentInfo("" + String.valueOf(counter) + " unread")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(alertMessage))
                        .setContentText(alertMessage).setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);
                mNotificationManager.notify(counter, builder.build());
                playSound();
                notifyTime = st.getCurrentDateAndTime();
                notifyCode = "TTCN";
                if (loginDb.getNotificationTypeCount(notifyCode) > 5) {
                    loginDb.deleteNotificationTypeData(notifyCode);
                }
                loginDb.insertNotifications( alertMessage, notifyCode, notifyTime, ttSiteID, "");

                // deleteTTData opens its own WFMDatabase connection while wfmDB is still open. It
                // runs after the history insert, so a failure while deleting leaves the history
                // row in place.
                deleteTTData(TTID);
                // Inserted after the deletions, so the cancellation record is the only local trace
                // of this TT.
                wfmDB.insertCancelledTT(TTID, TTNo, ttSiteID, ttCancelTime, ttCancelBy, ttCancelReason);

                setNotificationCount();
                loginDb.close();
                wfmDB.close();

            } catch (Exception e) {
                e.printStackTrace();
                if (loginDb != null) loginDb.close();
                if (wfmDB != null) wfmDB.close();
            }
        }/////////////////////TT Reassignment////////////////////////////
        else if (headerStr.equals("$iTOC_05")) {
            try {
                String[] strArrMsg = null;
                strArrMsg = msgStr.split(",");
                TTStatus = 5;
                if (strArrMsg[0] != null)
                    TTID = Integer.parseInt("" + strArrMsg[0]);
                TTNo = strArrMsg[1];
                siteID = strArrMsg[2];
                siteName = strArrMsg[3];
                if (strArrMsg[4].equals("NA")) {
                    equipTypeID = 0;
                } else
                    equipTypeID = Integer.parseInt("" + strArrMsg[4]);
                equipID = strArrMsg[5];
                equipSINo = strArrMsg[6];
                TTCreationTime = strArrMsg[7];
                TTDesc = strArrMsg[8];
                prevTTdetails = strArrMsg[9];
                circleName = strArrMsg[10];
                clusterName = strArrMsg[11];
                priority = strArrMsg[12];
                latitude = strArrMsg[13];
                longitude = strArrMsg[14];
                siteAddress = strArrMsg[15];
                if (siteAddress.contains("|"))
                    siteAddress = siteAddress.replaceAll("\\|", ",");
                isTTExists = false;
                Cursor cursor = wfmSQLdb.rawQuery("SELECT TTID FROM TTLOG", null);

                if (cursor != null)
                    while (cursor.moveToNext()) {
                        int tempTTID = cursor.getInt(cursor.getColumnIndex("TTID"));

                        if (tempTTID == TTID)
                            isTTExists = true;
                    }
                if (cursor != null) cursor.close();

                if (isTTExists == false) {

                    wfmDB.insertTTMaster(TTID, TTNo, siteID, siteName, equipTypeID, equipID, equipSINo, TTCreationTime, TTDesc, prevTTdetails, circleName, clusterName, priority, latitude, longitude, siteAddress);
                    wfmDB.insertTTLog(TTID, null, 0, null, null, null, TTStatus, 0, 0, 0, "");
                }

                Intent planIntent = new Intent(this, TTPlan.class);
                planIntent.putExtra("frombanner", true);
                planIntent.putExtra("TT_details", msgStr);
                planIntent.putExtra("isFromNotification", true);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, counter, planIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String alertMessage = "TT reassigned , TT#: " + TTNo + ", Please plan your visit accordingly.";

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The id of the channel.

                    String CHANNEL_ID = "YOUR_CHANNEL_ID";
                    String CHANNEL_NAME = "YOUR_CHANNEL_NAME";
                    String NOTIFICATION_CHANNEL_DESCRIPTION = "YOUR_NOTIFICATION_CHANNEL_DESCRIPTION";

                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT);

                    // Configure the notification channel.
                    notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                builder.setSmallIcon(R.drawable.mtoc_icon).setContentTitle("TT Reassigned")
                        .setTicker("mtoc")
                        .setContentInfo("" + String.valueOf(counter) + " unread")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(alertMessage))
                        .setContentText(alertMessage).setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);
                mNotificationManager.notify(counter, builder.build());
                notifyTime = st.getCurrentDateAndTime();
                notifyCode = "TTR";
                playSound();
                if (loginDb.getNotificationTypeCount(notifyCode) > 5) {
                    loginDb.deleteNotificationTypeData(notifyCode);
                }
                loginDb.insertNotifications( alertMessage, notifyCode, notifyTime, siteID, "");
                setNotificationCount();
                loginDb.close();
                wfmDB.close();

            } catch (Exception e) {
                e.printStackTrace();
                if (loginDb != null) loginDb.close();
                if (wfmDB != null) wfmDB.close();
            }
        }
        /////////////////////Alarm Details////////////////////////////
        else if (headerStr.equals("$iTOC_06")) {
            try {
                String[] strArrAlarm = null;
                if (msgStr.contains("escalated")) {
                    // Example: "Alarm escalated for S123/Hill" takes the text from just after the
                    // first "for " up to the first "/", giving "S123". The first "for" anywhere in
                    // the text is used.
                    siteID = msgStr.substring(msgStr.indexOf("for") + 4, msgStr.indexOf("/"));
                } else {
                    // Example: "Door open at site S77/Hill at 10:05": the start is just after
                    // "site ", and the end is the last " at ". That gives "S77/Hill", and the
                    // split keeps "S77".
                    int startIndex = msgStr.indexOf("site");
                    int endIndex = msgStr.lastIndexOf(" at ");

                    siteID = msgStr.substring(startIndex + 5, endIndex);
                    strArrAlarm = siteID.split("/");
                    siteID = strArrAlarm[0];
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The id of the channel.

                    String CHANNEL_ID = "YOUR_CHANNEL_ID";
                    String CHANNEL_NAME = "YOUR_CHANNEL_NAME";
                    String NOTIFICATION_CHANNEL_DESCRIPTION = "YOUR_NOTIFICATION_CHANNEL_DESCRIPTION";

                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT);

                    // Configure the notification channel.
                    notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                PendingIntent resultPendingIntent;
                Intent intent = new Intent(this, ActivityNotification.class);
                // Unlike the "Acsys Code" and general cases, the list screen here is told it was
                // opened from a notification.
                intent.putExtra("frombanner", true);
                resultPendingIntent = PendingIntent.getActivity(this, counter, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                builder.setSmallIcon(R.drawable.mtoc_icon).setContentTitle("mTOC Notification")
                        .setTicker("mtoc")
                        .setContentInfo("" + String.valueOf(counter) + " unread")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msgStr))
                        .setContentText(msgStr).setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);
                mNotificationManager.notify(counter, builder.build());
                notifyTime = st.getCurrentDateAndTime();
                notifyCode = "AL";
                playSound();
                // Alarms keep up to 10 history rows before trimming.
                if (loginDb.getNotificationTypeCount(notifyCode) > 10) {
                    loginDb.deleteNotificationTypeData(notifyCode);
                }
                loginDb.insertNotifications( msgStr, notifyCode, notifyTime, siteID, "");
                setNotificationCount();
                loginDb.close();
                wfmDB.close();

            } catch (Exception e) {
                e.printStackTrace();
                if (loginDb != null) loginDb.close();
                if (wfmDB != null) wfmDB.close();
            }
        }
        /////////////////////DG Maintenance////////////////////////////
        else if (headerStr.equals("$iTOC_07")) {
            try {
                String[] strArrAlarm = null;
                strArrAlarm = msgStr.split("=");

                String plannerID = strArrAlarm[0];
                siteCode = strArrAlarm[1];

                Intent intent1 = new Intent(this, ScrollableTabsDGMActivity.class);
                // The raw body is handed to the DG maintenance screen under the key "DG
                // Maintenance".
                intent1.putExtra("DG Maintenance", msgStr);
                intent1.putExtra("isFromNotification", true);

                String alertMessage = "DG Maintenance Scheduled for Site: " + siteCode + "; "
                        + "please plan your visit accordingly.";
                PendingIntent AlertPendingIntent = PendingIntent.getActivity(this, counter,
                        intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The id of the channel.

                    String CHANNEL_ID = "YOUR_CHANNEL_ID";
                    String CHANNEL_NAME = "YOUR_CHANNEL_NAME";
                    String NOTIFICATION_CHANNEL_DESCRIPTION = "YOUR_NOTIFICATION_CHANNEL_DESCRIPTION";

                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT);

                    // Configure the notification channel.
                    notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                builder.setSmallIcon(R.drawable.mtoc_icon)
                        .setContentTitle("DG Maintenance Scheduled").setTicker("mtoc")
                        .setContentInfo("" + String.valueOf(counter) + " unread")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(alertMessage))
                        .setContentText(alertMessage).setAutoCancel(true);
                builder.setContentIntent(AlertPendingIntent);
                mNotificationManager.notify(counter, builder.build());
                notifyTime = st.getCurrentDateAndTime();
                notifyCode = "DGM";
                playSound();
                if (loginDb.getNotificationTypeCount(notifyCode) > 5) {
                    loginDb.deleteNotificationTypeData(notifyCode);
                }
                // Stored without a site id, although siteCode is known here.
                loginDb.insertNotifications( alertMessage, notifyCode, notifyTime, "", "");
                setNotificationCount();
                loginDb.close();
                wfmDB.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (loginDb != null) loginDb.close();
                if (wfmDB != null) wfmDB.close();
            }
        }
        /////////////////////Site PM////////////////////////////
        else if (headerStr.equals("$iTOC_08")) {
            try {
                String[] strArrAlarm = null;
                strArrAlarm = msgStr.split("=");

                String plannerID = strArrAlarm[0];
                siteCode = strArrAlarm[1];
                Intent intent1 = new Intent(this, ScrollableTabsSPMActivity.class);
                intent1.putExtra("Site PM Maintenance", msgStr);
                intent1.putExtra("isFromNotification", true);
                String alertMessage = "Site PM Scheduled for Site: " + siteCode + "; "
                        + "please plan your visit accordingly.";
                PendingIntent AlertPendingIntent = PendingIntent.getActivity(this, counter,
                        intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The id of the channel.

                    String CHANNEL_ID = "YOUR_CHANNEL_ID";
                    String CHANNEL_NAME = "YOUR_CHANNEL_NAME";
                    String NOTIFICATION_CHANNEL_DESCRIPTION = "YOUR_NOTIFICATION_CHANNEL_DESCRIPTION";

                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT);

                    // Configure the notification channel.
                    notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                builder.setSmallIcon(R.drawable.mtoc_icon)
                        .setContentTitle("PM Maintenance Scheduled").setTicker("mtoc")
                        .setContentInfo("" + String.valueOf(counter) + " unread")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(alertMessage))
                        .setContentText(alertMessage).setAutoCancel(true);
                builder.setContentIntent(AlertPendingIntent);
                mNotificationManager.notify(counter, builder.build());
                notifyTime = st.getCurrentDateAndTime();
                notifyCode = "SPM";
                playSound();
                if (loginDb.getNotificationTypeCount(notifyCode) > 5) {
                    loginDb.deleteNotificationTypeData(notifyCode);
                }
                loginDb.insertNotifications( alertMessage, notifyCode, notifyTime, "", "");
                setNotificationCount();
                loginDb.close();
                wfmDB.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (loginDb != null) loginDb.close();
                if (wfmDB != null) wfmDB.close();
            }
        }
        /////////////////////Other mTOC notification////////////////////////////
        else {
            Intent intent1 = new Intent(this, ActivityNotification.class);
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            this,
                            counter,
                            intent1,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The id of the channel.

                String CHANNEL_ID = "YOUR_CHANNEL_ID";
                String CHANNEL_NAME = "YOUR_CHANNEL_NAME";
                String NOTIFICATION_CHANNEL_DESCRIPTION = "YOUR_NOTIFICATION_CHANNEL_DESCRIPTION";

                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT);

                // Configure the notification channel.
                notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);

                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
            builder.setSmallIcon(R.drawable.mtoc_icon).setContentTitle("mTOC Notification")
                    .setTicker("mtoc")
                    .setContentInfo("" + String.valueOf(counter) + " unread")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msgStr))
                    .setContentText(msgStr).setAutoCancel(true);
            builder.setContentIntent(resultPendingIntent);
            mNotificationManager.notify(counter, builder.build());
            playSound();
            notifyTime = st.getCurrentDateAndTime();
            notifyCode = "GN";
            // General messages keep up to 10 history rows before trimming, and the body is stored
            // without its header.
            if (loginDb.getNotificationTypeCount(notifyCode) > 10) {
                loginDb.deleteNotificationTypeData(notifyCode);
            }
            loginDb.insertNotifications( msgStr, notifyCode, notifyTime, "", "");
            setNotificationCount();
            loginDb.close();
            wfmDB.close();
        }
    }

    /**
     * Plays the device's default notification sound once. Any failure, such as no ringtone being
     * available, is only printed, so the caller goes on.
     */
    public void playSound() {
        try {
            Uri notification = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager
                    .getRingtone(this, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the current counter to GlobalClass along with a false clicked flag. sendNotification
     * reads its starting count from GlobalClass.getNotificationCount, so this call decides the
     * next message's id.
     */
    public void setNotificationCount() {
        GlobalClass.setNotificationCount(this, counter);
        GlobalClass.setNotificationClickedStatus(this, false);
    }

    /**
     * Removes every local row for one TT from five tables: TTLog, TTMaster, visitLog,
     * spareProjection and spareConsumption. The where clauses are built from an int, so they hold
     * only a number. There is no transaction, so a failure partway keeps the deletions already
     * made, and the error is only printed.
     */
    public void deleteTTData(int ttID) {
        try {
            WFMDatabase wfmDB = new WFMDatabase(this);
            wfmDB.open();
            SQLiteDatabase wfmSQLdb = wfmDB.getMyHelper();

            wfmSQLdb.delete("TTLog", "TTID=" + ttID, null);
            wfmSQLdb.delete("TTMaster", "TTID=" + ttID, null);

            // Delete visit log and spare data
            wfmSQLdb.delete("visitLog", "TTID=" + ttID, null);
            wfmSQLdb.delete("spareProjection", "TTID=" + ttID, null);
            wfmSQLdb.delete("spareConsumption", "TTID=" + ttID, null);

            wfmDB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this package's versionCode from PackageManager, or 0 when the package info cannot be
     * found.
     */
    public int getVersionCode() {
        int versionCode = 0;

        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("LOG_MESSAGE", "Login/packageInfo error");
        }

        return versionCode;
    }

    /**
     * TT and site values written by both the comma-format cases and parseNotificationData. They
     * are read later by the insert helpers, by the history writer (siteID) and by
     * setNotificationData.
     */
    String siteID, siteName;
    int TTStatus;
    int TTID;
    String TTNo, TTCreationTime;
    int equipTypeID;
    String equipID;
    String priority;
    String equipSINo, TTDesc;
    String prevTTdetails, circleName, clusterName;
    String latitude, longitude;
    String siteAddress;
    /**
     * Set by the duplicate-TTID scans; true means the TT already has a TTLOG row and must not be
     * inserted again.
     */
    boolean isTTExists = false;

    /**
     * Same trim-then-insert rule as the inline cases, with notifyCount as the cap: more than
     * notifyCount rows under notifyCode are trimmed before the insert. It reads notifyCode,
     * notifyText and siteID from fields, so those must be set first, and any error is ignored.
     */
    private void insertNotificationintoDatabase(int notifyCount) {
        notifyTime = st.getCurrentDateAndTime();
        try {
            LoginDatabase loginDb = new LoginDatabase(this);
            loginDb.open();
            SQLiteDatabase loginDB = loginDb.getMyHelper();

            if (loginDb.getNotificationTypeCount(notifyCode) > notifyCount)
                loginDb.deleteNotificationTypeData(notifyCode);
            loginDb.insertNotifications( notifyText, notifyCode, notifyTime, siteID, "");
            loginDb.close();

        } catch (Exception e) {

        }
    }

    /**
     * Sets TTStatus in TTLog for the TTID held in the field, using the same scan-then-update rule
     * as the closure case. Errors are ignored.
     */
    private void updateTTstatusinDatabase() {
        try {
            WFMDatabase wfmDB = new WFMDatabase(this);
            wfmDB.open();
            SQLiteDatabase wfmSQLdb = wfmDB.getMyHelper();

            ContentValues cv = new ContentValues();
            cv.put("TTStatus", TTStatus);

            Cursor cursor = wfmSQLdb.rawQuery("SELECT TTID from TTLog", null);
            if (cursor != null)
                while (cursor.moveToNext()) {
                    if (cursor.getInt(0) == TTID) {
                        wfmSQLdb.update("TTLog", cv, "TTID=?", new String[]{"" + TTID});
                        break;
                    }
                }
        } catch (Exception e) {

        }
    }

    /**
     * JSON-route version of the raised or reassigned insert. It uses the creation time from the
     * fields and inserts TTMaster and TTLog rows only when no TTLOG row matches TTID and
     * isTTExists is false.
     */
    private void insertNewTTintoDatabase() {
        try {
            WFMDatabase wfmDB = new WFMDatabase(this);
            wfmDB.open();
            SQLiteDatabase wfmSQLdb = wfmDB.getMyHelper();

            Cursor cursor = wfmSQLdb.rawQuery("SELECT TTID FROM TTLOG", null);

            if (cursor != null)
                while (cursor.moveToNext()) {
                    int tempTTID = cursor.getInt(cursor.getColumnIndex("TTID"));

                    if (tempTTID == TTID)
                        isTTExists = true;
                }

            if (isTTExists == false) {

                wfmDB.insertTTMaster(TTID, TTNo, siteID, siteName, equipTypeID, equipID, equipSINo, TTCreationTime, TTDesc, prevTTdetails, circleName, clusterName, priority, latitude, longitude, siteAddress);
                wfmDB.insertTTLog(TTID, null, 0, null, null, null, TTStatus, 0, 0, 0, "");
            }
            wfmDB.close();

        } catch (Exception e) {

        }
    }

    /**
     * Builds and posts the notification for the JSON route. The tap target is chosen by
     * notificationType: TTPlan for a raised TT, TroubleTicket at position 3 or 4 for closure or
     * cancellation, GridPayment for a grid bill and the list screen otherwise. The text is
     * notifyText, and the id and request code are counter.
     */
    private void createNotificationWidget(String notifyTitle) {
        Intent intent = null;
        if (notificationType.equals("$iTOC_01") || notificationType.equals("$iTOC_01")) {
            intent = new Intent(this, TTPlan.class);
            intent.putExtra("TT_details", "");
            intent.putExtra("isFromNotification", true);
        }
        else if (notificationType.equals("$iTOC_02")) {
            intent = new Intent(this, TroubleTicket.class);
            intent.putExtra("position", 3);
        } else if (notificationType.equals("$iTOC_03")) {
            intent = new Intent(this, GridPayment.class);

        } else if (notificationType.equals("$iTOC_04")) {
            intent = new Intent(this, TroubleTicket.class);
            intent.putExtra("position", 4);
        } else {
            intent = new Intent(this, ActivityNotification.class);
        }

        // counter is not incremented on this route, so the id is whatever sendNotification last
        // set.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, counter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this  )
                .setSmallIcon(R.drawable.mtoc_icon).setContentTitle(notifyTitle)
                .setTicker("mtoc")
                .setContentInfo("" + String.valueOf(counter) + " unread")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notifyText))
                .setContentText(notifyText).setAutoCancel(true);
        builder.setContentIntent(resultPendingIntent);
        mNotificationManager.notify(counter, builder.build());
    }

    /**
     * Acts on the fields filled by parseNotificationData. Each case sets notifyCode and
     * notifyText, does its database work, posts through createNotificationWidget, plays a sound,
     * writes history with a cap and stores the count. Caps match the inline cases: 10 for "TTO",
     * "AL" and "GN", and 5 for the others. Maintenance identifiers have no case here and are
     * treated as general messages.
     */
    private void setNotificationData() {
        if (notificationType.equals("$iTOC_01")) {
            /////////TT Raised////////////
            notifyCode = "TTO";
            notifyText = "Set your text here";
            insertNewTTintoDatabase();
            createNotificationWidget("TT Raised");
            playSound();
            insertNotificationintoDatabase(10);
            setNotificationCount();
        } else if (notificationType.equals("$iTOC_02")) {
            //////////TT Close//////////
            notifyCode = "TTC";
            notifyText = "Set your text here";
            // The status update runs before the closed record is inserted;
            // updateTTstatusinDatabase uses the TTStatus field as last set.
            updateTTstatusinDatabase();
            WFMDatabase wfmDB = new WFMDatabase(this);
            wfmDB.open();
            wfmDB.insertClosedTT(TTID, TTNo, siteID, TTCloseTime, TTCloseReaseon);
            wfmDB.close();

            createNotificationWidget("TT Raised");
            playSound();
            insertNotificationintoDatabase(5);
            setNotificationCount();
        } else if (notificationType.equals("$iTOC_03")) {
            ///////GRID Bill////////////
            notifyCode = "GB";
            notifyText = "Set your text here";
            WFMDatabase wfmDB = new WFMDatabase(this);
            wfmDB.open();
            wfmDB.insertGridBillPayment(gridBillID, siteID, siteName, gridBillNo, gridBillDueDate, paymentMode, paymentValue, "", 0);
            createNotificationWidget("Grid bill payment");
            playSound();
            insertNotificationintoDatabase(5);
            setNotificationCount();
        } else if (notificationType.equals("$iTOC_04")) {
            ////////TT cancel////////////
            notifyCode = "TTCN";
            notifyText = "Set your text here";
            WFMDatabase wfmDB = new WFMDatabase(this);
            wfmDB.open();
            wfmDB.insertCancelledTT(TTID, TTNo, siteID, TTCancelTime, TTCancelBy, TTCancelReason);
            wfmDB.close();
            createNotificationWidget("TT Cancelled");
            playSound();
            insertNotificationintoDatabase(5);
            // Here the history row is written before the TT data is deleted, and the cancellation
            // record is inserted before both.
            deleteTTData(TTID);
            setNotificationCount();
        } else if (notificationType.equals("$iTOC_05")) {
            //////////TT Reassigned////////////
            notifyCode = "TTR";
            notifyText = "Set your text here";
            insertNewTTintoDatabase();
            createNotificationWidget("TT Reassigned");
            playSound();
            insertNotificationintoDatabase(5);
            setNotificationCount();
        } else if (notificationType.equals("$iTOC_06")) {
            //////////Alarm Details//////////
            notifyCode = "AL";
            notifyText = notificationMessage;
            LoginDatabase loginDb = new LoginDatabase(this);
            loginDb.open();
            // Adds an alarm row from the fields and then calls deleteAlarmNotification on the same
            // connection before closing it.
            loginDb.insertAlarmNotification( siteID, siteName, clusterName, circleName, alarmName, alarmLevel, alarmOpenTime, alarmTimeElapsed);
            loginDb.deleteAlarmNotification();
            loginDb.close();

            createNotificationWidget("mTOC Notification");
            playSound();
            insertNotificationintoDatabase(10);
            setNotificationCount();
        } else {
            //////////General Message//////////
            notifyCode = "GN";
            // The general case shows the NotificationMessage value, which parseNotificationData
            // fills only for alarms, so other identifiers reuse whatever the field already holds.
            notifyText = notificationMessage;
            createNotificationWidget("mTOC Notification");
            playSound();
            insertNotificationintoDatabase(10);
            setNotificationCount();
        }
    }

    /**
     * Closure and cancellation values set by parseNotificationData for the JSON route.
     */
    String TTCloseTime, TTCloseReaseon;
    String TTCancelTime, TTCancelBy, TTCancelReason;
    /**
     * Set from the right side of "plannerID=siteCode" by the maintenance cases.
     */
    String siteCode;
    //// Grid Bill Data
    String gridBillID, gridBillNo, gridBillDueDate, paymentMode, paymentValue;
    //// Alarm Details
    String alarmName, alarmLevel, alarmOpenTime, alarmTimeElapsed;

    /**
     * Parses a JSON text into the fields and returns whether the keys for its "Identifier" were
     * all present. Any missing key makes getString or getInt throw, and the method returns false.
     * An identifier without a case here returns true with only notificationType set. Invalid JSON
     * is printed and leaves notificationType at its previous value; with the initial "" this
     * reaches the final else and returns true.
     */
    private boolean parseNotificationData(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            // A missing "Identifier" key throws here as well, leaving notificationType unchanged.
            notificationType = jsonObject.getString("Identifier");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (notificationType != null) {
            if (notificationType.equals("$iTOC_01")) {
                try {
                    // getInt accepts a number or a numeric string; anything else throws and the
                    // method returns false.
                    TTID = jsonObject.getInt("TTID");
                    TTNo = jsonObject.getString("TTNo");
                    siteID = jsonObject.getString("SiteID");
                    siteName = jsonObject.getString("SiteName");
                    equipID = jsonObject.getString("EquipID");
                    equipSINo = jsonObject.getString("EquipSINo");
                    // Unlike the comma format, "NA" is not mapped to 0 here; a non-numeric
                    // EquipTypeID makes the whole parse return false.
                    equipTypeID = jsonObject.getInt("EquipTypeID");
                    TTCreationTime = jsonObject.getString("TTCreationTime");
                    TTDesc = jsonObject.getString("TTDescription");
                    prevTTdetails = jsonObject.getString("PrevTTDetails");
                    circleName = jsonObject.getString("CircleName");
                    clusterName = jsonObject.getString("ClusterName");
                    priority = jsonObject.getString("Priority");
                    latitude = jsonObject.getString("Latitude");
                    longitude = jsonObject.getString("Longitude");
                    siteAddress = jsonObject.getString("Address");

                    return true;
                } catch (JSONException e) {
                    return false;
                }
            } else if (notificationType.equals("$iTOC_02")) {
                try {
                    TTID = jsonObject.getInt("TTID");
                    TTNo = jsonObject.getString("TTNo");
                    siteID = jsonObject.getString("SiteID");
                    TTCloseTime = jsonObject.getString("CloseTime");
                    TTCloseReaseon = jsonObject.getString("CloseReason");

                    return true;
                } catch (JSONException e) {
                    return false;
                }
            } else if (notificationType.equals("$iTOC_03")) {
                try {
                    gridBillID = jsonObject.getString("BillID");
                    gridBillNo = jsonObject.getString("BillNo");
                    siteID = jsonObject.getString("SiteID");
                    siteName = jsonObject.getString("SiteName");
                    gridBillDueDate = jsonObject.getString("DueDate");
                    paymentMode = jsonObject.getString("PaymentMode");
                    paymentValue = jsonObject.getString("PaymentValue");

                    return true;
                } catch (JSONException e) {
                    return false;
                }
            } else if (notificationType.equals("$iTOC_06")) {
                try {
                    circleName = jsonObject.getString("CircleName");
                    clusterName = jsonObject.getString("ClusterName");
                    siteID = jsonObject.getString("SiteID");
                    siteName = jsonObject.getString("SiteName");
                    // This message becomes notifyText in setNotificationData's alarm case.
                    notificationMessage = jsonObject.getString("NotificationMessage");


                    return true;
                } catch (JSONException e) {
                    return false;
                }
            } else if (notificationType.equals("$iTOC_05")) {
                try {
                    TTID = jsonObject.getInt("TTID");
                    TTNo = jsonObject.getString("TTNo");
                    siteID = jsonObject.getString("SiteID");
                    siteName = jsonObject.getString("SiteName");
                    equipID = jsonObject.getString("EquipID");
                    equipSINo = jsonObject.getString("EquipSINo");
                    equipTypeID = jsonObject.getInt("EquipTypeID");
                    TTCreationTime = jsonObject.getString("TTCreationTime");
                    TTDesc = jsonObject.getString("TTDescription");
                    prevTTdetails = jsonObject.getString("PrevTTDetails");
                    circleName = jsonObject.getString("CircleName");
                    clusterName = jsonObject.getString("ClusterName");
                    priority = jsonObject.getString("Priority");
                    latitude = jsonObject.getString("Latitude");
                    longitude = jsonObject.getString("Longitude");
                    siteAddress = jsonObject.getString("Address");
                    return true;
                } catch (JSONException e) {
                    return false;
                }
            } else if (notificationType.equals("$iTOC_04")) {
                // Cancellation needs TTID, TTNo, SiteID, CancelTime, CancelReason and CancelBy;
                // any missing key returns false before setNotificationData could use them.
                try {
                    TTID = jsonObject.getInt("TTID");
                    TTNo = jsonObject.getString("TTNo");
                    siteID = jsonObject.getString("SiteID");
                    TTCancelTime = jsonObject.getString("CancelTime");
                    TTCancelReason = jsonObject.getString("CancelReason");
                    TTCancelBy = jsonObject.getString("CancelBy");

                    return true;
                } catch (JSONException e) {
                    return false;
                }
            } else
                return true;
        } else {
            return false;
        }
    }
}
