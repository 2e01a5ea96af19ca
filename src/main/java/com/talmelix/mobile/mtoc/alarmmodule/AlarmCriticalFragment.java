/*
 * Lists critical alarm names and counts taken from AlarmMainActivity's static lists, or shows a
 * no-data label when that list is empty. Tapping a row reads the alarm name from the row's view,
 * resolves its id through DatabaseOperation, and opens AlarmCircleWiseActivity with the id, a
 * fixed "Critical Alarms" label and a "name: count" summary.
 */
package com.talmelix.mobile.mtoc.alarmmodule;

import android.content.Context;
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

public class AlarmCriticalFragment extends Fragment {
    private ListView mAlarmList;
    private CustomAlarmListAdapter mCustomAlarmListAdapter;
    TextView text_no_data;
    private String malarmId = "";
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_alarm_critical, container, false);
        text_no_data=(TextView)view.findViewById(R.id.text_no_data);
        mAlarmList = (ListView) view.findViewById(R.id.list_alarm);
        // The empty check runs only when the view is created; with no critical alarms, no adapter
        // or click listener is set.
        if(AlarmMainActivity.listCriticalAlarmName.size()==0){
            text_no_data.setVisibility(View.VISIBLE);
        }else{
            mCustomAlarmListAdapter = new CustomAlarmListAdapter(getActivity(),
                    AlarmMainActivity.listCriticalAlarmName, AlarmMainActivity.listCriticalAlarmCount);
            mCustomAlarmListAdapter.notifyDataSetChanged();
            mAlarmList.setAdapter(mCustomAlarmListAdapter);
            /**
             * ******************************************
             * Navigation to Alarm CircleWise Activity
             * ******************************************
             */
            mAlarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The name is read from the row's tvName text, so it must match the stored
                    // alarm name exactly for getAlarmId to find it.
                    String AlarrmTextName = ((TextView) view.findViewById(R.id.tvName)).getText().toString();
                    DatabaseOperation DO = new DatabaseOperation();
                    malarmId = DO.getAlarmId(getActivity(), AlarrmTextName);
                    Intent intent = new Intent(getActivity(), AlarmCircleWiseActivity.class);
                    intent.putExtra("alarmId", malarmId);
                    intent.putExtra("alarmType", " Critical Alarms: ");
                    // The count comes from the static count list at the clicked position, giving
                    // for example "Link Down: 7" when that entry is 7.
                    intent.putExtra("alarmNameCount",AlarrmTextName+": "+String.valueOf(AlarmMainActivity.listCriticalAlarmCount.get(position)));

                    startActivity(intent);
                }
            });
        }

        return view;
    }
}
