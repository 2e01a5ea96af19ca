/*
 * Shows the Ascend home dashboard: four alarm-type counts, a total site count, a pie of alarmed
 * versus normal sites and a read-only seek bar of non-updating sites. onCreateView finds the views
 * and calls internetConnectionData. Online, that method starts a JSON request for the summary.
 * Offline, it reads the stored summary through getDataFromDatabase. setValueForAscendSummary takes
 * a parsed summary list, and setErrorValueForAscendSummary falls back to the database; both fill
 * the same static fields and end in setTextField, which draws the texts, pie and bar. Every view
 * and value is static, so all instances share them and the latest load overwrites them.
 */
package com.talmelix.mobile.mtoc.ascend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.chart.PieChartConfiguration;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AscendHomeFragment extends Fragment{
    static View rootView;
    /**
     * Raw count strings from the latest summary; they stay as text until setTextField,
     * getChartData and setBarChart parse or show them.
     */
    static String parentUrl, NonUpdatingSites, UpdatingSites, LVA, HRT, DFS, FAL, AlarmedSites, NormalSites;
    static IndicatorSeekBar indicatorSeekBar;
    static LinearLayout linearLayoutLVA, linearLayoutDFS, linearLayoutFAL, linearLayoutHRT;
    static TextView textLVA, textHRT, textDFS, textFAL, textTotalSites;
    private static PieChart pieChart;
    /**
     * Parsed from NormalSites and AlarmedSites by getChartData; they keep their earlier values if
     * parsing fails.
     */
    private static double normalSites, alarmedSites;
    /**
     * code, colors and distribution are parallel lists: index 0 is the alarmed slice and index 1
     * the normal slice, matching legendText1/legendColor1 and legendText2/legendColor2.
     */
    private static List<String> code = new ArrayList<>();
    private static List<Integer> colors = new ArrayList<>();
    private static List<Float> distribution = new ArrayList<>();
    /**
     * Sums of two summary counts; totalUpdatingNonUpdating is shown as the site total and used as
     * the seek bar maximum.
     */
    private static int totalUpdatingNonUpdating, totalAlarmSites;
    static TextView legendText1, legendText2;
    static View legendColor1, legendColor2;
    static int employeeID;
    static Context context;
    static String userSaved, URLSavedInstance;
    static boolean isSaved;
    static GlobalClass gc = GlobalClass.getInstance();
    static SwipeRefreshLayout swipeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically because the click listeners, setTextField and the chart methods read
        // this field rather than a parameter.
        context = getActivity();

        // Read again in internetConnectionData; if the global value is null there, the URL
        // restored from saved state is used.
        parentUrl = gc.getParentUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ascend_home, container, false);

        // Restores values from saved state; only URLSavedInstance is read again in this code, as
        // the fallback base URL.
        if (savedInstanceState != null) {
            URLSavedInstance = savedInstanceState.getString("ParentUrl");
            employeeID = savedInstanceState.getInt("EmpId");
            userSaved = savedInstanceState.getString("User");
            isSaved = savedInstanceState.getBoolean("isSaved");
        }

        linearLayoutLVA = (LinearLayout) rootView.findViewById(R.id.layout_lva);
        linearLayoutDFS = (LinearLayout) rootView.findViewById(R.id.layout_dfs);
        linearLayoutFAL = (LinearLayout) rootView.findViewById(R.id.layout_fal);
        linearLayoutHRT = (LinearLayout) rootView.findViewById(R.id.layout_hrt);

        textTotalSites = (TextView) rootView.findViewById(R.id.textTotalSites);
        textLVA = (TextView) rootView.findViewById(R.id.text_lva);
        textHRT = (TextView) rootView.findViewById(R.id.text_hrt);
        textDFS = (TextView) rootView.findViewById(R.id.text_dfs);
        textFAL = (TextView) rootView.findViewById(R.id.text_fal);

        pieChart = (PieChart) rootView.findViewById(R.id.chart_container);
        // An empty no-data text keeps the chart blank until openChart supplies data.
        pieChart.setNoDataText("");

        legendText1 = (TextView) rootView.findViewById(R.id.legendText1);
        legendText2 = (TextView) rootView.findViewById(R.id.legendText2);
        legendColor1 = rootView.findViewById(R.id.legendColor1);
        legendColor2 = rootView.findViewById(R.id.legendColor2);

        indicatorSeekBar = (IndicatorSeekBar) rootView.findViewById(R.id.seekbar);
        // The bar only displays the non-updating count, so clicks and focus are disabled here and
        // user seeking is forbidden again in setBarChart.
        indicatorSeekBar.setClickable(false);
        indicatorSeekBar.setFocusable(false);

        // Starts the first load once every view it writes to has been found.
        internetConnectionData(context);

        //Swipe layout
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // Setting up the swipe layout components
        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // Setting up the swipe refresh listener which will act upon refresh
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1000 ms delay, the swipe flag is set before reloading, and
                // setFlagSwipeLayout clears it when the load ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // reload the summary
                        JsonConfiguration.sSwipeRefreshFlag = true;
                        internetConnectionData(context);
                    }
                }, 1000);
            }
        });


        // Set onclick Listener on Layout, to show overall alarm based on selected type.
        linearLayoutLVA.setOnClickListener(new View.OnClickListener() {
            // Each of the four layouts passes its own alarm type code to the host activity. The
            // cast means the fragment must be hosted by AscendMainActivity, or the click throws
            // ClassCastException.
            @Override
            public void onClick(View v) {
                ((AscendMainActivity) context).callAlarmScreen("LVA");
            }
        });

        linearLayoutHRT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AscendMainActivity) context).callAlarmScreen("HRT");
            }
        });

        linearLayoutDFS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AscendMainActivity) context).callAlarmScreen("DFS");
            }
        });

        linearLayoutFAL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AscendMainActivity) context).callAlarmScreen("FAL");
            }
        });

        return rootView;
    }

    /**
     * Picks between a network load and a local database load. Both branches reuse the same static
     * fields, so either one refreshes the same views.
     */
    private void internetConnectionData(Context context) {
        SystemTime sTime;
        try {
            ConnectionDetector cd = new ConnectionDetector(context);
            if (cd.isConnectingToInternet()) {
                parentUrl = gc.getParentUrl();
                // A null global URL falls back to the saved-instance URL; if both are null, the
                // URLs are built with the text "null" in front.
                if (parentUrl == null)
                    parentUrl = URLSavedInstance;

                // Parsing for Home dashboard
                String dashboardURL = parentUrl + "&d=110";
                // The request runs through execute(), so this method returns before the summary
                // has been drawn.
                new JsonParsingGet(context,
                        dashboardURL, "ASCEND_HOME_SUMMARY", ConfigurationClass.TAB_IDENTIFIER_DEFAULT)
                        .execute();

                sTime = new SystemTime();
                int CurrentDate = sTime.getDate();
                int LastUpdated = sTime.getUpdatedDate(context);
                // The master tables are requested only when the stored update date differs from
                // today's date. For example, a stored date of 14 and a current date of 15 trigger
                // the four extra requests, while equal dates skip them.
                if (LastUpdated != CurrentDate) {
                    // Circle Master Details
                    String url = parentUrl + "&d=1";
                    new JsonParsingGet(context, url, "CircleMaster", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();

                    // Cluster Master Details
                    String ClusterUrl = parentUrl + "&d=2";
                    new JsonParsingGet(context, ClusterUrl,
                            "ClusterMaster", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();

                    // Site Master Details
                    String URL = parentUrl + "&d=108";
                    new JsonParsingGet(context, URL, "SiteMaster", ConfigurationClass.TAB_IDENTIFIER_DEFAULT)
                            .execute();

                    // Alarms Master Details
                    String alarmsUrl = parentUrl + "&d=4";
                    new JsonParsingGet(context, alarmsUrl,
                            "AlarmsMaster", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
                }
            } else {
                // No connection message
                String message = "" + context.getResources().getString(R.string.toast_no_internet);
                // Offline, the stored summary is drawn first and then the refresh spinner is
                // stopped.
                getDataFromDatabase();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                setFlagSwipeLayout();
            }

        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "Dashboard/internetConnectionData/Exception:" + e.getMessage());
        }
    }

    /**
     * Returns true only when a refresh spinner was showing. In that case it also stops the spinner
     * and clears the global swipe flag; otherwise nothing changes.
     */
    public boolean setFlagSwipeLayout() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;
        } else
            return false;
    }

    /**
     * Each row overwrites the same fields, so only the last row in the list is shown. An empty
     * list leaves the previous values in place but still redraws them.
     */
    public void setValueForAscendSummary(Context context, List<HashMap<String, String>> jsonObjectListSummary) {
        try {
            for (int i = 0; i < jsonObjectListSummary.size(); i++) {

                AlarmedSites = jsonObjectListSummary.get(i).get("AlarmedSites");
                NormalSites = jsonObjectListSummary.get(i).get("NormalSites");
                LVA = jsonObjectListSummary.get(i).get("LVA");
                HRT = jsonObjectListSummary.get(i).get("HRT");
                DFS = jsonObjectListSummary.get(i).get("DFS");
                FAL = jsonObjectListSummary.get(i).get("FAL");
                UpdatingSites = jsonObjectListSummary.get(i).get("Updating");
                NonUpdatingSites = jsonObjectListSummary.get(i).get("NotUpdating");

                // Integer.parseInt throws on a null or non-numeric count, which skips setTextField
                // and ends in the catch block. With AlarmedSites "3" and NormalSites "7",
                // totalAlarmSites becomes 10.
                totalAlarmSites = Integer.parseInt(AlarmedSites) + Integer.parseInt(NormalSites);
                totalUpdatingNonUpdating = Integer.parseInt(UpdatingSites) + Integer.parseInt(NonUpdatingSites);
            }
            setTextField(AscendHomeFragment.context);
            setFlagSwipeLayout();
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "AscendAlarmFragment/setValue/Exception:" + e.getMessage());
            // The spinner is stopped on failure too, so a failed refresh does not keep spinning.
            setFlagSwipeLayout();
        }
    }

    /**
     * Set values to textview.
     */
    private void setTextField(Context context) {
        try {
            // String concatenation shows a missing count as the text "null" instead of throwing.
            textLVA.setText("" + LVA);
            textHRT.setText("" + HRT);
            textDFS.setText("" + DFS);
            textFAL.setText("" + FAL);
            textTotalSites.setText("" + totalUpdatingNonUpdating);

            // Both charts read the same static strings, so they must be drawn after the fields are
            // filled.
            setPieChart();
            setBarChart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a request error, the stored summary is drawn instead and a toast reports that fresh data
     * could not be fetched.
     */
    public void setErrorValueForAscendSummary(Context context, String result) {
        getDataFromDatabase();
        setFlagSwipeLayout();
        Log.i("Log", "result value" + result);
        Toast.makeText(AscendHomeFragment.context, AscendHomeFragment.context.getResources().getString(R.string.log_unable_to_fetch), Toast.LENGTH_SHORT).show();
    }

    public void getDataFromDatabase() {
        try {
            MtocDatabase mMtocDatabase = new MtocDatabase(context);
            mMtocDatabase.open();
            // The cursor is read inside the inner try so that the finally block closes it and the
            // database even when a column read or parse fails.
            Cursor cursor = mMtocDatabase.getAscendHomeSummaryStatus();
            try {
            // only the first summary row is used
            if (cursor != null && cursor.moveToNext()) {
                AlarmedSites = cursor.getString(cursor.getColumnIndex("AlarmedSites"));
                NormalSites = cursor.getString(cursor.getColumnIndex("NormalSites"));
                LVA = cursor.getString(cursor.getColumnIndex("LVA"));
                HRT = cursor.getString(cursor.getColumnIndex("HRT"));
                DFS = cursor.getString(cursor.getColumnIndex("DFS"));
                FAL = cursor.getString(cursor.getColumnIndex("FAL"));
                UpdatingSites = cursor.getString(cursor.getColumnIndex("UpdatingSites"));
                NonUpdatingSites = cursor.getString(cursor.getColumnIndex("NonUpdatingSites"));

                totalAlarmSites = Integer.parseInt(AlarmedSites) + Integer.parseInt(NormalSites);
                totalUpdatingNonUpdating = Integer.parseInt(UpdatingSites) + Integer.parseInt(NonUpdatingSites);
            }
            } finally {
                if (cursor != null)
                    cursor.close();
                mMtocDatabase.close();
            }
            // Views are updated only after the cursor and database are closed.
            setTextField(context);
            setFlagSwipeLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setPieChart() {
        getChartData();
        openChart();
    }

    protected void getChartData() {
        try {
            // Double.valueOf throws on null or non-numeric text; the catch leaves the earlier
            // slice values.
            normalSites = Double.valueOf(NormalSites);
            alarmedSites = Double.valueOf(AlarmedSites);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openChart() {
        // The lists are static and shared, so they are cleared first to keep exactly two entries
        // instead of adding to the previous load.
        colors.clear();
        code.clear();
        distribution.clear();
        colors.add(context.getResources().getColor(R.color.colorChartRed));
        colors.add(context.getResources().getColor(R.color.colorChartGreen));
        code.add("Alarmed Sites");
        code.add("Normal Sites");
        distribution.add((float) alarmedSites);
        distribution.add((float) normalSites);
        // The chart receives labels, colors and values at matching indexes, alarmed first and then
        // normal.
        PieChartConfiguration.openPieChart(context, "AscendHome", pieChart, code, colors, distribution);
        setCustomLegends();
    }

    protected void setCustomLegends() {
        ArrayList<TextView> arrTV = new ArrayList<>();
        ArrayList<View> arrTC = new ArrayList<>();

        arrTV.add(legendText1);
        arrTV.add(legendText2);
        arrTC.add(legendColor1);
        arrTC.add(legendColor2);
        // Loops over distribution.size() against exactly two legend views; a third entry would
        // throw IndexOutOfBoundsException.
        for (int i = 0; i < distribution.size(); i++) {

            arrTV.get(i).setVisibility(View.VISIBLE);
            arrTV.get(i).setText(code.get(i));

            arrTC.get(i).setVisibility(View.VISIBLE);
            arrTC.get(i).setBackgroundColor(colors.get(i));

        }
    }

    public static void setBarChart() {
        try {
            // The count is parsed as a double and truncated, so "4.0" and "4.7" both give 4; null
            // or non-numeric text throws and is caught below.
            int update = (int) Double.parseDouble(NonUpdatingSites);

            // Zero non-updating sites draws the whole bar green with the default thumb. Otherwise
            // the progress part is red on a green track. For example, Updating 46 and NotUpdating
            // 4 give max 50 and progress 4.
            if (update == 0) {
                indicatorSeekBar
                        .getBuilder()
                        .setThumbColor(context.getResources().getColor(R.color.colorChartGreen))
                        .setThumbDrawable(R.drawable.thumb_custom_default)
                        .setSeekBarType(0)
                        .setBackgroundTrackColor(
                                context.getResources().getColor(R.color.colorChartGreen))
                        .setIndicatorColor(context.getResources().getColor(R.color.colorChartGreen))
                        .setProgressTrackColor(context.getResources().getColor(R.color.colorChartGreen))
                        .setMax(totalUpdatingNonUpdating)
                        .setMin(0)
                        .setProgress(update)
                        .touchToSeek(false)
                        .forbidUserToSeek(true).apply();
            } else {
                indicatorSeekBar
                        .getBuilder()
                        .setThumbColor(context.getResources().getColor(R.color.colorChartRed))
                        .setThumbDrawable(R.drawable.thumb_custom)
                        .setSeekBarType(0)
                        .setBackgroundTrackColor(
                                context.getResources().getColor(R.color.colorChartGreen))
                        .setIndicatorColor(context.getResources().getColor(R.color.colorChartGreen))
                        .setProgressTrackColor(context.getResources().getColor(R.color.colorChartRed))
                        .setMax(totalUpdatingNonUpdating)
                        .setMin(0)
                        .setProgress(update)
                        .touchToSeek(false)
                        .forbidUserToSeek(true).apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Meaasdge" + e.getMessage() + "=======" + e.getCause());
        }
    }
}
