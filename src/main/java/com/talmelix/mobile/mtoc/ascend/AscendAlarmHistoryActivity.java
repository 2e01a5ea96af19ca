/*
 * Shows the alarm history of one site, taken from the "SiteID" and "SiteCode" extras, with a
 * swipe-to-refresh gesture. onCreate binds the views and requests history for that site ID, and a
 * refresh repeats the request after one second. Results arrive in setValue, which rebuilds the
 * static alarmsHistoryItemList and calls initRecyclerView. Errors go through setErrorValue to
 * setErrorValueText, and both paths stop the spinner through setFlagSwipeLayout. The static
 * sContext is cleared in onDestroy only while it still belongs to this instance.
 */
package com.talmelix.mobile.mtoc.ascend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*The Ascend Alarm History screen and API call for alarm history and corresponding Response handled in the class.*/

public class AscendAlarmHistoryActivity extends AppCompatActivity {

    public static Context sContext;

    TextView textViewInfo;
    /**
     * This list is static, so it is shared by every instance and is replaced wholesale on each
     * setValue.
     */
    public static ArrayList<AlarmsItem> alarmsHistoryItemList = new ArrayList<>();

    private static CustomAdapterAscendAlarmsHistory alarmsHistoryAdapter;
    private static RecyclerView alarmshistoryRecyclerView;

    private static SwipeRefreshLayout sSwipeLayout;
    ImageView ivEmptyStates;

    private static LinearLayout linearLayoutAlarmList, linearLayoutEmptyScreen;

    /**
     * Needs onCreate to have bound the layouts and textViewInfo first. An empty list shows "No
     * History Available." instead of the list.
     */
    public void initRecyclerView() {
        if (alarmsHistoryItemList.size() != 0) {

            linearLayoutEmptyScreen.setVisibility(View.GONE);
            linearLayoutAlarmList.setVisibility(View.VISIBLE);

            alarmsHistoryAdapter = new CustomAdapterAscendAlarmsHistory(R.layout.custom_adapter_ascend_alarm_history, alarmsHistoryItemList, sContext);
            alarmshistoryRecyclerView = (RecyclerView) findViewById(R.id.item_alarms_list);
            alarmshistoryRecyclerView.setLayoutManager(new LinearLayoutManager(sContext));
            alarmshistoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
            alarmshistoryRecyclerView.setAdapter(alarmsHistoryAdapter);
            // Adds the divider only on the first build, so refreshes do not draw doubled lines.
            if (alarmshistoryRecyclerView.getItemDecorationCount() == 0) {
                final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(alarmshistoryRecyclerView.getContext());
                alarmshistoryRecyclerView.addItemDecoration(dividerItemDecoration);
            }
        } else {
            linearLayoutAlarmList.setVisibility(View.GONE);
            linearLayoutEmptyScreen.setVisibility(View.VISIBLE);
            textViewInfo.setText("No History Available.");
        }

    }

    String mSiteID, mSiteCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(R.layout.activity_ascend_alarm_history);
        Intent intent = getIntent();
        // If an extra is missing, its field stays null, and Java string concatenation then writes
        // "null" into the title and the request URL.
        if (intent != null) {
            mSiteID = intent.getStringExtra("SiteID");
            mSiteCode = intent.getStringExtra("SiteCode");
        }

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        //Create toolbar titled with the site code
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Alarms - "+mSiteCode);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        linearLayoutAlarmList = findViewById(R.id.linear_layout_alarm_history);
        linearLayoutEmptyScreen = findViewById(R.id.linear_layout_empty);

        ivEmptyStates = findViewById(R.id.ivEmptyStates);
        ivEmptyStates.setImageResource(R.drawable.md_alarms_empty);

        textViewInfo = findViewById(R.id.tvInfo);

        sSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        sSwipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // The request is started before the refresh listener is set, so the first load does not
        // count as a swipe refresh.
        internetConnectionData(sContext);

        //Refresh the screen to get the updated data from the server.
        sSwipeLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // After 1000 ms the load is marked as a swipe refresh and the same site
                        // request is sent again.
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
    }

    static String parentUrl;
    //API call for the alarm history of a site
    private void internetConnectionData(Context context){
        try{
            ConnectionDetector connectionDetector = new ConnectionDetector(context);
            if (connectionDetector.isConnectingToInternet()) {

                parentUrl = GlobalClass.getInstance().getParentUrl();
                // The site ID from the Intent is appended as the s parameter after a fixed d
                // parameter.
                String requestUrl = parentUrl + "&d=111&s="+mSiteID;

                JsonParsingGet jsonParsingGet = new JsonParsingGet(context, requestUrl, "ASCEND_ALARM_HISTORY_ACTIVITY", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
                jsonParsingGet.execute();
            } else {
                String noInternetMessage = ""+context.getResources().getString(R.string.toast_no_internet);
                setErrorValueText(context, noInternetMessage);
            }
        }
        catch ( Exception e){
            Log.e("LOG_MESSAGE", "AscendAlarmHistoryActivity/internetConnectionData/Exception:" + e.getMessage());
        }
    }

    //Used to close Activity
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears sContext only if it still points here, so a newer instance that has already
        // replaced it keeps its context.
        if (sContext == this)
            sContext = null;
        super.onDestroy();
    }

    //Any action bar item closes the screen
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item ID is read but not checked, so the home arrow and any other item all close the
        // screen.
        item.getItemId();
        onBackPressed();
        return true;
    }

    //Setting the values with the response
    public void setValue(Context context, List<HashMap<String, String>> jsonValues) {

        // Clearing first makes a refresh replace the old history rows rather than add to them.
        alarmsHistoryItemList.clear();

        try {

            //Assigning values to list so that the list can be inserted in adapter and displayed using recycler view
            for (int i = 0; i < jsonValues.size(); i++) {

                String alarmName = jsonValues.get(i).get("alarmName");
                String alarmOpenTime = jsonValues.get(i).get("alarmOpenTime");
                String alarmSeverity = jsonValues.get(i).get("alarmSeverity");
                String alarmStatus = jsonValues.get(i).get("alarmStatus");

                Utils utils = new Utils();
                String time = utils.formatedAlarmDate(alarmOpenTime);

                // Uses the four-argument history constructor, so these items carry a status but no
                // site or coordinates.
                alarmsHistoryItemList.add(new AlarmsItem(alarmName, alarmStatus, alarmSeverity, time));
            }

            //Calling function to insert the values in the view using adapter
            initRecyclerView();
            setFlagSwipeLayout();
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "AscendAlarmHistoryActivity/setValue/Exception:" + e.getMessage());
        }
    }

    public void setErrorValue(Context context, String jsonValue) {
        setErrorValueText(context, jsonValue);
    }

    //Remove the swipe screen after refreshing
    public boolean setFlagSwipeLayout() {
        // Returns true only if a refresh spinner was showing, and only then resets the global
        // swipe flag.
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

        // Only the exact no-internet string is shown as it is. Any other error is shown as "No
        // History Available.".
        if (jsonValue.equals(noInternetMessage)){
            textViewInfo.setText(jsonValue);
        }
        else {
            textViewInfo.setText("No History Available.");
        }
        setFlagSwipeLayout();
    }
}
