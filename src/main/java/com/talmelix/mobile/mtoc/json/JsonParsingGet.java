/*
 * Fetches one JSON reply in the background for the screen named by an identifier string, turns it
 * into a list of string maps, caches some results in the database, then hands the list or an error
 * message to the screen that started it. The constructor opens the database, onPreExecute may show
 * a blocking dialog, doInBackground calls the service and routes the body through parseJsonData to
 * one parser, and onPostExecute chooses the success or error path and closes the database. The
 * shared resultValue list carries rows between the two threads, and for most identifiers mContext
 * must be the Activity type the identifier selects.
 */
package com.talmelix.mobile.mtoc.json;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConstantValues;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmCircleWiseActivity;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmClusterWiseActivity;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmMainActivity;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmMonitoringActivity;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmSiteWiseActivity;
import com.talmelix.mobile.mtoc.ascend.AscendAlarmFragment;
import com.talmelix.mobile.mtoc.ascend.AscendAlarmHistoryActivity;
import com.talmelix.mobile.mtoc.ascend.AscendHomeFragment;
import com.talmelix.mobile.mtoc.ascend.AscendSiteListFragment;
import com.talmelix.mobile.mtoc.bean.AscendSiteDataBean;
import com.talmelix.mobile.mtoc.criticalsite.CriticalSiteListWise;
import com.talmelix.mobile.mtoc.criticalsite.CriticalSites;
import com.talmelix.mobile.mtoc.criticalsite.CriticalSitesCircleWise;
import com.talmelix.mobile.mtoc.criticalsite.CriticalSitesClusterWise;
import com.talmelix.mobile.mtoc.dashboard.Dashboard;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.datamonitoring.AlarmHistoryActivity;
import com.talmelix.mobile.mtoc.datamonitoring.DGControllerActivity;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.datamonitoring.RectifierControllerActivity;
import com.talmelix.mobile.mtoc.datamonitoring.TroubleTicketHistoryActivity;
import com.talmelix.mobile.mtoc.dcvoltage.DCVoltage;
import com.talmelix.mobile.mtoc.dcvoltage.DCVoltageClusterWise;
import com.talmelix.mobile.mtoc.dcvoltage.DCVoltageSiteWise;
import com.talmelix.mobile.mtoc.dcvoltage.DCVoltageStatusCircleWiseDetails;
import com.talmelix.mobile.mtoc.fuellevel.FuelLevel;
import com.talmelix.mobile.mtoc.fuellevel.FuelLevelCircleWise;
import com.talmelix.mobile.mtoc.fuellevel.FuelLevelClusterWise;
import com.talmelix.mobile.mtoc.fuellevel.FuelLevelSiteWise;
import com.talmelix.mobile.mtoc.powersource.PowerSource;
import com.talmelix.mobile.mtoc.powersource.PowerSourceClusterWise;
import com.talmelix.mobile.mtoc.powersource.PowerSourceSiteWise;
import com.talmelix.mobile.mtoc.powersource.PowerSourcesCircleWiseDetails;
import com.talmelix.mobile.mtoc.sitestatus.SiteStatusCircleWiseDetails;
import com.talmelix.mobile.mtoc.sitestatus.SiteStatusClusterWiseDetails;
import com.talmelix.mobile.mtoc.sitestatus.SiteStatusSiteWiseDetails;
import com.talmelix.mobile.mtoc.temperature.TempStatusCircleWiseDetails;
import com.talmelix.mobile.mtoc.temperature.TempStatusClusterWiseDetails;
import com.talmelix.mobile.mtoc.temperature.TempStatusSiteWiseDetails;
import com.talmelix.mobile.mtoc.temperature.TemperatureStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance runs once, as with any AsyncTask. It takes no input parameters and publishes no
 * progress. Its String result is the raw response body, or "0" after an IOException, which
 * doInBackground returns and the framework then passes to onPostExecute on the UI thread.
 */
public class JsonParsingGet extends AsyncTask<Void, Void, String> {
    /**
     * Set only when onPreExecute actually shows the dialog. It stays null while the swipe-refresh
     * flag is on, which is why onPostExecute checks it for null before asking whether it is
     * showing.
     */
    private ProgressDialog pDialog;
    // URL parameter
    private String mURL, mIdentifier;
    /**
     * Used for string resources, shared preferences, the dialog and the Toast. The two display
     * methods also cast it to the screen type the identifier names, so for those identifiers it
     * must be that exact Activity. Otherwise the cast throws inside onPostExecute's try and the
     * user sees the error Toast instead of data.
     */
    private Context mContext;
    /**
     * Rows built by the selected parser: one map per JSON array element, or a single map for the
     * rectifier and DG replies, keyed mostly by the JSON field names, with every value as a
     * string. Filled on the worker thread in doInBackground and read on the UI thread in
     * onPostExecute. Rows added before a parse failure stay in the list and are shown.
     */
    List<HashMap<String, String>> resultValue = new ArrayList<HashMap<String, String>>();
    /**
     * Read only by modeAlarmMaster, which calls setUpdatedDate on it with 1 after each stored
     * alarm row, or with 0 in its no-data branch.
     */
    SystemTime systemTime;
    /**
     * Opened in the constructor and closed in onPostExecute's finally block. Many parsers also
     * close it at the end of their own try, and the home summary and four master parsers call open
     * first, so the connection's state at any point depends on which parser ran and whether it
     * finished.
     */
    MtocDatabase mainDatabase;
    int tabIdentifier;
    // Battery cell and AcTenant data
    protected String jBatteryCellData, jAcTenant;

    /**
     * Stores the request inputs, builds the SystemTime helper and opens the database before
     * execute is called, so the database is ready when doInBackground starts. The identifier later
     * selects both the parser in parseJsonData and the display method in onPostExecute, so the
     * same string must match a case in each switch to have any effect.
     */
    public JsonParsingGet(Context context, String url, String identifier,int tabId) {
        this.mContext = context;
        this.mURL = url; // Json HTTP Request
        this.mIdentifier = identifier;
        this.tabIdentifier = tabId;
        systemTime = new SystemTime();
        // Database object creation
        try {
            // A failure to create or open the database is logged and swallowed here, so the task
            // is still built and can be executed; the parsers then meet whatever state the
            // database object is in.
            mainDatabase = new MtocDatabase(mContext);
            mainDatabase.open();
        }catch (SQLiteException e){
            Log.e("LOG_MESSAGE", "JsonParsingGet/JsonParsingGet/SQLiteException:" + e.getMessage());
        }catch (Exception e){
            Log.e("LOG_MESSAGE", "JsonParsingGet/JsonParsingGet/Exception:" + e.getMessage());
        }
    }

