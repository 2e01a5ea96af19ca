/*
 * Robolectric tests that drive the site data screen from the home tile. A saved login passes
 * through SplashScreen to MainActivity, and its monitoring tile opens DataMonitoringActivity. The
 * first test picks circle, cluster and site in picker dialogs, then checks the readings, the row
 * colours and the email, call and SMS intents. The second test reaches a site through the search
 * box and checks the faded rows and the toasts. The helpers pick, picker and yes work on whatever
 * Robolectric dialog is showing, so each call must follow the tap that opened that dialog.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SplashScreen;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SiteDataTest extends AppTestBase {

    /** From the home tile, pick circle, cluster and site (d=6), read its data (d=13) and contact its engineer. */
    @Test
    public void pickSiteShowsItsDataAndContacts() {
        // The login must be saved before home() runs, because SplashScreen reads it to decide to
        // open MainActivity.
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        MainActivity main = home();
        main.findViewById(R.id.layout_monitoring).performClick();
        DataMonitoringActivity screen = follow(main, DataMonitoringActivity.class);

        screen.findViewById(R.id.tvCircle).performClick();
        pick("Central");
        screen.findViewById(R.id.tvCluster).performClick();
        pick("Kuala Lumpur");
        screen.findViewById(R.id.textViewSite).performClick();
        // Circle and cluster are picked at once, but the site list needs a wait: picker() stays
        // null until a dialog holding the list is showing. By then the d=6 request for cluster 11
        // has been sent.
        waitFor(() -> picker() != null);
        assertTrue(server.received().contains("d=6 cl=11"));
        pick("Bukit Bintang | KL-1001");

        TextView status = screen.findViewById(R.id.ivSiteStatus);
        // The status text is empty until the d=13 reply for the picked site has been shown, so an
        // empty text means the screen is still loading.
        waitFor(() -> status.getText().length() > 0);
        assertTrue(server.received().contains("d=13 s=KL-1001&m=1,1,1,1,1"));
        assertEquals("Updating", status.getText().toString());
        assertEquals("Grid", text(screen, R.id.tvPowerSource));
        assertEquals("53.4 V", text(screen, R.id.tvDCV));
        assertEquals("Hafiz Rahman", text(screen, R.id.tvName1));
        assertEquals("1", text(screen, R.id.tvAlarmCount));
        // Rows of a site that has readings are drawn in dark grey, rgb(88, 88, 88); the second
        // test expects the lighter rgb(189, 189, 189) for a site without them.
        for (int id : new int[]{R.id.tvACP, R.id.tvDCVoltage, R.id.tvBattery, R.id.tvAlarmHistory, R.id.tvTTH,
                R.id.tvDGC, R.id.tvRC, R.id.tvASI}) {
            assertEquals(Color.rgb(88, 88, 88), ((TextView) screen.findViewById(id)).getCurrentTextColor());
        }

        screen.findViewById(R.id.ibEmail).performClick();
        // The email tap starts a chooser, so the email intent is found inside the started intent's
        // EXTRA_INTENT.
        Intent email = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hafiz.rahman@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        screen.findViewById(R.id.ibCall).performClick();
        // The call needs a yes in an alert dialog; until then no activity is started.
        yes();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:60129990001", call.getDataString());

        screen.findViewById(R.id.ibSms).performClick();
        // The SMS button opens a popup list; tapping its first row leads to a confirmation dialog
        // like the call's.
        ListView menu = (ListView) shadowOf((Application) context).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        yes();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS goes to the same number as the call, passed as the "address" extra rather than
        // as a tel: URI.
        assertEquals("60129990001", sms.getStringExtra("address"));
    }

    /**
     * The search of the saved sites, for a site that has none of the packed readings, no
     * controllers and no engineer: its rows stay faded, open nothing, and the contact buttons say so.
     */
    @Test
    public void searchedSiteWithoutReadingsFadesItsRows() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        MainActivity main = home();
        main.findViewById(R.id.layout_monitoring).performClick();
        DataMonitoringActivity screen = follow(main, DataMonitoringActivity.class);

        AutoCompleteTextView search = screen.findViewById(R.id.auto_search);
        // Only one saved site matches "Subang", so the wait ends when the filtered adapter holds
        // exactly one entry.
        search.setText("Subang");
        // The saved sites are filtered as typed; Robolectric reports the window as gone, which keeps
        // the filter from dropping the list down itself, so the test shows it.
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() == 1);
        search.showDropDown();
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertEquals("Subang Jaya | PJ-2002", suggestions.getItemAtPosition(0));
        // A real row view is passed, so the item click listener gets a view and not null.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);

        TextView status = screen.findViewById(R.id.ivSiteStatus);
        waitFor(() -> status.getText().length() > 0);
        // "Never updated" here, against "Updating" in the first test, marks a site whose d=13
        // reply carries no readings.
        assertEquals("Never updated", status.getText().toString());
        // Circle and cluster are filled in from the searched site, although neither picker was
        // used.
        assertEquals("Central", text(screen, R.id.tvCircle));
        assertEquals("Petaling", text(screen, R.id.tvCluster));
        assertEquals("NA", text(screen, R.id.tvDCV));
        for (int id : new int[]{R.id.tvACP, R.id.tvDCVoltage, R.id.tvBattery, R.id.tvDGC, R.id.tvRC}) {
            assertEquals(Color.rgb(189, 189, 189), ((TextView) screen.findViewById(id)).getCurrentTextColor());
        }
        for (int id : new int[]{R.id.llACpower, R.id.llDCVoltage, R.id.llBattery, R.id.TVDGCLinear, R.id.TVRCLinear}) {
            screen.findViewById(id).performClick();
        }
        // None of the five faded rows starts a screen, so after all five taps there is still no
        // started activity.
        assertNull(shadowOf(screen).peekNextStartedActivity());

        screen.findViewById(R.id.ibEmail).performClick();
        assertEquals("Email id is not available.", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ibSms).performClick();
        assertEquals("Mobile number is not available.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * SplashScreen opens MainActivity for the saved login; its home syncs the masters (d=1, 2, 4,
     * 12). The camera and call permissions that the screens ask for are granted.
     */
    private MainActivity home() {
        // Both permissions are granted before the screens start, so they find them granted instead
        // of asking.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // SplashScreen starts MainActivity after some delay, so the test waits until it has asked
        // for an activity before following it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = follow(splash, MainActivity.class);
        SystemTime st = new SystemTime();
        // The wait ends once the date saved for the masters sync equals today's date from
        // SystemTime, which marks the sync as done.
        waitFor(() -> st.getUpdatedDate(context) == st.getDate());
        return main;
    }

    /** Answers "yes" in the alert dialog that is showing. */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper runs the work queued by the click, so the next started activity can be read
        // right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row with this text in the picker dialog that is showing. */
    private static void pick(String row) {
        ListView list = picker();
        for (int i = 0; i < list.getCount(); i++) {
            if (row.equals(list.getItemAtPosition(i))) {
                // The position is passed as the id too, which is all a picker's listener needs.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // The failure message lists every row the picker showed, to tell a wrong label from a list
        // that is still empty.
        throw new AssertionError(row + " not in " + texts(list));
    }

    /** The list of the circle, cluster or site picker that is showing, or null. */
    private static ListView picker() {
        ListView list = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Earlier pickers stay in the shown-dialog list after they close, so isShowing skips
            // them and the last open dialog with the list wins.
            if (dialog.isShowing() && dialog.findViewById(R.id.dialoglist) != null) {
                list = dialog.findViewById(R.id.dialoglist);
            }
        }
        return list;
    }

    private static String text(DataMonitoringActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
