/*
 * Robolectric tests that drive the WFM visit screens the way a user would. Each test seeds rows
 * through WFMDatabase or LoginDatabase and opens TroubleTicket, VisitLog, CaptureSignature,
 * SpareDetails, VisitMain or OnCallVisitActivity. Fields are filled through the real date and time
 * pickers, and results are fed back with shadowOf(...).receiveResult. The tests then check the
 * recorded requests and the local tables: codes() gives each request's d code in arrival order,
 * body() parses the first body for a code, and row() reads the first row of a table. A picker must
 * be opened by clicking its field before pickTime or pickDate reads the latest dialog.
 */
package com.talmelix.mobile.mtoc.wfm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/**
 * Each test seeds its own rows and closes the database before building an activity, so the
 * screen's own queries at creation see the data.
 */
@RunWith(RobolectricTestRunner.class)
public class WfmVisitsTest extends AppTestBase {

    /**
     * The visit on a scheduled ticket whose TT log is done, with a camera photo, a gallery photo
     * and a signature, is submitted through SyncWfmDataClass: d=22 (the plan saved offline), d=23, d=28,
     * d=24 (the TT log's spare request).
     */
    @Test
    public void visitWithPhotosAndSignatureClearsTheTicket() throws Exception {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        db.insertTTMaster(5103, "TT5103", "IP-4001", "Ipoh Garden", 2, "DG-01", "CUM-77310", "13-Mar-2024 21:20:00",
                "DG failed to start on mains failure", "NA", "Northern", "Perak", "Critical", "4.6240", "101.1100", "Jalan Ipoh");
        // Planned offline (not sent), then its TT log saved (DG not starting) with a spare request.
        db.insertTTLog(5103, "15-03-2024", 3, "Starter battery flat", "Battery charged", null, 2, 0, 1, 4, "");
        // Spare projection for the ticket: SpareID 701 with quantity 1, which reappears as the
        // only TTSpares entry of the d=24 body checked below.
        db.insertSpareProjection(5103, 701, 1, 0);
        db.close();
        // The "position" extra 1 opens TroubleTicket on the tab that holds lvNewTT, where the
        // seeded ticket is listed.
        TroubleTicket tt = Robolectric.buildActivity(TroubleTicket.class, new Intent().putExtra("position", 1)).setup().get();
        // Waits until the tab's texts include the ticket reference, so the item click below hits
        // the seeded row and not an empty list.
        waitFor(() -> texts(tab(tt, 1)).contains("TT5103"));
        shadowOf((ListView) tab(tt, 1).findViewById(R.id.lvNewTT)).performItemClick(0);
        VisitLog visit = follow(tt, VisitLog.class);
        // VisitLog shows the site as "<siteID> | <siteName>", here "IP-4001 | Ipoh Garden".
        assertEquals("IP-4001 | Ipoh Garden", text(visit, R.id.text_site_id));

        visit.findViewById(R.id.edit_text_visit_date).performClick();
        // pickDate returns the picked date as text; it is kept to build the expected visitTime and
        // TTClearedTime values.
        String today = WfmTicketsTest.pickDate(0);
        visit.findViewById(R.id.edit_text_visit_time).performClick();
        // Hour 9, minute 30 becomes the "09:30 AM" part of visitTime in the d=28 body.
        pickTime(9, 30);
        visit.findViewById(R.id.edit_text_time_spent).performClick();
        // The time-spent field uses the same picker as a duration: hour 1 and minute 5 are sent as
        // "01:05".
        pickTime(1, 5);
        ((EditText) visit.findViewById(R.id.edit_text_fsr_number)).setText("FSR-77");
        ((EditText) visit.findViewById(R.id.edit_text_visit_desc)).setText("Starter battery replaced, DG started");

        visit.findViewById(R.id.button_camera).performClick();
        Intent camera = shadowOf(visit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // VisitLog names the file it wants via EXTRA_OUTPUT; the test writes a JPEG there before
        // returning RESULT_OK with no data, so the photo is read from that path.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(photo.getPath()));
        shadowOf(visit).receiveResult(camera, Activity.RESULT_OK, null);
        visit.findViewById(R.id.button_gallery).performClick();
        Intent gallery = shadowOf(visit).getNextStartedActivity();
        File picked = new File(context.getCacheDir(), "site.jpg");
        writeJpeg(picked);
        // The gallery result carries the chosen picture as a file Uri in the data intent, unlike
        // the camera result.
        shadowOf(visit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        visit.findViewById(R.id.button_signature).performClick();
        // The signature pad is started for a result with request code 300, and the result is
        // routed back under that code.
        ShadowActivity.IntentForResult forSign = shadowOf(visit).getNextStartedActivityForResult();
        assertEquals(300, forSign.requestCode);
        Intent sign = forSign.intent;
        // The pad is built from the very intent VisitLog started, and its result code and intent
        // are handed back to VisitLog unchanged.
        CaptureSignature pad = Robolectric.buildActivity(CaptureSignature.class, sign).setup().get();
        sign(pad);
        pad.findViewById(R.id.button_save).performClick();
        shadowOf(visit).receiveResult(sign, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // The two photo slots show previews, and the signature slot shows its clear button once an
        // image is set.
        assertEquals(View.VISIBLE, visit.findViewById(R.id.imgPreview1).getVisibility());
        assertEquals(View.VISIBLE, visit.findViewById(R.id.imgPreview2).getVisibility());
        assertEquals(View.VISIBLE, visit.findViewById(R.id.clearImage3).getVisibility());

        visit.findViewById(R.id.button_done).performClick();
        // Done asks for confirmation in a "Final submission" dialog; only its positive button
        // starts the send chain.
        AlertDialog submit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Final submission", shadowOf(submit).getTitle().toString());
        submit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        // The first two recorded requests come before the visit chain and are left out; indices 2
        // to 5 are the four sends in order.
        assertEquals(Arrays.asList("d=22", "d=23", "d=28", "d=24"), codes().subList(2, 6));
        // Each body is the first recorded request with that code; a missing code gives null and
        // the next getString fails.
        JSONObject plan = body("22"), log = body("23"), sent = body("28");
        assertEquals("15-03-2024", plan.getString("TTPlannedDate"));
        assertEquals("Starter battery flat", log.getString("rootCause"));
        assertEquals(3, log.getInt("faultID"));
        assertEquals(today + " 09:30 AM", sent.getString("visitTime"));
        assertEquals("01:05", sent.getString("timeSpent"));
        assertEquals(2, sent.getInt("furtherVisitRequired"));
        // Each image and the signature go in the d=28 body as text; a length over 100 only shows
        // that a real picture was encoded.
        for (String image : new String[]{"image1", "image2", "signature"}) {
            assertTrue(image, sent.getString(image).length() > 100);
        }
        // The spare projection seeded above (701, quantity 1) is sent with the ticket's site and
        // TTID.
        assertEquals("{\"TTSpares\":[{\"SpareQuantity\":1,\"SpareID\":701}],\"SiteID\":\"IP-4001\",\"TTID\":5103}",
                body("24").toString());
        // After the chain, the TT log row reads TTStatus 3 and isTTSent 1.
        assertEquals(Arrays.asList("3", "1"), row("TTLog", "TTStatus", "isTTSent"));
        assertEquals("1", row("visitLog", "isVisitLogSent").get(0));
        // Back on the tickets, the visit has cleared it.
        TroubleTicket back = follow(visit, TroubleTicket.class);
        // viewPager is a static field of TroubleTicket; the looper is idled so the tab-2 fragment
        // is created and filled before its texts are read.
        TroubleTicket.viewPager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        assertTrue(texts(tab(back, 2)).contains("TT5103"));
    }

    /** VisitLog asks for the missing fields in order; offline, the submitted visit is saved unsent and clears the ticket locally. */
    @Test
    public void offlineVisitIsSavedUnsent() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        db.insertTTMaster(5103, "TT5103", "IP-4001", "Ipoh Garden", 2, "DG-01", "CUM-77310", "13-Mar-2024 21:20:00",
                "DG failed to start on mains failure", "NA", "Northern", "Perak", "Critical", "4.6240", "101.1100", "Jalan Ipoh");
        db.insertTTLog(5103, "15-03-2024", 3, "Starter battery flat", "Battery charged", null, 2, 1, 0, 2, "");
        db.close();
        // No active network makes VisitLog take its offline path, so nothing should reach the
        // server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The extras of the Scheduled list's row.
        VisitLog visit = Robolectric.buildActivity(VisitLog.class, new Intent().putExtra("reference", "TT5103")
                .putExtra("TTID", 5103).putExtra("siteID", "IP-4001").putExtra("siteName", "Ipoh Garden")).setup().get();
        // Done validates one field at a time, in order: date, then visit time, then description;
        // each toast names the first missing one.
        visit.findViewById(R.id.button_done).performClick();
        assertEquals("Please select site visit date.", ShadowToast.getTextOfLatestToast());
        visit.findViewById(R.id.edit_text_visit_date).performClick();
        WfmTicketsTest.pickDate(0);
        visit.findViewById(R.id.button_done).performClick();
        assertEquals("Please fill visit time.", ShadowToast.getTextOfLatestToast());
        visit.findViewById(R.id.edit_text_visit_time).performClick();
        pickTime(9, 30);
        visit.findViewById(R.id.edit_text_time_spent).performClick();
        pickTime(1, 5);
        visit.findViewById(R.id.button_done).performClick();
        assertEquals("Please fill visit description.", ShadowToast.getTextOfLatestToast());
        ((EditText) visit.findViewById(R.id.edit_text_visit_desc)).setText("DG started");
        visit.findViewById(R.id.button_done).performClick();

        // The first dialog is the submission confirmation; offline, confirming leads to a second
        // "Save data" dialog instead of a send.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save data", shadowOf(save).getTitle().toString());
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Visit log saved", ShadowToast.getTextOfLatestToast());
        // With no photos or signature, imagesPath holds three "null" slots, and isVisitLogSent
        // stays 0.
        assertEquals(Arrays.asList("IP-4001", "0", "null,null,null"), row("visitLog", "siteID", "isVisitLogSent", "imagesPath"));
        // Saving offline still updates the ticket locally: TTStatus 3 and ttFillingStatus 5.
        assertEquals(Arrays.asList("3", "5"), row("TTLog", "TTStatus", "ttFillingStatus"));
        assertTrue(server.requests().isEmpty());
    }

    /**
     * VisitLog leaves no location listener behind; when the send fails and the user submits
     * again, the visit is kept once.
     */
    @Test
    public void submitAfterAFailedSendKeepsTheVisitOnce() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        db.insertTTMaster(5103, "TT5103", "IP-4001", "Ipoh Garden", 2, "DG-01", "CUM-77310", "13-Mar-2024 21:20:00",
                "DG failed to start on mains failure", "NA", "Northern", "Perak", "Critical", "4.6240", "101.1100", "Jalan Ipoh");
        db.insertTTLog(5103, "15-03-2024", 3, "Starter battery flat", "Battery charged", null, 2, 1, 0, 2, "");
        db.close();
        // Location permission is granted and GPS enabled, so an empty listener list after setup
        // shows VisitLog registered none rather than being unable to.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Every request is answered with status 500, so each submission ends in the "Failure"
        // toast.
        serverAnswers(500, ERROR_PAGE);
        VisitLog visit = Robolectric.buildActivity(VisitLog.class, new Intent().putExtra("reference", "TT5103")
                .putExtra("TTID", 5103).putExtra("siteID", "IP-4001").putExtra("siteName", "Ipoh Garden")).setup().get();
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
        visit.findViewById(R.id.edit_text_visit_date).performClick();
        WfmTicketsTest.pickDate(0);
        visit.findViewById(R.id.edit_text_visit_time).performClick();
        pickTime(9, 30);
        visit.findViewById(R.id.edit_text_time_spent).performClick();
        pickTime(1, 5);
        ((EditText) visit.findViewById(R.id.edit_text_visit_desc)).setText("DG started");
        // Two rounds of done plus confirm, each ending in failure; the count below shows the
        // second round reused the visit row instead of adding another.
        for (int i = 0; i < 2; i++) {
            visit.findViewById(R.id.button_done).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            finishTasks();
            assertEquals("Failure", ShadowToast.getTextOfLatestToast());
        }
        // count(*) is passed as a column, so row() returns the number of visitLog rows as text.
        assertEquals("1", row("visitLog", "count(*)").get(0));
    }

    /** CaptureSignature: an empty pad is refused; a signed one comes back as the file Uri "uriSign". */
    @Test
    public void captureSignatureReturnsTheSignedPad() {
        // Built with no intent extras; the pad works on its own.
        CaptureSignature pad = Robolectric.buildActivity(CaptureSignature.class).setup().get();
        // Saving an untouched pad shows a toast and leaves the activity running.
        pad.findViewById(R.id.button_save).performClick();
        assertEquals("Please sign before saving.", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
        sign(pad);
        // Clear undoes the stroke, so the next save is refused again and the activity stays open.
        pad.findViewById(R.id.button_clear).performClick();
        pad.findViewById(R.id.button_save).performClick();
        assertFalse(pad.isFinishing());

        sign(pad);
        pad.findViewById(R.id.button_save).performClick();
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // The result intent carries the saved image as a file-scheme Uri under "uriSign".
        Uri uri = shadowOf(pad).getResultIntent().getParcelableExtra("uriSign");
        assertEquals("file", uri.getScheme());
        Bitmap saved = BitmapFactory.decodeFile(uri.getPath());
        View view = pad.findViewById(R.id.signature_view);
        // The saved bitmap has the pad view's exact width and height, so the whole view is stored.
        assertEquals(view.getWidth(), saved.getWidth());
        assertEquals(view.getHeight(), saved.getHeight());
    }

    /** The visit with spares consumed: VisitLog hands the visit to SpareDetails, whose submission adds d=27 to the chain. */
    @Test
    public void visitWithSparesConsumedSendsThemAfterTheVisit() throws Exception {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        // The static current-date-time value is cleared before the visit is built, so no value set
        // earlier carries into this test.
        SystemTime.sSystemCurrentDateTime = null;
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        db.insertTTMaster(5103, "TT5103", "IP-4001", "Ipoh Garden", 2, "DG-01", "CUM-77310", "13-Mar-2024 21:20:00",
                "DG failed to start on mains failure", "NA", "Northern", "Perak", "Critical", "4.6240", "101.1100", "Jalan Ipoh");
        db.insertTTLog(5103, "15-03-2024", 3, "Starter battery flat", "Battery charged", null, 2, 1, 0, 2, "");
        // The spare master as WfmHome's sync (d=25) stores it.
        db.insertSpareMaster(701, "BAT-12V-100", "SP-0701");
        db.insertSpareMaster(702, "DG-FLT-OIL", "SP-0702");
        db.close();
        VisitLog visit = Robolectric.buildActivity(VisitLog.class, new Intent().putExtra("reference", "TT5103")
                .putExtra("TTID", 5103).putExtra("siteID", "IP-4001").putExtra("siteName", "Ipoh Garden")).setup().get();
        visit.findViewById(R.id.edit_text_visit_date).performClick();
        String today = WfmTicketsTest.pickDate(0);
        visit.findViewById(R.id.edit_text_visit_time).performClick();
        pickTime(9, 30);
        visit.findViewById(R.id.edit_text_time_spent).performClick();
        pickTime(1, 5);
        ((EditText) visit.findViewById(R.id.edit_text_visit_desc)).setText("Oil filter replaced");
        // With spares consumed switched on, done leads to SpareDetails instead of the
        // final-submission dialog.
        visit.findViewById(R.id.switch_spares_comsumed).performClick();
        visit.findViewById(R.id.button_done).performClick();

        SpareDetails spares = follow(visit, SpareDetails.class);
        spares.findViewById(R.id.edit_text_spare_code).performClick();
        // Row 1 of the spare picker is the second master row, 702, so its number "SP-0702" fills
        // the spare number field.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist)).performItemClick(1);
        assertEquals("SP-0702", text(spares, R.id.edit_text_spare_number));
        ((EditText) spares.findViewById(R.id.edit_text_quantity_required)).setText("2");
        spares.findViewById(R.id.button_done).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        // Only three requests: the visit (d=23, d=28), then the consumed spares (d=27) sent last.
        assertEquals(Arrays.asList("d=23", "d=28", "d=27"), codes());
        // The consumed spare goes as SpareID 702 with the typed quantity 2, tied to VisitID 1, the
        // visit row just stored.
        assertEquals("{\"TTSpares\":[{\"SpareQuantity\":2,\"SpareID\":702}],\"VisitID\":1,\"TTID\":5103}", body("27").toString());
        assertEquals("Oil filter replaced", body("28").getString("VisitDescription"));
        assertTrue(body("28").getString("TTClearedTime").startsWith(today));
    }

    /** VisitMain lists ticket visits and on-call visits on its two tabs; both ways to a new on-call visit open it. */
    @Test
    public void visitMainTabsListTicketAndOnCallVisits() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        db.insertTTMaster(5103, "TT5103", "IP-4001", "Ipoh Garden", 2, "DG-01", "CUM-77310", "13-Mar-2024 21:20:00",
                "DG failed to start on mains failure", "NA", "Northern", "Perak", "Critical", "4.6240", "101.1100", "Jalan Ipoh");
        // A visit with TTID 5103 belongs on the ticket-visit tab; the one below with TTID 0
        // belongs on the on-call tab.
        db.insertVisitLog(1, 5103, "IP-4001", "14-03-2024 09:30 AM", "01:05", "FSR-77", "", "null,null,null", 0, 2, 0, "DG started");
        db.insertVisitLog(2, 0, "KL-1001", "14-03-2024 02:00 PM", "00:45", "", "", "null,null,null", 1, 2, 0, "Routine check");
        db.close();
        VisitMain main = Robolectric.buildActivity(VisitMain.class).setup().get();
        assertEquals(Arrays.asList("TT visit", "On call"), texts(main.findViewById(R.id.tabs)));
        assertTrue(texts(visitTab(main, 0)).containsAll(Arrays.asList("TT5103", "IP-4001", "14-03-2024 09:30 AM")));
        // The new-visit menu item is hidden while the ticket-visit tab is shown, and it appears
        // only after switching to tab 1.
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.action_new_Visit).isVisible());

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Idling lets the pager create tab 1's fragment before visitTab reads its view.
        shadowOf(getMainLooper()).idle();
        assertTrue(texts(visitTab(main, 1)).containsAll(Arrays.asList("KL-1001", "14-03-2024 02:00 PM")));
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_new_Visit).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_new_Visit);
        assertEquals(OnCallVisitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tab's add-new button is the second way in, and it starts the same activity as the
        // menu item.
        visitTab(main, 1).findViewById(R.id.bAddNew).performClick();
        assertEquals(OnCallVisitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** An on-call visit to one of the user's sites is posted (d=28, visit source 4) and the on-call list opens. */
    @Test
    public void onCallVisitIsPostedAndListed() throws Exception {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        userSitesAsTheHomeScreenStoresThem();
        // Storage was allowed earlier, so the screen asks for nothing.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OnCallVisitActivity visit = Robolectric.buildActivity(OnCallVisitActivity.class).setup().get();
        ((EditText) visit.findViewById(R.id.auto_search)).setText("Bukit Bintang | KL-1001");
        visit.findViewById(R.id.edit_text_visit_date).performClick();
        String today = WfmTicketsTest.pickDate(0);
        visit.findViewById(R.id.edit_text_visit_time).performClick();
        pickTime(14, 0);
        visit.findViewById(R.id.edit_text_time_spent).performClick();
        pickTime(0, 45);
        ((EditText) visit.findViewById(R.id.edit_text_visit_desc)).setText("Routine check");
        // A gallery photo, then a camera photo into the second slot: both photos go.
        visit.findViewById(R.id.button_gallery).performClick();
        Intent gallery = shadowOf(visit).getNextStartedActivity();
        File picked = new File(context.getCacheDir(), "site.jpg");
        writeJpeg(picked);
        shadowOf(visit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        visit.findViewById(R.id.button_camera).performClick();
        Intent camera = shadowOf(visit).getNextStartedActivity();
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(visit).receiveResult(camera, Activity.RESULT_OK, null);
        visit.findViewById(R.id.button_done).performClick();

        // Done sends without a confirmation dialog; the test waits until the next activity is
        // started, which happens after the send.
        waitFor(() -> shadowOf(visit).peekNextStartedActivity() != null);
        Intent list = shadowOf(visit).getNextStartedActivity();
        assertEquals(VisitMain.class.getName(), list.getComponent().getClassName());
        // VisitMain is opened at position 1, the on-call tab.
        assertEquals(1, list.getIntExtra("position", 0));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        JSONObject sent = body("28");
        // On-call visits go with visitSource 4 and TTID 0, since no ticket is linked.
        assertEquals(4, sent.getInt("visitSource"));
        assertEquals(0, sent.getInt("TTID"));
        assertEquals("KL-1001", sent.getString("siteID"));
        assertEquals(today + " 02:00 PM", sent.getString("visitTime"));
        assertTrue(sent.getString("image1").length() > 100 && sent.getString("image2").length() > 100);
        assertEquals(Arrays.asList("KL-1001", "1"), row("visitLog", "siteID", "isVisitLogSent"));
    }

    /** Two of engineer1's sites, as the home screen stores them from the site master (d=12). */
    private void userSitesAsTheHomeScreenStoresThem() {
        // Stored through LoginDatabase, not WFMDatabase, which is where OnCallVisitActivity looks
        // for the user's sites.
        LoginDatabase ldb = new LoginDatabase(context);
        ldb.open();
        ldb.insertUserSites("KL-1001", "Bukit Bintang", "1001", 1, 1, 11);
        ldb.insertUserSites("PG-3001", "Georgetown", "3001", 1, 1, 21);
        ldb.close();
    }

    private static View visitTab(VisitMain main, int position) {
        // The tag follows FragmentPagerAdapter's "android:switcher:<pagerId>:<position>" scheme;
        // the fragment exists only once the pager has created that page, so callers idle the
        // looper first.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return f.getView();
    }

    /** A stroke across the pad, as a finger draws it. */
    private static void sign(CaptureSignature pad) {
        View view = pad.findViewById(R.id.signature_view);
        // All three events share the down time t, with event times 10 ms apart, forming one
        // gesture: down, move, up.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 30, 0));
    }

    /** Sets the open time picker and presses OK. */
    private static void pickTime(int hour, int minute) {
        // The latest dialog must be the time picker just opened by a click; any other dialog fails
        // the cast.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the picker's listener posted, so the field is filled before the
        // next step.
        shadowOf(getMainLooper()).idle();
    }

    private static void writeJpeg(File file) throws IOException {
        // Creates the parent directory first, since the camera output path may point into a folder
        // that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 320×240 bitmap saved as JPEG at quality 90 is enough for the screens to load
            // and encode as a photo.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private List<String> codes() {
        List<String> codes = new ArrayList<>();
        // Codes keep the server's arrival order, which the tests compare as an ordered list.
        for (StandInServer.Received r : server.requests()) {
            codes.add("d=" + r.d);
        }
        return codes;
    }

    private JSONObject body(String code) throws Exception {
        // Returns the first match only; later requests with the same code are ignored, and null
        // means none was recorded.
        for (StandInServer.Received r : server.requests()) {
            if (r.d.equals(code)) {
                return new JSONObject(r.body);
            }
        }
        return null;
    }

    /** The given columns of the first row of a WFM table. */
    private List<String> row(String table, String... columns) {
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        // Columns can be SQL expressions such as count(*); values are read as strings, so a SQL
        // NULL comes back as null.
        Cursor c = db.getMyHelper().query(table, columns, null, null, null, null, null);
        List<String> values = new ArrayList<>();
        // An empty table gives an empty list, so an index-0 read then fails instead of passing.
        if (c.moveToFirst()) {
            for (int i = 0; i < columns.length; i++) {
                values.add(c.getString(i));
            }
        }
        c.close();
        db.close();
        return values;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View tab(TroubleTicket tt, int position) {
        // Uses the same pager tag scheme as visitTab, here on TroubleTicket's pager; the page must
        // already exist or f is null.
        Fragment f = tt.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return f.getView();
    }
}
