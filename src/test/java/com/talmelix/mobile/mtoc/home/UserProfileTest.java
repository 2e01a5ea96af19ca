/*
 * Opens UserProfile from the drawer header of MainActivity, reached through SplashScreen with a
 * saved login, and reads the user, account and country text views.
 */
package com.talmelix.mobile.mtoc.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SplashScreen;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest extends AppTestBase {

    /** The drawer's header opens UserProfile with the stored user, account and the default country. */
    @Test
    public void profileShowsStoredUser() {
        savedLogin("viewer1", "View789", "EDOTCO", "0", "0");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // SplashScreen starts the next screen later, so the test waits until a started activity is
        // recorded.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = follow(splash, MainActivity.class);

        // The header view itself takes the click that opens UserProfile.
        main.findViewById(R.id.navigationHeader).performClick();
        UserProfile profile = follow(main, UserProfile.class);
        assertEquals("viewer1", text(profile, R.id.tvUser));
        assertEquals("EDOTCO", text(profile, R.id.tvCompany));
        assertEquals("Malaysia", text(profile, R.id.tvCountry));
    }

    private static String text(UserProfile profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
