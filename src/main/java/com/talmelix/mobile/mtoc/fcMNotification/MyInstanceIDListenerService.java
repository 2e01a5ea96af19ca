/*
 * Logs the Firebase instance ID token each time it is refreshed; reading the token sits inside a
 * try block, so any exception is only printed.
 */
package com.talmelix.mobile.mtoc.fcMNotification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService{

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.

        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("Refreshed token", "Refreshed token: " + refreshedToken);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
