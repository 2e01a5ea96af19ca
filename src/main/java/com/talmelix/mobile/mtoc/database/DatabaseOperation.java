/*
 * Looks up single text values in the app's local SQLite database through MtocDatabase. Each query
 * method opens a new connection, runs a SELECT with the match value bound as a `?` argument, and
 * walks all matching rows, keeping only the last row's value. It then closes the cursor and the
 * connection. Failures are caught inside the method, so callers get an empty string instead of an
 * exception: myQuery and getCircleName write a debug log, while getCircleId and getAlarmId show a
 * short toast. The circle, cluster and site fields are plain holders set and read only through
 * their accessors.
 */
package com.talmelix.mobile.mtoc.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

/**
 * Gives the methods which execute database queries
 */
public class DatabaseOperation extends Activity {
	
	private String mCircleName;

	private String mCircleId;
	
	private String mClusterName;
	private String mClusterId;
	
	private String mSiteName;
	private String mSiteId;
	
	/**
	 * Fixed table names used by getCircleId and getAlarmId; myQuery and getCircleName take their
	 * table from the caller instead.
	 */
	private static final String TABLE_CIRCLE = "circle";
	private static final String TABLE_ALARM = "alarm";
	
	public String getmSiteName() {
		return mSiteName;
	}



	public void setmSiteName(String mSiteName) {
		this.mSiteName = mSiteName;
	}



	public String getmCircleId() {
		return mCircleId;
	}



	public void setmCircleId(String mCircleId) {
		this.mCircleId = mCircleId;
	}



	public String getmCircleName() {
		return mCircleName;
	}



	public void setmCircleName(String mCircleName) {
		this.mCircleName = mCircleName;
	}



	public String getmClusterId() {
		return mClusterId;
	}



	public void setmClusterId(String mClusterId) {
		this.mClusterId = mClusterId;
	}



	public String getmClusterName() {
		return mClusterName;
	}



	public void setmClusterName(String mClusterName) {
		this.mClusterName = mClusterName;
	}



	public String getmSiteId() {
		return mSiteId;
	}



	public void setmSiteId(String mSiteId) {
		this.mSiteId = mSiteId;
	}



	/*
	 * Method to execute a raw SQLite query
	 * 
	 */
	public String myQuery(Context context, String whereBy, String column1,
			String column2, String tableName, String criteria) {		
		
			// Both parts start empty, so if no row matches or the query fails, the method returns
			// just ",".
			String toReturnElement2A = "";
			String toReturnElement1A = "";	
		
		try {
			
			MtocDatabase toDatabaseA = new MtocDatabase(context);
			toDatabaseA.open();

			SQLiteDatabase mydatabaseA = toDatabaseA.getMyHelper();

			// Only criteria is bound as a query argument; tableName and whereBy are pasted into
			// the SQL text as given.
			String queryA = "SELECT * FROM " + tableName + " WHERE "
					+ whereBy + "= ?";
			
			Cursor fetchCursorA = mydatabaseA.rawQuery(queryA, new String[] { String.valueOf(criteria) });
			if(fetchCursorA != null) {
				// Every matching row overwrites both values, so with several matches the last row
				// the cursor visits decides the result.
				while (fetchCursorA.moveToNext()) {
					toReturnElement2A = fetchCursorA
							.getString(fetchCursorA.getColumnIndex(column2));
					toReturnElement1A = fetchCursorA
							.getString(fetchCursorA.getColumnIndex(column1));
			
				}
				fetchCursorA.close();
			}
			toDatabaseA.close();

				 
			
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "DatabaseOperation/myQuery/SQLiteException");
		}
		
		catch (Exception e) {
			Log.d("LOG_MESSAGE", "DatabaseOperation/myQuery/Exception");
		}

