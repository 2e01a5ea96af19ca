/*
 * Runs a bill-data upload on the IntentService worker thread. Three boolean extras, each false
 * when absent, select fuel, grid bill and grid payment data, and are passed with the base URL from
 * GlobalClass to SyncWfmDataClass.syncBillData.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talmelix.mobile.mtoc.GlobalClass;

public class SyncBillDataIntentService extends IntentService {

    public SyncBillDataIntentService(){
        super("SyncBillDataIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // Extract additional values from the bundle
        Bundle extras = intent.getExtras();

        boolean syncCheckFule = extras.getBoolean("syncCheckFuel",false);
        boolean syncCheckGridBill = extras.getBoolean("syncCheckGridBill",false);
        boolean syncCheckGridPayment = extras.getBoolean("syncCheckGridPayment",false);

        String parentUrl = GlobalClass.getInstance().getParentUrl();
        SyncWfmDataClass obj = new SyncWfmDataClass(SyncBillDataIntentService.this,parentUrl);
        boolean status = obj.syncBillData(syncCheckFule,syncCheckGridBill,syncCheckGridPayment);
        // The toast shows the returned status as the text "true" or "false".
        Toast.makeText(getApplicationContext(),""+status,Toast.LENGTH_SHORT).show();

    }
}
