/*
 * Shows three parallel lists as rows of ticket number, site and date, where the entries at one
 * index in each list form one row. The row count comes from the ticket list. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

public class CustomAdapterWfmList extends BaseAdapter {
	private Context context;
	
	private ArrayList<String> siteList;
	private ArrayList<String> dateList;
	private ArrayList<String> TTlist;
	/**
	 * The lists are stored as references, not copied, so a caller that changes them afterwards
	 * must call notifyDataSetChanged to refresh the rows.
	 */
	public CustomAdapterWfmList(Activity context, ArrayList<String> TTlist, ArrayList<String> siteList, ArrayList<String> dateList) {
		super();
		this.context = context;
		this.TTlist = TTlist;
		this.siteList=siteList;
		this.dateList=dateList;

	}

	@Override
	public int getCount() {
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
		TextView tvTTno, tvSite, tvDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = ((Activity) context).getLayoutInflater();

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.custom_adapter_wfm_row, null);
			holder = new ViewHolder();
			holder.tvTTno = (TextView) convertView.findViewById(R.id.tvTTno);
			holder.tvSite = (TextView) convertView.findViewById(R.id.tv1);
			holder.tvDate= (TextView) convertView.findViewById(R.id.tvDate);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Text is set only while the position is inside the date list; otherwise the row keeps
		// whatever it showed before it was recycled. The "" prefix turns a null entry into the
		// text "null".
		if (position < dateList.size()) {
				holder.tvTTno.setText(""+TTlist.get(position));
	        	holder.tvSite.setText(""+siteList.get(position));
				holder.tvDate.setText(""+dateList.get(position));
		} 
			
		return convertView;
	}


}
