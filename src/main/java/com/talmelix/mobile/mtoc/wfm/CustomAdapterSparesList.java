/*
 * Binds a list of "&"-joined strings into rows that show a ticket number, a count and an info
 * icon. getView splits each string and inflates a row layout only when no recycled view is passed
 * in. It keeps the looked-up child views in a ViewHolder stored as the view's tag, so later binds
 * of that row skip findViewById.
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
import java.util.List;

public class CustomAdapterSparesList extends BaseAdapter {
	/**
	 * Cached child views of one row, attached to the row view with setTag and read back with
	 * getTag when the row is reused.
	 */
	private class ViewHolder {
		TextView tvTTno;
		TextView tvCount;
		ImageView imageInfo;
	}

	Context context;
	List<String> listDataHeader = new ArrayList<String>();
	
	
	public CustomAdapterSparesList(Activity context, List<String> listDataHeader) {
		this.listDataHeader = listDataHeader;
		this.context = context;
		
	}


	@Override
	public int getCount() {
		return listDataHeader.size();
	}

	@Override
	public Object getItem(int position) {
		return listDataHeader.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String row = listDataHeader.get(position);
		String count = "", ttNo = "";
		// The parts are assigned in order, so "TT12&3" gives ttNo "TT12" and count "3". A row such
		// as "TT12" throws on index 1 after ttNo is already set, so the number still shows and
		// count stays "".
		try
		{
			// Row format: "ttNo&count"
			String rowContents[] = row.split("&");
			ttNo = rowContents[0];
			count = rowContents[1];
		}catch(Exception e)
		{
		}
		ViewHolder holder = null;
		// The cast holds because the constructor accepts only an Activity.
		LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_adapter_spares_projection_consumption, null);
			holder = new ViewHolder();
			holder.tvTTno = (TextView) convertView.findViewById(R.id.text_ttno);
			holder.tvCount = (TextView) convertView.findViewById(R.id.text_count);
			holder.imageInfo = (ImageView) convertView.findViewById(R.id.image_info);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		if (position < listDataHeader.size()) {
			holder.tvTTno.setText(ttNo);
			holder.tvCount.setText(count);
			// The icon is set on every bind, so every row shows the same info icon.
			holder.imageInfo.setImageResource(R.drawable.ic_info);
		}
		return convertView;
	}
	
}
