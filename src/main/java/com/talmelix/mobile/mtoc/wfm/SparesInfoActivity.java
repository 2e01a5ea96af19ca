/*
 * Shows the spare lines of one trouble ticket sent in the Intent by SpareProjectionFragment: the
 * "TTNo" extra becomes the reference text, and the "SpareData" string list, each entry
 * "spareCode&spareNo&quantity", feeds CustomAdapetrSparesInfoList.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

public class SparesInfoActivity extends AppCompatActivity {

    CustomAdapetrSparesInfoList adpSpares;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spares_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listViewSpares = (ListView) findViewById(R.id.list_spares_info);
        TextView textReference = findViewById(R.id.text_reference);
        // With no extras at all, this empty list still gets an adapter. With extras but no
        // "SpareData" key, getStringArrayList returns null and no adapter is set.
        ArrayList<String> SpareData = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            SpareData = bundle.getStringArrayList("SpareData");
            textReference.setText(bundle.getString("TTNo"));
        }

        if (null != SpareData) {
            CustomAdapetrSparesInfoList adapter = new CustomAdapetrSparesInfoList(SparesInfoActivity.this, SpareData);
            adapter.notifyDataSetChanged();
            listViewSpares.setAdapter(adapter);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including Up, goes back
        onBackPressed();
        return true;
    }
}
