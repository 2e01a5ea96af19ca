/*
 * Reads rows from the TTLog, TTMaster and visitLog tables and writes the ttFillingStatus column of
 * TTLog. Each call opens its own WFMDatabase on the Context passed in. The two methods that return
 * a Cursor leave that database open and hand the live cursor to the caller, who owns it and must
 * close it. The other methods each read or write a single value and close the cursor and database
 * themselves. Every method catches SQLiteException and any other Exception, logs a tag, and falls
 * back to null, 0, or an empty string.
 */
package com.talmelix.mobile.mtoc.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class WFMDatabaseOperation extends Activity{

    /**
     * Table and column names are shared by getNewTTId and updateTTFillingStatus, while
     * getTTFillingStatus writes the TTLog table name inline.
     */
    private static final String TABLE_TTLOG = "TTLog";
    private static final String TT_STATUS = "TTStatus";
    //this query is to fetch the TTID for which updation has to be done
    public Cursor getNewTTId(Context context){
        Cursor mCursor = null;
        try {
            WFMDatabase aWFMDatabase = new WFMDatabase(context);
            aWFMDatabase.open();
            SQLiteDatabase myhelperagent = aWFMDatabase.getMyHelper();
            // Only rows whose TTStatus is 1 or 5 match. If no row matches, rawQuery returns an
            // empty cursor rather than null.
            String newTtOrderQuery = "SELECT * FROM " + TABLE_TTLOG + " WHERE " + TT_STATUS+ " = 1 OR "+TT_STATUS+" = 5";
            // The cursor reads through the still-open database, so the database is not closed here
            // before the cursor is returned.
            mCursor = myhelperagent.rawQuery(newTtOrderQuery, null);
        }catch (SQLiteException se){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getNewTTId/SQLiteException");
        }catch (Exception e){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getNewTTId/Exception");
        }
        // A null result means the query threw, whereas an empty cursor means no rows matched.
        return mCursor;
    }
    //this query is to fetch the Location for which updation has to be done
    public Cursor getNewTTLocation(Context context,int newTTID){
        Cursor mCursor = null;
        try {
            WFMDatabase aWFMDatabase = new WFMDatabase(context);
            aWFMDatabase.open();
            SQLiteDatabase myhelperagent = aWFMDatabase.getMyHelper();
            // newTTID is an int, so concatenating it puts a plain number literal into the WHERE
            // clause.
            String newTtLocationQuery = "SELECT * FROM " + "TTMaster" + " WHERE TTID="+newTTID ;
            mCursor = myhelperagent.rawQuery(newTtLocationQuery, null);
        }catch (SQLiteException se){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getNewTTLocation/SQLiteException");
        }catch (Exception e){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getNewTTLocation/Exception");
        }
        return mCursor;
    }

    //this method returns TTFillingStatus value.
    public int getTTFillingStatus(Context context,int aTtid){
        Cursor mTTMasterCursor;
        int myFillingStatus = 0;
        try {
            WFMDatabase aWFMDatabase = new WFMDatabase(context);
            aWFMDatabase.open();
            SQLiteDatabase myhelperagent = aWFMDatabase.getMyHelper();
            String sql = "SELECT ttFillingStatus FROM TTLog WHERE TTID="+aTtid;
            mTTMasterCursor = myhelperagent.rawQuery(sql, null);
            if (mTTMasterCursor != null){
                // If several TTLog rows share the TTID, each pass overwrites the value, so the
                // last row read wins. With no row, the initial 0 is returned, which looks the same
                // as a stored 0.
                while (mTTMasterCursor.moveToNext()){
                    myFillingStatus = mTTMasterCursor.getInt(mTTMasterCursor.getColumnIndex("ttFillingStatus"));
                }
                mTTMasterCursor.close();
            }
            aWFMDatabase.close();
        }catch(SQLiteException se){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getTTFillingStatus/SQLiteException");
        }catch(Exception e){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getTTFillingStatus/Exception");
        }
        return myFillingStatus;
    }

    //this method provides the updates for ttFillingStatus for the particular TTID.
    public void updateTTFillingStatus(Context context,int aTtid,int myTTFillingStatus){
        try {
            WFMDatabase aWFMDatabase = new WFMDatabase(context);
            aWFMDatabase.open();
            SQLiteDatabase myhelperagent = aWFMDatabase.getMyHelper();
            ContentValues cv = new ContentValues();
            cv.put("ttFillingStatus", myTTFillingStatus);
            // The TTID is bound through a ? placeholder as its string form. Every TTLog row with
            // that TTID is updated, and if none matches nothing changes and no error is raised.
            String whereClauses = "TTID" + " = ?";
            String whereArgs[] = {aTtid+""};
            myhelperagent.update(TABLE_TTLOG, cv, whereClauses, whereArgs);
            aWFMDatabase.close();
        }catch(SQLiteException se){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/updateTTFillingStatus/SQLiteException");
        }catch(Exception e){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/updateTTFillingStatus/Exception");
        }
    }

    //This method retrieves visitID for the last visit
    public int getVisitID(Context context,int aTtId){
        int visitId = 0;
        try {

            WFMDatabase aWFMDatabase = new WFMDatabase(context);
            aWFMDatabase.open();
            SQLiteDatabase myhelperagent = aWFMDatabase.getMyHelper();
            String sql = "TTID=" + aTtId;
            // No ordering is passed, so moveToLast takes the final row in whatever order SQLite
            // returns them. For example, visitIDs returned as 3 then 7 give 7, and no matching row
            // leaves 0.
            Cursor myCursor = myhelperagent.query("visitLog", new String[]{"visitID"}, sql, null, null, null, null, null);
            if (myCursor != null) {
                if (myCursor.moveToLast()) {
                    // Index 0 is visitID, the only column requested.
                    visitId = myCursor.getInt(0);
                }
                myCursor.close();
            }
            aWFMDatabase.close();
        }catch(SQLiteException se){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getVisitID/SQLiteException");
        }catch(Exception e){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getVisitID/Exception");
        }
        return visitId;
    }

    //This method retrieves nextVisitFlag for the last visit
    public int getNextVisitFlag(Context context, int aVID ){
        int nextVisitFlag = 0;
        Cursor myCursor;
        try {
            WFMDatabase aWFMDatabase = new WFMDatabase(context);
            aWFMDatabase.open();
            SQLiteDatabase myhelperagent = aWFMDatabase.getMyHelper();
            String sql = "visitID=" + aVID;
            // This uses the same last-row rule as getVisitID. A result of 0 can mean either no
            // visitLog row for this visitID or a stored flag of 0.
            myCursor = myhelperagent.query("visitLog", new String[]{"nextVisitFlag"}, sql, null, null, null, null, null);
            if (myCursor != null) {
                if (myCursor.moveToLast()) {
                    nextVisitFlag = myCursor.getInt(myCursor.getColumnIndex("nextVisitFlag"));
                }
                myCursor.close();
            }
            aWFMDatabase.close();
        }catch(SQLiteException se){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getNextVisitFlag/SQLiteException");
        }catch(Exception e){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getNextVisitFlag/Exception");
        }
        return nextVisitFlag;
    }

    public String getSiteID(Context context,int aTtId){
        String siteId = "";
        try {
            WFMDatabase aWFMDatabase = new WFMDatabase(context);
            aWFMDatabase.open();
            SQLiteDatabase myhelperagent = aWFMDatabase.getMyHelper();
            String sql = "TTID=" + aTtId;
            Cursor myCursor = myhelperagent.query("TTMaster",
                    new String[]{"siteID"}, sql, null, null, null, null);
            if (myCursor != null) {
                // Only the first matching TTMaster row is read, and with no match the empty string
                // set above is returned.
                if (myCursor.moveToNext()) {
                    siteId = myCursor.getString(myCursor.getColumnIndex("siteID"));
                }
                myCursor.close();
            }
            aWFMDatabase.close();
        }catch(SQLiteException se){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getSiteID/SQLiteException");
        }catch(Exception e){
            Log.d("LOG_MESSAGE", "WFMDatabaseOperation/getSiteID/Exception");
        }
        return siteId;
    }
}
