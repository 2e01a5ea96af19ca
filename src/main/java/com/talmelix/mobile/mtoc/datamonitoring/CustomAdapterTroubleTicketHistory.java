/*
 * Shows trouble ticket history rows from three parallel lists that share each position: ticket
 * number, description and generated date. getCount and getItem use the ticket number list, so the
 * other two lists must be at least as long. Rows are recycled through a ViewHolder stored in the
 * view tag.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.List;

public class CustomAdapterTroubleTicketHistory extends BaseAdapter {

	private Context context;
	private List<String> ttNo;
	private List<String> ttDescription;
	private List<String> generatedDate;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param ttNo
	 * @param ttDescription
	 * @param generatedDate
	 */
	public CustomAdapterTroubleTicketHistory(Context context, List<String> ttNo, List<String> ttDescription ,List<String> generatedDate) {
		this.context = context;
		this.ttNo = ttNo;
		this.ttDescription = ttDescription;
		this.generatedDate = generatedDate;
	}

	@Override
	public int getCount() {
		return ttNo.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ticket number string for the row, not a row object.
		return ttNo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Context must be an Activity for this cast, even though the constructor accepts any
		// Context.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tt_history_row, null);
			holder = new ViewHolder();

			holder.tvTTNo = (TextView) convertView.findViewById(R.id.text_tt_no);
			holder.tvTTDescription = (TextView) convertView.findViewById(R.id.text_tt_description);
			holder.tvGeneratedDate = (TextView) convertView.findViewById(R.id.text_generate_dDate);
			
			// The holder kept in the tag lets reused rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is set on each call, so a recycled row shows only the current ticket.
		holder.tvTTNo.setText(ttNo.get(position));
		holder.tvTTDescription.setText(ttDescription.get(position));
		holder.tvGeneratedDate.setText(generatedDate.get(position));
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tvTTNo;
		TextView tvTTDescription;
		TextView tvGeneratedDate;
	}
}
