/*
 * Lists scheduled PM tickets taken from the server or, when offline, from the local SQLite table,
 * and hides any ticket number already recorded locally as started or completed. Four static lists
 * (ticket number, ticket ID, site ID, planned date) share one index per row; both load paths clear
 * and refill them before handing them to a new list adapter. Tapping a row copies that row into
 * public static fields and opens a start-date dialog, and submitting posts the start to the
 * server. The public setValue, setErrorValue, setValuePostStarted and setErrorValuePostStarted
 * methods apply a parsed result or error message to these same lists and views, and the post
 * results end by relaunching the tabs activity.
 */
package com.talmelix.mobile.mtoc.wfm.sitepm;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.wfmJsonParsingGet;
import com.talmelix.mobile.mtoc.json.wfmJsonPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * ScheduledSPMFragment:
 * 1. Display Scheduled TT Details
 * 2. Started Individual PM Activity
 * a) Show data to user
 * b) On the basis of user action stored into Sqlite database
 */
public class ScheduledSPMFragment extends Fragment {

    /**
     * These views and the context are static and are reassigned in onCreate and onCreateView, so
     * every instance, including the public result methods, works on the views of the most recently
     * created layout.
     */
    static Context context;
    static View rootView;
    static ListView sList;
    static TextView tvInfo;
    static DatePickerDialog toDatePickerDialog;
    static SwipeRefreshLayout sSwipeLayout;
    static View layoutEmpty;
    static CustomAdapterScheduledSPM adpSPM;

    /**
     * Parallel lists: index i in each one describes the same ticket. Rows are only ever added to
     * all four together and cleared together, and the adapter and the item-click handler both rely
     * on that alignment.
     */
    static ArrayList<String> TTNOList = new ArrayList<>();
    static ArrayList<Integer> TTIDList = new ArrayList<>();
    static ArrayList<String> siteIDList = new ArrayList<>();
    static ArrayList<String> planDateList = new ArrayList<>();

    GlobalClass gc = GlobalClass.getInstance();
    /**
     * The tapped row's values, kept until the post response arrives, because setValuePostStarted
     * and saveDataInDatabase read these fields rather than receiving them. sStartDate is set when
     * the dialog is submitted.
     */
    public static String sTTNo = "";
    public static int sTTID = 0;
    public static String sSiteID = "";
    public static String sStartDate = "";

    /**
     * Cursor column positions, resolved once per query by getColumnIndex so that setArrayList can
     * read each row by index; a missing column yields -1.
     */
    static int getColumnAddress;
    static int getColumnLongitude;
    static int getColumnLatitude;
    static int getColumnEquipmentSINo;
    static int getColumnEquipmentID;
    static int getColumnPlannedDate;
    static int getColumnClusterName;
    static int getColumnCircleName;
    static int getColumnTTID;
    static int getColumnTTNO;
    static int getColumnSiteID;
    static int getColumnSitename;
    static int getColumnTTuserDetails;

    public ScheduledSPMFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once and shared statically; toasts, dialogs, database helpers and the final
        // startActivity all use this value.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreate(savedInstanceState);

        // Views must be looked up before internetConnectionData runs, because the offline path
        // immediately fills sList and toggles layoutEmpty.
        rootView = inflater.inflate(R.layout.fragment_scheduled_site_pm, container, false);
        sList = (ListView) rootView.findViewById(R.id.list);
        tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
        layoutEmpty = rootView.findViewById(R.id.layout_empty);

        sSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        sSwipeLayout.setColorSchemeColors(Color.RED, Color.GREEN,
                Color.BLUE, Color.CYAN);

        //Call method
        internetConnectionData(context);

        //Listview Item click
        sList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same lists, in the same order, that were passed to the
                // adapter, so the tapped row maps to the matching ticket, ID and site.
                sTTNo = TTNOList.get(position).toString();
                sTTID = TTIDList.get(position);
                sSiteID = siteIDList.get(position).toString();

