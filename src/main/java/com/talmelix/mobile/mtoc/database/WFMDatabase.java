/*
 * Keeps field-work data in a local SQLite file named "WFM.db". The data covers TT masters and
 * logs, visits, spare projection and consumption, fault and spare lookup lists, fuel and grid bill
 * records, and, per TT, DGM and SPM forms, sync queues and progress tables. The constructor only
 * builds MyHelper; open() must succeed before any data method runs, because each one goes through
 * the SQLiteDatabase handle that open() stores, and close() releases it. MyHelper creates the
 * version 7 layout on a new file and runs numbered upgrade steps on an older one. Most methods
 * wrap a single insert, delete, update or query, log any exception, and fall back to a default: a
 * null cursor, 0, an initial empty string or false.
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

/** This class stores the WFM data in a local SQLite database. */
public class WFMDatabase
{
	/**
	 * The table and column name constants below are used both in MyHelper's CREATE TABLE
	 * statements and in every call that reads or writes those tables. Changing a value changes the
	 * SQL on both sides, but a file already on a device keeps the old name, so the two would stop
	 * matching.
	 */
	public static final String TABLE_DG_MAINTENANCE_MASTER = "dgmMasterTable";
	public static final String SITE_ID = "SiteID";
	public static final String SITE_NAME  = "SiteName";
	public static final String TT_NO = "TTNo";
	public static final String TT_ID = "TTID";
	public static final String CIRCLE_NAME = "CircleName";
	public static final String CLUSTER_NAME = "ClusterName";
	public static final String GENERATOR = "Generator";
	public static final String GENERATOR_SI_NO = "GeneratorSINO";
	public static final String GENERATOR_MAKE = "GeneratorMake";
	public static final String MAINTENANCE_TYPE = "MaintenanceType";
	public static final String PLANNED_DATE = "PlannedDate";
	public static final String LATITUDE = "Latitude";
	public static final String LONGITUDE = "Longitude";
	public static final String ADDRESS = "Address";
	/**
	 * The constant is TT_USER_DETAILS, but its column name is "TTUserStatus". insertDgmMaster and
	 * insertSpmMaster both fill it from a parameter called TTUserStatus.
	 */
	public static final String TT_USER_DETAILS = "TTUserStatus";
	
	
	/**
	 * The SPM master table reuses the site, TT, circle, cluster, planned-date, location, address
	 * and status column constants of the DG master table. It adds only the two equipment columns
	 * declared next.
	 */
	public static final String TABLE_SITE_PM_MASTER = "spmMasterTable";
	public static final String EQUIPMENT_ID = "EquipmentID";
	public static final String EQUIPMENT_SI_NO = "EquipmentSlNo";
	
	/**
	 * Both dynamic form tables share one layout: TTNo, TTID, DynamicForm and DynamicFormData, all
	 * TEXT. The per-TT methods find rows by TTNo alone.
	 */
	public static final String TABLE_DGM_DYNAMIC_FORM = "dgmDynamicFormTable";
	public static final String DYNAMIC_FORM = "DynamicForm";
	public static final String DYNAMIC_FORM_DATA = "DynamicFormData";
	
	public static final String TABLE_SPM_DYNAMIC_FORM = "spmDynamicFormTable";
	
	/**
	 * Both sync tables store a TT key, siteID, DynamicFormData, a submission date and two INTEGER
	 * flags. The image-sync update methods change only IsImageSent. The full update methods
	 * rewrite the date and both flags together.
	 */
	public static final String TABLE_DGM_DATA_SYNC = "dgmDataSyncTable";
	public static final String SUBMISSION_DATE = "submissionDate";
	public static final String IS_DATA_SENT = "IsDataSent";
	public static final String IS_IMAGE_SENT = "IsImageSent";
	
	public static final String TABLE_SPM_DATA_SYNC = "spmDataSyncTable";
	
	/**
	 * completeDate is shared by the complete DGM, complete SPM and completed SPM tables. In the
	 * completed SPM table it sits next to StartDateTime.
	 */
	public static final String TABLE_COMPLETE_DGM = "completeDGMTable";
	public static final String COMPLETE_DATE = "completeDate";
	
	public static final String TABLE_COMPLETED_DGM = "completedDGMTable";
	
	public static final String TABLE_COMPLETE_SPM = "completeSPMTable";
	
	/**
	 * startedDate appears only in the started SPM table.
	 */
	public static final String TABLE_STARTED_SPM = "startedSPMTable";
	public static final String STARTED_DATE = "startedDate";
	
	public static final String TABLE_COMPLETED_SPM = "completedSPMTable";
	
	
	/**
	 * reason is shared by the closed and cancelled TT tables. Their other columns use literal
	 * names in insertClosedTT, insertCancelledTT and onCreate.
	 */
	public static final String TABLE_CLOSED_TT = "closedttTable";
	public static final String REASON = "reason";
	
	public static final String TABLE_CANCEL_TT = "cancelledttTable";

	/**
	 * Completed SPM rows carry StartDateTime, and completed DGM rows carry ActualDateTime next to
	 * PlannedDate.
	 */
	public static final String START_DATE = "StartDateTime";
	public static final String ACTUAL_DATE = "ActualDateTime";
	
	/**
	 * open() sets this handle and every data method uses it. It stays null until open() succeeds.
	 * close() closes the database but does not reset the field.
	 */
	SQLiteDatabase sdbWfm;
	protected int oldVersion = 6;
	/**
	 * This value is passed to MyHelper as the schema version. Raising it requires a matching case
	 * in onUpgrade, because the upgrade loop throws for any version it has no case for, and the
	 * database then fails to open.
	 */
	protected int newVersion = 7;
	/**
	 * Built once per WFMDatabase. On the first open() it decides whether the file is created or
	 * upgraded.
	 */
	MyHelper dbHelper;

	public WFMDatabase(Context context)
	{
		// Only configures SQLiteOpenHelper with the file name and version. Nothing is read from or
		// written to disk until open() calls getWritableDatabase.
		dbHelper = new MyHelper(context,"WFM.db",null,newVersion);
	}
	
	/**-----------------------------------------------------------
	 * Function Name	: open
	 * Purpose			: Open the database in writable mode
	 *-----------------------------------------------------------
	 */
	public void open()
	{
		// getWritableDatabase runs onCreate on a new file, or onUpgrade on a file with an older
		// stored version, before returning the handle. A failure here is only logged, so sdbWfm
		// keeps its previous value, which is null on a fresh instance. Later calls then fail
		// inside their own catch blocks. The four methods without a try block throw
		// NullPointerException to the caller instead.
		try
		{
			sdbWfm = dbHelper.getWritableDatabase();
		}
		catch (SQLiteCantOpenDatabaseException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/open/" + "SQLiteCantOpenDatabaseException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/open/" + "Exception");
		}
		
	}
	
