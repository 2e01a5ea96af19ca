/*
 * Shows a list of names as rows, each with a label and a checkbox, and records the checkbox state
 * in the caller's itemChecked array. Nothing is written to storage here; whoever passed in the
 * array reads it back. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.talmelix.mobile.mtoc.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.MtocDatabase;

import java.util.ArrayList;

public class CustomAdapterSiteSettings extends ArrayAdapter<String>{

	private final Context 		context;
	ArrayList<String>			itemName = new ArrayList<String>();
	public boolean[]				itemChecked;	
	MtocDatabase				mdb;

	public CustomAdapterSiteSettings(Activity context,ArrayList<String> itemName, boolean[] itemChecked) {
		super(context, R.layout.settings_adapter_row,itemName);
		this.context = context;
		this.itemName = itemName;
		this.itemChecked = new boolean[itemName.size()];
		// The array passed in is the one kept, so the caller sees each toggle. It needs an entry
		// for every name, or getView fails for the missing positions.
		this.itemChecked = itemChecked;
	}

	@Override
	public int getCount() {
		return itemName.size();
	}

	@Override
	public String getItem(int position) {
		return itemName.get(position);
	}

	private class ViewHolder {
		TextView	tvItem;
		CheckBox	cBox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.settings_adapter_row, null);
			vh = new ViewHolder();
			vh.tvItem = (TextView) convertView.findViewById(R.id.tvItem);
			vh.cBox = (CheckBox) convertView.findViewById(R.id.cbox);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tvItem.setText(""+ itemName.get(position));

		// A recycled row keeps the previous item's checkbox state, so the array value is applied
		// again here on every bind.
		vh.cBox.setChecked(false);		

		if(itemChecked[position]){
			vh.cBox.setChecked(true);
			itemChecked[position] = true;
		}
		else{
			vh.cBox.setChecked(false);
			itemChecked[position] = false;
		}			

		holder = vh;

		vh.cBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click has already toggled the box, and position is captured per bind. After
				// the click, the array entry for the shown item equals the visible checkbox.
				itemChecked[position] = holder.cBox.isChecked();	
				
			}
		});

		return convertView;
	}

	/**
	 * The id is the row position.
	 */
	public long getItemId(int position) {
		return position;
	}	

}
