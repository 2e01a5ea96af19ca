/*
 * Follows a first start with nothing saved: the splash screen leads to login, and the login leads
 * to the home screen. It then checks the home summary counts, the order of requests the server
 * received, and that no password was stored.
 */
package com.talmelix.mobile.mtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    /** No saved login leads to LoginScreen; a data-file user logs in and sees the home summary. */
    @Test
    public void loginLandsOnHomeSummary() {
        // No login is saved in a new test, so the splash screen has to go to LoginScreen.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // follow fails unless the started class is LoginScreen, and builds it from the same
        // intent.
        LoginScreen login = follow(splash, LoginScreen.class);

        ((EditText) login.findViewById(R.id.edit_input_name)).setText("engineer1");
        ((EditText) login.findViewById(R.id.edit_input_password)).setText("Field123");
        ((EditText) login.findViewById(R.id.edit_input_account_id)).setText("TALMELIX");
        login.findViewById(R.id.button_sign_in).performClick();
        // The login request runs in the background; the next screen starts only once it ends.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);

        // The summary fills in after the d=29 reply, so the wait covers both the request and the
        // shown count.
        waitFor(() -> hasRequest("29") && ((TextView) main.findViewById(R.id.tvNotUpdating)).getText().toString().equals("2"));
        assertEquals("2", ((TextView) main.findViewById(R.id.tvDcMin)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.tvCalarms)).getText().toString());
        // The login request, code 31, is the first thing the server received.
        assertTrue(server.received().get(0).startsWith("d=31"));

        // "Remember me" was left unticked, so the password is not kept on the phone.
        LoginDatabase db = new LoginDatabase(context);
        db.open();
        // The raw query reads the stored column directly, and try-with-resources closes the
        // cursor.
        try (Cursor c = db.getMyHelper().rawQuery("SELECT PassWord FROM loginCredentials", null)) {
            assertTrue(c.moveToFirst());
            // The row is kept, but with an empty password.
            assertEquals("", c.getString(0));
        } finally {
            db.close();
        }
    }
}
