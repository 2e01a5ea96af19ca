/*
 * Shows the scheduled diesel-generator maintenance tickets in a swipe-to-refresh list and opens
 * the maintenance form for the ticket the user taps. The list comes from a server request when
 * online, or from the local WFMDatabase when offline. Either way it lands in the static parallel
 * lists that setListAdapter hands to CustomAdapterScheduledDGM. Tickets in the complete table are
 * always skipped. Tapping a row stores its ticket in the static selection fields, and later
 * callbacks (form loaded, form posted, errors) read that selection back. setValuePostDynForm then
 * updates sync and completion tables and restarts ScrollableTabsDGMActivity.
 */
package com.talmelix.mobile.mtoc.wfm.dgmaintenance;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.wfmJsonParsingGet;
import com.talmelix.mobile.mtoc.wfm.dynamicForm.DynamicFormActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduledDGMFragment extends Fragment {

    /**
     * All list and view state is static, so every instance of this fragment shares it, and the
     * latest onCreate/onCreateView overwrites context and the views.
     */
    static ListView sList;
    /**
     * The six lists are parallel: index i in each describes the same ticket. They must be cleared
     * and appended together so positions passed to the click handler stay aligned.
     */
    static ArrayList<Integer> TTIDList = new ArrayList<Integer>();
    static ArrayList<String> TTNOList = new ArrayList<String>();
    static ArrayList<String> siteIDList = new ArrayList<String>();
    static ArrayList<String> DynFormDataList = new ArrayList<String>();
    static ArrayList<String> planDateList = new ArrayList<String>();
    static ArrayList<Integer> syncStatus = new ArrayList<Integer>();

    GlobalClass gc = GlobalClass.getInstance();

    static CustomAdapterScheduledDGM adpDGM;

    /**
     * Selection of the last tapped row, read by the form request, post-form handling and database
     * writes. These stay empty or 0 until a row is tapped.
     */
    public static String sSiteID = "";
    public static int sTTID;
    public static String sTTNo = "";

    static Context context;
    static View rootView;
    static TextView tvInfo;

    static View layoutEmpty;
    static SwipeRefreshLayout sSwipeLayout;

    /**
     * Column positions are set by getColumnIndex for the current master cursor and must be
     * refreshed before setArrayList reads a new cursor.
     */
    static int getColumnTTID;
    static int getColumnSiteID;
    static int getColumnSitename;
    static int getColumnTTNO;
    static int getColumnCircleName;
    static int getColumnClusterName;
    static int getColumnGenerator;
    static int getColumnGeneratorSINO;
    static int getColumnGeneratorMake;
    static int getColumnMaintenanceType;
    static int getColumnPlanDate;
    /**
     * Sync state of the selected ticket: 2 means no sync record exists and 0 lets the stored form
     * be reopened. Any other value is treated as already submitted. getDynFormSync also overwrites
     * it while the list is built.
     */
    public static int isDataSync = 2;
    /**
     * Overwritten by getDynFormData for every listed ticket that has a sync record, and by the
     * click handler, so it holds whichever ran last.
     */
    public static String dynFormData="";
    static int getColumnTTuserDetails;
    static int getColumnDynamicForm;
    static int getColumnDynamicFormData;
    static int getColumnLatitude;
    static int getColumnLongitude;
    static int getColumnAddress;

    /**
     * Keeps the hosting activity as the shared static context used for database access, toasts and
     * intents.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_scheduled_dg_main, container, false);
        sList = (ListView) rootView.findViewById(R.id.list);

        tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
        layoutEmpty = rootView.findViewById(R.id.layout_empty);

        sSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // set the color scheme of the SwipeRefreshLayout progress indicator.
        sSwipeLayout.setColorSchemeColors(android.graphics.Color.RED, android.graphics.Color.GREEN, android.graphics.Color.BLUE, android.graphics.Color.CYAN);

        // Starts a load as soon as the view exists: a server request when connected, otherwise the
        // local database.
        internetConnectionData(context);

        sList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // The position indexes the parallel lists directly, so they must still match what
                // the adapter currently shows.
                sTTNo = TTNOList.get(position).toString();
                sTTID = TTIDList.get(position);
                sSiteID = siteIDList.get(position).toString();
                isDataSync=syncStatus.get(position);
                dynFormData=DynFormDataList.get(position).toString();

                // Example: status 2 with no completion record fetches the form, and status 0 opens
                // the saved form directly. Status 1, or status 2 for a ticket already in the
                // complete table, only shows the already-submitted toast.
                if(!isTTNoInComplete(sTTNo) && (isDataSync==2)) {
                    internetConnectionDynamicForm(context, sTTNo);
                }else if(isDataSync==0){
                    callDynamicForm(sTTNo, sTTID, sSiteID);
                }else{
                    Toast.makeText(context, "In"+sTTNo+" ,form is already submitted.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        sSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
// Waits 1000 ms and sets the global refresh flag before reloading. setFlagSwipeLayout clears that
// flag once the spinner is stopped.
new Handler().postDelayed(new Runnable() {
    @Override
    public void run() {
        JsonConfiguration.sSwipeRefreshFlag = true;

        internetConnectionData(context);
    }
}, 1000);

            }
        });


        sList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top of the first child in pixels, or 0 when the list is empty or has no
                // children.
                int topRowVerticalPosition =
                        (sList == null || sList.getChildCount() == 0) ?
                                0 : sList.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only at the very top. For example, firstVisibleItem 0
                // with its top at -12 is partly scrolled, so the swipe is disabled.
                sSwipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);

            }
        });
        return rootView;
    }

    /**
     * Opens and closes its own database connection. It also writes the result into the static
     * dynFormData before returning it.
     */
    private String getDynFormData(String sTTNo){
        WFMDatabase mDatabase = new WFMDatabase(context);
        mDatabase.open();
        dynFormData=mDatabase.getDGMSyncFormData(sTTNo);
        mDatabase.close();
        return dynFormData;
    }

    /**
     * Like getDynFormData, this stores the looked-up status into the static isDataSync as a side
     * effect.
     */
    private int getDynFormSync(String sTTNo){
        WFMDatabase mDatabase = new WFMDatabase(context);
        mDatabase.open();
        isDataSync=mDatabase.getDGMDataSyncStatus(sTTNo);
        mDatabase.close();
        return isDataSync;
    }

    /**
     * Clears every parallel list; planDateList and DynFormDataList must go too or indexes would
     * drift.
     */
    private void clearData() {
        TTNOList.clear();
        TTIDList.clear();
        siteIDList.clear();
        planDateList.clear();
        DynFormDataList.clear();
        syncStatus.clear();
    }
    /**
     * Resolves all column positions once per cursor. Only TTID, TTNo, SiteID and PlannedDate are
     * read later by setArrayList.
     */
    private void getColumnIndex(Cursor cursor) {

        getColumnSiteID = cursor.getColumnIndex("SiteID");
        getColumnSitename = cursor.getColumnIndex("SiteName");
        getColumnTTNO = cursor.getColumnIndex("TTNo");
        getColumnTTID = cursor.getColumnIndex("TTID");
        getColumnCircleName = cursor.getColumnIndex("CircleName");
        getColumnClusterName = cursor.getColumnIndex("ClusterName");
        getColumnGenerator = cursor.getColumnIndex("Generator");
        getColumnGeneratorSINO = cursor.getColumnIndex("GeneratorSINO");
        getColumnGeneratorMake = cursor.getColumnIndex("GeneratorMake");
        getColumnMaintenanceType = cursor.getColumnIndex("MaintenanceType");
       getColumnPlanDate = cursor.getColumnIndex("PlannedDate");
        getColumnLatitude = cursor.getColumnIndex("Latitude");
        getColumnLongitude = cursor.getColumnIndex("Longitude");
        getColumnAddress = cursor.getColumnIndex("Address");
        getColumnTTuserDetails = cursor.getColumnIndex("TTUserStatus");
    }
    private void setArrayList(Cursor cursor) {
        // The local sTTNo shadows the static selection, so reading a row never changes the tapped
        // ticket.
        String sTTID = cursor.getString(getColumnTTID);
        String sTTNo = cursor.getString(getColumnTTNO);
        String sSiteid = cursor.getString(getColumnSiteID);
        String sPlanDate = cursor.getString(getColumnPlanDate);
        /*Skip TT numbers already marked as complete*/
        if(!isTTNoInComplete(sTTNo)) {
            // Integer.valueOf throws on a non-numeric TTID. The caller's catch then ends the load
            // early, after TTNOList has already gained this row.
            TTNOList.add(sTTNo);
            TTIDList.add(Integer.valueOf(sTTID));
            siteIDList.add(sSiteid);
            planDateList.add(sPlanDate);
            // Each row can open the database up to four times: completion check, existence check,
            // form data and status.
            if(isExistInDGMDataSync(sTTNo)){
                DynFormDataList.add(getDynFormData(sTTNo));
                syncStatus.add(getDynFormSync(sTTNo));
            }else {
                // Without a sync record the row gets empty form data and status 2, the value the
                // click handler uses to fetch a fresh form.
                DynFormDataList.add("");
                syncStatus.add(2);
            }
        }
    }
/**
 * Shows the empty layout or the list depending on whether any ticket survived filtering. It then
 * builds a new adapter over the same shared list objects and stops any running refresh spinner.
 */
private void setListAdapter() {

    layoutEmpty.setVisibility(TTNOList.isEmpty() ? View.VISIBLE : View.GONE);
    sList.setVisibility(TTNOList.isEmpty() ? View.GONE : View.VISIBLE);

    adpDGM = new CustomAdapterScheduledDGM(context, TTNOList, TTIDList, siteIDList,planDateList,DynFormDataList,syncStatus);
    adpDGM.notifyDataSetChanged();
    sList.setAdapter(adpDGM);

    setFlagSwipeLayout();

}

    /*set data in post dynamicform event*/
    public void setValuePostDynForm(Context context, List<HashMap<String, String>> result) {

        // Only the last row's Message and Status survive the loop, so the outcome is decided by
        // the final entry of the result.
        String message = null,status=null;

        for (int i = 0; i < result.size(); i++) {

            message = result.get(i).get("Message");
            status = result.get(i).get("Status");
        }

       Toast.makeText(ScheduledDGMFragment.context,""+message,Toast.LENGTH_LONG).show();
        // On "Success", the sync table gets success flag 1, and the stored form and completion
        // records are replaced. The list is then reloaded and the tabs activity restarts on tab 1.
        // Any other status takes the error path.
        if ("Success".equals(status)) {

            Log.e("Log",message);

            Toast.makeText(ScheduledDGMFragment.context,""+message,Toast.LENGTH_LONG).show();
            dynFormData=getDynFormData(sTTNo);
            saveDataInDatabase();
            getDataFromDatabase();
            goToNextScreen(context, "Success");
        } else {
            setErrorValuePostDynForm(ScheduledDGMFragment.context, message);
        }
        setFlagSwipeLayout();

    }

    /**
     * Starts ScrollableTabsDGMActivity in a fresh task: CLEAR_TASK only takes effect together with
     * NEW_TASK. The activity is always started from the static context, not from the passed
     * parameter.
     */
    private void goToNextScreen(Context context, String msg) {

        Intent intent = new Intent(ScheduledDGMFragment.context, ScrollableTabsDGMActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //********* Send Tab position *************//*
        if ("Success".equals(msg)) {

            // Tab_Position is 1 only for the exact string "Success"; anything else, including
            // null, selects tab 0.
            intent.putExtra("Tab_Position", 1);
        } else {
            intent.putExtra("Tab_Position", 0);
        }

        ScheduledDGMFragment.context.startActivity(intent);
    }

    /**
     * Records a failed submission (sync flag 0), reloads the list and stops the spinner. Any
     * exception in those steps is only logged, and the tabs activity still restarts on tab 0.
     */
    public void setErrorValuePostDynForm(Context context, String msg) {
        try {
            Toast.makeText(ScheduledDGMFragment.context,""+msg,Toast.LENGTH_LONG).show();

            saveErrorDataInDatabase();
            getDataFromDatabase();
            setFlagSwipeLayout();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "" + e.getMessage());
        }
        goToNextScreen(context, "Failure");
    }


    /**
     * The last argument of updateDGMDataSync is 1 only when GlobalMethods.isAllImageSent reports
     * every image for the ticket uploaded.
     */
    private void saveDataInDatabase() {
        WFMDatabase mDatabase = new WFMDatabase(context);
        mDatabase.open();
        /*Check All images sent to server or not*/
        if (GlobalMethods.isAllImageSent(sTTNo)) {
            mDatabase.updateDGMDataSync(sTTNo, Utils.getCurrentTime(), 1,1);
        } else {
            mDatabase.updateDGMDataSync(sTTNo, Utils.getCurrentTime(), 1,0);
        }

        // The completion record is deleted before it is inserted, so a repeated success leaves one
        // row with the newest time. That record is what hides the ticket from later lists.
        mDatabase.deleteDgmDynamicForm(sTTNo);
        mDatabase.deleteCompleteDGM(sTTNo);
        mDatabase.insertCompleteDGM(sTTNo,String.valueOf(sTTID),sSiteID,Utils.getCurrentTime());
        mDatabase.close();
    }

    /**
     * Same image check as saveDataInDatabase but with flag 0, and no form or completion rows are
     * touched.
     */
    private void saveErrorDataInDatabase() {
        WFMDatabase mDatabase = new WFMDatabase(context);
        mDatabase.open();
        /*Check All images sent to server or not*/
        if (GlobalMethods.isAllImageSent(sTTNo)) {
            mDatabase.updateDGMDataSync(sTTNo, Utils.getCurrentTime(), 0,1);
        } else {
            mDatabase.updateDGMDataSync(sTTNo, Utils.getCurrentTime(), 0,0);
        }
        mDatabase.close();

    }
    /**
     * Returns true only when a refresh was actually running and got stopped. Calling it when idle
     * changes nothing.
     */
    public boolean setFlagSwipeLayout() {

        if (sSwipeLayout.isRefreshing()) {
            sSwipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;
        }
        return false;
    }

    /**
     * Online, this sends the d=81 request tagged "ScheduledDGM" for the scheduled tab. Offline, it
     * shows a toast, loads from the local database and stops the spinner. Exceptions are only
     * logged.
     */
    private void internetConnectionData(Context context) {
        try {
            ConnectionDetector cd = new ConnectionDetector(context);
            if (cd.isConnectingToInternet()) {
                String url = gc.getParentUrl() + "&d=81";
                wfmJsonParsingGet wfmJson = new wfmJsonParsingGet(context, url, "ScheduledDGM", ConfigurationClass.TAB_DGM_SCHEDULED);
                wfmJson.execute();

            } else {

                Toast.makeText(context, "" + context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
                getDataFromDatabase();
                setFlagSwipeLayout();

            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "ScheduledDGMFragment/internetConnectionData/Exception:" + e.getMessage());

        }

    }

    /*Get All data from database*/
    private void getDataFromDatabase() {

        // The lists are cleared before the try, so a failure below leaves them empty or partly
        // filled. The adapter is also not rebuilt in that case.
        clearData();
        try {
            WFMDatabase mDatabase = new WFMDatabase(context);
            mDatabase.open();
            // Local master table of scheduled tickets; a null cursor leaves the lists empty and
            // the empty layout shown.
            Cursor cursor = mDatabase.getDgmMaster();

            if (cursor != null) {
                getColumnIndex(cursor);
                while (cursor.moveToNext()) {
                    setArrayList(cursor);
                }
                cursor.close();

            } else {
                Log.i("" + context.getResources().getString(R.string.log_data_not_available), "" + context.getResources().getString(R.string.log_data_not_available));
            }
            mDatabase.close();

           // Runs even when the cursor was null, so the empty-state layout replaces stale rows.
           setListAdapter();

        } catch (SQLiteException e) {
            Log.e("LOG_MESSAGE", "ScheduledDGMFragment/getDataFromDatabase/SQLiteException:" + e.getMessage());

        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "ScheduledDGMFragment/getDataFromDatabase/Exception:" + e.getMessage());

        }
    }
    /*Set value in List*/
    public void setValue(Context context, List<HashMap<String, String>> result) {
        // Fills the lists from parsed server rows keyed by TTID, TTNo, SiteID and PlannedDate. It
        // applies the same completion filter and sync lookups as setArrayList.
        Log.i("Log", "result vale" + result);
        try {
            // An exception from any row, such as a non-numeric TTID, skips setListAdapter entirely
            // and is only printed.
            clearData();
            for (int i = 0; i < result.size(); i++) {
                String sTTID = result.get(i).get("TTID");
                String sTTNo = result.get(i).get("TTNo");

                String sSiteid = result.get(i).get("SiteID");
                String sPlanDate = result.get(i).get("PlannedDate");
                if(!isTTNoInComplete(sTTNo)) {

                    // TTIDList is filled first here, unlike setArrayList. If Integer.valueOf
                    // throws, nothing is added for that row.
                    TTIDList.add(Integer.valueOf(sTTID));
                    TTNOList.add(sTTNo);
                    siteIDList.add(sSiteid);
                    planDateList.add(sPlanDate);

                    if(isExistInDGMDataSync(sTTNo)){
                        DynFormDataList.add(getDynFormData(sTTNo));
                        syncStatus.add(getDynFormSync(sTTNo));
                    }else {
                        DynFormDataList.add("");
                        syncStatus.add(2);
                    }
                }
            }
            setListAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * True when the sync table has a record for this ticket number; each call opens and closes its
     * own connection.
     */
    private boolean isExistInDGMDataSync(String TTNumber) {
        Boolean inComplete = false;
        WFMDatabase mDatabase = new WFMDatabase(context);
        mDatabase.open();
        inComplete = mDatabase.getDGMDataSync(TTNumber);
        mDatabase.close();
        return inComplete;
    }
    /**
     * Hides the list and shows the empty layout but keeps the lists as they were, so adapter
     * positions still match their data.
     */
    public void setErrorValue(String result) {

        layoutEmpty.setVisibility(View.VISIBLE);
        sList.setVisibility(View.GONE);

        setFlagSwipeLayout();
        Log.i("Log", "result vale" + result);
    }

    /**************  DGMaintenance Form Data *****************/
    private void internetConnectionDynamicForm(Context context,String sTTNo) {
        // Online, this requests the form with d=82, using the static sTTID rather than the sTTNo
        // argument. Offline, it stops the spinner and falls back to the form cached in the
        // database.
        try {
            ConnectionDetector cd = new ConnectionDetector(context);

            if (cd.isConnectingToInternet()) {
                String url = gc.getParentUrl() + "&d=82&TTID=" + sTTID;
                wfmJsonParsingGet wfmJson = new wfmJsonParsingGet(context, url,
                        "DGMDynamicForm",ConfigurationClass.TAB_DGM_SCHEDULED);
                wfmJson.execute();
            } else {
                setFlagSwipeLayout();
                checkDynFormAvailable(context, sTTNo);
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "ScheduledDGMFragment/internetConnectionData/Exception:" + e.getMessage());
        }
    }

    /**
     * Opens the form only if a non-empty cached form exists for the ticket. Otherwise it shows the
     * no-internet toast.
     */
    private void checkDynFormAvailable(Context context, String sTTNo) {
        String result = getDynFormFromDatabase(context, sTTNo, "DynamicForm");
        if ((result != null) && !result.isEmpty()) {
            callDynamicForm(ScheduledDGMFragment.sTTNo, sTTID, sSiteID);
        } else {
            Toast.makeText(context, "" + context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**************** GET DynamicForm from Database***********************************/
    private String getDynFormFromDatabase(Context context, String sTTNo, String requestFlag) {

        // Stays empty when no row matches or any exception occurs, so callers treat "" as nothing
        // cached.
        String mDynamicForm = "";

        try {
            WFMDatabase mDatabase = new WFMDatabase(context);
            mDatabase.open();
            Cursor cursor = mDatabase.getDgmDynamicForm(sTTNo);

            if (cursor != null) {

                getDynFormColumnIndex(cursor);
                while (cursor.moveToNext()) {

                    // The flag chooses between the form and its saved data. With several rows, the
                    // last row's value is returned.
                    if (requestFlag.equals("DynamicForm")) {
                        mDynamicForm = setDynFormArrayList(cursor);
                    } else {
                        mDynamicForm = setDynFormDataArrayList(cursor);
                    }
                }
                cursor.close();

            } else {
                Log.i("" + context.getResources().getString(R.string.log_data_not_available), "" + context.getResources().getString(R.string.log_data_not_available));
            }
            mDatabase.close();

        } catch (SQLiteException e) {
            Log.e("LOG_MESSAGE", "ScheduledDGMFragment/getDynFormFromDatabase/SQLiteException:" + e.getMessage());

        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "ScheduledDGMFragment/getDynFormFromDatabase/Exception:" + e.getMessage());

        }

        return mDynamicForm;

    }

    /**
     * Must run on the same cursor before setDynFormArrayList or setDynFormDataArrayList read from
     * it.
     */
    public void getDynFormColumnIndex(Cursor cursor) {
        getColumnDynamicForm = cursor.getColumnIndex("DynamicForm");
        getColumnDynamicFormData = cursor.getColumnIndex("DynamicFormData");

    }

    /**
     * Logs both columns but returns only the form column.
     */
    public String setDynFormArrayList(Cursor cursor) {
        String mDynamicForm = cursor.getString(getColumnDynamicForm);
        String mDynamicFormData = cursor.getString(getColumnDynamicFormData);
        Log.i("mDynamicFormData:", "mDynamicFormData= " + mDynamicForm + "\n" + mDynamicFormData);
        return mDynamicForm;
    }

    /**
     * Returns the saved data column instead of the form column.
     */
    public String setDynFormDataArrayList(Cursor cursor) {
        String mDynamicForm = cursor.getString(getColumnDynamicForm);
        String mDynamicFormData = cursor.getString(getColumnDynamicFormData);
        Log.i("mDynamicFormData:", "mDynamicFormData= " + mDynamicForm + "\n" + mDynamicFormData);
        return mDynamicFormData;
    }
    /*Call to Dynamic form*/
    private void callDynamicForm(String sTTNo, int sTTID, String sSiteID) {


        Log.i("Log","sTTNo"+ScheduledDGMFragment.sTTNo);
         // Passes the ticket, numeric ticket ID and site with FlagClass "DgMaintenance".
         Intent intent = new Intent(context, DynamicFormActivity.class);
        intent.putExtra("TTNo", sTTNo);
        intent.putExtra("TTID", sTTID);
        intent.putExtra("SiteID", sSiteID);
        intent.putExtra("FlagClass", "DgMaintenance");
        context.startActivity(intent);
    }
    /*get DynamicFormData list*/
    public void setValueDynForm(Context context, List<HashMap<String, String>> result) {
        Log.i("Log", "setValueDynForm= result vale" + result);
        // The loop only logs each row; the values read here are not passed on.
        String sTTID = "", sTTNo = "", sSiteID = "", sDynamicForm = "";
        for (int i = 0; i < result.size(); i++) {
            sTTNo = result.get(i).get("TTNo");
            sTTID = result.get(i).get("TTID");
            sSiteID = result.get(i).get("SiteID");
            sDynamicForm = result.get(i).get("DynamicForm");
            Log.i("Log", "setValueDynForm" + ScheduledDGMFragment.sTTNo + " == " + sTTNo + " == " + sDynamicForm);

        }
        // The form is opened with the selection stored by the click handler, not with any TTNo
        // from the result rows.
        callDynamicForm(ScheduledDGMFragment.sTTNo, ScheduledDGMFragment.sTTID, ScheduledDGMFragment.sSiteID);
    }

    /**
     * Even after a failed form request, the spinner is stopped, the error text is shown and the
     * form is still opened for the stored selection.
     */
    public void setErrorValueDynForm(String result) {
        setFlagSwipeLayout();
        Log.i("Log", "setErrorValueDynForm=result vale" + result);
        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        callDynamicForm(sTTNo, sTTID, sSiteID);
    }


    /**
     * True when the ticket has a record in the local complete table, which both list builders use
     * to drop finished tickets.
     */
    private boolean isTTNoInComplete(String TTNumber) {
        Boolean inComplete = false;
        WFMDatabase mDatabase = new WFMDatabase(context);
        mDatabase.open();
        inComplete = mDatabase.getCompleteDGM(TTNumber);
        mDatabase.close();
        return inComplete;
    }
}
