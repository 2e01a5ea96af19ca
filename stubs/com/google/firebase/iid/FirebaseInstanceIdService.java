/*
 * Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid): firebase-messaging 22
 * no longer ships it and the older firebase-iid needs Google Play services, which no machine here
 * has. A Service that calls onTokenRefresh() each time it is started (the INSTANCE_ID_EVENT intent).
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
