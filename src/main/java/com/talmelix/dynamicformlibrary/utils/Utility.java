package com.talmelix.dynamicformlibrary.utils;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Utility {

    /**
     * The form's values, keyed by each field's ViewID. The fields write into it as they are built
     * and on every change. String.valueOf gives the "{ViewID=value, ...}" text that the screens
     * store, and new JSONObject(saveMap) gives the posted FormData.
     */
    public static Map<String, String> saveMap = new HashMap<String, String>();

    /**
     * Called when the form screen is destroyed.
     */
    public static void clearAllData() {
        saveMap.clear();
    }

    /**
     * The folder of the form's photos, without a trailing "/". It takes no Context because it is
     * read in a static initialiser; the folder is created when missing.
     */
    public static String getFilePath() {
        File directory = new File(Environment.getExternalStorageDirectory(), "DynamicForm/Images");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }
}
