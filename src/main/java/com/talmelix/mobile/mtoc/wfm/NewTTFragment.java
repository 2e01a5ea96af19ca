/*
 * Shows new trouble tickets, meaning tickets whose TTLog status is 1 or 5, with their details
 * taken from TTMaster. When its view is built, it either fetches open tickets from a web service
 * through GetUnplannedTT or, when offline, loads straight from the database. GetUnplannedTT stores
 * tickets it has not seen before and then reloads from the database. getDataFromDatabase fills
 * parallel lists that share one index per ticket, sorts them newest first, and then swaps the raw
 * dates for Utils.timeDifference output before the adapter shows them. Pull-to-refresh runs the
 * fetch again, and tapping a row sends that ticket's fields to TTPlan.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTTFragment extends Fragment {

	ListView lvTTlist;
	/**
	 * TTlist, TTIDlist, siteList, dateList and TTtypelist are parallel: index i in each describes
	 * the same ticket. They are handed to the adapter in onCreateView and are always cleared and
	 * refilled in place, never reassigned, before notifyDataSetChanged.
	 */
	ArrayList<String> TTlist = new ArrayList<String>();
	ArrayList<Integer> TTIDlist = new ArrayList<Integer>();
	ArrayList<String> siteList = new ArrayList<String>();
	ArrayList<String> dateList = new ArrayList<String>();
	ArrayList<Integer> TTtypelist = new ArrayList<Integer>();
	CustomAdapterNewTT adpTT;
	/**
	 * Rebuilt by convertDateToMilliSecond as epoch milliseconds in string form, with "0" for a
	 * date that fails to parse, so it stays index-matched to dateList.
	 */
	ArrayList<String> listDateMilliSecond;
	/**
	 * Holds the Utils.timeDifference output, which is then copied element by element into
	 * dateList.
	 */
	ArrayList<String> mFormatedDateList = new ArrayList<String>();
	SwipeRefreshLayout swipeLayout;
	/**
	 * Set to true on pull-to-refresh so GetUnplannedTT uses the swipe spinner instead of the
	 * progress dialog. Nothing shown resets it, so later fetches by this instance also skip the
	 * dialog.
	 */
	boolean swipedForNew;
	TextView tvInfo;
	View layoutEmpty;
	/**
	 * Set in onCreate and shared with the adapter and GetUnplannedTT.
	 */
	Context context;

	/**
	 * When true, onResume reloads the list from the database. Because it is static, one value is
	 * shared by every instance.
	 */
	public static boolean newTTIdentifer = false;
	/**
	 * Details of the last tapped ticket, filled by the item click listener. If no TTMaster row
	 * matches the tapped TTID, the detail fields keep their values from the previous tap.
	 */
	String pTTNo, pSiteID, pSiteName, pTTDesc, pPrevTTDesc, pCircleName,
			pClusterName, pPriority, pLatitude, pLongitude, pAddress;
	String pEquipID, pEquipSINo, pTTCreationTime;
	int pTTID, pEquipTypeID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	/**
	 * Returns a LinkedHashMap whose entries are ordered by value, largest first, because o2 is
	 * compared against o1. Values here are millisecond strings, so they compare as text. For
	 * example, "1700000000000" comes before "1600000000000", and "0" comes after any longer digit
	 * string. Collections.sort is stable, so equal values keep their key order.
	 */
	private static HashMap sortByValues(HashMap map) {
		List list = new LinkedList(map.entrySet());
		// Defined Custom Comparator here
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Comparable) ((Map.Entry) (o2)).getValue())
						.compareTo(((Map.Entry) (o1)).getValue());
			}
		});

		// Here I am copying the sorted list in HashMap
		// using LinkedHashMap to preserve the insertion order
		HashMap sortedHashMap = new LinkedHashMap();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			sortedHashMap.put(entry.getKey(), entry.getValue());
		}
		return sortedHashMap;
	}

	@Override
	public void onResume() {
		// Only reloads when newTTIdentifer is set, so a plain resume keeps the current list.
		super.onResume();
		try {
			if (newTTIdentifer) {
				getDataFromDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.new_tt, container, false);

		lvTTlist = (ListView) v.findViewById(R.id.lvNewTT);
		tvInfo = (TextView) v.findViewById(R.id.tvInfo);
		layoutEmpty = v.findViewById(R.id.layout_empty); // empty
																// screen
		adpTT = new CustomAdapterNewTT(context, TTlist, siteList, dateList,
				TTtypelist);

		// Online, the list is filled when GetUnplannedTT finishes. Offline, the cached tickets are
		// loaded at once and a toast tells the user why.
		ConnectionDetector connectionDetector = new ConnectionDetector(context);
		Boolean isInternetAvailable = connectionDetector
				.isConnectingToInternet();
		if (isInternetAvailable) {
			new GetUnplannedTT().execute();
		} else {
			getDataFromDatabase();
			Toast.makeText(context,
					"No internet connection available. Please try again.",
					Toast.LENGTH_SHORT).show();
		}

		lvTTlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the clicked row back to the parallel lists by looking up the adapter's item
				// in TTlist. indexOf returns the first equal ticket number.
				int TempPos = TTlist.indexOf(adpTT.getItem(position));
				pTTID = TTIDlist.get(TempPos);
				pTTNo = TTlist.get(TempPos);
				pSiteID = siteList.get(TempPos);
				pTTCreationTime = dateList.get(TempPos);
				try {
					WFMDatabase wdb = new WFMDatabase(context);
					wdb.open();
					SQLiteDatabase sdb = wdb.getMyHelper();
					// Scans every TTMaster row and copies the fields of the one whose TTID equals
					// the tapped ticket's.
					Cursor tc = sdb.query("TTMaster", null, null,
							null, null, null, null, null);
					if (tc != null) {
						while (tc.moveToNext()) {
							int id_TT = tc.getInt(tc
									.getColumnIndex("TTID"));
							if (id_TT == pTTID) {
								pSiteName = tc.getString(tc
										.getColumnIndex("siteName"));
								pEquipTypeID = tc.getInt(tc
										.getColumnIndex("equipTypeID"));
								pEquipID = tc.getString(tc
										.getColumnIndex("equipID"));
								pEquipSINo = tc.getString(tc
										.getColumnIndex("equipSINo"));
								pTTDesc = tc.getString(tc
										.getColumnIndex("TTDesc"));
								pPrevTTDesc = tc.getString(tc
										.getColumnIndex("prevTTdetails"));
								pCircleName = tc.getString(tc
										.getColumnIndex("circleName"));
								pClusterName = tc.getString(tc
										.getColumnIndex("clusterName"));
								pPriority = tc.getString(tc
										.getColumnIndex("priority"));
								pLatitude = tc.getString(tc
										.getColumnIndex("latitude"));
								pLongitude = tc.getString(tc
										.getColumnIndex("longitude"));
								pAddress = tc
										.getString(tc
												.getColumnIndex("siteAddress"));
							}
						}
						tc.close();
					}
					wdb.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Sixteen values joined with commas in a fixed order, from TTID through address. A
				// null field appears as the text "null".
				String msg = pTTID + "," + pTTNo + "," + pSiteID + ","
						+ pSiteName + "," + pEquipTypeID + "," + pEquipID + ","
						+ pEquipSINo + "," + pTTCreationTime + "," + pTTDesc
						+ "," + pPrevTTDesc + "," + pCircleName + ","
						+ pClusterName + "," + pPriority + "," + pLatitude
						+ "," + pLongitude + "," + pAddress;

				Intent ttPlan = new Intent(context, TTPlan.class);
				ttPlan.putExtra("TT_details", msg);
				startActivity(ttPlan);
			}
		});

		// to keep list top item with refresh indicator
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.CYAN);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Waits one second before checking connectivity. When offline no task will stop
				// the spinner, so it is stopped here.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ConnectionDetector connectionDetector = new ConnectionDetector(
								context);
						Boolean isInternetAvailable = connectionDetector
								.isConnectingToInternet();
						if (isInternetAvailable) {
							swipedForNew = true;
							new GetUnplannedTT().execute();
						} else {
							swipeLayout.setRefreshing(false);
							Toast.makeText(
									context,
									"No internet connection available. Please try again.",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, 1000);
			}
		});

		// Setting the scroll listener. This is required to know which item is
		// currently completely visible to user in the list.
		lvTTlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView absListview, int i) {
			}

			// i is the first visible position. Refresh is allowed only when row 0 is visible and
			// its top is not scrolled above the list (top >= 0).
			public void onScroll(AbsListView absListview, int i, int j, int k) {
				// Getting top of the first item, 0 when the list has no children
				int top = 0;
				if (lvTTlist != null && lvTTlist.getChildCount() != 0) {
					top = lvTTlist.getChildAt(0).getTop();
				}
				// check if the first item of the list is visible
				boolean firstItemVisible = i == 0;
				// check if the top of the first item is visible
				boolean topOfFirstItemVisible = top >= 0;
				// Disabling the Refresh Layout for remaining item of the
				// scrollview.
				swipeLayout.setEnabled(firstItemVisible && topOfFirstItemVisible);
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	// Loading tickets with status 1 or 5 from the local database
	private void getDataFromDatabase() {
		// Every list is emptied first so that a reload replaces the tickets instead of appending
		// duplicates.
		TTlist.clear();
		siteList.clear();
		dateList.clear();
		TTIDlist.clear();
		TTtypelist.clear();
		mFormatedDateList.clear();
		try {
			WFMDatabase wdb = new WFMDatabase(context);
			wdb.open();
			SQLiteDatabase sdb = wdb.getMyHelper();
			// Reads the whole TTLog table. For each row with status 1 or 5, it scans all of
			// TTMaster again to find the matching ticket.
			Cursor c = sdb.query("TTLog", null, null, null,
					null, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					int id = c.getInt(c.getColumnIndex("TTStatus"));
					if (id == 1 || id == 5) {
						TTIDlist
								.add(c.getInt(c.getColumnIndex("TTID")));
						// Fetching TT details using TTId
						int TTid = c.getInt(c
								.getColumnIndex("TTID"));
						Cursor tc = sdb.query("TTMaster", null, null,
								null, null, null, null, null);
						if (tc != null) {
							while (tc.moveToNext()) {
								// Columns 1, 2 and 7 are read by position. The click listener
								// later treats them as ticket number, site ID and creation time.
								int id_TT = tc.getInt(0); // column 0 holds the TTID
								if (id_TT == TTid) {
									TTlist.add(tc.getString(1));
									siteList.add(tc.getString(2));
									dateList.add(tc.getString(7));
									// Filtering TT type based on priority
									String ttType = tc.getString(tc
											.getColumnIndex("priority"));
									int TTtypeID = 0; // setting default value
									if (!ttType.equals("")) { // check if empty
										if(ttType.equals("Critical")) // 3 - Critical, 2 - Major, 1 - Minor
											TTtypeID = 3;
										else if (ttType.equals("Major"))
											TTtypeID = 2;
										else if (ttType.equals("Minor"))
											TTtypeID = 1;
									}
									TTtypelist.add(TTtypeID);
								}
							}
							tc.close();
						}
					}
				}
				c.close();
				
				// if list is empty else
				if (!(TTlist.size() > 0)) {
					lvTTlist.setVisibility(View.GONE);
					layoutEmpty.setVisibility(View.VISIBLE);
					tvInfo.setText("No new trouble tickets. If you have received SMS"
							+ " for the ticket and don't see the ticket here, please refresh the view.");
				} else {
					layoutEmpty.setVisibility(View.GONE);
					lvTTlist.setVisibility(View.VISIBLE);
				}
				
				try {
					// These must run in this order. The conversion builds the millisecond list
					// that the sort indexes by. A date that does not parse is given 0, so index i
					// in that list still matches index i in the other lists.
					convertDateToMilliSecond();
					getDataWithSortedDate();

					// for getting perfect date difference
					Utils tc = new Utils();
					// Runs after sorting because the sort needs the raw, parseable dates. After
					// this point dateList holds the display text from timeDifference.
					mFormatedDateList = tc.timeDifference(dateList);
					dateList.clear();
					for (int i = 0; i < mFormatedDateList.size(); i++) {
						dateList.add(mFormatedDateList.get(i));
					}
					adpTT.notifyDataSetChanged();
					lvTTlist.setAdapter(adpTT);
				} catch (Exception e) {
					// A failure here is swallowed, and setAdapter is then not reached for this
					// load.
					String error = e.getMessage();
				}
			}
			wdb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Getting date in milli second format
	private void convertDateToMilliSecond() {
		// A new list is built on every call. Parsing uses the device's default locale and time
		// zone, so MMM must match that locale's month abbreviations.
		listDateMilliSecond = new ArrayList<String>();
		// string date format to milli second
		SimpleDateFormat sf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		for (int i = 0; i < dateList.size(); i++) {
			String strDate = dateList.get(i);
			long millis;
			try {
				Date d = sf.parse(strDate);
				millis = d.getTime();
				listDateMilliSecond.add(String.valueOf(millis));
			} catch (ParseException e) {
				listDateMilliSecond.add("0");
				e.printStackTrace();
			}
		}
	}

	// sorting data based on date
	private void getDataWithSortedDate() {
		try {
			List<String> dummyTTlist = new ArrayList<String>();
			List<String> dummyTTSite = new ArrayList<String>();
			List<String> dummyTTDate = new ArrayList<String>();
			List<Integer> dummyTTID = new ArrayList<Integer>();
			List<Integer> dummyTTPriority = new ArrayList<Integer>();

			// The map keys are the original row indexes and the values are the millisecond
			// strings, so the sorted keys give each row's old position. For example, values
			// ["500","900","0"] sort to keys 1, 0, 2, and every list is reordered to rows 1, 0, 2.
			HashMap ObjectValue = new HashMap();
			for (int i = 0; i < listDateMilliSecond.size(); i++) {
				ObjectValue.put(i, listDateMilliSecond.get(i));
			}
			// sort hashmap based on Values
			Map sm1 = sortByValues(ObjectValue);
			// loop the sorted hashmap
			Set set = sm1.entrySet();
			Iterator i = set.iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry) i.next();
				System.out.print(me.getKey() + ": ");
				dummyTTlist.add(TTlist.get((Integer) me.getKey()));
				dummyTTSite.add(siteList.get((Integer) me.getKey()));
				dummyTTDate.add(dateList.get((Integer) me.getKey()));
				dummyTTID.add(TTIDlist.get((Integer) me.getKey()));
				dummyTTPriority.add(TTtypelist.get((Integer) me.getKey()));
			}
			// The lists are cleared and refilled rather than reassigned, so holders of these same
			// list objects see the new order.
			TTlist.clear();
			siteList.clear();
			dateList.clear();
			TTIDlist.clear();
			TTtypelist.clear();
			TTlist.addAll(dummyTTlist);
			siteList.addAll(dummyTTSite);
			dateList.addAll(dummyTTDate);
			TTIDlist.addAll(dummyTTID);
			TTtypelist.addAll(dummyTTPriority);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// if available then return true otherwise return false
	protected boolean checkTTinDB(int pttid) {
		// Scans every TTID in TTLog with its own database connection. It returns false when no row
		// matches and also when opening or reading the database throws.
		boolean ttAvailable = false;
		try {
			WFMDatabase wdb = new WFMDatabase(context);
			wdb.open();
			SQLiteDatabase sdb = wdb.getMyHelper();
			Cursor c = sdb.rawQuery("SELECT TTID FROM TTLOG", null);
			if (c != null) {
				while (c.moveToNext()) {
					int id = c.getInt(c.getColumnIndex("TTID"));
					if (id == pttid) {
						ttAvailable = true;
						break;
					}
				}
				c.close();
			}
			wdb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ttAvailable;
	}

	// Async Task
	public class GetUnplannedTT extends AsyncTask<Void, Void, String> {
		/**
		 * parentUrl is read when the task object is constructed. The ticket fields below hold the
		 * current JSON element during the loop in doInBackground.
		 */
		GlobalClass gc = GlobalClass.getInstance();
		String siteAddress, siteName, siteID;
		String parentUrl = gc.getParentUrl();
		String equipSINo, equipID, TTDesc, prevTTDetails, circleName,
				clusterName, Priority, langitude, longitude;
		String TTCreationTime, TTNo;
		int TTID, equipTypeID;

		HttpEntity ent;
		HttpResponse res;
		HttpGet get;
		HttpClient hc;
		ProgressDialog progressDialog;
		WFMDatabase wdb;
		SQLiteDatabase sdb;

		// Initializing the WFM database
		public GetUnplannedTT() {
			// Opens the database on the thread that creates the task. doInBackground closes it in
			// its finally block, so each instance serves one run.
			try {
				wdb = new WFMDatabase(context);
				wdb.open();
				sdb = wdb.getMyHelper();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			// The blocking progress dialog is shown only for fetches that did not come from a
			// swipe.
			if (!swipedForNew) {
				progressDialog = new ProgressDialog(context);
				progressDialog.show();
				progressDialog.setContentView(R.layout.custom_progressdialog);
				progressDialog.getWindow().setBackgroundDrawableResource(
						R.color.transparentp);
				progressDialog.setCancelable(false);
				TextView message = (TextView) progressDialog
						.findViewById(R.id.progressMessage);
				message.setText("Loading...");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String strResp = "";
			String webServices = parentUrl + "&d=21";

			get = new HttpGet(webServices);

			BasicHttpParams p = new BasicHttpParams();
			// Both the connection timeout and the read timeout are 80 seconds.
			HttpConnectionParams.setConnectionTimeout(p, 80 * 1000);
			HttpConnectionParams.setSoTimeout(p, 80 * 1000);
			hc = new DefaultHttpClient(p);

			try {

				res = hc.execute(get);
				ent = res.getEntity();
				InputStream is = ent.getContent();
				BufferedReader ds = new BufferedReader(new InputStreamReader(
						is));
				StringBuffer sb = new StringBuffer();
				String s = "";
				// Each line is appended before the null check, so the final null read adds the
				// text "null", and line breaks are dropped. For example, a body of "NO DATA
				// AVAILABLE" is read as "NO DATA AVAILABLEnull".
				while (true) {
					s = ds.readLine();
					sb = sb.append(s);
					if (null == s)
						break;
				}
				strResp = sb.toString();
				// The response is parsed only when it is not "0" or one of the no-data markers.
				if (strResp != null && !"0".equals(strResp)
						&& !"NO DATA AVAILABLEnull".equals(strResp)
						&& !"NO DATA AVAILABLE".equals(strResp)) {
					String JSON_TTAssign = "OpenTT";
					try {
						// Expects a JSON object holding an "OpenTT" array. A missing key or field
						// throws JSONException, and tickets inserted before that point remain
						// stored.
						JSONObject jsonResponse = new JSONObject(strResp);
						JSONArray response = jsonResponse
								.getJSONArray(JSON_TTAssign);

						for (int i = 0; i < response.length(); i++) {
							JSONObject json = response.getJSONObject(i);

							TTID = json.getInt("TTID");
							TTNo = json.getString("TTNo");
							siteID = json.getString("SiteID");
							siteName = json.getString("SiteName");
							equipTypeID = json.getInt("EquipTypeID");
							equipID = json.getString("EquipID");
							equipSINo = json.getString("EquipSINo");
							TTDesc = json.getString("TTDescription");
							TTCreationTime = json.getString("TTCreationTime");
							prevTTDetails = json.getString("PrevTTDetails");
							circleName = json.getString("CircleName");
							clusterName = json.getString("ClusterName");
							Priority = json.getString("Priority");
							langitude = json.getString("Latitude");
							longitude = json.getString("Longitude");
							siteAddress = json.getString("Address");

							// if ttid is imported or not, if not then
							// import
							if (!checkTTinDB(TTID)) {
								wdb.insertTTMaster(TTID, TTNo, siteID,
										siteName, equipTypeID, equipID,
										equipSINo, TTCreationTime, TTDesc,
										prevTTDetails, circleName, clusterName,
										Priority, langitude, longitude,
										siteAddress);
								// inserting parse value to ttLog table
								// with status 1
								wdb.insertTTLog(TTID, null, 0, null, null,
										null, 1, 0, 0, 0,
										"");
							}// end import if
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (ClientProtocolException cpe) {
				// A network failure makes the result null. onPostExecute then shows a toast and
				// falls back to the cached tickets. Other exceptions keep whatever text was read.
				strResp = null;
				cpe.printStackTrace();
			} catch (IOException ioe) {
				strResp = null;
				ioe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (wdb != null) {
					// Closes the connection opened in the constructor. checkTTinDB opens its own
					// connections.
					wdb.close();
				}
			}
			try {
				// The three-second pause keeps the dialog or spinner up at least that long after
				// the fetch.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return strResp;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					// The "NO DATA AVAILABLEnull" result leaves the displayed list unchanged. Any
					// other non-null result, including "0", reloads from the database.
					if (!result.equals("NO DATA AVAILABLEnull")) {
						getDataFromDatabase();
					}
				} else {
					getDataFromDatabase();
					Toast.makeText(context, "Unable to get data",
							Toast.LENGTH_SHORT).show();
				}
				// Stops whichever indicator onPreExecute chose, based on the same swipedForNew
				// flag.
				if (!swipedForNew) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} else {
					swipeLayout.setRefreshing(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

}
