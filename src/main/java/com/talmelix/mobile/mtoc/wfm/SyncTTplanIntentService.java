/*
 * Uploads ticket plans on the IntentService worker thread. It selects the TTID of each TTLog row
 * with ttFillingStatus 1 and isTTSent 0 and hands each one, in cursor order, to
 * SyncWfmDataClass.syncTTPlanData. The cursor and database are closed in finally, and any
 * exception is dropped by the outer catch.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

public class SyncTTplanIntentService extends IntentService {

        public SyncTTplanIntentService() {
                super("SyncTTplanIntentService");
                }


        @Override
        protected void onHandleIntent(Intent intent) {

                String parentUrl = GlobalClass.getInstance().getParentUrl();
                SyncWfmDataClass sClass = new SyncWfmDataClass(SyncTTplanIntentService.this, parentUrl);


                try {
                        WFMDatabase db = new WFMDatabase(SyncTTplanIntentService.this);
                        db.open();
                        SQLiteDatabase myhelper = db.getMyHelper();
                        String query = "SELECT TTID FROM TTLog WHERE ttFillingStatus=1 AND isTTSent=0";
                        Cursor cTTLog = myhelper.rawQuery(query,null);
                        try {
                        while (cTTLog.moveToNext()) {
                                int ttId = cTTLog.getInt(cTTLog.getColumnIndex("TTID"));
                                // A throw for one ticket ends the loop, so the tickets after it
                                // are not sent in this run.
                                sClass.syncTTPlanData(ttId);
                        }
                        } finally {
                                cTTLog.close();
                                db.close();
                        }
                } catch (Exception e) {

                }


        }


        }
