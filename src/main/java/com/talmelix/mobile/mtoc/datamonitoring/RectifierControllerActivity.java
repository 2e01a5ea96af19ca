/*
 * onCreate binds the views, reads the site extras, empties the shared alarm list and sends one
 * request. When a reply comes, setValueText rebuilds the readings rows from READINGS and counts
 * the alarms; that count decides whether tapping llAlarm opens the alarm list. setErrorValue only
 * swaps the data panel for the no-data panel. The request is sent only once, with no refresh or
 * retry.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.Utility.ConstantValues;
import com.talmelix.mobile.mtoc.json.AlarmBean;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the live readings of the rectifier controller at a site. The data is requested in
 * internetConnectionData, and the result arrives through the public setValueText or setErrorValue.
 */
public class RectifierControllerActivity extends AppCompatActivity implements View.OnClickListener {

    // Reply keys in the order they are shown, each with its label.
    private static final String[][] READINGS = {
            {"ControllerType", "Controller Type"}, {"ControllerStatus", "Controller Status"},
            {"Manufacturer", "Manufacturer"}, {"Model", "Model"}, {"FirmwareVersion", "Firmware Version"},
            {"CommunicationStatus", "Communication Status"}, {"BatteryMode", "Battery Mode"},
            {"SystemVoltage", "System Voltage"}, {"SystemCurrent", "System Current"},
            {"UsedCapacity", "Used Capacity"}, {"EndOfDischargeCapacity", "End Of Discharge Capacity"},
            {"BatteryVolt", "Battery Volt"}, {"BatteryCurrent", "Battery Current"},
            {"BatteryCapacity", "Battery Capacity"}, {"BatteryNominalCapacity", "Battery Nominal Capacity"},
            {"Temp1", "Temperature 1"}, {"Temp2", "Temperature 2"}};

    TextView toolbar_title, toolbar_right_subtitle, tvAlarms;
    /**
     * llNoData and llData are the two panels switched by setErrorValue; llReadings holds the rows
     * that setValueText creates.
     */
    LinearLayout llNoData, llData, llReadings, llAlarm;
    GlobalClass gc = GlobalClass.getInstance();
    String site, siteID;
    /**
     * Stays 0 until a reply is counted, so taps on llAlarm do nothing before then.
     */
    int alarmCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rectifier_controller);
        // Slide-in that pairs with the slide-out in onBackPressed.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_right_subtitle = (TextView) findViewById(R.id.toolbar_right_subtitle);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        llData = (LinearLayout) findViewById(R.id.llData);
        llReadings = (LinearLayout) findViewById(R.id.llReadings);
        tvAlarms = (TextView) findViewById(R.id.tvAlarms);
        llAlarm = (LinearLayout) findViewById(R.id.llAlarm);
        llAlarm.setOnClickListener(this);

        // The intent must carry extras with "siteId"; a missing "site" just shows as "Site: null".
        siteID = getIntent().getExtras().getString("siteId");
        site = getIntent().getExtras().getString("site");
        // These are placeholder titles until data arrives. setValueText replaces both.
        toolbar_right_subtitle.setText("Site: " + site);
        toolbar_title.setText("Rectifier Controller ");

        // The shared alarm list is emptied before the request goes out, so the count in
        // setValueText only sees alarms of this reply.
        ConstantValues.alarmBeanList.clear();
        // Runs after every view is bound, because the reply handlers write into those views.
        internetConnectionData(this);
    }

    @Override
    public void onClick(View v) {
        // The alarm list opens only when at least one alarm was counted.
        if (v.getId() == R.id.llAlarm && alarmCount >= 1) {
            Intent i = new Intent(this, AlaramStatusListActivity.class);
            // The list screen gets the count and the "rectifier" type label.
            i.putExtra("alarmCount", alarmCount);
            i.putExtra("Activitytype", "rectifier");
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow takes the same path as Back, so it also plays the slide-out.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set right after super.onBackPressed so the closing uses the right-slide animation.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    private void internetConnectionData(Context context) {
        try {
            if (new ConnectionDetector(context).isConnectingToInternet()) {
                // Keeps the raw ID if encoding fails; with UTF-8, "A B" becomes "A+B".
                String siteIDEncoder = siteID;
                try {
                    siteIDEncoder = URLEncoder.encode(siteID, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Appends with "&", so the parent URL must already carry a query string.
                String url = gc.getParentUrl() + "&d=" + JsonConfiguration.MODE_RECTIFIER_DATA + "&s=" + siteIDEncoder;
                new JsonParsingGet(context, url, JsonConfiguration.MODE_RECTIFIER_DATA_ACTIVITY, ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
            } else {
                // Offline, the screen keeps its placeholder titles and nothing is requested again.
                Toast.makeText(context, "" + context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Log.e("LOG_MESSAGE", "RectifierControllerActivity/internetConnectionData/Exception:" + ex.getMessage());
        }
    }

    /**
     * The reply gives one row: its readings are listed under their labels, and the alarms that the
     * parser put in ConstantValues.alarmBeanList with status "Alarm" are counted.
     */
    public void setValueText(Context context, List<HashMap<String, String>> jsonLocationsList) {
        // Each row overwrites the titles and rebuilds the readings, so with several rows the last
        // one is what stays shown.
        for (int i = 0; i < jsonLocationsList.size(); i++) {
            HashMap<String, String> row = jsonLocationsList.get(i);
            toolbar_right_subtitle.setText("Last Updated - " + row.get("LastUpdatedDate"));
            toolbar_title.setText("Controller - " + row.get("PowerSource"));
            // Clearing first keeps repeated replies from stacking duplicate rows.
            llReadings.removeAllViews();
            for (String[] reading : READINGS) {
                TextView tv = new TextView(this);
                // A key missing from the row shows as the text "null", e.g. "Temp2: null".
                tv.setText(reading[1] + ": " + row.get(reading[0]));
                llReadings.addView(tv);
            }
            // Reset before counting so the total is not added to earlier replies; statuses
            // "Alarm", "Normal", "ALARM" give 2.
            alarmCount = 0;
            for (AlarmBean bean : ConstantValues.alarmBeanList) {
                if (bean.getStatus().equalsIgnoreCase("Alarm")) {
                    alarmCount++;
                }
            }
            // Concatenating with "" passes a String, so setText does not treat the int as a
            // resource id.
            tvAlarms.setText("" + alarmCount);
        }
    }

    /**
     * Only the message "Data Not Available." (any case) switches to the no-data panel, as on the
     * DG controller screen.
     */
    public void setErrorValue(Context context, String errorMsg) {
        // Any other message leaves both panels as they are.
        if (errorMsg.equalsIgnoreCase("Data Not Available.")) {
            llNoData.setVisibility(View.VISIBLE);
            llData.setVisibility(View.GONE);
        }
    }
}
