/*
 * Backs an alarm ListView with two parallel lists, where the name and the count at the same index
 * form one row. The row count comes from the names list, so the counts list must have at least as
 * many entries. getView reuses recycled rows through a ViewHolder kept in each row's tag.
 */
package com.talmelix.mobile.mtoc.alarmmodule;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.List;

/**
 * One row per alarm, in list order: the alarm name in tvName (the tabs read it back to find the
 * alarm) and its count.
 */
public class CustomAlarmListAdapter extends BaseAdapter {

	private Context context;
	private List<String> alarmName;
	private List<Integer> alarmCount;

	public CustomAlarmListAdapter(Context context, List<String> alarmName, List<Integer> alarmCount) {
		this.context = context;
		this.alarmName = alarmName;
		this.alarmCount = alarmCount;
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
		// The id is just the position, so it follows list order rather than the alarm itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The context passed in must be an Activity, because it is cast to reach its inflater.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		// A new row is inflated and its two TextViews are cached. A recycled row reuses the cache
		// and skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.alarm_list_row, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(alarmName.get(position));
		// The count is turned into text first. Passing a bare number to setText would treat it as
		// a resource id. For example, 3 becomes "3".
		holder.tvCount.setText("" + alarmCount.get(position));

		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvCount;
	}
}
