/*
 * Lists ad hoc visits, meaning visitLog rows with TTID 0, showing each visit's site ID, visit time
 * and whether its log was sent. A button opens OnCallVisitActivity to add a new visit.
 * onCreateView only builds the views and the adapter. The rows are reloaded in onStart, so the
 * list refreshes when the user comes back from adding a visit.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import java.util.ArrayList;

public class OnCallVisitFragment extends Fragment {

	ListView lvVisitlist;
	Button newVisit;
	/**
	 * Parallel lists: index i in siteList, dateList and visitSendStatus belongs to the same visit
	 * row.
	 */
	ArrayList<String> siteList = new ArrayList<String>();
	ArrayList<String> dateList = new ArrayList<String>();
	ArrayList<Integer> visitSendStatus = new ArrayList<Integer>();
	CustomAdapterOnCallVisit adpTT;
	TextView tvInfo;
	View layoutEmpty;

	ImageView ivEmptyStates;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wfm_oncall_visit, container, false);

		lvVisitlist = (ListView) v.findViewById(R.id.lvOnCallVisit);
		ivEmptyStates = (ImageView) v.findViewById(R.id.ivEmptyStates);
		tvInfo = (TextView) v.findViewById(R.id.tvInfo);
		layoutEmpty = v.findViewById(R.id.layout_empty); // empty screen
		newVisit = (Button) v.findViewById(R.id.bAddNew);

		adpTT = new CustomAdapterOnCallVisit(getActivity(), siteList, dateList,
				visitSendStatus);

		newVisit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent adhocVisitAdd = new Intent(getActivity(),
						OnCallVisitActivity.class);
				startActivity(adhocVisitAdd);
			}
		});

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cleared on every start so that returning to this fragment does not append the same rows
		// again.
		siteList.clear();
		dateList.clear();
		visitSendStatus.clear();

		try {
			WFMDatabase wdb = new WFMDatabase(getActivity());
			wdb.open();
			SQLiteDatabase sdb = wdb.getMyHelper();

			// select only ad hoc visit using TTID=0
			Cursor cursor = sdb.query("visitLog", null, "TTID=0",
					null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					siteList.add(cursor.getString(cursor
							.getColumnIndex("siteID")));
					dateList.add(cursor.getString(cursor
							.getColumnIndex("visitTime")));
					visitSendStatus.add(cursor.getInt(cursor
							.getColumnIndex("isVisitLogSent")));
				}
				cursor.close();
			}

			// With rows, the empty layout is hidden. Without rows, only its text, image and button
			// label are set, and its visibility is not changed here.
			if (siteList.size() > 0) {
				layoutEmpty.setVisibility(View.GONE);
			} else {
				tvInfo.setText("No on call visit details");
				ivEmptyStates.setImageResource(R.drawable.md_visitlog_empty);
				newVisit.setText("Add Visit");
			}
			adpTT.notifyDataSetChanged();
			// The adapter is set again on each start, after the lists have been refilled.
			lvVisitlist.setAdapter(adpTT);
			wdb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
