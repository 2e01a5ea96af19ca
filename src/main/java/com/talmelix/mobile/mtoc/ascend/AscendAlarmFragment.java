/*
 * Fetches the current Ascend alarms, filters them by the layout selection passed in the arguments,
 * and lists them with a swipe-to-refresh gesture. onCreateView binds the views into static fields
 * and starts the request, and a refresh repeats it after a one-second delay. A successful response
 * arrives in setValue, which rebuilds the static alarmsItemList and calls initRecyclerView. A
 * failure goes through setErrorValue to setErrorValueText, which shows the empty-state layout.
 * Both paths end in setFlagSwipeLayout, which stops the spinner and clears the shared refresh
 * flag.
 */
package com.talmelix.mobile.mtoc.ascend;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.wfm.TroubleTicketLocationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*The Ascend Alarm List and API call for alarms and corresponding Response handled in the class.*/

public class AscendAlarmFragment extends Fragment {

    /**
     * The views, list and context are static so that the static initRecyclerView can reach them.
     * They are only valid once onCreateView has run for the current instance.
     */
    static TextView textViewInfo;
    public static ArrayList<AlarmsItem> alarmsItemList = new ArrayList<>();

    public static Context sContext;

    private static View sRootView;

    private static CustomAdapterAscendAlarms alarmsAdapter;
    private static RecyclerView alarmsRecyclerView;

    private static SwipeRefreshLayout sSwipeLayout;
    ImageView ivEmptyStates;

    private static LinearLayout linearLayoutAlarmList, linearLayoutEmptyScreen;

