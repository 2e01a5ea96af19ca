/*
 * Robolectric tests of the DG maintenance flow reached from WfmHome's tile:
 * ScrollableTabsDGMActivity with its Scheduled, Complete and Completed fragments, and
 * DynamicFormActivity for a plan's form. Requests are checked by code: d=81 for the plan list,
 * d=83 for a submitted form, d=84 for the actual date and d=85 for a photo upload. After a form is
 * submitted or an actual date is set, the tab activity is started again, and its Tab_Position
 * extra says which tab comes up. MaintenanceTestBase provides WfmHome, the server answers, and the
 * list, row, post and photo helpers.
 */
package com.talmelix.mobile.mtoc.wfm.dgmaintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.wfm.MaintenanceTestBase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.wfm.WfmHome;
import com.talmelix.mobile.mtoc.wfm.dynamicForm.DynamicFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WfmDgMaintenanceTest extends MaintenanceTestBase {

    /** A scheduled DG maintenance gets its form filled and submitted, then its actual date. */
    @Test
    public void dgMaintenanceFormThenActualDate() {
        WfmHome home = openWfmHome();
        home.findViewById(R.id.layout_dg_maintenance).performClick();
        ScrollableTabsDGMActivity tabs = follow(home, ScrollableTabsDGMActivity.class);

        // Scheduled (d=81): DG24041 opens its form (d=82) in DynamicFormActivity; typed, submitted (d=83).
        ListView scheduled = list(tabs, ScheduledDGMFragment.class);
        // The Scheduled list counts only once d=81 has been answered and the adapter holds both
        // plans.
        waitFor(() -> hasRequest("81") && scheduled.getAdapter() != null && scheduled.getAdapter().getCount() == 2);
        assertTrue(texts(row(scheduled, 0)).contains("DG24041"));
        scheduled.performItemClick(row(scheduled, 0), 0, 0);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The click starts the form from the tab activity, so the next started activity is
        // followed from tabs.
        DynamicFormActivity form = follow(tabs, DynamicFormActivity.class);
        List<EditText> fields = editTexts(form.findViewById(R.id.fragment_container));
        // The form has five text fields; field 0 goes as dg_run_hours and field 3 as
        // dg_battery_volt in the d=83 body.
        assertEquals(5, fields.size());
        fields.get(0).setText("1768");
        fields.get(3).setText("12.6");
        File photo = takePhoto(form, "DG24041_dg_photo.jpg");
        // The size is read before submitting, because the file is deleted once the upload is
        // accepted.
        long bytes = photo.length();
        form.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        tabs = follow(tabs, ScrollableTabsDGMActivity.class);
        // After the form, the tab activity comes back on position 1, the Complete tab.
        assertEquals(1, tabs.getIntent().getIntExtra("Tab_Position", 0));
        String posted = post("83");
        assertTrue(posted, posted.contains("\"TTReference\":\"DG24041\"") && posted.contains("\"dg_run_hours\":\"1768\"")
                && posted.contains("\"dg_battery_volt\":\"12.6\""));
        // The photo goes up once (d=85) with its plan's TTID, and is gone from the device once accepted.
        waitFor(() -> !photo.exists());
        // Exactly one d=85 line: the photo is sent once, with plan TTID 401 and its full byte
        // count.
        assertEquals(List.of("d=85 TTID=401 FileName=DG24041_dg_photo.jpg (" + bytes + " bytes)"),
                server.received().stream().filter(l -> l.startsWith("d=85 ")).collect(Collectors.toList()));

        // Complete: the actual date (d=84) moves it to Completed with its planned date; the server drops the plan.
        ListView complete = list(tabs, CompleteDGMFragment.class);
        assertTrue(texts(row(complete, 0)).contains("DG24041"));
        complete.performItemClick(row(complete, 0), 0, 0);
        // pickToday fills the actual-date field of the dialog with today and returns that text,
        // which then shows in Completed and goes in d=84.
        String actual = pickToday((AlertDialog) ShadowDialog.getLatestDialog(), R.id.edit_input_actual_date);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        tabs = follow(tabs, ScrollableTabsDGMActivity.class);
        // After the actual date, the tab activity reopens on position 2, Completed.
        assertEquals(2, tabs.getIntent().getIntExtra("Tab_Position", 0));
        ListView completed = list(tabs, CompletedDGMFragment.class);
        assertEquals(1, completed.getAdapter().getCount());
        // A Completed row shows the reference, the planned date 19-03-2024 and the actual date
        // picked.
        assertEquals(List.of("DG24041", "19-03-2024", actual), texts(row(completed, 0)));
        assertTrue(post("84").contains("\"actualDateTime\":\"" + actual + "\""));
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView scheduledNow = list(tabs, ScheduledDGMFragment.class);
        // Back on Scheduled, only DG24042 remains, so the list shrinks from 2 to 1.
        waitFor(() -> scheduledNow.getAdapter() != null && scheduledNow.getAdapter().getCount() == 1);
        assertTrue(texts(row(scheduledNow, 0)).contains("DG24042"));
    }

    /** A scheduled plan's edit icon opens a popup whose edit item opens that plan's form. */
    @Test
    public void editIconOpensThePlansForm() {
        WfmHome home = openWfmHome();
        home.findViewById(R.id.layout_dg_maintenance).performClick();
        ScrollableTabsDGMActivity tabs = follow(home, ScrollableTabsDGMActivity.class);
        ListView scheduled = list(tabs, ScheduledDGMFragment.class);
        waitFor(() -> scheduled.getAdapter() != null && scheduled.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The edit icon of the second row (DG24042) opens a popup rather than the form directly.
        scheduled.getChildAt(1).findViewById(R.id.image_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is the most recently added window, so its list is found in the last view the
        // window manager holds.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(tabs.getWindowManager())).getViews();
        shadowOf((ListView) find(windows.get(windows.size() - 1), ListView.class)).performItemClick(0);
        Intent form = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DynamicFormActivity.class.getName(), form.getComponent().getClassName());
        // The form is started for the row whose icon was pressed, carried in the "TTNo" extra.
        assertEquals("DG24042", form.getStringExtra("TTNo"));
    }

    /** Plans whose form was submitted leave Scheduled for Complete; with none left, Scheduled shows its empty panel. */
    @Test
    public void scheduledShowsEmptyPanelWhenEveryFormIsSubmitted() {
        WfmHome home = openWfmHome();
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        // Marks both plans as form-submitted before the tabs open, so neither stays in Scheduled.
        db.insertCompleteDGM("DG24041", "401", "KL-1001", "17-03-2024 10:00");
        db.insertCompleteDGM("DG24042", "402", "IP-4001", "17-03-2024 11:00");
        db.close();
        home.findViewById(R.id.layout_dg_maintenance).performClick();
        ScrollableTabsDGMActivity tabs = follow(home, ScrollableTabsDGMActivity.class);

        ListView scheduled = list(tabs, ScheduledDGMFragment.class);
        waitFor(() -> hasRequest("81") && scheduled.getAdapter() != null);
        assertEquals(0, scheduled.getAdapter().getCount());
        // With no rows the list is hidden, and its grandparent shows only the empty-panel text.
        assertEquals(View.GONE, scheduled.getVisibility());
        assertEquals(List.of("No scheduled DG maintenance."), texts((View) scheduled.getParent().getParent()));
        assertEquals(2, list(tabs, CompleteDGMFragment.class).getAdapter().getCount());
    }

    /** A plan list that breaks off partway keeps the stored plans, and none of it is shown as the list. */
    @Test
    public void brokenPlanListKeepsTheStoredPlans() {
        WfmHome home = openWfmHome();
        home.findViewById(R.id.layout_dg_maintenance).performClick();
        ListView scheduled = list(follow(home, ScrollableTabsDGMActivity.class), ScheduledDGMFragment.class);
        waitFor(() -> scheduled.getAdapter() != null && scheduled.getAdapter().getCount() == 2);

        // The second plan list lacks the fields a plan needs, as if cut off partway.
        serverAnswers(200, "{\"GM\":[{\"SiteID\":\"KL-1001\"}]}");
        home.findViewById(R.id.layout_dg_maintenance).performClick();
        ScrollableTabsDGMActivity again = follow(home, ScrollableTabsDGMActivity.class);
        finishTasks();
        // The broken answer leaves Scheduled hidden instead of showing partial rows.
        assertEquals(View.GONE, list(again, ScheduledDGMFragment.class).getVisibility());
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        Cursor plans = db.getDgmMaster();
        // The two plans stored from the first, complete answer are still in the database.
        assertEquals(2, plans.getCount());
        plans.close();
        db.close();
    }
}