		// column2's value comes first, e.g. column2 = "North" and column1 = "7" give "North,7";
		// the char ',' is appended as text.
		return toReturnElement2A+','+toReturnElement1A;
	}

	/*
	 * Method to get circle name from database
	 */
	public String getCircleName(Context context, String circleId, String tableName) {

		// Stays empty when no row has this circleId or the query throws.
		String toReturnElement = "";

		try {
			
			MtocDatabase toDatabaseA = new MtocDatabase(context);
			toDatabaseA.open();
			
			SQLiteDatabase mydatabaseA = toDatabaseA.getMyHelper();
			
			// The column read is always circleName, while the table is whatever the caller passes.
			String queryA = "SELECT circleName FROM " + tableName + " WHERE circleId= ?";
			
			Cursor fetchCursorA = mydatabaseA.rawQuery(queryA, new String[] { String.valueOf(circleId) });
			if(fetchCursorA != null) {
				while (fetchCursorA.moveToNext()) {
					toReturnElement = fetchCursorA
							.getString(fetchCursorA.getColumnIndex("circleName"));
			
				}
				fetchCursorA.close();
			}
			toDatabaseA.close();

			
		} catch (SQLiteException e) {
			Log.d("LOG_MESSAGE", "DatabaseOperation/myQuery/SQLiteException");
		}
		
		catch (Exception e) {
			Log.d("LOG_MESSAGE", "DatabaseOperation/myQuery/Exception");
		}
		
		
		return toReturnElement;
	}
	
/*
 * Method to get circle id from database
 */
	public String getCircleId(Context con, String circleName) {
		String toReturnElement = "";   
        // Declared outside the try so the finally block can reach it to close the connection.
        MtocDatabase toDatabase = null;
 
        try {
        	toDatabase = new MtocDatabase(con);
			toDatabase.open();

			SQLiteDatabase mydatabase = toDatabase.getMyHelper();
			String query = "SELECT "+ "circleId" + " FROM " + TABLE_CIRCLE+" WHERE circleName = ?";
			Cursor fetchCursor = mydatabase.rawQuery(query, new String[] { String.valueOf(circleName) });

			if(fetchCursor != null)
			{
				// As in the other lookups, a name stored on several rows yields the circleId of
				// the last row read.
				while (fetchCursor.moveToNext()) {
					toReturnElement = fetchCursor.getString(fetchCursor
							.getColumnIndex("circleId")); 				
					
				}
				fetchCursor.close();
			}
        } catch (Exception e) {
            // The toast is the only signal of failure; the method still returns the empty string.
            Toast.makeText(
                    con,
                    "ERROR ", Toast.LENGTH_SHORT).show();
        } finally {  
            toDatabase.close();                 
        }
         
		return toReturnElement;

	}
	
	/**
	 * Returns an empty string without touching the database; the same holds for getClusterId
	 * below.
	 */
	private String getCircleId() {
		return "";
	}

	private String getClusterId() {
		return "";
	}

	/*
	 * Method to get alarm id from database based on alarm name
	 */
	public String getAlarmId(Context con, String alarmName) {
    	
        String toReturnElement = "";   
        MtocDatabase toDatabase = null;
 
        try {
        	toDatabase = new MtocDatabase(con);
			toDatabase.open();

			SQLiteDatabase mydatabase = toDatabase.getMyHelper();
			// Matches on alarmName but returns the alarmPinId column, as text.
			String query = "SELECT "+ "alarmPinId" + " FROM " + TABLE_ALARM+" WHERE alarmName = ?";
			Cursor fetchCursor = mydatabase.rawQuery(query, new String[] { String.valueOf(alarmName) });

			if(fetchCursor != null)
			{
				while (fetchCursor.moveToNext()) {
					toReturnElement = fetchCursor.getString(fetchCursor
							.getColumnIndex("alarmPinId")); 				
					
				}
				fetchCursor.close();
			}
        } catch (Exception e) {
            Toast.makeText(
                    con,
                    "ERROR ", Toast.LENGTH_SHORT).show();
        } finally {  
            // Runs whether or not the query succeeded, after any toast from the catch block.
            toDatabase.close();                 
        }
         
		return toReturnElement;	
		
    }
}
