/*
 * Shows minor alarms as a list built from AlarmMainActivity's static minor name and count lists.
 * That list also holds rows whose criticality code was not 1, 2 or 3. Tapping a row opens
 * AlarmCircleWiseActivity for that alarm. The lists are read when the view is created.
 */
package com.talmelix.mobile.mtoc.alarmmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.DatabaseOperation;

public class AlarmMinorFragment extends Fragment {

    private ListView mAlarmList;
    private CustomAlarmListAdapter mCustomAlarmListAdapter;
    /**
     * Holds the id of the last tapped alarm, looked up by name when a row is clicked.
     */
    private String malarmId="";
    public AlarmMinorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_alarm_minor, container, false);

        TextView tvTextNoData=(TextView)v.findViewById(R.id.text_no_data);
        mAlarmList=(ListView)v.findViewById(R.id.list_alarm);


        // With no minor alarms, only the no-data text is made visible, and no adapter or click
        // listener is set.
        if(AlarmMainActivity.listMinorAlarmName.size()==0){
            tvTextNoData.setVisibility(View.VISIBLE);
        }
        else{

            mCustomAlarmListAdapter=new CustomAlarmListAdapter(getActivity(),AlarmMainActivity.listMinorAlarmName,AlarmMainActivity.listMinorAlarmCount);
            mCustomAlarmListAdapter.notifyDataSetChanged();
            mAlarmList.setAdapter(mCustomAlarmListAdapter);

            mAlarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The alarm id comes from a database lookup on the row's displayed name. The
                    // count is taken from the minor count list at the tapped position, so name Y
                    // with count 2 gives "Y: 2".
                    TextView tvName=(TextView)view.findViewById(R.id.tvName);
                    String AlarmName=tvName.getText().toString();
                    malarmId=new DatabaseOperation().getAlarmId(getActivity(),AlarmName);
                    Intent intent=new Intent(getActivity(),AlarmCircleWiseActivity.class);
                    intent.putExtra("alarmId",malarmId);
                    intent.putExtra("alarmType"," Minor Alarms: ");
                    intent.putExtra("alarmNameCount",AlarmName+": "+String.valueOf(AlarmMainActivity.listMinorAlarmCount.get(position)));
                    startActivity(intent);

                }
            });

        }

        return  v;
    }
}
