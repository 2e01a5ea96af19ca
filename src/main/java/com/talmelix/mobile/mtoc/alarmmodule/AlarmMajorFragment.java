/*
 * Shows major-criticality alarms as a list built from AlarmMainActivity's static major name and
 * count lists. Tapping a row opens AlarmCircleWiseActivity for that alarm. The lists are read when
 * the view is created, so the list reflects whatever setValue last stored before then.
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

public class AlarmMajorFragment extends Fragment{


    private ListView mAlarmList;
    private  CustomAlarmListAdapter mCustomAlarmListAdapter;
    /**
     * Holds the id of the last tapped alarm, looked up by name when a row is clicked.
     */
    private  String malarmId="";

    public AlarmMajorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v=inflater.inflate(R.layout.fragment_alarm_major,container,false);

        TextView tvTextNoData=(TextView)v.findViewById(R.id.text_no_data);
        mAlarmList=(ListView)v.findViewById(R.id.list_alarm);


        // With no major alarms, only the no-data text is made visible, and no adapter or click
        // listener is set.
        if(AlarmMainActivity.listMajorAlarmName.size()==0){
            tvTextNoData.setVisibility(View.VISIBLE);
        }
        else{

        mCustomAlarmListAdapter=new CustomAlarmListAdapter(getActivity(),AlarmMainActivity.listMajorAlarmName,AlarmMainActivity.listMajorAlarmCount);
        mCustomAlarmListAdapter.notifyDataSetChanged();
        mAlarmList.setAdapter(mCustomAlarmListAdapter);

        mAlarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The alarm id is looked up from the name shown in the tapped row. The count comes
                // from the count list at the same position, so name X with count 5 gives the extra
                // "X: 5".
                TextView tvName=(TextView)view.findViewById(R.id.tvName);
                String AlarmName=tvName.getText().toString();
                malarmId=new DatabaseOperation().getAlarmId(getActivity(),AlarmName);
                Intent intent=new Intent(getActivity(),AlarmCircleWiseActivity.class);
                intent.putExtra("alarmId",malarmId);
                intent.putExtra("alarmType"," Major Alarms: ");
                intent.putExtra("alarmNameCount",AlarmName+": "+String.valueOf(AlarmMainActivity.listMajorAlarmCount.get(position)));
                startActivity(intent);

            }
        });

        }
        return v;
    }
}