    /**
     * Runs on the UI thread before doInBackground starts. It chooses the dialog text first and
     * then builds and shows the dialog, but only when JsonConfiguration.sSwipeRefreshFlag is
     * false; otherwise no dialog appears and pDialog remains null.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String dialogMessage;
        // While GlobalMethods.firstTimeRun reports a first run, the dialog names master data
        // loading instead of the generic wait text. onPostExecute writes false to a FirstTimeRun
        // preference once a reply has been handled without an exception.
        if(!GlobalMethods.firstTimeRun(mContext)){
            dialogMessage = mContext.getResources().getString(R.string.dialog_please_wait);
        }
        else{
            dialogMessage = mContext.getResources().getString(R.string.dialog_master_data_loading);
        }
        if (!JsonConfiguration.sSwipeRefreshFlag) {
            // The dialog exists only inside this branch, so a swipe-refresh run creates none and
            // later code must tolerate a null pDialog.
            pDialog = new ProgressDialog(mContext);
            pDialog.show();
            // Not cancelable, so the back key cannot close it; the only place that dismisses it is
            // onPostExecute.
            pDialog.setCancelable(false);
            // The custom layout is set after show because a ProgressDialog installs its default
            // content when it is first shown; set before show, the custom layout would be replaced
            // by the default one.
            pDialog.setContentView(R.layout.custom_progressdialog);
            // A transparent window background leaves only the custom layout visible around the
            // progress indicator.
            pDialog.getWindow().setBackgroundDrawableResource(R.color.transparentp);
            // The custom layout must contain a view with id progressMessage; if it does not,
            // findViewById returns null and the setText call below throws.
            TextView progressMessage = (TextView) pDialog.findViewById(R.id.progressMessage);
            progressMessage.setText(dialogMessage);
        }
    }

    /**
     * Runs on a worker thread. It makes one service call, lets the marker replies through
     * untouched, parses any other body into resultValue through parseJsonData, and returns the raw
     * body unchanged, so onPostExecute can choose between the error and success paths using the
     * same marker strings.
     */
    @Override
    protected String doInBackground(Void... args) {
        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();
        // Starts the row list empty so the rows handed to the screen later come only from this
        // response.
        resultValue.clear();
        String jsonStr = null;
        // Making a request to url and getting response
        try {
            // An IOException sets jsonStr to "0". That skips parsing, and onPostExecute then shows
            // the unable-to-fetch message.
            jsonStr = sh.makeServiceCall(mURL, 1);
        } catch (IOException e) {
            e.printStackTrace();
            jsonStr = "0";
        }
        // Logs the whole body; the string concatenation turns a null body into the text null
        // instead of throwing.
        Log.d(mContext.getResources().getString(R.string.log_response), "" + jsonStr);
        // Four replies skip parsing: null, "0" from the IOException path, and the two no-data
        // markers. Each parser repeats this same check, so any new marker has to be added in both
        // places. Example: a body of "NO DATA AVAILABLE" is returned untouched and resultValue
        // stays empty.
        if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
            String identifier = mIdentifier;
            // Most parsers catch their own exceptions, so a malformed body usually still reaches
            // the return below, with resultValue holding whatever rows were added before the
            // failure.
            parseJsonData(identifier, jsonStr);
        } else {
            Log.e("" + mContext.getResources().getString(R.string.log_service_handler), ""+mContext.getResources().getString(R.string.log_not_get_url));
        }
        // The return value becomes onPostExecute's argument. Returning the body unchanged is what
        // lets onPostExecute tell a network failure, "0", apart from a no-data marker or real
        // data.
        return jsonStr;
    }

    /**
     * Runs on the UI thread after doInBackground. It dismisses the dialog, sends either an error
     * message or the parsed rows to the screen, writes the first-run preference, and closes the
     * database in finally, so the close happens even when a display call throws.
     */
    @Override
    protected void onPostExecute(String jsonStr) {
        super.onPostExecute(jsonStr);
        Log.i(" ", "+ " + jsonStr);
        Log.i(""+mContext.getResources().getString(R.string.log_result), ""+mContext.getResources().getString(R.string.log_result) + resultValue);
        new SystemTime();
        try {
            // Dismissed before the screen is updated, so the screen's callbacks run without the
            // blocking dialog on top; a null pDialog means this run never showed one.
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
            // A null body reaches no display method at all: the screen gets neither rows nor an
            // error message, although the preference write below still happens.
            if (jsonStr != null) {
                // Only the IOException path in doInBackground produces this value, unless the
                // server itself replies with the single character 0.
                if ("0".equals(jsonStr)) {
                    String identifier = mIdentifier;
                    String message = ""+mContext.getResources().getString(R.string.log_unable_to_fetch);
                    disPlayJsonErrorData(identifier, message);
                }
                else if ("NO DATA AVAILABLE".equals(jsonStr)) {
                    String identifier = mIdentifier;
                    String message = ""+mContext.getResources().getString(R.string.log_data_not_available);
                    disPlayJsonErrorData(identifier, message);
                } else {
                    // Taken for every other body, including one whose parse failed part way; the
                    // screen then receives only the rows built before the failure, or an empty
                    // list if none were built.
                    String identifier = mIdentifier;
                    disPlayJsonData(identifier, resultValue);
                }
            }
            // Written after the display call, so an exception while updating the screen skips this
            // write and the flag keeps its earlier value. commit performs the write synchronously
            // on the UI thread.
            SharedPreferences pref= mContext.getSharedPreferences("FirstRun", 0);
            pref.edit().putBoolean("FirstTimeRun",false).commit();
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(mContext,"Error while fetching data",Toast.LENGTH_SHORT).show();
        } finally {
            // Runs on every path through onPostExecute, so the connection opened in the
            // constructor is released even when the display step fails.
            mainDatabase.close();
        }
    }
    // Parse Json object
    private String parseJsonData(String identifier, String jsonStr){
        // Maps the identifier to one parser. Matching is exact and case-sensitive, so
        // "circlemaster" would reach default. An unknown identifier parses nothing and leaves
        // resultValue empty, and a null identifier makes this String switch throw
        // NullPointerException inside doInBackground.
        switch (identifier) {
            case "DASHBOARD":
                modeDashboard(jsonStr);
                break;
            case "SITE_STATUS_CIRCLE_WISE":
                modeSiteStatusCircle(jsonStr);
                break;
            case "SITE_STATUS_CLUSTER_WISE":
                modeSiteStatusCluster(jsonStr);
                break;
            case "SITE_STATUS_SITE_WISE":
                modeSiteStatusSite(jsonStr);
                break;
            case "POWER_SOURCE":
                modePowerSource(jsonStr);
                break;
            case "POWER_SOURCE_CLUSTER_WISE":
                modePowerSourceCluster(jsonStr);
                break;
            case "POWER_SOURCE_CIRCLE_WISE":
                modePowerSourceCircle(jsonStr);
                break;
            case "POWER_SOURCE_SITE_WISE":
                modePowerSourceSite(jsonStr);
                break;
            case "DC_VOLTAGE":
                modeDcVoltage(jsonStr);
                break;
            case "DC_VOLTAGE_CLUSTER_WISE":
                modeDcVoltageCluster(jsonStr);
                break;
            case "DC_VOLTAGE_SITE_WISE":
                modeDcVoltageSite(jsonStr);
                break;
            case "DC_VOLTAGE_CIRCLE_WISE":
                modeDcVoltageCircle(jsonStr);
                break;
            case "FUEL_LEVEL":
                modeFuelLevel(jsonStr);
                break;
            case "FUEL_LEVEL_CIRCLE_WISE":
                modeFuelLevelCircle(jsonStr);
                break;
            case "FUEL_LEVEL_CLUSTER_WISE":
                modeFuelLevelCluster(jsonStr);
                break;
            case "FUEL_LEVEL_SITE_WISE":
                modeFuelLevelSite(jsonStr);
                break;
            case "TEMPERATURE_STATUS":
                modeTemperature(jsonStr);
                break;
            case "TEMPERATURE_CIRCLE_WISE":
                modeTemperatureCircle(jsonStr);
                break;
            case "TEMPERATURE_CLUSTER_WISE":
                modeTemperatureCluster(jsonStr);
                break;
            case "TEMPERATURE_SITE_WISE":
                modeTemperatureSite(jsonStr);
                break;
            case "ALARM_CIRCLE_WISE":
                modeAlarmCircle(jsonStr);
                break;
            case "ALARM_CLUSTER_WISE":
                modeAlarmCluster(jsonStr);
                break;
            case "ALARM_SITE_WISE":
                modeAlarmSite(jsonStr);
                break;
            case "ALARM_MAIN_ACTIVITY":
                modeAlarmMain(jsonStr);
                break;
            case "ALARM_MONITORING_ACTIVITY":
                modeAlarmMonitoring(jsonStr);
                break;
            case "CRITICAL_SITES":
                modeCriticalSites(jsonStr);
                break;
            case "CRITICAL_SITES_SITE_WISE":
                modeCriticalSitesSite(jsonStr);
                break;
            case "CRITICAL_SITES_CIRCLE_WISE":
                modeCriticalSitesCircle(jsonStr);
                break;
            case "CRITICAL_SITES_CLUSTER_WISE":
                modeCriticalSitesCluster(jsonStr);
                break;
            case "DATA_MONITORING_ACTIVITY":
                modeDataMonitoring(jsonStr);
                break;
            case "DATA_MONITORING_ACTIVITIES":
                modeDataMonitoringActivities(jsonStr);
                break;
            case "ALARM_HISTORY_ACTIVITY":
                modeAlarmHistoryActivities(jsonStr);
                break;
            case "TT_HISTORY_ACTIVITY":
                modeTTHistoryActivities(jsonStr);
                break;
            case "ASCEND_ALARMS":
                modeAscendAlarms(jsonStr);
                break;
            case "ASCEND_SITE_LIST":
                modeAscendSiteList(jsonStr);
                break;
            case "ASCEND_ALARM_HISTORY_ACTIVITY":
                modeAscendAlarmHistory(jsonStr);
                break;
            case "ASCEND_HOME_SUMMARY":
                modeAscendHomeSummary(jsonStr);
                break;
            // The four master identifiers are the only mixed-case ones. Their parsers refresh
            // database tables and also fill resultValue, but both display methods do nothing for
            // them, so no screen is updated.
            case "CircleMaster":
                modeCircleMaster(jsonStr);
                break;
            case "ClusterMaster":
                modeClusterMaster(jsonStr);
                break;
            case "SiteMaster":
                modeSiteMaster(jsonStr);
                break;
            case "AlarmsMaster":
                modeAlarmMaster(jsonStr);
                break;
            // The rectifier and DG parsers read a single object, so they add at most one row,
            // unlike the array parsers above.
            case "RECTIFIER_DATA_ACTIVITY":
                modeRectifierControllerData(jsonStr);
                break;
            case "DG_CONTROLLER_ACTIVITY":
                modeDGControllerData(jsonStr);
                break;
            default:
                break;
        }
        // Returns its input unchanged.
        return jsonStr;
    }

    // Display Json data
    private void disPlayJsonData(String identifier, List<HashMap<String, String>> resultValue) {
        // Sends the parsed rows to the screen. For most identifiers mContext is cast to the
        // matching Activity type and that screen's setValue or setValueText receives the context
        // and this same list object. An identifier with no case here, including the masters,
        // updates nothing.
        switch (identifier) {
            case "DASHBOARD":
                ((Dashboard) mContext).setValue(mContext, resultValue);
                break;
            case "SITE_STATUS_CIRCLE_WISE":
                ((SiteStatusCircleWiseDetails) mContext).setValue(mContext, resultValue);
                break;
            case "SITE_STATUS_CLUSTER_WISE":
                ((SiteStatusClusterWiseDetails) mContext).setValue(mContext, resultValue);
                break;
            case "SITE_STATUS_SITE_WISE":
                ((SiteStatusSiteWiseDetails) mContext).setValue(mContext, resultValue);
                break;
            case "POWER_SOURCE":
                ((PowerSource) mContext).setValue(mContext, resultValue);
                break;
            case "POWER_SOURCE_CLUSTER_WISE":
                ((PowerSourceClusterWise) mContext).setValue(mContext, resultValue);
                break;
            case "POWER_SOURCE_CIRCLE_WISE":
                ((PowerSourcesCircleWiseDetails) mContext).setValue(mContext, resultValue);
                break;
            case "POWER_SOURCE_SITE_WISE":
                ((PowerSourceSiteWise) mContext).setValue(mContext, resultValue);
                break;
            case "DC_VOLTAGE":
                ((DCVoltage) mContext).setValue(mContext,resultValue);
                break;
            case "DC_VOLTAGE_CLUSTER_WISE":
                ((DCVoltageClusterWise) mContext).setValue(mContext, resultValue);
                break;
            case "DC_VOLTAGE_SITE_WISE":
                ((DCVoltageSiteWise) mContext).setValue(mContext, resultValue);
                break;
            case "DC_VOLTAGE_CIRCLE_WISE":
                ((DCVoltageStatusCircleWiseDetails) mContext).setValue(mContext, resultValue);
                break;
            case "FUEL_LEVEL":
                ((FuelLevel) mContext).setValue(mContext, resultValue);
                break;
            case "FUEL_LEVEL_CIRCLE_WISE":
                ((FuelLevelCircleWise) mContext).setValue(mContext, resultValue);
                break;
            case "FUEL_LEVEL_CLUSTER_WISE":
                ((FuelLevelClusterWise) mContext).setValue(mContext, resultValue);
                break;
            case "FUEL_LEVEL_SITE_WISE":
                ((FuelLevelSiteWise) mContext).setValue(mContext, resultValue);
                break;
            case "TEMPERATURE_STATUS":
                ((TemperatureStatus) mContext).setValue(mContext, resultValue);
                break;
            case "TEMPERATURE_CIRCLE_WISE":
                ((TempStatusCircleWiseDetails) mContext).setValue(mContext, resultValue);
                break;
            case "TEMPERATURE_CLUSTER_WISE":
                ((TempStatusClusterWiseDetails) mContext).setValue(mContext, resultValue);
                break;
            case "TEMPERATURE_SITE_WISE":
                ((TempStatusSiteWiseDetails) mContext).setValue(mContext, resultValue);
                break;
            case "ALARM_CIRCLE_WISE":
                ((AlarmCircleWiseActivity) mContext).setValue(mContext, resultValue);
                break;
            case "ALARM_CLUSTER_WISE":
                ((AlarmClusterWiseActivity) mContext).setValue(mContext, resultValue);
                break;
            case "ALARM_SITE_WISE":
                ((AlarmSiteWiseActivity) mContext).setValue(mContext, resultValue);
                break;
            case "ALARM_MAIN_ACTIVITY":
                ((AlarmMainActivity) mContext).setValue(mContext, resultValue);
                break;
            case "ALARM_MONITORING_ACTIVITY":
                ((AlarmMonitoringActivity) mContext).setValue(mContext, resultValue);
                break;
            case "CRITICAL_SITES":
                ((CriticalSites) mContext).setValue(mContext, resultValue);
                break;
            case "CRITICAL_SITES_SITE_WISE":
                ((CriticalSiteListWise) mContext).setValue(mContext, resultValue);
                break;
            case "CRITICAL_SITES_CIRCLE_WISE":
                ((CriticalSitesCircleWise) mContext).setValue(mContext, resultValue);
                break;
            case "CRITICAL_SITES_CLUSTER_WISE":
                ((CriticalSitesClusterWise) mContext).setValue(mContext, resultValue);
                break;
            // This identifier and DATA_MONITORING_ACTIVITIES both cast to DataMonitoringActivity;
            // the first calls setValue with the detail row and the second setValueText with site
            // status rows, so one screen can receive both kinds of data from separate tasks.
            case "DATA_MONITORING_ACTIVITY":
                ((DataMonitoringActivity) mContext).setValue(mContext, resultValue);
                break;
            case "DATA_MONITORING_ACTIVITIES":
                ((DataMonitoringActivity) mContext).setValueText(mContext, resultValue);
                break;
            case "ALARM_HISTORY_ACTIVITY":
                ((AlarmHistoryActivity) mContext).setValueText(mContext, resultValue);
                break;
            case "TT_HISTORY_ACTIVITY":
                ((TroubleTicketHistoryActivity) mContext).setValueText(mContext, resultValue);
                break;
            case "ASCEND_ALARMS":
                // The three Ascend fragment cases build a new fragment instance here and pass
                // mContext to it, instead of casting mContext; what that instance then does with
                // the rows is decided in the fragment's own setValue method.
                AscendAlarmFragment alarmFragment = new AscendAlarmFragment();
                alarmFragment.setValue(mContext, resultValue);
                break;
            case "ASCEND_SITE_LIST":
                AscendSiteListFragment siteFragment = new AscendSiteListFragment();
                siteFragment.setValue(mContext, resultValue);
                break;
            case "ASCEND_ALARM_HISTORY_ACTIVITY":
                ((AscendAlarmHistoryActivity) mContext).setValue(mContext, resultValue);
                break;
            case "ASCEND_HOME_SUMMARY":
                AscendHomeFragment ascendHomeFragment = new AscendHomeFragment();
                ascendHomeFragment.setValueForAscendSummary(mContext, resultValue);
                break;
            case "RECTIFIER_DATA_ACTIVITY":
                ((RectifierControllerActivity) mContext).setValueText(mContext, resultValue);
                break;
            case "DG_CONTROLLER_ACTIVITY":
                ((DGControllerActivity) mContext).setValueText(mContext, resultValue);
                break;
            // Master data identifiers only refresh database tables in their parsers, so there is
            // nothing to show.
            case "CircleMaster":
                break;
            case "ClusterMaster":
                break;
            case "SiteMaster":
                break;
            case "AlarmsMaster":
                break;
            default:
                break;
        }
    }

    // Display Json error data
    private void disPlayJsonErrorData(String identifier, String errorMessage) {
        // Mirrors disPlayJsonData on the error path: the same identifier selects the same screen
        // type, which receives the message text that onPostExecute read from string resources.
        // Method shapes differ by screen, so each case must match the signature that screen
        // declares.
        switch (identifier) {
            // The dashboard, the circle-wise site status screen and the Ascend site list fragment
            // take the message alone; the other screens also take the context.
            case "DASHBOARD":
                ((Dashboard) mContext).setErrorValue(errorMessage);
                break;
            case "SITE_STATUS_CIRCLE_WISE":
                ((SiteStatusCircleWiseDetails) mContext).setErrorValue(errorMessage);
                break;
            case "SITE_STATUS_CLUSTER_WISE":
                ((SiteStatusClusterWiseDetails) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "SITE_STATUS_SITE_WISE":
                ((SiteStatusSiteWiseDetails) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "POWER_SOURCE":
                ((PowerSource) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "POWER_SOURCE_CLUSTER_WISE":
                ((PowerSourceClusterWise) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "POWER_SOURCE_CIRCLE_WISE":
                ((PowerSourcesCircleWiseDetails) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "POWER_SOURCE_SITE_WISE":
                ((PowerSourceSiteWise) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "DC_VOLTAGE":
                ((DCVoltage) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "DC_VOLTAGE_CLUSTER_WISE":
                ((DCVoltageClusterWise) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "DC_VOLTAGE_SITE_WISE":
                ((DCVoltageSiteWise) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "DC_VOLTAGE_CIRCLE_WISE":
                ((DCVoltageStatusCircleWiseDetails) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "FUEL_LEVEL":
                ((FuelLevel) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "FUEL_LEVEL_CIRCLE_WISE":
                ((FuelLevelCircleWise) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "FUEL_LEVEL_CLUSTER_WISE":
                ((FuelLevelClusterWise) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "FUEL_LEVEL_SITE_WISE":
                ((FuelLevelSiteWise) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "TEMPERATURE_STATUS":
                ((TemperatureStatus) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "TEMPERATURE_CIRCLE_WISE":
                ((TempStatusCircleWiseDetails) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "TEMPERATURE_CLUSTER_WISE":
                ((TempStatusClusterWiseDetails) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "TEMPERATURE_SITE_WISE":
                ((TempStatusSiteWiseDetails) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "ALARM_CIRCLE_WISE":
                ((AlarmCircleWiseActivity) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "ALARM_CLUSTER_WISE":
                ((AlarmClusterWiseActivity) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "ALARM_SITE_WISE":
                ((AlarmSiteWiseActivity) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "ALARM_MAIN_ACTIVITY":
                ((AlarmMainActivity) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "ALARM_MONITORING_ACTIVITY":
                ((AlarmMonitoringActivity) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "CRITICAL_SITES":
                ((CriticalSites) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "CRITICAL_SITES_SITE_WISE":
                ((CriticalSiteListWise) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "CRITICAL_SITES_CIRCLE_WISE":
                ((CriticalSitesCircleWise) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "CRITICAL_SITES_CLUSTER_WISE":
                ((CriticalSitesClusterWise) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "DATA_MONITORING_ACTIVITY":
                ((DataMonitoringActivity) mContext).setErrorValue(mContext, errorMessage);
                break;
            // The site-list variant of the data-monitoring screen gets setErrorValueText and the
            // detail variant gets setErrorValue, matching the split between setValueText and
            // setValue in disPlayJsonData.
            case "DATA_MONITORING_ACTIVITIES":
                ((DataMonitoringActivity) mContext).setErrorValueText(mContext, errorMessage);
                break;
            case "ALARM_HISTORY_ACTIVITY":
                ((AlarmHistoryActivity) mContext).setErrorValueText(mContext, errorMessage);
                break;
            case "TT_HISTORY_ACTIVITY":
                ((TroubleTicketHistoryActivity) mContext).setErrorValueText(mContext, errorMessage);
                break;
            case "ASCEND_ALARMS":
                AscendAlarmFragment alarmFragment = new AscendAlarmFragment();
                alarmFragment.setErrorValue(mContext, errorMessage);
                break;
            case "ASCEND_SITE_LIST":
                AscendSiteListFragment ascendSiteListFragment = new AscendSiteListFragment();
                ascendSiteListFragment.setErrorValue(errorMessage);
                break;
            case "ASCEND_ALARM_HISTORY_ACTIVITY":
                ((AscendAlarmHistoryActivity)mContext).setErrorValue(mContext, errorMessage);
                break;
            case "ASCEND_HOME_SUMMARY":
                AscendHomeFragment ascendHomeFragment = new AscendHomeFragment();
                ascendHomeFragment.setErrorValueForAscendSummary(mContext,errorMessage);
                break;
            // The rectifier and DG screens receive rows through setValueText but errors through
            // setErrorValue.
            case "RECTIFIER_DATA_ACTIVITY":
                ((RectifierControllerActivity) mContext).setErrorValue(mContext, errorMessage);
                break;
            case "DG_CONTROLLER_ACTIVITY":
                ((DGControllerActivity) mContext).setErrorValue(mContext, errorMessage);
                break;
            // A failure while loading master data reaches no screen; the dialog is still dismissed
            // and doInBackground has already logged the failed request.
            case "CircleMaster":
                break;
            case "ClusterMaster":
                break;
            case "SiteMaster":
                break;
            case "AlarmsMaster":
                break;
            default:
                break;
        }
    }

    // Parsing Dashboard Total Site Status
    private void modeDashboard(String jsonStr) {
        // The old totals are deleted once the TotalStatus array has been read, so a reply without
        // it keeps them. A reply that fails part way through the loop leaves the table empty, or
        // holding only the rows inserted before the failure. Every getInt key below must be
        // present; a missing one throws JSONException and stops the loop.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray totalStatus = jsonObj.getJSONArray("TotalStatus");
                // Delete existing record and write..
                mainDatabase.deleteOldDataTotalDashbaordStatus();
                int totalsites = 0;
                for (int i = 0; i < totalStatus.length(); i++) {
                    JSONObject c = totalStatus.getJSONObject(i);
                    totalsites = c.getInt("TotalSites");
                    int totalUpdating = c.getInt("Updating");
                    int totalNotUpdating = c.getInt("NotUpdating");
                    int ebRunning = c.getInt("EBRunning");
                    int dgRunning = c.getInt("DGRunning");
                    int batteryRunning = c.getInt("BatteryRunning");
                    int dcmax = c.getInt("DCMaxCount");
                    int dcmin = c.getInt("DCMinCount");
                    int dcbetween = c.getInt("DCBetweenCount");
                    int tempmax = c.getInt("TempMaxCount");
                    int tempmin = c.getInt("TempMinCount");
                    int tempbetween = c.getInt("TempBetweenCount");
                    // The stored and returned total is recomputed rather than taken from
                    // TotalSites: with TotalSites 120, Updating 90 and NotUpdating 25, both the
                    // database row and the map carry 115.
                    totalsites = totalUpdating + totalNotUpdating;
                    mainDatabase.insertTotalDashbaordStatus(totalsites, totalUpdating, totalNotUpdating,
                            tempmax, tempmin, tempbetween, ebRunning, dgRunning, batteryRunning, dcmax, dcmin, dcbetween);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Only the three update counts go to the screen; the power, DC and temperature
                    // counts of the same row reach the database only.
                    map.put("TotalSites", String.valueOf(totalsites));
                    map.put("Updating", String.valueOf(totalUpdating));
                    map.put("NotUpdating", String.valueOf(totalNotUpdating));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            // Reached only when parsing finished without an exception; after a failure the
            // connection stays open until onPostExecute's finally block closes it.
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Site Status Circle Wise
    private void modeSiteStatusCircle(String jsonStr) {
        // Delete existing record and write..
        mainDatabase.deleteOldDataSiteStatusCircle();
        // The delete just above runs before this try, even when the body turns out to be malformed
        // or has no SiteStatus array, so such a reply leaves the circle table empty; a failure
        // inside the loop leaves only the rows inserted so far.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray siteStatus = jsonObj.getJSONArray("SiteStatus");
                for (int i = 0; i < siteStatus.length(); i++) {
                    JSONObject c = siteStatus.getJSONObject(i);
                    int circleId = c.getInt("CircleID");
                    int totalsites = c.getInt("TotalSites");
                    int totalUpdating = c.getInt("Updating");
                    int totalNotUpdating = c.getInt("NotUpdating");
                    // Same recount as the dashboard: Updating 30 and NotUpdating 5 store and show
                    // TotalSites 35, whatever TotalSites value was sent.
                    totalsites = totalUpdating + totalNotUpdating;
                    // Insert to db
                    mainDatabase.insertSiteStatusCircle(circleId, totalsites, totalUpdating, totalNotUpdating);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("CircleID", String.valueOf(circleId));
                    map.put("TotalSites", String.valueOf(totalsites));
                    map.put("Updating", String.valueOf(totalUpdating));
                    map.put("NotUpdating", String.valueOf(totalNotUpdating));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Site Status Cluster Wise
    private void modeSiteStatusCluster(String jsonStr) {
        // Builds rows for the screen only; nothing is written to the database for cluster-level
        // site status.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray siteStatus = jsonObj.getJSONArray("SiteStatus");
                for (int i = 0; i < siteStatus.length(); i++) {
                    JSONObject c = siteStatus.getJSONObject(i);
                    int clusterId = c.getInt("ClusterID");
                    int totalTempsites = c.getInt("TotalSites");
                    int totalUpdating = c.getInt("Updating");
                    int totalNotUpdating = c.getInt("NotUpdating");
                    // NeverUpdated is a required key here; a cluster row without it throws
                    // JSONException and ends the loop at that row.
                    int totalNeverUpdating = c.getInt("NeverUpdated");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ClusterID", String.valueOf(clusterId));
                    // NeverUpdated is passed on but not added to the total: Updating 10,
                    // NotUpdating 4 and NeverUpdated 3 give TotalSites "14".
                    map.put("TotalSites", String.valueOf(totalUpdating + totalNotUpdating));
                    map.put("Updating", String.valueOf(totalUpdating));
                    map.put("NotUpdating", String.valueOf(totalNotUpdating));
                    map.put("NeverUpdated", String.valueOf(totalNeverUpdating));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Site Status Site Wise
    private void modeSiteStatusSite(String jsonStr) {
        // Passes each site's ID, name and status through as strings with no database write.
        // getString converts a numeric SiteID such as 1024 to "1024", and a JSON null value
        // arrives as the text "null".
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray siteStatus = jsonObj.getJSONArray("SiteStatus");
                for (int i = 0; i < siteStatus.length(); i++) {
                    JSONObject c = siteStatus.getJSONObject(i);
                    String siteId = c.getString("SiteID");
                    String siteName = c.getString("SiteName");
                    String status = c.getString("Status");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("SiteID", siteId);
                    map.put("SiteName", siteName);
                    map.put("Status", status);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Power status
    private void modePowerSource(String jsonStr) {
        // Shares the dashboard totals table and the TotalStatus layout with modeDashboard,
        // modeDcVoltage and modeTemperature, so whichever of these ran last defines the cached
        // totals. The table is cleared once the TotalStatus array has been read.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray totalStatus = jsonObj.getJSONArray("TotalStatus");
                // Delete existing record and write..
                mainDatabase.deleteOldDataTotalDashbaordStatus();
                int totalsites = 0;
                for (int i = 0; i < totalStatus.length(); i++) {
                    JSONObject c = totalStatus.getJSONObject(i);

                    totalsites = c.getInt("TotalSites");
                    int totalUpdating = c.getInt("Updating");
                    int totalNotUpdating = c.getInt("NotUpdating");
                    int ebRunning = c.getInt("EBRunning");
                    int dgRunning = c.getInt("DGRunning");
                    int batteryRunning = c.getInt("BatteryRunning");
                    int dcmax = c.getInt("DCMaxCount");
                    int dcmin = c.getInt("DCMinCount");
                    int dcbetween = c.getInt("DCBetweenCount");
                    int tempmax = c.getInt("TempMaxCount");
                    int tempmin = c.getInt("TempMinCount");
                    int tempbetween = c.getInt("TempBetweenCount");

                    // The database keeps the update-based total: Updating 90 and NotUpdating 25
                    // store 115 in the shared totals row.
                    totalsites = totalUpdating + totalNotUpdating;
                    // Database update for total count
                    mainDatabase.insertTotalDashbaordStatus(totalsites, totalUpdating, totalNotUpdating,
                            tempmax, tempmin, tempbetween, ebRunning, dgRunning, batteryRunning, dcmax, dcmin, dcbetween);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The screen's total is the sum of the three power-state counts instead:
                    // EBRunning 40, DGRunning 30 and BatteryRunning 20 give "90", which need not
                    // equal the 115 stored above for the same row.
                    map.put("TotalSites", String.valueOf((ebRunning + dgRunning + batteryRunning)));
                    map.put("EBRunning", String.valueOf(ebRunning));
                    map.put("DGRunning", String.valueOf(dgRunning));
                    map.put("BatteryRunning", String.valueOf(batteryRunning));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            // Skipped when an exception is thrown; the connection then stays open until
            // onPostExecute closes it.
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Power status Cluster wise
    private void modePowerSourceCluster(String jsonStr) {
        // Screen-only parser: cluster power counts, TotalSites included, pass through as sent,
        // with no recount and no database write.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray powerSource = jsonObj.getJSONArray("PowerSource");
                for (int i = 0; i < powerSource.length(); i++) {
                    JSONObject c = powerSource.getJSONObject(i);
                    int clusterId = c.getInt("ClusterID");
                    int totalsites = c.getInt("TotalSites");
                    int ebRunning = c.getInt("EBRunning");
                    int dgRunning = c.getInt("DGRunning");
                    int batteryRunning = c.getInt("BatteryRunning");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ClusterID", String.valueOf(clusterId));
                    map.put("TotalSites", String.valueOf(totalsites));
                    map.put("EBRunning", String.valueOf(ebRunning));
                    map.put("DGRunning", String.valueOf(dgRunning));
                    map.put("BatteryRunning", String.valueOf(batteryRunning));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Power status Circle wise
    private void modePowerSourceCircle(String jsonStr) {
        // The circle power table is cleared once the PowerSource array has been read. One row per
        // circle is inserted, with TotalSites as sent.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray powerSource = jsonObj.getJSONArray("PowerSource");
                // Delete existing record and write..
                mainDatabase.deleteOldDataPowerStatusCircle();
                for (int i = 0; i < powerSource.length(); i++) {
                    JSONObject c = powerSource.getJSONObject(i);
                    // A circle row missing any of these five ints throws JSONException, which ends
                    // the loop after the rows already inserted and added to resultValue.
                    int circleId = c.getInt("CircleID");
                    int totalsites = c.getInt("TotalSites");
                    int ebRunning = c.getInt("EBRunning");
                    int dgRunning = c.getInt("DGRunning");
                    int batteryRunning = c.getInt("BatteryRunning");
                    // Insert to db
                    mainDatabase.insertPowerStatusCircle(circleId, totalsites, ebRunning, dgRunning, batteryRunning);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("CircleID", String.valueOf(circleId));
                    map.put("TotalSites", String.valueOf(totalsites));
                    map.put("EBRunning", String.valueOf(ebRunning));
                    map.put("DGRunning", String.valueOf(dgRunning));
                    map.put("BatteryRunning", String.valueOf(batteryRunning));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Power status Site wise
    private void modePowerSourceSite(String jsonStr) {
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // Reads an array named SitePowerSources, not the PowerSource array used at circle
                // and cluster level; the PowerSource field inside each row is kept as the string
                // sent.
                JSONArray sitePowerSource = jsonObj.getJSONArray("SitePowerSources");
                for (int i = 0; i < sitePowerSource.length(); i++) {
                    JSONObject c = sitePowerSource.getJSONObject(i);
                    String siteId = c.getString("SiteID");
                    String siteName = c.getString("SiteName");
                    String powerSource = c.getString("PowerSource");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("SiteID", siteId);
                    map.put("SiteName", siteName);
                    map.put("PowerSource", powerSource);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing DC Voltage
    private void modeDcVoltage(String jsonStr) {
        // Same totals table as modeDashboard, cleared once the TotalStatus array has been read.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray totalStatus = jsonObj.getJSONArray("TotalStatus");
                // Delete existing record and write..
                mainDatabase.deleteOldDataTotalDashbaordStatus();
                int totalsites = 0;
                for (int i = 0; i < totalStatus.length(); i++) {
                    JSONObject c = totalStatus.getJSONObject(i);
                    totalsites = c.getInt("TotalSites");
                    int totalUpdating = c.getInt("Updating");
                    int totalNotUpdating = c.getInt("NotUpdating");
                    int ebRunning = c.getInt("EBRunning");
                    int dgRunning = c.getInt("DGRunning");
                    int batteryRunning = c.getInt("BatteryRunning");
                    int dcmax = c.getInt("DCMaxCount");
                    int dcmin = c.getInt("DCMinCount");
                    int dcbetween = c.getInt("DCBetweenCount");
                    int tempmax = c.getInt("TempMaxCount");
                    int tempmin = c.getInt("TempMinCount");
                    int tempbetween = c.getInt("TempBetweenCount");
                    // Recount stored in the shared totals table: Updating 90 and NotUpdating 25
                    // store 115.
                    totalsites = totalUpdating + totalNotUpdating;
                    // Insert to db
                    mainDatabase.insertTotalDashbaordStatus(totalsites, totalUpdating, totalNotUpdating,
                            tempmax, tempmin, tempbetween, ebRunning, dgRunning, batteryRunning, dcmax, dcmin, dcbetween);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The screen's total is the sum of the three DC bands: DCMaxCount 12,
                    // DCMinCount 8 and DCBetweenCount 95 give "115".
                    map.put("TotalSites", String.valueOf(dcmax + dcmin + dcbetween));
                    map.put("DCMaxCount", String.valueOf(dcmax));
                    map.put("DCMinCount", String.valueOf(dcmin));
                    map.put("DCBetweenCount", String.valueOf(dcbetween));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing DC Voltage Cluster Wise
    private void modeDcVoltageCluster(String jsonStr) {
        // Screen-only parser: cluster DC counts pass through as sent, with no database write.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray dcVoltage = jsonObj.getJSONArray("DCVoltage");
                for (int i = 0; i < dcVoltage.length(); i++) {
                    JSONObject c = dcVoltage.getJSONObject(i);
                    int clusterId = c.getInt("ClusterID");
                    int totalsites = c.getInt("TotalSites");
                    int dcmax = c.getInt("DCMaxCount");
                    int dcmin = c.getInt("DCMinCount");
                    int dcbetween = c.getInt("DCBetweenCount");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ClusterID", String.valueOf(clusterId));
                    map.put("TotalSites", String.valueOf(totalsites));
                    map.put("DCMaxCount", String.valueOf(dcmax));
                    map.put("DCMinCount", String.valueOf(dcmin));
                    map.put("DCBetweenCount", String.valueOf(dcbetween));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing DC Voltage Site Wise
    private void modeDcVoltageSite(String jsonStr) {
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray siteDCVolts = jsonObj.getJSONArray("SiteDCVolts");
                for (int i = 0; i < siteDCVolts.length(); i++) {
                    JSONObject c = siteDCVolts.getJSONObject(i);
                    String siteId = c.getString("SiteID");
                    String siteName = c.getString("SiteName");
                    // getDouble followed by String.valueOf gives a decimal text: a DCVolts of 48
                    // becomes "48.0" and 52.75 stays "52.75". A value that is not numeric makes
                    // getDouble throw JSONException and ends the loop at that site.
                    double dcVolts = c.getDouble("DCVolts");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("SiteID", siteId);
                    map.put("SiteName", siteName);
                    map.put("DCVolts", String.valueOf(dcVolts));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing DC Voltage Circle Wise
    private void modeDcVoltageCircle(String jsonStr) {
        // The circle DC table is cleared once the DCVoltage array has been read. Rows are inserted
        // with TotalSites as sent.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray dcVoltage = jsonObj.getJSONArray("DCVoltage");
                // Delete existing record and write..
                mainDatabase.deleteOldDataDcvoltageStatusCircle();
                for (int i = 0; i < dcVoltage.length(); i++) {
                    JSONObject c = dcVoltage.getJSONObject(i);
                    // Each circle row needs CircleID and all four counts as ints; getInt also
                    // accepts numeric strings such as "7" and drops any fraction, so 7.9 is stored
                    // and shown as 7.
                    int circleId = c.getInt("CircleID");
                    int totalsites = c.getInt("TotalSites");
                    int dcmax = c.getInt("DCMaxCount");
                    int dcmin = c.getInt("DCMinCount");
                    int dcbetween = c.getInt("DCBetweenCount");
                    // Insert to db
                    mainDatabase.insertDcvoltageStatusCircle(circleId, totalsites, dcmax, dcmin, dcbetween);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("CircleID", String.valueOf(circleId));
                    map.put("TotalSites", String.valueOf(totalsites));
                    map.put("DCMaxCount", String.valueOf(dcmax));
                    map.put("DCMinCount", String.valueOf(dcmin));
                    map.put("DCBetweenCount", String.valueOf(dcbetween));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Fuel Level
    private void modeFuelLevel(String jsonStr) {
        // The fuel totals table is cleared once the FuelLevel array has been read. Each row is
        // stored with TotalSites as sent.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray fuelLevel = jsonObj.getJSONArray("FuelLevel");
                // Delete existing record and write..
                mainDatabase.deleteOldDataTotalFueldata();
                for (int i = 0; i < fuelLevel.length(); i++) {
                    JSONObject c = fuelLevel.getJSONObject(i);
                    // TotalSites, LFL and CFL are stored and shown exactly as sent; unlike the
                    // shared totals parsers, nothing is recomputed here.
                    int totalSites = c.getInt("TotalSites");
                    int lfl = c.getInt("LFL");
                    int cfl = c.getInt("CFL");
                    // Insert to db
                    mainDatabase.insertTotalFuelLevel(totalSites, lfl, cfl);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("TotalSites", String.valueOf(totalSites));
                    map.put("LFL", String.valueOf(lfl));
                    map.put("CFL", String.valueOf(cfl));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Fuel Level Circle Wise
    private void modeFuelLevelCircle(String jsonStr) {
        // The circle fuel table is cleared once the FuelLevel array has been read. Rows inserted
        // before a parse failure remain.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray fuelLevel = jsonObj.getJSONArray("FuelLevel");
                // Delete existing record and write..
                mainDatabase.deleteOldDataCircleFuelData();
                for (int i = 0; i < fuelLevel.length(); i++) {
                    JSONObject c = fuelLevel.getJSONObject(i);
                    // Each row is written to the database and added to resultValue in the same
                    // iteration, so after a failure the table and the list hold the same rows.
                    int CircleID = c.getInt("CircleID");
                    int totalSites = c.getInt("TotalSites");
                    int lfl = c.getInt("LFL");
                    int cfl = c.getInt("CFL");
                    // Insert to db
                    mainDatabase.insertCirclefuelLevel(CircleID, totalSites, lfl, cfl);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("CircleID", String.valueOf(CircleID));
                    map.put("TotalSites", String.valueOf(totalSites));
                    map.put("LFL", String.valueOf(lfl));
                    map.put("CFL", String.valueOf(cfl));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Fuel Level Cluster Wise
    private void modeFuelLevelCluster(String jsonStr) {
        // Screen-only parser using the same LFL and CFL layout as the circle level, keyed by
        // ClusterID instead, with no database write.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray fuelLevel = jsonObj.getJSONArray("FuelLevel");
                for (int i = 0; i < fuelLevel.length(); i++) {
                    JSONObject c = fuelLevel.getJSONObject(i);
                    int clusterId = c.getInt("ClusterID");
                    int totalsites = c.getInt("TotalSites");
                    int lfl = c.getInt("LFL");
                    int cfl = c.getInt("CFL");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ClusterID", String.valueOf(clusterId));
                    map.put("TotalSites", String.valueOf(totalsites));
                    map.put("LFL", String.valueOf(lfl));
                    map.put("CFL", String.valueOf(cfl));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Fuel Level Site Wise
    private void modeFuelLevelSite(String jsonStr) {
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray siteFuelStatus = jsonObj.getJSONArray("SiteFuelStatus");
                for (int i = 0; i < siteFuelStatus.length(); i++) {
                    JSONObject c = siteFuelStatus.getJSONObject(i);
                    String siteId = c.getString("SiteID");
                    String siteName = c.getString("SiteName");
                    // The site's FuelLevel must be numeric; getInt drops any fraction, so a level
                    // of 63.8 is shown as "63".
                    int slevel = c.getInt("FuelLevel");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("SiteID", siteId);
                    map.put("SiteName", siteName);
                    map.put("FuelLevel", String.valueOf(slevel));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Temperature Status
    private void modeTemperature(String jsonStr) {
        // Same totals table as modeDashboard, cleared once the TotalStatus array has been read.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray totalStatus = jsonObj.getJSONArray("TotalStatus");
                // Delete existing record and write..
                mainDatabase.deleteOldDataTotalDashbaordStatus();
                int totalsites = 0;
                for (int i = 0; i < totalStatus.length(); i++) {
                    JSONObject c = totalStatus.getJSONObject(i);
                    totalsites = c.getInt("TotalSites");
                    int totalUpdating = c.getInt("Updating");
                    int totalNotUpdating = c.getInt("NotUpdating");
                    int ebRunning = c.getInt("EBRunning");
                    int dgRunning = c.getInt("DGRunning");
                    int batteryRunning = c.getInt("BatteryRunning");
                    int dcmax = c.getInt("DCMaxCount");
                    int dcmin = c.getInt("DCMinCount");
                    int dcbetween = c.getInt("DCBetweenCount");
                    int tempmax = c.getInt("TempMaxCount");
                    int tempmin = c.getInt("TempMinCount");
                    int tempbetween = c.getInt("TempBetweenCount");
                    // Insert to db
                    totalsites = totalUpdating + totalNotUpdating;
                    mainDatabase.insertTotalDashbaordStatus(totalsites, totalUpdating, totalNotUpdating,
                            tempmax, tempmin, tempbetween, ebRunning, dgRunning, batteryRunning, dcmax, dcmin, dcbetween);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Unlike the DC and power parsers, the screen total here is the update-based
                    // recount, not the sum of the temperature bands: Updating 90 and NotUpdating
                    // 25 show "115" even when the three temperature counts add up to 110.
                    map.put("TotalSites", String.valueOf(totalsites));
                    map.put("TempMaxCount", String.valueOf(tempmax));
                    map.put("TempMinCount", String.valueOf(tempmin));
                    map.put("TempBetweenCount", String.valueOf(tempbetween));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Temperature Circle Wise
    private void modeTemperatureCircle(String jsonStr) {
        // The circle temperature table is cleared once the TempStatus array has been read. Rows are
        // inserted with TotalSites as sent.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray tempStatus = jsonObj.getJSONArray("TempStatus");
                // Delete existing record and write..
                mainDatabase.deleteOldDataTempStatusCircle();
                for (int i = 0; i < tempStatus.length(); i++) {
                    JSONObject c = tempStatus.getJSONObject(i);
                    // Rows keep the order of the TempStatus array, both in the table and in
                    // resultValue; no sorting is done.
                    int circleId = c.getInt("CircleID");
                    int totalsites = c.getInt("TotalSites");
                    int tempmax = c.getInt("TempMaxCount");
                    int tempmin = c.getInt("TempMinCount");
                    int tempbetween = c.getInt("TempBetweenCount");
                    // Insert to db
                    mainDatabase.insertTempStatusCircle(circleId, totalsites, tempmax, tempmin, tempbetween);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("CircleID", String.valueOf(circleId));
                    map.put("TotalSites", String.valueOf(totalsites));
                    map.put("TempMaxCount", String.valueOf(tempmax));
                    map.put("TempMinCount", String.valueOf(tempmin));
                    map.put("TempBetweenCount", String.valueOf(tempbetween));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Temperature Cluster Wise
    private void modeTemperatureCluster(String jsonStr) {
        // Screen-only parser reading the same TempStatus array name as the circle parser, keyed by
        // ClusterID, with no database write.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray tempStatus = jsonObj.getJSONArray("TempStatus");
                for (int i = 0; i < tempStatus.length(); i++) {
                    JSONObject c = tempStatus.getJSONObject(i);
                    int clusterId = c.getInt("ClusterID");
                    int totalsites = c.getInt("TotalSites");
                    int tempmax = c.getInt("TempMaxCount");
                    int tempmin = c.getInt("TempMinCount");
                    int tempbetween = c.getInt("TempBetweenCount");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ClusterID", String.valueOf(clusterId));
                    map.put("TotalSites", String.valueOf(totalsites));
                    map.put("TempMaxCount", String.valueOf(tempmax));
                    map.put("TempMinCount", String.valueOf(tempmin));
                    map.put("TempBetweenCount", String.valueOf(tempbetween));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Temperature Site wise
    private void modeTemperatureSite(String jsonStr) {
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray siteTempStatus = jsonObj.getJSONArray("SiteTempStatus");
                for (int i = 0; i < siteTempStatus.length(); i++) {
                    JSONObject c = siteTempStatus.getJSONObject(i);
                    String siteId = c.getString("SiteID");
                    String siteName = c.getString("SiteName");
                    // Boxed from getDouble, so the text is in decimal form: a Temp of 31 is shown
                    // as "31.0".
                    Double temp = c.getDouble("Temp");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("SiteID", siteId);
                    map.put("SiteName", siteName);
                    map.put("Temp", String.valueOf(temp));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Alarm Circle wise
    private void modeAlarmCircle(String jsonStr) {
        // Rows are keyed by circle name rather than ID, and AlarmCount must be an int; nothing is
        // written to the database.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray openAlarms = jsonObj.getJSONArray("OpenAlarmsCount");
                for (int i = 0; i < openAlarms.length(); i++) {
                    JSONObject c = openAlarms.getJSONObject(i);
                    String circleName = c.getString("CircleName");
                    int alarmCount = c.getInt("AlarmCount");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("CircleName", circleName);
                    map.put("AlarmCount", String.valueOf(alarmCount));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Alarm Cluster wise
    private void modeAlarmCluster(String jsonStr) {
        // Same OpenAlarmsCount array name as the circle parser, keyed by ClusterName, with no
        // database access.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray openAlarms = jsonObj.getJSONArray("OpenAlarmsCount");
                for (int i = 0; i < openAlarms.length(); i++) {
                    JSONObject c = openAlarms.getJSONObject(i);
                    String clusterName = c.getString("ClusterName");
                    int alarmCount = c.getInt("AlarmCount");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ClusterName", clusterName);
                    map.put("AlarmCount", String.valueOf(alarmCount));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Alarm Site wise
    private void modeAlarmSite(String jsonStr) {
        // Reads the OpenAlarmsCount array but keeps only SiteID and SiteName for each row; no
        // count is read at site level.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray openAlarms = jsonObj.getJSONArray("OpenAlarmsCount");
                for (int i = 0; i < openAlarms.length(); i++) {
                    JSONObject c = openAlarms.getJSONObject(i);
                    String siteID = c.getString("SiteID");
                    String siteName = c.getString("SiteName");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("SiteID", siteID);
                    map.put("SiteName", siteName);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Alarm Main
    private void modeAlarmMain(String jsonStr) {
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray openAlarms = jsonObj.getJSONArray("OpenAlarmsCount");
                for (int i = 0; i < openAlarms.length(); i++) {
                    JSONObject c = openAlarms.getJSONObject(i);
                    // AlarmCriticality and AlarmCount must be ints and are turned back into
                    // strings for the map, while AlarmName is taken as sent.
                    int alarmCriaticality = c.getInt("AlarmCriticality");
                    int alarmCount = c.getInt("AlarmCount");
                    String alarmName = c.getString("AlarmName");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("AlarmCriticality", String.valueOf(alarmCriaticality));
                    map.put("AlarmCount", String.valueOf(alarmCount));
                    map.put("AlarmName", alarmName);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Alarm Monitoring
    private void modeAlarmMonitoring(String jsonStr) {
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray alarmStatus = jsonObj.getJSONArray("AlarmsStatus");
                for (int i = 0; i < alarmStatus.length(); i++) {
                    JSONObject c = alarmStatus.getJSONObject(i);
                    String alarmName = c.getString("AlarmName");
                    // Status and AlarmCriticality are read as ints, so a text status such as
                    // "Open" throws JSONException and ends the list at that row; OpenDate is
                    // passed through as a string.
                    int status = c.getInt("Status");
                    int alarmCriaticality = c.getInt("AlarmCriticality");
                    String openDate = c.getString("OpenDate");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("AlarmName", alarmName);
                    map.put("Status", String.valueOf(status));
                    map.put("AlarmCriticality", String.valueOf(alarmCriaticality));
                    map.put("OpenDate", openDate);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Critical Sites
    private void modeCriticalSites(String jsonStr) {
        // The critical totals table is cleared once the CriticalSitesCount array has been read. A
        // failure part way leaves only the rows inserted so far.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray totalCriticalSites = jsonObj.getJSONArray("CriticalSitesCount");
                // Delete existing record and write..
                mainDatabase.deleteOldDataTotalCriticalStatus();
                for (int i = 0; i < totalCriticalSites.length(); i++) {
                    JSONObject c = totalCriticalSites.getJSONObject(i);
                    // All four counts are stored and shown as sent; there is no recount here.
                    int totalSites = c.getInt("TotalSites");
                    int batteryBelowCritical = c.getInt("BatteryBelowCritical");
                    int tempBeyondCritical = c.getInt("TempBeyondCritical");
                    int siteOutage = c.getInt("SiteOutage");
                    // Insert to db
                    mainDatabase.insertTotalCriticalStatus(totalSites, batteryBelowCritical, tempBeyondCritical, siteOutage);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("TotalSites", String.valueOf(totalSites));
                    map.put("BatteryBelowCritical", String.valueOf(batteryBelowCritical));
                    map.put("TempBeyondCritical", String.valueOf(tempBeyondCritical));
                    map.put("SiteOutage", String.valueOf(siteOutage));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Critical Sites Site wise
    private void modeCriticalSitesSite(String jsonStr) {
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray criticalSitesData = jsonObj.getJSONArray("CriticalSites");
                for (int i = 0; i < criticalSitesData.length(); i++) {
                    JSONObject c = criticalSitesData.getJSONObject(i);
                    String siteId = c.getString("SiteID");
                    String siteName = c.getString("SiteName");
                    // The three measures are read as doubles and shown in decimal form: a
                    // SiteOutageAlarm of 1 becomes "1.0" and a Temp of 45 becomes "45.0".
                    Double temp = c.getDouble("Temp");
                    Double dcVolt = c.getDouble("DCVoltage");
                    Double siteOutageAlarm = c.getDouble("SiteOutageAlarm");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("SiteID", siteId);
                    map.put("SiteName", siteName);
                    map.put("Temp", String.valueOf(temp));
                    map.put("DCVoltage", String.valueOf(dcVolt));
                    map.put("SiteOutageAlarm", String.valueOf(siteOutageAlarm));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Critical Sites Circle wise
    private void modeCriticalSitesCircle(String jsonStr) {
        // The circle critical table is cleared once the CriticalSitesCount array has been read. Rows
        // inserted before a parse failure remain.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray criticalSitesCount = jsonObj.getJSONArray("CriticalSitesCount");
                // Delete existing record and write..
                mainDatabase.deleteOldDataCircleCriticalStatus();
                for (int i = 0; i < criticalSitesCount.length(); i++) {
                    JSONObject c = criticalSitesCount.getJSONObject(i);
                    // CircleID and the four counts must be ints; each row goes to the database and
                    // to resultValue in the same iteration.
                    int circleId = c.getInt("CircleID");
                    int totalSites = c.getInt("TotalSites");
                    int batteryBelowCritical = c.getInt("BatteryBelowCritical");
                    int tempBeyondCritical = c.getInt("TempBeyondCritical");
                    int siteOutage = c.getInt("SiteOutage");
                    // Insert to db
                    mainDatabase.insertCircleCriticalStatus(circleId, totalSites, batteryBelowCritical, tempBeyondCritical, siteOutage);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("CircleID", String.valueOf(circleId));
                    map.put("TotalSites", String.valueOf(totalSites));
                    map.put("BatteryBelowCritical", String.valueOf(batteryBelowCritical));
                    map.put("TempBeyondCritical", String.valueOf(tempBeyondCritical));
                    map.put("SiteOutage", String.valueOf(siteOutage));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Critical Sites cluster wise
    private void modeCriticalSitesCluster(String jsonStr) {
        // Screen-only parser reading the same CriticalSitesCount array name as the circle parser,
        // keyed by ClusterID, with no database write.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray criticalSitesCount = jsonObj.getJSONArray("CriticalSitesCount");
                for (int i = 0; i < criticalSitesCount.length(); i++) {
                    JSONObject c = criticalSitesCount.getJSONObject(i);
                    int clusterId = c.getInt("ClusterID");
                    int totalSites = c.getInt("TotalSites");
                    int batteryBelowCritical = c.getInt("BatteryBelowCritical");
                    int tempBeyondCritical = c.getInt("TempBeyondCritical");
                    int siteOutage = c.getInt("SiteOutage");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ClusterID", String.valueOf(clusterId));
                    map.put("TotalSites", String.valueOf(totalSites));
                    map.put("BatteryBelowCritical", String.valueOf(batteryBelowCritical));
                    map.put("TempBeyondCritical", String.valueOf(tempBeyondCritical));
                    map.put("SiteOutage", String.valueOf(siteOutage));
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Data Monitoring
    private void modeDataMonitoring(String jsonStr) {
        // Logs the raw body before parsing; the body is never null here, because parseJsonData is
        // reached only after doInBackground has excluded null.
        Log.i("DBMServerResponse", jsonStr);
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray dataMonitoring = jsonObj.getJSONArray("DataMonitoring");
                for (int i = 0; i < dataMonitoring.length(); i++) {
                    JSONObject c = dataMonitoring.getJSONObject(i);
                    // Each of these sixteen keys is required: getString throws JSONException for a
                    // missing one, which ends the loop and keeps only the rows added before it.
                    String lastupdatedtime = c.getString("LastUpdatedTime");
                    String status = c.getString("Status");
                    String powersource = c.getString("PowerSource");
                    String dcvolts = c.getString("DCVolts");
                    String temp = c.getString("Temp");
                    String fuellevel = c.getString("FuelLevel");
                    String alarmcount = c.getString("AlarmCount");
                    String temp2 = c.getString("Temp2");
                    String acpower = c.getString("ACPower");
                    String dcpower = c.getString("DCPower");
                    String siteEngineer = c.getString("SiteEngineer");
                    String mobile = c.getString("Mobile");
                    String email = c.getString("Email");
                    String location = c.getString("Location");
                    String additionalSiteInfo = c.getString("AdditionalSiteInfo");
                    String address = c.getString("Address");
                    // Declared inside the loop, so one row's flags cannot carry over into the next
                    // row.
                    String rectifierFlag = null;
                    String dgFlag = null;
                    // The two controller flags are optional. A missing key leaves that flag null;
                    // each flag is read independently. The row is still added, with null for any
                    // missing flag.
                    try {
                        rectifierFlag = c.optString("RectifierFlag", null);
                        dgFlag = c.optString("DGControllerFlag", null)  ;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Get the customized Json data
                    jBatteryCellData = null;
                    // Both fields are reset before each row so that a row whose keys cannot be
                    // read does not inherit the previous row's values.
                    jAcTenant = null;
                    // Fills jBatteryCellData and jAcTenant for this row according to the server
                    // code; its exceptions are caught inside it, so this row is still added.
                    getCustomizedJsondata(c);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("LastUpdatedTime", lastupdatedtime);
                    map.put("Status", status);
                    map.put("PowerSource", powersource);
                    map.put("DCVolts", dcvolts);
                    map.put("Temp", temp);
                    map.put("FuelLevel", fuellevel);
                    map.put("AlarmCount", alarmcount);
                    map.put("Temp2", temp2);
                    map.put("ACPower", acpower);
                    map.put("DCPower", dcpower);
                    map.put("SiteEngineer", siteEngineer);
                    map.put("Mobile", mobile);
                    map.put("Email", email);
                    map.put("Location", location);
                    map.put("AdditionalSiteInfo", additionalSiteInfo);
                    map.put("Address", address);
                    // These come from fields, not locals. When getCustomizedJsondata could not
                    // read a key for this row, the value is null.
                    map.put("BatteryCellData", jBatteryCellData);
                    map.put("ACTenant", jAcTenant);
                    map.put("RectifierFlag",rectifierFlag);
                    map.put("DGControllerFlag",dgFlag);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Data Monitoring Activities
    private void modeDataMonitoringActivities(String jsonStr) {
        // Reads the same SiteStatus layout as modeSiteStatusSite, SiteID, SiteName and Status as
        // strings, but the rows go to the data-monitoring screen through setValueText.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray siteStatus = jsonObj.getJSONArray("SiteStatus");
                for (int i = 0; i < siteStatus.length(); i++) {
                    JSONObject c = siteStatus.getJSONObject(i);
                    String siteId = c.getString("SiteID");
                    String siteName = c.getString("SiteName");
                    String status = c.getString("Status");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("SiteID", siteId);
                    map.put("SiteName", siteName);
                    map.put("Status", status);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Alarm History Activities
    private void modeAlarmHistoryActivities(String jsonStr) {
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray alarmsHistory = jsonObj.getJSONArray("AlarmsHistory");
                for (int i = 0; i < alarmsHistory.length(); i++) {
                    JSONObject c = alarmsHistory.getJSONObject(i);
                    String alarmName = c.getString("AlarmName");
                    // Status and AlarmCriticality are kept as strings here, unlike
                    // modeAlarmMonitoring, so a numeric 2 is shown as "2" and a text value also
                    // passes.
                    String status = c.getString("Status");
                    String alarmCriticality = c.getString("AlarmCriticality");
                    String timeStamp = c.getString("TimeStamp");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("AlarmName", alarmName);
                    map.put("Status", status);
                    map.put("AlarmCriticality", alarmCriticality);
                    map.put("TimeStamp", timeStamp);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Trouble Ticket History Activities
    private void modeTTHistoryActivities(String jsonStr) {
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray TTHistory = jsonObj.getJSONArray("TTHistory");
                for (int i = 0; i < TTHistory.length(); i++) {
                    JSONObject c = TTHistory.getJSONObject(i);
                    // TTNo, TTDescription and GeneratedDate are required and passed through
                    // unchanged, with no database write.
                    String TTNo = c.getString("TTNo");
                    String TTDescription = c.getString("TTDescription");
                    String GeneratedDate = c.getString("GeneratedDate");
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("TTNo", TTNo);
                    map.put("TTDescription", TTDescription);
                    map.put("GeneratedDate", GeneratedDate);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/parseJsonData/Exception:" + e.getMessage());
        }
    }

    // Parsing Site Datas
    private void modeAscendSiteList(String jsonStr) {
        // The site table is cleared once the SiteData array has been read and rows are inserted one
        // by one, so a failure part way leaves only the rows parsed so far. Only JSONException is
        // caught here.
        // Nothing is added to resultValue, so the fragment's setValue receives an empty list for
        // this identifier.
        try {
            // No marker check here; doInBackground has already excluded the marker replies. A body
            // that is not JSON, such as an HTML error page, throws at this line before the delete,
            // so the stored sites survive it.
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray siteDataArray = jsonObject.getJSONArray("SiteData");
            // Delete old data
            mainDatabase.deleteAscendSiteData();
            for (int i = 0; i < siteDataArray.length(); i++) {
                JSONObject siteDataObject = siteDataArray.getJSONObject(i);
                // One bean per element carries the fields into insertAscendSiteData. Latitude and
                // longitude must be numeric and alarmFlag an int, so a coordinate sent as text
                // such as "n/a" throws and ends the loop.
                AscendSiteDataBean ascendSiteDataBean = new AscendSiteDataBean();
                ascendSiteDataBean.setSiteCode(siteDataObject.getString("smSiteCode"));
                ascendSiteDataBean.setSiteId(siteDataObject.getString("smSiteID"));
                ascendSiteDataBean.setSiteName(siteDataObject.getString("smSiteName"));
                ascendSiteDataBean.setLatitude(siteDataObject.getDouble("smLatitude"));
                ascendSiteDataBean.setLongitude(siteDataObject.getDouble("smLongitude"));
                ascendSiteDataBean.setAddress(siteDataObject.getString("smAddress"));
                ascendSiteDataBean.setCategory(siteDataObject.getString("smCategory"));
                ascendSiteDataBean.setType(siteDataObject.getString("smType"));
                ascendSiteDataBean.setAlarmFlag(siteDataObject.getInt("alarmFlag"));
                ascendSiteDataBean.setGeographicalClassification(siteDataObject.getString("geographicalClass"));
                mainDatabase.insertAscendSiteData(ascendSiteDataBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Getting the Customized Json Data
    private void getCustomizedJsondata(JSONObject c) {
        // Reads the server code from GlobalClass. A null code skips every branch and leaves both
        // fields as the caller set them, which in modeDataMonitoring is null.
        String serverName = GlobalClass.getServerCode();
        if(serverName != null) {
            try {
                // Codes are compared with String.equals, so the match is case-sensitive; a code
                // that differs from a listed one only in letter case falls to the final else and
                // gets "0" for both values.
                if (serverName.equals("EDOTCO")) {
                    // BatteryCellData is read before ACTenant. If it is missing, the exception
                    // also skips ACTenant, and both fields stay null for this row.
                    jBatteryCellData = c.getString("BatteryCellData");
                    jAcTenant = c.getString("ACTenant");
                } else if (serverName.equals("ATCG")) {
                    // Codes in this group fix battery cell data to "0" and still require ACTenant;
                    // if that key is missing, jBatteryCellData is already "0" and jAcTenant stays
                    // null.
                    jBatteryCellData = "0";
                    jAcTenant = c.getString("ACTenant");
                }else if(serverName.equals("ATCIN")){
                    // Codes in this group read neither key, so their rows carry "0" for both
                    // values whatever the reply contains.
                    jBatteryCellData = "0";
                    jAcTenant = "0";
                }else if (serverName.equals("INVEDOTCO")) {
                    // Reads both keys exactly as the first branch does; seven codes in this chain
                    // share that behaviour.
                    jBatteryCellData = c.getString("BatteryCellData");
                    jAcTenant = c.getString("ACTenant");
                }else if (serverName.equals("TALMELIX")) {
                    jBatteryCellData = c.getString("BatteryCellData");
                    jAcTenant = c.getString("ACTenant");
                }else if (serverName.equals("INVATCG")) {
                    jBatteryCellData = "0";
                    jAcTenant = c.getString("ACTenant");
                }else if (serverName.equals("INVATCIN")) {
                    jBatteryCellData = "0";
                    jAcTenant = "0";
                }else if(serverName.equals("IHS")) {
                    jBatteryCellData = c.getString("BatteryCellData");
                    jAcTenant = c.getString("ACTenant");
                }else if(serverName.equals("INVOMANTEL")){
                    jBatteryCellData = c.getString("BatteryCellData");
                    jAcTenant = c.getString("ACTenant");
                }else if(serverName.equals("Omantel")){
                    jBatteryCellData = c.getString("BatteryCellData");
                    jAcTenant = c.getString("ACTenant");
                }else if(serverName.equals("IHSK")){
                    jBatteryCellData = c.getString("BatteryCellData");
                    jAcTenant = c.getString("ACTenant");
                } else {
                    // Any code not listed gets "0" for both values, the same as the branches that
                    // read neither key.
                    jBatteryCellData = "0";
                    jAcTenant = "0";
                }
            } catch (Exception e) {
                // A missing key is only printed; each field keeps whatever was assigned to it
                // before the failing read.
                e.printStackTrace();
            }
        }
    }

    // Ascend Alarm Detail
    private void modeAscendAlarms(String jsonStr) {
        // Screen-only parser: each Alarms element becomes one map under the same keys, with no
        // database write.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray alarms = jsonObj.getJSONArray("Alarms");
                for(int i = 0; i < alarms.length(); i++) {
                    JSONObject alarmObj = alarms.getJSONObject(i);
                    String sm_Site_Code = alarmObj.getString("smSiteCode");
                    String smSiteName = alarmObj.getString("smSiteName");
                    // Latitude and longitude are read with getString here, so a number such as
                    // 12.5 passes as "12.5"; the site list parser reads the same keys with
                    // getDouble instead.
                    String smSiteLatitude = alarmObj.getString("smLatitude");
                    String smSiteLongitude = alarmObj.getString("smLongitude");
                    String alarmName = alarmObj.getString("alarmName");
                    String alarmOpenTime = alarmObj.getString("alarmOpenTime");
                    String alarmSaverity = alarmObj.getString("alarmSeverity");
                    // Add Response
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("smSiteCode", sm_Site_Code);
                    map.put("smSiteName", smSiteName);
                    map.put("smLatitude", smSiteLatitude);
                    map.put("smLongitude", smSiteLongitude);
                    map.put("alarmName", alarmName);
                    map.put("alarmOpenTime", alarmOpenTime);
                    map.put("alarmSeverity", alarmSaverity);
                    resultValue.add(map);
                }

            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAscendAlarms/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAscendAlarms/Exception:" + e.getMessage());
        }
    }

    // Ascend Alarm History
    private void modeAscendAlarmHistory(String jsonStr) {
        // Passes alarmName, alarmOpenTime, alarmSeverity and alarmStatus through as strings for
        // the history screen; a missing key ends the loop at that element.
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray alarmHistory = jsonObj.getJSONArray("AlarmHistory");
                for(int i = 0; i < alarmHistory.length(); i++) {
                    JSONObject alarmHistoryObject = alarmHistory.getJSONObject(i);
                    String alarmName = alarmHistoryObject.getString("alarmName");
                    String alarmOpenTime = alarmHistoryObject.getString("alarmOpenTime");
                    String alarmSeverity = alarmHistoryObject.getString("alarmSeverity");
                    String alarmStatus = alarmHistoryObject.getString("alarmStatus");
                    //Add response
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("alarmName", alarmName);
                    map.put("alarmOpenTime", alarmOpenTime);
                    map.put("alarmSeverity", alarmSeverity);
                    map.put("alarmStatus", alarmStatus);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAscendAlarmHistory/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAscendAlarmHistory/Exception:" + e.getMessage());
        }
    }

    // Ascend Summary & Home summary
    private void modeAscendHomeSummary(String jsonStr) {
        // Calls open again before any database use; this call sits outside the try, so an
        // exception from it is not caught by this method.
        mainDatabase.open();
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                // The old summary is deleted only after the marker check, so a no-data reply would
                // keep the cached summary. Malformed JSON still leaves the table empty, or holding
                // only the rows inserted before the failure.
                mainDatabase.deleteAscendHomeSummary();
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray homeSummary = jsonObj.getJSONArray("HomeSummary");
                for(int i = 0; i < homeSummary.length(); i++) {
                    JSONObject alarmSummaryObject = homeSummary.getJSONObject(i);
                    // All eight fields are read and stored as strings; a numeric count such as 42
                    // becomes "42".
                    String alarmedSites = alarmSummaryObject.getString("AlarmedSites");
                    String normalSites = alarmSummaryObject.getString("NormalSites");
                    String lva = alarmSummaryObject.getString("LVA");
                    String hrt = alarmSummaryObject.getString("HRT");
                    String dfs = alarmSummaryObject.getString("DFS");
                    String FAL = alarmSummaryObject.getString("FAL");
                    String updating = alarmSummaryObject.getString("Updating");
                    String notUpdating = alarmSummaryObject.getString("NotUpdating");
                    // Insert to db
                    mainDatabase.insertAscendHomeSummary(alarmedSites, normalSites, lva, hrt, dfs, FAL, updating, notUpdating);
                    //Add response
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("AlarmedSites", alarmedSites);
                    map.put("NormalSites", normalSites);
                    map.put("LVA", lva);
                    map.put("HRT", hrt);
                    map.put("DFS",dfs);
                    map.put("FAL", FAL);
                    map.put("Updating", updating);
                    map.put("NotUpdating", notUpdating);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAscendHomeSummary/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAscendHomeSummary/Exception:" + e.getMessage());
        }
    }

    // Circle Master
    private void modeCircleMaster(String jsonStr) {
        // Calls open again, outside the try, before the circle table is refreshed.
        mainDatabase.open();
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                // The table is cleared before the body is parsed, so a body that passes the marker
                // check but is not JSON, such as an HTML error page, leaves the circle table
                // empty.
                mainDatabase.deleteOldDataCircle();
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray circles = jsonObj.getJSONArray("Circle");
                for (int i = 0; i < circles.length(); i++) {
                    JSONObject c = circles.getJSONObject(i);
                    String clCircleId = c.getString("clCircleID");
                    String clCircle = c.getString("clCircle");
                    // Insert to local DB
                    mainDatabase.insertCircle(clCircleId,clCircle,true);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("clCircleID", clCircleId);
                    map.put("clCircle", clCircle);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeCircleMaster/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeCircleMaster/Exception:" + e.getMessage());
        }
    }

    // Cluster Master
    private void modeClusterMaster(String jsonStr) {
        mainDatabase.open();
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr)&& !"NO DATA AVAILABLE".equals(jsonStr)) {
                // Same clear-first order as the circle master: a body that is not JSON or has no
                // Cluster array leaves the cluster table empty.
                mainDatabase.deleteOldDataCluster();
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray clusters = jsonObj.getJSONArray("Cluster");
                for (int i = 0; i < clusters.length(); i++) {
                    JSONObject c = clusters.getJSONObject(i);
                    String crClusterId = c.getString("crClusterID");
                    String crName = c.getString("crName");
                    String clCircleId = c.getString("clCircleID");
                    String supervisor = c.getString("Supervisor");
                    String email = c.getString("Email");
                    // The insert below converts clCircleID with Integer.parseInt: "12" works, but
                    // "12.0" or "C12" throws NumberFormatException, which the general catch
                    // handles, ending the loop with only the earlier clusters stored.
                    String mobile = c.getString("Mobile");
                    // Insert to local DB
                    mainDatabase.insertCluster(crClusterId,crName,Integer.parseInt(clCircleId),supervisor,
                            email, mobile);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("crClusterID", crClusterId);
                    map.put("crName", crName);
                    map.put("clCircleID", clCircleId);
                    map.put("Supervisor", supervisor);
                    map.put("Email", email);
                    map.put("Mobile", mobile);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeClusterMaster/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeClusterMaster/Exception:" + e.getMessage());
        }
    }

    // Site Master
    private void modeSiteMaster(String jsonStr) {
        mainDatabase.open();
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                // Clears the stored user sites before parsing, so a body that is not JSON or lacks
                // a SiteData array leaves that table empty.
                mainDatabase.deleteAscendUserSites();
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray siteMaster = jsonObj.getJSONArray("SiteData");
                for (int i = 0; i < siteMaster.length(); i++) {
                    JSONObject c = siteMaster.getJSONObject(i);
                    String smSiteCode = c.getString("smSiteCode");
                    String smSiteName = c.getString("smSiteName");
                    String smSiteId = c.getString("smSiteID");
                    // Every field, coordinates and alarmFlag included, is read and stored as a
                    // string, unlike modeAscendSiteList, which reads coordinates as doubles and
                    // alarmFlag as an int.
                    String smLatitude = c.getString("smLatitude");
                    String smLongitude = c.getString("smLongitude");
                    String smType = c.getString("smType");
                    String smCategory = c.getString("smCategory");
                    String alarmFlag = c.getString("alarmFlag");
                    String geographicalClass = c.getString("geographicalClass");
                    String smAddress = c.getString("smAddress");
                    // Insert to local DB
                    mainDatabase.insertAscendUserSites(smSiteCode,smSiteName,smSiteId,smLatitude,
                            smLongitude, smCategory, smType, alarmFlag, geographicalClass, smAddress);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("smSiteCode", smSiteCode);
                    map.put("smSiteName", smSiteName);
                    map.put("smSiteID", smSiteId);
                    map.put("smLatitude", smLatitude);
                    map.put("smLongitude", smLongitude);
                    map.put("smType", smType);
                    map.put("smCategory", smCategory);
                    map.put("alarmFlag", alarmFlag);
                    map.put("geographicalClass", geographicalClass);
                    map.put("smAddress", smAddress);
                    resultValue.add(map);
                }
            } else {
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeClusterMaster/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeClusterMaster/Exception:" + e.getMessage());
        }
    }

    // Alarm Master
    private void modeAlarmMaster(String jsonStr) {
        mainDatabase.open();
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                // Clears the configured alarms before parsing; rows inserted before a parse
                // failure remain in the table.
                mainDatabase.deleteOldDataAlarm();
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray configuredAlarms = jsonObj.getJSONArray("ConfiguredAlarms");
                for (int i = 0; i < configuredAlarms.length(); i++) {
                    JSONObject c = configuredAlarms.getJSONObject(i);
                    String alPinCriticality = c.getString("alPinCriticality");
                    String alName = c.getString("alName");
                    String alPinId = c.getString("alPinID");
                    // Insert to local DB
                    mainDatabase.insertAlarm(alPinCriticality,alName,alPinId);
                    // Add result to array list.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("alPinCriticality", alPinCriticality);
                    map.put("alName", alName);
                    map.put("alPinID", alPinId);
                    // setUpdatedDate with 1 follows each stored row, so 25 alarms give 25 calls;
                    // with an empty ConfiguredAlarms array neither that call nor the one in the
                    // else branch runs.
                    resultValue.add(map);
                    // Update Updated date in DB.
                    systemTime.setUpdatedDate(mContext,1);
                }
            } else {
                // Response is null or empty.
                systemTime.setUpdatedDate(mContext,0);
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
            mainDatabase.close();
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAlarmMaster/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAlarmMaster/Exception:" + e.getMessage());
        }
    }

    /**
     * Getting the Rectifier Data.
     *
     * @param jsonStr response
     */
    private void modeRectifierControllerData(String jsonStr) {
        // Clear the List
        List<AlarmBean> alarmBeanList = new ArrayList<AlarmBean>();
        // The shared alarm list is emptied before anything is parsed, so no alarms from an earlier
        // run remain even when this reply fails. clear empties the existing list object itself, so
        // any other reference to that object sees it empty too.
        ConstantValues.alarmBeanList.clear();
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // The reply is a single object, responseDetail.RectifierData, not an array; at
                // most one map is added to resultValue.
                JSONObject colObject = jsonObject.getJSONObject("responseDetail");
                JSONObject rectifierObject = colObject.getJSONObject("RectifierData");
                // All nineteen fields are required; a missing one throws before the Alarms array
                // is reached, leaving resultValue without a row and the shared alarm list empty.
                String lastUpdatedTime = rectifierObject.getString("LastUpdatedDate");
                String powerSource = rectifierObject.getString("PowerSource");
                String controllerType = rectifierObject.getString("ControllerType");
                String controllerStatus = rectifierObject.getString("ControllerStatus");
                String manufactures = rectifierObject.getString("Manufacturer");
                String model = rectifierObject.getString("Model");
                String firmWareVer = rectifierObject.getString("FirmwareVersion");
                String commStatus = rectifierObject.getString("CommunicationStatus");
                String battMode = rectifierObject.getString("BatteryMode");
                String systemVolt = rectifierObject.getString("SystemVoltage");
                String systemCurrent = rectifierObject.getString("SystemCurrent");
                String usedCapacity = rectifierObject.getString("UsedCapacity");
                String endOfDischargeCap = rectifierObject.getString("EndOfDischargeCapacity");
                String batteryVolt = rectifierObject.getString("BatteryVolt");
                String batteryCurrent = rectifierObject.getString("BatteryCurrent");
                String batteryCapacity = rectifierObject.getString("BatteryCapacity");
                String batteryNominalCapacity = rectifierObject.getString("BatteryNominalCapacity");
                String temp1 = rectifierObject.getString("Temp1");
                String temp2 = rectifierObject.getString("Temp2");
                // Alarms travel through ConstantValues.alarmBeanList rather than through
                // resultValue; each element needs AlarmName and Status.
                JSONArray alarnsArray = rectifierObject.getJSONArray("Alarms");
                for( int i = 0; i < alarnsArray.length(); i++) {
                    AlarmBean alarmBean = new AlarmBean();
                    JSONObject alarmObject = alarnsArray.getJSONObject(i);
                    String alarmName = alarmObject.getString("AlarmName");
                    String status = alarmObject.getString("Status");
                    alarmBean.setAlarm(alarmName);
                    alarmBean.setStatus(status);
                    alarmBeanList.add(alarmBean);
                    // The static field is pointed at the local list on every pass; after the first
                    // pass it already refers to it, so later adds are visible there at once. An
                    // empty array leaves the field on the cleared list, and a failing element
                    // leaves the alarms read before it.
                    ConstantValues.alarmBeanList = alarmBeanList;
                }
                // Add result
                HashMap<String, String> map = new HashMap<String, String>();
                // The map is built only after the whole alarm loop, so an alarm element that fails
                // leaves resultValue without this row while the shared list keeps the alarms read
                // so far.
                map.put("LastUpdatedDate",lastUpdatedTime);
                map.put("PowerSource",powerSource);
                map.put("ControllerType",controllerType);
                map.put("ControllerStatus",controllerStatus);
                map.put("Manufacturer",manufactures);
                map.put("Model",model);
                map.put("FirmwareVersion",firmWareVer);
                map.put("CommunicationStatus",commStatus);
                map.put("BatteryMode",battMode);
                map.put("SystemVoltage",systemVolt);
                map.put("SystemCurrent",systemCurrent);
                map.put("UsedCapacity",usedCapacity);
                map.put("EndOfDischargeCapacity",endOfDischargeCap);
                map.put("BatteryVolt",batteryVolt);
                map.put("BatteryCurrent",batteryCurrent);
                map.put("BatteryCapacity",batteryCapacity);
                map.put("BatteryNominalCapacity",batteryNominalCapacity);
                map.put("Temp1",temp1);
                map.put("Temp2",temp2);
                resultValue.add(map);
            } else {
                // Response is null or empty.
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAscendAlarmHistory/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAscendAlarmHistory/Exception:" + e.getMessage());
        }
    }

    /**
     * Providing the DG Controller.
     *
     * @param jsonStr response string
     */
    private void modeDGControllerData(String jsonStr) {
        // Clear the List
        List<AlarmBean> alarmBeanList = new ArrayList<AlarmBean>();
        // Same reset as the rectifier parser: the shared alarm list is emptied before the reply is
        // parsed.
        ConstantValues.alarmBeanList.clear();
        Log.i("serVerResponse", "" + jsonStr);
        try {
            if (jsonStr != null && !"0".equals(jsonStr) && !"NO DATA AVAILABLEnull".equals(jsonStr) && !"NO DATA AVAILABLE".equals(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject colObject = jsonObject.getJSONObject("responseDetail");
                // Reads responseDetail.GeneratorData, a single object; the local name
                // rectifierObject is reused from the rectifier parser but holds the generator data
                // here.
                JSONObject rectifierObject = colObject.getJSONObject("GeneratorData");
                String lastUpdatedTime = rectifierObject.getString("LastUpdatedDate");
                String powerSource = rectifierObject.getString("PowerSource");
                // The ControllerMode key is read into controllerType and stored back under
                // ControllerMode, so the screen sees the JSON key name.
                String controllerType = rectifierObject.getString("ControllerMode");
                String mainsEnergy = rectifierObject.getString("MainsEnergy");
                String genEnergy = rectifierObject.getString("GenEnergy");
                String rpm = rectifierObject.getString("RPM");
                // RunHours, NoLoadRunHours and RunHoursMainsOn are stored under their JSON key
                // names, whatever the local variables are called.
                String runningHit = rectifierObject.getString("RunHours");
                String noLoadRunHit = rectifierObject.getString("NoLoadRunHours");
                String mainsOnRunHit = rectifierObject.getString("RunHoursMainsOn");
                String maintenanceTime = rectifierObject.getString("MaintenanceTime");
                String coolantTemp = rectifierObject.getString("CoolantTemp");
                String temp = rectifierObject.getString("Temperature");
                String oilTemp = rectifierObject.getString("OilTemp");
                String oilPressure = rectifierObject.getString("OilPressure");
                String chargeAlterVolt = rectifierObject.getString("ChargeAlternatorVolt");
                String genBattVolt = rectifierObject.getString("GenBatteryVolt");
                String genUtilization = rectifierObject.getString("GenUtilization");
                String genBatteryStatus = rectifierObject.getString("GenBatteryStatus");
                String fuelLevel = rectifierObject.getString("FuelLevel");
                // RVolt through BPF and Frequency are required strings like the rest: 29 fields in
                // all are read before the Alarms array, and any missing one ends parsing with no
                // row and an empty shared alarm list.
                String rPhaseVolt = rectifierObject.getString("RVolt");
                String yPhaseVolt = rectifierObject.getString("YVolt");
                String bPhaseVolt = rectifierObject.getString("BVolt");
                String rPhaseCurrent = rectifierObject.getString("RCurrent");
                String yPhaseCurrent = rectifierObject.getString("YCurrent");
                String bPhaseCurrent = rectifierObject.getString("BCurrent");
                String rPhasePowerFactor = rectifierObject.getString("RPF");
                String yPhasePowerFactor = rectifierObject.getString("YPF");
                String bPhasePowerFactor = rectifierObject.getString("BPF");
                String frequency = rectifierObject.getString("Frequency");
                JSONArray alarnsArray = rectifierObject.getJSONArray("Alarms");
                for( int i = 0; i < alarnsArray.length(); i++) {
                    AlarmBean alarmBean = new AlarmBean();
                    JSONObject alarmObject = alarnsArray.getJSONObject(i);
                    String alarmName = alarmObject.getString("AlarmName");
                    String status = alarmObject.getString("Status");
                    alarmBean.setAlarm(alarmName);
                    alarmBean.setStatus(status);
                    alarmBeanList.add(alarmBean);
                    // As in the rectifier parser, the static field refers to the local list from
                    // the first alarm on, so partial alarms remain after a failing element.
                    ConstantValues.alarmBeanList = alarmBeanList;
                }
                // Add result
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("LastUpdatedDate",lastUpdatedTime);
                map.put("PowerSource",powerSource);
                map.put("ControllerMode",controllerType);
                map.put("MainsEnergy",mainsEnergy);
                map.put("GenEnergy",genEnergy);
                map.put("RPM",rpm);
                map.put("RunHours",runningHit);
                map.put("NoLoadRunHours",noLoadRunHit);
                map.put("RunHoursMainsOn",mainsOnRunHit);
                map.put("MaintenanceTime",maintenanceTime);
                map.put("CoolantTemp",coolantTemp);
                map.put("Temperature",temp);
                map.put("OilTemp",oilTemp);
                map.put("OilPressure",oilPressure);
                map.put("ChargeAlternatorVolt",chargeAlterVolt);
                map.put("GenBatteryVolt",genBattVolt);
                map.put("GenUtilization",genUtilization);
                map.put("GenBatteryStatus",genBatteryStatus);
                map.put("FuelLevel",fuelLevel);
                map.put("RVolt",rPhaseVolt);
                map.put("YVolt",yPhaseVolt);
                map.put("BVolt",bPhaseVolt);
                map.put("RCurrent",rPhaseCurrent);
                map.put("YCurrent",yPhaseCurrent);
                map.put("BCurrent",bPhaseCurrent);
                map.put("RPF",rPhasePowerFactor);
                map.put("YPF",yPhasePowerFactor);
                map.put("BPF",bPhasePowerFactor);
                map.put("Frequency",frequency);
                // One map per successful reply; the DG screen receives it through setValueText.
                resultValue.add(map);
            } else {
                // Response is null or empty.
                Log.e("", "" + mContext.getResources().getString(R.string.log_data_not_available));
            }
        } catch (JSONException e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAscendAlarmHistory/JSONException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "JsonParsing/modeAscendAlarmHistory/Exception:" + e.getMessage());
        }
    }
}
