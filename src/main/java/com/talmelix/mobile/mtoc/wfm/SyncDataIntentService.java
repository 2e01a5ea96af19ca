/*
 * Uploads each visit still marked unsent in the local visitLog table, one at a time, on the
 * IntentService worker thread. Each row is routed by its TTID: a non-zero TTID goes through
 * SyncWfmDataClass.syncTTData with its visit, and a zero TTID goes through syncVisitLogData. The
 * cursor and database are closed in a finally block, and any exception from opening, querying or
 * syncing is dropped by the outer catch, so a failed run simply ends.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

public class SyncDataIntentService extends IntentService {



        public SyncDataIntentService() {
                super("SyncDataIntentService");
                }




        @Override
        protected void onHandleIntent(Intent intent) {

                String parentUrl = GlobalClass.getInstance().getParentUrl();
                SyncWfmDataClass sClass = new SyncWfmDataClass(SyncDataIntentService.this, parentUrl);

                try {
                        WFMDatabase db = new WFMDatabase(SyncDataIntentService.this);
                        db.open();
                        SQLiteDatabase myhelper = db.getMyHelper();
                        // The column list is one comma-joined string, which SQLite reads as the
                        // two columns TTID and visitID.
                        Cursor cVisit = myhelper.query("visitLog", new String[]{"TTID,visitID"}, "isVisitLogSent=0", null, null, null, null);

                        try {
                        while (cVisit.moveToNext()) {
                                int ttId = cVisit.getInt(cVisit.getColumnIndex("TTID"));
                                int visitId = cVisit.getInt(cVisit.getColumnIndex("visitID"));


                                //Check weather the visit is On call visit or On TT visit
                                if (ttId != 0) {
                                        //ON TT Visit
                                        sClass.syncTTData(ttId, visitId);
                                } else {
                                        //On Call Visit
                                        sClass.syncVisitLogData(visitId, 4);
                                }
                        }
                        } finally {
                                // This runs even when a sync call throws, before the outer catch
                                // drops the exception; visits after the failing one wait for a
                                // later run.
                                cVisit.close();
                                db.close();
                        }

                } catch (Exception exc) {

                }
        }
}
