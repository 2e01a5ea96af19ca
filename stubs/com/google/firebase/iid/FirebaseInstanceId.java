/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): the firebase-iid that a
 * registry serves gets its token from Google Play services, which no machine here has, and
 * firebase-messaging 22 no longer ships this class. This one hands out a token of its own: random,
 * made on first use and kept in the app's shared preferences, so it stays the same for the install.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        // getInstance() takes no Context, so the running application is asked for one.
        SharedPreferences prefs = ActivityThread.currentApplication()
                .getSharedPreferences("instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
