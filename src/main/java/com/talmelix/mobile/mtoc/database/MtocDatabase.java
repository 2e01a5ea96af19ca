/*
 * Wraps one SQLite file for the app. A nested SQLiteOpenHelper creates or migrates the schema, and
 * the outer class offers a flat set of insert, query and delete-all calls, mostly one trio per
 * table. A caller constructs it, calls open() to get the writable SQLiteDatabase kept in sdbMtoc,
 * uses the table methods, and ends with close(). Every data method works on sdbMtoc, so none of
 * them can do real work before open() succeeds. Most methods catch and log their own exceptions,
 * so a failure shows up as a null Cursor, a zero count or a skipped write rather than a thrown
 * error.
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

import com.talmelix.mobile.mtoc.bean.AscendSiteDataBean;

/**
 * Holds one helper and at most one open SQLiteDatabase per instance. The table methods are not
 * synchronized, so callers that share an instance across threads must order open(), the table
 * calls and close() themselves.
 */
@SuppressWarnings("unused")
public class MtocDatabase {

	// Variables used
	SQLiteDatabase sdbMtoc;
	/**
	 * Built once in the constructor and kept for the life of the object. open() asks it for the
	 * database each time, which is when schema creation or migration actually runs.
	 */
	MyHelper dbHelper;
	protected int oldVersion = 4;
	/**
	 * Passed to the helper as the schema version. Raising it makes SQLiteOpenHelper call onUpgrade
	 * on existing installs, and each new number needs a matching case there, or the default branch
	 * throws.
	 */
	protected int newVersion = 5;

	// Database columns
	public static final String _ID = "_id";
	/**
	 * The column and table name constants are shared by the CREATE statements and the insert and
	 * query code, so a rename here changes both sides together. Already-created databases keep the
	 * old column names until a migration renames them.
	 */
	public static final String ALARMED_SITES = "AlarmedSites";
	public static final String NORMAL_SITES = "NormalSites";
	public static final String LVA = "LVA";
	public static final String HRT = "HRT";
	public static final String DFS = "DFS";
	public static final String FAL = "FAL";
	public static final String UPDATING_SITES = "UpdatingSites";
	public static final String NON_UPDATING_SITES = "NonUpdatingSites";
	public static final String SITE_CODE = "siteCode";
	public static final String SITE_ID = "siteId";
	public static final String SITE_NAME = "siteName";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String CATEGORY = "category";
	public static final String TYPE = "type";
	public static final String ALARM_FLAG = "alarmFlag";
	public static final String GEOGRAPHICAL_CLASSIFICATION = "geographicalClassification";
	public static final String SITE_ADDRESS = "address";

	// Table Names
	public static final String TABLE_ASCEND_HOME_SUMMARY = "ascendHomeSummary";
	public static final String TABLE_ASCEND_SITE_DETAILS = "ascendDetails";
	public static final String TABLE_ASCEND_SITE_MASTER_DETAILS = "ascendMasterDetails";

	/**
	 * Only records the file name "MtocData.db" and the version. No file is opened or created until
	 * open() calls getWritableDatabase.
	 */
	public MtocDatabase(Context context) {
		// Get the database helper
		dbHelper = new MyHelper(context, "MtocData.db", null, newVersion);

	}

	/**
	 * Opening is where SQLiteOpenHelper runs onCreate on a fresh install or onUpgrade on an older
	 * file. If that fails, the error is only logged and sdbMtoc stays as it was, which is null on
	 * first use.
	 */
	public void open() {

		// Open Database in writable mode
		try {
			// Calling open() again returns the helper's cached database while it is open, or
			// reopens it after close(). So a closed instance can be revived this way.
			sdbMtoc = dbHelper.getWritableDatabase();

		} catch (SQLiteCantOpenDatabaseException e) {
			// The more specific exception must be caught first. Java rejects a catch for a
			// subclass placed after its superclass.
			Log.d("LOG_MESSAGE", "MtocDatabase/open/SQLiteCantOpenDatabaseException");

		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/open/Exception");

		}
	}

	/**
	 * Returns the raw database handle for callers that need SQL this class does not wrap. It is
	 * null before open() or after a failed open, and it stops working once close() runs.
	 */
	public SQLiteDatabase getMyHelper() {
		return sdbMtoc;

	}

