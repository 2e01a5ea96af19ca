/*
 * Both public methods follow the same path: check connectivity, build a JSON body, pick a request
 * code, then start one wfmJsonPost task. The body holds the ticket ID as a string, the ticket
 * number as "TTReference" and the current form answers as "FormData". The request URL is the
 * session's parent URL plus the request code and the ticket ID. The photos are chosen from the
 * image folder by ticket number. Any exception in these steps is logged at debug level and not
 * passed to the caller.
 */
package com.talmelix.mobile.mtoc.wfm.dynamicForm;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.talmelix.dynamicformlibrary.utils.Utility;
import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.json.wfmJsonPost;

import org.json.JSONObject;

/**
 * Posts the submitted dynamic form through wfmJsonPost, which hands the reply to
 * ScheduledDGMFragment ("DGMDynamicForm") or StartedSPMFragment ("SPMDynamicForm"). The body is
 * built here, before the task runs, because the form screen clears Utility.saveMap when it is
 * destroyed. Offline, only a toast is shown; the stored sync row stays unsent for the background
 * sync.
 */
public class DynFormSubmitPOST {

    /**
     * Called once the form is submitted. Utility.saveMap must still hold the answers at this
     * point, since it is read synchronously here.
     */
    public static void internetConnectionDataPostDGM(Context context, String ttNo, int ttId, String siteId, String flagClass) {
        try {
            Boolean isInternetPresent = false;
            ConnectionDetector cd = new ConnectionDetector(context);
            // The check happens before anything is built, so an offline call never reads saveMap
            // or starts a task.
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                JSONObject jsonObject = new JSONObject();
                // The ID is sent as a string, and it is appended to the URL too, so 5101 gives
                // "TTID":"5101" and "...&TTID=5101".
                jsonObject.put("TTID", String.valueOf(ttId));
                jsonObject.put("TTReference", ttNo);
                // Copies the map into a new JSONObject, so the body does not change if the map is
                // cleared after this line.
                jsonObject.put("FormData", new JSONObject(Utility.saveMap));
                System.out.println("jsonObject=" + jsonObject);
                // Request code 83 is the DGM form; the SPM method uses 94 with the same layout.
                String sUrl = GlobalClass.getInstance().getParentUrl() + "&d=83&TTID=" + String.valueOf(ttId);
                // The tag and tab passed here decide which screen receives the reply.
                new wfmJsonPost(context, sUrl, jsonObject, GlobalMethods.fileFilter(ConfigurationClass.IMAGE_FILE_PATH, ttNo),
                        String.valueOf(ttId), "DGMDynamicForm", ConfigurationClass.TAB_DGM_SCHEDULED).execute();
            } else {
                // Nothing is queued or retried on this path.
                Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // The message names only the method, not the exception.
            Log.d("LOG_MESSAGE", "DynFormSubmitPOST/internetConnectionDataPostDGM/Exception");
        }
    }

    /**
     * Differs from the DGM method only in the request code, tag and tab it passes.
     */
    public static void internetConnectionDataPostSPM(Context context, String ttNo, int ttId, String siteId, String flagClass) {
        try {
            Boolean isInternetPresent = false;
            ConnectionDetector cd = new ConnectionDetector(context);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("TTID", String.valueOf(ttId));
                jsonObject.put("TTReference", ttNo);
                jsonObject.put("FormData", new JSONObject(Utility.saveMap));
                System.out.println("jsonObject=" + jsonObject);
                // Code 94 here against 83 for DGM; the body is the same.
                String sUrl = GlobalClass.getInstance().getParentUrl() + "&d=94&TTID=" + String.valueOf(ttId);
                new wfmJsonPost(context, sUrl, jsonObject, GlobalMethods.fileFilter(ConfigurationClass.IMAGE_FILE_PATH, ttNo),
                        String.valueOf(ttId), "SPMDynamicForm", ConfigurationClass.TAB_SPM_STARTED).execute();
            } else {
                Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.d("LOG_MESSAGE", "DynFormSubmitPOST/internetConnectionDataPostSPM/Exception");
        }
    }
}
