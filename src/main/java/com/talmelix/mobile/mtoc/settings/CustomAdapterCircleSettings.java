/*
 * Shows a list of names as rows, each with a label and a checkbox, and writes each checkbox toggle
 * to MtocDatabase under that row's name. The checked state lives in the itemChecked array that the
 * caller passes in. getView reads from that array when it draws a row and updates it when the box
 * is clicked. Rows are recycled through a ViewHolder stored in the view's tag.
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

public class CustomAdapterCircleSettings extends ArrayAdapter<String>{
	
	private final Context 		context;
	ArrayList<String>			itemName = new ArrayList<String>();
	public boolean[]				itemChecked;	
	MtocDatabase				mdb;

	public CustomAdapterCircleSettings(Activity context,ArrayList<String> itemName, boolean[] itemChecked) {
		super(context, R.layout.settings_adapter_row,itemName);
		this.context = context;
		this.itemName = itemName;
		this.itemChecked = new boolean[itemName.size()];
		// The caller's own array is kept, so the caller sees every toggle made here. It must have
		// at least itemName.size() entries, or getView throws for the later positions.
		this.itemChecked = itemChecked;
		
		// One database helper serves the adapter's whole life. Each click opens it and closes it
		// again.
		mdb = new MtocDatabase(context);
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
		
		// The state is set on every bind because a recycled row still holds the checkbox state of
		// whichever item it showed before.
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
		
		// Persist the new circle status on every toggle
		vh.cBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click has already flipped the box, so isChecked() is the new state. Because
				// position is final and a new listener is set on each bind, a recycled row always
				// writes to the item it now shows.
				itemChecked[position] = holder.cBox.isChecked();

				mdb.open();
				mdb.updateCircleStatus(itemName.get(position), itemChecked[position]);
				mdb.close();			

			}
		});

		return convertView;
	}

	/**
	 * The id is just the position, e.g. row 3 has id 3.
	 */
	public long getItemId(int position) {
		return position;
	}	

}
