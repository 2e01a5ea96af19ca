package com.talmelix.mobile.mtoc.wfm.autoSync;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.wfm.SyncWfmDataClass;

/**
 * An IntentService handles each start request on one worker thread, one intent at a time, so the
 * per-TT SPM sync calls run in sequence and off the main thread.
 */
public class SyncSPMIntentService extends IntentService {

	public SyncSPMIntentService() {
		super("SyncTTplanIntentService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {	
		
		String mUrl = GlobalClass.getInstance().getParentUrl();	
		
		final SyncWfmDataClass syncSpmDataClass = new SyncWfmDataClass(SyncSPMIntentService.this, mUrl);
		
		WFMDatabase db = null;
		
		try {			
			// Database connectivity
			db = new WFMDatabase(SyncSPMIntentService.this);			
			/** --Creates and opens the database-- */
			db.open();			
			String selectQuery = "SELECT TTNo FROM spmDataSyncTable WHERE IsDataSent = 0 OR IsImageSent = 0";
			/**to get the TT numbers whose data or image is not yet sent. **/
			Cursor rs = db.getMyHelper().rawQuery(selectQuery, null);
			
			try {
			// Sync each pending TT
			while (rs.moveToNext()) {
			
					// The call is made once per row whose data or image is still unsent. Any
					// exception ends the loop and is silently discarded.
					syncSpmDataClass.syncSpmData(rs.getString(rs.getColumnIndex("TTNo")));									
			}
			
			} finally {
				rs.close();
			}
			
		}  catch (Exception e) {
		} finally {
			/** --Close database-- */
			if (db != null) {
				db.close();
			}
		}

	}	
}
