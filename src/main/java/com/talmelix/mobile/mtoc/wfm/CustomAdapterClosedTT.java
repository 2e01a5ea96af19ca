/*
 * Adapts closed trouble tickets for a ListView from three parallel lists of ticket numbers, sites
 * and closing dates. These are the same list objects that ClosedTTFragment clears and refills.
 * Each row also shows a fixed info icon. The context must be an Activity, because getView casts it
 * to get a layout inflater.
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

public class CustomAdapterClosedTT extends BaseAdapter {

	private Context context;
	private ArrayList<String> TTlist;
	private ArrayList<String> dateList;
	private ArrayList<String> siteList;

	public CustomAdapterClosedTT(Context context,
								 ArrayList<String> TTlist, ArrayList<String> siteList, ArrayList<String> dateList) {
		super();
		this.context = context;
		this.TTlist = TTlist;
		this.dateList = dateList;
		this.siteList = siteList;
	}

	@Override
	public int getCount() {
		// The row count comes from TTlist, so siteList and dateList must be filled to the same
		// length.
		return TTlist.size();
	}

	@Override
	public Object getItem(int position) {
		return TTlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is the id. The fragment's click handler looks up the real TTID by
		// position in its own list.
		return position;
	}

	private class ViewHolder {
		TextView tvTTno,tvSite,tvDate;
		ImageView imageInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		ViewHolder holder = null;

		// Rows are inflated once and recycled, and the ViewHolder in the tag caches the view
		// lookups.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.custom_adapter_closedtt_row, null);
			holder = new ViewHolder();

			holder.tvTTno=(TextView)convertView.findViewById(R.id.tvTTno);
			holder.tvSite=(TextView)convertView.findViewById(R.id.tv1);
			holder.tvDate=(TextView)convertView.findViewById(R.id.tvDate);
            holder.imageInfo = (ImageView)convertView.findViewById(R.id.image_info);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Rows at or beyond the length of dateList keep whatever the recycled view last showed.
		if (position < dateList.size()) {
			holder.tvTTno.setText(""+TTlist.get(position));
			holder.tvSite.setText(""+siteList.get(position));
			holder.tvDate.setText(""+dateList.get(position));
            holder.imageInfo.setImageResource(R.drawable.ic_info);
		}
		return convertView;


	}

}
