/*
 * Shows the Ascend site list in a RecyclerView and always fills it from the local database. When
 * online it first starts a JsonParsingGet request tagged ASCEND_SITE_LIST; when offline it reads
 * stored rows at once, and setValue and setErrorValue also reload from MtocDatabase. The view,
 * context, list and swipe fields are static so that the static initRecyclerView can reach the last
 * inflated layout. ConstantValues.NORMAL_SITES_VALUE and ALL_SITES_VALUE, set before the fragment
 * opens, decide which rows are kept.
 */
package com.talmelix.mobile.mtoc.ascend;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.Utility.ConstantValues;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AscendSiteListFragment extends Fragment {
    private static View sRootView;
    public static Context sContext;
    /**
     * The list the adapter is built on; getDataFromDatabase clears and refills it on every read.
     */
    public static ArrayList<AscendSiteListItem> ascendSiteList = new ArrayList<>();
    private static RecyclerView ascendRecyclerView;
    private static CustomAdapterAscendSite customAdapterAscendSite;

    private static LinearLayout linearLayoutClearedTT, linearLayoutEmpty;
    static SwipeRefreshLayout sSwipeLayout;

    GlobalClass globalClass = GlobalClass.getInstance();
    static String parentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept static so initRecyclerView, which has no instance, can find the list view in the
        // most recent layout.
        sRootView = inflater.inflate(R.layout.ascend_site_list_fragment, container, false);

        linearLayoutEmpty = (LinearLayout) sRootView.findViewById(R.id.linear_layout_empty);
        linearLayoutClearedTT = (LinearLayout) sRootView.findViewById(R.id.linear_layout_cleared_tt);

        sSwipeLayout = (SwipeRefreshLayout) sRootView.findViewById(R.id.swipe_container);
        sSwipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // Loads once when the view is created; pull-to-refresh repeats the same call.
        internatConnectionData(sContext);

        sSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Waits 1000 ms, then sets JsonConfiguration.sSwipeRefreshFlag and reloads;
                // setFlagSwipeLayout resets the flag to false once the list is rebuilt.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        JsonConfiguration.sSwipeRefreshFlag = true;
                        internatConnectionData(sContext);
                    }
                }, 1000);
            }
        });
        return sRootView;
    }

    private void internatConnectionData(Context mContext) {
        try {
            if (new ConnectionDetector(mContext).isConnectingToInternet()) {
                parentUrl = globalClass.getParentUrl();
                // The d=108 parameter starts with '&', so parentUrl must already hold a query
                // string.
                String apiUrl = parentUrl + "&d=108";

                JsonParsingGet getObj = new JsonParsingGet(mContext, apiUrl, "ASCEND_SITE_LIST", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
                getObj.execute();

            } else {
                Toast.makeText(mContext, getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
                // Offline, the list falls back to the rows the database already holds.
                getDataFromDatabase(sContext);
            }
        } catch (Exception e) {
            /*  Log Create                      */
            Log.e("LOG_MESSAGE", "ClearedTTFragment/internatConnectionClearedTT/Exception:" + e.getMessage());
        }
    }

    /**
     * The parsed jsonArrayList is not read; the list is rebuilt from the database instead.
     */
    public void setValue(Context mContext, List<HashMap<String, String>> jsonArrayList) {
        getDataFromDatabase(mContext);
    }

    /**
     * Shows the error, then still shows the stored rows.
     */
    public void setErrorValue(String mErrorMsg) {
        Toast.makeText(sContext, mErrorMsg, Toast.LENGTH_SHORT).show();
        //  Get data from database
        getDataFromDatabase(sContext);
    }

    /**
     * Shows either the list or the empty layout based on the list size, and creates a new adapter
     * on every call. onCreateView must have run first, because this method uses the static views.
     */
    public static void initRecyclerView() {
        if (ascendSiteList.size() != 0) {
            linearLayoutEmpty.setVisibility(View.GONE);
            linearLayoutClearedTT.setVisibility(View.VISIBLE);

            customAdapterAscendSite = new CustomAdapterAscendSite(R.layout.custom_adapter_ascend_site_list, ascendSiteList, sContext);

            ascendRecyclerView = (RecyclerView) sRootView.findViewById(R.id.item_cleared_tt_list);
            ascendRecyclerView.setLayoutManager(new LinearLayoutManager(sContext));
            ascendRecyclerView.setItemAnimator(new DefaultItemAnimator());

            ascendRecyclerView.setAdapter(customAdapterAscendSite);

            // The divider is added only when none exists, so repeated refreshes on the same
            // RecyclerView do not stack dividers.
            if (ascendRecyclerView.getItemDecorationCount() == 0) {
                DividerItemDecoration decoration = new DividerItemDecoration(ascendRecyclerView.getContext());
                ascendRecyclerView.addItemDecoration(decoration);
            }
        } else {
            linearLayoutClearedTT.setVisibility(View.GONE);
            linearLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void getDataFromDatabase(Context mContext) {
        MtocDatabase db = null;
        Cursor cursor = null;
        try {
            // db is set only after open() succeeds, so the finally block never closes a database
            // that failed to open.
            MtocDatabase opened = new MtocDatabase(mContext);
            opened.open();
            db = opened;
            //   retrieving required data from database
            cursor = db.getAscendSiteData();

            if (cursor != null) {
                ascendSiteList.clear();
                while (cursor.moveToNext()) {

                    //   site details
                    String siteCode = cursor.getString(cursor.getColumnIndex("siteCode"));
                    String siteName = cursor.getString(cursor.getColumnIndex("siteName"));
                    int alarmFlag = cursor.getInt(cursor.getColumnIndex("alarmFlag"));
                    /*  Normal Sites data              */
                    if (ConstantValues.NORMAL_SITES_VALUE && alarmFlag == 0) {
                        ascendSiteList.add(new AscendSiteListItem(siteCode, siteName, alarmFlag));
                    } else if (ConstantValues.ALL_SITES_VALUE) {
                        ascendSiteList.add(new AscendSiteListItem(siteCode, siteName, alarmFlag));
                    }
                }
                cursor.close();
            } else {
                Log.i("" + getActivity().getResources().getString(R.string.log_data_not_available), "" + getActivity().getResources().getString(R.string.log_data_not_available));
            }
            //   close database.
            db.close();
            // Nulling db after the explicit close keeps the finally block from closing it a second
            // time.
            db = null;

            //  set recycler view
            initRecyclerView();
            // Stops the refresh spinner only after the list has been redrawn.
            setFlagSwipeLayout();
        } catch (SQLiteException e) {
            /*  Log Create                      */
            Log.e("LOG_MESSAGE", "AscendSiteListFragment/getDataFromDataBase/SQLiteException:" + e.getMessage());
        } catch (Exception e) {
            /*  Log Create                      */
            Log.e("LOG_MESSAGE", "AscendSiteListFragment/getDataFromDataBase/Exception:" + e.getMessage());
        } finally {
            // Handles the exception path: a cursor or database left open by a failure is closed
            // here.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns true only when a pull-to-refresh was in progress; in that case it stops the spinner
     * and resets sSwipeRefreshFlag.
     */
    public boolean setFlagSwipeLayout() {
        if (sSwipeLayout.isRefreshing()) {
            sSwipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;
        }
        return false;
    }

}
