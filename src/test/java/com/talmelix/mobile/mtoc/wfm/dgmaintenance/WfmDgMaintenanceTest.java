package com.talmelix.mobile.mtoc.wfm.dgmaintenance;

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
import com.talmelix.mobile.mtoc.database.WFMDatabase;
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
public class WfmDgMaintenanceTest extends AppTestBase {

    /** J49: a scheduled DG maintenance gets its form filled and submitted, then its actual date. */
    @Test
    public void dgMaintenanceFormThenActualDate() {
        WfmHome home = openWfmHome();
        home.findViewById(R.id.layout_dg_maintenance).performClick();
        ScrollableTabsDGMActivity tabs = follow(home, ScrollableTabsDGMActivity.class);

        // Scheduled (d=81): DG24041 opens its form (d=82) in DynamicFormActivity; typed, submitted (d=83).
        ListView scheduled = list(tabs, ScheduledDGMFragment.class);
        waitFor(() -> hasRequest("81") && scheduled.getAdapter() != null && scheduled.getAdapter().getCount() == 2);
        assertTrue(texts(row(scheduled, 0)).contains("DG24041"));
        scheduled.performItemClick(row(scheduled, 0), 0, 0);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        DynamicFormActivity form = follow(tabs, DynamicFormActivity.class);
        List<EditText> fields = editTexts(form.findViewById(R.id.fragment_container));
        assertEquals(5, fields.size());
        fields.get(0).setText("1768");
        fields.get(3).setText("12.6");
        File photo = takePhoto(form, "DG24041_dg_photo.jpg");
        long bytes = photo.length();
        form.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        tabs = follow(tabs, ScrollableTabsDGMActivity.class);
        assertEquals(1, tabs.getIntent().getIntExtra("Tab_Position", 0));
        String posted = post("83");
        assertTrue(posted, posted.contains("\"TTReference\":\"DG24041\"") && posted.contains("\"dg_run_hours\":\"1768\"")
                && posted.contains("\"dg_battery_volt\":\"12.6\""));
        // The photo goes up once (d=85) with its plan's TTID, and is gone from the device once accepted.
        waitFor(() -> !photo.exists());
        assertEquals(List.of("d=85 TTID=401 FileName=DG24041_dg_photo.jpg (" + bytes + " bytes)"),
                server.received().stream().filter(l -> l.startsWith("d=85 ")).collect(Collectors.toList()));

        // Complete: the actual date (d=84) moves it to Completed with its planned date; the server drops the plan.
        ListView complete = list(tabs, CompleteDGMFragment.class);
        assertTrue(texts(row(complete, 0)).contains("DG24041"));
        complete.performItemClick(row(complete, 0), 0, 0);
        String actual = pickToday((AlertDialog) ShadowDialog.getLatestDialog(), R.id.edit_input_actual_date);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        tabs = follow(tabs, ScrollableTabsDGMActivity.class);
        assertEquals(2, tabs.getIntent().getIntExtra("Tab_Position", 0));
        ListView completed = list(tabs, CompletedDGMFragment.class);
        assertEquals(1, completed.getAdapter().getCount());
        assertEquals(List.of("DG24041", "19-03-2024", actual), texts(row(completed, 0)));
        assertTrue(post("84").contains("\"actualDateTime\":\"" + actual + "\""));
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView scheduledNow = list(tabs, ScheduledDGMFragment.class);
        waitFor(() -> scheduledNow.getAdapter() != null && scheduledNow.getAdapter().getCount() == 1);
        assertTrue(texts(row(scheduledNow, 0)).contains("DG24042"));
    }

    /** Plans whose form was submitted leave Scheduled for Complete; with none left, Scheduled shows its empty panel. */
    @Test
    public void scheduledShowsEmptyPanelWhenEveryFormIsSubmitted() {
        WfmHome home = openWfmHome();
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        db.insertCompleteDGM("DG24041", "401", "KL-1001", "17-03-2024 10:00");
        db.insertCompleteDGM("DG24042", "402", "IP-4001", "17-03-2024 11:00");
        db.close();
        home.findViewById(R.id.layout_dg_maintenance).performClick();
        ScrollableTabsDGMActivity tabs = follow(home, ScrollableTabsDGMActivity.class);

        ListView scheduled = list(tabs, ScheduledDGMFragment.class);
        waitFor(() -> hasRequest("81") && scheduled.getAdapter() != null);
        assertEquals(0, scheduled.getAdapter().getCount());
        assertEquals(View.GONE, scheduled.getVisibility());
        assertEquals(List.of("No scheduled DG maintenance."), texts((View) scheduled.getParent().getParent()));
        assertEquals(2, list(tabs, CompleteDGMFragment.class).getAdapter().getCount());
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

    /** Touches the dialog's date field, takes the picker's date (today), presses SUBMIT; returns the date. */
    private static String pickToday(AlertDialog dialog, int fieldId) {
        EditText field = dialog.findViewById(fieldId);
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String date = field.getText().toString();
        assertFalse(date.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return date;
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
