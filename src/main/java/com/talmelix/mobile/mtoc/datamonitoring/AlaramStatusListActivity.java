/*
 * Lists the alarms held in the shared ConstantValues.alarmBeanList in a RecyclerView, with entries
 * whose status is "Alarm" placed before those whose status is "Normal". onCreate must run its
 * steps in order. intializeViewControls creates mListData and the RecyclerView that adapterCalling
 * fills. getIntentData sets activity_type, which toolBarSetUp then reads to choose the title. The
 * up button returns with a slide-right animation.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.ConstantValues;
import com.talmelix.mobile.mtoc.json.AlarmBean;

import java.util.ArrayList;
import java.util.List;

public class AlaramStatusListActivity extends AppCompatActivity {


    LinearLayout llEmptyLayout, llListData;

    List<AlarmBean> mListData, mAlarmBeanList;
    List<AlarmBean> crictalList;
    List<AlarmBean> normalList;
    RecyclerView rvAlarmInfo;

    String activity_type;

    int alarmCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alaram_status);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        intializeViewControls();
        getIntentData();
        toolBarSetUp();

    }

    private void intializeViewControls() {

        mListData = new ArrayList<AlarmBean>();

        llEmptyLayout = (LinearLayout) findViewById(R.id.llEmptyLayout);
        llListData = (LinearLayout) findViewById(R.id.llListData);

        rvAlarmInfo = (RecyclerView) findViewById(R.id.rvAlarmInfo);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvAlarmInfo.setLayoutManager(mLayoutManager);
        rvAlarmInfo.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        rvAlarmInfo.addItemDecoration(dividerItemDecoration);
    }

    private void toolBarSetUp() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The comparison ignores case, so "DGControl" and "dgcontrol" both pick the DG Control
        // title. activity_type must be non-null by this point or equalsIgnoreCase throws.
        if (activity_type.equalsIgnoreCase("dgcontrol"))
            toolbar.setTitle("Alarms - DG Control");
        else if (activity_type.equalsIgnoreCase("rectifier"))
            toolbar.setTitle("Alarms - Rectifier");
        else
            toolbar.setTitle("Alarms");

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void getIntentData() {

        mAlarmBeanList = new ArrayList<AlarmBean>();
        crictalList = new ArrayList<AlarmBean>();
        normalList = new ArrayList<AlarmBean>();

        // This needs the Intent to carry extras, since getExtras() is dereferenced directly.
        // alarmCount reads as 0 when the key is absent.
        alarmCount = getIntent().getExtras().getInt("alarmCount");
        // This field now refers to the same list object held in ConstantValues, replacing the
        // empty list created just above.
        mAlarmBeanList = ConstantValues.alarmBeanList;
        activity_type = getIntent().getExtras().getString("Activitytype");
        adapterCalling(mAlarmBeanList);
    }

    private void adapterCalling(List<AlarmBean> alarmBeanList) {

        try {

            mListData.clear();

            // With a null or empty list no adapter is attached, so the RecyclerView shows nothing.
            if (alarmBeanList != null && alarmBeanList.size() > 0) {
                // Loop added to sort the list based on the status like Alarm and normal
                for (AlarmBean bean : alarmBeanList) {
                    // A status that is neither "Alarm" nor "Normal" (ignoring case) is left out.
                    // For example, [Normal, Alarm, Unknown, ALARM] displays as Alarm, ALARM,
                    // Normal. A null status throws, and the catch leaves no adapter set.
                    if (bean.getStatus().equalsIgnoreCase("Alarm"))
                        crictalList.add(bean);
                    else if (bean.getStatus().equalsIgnoreCase("Normal"))
                        normalList.add(bean);
                }

                mListData.addAll(crictalList);
                mListData.addAll(normalList);

                AlarmStatusAdapter mAdapter = new AlarmStatusAdapter(this, mListData);
                rvAlarmInfo.setAdapter(mAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the home (up) button is handled here, and other items go to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
