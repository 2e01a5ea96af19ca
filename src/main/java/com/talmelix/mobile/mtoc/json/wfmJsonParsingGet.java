package com.talmelix.mobile.mtoc.json;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.wfm.dgmaintenance.ScheduledDGMFragment;
import com.talmelix.mobile.mtoc.wfm.sitepm.ScheduledSPMFragment;
import com.talmelix.mobile.mtoc.wfm.sitepm.StartedSPMFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ---------------------------------
 * | START METHOD FOR THIS CLASS   |
 * ---------------------------------
 * 01.wfmJsonParsingGet
 * 02.onPreExecute
 * 03.doInBackground
 * 04.onPostExecute
 * 05.parseJsonData
 * 06.disPlayJsonData
 * 07.disPlayJsonErrorData
 * 08.modeDGMaintenance
 * 09.modeSitePM
 * 10.modeDGMDynamicForm
 * 11.modeSPMDynamicForm
 * ---------------------------------
 */
public class wfmJsonParsingGet extends AsyncTask <Void, Void, String> {

    protected String jAcTenant, jBatteryCellData;
    private ProgressDialog pDialog;
    WFMDatabase wfmDatabase;
    private Context mContext;
    /**
     * The mode methods fill this on the background thread, and onPostExecute reads it on the UI
     * thread. AsyncTask runs these steps in that order. It is cleared at the start of each run.
     */
    List<HashMap<String, String>> resultValue = new ArrayList<>();
    // Set when a reply does not parse, so onPostExecute shows the could-not-fetch error.
    boolean parseFailed = false;
    int tabIdentifier;
    private String mUrl, mIdentifier;

    // MODE SWITCH CASE
    private int mode = -1;
    /**
     * Each identifier string maps to one mode in all three switch blocks. A new identifier has to
     * be added to each of them, or it falls to -1 and nothing is parsed or shown.
     */
    private static final int DGMAINTENANCE = 0;
    private static final int GET_DGMAINTENANCE_DYNAMIC_FORM = 1;
    private static final int GET_SPMAINTENANCE = 2;
    private static final int GET_SPMAINTENANCE_DYNAMIC_FORM = 3;

