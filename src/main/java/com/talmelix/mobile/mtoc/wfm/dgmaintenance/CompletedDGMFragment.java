/*
 * Shows the DGM tickets already completed, each with its planned and actual dates, read from
 * getCompletedDGM into five parallel static lists. getDataFromDatabase clears and refills the
 * lists, and setListAdapter shows either the list or an empty view; a pull on the list reloads it
 * after one second. Tapping a row only records that ticket in the static sTTNo, sTTID and sSiteID
 * fields. The lists, views and context are static, so every instance of the fragment shares them.
 */
package com.talmelix.mobile.mtoc.wfm.dgmaintenance;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;

import java.util.ArrayList;

public class CompletedDGMFragment extends Fragment {

	static View rootView;
	static Context context;
	static ListView sList;
	TextView tvInfo;
	
	// Creating ArrayLists
	static ArrayList<String> TTNOList = new ArrayList<String>();
	/**
	 * Index i in each of the five lists belongs to the same ticket. setArrayList adds to all five
	 * or to none, because the TTID parse that can throw comes first, which keeps the lists
	 * aligned.
	 */
	static ArrayList<Integer> TTIDList = new ArrayList<Integer>();
	static ArrayList<String> siteIDList = new ArrayList<String>();
	static ArrayList<String> planDateList = new ArrayList<String>();
	static ArrayList<String> actualDateList = new ArrayList<String>();
	
	// DataBase column integer
	int  getColumnSiteID,getColumnTTNO,getColumnTTID,getColumnPlanDate, getColumnActualDate;
		
	public static String sTTNo = "", sSiteID = "";
	public static int sTTID;
	
	static SwipeRefreshLayout sSwipeLayout;
	static View layoutEmpty;
	static CustomAdapterCompletedDGM adpDGM;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static context is used for the database and the adapter, so loading depends on
		// onCreate having run first.
		context = getActivity();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * Inflate the layout for this fragment
		 */	
		rootView = inflater.inflate(R.layout.fragment_completed_dg_main, container, false);
		sList = (ListView) rootView.findViewById(R.id.list);
		
		tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
		layoutEmpty = rootView.findViewById(R.id.layout_empty);
		
		sSwipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		sSwipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.CYAN);

		getDataFromDatabase();
		
		setListAdapter();
		
		sList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				// The selection is only stored. The positions match the lists because the adapter
				// was built from them in the same order.
				sTTNo = TTNOList.get(position).toString();
				sTTID = TTIDList.get(position);
				sSiteID = siteIDList.get(position).toString();							
			}
		});
		
		sSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After a one second delay the flag is set and the lists are reloaded;
				// setListAdapter at the end of the reload stops the spinner through
				// setFlagSwipeLayout.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						JsonConfiguration.sSwipeRefreshFlag = true;
						getDataFromDatabase();
					}
				}, 1000);
			}
		});

		sList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Refresh is allowed only when the first row is visible and its top is not above
				// the list; a top of -8 pixels on row 0 disables it, so a downward drag scrolls
				// instead.
				int topRowVerticalPosition = (sList == null || sList
						.getChildCount() == 0) ? 0 : sList.getChildAt(0)
						.getTop();
				sSwipeLayout
						.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
		});
		
		return rootView;
	}
	
	private void clearData() {
		
		TTNOList.clear();
		TTIDList.clear();
		siteIDList.clear();
		planDateList.clear();
		actualDateList.clear();
		
	}
	
	/**
	 * Function to set list adapter
	 * */
	private void setListAdapter() {
		
		// When no row passed the filter, the empty layout replaces the list; otherwise a new
		// adapter is built over the static lists. The spinner is stopped in both cases.
		if (TTNOList.isEmpty()) {
			
			layoutEmpty.setVisibility(View.VISIBLE);
			sList.setVisibility(View.GONE);
			
		} else {
			
			layoutEmpty.setVisibility(View.GONE);
			sList.setVisibility(View.VISIBLE);
			
			// Setting up list adapter
			adpDGM = new CustomAdapterCompletedDGM(context, TTNOList, TTIDList,
					siteIDList, planDateList, actualDateList);
			adpDGM.notifyDataSetChanged();
			sList.setAdapter(adpDGM);
		}
		setFlagSwipeLayout();
	}	
	
	private void getDataFromDatabase() {

		 // Clearing first makes each load a full replacement. If reading fails partway, the rows
		 // read before the failure stay in the lists, still aligned, and are shown.
		 clearData();

		try {
			
			// Database connectivity
			WFMDatabase db = new WFMDatabase(context);
			db.open();
			// The nested finally blocks close the cursor and then the database even when reading a
			// row throws, before the outer catch logs the error and shows what was loaded.
			try {
			
			/**
			 * to get All data from database.
			 * **/
			Cursor cursor = db.getCompletedDGM();
			
			
			/**
			 * Move the pointer of initial location.
			 */
			if (cursor != null) {
				getColumnIndex(cursor);
				try {

				while (cursor.moveToNext()) {

					setArrayList(cursor);
				}
				} finally {
					cursor.close();
				}
			} else {

				Log.i("" + context.getResources().getString(R.string.log_data_not_available), 
						"" + context.getResources().getString(R.string.log_data_not_available));
			}

			} finally {
			/** close database **/
			db.close();
			}
			
			setListAdapter();

		} catch (SQLiteException ex) {
			Log.e("LOG_MESSAGE", "CompletedDGMFragment/getDataFromDatabase/SQLiteException:" + ex.getMessage());
			setListAdapter();
		} catch (Exception ex) {
			Log.e("LOG_MESSAGE", "CompletedDGMFragment/getDataFromDatabase/Exception:" + ex.getMessage());
			setListAdapter();
		}

	}
		
	/**
	 * Indexes are looked up once per cursor; a column missing from the result gives -1.
	 */
	private void getColumnIndex(Cursor cursor) {
		
		getColumnTTNO = cursor.getColumnIndex("TTNo");
		getColumnTTID = cursor.getColumnIndex("TTID");
		getColumnSiteID = cursor.getColumnIndex("SiteID");
		getColumnPlanDate = cursor.getColumnIndex("PlannedDate");
		getColumnActualDate = cursor.getColumnIndex("ActualDateTime");		
	}
	
	private void setArrayList(Cursor cursor) {		
		
		// Getting values from columns
		String ttNo = cursor.getString(getColumnTTNO);
		String ttId= cursor.getString(getColumnTTID);
		String siteId = cursor.getString(getColumnSiteID);
		String plannedDate = cursor.getString(getColumnPlanDate);
		String actualDate = cursor.getString(getColumnActualDate);	
		
		// Rows with an empty actual date are skipped; the two checks are equivalent. A null actual
		// date is skipped as well.
		if(actualDate != null && !actualDate.isEmpty() && ! actualDate.equals("")) {
			// Adding values to ArrayList
			// TTID is parsed from text. A null or non-numeric value throws and ends the load.
			TTIDList.add(Integer.valueOf(ttId));
			TTNOList.add(ttNo);
			siteIDList.add(siteId);
			planDateList.add(plannedDate);
			actualDateList.add(actualDate);
		}
	}
	

	/**
	 * Set flag for refresh
	 */
	public boolean setFlagSwipeLayout() {

		// Check is refresh in progress
		if (sSwipeLayout.isRefreshing()) {
			// Returns true only when a refresh was running; the spinner and sSwipeRefreshFlag are
			// reset together.
			sSwipeLayout.setRefreshing(false);
			JsonConfiguration.sSwipeRefreshFlag = false;
			return true;
		}
		return false;
	}	
}
