/*
 * Checks the periodic threshold alerts. SettingsNotification saves which checks are on, setting up
 * MainActivity schedules a repeating alarm, and each WakeReceiver wake requests the enabled checks
 * (d=3, d=5) and stores and shows alerts. WakeReceiver keeps the last notified values in static
 * fields, so forgetLastAlerts clears them before each test. Otherwise an earlier test's value
 * could suppress an alert as unchanged. rows reads the notifications table in insert order, and
 * codes lists the d of every request made.
 */
package com.talmelix.mobile.mtoc.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.settings.SettingsNotification;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ThresholdAlertTest extends AppTestBase {

    /** WakeReceiver keeps the last values it notified in static fields, which outlive a test. */
    @Before
    public void forgetLastAlerts() {
        WakeReceiver.sitePer = 0;
        WakeReceiver.siteOutageAlarm = 0;
        WakeReceiver.LBValarm = 0;
    }

    /**
     * With all alerts on in the notification settings, the home screen schedules the check; when it fires,
     * d=3 (2 of 7 sites not updating) and d=5 (1 site outage, 2 low-battery sites: fewer than 5) raise two alerts.
     */
    @Test
    public void scheduledCheckRaisesTheAlertsTheSettingsAllow() throws Exception {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        SettingsNotification settings = Robolectric.buildActivity(SettingsNotification.class).setup().get();
        // Each click turns a box on, since with no saved settings the boxes start unchecked.
        settings.findViewById(R.id.checkBox1).performClick();
        settings.findViewById(R.id.checkBox2).performClick();
        settings.findViewById(R.id.checkBox3).performClick();
        settings.findViewById(R.id.tvSave).performClick();
        assertEquals("Nofication settings saved.", ShadowToast.getTextOfLatestToast());

        // Setting up MainActivity is what schedules the alarm read below.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        // Sending the stored PendingIntent fires the check at once; waitFor polls until both rows
        // exist.
        alarm.operation.send();
        waitFor(() -> rows().size() == 2);

        // 2 of 7 sites is 0.2857, shown to one decimal as 28.6%. The outage count of 1 stores code
        // AL2, and 2 low-battery sites, fewer than 5, store no row.
        assertEquals("[28.6% sites are not updating|S1, 1 sites has Site Outage alarm|AL2]", rows().toString());
        assertTrue(hasRequest("3") && hasRequest("5"));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1);
        // Two rows are stored but only one notification is posted, the outage one, as id 1.
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Site outage alarm", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(nm.getNotificationChannel(shown.getChannelId()));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ActivityNotification.class.getName(), tap.getComponent().getClassName());
        assertEquals("AL2", tap.getStringExtra("code"));
    }

    /** No saved settings: nothing is asked or raised. Site status only: one alert, not repeated for the same value. */
    @Test
    public void settingsChooseTheChecksAndAnUnchangedValueIsNotRepeated() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        // No settings are saved yet, so the wake sends no request and stores no row.
        wake();
        assertEquals(0, server.requests().size());
        assertEquals("[]", rows().toString());

        SettingsNotification settings = Robolectric.buildActivity(SettingsNotification.class).setup().get();
        settings.findViewById(R.id.checkBox1).performClick();
        settings.findViewById(R.id.tvSave).performClick();
        // Two wakes send two d=3 requests but store one row, because the second 28.6% equals the
        // value WakeReceiver kept.
        wake();
        wake();
        assertEquals("[28.6% sites are not updating|S1]", rows().toString());
        assertEquals("[3, 3]", codes().toString());
    }

    /** A phone whose language writes 28,6 gets the same alert. */
    @Test
    public void commaDecimalLanguageStillRaisesTheAlert() {
        Locale before = Locale.getDefault();
        // Locale.GERMANY formats 28.6 as 28,6; the stored text must still read 28.6%. The finally
        // block restores the default so other tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
            SettingsNotification settings = Robolectric.buildActivity(SettingsNotification.class).setup().get();
            settings.findViewById(R.id.checkBox1).performClick();
            settings.findViewById(R.id.tvSave).performClick();
            wake();
            assertEquals("[28.6% sites are not updating|S1]", rows().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    private void wake() {
        // setPackage limits the broadcast to this app; idling then runs WakeReceiver before the
        // caller reads the table.
        context.sendBroadcast(new Intent(WakeReceiver.WAKE_INTENT).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> codes() {
        List<String> out = new ArrayList<>();
        server.requests().forEach(r -> out.add(r.d));
        return out;
    }

    private List<String> rows() {
        LoginDatabase db = new LoginDatabase(context);
        db.open();
        List<String> out = new ArrayList<>();
        try (Cursor c = db.getMyHelper().rawQuery("SELECT notification, code FROM notifications ORDER BY _id", null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0) + "|" + c.getString(1));
            }
        }
        db.close();
        return out;
    }
}
