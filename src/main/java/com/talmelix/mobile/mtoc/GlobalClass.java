package com.talmelix.mobile.mtoc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;

import com.talmelix.mobile.mtoc.Utility.ConstantValues;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Session state shared by the whole app: user, password, server code (account ID), the parent URL
 * every request starts from, and the notification counters. All state is static, so an instance
 * made with new GlobalClass() sees the same values as getInstance().
 *
 * The parent URL is the base URL followed by the credentials:
 * base + "?uuid=" + user + "&app_key=" + account ID + "&secret=" + password, each value
 * URL-encoded. The base URL is read from the SharedPreferences "settings", key "base_url", and
 * falls back to the string resource base_url.
 */
public class GlobalClass {

	private static final String PREFS_SETTINGS = "settings";
	private static final String PREF_BASE_URL = "base_url";

	private static final String PREFS_NOTIFICATION = "notification";
	private static final String PREF_NOTIFICATION_COUNT = "NotificationCount";
	private static final String PREF_NOTIFICATION_CLICKED = "NotificationClickedStatus";

	// The server codes the app knows; any other account ID gives no parent URL.
	private static final List<String> SERVER_CODES = Arrays.asList("EDOTCO", "ATCG", "ATCIN",
			"INVEDOTCO", "TALMELIX", "INVATCG", "INVATCIN", "IHS", "IHSK", "INVOMANTEL", "Omantel");

	private static GlobalClass instance;

	private static String user;
	private static String password;
	private static String serverCode;
	private static String parentUrl;
	private static String userAccountDetails;
	private static int totalSitesCount;
	private static int empID;
	private static int notifyCount;
	private static boolean notifyClickStatus;
	private static boolean notificationSettings;

	private static HashMap<Context, BroadcastReceiver> notificationReceivers = new HashMap<Context, BroadcastReceiver>();

	public GlobalClass() {
	}

	public static synchronized GlobalClass getInstance() {
		if (instance == null) {
			instance = new GlobalClass();
		}
		return instance;
	}

	// Stores the credentials only; setParentUrl builds the URL from them.
	public static void setUser(String userName, String pwd) {
		user = userName;
		password = pwd;
	}

	public String getUser_2() {
		return user;
	}

	public void setServerCode(String code) {
		serverCode = code;
	}

	public static String getServerCode() {
		return serverCode;
	}

	/**
	 * Builds the parent URL from the base URL, the user, the server code and the password. An
	 * empty or unknown server code leaves the parent URL null.
	 */
	public void setParentUrl(Context context) {
		if (serverCode == null || !SERVER_CODES.contains(serverCode)) {
			parentUrl = null;
			userAccountDetails = null;
			return;
		}
		String baseUrl = getBaseUrl(context);

		// UUID starts with "?", which opens the query on the base URL.
		String details = JsonConfiguration.UUID + encode(user)
				+ JsonConfiguration.APP_KEY + encode(serverCode)
				+ JsonConfiguration.SECRET + encode(password);
		parentUrl = baseUrl + details;
		userAccountDetails = details.substring(1);
	}

	// The backend's base URL: the setting base_url, else the string resource base_url.
	public static String getBaseUrl(Context context) {
		return context.getSharedPreferences(PREFS_SETTINGS, 0).getString(PREF_BASE_URL, context.getString(R.string.base_url));
	}

	public String getParentUrl() {
		return parentUrl;
	}

	// The credential query string without its leading "?".
	public String getUserAccountDetails() {
		return userAccountDetails;
	}

	// The media upload URL stored at login, e.g. "http://host:port/api/FileUpload/MediaUpload?".
	public String getMultiPartUrl(Context context) {
		LoginDatabase ldb = new LoginDatabase(context);
		ldb.open();
		String multiPartUrl = ldb.getMultiPartFromLoginDB();
		ldb.close();
		return multiPartUrl;
	}

	// Scheme, host and port of the media upload URL, ending in "/", e.g. "http://host:port/".
	public String getParentMultiPartUrl() {
		Uri uri = Uri.parse(getMultiPartUrl(MyAppTracker.getContext()));
		return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
	}

	public int gettotalSitesCount() {
		return totalSitesCount;
	}

	public void settotalSitesCount(int count) {
		totalSitesCount = count;
	}

	public void setEmpID(int id) {
		empID = id;
	}

	public int getGetEmpID() {
		return empID;
	}

	// Nothing in the app stores a profile picture on the device, so there is nothing to delete.
	public void deleteProfileImage() {
	}

	/* Notifications */

	// Draws the stored unread count on the notification menu icon.
	public static void setNotificationBadge(Context context, MenuItem item) {
		if (item == null) {
			return;
		}
		Drawable icon = item.getIcon();
		if (icon instanceof LayerDrawable) {
			SetNotificationCount.setBadgeCount(context, (LayerDrawable) icon, getNotificationCount(context));
		}
	}

	/**
	 * Opens the notification list, marks it as opened and stores count as the unread count. An
	 * activity's menu is redrawn so its badge shows the new count.
	 */
	public static void setNotification(Context context, int count) {
		Intent intent = new Intent(context, ActivityNotification.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		setNotificationClickedStatus(context, true);
		setNotificationCount(context, count);
		if (context instanceof Activity) {
			((Activity) context).invalidateOptionsMenu();
		}
	}

	public static int getNotificationCount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NOTIFICATION, 0);
		return prefs.getInt(PREF_NOTIFICATION_COUNT, 0);
	}

	public static void setNotificationCount(Context context, int count) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NOTIFICATION, 0).edit();
		editor.putInt(PREF_NOTIFICATION_COUNT, count);
		editor.commit();
	}

	public static boolean getNotificationClickedStatus(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NOTIFICATION, 0);
		return prefs.getBoolean(PREF_NOTIFICATION_CLICKED, false);
	}

	public static void setNotificationClickedStatus(Context context, boolean status) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NOTIFICATION, 0).edit();
		editor.putBoolean(PREF_NOTIFICATION_CLICKED, status);
		editor.commit();
	}

	public static void setNotifyCount(int count) {
		notifyCount = count;
	}

	public int getNotifyCount() {
		return notifyCount;
	}

	public static void setNotifyClickStatus(boolean status) {
		notifyClickStatus = status;
	}

	public boolean getNotifyClickStatus() {
		return notifyClickStatus;
	}

	// Set when the notification settings are saved.
	public static void setNotificationSettings(boolean changed) {
		notificationSettings = changed;
	}

	/**
	 * Registers a receiver for ConstantValues.NOTIFICATION_UPDATE that redraws the activity's
	 * options menu, so its badge shows the new count. One receiver per Context.
	 */
	public static void registerNotificationReceiver(final Context context) {
		if (notificationReceivers.containsKey(context)) {
			return;
		}
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (context instanceof Activity) {
					((Activity) context).invalidateOptionsMenu();
				}
			}
		};
		IntentFilter filter = new IntentFilter(ConstantValues.NOTIFICATION_UPDATE);
		// The broadcast comes from the app itself, so the receiver is not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		notificationReceivers.put(context, receiver);
	}

	public static void unRegisterNotificationReceiver(Context context) {
		BroadcastReceiver receiver = notificationReceivers.remove(context);
		if (receiver == null) {
			return;
		}
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Log.d("LOG_MESSAGE", "GlobalClass/unRegisterNotificationReceiver/" + e.getMessage());
		}
	}

	// A null value is sent empty.
	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
