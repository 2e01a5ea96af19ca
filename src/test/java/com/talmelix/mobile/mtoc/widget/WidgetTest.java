package com.talmelix.mobile.mtoc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.AppTestBase;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTestBase {

    /** The host's update sends d=100 and shows the alarm status; WidgetService lists the open alarms; a row opens AlarmMainActivity. */
    @Test
    public void widgetListsOpenAlarms() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.layout_widget);
        waitFor(() -> text(widgets.getViewFor(id), R.id.text_updated_status).startsWith("Updated : "));
        assertEquals("10 open alarms at 5 sites", text(widgets.getViewFor(id), R.id.text_alarm_notification));
        assertTrue(hasRequest("100"));

        // Robolectric re-applies an update onto a view outside any AppWidgetHostView, where
        // setRemoteAdapter does nothing; so do the host's part: fill the list from WidgetService's
        // factory, each row marked as a collection item, so a tap sends the list's template with
        // the row's fill-in intent.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent(context, WidgetService.class));
        ListView list = widgets.getViewFor(id).findViewById(R.id.listViewWidget);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return rows.getCount(); }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return rows.getItemId(position); }
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = rows.getViewAt(position);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(parent.getContext(), parent);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        assertEquals("[High Temperature, 1]", texts(list.getChildAt(0)).toString());

        // Android refuses a PendingIntent without a mutability flag for targetSdk 31 and up
        // (Robolectric does not check it).
        assertTrue(((PendingIntent) list.getTag()).isImmutable());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(AlarmMainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** With no saved login the widget sends nothing and asks the user to log in. */
    @Test
    public void loggedOutWidgetAsksToLogIn() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.layout_widget);
        waitFor(() -> text(widgets.getViewFor(id), R.id.text_alarm_notification).equals("Please login in app to see updates."));
        assertTrue(server.requests().isEmpty());
    }

    /** With the server out of reach the widget says it could not fetch, and shows no update time. */
    @Test
    public void unreachableServerIsShown() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        server.stop();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.layout_widget);
        waitFor(() -> text(widgets.getViewFor(id), R.id.text_alarm_notification).equals("Unable to fetch data. Please try again."));
        assertTrue(!text(widgets.getViewFor(id), R.id.text_updated_status).startsWith("Updated"));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
