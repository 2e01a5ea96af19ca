package com.talmelix.mobile.mtoc.ascend;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.bean.AscendSiteDataBean;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.datamonitoring.MapView;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.location.GPSTracker;

/**
 * This class provides user to view detailed information of site like site id,
 * name, category , type ,category etc and these data will be accessed through
 * local database.
 * <p>
 * AscendSiteDataBean object will hold site information for  further use.
 * <p>
 * provide user to view site location into map view.
 */
public class AscendDataMonitoringActivity extends AppCompatActivity {
    // Reference context
    public static Context sContext;

    // AscendSiteDataBean object will hold site information for  further use.
    AscendSiteDataBean ascendSiteDataBean = null;

    // Text view containing site information.
    private TextView textViewLatitude, textViewLongitude, textViewSiteType, textViewCategory,
            textViewGeoClassification;

    // ImageView containing a map image.
    private ImageView imageViewLocation;

    /**
     * Site code and name come from the launching intent. They feed the toolbar title, the map view
     * extras and the alarm history extras.
     */
    private String siteCode, siteName;

    // Permission request code
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * The order matters. sContext must be set before getDataFromDataBase, which opens the database
     * with it. initializeViews must run before it too, because setValues writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_monitoring_ascend);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // Reference context
        sContext = this;

        // Get site code, site name from intent
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and the string concatenation in the
        // title then shows "null".
        siteCode = intent.getStringExtra("SiteCode");
        siteName = intent.getStringExtra("SiteName");

        // setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only available here because setSupportActionBar was called on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(siteCode + " | " + siteName);

        // request permissions for using gps.
        requestPermission();

        // initialize all views.
        initializeViews();

        // load site details from local database.
        getDataFromDataBase(siteCode);
    }

    /**
     * The toolbar's up arrow goes through onBackPressed so it gets the same closing animation as
     * the back key. Returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        super.onSupportNavigateUp();
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The right-in/right-out animation is set after the back handling. It mirrors the
        // left-in/left-out animation applied when the screen opens.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (sContext == this)
            sContext = null;
        super.onDestroy();
    }

    /**
     * This method will associate all properties of components to associated UI elements.
     */
    private void initializeViews() {
        textViewLatitude = findViewById(R.id.text_view_site_latitude);
        textViewLongitude = findViewById(R.id.text_view_site_longitude);
        textViewSiteType = findViewById(R.id.text_view_site_type);
        textViewCategory = findViewById(R.id.text_view_site_category);
        textViewGeoClassification = findViewById(R.id.text_view_geo_classification);
        imageViewLocation = findViewById(R.id.image_view_location);
    }

    /**
     * This method retrieve ascend site related information from site code like site type, category,
     * site name etc.
     *
     * @param siteCode site code.
     */
    private void getDataFromDataBase(String siteCode) {
        try {
            // Both branches open the database the same way; only the query differs.
            MtocDatabase mMtocDatabase;
            Cursor mCursor;
            // when sAlarmAscend is set, read from the user's sites, otherwise from the site details.
            if (JsonConfiguration.sAlarmAscend) {
                mMtocDatabase = new MtocDatabase(sContext);
                mMtocDatabase.open();
                mCursor = mMtocDatabase.getAscendUserSites(siteCode);
            } else {
                mMtocDatabase = new MtocDatabase(sContext);
                mMtocDatabase.open();
                mCursor = mMtocDatabase.getAscendSiteDetails(siteCode);
            }

            // The bean is created before the cursor is read, so setValues always receives an
            // object even when no row matches.
            ascendSiteDataBean = new AscendSiteDataBean();

            if (mCursor != null) {
                // Every row overwrites the same bean, so with several rows for one site code the
                // last row's values are shown.
                while (mCursor.moveToNext()) {

                    String _siteCode = mCursor.getString(mCursor.getColumnIndex("siteCode"));
                    String _siteName = mCursor
                            .getString(mCursor.getColumnIndex("siteName"));

                    String _siteId = mCursor.getString(mCursor.getColumnIndex("siteId"));

                    int _alarmFlag = mCursor.getInt((mCursor.getColumnIndex("alarmFlag")));

                    String _siteType = mCursor.getString(mCursor.getColumnIndex("type"));

                    String _category = mCursor.getString(mCursor.getColumnIndex("category"));

                    String _geographicalClassification
                            = mCursor.getString((mCursor.getColumnIndex("geographicalClassification")));

                    double _latitude = mCursor
                            .getDouble(mCursor.getColumnIndex("latitude"));
                    double _longitude = mCursor
                            .getDouble(mCursor.getColumnIndex("longitude"));

                    String _siteAddress = mCursor
                            .getString(mCursor.getColumnIndex("address"));

                    ascendSiteDataBean.setSiteCode(_siteCode);
                    ascendSiteDataBean.setSiteId(_siteId);
                    ascendSiteDataBean.setSiteName(_siteName);
                    ascendSiteDataBean.setType(_siteType);
                    ascendSiteDataBean.setCategory(_category);
                    ascendSiteDataBean.setGeographicalClassification(_geographicalClassification);
                    ascendSiteDataBean.setLatitude(_latitude);
                    ascendSiteDataBean.setLongitude(_longitude);
                    ascendSiteDataBean.setAddress(_siteAddress);
                }
                // The cursor is closed only when one was returned; the database is closed in both
                // cases below.
                mCursor.close();
            }
            if (JsonConfiguration.sAlarmAscend)
                mMtocDatabase.close();
            else
                mMtocDatabase.close();

            // it will display all information to UI elements.
            setValues(ascendSiteDataBean);

        } catch (SQLiteException e) {
            Log.e("LOG_MESSAGE", "AscendSiteListFragment/getDataFromDataBase/SQLiteException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "AscendSiteListFragment/getDataFromDataBase/Exception:" + e.getMessage());
        }
    }

    /**
     * Set information to UI elements.
     *
     * @param ascendSiteDataBean site related information in AscendSiteDataBean object.
     */
    private void setValues(AscendSiteDataBean ascendSiteDataBean) {
        // A double concatenated to "" gives Java's default text, e.g. 12.97 becomes "12.97".
        // OpenMapView parses this text back with Double.parseDouble, so it must stay a plain
        // number.
        textViewLatitude.setText("" + ascendSiteDataBean.getLatitude());
        textViewLongitude.setText("" + ascendSiteDataBean.getLongitude());
        textViewCategory.setText(ascendSiteDataBean.getCategory());
        textViewSiteType.setText(ascendSiteDataBean.getType());
        textViewGeoClassification.setText(ascendSiteDataBean.getGeographicalClassification());

        // if latitude or longitude is there, it will display a icon to UI elements.
        if (ascendSiteDataBean.getLatitude() != 0 || ascendSiteDataBean.getLongitude() != 0)
            imageViewLocation.setImageResource(R.drawable.md_place);
    }

    /**
     * This method provide user to view site location into map view, using latitude and longitude.
     *
     * @param v View referenced
     */
    public void OpenMapView(View v) {
        // This uses the same non-zero-coordinate rule as the icon in setValues, read back from the
        // displayed text.
        if (Double.parseDouble(textViewLatitude.getText().toString()) != 0 || Double.parseDouble(textViewLongitude.getText().toString()) != 0) {
            // Without the permission, this tap only asks for it. The map opens on a later tap once
            // the permission is granted.
            if (!checkPermission()) {
                requestPermission();
            } else {
                GPSTracker gps = new GPSTracker(this);
                gps.stopUsingGPS();
                if (gps.canGetLocation()) {
                    Intent _i = new Intent(AscendDataMonitoringActivity.sContext, MapView.class);
                    // Latitude and longitude are joined with '#', e.g. "12.97#77.59".
                    _i.putExtra("latlngvalue",
                            textViewLatitude.getText() + "#" + textViewLongitude.getText());
                    _i.putExtra("siteName", siteName);
                    // The "siteId" extra carries the site code from the intent, not the bean's
                    // site id.
                    _i.putExtra("siteId", siteCode);
                    _i.putExtra("Status", "0");
                    _i.putExtra("siteAddress", ascendSiteDataBean.getAddress());
                    startActivity(_i);
                } else {
                    gps.showSettingsAlert();
                }
            }
        }
    }

    /**
     * Check permission to use gps.
     *
     * @return true if permission is available, otherwise false
     */
    private boolean checkPermission() {
        // This checks only fine location, the same permission requestPermission asks for.
        int result = ContextCompat.checkSelfPermission(sContext,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This method requests the fine location permission.
     */
    private void requestPermission() {
        // Both branches issue the same request, so the rationale result does not change what is
        // asked.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * This method provide site information like site location, type, category etc.
     *
     * @param v View referenced
     */
    public void openAdditionalSiteInfo(View v) {
        try {
            Intent infoIntent = new Intent(sContext, AdditionalSiteInfoAscend.class);

            // These extras are the texts currently displayed, so they reflect whatever setValues
            // last wrote.
            infoIntent.putExtra("Latitude", textViewLatitude.getText().toString());
            infoIntent.putExtra("Longitude", textViewLongitude.getText().toString());
            infoIntent.putExtra("type", textViewSiteType.getText().toString());
            infoIntent.putExtra("category", textViewCategory.getText().toString());
            infoIntent.putExtra("geographicalClassification", textViewGeoClassification.getText().toString());

            startActivity(infoIntent);
        } catch (Exception e) {
            Toast.makeText(this, "Error in loading data." + "Please try later.",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * This method start AscendAlarmHistoryActivity and provide alarm history details.
     *
     * @param v View referenced
     */
    public void openAlarmHistory(View v) {
        Intent mIntent;
        mIntent = new Intent(sContext, AscendAlarmHistoryActivity.class);
        // SiteID comes from the database row, while SiteCode comes from the launching intent.
        mIntent.putExtra("SiteID", ascendSiteDataBean.getSiteId());
        mIntent.putExtra("SiteCode", siteCode);
        startActivity(mIntent);
    }
}