                //To validate TT No Started, Complete
                if (isTTNOStarted(sTTNo) || isTTNoInComplete(sTTNo)) {
                    // The local tables are checked again on tap because a ticket may have been
                    // recorded as started or completed after the list was loaded.
                    Toast.makeText(context, sTTNo + " is already started.", Toast.LENGTH_SHORT).show();
                } else {
                    //Call method show dialog for entered start date
                    showDialog(sTTNo, sTTID, sSiteID);

                }
            }
        });

        //To Refresh Data
        sSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is delayed by 1000 ms. The refresh flag is set before reloading, and
                // setFlagSwipeLayout clears it again once it stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JsonConfiguration.sSwipeRefreshFlag = true;
                        internetConnectionData(context);
                    }
                }, 1000);
            }
        });

        //To change listview scroollstate
        sList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Ensure that list is at top position
                int topRowVerticalPosition =
                        (sList == null || sList.getChildCount() == 0) ? 0 : sList.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when the first row is visible and its top is not
                // scrolled above the list's edge; if firstVisibleItem is 0 but the top is at -20,
                // a downward drag scrolls the list instead. An empty list counts as top 0, so
                // refresh stays enabled.
                sSwipeLayout.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
            }
        });

        //Retun rootView
        return rootView;
    }

    /**
     * Opens and closes a database connection on every call. Row filtering calls this and
     * isTTNoInComplete for each row, so a load can open the database up to twice per row.
     */
    private boolean isTTNOStarted(String TTNo) {
        Boolean isValid = false;
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        isValid = db.getStartedSPM(TTNo);
        db.close();
        return isValid;

    }

    private boolean isTTNoInComplete(String TTNO) {
        Boolean isValid = false;
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        isValid = db.getCompleteSPM(TTNO);
        db.close();
        return isValid;
    }

    /**
     * With a connection, a GET request is started for the scheduled list. Without one, the user is
     * told and the list is built from the local table, then the spinner is stopped. Any exception
     * is only logged, leaving the lists and views as they were.
     */
    private void internetConnectionData(Context context) {
        try {

            Boolean isInternetPresent = false;
            ConnectionDetector cd = new ConnectionDetector(context);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                // The parent URL gets a "d" query value appended, for example "base" becomes
                // "base&d=91".
                String sUrl = gc.getParentUrl() + "&" + "d=" + 91;
                new wfmJsonParsingGet(context, sUrl, "ScheduledSitePM", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
            } else {
                Toast.makeText(context, "" + context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
                //Method Call to get Data from Databse
                getDataFromDatabase();
                setFlagSwipeLayout();
            }
        } catch (Exception e) {

            Log.e("LOG_MESSAGE", "ScheduledSPMFragment/internetConnectionData/Exception:" + e.getMessage());
        }
    }

    /**
     * Clearing first means a reload never duplicates rows. A null cursor leaves the lists empty,
     * so setListAdapter shows the empty layout. The cursor and database are closed in finally
     * before the adapter is set. An SQLiteException is only logged, but other exceptions still
     * show whatever rows were added before the failure.
     */
    private void getDataFromDatabase() {
        clearData();
        try {
            WFMDatabase db = new WFMDatabase(context);
            db.open();
            Cursor value = null;
            try {
                value = db.getSpmMaster();
                if (value == null) {
                    Log.i("" + context.getResources().getString(R.string.log_data_not_available), "" + context.getResources().getString(R.string.log_data_not_available));
                } else {
                    // Column positions must be resolved before the loop, because setArrayList
                    // reads every field through the cached indices.
                    getColumnIndex(value);
                    while (value.moveToNext()) {
                        setArrayList(value);
                    }
                }
            } finally {
                if (value != null) {
                    value.close();
                }
                db.close();
            }
            //Method call
            setListAdapter();
        } catch (SQLiteException se) {
            Log.e("LOG_MESSAGE", "ScheduledSPMFragment/getDataFromDatabase/SQLiteException:" + se.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "ScheduledSPMFragment/getDataFromDatabase/Exception:" + e.getMessage());
            setListAdapter();
        }
    }

    // Column Index
    private void getColumnIndex(Cursor value) {
        getColumnSiteID = value.getColumnIndex("SiteID");
        getColumnSitename = value.getColumnIndex("SiteName");
        getColumnTTNO = value.getColumnIndex("TTNo");
        getColumnTTID = value.getColumnIndex("TTID");
        getColumnCircleName = value.getColumnIndex("CircleName");
        getColumnClusterName = value.getColumnIndex("ClusterName");
        getColumnPlannedDate = value.getColumnIndex("PlannedDate");
        getColumnEquipmentID = value.getColumnIndex("EquipmentID");
        getColumnEquipmentSINo = value.getColumnIndex("EquipmentSlNo");
        getColumnLatitude = value.getColumnIndex("Latitude");
        getColumnLongitude = value.getColumnIndex("Longitude");
        getColumnAddress = value.getColumnIndex("Address");
        getColumnTTuserDetails = value.getColumnIndex("TTUserStatus");
    }

    // Adds the cursor row to the lists unless the TT is already started or completed
    private void setArrayList(Cursor value) {
        // TTID must be an integer string: Integer.valueOf throws on null or non-numeric text, and
        // that exception ends the loop and reaches the generic catch in getDataFromDatabase.
        String TTID = value.getString(getColumnTTID);
        String TTNO = value.getString(getColumnTTNO);
        String SiteID = value.getString(getColumnSiteID);
        String PlannedDate = value.getString(getColumnPlannedDate);
        String EquipmentID = value.getString(getColumnEquipmentID);
        String EquipmentSINo = value.getString(getColumnEquipmentSINo);

        //To validate TT No Started, Complete
        if (isTTNOStarted(TTNO) || isTTNoInComplete(TTNO)) {
        } else {
            TTIDList.add(Integer.valueOf(TTID));
            TTNOList.add(TTNO);
            siteIDList.add(SiteID);
            planDateList.add(PlannedDate);
        }
    }

    /**
     * Method Name: setFlagSwipeLayout
     * Parameter:
     * Return parameter: boolean
     * Stops the swipe refresh indicator if it is running
     */
    public boolean setFlagSwipeLayout() {
        //Disable the spinning bar when it completes the refresh
        if (sSwipeLayout.isRefreshing()) {
            // Returns true only when it actually stopped a running refresh, and only then resets
            // the shared refresh flag.
            sSwipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Method Name: setValue
     * Parameter: Context context, List<HashMap<String, String>> result
     * Return parameter: no
     * This Method use for set Data from Json parsing class setValue  to class
     */
    public void setValue(Context context, List<HashMap<String, String>> result) {
        // Rebuilds the lists from parsed rows keyed TTID, TTNo, SiteID and PlannedDate, with the
        // same started/completed filter as the offline path. If one row fails, for example because
        // its TTID is not numeric, the rows before it are kept and still shown.
        Log.i("Log", "result vale" + result);
        try {
            clearData();
            for (int f = 0; f < result.size(); f++) {
                String TTID = result.get(f).get("TTID");
                String TTNO = result.get(f).get("TTNo");
                String SiteID = result.get(f).get("SiteID");
                String PlannedDate = result.get(f).get("PlannedDate");

                //To validate TT No Started, Complete
                if (isTTNOStarted(TTNO) || isTTNoInComplete(TTNO)) {
                } else {
                    TTIDList.add(Integer.valueOf(TTID));
                    TTNOList.add(TTNO);
                    siteIDList.add(SiteID);
                    planDateList.add(PlannedDate);
                }
            }
            //Method call
            setListAdapter();
        } catch (Exception e) {
            e.printStackTrace();
            setListAdapter();
        }
    }

    /**
     * Method Name: setListAdapter
     * Parameter:
     * Return parameter:
     * This Method use to set the scheduled TT lists to CustomAdapterScheduledSPM
     */
    private void setListAdapter() {
        //Start Validation No Data available
        if (TTNOList.isEmpty()) {
            // An empty list shows the empty layout. Otherwise a new adapter is built over the same
            // list objects on each load, so it always reflects the latest fill.
            layoutEmpty.setVisibility(View.VISIBLE);
            sList.setVisibility(View.GONE);

        } else {

            layoutEmpty.setVisibility(View.GONE);
            sList.setVisibility(View.VISIBLE);

            adpSPM = new CustomAdapterScheduledSPM(context, TTNOList, TTIDList, siteIDList, planDateList);
            adpSPM.notifyDataSetChanged();
            sList.setAdapter(adpSPM);
        }

        // Runs in both branches, so the spinner stops whether or not any rows remain.
        setFlagSwipeLayout();
    }

    /**
     * All four lists are cleared together so that their indices stay aligned for the next fill.
     */
    private void clearData() {
        TTIDList.clear();
        ScheduledSPMFragment.this.TTNOList.clear();
        ScheduledSPMFragment.this.siteIDList.clear();
        planDateList.clear();


    }


    /**
     * Method Name: setErrorValue
     * Parameter: String s
     * Return parameter: no
     * Shows the empty layout and stops the swipe refresh
     */
    public void setErrorValue(String s) {
        // Only visibility changes here; the lists keep their previous contents.
        layoutEmpty.setVisibility(View.VISIBLE);
        sList.setVisibility(View.GONE);
        setFlagSwipeLayout();
        Log.i("Log", "result vale" + s);
    }


    /**
     * Remarks: Entered Date Show
     * Method Name: showDialog
     * Return parameter: void
     */
    private void showDialog(final String sTTNo, final int sTTID, final String sSiteID) {

        // Builds a dialog around a date field whose text can only come from the date picker.
        // Submit stays disabled until the field has text, and submitting posts the start for the
        // ticket passed in.
        try {
            //Show dialog with DatePicker for Start Date
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.custom_dialog_spm_started, null);
            final EditText mEditTextStartDate = (EditText) dialogView.findViewById(R.id.edit_input_start_date);
            builder.setView(dialogView);

            // The picker opens on today's date.
            final Calendar newCalendar = Calendar.getInstance();
            toDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    Calendar newDate = Calendar.getInstance();
                    // set(year, month, day) changes only the date, so the hour and minute from
                    // getInstance remain. The text therefore reads day-month-year followed by the
                    // current time on a 24-hour clock.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm", java.util.Locale.US);
                    mEditTextStartDate.setText(dateFormatter.format(newDate.getTime()));
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


            // Returning true consumes the touch, so the field never gets typed input; every touch
            // opens the picker instead.
            mEditTextStartDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    datePickerDialogShow(v, mEditTextStartDate);
                    return true;
                }
            });

            builder.setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    {
                        // Text that is empty or exactly "0" is rejected with a toast; otherwise
                        // the trimmed text becomes sStartDate and is posted. The dialog is
                        // dismissed in both cases.
                        if (validateServiceLastDate()) {
                            sStartDate = mEditTextStartDate.getText().toString().trim();
                            internetConnectionPostStarted(context, sTTNo, sTTID, sSiteID, sStartDate);
                        } else {
                            Toast.makeText(context, "Please enter valid data", Toast.LENGTH_LONG).show();
                        }
                    }
                    dialogInterface.dismiss();
                }

                private boolean validateServiceLastDate() {
                    boolean valid = true;
                    if (mEditTextStartDate.getText().toString().trim().isEmpty() || mEditTextStartDate.getText().toString().trim().equals("0")) {
                        valid = false;
                    }
                    return valid;
                }
            });

            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            // AlertDialog creates its buttons only when it is shown, so getButton must come after
            // show() or it returns null.
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setEnabled(false);

            // After each edit, submit is enabled when the field is non-empty. beforeTextChanged
            // sees the old text, and afterTextChanged settles the final state.
            mEditTextStartDate.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (s.length() >= 1) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    } else {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                }

                public void afterTextChanged(Editable s) {
                    if (s.length() >= 1) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    } else {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("LOG", "Log" + e.getMessage());
        }
    }

    private void datePickerDialogShow(View v, EditText mEditTextStartDate) {
        GlobalMethods.hideKeyboard(mEditTextStartDate);
        // The latest selectable date is now, so a start date in the future cannot be picked.
        toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        toDatePickerDialog.show();
    }


    /**
     * Method Name: internetConnectionPostStarted
     * Parameter: Context context, String ttNO, int ttID, String siteID, String startDate
     * Return parameter: void
     * This Method is use for called wfmJsonPost class for post data to server
     */
    private void internetConnectionPostStarted(Context context, String ttNO, int ttID, String siteID, String startDate) {
        // With a connection, the body is a JSON object with TTID, TTReference and StartDate,
        // posted to the parent URL with "d" and "TTID" query values. Without one, only a toast is
        // shown and nothing is stored.
        try {
            Boolean isInternetPresent = false;
            ConnectionDetector cd = new ConnectionDetector(context);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                Map<String, String> initStarted = new HashMap<>();
                initStarted.put("TTID", String.valueOf(ttID));
                initStarted.put("TTReference", ttNO);
                initStarted.put("StartDate", startDate);
                //converting hashmap to Json format
                String sUrl = gc.getParentUrl();
                JSONObject jsonObject = new JSONObject(initStarted);
                System.out.println("jsonObject=" + jsonObject);
                // The TTID query value comes from the static sTTID set on tap; for ID 57 the URL
                // ends "&d=92&TTID=57".
                sUrl = sUrl + "&" + "d=" + 92 + "&" + "TTID" + "=" + String.valueOf(sTTID);
                new wfmJsonPost(context, sUrl, jsonObject, "StartedSPM", 3).execute();
            } else {
                Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Log.d("LOG_MESSAGE", "ScheduledSPMFragment/internetConnectionData/Exception");
        }
    }


    /**
     * Method Name: saveDataInDatabase
     * Parameter: final String ttID, final String ttNO, final String siteID, final String startDate
     * Return parameter: void
     * This Method store Data in to database
     */
    private void saveDataInDatabase(String ttID, String ttNO, String siteID, String startDate) {
        // Each table's rows for this ticket are deleted before inserting, so a repeated success
        // leaves one row per table. Once stored, the ticket is filtered out of every later reload
        // by isTTNOStarted.
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        db.deleteStartedSPM(ttNO);
        db.insertStartedSPM(ttNO, ttID, siteID, startDate);
        db.deleteCompletedSPM(ttNO);
        db.insertCompletedSPM(sTTNo, String.valueOf(sTTID), sSiteID, startDate, "");
        db.close();
    }

    /**
     * Method Name: setErrorValuePostStarted
     * Parameter: Context context, String result
     * Return parameter: void
     * This Method is use to pass the error message to user. and pass the control to scrollabletabActivity
     */
    public void setErrorValuePostStarted(Context context, String result) {
        // Stops the spinner and shows the message. It then always relaunches the tabs activity
        // with the failure position, even if the toast threw an exception.
        try {
            setFlagSwipeLayout();
            Toast.makeText(ScheduledSPMFragment.context, "" + result, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "" + e.getMessage());
        }
        goToNextScreen(context, "Failure");
    }

    /**
     * Method Name: setValuePostStarted
     * Parameter: Context context, List<HashMap<String, String>> result
     * Return parameter: void
     * This Method handles the server response of the started post, stores the data on success and moves to the tabs screen.
     */
    public void setValuePostStarted(Context context, List<HashMap<String, String>> result) {
        // Only the last row's Message and Status survive the loop. With an empty result both stay
        // null, the toast shows "null", and the failure path runs.
        String sMessage = null;
        String sStatus = null;
        for (int f = 0; f < result.size(); f++) {
            sMessage = result.get(f).get("Message");
            sStatus = result.get(f).get("Status");
        }
        Toast.makeText(ScheduledSPMFragment.context, "" + sMessage, Toast.LENGTH_LONG).show();
        // On "Success" the start is stored, the list reloads without this ticket, and the tabs
        // open on position 1. Any other status goes to setErrorValuePostStarted.
        if ("Success".equals(sStatus)) {
            Log.e("Log", sMessage);
            //Method call
            saveDataInDatabase(String.valueOf(sTTID), sTTNo, sSiteID, sStartDate);
            getDataFromDatabase();
            goToNextScreen(context, "Success");
        } else {
            setErrorValuePostStarted(ScheduledSPMFragment.context, sMessage);
        }
        setFlagSwipeLayout();
    }

    // After Success and Failure it goes to started tab
    private void goToNextScreen(Context context, String sStatus) {
        // CLEAR_TASK together with NEW_TASK starts the tabs activity in a fresh task, removing the
        // activities that were there before. Tab_Position is 1 after success and 0 otherwise.
        Intent intent = new Intent(ScheduledSPMFragment.context, ScrollableTabsSPMActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if ("Success".equals(sStatus)) {
            intent.putExtra("Tab_Position", 1);
        } else {
            intent.putExtra("Tab_Position", 0);
        }
        ScheduledSPMFragment.context.startActivity(intent);
    }
}
