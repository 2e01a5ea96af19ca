/*
 * Shows a fixed array of names as label-and-checkbox rows. Every call inflates a fresh row without
 * reusing convertView and sets only the label text.
 */
package com.talmelix.mobile.mtoc.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

public class MyCustomArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] itemName;
	
	public MyCustomArrayAdapter(Context context,
			String[] itemName) {
		super(context, R.layout.settings_adapter_row,itemName);
		this.context = context;
		this.itemName = itemName;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with false applies the parent's layout parameters without attaching the
		// row. The ListView attaches it itself.
		View rowView = inflater.inflate(R.layout.settings_adapter_row, parent, false);
		TextView tvItem = (TextView) rowView.findViewById(R.id.tvItem);
		CheckBox cBox = (CheckBox) rowView.findViewById(R.id.cbox);
		// The checkbox keeps the layout's default state, and nothing here reads it back.
		tvItem.setText(itemName[position]);		
		return rowView;
	}
}
