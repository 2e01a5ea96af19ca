/*
 * Shows a home screen of site-status counters, loads them from a server in the background, caches
 * them in a local database, and opens a detail activity when a nonzero counter or a tile is
 * tapped. onCreateView binds the views, restores saved login data into static fields, and calls
 * internetConnectionData. Online, that starts GetSummaryData; offline, getDBData fills the
 * counters from the cached row. GetSummaryData pulls the summary, and when the stored update date
 * is not today it chains GetCircleData, which syncs four master tables in order and then starts
 * GetConfiguration. The progress dialog, swipe flag and counter fields are shared between these
 * tasks and the UI thread.
 */
package com.talmelix.mobile.mtoc.slidingmenu;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConstantValues;
import com.talmelix.mobile.mtoc.WriteLog;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmMainActivity;
import com.talmelix.mobile.mtoc.criticalsite.CriticalSites;
import com.talmelix.mobile.mtoc.criticalsite.CriticalSitesCircleWise;
import com.talmelix.mobile.mtoc.dashboard.Dashboard;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.dcvoltage.DCVoltageStatusCircleWiseDetails;
import com.talmelix.mobile.mtoc.fuellevel.FuelLevelCircleWise;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.powersource.PowerSourcesCircleWiseDetails;
import com.talmelix.mobile.mtoc.sitestatus.SiteStatusCircleWiseDetails;
import com.talmelix.mobile.mtoc.wfm.WfmHome;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The counter fields are written by the background sync and read by the click handlers and
 * onPostExecute; the static fields are shared by every instance of this fragment.
 */
public class FragmentHome extends Fragment {

	/**
	 * Set to true only from a restored bundle; once it is set, the WFM checks use employeeID
	 * instead of querying the login database.
	 */
	static boolean isSaved;
	/**
	 * URL and user name restored from saved state; used as fallbacks when GlobalClass returns null
	 * for the parent URL or the user.
	 */
	static String URLSavedInstance,userSaved;
	/**
	 * Base URL for every sync request, each of which appends its own d parameter; reassigned by
	 * the GetSummaryData and GetCircleData constructors before their requests run.
	 */
	static String parentUrl;
	static int employeeID;
	TextView tvNotUpdating, tvDcMin, tvDcRun, tvCalarms,tvTotal,tvNot
			, tvAlarm
		,tvLowDC,tvPS,tvCFL,tvSiteOutage;
	ImageView bDash,bData,bWfm,bCriticalSite;
	LinearLayout layoutDashboard, layoutMonitoring, layoutCriticalSites, layoutWFM;
	GlobalClass gc = GlobalClass.getInstance();
	/**
	 * Client and request of the most recent initiateHttpConnection call; both are replaced on each
	 * call, and the client is shut down in that call's finally block.
	 */
	HttpClient hc;
	HttpGet get;
	SwipeRefreshLayout swipeLayout;

