/*
 * Shows the locally stored started site PM tasks in a pull-to-refresh list and opens the dynamic
 * form screen for a tapped row. Each reload clears six parallel lists and refills them row by row
 * from a database cursor, adding per-task sync status and saved form data. Tapping a row copies
 * its values into static fields. If the row's status is 2 it requests the form over the network
 * when online, or falls back to a stored form when offline; otherwise it opens the form directly.
 * The public set methods then act on that last tapped row through the same static fields, updating
 * sync and completion tables and navigating to the tabs screen.
 */
package com.talmelix.mobile.mtoc.wfm.sitepm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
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

/**
 * All state is static, so every instance of this fragment shares the same lists, views and
 * selected-row values.
 */
public class StartedSPMFragment extends Fragment {
    static ListView sList;
    static TextView tvInfo;
    static View layoutEmpty;
    static Context context;
    static SwipeRefreshLayout sSwipeLayout;
    static View rootView;
    /**
     * The six lists are parallel: index i in TTNOList, TTIDList, siteIDList, StartDateList,
     * DynFormDataList and syncStatus describes one row, and all six go to the adapter together.
     */
    static ArrayList<String> TTNOList = new ArrayList<String>();
    static ArrayList<Integer> TTIDList = new ArrayList<Integer>();
    static ArrayList<String> siteIDList = new ArrayList<String>();
    static ArrayList<String> StartDateList = new ArrayList<String>();
    static ArrayList<String> DynFormDataList = new ArrayList<String>();
    /**
     * Sync status of the last tapped row. A value of 2 marks a task with no sync record
     * (setArrayList adds 2 in that case), and such a tap triggers the form request. getDynFormSync
     * also overwrites this field while rows are loading.
     */
    public static int isDataSync = 2;
    static ArrayList<Integer> syncStatus = new ArrayList<Integer>();
    /**
     * Values of the last tapped row, used by callDynamicForm callers and by the save methods,
     * which run after the tap.
     */
    public static int sTTID;
    public static String sTTNo = "", sSiteID = "";
    /**
     * Also overwritten by getDynFormData for every synced row during a reload, so it holds the
     * tapped row's value only after onItemClick sets it.
     */
    public static String dynFormData = "";
    static CustomAdapterStartedSPM adpSPM;
    /**
     * Cursor column indexes, cached once per query before rows are read. Cursor.getColumnIndex
     * returns -1 for a missing column.
     */
    static int getColumnTTNO, getColumnTTID, getColumnSiteID, getColumnStarted;
    static int getColumnDynamicForm, getColumnDynamicFormData;
    GlobalClass gc = GlobalClass.getInstance();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context is stored in onCreate so it is already set when onCreateView loads data and when
        // the static-context callbacks run.
        context = getActivity();
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_started_site_pm, container,false);

		/* Initialising elements */
        sList = (ListView) rootView.findViewById(R.id.list);
        tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
        layoutEmpty = rootView.findViewById(R.id.layout_empty);

		/* Pull to refresh view */
        sSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        sSwipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // Fills the lists and sets the adapter before the listeners below are attached.
        getDataFromDatabase();

        sList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentAdapter, View view,int position, long id) {
                // The position maps directly into the parallel lists because the adapter was built
                // from them in the same order.
                sTTNo = TTNOList.get(position).toString();
                sTTID = TTIDList.get(position);
                sSiteID = siteIDList.get(position).toString();
                isDataSync = syncStatus.get(position);
                dynFormData = DynFormDataList.get(position).toString();
                // Status 2 means no sync record exists for this task, so the form must be fetched
                // or found in storage first.
                if (isDataSync == 2) {
                    internetConnectionDynamicForm(context,sTTNo);
                }else{
                    callDynamicForm(sTTNo,sTTID,sSiteID);
                }
            }
        });
		/*refresh data on swipe layout */
        sSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Waits 1000 ms before reloading. sSwipeRefreshFlag is set to true here and reset
                // to false by setFlagSwipeLayout once the spinner is stopped.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        JsonConfiguration.sSwipeRefreshFlag = true;
                        getDataFromDatabase();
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
                // Pull-to-refresh is enabled only when the list sits at its very top. For example,
                // with the first row scrolled 10 px up, its top is -10, so swiping scrolls the
                // list instead of refreshing.
                int topRowVerticalPosition = (sList == null || sList.getChildCount() == 0) ? 0 : sList.getChildAt(0).getTop();
                sSwipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
        return rootView;

    }

    private void callDynamicForm (String sTTNo,int sTTID,String sSiteID){
        Log.i("Log","sTTNo"+ sTTNo);
        // The form activity receives the task number, ID and site, plus FlagClass "SitePM" to
        // identify the caller.
        Intent i=new Intent(context, DynamicFormActivity.class);
        i.putExtra("TTNo",sTTNo);
        i.putExtra("TTID",sTTID);
        i.putExtra("SiteID",sSiteID);
        i.putExtra("FlagClass","SitePM");
        context.startActivity(i);
    }
    private void getDataFromDatabase() {

        // Clearing first makes each reload replace the rows rather than append to them.
        clearData();
        try {
            WFMDatabase database = new WFMDatabase(context);
            database.open();
            Cursor cursor = database.getStartedSPM();
            if (cursor != null) {
                // Column indexes are resolved once, before iterating, and reused by setArrayList
                // for every row.
                getColumnIndex(cursor);
                while (cursor.moveToNext()) {
                    setArrayList(cursor);
                }
                cursor.close();
            } else {
                Log.i("" + context.getResources().getString(R.string.log_data_not_available),""+context.getResources().getString(R.string.log_data_not_available));
            }
            database.close();
            // Runs even when the cursor is null, so the empty layout is shown. It is skipped if an
            // exception occurs, because both catch blocks only log.
            setListAdapter();
        }catch (SQLiteException exception) {
            Log.e("LOG_MESSAGE", "DgMaintenanceActivity/getDataFromDatabase/SQLiteException:" + exception.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "DgMaintenanceActivity/getDataFromDatabase/Exception:" + e.getMessage());
        }
    }

    private void clearData() {
        TTNOList.clear();
        TTIDList.clear();
        siteIDList.clear();
        StartDateList.clear();
        syncStatus.clear();
        DynFormDataList.clear();
    }

    private void getColumnIndex(Cursor cursor) {
        getColumnTTNO = cursor.getColumnIndex("TTNo");
        getColumnTTID = cursor.getColumnIndex("TTID");
        getColumnSiteID = cursor.getColumnIndex("SiteID");
        getColumnStarted = cursor.getColumnIndex("startedDate");
    }

    private void setArrayList(Cursor cursor) {
        String _TTNo = cursor.getString(getColumnTTNO);
        String _TTID = cursor.getString(getColumnTTID);
        String _SiteID = cursor.getString(getColumnSiteID);
        String _StartDate = cursor.getString(getColumnStarted);

        // Each row may open the database up to three more times: once for the existence check and
        // once for each of the two lookups.
        if (isExistInSPMDataSync(_TTNo)) {
            DynFormDataList.add(getDynFormData(_TTNo));
            syncStatus.add(getDynFormSync(_TTNo));
        } else {
            DynFormDataList.add("");
            syncStatus.add(2);
        }
        TTNOList.add(_TTNo);
        // A non-numeric TTID throws here, and the load then ends in getDataFromDatabase's generic
        // catch.
        TTIDList.add(Integer.parseInt(_TTID));
        siteIDList.add(_SiteID);
        StartDateList.add(_StartDate);
    }

    /**
     * The Boolean returned by getSPMDataSync is auto-unboxed on return.
     */
    private boolean isExistInSPMDataSync(String _ttno) {
        Boolean result = false;
        WFMDatabase database = new WFMDatabase(context);
        database.open();
        result = database.getSPMDataSync(_ttno);
        database.close();
        return result;
    }

    private String getDynFormData(String TTNo) {
        WFMDatabase database = new WFMDatabase(context);
        database.open();
        // Besides returning the value, this writes it into the static dynFormData field.
        dynFormData = database.getSPMSyncFormData(TTNo);
        database.close();
        return dynFormData;
    }

    private int getDynFormSync(String TTNo) {
        WFMDatabase database = new WFMDatabase(context);
        database.open();
        isDataSync = database.getSPMDataSyncStatus(TTNo);
        database.close();
        return isDataSync;
    }

    private void setListAdapter() {
        // When there are no rows, the placeholder layout replaces the list.
        if (TTNOList.isEmpty()) {   // check whether the list is empty
            layoutEmpty.setVisibility(View.VISIBLE);
            sList.setVisibility(View.GONE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            sList.setVisibility(View.VISIBLE);
            // A new adapter is built on each load over the same shared lists.
            adpSPM = new CustomAdapterStartedSPM(context, TTNOList,TTIDList,siteIDList,StartDateList,DynFormDataList,syncStatus);
            adpSPM.notifyDataSetChanged();
            sList.setAdapter(adpSPM);
        }
        setFlagSwipeLayout();
    }

    public boolean setFlagSwipeLayout() {
        // Returns true only when a refresh spinner was running and has now been stopped.
        if (sSwipeLayout.isRefreshing()) {
            sSwipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;
        }
        return false;
    }

    /* Check Internet connection for API call */
    private void internetConnectionDynamicForm(Context context, String sTTNo) {
        try {
            ConnectionDetector connDetect = new ConnectionDetector(context);
            if (connDetect.isConnectingToInternet()) {
                // The request URL is the parent URL with the tapped row's TTID appended as a query
                // parameter.
                String jsonUrl = gc.getParentUrl() + "&d=93&TTID=" + sTTID;
                new wfmJsonParsingGet(context, jsonUrl, "SPMDynamicForm",ConfigurationClass.TAB_SPM_STARTED).execute();
            } else {
                Toast.makeText(context, getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
                setFlagSwipeLayout();
                // When offline, the form is opened only if a copy of it is already stored locally
                // for this task.
                checkDynFormAvailable(context, sTTNo);
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "StartedSPMFragment/internetConnectionData/Exception:" + e.getMessage());
        }
    }

    private void checkDynFormAvailable(Context context, String sTTNo) {
        String result = "";
        result = getDynFormFromDatabase(context, sTTNo, "DynamicForm");
        if (result != null && !result.isEmpty()) {
            callDynamicForm(sTTNo,sTTID,sSiteID);
        }
        else{
            // Reached when offline and no stored form exists, so the form screen is not opened.
            Toast.makeText(context, ""+context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /* Get Dynamic Data from Database */
    private String getDynFormFromDatabase(Context context, String sTTNo, String flagType) {
        String result = "";
        try {
            WFMDatabase database = new WFMDatabase(context);
            database.open();
            Cursor cursor = database.getSpmDynamicForm(sTTNo);
            if (cursor != null) {
                getDynFormColumnIndex(cursor);
                while (cursor.moveToNext()) {
                    // flagType chooses which column is returned. If the cursor has several rows,
                    // the last row's value wins; for two rows, result holds the second.
                    if (flagType.equals("DynamicForm")) {
                        result = setDynFormArrayList(cursor);
                    } else {
                        result = setDynFormDataArrayList(cursor);
                    }
                }
                cursor.close();
            } else {
                Log.i("" + context.getResources().getString(R.string.log_data_not_available),""+context.getResources().getString(R.string.log_data_not_available));
            }
            database.close();
        } catch (SQLiteException exception) {
            Log.e("LOG_MESSAGE", "StartedSPMFragment/getDynFormFromDatabase/SQLiteException:" + exception.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "StartedSPMFragment/getDynFormFromDatabase/Exception:" + e.getMessage());
        }
        return result;
    }

    /* Get column index of Dynamic form from database */
    public void getDynFormColumnIndex(Cursor cursor) {
        // These indexes are shared by both cursor readers below, so this must be called before
        // either of them.
        getColumnDynamicForm = cursor.getColumnIndex("DynamicForm");
        getColumnDynamicFormData = cursor.getColumnIndex("DynamicFormData");
    }

    /* Read the dynamic form from the cursor */
    public String setDynFormArrayList(Cursor cursor) {
        // Both columns are read for logging, but only the form definition is returned.
        String mDynamicFormData = cursor.getString(getColumnDynamicForm);
        String mDynPostFormData = cursor.getString(getColumnDynamicFormData);
        Log.i("mDynamicFormData:","mDynamicFormData= "+mDynamicFormData+"\n"+mDynPostFormData);
        return mDynamicFormData;
    }

    /* Read the dynamic form data from the cursor */
    public String setDynFormDataArrayList(Cursor cursor) {
        // Same reads as setDynFormArrayList, but the posted form data is returned instead.
        String mDynamicFormData = cursor.getString(getColumnDynamicForm);
        String mDynPostFormData = cursor.getString(getColumnDynamicFormData);
        Log.i("mDynamicFormData:","mDynamicFormData= "+mDynamicFormData+"\n"+mDynPostFormData);
        return mDynPostFormData;
    }

    /**
     * The loop only logs each entry. The form for the selected row opens afterward whatever the
     * list holds, including when it is empty.
     */
    public void setValueDynForm(Context context, List<HashMap<String, String>> result) {
        Log.i("Log","setValueDynForm= result vale"+result);
        for (int i = 0; i < result.size(); i++) {
            String mainSTTNo = result.get(i).get("TTNo");
            String mainDynamicForm = result.get(i).get("DynamicForm");
            Log.i("Log","setValueDynForm"+sTTNo+" == "+mainSTTNo+" == "+mainDynamicForm);
        }
        callDynamicForm(sTTNo, sTTID, sSiteID);
    }

    /**
     * Even on a fetch error the message is shown and the form for the selected row still opens.
     */
    public void setErrorValueDynForm(String result) {
        setFlagSwipeLayout();
        Log.i("Log","setErrorValueDynForm=result vale"+result);
        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        callDynamicForm(sTTNo, sTTID, sSiteID);
    }

    /**
     * Marks the sync record, reloads the list and stops the spinner. goToNextScreen with
     * "Failure", which opens tab 1, runs even if any of those steps threw.
     */
    public void setErrorValuePostDynForm(Context context, String result) {
        try {
            Toast.makeText(StartedSPMFragment.context, "" + result, Toast.LENGTH_LONG).show();
            saveErrorDataInDatabase();
            getDataFromDatabase();
            setFlagSwipeLayout();
        }catch (Exception e){
            e.printStackTrace();
            Log.e("","" + e.getMessage());
        }
        goToNextScreen(context,"Failure");
    }

    /**
     * The fourth updateSPMDataSync argument is 1 only when GlobalMethods reports all images sent
     * for the task. The third argument is 0 here and 1 in saveDataInDatabase.
     */
    private void saveErrorDataInDatabase() {
        boolean _allImgSent;
        WFMDatabase database = new WFMDatabase(context);
        database.open();
        _allImgSent = GlobalMethods.isAllImageSent(sTTNo);
        if(_allImgSent) {
            database.updateSPMDataSync(sTTNo,Utils.getCurrentTime(),0,1);
        }else{
            database.updateSPMDataSync(sTTNo,Utils.getCurrentTime(),0,0);
        }
        database.close();
    }

    /**
     * Only the last entry's Message and Status survive the loop. For two entries, Fail then
     * Success, the success path is taken. An empty list leaves both null and goes to the error
     * path.
     */
    public void setValuePostDynForm(Context context,List<HashMap<String, String>> result) {
        String mainMessage = null, mainStatus = null;
        for (int i = 0; i < result.size(); i++) {
             mainMessage = result.get(i).get("Message");
             mainStatus = result.get(i).get("Status");
        }
        Toast.makeText(StartedSPMFragment.context, "" + mainMessage, Toast.LENGTH_LONG).show();
        if ("Success".equals(mainStatus)) {
            Log.e("Log", mainMessage);
            Toast.makeText(StartedSPMFragment.context, "" + mainMessage, Toast.LENGTH_LONG).show();
            // The form data is re-read before saveDataInDatabase deletes the task's stored form.
            dynFormData = getDynFormData(sTTNo);
            saveDataInDatabase();
            getDataFromDatabase();
            goToNextScreen(context,"Success");
        } else {
            // The failure path navigates to tab 1 itself, and setFlagSwipeLayout below still runs
            // after it.
            setErrorValuePostDynForm(StartedSPMFragment.context, mainMessage);
        }
        setFlagSwipeLayout();
    }

    private void goToNextScreen(Context context, String flagType) {
        Intent i = new Intent(StartedSPMFragment.context, ScrollableTabsSPMActivity.class);
        // NEW_TASK with CLEAR_TASK starts the tabs activity in a fresh task, replacing the current
        // back stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if ("Success".equals(flagType)) {
            // Tab position 2 is used after a successful post and 1 after a failure.
            i.putExtra("Tab_Position", 2);
        } else {
            i.putExtra("Tab_Position", 1);
        }
        StartedSPMFragment.context.startActivity(i);
    }

    /**
     * The order matters: the sync record is updated first, then the started and form rows are
     * removed, then the completed entry is written, all while the database is open.
     */
    private void saveDataInDatabase() {
        boolean _allImgSent;
        WFMDatabase database = new WFMDatabase(context);
        database.open();
        _allImgSent = GlobalMethods.isAllImageSent(sTTNo);
        if(_allImgSent) {
            // Same image check as saveErrorDataInDatabase, but the third argument is 1 for a
            // successful post.
            database.updateSPMDataSync(sTTNo, Utils.getCurrentTime(), 1,1);
        }else{
            database.updateSPMDataSync(sTTNo, Utils.getCurrentTime(), 1,0);
        }
        /* Remove data from Started PM table */
        database.deleteSpmDynamicForm(sTTNo);
        database.deleteStartedSPM(sTTNo);
        /* Insert data into complete PM table */
        database.deleteCompleteSPM(sTTNo);
        // Deleting by the same TTNo just before inserting clears any earlier completed entry for
        // this task first. The current time is stored with it.
        database.insertCompleteSPM(sTTNo, String.valueOf(sTTID),sSiteID,Utils.getCurrentTime());
        database.close();
    }
}
