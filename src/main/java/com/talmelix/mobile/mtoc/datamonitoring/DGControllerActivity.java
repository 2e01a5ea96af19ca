/*
 * Shows the readings of one generator controller at a site. onCreate reads the site, siteID and
 * dgID extras, binds the toolbar and views, empties the shared ConstantValues.alarmBeanList and,
 * when online, starts a JsonParsingGet request tagged DG_CONTROLLER_ACTIVITY. setValueText and
 * setErrorValue are public and are not called within this class: they take the response rows or an
 * error text. setValueText fills every reading and counts alarms from the shared list, while
 * setErrorValue swaps to the no-data panel. Tapping the alarm row opens AlaramStatusListActivity
 * when the shown count is at least one.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DGControllerActivity extends AppCompatActivity implements View.OnClickListener {

    TextView toolbar_title, toolbar_right_subtitle, tvACPower, tvAlarms, tvRVoltage, tvRCurrent, tvRPowerFactor, tvYCurrent, tvYVoltage, tvYPowerFactor, tvBVoltage, tvBCurrent, tvBPowerFactor, tvFrequency, tvControllerModeValue, tvMainsEnergy, tvFuelLevel, tvGeneratorEnergy;
    TextView tvRunHours, tvNoLoadRunHours, tvRunHoursMainOn, tvMaintainanceTime;
    TextView tvRPM, tvCollantTemperature, tvTemperature, tvOilTemperature, tvOilPressure, tvChargeAlternatorVolt, tvGeneratorBatteryVolt;
    TextView tvGeneratorUtilization, tvGeneratorBatteryStatus;
    LinearLayout llNoData, llData, llAlarm;
    Context context;
    /**
     * Result of the latest connectivity check made in internetConnectionData.
     */
    boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Supplies the base request URL through getParentUrl.
     */
    GlobalClass gc = GlobalClass.getInstance();
    String site;
    int dgID;
    String siteID;
    /**
     * Hold the values of the latest row passed to setValueText; each row overwrites them, so after
     * a multi-row list they reflect the last row.
     */
    String lastupdateDate, acPower, controllerModeValue, mainsEnergyValue, genEnergy, rpmData, runHoursValue, noLoadRunHoursValue, runHoursMainOnValue,
            maintainanceTime, coolantTemp, temperatureValue, oilTemperatureValue, oilPressureValue, chargeAlternatorVoltValue, generatorBatteryVoltValue, generatorUtilizationValue,
            generatorBatteryStatusValue, fuelLevelValue, rVoltageValue, yVoltageValue, bVoltageValue, rCurrentValue, yCurrentValue, bCurrentValue,
            rpowerFactorValue, yPowerFactorValue, bPowerFactorValue, frequencyValue;

    /**
     * Running count of alarm-status beans shown in tvAlarms; onClick later overwrites it with the
     * number parsed from the tvAlarms text.
     */
    int alarmCount = 0;
    /**
     * setValueText points this at the same list object as ConstantValues.alarmBeanList, not at a
     * copy.
     */
    List<AlarmBean> beanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dg_controller);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // Order matters: toolBarSetUp finds toolbar_title and toolbar_right_subtitle, and
        // getDataFromIntent fills site, siteID and dgID; initializeViewControls uses all of these
        // before it starts the request.
        toolBarSetUp();
        getDataFromIntent();
        initializeViewControls();
    }

    private void initializeViewControls() {
        // Sets the same toolbar as the support action bar again, this time enabling the up arrow
        // that onOptionsItemSelected handles.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        llData = (LinearLayout) findViewById(R.id.llData);
        tvACPower = (TextView) findViewById(R.id.tvACPower);

        tvAlarms = (TextView) findViewById(R.id.tvAlarms);
        tvRVoltage = (TextView) findViewById(R.id.tvRVoltage);
        tvRCurrent = (TextView) findViewById(R.id.tvRCurrent);
        tvRPowerFactor = (TextView) findViewById(R.id.tvRPowerFactor);
        tvYCurrent = (TextView) findViewById(R.id.tvYCurrent);
        tvYVoltage = (TextView) findViewById(R.id.tvYVoltage);
        tvYPowerFactor = (TextView) findViewById(R.id.tvYPowerFactor);
        tvBVoltage = (TextView) findViewById(R.id.tvBVoltage);
        tvBCurrent = (TextView) findViewById(R.id.tvBCurrent);
        tvBPowerFactor = (TextView) findViewById(R.id.tvBPowerFactor);
        tvFrequency = (TextView) findViewById(R.id.tvFrequency);
        tvControllerModeValue = (TextView) findViewById(R.id.tvControllerModeValue);
        tvMainsEnergy = (TextView) findViewById(R.id.tvMainsEnergy);
        tvFuelLevel = (TextView) findViewById(R.id.tvFuelLevel);
        tvRPM = (TextView) findViewById(R.id.tvRPM);
        tvRunHours = (TextView) findViewById(R.id.tvRunHours);
        tvNoLoadRunHours = (TextView) findViewById(R.id.tvNoLoadRunHours);
        tvRunHoursMainOn = (TextView) findViewById(R.id.tvRunHoursMainOn);
        tvMaintainanceTime = (TextView) findViewById(R.id.tvMaintainanceTime);
        tvCollantTemperature = (TextView) findViewById(R.id.tvCollantTemperature);
        tvTemperature = (TextView) findViewById(R.id.tvTemperature);
        tvOilTemperature = (TextView) findViewById(R.id.tvOilTemperature);
        tvOilPressure = (TextView) findViewById(R.id.tvOilPressure);
        tvChargeAlternatorVolt = (TextView) findViewById(R.id.tvChargeAlternatorVolt);
        tvGeneratorBatteryVolt = (TextView) findViewById(R.id.tvGeneratorBatteryVolt);
        tvGeneratorUtilization = (TextView) findViewById(R.id.tvGeneratorUtilization);
        tvGeneratorBatteryStatus = (TextView) findViewById(R.id.tvGeneratorBatteryStatus);
        tvGeneratorEnergy = (TextView) findViewById(R.id.tvGeneratorEnergy);
        llAlarm = (LinearLayout) findViewById(R.id.llAlarm);
        // Only llAlarm gets this activity as click listener, which is why onClick checks just this
        // id.
        llAlarm.setOnClickListener(this);
        // Temporary subtitle; setValueText replaces it with the last-updated time once data
        // arrives.
        toolbar_right_subtitle.setText("Site: " + site);
        toolbar_title.setText("DG Controller ");

        // Empties the shared alarm list before the request, so setValueText counts only entries
        // added after this point; any exception here is only printed.
        try {
            if (ConstantValues.alarmBeanList.size() > 0 && ConstantValues.alarmBeanList != null) {
                ConstantValues.alarmBeanList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The returned flag is not used; when no request starts, the views keep their layout
        // defaults.
        internetConnectionData(DGControllerActivity.this);

    }

    private void getDataFromIntent() {
        // Without extras, getExtras() returns null and this throws. A missing dgID reads as 0 and
        // missing strings as null; GeneratorListActivity sends dgID as the 1-based row number.
        dgID = getIntent().getExtras().getInt("dgID");
        siteID = getIntent().getExtras().getString("siteID");
        site = getIntent().getExtras().getString("site");
    }

    private void toolBarSetUp() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(myToolbar);
        toolbar_right_subtitle = (TextView) findViewById(R.id.toolbar_right_subtitle);
        // Replaces the default up indicator with the app's own back arrow.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.llAlarm) {

            try {
                // Reads the count back from the label. For example, "3" opens the list with
                // alarmCount 3, while "0" opens nothing. Non-numeric text throws
                // NumberFormatException, which is caught below, so nothing opens.
                alarmCount = Integer.parseInt(tvAlarms.getText().toString());
                if (alarmCount >= 1) {
                    alarmCount = Integer.parseInt(tvAlarms.getText().toString());
                    Intent i = new Intent(this, AlaramStatusListActivity.class);
                    i.putExtra("alarmCount", alarmCount);
                    // Sends the fixed marker "dgcontrol" under the key Activitytype, together with
                    // the count.
                    i.putExtra("Activitytype", "dgcontrol");
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow behaves exactly like the back key, including its slide
            // animation.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the transition call then plays the
        // right-slide animation for leaving.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    /**
     * Checks connectivity and, if online, builds the controller-data URL and starts the request.
     * Returns true once the request is started. Returns false when offline (after a toast) or when
     * any exception is caught.
     */
    private boolean internetConnectionData(final Context context) {
        try {
            cd = new ConnectionDetector(context);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {

                String url = gc.getParentUrl();
                // If encoding throws, the raw siteID is used in the URL instead.
                String siteIDEncoder = siteID;
                try {
                    // URLEncoder form-encodes the value: a space becomes a plus sign, so "AB 12"
                    // becomes "AB+12".
                    siteIDEncoder = URLEncoder.encode(siteID, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example, siteID "AB 12" with dgID 2 gives the parent URL + "&d=" +
                // DG_CONTROLLER_DATA + "&s=AB+12&dgID=2"; every parameter is appended with & onto
                // getParentUrl()'s value.
                url = url + "&d=" + JsonConfiguration.DG_CONTROLLER_DATA + "&s=" + siteIDEncoder + "&dgID=" + dgID;
                // The request carries the DG_CONTROLLER_ACTIVITY tag and the default tab
                // identifier along with the context and URL.
                JsonParsingGet jsonParsingGet = new JsonParsingGet(context, url, "DG_CONTROLLER_ACTIVITY", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
                jsonParsingGet.execute();

            } else {
                // In case no internet connection
                Toast.makeText(context, "" + context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception ex) {
            // Any failure in the check or in building the request is only logged, and false is
            // returned.
            Log.e("LOG_MESSAGE", "Dashboard/internetConnectionData/Exception:" + ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Fills every reading from the response rows. Each row overwrites the fields and views, so the
     * screen ends up showing the last row, and an empty list changes nothing. A missing key yields
     * null, which the "" + value concatenation renders as the text null.
     */
    public void setValueText(Context context, List<HashMap<String, String>> jsonLocationsList) {

        for (int i = 0; i < jsonLocationsList.size(); i++) {

            lastupdateDate = jsonLocationsList.get(i).get("LastUpdatedDate");
            acPower = jsonLocationsList.get(i).get("PowerSource");
            controllerModeValue = jsonLocationsList.get(i).get("ControllerMode");
            mainsEnergyValue = jsonLocationsList.get(i).get("MainsEnergy");
            genEnergy = jsonLocationsList.get(i).get("GenEnergy");
            rpmData = jsonLocationsList.get(i).get("RPM");
            runHoursValue = jsonLocationsList.get(i).get("RunHours");
            noLoadRunHoursValue = jsonLocationsList.get(i).get("NoLoadRunHours");
            runHoursMainOnValue = jsonLocationsList.get(i).get("RunHoursMainsOn");
            maintainanceTime = jsonLocationsList.get(i).get("MaintenanceTime");
            coolantTemp = jsonLocationsList.get(i).get("CoolantTemp");
            temperatureValue = jsonLocationsList.get(i).get("Temperature");
            oilTemperatureValue = jsonLocationsList.get(i).get("OilTemp");
            oilPressureValue = jsonLocationsList.get(i).get("OilPressure");
            chargeAlternatorVoltValue = jsonLocationsList.get(i).get("ChargeAlternatorVolt");
            generatorBatteryVoltValue = jsonLocationsList.get(i).get("GenBatteryVolt");
            generatorUtilizationValue = jsonLocationsList.get(i).get("GenUtilization");
            generatorBatteryStatusValue = jsonLocationsList.get(i).get("GenBatteryStatus");
            fuelLevelValue = jsonLocationsList.get(i).get("FuelLevel");
            rVoltageValue = jsonLocationsList.get(i).get("RVolt");
            yVoltageValue = jsonLocationsList.get(i).get("YVolt");
            bVoltageValue = jsonLocationsList.get(i).get("BVolt");
            rCurrentValue = jsonLocationsList.get(i).get("RCurrent");
            yCurrentValue = jsonLocationsList.get(i).get("YCurrent");
            bCurrentValue = jsonLocationsList.get(i).get("BCurrent");
            rpowerFactorValue = jsonLocationsList.get(i).get("RPF");
            yPowerFactorValue = jsonLocationsList.get(i).get("YPF");
            bPowerFactorValue = jsonLocationsList.get(i).get("BPF");
            frequencyValue = jsonLocationsList.get(i).get("Frequency");


            // Replaces the site subtitle and the title set in initializeViewControls; the title
            // now shows the power source.
            toolbar_right_subtitle.setText("Last Updated - " + lastupdateDate);
            toolbar_title.setText("Controller - " + acPower);
            tvACPower.setText("" + acPower);
            tvRVoltage.setText("" + rVoltageValue);
            tvYVoltage.setText("" + yVoltageValue);
            tvBVoltage.setText("" + bVoltageValue);
            tvRCurrent.setText("" + rCurrentValue);
            tvYCurrent.setText("" + yCurrentValue);
            tvBCurrent.setText("" + bCurrentValue);
            tvRPowerFactor.setText("" + rpowerFactorValue);
            tvYPowerFactor.setText("" + yPowerFactorValue);
            tvBPowerFactor.setText("" + bPowerFactorValue);
            tvFrequency.setText("" + frequencyValue);
            tvControllerModeValue.setText("" + controllerModeValue);
            tvMainsEnergy.setText("" + mainsEnergyValue);
            tvFuelLevel.setText("" + fuelLevelValue);
            tvRunHours.setText("" + runHoursValue);
            tvRunHoursMainOn.setText("" + runHoursMainOnValue);
            tvNoLoadRunHours.setText("" + noLoadRunHoursValue);
            tvRPM.setText("" + rpmData);
            tvMaintainanceTime.setText("" + maintainanceTime);
            tvGeneratorBatteryStatus.setText("" + generatorBatteryStatusValue);
            tvGeneratorBatteryVolt.setText("" + generatorBatteryVoltValue);
            tvGeneratorUtilization.setText("" + generatorUtilizationValue);
            tvOilPressure.setText("" + oilPressureValue);
            tvOilTemperature.setText("" + oilTemperatureValue);
            tvTemperature.setText("" + temperatureValue);
            tvChargeAlternatorVolt.setText("" + chargeAlternatorVoltValue);
            tvCollantTemperature.setText("" + coolantTemp);
            tvGeneratorEnergy.setText("" + genEnergy);

            // Counts over the shared list as it stands when this runs, and the alarm total is
            // added once per row.
            beanList = ConstantValues.alarmBeanList;

            for (AlarmBean bean : beanList
            ) {
                // The match ignores case: statuses "Alarm", "ALARM" and "Normal" add 2.
                if (bean.getStatus().equalsIgnoreCase("Alarm")) {
                    alarmCount++;
                }
            }
            tvAlarms.setText("" + alarmCount);

        }
    }

    public void setErrorValue(Context context, String errorMsg) {
        // Only this exact message, compared without regard to case, switches to the no-data panel;
        // any other error leaves the screen as it is.
        if (errorMsg.equalsIgnoreCase("Data Not Available.")) {
            toolbar_title.setText("DG Controller ");

            llNoData.setVisibility(View.VISIBLE);
            llData.setVisibility(View.GONE);

        }
    }
}
