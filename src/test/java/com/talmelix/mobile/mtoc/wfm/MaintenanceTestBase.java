/*
 * Shared helpers for the WFM maintenance tests: openWfmHome() prepares a logged-in, located
 * engineer whose WFM data counts as synced today and waits for d=30 before returning the screen.
 * The other helpers act on the screens that follow: list() and row() reach into a tab fragment's
 * list, pickToday() fills and submits a date dialog, editTexts() gathers a form's fields, post()
 * looks up a recorded request by code, and takePhoto() plays the camera's part for a dynamic
 * form's photo field.
 */
package com.talmelix.mobile.mtoc.wfm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.StandInServer;

/** What the site PM and DG maintenance tests share: WfmHome, the tab lists, the date dialogs and the dynamic form. */
public abstract class MaintenanceTestBase extends AppTestBase {

    /** WfmHome for engineer1, who allowed location and had the WFM master data synced today. */
    protected WfmHome openWfmHome() {
        // The login has to be saved before WfmHome is created.
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        // Location permission is granted so the screen takes the permitted branch and asks for no
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The stored "Date" preference is today's day of the month, the same value the screen
        // compares against, so it counts the master data as synced today; commit() writes
        // synchronously before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("Date", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).commit();
        WfmHome home = Robolectric.buildActivity(WfmHome.class).setup().get();
        // Returns only after the d=30 request has reached the server.
        waitForRequest("30");
        return home;
    }

    /** The list of the given tab's fragment in the tabs screen. */
    protected static ListView list(AppCompatActivity tabs, Class<? extends Fragment> tab) {
        // Only fragments added to the support FragmentManager are searched, and the first one of
        // the given class wins.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.list);
            }
        }
        // A missing tab fails the test with the tab's name instead of a null view.
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    protected static View row(ListView list, int position) {
        // Asking the adapter directly, with no convertView, builds the row even when the ListView
        // has not laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Touches the dialog's date field, takes the picker's date (today), presses SUBMIT; returns the date. */
    protected static String pickToday(AlertDialog dialog, int fieldId) {
        EditText field = dialog.findViewById(fieldId);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1) is what opens the date picker; no up event is sent.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The picker is taken as the latest dialog shown, so it must be the dialog the touch just
        // opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback write into the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The date is read before SUBMIT is pressed, while the dialog and its field are still
        // there.
        String date = field.getText().toString();
        assertFalse(date.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return date;
    }

    /**
     * Depth-first in child order, so the fields come back in the order they appear in the form.
     */
    protected static List<EditText> editTexts(View v) {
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

    /**
     * Returns the first recorded request with the given code as text; a later request with the
     * same code is never returned.
     */
    protected String post(String code) {
        for (StandInServer.Received r : server.requests()) {
            if (r.d.equals(code)) {
                return r.toString();
            }
        }
        throw new AssertionError("no d=" + code);
    }

    /** Takes a dynamic form's photo: its camera field's button, and the camera's picture handed back. */
    protected static File takePhoto(Activity form, String name) {
        // The picture is expected in the image folder under the given name, which the form derives
        // from its own data.
        File photo = new File(imageFolder(), name);
        // The camera field's button is found by its view tag inside the form's fragment container.
        form.findViewById(R.id.fragment_container).findViewWithTag("edittextCamera4_camera").performClick();
        // The camera intent is answered with RESULT_OK and an 8 x 8 bitmap under "data", the extra
        // a thumbnail capture returns.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The file's existence proves the form saved the returned bitmap under the expected name.
        assertTrue(photo.exists());
        return photo;
    }
}
