package com.talmelix.mobile.mtoc.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

/**
 * Rows of the widget's alarm list. WidgetProvider fills the static lists from the server reply:
 * arrayList holds the alarm names and arrayListCount the matching counts, and
 * widgetNotificationStr the alarm status text.
 */
public class AppWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	public static String widgetNotificationStr;
	public static ArrayList<String> arrayList = new ArrayList<String>();
	public static ArrayList<String> arrayListCount = new ArrayList<String>();

	private Context context;

	public AppWidgetViewsFactory(Context context, Intent intent) {
		this.context = context;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	// One row: alarm name and its count. A tap opens the list's template intent.
	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_row);
		row.setTextViewText(R.id.text_widget_alarm_name, arrayList.get(position));
		row.setTextViewText(R.id.text_widget_alarm_count, arrayListCount.get(position));
		row.setOnClickFillInIntent(R.id.layout_widget_row, new Intent());
		return row;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
