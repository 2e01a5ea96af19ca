/*
 * Runs a home-screen widget that shows an alarm status line and a list of open alarms fetched from
 * a server. Each update, or each UPDATE_LIST broadcast, first reads the saved login from the local
 * database into instance fields. It then starts SyncData, which sets the server address and shows
 * a progress bar. SyncData downloads and parses JSON into static lists on AppWidgetViewsFactory on
 * a background thread, and then calls initiateWidget to bind the list, the click actions and the
 * status text. The static context and widget-id fields are shared across calls and provider
 * instances.
 */
package com.talmelix.mobile.mtoc.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.MyAppTracker;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmMainActivity;
import com.talmelix.mobile.mtoc.database.LoginDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetProvider extends AppWidgetProvider {
	/**
	 * Tapping the status text sends this action, and onReceive matches it ignoring case to start a
	 * resync.
	 */
	public static String UPDATE_LIST = "UPDATE_LIST";
	static RemoteViews widget;
	/**
	 * SyncData and initiateWidget read this shared context, so it must be set before a SyncData is
	 * created.
	 */
	static Context context;
	static AppWidgetManager appWidgetManager;
	static int[] appWidgetIds;
	/**
	 * Filled from the first row of the login cursor; if there is no row they stay empty.
	 */
	String userDB = "", pwdDB = "", accIdDB = "";
	/**
	 * Kept as text; only the exact string "true" lets SyncData build a URL.
	 */
	String hasSavedLogin = "false";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Built once and reused by later updates and broadcasts.
		if (widget == null) {
			widget = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
		}

		WidgetProvider.context = context;
		WidgetProvider.appWidgetManager = appWidgetManager;
		WidgetProvider.appWidgetIds = appWidgetIds;

		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName widgetComponent = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
		// Only the local parameter changes; the login lookup and SyncData use the static context
		// set above.
		context = MyAppTracker.getContext();
		// Must run before SyncData starts, because onPreExecute reads these login fields.
		getLoginDetailsFromDB();
		new SyncData(widget).execute();
		super.onUpdate(context, widgetManager, widgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (widget == null) {
			widget = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
		}

		AppWidgetManager gm = AppWidgetManager.getInstance(context);

		ComponentName cn = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
		// Refreshed on every broadcast so that onPreExecute's appWidgetIds[0] refers to a widget
		// that currently exists.
		appWidgetIds = gm.getAppWidgetIds(cn);

		if (intent.getAction().equalsIgnoreCase(UPDATE_LIST)) {
			try {
				WidgetProvider.context = MyAppTracker.getContext();
				getLoginDetailsFromDB();
				new SyncData(widget).execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// The base class sends standard widget broadcasts, such as updates, on to onUpdate, which
		// starts its own sync.
		super.onReceive(context, intent);
	}

	private void initiateWidget(RemoteViews widget2, String result) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName cn = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
		int[] appWidgetIds = manager.getAppWidgetIds(cn);
		manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);

		if (appWidgetIds != null) {
			for (int widgetId : appWidgetIds) {
				Intent intent = new Intent(context, WidgetService.class);

				// The list rows are supplied through WidgetService.
				widget2.setRemoteAdapter(widgetId, R.id.listViewWidget, intent);

				Intent intentAlarmActivity = new Intent(context, AlarmMainActivity.class);
				// Row clicks fill in this template, so any row opens AlarmMainActivity.
				PendingIntent pendingIntentAlarmActivity = PendingIntent.getActivity(context, 0, intentAlarmActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				widget2.setPendingIntentTemplate(R.id.listViewWidget, pendingIntentAlarmActivity);

				Intent intentUpdateWidget = new Intent(context, WidgetProvider.class);
				intentUpdateWidget.setAction(UPDATE_LIST);
				// The broadcast returns to this provider, and onReceive runs a new sync.
				PendingIntent pendingIntentUpdateWidget = PendingIntent.getBroadcast(context, 0, intentUpdateWidget, PendingIntent.FLAG_IMMUTABLE);
				widget2.setOnClickPendingIntent(R.id.text_updated_status, pendingIntentUpdateWidget);

				manager = AppWidgetManager.getInstance(MyAppTracker.getContext());
				manager.notifyAppWidgetViewDataChanged(widgetId, R.id.listViewWidget);
				ConnectionDetector connection_detector = new ConnectionDetector(context);
				// Example: with no saved login no URL is set, the fetch fails and result is null,
				// but hasSavedLogin is not "true". The second branch then shows the time and the
				// login prompt.
				if (connection_detector.isConnectingToInternet() && result == null && hasSavedLogin.equals("true")) {
					// The request failed, so no update time is shown and the old status is not kept.
					widget2.setTextViewText(R.id.text_alarm_notification, context.getResources().getString(R.string.unable_to_fetch_data_please_try_again));
				} else if (connection_detector.isConnectingToInternet()) {
					Date currentTime = Calendar.getInstance().getTime();
					// "hh" is a 12-hour clock with no AM/PM, so 14:05:09 shows as 02:05:09.
					SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
					widget2.setTextViewText(R.id.text_updated_status, "Updated : " + sdf.format(currentTime));

					// A body of "NO DATA AVAILABLE" reaches here as "NO DATA AVAILABLEnull"
					// because of the read loop.
					if (("NO DATA AVAILABLE" + null).equals(result)) {
						Log.d("result", "widget result =" + result);
						widget2.setTextViewText(R.id.text_alarm_notification, "NO DATA AVAILABLE");
					} else {
						// Shows either the status parsed from JSON or the login prompt set in
						// onPreExecute.
						widget2.setTextViewText(R.id.text_alarm_notification, AppWidgetViewsFactory.widgetNotificationStr);
					}
				} else {
					widget2.setTextViewText(R.id.text_alarm_notification, context.getResources().getString(R.string.toast_no_internet));
				}
				manager = AppWidgetManager.getInstance(MyAppTracker.getContext());
				manager.updateAppWidget(widgetId, widget2);

			}
		} else {
			Log.d("appWidgetIds initiateWidget ", "appWidgetIds is =" + appWidgetIds);
		}

	}

	/**
	 * A new instance is made for each refresh, since an AsyncTask runs only once.
	 */
	private class SyncData extends AsyncTask<String, Void, String> {

		HttpClient hc;
		String url;
        HttpResponse res;
		HttpEntity ent;
		HttpGet get;
		RemoteViews widgetView;

		public SyncData(RemoteViews widget) {
			// The progress bar and texts go into this fresh RemoteViews, not into the one passed
			// in.
			widgetView = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
		}

		@Override
		protected void onPreExecute() {
			try {
				if (hasSavedLogin.equals("true")) {
					GlobalClass gb = GlobalClass.getInstance();
					gb.setServerCode(accIdDB);
					GlobalClass.setUser(userDB, pwdDB);

					gb.setParentUrl(context);

					url = gb.getParentUrl() + "&d=100";

					widgetView.setViewVisibility(R.id.progressBarWidget, View.VISIBLE);
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MyAppTracker.getContext());
					// A partial update changes only the progress bar, and only on the first widget
					// id; an empty array throws and is caught below.
					appWidgetManager.partiallyUpdateAppWidget(appWidgetIds[0], widgetView);
				} else {
					// The lists are cleared so the widget shows no rows under this prompt.
					AppWidgetViewsFactory.widgetNotificationStr = "Please login in app to see updates.";
					AppWidgetViewsFactory.arrayList.clear();
					AppWidgetViewsFactory.arrayListCount.clear();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				final BasicHttpParams httpParams = new BasicHttpParams();
				// 80000 ms is 80 seconds, both for connecting and for each read.
				org.apache.http.params.HttpConnectionParams.setConnectionTimeout(httpParams, 80000);
				org.apache.http.params.HttpConnectionParams.setSoTimeout(httpParams, 80000);
				hc = new DefaultHttpClient(httpParams);
				Log.d("url", "url=" + url);

				get = new HttpGet(url);
				res = hc.execute(get);
				ent = res.getEntity();
				InputStream i = ent.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(i));
				StringBuffer stringBuffer = new StringBuffer();
				String line;
				// the final null line is appended too, so the text always ends in "null"
				do {
					line = br.readLine();
					stringBuffer = stringBuffer.append(line);
				} while (line != null);
				br.close();

				String result = stringBuffer.toString();

				try {
					// Cleared before parsing, so rows from an earlier fetch never mix with new
					// ones.
					AppWidgetViewsFactory.arrayList.clear();
					AppWidgetViewsFactory.arrayListCount.clear();

					if (result.equals("NO DATA AVAILABLE" + null)) {
						Log.d("result", "widget result =" + result);
					} else {
						JSONObject objJson = new JSONObject(result);

						// If "AlarmStatus" is missing, the JSONException skips every row; if only
						// "OpenAlarms" is missing, the status is set and the list stays empty.
						AppWidgetViewsFactory.widgetNotificationStr = objJson.getString("AlarmStatus");

						JSONArray jsonArray = objJson.getJSONArray("OpenAlarms");
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject innerJsonObject = jsonArray.getJSONObject(j);

							String alarmName = innerJsonObject.getString("AlarmName");
							String alarmNameCount = innerJsonObject.getString("AlarmCount");
							AppWidgetViewsFactory.arrayList.add(alarmName);
							AppWidgetViewsFactory.arrayListCount.add(alarmNameCount);

						}
					}
					return result;

				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure still returns the text, so initiateWidget treats it as a
					// completed fetch.
					return result;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (hc != null) {
					// Runs on every path, including errors, to release the client's connections.
					hc.getConnectionManager().shutdown();
				}
			}

			// Reached only after an exception; null makes initiateWidget show the failure text
			// when online with a saved login.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				widgetView.setViewVisibility(R.id.progressBarWidget, View.GONE);
				// Runs on the main thread once the fetch finishes.
				initiateWidget(widgetView, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getLoginDetailsFromDB() {
		try {
			LoginDatabase db = new LoginDatabase(context);
			db.open();
			Cursor cursor = db.getLoginCrendentials();
			if (cursor != null && cursor.moveToNext()) {
				// Column 4 holds the login flag, 1 the user, 2 the password and 3 the account id;
				// only the first row is read.
				hasSavedLogin = cursor.getString(4);
				userDB = cursor.getString(1);
				pwdDB = cursor.getString(2);
				accIdDB = cursor.getString(3);
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
