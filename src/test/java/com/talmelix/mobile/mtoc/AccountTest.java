/*
 * Robolectric tests of account handling: how SplashScreen routes a saved login, how LoginScreen
 * checks its three fields and a wrong password, and what the customer screen's buttons do. Each
 * test builds real activities against the local HTTP server that AppTestBase starts. They read
 * outcomes from the latest toast, the activity started next, the static GlobalClass session and
 * the saved login row. The private helpers reset the session, read the splash screen's target,
 * fill and submit the login form, and read the stored login status.
 */
package com.talmelix.mobile.mtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.talmelix.mobile.mtoc.ascend.AscendMainActivity;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.home.UserProfile;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Inherits a fresh server, a logged-out session and a cleared Ascend flag for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /** A saved login opens MainActivity, or AscendMainActivity for the Ascend flag, with the session set up by SplashScreen. */
    @Test
    public void savedLoginRoutesByAscendFlag() {
        // The last argument is the show-new-app flag: "0" here, "1" below for the Ascend account.
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        // savedLogin also sets the static session, so it is cleared here. Otherwise the URL
        // checked below would come from the helper and not from SplashScreen reading the saved
        // row.
        loggedOutSession();
        assertEquals(MainActivity.class.getName(), splashTarget());
        assertTrue(GlobalClass.getInstance().getParentUrl().contains("uuid=engineer1"));

        // savedLogin deletes the earlier row first, so only the Ascend login is stored now.
        savedLogin("ascend1", "Tower456", "TALMELIX", "1034", "1");
        loggedOutSession();
        assertEquals(AscendMainActivity.class.getName(), splashTarget());
        assertTrue(GlobalClass.getInstance().getParentUrl().contains("uuid=ascend1"));
    }

    /** The button's toasts for an empty field, a space and an unknown account ID; a known account gives a parent URL. */
    @Test
    public void loginButtonChecksFieldsAndAccount() {
        // One screen serves every attempt. signIn resets toasts before each click, so each result
        // is read on its own.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();

        // An empty password gives the same message as bad credentials.
        assertEquals("Authentication failed. Please check the credentials.", signIn(login, "engineer1", "", "TALMELIX"));
        assertEquals("Field should not contain space.", signIn(login, "engineer 1", "Field123", "TALMELIX"));
        assertEquals("Please enter valid account ID.", signIn(login, "engineer1", "Field123", "ACME"));
        // None of the three rejected attempts built a session URL or sent the login request (code
        // 31) to the server.
        assertNull(GlobalClass.getInstance().getParentUrl());
        assertFalse(hasRequest("31"));

        // The toast is ignored. Success shows up as the parent URL carrying the account, and later
        // as a started screen.
        signIn(login, "engineer1", "Field123", "TALMELIX");
        assertTrue(GlobalClass.getInstance().getParentUrl().contains("app_key=TALMELIX"));
        // The login request runs in the background, so the test waits for the next screen before
        // it checks the server's log.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(hasRequest("31"));
    }

    /** A wrong password says "Wrong password" for the stored user, else "Authentication failed..." and clears the fields. */
    @Test
    public void wrongPasswordToasts() {
        // No saved row exists here, so the user is unknown to the phone. The failure clears the
        // name field.
        LoginScreen fresh = Robolectric.buildActivity(LoginScreen.class).setup().get();
        signIn(fresh, "engineer1", "Wrong1", "TALMELIX");
        waitFor(() -> "Authentication failed. Please check the credentials.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) fresh.findViewById(R.id.edit_input_name)).getText().toString());

        // With a saved row, a new LoginScreen prefills the name, as the next assertion shows.
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        LoginScreen stored = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertEquals("engineer1", ((EditText) stored.findViewById(R.id.edit_input_name)).getText().toString());
        ((EditText) stored.findViewById(R.id.edit_input_password)).setText("Wrong1");
        // Only the password is changed; the other fields keep what the screen filled in.
        stored.findViewById(R.id.button_sign_in).performClick();
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // For the stored user, the name stays in place after the wrong password.
        assertEquals("engineer1", ((EditText) stored.findViewById(R.id.edit_input_name)).getText().toString());
    }

    /** The customer screen (declared, started by nothing) sets the ATC account, opens the profile and logs out. */
    @Test
    public void customerScreenButtons() {
        // The screen is built directly because no other screen starts it.
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        CustomerMainActivity customer = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();

        customer.findViewById(R.id.bATCGhana).performClick();
        // The ATC button sets the server code to "ATCG" and only shows the coming-soon toast.
        assertEquals("ATCG", GlobalClass.getServerCode());
        assertEquals("Coming soon...Under implementation.", ShadowToast.getTextOfLatestToast());
        customer.findViewById(R.id.bProfile).performClick();
        assertEquals(UserProfile.class.getName(), shadowOf(customer).getNextStartedActivity().getComponent().getClassName());
        customer.findViewById(R.id.bLogout).performClick();
        assertEquals(LoginScreen.class.getName(), shadowOf(customer).getNextStartedActivity().getComponent().getClassName());
        // savedLogin stored the status "true"; logging out rewrites it as "false" in the same row.
        assertEquals("false", loginStatus());
    }

    /**
     * Repeats the reset AppTestBase does before each test, so the session URL is rebuilt without a
     * user.
     */
    private void loggedOutSession() {
        GlobalClass.setUser(null, null);
        GlobalClass.getInstance().setServerCode(null);
        GlobalClass.getInstance().setParentUrl(context);
    }

    /**
     * Builds a new SplashScreen on each call and waits for it to start a screen. It then consumes
     * that intent and returns the started class name.
     */
    private String splashTarget() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    /**
     * Static, so it works on any LoginScreen passed in.
     */
    private static String signIn(LoginScreen login, String user, String password, String account) {
        // Clears earlier toasts, so the value returned belongs to this click alone.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.edit_input_name)).setText(user);
        ((EditText) login.findViewById(R.id.edit_input_password)).setText(password);
        ((EditText) login.findViewById(R.id.edit_input_account_id)).setText(account);
        login.findViewById(R.id.button_sign_in).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Expects a saved row, which the calling test creates with savedLogin. It reads the
     * LoginStatus column of the first row.
     */
    private String loginStatus() {
        LoginDatabase db = new LoginDatabase(context);
        db.open();
        Cursor c = db.getLoginCrendentials();
        c.moveToFirst();
        String status = c.getString(c.getColumnIndex("LoginStatus"));
        c.close();
        db.close();
        return status;
    }
}
