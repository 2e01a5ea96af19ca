/*
 * Checks a fixed set of storage, camera and location permissions and asks for all of them at once
 * when any is missing.
 */
package com.talmelix.mobile.mtoc.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class PermissionRequest {

    public static final int PERMISSION_REQUEST_CODE = 123;

    static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.CAMERA,

    };


    /**
     * Returns the state from before asking, so false means a request dialog was launched and the
     * answer arrives later with code 123; context must be an Activity.
     */
    public static boolean checkPermission(Context context){

        boolean permissionFlag = hasPermissions(context, PERMISSIONS);
        Log.d( "permissionFlag", permissionFlag+"");
        if (!permissionFlag) {
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS , PERMISSION_REQUEST_CODE);

        }
        return permissionFlag;
    }

    public static  boolean hasPermissions(Context context, String... permissions)
    {
        // Below API 23, or with a null context or array, every permission counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean checkpPermission(Context context, String... permissions){
        // Checks only the first entry; 0 is PackageManager.PERMISSION_GRANTED.
        return permissions.length > 0 && context.checkCallingOrSelfPermission(permissions[0]) == 0;
    }

}
