/*
 * Binds alarm rows from three caller-supplied parallel lists: labels, integer status codes and
 * dates. getView reuses rows through a ViewHolder kept in the view tag. It derives a criticality
 * word from the label's first letter and drops the label's first word. The status code then picks
 * the colour bar and decides whether the date and criticality stay visible. getCount uses only the
 * label list, so the other two lists must be at least as long.
 */
package com.talmelix.mobile.mtoc.alarmmodule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.List;

public class CustomAdapterAlarmStatus extends BaseAdapter{

	private Context context;
	private List<String> alarmName;
    private List<String> dateList;
	private List<Integer> alarmStatus;
	
	public CustomAdapterAlarmStatus(Activity context, List<String> alarmName, List<Integer> alarmStatus, List dateList) {
        this.context = context;
        this.alarmName = alarmName;
        this.alarmStatus = alarmStatus;
        this.dateList = dateList;
    }

    public int getCount() {
        return alarmName.size();
    }

    public String getItem(int position) {
        return alarmName.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // The cast holds because the constructor accepts only an Activity.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        ViewHolder holder;
        if (convertView == null) {

            view = inflater.inflate(R.layout.alarms_status_row, null);
            holder = new ViewHolder();

            holder.tvAlarm = (TextView) view.findViewById(R.id.text_alarm_name);
            holder.tvCriticality = (TextView) view.findViewById(R.id.text_alarm_criticality);
            holder.tvDate = (TextView) view.findViewById(R.id.text_alarm_time);
            holder.viewColor = view.findViewById(R.id.view_color);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        String alarmName;
        String siteNameCritical = this.alarmName.get(position);

        // For "C Battery low" this shows "Battery low" as Critical, "M …" gives Major and any
        // other start gives Minor. Without a space, indexOf returns -1 and substring(0) keeps the
        // whole label, so "Fire" shows "Fire" as Minor.
        if(siteNameCritical.startsWith("C")){
            alarmName = siteNameCritical.substring(siteNameCritical.indexOf(" ")+1, siteNameCritical.length());
            holder.tvAlarm.setText(alarmName);
            holder.tvCriticality.setText("Critical");
        }else if(siteNameCritical.startsWith("M")){
            alarmName = siteNameCritical.substring(siteNameCritical.indexOf(" ")+1, siteNameCritical.length());
            holder.tvAlarm.setText(alarmName);
            holder.tvCriticality.setText("Major");
        }else{
            alarmName = siteNameCritical.substring(siteNameCritical.indexOf(" ")+1, siteNameCritical.length());
            holder.tvAlarm.setText(alarmName);
            holder.tvCriticality.setText("Minor");
        }

        // Alarm Adapter
        if(alarmStatus.get(position) == 0){
            // Set Color to Green
            holder.viewColor.setBackgroundColor(Color.rgb(129, 199, 132));
            // Status 0 is drawn green, with both date and criticality blanked.
            holder.tvDate.setText("");
            holder.tvCriticality.setText("");
        }else if(alarmStatus.get(position) == 1){
            // Set Color to Red
            holder.viewColor.setBackgroundColor(Color.rgb(229, 115, 115));
            // Status 1 is drawn red, showing its date and keeping the criticality word.
            holder.tvDate.setText(dateList.get(position));
        }
        else if(alarmStatus.get(position) == 8){
            // Set Color Dark Grey
            holder.viewColor.setBackgroundColor(Color.rgb(102, 102, 102));
            holder.tvDate.setText("");
            holder.tvCriticality.setText("");
        }

        // Codes other than 0, 1 and 8 set no colour or date, so a recycled row keeps the previous
        // row's colour and date text.
        return view;
    }

    /**
     * Caches the row's views in its tag so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        TextView tvAlarm, tvCriticality, tvDate;
        View viewColor;
    }
    
	

}
