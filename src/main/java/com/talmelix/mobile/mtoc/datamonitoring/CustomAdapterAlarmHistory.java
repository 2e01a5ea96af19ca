/*
 * Shows alarm history rows built from parallel lists that share each position: name, status and
 * date. getCount follows the name list, so the status and date lists must be at least as long.
 * Rows are recycled through a ViewHolder kept in each view's tag. The status text picks the colour
 * of a strip in the row.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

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

/**
 * class having list view for display the history of alarms
 */
public class CustomAdapterAlarmHistory extends BaseAdapter{

	private Context context;
	/**
	 * Parallel lists: the same index in each describes one alarm.
	 */
	private List<String> alarmName;
	private List<String> alarmStatus;
	private List<String> alarmCriticality;
	private List<String> dateList;

	/**
	 *  Constructor
	 * 
	 * @param context
	 * @param alarmName
	 * @param alarmStatusCode
	 * @param alarmCriticality
	 * @param dateList
	 */
	public CustomAdapterAlarmHistory(Context context, List<String> alarmName, List<String> alarmStatusCode
			, List<String> alarmCriticality, List<String> dateList) {
		this.context = context;
		this.alarmName = alarmName;
		this.alarmCriticality = alarmCriticality;
		this.alarmStatus = alarmStatusCode;
		this.dateList = dateList;
	}


	@Override
	public int getCount() {
		return alarmName.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Context must be an Activity, because the cast throws otherwise. The constructor accepts
		// any Context, so a caller must pass an Activity.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.alarms_history_row, null);
			holder = new ViewHolder();

			holder.tvAlarm = (TextView) convertView.findViewById(R.id.text_alarm_name);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.text_alarm_status);
			holder.tvDate = (TextView) convertView.findViewById(R.id.text_alarm_time);
			holder.viewColor = convertView.findViewById(R.id.view_color);

			// Storing the holder lets recycled rows skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only these exact, case-sensitive strings set a colour. Any other status clears the
		// colour so a recycled view does not keep it.
		if(alarmStatus.get(position).equals("Alarm opened")){
			// The colour comes from the app resources, so it follows the colour defined under
			// colorYellow.
			holder.viewColor.setBackgroundColor(context.getResources().getColor(R.color.colorYellow));
		}else if(alarmStatus.get(position).equals("Alarm closed")){
			holder.viewColor.setBackgroundColor(context.getResources().getColor(R.color.colorRed));
		}else{
			holder.viewColor.setBackgroundColor(Color.TRANSPARENT);
		}

		// All three texts are set on every call, so recycled rows are fully overwritten.
		holder.tvAlarm.setText(alarmName.get(position));
		holder.tvStatus.setText(alarmStatus.get(position));
		holder.tvDate.setText(dateList.get(position));

		return convertView;
	}

	private class ViewHolder {
		TextView tvAlarm;
		TextView tvStatus;
		TextView tvDate;
		View viewColor;
	}
}
