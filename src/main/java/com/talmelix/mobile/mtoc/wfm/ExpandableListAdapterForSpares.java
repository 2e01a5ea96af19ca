/*
 * Feeds an expandable list where each group is a header string and its children are the strings
 * stored under that exact header in a map. Both header and child strings are "&"-joined, and each
 * view shows the first part as a label and the second part as its value. Views are inflated only
 * when none is passed in for reuse. Group and child ids are plain positions, and hasStableIds
 * reports false.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapterForSpares extends BaseExpandableListAdapter {

	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;

	public ExpandableListAdapterForSpares(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	/**
	 * Looks up the child list with the full header string, so the map keys must match the header
	 * entries character for character, "&" parts included.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A parse failure is caught and printed, and the view is then returned as it was passed
		// in, without new text; when no view was passed in, that is null.
		try{
			String childText = (String) getChild(groupPosition, childPosition);
			// Entries need at least three "&"-separated parts
			String splitString[] = childText.split("&");
			String category = splitString[0];
			String categoryValue = splitString[1];
			// Reading index 2 makes a third part required even though only the first two are
			// shown, so "Pump&5" throws here.
			String calculation = splitString[2];
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.wfm_spare_expandable_child, null);
			}
			TextView tvCategory = (TextView) convertView.findViewById(R.id.tvSpareChild);
			TextView tvCategoryValue = (TextView) convertView.findViewById(R.id.tvSpareChildValue);
			ImageView ivSendingStatus=(ImageView)convertView.findViewById(R.id.ivSendingStatus);
			tvCategory.setText(category);
			tvCategoryValue.setText(categoryValue);
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Uses the same header-keyed lookup as getChild, so the child count and the child lookups
	 * agree.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		try{
			// Entries need at least three "&"-separated parts
			String splitString[] = headerTitle.split("&");
			String category = splitString[0];
			String categoryValue = splitString[1];
			// As with children, a header needs three parts, so "Pump&5" is caught below and the
			// header is left without new text.
			String calculationType = splitString[2];
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.wfm_spare_expandable_header, null);
			}
			TextView tvCategory = (TextView) convertView.findViewById(R.id.tvSpareHeader);
			TextView tvCategoryValue = (TextView) convertView.findViewById(R.id.tvSpareHeaderValue);
			ImageView ivSendingStatus=(ImageView)convertView.findViewById(R.id.ivSendingStatus);
			// A reused view could still carry another style, so the typeface is set back to normal
			// on each bind.
			tvCategory.setTypeface(null, Typeface.NORMAL);
			tvCategoryValue.setTypeface(null, Typeface.NORMAL);
			tvCategory.setText(category);
			tvCategoryValue.setText(categoryValue);
		
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false means a tap on a child row does not select it.
		return false;
	}

}
