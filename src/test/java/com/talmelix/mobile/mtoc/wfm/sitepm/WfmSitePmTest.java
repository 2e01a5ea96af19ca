/*
 * Walks one scheduled site PM through the whole app flow on Robolectric, against the test server
 * from MaintenanceTestBase. It goes from the WFM home into the tabbed PM screen, starts the plan
 * from the Scheduled list, fills and submits its form from the Started list, then closes it from
 * the Complete list. After each step the screen reopens on the next tab, which the test checks
 * through the Tab_Position extra. Each server call is checked by its d= request code or its posted
 * body.
 */
package com.talmelix.mobile.mtoc.wfm.sitepm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.wfm.MaintenanceTestBase;
import com.talmelix.mobile.mtoc.wfm.WfmHome;
import com.talmelix.mobile.mtoc.wfm.dynamicForm.DynamicFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WfmSitePmTest extends MaintenanceTestBase {

    /** A scheduled site PM is started, its form filled and submitted, then completed. */
    @Test
    public void sitePmIsStartedFilledAndCompleted() {
        WfmHome home = openWfmHome();
        home.findViewById(R.id.layout_site_pm).performClick();
        ScrollableTabsSPMActivity tabs = follow(home, ScrollableTabsSPMActivity.class);

        // Scheduled (d=91): start PM24031 with today's date from the picker (d=92).
        ListView scheduled = list(tabs, ScheduledSPMFragment.class);
        // Waits for the d=91 reply to fill the list; until then the adapter may be null or hold no
        // rows, and reading a row would fail.
        waitFor(() -> hasRequest("91") && scheduled.getAdapter() != null && scheduled.getAdapter().getCount() == 3);
        assertTrue(texts(row(scheduled, 0)).contains("PM24031"));
        scheduled.performItemClick(row(scheduled, 0), 0, 0);
        pickToday((AlertDialog) ShadowDialog.getLatestDialog(), R.id.edit_input_start_date);
        // Confirming the date starts a new activity, so the test waits until one is queued before
        // following it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        tabs = follow(tabs, ScrollableTabsSPMActivity.class);
        // Tab 1 is the Started tab read next; the default 0 makes a missing extra fail here.
        assertEquals(1, tabs.getIntent().getIntExtra("Tab_Position", 0));

        // Started: the form (d=93) opens in DynamicFormActivity; two typed fields, then Submit (d=94).
        ListView started = list(tabs, StartedSPMFragment.class);
        assertTrue(texts(row(started, 0)).contains("PM24031"));
        started.performItemClick(row(started, 0), 0, 0);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        DynamicFormActivity form = follow(tabs, DynamicFormActivity.class);
        List<EditText> fields = editTexts(form.findViewById(R.id.fragment_container));
        // The form built from the d=93 reply has five text inputs; only the first and fourth are
        // typed into, and those values are the ones looked for in the d=94 body below.
        assertEquals(5, fields.size());
        fields.get(0).setText("53.4");
        fields.get(3).setText("Shelter cleaned");
        File photo = takePhoto(form, "PM24031_pm_photo.jpg");
        // The size is read now because the file is deleted once the server accepts it, and the
        // expected d=96 line below needs it.
        long bytes = photo.length();
        form.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        tabs = follow(tabs, ScrollableTabsSPMActivity.class);
        // Submitting reopens the screen on tab 2, whose Complete list is read next.
        assertEquals(2, tabs.getIntent().getIntExtra("Tab_Position", 0));
        String posted = post("94");
        assertTrue(posted, posted.contains("\"TTReference\":\"PM24031\"") && posted.contains("\"pm_dc_voltage\":\"53.4\"")
                && posted.contains("\"pm_remarks\":\"Shelter cleaned\""));
        // The photo goes up once (d=96) with its plan's TTID, and is gone from the device once accepted.
        waitFor(() -> !photo.exists());
        // Comparing the whole filtered list, not just checking that it contains the line, proves
        // the photo was sent exactly once.
        assertEquals(List.of("d=96 TTID=301 FileName=PM24031_pm_photo.jpg (" + bytes + " bytes)"),
                server.received().stream().filter(l -> l.startsWith("d=96 ")).collect(Collectors.toList()));

        // Complete: the completion date (d=95) moves it to Completed, and the server drops the plan.
        ListView complete = list(tabs, CompleteSPMFragment.class);
        assertTrue(texts(row(complete, 0)).contains("PM24031"));
        complete.performItemClick(row(complete, 0), 0, 0);
        pickToday((AlertDialog) ShadowDialog.getLatestDialog(), R.id.edit_input_complete_date);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        tabs = follow(tabs, ScrollableTabsSPMActivity.class);
        // Tab 3 holds the Completed list, which must now show only this plan.
        assertEquals(3, tabs.getIntent().getIntExtra("Tab_Position", 0));
        ListView completed = list(tabs, CompletedSPMFragment.class);
        assertEquals(1, completed.getAdapter().getCount());
        assertTrue(texts(row(completed, 0)).contains("PM24031"));
        assertTrue(post("95").contains("\"TTReference\":\"PM24031\""));
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(0).select();
        // Runs pending main-thread work so the tab switch has taken effect before the Scheduled
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView scheduledNow = list(tabs, ScheduledSPMFragment.class);
        // Two rows: the three scheduled at the start minus PM24031, which the server no longer
        // returns.
        waitFor(() -> scheduledNow.getAdapter() != null && scheduledNow.getAdapter().getCount() == 2);
        assertFalse(texts(row(scheduledNow, 0)).contains("PM24031"));
    }
}