	private Context context;
	ProgressDialog progressDialog;
	/**
	 * Static so their values outlive a single fragment instance; sTotalMajor is forwarded to
	 * Dashboard, and totalCritical gates the alarm taps.
	 */
	public static int sTotalMajor, sTotalMinor,totalCritical;
	/**
	 * Counters from the last server or cache load; all start at 0, so taps on a counter do nothing
	 * until a load gives a nonzero value.
	 */
	int total, updating, notUpdating, dcMin, dcRun,criticalFuelLevel,siteOutage;
	/**
	 * Opened by the GetCircleData constructor and closed in its onPostExecute; syncCircleMaster,
	 * syncClusterMaster and syncAlarmsMaster write through it in between.
	 */
	MtocDatabase mdb;
	/**
	 * Last toast kept by the summary task, so that a later result, a refresh or a WFM tap can
	 * cancel it.
	 */
	Toast toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		// context must be set before internetConnectionData and the listeners use it.
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		initializeVariables(view);
		// Restored values go into static fields so the tasks can fall back on them when
		// GlobalClass has lost its state.
		if(savedInstanceState != null)
		{
			URLSavedInstance = savedInstanceState.getString("ParentUrl");
			employeeID = savedInstanceState.getInt("EmpId");
			userSaved = savedInstanceState.getString("User");
			isSaved = savedInstanceState.getBoolean("isSaved");
		}
         // Starts the first load at once; the swipe flag is normally false at this point, so the
         // task shows its progress dialog.
         internetConnectionData(context);

		
		// The count view and the label beside it (tvNot) open the same detail screen, and only
		// while notUpdating is nonzero.
		tvNotUpdating.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(notUpdating!=0)
				{
				Intent intent=new Intent(context, SiteStatusCircleWiseDetails.class);
				intent.putExtra("position", 1);
				startActivity(intent);
				}
			}
		});
		tvNot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(notUpdating!=0)
				{
				Intent intent=new Intent(context, SiteStatusCircleWiseDetails.class);
				intent.putExtra("position", 1);
				startActivity(intent);
				}
			}
		});
		
		
		// tvDcMin and tvLowDC share this behaviour and are gated on dcMin.
		tvDcMin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dcMin!=0)
				{
				Intent intent=new Intent(context, DCVoltageStatusCircleWiseDetails.class);
				intent.putExtra("position", 1);
				startActivity(intent);
				}
			}
		});
		
		tvLowDC.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dcMin!=0)
				{
				Intent intent=new Intent(context, DCVoltageStatusCircleWiseDetails.class);
				intent.putExtra("position", 1);
				startActivity(intent);
				}
			}
		});
		
		
		// tvDcRun and tvPS both open the power-source screen with position 2, gated on dcRun.
		tvDcRun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dcRun!=0)
				{
				Intent intent=new Intent(context, PowerSourcesCircleWiseDetails.class);
				intent.putExtra("position", 2);
				startActivity(intent);
				}
			}
		});
		tvPS.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dcRun!=0)
				{
				Intent intent=new Intent(context, PowerSourcesCircleWiseDetails.class);
				intent.putExtra("position", 2);
				startActivity(intent);
				}
			}
		});
		
		// tvCalarms and tvAlarm both open the alarm screen with no extras, gated on the static
		// totalCritical.
		tvCalarms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(totalCritical!=0)
				{
				Intent intent = new Intent(context, AlarmMainActivity.class);
				startActivity(intent);
				}
			}
		});
		
		tvAlarm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(totalCritical!=0)
				{
				Intent intent = new Intent(context, AlarmMainActivity.class);
				startActivity(intent);
				}
			}
		});
		
		// Only the site-outage count has a listener; it opens the circle-wise critical sites
		// screen with position 0.
		tvSiteOutage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(siteOutage!=0)
					{
					Intent intent=new Intent(context, CriticalSitesCircleWise.class);
					intent.putExtra("position", 0);
				startActivity(intent);
					}
			}
		});
		
		  // Gated on criticalFuelLevel; opens the circle-wise fuel level screen with position 1.
		  tvCFL.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(criticalFuelLevel!=0)
					{
					Intent intent=new Intent(context, FuelLevelCircleWise.class);
					intent.putExtra("position", 1);
					startActivity(intent);
					}
					
				}
			});
		
		// Passes the counters from the last load; nvrUpdated is always sent as 0.
		layoutDashboard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Dashboard.class);
				intent.putExtra("total", total);
				intent.putExtra("updating", updating);
				intent.putExtra("notUpdating", notUpdating);
				intent.putExtra("dcMin", dcMin);
				intent.putExtra("dcRun", dcRun);
				intent.putExtra("totalSitesCritical", totalCritical);
				intent.putExtra("totalAlarmMajor", sTotalMajor);
				intent.putExtra("nvrUpdated", 0);
				startActivity(intent);
			}
		});

		layoutMonitoring.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DataMonitoringActivity.class);
				startActivity(intent);
			}
		});

		// With restored state the saved employee ID is used; otherwise it is read from the login
		// database, which also stores it in GlobalClass. An ID of 0 shows the dimmed WFM icon.
		int empId= isSaved?employeeID:getEmpID(getActivity());
		if(empId==0)
		{
			bWfm.setImageResource(R.drawable.ic_wfm_invisible);
		}else {
			bWfm.setImageResource(R.drawable.ic_wfm);
		}
		layoutWFM.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ID is checked again on every tap; with ID 0 the tap only cancels a pending
				// toast and opens nothing.
				int empId= isSaved?employeeID:getEmpID(getActivity());
				if(empId==0)
				{
					if(toast!=null)toast.cancel();
				}else {
					Intent intent = new Intent(context, WfmHome.class);
					startActivity(intent);
				}
			}
		});

		
		
		layoutCriticalSites.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CriticalSites.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.CYAN);
		// A pull sets sSwipeRefreshFlag so GetSummaryData skips its progress dialog, then reloads
		// after a one-second delay on a Handler created on the main thread.
		swipeLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						// fetching data from web service
						JsonConfiguration.sSwipeRefreshFlag = true;
						internetConnectionData(context);

					}
				}, 1000);
			}
		});
        return view;
    }

	/**
	 * Stops the refresh spinner and clears the swipe flag; returns true only if a refresh was in
	 * progress. Called on the offline path, where no task will stop it.
	 */
	public boolean setFlagSwipeLayout() {
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
			JsonConfiguration.sSwipeRefreshFlag = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Online, the summary task loads the data and later stops the spinner; offline, the cached row
	 * is shown, a toast explains why, and the spinner is stopped here. Any exception is only
	 * logged.
	 */
	private void internetConnectionData(Context _con){
		try {
			ConnectionDetector cd = new ConnectionDetector(_con);
			if (cd.isConnectingToInternet()) {
				new GetSummaryData(getActivity()).execute();
			} else {
				String message = _con.getResources().getString(R.string.toast_no_internet);
				message+="";
				getDBData();	
				Toast.makeText(_con, message, Toast.LENGTH_SHORT).show();
				setFlagSwipeLayout();
			}
		} catch (Exception e) {
			Log.e("LOG_MESSAGE", "Dashboard/internetConnectionData/Exception:" + e.getMessage());
		}
	}

	/**
	 * Initializing variable
	 * @param view
	 */
    private void initializeVariables(View view) {
    	bDash = (ImageView)view.findViewById(R.id.bDashboard);
    	bData = (ImageView)view.findViewById(R.id.bData);
		bWfm = (ImageView)view.findViewById(R.id.bWfm);
		bCriticalSite = (ImageView)view.findViewById(R.id.imCriticalSite);
    	tvNotUpdating = (TextView) view.findViewById(R.id.tvNotUpdating);
    	tvDcMin = (TextView) view.findViewById(R.id.tvDcMin);
    	// tvDcRun is bound to the tvPower view, which matches the power-source screen its tap
    	// opens.
    	tvDcRun = (TextView) view.findViewById(R.id.tvPower);
    	tvCalarms = (TextView) view.findViewById(R.id.tvCalarms);
    	tvTotal = (TextView) view.findViewById(R.id.tvTotal);
    	tvNot= (TextView) view.findViewById(R.id.tvNot);
    	tvAlarm = (TextView) view.findViewById(R.id.tvalarm);
    	tvLowDC= (TextView) view.findViewById(R.id.tvLowDC);
    	tvPS = (TextView) view.findViewById(R.id.tvPS);
    	tvSiteOutage = (TextView) view.findViewById(R.id.tvSiteOutage);
    	tvCFL= (TextView) view.findViewById(R.id.tvCFL);
    	layoutDashboard = (LinearLayout) view.findViewById(R.id.layout_dashboard);
    	layoutMonitoring = (LinearLayout) view.findViewById(R.id.layout_monitoring);
    	layoutCriticalSites = (LinearLayout) view.findViewById(R.id.layout_criticalsites);
    	layoutWFM = (LinearLayout) view.findViewById(R.id.layout_wfm);
	}
    
 // To save app instance data
 	@Override
 	public void onSaveInstanceState(Bundle outState) {
 		// Values are read from GlobalClass, not from the static fields; isSaved marks the bundle
 		// as filled for onCreateView.
 		outState.putString("ParentUrl", gc.getParentUrl());
 		outState.putInt("EmpId", gc.getGetEmpID());
 		outState.putString("User", gc.getUser_2());
 		outState.putBoolean("isSaved", true);
 		super.onSaveInstanceState(outState);
 	}
    
	/**
	 * Reads the cached summary row written by syncSummaryData and shows it. If there is no row,
	 * the counters keep their previous values, which are 0 in a new fragment.
	 */
	public void getDBData() {
		
		try {
			MtocDatabase mtdb = new MtocDatabase(getActivity());
			mtdb.open();
			Cursor getHomeData = mtdb.getHomeSummaryStatus();
			
			// Only the first row of the cursor is read.
			if (getHomeData != null && getHomeData.moveToNext()) {
				notUpdating = getHomeData.getInt(getHomeData.getColumnIndex("notUpdatingSites"));
				dcMin = getHomeData.getInt(getHomeData.getColumnIndex("dcMinCount"));
				dcRun = getHomeData.getInt(getHomeData.getColumnIndex("batteryRunning"));
				totalCritical = getHomeData.getInt(getHomeData.getColumnIndex("criticalAlarms"));
				siteOutage = getHomeData.getInt(getHomeData
						.getColumnIndex("siteOutage"));
				criticalFuelLevel = getHomeData.getInt(getHomeData
						.getColumnIndex("cfl"));
			}
			if (getHomeData != null) getHomeData.close();
			mtdb.close();
			// updating is not read from the cache, so total uses the value the last sync left, or
			// 0 in a new instance; for example, notUpdating 5 with no earlier sync gives total 5.
			total = updating + notUpdating;
			tvNotUpdating.setText(notUpdating + "");
			tvDcMin.setText(dcMin + "");
			tvDcRun.setText(dcRun + "");
			tvCalarms.setText(totalCritical + "");
			tvCFL.setText(criticalFuelLevel + "");
			tvSiteOutage.setText(siteOutage + "");
			// Switches each zero counter to the neutral colour.
			setTextColor();
		} catch (Exception e) {
			// Errors only print a stack trace; counters set before the failure keep their new
			// values.
			e.printStackTrace();
		}
	}
	
    /**
     * To get employee ID from login database
     * @param _con
     * @return the employee ID, or 0 if none is stored
     */
    private int getEmpID(Context _con) {
		GlobalClass gc = GlobalClass.getInstance();
		int nEmpID = 0;
		SystemTime st = new SystemTime();
		WriteLog wl = new WriteLog();
		LoginDatabase ldb = null;
		Cursor get = null;
		try {
			ldb = new LoginDatabase(_con);
			ldb.open();
			SQLiteDatabase db = ldb.getMyHelper();
			String sEmpID = null;
			// Falls back to the user name saved in the bundle when GlobalClass has none.
			String user = gc.getUser_2();
		  	get = db.query("loginCredentials", null,
                                            "UserName=?",
                                                new String[] {  user != null ? user : userSaved },
                                                    null, null, null);
		  	if (get != null && get.moveToFirst()) {
				sEmpID = get.getString(get.getColumnIndex("EmpID"));
			}
			// A missing, empty or non-numeric EmpID leaves the result at 0; for example, "A12"
			// fails to parse and yields 0.
			if (sEmpID != null && !sEmpID.equals("")) {
				try {
					nEmpID = Integer.parseInt(sEmpID);
				} catch (Exception e) {
				}
			}
			// Stores the ID, including 0, in GlobalClass so that onSaveInstanceState can save it.
			gc.setEmpID(nEmpID);
		} catch (Exception e) {
		} finally {
			// The cursor and database are closed even when the query throws; a failure before
			// setEmpID returns 0 and leaves GlobalClass unchanged.
			if (get != null) get.close();
			if (ldb != null) ldb.close();
		}

		return nEmpID;
	}
    
    /**
     * Only sets the neutral colour on zero counters and never changes the colour of a nonzero
     * counter.
     */
    public void setTextColor(){
    	if(notUpdating==0)
    	{
    		tvNotUpdating.setTextColor(getResources().getColor(R.color.counter_text_color));
    	}
    	if(dcMin==0)
    	{
    		tvDcMin.setTextColor(getResources().getColor(R.color.counter_text_color));
    	}
    	if(dcRun==0)
    	{
    		tvDcRun.setTextColor(getResources().getColor(R.color.counter_text_color));
    	}
    	
    	if(totalCritical==0)
    	{
    		tvCalarms.setTextColor(getResources().getColor(R.color.counter_text_color));
    	}
    	if(siteOutage==0)
    	{
    		tvSiteOutage.setTextColor(getResources().getColor(R.color.counter_text_color));
    	}
    	if(criticalFuelLevel==0)
    	{
    		tvCFL.setTextColor(getResources().getColor(R.color.counter_text_color));
    	}
    }
    
	/**
	 * Function to initiate connection with the server
	 * @param url
	 * @return the response body, or an empty string on failure
	 */
	private String initiateHttpConnection(String url) {
		// Blocks the calling thread, so it has to run off the main thread, as it does in the tasks
		// here.
		InputStream is = null;
		String result = "";
		// Both the connect and read timeouts are 80 seconds.
		int timeoutSocket = 80000;
		int timeoutConnection = 80000;

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		hc = new DefaultHttpClient(httpParameters);
		get = new HttpGet(url);
		try {
			HttpResponse res = hc.execute(get);
			HttpEntity ent = res.getEntity();
			is = ent.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String line = null;

			// The do-while also appends the final null from readLine as the text "null", and line
			// breaks are dropped. A body of "Failure" therefore becomes "Failurenull", which is
			// why callers compare against both forms.
			do {
				line = reader.readLine();
				sb = sb.append(line);
			} while (line != null);

			// On an IOException, result stays empty, which every caller treats as no data.
			result = sb.toString();
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			hc.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Returns the raw response whenever it is non-empty, even if parsing failed, and "" otherwise;
	 * onPostExecute reads a status word from that text.
	 */
	private String syncSummaryData() {
		String result = "";
		result = initiateHttpConnection(parentUrl + "&d=29");
		
		MtocDatabase mtdb = new MtocDatabase(getActivity());
		mtdb.open();
		
		// The cached summary row is deleted and replaced only after every field parses.
		if (result != null && !result.equals("")) {	
			try {
				// If a key is missing, the fields assigned before it keep their new values while
				// the cached row stays as it was.
				JSONObject json = new JSONObject(result);
				JSONArray jArray = json.getJSONArray("HomeSummary");
				// Only the first element of HomeSummary is read.
				JSONObject jObj=jArray.getJSONObject(0);
					total= jObj.getInt("TotalSites");
					updating = jObj.getInt("Updating");
					notUpdating= jObj.getInt("NotUpdating");
					dcRun= jObj.getInt("BatteryRunning");
					dcMin= jObj.getInt("DCMinCount");
					totalCritical= jObj.getInt("CriticalAlarms");
					sTotalMajor= jObj.getInt("MajorAlarms");
					sTotalMinor= jObj.getInt("MinorAlarms");
					siteOutage=jObj.getInt("SiteOutage");
					criticalFuelLevel= jObj.getInt("CFL");
					// TotalSites is overwritten with updating + notUpdating; for example, 120
					// updating and 8 not updating gives 128 whatever TotalSites said.
					total=updating+notUpdating;
				mtdb.deleteHomeSummaryStatus();
				mtdb.insertHomeSummaryStatus(total, updating, notUpdating, dcMin, dcRun, totalCritical, sTotalMajor,siteOutage,criticalFuelLevel);	
				mtdb.close();		
				// Shares the total through GlobalClass.
				gc.settotalSitesCount(total);
			} catch (JSONException e) {
				mtdb.close();
			}
			return result;
		}
		mtdb.close();
		return "";
	}

	/**
	 * Old circle rows are deleted before parsing, so a malformed response leaves the table empty
	 * or partly filled and returns false. An empty Circle array returns true.
	 */
	private boolean syncCircleMaster() {
		String result = "";
		result = initiateHttpConnection(parentUrl + "&d=1");

		boolean flag = false;
		if (result != null && !result.equals("")) {
			mdb.deleteOldDataCircle();
			try {
				JSONObject json = new JSONObject(result);
				JSONArray jArray = json.getJSONArray("Circle");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					String circleid = jObj.getString("clCircleID");
					String cname = jObj.getString("clCircle");
					// flag is always true by the time insertCircle is called.
					flag = true;
					mdb.insertCircle(circleid, cname, flag);

				}
				return true;
			} catch (JSONException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Follows the same delete-then-parse pattern as syncCircleMaster; each cluster also carries
	 * supervisor contact fields and an integer circle ID.
	 */
	private boolean syncClusterMaster() {
		String result = "";
		result = initiateHttpConnection(parentUrl + "&d=2");

		if (result != null && !result.equals("")) {
			mdb.deleteOldDataCluster();
			try {
				JSONObject json = new JSONObject(result);
				JSONArray jArray = json.getJSONArray("Cluster");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					String cid = jObj.getString("crClusterID");
					String cname = jObj.getString("crName");
					int circleid = jObj.getInt("clCircleID");
					String supervisor = jObj.getString("Supervisor");
					String email = jObj.getString("Email");
					String mobile = jObj.getString("Mobile");
					mdb.insertCluster(cid, cname, circleid, supervisor, email,
							mobile);
				}

				return true;
			} catch (JSONException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Sites go into the login database, not mdb; this method opens its own connection and closes
	 * it on every return path.
	 */
	private boolean syncSiteMaster() {
		String result = "";
		String cmrsCode, name, cmrsId;
		int gridAvail, dgAvail, clusterID;
		result = initiateHttpConnection(parentUrl + "&d=12");
		LoginDatabase ldb = new LoginDatabase(getActivity());
		ldb.open();
		
		
		if (result != null && !result.equals("")) {
			ldb.deleteUserSites();
			try {
				JSONObject json = new JSONObject(result);
				JSONArray jArray = json.getJSONArray("Site");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);

					cmrsCode = jObj.getString("smSiteCode");
					name = jObj.getString("smSiteName");
					cmrsId = jObj.getString("smSiteID");

					// These three fields arrive as strings and are parsed here; JSONException and
					// NumberFormatException are caught in this method.
					gridAvail = Integer.parseInt(jObj.getString("GridFlag"));
					dgAvail = Integer.parseInt(jObj.getString("DGFlag"));
					clusterID = Integer.parseInt(jObj.getString("ClusterID"));
					ldb.insertUserSites(cmrsCode, name, cmrsId, gridAvail,
							dgAvail,clusterID);
				}
				ldb.close();
				return true;
			} catch (JSONException | NumberFormatException e) {
				ldb.close();
				return false;
			}
		}
		ldb.close();
		return false;
	}

	private boolean syncAlarmsMaster() {
		String result = "";
		String alarmName, alarmCriticality, alarmID;
		result = initiateHttpConnection(parentUrl + "&d=4");
		// A "NO DATA AVAILABLE" reply arrives with "null" appended by the read loop and is
		// normalised here. It then fails JSON parsing, so the method returns false after the old
		// alarms have been deleted.
		if (result.equalsIgnoreCase("NO DATA AVAILABLE" + "null")) {
			result = "NO DATA AVAILABLE";
		}
		if (result != null && !result.equals("")) {
			mdb.deleteOldDataAlarm();
			try {
				JSONObject json = new JSONObject(result);
				JSONArray jArray = json.getJSONArray("ConfiguredAlarms");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					alarmCriticality = jObj.getString("alPinCriticality");

					alarmName = jObj.getString("alName");
					alarmID = jObj.getString("alPinID");
					mdb.insertAlarm(alarmCriticality, alarmName, alarmID);
				}
				return true;
			} catch (JSONException e) {
				return false;
			}

		}
		return false;
	}

	/**
	 * Loads the summary off the main thread, shows the counters, handles a login-failure reply,
	 * and decides whether the daily master sync must run.
	 */
	public class GetSummaryData extends AsyncTask<Void, Void, String> {

		/**
		 * Sets parentUrl before execute, falling back on the saved URL; the context argument is
		 * not used.
		 */
		public GetSummaryData(Context _con) {
			GlobalClass gc = GlobalClass.getInstance();
			parentUrl = gc.getParentUrl();
			if (parentUrl == null) {
				parentUrl = URLSavedInstance;
			}

		}

		SystemTime st = new SystemTime();

		@Override
		protected void onPreExecute() {
			try {
				// The dialog is shown only for non-swipe loads, because a swipe refresh shows its
				// own spinner.
				if (JsonConfiguration.sSwipeRefreshFlag == false) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.show();
					progressDialog.setContentView(R.layout.custom_progressdialog);
					progressDialog.getWindow().setBackgroundDrawableResource(
							R.color.transparentp);
					progressDialog.setCancelable(false);
					TextView msg = (TextView) progressDialog
							.findViewById(R.id.progressMessage);
					msg.setText("Loading...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return syncSummaryData();
		}

		@Override
		protected void onPostExecute(String result) {
			
			// result is never null here, since syncSummaryData returns "" at worst; the first
			// comma-separated token is read as a status word.
			String[] resultCommand = result.split(",");
			tvNotUpdating.setText(notUpdating + "");
			tvDcMin.setText(dcMin + "");
			tvDcRun.setText(dcRun + "");
			tvCalarms.setText(totalCritical + "");
			tvCFL.setText(criticalFuelLevel + "");
			tvSiteOutage.setText(siteOutage + "");
			setTextColor();
			try{
				// The reply is checked for a status word only when total is 0.
				if (total == 0 && resultCommand[0] != null) {
					// A Failure reply calls updateLoginData for the current user, returns to
					// LoginScreen and finishes the host activity.
					if (resultCommand[0].equals("Failure") || resultCommand[0].equals("Failure" + "null")) {
						Toast.makeText(
								context,
								"Wrong username or password.Please login again.",
								Toast.LENGTH_SHORT).show();
						try {
							LoginDatabase ldb = new LoginDatabase(getActivity());
							ldb.open();
							ldb.updateLoginData(gc.getUser_2());
							Intent intent = new Intent(context, LoginScreen.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							ldb.close();
							((Activity) context).finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (resultCommand[0].equals("Success") || resultCommand[0].equals("Success" + "null")) {
						// A Success reply with no counts shows a retry message and replaces any
						// toast already showing.
						if(toast != null)
						toast.cancel();
						  toast=Toast.makeText(context,
								  "Unable to fetch data.Please try again.",
									Toast.LENGTH_SHORT);
							toast.show();
					}
				}
				// Ends a swipe refresh and clears the flag, so the next load shows the dialog
				// again.
				if (swipeLayout.isRefreshing()) {
					if(toast != null)
						toast.cancel();
					swipeLayout.setRefreshing(false);
					JsonConfiguration.sSwipeRefreshFlag = false;
				}

				// Master data is refreshed once per day
				int currentDate = st.getDate();
				// When the stored date differs from today, GetCircleData runs and dismisses the
				// dialog itself; otherwise it is dismissed here.
				if (st.getUpdatedDate(getActivity()) != currentDate) {
					new GetCircleData(getActivity()).execute();
				} else {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				super.onPostExecute(result);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches threshold settings and stores them in ConstantValues and the login database; it is
	 * started only after a successful master sync.
	 */
	public class GetConfiguration extends AsyncTask<Void, Void, String> {
		GlobalClass gc = GlobalClass.getInstance();
		String tempMax,tempMin,dcMax,dcMin;
		/**
		 * This field shadows the outer static parentUrl and is read from GlobalClass when the task
		 * is created.
		 */
		String parentUrl = gc.getParentUrl();
		LoginDatabase ldb;
		HttpClient hc;
		HttpGet get;
		HttpResponse res;
		HttpEntity ent;
		Context _con;
		SystemTime st = new SystemTime();
		String result = "";

		public GetConfiguration(Context _context) {
			// The login database is opened here on the calling thread, and doInBackground closes
			// it in its finally block.
			if (parentUrl == null) {
				parentUrl = URLSavedInstance;
			}
			_con = _context;
			ldb = new LoginDatabase(_con);
			ldb.open();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String url;
			url = parentUrl + "&d=66";
			
			try {
				int timeoutSocket = 15000;
				int timeoutConnection = 15000;
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				hc = new DefaultHttpClient(httpParameters);
				get = new HttpGet(url);
				res = hc.execute(get);
				ent = res.getEntity();
				InputStream inputstream = ent.getContent();
				InputStream is = inputstream;
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String line = null;

				do {
					line = reader.readLine();
					sb = sb.append(line);
				} while (line != null);

				result = sb.toString();
				// The old configuration rows are deleted before parsing.
				if (result != null) {
					ldb.deleteConfiguration();
					try {
						
						JSONObject json = new JSONObject(result);
						JSONArray jArray = json.getJSONArray("Configuration");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObj = jArray.getJSONObject(i);
							dcMax = jObj.getString("dcMax");
							dcMin = jObj.getString("dcMin");
							tempMax = jObj.getString("tempMax");
							tempMin = jObj.getString("tempMin");
							
								// Values parsed before a NumberFormatException still update
								// ConstantValues, but nothing is stored for that entry. dcMax and
								// dcMin are stored under the keys dgMax and dgMin.
								try {
									ConstantValues.DC_MAX_VALUE= Integer.parseInt(dcMax);
									ConstantValues.DC_MIN_VALUE = Integer.parseInt(dcMin);
									ConstantValues.TEMP_MAX_VALUE = Integer.parseInt(tempMax);
									ConstantValues.TEMP_MIN_VALUE = Integer.parseInt(tempMin);
									ldb.insertConfiguration("dgMax", dcMax);
									ldb.insertConfiguration("dgMin", dcMin);
									ldb.insertConfiguration("tempMax", tempMax);
									ldb.insertConfiguration("tempMin", tempMin);
									
								} catch (NumberFormatException e) {
									
								}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					st.setUpdatedDate(context, 0);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ldb.close();
				hc.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only an empty result is reported; a non-empty reply that failed to parse is treated
			// as done.
			if (result == null || result.equals("")) {
				try {
					
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(
						context,
						"Error while retrieving data. Please try again.",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Syncs circles, clusters, alarms and sites in that order; setUpdatedDate gets 1 on success
	 * and 0 on failure.
	 */
	public class GetCircleData extends AsyncTask<Void, Void, String> {
		SystemTime st = new SystemTime();

		private GetCircleData(Context _con) {
			GlobalClass gc = GlobalClass.getInstance();
			parentUrl = gc.getParentUrl();
			if (parentUrl == null) {
				parentUrl = URLSavedInstance;
			}
			// Opens the shared mdb used by three of the sync methods; onPostExecute closes it on
			// both paths.
			mdb = new MtocDatabase(_con);
			mdb.open();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// The && chain stops at the first failure; for example, a failed circle sync skips the
			// cluster, alarm and site syncs, so their tables keep their old rows.
			if (syncCircleMaster() && syncClusterMaster() && syncAlarmsMaster()
					&& syncSiteMaster()) {
				return "Success";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null && result.equals("Success")) {
				// GetConfiguration is started only here, which ties the configuration fetch to a
				// full master sync.
				st.setUpdatedDate(context, 1);
				new GetConfiguration(context).execute();
				try {
					
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context,
						"Error while retrieving data. Please try later.",
						Toast.LENGTH_SHORT).show();
				st.setUpdatedDate(context, 0);
				try {
					
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mdb.close();
			super.onPostExecute(result);
		}

	}
	
    
}
