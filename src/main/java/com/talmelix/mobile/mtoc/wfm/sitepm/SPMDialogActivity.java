/*
 * Displays the activity_site_pm_dialog layout as its content when created, with no state or other
 * behaviour.
 */
package com.talmelix.mobile.mtoc.wfm.sitepm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelix.mobile.mtoc.R;

public class SPMDialogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_pm_dialog);
    }
}
