package com.talmelix.mobile.mtoc.wfm.sitepm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.wfm.WfmHome;
import com.talmelix.mobile.mtoc.wfm.dynamicForm.DynamicFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WfmSitePmTest extends AppTestBase {

    /** J48: a scheduled site PM is started, its form filled and submitted, then completed. */
    @Test
    public void sitePmIsStartedFilledAndCompleted() {
        WfmHome home = openWfmHome();
        home.findViewById(R.id.layout_site_pm).performClick();
        ScrollableTabsSPMActivity tabs = follow(home, ScrollableTabsSPMActivity.class);

        // Scheduled (d=91): start PM24031 with today's date from the picker (d=92).
        ListView scheduled = list(tabs, ScheduledSPMFragment.class);
        waitFor(() -> hasRequest("91") && scheduled.getAdapter() != null && scheduled.getAdapter().getCount() == 3);
        assertTrue(texts(row(scheduled, 0)).contains("PM24031"));
        scheduled.performItemClick(row(scheduled, 0), 0, 0);
        pickToday((AlertDialog) ShadowDialog.getLatestDialog(), R.id.edit_input_start_date);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        tabs = follow(tabs, ScrollableTabsSPMActivity.class);
        assertEquals(1, tabs.getIntent().getIntExtra("Tab_Position", 0));

        // Started: the form (d=93) opens in DynamicFormActivity; two typed fields, then Submit (d=94).
        ListView started = list(tabs, StartedSPMFragment.class);
        assertTrue(texts(row(started, 0)).contains("PM24031"));
        started.performItemClick(row(started, 0), 0, 0);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        DynamicFormActivity form = follow(tabs, DynamicFormActivity.class);
        List<EditText> fields = editTexts(form.findViewById(R.id.fragment_container));
        assertEquals(5, fields.size());
        fields.get(0).setText("53.4");
        fields.get(3).setText("Shelter cleaned");
        File photo = takePhoto(form, "PM24031_pm_photo.jpg");
        long bytes = photo.length();
        form.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        tabs = follow(tabs, ScrollableTabsSPMActivity.class);
        assertEquals(2, tabs.getIntent().getIntExtra("Tab_Position", 0));
        String posted = post("94");
        assertTrue(posted, posted.contains("\"TTReference\":\"PM24031\"") && posted.contains("\"pm_dc_voltage\":\"53.4\"")
                && posted.contains("\"pm_remarks\":\"Shelter cleaned\""));
        // The photo goes up once (d=96) with its plan's TTID, and is gone from the device once accepted.
        waitFor(() -> !photo.exists());
        assertEquals(List.of("d=96 TTID=301 FileName=PM24031_pm_photo.jpg (" + bytes + " bytes)"),
                server.received().stream().filter(l -> l.startsWith("d=96 ")).collect(Collectors.toList()));

        // Complete: the completion date (d=95) moves it to Completed, and the server drops the plan.
        ListView complete = list(tabs, CompleteSPMFragment.class);
        assertTrue(texts(row(complete, 0)).contains("PM24031"));
        complete.performItemClick(row(complete, 0), 0, 0);
        pickToday((AlertDialog) ShadowDialog.getLatestDialog(), R.id.edit_input_complete_date);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        tabs = follow(tabs, ScrollableTabsSPMActivity.class);
        assertEquals(3, tabs.getIntent().getIntExtra("Tab_Position", 0));
        ListView completed = list(tabs, CompletedSPMFragment.class);
        assertEquals(1, completed.getAdapter().getCount());
        assertTrue(texts(row(completed, 0)).contains("PM24031"));
        assertTrue(post("95").contains("\"TTReference\":\"PM24031\""));
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView scheduledNow = list(tabs, ScheduledSPMFragment.class);
        waitFor(() -> scheduledNow.getAdapter() != null && scheduledNow.getAdapter().getCount() == 2);
        assertFalse(texts(row(scheduledNow, 0)).contains("PM24031"));
    }

    /** WfmHome for engineer1, who allowed location and had the WFM master data synced today. */
    private WfmHome openWfmHome() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("Date", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).commit();
        WfmHome home = Robolectric.buildActivity(WfmHome.class).setup().get();
        waitForRequest("30");
        return home;
    }

    /** The list of the given tab's fragment in the tabs screen. */
    private static ListView list(AppCompatActivity tabs, Class<? extends Fragment> tab) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Touches the dialog's date field, takes the picker's date (today) and presses SUBMIT. */
    private static void pickToday(AlertDialog dialog, int fieldId) {
        EditText field = dialog.findViewById(fieldId);
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(field.getText().toString().isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<EditText> editTexts(View v) {
        List<EditText> out = new ArrayList<>();
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(editTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private String post(String code) {
        for (StandInServer.Received r : server.requests()) {
            if (r.d.equals(code)) {
                return r.toString();
            }
        }
        throw new AssertionError("no d=" + code);
    }
}
