/*
 * Adapts cleared trouble tickets for a ListView from four parallel lists. For each row it sets the
 * ticket number, site and date, plus a sync icon chosen from that row's sync status. The context
 * must be an Activity, because getView casts it to get a layout inflater. The lists are kept by
 * reference, so the caller refills them and calls notifyDataSetChanged to redraw.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

public class CustomAdapterClearedTT extends BaseAdapter {
	
	private Context context;
	private ArrayList<String> TTlist;
	private ArrayList<String> dateList;
	private ArrayList<String> siteList;
	/**
	 * Holds one sync code for each ticket, at the same index as TTlist, which is compared with
	 * ConfigurationWFM.VISIT_LOG_SYNCED.
	 */
	private ArrayList<Integer> TTsyncStatus;
	
	public CustomAdapterClearedTT(Context context,
			ArrayList<String> TTlist, ArrayList<String> siteList, ArrayList<String> dateList,ArrayList<Integer> TTsyncStatus) {
		super();
		this.context = context;
		this.TTlist = TTlist;
		this.dateList = dateList;
		this.siteList = siteList;
		this.TTsyncStatus=TTsyncStatus;
	}

	@Override
	public int getCount() {
		// The row count comes from TTlist alone, so the other three lists must be at least as
		// long.
		return TTlist.size();
	}

	@Override
	public Object getItem(int position) {
		return TTlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView tvTTno,tvSite,tvDate;
		ImageView ivSentStatus;
		}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		ViewHolder holder = null;

		// Rows are inflated once and then recycled, and the ViewHolder in the tag keeps the four
		// view lookups.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.custom_adapter_clearedtt_row, null);
			holder = new ViewHolder();
			
			holder.tvTTno=(TextView)convertView.findViewById(R.id.tvTTno);
			holder.tvSite=(TextView)convertView.findViewById(R.id.tv1);
			holder.tvDate=(TextView)convertView.findViewById(R.id.tvDate);
			holder.ivSentStatus=(ImageView)convertView.findViewById(R.id.ivSendingStatus);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		if (position < dateList.size()) {
			holder.tvTTno.setText(""+TTlist.get(position));
			holder.tvSite.setText(""+siteList.get(position));
			holder.tvDate.setText(""+dateList.get(position));
		}
		// Any code other than 1 shows the gray unsynced icon, so 0 shows gray, while 1 shows a
		// blank image. Setting one of the two images on every call keeps recycled rows from
		// showing a stale icon.
		if(TTsyncStatus.get(position) != ConfigurationWFM.VISIT_LOG_SYNCED) {
			holder.ivSentStatus.setImageResource(R.drawable.ic_unsynced_gray);
		} else {
			holder.ivSentStatus.setImageResource(R.drawable.ic_blank);
		}
		return convertView;
		
	
	}

}