	// Database insert methods
	public void insertCircle(String inCircleId, String inCircleName, boolean inCheckedStatus) {
		// Adds one circle row without checking for an existing circleId, so repeated calls create
		// duplicate rows. The boolean is bound by SQLite as 1 or 0 in the checkedStatus column.
		// SQLiteDatabase.insert reports a constraint or SQL failure by returning -1 rather than
		// throwing, so most failures never reach these catch blocks.
		try {
			ContentValues cv = new ContentValues();
			cv.put("circleId", inCircleId);
			cv.put("circleName", inCircleName);
			cv.put("checkedStatus", inCheckedStatus);
			sdbMtoc.insert("circle", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertCircle/Exception");
		}
	}

	/**
	 * Matches rows by circleName, not circleId. Every row with that name gets the new flag, and an
	 * unknown name changes no rows without any error.
	 */
	public void updateCircleStatus(String circleName, boolean checkedStatus) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("checkedStatus", checkedStatus);
			sdbMtoc.update("circle", cv, "circleName = ?", new String[] { circleName });
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/updateCircleStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/updateCircleStatus/Exception");
		}
	}

	/**
	 * Returns every column of every circle row in storage order. The caller owns the Cursor and
	 * must close it. A null return means the query threw or the database was never opened.
	 */
	public Cursor getCircle() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("circle", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getCircle/Exception");
		}
		return null;
	}

	/**
	 * Passing a null where clause makes SQLite delete all rows. The table itself and its schema
	 * stay in place.
	 */
	public void deleteOldDataCircle() {
		try {
			sdbMtoc.delete("circle", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataCircle/Exception");
		}
	}

	/**
	 * Counts rows by pulling the circleId column into a Cursor and reading getCount(). For
	 * example, three inserted circles give 3, and an empty table gives 0.
	 */
	public int getCircleCount() {
		int count = 0;
		try {
			Cursor crMtoc = sdbMtoc.rawQuery("Select circleId from circle;", null);
			count = crMtoc.getCount();
			// Unlike the Cursor-returning methods, this one closes its own Cursor, because only
			// the count leaves the method.
			crMtoc.close();
			return count;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getCircleCount/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getCircleCount/Exception");
		}
		// Reached only when the query threw. count is still 0 here, so an error and an empty table
		// look the same to the caller.
		return count;
	}

	/**
	 * Stores circleId as an int into a column declared integer, while the circle table declares
	 * its own circleId as text. SQLite's type affinity lets a join or comparison between the two
	 * still match numeric strings.
	 */
	public void insertCluster(String inClusterId, String inClusterName, int inCircleId, String inSupervisorName,
			String inEmailId, String inMobileNo) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("clusterId", inClusterId);
			cv.put("clusterName", inClusterName);
			cv.put("circleId", inCircleId);
			cv.put("supervisorName", inSupervisorName);
			cv.put("emailId", inEmailId);
			cv.put("mobileNo", inMobileNo);
			sdbMtoc.insert("cluster", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertCluster/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertCluster/Exception");
		}
	}

	/**
	 * Full-table read of cluster rows, including the supervisor, email and mobile columns added by
	 * the version 3 migration. The caller closes the Cursor.
	 */
	public Cursor getCluster() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("cluster", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getCluster/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getCluster/Exception");
		}
		return null;
	}

	/**
	 * Clears every cluster row. It is usually paired with insertCluster when a fresh list replaces
	 * the old one.
	 */
	public void deleteOldDataCluster() {
		try {
			sdbMtoc.delete("cluster", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataCluster/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataCluster/Exception");
		}
	}

	/**
	 * alarmPinId has no declared type in the CREATE statement, so SQLite keeps each value in
	 * whatever form it is bound, here as text.
	 */
	public void insertAlarm(String inAlarmType, String inAlarmName, String inAlarmPinId) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("alarmType", inAlarmType);
			cv.put("alarmName", inAlarmName);
			cv.put("alarmPinId", inAlarmPinId);
			sdbMtoc.insert("alarm", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertAlarm/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertAlarm/Exception");
		}
	}

	/**
	 * Full-table read of alarm rows. A null return signals an exception or an unopened database,
	 * not an empty table.
	 */
	public Cursor getAlarm() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("alarm", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getAlarm/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getAlarm/Exception");
		}
		return null;
	}

	/**
	 * Deletes all alarm rows. Failures are logged under this method's name and otherwise ignored.
	 */
	public void deleteOldDataAlarm() {
		try {
			sdbMtoc.delete("alarm", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataAlarm/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataAlarm/Exception");
		}
	}

	/**
	 * Writes one row to ascendMasterDetails, where every column, latitude and longitude included,
	 * is TEXT. Values are therefore kept as the given strings, so numeric sorting or range checks
	 * on them need a CAST in SQL.
	 */
	public void insertAscendUserSites(String inSiteCode, String inSiteName, String inSiteId, String inLatitude,
			String inLongitude, String inCategory, String inType, String inAlarmFlag,
			String inGeographicalClassification, String inAddress) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("siteCode", inSiteCode);
			cv.put("siteName", inSiteName);
			cv.put("siteId", inSiteId);
			cv.put("latitude", inLatitude);
			cv.put("longitude", inLongitude);
			cv.put("category", inCategory);
			cv.put("type", inType);
			cv.put("alarmFlag", inAlarmFlag);
			cv.put("geographicalClassification", inGeographicalClassification);
			cv.put("address", inAddress);
			sdbMtoc.insert(TABLE_ASCEND_SITE_MASTER_DETAILS, null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertAscendUserSites/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/insertAscendUserSites/Exception");
		}
	}

	/**
	 * Uses a bound "?" parameter, so the site code is never spliced into the SQL text.
	 * String.valueOf on a null String yields the four-character text "null", so a null argument
	 * matches only rows whose siteCode is literally that text.
	 */
	public Cursor getAscendUserSites(String inValue) {
		Cursor cr = null;
		try {
			String select = "select * from " + TABLE_ASCEND_SITE_MASTER_DETAILS+ " WHERE "+ SITE_CODE+"=?";
			cr = sdbMtoc.rawQuery(select, new String[] { String.valueOf(inValue) });
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getAscendUserSites/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getAscendUserSites/Exception");
		}
		// cr stays null when the query throws, so callers must null-check before moving the
		// Cursor.
		return cr;
	}

	/**
	 * This overload has no filter and returns the whole master table. The one-argument version
	 * above narrows it to one siteCode.
	 */
	public Cursor getAscendUserSites() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query(TABLE_ASCEND_SITE_MASTER_DETAILS, null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getAscendUserSites/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/getAscendUserSites/Exception");
		}
		return null;
	}

	/**
	 * Empties only the master site table. The separate ascendDetails table is cleared by
	 * deleteAscendSiteData.
	 */
	public void deleteAscendUserSites() {
		try {
			sdbMtoc.delete(TABLE_ASCEND_SITE_MASTER_DETAILS, null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteAscendUserSites/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteAscendUserSites/Exception");
		}
	}

	/**
	 * Appends one aggregate row. The table has an _id integer primary key, so SQLite assigns each
	 * insert the next rowid, and nothing stops several summary rows from piling up unless the
	 * delete method runs first.
	 */
	public void insertTotalCriticalStatus(int inTotalSites, int inBatteryBelowCritical, int inTempBeyondCritical,
			int inSiteOutage) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("totalSites", inTotalSites);
			cv.put("batteryBelowCritical", inBatteryBelowCritical);
			cv.put("tempBeyondCritical", inTempBeyondCritical);
			cv.put("siteOutage", inSiteOutage);
			sdbMtoc.insert("totalCriticalStatus", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertTotalCriticalStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertTotalCriticalStatus/Exception");
		}
	}

	/**
	 * Returns all rows of the overall critical-status table. When only one summary is expected,
	 * callers read the first row after deleting older ones.
	 */
	public Cursor getTotalCriticalStatus() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("totalCriticalStatus", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getTotalCriticalStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getTotalCriticalStatus/Exception");
		}
		return null;
	}

	/**
	 * Deletes all overall critical-status rows, normally before insertTotalCriticalStatus writes
	 * fresh numbers.
	 */
	public void deleteOldDataTotalCriticalStatus() {
		try {
			sdbMtoc.delete("totalCriticalStatus", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataTotalCriticalStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataTotalCriticalStatus/Exception");
		}
	}

	/**
	 * Binds circleId as an int although the column is declared text. SQLite's text affinity stores
	 * it as its decimal string, so 12 is kept as "12".
	 */
	public void insertCircleCriticalStatus(int inCircleId, int inTotalSites, int inBatteryBelowCritical,
			int inTempBeyondCritical, int inSiteOutage) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("circleId", inCircleId);
			cv.put("totalSites", inTotalSites);
			cv.put("batteryBelowCritical", inBatteryBelowCritical);
			cv.put("tempBeyondCritical", inTempBeyondCritical);
			cv.put("siteOutage", inSiteOutage);
			sdbMtoc.insert("circleCriticalStatus", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertCircleCriticalStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertCircleCriticalStatus/Exception");
		}
	}

	/**
	 * Full read of the per-circle critical table, with one row per inserted circle and no
	 * ordering, so rows come back in rowid order by default.
	 */
	public Cursor getCircleCriticalStatus() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("circleCriticalStatus", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getCircleCriticalStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getCircleCriticalStatus/Exception");
		}
		return null;
	}

	/**
	 * Removes every per-circle critical row.
	 */
	public void deleteOldDataCircleCriticalStatus() {
		try {
			sdbMtoc.delete("circleCriticalStatus", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataCircleCriticalStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataCircleCriticalStatus/Exception");
		}
	}



	/**
	 * Closes only the SQLiteDatabase, not the helper. open() can therefore be called again later
	 * and will reopen the same file.
	 */
	public void close() {
		try {
			// If open() never succeeded, sdbMtoc is null. The resulting NullPointerException is
			// caught by the generic handler below and only logged.
			sdbMtoc.close();
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/close/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/close/Exception");
		}
	}

	// Clears the entire database
	public void clearMtocDatabase() {
		// Deletes rows from 18 tables in a fixed order inside one try block. If one delete throws,
		// the rest are skipped and their data stays. The ascendHomeSummary table is not in this
		// list; deleteAscendHomeSummary clears it.
		try {
			sdbMtoc.delete("circle", null, null);
			sdbMtoc.delete("cluster", null, null);
			sdbMtoc.delete("alarm", null, null);
			sdbMtoc.delete("totalDashboardStatus", null, null);
			sdbMtoc.delete("siteStatusCircle", null, null);
			sdbMtoc.delete("tempStatusCircle", null, null);
			sdbMtoc.delete("powerStatusCircle", null, null);
			sdbMtoc.delete("dcvoltageStatusCircle", null, null);
			sdbMtoc.delete("totalAlarmStatus", null, null);
			sdbMtoc.delete("criticalAlarmCircle", null, null);
			sdbMtoc.delete("majorAlarmCircle", null, null);
			sdbMtoc.delete("circleCriticalStatus", null, null);
			sdbMtoc.delete("totalCriticalStatus", null, null);
			sdbMtoc.delete("totalFuelData", null, null);
			sdbMtoc.delete("circleFuelData", null, null);
			sdbMtoc.delete("homeSummary", null, null);
			sdbMtoc.delete(TABLE_ASCEND_SITE_DETAILS, null, null);
			sdbMtoc.delete(TABLE_ASCEND_SITE_MASTER_DETAILS, null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/clearMtocDatabase/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/clearMtocDatabase/Exception");
		}
	}

	/**
	 * Every ascend home-summary value is stored as TEXT under the shared column constants, in the
	 * order the CREATE statement lists them. The table's AUTOINCREMENT _id gives each insert a
	 * fresh, never-reused key.
	 */
	public void insertAscendHomeSummary(String inAlarmedSites, String inNormalSites, String inLva, String inHrt,
			String inDfs, String inFal, String inUpdatingSites, String inNonUpdatingSites) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(ALARMED_SITES, inAlarmedSites);
			cv.put(NORMAL_SITES, inNormalSites);
			cv.put(LVA, inLva);
			cv.put(HRT, inHrt);
			cv.put(DFS, inDfs);
			cv.put(FAL, inFal);
			cv.put(UPDATING_SITES, inUpdatingSites);
			cv.put(NON_UPDATING_SITES, inNonUpdatingSites);
			sdbMtoc.insert(TABLE_ASCEND_HOME_SUMMARY, null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertAscendHomeSummary/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertAscendHomeSummary/Exception");
		}
	}

	/**
	 * Returns every ascend home-summary row. The caller picks the row it needs and closes the
	 * Cursor.
	 */
	public Cursor getAscendHomeSummaryStatus() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query(TABLE_ASCEND_HOME_SUMMARY, null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getAscendHomeSummaryStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getAscendHomeSummaryStatus/Exception");
		}
		return null;
	}
	
	/**
	 * Deletes all ascend home-summary rows. It is the only way this class clears that table, since
	 * clearMtocDatabase leaves it alone.
	 */
	public void deleteAscendHomeSummary() {
		try {
			sdbMtoc.delete(TABLE_ASCEND_HOME_SUMMARY, null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteAscendHomeSummary/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteAscendHomeSummary/Exception");
		}
	}

	/**
	 * Fills nine of the ten homeSummary columns. minorAlarms, created in onCreate and added by the
	 * version 4 migration, is left out, so new rows hold NULL there.
	 */
	public void insertHomeSummaryStatus(int inTotalSites, int inUpdatingSites, int inNotUpdatingSites,
			int inDcMinCount, int inBatteryRunning, int inCriticalAlarms, int inMajorAlarms, int inSiteOutage,
			int inCfl) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("totalSites", inTotalSites);
			cv.put("updatingSites", inUpdatingSites);
			cv.put("notUpdatingSites", inNotUpdatingSites);
			cv.put("dcMinCount", inDcMinCount);
			cv.put("batteryRunning", inBatteryRunning);
			cv.put("criticalAlarms", inCriticalAlarms);
			cv.put("majorAlarms", inMajorAlarms);
			cv.put("siteOutage", inSiteOutage);
			cv.put("cfl", inCfl);
			sdbMtoc.insert("homeSummary", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertHomeSummaryStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertHomeSummaryStatus/Exception");
		}
	}

	/**
	 * Full read of homeSummary, including the minorAlarms column that this class never writes.
	 */
	public Cursor getHomeSummaryStatus() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("homeSummary", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getHomeSummaryStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getHomeSummaryStatus/Exception");
		}
		return null;
	}

	/**
	 * Deletes all homeSummary rows, the same table that clearMtocDatabase also empties.
	 */
	public void deleteHomeSummaryStatus() {
		try {
			sdbMtoc.delete("homeSummary", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteHomeSummaryStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteHomeSummaryStatus/Exception");
		}
	}

	/**
	 * Writes twelve counters into one row of totalDashboardStatus. That table has no declared
	 * primary key, so rows are told apart only by SQLite's hidden rowid.
	 */
	public void insertTotalDashbaordStatus(int inTotalSites, int inUpdatingSites, int inNotUpdatingSites,
			int inTempMax, int inTempMin, int inTempBwn, int inGridPower, int inGenPower, int inBatteryPower,
			int inDcvoltageMax, int inDcvoltageMin, int inDcvoltageBwn) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("totalSites", inTotalSites);
			cv.put("updatingSites", inUpdatingSites);
			cv.put("notUpdatingSites", inNotUpdatingSites);
			cv.put("tempMax", inTempMax);
			cv.put("tempMin", inTempMin);
			cv.put("tempBwn", inTempBwn);
			cv.put("gridPower", inGridPower);
			cv.put("genPower", inGenPower);
			cv.put("batteryPower", inBatteryPower);
			cv.put("dcvoltageMax", inDcvoltageMax);
			cv.put("dcvoltageMin", inDcvoltageMin);
			cv.put("dcvoltageBwn", inDcvoltageBwn);
			sdbMtoc.insert("totalDashboardStatus", null, cv);
		} catch (SQLiteException e) {
			// Both catch blocks just log. A failed insert leaves the table unchanged and the
			// caller is not told.
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteinsertTotalDashbaordStatusTTMaster/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertTotalDashbaordStatus/Exception");
		}
	}

	/**
	 * Returns all dashboard rows. With no ORDER BY, they normally come back in rowid order, which
	 * is insertion order here.
	 */
	public Cursor getTotalDashbaordStatus() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("totalDashboardStatus", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getTotalDashbaordStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getTotalDashbaordStatus/Exception");
		}
		return null;
	}

	/**
	 * Clears the dashboard counters, usually before a new insertTotalDashbaordStatus.
	 */
	public void deleteOldDataTotalDashbaordStatus() {
		try {
			sdbMtoc.delete("totalDashboardStatus", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataTotalDashbaordStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataTotalDashbaordStatus/Exception");
		}
	}

	/**
	 * One row per circle with its site counts. Nothing enforces one row per circleId, so callers
	 * delete first to avoid duplicates.
	 */
	public void insertSiteStatusCircle(int inCircleId, int inTotalSites, int inUpdatingSites, int inNotUpdatingSites) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("circleId", inCircleId);
			cv.put("totalSites", inTotalSites);
			cv.put("updatingSites", inUpdatingSites);
			cv.put("notUpdatingSites", inNotUpdatingSites);
			sdbMtoc.insert("siteStatusCircle", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertSiteStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertSiteStatusCircle/Exception");
		}
	}

	/**
	 * Full read of the per-circle site-status table.
	 */
	public Cursor getSiteStatusCircle() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("siteStatusCircle", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getSiteStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getSiteStatusCircle/Exception");
		}
		return null;
	}

	/**
	 * Deletes every per-circle site-status row.
	 */
	public void deleteOldDataSiteStatusCircle() {
		try {
			sdbMtoc.delete("siteStatusCircle", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataSiteStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataSiteStatusCircle/Exception");
		}
	}

	/**
	 * Builds one per-circle temperature row from five counters and hands it to SQLite's insert.
	 */
	public void insertTempStatusCircle(int inCircleId, int inTotalSites, int inTempMax, int inTempMin, int inTempBwn) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("circleId", inCircleId);
			cv.put("totalSites", inTotalSites);
			cv.put("tempMax", inTempMax);
			cv.put("tempMin", inTempMin);
			cv.put("tempBwn ", inTempBwn);
			sdbMtoc.insert("tempStatusCircle", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertTempStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertTempStatusCircle/Exception");
		}
	}

	/**
	 * Full read of per-circle temperature rows, closed by the caller.
	 */
	public Cursor getTempStatusCircle() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("tempStatusCircle", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getTempStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getTempStatusCircle/Exception");
		}
		return null;
	}

	/**
	 * Removes all per-circle temperature rows.
	 */
	public void deleteOldDataTempStatusCircle() {
		try {
			sdbMtoc.delete("tempStatusCircle", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataTempStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataTempStatusCircle/Exception");
		}
	}

	/**
	 * Builds one per-circle power-source row from the circle id, site total and three counters.
	 */
	public void insertPowerStatusCircle(int inCircleId, int inTotalSites, int inGridPower, int inGenPower,
			int inBatteryPower) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("circleId", inCircleId);
			cv.put("totalSites", inTotalSites);
			cv.put("gridPower", inGridPower);
			cv.put("genPower", inGenPower);
			cv.put("batteryPower  ", inBatteryPower);
			sdbMtoc.insert("powerStatusCircle", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertPowerStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertPowerStatusCircle/Exception");
		}
	}

	/**
	 * Full read of per-circle power rows. A null return means the query threw.
	 */
	public Cursor getPowerStatusCircle() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("powerStatusCircle", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getPowerStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getPowerStatusCircle/Exception");
		}
		return null;
	}

	/**
	 * Deletes all per-circle power rows.
	 */
	public void deleteOldDataPowerStatusCircle() {
		try {
			sdbMtoc.delete("powerStatusCircle", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataPowerStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataPowerStatusCircle/Exception");
		}
	}

	/**
	 * Stores the per-circle DC voltage counters in columns that match those of the overall
	 * dashboard table.
	 */
	public void insertDcvoltageStatusCircle(int inCircleId, int inTotalSites, int inDcvoltageMax, int inDcvoltageMin,
			int inDcvoltageBwn) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("circleId", inCircleId);
			cv.put("totalSites", inTotalSites);
			cv.put("dcvoltageMax", inDcvoltageMax);
			cv.put("dcvoltageMin", inDcvoltageMin);
			cv.put("dcvoltageBwn", inDcvoltageBwn);
			sdbMtoc.insert("dcvoltageStatusCircle", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertDcvoltageStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertDcvoltageStatusCircle/Exception");
		}
	}

	/**
	 * Returns every per-circle DC voltage row for the caller to iterate and close.
	 */
	public Cursor getDcvoltageStatusCircle() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("dcvoltageStatusCircle", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getDcvoltageStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getDcvoltageStatusCircle/Exception");
		}
		return null;
	}

	/**
	 * Clears the per-circle DC voltage table.
	 */
	public void deleteOldDataDcvoltageStatusCircle() {
		try {
			sdbMtoc.delete("dcvoltageStatusCircle", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataDcvoltageStatusCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataDcvoltageStatusCircle/Exception");
		}
	}

	/**
	 * Takes two totals plus sixteen numbered alarm counters and writes them in the same order as
	 * the totalAlarmStatus columns. Swapping two arguments at a call site silently stores the
	 * counts under the wrong columns.
	 */
	public void insertTotalAlarmStatus(int inTotalCriticalAlarms, int inTotalMajorAlarms, int inAlarm1, int inAlarm2,
			int inAlarm3, int inAlarm4, int inAlarm5, int inAlarm6, int inAlarm7, int inAlarm8, int inAlarm9,
			int inAlarm10, int inAlarm11, int inAlarm12, int inAlarm13, int inAlarm14, int inAlarm15, int inAlarm16) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("totalCriticalAlarms", inTotalCriticalAlarms);
			cv.put("totalMajorAlarms", inTotalMajorAlarms);
			cv.put("alarm1", inAlarm1);
			cv.put("alarm2", inAlarm2);
			cv.put("alarm3", inAlarm3);
			cv.put("alarm4", inAlarm4);
			cv.put("alarm5", inAlarm5);
			cv.put("alarm6", inAlarm6);
			cv.put("alarm7", inAlarm7);
			cv.put("alarm8", inAlarm8);
			cv.put("alarm9", inAlarm9);
			cv.put("alarm10", inAlarm10);
			cv.put("alarm11", inAlarm11);
			cv.put("alarm12", inAlarm12);
			cv.put("alarm13", inAlarm13);
			cv.put("alarm14", inAlarm14);
			cv.put("alarm15", inAlarm15);
			cv.put("alarm16", inAlarm16);
			sdbMtoc.insert("totalAlarmStatus", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertTotalAlarmStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertTotalAlarmStatus/Exception");
		}
	}

	/**
	 * Full read of the overall alarm table. Columns come back in CREATE order, starting with the
	 * two totals and then alarm1 to alarm16.
	 */
	public Cursor getTotalAlarmStatus() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("totalAlarmStatus", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getTotalAlarmStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getTotalAlarmStatus/Exception");
		}
		return null;
	}

	/**
	 * Deletes every overall alarm row.
	 */
	public void deleteOldDataTotalAlarmStatus() {
		try {
			sdbMtoc.delete("totalAlarmStatus", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataTotalAlarmStatus/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataTotalAlarmStatus/Exception");
		}
	}

	/**
	 * Per-circle critical alarms use only eight numbered counters, against sixteen in the overall
	 * table.
	 */
	public void insertCriticalAlarmCircle(int inCircleId, int inAlarm1, int inAlarm2, int inAlarm3, int inAlarm4,
			int inAlarm5, int inAlarm6, int inAlarm7, int inAlarm8) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("circleId", inCircleId);
			cv.put("alarm1", inAlarm1);
			cv.put("alarm2", inAlarm2);
			cv.put("alarm3", inAlarm3);
			cv.put("alarm4", inAlarm4);
			cv.put("alarm5", inAlarm5);
			cv.put("alarm6", inAlarm6);
			cv.put("alarm7", inAlarm7);
			cv.put("alarm8", inAlarm8);
			sdbMtoc.insert("criticalAlarmCircle", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertCriticalAlarmCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertCriticalAlarmCircle/Exception");
		}
	}

	/**
	 * Full read of per-circle critical alarm rows.
	 */
	public Cursor getCriticalAlarmCircle() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("criticalAlarmCircle", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getCriticalAlarmCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getCriticalAlarmCircle/Exception");
		}
		return null;
	}

	/**
	 * Unlike its neighbours, this delete has no try/catch. Any SQLiteException, or a
	 * NullPointerException before open(), propagates to the caller.
	 */
	public void deleteOldDataCriticalAlarmCircle() {
		sdbMtoc.delete("criticalAlarmCircle", null, null);
	}

	/**
	 * Same eight-counter layout as the critical table, written to majorAlarmCircle.
	 */
	public void insertMajorAlarmCircle(int inCircleId, int inAlarm1, int inAlarm2, int inAlarm3, int inAlarm4,
			int inAlarm5, int inAlarm6, int inAlarm7, int inAlarm8) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("circleId", inCircleId);
			cv.put("alarm1", inAlarm1);
			cv.put("alarm2", inAlarm2);
			cv.put("alarm3", inAlarm3);
			cv.put("alarm4", inAlarm4);
			cv.put("alarm5", inAlarm5);
			cv.put("alarm6", inAlarm6);
			cv.put("alarm7", inAlarm7);
			cv.put("alarm8", inAlarm8);
			sdbMtoc.insert("majorAlarmCircle", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertMajorAlarmCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertMajorAlarmCircle/Exception");
		}
	}

	/**
	 * Full read of per-circle major alarm rows. The caller closes the Cursor.
	 */
	public Cursor getMajorAlarmCircle() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("majorAlarmCircle", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getMajorAlarmCircle/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getMajorAlarmCircle/Exception");
		}
		return null;
	}
	
	/**
	 * Also unguarded, so exceptions here reach the caller instead of being logged.
	 */
	public void deleteOldDatamajorAlarmCircle() {
		sdbMtoc.delete("majorAlarmCircle", null, null);
	}

	/**
	 * Appends one overall fuel row holding the site total and the two counters.
	 */
	public void insertTotalFuelLevel(int inTotalSites, int inLfl, int inCfl) {
		try {
		
			ContentValues cv = new ContentValues();
			cv.put("totalSites", inTotalSites);
			cv.put("lfl", inLfl);
			cv.put("cfl", inCfl);
			sdbMtoc.insert("totalFuelData", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertTotalFuelLevel/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertTotalFuelLevel/Exception");
		}
	}
	
	/**
	 * Deletes all overall fuel rows. getTotalFuelData reads the same table.
	 */
	public void deleteOldDataTotalFueldata(){
		try {
			sdbMtoc.delete("totalFuelData", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataTotalFueldata/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataTotalFueldata/Exception");
		}
	}

	/**
	 * circleId is bound as an int into a text column, as in circleCriticalStatus, so it is stored
	 * as its decimal string.
	 */
	public void insertCirclefuelLevel(int inCircleId, int inTotalSites, int inLfl, int inCfl) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("circleId", inCircleId);
			cv.put("totalSites", inTotalSites);
			cv.put("lfl", inLfl);
			cv.put("cfl", inCfl);
			sdbMtoc.insert("circleFuelData", null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertCirclefuelLevel/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertCirclefuelLevel/Exception");
		}

	}

	/**
	 * Clears per-circle fuel rows. This class has no getter for that table; its data is reachable
	 * only through getMyHelper.
	 */
	public void deleteOldDataCircleFuelData(){
		try {
			sdbMtoc.delete("circleFuelData", null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataCircleFuelData/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteOldDataCircleFuelData/Exception");
		}
	}
	
	/**
	 * Reads the overall fuel table. It returns null on failure, and otherwise a Cursor that the
	 * caller must close.
	 */
	public Cursor getTotalFuelData() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query("totalFuelData", null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getTotalFuelData/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getTotalFuelData/Exception");
		}
		return null;
	}

	/**
	 * Copies each bean getter into the matching ascendDetails column. There, latitude and
	 * longitude are DOUBLE and alarmFlag is INTEGER, so SQLite's type affinity converts
	 * numeric-looking text values on storage.
	 */
	public void insertAscendSiteData(AscendSiteDataBean inBean) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(SITE_CODE, inBean.getSiteCode());
			cv.put(SITE_ID, inBean.getSiteId());
			cv.put(SITE_NAME, inBean.getSiteName());
			cv.put(LATITUDE, inBean.getLatitude());
			cv.put(LONGITUDE, inBean.getLongitude());
			cv.put(CATEGORY, inBean.getCategory());
			cv.put(TYPE, inBean.getType());
			cv.put(ALARM_FLAG, inBean.getAlarmFlag());
			cv.put(GEOGRAPHICAL_CLASSIFICATION, inBean.getGeographicalClassification());
			cv.put(SITE_ADDRESS, inBean.getAddress());
			sdbMtoc.insert(TABLE_ASCEND_SITE_DETAILS, null, cv);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertAscendSiteData/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/insertAscendSiteData/Exception");
		}
	}

	/**
	 * Full read of ascendDetails, the bean-fed site table, as opposed to the all-TEXT master
	 * table.
	 */
	public Cursor getAscendSiteData() {
		Cursor crMtoc;
		try {
			crMtoc = sdbMtoc.query(TABLE_ASCEND_SITE_DETAILS, null, null, null, null, null, null);
			return crMtoc;
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getAscendSiteData/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getAscendSiteData/Exception");
		}
		return null;
	}

	/**
	 * Deletes every ascendDetails row. The master table is untouched.
	 */
	public void deleteAscendSiteData() {
		try {
			sdbMtoc.delete(TABLE_ASCEND_SITE_DETAILS, null, null);
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteAscendSiteData/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/deleteAscendSiteData/Exception");
		}
	}

	/**
	 * Same bound-parameter lookup by siteCode as getAscendUserSites, but against ascendDetails. A
	 * null code becomes the literal text "null" through String.valueOf.
	 */
	public Cursor getAscendSiteDetails(String inValue) {
		Cursor cr = null;
		try {
			String select = "select * from " + TABLE_ASCEND_SITE_DETAILS + " WHERE " + SITE_CODE + "=?";
			cr = sdbMtoc.rawQuery(select, new String[] { String.valueOf(inValue) });
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getAscendSiteData/SQLiteException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE", "MtocDatabase/getAscendSiteData/Exception");
		}
		return cr;
	}

	// Database internal class
	private class MyHelper extends SQLiteOpenHelper {

		/**
		 * Passes name, factory and version straight to SQLiteOpenHelper. A null factory makes
		 * SQLite use its default Cursor class.
		 */
		public MyHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		/**
		 * Runs once when the file does not yet exist, and creates the full current schema
		 * directly. A fresh install never passes through onUpgrade, so every table added by a
		 * migration must also be created here with the same columns.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// circle, cluster, alarm and the two critical-status tables get an explicit integer
			// primary key _id, which SQLite aliases to rowid. The other legacy tables rely on the
			// hidden rowid alone.
			db.execSQL("Create table circle(_id integer primary key, circleId text, circleName text, checkedStatus boolean );");
			db.execSQL("Create table cluster(_id integer primary key, clusterId text, clusterName text, circleId integer, supervisorName text, emailId text, mobileNo text );");
			db.execSQL("Create table alarm(_id integer primary key, alarmType text, alarmName text, alarmPinId );");
			db.execSQL("Create table totalCriticalStatus(_id integer primary key,totalSites integer, batteryBelowCritical integer, tempBeyondCritical integer, siteOutage integer);");
			db.execSQL("Create table circleCriticalStatus(_id integer primary key, circleId text,totalSites integer, batteryBelowCritical integer, tempBeyondCritical integer, siteOutage integer);");
			db.execSQL("Create table totalDashboardStatus(totalSites integer, updatingSites integer, notUpdatingSites integer,tempMax integer,tempMin integer, tempBwn integer, gridPower integer, genPower integer, batteryPower integer, dcvoltageMax integer, dcvoltageMin integer, dcvoltageBwn integer);");
			db.execSQL("Create table siteStatusCircle(circleId integer, totalSites integer, updatingSites integer, notUpdatingSites integer);");
			db.execSQL("Create table tempStatusCircle(circleId integer, totalSites integer, tempMax integer, tempMin integer, tempBwn integer);");
			db.execSQL("Create table powerStatusCircle(circleId integer, totalSites integer, gridPower integer, genPower integer, batteryPower integer);");
			db.execSQL("Create table dcvoltageStatusCircle(circleId integer, totalSites integer, dcvoltageMax integer, dcvoltageMin integer, dcvoltageBwn integer);");
			db.execSQL("Create table totalAlarmStatus(totalCriticalAlarms integer, totalMajorAlarms integer, alarm1 integer,alarm2 integer, alarm3 integer, alarm4 integer, alarm5 integer, alarm6 integer, alarm7 integer, alarm8 integer,alarm9 integer,alarm10 integer,alarm11 integer,alarm12 integer,alarm13 integer,alarm14 integer,alarm15 integer,alarm16 integer);");
			db.execSQL("Create table criticalAlarmCircle(circleId integer,alarm1 integer,alarm2 integer, alarm3 integer, alarm4 integer, alarm5 integer, alarm6 integer, alarm7 integer, alarm8 integer);");
			db.execSQL("Create table majorAlarmCircle(circleId integer,alarm1 integer,alarm2 integer, alarm3 integer, alarm4 integer, alarm5 integer, alarm6 integer, alarm7 integer, alarm8 integer);");
			db.execSQL("Create table totalFuelData(totalSites integer, lfl integer, cfl integer);");
			db.execSQL("Create table circleFuelData(circleId text,totalSites integer, lfl integer, cfl integer);");
			// homeSummary is created with minorAlarms already present, which matches the column
			// the version 4 migration adds to older files.
			db.execSQL("Create table homeSummary(totalSites integer, updatingSites integer, notUpdatingSites integer,dcMinCount integer,batteryRunning integer,criticalAlarms integer,majorAlarms integer,siteOutage integer,cfl integer, minorAlarms integer);");
			
			// The three ascend tables are built from the shared constants, so their column names
			// always match the insert methods. AUTOINCREMENT keeps _id values from being reused
			// after deletes.
			db.execSQL("CREATE TABLE " + TABLE_ASCEND_HOME_SUMMARY + "(" + _ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + ALARMED_SITES + " TEXT," + NORMAL_SITES + " TEXT," + LVA
					+ " TEXT," + HRT + " TEXT," + DFS + " TEXT," + FAL + " TEXT," + UPDATING_SITES + " TEXT,"
					+ NON_UPDATING_SITES + " TEXT);");
			
			db.execSQL("CREATE TABLE " + TABLE_ASCEND_SITE_DETAILS + "(" + _ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + SITE_CODE + " TEXT," + SITE_ID + " TEXT," + SITE_NAME
					+ " TEXT," + LATITUDE + " DOUBLE," + LONGITUDE + " DOUBLE," + TYPE + " TEXT," + CATEGORY + " TEXT,"
					+ ALARM_FLAG + " INTEGER," + GEOGRAPHICAL_CLASSIFICATION + " TEXT," + SITE_ADDRESS + " TEXT);");
			
			// Same columns as ascendDetails, but every value column is TEXT, so stored strings are
			// kept exactly as given.
			db.execSQL("CREATE TABLE " + TABLE_ASCEND_SITE_MASTER_DETAILS + "(" + _ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + SITE_CODE + " TEXT," + SITE_ID + " TEXT," + SITE_NAME
					+ " TEXT," + LATITUDE + " TEXT," + LONGITUDE + " TEXT," + TYPE + " TEXT," + CATEGORY + " TEXT,"
					+ ALARM_FLAG + " TEXT," + GEOGRAPHICAL_CLASSIFICATION + " TEXT," + SITE_ADDRESS + " TEXT);");		
		}

		/**
		 * SQLiteOpenHelper calls this inside one transaction when the stored version is lower than
		 * the requested one. The loop applies each step in turn: stored version 3 runs case 4 and
		 * then case 5, and stored version 1 runs cases 2 through 5.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
			// Each case from oldVersion + 1 up to newVersion runs in turn.
			for (int version = oldVersion + 1; version <= newVersion; version++) {
			// Each case has its own try/catch inside the loop. A failing step is logged and the
			// loop moves on to the next version, so the file can end up marked as the new version
			// with part of a step missing.
			switch (version) {
			// Adds two columns to alarmStatusMajor. That table is dropped again in step 3, so this
			// step only matters while an install stops at version 2.
			case 2:
				try {
					sqLiteDatabase.execSQL("Alter table alarmStatusMajor ADD _alarm7 text;");
					sqLiteDatabase.execSQL("Alter table alarmStatusMajor ADD _alarm8 text;");
				} catch (SQLiteException e) {
					Log.d("LOG_MESSAGE", "MtocDatabase/onUpgrade/SQLiteException");
				} catch (Exception e) {
					Log.d("LOG_MESSAGE", "MtocDatabase/onUpgrade/Exception");
				}
				break;

			// One try wraps the whole step. If any statement throws, for example a DROP on a table
			// that is absent, every later statement in this case is skipped.
			case 3:
				try {
					sqLiteDatabase.execSQL("DROP TABLE dashboardStatus");
					sqLiteDatabase.execSQL("DROP TABLE alarmStatusCritical");
					sqLiteDatabase.execSQL("DROP TABLE alarmStatusMajor");
					sqLiteDatabase.execSQL("Alter table cluster ADD supervisorName text;");
					sqLiteDatabase.execSQL("Alter table cluster ADD emailId text;");
					sqLiteDatabase.execSQL("Alter table cluster ADD mobileNo text;");
					sqLiteDatabase
							.execSQL("Create table totalCriticalStatus(_id integer primary key,totalSites integer, batteryBelowCritical integer, tempBeyondCritical integer, siteOutage integer);");
					sqLiteDatabase
							.execSQL("Create table circleCriticalStatus(_id integer primary key, circleId text,totalSites integer, batteryBelowCritical integer, tempBeyondCritical integer, siteOutage integer);");
					sqLiteDatabase
							.execSQL("Create table totalDashboardStatus(totalSites integer, updatingSites integer, notUpdatingSites integer,tempMax integer,tempMin integer, tempBwn integer, gridPower integer, genPower integer, batteryPower integer, dcvoltageMax integer, dcvoltageMin integer, dcvoltageBwn integer);");
					sqLiteDatabase
							.execSQL("Create table siteStatusCircle(circleId integer, totalSites integer, updatingSites integer, notUpdatingSites integer);");
					sqLiteDatabase
							.execSQL("Create table tempStatusCircle(circleId integer, totalSites integer, tempMax integer, tempMin integer, tempBwn integer);");
					sqLiteDatabase
							.execSQL("Create table powerStatusCircle(circleId integer, totalSites integer, gridPower integer, genPower integer, batteryPower integer);");
					sqLiteDatabase
							.execSQL("Create table dcvoltageStatusCircle(circleId integer,totalSites integer, dcvoltageMax integer, dcvoltageMin integer, dcvoltageBwn integer);");
					sqLiteDatabase
							.execSQL("Create table totalAlarmStatus(totalCriticalAlarms integer, totalMajorAlarms integer, alarm1 integer,alarm2 integer, alarm3 integer, alarm4 integer, alarm5 integer, alarm6 integer, alarm7 integer, alarm8 integer,alarm9 integer,alarm10 integer,alarm11 integer,alarm12 integer,alarm13 integer,alarm14 integer,alarm15 integer,alarm16 integer);");
					sqLiteDatabase
							.execSQL("Create table criticalAlarmCircle(circleId integer,alarm1 integer,alarm2 integer, alarm3 integer, alarm4 integer, alarm5 integer, alarm6 integer, alarm7 integer, alarm8 integer);");
					sqLiteDatabase
							.execSQL("Create table majorAlarmCircle(circleId integer,alarm1 integer,alarm2 integer, alarm3 integer, alarm4 integer, alarm5 integer, alarm6 integer, alarm7 integer, alarm8 integer);");
					sqLiteDatabase
							.execSQL("Create table totalFuelData(totalSites integer, lfl integer, cfl integer);");
					sqLiteDatabase
							.execSQL("Create table circleFuelData(circleId text,totalSites integer, lfl integer, cfl integer);");
					// This homeSummary lacks minorAlarms, which step 4 then adds. The resulting
					// columns match the onCreate version.
					sqLiteDatabase
							.execSQL("Create table homeSummary(totalSites integer, updatingSites integer, notUpdatingSites integer,dcMinCount integer,batteryRunning integer,criticalAlarms integer,majorAlarms integer,siteOutage integer,cfl integer);");
				} catch (SQLiteException e) {
					Log.d("LOG_MESSAGE", "MtocDatabase/onUpgrade/SQLiteException");
				} catch (Exception e) {
					Log.d("LOG_MESSAGE", "MtocDatabase/onUpgrade/Exception");
				}
				break;

			// Adds the minorAlarms column. Existing rows get NULL in it.
			case 4:
				try {
					sqLiteDatabase.execSQL("Alter table homeSummary ADD minorAlarms integer;");
				} catch (SQLiteException e) {
					Log.d("LOG_MESSAGE", "MtocDatabase/onUpgrade/SQLiteException");
				} catch (Exception e) {
					Log.d("LOG_MESSAGE", "MtocDatabase/onUpgrade/Exception");
				}
				break;

			// Creates the three ascend tables with the same statements as onCreate, so upgraded
			// and fresh installs share one layout.
			case 5:
				try {
					sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_ASCEND_HOME_SUMMARY + "(" + _ID
							+ " INTEGER PRIMARY KEY AUTOINCREMENT," + ALARMED_SITES + " TEXT," + NORMAL_SITES + " TEXT,"
							+ LVA + " TEXT," + HRT + " TEXT," + DFS + " TEXT," + FAL + " TEXT," + UPDATING_SITES
							+ " TEXT," + NON_UPDATING_SITES + " TEXT);");

					sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_ASCEND_SITE_DETAILS + "(" + _ID
							+ " INTEGER PRIMARY KEY AUTOINCREMENT," + SITE_CODE + " TEXT," + SITE_ID + " TEXT,"
							+ SITE_NAME + " TEXT," + LATITUDE + " DOUBLE," + LONGITUDE + " DOUBLE," + TYPE + " TEXT,"
							+ CATEGORY + " TEXT," + ALARM_FLAG + " INTEGER," + GEOGRAPHICAL_CLASSIFICATION + " TEXT,"
							+ SITE_ADDRESS + " TEXT);");

					sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_ASCEND_SITE_MASTER_DETAILS + "(" + _ID
							+ " INTEGER PRIMARY KEY AUTOINCREMENT," + SITE_CODE + " TEXT," + SITE_ID + " TEXT,"
							+ SITE_NAME + " TEXT," + LATITUDE + " TEXT," + LONGITUDE + " TEXT," + TYPE + " TEXT,"
							+ CATEGORY + " TEXT," + ALARM_FLAG + " TEXT," + GEOGRAPHICAL_CLASSIFICATION + " TEXT,"
							+ SITE_ADDRESS + " TEXT);");
				} catch (SQLiteException e) {
					Log.d("LOG_MESSAGE", "MtocDatabase/onUpgrade/SQLiteException");
				} catch (Exception e) {
					Log.d("LOG_MESSAGE", "MtocDatabase/onUpgrade/Exception");
				}
				break;

			// Reached for any version in the loop above 5. The thrown exception escapes onUpgrade,
			// aborts the helper's transaction and makes open() log a failure.
			default:
				throw new IllegalStateException("onUpgrade() with unknown newVersion" + newVersion);

			}
			}
		}

	}
}
