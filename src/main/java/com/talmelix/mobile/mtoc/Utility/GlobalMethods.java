/*
 * Static helpers shared by screens: a first-run flag read, image file lookup and deletion under
 * the configured image folder, keyboard hiding, and login-database queries. getLogInStatus
 * restores a saved session into GlobalClass. performLogout marks the user logged out in
 * LoginDatabase, resets the stored update day through SystemTime and restarts at LoginScreen. The
 * database helpers open LoginDatabase, query, then close cursor and database in finally blocks.
 */
package com.talmelix.mobile.mtoc.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talmelix.dynamicformlibrary.utils.Utility;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;

import java.io.File;
import java.util.ArrayList;

public class GlobalMethods {

    /**
     * Reads PREF_FIRST_TIME_RUN with false as default; the editor commits no changes, so nothing
     * in the file is written here.
     */
    public static Boolean firstTimeRun(Context context){
        SharedPreferences settings = context.getSharedPreferences(ConstantValues.PREF_FIRST_RUN, 0);
        SharedPreferences.Editor editor = settings.edit();
        Boolean firsttime = settings.getBoolean(ConstantValues.PREF_FIRST_TIME_RUN, false);

        editor.commit();

        return firsttime;
    }

    /**
     * Lists the directory from Utility.getFilePath() and keeps names that start with
     * FilterKeyword, e.g. keyword 12 keeps 12_a.jpg but not a12.jpg. Each result is built by
     * appending the name to path, which therefore needs a trailing separator. Any failure leaves
     * an empty or partial list.
     */
    public static ArrayList<String> fileFilter(String path, String FilterKeyword) {

        ArrayList<String> filePathList = new ArrayList<>();
        try {
            File directory = new File(Utility.getFilePath());
            if (directory.exists()) {
                String[] fileNames = directory.list();
                if (fileNames != null) {
                    try {
                        for (int ii = 0; ii < fileNames.length; ii++) {
                            if (fileNames[ii].startsWith(FilterKeyword)) {
                                File file = new File(path
                                        + fileNames[ii]);

                                filePathList.add(file.getAbsolutePath());

                                System.out.println("All image"
                                        + file.getAbsolutePath());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Log.e("fileNames is null", "fileNames is null");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePathList;
    }

    public static void hideKeyboard(View v) {

        try {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Uses the view's window token, so the view must be attached; any exception, such as
            // from a null service, is logged rather than thrown.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("hideKeyboard", "hideKeyboard " + e.getMessage());
        }

    }

    public static void image_file_delete(final Context context, String img_name) {
        String file_name = ConfigurationClass.IMAGE_FILE_PATH + img_name;
        File file = new File(file_name);

        // Missing files are skipped, and the log line is written whether or not a delete happened.
        if (file.exists()) {
            file.delete();
        }
        Log.i("Image Upload Success", "Image is delete from File" + file_name);
    }

    /**
     * True when the image folder holds no file whose name starts with eqTypeID; a missing or
     * unreadable folder also gives true.
     */
    public static boolean isAllImageSent(String eqTypeID) {
        ArrayList<String> fileArrayList = new ArrayList<String>();
        try {
            fileArrayList = fileFilter(ConfigurationClass.IMAGE_FILE_PATH,
                    eqTypeID);
        } catch (Exception ee) {
            {
                ee.printStackTrace();
            }
        }

        if (fileArrayList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getFieldEngID(Context context,String NCode){
        String fieldEngID="";
        try {
            LoginDatabase ldm = new LoginDatabase(context);
            ldm.open();
            try {
                SQLiteDatabase db  =  ldm.getMyHelper();
                // Picks the newest row for the code by time; with no match the method returns the
                // empty string it started with.
                String selectQuery="SELECT fieldEngID FROM notifications WHERE code = ? ORDER BY time DESC LIMIT 1;";

                Cursor cursor =  db.rawQuery(selectQuery, new String[]{NCode});
                try {
                    while (cursor.moveToNext()){
                        fieldEngID = cursor.getString(cursor.getColumnIndex(("fieldEngID")));
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                ldm.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return fieldEngID;

    }

    public static boolean getLogInStatus(Context context){
        String status = "false";
        String UserID = "";
        String Password = "";
        String ServerCode = "";
        try {

            LoginDatabase ldm = new LoginDatabase(context);
            ldm.open();
            Cursor c = null;
            try {
                // only the first stored login row is used
                c = ldm.getLoginCrendentials();
                // The strings come from fixed columns: 1 user, 2 password, 3 server code, 4
                // status.
                if(c!=null && c.moveToNext())
                {
                    status = c.getString(4);
                    UserID = c.getString(1);
                    Password = c.getString(2);
                    ServerCode = c.getString(3);

                }
            } finally {
                if (c != null) {
                    c.close();
                }
                ldm.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Only the exact text true counts as logged in; no row or a query error leaves status as
        // false.
        if(status.equals("true")){

            GlobalClass globalClass = GlobalClass.getInstance();
            // Server code and user are set before setParentUrl is called with the context.
            globalClass.setServerCode(ServerCode);

            GlobalClass.setUser(UserID, Password);

            globalClass.setParentUrl(context);
            return true;
        }else {
            return false;
        }
    }

    public static void performLogout(Context context) {
        try {
            GlobalClass globalClass = GlobalClass.getInstance();

            LoginDatabase ldmm= new LoginDatabase(context);
            ldmm.open();
            ldmm.updateLoginData(globalClass.getUser_2());
            // Passing 0 stores day 0 in the updated-date preference.
            SystemTime sysTOC = new SystemTime();
            sysTOC.setUpdatedDate(context, 0);
            ldmm.close();

            // The context must be an Activity: after startActivity it is cast and finished, and
            // with a non-Activity context the cast throws and is caught below.
            Intent i = new Intent(context, LoginScreen.class);
            // CLEAR_TASK with NEW_TASK starts LoginScreen in a fresh task, removing the existing
            // activities so Back does not return to them.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            ((Activity) context).finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }




}
