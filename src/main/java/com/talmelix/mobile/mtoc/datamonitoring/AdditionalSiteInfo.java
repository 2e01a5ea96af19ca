/*
 * Shows a site's latitude, longitude and four further values, all taken from Intent extras, with
 * slide animations on entry and exit. onCreate splits the "location" extra on '#' into two values
 * and the "additionalSiteInfo" extra on '-' into four, filling one TextView per value. A missing
 * extra, or a value with too few parts, produces an error toast instead. Every toolbar item, the
 * up arrow included, acts as Back, and the overflow menu is made to draw icons through reflection.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.R;

import java.lang.reflect.Method;

public class AdditionalSiteInfo extends AppCompatActivity {

    TextView tvLat, tvLng, tvST, tvGLT, tvEC, tvCC;
    String location, siteName, status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additional_site_info);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        tvLat=(TextView)findViewById(R.id.tvLat);
        tvLng=(TextView)findViewById(R.id.tvLng);
        tvST=(TextView)findViewById(R.id.tvST);
        tvGLT=(TextView)findViewById(R.id.tvGLT);
        tvEC=(TextView)findViewById(R.id.tvEC);
        tvCC=(TextView)findViewById(R.id.tvCC);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent=getIntent();
        String additionalInfo=intent.getStringExtra("additionalSiteInfo");
        location=intent.getStringExtra("location");
        siteName=intent.getStringExtra("siteName");
        status=intent.getStringExtra("Status");

        if(intent.getStringExtra("location")!=null) {
            try {
                String loc = intent.getStringExtra("location");

                // For example, "12.9#77.5" splits into "12.9" and "77.5". A value without '#'
                // gives one element, so reading location[1] throws and the catch shows the toast.
                String[] location=loc.split("#");

                String latString=location[0];
                String lngString=location[1];

                // Only the exact string "0#0" counts as no position. A value such as "0.0#0.0"
                // does not match and is shown as numbers.
                if(loc.equals("0#0")){
                    tvLat.setText("Location is not available.");
                    tvLng.setText("Location is not available.");
                }else{
                    tvLat.setText(latString);
                    tvLng.setText(lngString);
                }

            } catch (Exception e) {
                Toast.makeText(AdditionalSiteInfo.this, "Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Error in loading data.Please try later.",Toast.LENGTH_LONG).show();
        }

        if(intent.getStringExtra("additionalSiteInfo")!=null){

            try {
                // The '-' pattern has no special regex meaning here, so the string splits on each
                // hyphen. Fewer than four parts makes an index read throw into the catch, and any
                // parts beyond the fourth are ignored.
                String[] additionalSiteInfo=intent.getStringExtra("additionalSiteInfo").split("-");

                String st=additionalSiteInfo[0];
                String glt=additionalSiteInfo[1];
                String ec=additionalSiteInfo[2];
                String cc=additionalSiteInfo[3];

                tvST.setText(st);
                tvGLT.setText(glt);
                tvEC.setText(ec);
                tvCC.setText(cc);
            } catch (Exception e) {
                Toast.makeText(AdditionalSiteInfo.this, "Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }else{
            Toast.makeText(getApplicationContext(),"Error in loading data.Please try later.",Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-right animation is set after the back navigation so it plays on exit, matching
        // the slide-left used on entry.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id falls through to default, so any toolbar action, including home, behaves
        // like Back.
        switch (item.getItemId()) {
            default:

                onBackPressed();

                break;

        }
        return true;
    }



    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Show icons in the overflow menu via the hidden MenuBuilder method
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // The reflective call is made only on a MenuBuilder. A missing setOptionalIconsVisible
            // is just logged, while any other reflection failure is rethrown unchecked out of
            // onMenuOpened.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("menu---", "onMenuOpened", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

}
