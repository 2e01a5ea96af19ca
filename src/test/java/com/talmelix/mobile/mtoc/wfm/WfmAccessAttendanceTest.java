package com.talmelix.mobile.mtoc.wfm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** AccessCode and Attendance: declared in the manifest, started by nothing in the app, so started here as the host would. */
@RunWith(RobolectricTestRunner.class)
public class WfmAccessAttendanceTest extends AppTestBase {

    /** An opening code for one of the user's sites is requested (POST d=34). */
    @Test
    public void accessCodeRequestIsSent() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        userSitesAsTheHomeScreenStoresThem();
        AccessCode screen = Robolectric.buildActivity(AccessCode.class).setup().get();
        ((EditText) screen.findViewById(R.id.autoCompleteTextView1)).setText("Bukit Bintang");
        ((EditText) screen.findViewById(R.id.etPin)).setText("4321");
        screen.findViewById(R.id.rbOpen).performClick();
        screen.findViewById(R.id.bGetCode).performClick();

        waitFor(() -> "Sent successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("d=34 {\"requestCode\":\"O,KL-1001,4321\"}", server.received().get(0));
        assertEquals("", text(screen, R.id.etPin));

        // Refresh keeps the user on the screen, logged in.
        shadowOf(screen).clickMenuItem(R.id.action_refresh);
        assertFalse(screen.isFinishing());
    }

    /** AccessCode asks for a known site, a PIN and a code type before it sends, and reports the server's refusal. */
    @Test
    public void accessCodeChecksItsInputsAndReportsARefusal() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        userSitesAsTheHomeScreenStoresThem();
        AccessCode screen = Robolectric.buildActivity(AccessCode.class).setup().get();
        ((EditText) screen.findViewById(R.id.autoCompleteTextView1)).setText("Nowhere");
        ((EditText) screen.findViewById(R.id.etPin)).setText("4321");
        screen.findViewById(R.id.bGetCode).performClick();
        assertEquals("Please fill all the details.", text(screen, R.id.tvNote));
        ((EditText) screen.findViewById(R.id.autoCompleteTextView1)).setText("Georgetown");
        screen.findViewById(R.id.bGetCode).performClick();
        assertEquals("Please select opening/closing code type.", text(screen, R.id.tvNote));
        assertTrue(server.requests().isEmpty());

        // A site that the server does not know.
        ((EditText) screen.findViewById(R.id.autoCompleteTextView1)).setText("Old Town");
        screen.findViewById(R.id.rbClose).performClick();
        screen.findViewById(R.id.bGetCode).performClick();
        waitFor(() -> "Please try again!".equals(text(screen, R.id.tvNote)));
        assertEquals("d=34 {\"requestCode\":\"C,XX-9999,4321\"}", server.received().get(0));
    }

    /** Choosing Yes sends the attendance to the stand-in (the base URL's post.php) and shows its reply. */
    @Test
    public void attendanceIsPostedAndItsReplyShown() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        Attendance screen = Robolectric.buildActivity(Attendance.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        waitFor(() -> screen.findViewById(R.id.text).getVisibility() == View.VISIBLE);

        assertTrue(text(screen, R.id.text), text(screen, R.id.text).startsWith("Attendance of engineer1 recorded at "));
        StandInServer.Received sent = server.requests().get(0);
        assertEquals("attendance", sent.d);
        assertTrue(sent.body, sent.body.startsWith("{\"user\":\"engineer1\",\"time\":"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsAttendanceSent", true));
    }

    /** With the server out of reach the attendance is not marked as sent, so the next opening sends it again. */
    @Test
    public void attendanceThatFailsIsNotMarkedSent() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        server.stop();
        Attendance screen = Robolectric.buildActivity(Attendance.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        finishTasks();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsAttendanceSent", false));
    }

    /** Attendance goes once a day: the same day shows Yes and sends nothing; the next day sends again. */
    @Test
    public void attendanceIsSentOnceADay() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int today = new SystemTime().getDate();
        prefs.edit().putString("SelectedItem", "Yes").putInt("Date", today).putBoolean("IsAttendanceSent", false).commit();
        Attendance again = Robolectric.buildActivity(Attendance.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Yes", ((Spinner) again.findViewById(R.id.spinner)).getSelectedItem());
        assertTrue(server.requests().isEmpty());

        prefs.edit().putString("SelectedItem", "Yes").putInt("Date", today == 1 ? 2 : today - 1).commit();
        Attendance nextDay = Robolectric.buildActivity(Attendance.class).setup().get();
        assertEquals("No", ((Spinner) nextDay.findViewById(R.id.spinner)).getSelectedItem());
        ((Spinner) nextDay.findViewById(R.id.spinner)).setSelection(1);
        waitFor(() -> hasRequest("attendance"));
    }

    /** Sites of engineer1 as the home screen stores them from the site master (d=12); Old Town is not on the server. */
    private void userSitesAsTheHomeScreenStoresThem() {
        LoginDatabase ldb = new LoginDatabase(context);
        ldb.open();
        ldb.insertUserSites("KL-1001", "Bukit Bintang", "1001", 1, 1, 11);
        ldb.insertUserSites("PG-3001", "Georgetown", "3001", 1, 1, 21);
        ldb.insertUserSites("XX-9999", "Old Town", "9999", 0, 0, 11);
        ldb.close();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
