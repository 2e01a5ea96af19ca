package com.talmelix.mobile.mtoc.common;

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
 * Site list rows: the site id and a text (a reading such as "50.0V", or the site name), one row
 * per index. getItem returns the site id, which the callers pass on as the "siteId" extra.
 */
public class CustomAdapterList extends BaseAdapter {
	private Context context;

	private List<String> textList;
	private List<String> siteIdList;
	public CustomAdapterList(Activity context, List<String> textList, List<String> siteIdList) {
		super();
		this.context = context;
		this.textList = textList;
		this.siteIdList = siteIdList;
	}

	@Override
	public int getCount() {
		return siteIdList.size();
	}

	@Override
	public Object getItem(int position) {
		return siteIdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView tvSiteId, tvText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = ((Activity) context).getLayoutInflater();

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.custom_adapter_list_row, null);
			holder = new ViewHolder();
			holder.tvSiteId = (TextView) convertView.findViewById(R.id.tvSiteId);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.tvSiteId.setText(""+siteIdList.get(position));
		holder.tvText.setText(""+textList.get(position));

		return convertView;
	}


}
