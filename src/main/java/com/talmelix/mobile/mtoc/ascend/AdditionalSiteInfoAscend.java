/*
 * Shows the extra site details passed in by the caller, in a read-only screen with a back arrow.
 * onCreate reads five string extras from the launching Intent, binds the text views, then copies
 * the strings into them. The up arrow and the back key both end in onBackPressed, which plays the
 * reverse slide before finishing.
 */
package com.talmelix.mobile.mtoc.ascend;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.R;

/* Activity with five Textview
 * latitude, longitude,type,category,geographicalClassification
 */
public class AdditionalSiteInfoAscend extends AppCompatActivity {

    private TextView textViewLatitude, textViewLongitude, textViewType, textViewCategory, textViewGeographicalClassification;

    private String latitude, longitude, type, category, geoClassification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additional_site_info_ascend);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is used unguarded, so the layout's toolbar must exist and be set as
        // the action bar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra keys are case-sensitive: "Latitude" and "Longitude" are capitalised, the other
        // three are lowercase, and the sender must use exactly these keys.
        Intent intent = getIntent();
        latitude = intent.getStringExtra("Latitude");
        longitude = intent.getStringExtra("Longitude");
        type = intent.getStringExtra("type");
        category = intent.getStringExtra("category");
        geoClassification = intent.getStringExtra("geographicalClassification");

        // initializeViews must run before setValues, because setValues writes into the view fields
        // that initializeViews fills.
        initializeViews();
        setValues();
    }
    //Used to close Activity
    @Override
    public boolean onSupportNavigateUp() {
        // Routing the up arrow through onBackPressed gives it the same exit animation and finish
        // as the hardware back key.
        super.onSupportNavigateUp();
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    //Setting the values in textview
    private void setValues(){
        textViewLatitude.setText(latitude);
        textViewLongitude.setText(longitude);
        textViewType.setText(type);
        textViewCategory.setText(category);
        textViewGeographicalClassification.setText(geoClassification);
    }

    //Linking the views of Activity with the Java code
    private void initializeViews() {
        textViewLatitude = findViewById(R.id.tv_latitude);
        textViewLongitude = findViewById(R.id.tv_longitude);
        textViewType = findViewById(R.id.tv_type);
        textViewCategory = findViewById(R.id.tv_category);
        textViewGeographicalClassification = findViewById(R.id.tv_geo_classification);
    }
}
