/*
 * On each broadcast received while NetworkUtil reports a connection, checks the local WFM tables
 * for unsent work and starts a sync service for each kind that has any. Unsent visit logs, filled
 * and unsent TTLog rows, DGM rows and SPM rows each start their own service. Fuel logs, grid bills
 * and queued grid payments share one bill service, told through extras which of the three to send.
 * Each check only needs the cursor's row count, and each cursor is closed once counted.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.talmelix.mobile.mtoc.NetworkUtil;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.wfm.autoSync.SyncDGMIntentService;
import com.talmelix.mobile.mtoc.wfm.autoSync.SyncSPMIntentService;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Without a connection, nothing is queried or started; pending rows wait for a later
        // broadcast.
        final int status = NetworkUtil.getConnectivityStatus(context);
        if(status != NetworkUtil.NETWORK_NOT_CONNECTED) {
            try {
                WFMDatabase dbHelper = new WFMDatabase(context);
                dbHelper.open();
                SQLiteDatabase db = dbHelper.getMyHelper();
                // Only the row count matters here: one unsent visit log is enough to start the
                // service.
                Cursor cursorVisitLogAutoSync = db.query("visitLog", null, "isVisitLogSent=0", null, null,null, null);
                if ((cursorVisitLogAutoSync != null) && cursorVisitLogAutoSync.getCount() > 0) {
                    Intent outIntent = new Intent(context, SyncDataIntentService.class);
                    context.startService(outIntent);
                }
                if (cursorVisitLogAutoSync != null) {
                    cursorVisitLogAutoSync.close();
                }
                Cursor cursorTTPlanAutoSync = db.rawQuery("SELECT * FROM TTLog WHERE ttFillingStatus=1 AND isTTSent=0",null);
                if ((cursorTTPlanAutoSync != null) && cursorTTPlanAutoSync.getCount() > 0) {
                    Intent outIntent = new Intent(context, SyncTTplanIntentService.class);
                    context.startService(outIntent);
                }
                if (cursorTTPlanAutoSync != null) {
                    cursorTTPlanAutoSync.close();
                }
                // fuelLog and gridBill count as pending whenever they hold any row, while
                // gridBillPayment counts only rows with sentStatus=1.
                Cursor fuelLogCursor = db.query("fuelLog", null, null, null, null, null,null,null);
                Cursor gridBillCursor = db.query("gridBill", null, null, null, null, null,null,null);
                Cursor gridBillPaymentCursor = db.query("gridBillPayment", null, "sentStatus=1", null, null, null,null,null);
                boolean syncCheckFuel, syncCheckGridBill, syncCheckGridPayment;

                if ((fuelLogCursor != null) && fuelLogCursor.getCount() > 0) {
                    syncCheckFuel = true;
                } else {
                    syncCheckFuel = false;
                }
                if ((gridBillCursor != null) && gridBillCursor.getCount() > 0) {
                    syncCheckGridBill = true;
                } else {
                    syncCheckGridBill = false;
                }
                if ((gridBillPaymentCursor != null) && gridBillPaymentCursor.getCount() > 0) {
                    syncCheckGridPayment = true;
                } else {
                    syncCheckGridPayment = false;
                }
                if (fuelLogCursor != null) {
                    fuelLogCursor.close();
                }
                if (gridBillCursor != null) {
                    gridBillCursor.close();
                }
                if (gridBillPaymentCursor != null) {
                    gridBillPaymentCursor.close();
                }
                // The three table checks share one service start, and the booleans tell it which
                // tables to send. For example, an empty fuelLog and gridBill with two queued
                // payments start it with only syncCheckGridPayment true.
                if (syncCheckFuel || syncCheckGridBill || syncCheckGridPayment) {
                    Intent outIntent = new Intent(context, SyncBillDataIntentService.class);
                    outIntent.putExtra("syncCheckFuel", syncCheckFuel);
                    outIntent.putExtra("syncCheckGridBill", syncCheckGridBill);
                    outIntent.putExtra("syncCheckGridPayment", syncCheckGridPayment);
                    context.startService(outIntent);
                }
                // A row counts as pending if either its data or its image is still unsent; the SPM
                // table below uses the same rule.
                Cursor dgmCursor = db.rawQuery("SELECT * FROM dgmDataSyncTable WHERE IsDataSent = 0 OR IsImageSent = 0", null);
                if ((dgmCursor != null) && dgmCursor.getCount() > 0) {
                    context.startService(new Intent(context, SyncDGMIntentService.class));
                }
                if (dgmCursor != null) {
                    dgmCursor.close();
                }
                Cursor spmCursor = db.rawQuery("SELECT * FROM spmDataSyncTable WHERE IsDataSent = 0 OR IsImageSent = 0", null);
                if ((spmCursor != null) && spmCursor.getCount() > 0) {
                    context.startService(new Intent(context, SyncSPMIntentService.class));
                }
                if (spmCursor != null) {
                    spmCursor.close();
                }
                dbHelper.close();
            }
            catch (SQLiteException e){
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
