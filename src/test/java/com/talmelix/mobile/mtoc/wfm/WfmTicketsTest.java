/*
 * Robolectric tests that drive the ticket screens: TroubleTicket's five pager tabs, TTPlan, TTLog
 * and the ticket map, against the local server that AppTestBase provides. Each test first seeds
 * the WFMDatabase, a stored login and sometimes preferences or network state, then builds an
 * activity, clicks through it, and checks toasts, the requests the server received (matched by
 * their d code) and columns of the TTLog table. Dialogs, popups and clicks post work to the main
 * looper, so the tests idle it, or wait on a condition, before reading views. The helpers at the
 * end find each pager page by the tag its adapter gives it, read TTLog rows, set the date picker
 * and pick items from popup windows.
 */
package com.talmelix.mobile.mtoc.wfm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.fcMNotification.MyFcmListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WfmTicketsTest extends AppTestBase {

    /**
     * The ticket tabs: New (d=21), Scheduled (d=104), Cleared (local TTLog rows), Closed (d=107), Cancelled (local rows from the push).
     */
    @Test
    public void troubleTicketTabsListEachState() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        // A ticket cleared on this device by its visit, and a cancellation push.
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        db.insertTTMaster(5104, "TT5104", "PG-3001", "Georgetown", 3, "RECT-01", "SN-R3308", "09-Mar-2024 10:45:00",
                "Rectifier module alarm", "NA", "Northern", "Penang", "Minor", "5.4141", "100.3288", "Lebuh Pantai");
        // The timestamp in this row is the date that the Cleared tab shows for TT5104, as the
        // assertion on the third tab checks.
        db.insertTTLog(5104, "11-03-2024", 4, "Module", "Replaced", "11-03-2024 15:30", 3, 1, 0, 5, "");
        db.close();
        // The push goes straight to the service's onMessageReceived, so no messaging transport is
        // involved; its comma-separated payload becomes the Cancelled row, whose ticket, site and
        // time are asserted below.
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage.Builder("mtoc")
                .addData("message", "$iTOC_045090,TT5090,PG-3002,28-02-2024 12:10,Dispatcher,Duplicate ticket").build());

        // setup() runs create, start and resume, so the New and Scheduled fetches begin here.
        TroubleTicket tt = Robolectric.buildActivity(TroubleTicket.class).setup().get();
        assertEquals(Arrays.asList("New", "Scheduled", "Cleared", "Closed", "Cancelled"), texts(tt.findViewById(R.id.tabs)));
        // Both tabs fill from asynchronous requests, so both are waited for before their views are
        // read.
        waitFor(() -> texts(tab(tt, 0)).contains("TT5101") && texts(tab(tt, 1)).contains("TT5103"));
        // subList(0, 2) takes only the first row's reference and site, which shows that the newest
        // ticket, TT5102, comes first.
        assertEquals(Arrays.asList("TT5102", "PJ-2001"), texts(tab(tt, 0)).subList(0, 2));
        assertTrue(texts(tab(tt, 1)).containsAll(Arrays.asList("IP-4001", "15-03-2024")));
        // viewPager is reached through the class, not the instance; idling after the page change
        // lets the pager build the Cleared page.
        TroubleTicket.viewPager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("TT5104", "PG-3001", "11-03-2024 15:30"), texts(tab(tt, 2)));

        TroubleTicket.viewPager.setCurrentItem(3);
        // The Closed page fills from a request, so this waits instead of only idling.
        waitFor(() -> texts(tab(tt, 3)).contains("TT5095"));
        assertEquals(Arrays.asList("TT5095", "KL-1001", "03-03-2024 16:30"), texts(tab(tt, 3)));
        shadowOf(list(tt, 3)).performItemClick(0);
        ClosedAlarmInfoActivity closed = follow(tt, ClosedAlarmInfoActivity.class);
        assertTrue(texts(closed.findViewById(android.R.id.content)).containsAll(Arrays.asList("TT5095", "Rectifier module replaced")));

        TroubleTicket.viewPager.setCurrentItem(4);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("TT5090", "PG-3002", "28-02-2024 12:10"), texts(tab(tt, 4)));
        shadowOf(list(tt, 4)).performItemClick(0);
        CancelledAlarmInfoActivity cancelled = follow(tt, CancelledAlarmInfoActivity.class);
        assertTrue(texts(cancelled.findViewById(android.R.id.content)).containsAll(Arrays.asList("Dispatcher", "Duplicate ticket")));
        // The exact list shows that the Cleared and Cancelled tabs send no request and that each
        // fetch went out once, in this order.
        assertEquals(Arrays.asList("d=21", "d=104", "d=107"), server.received());
    }

    /** A new ticket from WfmHome's New tile is planned (POST d=22); the server then counts it as scheduled. */
    @Test
    public void planningANewTicketSchedulesIt() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        // The masters were synced earlier today, so WfmHome only fetches its counts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Date", new SystemTime().getDate()).commit();
        // The controller is kept so that the same WfmHome can be paused and resumed later to fetch
        // its counts again.
        ActivityController<WfmHome> homeController = Robolectric.buildActivity(WfmHome.class).setup();
        WfmHome home = homeController.get();
        waitFor(() -> text(home, R.id.tvNewTTCount).equals("2"));
        home.findViewById(R.id.linearNT).performClick();
        TroubleTicket tt = follow(home, TroubleTicket.class);
        waitFor(() -> texts(tab(tt, 0)).contains("TT5101"));
        // Newest first: TT5102, then TT5101.
        shadowOf(list(tt, 0)).performItemClick(1);
        TTPlan plan = follow(tt, TTPlan.class);
        assertEquals("TT5101", text(plan, R.id.text_reference));

        plan.findViewById(R.id.edit_text_visiting_date).performClick();
        // One day ahead; the returned dd-MM-yyyy string is the form expected both in the request
        // body and in TTLog.
        String date = pickDate(1);
        plan.findViewById(R.id.bSchedule).performClick();
        waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        // A first plan sends an empty ReasonToReshedule together with the picked date and the
        // ticket's ID.
        assertEquals("d=22 {\"ReasonToReshedule\":\"\",\"TTPlannedDate\":\"" + date + "\",\"TTID\":5101}", last("22"));
        // A sent plan leaves TTStatus 2, isTTSent 1 and ttFillingStatus 1; the offline test below
        // expects the same row except isTTSent 0.
        assertEquals(Arrays.asList(date, "2", "1", "1"), ttLog(5101, "planVisitDate", "TTStatus", "isTTSent", "ttFillingStatus"));
        assertTrue(plan.isFinishing());

        // Pausing and resuming runs onResume again, which fetches the counts anew: New drops from
        // 2 to 1 and the server now counts the planned ticket as scheduled.
        homeController.pause().resume();
        waitFor(() -> text(home, R.id.tvNewTTCount).equals("1"));
        assertEquals("2", text(home, R.id.tvSchTTCount));
    }

    /** The TT log of a scheduled ticket is kept on the device (sent later as d=23) and the visit log opens. */
    @Test
    public void ticketLogOfAScheduledTicketLeadsToItsVisit() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        // TTLog's fault-code dialog lists these stored rows, so they are seeded directly and
        // WfmHome's master sync is not run.
        faultCodesAsWfmHomeStoresThem();
        // The "position" extra of 1 opens the pager on the Scheduled tab.
        TroubleTicket tt = Robolectric.buildActivity(TroubleTicket.class, new Intent().putExtra("position", 1)).setup().get();
        waitFor(() -> texts(tab(tt, 1)).contains("TT5103"));
        shadowOf(list(tt, 1)).performItemClick(0);
        TTLog log = follow(tt, TTLog.class);
        assertEquals(Arrays.asList("TT5103", "IP-4001", "15-03-2024"),
                Arrays.asList(text(log, R.id.text_reference), text(log, R.id.text_site_id), text(log, R.id.text_visiting_date)));

        log.findViewById(R.id.edit_text_fault_code).performClick();
        ListView faults = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        assertEquals(2, faults.getCount()); // DG-NS for the ticket's DG, and the default OTH
        shadowOf(faults).performItemClick(0);
        assertEquals("DG not starting", text(log, R.id.edit_text_fault_desc));
        ((EditText) log.findViewById(R.id.input_rootCause)).setText("Starter battery flat");
        ((EditText) log.findViewById(R.id.edit_text_action)).setText("Battery charged");
        log.findViewById(R.id.button_done).performClick();

        assertEquals("TT Log saved", ShadowToast.getTextOfLatestToast());
        // faultID 3 is the ID stored for DG-NS, the code picked above; ttFillingStatus moves to 2
        // once the log is saved.
        assertEquals(Arrays.asList("3", "Starter battery flat", "Battery charged", "2"),
                ttLog(5103, "faultID", "rootCause", "correctiveAction", "ttFillingStatus"));
        // getNextStartedActivity takes the intent off the queue, so a second call would not return
        // it again.
        Intent visit = shadowOf(log).getNextStartedActivity();
        assertEquals(VisitLog.class.getName(), visit.getComponent().getClassName());
        assertEquals(5103, visit.getIntExtra("TTID", 0));
        // The log stays on the device: the scheduled list was fetched, but no d=23 went out.
        assertTrue(hasRequest("104") && !hasRequest("23"));
    }

    /** With the server out of reach the New tab still lists the stored tickets and says it could not fetch new ones. */
    @Test
    public void newTicketsStayListedWhenTheServerIsOutOfReach() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        TroubleTicket first = Robolectric.buildActivity(TroubleTicket.class).setup().get();
        waitFor(() -> texts(tab(first, 0)).contains("TT5101"));
        // The first screen has already stored the New tickets, so after the stop the second
        // screen's fetch fails while the stored rows remain listed.
        server.stop();
        TroubleTicket tt = Robolectric.buildActivity(TroubleTicket.class).setup().get();
        // The failed fetch must finish before its toast can be read.
        finishTasks();
        assertEquals("Unable to get data", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(tab(tt, 0)).contains("TT5101"));
    }

    /** The map of the ticket screen puts a marker on each new ticket's site. */
    @Test
    public void ticketMapMarksTheNewTicketsSites() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        TroubleTicket tt = Robolectric.buildActivity(TroubleTicket.class).setup().get();
        waitFor(() -> texts(tab(tt, 0)).contains("TT5101"));
        // clickMenuItem fires the options item just as a toolbar tap would.
        shadowOf(tt).clickMenuItem(R.id.action_location);
        Intent next = shadowOf(tt).getNextStartedActivity();
        assertEquals(TroubleTicketLocationActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is handed on so the map screen receives the same extras.
        ActivityController<TroubleTicketLocationActivity> map = Robolectric.buildActivity(TroubleTicketLocationActivity.class, next).setup();
        // Back from the background, onResume asks for the map again; each site keeps one marker.
        map.pause().resume();
        List<GoogleMap> maps = new ArrayList<>();
        ((MapFragment) map.get().getFragmentManager().findFragmentById(R.id.map)).getMapAsync(maps::add);
        // getMapAsync delivers the map through a posted callback, so the looper is idled before
        // the collected map is read.
        shadowOf(getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (Marker m : maps.get(0).getMarkers()) {
            titles.add(m.getTitle());
        }
        // Only the two New tickets' sites get markers, and the second resume adds no duplicates.
        assertEquals(2, titles.size());
        assertTrue(titles.get(0), titles.get(0).startsWith("Site Id : KL-1002 Address : "));
        assertTrue(titles.get(1), titles.get(1).startsWith("Site Id : PJ-2001 Address : "));
    }

    /**
     * An edit started from a scheduled ticket's popup and then left (TT log: Cancel; TT plan:
     * Cancel, after Reschedule asked for a reason) leaves edit mode: the next TT log goes on to the
     * visit, and the next new ticket opens for planning.
     */
    @Test
    public void leftEditsLeaveEditMode() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        faultCodesAsWfmHomeStoresThem();
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        // TT5101 is stored as a scheduled ticket with a filled log, so it becomes the first
        // Scheduled row, ahead of TT5103.
        db.insertTTMaster(5101, "TT5101", "KL-1002", "Cheras", 1, "BAT-01", "SN-B7781", "13-Mar-2024 22:05:00",
                "Battery voltage below 47V", "NA", "Central", "Kuala Lumpur", "Critical", "3.0851", "101.7420", "Jalan Cheras");
        // "Cells weak" is the root cause that the Edit TT log form must load back.
        db.insertTTLog(5101, "16-03-2024", 1, "Cells weak", "Bank replaced", null, 2, 1, 0, 2, "");
        db.close();
        TroubleTicket tt = Robolectric.buildActivity(TroubleTicket.class, new Intent().putExtra("position", 1)).setup().get();
        waitFor(() -> texts(tab(tt, 1)).contains("TT5103"));
        // Each Scheduled row gives three texts (reference, site, date), so index 3 is the second
        // row's reference.
        assertEquals(Arrays.asList("TT5101", "TT5103"), Arrays.asList(texts(tab(tt, 1)).get(0), texts(tab(tt, 1)).get(3)));

        editFromPopup(tt, 0, 1); // TT5101: Edit TT log
        TTLog edit = follow(tt, TTLog.class);
        assertEquals("Cells weak", text(edit, R.id.input_rootCause));
        // Cancel is the only way this form is left, and it must end edit mode.
        edit.findViewById(R.id.button_cancel).performClick();

        editFromPopup(tt, 1, 0); // TT5103: Edit TT plan
        TTPlan reschedule = follow(tt, TTPlan.class);
        assertEquals("Reschedule", text(reschedule, R.id.bSchedule));
        assertEquals("15-03-2024", text(reschedule, R.id.edit_text_visiting_date));
        // Reschedule without a reason is refused with a toast, so the plan stays unchanged and
        // Cancel is the way out.
        reschedule.findViewById(R.id.bSchedule).performClick();
        assertEquals("Please fill the reason for resheduling.", ShadowToast.getTextOfLatestToast());
        reschedule.findViewById(R.id.bCancel).performClick();
        assertTrue(reschedule.isFinishing());

        // A plain tap on TT5103 after both left edits; TTLog must behave as a fresh log and go on
        // to VisitLog after Done.
        shadowOf(list(tt, 1)).performItemClick(1);
        TTLog log = follow(tt, TTLog.class);
        log.findViewById(R.id.edit_text_fault_code).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist)).performItemClick(0);
        ((EditText) log.findViewById(R.id.input_rootCause)).setText("Starter battery flat");
        ((EditText) log.findViewById(R.id.edit_text_action)).setText("Battery charged");
        log.findViewById(R.id.button_done).performClick();
        assertEquals(VisitLog.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());

        // Back on New, a tap must open the plan with "Schedule", not in the rescheduling mode left
        // over from the edit.
        TroubleTicket.viewPager.setCurrentItem(0);
        waitFor(() -> texts(tab(tt, 0)).contains("TT5102"));
        shadowOf(list(tt, 0)).performItemClick(0);
        TTPlan plan = follow(tt, TTPlan.class);
        assertEquals("TT5102", text(plan, R.id.text_reference));
        assertEquals("Schedule", text(plan, R.id.bSchedule));
    }

    /** TTPlan refuses an empty date; offline, its Save keeps the plan on the device, unsent (isTTSent 0). */
    @Test
    public void offlinePlanIsSavedUnsent() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        db.insertTTMaster(5102, "TT5102", "PJ-2001", "Damansara Utama", 4, "MAINS-01", "SN-M1120", "14-Mar-2024 05:30:00",
                "Mains failure since early morning", "NA", "Central", "Petaling", "Major", "3.1364", "101.6230", "Jalan SS21");
        // The stored log row has no plan date yet, as for a ticket that is still new.
        db.insertTTLog(5102, null, 0, null, null, null, 1, 0, 0, 0, "");
        db.close();
        // With no active network info the app sees no connection, so Schedule offers to keep the
        // plan on the device.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The 16 fields that the New list hands over.
        TTPlan plan = Robolectric.buildActivity(TTPlan.class, new Intent().putExtra("TT_details", "5102,TT5102,PJ-2001,"
                + "Damansara Utama,4,MAINS-01,SN-M1120,14-Mar-2024 05:30:00,Mains failure since early morning,NA,Central,"
                + "Petaling,Major,3.1364,101.6230,Jalan SS21")).setup().get();
        // Pressing before a date is picked checks the empty-date refusal.
        plan.findViewById(R.id.bSchedule).performClick();
        assertEquals("Please select visiting on date.", ShadowToast.getTextOfLatestToast());

        plan.findViewById(R.id.edit_text_visiting_date).performClick();
        String date = pickDate(2);
        plan.findViewById(R.id.bSchedule).performClick();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save data", shadowOf(save).getTitle().toString());
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("TT saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(date, "2", "0", "1"), ttLog(5102, "planVisitDate", "TTStatus", "isTTSent", "ttFillingStatus"));
        // No requests at all: nothing was sent while offline.
        assertTrue(server.requests().isEmpty());
    }

    /** An error page in reply to a plan keeps it on the device, unsent, for the sync. */
    @Test
    public void errorPageKeepsThePlanUnsent() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        db.insertTTLog(5102, null, 0, null, null, null, 1, 0, 0, 0, "");
        db.close();
        // Every plan reply in this test is a 500 status with an error page instead of the expected
        // answer.
        serverAnswers(500, ERROR_PAGE);
        TTPlan plan = Robolectric.buildActivity(TTPlan.class, new Intent().putExtra("TT_details", "5102,TT5102,PJ-2001,"
                + "Damansara Utama,4,MAINS-01,SN-M1120,14-Mar-2024 05:30:00,Mains failure since early morning,NA,Central,"
                + "Petaling,Major,3.1364,101.6230,Jalan SS21")).setup().get();
        plan.findViewById(R.id.edit_text_visiting_date).performClick();
        String date = pickDate(2);
        plan.findViewById(R.id.bSchedule).performClick();
        // String.valueOf keeps the condition from throwing while no toast has been shown yet.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Problem in sending"));
        // The date is stored but isTTSent stays 0, so a later sync can still send the plan.
        assertEquals(Arrays.asList(date, "0"), ttLog(5102, "planVisitDate", "isTTSent"));
    }

    /** TTLog of a ticket with no TTMaster row: the map icon opens nothing; a typed fault code that is not in the list is refused. */
    @Test
    public void ttLogWithoutTicketDetails() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        faultCodesAsWfmHomeStoresThem();
        // No TTMaster row for 5199 exists here, so the screen has no site details to show.
        TTLog log = Robolectric.buildActivity(TTLog.class, new Intent().putExtra("TTID", 5199).putExtra("TTNo", "TT5199")).setup().get();
        log.findViewById(R.id.image_location).performClick();
        // A null intent means the map icon started no screen.
        assertEquals(null, shadowOf(log).getNextStartedActivity());

        log.findViewById(R.id.button_done).performClick();
        assertEquals("Please select fault code.", ShadowToast.getTextOfLatestToast());
        ((EditText) log.findViewById(R.id.edit_text_fault_code)).setText("XYZ");
        ((EditText) log.findViewById(R.id.edit_text_fault_desc)).setText("Other");
        ((EditText) log.findViewById(R.id.input_rootCause)).setText("Unknown");
        ((EditText) log.findViewById(R.id.edit_text_action)).setText("Reset");
        log.findViewById(R.id.button_done).performClick();
        // The same refusal after the code is typed in by hand: a code that is not one of the
        // listed fault codes does not count as selected.
        assertEquals("Please select fault code.", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the edit icon of a Scheduled row and picks an item of its popup (0 Edit TT plan, 1 Edit TT log). */
    private static void editFromPopup(TroubleTicket tt, int row, int item) {
        // Idling first lets the list lay out its rows so that getChildAt returns a view.
        shadowOf(getMainLooper()).idle();
        list(tt, 1).getChildAt(row).findViewById(R.id.image_edit_tt_details).performClick();
        shadowOf(getMainLooper()).idle();
        // The popup is added as a window of its own, outside the activity's view tree; the window
        // manager's shadow lists every added view, and the last one is the popup just shown.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(tt.getWindowManager())).getViews();
        // find searches that popup window for the ListView that holds its items.
        ListView items = (ListView) find(windows.get(windows.size() - 1), ListView.class);
        shadowOf(items).performItemClick(item);
        shadowOf(getMainLooper()).idle();
    }

    /** The six fault codes of the data file, as WfmHome's master sync (d=26) stores them. */
    private void faultCodesAsWfmHomeStoresThem() {
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        // The fourth value of each row matches the fifth value of a ticket's master row (2 for
        // DG-NS and for TT5103's DG), and only OTH has the last value set to 1; the TTLog dialog
        // for TT5103 therefore lists two codes, DG-NS and OTH.
        db.insertFaultCode(1, "BAT-LV", "Battery low voltage", 1, 0);
        db.insertFaultCode(2, "BAT-DMG", "Battery bank damaged", 1, 0);
        db.insertFaultCode(3, "DG-NS", "DG not starting", 2, 0);
        db.insertFaultCode(4, "RECT-FL", "Rectifier module failure", 3, 0);
        db.insertFaultCode(5, "GRID-OUT", "Grid supply outage", 4, 0);
        db.insertFaultCode(9, "OTH", "Other", 0, 1);
        db.close();
    }

    /** Sets the open date picker to today plus the given days and presses OK; returns the date as dd-MM-yyyy. */
    static String pickDate(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over months and years, so for example 31 January plus 1 gives 1
        // February.
        c.add(Calendar.DATE, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog takes zero-based months, as Calendar.MONTH gives them, so the value
        // passes through unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /** The given columns of the ticket's TTLog row. */
    private List<String> ttLog(int ttId, String... columns) {
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        // Passing the columns as the projection keeps getString(i) in the caller's order; ttId
        // becomes the single selection argument.
        Cursor c = db.getMyHelper().query("TTLog", columns, "TTID=?", new String[]{"" + ttId}, null, null, null);
        List<String> values = new ArrayList<>();
        // With no row the list stays empty, so any assertion that expects values fails instead of
        // throwing.
        if (c.moveToFirst()) {
            for (int i = 0; i < columns.length; i++) {
                values.add(c.getString(i));
            }
        }
        c.close();
        db.close();
        return values;
    }

    /** The last request with this code, as the server received it. */
    private String last(String code) {
        String line = null;
        // The loop goes through all requests so the last match wins; with no match the result is
        // null.
        for (StandInServer.Received r : server.requests()) {
            if (r.d.equals(code)) {
                // The string form is "d=<code> <body>", the form that the assertions on plan
                // requests compare against.
                line = r.toString();
            }
        }
        return line;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of the pager's fragment at this position. */
    private static View tab(TroubleTicket tt, int position) {
        // The pager adapter tags each page "android:switcher:<pager id>:<position>", so this finds
        // a page only once the pager has created it; before that f is null and getView throws.
        Fragment f = tt.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return f.getView();
    }

    private static ListView list(TroubleTicket tt, int position) {
        // Every tab's list uses the same id, lvNewTT, so one lookup serves all five pages.
        return (ListView) tab(tt, position).findViewById(R.id.lvNewTT);
    }
}
