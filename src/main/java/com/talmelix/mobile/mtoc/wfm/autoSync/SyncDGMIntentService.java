/*
 * Uploads each DGM ticket still waiting to be sent. IntentService runs onHandleIntent on its
 * worker thread, which reads the TTNo of every dgmDataSyncTable row whose data or image flag is
 * still 0 and passes each one to syncDgmData in turn. The cursor and the database are closed in
 * finally blocks, and any exception is only printed.
 */
package com.talmelix.mobile.mtoc.wfm.autoSync;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.wfm.SyncWfmDataClass;

public class SyncDGMIntentService extends IntentService {
	
	public SyncDGMIntentService() {		
		super("SyncDGMIntentService");	
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
	
		String mUrl = GlobalClass.getInstance().getParentUrl();	
		
		final SyncWfmDataClass syncNePort = new SyncWfmDataClass(SyncDGMIntentService.this,	mUrl);
		
		WFMDatabase db = null;
		try {	
			
			db = new WFMDatabase(SyncDGMIntentService.this);
			
			/** --Creates and opens the database-- */
			db.open();
			
			String selectQuery = "SELECT TTNo FROM dgmDataSyncTable WHERE IsDataSent = 0 OR IsImageSent = 0";
			/** --Retrieve the TT numbers whose data or image is not yet sent-- */
			Cursor rs = db.getMyHelper().rawQuery(selectQuery, null);
			

			try {
			// Tickets are synced in cursor order; an exception from one syncDgmData call ends the
			// loop, and the remaining tickets are not processed in this run.
			while (rs.moveToNext()) {
	
					syncNePort.syncDgmData(rs.getString(rs.getColumnIndex("TTNo")));									
			}
			
			
			} finally {
				rs.close();
			}
			
		} catch (SQLiteException e) {
			e.printStackTrace();		
		}
		catch (Exception e) {	
			e.printStackTrace();			
		}

		finally {
			if (db != null) db.close();
		}
	}
}
