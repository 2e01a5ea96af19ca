/*
 * Lists the trouble tickets scheduled for the user and opens the right screen for a tapped one.
 * When online, GetScheduledTT downloads scheduled tickets, stores those whose TTID is not yet in
 * TTLog into TTMaster and TTLog, and then getDataFromDatabase rebuilds the parallel lists from
 * those tables for the adapter; offline the database is read directly. A tap copies the ticket's
 * details into the p* fields through getTTdetailsforTTlog, and the open* methods read those
 * fields, so that call must come first. Pull-to-refresh repeats the download with the swipe
 * spinner in place of the progress dialog.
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
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabaseOperation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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

public class ScheduledTTFragment extends Fragment {

	/**
	 * Parallel lists: one index holds a ticket's TTID, number, site, plan date, creation time and
	 * sync status; the adapter receives all of them except creationTimeList.
	 */
	ArrayList<String> TTlist=new ArrayList<String>();
	ArrayList<Integer> TTIDlist=new ArrayList<Integer>();
	ArrayList<String> siteList=new ArrayList<String>();
	ArrayList<String> planDateList=new ArrayList<String>();
	ArrayList<String> creationTimeList=new ArrayList<String>();
	ArrayList<Integer> syncStatus=new ArrayList<Integer>();
	View layoutEmpty;
	ListView lvTTlist;
	CustomAdapterScheduledTT adpTT;
	SwipeRefreshLayout swipeLayout;
	TextView tvInfo;
	/**
	 * Set once a pull-to-refresh starts a download; it makes the task skip the progress dialog and
	 * stop the swipe spinner instead.
	 */
	boolean swipedForNew;
	/**
	 * Static and set in onCreate; every database call, toast and intent here, including those made
	 * from GetScheduledTT, uses it.
	 */
	static Context context;

	/**
	 * Details of the last tapped ticket, filled by getTTdetailsforTTlog and read by openTTLog,
	 * openVisitLog and the spares screens.
	 */
	int pTTID;
	String pTTNo;
	String pSiteID;
	String pSiteName;
	int pEquipTypeID;
	String pEquipID;
	String pEquipSINo;
	String pTTCreationTime;
	String pTTDesc;
	String pPlanVisitTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.scheduled_tt, container, false);
		lvTTlist=(ListView)view.findViewById(R.id.lvNewTT);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		tvInfo = (TextView) view.findViewById(R.id.tvInfo);
		layoutEmpty = view.findViewById(R.id.layout_empty);

		adpTT=new CustomAdapterScheduledTT(context, TTIDlist, TTlist, siteList, planDateList, syncStatus);
		// The first load depends on connectivity: online the task downloads and then reads the
		// database, offline the database is read directly and a toast explains why.
		ConnectionDetector cd=new ConnectionDetector(context);
		Boolean isInternetPresent=cd.isConnectingToInternet();
		if (isInternetPresent) {
			new GetScheduledTT().execute();
		}
		else {
			getDataFromDatabase();
			Toast.makeText(context, "No internet connection available. Please try again.", Toast.LENGTH_SHORT).show();
		}

		lvTTlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// A false result means the TTMaster read did not complete; a pTTID of 0 is also
				// rejected, and otherwise the ticket's filling status from the database picks the
				// screen.
				boolean comingFromTTList=getTTdetailsforTTlog(position);
				if(comingFromTTList){
					if (pTTID != 0) {
						WFMDatabaseOperation wODB = new WFMDatabaseOperation();
						int statusID = wODB.getTTFillingStatus(context, pTTID);
						openNextScreen(statusID);

					} else {
						Toast.makeText(context, "Error occured while fetching TT details, please try later", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "Something went wrong while fetching TT details, please try later", Toast.LENGTH_SHORT).show();
				}
			}
		});

		lvTTlist.setOnScrollListener(new AbsListView.OnScrollListener() {	
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Pull-to-refresh is allowed only at the very top of the list: the first visible
				// row must be item 0 and its top edge not above the list. For example, with row 0
				// scrolled up by 10 pixels its top is -10, so the swipe is disabled and the
				// gesture scrolls the list instead.
				int topRowVerticalPosition = (lvTTlist == null || lvTTlist.getChildCount() == 0) ? 0 : lvTTlist.getChildAt(0).getTop();
				swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
		});

		swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits 1000 ms before checking connectivity; offline, the spinner is stopped here
				// because no task will stop it.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ConnectionDetector cd=new ConnectionDetector(context);
						boolean isInternetPresent=cd.isConnectingToInternet();
						if (isInternetPresent) {
							swipedForNew=true;
							new GetScheduledTT().execute();
						}
						else {
							swipeLayout.setRefreshing(false);
							Toast.makeText(context, "No internet connection available. Please try again.", Toast.LENGTH_SHORT).show();
						}
					} 
				}, 1000);
			}
		});
		return view;
	}

	private void getDataFromDatabase() {
		TTlist.clear();
		siteList.clear();
		planDateList.clear();
		TTIDlist.clear();
		creationTimeList.clear();
		syncStatus.clear();
		try {
			WFMDatabase wdb=new WFMDatabase(context);
			wdb.open();
			SQLiteDatabase sdb = wdb.getMyHelper();
			Cursor c;
			c=sdb.query("TTLog", null, null, null, null, null, null, null);
			if(c!=null){
				while(c.moveToNext()){
					// Columns are read by position: column 6 must equal 2 for a TTLog row to be
					// listed, column 0 is the TTID, 1 the plan date and 7 the sync status; any
					// other row is skipped before the TTMaster lookup.
					if (c.getInt(6)==2) {
						TTIDlist.add(c.getInt(0));
						planDateList.add(c.getString(1));
						syncStatus.add(c.getInt(7));
					}else{
						continue;
					}
					int TTID=c.getInt(0);
					// Scans the whole TTMaster table for each kept TTLog row and adds one entry
					// per row whose first column equals the TTID, so TTlist, siteList and
					// creationTimeList stay aligned with TTIDlist only when each TTID has exactly
					// one TTMaster row.
					Cursor ttCursor=sdb.query("TTMaster", null, null, null, null, null, null, null);
					if(ttCursor!=null){
						while(ttCursor.moveToNext()){
							if(ttCursor.getInt(0)==TTID){
								TTlist.add(ttCursor.getString(1));
								siteList.add(ttCursor.getString(2));
								creationTimeList.add(ttCursor.getString(7));
							}
						}
						ttCursor.close();
					}
				}
				c.close();
				// Emptiness is judged from TTlist, the ticket numbers shown; with no tickets the
				// empty layout stays visible with this hint.
				if (TTlist.size()>0) {
					layoutEmpty.setVisibility(View.GONE);
				}else{
					tvInfo.setText("You have not scheduled any trouble tickets yet. Go to New TT view to schedule one.");
				}
				adpTT.notifyDataSetChanged();
				lvTTlist.setAdapter(adpTT);
			}
			wdb.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads scheduled tickets, adds the new ones to the local tables and then has
	 * onPostExecute reload the list from the database.
	 */
	public class GetScheduledTT extends AsyncTask<Void, Void, String>{
		GlobalClass gc=new GlobalClass();
		String parentUrl=gc.getParentUrl();
		ProgressDialog progressDialog;
		HttpClient hc;
		HttpGet get;
		HttpResponse res;
		HttpEntity ent;
		WFMDatabase wdb;
		SQLiteDatabase sdb;
		int TTID;
		String TTNo;
		String siteID;
		String siteName;
		int equipTypeID;
		String equipID;
		String equipSINo;
		String TTCreationTime;
		String TTDesc;
		String siteAddress;
		String scheduledDate;

		/**
		 * The database is opened when the task is constructed, on the thread that creates it.
		 * doInBackground closes it once the request has been handled.
		 */
		public GetScheduledTT() {
			try {
				wdb=new WFMDatabase(context);
				wdb.open();
				sdb = wdb.getMyHelper();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onPreExecute() {
			// The blocking, non-cancellable dialog is shown only while swipedForNew is false; a
			// swipe refresh relies on the SwipeRefreshLayout spinner instead.
			if (!swipedForNew) {
				progressDialog = new ProgressDialog(context);
				progressDialog.show();
				progressDialog.setContentView(R.layout.custom_progressdialog);
				progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparentp);
				progressDialog.setCancelable(false);
				TextView tvMessage=(TextView)progressDialog.findViewById(R.id.progressMessage);
				tvMessage.setText("Loading...");
			}

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result="";
			hc=new DefaultHttpClient();
			String url=parentUrl+"&d=104";
			get=new HttpGet(url);
			BasicHttpParams basicHttpParams = new BasicHttpParams();
			// Both the connection and the socket read time out after 80000 ms, that is 80 seconds.
			HttpConnectionParams.setConnectionTimeout(basicHttpParams, 80000);
			HttpConnectionParams.setSoTimeout(basicHttpParams, 80000);
			get.setParams(basicHttpParams);
			try {
				res=hc.execute(get);
				ent=res.getEntity();
				InputStream is=ent.getContent();
				BufferedReader in=new BufferedReader(new InputStreamReader(is));
				StringBuffer sb=new StringBuffer();
				String line=null;
				// The do-while appends the final null from readLine as the text "null", so every
				// fully read body ends with that suffix; a body of NO DATA AVAILABLE becomes "NO
				// DATA AVAILABLEnull", which is why the checks below and in onPostExecute compare
				// against both forms.
				do {
					line=in.readLine();
					sb=sb.append(line);
				} while (line!=null);
				result=sb.toString();
				in.close();
				if(result!=null){
					// Anything other than these markers is parsed as a JSON object whose
					// ScheduledTTData array holds one object per ticket; a missing key throws
					// JSONException, which ends the loop with earlier tickets already stored.
					if(!result.equals("0")&&!result.equals("0null")&&!result.equals("NO DATA AVAILABLEnull")&&!result.equals("NO DATA AVAILABLE")){
						try {
							JSONArray ja=null;
							JSONObject jo=new JSONObject(result);
							ja=jo.getJSONArray("ScheduledTTData");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jObject=ja.getJSONObject(i);
								TTID=jObject.getInt("TTID");
								TTNo=jObject.getString("TTNo");
								siteID=jObject.getString("SiteID");
								siteName=jObject.getString("SiteName");
								equipTypeID=jObject.getInt("EquipTypeID");
								equipID=jObject.getString("EquipID");
								equipSINo=jObject.getString("EquipSINo");
								TTDesc=jObject.getString("TTDescription");
								TTCreationTime=jObject.getString("TTCreationTime");
								String prevTTDetails=jObject.getString("PrevTTDetails");
								String circleName=jObject.getString("CircleName");
								String clusterName=jObject.getString("ClusterName");
								String priority=jObject.getString("Priority");
								String latitude=jObject.getString("Latitude");
								String longitude=jObject.getString("Longitude");
								siteAddress=jObject.getString("Address");
								scheduledDate=jObject.getString("ScheduledDate");

								// Only tickets whose TTID is absent from TTLog are inserted, into
								// TTMaster and then TTLog; a ticket already present is left as
								// stored, so later server changes to it are not written here.
								boolean isTTInDB=checkTTinDB(TTID);
								if (!isTTInDB) {
									wdb.insertTTMaster(TTID, TTNo, siteID, siteName, equipTypeID, equipID, equipSINo, TTCreationTime, TTDesc, prevTTDetails, circleName, clusterName, priority, latitude, longitude, siteAddress);
									wdb.insertTTLog(TTID, scheduledDate, 0, null, null, null, 2,1,0,1,"");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				// Runs on every path, so the database opened in the constructor is closed even
				// when the request or parsing fails.
				try {
					wdb.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try{
				// Delays the result by 3000 ms after the database work, whatever its outcome.
				Thread.sleep(3000);
			}
			catch(InterruptedException e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result!=null) {
					// The database is reloaded unless a swipe refresh got the no-data marker, in
					// which case the list keeps what it shows; a load without a swipe always
					// reloads, so stored tickets appear even when the server has none.
					if(!result.equals("NO DATA AVAILABLEnull") || !swipedForNew){
						getDataFromDatabase();
					}
				}else{
					Toast.makeText(context, "Unable to get data", Toast.LENGTH_SHORT).show();
				}
				// One progress indicator is stopped: the dialog for a normal load or the swipe
				// spinner for a refresh.
				if (!swipedForNew) {
					if (progressDialog!=null) {
						progressDialog.dismiss();	
					}
				} else {
					swipeLayout.setRefreshing(false);
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Reads every TTID from TTLog (SQLite table names ignore case) and stops at the first match;
	 * returns false when none matches or when the read throws.
	 */
	protected boolean checkTTinDB(int checkTTID) {
		boolean isTTIDExists = false;
		try {
			WFMDatabase wdb = new WFMDatabase(context);
			wdb.open();
			SQLiteDatabase sdb = wdb.getMyHelper();
			Cursor c = sdb.rawQuery("SELECT TTID FROM TTLOG", null);
			if (c != null) {
				while (c.moveToNext()) {
					int TTID = c.getInt(c.getColumnIndex("TTID"));
					if (TTID == checkTTID) {
						isTTIDExists = true;
						break;
					}else{
						continue;
					}
				}
			}
			wdb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTTIDExists;
	}
	@Override
	public void onResume() {
		super.onResume();
		try{
			// Reloads from the database only when the static flag in NewTTFragment is set; the
			// flag is not cleared here.
			if(NewTTFragment.newTTIdentifer){
				getDataFromDatabase();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}	
	}

	/**
	 * Returns isSpareProjSent from the first spareProjection row for the TTID, or 1 when there is
	 * no row or the query throws.
	 */
	protected int getSyncStatusForSpares(int TTID) {
		int syncStatus = 1;
		try {
			WFMDatabase wdb = new WFMDatabase(context);
			wdb.open();
			SQLiteDatabase sdb = wdb.getMyHelper();
			Cursor c = sdb.query("spareProjection", new String[]{"isSpareProjSent"}, "TTID="+TTID, null, null, null, null);
			if (c.moveToNext()) {
				syncStatus = c.getInt(c.getColumnIndex("isSpareProjSent"));
			}
			wdb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return syncStatus;
	}

	public boolean getTTdetailsforTTlog(int position){
		// Finds the adapter's item for the tapped position in TTlist and uses that index for every
		// parallel list; with repeated ticket numbers the first occurrence wins.
		Object TTNo2=adpTT.getItem(position);
		int index=TTlist.indexOf(TTNo2);
		boolean siteDetail=false;
		pTTID=TTIDlist.get(index);
		pTTNo=TTlist.get(index);
		pSiteID=siteList.get(index);
		pTTCreationTime=creationTimeList.get(index);
		pPlanVisitTime=planDateList.get(index);
		WFMDatabase wdb=null;
		Cursor ttCursor=null;
		try {
			wdb=new WFMDatabase(context);
			wdb.open();
			SQLiteDatabase sdb = wdb.getMyHelper();
			ttCursor=sdb.query("TTMaster", null, null, null, null, null, null, null);
			if(ttCursor!=null){
				while(ttCursor.moveToNext()){
					// Scans all of TTMaster; if several rows share the TTID, the last one's values
					// are kept.
					if(ttCursor.getInt(ttCursor.getColumnIndex("TTID"))==pTTID){
						pSiteName=ttCursor.getString(ttCursor.getColumnIndex("siteName"));
						pEquipTypeID=ttCursor.getInt(ttCursor.getColumnIndex("equipTypeID"));
						pEquipID=ttCursor.getString(ttCursor.getColumnIndex("equipID"));
						pEquipSINo=ttCursor.getString(ttCursor.getColumnIndex("equipSINo"));
						pTTDesc=ttCursor.getString(ttCursor.getColumnIndex("TTDesc"));
					}
				}
				wdb.close();
				// True only when the TTMaster cursor was non-null and the scan finished without an
				// exception.
				siteDetail=true;
			}
							
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (ttCursor!=null) {
					ttCursor.close();
				}
				if (wdb!=null) {
					wdb.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return siteDetail;
	}
	private void openNextScreen(int statusID) {
		// Status IDs 1, 3 and 8 open the TT log and 2, 4 and 6 the visit log; any other value
		// opens nothing.
		switch (statusID) {
		case 1:
			openTTLog();
			break;
		case 2:
			openVisitLog();
			break;
		case 3:
			openTTLog();
			break;
		case 4:
			openVisitLog();
			break;
		case 6:
			openVisitLog();
			break;
		case 8:
			openTTLog();
			break;
		}
	}

	public void openTTLog(){
		// Ten fields joined by commas in this fixed order travel as one extra, with TTID and TTNo
		// also sent as separate extras.
		String TTDetails=pTTID+","+pTTNo+","+pSiteID+","+pSiteName+","+pEquipTypeID+","+pEquipID+","+pEquipSINo+","+pTTCreationTime+","+pTTDesc+","+pPlanVisitTime;
		Intent intent = new Intent(context, TTLog.class);
		intent.putExtra("TT_details",TTDetails);
		intent.putExtra("TTID", pTTID);
		intent.putExtra("TTNo",pTTNo);
		startActivity(intent);
	}

	public void openVisitLog(){
		Intent intent = new Intent(context, VisitLog.class);
		intent.putExtra("reference",pTTNo);
		intent.putExtra("TTID", pTTID);
		intent.putExtra("siteID", pSiteID);
		intent.putExtra("siteName", pSiteName);
		startActivity(intent);
	}

	public void openSparesRequired(){
		Intent intent = new Intent(context, SpareDetails.class);
		intent.putExtra("reference",pTTNo);
		intent.putExtra("TTID", pTTID);
		intent.putExtra("siteID", pSiteID);
		intent.putExtra("siteName", pSiteName);
		// Same extras as openVisitLog plus screenCode 2; openSparesConsumed uses screenCode 1 and
		// adds the visit.
		intent.putExtra("screenCode",2);
		startActivity(intent);
	}

	public void openSparesConsumed() {
		WFMDatabaseOperation odb = new WFMDatabaseOperation();
		// A visitID of 0 is treated as no visit for the ticket and gives the error toast; the
		// next-visit flag is fetched before that check.
		int visitID = odb.getVisitID(context, pTTID);
		int nextVisitFlag=odb.getNextVisitFlag(context,visitID);
		if(visitID!=0){
			Intent intent = new Intent(context, SpareDetails.class);
			intent.putExtra("reference",pTTNo);
			intent.putExtra("siteID", pSiteID);
			intent.putExtra("siteName", pSiteName);
			intent.putExtra("screenCode",1);
			intent.putExtra("visitID",visitID);
			intent.putExtra("TTID",pTTID);
			intent.putExtra("nextVisitFlag",nextVisitFlag);
			startActivity(intent);
		} else {
			Toast.makeText(context, "Error occured while fetching TT details, please try later", Toast.LENGTH_SHORT).show();
		}
	}
}
