/*
 * Shows site PM tasks that already carry a completion date, read from the local WFM database into
 * five parallel static lists and drawn by CustomAdapterCompletedSPM. onCreateView loads and
 * renders the list, wires pull-to-refresh to reload it after a one-second delay, and enables
 * refresh only while the list is scrolled to the top. getDataFromDatabase clears the lists, reads
 * getCompletedSPM row by row and renders in its finally block, which also stops any refresh
 * spinner. A row tap only records that row's TT number, ID and site ID in static fields.
 */
package com.talmelix.mobile.mtoc.wfm.sitepm;

import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;

import java.util.ArrayList;

public class CompletedSPMFragment extends Fragment {

    /**
     * Selection from the last row tap; this class only writes these fields.
     */
    public static String sTTNo = "";
    public static String sSiteID = "";
    public static int sTTID;
    static Context context;
    static CustomAdapterCompletedSPM adpSPM;
    static ListView sList;
    TextView tvInfo;
    static View rootView;
    static View layoutEmpty;
    static SwipeRefreshLayout sSwipeLayout;
    /**
     * Parallel lists aligned by index: entry i of each comes from the same cursor row, and a
     * tapped list position indexes all five. They are static, so every instance of the fragment
     * shares them.
     */
    static ArrayList<String> TTNOList = new ArrayList<String>();
    static ArrayList<Integer> TTIDList = new ArrayList<Integer>();
    static ArrayList<String> siteIDList = new ArrayList<String>();
    static ArrayList<String> startedDateList = new ArrayList<String>();
    static ArrayList<String> completedDateList = new ArrayList<String>();
    /**
     * Column positions for the current query, set by getColumnIndex before any row is read; -1
     * when the query lacks a column.
     */
    int getColumnTTNO;
    int getColumnTTID;
    int getColumnSiteID;
    int getColumnStartedDate;
    int getColumnCompletedDate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static context used for database access, adapter creation and resource lookups.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater
                .inflate(R.layout.fragment_completed_site_pm, container, false);
        sList = (ListView) rootView.findViewById(R.id.list);
        tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
        layoutEmpty = rootView.findViewById(R.id.layout_empty);
        sSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        sSwipeLayout.setColorSchemeColors(
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.CYAN);
        // getDataFromDatabase already renders, whether or not the read succeeds. This call renders
        // the same lists again.
        getDataFromDatabase();
        setListAdapter();

        sList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long id) {
                // Stores the tapped row's values; nothing else happens on a tap.
                sTTNo = TTNOList.get(position).toString();
                sTTID = TTIDList.get(position);
                sSiteID = siteIDList.get(position).toString();
            }

        });
        sSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload after one second on the main thread; sSwipeRefreshFlag is raised here and
                // lowered by setFlagSwipeLayout once the reload renders.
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
                // Refresh is allowed only when position 0 is first and its top is not scrolled
                // above the list; an empty list counts as at the top.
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
        startedDateList.clear();
        completedDateList.clear();
    }

    private void setListAdapter() {
        // Empty lists show the empty layout; otherwise a fresh adapter is built over the shared
        // lists and set on the list.
        if (TTNOList.isEmpty()) {
            layoutEmpty.setVisibility(View.VISIBLE);
            sList.setVisibility(View.GONE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            sList.setVisibility(View.VISIBLE);
            adpSPM = new CustomAdapterCompletedSPM(context, TTNOList, TTIDList, siteIDList, startedDateList, completedDateList);
            adpSPM.notifyDataSetChanged();
            sList.setAdapter(adpSPM);
        }
        setFlagSwipeLayout();
    }

    private void getDataFromDatabase() {
        // Clearing first means a failure leaves an empty or partial list, never rows from an
        // earlier read.
        clearData();
        WFMDatabase db = null;
        Cursor cursor = null;
        try {
            db = new WFMDatabase(context);
            db.open();
            cursor = db.getCompletedSPM();
            if (cursor != null) {
                getColumnIndex(cursor);
                while (cursor.moveToNext()) {
                    // The per-row catch lets the loop go on to the next row, unlike a failure of
                    // the query or of the cursor itself, which ends reading at once.
                    try {
                        setArrayList(cursor);
                    } catch (Exception rowError) {
                        Log.e("LOG_MESSAGE", "CompletedSPMFragment/getDataFromDatabase/row skipped:" + rowError.getMessage());
                    }
                }
            } else {
                Log.i("" + context.getResources().getString(R.string.log_data_not_available),"" + context.getResources().getString(R.string.log_data_not_available));
            }
        } catch (SQLiteException SQLiteError) {
            Log.e("LOG_MESSAGE", "CompletedSPMFragment/getDataFromDatabase/SQLiteException:" + SQLiteError.getMessage());
        } catch (Exception Error) {
            Log.e("LOG_MESSAGE", "CompletedSPMFragment/getDataFromDatabase/Exception:" + Error.getMessage());
        } finally {
            // The finally block closes resources and renders on every path, so the screen shows
            // whatever rows were read even after a database error.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            setListAdapter();
        }
    }

    private void getColumnIndex(Cursor cursor) {
        getColumnTTNO = cursor.getColumnIndex("TTNo");
        getColumnTTID = cursor.getColumnIndex("TTID");
        getColumnSiteID = cursor.getColumnIndex("SiteID");
        getColumnStartedDate = cursor.getColumnIndex("StartDateTime");
        getColumnCompletedDate = cursor.getColumnIndex("completeDate");
    }

    /**
     * Rows with a null or empty completeDate are skipped. All five lists are appended together or not at
     * all, so they stay aligned. A non-numeric TTID throws before any list is appended, and
     * getDataFromDatabase then skips that row.
     */
    private void setArrayList(Cursor cursor) {
        String TTNo = cursor.getString(getColumnTTNO);
        String TTID = cursor.getString(getColumnTTID);
        String SiteID = cursor.getString(getColumnSiteID);
        String StartedDate = cursor.getString(getColumnStartedDate);
        String CompleteDate = cursor.getString(getColumnCompletedDate);
        // For example a row whose completeDate is null or "" adds nothing, so the list can be
        // shorter than the cursor's row count.
        if (CompleteDate != null && !CompleteDate.isEmpty() && !CompleteDate.equals("")) {
            TTIDList.add(Integer.valueOf(TTID));
            TTNOList.add(TTNo);
            siteIDList.add(SiteID);
            startedDateList.add(StartedDate);
            completedDateList.add(CompleteDate);
        }
    }

    /**
     * stops the swipe refresh if it is running
     * @return true if the swipe layout was refreshing
     */
    public boolean setFlagSwipeLayout(){
        boolean FLAG = false;
        // Called after every render, so a pull-to-refresh spinner stops once the reload finishes;
        // the result is not used in this class.
        if (sSwipeLayout.isRefreshing()) {
            sSwipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            FLAG = true;
        }
        return FLAG;
    }

}
