/*
 * Posts a JSON object to a URL on a background thread, reads the reply's Status and Message into
 * resultValue, and passes that list or an error message to a fragment method chosen by the
 * identifier string. For the two dynamic-form identifiers it also uploads every image path in
 * listImages as a separate Retrofit multipart call, deleting each local file once the server
 * answers "Success". The AsyncTask order matters: onPreExecute may show a progress dialog,
 * doInBackground fills resultValue, and onPostExecute dismisses the dialog and reads resultValue
 * on the UI thread. Both sides share resultValue and pDialog as fields rather than through the
 * task's return value.
 */
package com.talmelix.mobile.mtoc.json;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.wfm.dgmaintenance.CompleteDGMFragment;
import com.talmelix.mobile.mtoc.wfm.dgmaintenance.ScheduledDGMFragment;
import com.talmelix.mobile.mtoc.wfm.retrofit.model.Result;
import com.talmelix.mobile.mtoc.wfm.retrofit.rest.ApiClient;
import com.talmelix.mobile.mtoc.wfm.retrofit.rest.ApiInterface;
import com.talmelix.mobile.mtoc.wfm.sitepm.CompleteSPMFragment;
import com.talmelix.mobile.mtoc.wfm.sitepm.ScheduledSPMFragment;
import com.talmelix.mobile.mtoc.wfm.sitepm.StartedSPMFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class wfmJsonPost extends AsyncTask<Void, Void, String> {
    public final int mTabIdentifier;
    public final Context mContext;
    public final String mUrl;
    public final String mIdentifier;
    /**
     * Stays null when a swipe refresh is running, which is why every dismiss below first checks
     * for null.
     */
    public ProgressDialog pDialog;
    /**
     * Empty when built with the first constructor, so the upload methods then only log that there
     * is nothing to send.
     */
    ArrayList<String> listImages = new ArrayList<>();
    /**
     * Holds at most one map with "Status" and "Message". It is written in the background and read
     * in onPostExecute. It stays empty if the identifier matches no case or the reply fails to
     * parse.
     */
    List<HashMap<String, String>> resultValue = new ArrayList<>();
    /**
     * Overwritten on every loop pass in the upload methods. The upload callbacks use their own
     * final File, not this field.
     */
    String imagePath = "";
    /**
     * Set only by the second constructor, so it is null for the status posts. It is appended to
     * the upload URL.
     */
    String TTID;
    private JSONObject mJsonObject;

    /**
     * Builds a task for the status posts that carry no images. TTID stays null.
     */
    public wfmJsonPost(Context context, String url, JSONObject myobj, String identifier, int tabChangeIndex) {
        mContext = context;
        mUrl = url;
        mJsonObject = myobj;
        mIdentifier = identifier;
        mTabIdentifier = tabChangeIndex;
        listImages = new ArrayList<>();
    }

    /**
     * Builds a task for dynamic-form posts. imageList and ttid feed the image uploads that follow
     * a successful parse of the form reply.
     */
    public wfmJsonPost(Context context, String url, JSONObject myobj, ArrayList<String> imageList, String ttid, String identifier, int tabChangeIndex) {
        mContext = context;
        mUrl = url;
        mJsonObject = myobj;
        mIdentifier = identifier;
        mTabIdentifier = tabChangeIndex;
        listImages = imageList;
        TTID = ttid;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // Showing progress dialog before making http request, unless a swipe refresh is running
            if (!JsonConfiguration.sSwipeRefreshFlag) {
                // show() runs before setContentView so the dialog is already created with its
                // default layout, and the custom layout then replaces it. After that, findViewById
                // can locate progressMessage in that custom layout.
                pDialog = new ProgressDialog(mContext);
                pDialog.show();
                pDialog.setCancelable(false);
                pDialog.setContentView(R.layout.custom_progressdialog);
                // Makes the window background transparent so only the custom layout is visible.
                pDialog.getWindow().setBackgroundDrawableResource(
                        R.color.transparentp);

                TextView progressMessage = (TextView) pDialog.findViewById(R.id.progressMessage);
                progressMessage.setText("Please wait");
            }


        } catch (Exception e) {
            // If any dialog step throws, a half-built dialog that is already visible is closed so
            // it cannot block the screen.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            e.printStackTrace();
        }

    }

    @Override
    protected String doInBackground(Void... params) {

        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();

        JSONObject myObj = mJsonObject;
        Log.d("OBJ", "OBJJJJJJ  " + myObj);
        String jsonStr = null;
        try {
            // Making a POST request (method 2) to url and getting response
            jsonStr = sh.makeServiceCall(mUrl, 2, myObj);

            Log.i("Create Prediction Request: ", "" + jsonStr);
            // Parsing and the start of the image uploads happen here on the background thread. A
            // null reply is only logged, and onPostExecute turns it into the error display.
            if (jsonStr != null) {
                postJsonData(mIdentifier, jsonStr);
            } else {
                Log.e("" + mContext.getResources().getString(R.string.log_service_handler), "" + mContext.getResources().getString(R.string.log_not_get_url));
            }

        } catch (Exception e) {

            e.printStackTrace();
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        // Returns the raw reply only so onPostExecute can tell null or "NO DATA AVAILABLE" apart
        // from real data. The parsed values travel through resultValue.
        return jsonStr;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        Log.i("" + mContext.getResources().getString(R.string.log_result), mContext.getResources().getString(R.string.log_result) + resultValue);

        try {
            // Both branches dismiss, so any non-null dialog is closed whether it is showing or
            // not.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            } else if (pDialog != null) {
                pDialog.dismiss();
            }
            // A null reply and the literal "NO DATA AVAILABLE" both lead to the error display with
            // the same string resource.
            if (result == null) {
                String errorMessage = "" + mContext.getResources().getString(R.string.log_data_not_available);
                disPlayJsonErrorData(mIdentifier, errorMessage);
            } else if ("NO DATA AVAILABLE".equals(result)) {
                String errorMessage = "" + mContext.getResources().getString(R.string.log_data_not_available);
                disPlayJsonErrorData(mIdentifier, errorMessage);
            } else {

                // Any other reply goes here, even one whose Status is not "Success". For example,
                // {"Status":"Failed","Message":"x"} gives [{Status=Failed, Message=x}] and still
                // reaches disPlayJsonData. Unparseable JSON arrives as an empty list.
                disPlayJsonData(mIdentifier, resultValue);
            }

        } catch (Exception e) {

            // Covers exceptions thrown by the dialog calls or by the fragment display methods.
            Toast.makeText(mContext, "Error while fetching data", Toast.LENGTH_SHORT).show();
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

        } finally {
            Log.e("final block", "final block excuted");


        }
    }




    /*JSON DATA POST TO SERVER AND DISPLAY DATA*/

    private void postJsonData(String mIdentifier, String jsonStr) {
        Log.d("jsonStr", "jsonStr:============" + jsonStr);
        // An identifier that matches no case does nothing, so resultValue keeps whatever it held
        // before and onPostExecute shows that.
        switch (mIdentifier) {
            case "StartedSPM":
                sendingAllDataForStartedSPM(jsonStr);
                break;
            case "CompleteSPM":
                sendingAllDataForCompleteSPM(jsonStr);
                break;
            case "CompleteDGM":
                sendingAllDataForCompleteDGM(jsonStr);
                break;
            case "SPMDynamicForm":
                sendingAllFormDataForSPM(jsonStr);
                // The images upload after the form reply is parsed, whatever its Status. The
                // uploads are only enqueued, so this task can finish before any of them completes.
                uploadImageForSPM(TTID);
                break;
            case "DGMDynamicForm":
                sendingAllFormDataForDGM(jsonStr);
                uploadImageForDGM(TTID);
                break;
        }
    }

    // DISPLAY ERROR DATA
    private void disPlayJsonErrorData(String mIdentifier, String errorData) {
        // Each case creates a new fragment instance and gives it only the context and the message.
        // It uses the same identifier-to-fragment mapping as disPlayJsonData.
        switch (mIdentifier) {
            case "StartedSPM":
                ScheduledSPMFragment scheduledSPMFragment = new ScheduledSPMFragment();
                scheduledSPMFragment.setErrorValuePostStarted(mContext, errorData);
                break;
            case "CompleteSPM":
                CompleteSPMFragment completeSPMFragment = new CompleteSPMFragment();
                completeSPMFragment.setErrorValuePostCompleted(mContext, errorData);
                break;
            case "CompleteDGM":
                CompleteDGMFragment completeDGMFragment = new CompleteDGMFragment();
                completeDGMFragment.setErrorValuePostCompleted(mContext, errorData);
                break;
            case "SPMDynamicForm":
                StartedSPMFragment startedSPMFragment = new StartedSPMFragment();
                startedSPMFragment.setErrorValuePostDynForm(mContext, errorData);
                break;
            case "DGMDynamicForm":
                ScheduledDGMFragment scheduledDGMFragment = new ScheduledDGMFragment();
                scheduledDGMFragment.setErrorValuePostDynForm(mContext, errorData);
                break;
        }
    }

    // DISPLAY JSON DATA
    private void disPlayJsonData(String mIdentifier, List<HashMap<String, String>> resultValue) {
        // The mapping is not one-to-one by name: "StartedSPM" goes to ScheduledSPMFragment,
        // "SPMDynamicForm" to StartedSPMFragment, and "DGMDynamicForm" to ScheduledDGMFragment.
        switch (mIdentifier) {
            case "StartedSPM":
                ScheduledSPMFragment scheduledSPMFragment = new ScheduledSPMFragment();
                scheduledSPMFragment.setValuePostStarted(mContext, resultValue);
                break;
            case "CompleteSPM":
                CompleteSPMFragment completeSPMFragment = new CompleteSPMFragment();
                completeSPMFragment.setValuePostCompleted(mContext, resultValue);
                break;
            case "CompleteDGM":
                CompleteDGMFragment completeDGMFragment = new CompleteDGMFragment();
                completeDGMFragment.setValuePostCompleted(mContext, resultValue);
                break;
            case "SPMDynamicForm":
                StartedSPMFragment startedSPMFragment = new StartedSPMFragment();
                startedSPMFragment.setValuePostDynForm(mContext, resultValue);
                break;
            case "DGMDynamicForm":
                ScheduledDGMFragment scheduledDGMFragment = new ScheduledDGMFragment();
                scheduledDGMFragment.setValuePostDynForm(mContext, resultValue);
                break;
        }
    }


    /*UPLOAD IMAGE TO SERVER CALL*/

    // DGM IMAGE UPLOAD TO SERVER
    private void uploadImageForDGM(String ttid) {
        try {
            GlobalClass globalClass = GlobalClass.getInstance();
            // This base URL builds the Retrofit client. The full upload address is passed
            // separately as requestURL on each call.
            String base_url = globalClass.getParentMultiPartUrl();
            String suffix = globalClass.getUserAccountDetails();

            /*IMAGE MULTIPART URL*/
            String imageURL = globalClass.getMultiPartUrl(mContext);
            // With ttid "T1", the URL is the multipart URL, then the account suffix, then
            // "&d=85&TTID=T1". A null ttid is concatenated as the text "null".
            String requestURL = imageURL + suffix + "&d=85&TTID=" + ttid;
            ApiInterface uploadImageServerDGM = ApiClient.getApiService(base_url);
            if (listImages.isEmpty()) {
                Log.d("ImageList", "there is no image to be send");
            } else {
                // Each path gets its own call, and each call is enqueued on its own, so the calls
                // can finish in any order.
                for (int i = 0; i < listImages.size(); i++) {
                    imagePath = listImages.get(i);
                /*RETROFIT*/
                    final File file = new File(imagePath);
                    // The body wraps the File, and the file's contents are read when the request
                    // is sent.
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // The same body is sent both as the part named "FileName", with the file's
                    // name, and in the map under the key "FileName".
                    final MultipartBody.Part filePart = MultipartBody.Part.createFormData("FileName", file.getName(), fileBody);
                    HashMap<String, RequestBody> map = new HashMap<>();
                    map.put("FileName", fileBody);
                    Call<Result> callProfile = uploadImageServerDGM.uploadImageDGM(filePart, requestURL, map);
                    callProfile.enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            Log.d("URL", "URL = " + call.request().url().toString());
                            if (response.isSuccessful()) {

                                // Only a successful HTTP response whose body Status is exactly
                                // "Success" leads to deletion. Any other outcome leaves the local
                                // file in place.
                                if (response.body().getStatus().equals("Success")) {
                                    Log.i("Image Upload", "Image Upload Successfully" + response.body().getMessage().toString());
                                    String imageName = file.getName();
                                    Log.i("imageName","" + imageName);
                                    // Only the file's name is passed, not the full path held in
                                    // imagePath.
                                    GlobalMethods.image_file_delete(mContext, imageName);
                                } else {
                                    Log.i("Image Upload", "Image Upload Failure" + response.body().getMessage().toString());
                                }

                            } else {
                                Log.i("Image Upload", "Image Upload Failure");
                            }
                        }

                        // A network failure logs nothing and leaves the local file untouched.
                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {
                            // image upload failure

                        }
                    });
                }
            }
        } catch (Exception e) {
            // An exception while building one call stops the loop for the remaining paths. Calls
            // already enqueued still run.
            e.printStackTrace();
        }
    }

    // SPM IMAGE UPLOAD TO SERVER
    private void uploadImageForSPM(String ttid) {
        // Same flow as uploadImageForDGM, except the query uses "&d=96" and the call is
        // uploadImageSPM.
        try {
            GlobalClass globalClass = GlobalClass.getInstance();
            String base_url = globalClass.getParentMultiPartUrl();
            String suffix = globalClass.getUserAccountDetails();

            /*IMAGE MULTIPART URL*/
            String imageURL = globalClass.getMultiPartUrl(mContext);
            // With ttid "T1", the URL is the multipart URL, then the account suffix, then
            // "&d=96&TTID=T1".
            String requestURL = imageURL + suffix + "&d=96&TTID=" + ttid;
            ApiInterface uploadImageServerSPM = ApiClient.getApiService(base_url);
            if (listImages.isEmpty()) {
                Log.d("ImageList", "there is no image to be send");
            } else {
                // Each path is enqueued as its own call, and the calls complete in no fixed order.
                for (int i = 0; i < listImages.size(); i++) {
                    imagePath = listImages.get(i);
                /*RETROFIT*/
                    final File file = new File(imagePath);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    final MultipartBody.Part filePart = MultipartBody.Part.createFormData("FileName", file.getName(), fileBody);
                    HashMap<String, RequestBody> map = new HashMap<>();
                    map.put("FileName", fileBody);
                    Call<Result> callProfile = uploadImageServerSPM.uploadImageSPM(filePart, requestURL, map);
                    callProfile.enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            Log.d("URL", "URL = " + call.request().url().toString());
                            if (response.isSuccessful()) {

                                // Only a successful response with Status "Success" deletes the
                                // local file.
                                if (response.body().getStatus().equals("Success")) {
                                    Log.i("Image Upload", "Image Upload Successfully" + response.body().getMessage().toString());
                                    String imageName = file.getName();
                                    Log.i("imageName","" + imageName);
                                    GlobalMethods.image_file_delete(mContext, imageName);
                                } else {
                                    Log.i("Image Upload", "Image Upload Failure" + response.body().getMessage().toString());
                                }

                            } else {
                                Log.i("Image Upload", "Image Upload Failure");
                            }
                        }

                        // A network failure leaves the local file on the device and logs nothing.
                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {
                            // image upload failure

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // SENDING ALL FORM DATA FOR DGM TO ONPOST TO DISPLAY DATA FORM POSTED
    private void sendingAllFormDataForDGM(String resultPostDGM) {
        // Clearing first means a parse failure leaves an empty list instead of data left over from
        // an earlier run.
        resultValue.clear();
        if (resultPostDGM != null) {

            try {
                // A reply that is not a JSON object throws JSONException here. It is caught below
                // and leaves resultValue empty.
                JSONObject jsonObject = new JSONObject(resultPostDGM);


                if (resultPostDGM != null) {

                    // getString throws if either key is missing, so a reply without both "Status"
                    // and "Message" adds nothing.
                    String status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");

                    if ("Success".equals(status)) {
                        Log.e("upload successfully ", jsonObject.getString("Message"));

                    } else {
                        Log.e("upload failure", jsonObject.getString("Message"));
                    }

                    // A single map carries Status and Message to the fragment's display method
                    // through resultValue.
                    HashMap<String, String> resultArray = new HashMap<>();
                    resultArray.put("Status", status);
                    resultArray.put("Message", message);

                    resultValue.add(resultArray);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("JSON Data", "JSON data error!");

        }

    }

    // SENDING ALL FORM DATA FOR SPM TO ONPOST TO DISPLAY DATA FORM POSTED
    private void sendingAllFormDataForSPM(String resultPostSPM) {
        // Same parsing as the DGM form method: clear the list, then read Status and Message into
        // one map.
        resultValue.clear();
        if (resultPostSPM != null) {

            try {
                JSONObject jsonObject = new JSONObject(resultPostSPM);


                if (resultPostSPM != null) {

                    // A missing "Status" or "Message" key throws JSONException, which leaves
                    // resultValue empty.
                    String status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");

                    if ("Success".equals(status)) {
                        Log.e("upload successfully ", jsonObject.getString("Message"));

                    } else {
                        Log.e("upload failure", jsonObject.getString("Message"));
                    }

                    HashMap<String, String> resultArray = new HashMap<>();
                    resultArray.put("Status", status);
                    resultArray.put("Message", message);

                    // The entry is added whatever the Status, so both success and failure reach
                    // disPlayJsonData.
                    resultValue.add(resultArray);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("JSON Data", "JSON data error!");

        }

    }

    // SENDING ALL DATA FOR STARTED SPM TO ONPOST TO DISPLAY DATA FORM POSTED
    private void sendingAllDataForStartedSPM(String resultPostStartedSPM) {
        // Clears the list first so a reply that fails to parse never shows stale data.
        resultValue.clear();
        if (resultPostStartedSPM != null) {

            try {
                JSONObject jsonObject = new JSONObject(resultPostStartedSPM);


                if (resultPostStartedSPM != null) {

                    // Both keys are required, and a missing one skips straight to the catch below.
                    String status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");

                    if ("Success".equals(status)) {
                        Log.e("upload successfully ", jsonObject.getString("Message"));

                    } else {
                        Log.e("upload failure", jsonObject.getString("Message"));
                    }

                    HashMap<String, String> resultArray = new HashMap<>();
                    resultArray.put("Status", status);
                    resultArray.put("Message", message);

                    // Added even when Status is not "Success", so the fragment decides how to
                    // present a failure.
                    resultValue.add(resultArray);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("JSON Data", "JSON data error!");

        }

    }

    // SENDING ALL DATA FOR COMPLETE DGM TO ONPOST TO DISPLAY DATA FORM POSTED
    private void sendingAllDataForCompleteDGM(String resultCompleteDGM) {
        // Clears the list before parsing so only this reply's data reaches onPostExecute.
        resultValue.clear();
        if (resultCompleteDGM != null) {

            try {
                JSONObject jsonObject = new JSONObject(resultCompleteDGM);


                if (resultCompleteDGM != null) {

                    // A missing "Status" or "Message" throws JSONException, and the list stays
                    // empty.
                    String status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");

                    if ("Success".equals(status)) {
                        Log.e("upload successfully ", jsonObject.getString("Message"));

                    } else {
                        Log.e("upload failure", jsonObject.getString("Message"));
                    }

                    HashMap<String, String> resultArray = new HashMap<>();
                    resultArray.put("Status", status);
                    resultArray.put("Message", message);

                    // Exactly one entry is added per parsed reply.
                    resultValue.add(resultArray);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("JSON Data", "JSON data error!");

        }

    }

    // SENDING ALL DATA FOR COMPLETE SPM TO ONPOST TO DISPLAY DATA FORM POSTED
    private void sendingAllDataForCompleteSPM(String resultPostCompleteSPM) {
        // Clears old results so a failed parse leaves an empty list.
        resultValue.clear();
        if (resultPostCompleteSPM != null) {

            try {
                JSONObject jsonObject = new JSONObject(resultPostCompleteSPM);


                if (resultPostCompleteSPM != null) {

                    // Both keys must be present, or the catch leaves resultValue empty.
                    String status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");

                    if ("Success".equals(status)) {
                        Log.e("upload successfully ", jsonObject.getString("Message"));

                    } else {
                        Log.e("upload failure", jsonObject.getString("Message"));
                    }

                    HashMap<String, String> resultArray = new HashMap<>();
                    resultArray.put("Status", status);
                    resultArray.put("Message", message);

                    // The single entry reaches completeSPMFragment.setValuePostCompleted through
                    // onPostExecute.
                    resultValue.add(resultArray);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("JSON Data", "JSON data error!");

        }

    }
    /*JSON DATA POST TO SERVER AND DISPLAY DATA EOF*/

}
