/*
 * Reaches Settings through the drawer. It checks that SettingsNotification writes its checkboxes
 * to the login database's notification settings and shows them again, and that SettingsAlarm lists
 * its alarm codes. storedSettings prints each settings row as name=value from cursor columns 1 and
 * 2, in cursor order.
 */
package com.talmelix.mobile.mtoc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SplashScreen;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /** From the drawer's Settings, notification settings save their checkboxes and show them again; alarm settings list the alarm codes. */
    @Test
    public void notificationAndAlarmSettingsFromSettings() {
        MainActivity main = settings();

        main.findViewById(R.id.tvNotificationSettings).performClick();
        SettingsNotification notification = follow(main, SettingsNotification.class);
        notification.findViewById(R.id.checkBox1).performClick();
        notification.findViewById(R.id.checkBox3).performClick();
        notification.findViewById(R.id.tvSave).performClick();
        assertEquals("Nofication settings saved.", ShadowToast.getTextOfLatestToast());
        // Boxes 1 and 3 were clicked, so their rows hold 1; the outage and Other rows stay 0.
        assertEquals("[Site not updating status=1, Site Outage Alarm=0, Low Battery Voltage Alarm=1, Other=0]", storedSettings());

        // A fresh activity reads the saved rows, so the checked boxes come from storage rather
        // than from the earlier instance.
        SettingsNotification reopened = Robolectric.buildActivity(SettingsNotification.class).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.checkBox1)).isChecked());
        assertFalse(((CheckBox) reopened.findViewById(R.id.checkBox2)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.checkBox3)).isChecked());

        main.findViewById(R.id.tvAlarmSettings).performClick();
        SettingsAlarm alarm = follow(main, SettingsAlarm.class);
        // The alarm screen shows a toast, yet its list still holds 10 entries.
        assertEquals("Coming soon...Under implementation.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, ((ListView) alarm.findViewById(R.id.lvAlarms1)).getAdapter().getCount());
    }

    /** MainActivity from SplashScreen with a remembered login, on the drawer's Settings item. */
    private MainActivity settings() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = follow(splash, MainActivity.class);
        // Waiting for the not-updating count of 2 ensures the home screen's data has arrived
        // before the drawer is used.
        waitFor(() -> ((TextView) main.findViewById(R.id.tvNotUpdating)).getText().toString().equals("2"));
        ListView items = main.findViewById(R.id.drawerList);
        // Index 4 is the Settings row; the same number is passed as position and id.
        items.performItemClick(items.getChildAt(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private String storedSettings() {
        LoginDatabase db = new LoginDatabase(context);
        db.open();
        Cursor c = db.getNotificationSettings();
        StringBuilder sb = new StringBuilder("[");
        // sb.length() > 1 is true once anything follows "[", so the first entry gets no leading
        // comma.
        while (c.moveToNext()) {
            sb.append(sb.length() > 1 ? ", " : "").append(c.getString(1)).append('=').append(c.getInt(2));
        }
        c.close();
        db.close();
        return sb.append(']').toString();
    }
}
