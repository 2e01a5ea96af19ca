package com.talmelix.mobile.mtoc.datamonitoring;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the tenants' power of one site from the site-data row: the AC tenants, each with its R, Y
 * and B phase readings, and the DC tenants' readings. No network.
 */
public class TenantMonitoring extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_monitoring);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.tvSite)).setText(bundle.getString("site"));

        // acTenantData is "$"-separated: a count N, then N tenants as "name&V#PF#I&V#PF#I&V#PF#I".
        List<String> acTenants = new ArrayList<String>();
        String acTenantData = bundle.getString("acTenantData");
        if (acTenantData != null && !acTenantData.equals("")) {
            String[] tenants = acTenantData.split("\\$");
            for (int i = 1; i <= Integer.parseInt(tenants[0]); i++) {
                acTenants.add(tenants[i]);
            }
        }
        ((ListView) findViewById(R.id.lvACTenant)).setAdapter(new CustomAdapterACTenant(this, acTenants));

        // The DC tenants are the third "&" field of dcPowerData: a count N, then N "#"-separated
        // readings, "$"-separated.
        LinearLayout llDCTenant = (LinearLayout) findViewById(R.id.llDCTenant);
        String[] dcData = bundle.getString("dcPowerData", "").split("&");
        if (dcData.length > 2 && !dcData[2].equals("")) {
            String[] tenants = dcData[2].split("\\$");
            for (int i = 1; i <= Integer.parseInt(tenants[0]); i++) {
                TextView tv = new TextView(this);
                tv.setText("DC Tenant " + i + ": " + tenants[i].replace("#", " / "));
                llDCTenant.addView(tv);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }
}