    /**
     * The database is opened here, on the thread that creates the task. An open failure is only
     * logged.
     */
    public wfmJsonParsingGet(Context context, String url, String identifier, int _tabIdentifier) {
        this.mContext = context;
        this.mUrl = url;
        this.mIdentifier = identifier;
        this.tabIdentifier = _tabIdentifier;

        /**
         *   /-------------------------/
         *   /     Initiate Database    /
         *   /-------------------------/
         */
        try {
            // new WFM database instance
            wfmDatabase = new WFMDatabase(mContext);
            // open Database
            wfmDatabase.open();

        } catch (SQLiteException e) {
            Log.e("LOG_MESSAGE", "JsonParsingGet/JsonParsingGet/SQLiteException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsingGet/JsonParsingGet/Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // check if JsonConfiguration.sSwipeRefreshFlag is 'true'
        // if swipe refresh is used as a refresh button, there is no need
        // display a progress dialog
        final String message;
        if (GlobalMethods.firstTimeRun(mContext)) {
            message = mContext.getResources().getString(R.string.dialog_master_data_loading);
        } else {
            message = mContext.getResources().getString(R.string.dialog_please_wait);
        }
        // pDialog stays null when the swipe refresh flag is set, which is why onPostExecute checks
        // it before dismissing.
        if (!JsonConfiguration.sSwipeRefreshFlag) {
            // show a progress dialog to tell the user of your progress
            pDialog = new ProgressDialog(mContext);
            // The custom layout is applied after show(), because ProgressDialog builds its own
            // content view when it is first shown and would replace a layout set earlier.
            pDialog.show();
            pDialog.setCancelable(false);
            // apply the custom layout
            pDialog.setContentView(R.layout.custom_progressdialog);
            // transparent background
            pDialog.getWindow().setBackgroundDrawableResource(R.color.transparentp);
            // set the text in the progress dialog
            TextView tv = (TextView) pDialog.findViewById(R.id.progressMessage);
            tv.setText(message);
        }
    }

    /**
     * Runs off the UI thread. Network, parsing and database writes happen here, and only
     * onPostExecute hands results to the fragments.
     */
    @Override
    protected String doInBackground(Void... params) {
        // clear list before executing.
        resultValue.clear();
        // create a new instance of the ServiceHandler and make a http GET request
        ServiceHandler jsonParser = new ServiceHandler();
        // try to get response code
        String response = null;
        try {
            // On IOException the stack trace is printed and response is set to "0", the could-not-fetch code.
            response = jsonParser.makeServiceCall(mUrl, 1);
        } catch (IOException e) {
            e.printStackTrace();
            response = "0";
        }
        // Log response from Server
        Log.d(mContext.getResources().getString(R.string.log_response), "" + response);

        // response code is not 0 === "NO DATA AVAILABLE" && "NO DATA AVAILABLEnull"
        if (response != null && !"0".equals(response) && !"NO DATA AVAILABLEnull".equals(response) && !"NO DATA AVAILABLE".equals(response)) {
            // check identifier & pass current identifier and response and
            // parse json data based
            // on its identifier
            parseJsonData(mIdentifier, response);
            if (parseFailed)
                response = "0";
        } else {
            // error code reached. cannot not get url
            Log.e("" + mContext.getResources().getString(R.string.log_service_handler),
                    "" + mContext.getResources().getString(R.string.log_not_get_url));
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // Log result
        Log.i(" ", "+ " + response);
        Log.i("" + mContext.getResources().getString(R.string.log_result),
                mContext.getResources().getString(R.string.log_result) + resultValue);

        new SystemTime();

        try {

            // Dismiss the progress dialog
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A null response reaches neither the data setters nor the error setters, so the
            // fragments are not told anything.
            if (response != null) {
                // 0 means data could not be fetched.
                if (!"0".equals(response)) {
                    // NO DATA AVAILABLE means no data in table.
                    if (!"NO DATA AVAILABLE".equals(response) && !"NO DATA AVAILABLEnull".equals(response)) {
                        // set the fetched json data to be displayed in listView
                        String getIdentifier = mIdentifier;
                        // The literal "NO DATA AVAILABLEnull" is skipped by doInBackground and is
                        // also tested here, so it goes to the no-data branch below.
                        disPlayJsonData(getIdentifier, resultValue);
                    } else {
                        // store error message
                        String errorMessage = "" + mContext.getResources().getString(R.string.log_data_not_available);
                        // send error message for displaying in its identifier category
                        String getIdentifier = mIdentifier;
                        // Reached for "NO DATA AVAILABLE" and "NO DATA AVAILABLEnull". The response "0" goes to the
                        // branch below, which uses a different message.
                        disPlayJsonErrorData(getIdentifier, errorMessage);
                    }
                } else {
                    // store error message
                    String errorMessage = "" + mContext.getResources().getString(R.string.log_unable_to_fetch);
                    // send error message for displaying in its identifier category
                    String getIdentifier = mIdentifier;
                    disPlayJsonErrorData(getIdentifier, errorMessage);
                }

            }

            // update the value of the first time run after
            // the initial data fetch from the server
            SharedPreferences preferences = mContext.getSharedPreferences("FirstRun", 0);
            // Cleared after every run that gets this far, including null and error responses. An
            // exception above skips it. commit() writes synchronously on the UI thread.
            preferences.edit().putBoolean("FirstTimeRun", false).commit();

        } catch (Exception err) {
            // Any exception from the fragment setters or the preference write ends here with only
            // a toast. The finally block still closes the database.
            Toast.makeText(mContext, "Error while fetching data", Toast.LENGTH_SHORT).show();
        } finally {
            /**
             *   /-------------------------/
             *   /     Close Database       /
             *   /-------------------------/
             */
            wfmDatabase.close();
        }// END TRY CATCH_FINALLY
    }

    private String parseJsonData(String identifier, String response) {

        // CHECK IDENTIFIER ID
        switch (identifier) {
            // The same identifier-to-mode table is repeated in disPlayJsonData and
            // disPlayJsonErrorData. Mode is a shared field, so each method sets it again rather
            // than relying on an earlier value.
            case "ScheduledDGM":
                // SWITCH CASE MODE = 0
                mode = DGMAINTENANCE;
                break;
            case "DGMDynamicForm":
                // SWITCH CASE MODE = 1
                mode = GET_DGMAINTENANCE_DYNAMIC_FORM;
                break;
            case "ScheduledSitePM":
                // SWITCH CASE MODE = 2
                mode = GET_SPMAINTENANCE;
                break;
            case "SPMDynamicForm":
                //SWITCH CASE MODE = 3
                mode = GET_SPMAINTENANCE_DYNAMIC_FORM;
                break;
            default:
                mode = -1;
                break;
        }
        // Mode -1 has no case, so an unknown identifier stores nothing and leaves resultValue
        // empty.
        switch (mode) {
            case DGMAINTENANCE:
                modeDGMaintenance(response);
                break;
            case GET_DGMAINTENANCE_DYNAMIC_FORM:
                modeDGMDynamicForm(response);
                break;
            case GET_SPMAINTENANCE:
                modeSitePM(response);
                break;
            case GET_SPMAINTENANCE_DYNAMIC_FORM:
                modeSPMDynamicForm(response);
                break;
        }
        // return json response
        return response;
    }

    // pass the parsed data to the fragment of its identifier
    private void disPlayJsonData(String identifier, List<HashMap<String, String>> listValueData) {

        // CHECK IDENTIFIER ID
        switch (identifier) {
            case "ScheduledDGM":
                // SWITCH CASE MODE = 0
                mode = DGMAINTENANCE;
                break;
            case "DGMDynamicForm":
                // SWITCH CASE MODE = 1
                mode = GET_DGMAINTENANCE_DYNAMIC_FORM;
                break;
            case "ScheduledSitePM":
                // SWITCH CASE MODE = 2
                mode = GET_SPMAINTENANCE;
                break;
            case "SPMDynamicForm":
                //SWITCH CASE MODE = 3
                mode = GET_SPMAINTENANCE_DYNAMIC_FORM;
                break;
            default:
                mode = -1;
                break;
        }
        // Each case passes the list to a new fragment instance. The DGM dynamic form goes to
        // ScheduledDGMFragment, but the SPM one goes to StartedSPMFragment, matching where
        // modeSPMDynamicForm reads its TT values.
        switch (mode) {
            case DGMAINTENANCE:
                ScheduledDGMFragment pa = new ScheduledDGMFragment();
                pa.setValue(mContext, listValueData);
                break;
            case GET_DGMAINTENANCE_DYNAMIC_FORM:
                ScheduledDGMFragment saParamet = new ScheduledDGMFragment();
                saParamet.setValueDynForm(mContext, listValueData);
                break;
            case GET_SPMAINTENANCE:
                ScheduledSPMFragment spm_scheduledSitepm = new ScheduledSPMFragment();
                spm_scheduledSitepm.setValue(mContext, listValueData);
                break;
            case GET_SPMAINTENANCE_DYNAMIC_FORM:
                StartedSPMFragment spm_startedSitepm = new StartedSPMFragment();
                spm_startedSitepm.setValueDynForm(mContext, listValueData);
                break;
        }
    }

    // this method is reached when response code is unable to fetch data.
    private void disPlayJsonErrorData(String identifier, String errorMessage) {

        // CHECK IDENTIFIER ID
        switch (identifier) {
            case "ScheduledDGM":
                // SWITCH CASE MODE = 0
                mode = DGMAINTENANCE;
                break;
            case "DGMDynamicForm":
                // SWITCH CASE MODE = 1
                mode = GET_DGMAINTENANCE_DYNAMIC_FORM;
                break;
            case "ScheduledSitePM":
                // SWITCH CASE MODE = 2
                mode = GET_SPMAINTENANCE;
                break;
            case "SPMDynamicForm":
                //SWITCH CASE MODE = 3
                mode = GET_SPMAINTENANCE_DYNAMIC_FORM;
                break;
            default:
                mode = -1;
                break;
        }
        // Same routing as disPlayJsonData, with the error text in place of the list.
        switch (mode) {
            case DGMAINTENANCE:
                ScheduledDGMFragment pa = new ScheduledDGMFragment();
                pa.setErrorValue(errorMessage);
                break;
            case GET_DGMAINTENANCE_DYNAMIC_FORM:
                ScheduledDGMFragment saParamet = new ScheduledDGMFragment();
                saParamet.setErrorValueDynForm(errorMessage);
                break;
            case GET_SPMAINTENANCE:
                ScheduledSPMFragment spm_scheduledSitepm = new ScheduledSPMFragment();
                spm_scheduledSitepm.setErrorValue(errorMessage);
                break;
            case GET_SPMAINTENANCE_DYNAMIC_FORM:
                StartedSPMFragment spm_startedSitepm = new StartedSPMFragment();
                spm_startedSitepm.setErrorValueDynForm(errorMessage);
                break;
        }
    }


    /**
     * Rebuilds the DGM master table from the "GM" array. The delete runs once the "GM" array has
     * been read, so a reply that does not parse leaves the old rows. A missing key throws JSONException partway
     * through the loop, which rolls the delete and the rows before it back, and the reply counts as not fetched.
     */
    private void modeDGMaintenance(String readJSonResponse) {

        try {
            //response code is not 0 === "NO DATA AVAILABLE" && "NO DATA AVAILABLEnull"
            if (readJSonResponse != null && !"0".equals(readJSonResponse) && !"NO DATA AVAILABLEnull".equals(readJSonResponse) && !"NO DATA AVAILABLE".equals(readJSonResponse)) {

                // Parsed only when the response is none of the sentinel strings. doInBackground
                // applies the same test before calling parseJsonData.
                JSONObject jsonObject = new JSONObject(readJSonResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("GM");

                // delete previous data; a row that fails to parse rolls the delete back.
                wfmDatabase.getMyHelper().beginTransaction();
                wfmDatabase.deleteDgmMaster();

                for (int count = 0; count < jsonArray.length(); count++) {

                    JSONObject json_data = jsonArray.getJSONObject(count);

                    // get values
                    String s_SiteID = json_data.getString("SiteID");
                    String s_SiteName = json_data.getString("SiteName");
                    String s_TTReference = json_data.getString("TTReference");
                    String s_TTID = json_data.getString("TTID");
                    String s_Circle = json_data.getString("Circle");
                    String s_Cluster = json_data.getString("Cluster");
                    String s_Generator = json_data.getString("Generator");
                    String s_GeneratorSiNo = json_data.getString("GeneratorSINO");
                    String s_GeneratorMake = json_data.getString("GeneratorMake");
                    String s_MaintenanceType = json_data.getString("MaintenanceType");
                    String s_PlannedDate = json_data.getString("PlannedDate");
                    String s_Latitude = json_data.getString("Latitude");
                    String s_Longitude = json_data.getString("Longitude");
                    String s_Address = json_data.getString("Address");
                    String s_TTUserStatus = json_data.getString("TTUserStatus");

                    // insert/add values into table
                    wfmDatabase.insertDgmMaster(s_SiteID, s_SiteName, s_TTReference, s_TTID, s_Circle,
                            s_Cluster, s_Generator, s_GeneratorSiNo, s_GeneratorMake,
                            s_MaintenanceType, s_PlannedDate,
                            s_Latitude, s_Longitude, s_Address, s_TTUserStatus);

                    // add the values to the result list
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("TTNo", String.valueOf(s_TTReference));
                    hm.put("TTID", String.valueOf(s_TTID));
                    hm.put("SiteID", String.valueOf(s_SiteID));
                    hm.put("PlannedDate", String.valueOf(s_PlannedDate));

                    resultValue.add(hm);
                }
                wfmDatabase.getMyHelper().setTransactionSuccessful();
                wfmDatabase.getMyHelper().endTransaction();
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            /**
             *   /-------------------------/
             *   /     Close Database       /
             *   /-------------------------/
             */
            wfmDatabase.close();

        } catch (JSONException e) {
            if (wfmDatabase.getMyHelper().inTransaction())
                wfmDatabase.getMyHelper().endTransaction();
            parseFailed = true;
            Log.e("LOG_MESSAGE", "JsonParsing/modeDGMaintenance/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeDGMaintenance/Exception:" + e.getMessage());
        }
    }

    /**
     * Same flow as modeDGMaintenance, for the "PM" array and the SPM master table, with equipment
     * fields in place of generator fields.
     */
    private void modeSitePM(String readJSonResponse) {

        try {
            //response code is not 0 === "NO DATA AVAILABLE" && "NO DATA AVAILABLEnull"
            if (readJSonResponse != null && !"0".equals(readJSonResponse) && !"NO DATA AVAILABLEnull".equals(readJSonResponse) && !"NO DATA AVAILABLE".equals(readJSonResponse)) {

                JSONObject jsonObject = new JSONObject(readJSonResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("PM");

                // delete previous data; a row that fails to parse rolls the delete back.
                wfmDatabase.getMyHelper().beginTransaction();
                wfmDatabase.deleteSpmMaster();

                for (int count = 0; count < jsonArray.length(); count++) {

                    JSONObject json_data = jsonArray.getJSONObject(count);

                    // get values
                    String s_SiteID = json_data.getString("SiteID");
                    String s_SiteName = json_data.getString("SiteName");
                    String s_TTReference = json_data.getString("TTReference");
                    String s_TTID = json_data.getString("TTID");
                    String s_Circle = json_data.getString("Circle");
                    String s_Cluster = json_data.getString("Cluster");
                    String s_PlannedDate = json_data.getString("PlannedDate");
                    String s_EquipmentID = json_data.getString("EquipmentID");
                    String s_EquipmentSlNo = json_data.getString("EquipmentSlNo");
                    String s_Latitude = json_data.getString("Latitude");
                    String s_Longitude = json_data.getString("Longitude");
                    String s_Address = json_data.getString("Address");
                    String s_TTUserStatus = json_data.getString("TTUserStatus");

                    // insert/add values into table
                    wfmDatabase.insertSpmMaster(s_SiteID, s_SiteName, s_TTReference, s_TTID, s_Circle,
                            s_Cluster, s_PlannedDate, s_EquipmentID, s_EquipmentSlNo,
                            s_Latitude, s_Longitude, s_Address, s_TTUserStatus);

                    // add the values to the result list
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("TTNo", String.valueOf(s_TTReference));
                    hm.put("TTID", String.valueOf(s_TTID));
                    hm.put("SiteID", String.valueOf(s_SiteID));
                    hm.put("PlannedDate", String.valueOf(s_PlannedDate));

                    resultValue.add(hm);
                }
                wfmDatabase.getMyHelper().setTransactionSuccessful();
                wfmDatabase.getMyHelper().endTransaction();
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            /**
             *   /-------------------------/
             *   /     Close Database       /
             *   /-------------------------/
             */
            wfmDatabase.close();

        } catch (JSONException e) {
            if (wfmDatabase.getMyHelper().inTransaction())
                wfmDatabase.getMyHelper().endTransaction();
            parseFailed = true;
            Log.e("LOG_MESSAGE", "JsonParsing/modeDGMaintenance/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeDGMaintenance/Exception:" + e.getMessage());
        }
    }

    /**
     * Replaces the stored dynamic form of one TT with the whole "DynamicForm" array saved as a
     * single JSON string. It adds one map to resultValue, not one per array element.
     */
    private void modeDGMDynamicForm(String readJSonResponse) {

        // These statics are read on the background thread, so ScheduledDGMFragment must set them
        // before execute(). The delete, the stored row and the result map are all keyed by
        // whatever they hold at that moment.
        String getTTNo = ScheduledDGMFragment.sTTNo;
        String getSiteID = ScheduledDGMFragment.sSiteID;
        int getTTID = ScheduledDGMFragment.sTTID;

        try {
            //response code is not 0 === "NO DATA AVAILABLE" && "NO DATA AVAILABLEnull"
            if (readJSonResponse != null && !"0".equals(readJSonResponse) && !"NO DATA AVAILABLEnull".equals(readJSonResponse) && !"NO DATA AVAILABLE".equals(readJSonResponse)) {

                JSONObject jsonObject = new JSONObject(readJSonResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("DynamicForm");

                // delete the previous dynamic form of this TT.
                wfmDatabase.deleteDgmDynamicForm(getTTNo);

                // String.valueOf gives the compact JSON text of the array, for example
                // [{"k":"v"}], and that text is stored as is.
                String s_InitialReading = String.valueOf(jsonArray);

                // insert/add values into table
                wfmDatabase.insertDgmDynamicForm(getTTNo, String.valueOf(getTTID), s_InitialReading, "");

                // add the values to the result list
                HashMap<String, String> hm = new HashMap<>();
                hm.put("TTNo", String.valueOf(getTTNo));
                hm.put("SiteID", String.valueOf(getSiteID));
                // TTID is an int here, so 42 is stored as "42" to fit the string map.
                hm.put("TTID", String.valueOf(getTTID));
                hm.put("DynamicForm", String.valueOf(jsonArray));

                resultValue.add(hm);
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            /**
             *   /-------------------------/
             *   /     Close Database       /
             *   /-------------------------/
             */
            wfmDatabase.close();

        } catch (JSONException e) {
            parseFailed = true;
            Log.e("LOG_MESSAGE", "JsonParsing/modeDGMDynamicForm/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeDGMaintenance/Exception:" + e.getMessage());
        }
    }

    private void modeSPMDynamicForm(String readJSonResponse) {

        // Same precondition as modeDGMDynamicForm, but the TT values come from StartedSPMFragment.
        String getTTNo = StartedSPMFragment.sTTNo;
        String getSiteID = StartedSPMFragment.sSiteID;
        int getTTID = StartedSPMFragment.sTTID;

        try {
            //response code is not 0 === "NO DATA AVAILABLE" && "NO DATA AVAILABLEnull"
            if (readJSonResponse != null && !"0".equals(readJSonResponse) && !"NO DATA AVAILABLEnull".equals(readJSonResponse) && !"NO DATA AVAILABLE".equals(readJSonResponse)) {

                JSONObject jsonObject = new JSONObject(readJSonResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("DynamicForm");

                // delete the previous dynamic form of this TT.
                wfmDatabase.deleteSpmDynamicForm(getTTNo);

                String s_InitialReading = String.valueOf(jsonArray);

                // insert/add values into table
                wfmDatabase.insertSpmDynamicForm(getTTNo, String.valueOf(getTTID), s_InitialReading, "");

                // add the values to the result list
                HashMap<String, String> hm = new HashMap<>();
                hm.put("TTNo", String.valueOf(getTTNo));
                hm.put("SiteID", String.valueOf(getSiteID));
                hm.put("TTID", String.valueOf(getTTID));
                hm.put("DynamicForm", String.valueOf(jsonArray));

                resultValue.add(hm);
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            /**
             *   /-------------------------/
             *   /     Close Database       /
             *   /-------------------------/
             */
            wfmDatabase.close();

        } catch (JSONException e) {
            parseFailed = true;
            Log.e("LOG_MESSAGE", "JsonParsing/modeSPMDynamicForm/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeSPMDynamicForm/Exception:" + e.getMessage());
        }
    }
}