	/**-----------------------------------------------------------
	 * Function Name	: close
	 * Purpose			: Close the data base connection
	 *-----------------------------------------------------------
	 */
	public void close()
	{
		try
		{
			// If open() never set the handle, this throws NullPointerException and the generic
			// catch logs it. After a successful close the field still refers to the closed
			// database, so open() must run again before any further call.
			sdbWfm.close();
		}
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/close/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/close/" + "Exception");
		}
		
	}
	
	/**-----------------------------------------------------------
	 * Function Name	: getMyHelper
	 * Purpose			: return the current WFM database handler
	 *-----------------------------------------------------------
	 */
	public SQLiteDatabase getMyHelper() 
    { 
        // Returns the raw SQLiteDatabase for callers that run their own SQL. It is null before the
        // first successful open().
        return sdbWfm; 
    } 

	
	
	/**
	 * Writes one visitLog row with twelve columns. visitLog has no key or unique constraint, so
	 * two calls with the same visitID store two rows; deleteVisitLogForTT later removes both
	 * together.
	 */
	public void insertVisitLog(int visitID,int ttidtemp,String siteID,String visitTime,String timeSpent,String fsrNo,String nextVisitDate,String imagesPath,int isVisitLogSent,int nextVisitFlag,int spareConsumedFlag, String visitDescription)
	{
		try
		{
			ContentValues valuesTT = new ContentValues();
			valuesTT.put("visitID",visitID);
			valuesTT.put("TTID",ttidtemp);
			valuesTT.put("siteID",siteID);
			valuesTT.put("visitTime",visitTime);
			valuesTT.put("timeSpent",timeSpent);
			valuesTT.put("fsrNo",fsrNo);
			valuesTT.put("nextVisitDate",nextVisitDate);
			valuesTT.put("isVisitLogSent",isVisitLogSent);
			valuesTT.put("imagesPath",imagesPath);
			valuesTT.put("nextVisitFlag",nextVisitFlag);
			valuesTT.put("spareConsumedFlag",spareConsumedFlag);
			valuesTT.put("visitDescription",visitDescription);
		
			// insert reports a failed write by returning -1 rather than throwing, so most
			// constraint or write errors never reach these catch blocks. The returned row id is
			// not used.
			sdbWfm.insert("visitLog", null, valuesTT);
		}
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertVisitLog/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertVisitLog/" + "Exception");
		}
	}	
	
	/**
	 * Worked case: rows (S1, TTID 0), (S1, TTID 0), (S2, TTID 0) and (S1, TTID 5) return S1 first,
	 * so both S1 on-call rows go. The S2 on-call row waits for another call, and the TTID 5 visit
	 * is kept.
	 */
	public void deleteVisitLogForOncall()
	{
		try
		{
			// With no ORDER BY, the "first" TTID=0 row is whichever row SQLite happens to return
			// first, so with on-call rows at several sites the chosen site is not fixed.
			Cursor cursor = sdbWfm.query("visitLog", new String[] {"siteID" }, "TTID=0", null,null, null, null);
			String siteID = "";
		 	// site of the first on-call visit (TTID=0)
		 	if (cursor != null && cursor.moveToNext()) 
		 	{   		
		 		siteID = cursor.getString(cursor.getColumnIndex("siteID"));
		 	}
		 	if (cursor != null)
		 	{
		 		cursor.close();
		 	}
		 	// This deletes the on-call visitLog rows at that site. Visits that carry a real TTID
		 	// stay, and with no TTID=0 row nothing matches.
		 	sdbWfm.delete("visitLog", "siteID=? AND TTID=0", new String[] { siteID });
		}
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteVisitLogForOncall/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteVisitLogForOncall/" + "Exception");
		}
	
	}	
	
	/**
	 * Removes every visitLog row with this visitID. The int is concatenated straight into the
	 * WHERE text, so 42 gives "visitID=42".
	 */
	public void deleteVisitLogForTT(int visitID)
	{
		try
		{
			sdbWfm.delete("visitLog", "visitID="+visitID, null);
		}
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteVisitLogForTT/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteVisitLogForTT/" + "Exception");
		}
	
		
	}	
	
	
	/**
	 * Writes one TTLog row. faultID is an int here, but the column is declared text, so SQLite's
	 * text affinity stores it as text. TTID stays the first column, which deleteTTLog depends on
	 * when it reads column 0.
	 */
	public void insertTTLog(int ttidtemp,String planVisitDate,int faultID,String rootCause,String correctiveAction, String ttClearedTime,int ttStatus,int isTtSent,int spareRequiredFlag,int ttFillingStatus,String reasonToRechedule)
	{
		try
		{
			ContentValues valuesTT = new ContentValues();
			valuesTT.put("TTID",ttidtemp);
			valuesTT.put("planVisitDate",planVisitDate);
			valuesTT.put("faultID",faultID);
			valuesTT.put("rootCause",rootCause);
			valuesTT.put("correctiveAction",correctiveAction);
			valuesTT.put("TTClearedTime",ttClearedTime);
			valuesTT.put("TTStatus",ttStatus);
			valuesTT.put("isTTSent",isTtSent);
			valuesTT.put("spareRequiredFlag",spareRequiredFlag);
			valuesTT.put("ttFillingStatus",ttFillingStatus);
			valuesTT.put("reasonToRechedule",reasonToRechedule);
						
			sdbWfm.insert("TTLog", null, valuesTT);
		}
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertTTLog/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertTTLog/" + "Exception");
		}
	}	
	/**
	 * Finds the first TTLog row with TTStatus=3, deletes every TTLog row that carries the same
	 * TTID, and returns that TTID. It returns -999 when no row has status 3 or the database call
	 * fails; in those cases nothing is deleted.
	 */
	public int deleteTTLog()
	{
		int ttid = -999;
		try
		{
			Cursor cursorSendTT = sdbWfm.rawQuery("SELECT * FROM TTLog WHERE TTStatus=3", null);
			// moveToFirst returns false on an empty result and is not checked. getInt then throws,
			// the finally block still closes the cursor, and the outer catch skips the delete, so
			// ttid keeps -999.
			cursorSendTT.moveToFirst();
			try
			{
				// Column 0 of SELECT * is TTID, because TTLog is created with TTID first and the
				// upgrade steps only append columns with ALTER TABLE ADD.
				ttid = cursorSendTT.getInt(0);
			}
			finally
			{
				cursorSendTT.close();
			}
						
			// The delete matches on TTID only. For example, a TT with log rows at status 1 and
			// status 3 loses both rows.
			sdbWfm.delete("TTLog", "TTID=?" ,new String[] { String.valueOf(ttid)});
		}
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteTTLog/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteTTLog/" + "Exception");
		}
		return ttid;
		
	}	

	/**
	 * Writes one TTMaster row. The 16 parameters map one to one onto the 16 columns created in
	 * onCreate. TTID is not unique, so repeating the insert stores a second copy.
	 */
	public void insertTTMaster(int ttidtemp,String TTNo, String siteID, String siteName,int equipTypeID, String equipID, String equipSINo, String ttCreationTime, String ttDesc, String prevTTdetails, String circleName, String clusterName, String priority, String latitude, String longitude, String siteAddress)
	{
		try
		{
			ContentValues valuesTT = new ContentValues();
			valuesTT.put("TTID",ttidtemp);
			valuesTT.put("TTNo",TTNo);
			valuesTT.put("siteID",siteID);
			valuesTT.put("siteName",siteName);
			valuesTT.put("equipTypeID",equipTypeID);
			valuesTT.put("equipID",equipID);
			valuesTT.put("equipSINo",equipSINo);
			valuesTT.put("TTCreationTime",ttCreationTime);
			valuesTT.put("TTDesc",ttDesc);
			valuesTT.put("prevTTdetails",prevTTdetails);
				
			valuesTT.put("circleName",circleName);
			valuesTT.put("clusterName",clusterName);
			valuesTT.put("priority",priority);
			valuesTT.put("latitude",latitude);
			valuesTT.put("longitude",longitude);
			valuesTT.put("siteAddress",siteAddress);
			
			
			sdbWfm.insert("TTMaster", null, valuesTT);
		}
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertTTMaster/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertTTMaster/" + "Exception");
		}
	}	

	/**
	 * Deletes every TTMaster row with this TTID. The bound argument is text, such as "12", and it
	 * still matches the integer column because SQLite applies the column's integer affinity to the
	 * compared value.
	 */
	public void deleteTTMaster(int ttid)
	{
		try
		{
			sdbWfm.delete("TTMaster", "TTID=?" ,new String[] { String.valueOf(ttid)});
		}
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteTTMaster/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteTTMaster/" + "Exception");
		}
	}	

	/**
	 * Writes one spareProjection row. Rows with the same TTID and spareID are not merged; each
	 * call adds another row.
	 */
	public void insertSpareProjection(int ttidtemp,int spareID,int quantity,int isSpareProjSent)
	{
		try
		{
			ContentValues valuesTT = new ContentValues();
			valuesTT.put("TTID",ttidtemp);
			valuesTT.put("spareID",spareID);
			valuesTT.put("quantity",quantity);
			valuesTT.put("isSpareProjSent",isSpareProjSent);
			
			sdbWfm.insert("spareProjection", null, valuesTT);
		}
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertSpareProjection/SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertSpareProjection/Exception");
		}
	}	

	/**
	 * Clears the projections of one TT: it takes TTID from the first row SELECT * returns and
	 * deletes every row with that TTID. For example, rows with TTIDs 7, 7 and 9, returned in that
	 * order, lose both 7 rows and keep the 9 row for a later call.
	 */
	public void deleteSpareProjection()
	{
		try
		{
			int ttid;
			Cursor cursorSendTT = sdbWfm.rawQuery("SELECT * FROM spareProjection", null);
			// On an empty table moveToFirst fails, so getInt throws and the catch logs it. No
			// delete is issued.
			cursorSendTT.moveToFirst();
			try
			{
				ttid = cursorSendTT.getInt(0);
			}
			finally
			{
				cursorSendTT.close();
			}
						
			sdbWfm.delete("spareProjection", "TTID=?" ,new String[] { String.valueOf(ttid)});
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteSpareProjection/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteSpareProjection/" + "Exception");
		}
	}

	/**
	 * Takes the TTID directly instead of picking one from the first row. It has no try block, so a
	 * null or closed handle throws to the caller.
	 */
	public void deleteSpareProjectionForTT(int ttID)
	{
		sdbWfm.delete("spareProjection", "TTID="+ttID, null);
	}
	
	/**
	 * Writes one spareConsumption row tied to both a TTID and a visitID. Both delete methods work
	 * by TTID, so all visits of a TT are cleared together.
	 */
	public void insertSpareConsumption(int ttidtemp,int visitID,int spareID,int quantity,int isSpareConsumSent)
	{
		try
		{
			ContentValues valuesTT = new ContentValues();
			valuesTT.put("TTID",ttidtemp);
			valuesTT.put("visitID",visitID);
			valuesTT.put("spareID",spareID);
			valuesTT.put("quantity",quantity);
			valuesTT.put("isSpareConsumSent",isSpareConsumSent);
		
			sdbWfm.insert("spareConsumption", null, valuesTT);
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertSpareConsumption/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertSpareConsumption/" + "Exception");
		}
	}	

	/**
	 * Uses the same first-row pattern as deleteSpareProjection. TTID is column 0 of
	 * spareConsumption, every row with that TTID is deleted, and an empty table only produces a
	 * log line.
	 */
	public void deleteSpareConsumption()
	{
		try
		{
			int ttid;
			Cursor cursorSendTT = sdbWfm.rawQuery("SELECT * FROM spareConsumption", null);
			cursorSendTT.moveToFirst();
			try
			{
				ttid = cursorSendTT.getInt(0);
			}
			finally
			{
				cursorSendTT.close();
			}
				
			sdbWfm.delete("spareConsumption", "TTID=?" ,new String[] { String.valueOf(ttid)});
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteSpareConsumption/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteSpareConsumption/" + "Exception");
		}
	}

	/**
	 * Deletes by a given TTID without a try block, so database errors reach the caller. The int is
	 * concatenated into the WHERE text.
	 */
	public void deleteSpareConsumptionForTT(int ttID)
	{
		sdbWfm.delete("spareConsumption", "TTID="+ttID, null);
	}
	
	/**
	 * Adds one spareMaster row. _id is an INTEGER PRIMARY KEY that SQLite assigns, so a repeated
	 * spareID is stored as a separate row rather than replacing the old one.
	 */
	public void insertSpareMaster(int spareID, String spareCode, String spareNo)
	{
		try
		{
			ContentValues valuesTT = new ContentValues();
			valuesTT.put("spareID",spareID);
			valuesTT.put("spareCode",spareCode);
			valuesTT.put("spareNo",spareNo);
						
			sdbWfm.insert("spareMaster", null, valuesTT);
		}
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertSpareMaster/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertSpareMaster/" + "Exception");
		}
	}	

	/**
	 * A null WHERE clause deletes all rows, so afterwards the list exists only if
	 * insertSpareMaster is called again for each entry.
	 */
	public void deleteSpareMaster()
	{
		try
		{

			sdbWfm.delete("spareMaster", null,null);
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteSpareMaster/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteSpareMaster/" + "Exception");
		}
	}

	/**
	 * Adds one faultCode row with an SQLite-assigned _id. isDefault is stored exactly as given;
	 * nothing here limits it to 0 or 1.
	 */
	public void insertFaultCode(int faultID, String faultCode, String faultDesc, int equipTypeID, int isDefault)
	{
		try
		{
			ContentValues valuesTT = new ContentValues();
			valuesTT.put("faultID",faultID);
			valuesTT.put("faultCode",faultCode);
			valuesTT.put("faultDesc",faultDesc);
			valuesTT.put("equipTypeID",equipTypeID);
			valuesTT.put("isDefault",isDefault);
			
			sdbWfm.insert("faultCode", null, valuesTT);
		}
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertFaultCode/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertFaultCode/" + "Exception");
		}
	}	

	/**
	 * Removes every faultCode row; the table is refilled only through insertFaultCode.
	 */
	public void deleteFaultCode()
	{
		try
		{

			sdbWfm.delete("faultCode", null,null);
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteFaultCode/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteFaultCode/" + "Exception");
		}
	}
			
	/**
	 * Writes one fuelLog row with an SQLite-assigned _id. genMake and fuelType are stored as
	 * integers, and all quantities, readings and dates are stored as text exactly as passed in.
	 */
	public void insertFuelLog(
			String siteID,String siteName,int genMake,String billNo,String fillingDate, int fuelType,String qtyPurchased,
			String rate,String initQty,String qtyFilled,String genHMR,String nextFillDate,String nextFillQty,
			String PIUHMR,String genKWHMR,String gridPowerKWH,String fillingRemarks
			)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put("siteID",siteID);								
			values.put("siteName",siteName);
			values.put("genMake",genMake);
			values.put("billNo",billNo);
			values.put("fillingDate",fillingDate);
			values.put("fuelType",fuelType);
			values.put("qtyPurchased",qtyPurchased);
			values.put("rate",rate);
			values.put("initQty",initQty);
			values.put("qtyFilled",qtyFilled);
			values.put("genHMR",genHMR);
			values.put("nextFillDate",nextFillDate);
			values.put("nextFillQty",nextFillQty);
			values.put("PIUHMR",PIUHMR);
			values.put("genKWHMR",genKWHMR);
			values.put("gridPowerKWH",gridPowerKWH);
			values.put("fillingRemarks",fillingRemarks);
			
			sdbWfm.insert("fuelLog", null, values);
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertFuelLog/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertFuelLog/" + "Exception");
		}
	}

	/**
	 * Counts rows by running an unfiltered query and returning getCount. The return value is
	 * computed before the finally block closes the cursor. There is no catch, so a null handle or
	 * SQL error reaches the caller.
	 */
	public int getFuelLogCount()
	{
		Cursor c = sdbWfm.query("fuelLog", null, null, null, null, null, null);
		try
		{
			return c.getCount();
		}
		finally
		{
			c.close();
		}
		
	}

	/**
	 * Writes one gridBill row with an SQLite-assigned _id. Readings and the amount stay text, so
	 * no numeric check happens here.
	 */
	public void insertGridBill(
			String siteID,String siteName,String billNo,String billDate,
			String billReceived, String fromDate,String toDate,
			String previousReading,String finalReading,String amount,String dueOn)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put("siteID",siteID);								
			values.put("siteName",siteName);
			values.put("billNo",billNo);
			values.put("billDate",billDate);
			values.put("billReceived",billReceived);
			values.put("fromDate",fromDate);
			values.put("toDate",toDate);
			values.put("previousReading",previousReading);
			values.put("finalReading",finalReading);
			values.put("amount",amount);
			values.put("dueOn",dueOn);
			
			sdbWfm.insert("gridBill", null, values);
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertGridBill/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertGridBill/" + "Exception");
		}
	}

	/**
	 * Counts gridBill rows the same way as getFuelLogCount, also without catching errors.
	 */
	public int getGridBillCount()
	{
		Cursor c = sdbWfm.query("gridBill", null, null, null, null, null, null);
		try
		{
			return c.getCount();
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * Writes one gridBillPayment row. receiptNo and paidDate exist in the table but are not set
	 * here, so they stay NULL on every row this method adds.
	 */
	public void insertGridBillPayment(
			String billInternalID,String siteID,String siteName,String billNo, String dueDate, String paymentMode,
			String paymentValue,String billDate, int sentStatus)
	{
		try
		{
			
			ContentValues values = new ContentValues();
			values.put("siteID",siteID);								
			values.put("siteName",siteName);
			values.put("billNo",billNo);
			values.put("billInternalID",billInternalID);
			values.put("billDate",billDate);
			values.put("dueDate",dueDate);
			values.put("paymentMode",paymentMode);
			values.put("paymentValue",paymentValue);
			values.put("sentStatus",sentStatus);
						
			sdbWfm.insert("gridBillPayment", null, values);
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertGridBillPayment/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertGridBillPayment/" + "Exception");
		}
	
		
	}

	/**-----------------------------------------------------------
	 * Function Name	: clearWfmDatabase
	 * Purpose			: Clear all the WFM database
	 *-----------------------------------------------------------
	 */
	public void clearWfmDatabase()
	{
		// Empties 21 tables one after another, outside a transaction. An exception part way
		// through leaves the earlier tables empty and the later ones untouched. closedttTable and
		// cancelledttTable are not in this list; only deleteClosedTT and deleteCancelledTT empty
		// them.
		try
		{
			sdbWfm.delete("TTMaster", null,null);
			sdbWfm.delete("TTLog", null,null);
			sdbWfm.delete("faultCode", null,null);
			sdbWfm.delete("spareMaster", null,null);
			sdbWfm.delete("visitLog", null,null);
			sdbWfm.delete("spareProjection", null,null);
			sdbWfm.delete("spareConsumption", null,null);
			sdbWfm.delete("gridBill", null,null);
			sdbWfm.delete("gridBillPayment", null,null);
			sdbWfm.delete("fuelLog", null,null);
			
			// From here the table names come from the shared constants, so this list follows any
			// change to those values.
			sdbWfm.delete(TABLE_DG_MAINTENANCE_MASTER, null, null);
			sdbWfm.delete(TABLE_SITE_PM_MASTER, null, null);
			sdbWfm.delete(TABLE_DGM_DYNAMIC_FORM, null, null);
			sdbWfm.delete(TABLE_SPM_DYNAMIC_FORM, null, null);
			sdbWfm.delete(TABLE_DGM_DATA_SYNC, null, null);
			sdbWfm.delete(TABLE_COMPLETE_DGM, null, null);
			sdbWfm.delete(TABLE_COMPLETED_DGM, null, null);
			
			sdbWfm.delete(TABLE_SPM_DATA_SYNC, null, null);
			sdbWfm.delete(TABLE_STARTED_SPM, null, null);
			sdbWfm.delete(TABLE_COMPLETE_SPM, null, null);
			sdbWfm.delete(TABLE_COMPLETED_SPM, null, null);
			
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/clearWfmDatabase/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/clearWfmDatabase/" + "Exception");
		}
	}
	
	/**
	 * Writes one closedttTable row. TT_ID and TT_NO resolve to TTID and TTNo; siteID and
	 * closedTime are literal names that must match the CREATE statement.
	 */
	public void insertClosedTT(int ttID, String ttNo, String siteId, String closedTime, String reason)
	{
		try
		{	
			ContentValues values = new ContentValues();
			values.put(TT_ID,ttID);								
			values.put(TT_NO,ttNo);
			values.put("siteID",siteId);
			values.put("closedTime",closedTime);
			values.put(REASON,reason);
			sdbWfm.insert(TABLE_CLOSED_TT, null, values);
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertClosedTT/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertClosedTT/" + "Exception");
		}
			
	}
	
	/**
	 * Writes one row to cancelledttTable in the same way as insertClosedTT, plus the person in
	 * cancelledBy.
	 */
	public void insertCancelledTT(int ttID, String ttNo, String siteId, String cancelledTime, String cancelledBy, String reason)
	{
		try
		{	
			ContentValues values = new ContentValues();
			values.put(TT_ID,ttID);								
			values.put(TT_NO,ttNo);
			values.put("siteID",siteId);
			values.put("cancelledTime",cancelledTime);
			values.put("cancelledBy",cancelledBy);
			values.put(REASON,reason);
			sdbWfm.insert(TABLE_CANCEL_TT, null, values);
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertCancelledTT/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertCancelledTT/" + "Exception");
		}
			
	}
	
	/**
	 * Removes every closedttTable row. clearWfmDatabase does not cover this table.
	 */
	public void deleteClosedTT()
	{
		try
		{
			sdbWfm.delete(TABLE_CLOSED_TT, null,null);
		} 
		catch (SQLiteException e)
		{
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteClosedTT/"+"SQLiteException");
		}
		catch(Exception e)
		{
			Log.d("LOG_MESSAGE", "LoginDatabase/deleteClosedTT/"+"Exception");
		}	
	}
	
	/**
	 * Removes every cancelledttTable row. This table is also outside clearWfmDatabase.
	 */
	public void deleteCancelledTT()
	{
		try
		{
			sdbWfm.delete(TABLE_CANCEL_TT, null,null);
		} 
		catch (SQLiteException e)
		{
			Log.d("LOG_MESSAGE", "LoginDatabase/cancelledttTable/"+"SQLiteException");
		}
		catch(Exception e)
		{
			Log.d("LOG_MESSAGE", "LoginDatabase/cancelledttTable/"+"Exception");
		}	
	}
	
	/**-----------------------------------------------------------------------------------
	 * Function Name	: insertDgmMaster 
	 * Purpose		 	: Insert the dg maintenance master data
	 * Parameters		: siteID, siteName, ttNo, ttID, CircleName, Cluster Name, 
	 * Generator, Generator SINO, GeneratorMake, MaintenanceType, PlannedDate,
	 * Latitude, Longitude, Address, TT User Status
	 * Returns			: None
	 *-----------------------------------------------------------------------------------
	 */
	public void insertDgmMaster(String siteID, String siteName, String ttNo, String ttID, String CircleName, 
			String ClusterName, String Generator, String GeneratorSINO, String GeneratorMake, 
			String MaintenanceType, String PlannedDate, String Latitude, String Longitude,
			String Address, String TTUserStatus)
	{
		// All fifteen values are stored as TEXT, TTID included, unlike the integer TTID in
		// TTMaster. getPlanDateFromDGM finds DG master rows by TTNo.
		try
		{	
			ContentValues values = new ContentValues();
			values.put(SITE_ID, siteID);
			values.put(SITE_NAME, siteName);
			values.put(TT_NO, ttNo);
			values.put(TT_ID, ttID);
			values.put(CIRCLE_NAME, CircleName);
			values.put(CLUSTER_NAME, ClusterName);
			values.put(GENERATOR, Generator);
			values.put(GENERATOR_SI_NO, GeneratorSINO);
			values.put(GENERATOR_MAKE, GeneratorMake);
			values.put(MAINTENANCE_TYPE, MaintenanceType);
			values.put(PLANNED_DATE, PlannedDate);
			values.put(LATITUDE, Latitude);
			values.put(LONGITUDE, Longitude);
			values.put(ADDRESS, Address);
			values.put(TT_USER_DETAILS, TTUserStatus);
			sdbWfm.insert(TABLE_DG_MAINTENANCE_MASTER, null, values);
		} 
		catch (SQLiteException e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertDgmMaster/" + "SQLiteException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/insertDgmMaster/" + "Exception");
		}	
	}
	
	/**-----------------------------------------------------------------------------------
	 * Function Name	: deleteDgmMaster 
	 * Purpose		 	: delete the dg maintenance master data
	 * Returns			: None
	 *-----------------------------------------------------------------------------------
	 */
	public void deleteDgmMaster()
	{
		try
		{
			sdbWfm.delete(TABLE_DG_MAINTENANCE_MASTER, null,null);
		} 
		catch (SQLiteException e)
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteDgmMaster/"+"SQLiteException");
		}
		catch(Exception e)
		{
			Log.d("LOG_MESSAGE", "WFMDatabase/deleteDgmMaster/"+"Exception");
		}	
	}
	
	/**-----------------------------------------------------------------------------------
	 * Function Name	: getDgmMaster 
	 * Purpose		 	: Read the dg maintenance master data
	 * Returns			: Cursor over the data, or null on error
	 *-----------------------------------------------------------------------------------
	 */
	 public Cursor getDgmMaster()
     {
		 // Stays null if the query throws, so callers must check for null and must close any
		 // cursor they receive.
		 Cursor cursor = null;
		 try
		 {
			 // The query has no ORDER BY, so row order is whatever SQLite returns.
			 cursor =  sdbWfm.query(TABLE_DG_MAINTENANCE_MASTER, null, null, null, null, null, null);
		 }
		 catch (SQLiteException e)
		 {
			 Log.e("LOG_MESSAGE", "WFMDatabase/getDgmMaster/"+"SQLiteException" + e.getMessage());
		 }
		 catch (Exception e)
		 {
			 Log.e("LOG_MESSAGE", "WFMDatabase/getDgmMaster/"+"SQLiteException" + e.getMessage());
		 }
		 return cursor;
     }
	 
	 
	 /**
	  * Returns the PlannedDate of the first DG master row whose TTNo matches. With no match
	  * moveToFirst fails, getString throws, and the catch leaves planDate at its initial empty
	  * value.
	  */
	 public String getPlanDateFromDGM(String ttNo)
	 {
		 String planDate = "";
		 try 
		 {
		 Cursor cursor;
		 // String.valueOf on a null ttNo yields the text "null". A null argument therefore looks
		 // for that literal text, not for NULL column values.
		 cursor = sdbWfm.query(TABLE_DG_MAINTENANCE_MASTER,new String[] {PLANNED_DATE}, "TTNo=?" ,new String[] { String.valueOf(ttNo)}, null, null, null, null);
		 if (cursor != null) {
			 	cursor.moveToFirst();
			 
			 	try
			 	{
			 		// Only PLANNED_DATE is projected, so getColumnIndex resolves it to index 0.
			 		planDate	 	= cursor.getString(cursor.getColumnIndex(PLANNED_DATE));
			 	}
			 	finally
			 	{
			 		cursor.close();
			 	}
			  }
		 }
		 catch(Exception e)
		 {
			e.printStackTrace();
			Log.e("LOG_MESSAGE", "WFMDatabase/getPlanDateFromDGM/"+"SQLiteException" + e.getMessage());
		}
		return planDate;
	 }
	 
	 
	 /**-----------------------------------------------------------------------------------
		 * Function Name	: insertDgmDynamicForm 
		 * Purpose		 	: Insert the dgm dynamic form data
		 * Returns			: None
		 *-----------------------------------------------------------------------------------
		 */
		public void insertDgmDynamicForm(String ttNo, String ttId, String dynamicForm, String dynamicFormData)
		{
			// Adds a form row for one TT. A second call with the same TTNo adds another row.
			// updateDgmDynamicForm then rewrites every such row, and getDgmDynamicForm(String)
			// returns all of them.
			try
			{
				ContentValues values = new ContentValues();
				values.put(TT_NO, ttNo);
				values.put(TT_ID, ttId);
				values.put(DYNAMIC_FORM, dynamicForm);
				values.put(DYNAMIC_FORM_DATA, dynamicFormData);
				
				sdbWfm.insert(TABLE_DGM_DYNAMIC_FORM, null, values);
			}
			catch (SQLiteException e)
			{
				Log.d("LOG_MESSAGE", "WFMDatabase/insertDgmDynamicForm/" + "SQLiteException");
			}
			catch (Exception e)
			{
				Log.d("LOG_MESSAGE", "WFMDatabase/insertDgmDynamicForm/" + "Exception");
			}
		}
		
		/**-----------------------------------------------------------------------------------
		 * Function Name	: deleteDgmDynamicForm 
		 * Purpose		 	: delete all the dgm dynamic form data
		 * Returns			: None
		 *-----------------------------------------------------------------------------------
		 */
		public void deleteDgmDynamicForm()
		{
			try
			{
				sdbWfm.delete(TABLE_DGM_DYNAMIC_FORM, null,null);
			} 
			catch (SQLiteException e)
			{
				Log.d("LOG_MESSAGE", "WFMDatabase/deleteDgmDynamicForm/"+"SQLiteException");
			}
			catch(Exception e)
			{
				Log.d("LOG_MESSAGE", "WFMDatabase/deleteDgmDynamicForm/"+"Exception");
			}	
		}
		
		/**-----------------------------------------------------------------------------------
		 * Function Name	: deleteDgmDynamicForm 
		 * Purpose		 	: delete the dgm dynamic form data of one TT
		 * Returns			: None
		 *-----------------------------------------------------------------------------------
		 */
		public void deleteDgmDynamicForm(String ttNo)
		{
			try
			{
				// The concatenation with "" turns a null ttNo into "null", as String.valueOf does
				// in the read methods. Every row with the matching TTNo is deleted.
				sdbWfm.delete(TABLE_DGM_DYNAMIC_FORM,TT_NO+"=?",new String[] { "" + ttNo });
			}
			catch (Exception e)
			{
				Log.d("LOG_MESSAGE", "WFMDatabase/deleteDgmDynamicForm/"+"Exception");
			}
		}
	 
		/**-----------------------------------------------------------------------------------
		 * Function Name	: getDgmDynamicForm 
		 * Purpose		 	: Read the dgm dynamic form data
		 * Returns			: Cursor over the data, or null on error
		 *-----------------------------------------------------------------------------------
		 */
		 public Cursor getDgmDynamicForm()
	     {
			 // Null only when the query throws. The caller owns the returned cursor and must close
			 // it.
			 Cursor cursor = null;
			 try
			 {
				 cursor =  sdbWfm.query(TABLE_DGM_DYNAMIC_FORM, null, null, null, null, null, null);
			 }
			 catch (SQLiteException e)
			 {
				 Log.e("LOG_MESSAGE", "WFMDatabase/getDgmDynamicForm/"+"SQLiteException" + e.getMessage());
			 }
			 catch (Exception e)
			 {
				 Log.e("LOG_MESSAGE", "WFMDatabase/getDgmDynamicForm/"+"SQLiteException" + e.getMessage());
			 }
			 return cursor;
	     }
		 
			/**-----------------------------------------------------------------------------------
			 * Function Name	: getDgmDynamicForm 
			 * Purpose		 	: Read the dgm dynamic form data of one TT
			 * Returns			: Cursor over the data, or null on error
			 *-----------------------------------------------------------------------------------
			 */
			 public Cursor getDgmDynamicForm(String ttNo)
		     {
				 Cursor cursor = null;
				 try
				 {
					 // ttNo is passed as a bound argument, so quotes or other SQL characters in it
					 // are matched as plain text.
					 String select = "SELECT * FROM " + TABLE_DGM_DYNAMIC_FORM + " WHERE " + TT_NO + " = ?;";
					 cursor =  sdbWfm.rawQuery(select,new String[] { String.valueOf(ttNo) });
				 }
				 catch (Exception e)
				 {
					 Log.d("LOG_MESSAGE", "WFMDatabase/getDgmDynamicForm/"+"Exception");
				 }
				 return cursor;
		     }
			
			/**-----------------------------------------------------------------------------------
			 * Function Name	: updateDgmDynamicForm 
			 * Purpose		 	: update the dgm dynamic form data
			 * Returns			: number of rows updated
			 *-----------------------------------------------------------------------------------
			 */
			 public int updateDgmDynamicForm(String ttNo, String formData)
			 {
				 // 0 covers both "no row had this TTNo" and "the update threw", because the catch
				 // only prints the stack trace.
				 int result = 0;
				 try
				 {
					ContentValues values = new ContentValues();
					values.put(DYNAMIC_FORM_DATA, formData);
					// Only DynamicFormData changes; DynamicForm and TTID keep what the insert
					// stored. Every row with the TTNo is updated, and the count of those rows is
					// returned.
					result =  sdbWfm.update(TABLE_DGM_DYNAMIC_FORM, values, TT_NO + " = ?", new String[] { String.valueOf(ttNo) });
				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
				 }
				return result;	 
			}

			
			/**-----------------------------------------------------------------------------------
			 * Function Name	: insertSpmDynamicForm 
			 * Purpose		 	: Insert the spm dynamic form data
			 * Returns			: None
			 *-----------------------------------------------------------------------------------
			 */
			public void insertSpmDynamicForm(String ttNo, String ttId, String dynamicForm, String dynamicFormData)
			{
				// Writes to the SPM form table with the same four columns and behaviour as
				// insertDgmDynamicForm.
				try
				{
					ContentValues values = new ContentValues();
					values.put(TT_NO, ttNo);
					values.put(TT_ID, ttId);
					values.put(DYNAMIC_FORM, dynamicForm);
					values.put(DYNAMIC_FORM_DATA, dynamicFormData);
					
					sdbWfm.insert(TABLE_SPM_DYNAMIC_FORM, null, values);
				}
				catch (SQLiteException e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/insertSpmDynamicForm/" + "SQLiteException");
				}
				catch (Exception e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/insertSpmDynamicForm/" + "Exception");
				}
			}
			
			/**-----------------------------------------------------------------------------------
			 * Function Name	: deleteSpmDynamicForm 
			 * Purpose		 	: delete all the spm dynamic form data
			 * Returns			: None
			 *-----------------------------------------------------------------------------------
			 */
			public void deleteSpmDynamicForm()
			{
				try
				{
					sdbWfm.delete(TABLE_SPM_DYNAMIC_FORM, null,null);
				} 
				catch (SQLiteException e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/deleteSpmDynamicForm/"+"SQLiteException");
				}
				catch(Exception e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/deleteSpmDynamicForm/"+"Exception");
				}	
			}
			
			/**-----------------------------------------------------------------------------------
			 * Function Name	: deleteSpmDynamicForm 
			 * Purpose		 	: delete the spm dynamic form data of one TT
			 * Returns			: None
			 *-----------------------------------------------------------------------------------
			 */
			public void deleteSpmDynamicForm(String ttNo)
			{
				try
				{
					// Deletes every SPM form row with this TTNo; a null argument becomes the text
					// "null".
					sdbWfm.delete(TABLE_SPM_DYNAMIC_FORM,TT_NO+"=?",new String[] { "" + ttNo });
				}
				catch (Exception e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/deleteSpmDynamicForm/"+"Exception");
				}
			}
		 
			/**-----------------------------------------------------------------------------------
			 * Function Name	: getSpmDynamicForm 
			 * Purpose		 	: Read the spm dynamic form data
			 * Returns			: Cursor over the data, or null on error
			 *-----------------------------------------------------------------------------------
			 */
			 public Cursor getSpmDynamicForm()
		     {
				 // Null only on failure; the caller closes the returned cursor.
				 Cursor cursor = null;
				 try
				 {
					 cursor =  sdbWfm.query(TABLE_SPM_DYNAMIC_FORM, null, null, null, null, null, null);
				 }
				 catch (SQLiteException e)
				 {
					 Log.e("LOG_MESSAGE", "WFMDatabase/getSpmDynamicForm/"+"SQLiteException" + e.getMessage());
				 }
				 catch (Exception e)
				 {
					 Log.e("LOG_MESSAGE", "WFMDatabase/getSpmDynamicForm/"+"SQLiteException" + e.getMessage());
				 }
				 return cursor;
		     }
			 
			 /**
			  * Fetches the SPM form rows of one TTNo through a bound argument. It returns null
			  * only if rawQuery throws; otherwise it returns a cursor, possibly empty, that the
			  * caller must close.
			  */
			 public Cursor getSpmDynamicForm(String ttNo)
			 {
				 Cursor cursor = null;
				 try
				 {
					 String select = "SELECT * FROM " + TABLE_SPM_DYNAMIC_FORM + " WHERE " + TT_NO + " = ?;";
					 cursor =  sdbWfm.rawQuery(select,new String[] { String.valueOf(ttNo) });			 
				 }
				 catch (Exception e)
				 {
					 Log.e("LOG_MESSAGE", "WFMDatabase/getSpmDynamicForm/"+"SQLiteException" + e.getMessage());
				 }
				 return cursor;
			 }
			 
			 /**-----------------------------------------------------------------------------------
				 * Function Name	: updateSpmDynamicForm 
				 * Purpose		 	: update the spm dynamic form data
				 * Returns			: number of rows updated
				 *-----------------------------------------------------------------------------------
				 */
			 public int updateSpmDynamicForm(String ttNo, String formData)
			 {
				 // Returns the number of SPM form rows rewritten. It is 0 both when nothing
				 // matches and when the update throws.
				 int result = 0;
				 try
				 {
					ContentValues values = new ContentValues();
					values.put(DYNAMIC_FORM_DATA, formData);
					result =  sdbWfm.update(TABLE_SPM_DYNAMIC_FORM, values, TT_NO + " = ?", new String[] { String.valueOf(ttNo) });
				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
				 }
				return result;	 
			}
			 
			 /**-----------------------------------------------------------------------------------
			 * Function Name	: insertSpmMaster 
			 * Purpose		 	: Insert the site pm master data
			 * Parameters		: siteID, siteName, ttNo, ttID, CircleName, Cluster Name, 
			 * PlannedDate, EquipmentID, Equipment SINO,
			 * Latitude, Longitude, Address, TT User Status
			 * Returns			: None
			 *-----------------------------------------------------------------------------------
			 */
			public void insertSpmMaster(String siteID, String siteName, String ttNo, String ttID, String CircleName, 
				String ClusterName, String PlannedDate, String EquipmentID, String EquipmentSINo, 
				String Latitude, String Longitude, String Address, String TTUserStatus)
			{
				// Stores thirteen TEXT values. The SPM master has EquipmentID and EquipmentSlNo in
				// place of the DG master's generator, make and maintenance-type columns.
				try
				{	
					ContentValues values = new ContentValues();
					values.put(SITE_ID, siteID);
					values.put(SITE_NAME, siteName);
					values.put(TT_NO, ttNo);
					values.put(TT_ID, ttID);
					values.put(CIRCLE_NAME, CircleName);
					values.put(CLUSTER_NAME, ClusterName);
					values.put(PLANNED_DATE, PlannedDate);
					values.put(EQUIPMENT_ID, EquipmentID);
					values.put(EQUIPMENT_SI_NO, EquipmentSINo);
					values.put(LATITUDE, Latitude);
					values.put(LONGITUDE, Longitude);
					values.put(ADDRESS, Address);
					values.put(TT_USER_DETAILS, TTUserStatus);
					sdbWfm.insert(TABLE_SITE_PM_MASTER, null, values);
				} 
				catch (SQLiteException e) 
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/insertSpmMaster/" + "SQLiteException");
				}
				catch (Exception e) 
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/insertSpmMaster/" + "Exception");
				}	
			}
			
			/**-----------------------------------------------------------------------------------
			 * Function Name	: deleteSpmMaster 
			 * Purpose		 	: delete the spm maintenance master data
			 * Returns			: None
			 *-----------------------------------------------------------------------------------
			 */
			public void deleteSpmMaster()
			{
				try
				{
					sdbWfm.delete(TABLE_SITE_PM_MASTER, null,null);
				} 
				catch (SQLiteException e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/deleteSpmMaster/"+"SQLiteException");
				}
				catch(Exception e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/deleteSpmMaster/"+"Exception");
				}	
			}
			
			/**-----------------------------------------------------------------------------------
			 * Function Name	: getSpmMaster 
			 * Purpose		 	: Read the spm maintenance master data
			 * Returns			: Cursor over the data, or null on error
			 *-----------------------------------------------------------------------------------
			 */
			 public Cursor getSpmMaster()
		     {
				 // Null on failure. Otherwise the cursor holds every SPM master row and must be
				 // closed by the caller.
				 Cursor cursor = null;
				 try
				 {
					 cursor =  sdbWfm.query(TABLE_SITE_PM_MASTER, null, null, null, null, null, null);
				 }
				 catch (SQLiteException e)
				 {
					 Log.e("LOG_MESSAGE", "WFMDatabase/getSpmMaster/"+"SQLiteException" + e.getMessage());
				 }
				 catch (Exception e)
				 {
					 Log.e("LOG_MESSAGE", "WFMDatabase/getSpmMaster/"+"SQLiteException" + e.getMessage());
				 }
				 return cursor;
		     }
			 
			 /**-----------------------------------------------------------------------------------
			 * Function Name	: insertDGMDataSync 
			 * Purpose		 	: Insert the dgm sync data
			 * Parameters		: ttNo, ttID, siteID, dynamic form data, submission date,
			 * data sent flag, image sent flag
			 * Returns			: None
			 *-----------------------------------------------------------------------------------
			 */
			public void insertDGMDataSync(String ttNo, String ttID, String siteID, 
				String dynamicFormData, String submissionDate, int is_data_sent, int is_image_sent)
			{
				// The two flags go into INTEGER columns, and nothing here limits them to 0 or 1.
				// getDGMDataSyncStatus reads IsDataSent back for one TTNo, and the update methods
				// change these flags later.
				try
				{	
					ContentValues values = new ContentValues();
					values.put(TT_NO, ttNo);
					values.put(TT_ID, ttID);
					values.put(SITE_ID,siteID);
					values.put(DYNAMIC_FORM_DATA, dynamicFormData);
					values.put(SUBMISSION_DATE, submissionDate);
					values.put(IS_DATA_SENT, is_data_sent);
					values.put(IS_IMAGE_SENT, is_image_sent);
					sdbWfm.insert(TABLE_DGM_DATA_SYNC, null, values);
				} 
				catch (SQLiteException e) 
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/insertDGMDataSync/" + "SQLiteException");
				}
				catch (Exception e) 
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/insertDGMDataSync/" + "Exception");
				}	
			}
			
			/**-----------------------------------------------------------------------------------
			 * Function Name	: getDGMDataSync 
			 * Purpose		 	: Get the dgm sync data
			 * Returns			: Cursor over the data, or null on error
			 *-----------------------------------------------------------------------------------
			 */
			 public Cursor getDGMDataSync()
		     {
				 // Null on failure. Otherwise the cursor holds every DGM sync row and must be
				 // closed by the caller.
				 Cursor cursor = null;
				 try
				 {
					 cursor =  sdbWfm.query(TABLE_DGM_DATA_SYNC, null, null, null, null, null, null);
				 }
				 catch (SQLiteException e)
				 {
					 Log.e("LOG_MESSAGE", "WFMDatabase/getDGMDataSync/"+"SQLiteException" + e.getMessage());
				 }
				 catch (Exception e)
				 {
					 Log.e("LOG_MESSAGE", "WFMDatabase/getDGMDataSync/"+"SQLiteException" + e.getMessage());
				 }
				 return cursor;
		     } 
			 
			 
			 /**
			  * An existence test: it projects only TTNo and checks whether the row count is above
			  * zero. Duplicate rows still give true. A failed query gives false, the same answer
			  * as an absent TT.
			  */
			 public boolean getDGMDataSync(String ttNo)
			 {
			
				Cursor cursor;
				boolean isTTExist = false;
				try
				{
			 	 cursor = sdbWfm.query(TABLE_DGM_DATA_SYNC, new String[] { TT_NO }, TT_NO+"=?",new String[] { String.valueOf(ttNo) }, null, null, null, null);
			 	 if(cursor.getCount()>0)
			 	 {
			 		 isTTExist = true;
			 	 }
			 	 cursor.close();
				} catch (Exception e) 
				{
					e.printStackTrace();
					Log.e("LOG_MESSAGE", "WFMDatabase/getDGMDataSync/"+"SQLiteException" + e.getMessage());
				}
				
				Log.d("isTTExist", TT_NO+"="+isTTExist);
			 	
			 	return isTTExist;
			 
			 }
			 
			 /**
			  * Returns DynamicFormData from the first DGM sync row with this TTNo. With no such
			  * row the read throws, the catch logs it, and the initial empty value is returned.
			  */
			 public String getDGMSyncFormData(String ttNo)
			 {
				String dynamicFormData = "";
				Cursor cursor;
				try
				{
					cursor = sdbWfm.query(TABLE_DGM_DATA_SYNC, new String[] { DYNAMIC_FORM_DATA }, TT_NO+"=?",new String[] { String.valueOf(ttNo) }, null, null, null, null);
			 	 
					if (cursor != null) 
					 {	
						// moveToFirst is not checked, so an empty cursor makes getString throw.
						// The finally block still closes the cursor before the outer catch runs.
						cursor.moveToFirst();
						try
						{
							dynamicFormData = cursor.getString(cursor.getColumnIndex(DYNAMIC_FORM_DATA));
						}
						finally
						{
							cursor.close();
						}
					}
				
				} catch (Exception e) 
				{
					e.printStackTrace();
					Log.e("LOG_MESSAGE", "WFMDatabase/getDGMSyncFormData/"+"SQLiteException" + e.getMessage());
				}
				
				Log.d("dynFormdata", DYNAMIC_FORM_DATA+"="+dynamicFormData);
			 	return dynamicFormData;
			 	
			 }
			 
			 
			 /**
			  * Returns IsDataSent of the first matching DGM sync row. It returns 0 when no row
			  * matches or the query fails, so a 0 here alone does not show whether a row exists;
			  * getDGMDataSync(String) answers that.
			  */
			 public int getDGMDataSyncStatus (String ttNo)
			 {
				Cursor cursor;
				int isDataSent = 0;			
				try
				{
					cursor = sdbWfm.query(TABLE_DGM_DATA_SYNC, new String[] { IS_DATA_SENT }, TT_NO+"=?",new String[] { String.valueOf(ttNo) }, null, null, null, null);
			 	 
					if (cursor != null) 
					 {
						cursor.moveToFirst();
						try
						{
							isDataSent = cursor.getInt(cursor.getColumnIndex(IS_DATA_SENT));
						}
						finally
						{
							cursor.close();
						}
					}
				
				} catch (Exception e) 
				{
					Log.e("LOG_MESSAGE", "WFMDatabase/getDGMDataSyncStatus/"+"SQLiteException" + e.getMessage());
				}
				Log.d("dynFormdata", IS_DATA_SENT+"="+isDataSent);
			
			 	return isDataSent;
			 
			 }
			 
			 /**-----------------------------------------------------------------------------------
				 * Function Name	: deleteDGMDataSync 
				 * Purpose		 	: delete the dgm data
				 * Returns			: None
				 *-----------------------------------------------------------------------------------
				 */
			public void deleteDGMDataSync()
			{
				try
				{
					sdbWfm.delete(TABLE_DGM_DATA_SYNC, null,null);
				} 
				catch (SQLiteException e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/deleteDGMDataSync/"+"SQLiteException");
				}
				catch(Exception e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/deleteDGMDataSync/"+"Exception");
				}	
			}
			
			/**
			 * Removes the DGM sync rows of one TTNo. The no-argument overload empties the whole
			 * table.
			 */
			public void deleteDGMDataSync(String ttNo)
			{
				try
				{
					sdbWfm.delete(TABLE_DGM_DATA_SYNC,TT_NO+"=?",new String[] { "" + ttNo });
				}
				catch (Exception e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/deleteDGMDataSync/"+"Exception");
				}
			}
			
			/**-----------------------------------------------------------------------------------
			 * Function Name	: updateDGMDataSync 
			 * Purpose		 	: update the dgm data
			 * Returns			: number of rows updated
			 *-----------------------------------------------------------------------------------
			 */
			 public int updateDGMDataSync(String ttNo, String submissionDate, int is_data_sent, int is_image_sent)
			 {
				 // Rewrites submissionDate, IsDataSent and IsImageSent on every DGM sync row with
				 // this TTNo. It returns the changed row count, or 0 on no match or error.
				 int result = 0;
				 try
				 {
					ContentValues values = new ContentValues();
					values.put(SUBMISSION_DATE, submissionDate);
					values.put(IS_DATA_SENT, is_data_sent);
					values.put(IS_IMAGE_SENT, is_image_sent);
					result =  sdbWfm.update(TABLE_DGM_DATA_SYNC, values, TT_NO + " = ?", new String[] { String.valueOf(ttNo) });
				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
				 }
				return result;	 
			}
			 
			 /**-----------------------------------------------------------------------------------
				 * Function Name	: updateDGMImageSync 
				 * Purpose		 	: update the dgm image sent
				 * Returns			: number of rows updated
				 *-----------------------------------------------------------------------------------
				 */
				 public int updateDGMImageSync(String ttNo, int is_image_sent)
				 {
					 // Changes only IsImageSent, leaving submissionDate and IsDataSent as they
					 // were. It returns the number of DGM sync rows changed, or 0.
					 int result = 0;
					 try
					 {
						ContentValues values = new ContentValues();
						values.put(IS_IMAGE_SENT, is_image_sent);
						result =  sdbWfm.update(TABLE_DGM_DATA_SYNC, values, TT_NO + " = ?", new String[] { String.valueOf(ttNo) });
					 }
					 catch (Exception e)
					 {
						 e.printStackTrace();
					 }
					return result;	 
				}
			
			 /**-----------------------------------------------------------------------------------
				 * Function Name	: updateSPMImageSync 
				 * Purpose		 	: update the spm image sent
				 * Returns			: number of rows updated
				 *-----------------------------------------------------------------------------------
				 */
				 public int updateSPMImageSync(String ttNo, int is_image_sent)
				 {
					 // Applies the same image-flag-only update to the SPM sync table. It returns
					 // the changed row count, or 0.
					 int result = 0;
					 try
					 {
						ContentValues values = new ContentValues();
						values.put(IS_IMAGE_SENT, is_image_sent);
						result =  sdbWfm.update(TABLE_SPM_DATA_SYNC, values, TT_NO + " = ?", new String[] { String.valueOf(ttNo) });
					 }
					 catch (Exception e)
					 {
						 e.printStackTrace();
					 }
					return result;	 
				}
			 		
		 /**-----------------------------------------------------------------------------------
			 * Function Name	: insertSPMDataSync 
			 * Purpose		 	: Insert the spm sync data
			 * Parameters		: ttNo, ttID, siteID, dynamic form data, submission date,
			 * data sent flag, image sent flag
			 * Returns			: None
			 *-----------------------------------------------------------------------------------
			 */
			public void insertSPMDataSync(String ttNo, String ttID, String siteID, 
				String dynamicFormData, String submissionDate, int is_data_sent, int is_image_sent)
			{
				// Writes to the SPM sync table with the same seven columns and integer flags as
				// insertDGMDataSync.
				try
				{	
					ContentValues values = new ContentValues();
					values.put(TT_NO, ttNo);
					values.put(TT_ID, ttID);
					values.put(SITE_ID,siteID);
					values.put(DYNAMIC_FORM_DATA, dynamicFormData);
					values.put(SUBMISSION_DATE, submissionDate);
					values.put(IS_DATA_SENT, is_data_sent);
					values.put(IS_IMAGE_SENT, is_image_sent);
					sdbWfm.insert(TABLE_SPM_DATA_SYNC, null, values);
				} 
				catch (SQLiteException e) 
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/insertSPMDataSync/" + "SQLiteException");
				}
				catch (Exception e) 
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/insertSPMDataSync/" + "Exception");
				}	
			}
			
			/**-----------------------------------------------------------------------------------
			 * Function Name	: getSPMDataSync 
			 * Purpose		 	: Get the spm sync data
			 * Returns			: Cursor over the data, or null on error
			 *-----------------------------------------------------------------------------------
			 */
			 public Cursor getSPMDataSync()
		     {
				 // Null on failure. Otherwise the cursor holds every SPM sync row and must be
				 // closed by the caller.
				 Cursor cursor = null;
				 try
				 {
					 cursor =  sdbWfm.query(TABLE_SPM_DATA_SYNC, null, null, null, null, null, null);
				 }
				 catch (SQLiteException e)
				 {
					 Log.e("LOG_MESSAGE", "WFMDatabase/getSPMDataSync/"+"SQLiteException" + e.getMessage());
				 }
				 catch (Exception e)
				 {
					 Log.e("LOG_MESSAGE", "WFMDatabase/getSPMDataSync/"+"SQLiteException" + e.getMessage());
				 }
				 return cursor;
		     } 
			 
			 /**
			  * Returns DynamicFormData of the first SPM sync row with this TTNo. A missing row
			  * leads to a caught exception and the initial empty value.
			  */
			 public String getSPMSyncFormData(String ttNo)
			 {
				String dynamicFormData = "";
				Cursor cursor;
				try
				{
					cursor = sdbWfm.query(TABLE_SPM_DATA_SYNC, new String[] { DYNAMIC_FORM_DATA }, TT_NO+"=?",new String[] { String.valueOf(ttNo) }, null, null, null, null);
			 	 
					if (cursor != null) 
					 {	
						cursor.moveToFirst();
						try
						{
							dynamicFormData = cursor.getString(cursor.getColumnIndex(DYNAMIC_FORM_DATA));
						}
						finally
						{
							cursor.close();
						}
					}
				
				} catch (Exception e) 
				{
					e.printStackTrace();
					Log.e("LOG_MESSAGE", "WFMDatabase/getSPMSyncFormData/"+"SQLiteException" + e.getMessage());
				}
				
				Log.d("dynFormdata", DYNAMIC_FORM_DATA+"="+dynamicFormData);
			 	return dynamicFormData;
			 	
			 }
			 
			 /**
			  * Returns IsDataSent of the first matching SPM sync row. It returns 0 when nothing
			  * matches or the query fails, like the DGM version but without the debug log line.
			  */
			 public int getSPMDataSyncStatus (String ttNo)
			 {
				Cursor cursor;
				int isDataSent = 0;			
				try
				{
					cursor = sdbWfm.query(TABLE_SPM_DATA_SYNC, new String[] { IS_DATA_SENT }, TT_NO+"=?",new String[] { String.valueOf(ttNo) }, null, null, null, null);
			 	 
					if (cursor != null) 
					 {
						cursor.moveToFirst();
						try
						{
							isDataSent = cursor.getInt(cursor.getColumnIndex(IS_DATA_SENT));
						}
						finally
						{
							cursor.close();
						}
					}
				
				} catch (Exception e) 
				{
					Log.e("LOG_MESSAGE", "WFMDatabase/getSPMDataSyncStatus/"+"SQLiteException" + e.getMessage());
				}
			
			 	return isDataSent;
			 
			 }
				
			 /**-----------------------------------------------------------------------------------
				 * Function Name	: deleteSPMDataSync 
				 * Purpose		 	: delete the spm data
				 * Returns			: None
				 *-----------------------------------------------------------------------------------
				 */
			public void deleteSPMDataSync()
			{
				try
				{
					sdbWfm.delete(TABLE_SPM_DATA_SYNC, null,null);
				} 
				catch (SQLiteException e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/deleteSPMDataSync/"+"SQLiteException");
				}
				catch(Exception e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/deleteSPMDataSync/"+"Exception");
				}	
			}
			
			/**
			 * Removes the SPM sync rows of one TTNo. The no-argument overload empties the table.
			 */
			public void deleteSPMDataSync(String ttNo)
			{
				try
				{
					sdbWfm.delete(TABLE_SPM_DATA_SYNC,TT_NO+"=?",new String[] { "" + ttNo });
				}
				catch (Exception e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/deleteSPMDataSync/"+"Exception");
				}
			}
			
			/**-----------------------------------------------------------------------------------
			 * Function Name	: updateSPMDataSync 
			 * Purpose		 	: update the spm data
			 * Returns			: number of rows updated
			 *-----------------------------------------------------------------------------------
			 */
			 public int updateSPMDataSync(String ttNo, String submissionDate, int is_data_sent, int is_image_sent)
			 {
				 // Rewrites the submission date and both flags on every SPM sync row with this
				 // TTNo. It returns the number changed, or 0.
				 int result = 0;
				 try
				 {
					ContentValues values = new ContentValues();
					values.put(SUBMISSION_DATE, submissionDate);
					values.put(IS_DATA_SENT, is_data_sent);
					values.put(IS_IMAGE_SENT, is_image_sent);
					result =  sdbWfm.update(TABLE_SPM_DATA_SYNC, values, TT_NO + " = ?", new String[] { String.valueOf(ttNo) });
				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
				 }
				return result;	 
			}
			 
			 /**-----------------------------------------------------------------------------------
				 * Function Name	: insertCompleteDGM 
				 * Purpose		 	: Insert a complete dgm entry
				 * Parameters		: ttNo, ttID, siteID, complete date
				 * Returns			: None
				 *-----------------------------------------------------------------------------------
				 */
				public void insertCompleteDGM(String ttNo, String ttID, String siteID, String completeDate)
				{
					// Adds a completion row for one TT. getCompleteDGM(String) reports whether
					// such a row exists, and the two delete overloads remove one TT's rows or all
					// rows.
					try
					{	
						ContentValues values = new ContentValues();
						values.put(TT_NO, ttNo);
						values.put(TT_ID, ttID);
						values.put(SITE_ID,siteID);
						values.put(COMPLETE_DATE, completeDate);
						sdbWfm.insert(TABLE_COMPLETE_DGM, null, values);
					} 
					catch (SQLiteException e) 
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/insertCompleteDGM/" + "SQLiteException");
					}
					catch (Exception e) 
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/insertCompleteDGM/" + "Exception");
					}	
				}
				
				/**-----------------------------------------------------------------------------------
				 * Function Name	: getCompleteDGM 
				 * Purpose		 	: Get completed dg
				 * Returns			: Cursor over the data, or null on error
				 *-----------------------------------------------------------------------------------
				 */
				 public Cursor getCompleteDGM()
			     {
					 // Null on failure. Otherwise the cursor covers every complete DGM row and
					 // must be closed by the caller.
					 Cursor cursor = null;
					 try
					 {
						 cursor =  sdbWfm.query(TABLE_COMPLETE_DGM, null, null, null, null, null, null);
					 }
					 catch (SQLiteException e)
					 {
						 Log.e("LOG_MESSAGE", "WFMDatabase/getCompleteDGM/"+"SQLiteException" + e.getMessage());
					 }
					 catch (Exception e)
					 {
						 Log.e("LOG_MESSAGE", "WFMDatabase/getCompleteDGM/"+"SQLiteException" + e.getMessage());
					 }
					 return cursor;
			     } 
				 
				 /**
				  * Returns true when at least one complete DGM row has this TTNo. It returns false
				  * when none does or the query fails.
				  */
				 public boolean getCompleteDGM(String ttNo)
				 {				
					Cursor cursor;
					boolean isTTExist = false;
					try
					{
				 	 cursor = sdbWfm.query(TABLE_COMPLETE_DGM, new String[] { TT_NO }, TT_NO+"=?",new String[] { String.valueOf(ttNo) }, null, null, null, null);
				 	 if(cursor.getCount()>0)
				 	 {
				 		 isTTExist = true;
				 	 }
				 	 cursor.close();
					} catch (Exception e) 
					{
						e.printStackTrace();
						Log.e("LOG_MESSAGE", "WFMDatabase/getCompleteDGM/"+"SQLiteException" + e.getMessage());
					}
					
					Log.d("isTTExist", TT_NO+"="+isTTExist);				 
				 	return isTTExist;				 
				 }
				 
				 /**-----------------------------------------------------------------------------------
					 * Function Name	: deleteCompleteDGM 
					 * Purpose		 	: delete the complete dgm data
					 * Returns			: None
					 *-----------------------------------------------------------------------------------
					 */
				public void deleteCompleteDGM()
				{
					try
					{
						sdbWfm.delete(TABLE_COMPLETE_DGM, null,null);
					} 
					catch (SQLiteException e)
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompleteDGM/"+"SQLiteException");
					}
					catch(Exception e)
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompleteDGM/"+"Exception");
					}	
				}
				
				/**
				 * Deletes the complete DGM rows of one TTNo. A null argument matches the text
				 * "null".
				 */
				public void deleteCompleteDGM(String ttNo)
				{
					try
					{
						sdbWfm.delete(TABLE_COMPLETE_DGM,TT_NO+"=?",new String[] { "" + ttNo });
					}
					catch (Exception e)
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompleteDGM/"+"Exception");
					}
				}
				
				/**-----------------------------------------------------------------------------------
				 * Function Name	: insertCompletedDGM 
				 * Purpose		 	: Insert a completed dgm entry
				 * Parameters		: ttNo, ttID, siteID, planned date, actual date
				 * Returns			: None
				 *-----------------------------------------------------------------------------------
				 */
				public void insertCompletedDGM(String ttNo, String ttID, String siteID, String plannedDate, String actualDate)
				{
					// Stores PlannedDate and ActualDateTime side by side. updateCompletedDGM later
					// changes only ActualDateTime, so the planned date written here stays.
					try
					{	
						ContentValues values = new ContentValues();
						values.put(TT_NO, ttNo);
						values.put(TT_ID, ttID);
						values.put(SITE_ID,siteID);
						values.put(PLANNED_DATE,plannedDate);
						values.put(ACTUAL_DATE,actualDate);
						sdbWfm.insert(TABLE_COMPLETED_DGM, null, values);
					} 
					catch (SQLiteException e) 
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/insertCompletedDGM/" + "SQLiteException");
					}
					catch (Exception e) 
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/insertCompletedDGM/" + "Exception");
					}	
				}
				
				/**-----------------------------------------------------------------------------------
				 * Function Name	: getCompletedDGM 
				 * Purpose		 	: Get the completed dgm entries
				 * Returns			: Cursor over the data, or null on error
				 *-----------------------------------------------------------------------------------
				 */
				 public Cursor getCompletedDGM()
			     {
					 // Null on failure. The caller closes the returned cursor.
					 Cursor cursor = null;
					 try
					 {
						 cursor =  sdbWfm.query(TABLE_COMPLETED_DGM, null, null, null, null, null, null);
					 }
					 catch (SQLiteException e)
					 {
						 Log.e("LOG_MESSAGE", "WFMDatabase/getCompletedDGM/"+"SQLiteException" + e.getMessage());
					 }
					 catch (Exception e)
					 {
						 Log.e("LOG_MESSAGE", "WFMDatabase/getCompletedDGM/"+"SQLiteException" + e.getMessage());
					 }
					 return cursor;
			     } 
				 /**
				  * Returns true when the completed DGM table holds at least one row with this
				  * TTNo. It returns false when there is none or on error.
				  */
				 public boolean getCompletedDGM(String ttNo)
				 {				
					Cursor cursor;
					boolean isTTExist = false;
					try
					{
				 	 cursor = sdbWfm.query(TABLE_COMPLETED_DGM, new String[] { TT_NO }, TT_NO+"=?",new String[] { String.valueOf(ttNo) }, null, null, null, null);
				 	 if(cursor.getCount()>0)
				 	 {
				 		 isTTExist = true;
				 	 }
				 	 cursor.close();
					} catch (Exception e) 
					{
						e.printStackTrace();
						Log.e("LOG_MESSAGE", "WFMDatabase/getCompletedDGM/"+"SQLiteException" + e.getMessage());
					}
					
					Log.d("isTTExist", TT_NO+"="+isTTExist);
				 	
				 	return isTTExist;
				 
				 }
				 			
				/**-----------------------------------------------------------------------------------
				 * Function Name	: deleteCompletedDGM 
				 * Purpose		 	: delete the completed dgm data
				 * Returns			: None
				 *-----------------------------------------------------------------------------------
				 */
				public void deleteCompletedDGM()
				{
					try
					{
						sdbWfm.delete(TABLE_COMPLETED_DGM, null,null);
					} 
					catch (SQLiteException e)
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompletedDGM/"+"SQLiteException");
					}
					catch(Exception e)
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompletedDGM/"+"Exception");
					}	
				}
					
				/**
				 * Deletes the completed DGM rows of one TTNo.
				 */
				public void deleteCompletedDGM(String ttNo)
				{
					try
					{
						sdbWfm.delete(TABLE_COMPLETED_DGM,TT_NO+"=?",new String[] { "" + ttNo });
					}
					catch (Exception e)
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompletedDGM/"+"Exception");
					}
				}
				
				/**-----------------------------------------------------------------------------------
			 * Function Name	: updateCompletedDGM 
			 * Purpose		 	: update the completed dgm actual date
			 * Returns			: number of rows updated
			 *-----------------------------------------------------------------------------------
			 */
			 public int updateCompletedDGM(String ttNo, String actualDateTime)
			 {
				 // Changes ActualDateTime on every completed DGM row with this TTNo and keeps
				 // PlannedDate. It returns the row count, or 0 on no match or error.
				 int result = 0;
				 try
				 {
					ContentValues values = new ContentValues();
					values.put(ACTUAL_DATE, actualDateTime);
					result =  sdbWfm.update(TABLE_COMPLETED_DGM, values, TT_NO + " = ?", new String[] { String.valueOf(ttNo) });
				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
				 }
				return result;	 
			}
			 
			 /**-----------------------------------------------------------------------------------
				 * Function Name	: insertStartedSPM 
				 * Purpose		 	: Insert a started spm entry
				 * Parameters		: ttNo, ttID, siteID, started date
				 * Returns			: None
				 *-----------------------------------------------------------------------------------
				 */
				public void insertStartedSPM(String ttNo, String ttID, String siteID, String startedDate)
				{
					// Adds a started row with startedDate for one TT. getStartedSPM(String) tests
					// for it, and deleteStartedSPM removes it for one TTNo or for all.
					try
					{	
						ContentValues values = new ContentValues();
						values.put(TT_NO, ttNo);
						values.put(TT_ID, ttID);
						values.put(SITE_ID,siteID);
						values.put(STARTED_DATE,startedDate);
						sdbWfm.insert(TABLE_STARTED_SPM, null, values);
					} 
					catch (SQLiteException e) 
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/insertStartedSPM/" + "SQLiteException");
					}
					catch (Exception e) 
					{
						Log.d("LOG_MESSAGE", "WFMDatabase/insertStartedSPM/" + "Exception");
					}	
				}
				
				/**-----------------------------------------------------------------------------------
				 * Function Name	: getStartedSPM 
				 * Purpose		 	: Get the started spm entries
				 * Returns			: Cursor over the data, or null on error
				 *-----------------------------------------------------------------------------------
				 */
				 public Cursor getStartedSPM()
			     {
					 // Null on failure. Otherwise the cursor holds every started SPM row and must
					 // be closed by the caller.
					 Cursor cursor = null;
					 try
					 {
						 cursor =  sdbWfm.query(TABLE_STARTED_SPM, null, null, null, null, null, null);
					 }
					 catch (SQLiteException e)
					 {
						 Log.e("LOG_MESSAGE", "WFMDatabase/getStartedSPM/"+"SQLiteException" + e.getMessage());
					 }
					 catch (Exception e)
					 {
						 Log.e("LOG_MESSAGE", "WFMDatabase/getStartedSPM/"+"SQLiteException" + e.getMessage());
					 }
					 return cursor;
			     } 
				 
				 /**
				  * This boolean overload checks the SPM sync table, not the started SPM table. It
				  * is the SPM counterpart of getDGMDataSync(String), with false meaning either no
				  * row or a failed query.
				  */
				 public boolean getSPMDataSync(String ttNo)
				 {			
					Cursor cursor;
					boolean isTTExist = false;
					try
					{
				 	 cursor = sdbWfm.query(TABLE_SPM_DATA_SYNC, new String[] { TT_NO }, TT_NO+"=?",new String[] { String.valueOf(ttNo) }, null, null, null, null);
				 	 if(cursor.getCount()>0)
				 	 {
				 		 isTTExist = true;
				 	 }
				 	 cursor.close();
					} catch (Exception e) 
					{
						e.printStackTrace();
						Log.e("LOG_MESSAGE", "WFMDatabase/getStartedSPM/"+"SQLiteException" + e.getMessage());
					}
					
					Log.d("isTTExist", TT_NO+"="+isTTExist);
				 	return isTTExist;
				 
				 }
				 
				 
				 /**
				  * Returns true when the started SPM table holds at least one row with this TTNo.
				  */
				 public boolean getStartedSPM(String ttNo)
				 {
				
					Cursor cursor;
					boolean isTTExist = false;
					try
					{
				 	 cursor = sdbWfm.query(TABLE_STARTED_SPM, new String[] { TT_NO }, TT_NO+"=?",new String[] { String.valueOf(ttNo) }, null, null, null, null);
				 	 if(cursor.getCount()>0)
				 	 {
				 		 isTTExist = true;
				 	 }
				 	 cursor.close();
					} catch (Exception e) 
					{
						e.printStackTrace();
						Log.e("LOG_MESSAGE", "WFMDatabase/getStartedSPM/"+"SQLiteException" + e.getMessage());
					}
					
					Log.d("isTTExist", TT_NO+"="+isTTExist);
				 	return isTTExist;
				 
				 }
				 
				 /**-----------------------------------------------------------------------------------
					 * Function Name	: deleteStartedSPM 
					 * Purpose		 	: delete the spm data
					 * Returns			: None
					 *-----------------------------------------------------------------------------------
					 */
					public void deleteStartedSPM()
					{
						try
						{
							sdbWfm.delete(TABLE_STARTED_SPM, null,null);
						} 
						catch (SQLiteException e)
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/deleteStartedSPM/"+"SQLiteException");
						}
						catch(Exception e)
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/deleteStartedSPM/"+"Exception");
						}	
					}
					
					/**
					 * Deletes the started SPM rows of one TTNo; the no-argument overload empties
					 * the table.
					 */
					public void deleteStartedSPM(String ttNo)
					{
						try
						{
							sdbWfm.delete(TABLE_STARTED_SPM,TT_NO+"=?",new String[] { "" + ttNo });
						}
						catch (Exception e)
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/deleteStartedSPM/"+"Exception");
						}
					}
					
					
					/**-----------------------------------------------------------------------------------
					 * Function Name	: insertCompleteSPM 
					 * Purpose		 	: Insert a complete spm entry
					 * Parameters		: ttNo, ttID, siteID, complete date
					 * Returns			: None
					 *-----------------------------------------------------------------------------------
					 */
					public void insertCompleteSPM(String ttNo, String ttID, String siteID, String completeDate)
					{
						// Adds a completion row for one TT to the complete SPM table, using the
						// same four columns as insertCompleteDGM.
						try
						{	
							ContentValues values = new ContentValues();
							values.put(TT_NO, ttNo);
							values.put(TT_ID, ttID);
							values.put(SITE_ID,siteID);
							values.put(COMPLETE_DATE, completeDate);
							sdbWfm.insert(TABLE_COMPLETE_SPM, null, values);
						} 
						catch (SQLiteException e) 
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/insertCompleteSPM/" + "SQLiteException");
						}
						catch (Exception e) 
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/insertCompleteSPM/" + "Exception");
						}	
					}
					
					/**-----------------------------------------------------------------------------------
					 * Function Name	: getCompleteSPM 
					 * Purpose		 	: Get completed spm
					 * Returns			: Cursor over the data, or null on error
					 *-----------------------------------------------------------------------------------
					 */
					 public Cursor getCompleteSPM()
				     {
						 // Null on failure. Otherwise the cursor covers every complete SPM row and
						 // must be closed by the caller.
						 Cursor cursor = null;
						 try
						 {
							 cursor =  sdbWfm.query(TABLE_COMPLETE_SPM, null, null, null, null, null, null);
						 }
						 catch (SQLiteException e)
						 {
							 Log.e("LOG_MESSAGE", "WFMDatabase/getCompleteSPM/"+"SQLiteException" + e.getMessage());
						 }
						 catch (Exception e)
						 {
							 Log.e("LOG_MESSAGE", "WFMDatabase/getCompleteSPM/"+"SQLiteException" + e.getMessage());
						 }
						 return cursor;
				     } 
					 
					 /**
					  * Returns true when at least one complete SPM row has this TTNo. It returns
					  * false otherwise or on error.
					  */
					 public boolean getCompleteSPM(String ttNo)
					 {				
						Cursor cursor;
						boolean isTTExist = false;
						try
						{
					 	 cursor = sdbWfm.query(TABLE_COMPLETE_SPM, new String[] { TT_NO }, TT_NO+"=?",new String[] { String.valueOf(ttNo) }, null, null, null, null);
					 	 if(cursor.getCount()>0)
					 	 {
					 		 isTTExist = true;
					 	 }
					 	 cursor.close();
						} catch (Exception e) 
						{
							e.printStackTrace();
							Log.e("LOG_MESSAGE", "WFMDatabase/getCompleteSPM/"+"SQLiteException" + e.getMessage());
						}
						
						Log.d("isTTExist", TT_NO+"="+isTTExist);				 
					 	return isTTExist;				 
					 }
					 
					 /**-----------------------------------------------------------------------------------
						 * Function Name	: deleteCompleteSPM 
						 * Purpose		 	: delete the complete spm data
						 * Returns			: None
						 *-----------------------------------------------------------------------------------
						 */
					public void deleteCompleteSPM()
					{
						try
						{
							sdbWfm.delete(TABLE_COMPLETE_SPM, null,null);
						} 
						catch (SQLiteException e)
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompleteSPM/"+"SQLiteException");
						}
						catch(Exception e)
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompleteSPM/"+"Exception");
						}	
					}
					
					/**
					 * Deletes the complete SPM rows of one TTNo.
					 */
					public void deleteCompleteSPM(String ttNo)
					{
						try
						{
							sdbWfm.delete(TABLE_COMPLETE_SPM,TT_NO+"=?",new String[] { "" + ttNo });
						}
						catch (Exception e)
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompleteSPM/"+"Exception");
						}
					}
					
					/**-----------------------------------------------------------------------------------
					 * Function Name	: insertCompletedSPM 
					 * Purpose		 	: Insert a completed spm entry
					 * Parameters		: ttNo, ttID, siteID, start date, complete date
					 * Returns			: None
					 *-----------------------------------------------------------------------------------
					 */
					public void insertCompletedSPM(String ttNo, String ttID, String siteID, String startDate, String completeDate)
					{
						// Stores StartDateTime and completeDate together. getStartDateFromSPM
						// reads the start back from this table, and updateCompletedSPM rewrites
						// only completeDate.
						try
						{	
							ContentValues values = new ContentValues();
							values.put(TT_NO, ttNo);
							values.put(TT_ID, ttID);
							values.put(SITE_ID,siteID);
							values.put(START_DATE, startDate);
							values.put(COMPLETE_DATE, completeDate);
							sdbWfm.insert(TABLE_COMPLETED_SPM, null, values);
						} 
						catch (SQLiteException e) 
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/insertCompletedSPM/" + "SQLiteException");
						}
						catch (Exception e) 
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/insertCompletedSPM/" + "Exception");
						}	
					}
					
					/**-----------------------------------------------------------------------------------
					 * Function Name	: getCompletedSPM 
					 * Purpose		 	: Get the completed spm entries
					 * Returns			: Cursor over the data, or null on error
					 *-----------------------------------------------------------------------------------
					 */
					 public Cursor getCompletedSPM()
				     {
						 // Null on failure. The caller closes the returned cursor.
						 Cursor cursor = null;
						 try
						 {
							 cursor =  sdbWfm.query(TABLE_COMPLETED_SPM, null, null, null, null, null, null);
						 }
						 catch (SQLiteException e)
						 {
							 Log.e("LOG_MESSAGE", "WFMDatabase/getCompletedSPM/"+"SQLiteException" + e.getMessage());
						 }
						 catch (Exception e)
						 {
							 Log.e("LOG_MESSAGE", "WFMDatabase/getCompletedSPM/"+"SQLiteException" + e.getMessage());
						 }
						 return cursor;
				     } 
					 /**
					  * Returns true when the completed SPM table holds a row with this TTNo. It
					  * returns false when none does or on error.
					  */
					 public boolean getCompletedSPM(String ttNo)
					 {				
						Cursor cursor;
						boolean isTTExist = false;
						try
						{
					 	 cursor = sdbWfm.query(TABLE_COMPLETED_SPM, new String[] { TT_NO }, TT_NO+"=?",new String[] { String.valueOf(ttNo) }, null, null, null, null);
					 	 if(cursor.getCount()>0)
					 	 {
					 		 isTTExist = true;
					 	 }
					 	 cursor.close();
						} catch (Exception e) 
						{
							e.printStackTrace();
							Log.e("LOG_MESSAGE", "WFMDatabase/getCompletedSPM/"+"SQLiteException" + e.getMessage());
						}
						
						Log.d("isTTExist", TT_NO+"="+isTTExist);
					 	
					 	return isTTExist;
					 
					 }
					 
					/**-----------------------------------------------------------------------------------
					 * Function Name	: deleteCompletedSPM 
					 * Purpose		 	: delete the completed spm data
					 * Returns			: None
					 *-----------------------------------------------------------------------------------
					 */
					public void deleteCompletedSPM()
					{
						try
						{
							sdbWfm.delete(TABLE_COMPLETED_SPM, null,null);
						} 
						catch (SQLiteException e)
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompletedSPM/"+"SQLiteException");
						}
						catch(Exception e)
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompletedSPM/"+"Exception");
						}	
					}
						
					/**
					 * Deletes the completed SPM rows of one TTNo.
					 */
					public void deleteCompletedSPM(String ttNo)
					{
						try
						{
							sdbWfm.delete(TABLE_COMPLETED_SPM,TT_NO+"=?",new String[] { "" + ttNo });
						}
						catch (Exception e)
						{
							Log.d("LOG_MESSAGE", "WFMDatabase/deleteCompletedSPM/"+"Exception");
						}
					}
					
					/**
					 * Reads StartDateTime from the completed SPM table, not from the started SPM
					 * table, taking the first row with this TTNo. With no such row the read
					 * throws, and the initial empty value is returned.
					 */
					public String getStartDateFromSPM(String ttNo)
					{
						 String startDate = "";
						 try 
						 {
						 Cursor cursor;
						 // The WHERE text uses the literal "TTNo", which equals the value of TT_NO
						 // used elsewhere; both must stay in step if the column is renamed.
						 cursor = sdbWfm.query(TABLE_COMPLETED_SPM,new String[] {START_DATE}, "TTNo=?" ,new String[] { String.valueOf(ttNo)}, null, null, null, null);
						 if (cursor != null) {
							 	cursor.moveToFirst();						 
							 	try
							 	{
							 		startDate	 	= cursor.getString(cursor.getColumnIndex(START_DATE));
							 	}
							 	finally
							 	{
							 		cursor.close();
							 	}
							  }
						 }
						 catch(Exception e)
						 {
							e.printStackTrace();
							Log.e("LOG_MESSAGE", "WFMDatabase/getStartDateFromSPM/"+"SQLiteException" + e.getMessage());
						}
						return startDate;
					}
					
					/**-----------------------------------------------------------------------------------
					 * Function Name	: updateCompletedSPM 
					 * Purpose		 	: update the completed spm complete date
					 * Returns			: number of rows updated
					 *-----------------------------------------------------------------------------------
					 */
					 public int updateCompletedSPM(String ttNo, String completeDate)
					 {
						 // Rewrites completeDate on every completed SPM row with this TTNo and
						 // keeps StartDateTime. It returns the row count, or 0 on no match or
						 // error.
						 int result = 0;
						 try
						 {
							ContentValues values = new ContentValues();
							values.put(COMPLETE_DATE, completeDate);
							result =  sdbWfm.update(TABLE_COMPLETED_SPM, values, TT_NO + " = ?", new String[] { String.valueOf(ttNo) });
						 }
						 catch (Exception e)
						 {
							 e.printStackTrace();
						 }
						return result;	 
					}

		/**-----------------------------------------------------------
		 * Class Name	: MyHelper
		 * Purpose		: Create and upgrade the WFM tables
		 *-----------------------------------------------------------
		 */
	private class MyHelper extends SQLiteOpenHelper
	{
		public MyHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version)
		{
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// SQLiteOpenHelper runs onCreate only for a file with no stored version, and it builds
			// the version 7 layout directly, so new installs skip onUpgrade. The statements share
			// one try block, so an exception stops the remaining CREATE statements and is only
			// logged. Because the method then returns normally, the helper still records the new
			// version.
			try
			{
				// TTMaster, TTLog, visitLog, spareProjection and spareConsumption have no primary
				// key. Their delete methods find rows by TTID or visitID, and duplicates are
				// allowed.
				db.execSQL("Create table TTMaster(TTID integer, TTNo text,siteID text, siteName text, equipTypeID integer, equipID text, equipSINo text,TTCreationTime text,TTDesc text, prevTTdetails text, circleName text, clusterName text, priority text, latitude text, longitude text, siteAddress text);");
				db.execSQL("Create table TTLog(TTID integer, planVisitDate text,faultID text, rootCause text, correctiveAction text, TTClearedTime text,TTStatus integer,isTTSent integer, spareRequiredFlag integer, ttFillingStatus integer,reasonToRechedule text);");
				// faultCode, spareMaster, gridBill, gridBillPayment and fuelLog get an _id INTEGER
				// PRIMARY KEY. SQLite fills it on insert, because the insert methods never set
				// _id.
				db.execSQL("Create table faultCode(_id integer primary key, faultID integer, faultCode text,faultDesc text, equipTypeID integer,isDefault integer);");
				db.execSQL("Create table spareMaster(_id integer primary key, spareID integer, spareCode text,spareNo text);");
				db.execSQL("Create table visitLog(visitID integer, TTID integer, siteID text,visitTime text, timeSpent text,fsrNo text, nextVisitDate text,imagesPath text,isVisitLogSent integer, nextVisitFlag integer,spareConsumedFlag integer, visitDescription text);");
				db.execSQL("Create table spareProjection(TTID integer,spareID integer, quantity integer,isSpareProjSent integer);");
				db.execSQL("Create table spareConsumption(TTID integer,visitID integer, spareID integer, quantity integer,isSpareConsumSent integer );");
				db.execSQL("Create table gridBill(_id integer primary key, siteID text,siteName text, billNo text, billDate text, billReceived text, fromDate text, toDate text,previousReading text,finalReading text, amount text, dueOn text);");
				db.execSQL("Create table gridBillPayment(_id integer primary key, siteID text,siteName text, billNo text,billInternalID text,billDate text, dueDate text, paymentMode text, paymentValue text,receiptNo text, paidDate text, sentStatus integer);");
				db.execSQL("Create table fuelLog(_id integer primary key, siteID text, siteName text, genMake integer, billNo text, fillingDate text,fuelType integer, qtyPurchased text, rate text, initQty text, qtyFilled text, genHMR text,nextFillDate text, nextFillQty text, PIUHMR text, genKWHMR text, gridPowerKWH text,fillingRemarks text );");
				db.execSQL("Create table closedttTable(TTID integer, TTNo text, siteID text, closedTime text, reason text);");
				db.execSQL("Create table cancelledttTable(TTID integer, TTNo text, siteID text, cancelledTime text, cancelledBy text, reason text);");
				
				// From here the tables are built from the name constants. onUpgrade case 7 repeats
				// the same statements, so both copies must change together for new and upgraded
				// files to end up with the same layout.
				db.execSQL("CREATE TABLE " + TABLE_DG_MAINTENANCE_MASTER + "(" + SITE_ID + " TEXT," + SITE_NAME
							+ " TEXT," + TT_NO + " TEXT," + TT_ID + " TEXT," + CIRCLE_NAME + " TEXT," + CLUSTER_NAME
							+ " TEXT," + GENERATOR + " TEXT," + GENERATOR_SI_NO + " TEXT," + GENERATOR_MAKE + " TEXT,"+ MAINTENANCE_TYPE
							+ " TEXT," + PLANNED_DATE + " TEXT," + LATITUDE + " TEXT," + LONGITUDE + " TEXT," + ADDRESS + " TEXT," 
							+ TT_USER_DETAILS + " TEXT" + ");");					
							 
				db.execSQL("CREATE TABLE " + TABLE_SITE_PM_MASTER + "(" + SITE_ID + " TEXT," + SITE_NAME
							+ " TEXT," + TT_NO + " TEXT," + TT_ID + " TEXT," + CIRCLE_NAME + " TEXT," + CLUSTER_NAME
							+ " TEXT," + PLANNED_DATE + " TEXT," + EQUIPMENT_ID + " TEXT," + EQUIPMENT_SI_NO + " TEXT,"
							+ LATITUDE + " TEXT," + LONGITUDE + " TEXT," + ADDRESS + " TEXT," + TT_USER_DETAILS + " TEXT" + ");");
				
				db.execSQL("CREATE TABLE " + TABLE_DGM_DYNAMIC_FORM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT,"
							+ DYNAMIC_FORM + " TEXT," + DYNAMIC_FORM_DATA + " TEXT" + ");");
				
				db.execSQL("CREATE TABLE " + TABLE_SPM_DYNAMIC_FORM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT,"
						+ DYNAMIC_FORM + " TEXT," + DYNAMIC_FORM_DATA + " TEXT" + ");");
			
				// The sync tables store both flags as INTEGER. Every other column, including TTID,
				// is TEXT.
				db.execSQL("CREATE TABLE " + TABLE_DGM_DATA_SYNC + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
						+ DYNAMIC_FORM_DATA + " TEXT," + SUBMISSION_DATE + " TEXT," + IS_DATA_SENT + " INTEGER," + IS_IMAGE_SENT + " INTEGER" + ");");
				
				db.execSQL("CREATE TABLE " + TABLE_SPM_DATA_SYNC + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
						+ DYNAMIC_FORM_DATA + " TEXT," + SUBMISSION_DATE + " TEXT," + IS_DATA_SENT + " INTEGER," + IS_IMAGE_SENT + " INTEGER" + ");");
							
				db.execSQL("CREATE TABLE " + TABLE_COMPLETE_DGM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
						+ COMPLETE_DATE + " TEXT" + ");");
				
				db.execSQL("CREATE TABLE " + TABLE_COMPLETE_SPM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
						+ COMPLETE_DATE + " TEXT " + ");");
				
				db.execSQL("CREATE TABLE " + TABLE_STARTED_SPM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
						+ STARTED_DATE + " TEXT" + ");");
				
				db.execSQL("CREATE TABLE " + TABLE_COMPLETED_SPM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
						+ START_DATE + " TEXT," + COMPLETE_DATE + " TEXT " + ");");
				
				db.execSQL("CREATE TABLE " + TABLE_COMPLETED_DGM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
						+ PLANNED_DATE + " TEXT," + ACTUAL_DATE + " TEXT " + ");");

			} 
			catch (SQLiteException e) 
			{
				Log.d("LOG_MESSAGE", "WFMDatabase/onCreate/" + "SQLiteException");
			}
			catch (Exception e) 
			{
				Log.d("LOG_MESSAGE", "WFMDatabase/onCreate/" + "Exception");
			}
			
		}

		/**
		 * SQLiteOpenHelper calls this when the stored version is below newVersion and passes both
		 * numbers. These parameters shadow the outer class fields of the same names, so the loop
		 * uses the passed values.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Each step from oldVersion + 1 up to newVersion runs in order, so a file on the device
			// at any older version receives every later step.
			for (int version = oldVersion + 1; version <= newVersion; version++) {
			// Worked case: with stored version 4 and newVersion 7, the loop runs case 5, then case
			// 6, then case 7, and skips cases 2 to 4.
			switch (version) {
			case 2:
				// Each case has its own try block. A failing statement skips the rest of that case
				// only; the loop still continues to the next version, and the file is still marked
				// with newVersion at the end.
				try {
	
					// Version 2 appends the sent flags and the visit image path. ADD places each
					// new column after the existing ones, so the columns created first keep their
					// positions.
					db.execSQL("Alter table TTLog ADD isTTSent integer;");
					db.execSQL("Alter table visitLog ADD imagesPath text;");
					db.execSQL("Alter table visitLog ADD isVisitLogSent integer;");
					db.execSQL("Alter table spareProjection ADD isSpareProjSent integer;");
					db.execSQL("Alter table spareConsumption ADD isSpareConsumSent integer;");
				} 
				catch (SQLiteException e) 
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" + "SQLiteException");
				}
				catch (Exception e) 
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" + "Exception");
				}
				break;
			case 3:
				try {
	
					// Version 3 creates the three billing and fuel tables with the same text as
					// onCreate.
					db.execSQL("Create table gridBill(_id integer primary key, siteID text,siteName text, billNo text, billDate text, billReceived text, fromDate text, toDate text,previousReading text,finalReading text, amount text, dueOn text);");
					db.execSQL("Create table gridBillPayment(_id integer primary key, siteID text,siteName text, billNo text,billInternalID text,billDate text, dueDate text, paymentMode text, paymentValue text,receiptNo text, paidDate text, sentStatus integer);");
					db.execSQL("Create table fuelLog(_id integer primary key, siteID text, siteName text, genMake integer, billNo text, fillingDate text,fuelType integer, qtyPurchased text, rate text, initQty text, qtyFilled text, genHMR text,nextFillDate text, nextFillQty text, PIUHMR text, genKWHMR text, gridPowerKWH text,fillingRemarks text );");
				} 
				catch (SQLiteException e) 
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" + "SQLiteException");
				}
				catch (Exception e) 
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" + "Exception");
				}
				break;
			case 4:
				try {
	
					// Version 4 appends prevTTdetails to TTMaster. insertTTMaster writes this
					// column by name, so its position does not matter.
					db.execSQL("Alter table TTMaster ADD prevTTdetails text;");
	
				} catch (SQLiteException e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" +"SQLiteException");
				}
				catch (Exception e)
				{
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" +"Exception");
				}
				break;
			case 5:
				try {
	
					// Version 5 appends five TTMaster columns. siteAddress follows in version 6,
					// giving the sixteen columns that onCreate makes directly.
					db.execSQL("Alter table TTMaster ADD circleName text;");
					db.execSQL("Alter table TTMaster ADD clusterName text;");
					db.execSQL("Alter table TTMaster ADD priority text;");
					db.execSQL("Alter table TTMaster ADD latitude text;");
					db.execSQL("Alter table TTMaster ADD longitude text;");
			
				} catch (SQLiteException e) {
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" +"SQLiteException");
				}
				catch (Exception e) {
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" +"Exception");
				}
				break;
			case 6:
				try {
	
					// Version 6 appends three TTLog and three visitLog columns, creates the closed
					// and cancelled TT tables, and adds siteAddress. TTID stays first in TTLog,
					// which deleteTTLog relies on.
					db.execSQL("Alter table TTLog ADD spareRequiredFlag integer;");
					db.execSQL("Alter table TTLog ADD ttFillingStatus integer;");
					db.execSQL("Alter table TTLog ADD reasonToRechedule text;");
					
					
					db.execSQL("Alter table visitLog ADD nextVisitFlag integer;");
					db.execSQL("Alter table visitLog ADD spareConsumedFlag integer;");
					db.execSQL("Alter table visitLog ADD visitDescription text;");
							
					db.execSQL("Create table closedttTable(TTID integer, TTNo text, siteID text, closedTime text, reason text);");
					db.execSQL("Create table cancelledttTable(TTID integer, TTNo text, siteID text, cancelledTime text, cancelledBy text, reason text);");

					db.execSQL("Alter table TTMaster ADD siteAddress text;");
			
				} catch (SQLiteException e) {
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" +"SQLiteException");
				}
				catch (Exception e) {
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" +"Exception");
				}
				break;
			case 7:
				try {
	
					// Version 7 creates the eleven tables named by constants, with the same
					// definitions onCreate uses. A file upgraded to 7 therefore holds the same
					// tables as a new one.
					db.execSQL("CREATE TABLE " + TABLE_DG_MAINTENANCE_MASTER + "(" + SITE_ID + " TEXT," + SITE_NAME
								+ " TEXT," + TT_NO + " TEXT," + TT_ID + " TEXT," + CIRCLE_NAME + " TEXT," + CLUSTER_NAME
								+ " TEXT," + GENERATOR + " TEXT," + GENERATOR_SI_NO + " TEXT," + GENERATOR_MAKE + " TEXT,"+ MAINTENANCE_TYPE
								+ " TEXT," + PLANNED_DATE + " TEXT," + LATITUDE + " TEXT," + LONGITUDE + " TEXT," + ADDRESS + " TEXT," 
								+ TT_USER_DETAILS + " TEXT" + ");");					
								 
					db.execSQL("CREATE TABLE " + TABLE_SITE_PM_MASTER + "(" + SITE_ID + " TEXT," + SITE_NAME
								+ " TEXT," + TT_NO + " TEXT," + TT_ID + " TEXT," + CIRCLE_NAME + " TEXT," + CLUSTER_NAME
								+ " TEXT," + PLANNED_DATE + " TEXT," + EQUIPMENT_ID + " TEXT," + EQUIPMENT_SI_NO + " TEXT,"
								+ LATITUDE + " TEXT," + LONGITUDE + " TEXT," + ADDRESS + " TEXT," + TT_USER_DETAILS + " TEXT" + ");");
					
					db.execSQL("CREATE TABLE " + TABLE_DGM_DYNAMIC_FORM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT,"
								+ DYNAMIC_FORM + " TEXT," + DYNAMIC_FORM_DATA + " TEXT" + ");");
					
					db.execSQL("CREATE TABLE " + TABLE_SPM_DYNAMIC_FORM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT,"
							+ DYNAMIC_FORM + " TEXT," + DYNAMIC_FORM_DATA + " TEXT" + ");");
				
					db.execSQL("CREATE TABLE " + TABLE_DGM_DATA_SYNC + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
							+ DYNAMIC_FORM_DATA + " TEXT," + SUBMISSION_DATE + " TEXT," + IS_DATA_SENT + " INTEGER," + IS_IMAGE_SENT + " INTEGER" + ");");
					
					db.execSQL("CREATE TABLE " + TABLE_SPM_DATA_SYNC + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
							+ DYNAMIC_FORM_DATA + " TEXT," + SUBMISSION_DATE + " TEXT," + IS_DATA_SENT + " INTEGER," + IS_IMAGE_SENT + " INTEGER" + ");");
								
					db.execSQL("CREATE TABLE " + TABLE_COMPLETE_DGM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
							+ COMPLETE_DATE + " TEXT" + ");");
					
					db.execSQL("CREATE TABLE " + TABLE_COMPLETE_SPM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
							+ COMPLETE_DATE + " TEXT" + ");");
					
					db.execSQL("CREATE TABLE " + TABLE_STARTED_SPM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
							+ STARTED_DATE + " TEXT" + ");");
					
					db.execSQL("CREATE TABLE " + TABLE_COMPLETED_SPM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
							+ START_DATE + " TEXT," + COMPLETE_DATE + " TEXT " + ");");
					
					db.execSQL("CREATE TABLE " + TABLE_COMPLETED_DGM + "(" + TT_NO + " TEXT," + TT_ID + " TEXT," + SITE_ID + " TEXT,"
							+ PLANNED_DATE + " TEXT," + ACTUAL_DATE + " TEXT " + ");");
					
				} 
				catch (SQLiteException e) {
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" + "SQLiteException");
				}
				catch (Exception e) {
					Log.d("LOG_MESSAGE", "WFMDatabase/onUpgrade/" + "Exception");
				}
				break;
			default:
				// Reached for any version without a case. Such a version can only come from
				// raising newVersion. The exception leaves getWritableDatabase, SQLiteOpenHelper
				// rolls back the upgrade transaction, including earlier cases in the same pass,
				// and open() logs the error. For example, version 8 gives the message "onUpgrade()
				// with unknown newVersion8".
				throw new IllegalStateException(
						"onUpgrade() with unknown newVersion" + newVersion);
			}
			}
			 
			
		}
	
		
	}
			

	
}
