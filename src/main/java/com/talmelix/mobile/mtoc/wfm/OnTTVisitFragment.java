/*
 * Shows the visits that belong to trouble tickets. onCreateView builds the adapter over the list
 * fields, and each onStart clears those same list objects, refills them from visitLog rows with a
 * nonzero TTID, looks up each row's ticket number in TTMaster, and binds the adapter. The five
 * lists are parallel: index i in each describes the same visit.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import java.util.ArrayList;

public class OnTTVisitFragment extends Fragment {
	/**
	 * Holds the TTIDs only to drive the TTMaster lookups; unlike the other lists it is not passed
	 * to the adapter.
	 */
	ArrayList<Integer> TTIDlist=new ArrayList<Integer>();
	ArrayList<String> TTNolist=new ArrayList<String>();
	ArrayList<String> siteList=new ArrayList<String>();
	ArrayList<String> dateList=new ArrayList<String>();
	ArrayList<Integer> visitSendStatus=new ArrayList<Integer>();
	ListView lvVisitlist;
	CustomAdapterOnTTVisit adpTT;
	TextView tvInfo;
	ImageView ivEmptyStates;
	View layoutEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.wfm_ontt_visit, container, false);
		ivEmptyStates = (ImageView) view.findViewById(R.id.ivEmptyStates);
    	lvVisitlist=(ListView)view.findViewById(R.id.lvOnTTVisit);
		tvInfo = (TextView) view.findViewById(R.id.tvInfo);
		layoutEmpty = view.findViewById(R.id.layout_empty);

		adpTT=new CustomAdapterOnTTVisit(getActivity(), TTNolist, siteList, dateList,visitSendStatus);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs every time the fragment becomes visible, so the lists are emptied first or
		// rows would repeat on each return.
		siteList.clear();
		dateList.clear();
		TTNolist.clear();
		TTIDlist.clear();
		visitSendStatus.clear();
		try {
			WFMDatabase wdb=new WFMDatabase(getActivity());
			wdb.open();
			SQLiteDatabase sdb = wdb.getMyHelper();
			Cursor c=sdb.query("visitLog", null, "TTID!=0", null, null, null, null, null);
			if(c!=null){
				while(c.moveToNext()){
					TTIDlist.add(c.getInt(c.getColumnIndex("TTID")));
					siteList.add(c.getString(c.getColumnIndex("siteID")));
					dateList.add(c.getString(c.getColumnIndex("visitTime")));
					visitSendStatus.add(c.getInt(c.getColumnIndex("isVisitLogSent")));
				}
				c.close();
			}
			// Runs after the visit cursor is closed; TTNolist gets exactly one entry per TTID, so
			// it stays aligned with the other lists.
			for (int i = 0; i < TTIDlist.size(); i++) {
				int TTID=TTIDlist.get(i);
				// One query per visit row; a visit whose TTID has no TTMaster row adds an empty
				// ticket number.
				Cursor ttCursor=sdb.query("TTMaster", new String[]{"TTNo"}, "TTID=?",new String[]{TTID+""}, null, null, null);
				if(ttCursor!=null){
					if(ttCursor.moveToNext()){
						TTNolist.add(ttCursor.getString(ttCursor.getColumnIndex("TTNo")));
					} else {
						TTNolist.add("");
					}
					ttCursor.close();
				} else {
					TTNolist.add("");
				}
			}

			// With no visits the empty-state layout stays visible and gets this message and image;
			// with rows it is hidden.
			if (siteList.size()>0) {
				layoutEmpty.setVisibility(View.GONE);
			} else {
				tvInfo.setText("No visit details. Visit details will appear after completing trouble ticket.");
				ivEmptyStates.setImageResource(R.drawable.md_visitlog_empty);
			}
			adpTT.notifyDataSetChanged();
			lvVisitlist.setAdapter(adpTT);
			wdb.close();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
