/*
 * Stores a user's login record, notifications, notification settings, sites, configuration values
 * and alarm notifications in one SQLite file, Mydb.db. The constructor only builds the private
 * SQLiteOpenHelper subclass. open() must run before any other call, because every data method
 * works through sdbLogin, which open() assigns from getWritableDatabase(). That first open is also
 * when the helper creates the tables or upgrades an older schema. The insert, update, delete and
 * query methods catch their own exceptions and log them, so a failure shows up as nothing changed,
 * a null cursor, 0 or an empty string.
 */
package com.talmelix.mobile.mtoc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class LoginDatabase {

	/**
	 * Owns the file name and schema version; nothing touches the file until open() asks this
	 * helper for a database.
	 */
	MyHelper helper;
	/**
	 * Shared handle used by every data method; it stays null if open() was never called or
	 * getWritableDatabase failed, and each method's catch then logs the resulting
	 * NullPointerException.
	 */
	SQLiteDatabase sdbLogin;

	protected int oldVersion = 6;
	/**
	 * Passed to the helper as the schema version; it must equal the highest case in onUpgrade,
	 * otherwise the last steps are skipped or the default branch throws.
	 */
	protected int newVersion = 7;

	/**
	 * Table and column names used by the login methods; onCreate also spells several of these
	 * names inside literal SQL, so renaming a constant means editing that SQL too.
	 */
	public static final String TABLE_LOGIN_CREDENTIALS = "loginCredentials";
	public static final String _ID = "_id";
	public static final String USER_NAME = "UserName";
	public static final String PASSWORD = "PassWord";
	public static final String ACCOUNT_ID = "AccountID";
	public static final String EMP_ID = "EmpID";
	public static final String LOGIN_STATUS = "LoginStatus";
	public static final String GCM_REG_ID = "GCMRegID";
	public static final String IS_GCM_SENT = "IsGCMSent";
	public static final String APP_VERSION = "AppVersion";
	public static final String USER_COUNTRY = "UserCountry";
	public static final String MULTI_PART_PATH = "MultiPartPath";
	public static final String TECHNICIAN_FLAG = "TechnicianFlag";

	public LoginDatabase(Context context) {
		// Builds the helper only; the database file is not created or opened here.
		helper = new MyHelper(context, "Mydb.db", null, newVersion);
	}

	/**
	 * Must be called before any data method; on failure the exception is logged and sdbLogin keeps
	 * its previous value.
	 */
	public void open() {
		try {
			sdbLogin = helper.getWritableDatabase();
		} catch (SQLiteCantOpenDatabaseException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/open/SQLiteCantOpenDatabaseException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/open/Exception");
		}
	}

	/**
	 * If open() never succeeded, sdbLogin is null and the resulting exception lands in the generic
	 * catch below.
	 */
	public void close() {
		try {
			sdbLogin.close();
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/close/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/close/Exception");
		}
	}

	/**
	 * Returns the raw handle from open(), or null before a successful open; the caller then works
	 * on the same connection this class closes in close().
	 */
	public SQLiteDatabase getMyHelper() {
		return sdbLogin;
	}

	/**
	 * SQLiteOpenHelper calls onCreate when the file has no schema yet and onUpgrade when the
	 * stored version is lower than the one given to the constructor.
	 */
	private class MyHelper extends SQLiteOpenHelper {

		public MyHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase sdb) {
			try {

				sdb.execSQL("Create table notifications(_id integer primary key AUTOINCREMENT, notification text, code text, time text, siteID text, fieldEngID text);");
				sdb.execSQL("Create table notificationSettings(_id integer primary key, notificationType text, status integer);");
				sdb.execSQL("Create table userSites(_id integer primary key, siteId text, siteName text, siteInternalID text, "
						+ "GridFlag integer, DGFlag integer, clusterID integer "
						+ ");");
				sdb.execSQL("Create table configurationValues( configurationName text, value text );");
				sdb.execSQL("Create table alarmNotification(id integer primary key AUTOINCREMENT, siteID text, siteName text, clusterName text,circleName text);");
				// Column names here must match the constants above, since the insert and update
				// methods write through those constants.
				sdb.execSQL("CREATE TABLE "+ TABLE_LOGIN_CREDENTIALS + "("+ _ID+ " INTEGER PRIMARY KEY AUTOINCREMENT,"+ USER_NAME+ " TEXT,"+ PASSWORD+ " TEXT,"+ ACCOUNT_ID+ " TEXT,"+ LOGIN_STATUS+ " TEXT"+ ",EmpID TEXT, GCMRegID TEXT, IsGCMSent INTEGER, AppVersion INTEGER, UserCountry TEXT, TechnicianFlag TEXT,MultiPartPath TEXT"+ ")");

			} catch (SQLiteException e) {
				Log.d("LOG_MESSAGE", "LoginDatabase/onCreate/SQLiteException");
			} catch (Exception e) {
				Log.d("LOG_MESSAGE", "LoginDatabase/onCreate/Exception");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			
			// Applies each missing step in order; for example, a file at version 5 opened with
			// version 7 runs case 6 and then case 7.
			for (int v = oldVersion + 1; v <= newVersion; v++) switch(v){
	
			// Each case has its own try, so a failing statement skips only the rest of that case
			// while later versions still run; if GCMRegID already exists, the three ALTERs after
			// it are not reached.
			case 2: try {
					database.execSQL("Alter table loginCredentials ADD GCMRegID text;");
					database.execSQL("Alter table loginCredentials ADD IsGCMSent integer;");
					database.execSQL("Alter table loginCredentials ADD AppVersion integer;");
					database.execSQL("Alter table loginCredentials ADD UserCountry text;");
					} catch (SQLiteException e) {
						Log.d("LOG_MESSAGE", "LoginDatabase/onUpgrade/SQLiteException");
					} catch (Exception e) {
						Log.d("LOG_MESSAGE", "LoginDatabase/onUpgrade/Exception");
					}
			             
					break;
	
			case 3:  try {
						database.execSQL("Alter table userSites ADD GridFlag integer;");
						database.execSQL("Alter table userSites ADD DGFlag integer;");
						} catch (SQLiteException e) {
							Log.d("LOG_MESSAGE", "LoginDatabase/onUpgrade/SQLiteException");
						} catch (Exception e) {
							Log.d("LOG_MESSAGE", "LoginDatabase/onUpgrade/Exception");
						}
				
                     break;
	
			// Version 4 both adds columns and creates the two tables that onCreate also builds, so
			// files older than 4 end with the same table set as new ones.
			case 4: try {
						database.execSQL("Alter table notifications ADD  siteID text;");
						database.execSQL("Alter table userSites ADD clusterID integer;");
						database.execSQL("Create table configurationValues( configurationName text, value text );");
						database.execSQL("Create table alarmNotification(id integer primary key AUTOINCREMENT, siteID text, siteName text, clusterName text,circleName text);");
					} catch (SQLiteException e) {
							Log.d("LOG_MESSAGE", "LoginDatabase/onUpgrade/SQLiteException");
					} catch (Exception e) {
							Log.d("LOG_MESSAGE", "LoginDatabase/onUpgrade/Exception");
					}
					break; 
			case 5: try {
							database.execSQL("Alter table notifications ADD COLUMN  fieldEngID text;");
				        } catch (SQLiteException e) {
							Log.d("LOG_MESSAGE", "LoginDatabase/onUpgrade/SQLiteException");
				        } catch (Exception e) {
							Log.d("LOG_MESSAGE", "LoginDatabase/onUpgrade/Exception");
				        }    
				        break;
			case 6:
	                try {
	                        database.execSQL("ALTER TABLE loginCredentials ADD TechnicianFlag TEXT;");
	                    } catch (Exception e) {
	                                    Log.d("LOG_MESSAGE", "LoginDatabase/onUpgrade/Exception");
	                    }
	                    break;

	                case 7:
	                   try {
	                        database.execSQL("ALTER TABLE loginCredentials ADD MultiPartPath TEXT;");
	                    } catch (Exception e) {
	                        e.printStackTrace();

	                    }
	                    break;
			// Reached for any step with no case, such as v = 8 if the helper version is raised
			// without a new case; the exception aborts the upgrade, and the message shows
			// newVersion rather than v.
			default: throw new IllegalStateException("onUpgrade() with unknown newVersion" + newVersion);

			}
		
		
		}       
		
	}


	/**
	 * Writes a new row and leaves GCMRegID, IsGCMSent and AppVersion null until updateGCMID sets
	 * them; no duplicate check is made, so repeated calls add repeated rows.
	 */
	public void insertLoginCredentials(String userName, String password,String accountID, String loginStatus, String empID, String userCountry, String technicianFlag, String multiPartPath) {

		try {
			ContentValues insertValues = new ContentValues();
			insertValues.put(USER_NAME, userName);
			insertValues.put(PASSWORD, password);
			insertValues.put(ACCOUNT_ID, accountID);
			insertValues.put(LOGIN_STATUS, loginStatus);
			insertValues.put(EMP_ID, empID);
			insertValues.put(USER_COUNTRY, userCountry);
			insertValues.put(TECHNICIAN_FLAG, technicianFlag);
			insertValues.put(MULTI_PART_PATH, multiPartPath);
			sdbLogin.insert(TABLE_LOGIN_CREDENTIALS, null, insertValues);

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertLoginCredentials/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertLoginCredentials/Exception");
		}
	}

	/**
	 * Returns every column and row of the login table; the caller owns the cursor and must close
	 * it, and gets null if the query throws.
	 */
	public Cursor getLoginCrendentials() {

		try {
			return sdbLogin.query(TABLE_LOGIN_CREDENTIALS, null, null, null, null, null, null);

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getLoginCrendentials/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getLoginCrendentials/Exception");
		}

		return null;
	}

	public void deleteLoginData() {

		try {
			// A null where clause removes every row, not just one user's.
			sdbLogin.delete(TABLE_LOGIN_CREDENTIALS, null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteLoginData/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteLoginData/Exception");
		}
	}

	/**
	 * Reads MultiPartPath from the first row of the login table, closing the cursor in finally.
	 */
	public String getMultiPartFromLoginDB() {
		Cursor cMultiPart = null;
		String multiPartPath = "";
		try {
			cMultiPart = sdbLogin.query(TABLE_LOGIN_CREDENTIALS,
					new String[] { MULTI_PART_PATH }, null, null, null, null, null, null);

			if (cMultiPart != null) {
				// With no rows, moveToFirst returns false and getString throws; the catch logs it
				// and the method returns the initial empty string.
				cMultiPart.moveToFirst();
				multiPartPath = cMultiPart.getString(cMultiPart
						.getColumnIndex(MULTI_PART_PATH));

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("LOG_MESSAGE", "LoginDatabase/getMultiPartFromLoginDB/SQLiteException"+ e.getMessage());
		} finally {
			if (cMultiPart != null) {
				cMultiPart.close();
			}
		}

		return multiPartPath;
	}
	
	// Clear password and login status of the given user.
	public void updateLoginData(String userName) {

		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put(PASSWORD, "");
			updateValues.put(LOGIN_STATUS, "false");
			updateValues.put(IS_GCM_SENT, 0);
			// Appending an empty string turns a null userName into the text "null", so the where
			// clause then matches only a row whose name is literally that.
			sdbLogin.update(TABLE_LOGIN_CREDENTIALS, updateValues,
					USER_NAME + "=?", new String[] { userName + "" });
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/updateLoginData/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/updateLoginData/Exception");
		}
	}
	
	//Update GCM ID, Status and App Version
	public void updateGCMID(String userName, String gcmid, int gcmStatus, int App_ver) {
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put(GCM_REG_ID, gcmid);
			updateValues.put(IS_GCM_SENT, gcmStatus);
			updateValues.put(APP_VERSION, App_ver);
			sdbLogin.update(TABLE_LOGIN_CREDENTIALS, updateValues,
					USER_NAME + "=?", new String[] { userName + "" });
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/updateGCMID/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/updateGCMID/Exception");
		}

	}

	// Update password, login status and employee ID.
	public void updatePassword(String userName, String password,
			String loginStatus,String empID) {

		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put(EMP_ID, empID);
			updateValues.put(PASSWORD, password);
			updateValues.put(LOGIN_STATUS, loginStatus);

			// Only rows whose UserName equals userName change; AccountID and the GCM fields keep
			// their values.
			sdbLogin.update(TABLE_LOGIN_CREDENTIALS, updateValues,
					USER_NAME + "=?", new String[] { userName + "" });
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/updatePassword/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/updatePassword/Exception");
		}
	}

	/**
	 * The siteID and fieldEngID columns exist only after upgrade steps 4 and 5 or a fresh
	 * onCreate.
	 */
	public void insertNotifications(String notification, String code, String time, String siteID, String fieldEngID) {

		try {
			ContentValues insertValues = new ContentValues();
			insertValues.put("notification", notification);
			insertValues.put("code", code);
			insertValues.put("time", time);
			insertValues.put("siteID", siteID);
			insertValues.put("fieldEngID", fieldEngID);
			sdbLogin.insert("notifications", null, insertValues);

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertNotifications/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertNotifications/Exception");
		}

	}

	/**
	 * Returns all notification rows with no ordering clause; the caller must close the cursor,
	 * which is null if the query throws.
	 */
	public Cursor getNotifications() {

		try {

			return sdbLogin.query("notifications", null, null, null, null,null, null);

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getNotifications/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getNotifications/Exception");
		}

		return null;
	}

	// Delete the oldest notification with the given code.
	public void deleteNotificationTypeData(String code) {
		ArrayList<Integer> list = new ArrayList<Integer>();

		try {
	   	
			// Collects every _id carrying this code; AUTOINCREMENT makes ids grow with insertion,
			// so the smallest id is the earliest row.
			Cursor c = sdbLogin.query("notifications", new String[] { "_id" },"code=?", new String[] { code + "" }, null,null, null, null);
			
			if (c != null) {
				list.clear();
				list.clear();
				while (c.moveToNext()) {
					list.add(c.getInt(0));
				}
				c.close();
			}

			// For ids 3, 8 and 12 this picks 3; with no matching rows, Collections.min throws
			// NoSuchElementException, the catch logs it and nothing is deleted.
			int Id = Collections.min(list);

			sdbLogin.delete("notifications", "_id=?", new String[] { Id + "" });

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteNotificationTypeData/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteNotificationTypeData/Exception");
		}
	}

	public int getNotificationTypeCount(String code) {
		int typeCount = 0;
		try {
			Cursor c = sdbLogin.query("notifications", null, "code=?",
					new String[] { code + "" }, null, null, null);
			// Counts by fetching every matching row; if the query throws, the method returns 0.
			typeCount = c.getCount();
			c.close();

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getNotificationTypeCount/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getNotificationTypeCount/Exception");
		}

		return typeCount;
	}

	public void deleteNotifications(int _id) {

		try {
			// Deletes at most one row, since _id is the primary key; an unknown id deletes
			// nothing.
			sdbLogin.delete("notifications", "_id=?", new String[] { _id + "" });

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteNotifications/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteNotifications/Exception");
		}

	}

	public int getNotificationsCount() {

		try {
			// Counts every notification regardless of code; a failure gives 0.
			Cursor c = sdbLogin.rawQuery("Select * from notifications;", null);
			int count = c.getCount();
			c.close();
			return count;

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getNotificationsCount/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getNotificationsCount/Exception");
		}

		return 0;
	}

	/**
	 * Adds a row each call; nothing replaces an existing row of the same type, so callers clear
	 * the table with deleteNotificationSettings before saving a new set.
	 */
	public void insertNotificationSettings(String notParameter, int status) {

		try {
			ContentValues insertValues = new ContentValues();
			insertValues.put("notificationType", notParameter);
			insertValues.put("status", status);
			sdbLogin.insert("notificationSettings", null, insertValues);

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertNotificationSettings/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertNotificationSettings/Exception");
		}
	}

	public Cursor getNotificationSettings() {
		try {
			return sdbLogin.query("notificationSettings", null, null, null, null,null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getNotificationSettings/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getNotificationSettings/Exception");
		}

		return null;
	}

	public void deleteNotificationSettings() {
		try {
			sdbLogin.delete("notificationSettings", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteNotificationSettings/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteNotificationSettings/Exception");
		}
	}

	/**
	 * clusterID and the two flag columns come from upgrade steps 3 and 4 or a fresh onCreate.
	 */
	public void insertUserSites(String siteId, String siteName, String siteInternalID, int gridFlag, int dgFlag, int clusterID) {

		try {
			ContentValues insertValues = new ContentValues();
			insertValues.put("siteId", siteId);
			insertValues.put("siteName", siteName);
			insertValues.put("siteInternalID", siteInternalID);
			insertValues.put("GridFlag", gridFlag);
			insertValues.put("DGFlag", dgFlag);
			insertValues.put("clusterID", clusterID);
			sdbLogin.insert("userSites", null, insertValues);

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertUserSites/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertUserSites/Exception");
		}
	}

	/**
	 * Returns all site rows; the caller must close the cursor, which is null on failure.
	 */
	public Cursor getUserSites() {

		try {
			return sdbLogin.query("userSites", null, null, null, null, null,
					null);

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getUserSites/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getUserSites/Exception");
		}

		return null;
	}

	public void deleteUserSites() {
		try {
			sdbLogin.delete("userSites", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteUserSites/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteUserSites/Exception");
		}
	}

	// clear notifications, settings and sites, and blank the given user's login data
	public void clearLoginDatabase(String userName) {

		try {

			// Runs as separate deletes with no transaction, so an exception part-way leaves the
			// earlier tables empty and the later ones untouched.
			sdbLogin.delete("notifications", null, null);
			sdbLogin.delete("notificationSettings", null, null);
			sdbLogin.delete("userSites", null, null);
			ContentValues updateValues = new ContentValues();
			// Blanking UserName as well means later updates keyed on the old name no longer find
			// this row, though the row itself stays in the table.
			updateValues.put(USER_NAME, "");
			updateValues.put(PASSWORD, "");
			updateValues.put(ACCOUNT_ID, "");
			updateValues.put(LOGIN_STATUS, "false");
			updateValues.put(IS_GCM_SENT, 0);
			sdbLogin.update(TABLE_LOGIN_CREDENTIALS, updateValues,
					USER_NAME + "=?", new String[] { userName + "" });
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/clearLoginDatabase/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/clearLoginDatabase/Exception");
		}

	}

	// clear all Userdata
	public void clearLoginDatabase() {
		try {
			// Empties all six tables, including configuration and alarm rows that the one-argument
			// overload keeps.
			sdbLogin.delete(TABLE_LOGIN_CREDENTIALS, null, null);
			sdbLogin.delete("notifications", null, null);
			sdbLogin.delete("notificationSettings", null, null);
			sdbLogin.delete("userSites", null, null);
			sdbLogin.delete("alarmNotification", null, null);
			sdbLogin.delete("configurationValues", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/clearMtocDatabase/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/clearMtocDatabase/Exception");
		}

	}

	/**
	 * Adds a row each call with no key, so the same name can be stored more than once;
	 * deleteConfiguration clears all of them.
	 */
	public void insertConfiguration(String configurationName, String value) {
		try {
			ContentValues insertValues = new ContentValues();
			insertValues.put("configurationName", configurationName);
			insertValues.put("value", value);
			sdbLogin.insert("configurationValues", null, insertValues);

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertConfiguration/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertConfiguration/Exception");
		}
	}

	public void deleteConfiguration() {
		try {
			sdbLogin.delete("configurationValues", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteConfiguration/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteConfiguration/Exception");
		}
	}

	/**
	 * Only the first four arguments go into the table's columns.
	 */
	public void insertAlarmNotification(String siteID, String siteName,
			String clusterName, String circleName, String extra4,
			String extra5, String extra6, String extra7) {

		try {
			ContentValues insertValues = new ContentValues();
			insertValues.put("siteID", siteID);
			insertValues.put("siteName", siteName);
			insertValues.put("clusterName", clusterName);
			insertValues.put("circleName", circleName);
			sdbLogin.insert("alarmNotification", null, insertValues);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertAlarmNotification/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertAlarmNotification/Exception");
		}
	}

	public void deleteAlarmNotification() {
		try {
			// Counts all rows first so the trim runs only when the table has more than 20.
			Cursor cursor = sdbLogin.query("alarmNotification", null, null,
					null, null, null, null, null);

			int notiCount = cursor.getCount();
			cursor.close();

			if (notiCount > 20) {
				// Keeps the 20 highest ids and deletes the rest; with ids 1 to 25 this removes 1
				// to 5.
				sdbLogin.delete("alarmNotification", "id NOT IN (SELECT id FROM alarmNotification ORDER BY id DESC LIMIT 20)", null);
			}

		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteAlarmNotification/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteAlarmNotification/Exception");
		}

	}

}
