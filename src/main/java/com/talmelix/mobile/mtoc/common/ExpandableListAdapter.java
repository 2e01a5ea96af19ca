/*
 * Feeds an ExpandableListView from an ordered header list and a map keyed by those same header
 * strings: a group position indexes the list, and a child is found by using that header as the map
 * key and then indexing its list. Group and child rows are inflated only when no recycled view is
 * offered, then filled by splitting the stored strings on "&". Any exception while building a row
 * is printed, and the method returns whatever convertView holds at that point.
 */
package com.talmelix.mobile.mtoc.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.HashMap;
import java.util.List;

/**
 * Cluster lists. Groups are header strings "cluster&count", and each one is the key for its child
 * list in the map. Children are "cluster&count&supervisor&email&mobile"; a child row shows the
 * last three parts.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	/**
	 * Group position i is _listDataHeader.get(i), so this list's order is the display order and
	 * every entry must also be a key of _listDataChild.
	 */
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;

	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Two-step lookup: the header string at groupPosition is the map key, and childPosititon
		// then indexes that header's child list.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, unique only within one group, which matches hasStableIds
		// returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		try{
			String childText = (String) getChild(groupPosition, childPosition);
			// Entries need five "&"-separated parts
			String splitString[] = childText.split("&", -1);
			String supervisor = splitString[2];
			String email = splitString[3];
			String mobile = splitString[4];
			// A recycled row is refilled in place; inflating happens only the first time a row is
			// needed.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.expandable_list_child, null);
			}
			TextView tvSupervisor = (TextView) convertView.findViewById(R.id.tvSupervisor);
			TextView tvEmail = (TextView) convertView.findViewById(R.id.tvEmail);
			TextView tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
			tvSupervisor.setText(supervisor);
			tvEmail.setText(email);
			tvMobile.setText(mobile);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same header-to-list lookup as getChild, so both agree on which list a group
		// owns.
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
			// Entries need two "&"-separated parts
			String splitString[] = headerTitle.split("&");
			String cluster = splitString[0];
			String count = splitString[1];
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.expandable_list_header, null);
			}
			TextView tvCluster = (TextView) convertView.findViewById(R.id.tvCluster);
			TextView tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			tvCluster.setText(cluster);
			tvCount.setText(count);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// False tells the list that ids may change with the data, since they are only positions.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows show contact details only and cannot be selected.
		return false;
	}

}
