/*
 * Shows spare-part consumption grouped by trouble ticket in a list, read from the local WFM
 * database. onCreateView binds the views and adapter, then prepareListData collects the distinct
 * TTID values in spareConsumption and, for each one, sums quantities, checks sync state, looks up
 * spare codes in spareMaster and the ticket number in TTMaster. It fills three shared structures:
 * listDataHeader for the adapter rows, TTList with ticket numbers by row position, and
 * listDataChild with detail strings keyed by ticket number. Tapping a row sends that ticket's
 * details to SparesInfoActivity.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpareConsumptionFragment extends Fragment {

	HashMap<String, List<String>> listDataChild;
	/**
	 * listSpareInfo is replaced on each tap with the tapped ticket's detail list from
	 * listDataChild.
	 */
	List<String> listDataHeader, listSpareInfo = new ArrayList<String>();
	ListView listViewSpares;
	CustomAdapterSparesList listAdapter;
	/**
	 * Entry i is the ticket number for adapter row i, because it is appended in the same step as
	 * the matching header.
	 */
	ArrayList<String> TTList = new ArrayList<String>();
	TextView tvInfo;
	ImageView ivEmptyStates;
	View layoutEmpty;

	public SpareConsumptionFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_layout_spare_projection_consumption, container, false);

		listViewSpares = (ListView) rootView.findViewById(R.id.list_spares);
		tvInfo = rootView.findViewById(R.id.tvInfo);
		ivEmptyStates = rootView.findViewById(R.id.ivEmptyStates);
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();
		layoutEmpty = rootView.findViewById(R.id.layout_empty);

		// The adapter holds the same listDataHeader object, so prepareListData's clear and refill
		// change what it shows.
		listAdapter = new CustomAdapterSparesList(getActivity(), listDataHeader);

		prepareListData();

		listViewSpares.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				// An empty list, or one with no child views yet, counts as scrolled to the top.
				int topRowVerticalPosition = (listViewSpares == null || listViewSpares.getChildCount() == 0) ?
						0 : listViewSpares.getChildAt(0).getTop();

				// Pull-to-refresh is enabled only when the first row is visible and its top edge
				// is not above the list, so an upward scroll mid-list is not taken as a refresh.
				SpareMain.swipeLayout.setEnabled(firstVisibleItem==0 && topRowVerticalPosition  >= 0);
			}
		});

		listViewSpares.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {

				// The click position indexes TTList directly, which relies on TTList and
				// listDataHeader staying in step.
				listSpareInfo = listDataChild.get(TTList.get(position));

				Intent intent = new Intent(getActivity(), SparesInfoActivity.class);
				// The cast holds because prepareListData stores each child list as an ArrayList.
				intent.putStringArrayListExtra("SpareData", (ArrayList<String>) listSpareInfo);
				intent.putExtra("TTNo", TTList.get(position));
				startActivity(intent);


			}
		});

		return rootView;
	}

	private void prepareListData() {

		ArrayList<Integer> TTID = new ArrayList<Integer>();
		TTList.clear();
		TTID.clear();
		listDataHeader.clear();
		listDataChild.clear();

		try {

			WFMDatabase wfmDbAdapter = new WFMDatabase(getActivity());
			wfmDbAdapter.open();
			SQLiteDatabase sqLiteDb = wfmDbAdapter.getMyHelper();

			Cursor cursor = sqLiteDb.query("spareConsumption", null, null, null, null, null, null);

			if (cursor != null)

				while (cursor.moveToNext()) {

					// Duplicate ids are skipped, so rows with TTID 7, 7, 9 give the list [7, 9] in
					// first-seen order.
					int tTID = cursor.getInt(cursor.getColumnIndex("TTID"));

					if (!TTID.contains(tTID)) {

						TTID.add(tTID);
					}

				}

			for (int i = 0, l = TTID.size(); i < l; ++i) {

				int quantityTotal = 0;
				boolean isSent = true;
				List<String> spareInfo = new ArrayList<String>();

				cursor.moveToFirst();
				// This closes the cursor from the previous pass (the full scan on the first pass)
				// before the variable is reassigned.
				cursor.close();

				cursor = sqLiteDb.query("spareConsumption", null, "TTID=" + TTID.get(i), null, null,
						null, null);

				if (cursor != null) {

					while (cursor.moveToNext()) {

						int TTID1 = cursor.getInt(cursor.getColumnIndex("TTID"));
						int spareID = cursor.getInt(cursor.getColumnIndex("spareID"));
						int quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
						int isSpareConsumSent = cursor.getInt(cursor.getColumnIndex("isSpareConsumSent"));

						String spareCode = "Unknown";
						String spareNo = "Unknown";

						Cursor cursor2 = sqLiteDb.query("spareMaster", null,
								"spareID=" + spareID, null, null, null, null);

						if (cursor2 != null && cursor2.moveToNext()) {

							spareCode = cursor2.getString(cursor2.getColumnIndex("spareCode"));
							spareNo = cursor2.getString(cursor2.getColumnIndex("spareNo"));
						}

						if (cursor2 != null) {
							cursor2.close();
						}

						if (TTID1 == (TTID.get(i))) {

							quantityTotal = quantityTotal + quantity;

							// One unsynced row is enough to mark the whole ticket as not sent.
							if (isSpareConsumSent == ConfigurationWFM.SPARE_CONSUMED_NOT_SYNCED) {
								isSent = false;
							}

							// Each detail string is "spareCode&spareNo&quantity", with "Unknown"
							// for both codes when spareMaster has no matching spareID.
							spareInfo.add(spareCode + "&" + spareNo + "&" + quantity);

						}

					}

					Cursor cursor1 = sqLiteDb.query("TTMaster", new String[]{"TTNo"}, "TTID=" + TTID.get(i),
							null,
							null, null, null);

					// A ticket missing from TTMaster gets no header, so its spare rows are not
					// listed.
					if (cursor1 != null && cursor1.moveToNext()) {

						TTList.add(cursor1.getString(cursor1.getColumnIndex("TTNo")));

						// Header format is "TTNo&total&sent". For example, quantities 2 and 3 with all
						// rows sent give "<TTNo>&5&1". The last TTList entry pairs with this header.
						String ttNo = TTList.get(TTList.size() - 1);
						listDataHeader.add(ttNo + "&" + quantityTotal + "&" + (isSent ? 1 : 0));
						listDataChild.put(ttNo, spareInfo);
					}

					if (cursor1 != null) {
						cursor1.close();
					}
				}

			}

			// This closes the cursor left open by the last loop pass.
			if (cursor != null) {
				cursor.close();
			}

			listAdapter.notifyDataSetChanged();
			listViewSpares.setAdapter(listAdapter);

		} catch (Exception e) {

			// After a failure, the adapter is still attached and shows whatever headers were
			// collected before the exception.
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
			listViewSpares.setAdapter(listAdapter);
		}


		// When no headers were built, the empty-state layout stays visible and gets its message
		// and image.
		if (listDataHeader.size() > 0) {
			layoutEmpty.setVisibility(View.GONE);
		} else {
			tvInfo.setText("No spares consumed");
			ivEmptyStates.setImageResource(R.drawable.md_spares_empty);
		}

	}

}
