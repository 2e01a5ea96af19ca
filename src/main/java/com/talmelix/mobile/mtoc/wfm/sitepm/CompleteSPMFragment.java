/*
 * Lists site PM tasks awaiting completion from the local WFM database, lets the user pick a
 * completion date for a tapped row, and posts that date to the server. A row tap stores the row's
 * TT number, TT ID and site ID in static fields, then showDialog opens a date dialog whose picker
 * runs from the task's stored start date up to now. Submitting posts the date, and
 * setValuePostCompleted handles the reply, updating and removing the local rows and reloading on
 * Success. Because all state is static, the reply handlers read whatever the last tap and submit
 * stored, then restart ScrollableTabsSPMActivity on a chosen tab.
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
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.wfmJsonPost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CompleteSPMFragment extends Fragment {

    /**
     * Selection from the last row tap and the last submitted date; static so the public reply
     * handlers can read them without a reference to the tapped row.
     */
    public static String sTTNo = "";
    public static String sSiteID = "";
    public static String sCompleteDate = "";
    public static int sTTID;
    static Context context;
    static CustomAdapterCompleteSPM adpSPM;
    static ListView sList;
    static TextView tvInfo;
    static View rootView;
    static View layoutEmpty;
    static SwipeRefreshLayout sSwipeLayout;
    /**
     * Four parallel lists filled row by row in setArrayList; entry i of each comes from the same
     * database row, and a tapped list position indexes all of them.
     */
    static ArrayList<String> TTNOList = new ArrayList<String>();
    static ArrayList<Integer> TTIDList = new ArrayList<Integer>();
    static ArrayList<String> siteIDList = new ArrayList<String>();
    static ArrayList<String> planDateList = new ArrayList<String>();
    static DatePickerDialog toDatePickerDialog;
    /**
     * Cursor column positions found once per query by getColumnIndex; Cursor.getColumnIndex gives
     * -1 for a column the query lacks.
     */
    static int getColumnTTNO;
    static int getColumnTTID;
    static int getColumnSiteID;
    static int getColumnCompletedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is kept in a static field; every database, dialog, toast and intent
        // call in this class goes through it.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater
                .inflate(R.layout.fragment_complete_site_pm, container, false);
        sList = (ListView) rootView.findViewById(R.id.list);
        tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
        layoutEmpty = rootView.findViewById(R.id.layout_empty);
        sSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        sSwipeLayout.setColorSchemeColors(
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.CYAN);
        // getDataFromDatabase already renders the list on each path that ends normally or with an
        // Exception, so the following call draws the same data a second time.
        getDataFromDatabase();
        setListAdapter();

        sList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long id) {
                // Stores the selection statically before the dialog opens, since
                // datePickerDialogShow later reads sTTNo to bound the picker.
                sTTNo = TTNOList.get(position).toString();
                sTTID = TTIDList.get(position);
                sSiteID = siteIDList.get(position).toString();
                showDialog(sTTNo, sTTID, sSiteID);
            }

        });
        sSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs one second after the pull, on the main thread; it raises
                // sSwipeRefreshFlag, and the setFlagSwipeLayout call at the end of rendering stops
                // the spinner and lowers the flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JsonConfiguration.sSwipeRefreshFlag = true;
                        getDataFromDatabase();
                    }
                }, 1000);
            }
        });

        //scroll listener to make sure swipe layout not collide
        sList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView absListView, int i) { }
            @Override public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                // Pull-to-refresh is enabled only when the list sits at its top: the first visible
                // item is position 0 and its top edge is not above the list. With no children the
                // top counts as 0, so refresh stays enabled.
                int topRowVerticalPosition = (sList == null || sList.getChildCount() == 0) ?  0 : sList.getChildAt(0).getTop();
                sSwipeLayout.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
            }
        });
        return rootView;
    }

    private void clearData() {
        TTNOList.clear();
        TTIDList.clear();
        siteIDList.clear();
        planDateList.clear();
    }

    private void setListAdapter() {
            // An empty TT number list shows the empty layout instead of the list; otherwise a new
            // adapter is built over the same static lists on every render.
            if (TTNOList.isEmpty()) {
                layoutEmpty.setVisibility(View.VISIBLE);
                sList.setVisibility(View.GONE);
            } else {
                layoutEmpty.setVisibility(View.GONE);
                sList.setVisibility(View.VISIBLE);
                adpSPM = new CustomAdapterCompleteSPM(context, TTNOList, TTIDList, siteIDList, planDateList);
                adpSPM.notifyDataSetChanged();
                sList.setAdapter(adpSPM);
            }
            // Runs on both branches, so any pending refresh spinner stops once the list is drawn.
            setFlagSwipeLayout();
    }

    private void getDataFromDatabase() {
        // Lists are cleared first, so a failed read shows an empty or partial list rather than
        // stale rows.
        clearData();
        try {
            WFMDatabase db = new WFMDatabase(context);
            db.open();
            Cursor cursor = null;
            try {
                cursor = db.getCompleteSPM();
                if (cursor != null) {
                    getColumnIndex(cursor);
                    while (cursor.moveToNext()) {
                        setArrayList(cursor);
                    }
                } else {
                    Log.i("" + context.getResources().getString(R.string.log_data_not_available), "" + context.getResources().getString(R.string.log_data_not_available));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            setListAdapter();
        } catch (SQLiteException SQLiteError) {
            Log.e("LOG_MESSAGE", "CompleteSPMFragment/getDataFromDatabase/SQLiteException:" + SQLiteError.getMessage());
            setListAdapter();
        } catch (Exception Error) {
            Log.e("LOG_MESSAGE", "CompleteSPMFragment/getDataFromDatabase/Exception:" + Error.getMessage());
            setListAdapter();
        }
    }

    private void getColumnIndex(Cursor cursor) {
        getColumnTTNO = cursor.getColumnIndex("TTNo");
        getColumnTTID = cursor.getColumnIndex("TTID");
        getColumnSiteID = cursor.getColumnIndex("SiteID");
        getColumnCompletedDate = cursor.getColumnIndex("completeDate");
    }

    private void setArrayList(Cursor cursor) {
        String TTNo = cursor.getString(getColumnTTNO);
        String TTID = cursor.getString(getColumnTTID);
        String SiteID = cursor.getString(getColumnSiteID);
        String CompleteDate = cursor.getString(getColumnCompletedDate);
        // The ID is parsed before any add, so a non-numeric or null TTID throws
        // NumberFormatException while all four lists still have the same length;
        // getDataFromDatabase catches it and stops reading.
        Integer ttIdValue = Integer.valueOf(TTID);
        TTNOList.add(TTNo);
        TTIDList.add(ttIdValue);
        siteIDList.add(SiteID);
        planDateList.add(CompleteDate);
    }

    /**
     * stops the swipe refresh if it is running
     * @return true if the swipe layout was refreshing
     */
    public boolean setFlagSwipeLayout(){
        // Callers in this class ignore the result; the effects on the spinner and on
        // sSwipeRefreshFlag are what matter.
        boolean FLAG = false;
        if (sSwipeLayout.isRefreshing()) {
            sSwipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            FLAG = true;
        }
        return FLAG;
    }

    private void showDialog(final String ttno, final int ttid, final String siteID) {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.custom_dialog_spm_completed, null);
            final EditText mEditTextStartDate = (EditText) view.findViewById(R.id.edit_input_complete_date);
            builder.setView(view);
            // The picker opens on today's date; its allowed range is set each time it is shown, in
            // datePickerDialogShow.
            Calendar newCalendar = Calendar.getInstance();
            toDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Calendar.getInstance() starts at the current moment and set() replaces only
                    // year, month and day, so the text carries the current hour and minute; the
                    // picker's zero-based month prints one-based through MM.
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    String myFormat = "dd-MM-yyyy HH:mm";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    mEditTextStartDate.setText(sdf.format(newDate.getTime()));
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            // Returning true consumes each touch, so the field never receives typed input and only
            // the picker fills it.
            mEditTextStartDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    datePickerDialogShow(v, mEditTextStartDate);
                    return true;
                }
            });

            builder.setPositiveButton("SUBMIT",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // An empty or "0" date is rejected with a toast and nothing is posted;
                            // the dialog closes either way.
                            if (validateServiceLastDate()) {
                                sCompleteDate = mEditTextStartDate.getText().toString().trim();
                                internetConnectionPostComplete(context, ttno, ttid, siteID, sCompleteDate);
                            } else {
                                Toast.makeText(context, "Please enter valid data", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }

                        /**
                         * @return true if user input valid data
                         */
                        private boolean validateServiceLastDate() {
                            return (!mEditTextStartDate.getText().toString().trim().isEmpty()) &&
                                    (!mEditTextStartDate.getText().toString().trim().equals("0"));
                        }
                    });
            builder.setNegativeButton("CANCEL",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            // getButton returns null until the dialog is shown, so show() must come before the
            // submit button is disabled.
            alertDialog.show();

            Button btnPositive = alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
            // Submit stays disabled until the date field holds at least one character, which in
            // practice means a date has been picked.
            btnPositive.setEnabled(false);

            mEditTextStartDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // beforeTextChanged sees the text as it was before the edit; afterTextChanged
                    // runs later with the new text, so its decision is the one that remains.
                    int LIMIT = 1;
                    if (s.length() >= LIMIT) {
                        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    } else {
                        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    int LIMIT = 1;
                    if (s.length() >= LIMIT) {
                        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    } else {
                        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                }
            });

        } catch (Exception e) {
            // A failure while building or showing the dialog is only printed and logged, and the
            // rest of the setup is skipped.
            e.printStackTrace();
            Log.d("LOG","Log"+e.getMessage());
        }
    }

    private void datePickerDialogShow(View v, EditText mEditText) {
        GlobalMethods.hideKeyboard(mEditText);
        // Bounds the picker from the task's start date to now; the range is reset on every show
        // because the picker is shared through a static field.
        toDatePickerDialog.getDatePicker().setMinDate(getStartDateFrmSPM(sTTNo));
        toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        toDatePickerDialog.show();
    }

    private long getStartDateFrmSPM(String ttNo) {
        // Defaults to now, so an unparseable start date makes the minimum about equal to the
        // maximum and only today can be picked.
        long timeInMilliseconds = System.currentTimeMillis();
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        try {
            String sDate = db.getStartDateFromSPM(ttNo);
            String format = "dd-MM-yyyy HH:mm";
            // Parses with the same pattern the picker writes, but with the default locale rather
            // than Locale.US.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date mDate = sdf.parse(sDate);
            timeInMilliseconds = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return timeInMilliseconds;
    }

    private void internetConnectionPostComplete(Context context, String ttno, int ttid, String siteID, String completeDate) {
        try {
            Boolean isConnectionAvailable = false;
            ConnectionDetector cd = new ConnectionDetector(context);
            isConnectionAvailable = cd.isConnectingToInternet();
            // Without a connection only a toast is shown and nothing is sent; the selection fields
            // keep their values.
            if (isConnectionAvailable) {
                Map<String, String> maps = new HashMap<String, String>();
                // The body holds the row's ID, TT number and chosen date as strings; for example
                // ttid 42 becomes "TTID":"42".
                maps.put("TTID", String.valueOf(ttid));
                maps.put("TTReference", ttno);
                maps.put("CompleteDate", completeDate);

                String mURL = GlobalClass.getInstance().getParentUrl();
                JSONObject jsonObject = new JSONObject(maps);
                System.out.println("jsonObject=" + jsonObject);
                // The query takes the ID from the static sTTID, which the row tap set to the same
                // value that arrives here as ttid.
                mURL = mURL + "&d=95" + "&TTID=" + sTTID;
                // The request is carried out by wfmJsonPost once execute() is called; this method
                // does not read the reply.
                wfmJsonPost lc = new wfmJsonPost(context, mURL, jsonObject, "CompleteSPM", 5);
                lc.execute();
            } else {
                Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.d("LOG_MESSAGE", "CompleteSPMFragment/internetConnectionData/Exception");
        }
    }

    /**
     * method set error on screen for display
     */
    public void setErrorValuePostCompleted(Context context, String errMsg) {
        try {
            // Stops any refresh spinner and toasts the message, then restarts the tab activity on
            // the Failure tab even if the toast step threw.
            setFlagSwipeLayout();
            Toast.makeText(CompleteSPMFragment.context, "" + errMsg,
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "" + e.getMessage());
        }
        goToNextScreen(context, "Failure");
    }

    /**
     * handles the server response to the completion post
     * @param mList response entries holding "Message" and "Status"
     */
    public void setValuePostCompleted(Context context, List<HashMap<String, String>> mList) {
        String strResult = null;
        String errMsg = null;
        // Only the last entry's Message and Status survive the loop. An empty list leaves both
        // null, so the toast reads "null" and the Status check falls to the error path.
        for (int i = 0; i < mList.size(); i++) {
            errMsg = mList.get(i).get("Message");
            strResult = mList.get(i).get("Status");
        }
        Toast.makeText(CompleteSPMFragment.context, "" + errMsg, Toast.LENGTH_LONG).show();
        // On Success the local rows for the stored TT number are updated and removed, the list is
        // reloaded, and the tab activity restarts on position 3; any other status goes through
        // setErrorValuePostCompleted, which restarts it on position 2.
        if ("Success".equals(strResult)) {
            Log.e("Log", errMsg);
            //updates data
            deleteDataFromDatabase(String.valueOf(sTTID), sTTNo, sSiteID, sCompleteDate);
            getDataFromDatabase();
            goToNextScreen(context, "Success");
        } else {
            setErrorValuePostCompleted(CompleteSPMFragment.context, errMsg);
        }
        setFlagSwipeLayout();
    }

    private void deleteDataFromDatabase(String TTID, String TTNO, String siteID, String completeDate) {
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        // Runs three WFM database calls for the TT number on one open connection, in this order,
        // then closes it.
        db.updateCompletedSPM(TTNO, completeDate);
        db.deleteCompleteSPM(TTNO);
        db.deleteSPMDataSync(TTNO); //to delete data on SPM once it is completed
        db.close();
    }

    private void goToNextScreen(Context context, String status) {

        Intent mIntent = new Intent(CompleteSPMFragment.context, ScrollableTabsSPMActivity.class);
        // CLEAR_TASK together with NEW_TASK discards the current task's activities and starts
        // ScrollableTabsSPMActivity as the new root, so the hosting activity does not stay behind
        // it.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if ("Success".equals(status)) {
            mIntent.putExtra("Tab_Position", 3);
        } else {
            mIntent.putExtra("Tab_Position", 2);
        }
        CompleteSPMFragment.context.startActivity(mIntent);

    }

}
