/*
 * Checks the in-app notification list. Pushes through MyFcmListenerService raise the badge on
 * UserProfile's bell. The bell clears the count and opens ActivityNotification, where rows can be
 * swiped away or tapped. Badge checks draw the real badge layer and a new BadgeDrawable with the
 * expected count into 48x48 bitmaps and compare every pixel, so they follow what is drawn rather
 * than any field. The second test seeds the notifications table directly and records which screen
 * each row's code opens, reading the adapter positions in reverse insertion order.
 */
package com.talmelix.mobile.mtoc.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.fcMNotification.MyFcmListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Native graphics, so that the bell's badge can be drawn and compared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationListTest extends AppTestBase {

    /**
     * Pushes raise the bell's badge on an open screen; the bell opens the list, newest first; a swipe
     * deletes a row (from the table when the list stops); a tap on an alarm row opens that site's data.
     */
    @Test
    public void bellOpensTheListWhereRowsAreSwipedAwayAndOpenTheirSite() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        MyFcmListenerService push = Robolectric.buildService(MyFcmListenerService.class).create().get();
        // Sent before UserProfile exists, so the first badge shows the count the screen picks up
        // when it starts: 1.
        push(push, "$iTOC_025104,TT5104,PG-3001,11-03-2024 15:30,Rectifier module replaced");
        UserProfile profile = Robolectric.buildActivity(UserProfile.class).setup().get();
        assertEquals(render(badgeOf(1)), render(badge(profile)));

        // These two arrive while the screen is open; after idling, the badge reads 3, so the open
        // screen updates itself.
        push(push, "$iTOC_06Low Battery Voltage at site KL-1002/Cheras at 14-03-2024 10:05");
        push(push, "$iTOC_00Access code 4711 for KL-1001");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(render(badgeOf(3)), render(badge(profile)));

        shadowOf(profile).clickMenuItem(R.id.action_notification);
        // Choosing the bell resets the shared count to 0 as the list is opened.
        assertEquals(0, GlobalClass.getNotificationCount(context));
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(ActivityNotification.class.getName(), open.getComponent().getClassName());
        ActivityController<ActivityNotification> controller = Robolectric.buildActivity(ActivityNotification.class, open).setup();
        // Turning the phone rebuilds the screen and its list fragment.
        controller.recreate();
        ActivityNotification list = controller.get();
        RecyclerView rows = recycler(list);
        // Newest first: the 00 message, pushed last, heads the list, and the 02 ticket, pushed
        // first, ends it.
        assertEquals("[Access code 4711 for KL-1001, Low Battery Voltage at site KL-1002/Cheras at 14-03-2024 10:05, "
                + "TT closed , TT no: TT5104.]", rowTexts(rows).toString());

        // The swipe hands the row to the adapter, as SimpleItemTouchHelperCallback.onSwiped does.
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        ((RecyclerListAdapter) rows.getAdapter()).onItemDismiss(rows, first, first.getAdapterPosition());
        // Idling lets the confirmation text appear in the window. The adapter drops to two rows at
        // once, while the table keeps the row until the list stops.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list.getWindow().getDecorView()).contains("Notification deleted."));
        assertEquals(2, rows.getAdapter().getItemCount());

        // Row 0 is now the low-battery alarm. Its item layout opens DataMonitoringActivity with
        // KL-1002 as site and Cheras, the text between "/" and " at", as name.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_notification_item).performClick();
        Intent site = shadowOf(list).getNextStartedActivity();
        assertEquals(DataMonitoringActivity.class.getName(), site.getComponent().getClassName());
        // The defaults passed to getBooleanExtra are the opposite of the expected values, so a
        // missing extra fails the check.
        assertEquals("KL-1002|Cheras|false|true", site.getStringExtra("siteId") + "|" + site.getStringExtra("siteName")
                + "|" + site.getBooleanExtra("isDirect", true) + "|" + site.getBooleanExtra("alarmNotification", false));

        // Stopping the list commits the swipe: the swiped row is gone from the table, leaving TTC
        // and AL in _id order.
        controller.pause().stop();
        assertEquals("[TTC, AL]", codes());
    }

    /** A row's code picks its screen and tab; codes without a screen open nothing; no rows shows the empty state. */
    @Test
    public void rowCodesOpenTheirScreenOrNothing() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        // With an empty table, only the empty-state text shows and the list layout is GONE.
        ActivityNotification empty = Robolectric.buildActivity(ActivityNotification.class).setup().get();
        assertEquals("[No new notification available.]", texts(empty.findViewById(R.id.layout_empty)).toString());
        assertEquals(View.GONE, empty.findViewById(R.id.layout_notification_list).getVisibility());

        // Twelve codes, inserted in this order; the list shows them reversed.
        String[] codes = {"TTO", "TTR", "TTC", "TTCN", "GB", "DGM", "SPM", "AC", "S1", "AL1", "AL2", "GN"};
        LoginDatabase db = new LoginDatabase(context);
        db.open();
        for (String code : codes) {
            db.insertNotifications("Row " + code, code, "14-03-2024 10:00", "", "");
        }
        db.close();
        ActivityNotification list = Robolectric.buildActivity(ActivityNotification.class).setup().get();
        RecyclerView rows = recycler(list);
        List<String> opened = new ArrayList<>();
        // Position p holds codes[length-1-p]. After each click, the next started activity is read,
        // which is null when the row opens nothing.
        for (int p = 0; p < codes.length; p++) {
            rows.findViewHolderForAdapterPosition(p).itemView.performClick();
            Intent next = shadowOf(list).getNextStartedActivity();
            // position falls back to Tab_Position and then to -1, so GridPayment, which carries
            // neither, shows -1.
            opened.add(codes[codes.length - 1 - p] + ">" + (next == null ? "-" : next.getComponent().getShortClassName()
                    .replaceAll(".*\\.", "") + next.getIntExtra("position", next.getIntExtra("Tab_Position", -1))));
        }
        assertEquals("[GN>-, AL2>-, AL1>-, S1>-, AC>-, SPM>ScrollableTabsSPMActivity0, DGM>ScrollableTabsDGMActivity0, "
                + "GB>GridPayment-1, TTCN>TroubleTicket4, TTC>TroubleTicket3, TTR>TroubleTicket0, TTO>TroubleTicket0]",
                opened.toString());
    }

    private static void push(MyFcmListenerService service, String message) {
        // A RemoteMessage with only a "message" data entry, delivered straight to
        // onMessageReceived.
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("message", message).build());
    }

    /**
     * After idling, the list fragment's first child is taken as the RecyclerView and given a fixed
     * 480x4000 measure and layout. Without a layout, findViewHolderForAdapterPosition would return
     * null.
     */
    private static RecyclerView recycler(ActivityNotification list) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = (RecyclerView) ((ViewGroup) list.findViewById(R.id.content_notification_list)).getChildAt(0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows;
    }

    private static List<String> rowTexts(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvNotify)).getText().toString());
        }
        return out;
    }

    private static Drawable badge(UserProfile screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The bell's icon is a LayerDrawable, and the count is drawn by its ic_badge layer.
        return ((LayerDrawable) toolbar.getMenu().findItem(R.id.action_notification).getIcon()).findDrawableByLayerId(R.id.ic_badge);
    }

    private BadgeDrawable badgeOf(int count) {
        BadgeDrawable badge = new BadgeDrawable(context);
        badge.setCount(count);
        return badge;
    }

    /**
     * Both drawables are drawn at the same 48x48 bounds, so their pixel lists are equal only when
     * they draw the same count.
     */
    private static List<Integer> render(Drawable d) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 48, 48);
        d.draw(new Canvas(bitmap));
        int[] pixels = new int[48 * 48];
        bitmap.getPixels(pixels, 0, 48, 0, 0, 48, 48);
        List<Integer> out = new ArrayList<>();
        for (int p : pixels) {
            out.add(p);
        }
        return out;
    }

    private String codes() {
        LoginDatabase db = new LoginDatabase(context);
        db.open();
        List<String> out = new ArrayList<>();
        // Reads codes in _id order, which is insertion order, after the list has stopped.
        try (Cursor c = db.getMyHelper().rawQuery("SELECT code FROM notifications ORDER BY _id", null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        db.close();
        return out.toString();
    }
}
