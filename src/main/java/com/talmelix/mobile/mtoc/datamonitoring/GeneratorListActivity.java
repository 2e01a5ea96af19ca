/*
 * Lists the generators of one site and opens DGControllerActivity for the tapped one. The incoming
 * dgID extra is used as the number of rows, and GeneratorListAdapter reports taps back through
 * IgeneratorListners. onItemClick forwards the site and siteID unchanged. In place of the original
 * dgID, it sends the adapter's 1-based row number.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelix.mobile.mtoc.R;

public class GeneratorListActivity extends AppCompatActivity implements IgeneratorListners {

    RecyclerView rvListGenerators;
    int dgID;

    String site;
    String siteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_generator);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // intializeViewControls reads the extras and attaches the adapter; the toolbar title and
        // up arrow are set afterwards.
        intializeViewControls();
        toolBarSetUp();
    }

    private void intializeViewControls() {
        rvListGenerators = (RecyclerView) findViewById(R.id.rvListGenerators);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(this);
        rvListGenerators.setLayoutManager(layoutManager2);
        rvListGenerators.setHasFixedSize(true);

        siteId = getIntent().getExtras().getString("siteID");
        // In this activity, dgID is the number of generator rows to show, not the identifier of
        // one generator.
        dgID = getIntent().getExtras().getInt("dgID");
        site = getIntent().getExtras().getString("site");

        adapterCalling();
    }

    private void toolBarSetUp() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitle("Generator Controller");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void adapterCalling() {
        // This activity serves both as the inflating context and as the tap listener.
        GeneratorListAdapter generatorListAdapter = new GeneratorListAdapter(this, dgID, this);
        rvListGenerators.setAdapter(generatorListAdapter);

    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, DGControllerActivity.class);
        intent.putExtra("siteID", siteId);
        intent.putExtra("site", site);
        intent.putExtra("dgID", position);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the right-slide animation then plays for
        // leaving.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow enabled in toolBarSetUp behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