    /**
     * Rebuilds the adapter from the shared list each time, so any call after setValue shows the
     * latest rows. The empty-state branch also covers a filter that matched nothing.
     */
    public static void initRecyclerView() {
        // An empty list swaps in the empty-state layout and sets textViewInfo to "No Data
        // Available.".
        if (alarmsItemList.size() != 0) {

            linearLayoutEmptyScreen.setVisibility(View.GONE);
            linearLayoutAlarmList.setVisibility(View.VISIBLE);

            alarmsAdapter = new CustomAdapterAscendAlarms(R.layout.custom_adapter_ascend_alarms, alarmsItemList, sContext);
            alarmsRecyclerView = (RecyclerView) sRootView.findViewById(R.id.item_alarms_list);
            alarmsRecyclerView.setLayoutManager(new LinearLayoutManager(sContext));
            alarmsRecyclerView.setItemAnimator(new DefaultItemAnimator());
            alarmsRecyclerView.setAdapter(alarmsAdapter);
            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(alarmsRecyclerView.getContext());
            // The decoration count check keeps repeated refreshes from stacking one more divider
            // on top of another.
            if (alarmsRecyclerView.getItemDecorationCount() == 0) {
                alarmsRecyclerView.addItemDecoration(dividerItemDecoration);
            }
        } else {
            linearLayoutAlarmList.setVisibility(View.GONE);
            linearLayoutEmptyScreen.setVisibility(View.VISIBLE);
            textViewInfo.setText("No Data Available.");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        sContext = getActivity();
        // Sets a global flag in JsonConfiguration before any request is made from this screen.
        JsonConfiguration.sAlarmAscend = true;
        // A missing argument bundle leaves LAYOUT_SELECTION as "", which setValue treats as "show
        // every alarm".
        if (getArguments() != null) {
            ConstantValues.LAYOUT_SELECTION = getArguments().getString(ConstantValues.LAYOUT_SELECTION);}
        else {
            ConstantValues.LAYOUT_SELECTION = "";
        }
    }

    static String parentUrl;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_ascend_alarm, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_location) {
            //Opens Trouble Ticket Location
            Intent intent = new Intent(sContext, TroubleTicketLocationActivity.class);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {            //Back Button
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        sRootView = inflater.inflate(R.layout.fragment_ascend_alarms, container, false);

        linearLayoutAlarmList = sRootView.findViewById(R.id.linear_layout_alarm_list);
        linearLayoutEmptyScreen = sRootView.findViewById(R.id.linear_layout_empty);

        ivEmptyStates = sRootView.findViewById(R.id.ivEmptyStates);
        ivEmptyStates.setImageResource(R.drawable.md_alarms_empty);

        textViewInfo = sRootView.findViewById(R.id.tvInfo);

        sSwipeLayout = (SwipeRefreshLayout) sRootView.findViewById(R.id.swipe_container);
        sSwipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // The first load starts as soon as the views are bound, because the error and success
        // paths both write into those views.
        internetConnectionData(sContext);

        //Refresh the screen to get the updated data from the server.
        sSwipeLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Waits 1000 ms, then marks the load as a swipe refresh and repeats the
                        // same request as the first load.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JsonConfiguration.sSwipeRefreshFlag = true;
                                internetConnectionData(sContext);
                            }
                        }, 1000);
                    }
                }
        );
        return sRootView;
    }

    //API call for alarm listing
    private void internetConnectionData(Context context){
        try{
            ConnectionDetector connectionDetector = new ConnectionDetector(context);
            if (connectionDetector.isConnectingToInternet()) {

                parentUrl = GlobalClass.getInstance().getParentUrl();
                // The request is the shared parent URL with a fixed d parameter appended. Without
                // a connection, no request is sent and the no-internet message is shown in its
                // place.
                String requestUrl = parentUrl + "&d=109";

                JsonParsingGet jsonParsingGet = new JsonParsingGet(context, requestUrl,"ASCEND_ALARMS", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
                jsonParsingGet.execute();
            } else {
                String noInternetMessage = ""+context.getResources().getString(R.string.toast_no_internet);
                setErrorValueText(context, noInternetMessage);
            }
        }
        catch ( Exception e){
            Log.e("LOG_MESSAGE", "AscendAlarmFragment/internetConnectionData/Exception:" + e.getMessage());
        }
    }

    //Setting the values with the response
    public void setValue(Context context, List<HashMap<String, String>> jsonValues) {



        // The list is cleared before parsing, so a refresh replaces the rows instead of appending
        // to them. If a row throws partway through, the list is left partly filled and the view is
        // not rebuilt.
        alarmsItemList.clear();

        try{

            //Assigning values to list so that the list can be inserted in adapter and displayed using recyclerview
            for (int i = 0; i < jsonValues.size(); i++) {
                String siteID = jsonValues.get(i).get("smSiteCode");
                String siteName = jsonValues.get(i).get("smSiteName");
                String latitude = jsonValues.get(i).get("smLatitude");
                String longitude = jsonValues.get(i).get("smLongitude");

                String alarmName = jsonValues.get(i).get("alarmName");
                String alarmOpenTime = jsonValues.get(i).get("alarmOpenTime");
                String alarmSeverity = jsonValues.get(i).get("alarmSeverity");

                Utils utils = new Utils();
                // The stored open time is this formatted value, not the raw server string.
                String time = utils.formatedAlarmDate(alarmOpenTime);

                // A row is kept only when its alarmName equals the selection. For example, with
                // selection "HRT", rows named "HRT" are kept and rows named "LVA" are skipped. A
                // selection other than the four codes or "" keeps nothing, so the empty state is
                // shown.
                if(ConstantValues.LAYOUT_SELECTION.equals("LVA") && alarmName.equals("LVA")){
                    alarmsItemList.add(new AlarmsItem(siteID, siteName, latitude, longitude, alarmName, time, alarmSeverity));
                }

                else if(ConstantValues.LAYOUT_SELECTION.equals("HRT") && alarmName.equals("HRT")){
                    alarmsItemList.add(new AlarmsItem(siteID, siteName, latitude, longitude, alarmName, time, alarmSeverity));
                }

                else if(ConstantValues.LAYOUT_SELECTION.equals("DFS") && alarmName.equals("DFS")){
                    alarmsItemList.add(new AlarmsItem(siteID, siteName, latitude, longitude, alarmName, time, alarmSeverity));
                }

                else if(ConstantValues.LAYOUT_SELECTION.equals("FAL") && alarmName.equals("FAL")){
                    alarmsItemList.add(new AlarmsItem(siteID, siteName, latitude, longitude, alarmName, time, alarmSeverity));
                }

                else if(ConstantValues.LAYOUT_SELECTION.equals("")){
                    alarmsItemList.add(new AlarmsItem(siteID, siteName, latitude, longitude, alarmName, time, alarmSeverity));
                }

            }
            //Calling function to insert the values in the view using adapter
            initRecyclerView();
            // Stops the refresh spinner once the list has been redrawn.
            setFlagSwipeLayout();
        }
        catch ( SQLiteException e){
            Log.e( "LOG_MESSAGE", "AscendAlarmFragment/setValue/SQLiteException:" + e.getMessage());
        }
        catch ( Exception e){
            Log.e( "LOG_MESSAGE", "AscendAlarmFragment/setValue/Exception:" + e.getMessage());
        }

    }

    //Setting error Message
    public void setErrorValue(Context context, String jsonValue) {

        // Any error text goes through the same handling as the no-internet case.
        setErrorValueText(context, jsonValue);
    }

    //Remove the swipe screen after refreshing
    public boolean setFlagSwipeLayout() {
        // Returns true only if a refresh spinner was showing. That is also the only case in which
        // the global swipe flag is reset to false.
        if (sSwipeLayout.isRefreshing()) {
            sSwipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;
        }
        return false;
    }

    //displaying the error message in screen
    public void setErrorValueText(Context context, String jsonValue) {

        Log.i("Log", "result value" + jsonValue);
        String noInternetMessage = ""+context.getResources().getString(R.string.toast_no_internet);

        linearLayoutEmptyScreen.setVisibility(View.VISIBLE);
        linearLayoutAlarmList.setVisibility(View.GONE);
        // Only the exact no-internet string is shown as it is. Any other error text, including
        // server messages, is replaced by "No Data Available.".
        if (jsonValue.equals(noInternetMessage)) {
            textViewInfo.setText(jsonValue);
        }
        else {
            textViewInfo.setText("No Data Available.");
        }
        setFlagSwipeLayout();
    }
}
