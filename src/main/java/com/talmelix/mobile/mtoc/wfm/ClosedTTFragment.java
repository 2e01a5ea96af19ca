/*
 * Lists closed trouble tickets from the local closedttTable and keeps that table in step with the
 * server. When the view is created, a device that is online runs GetClosedTT. That task downloads
 * the JSON list, replaces the table's rows and then calls getDataFromDatabase from onPostExecute.
 * A device that is offline loads the cached rows straight away. getDataFromDatabase refills four
 * parallel lists that CustomAdapterClosedTT reads directly. Pull-to-refresh reruns the task after
 * one second and is allowed only while the list is scrolled to its top. Tapping a row opens
 * ClosedAlarmInfoActivity for that row's TTID.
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
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClosedTTFragment extends Fragment {

	/**
	 * Set in onCreate and used by the task constructor and by getDataFromDatabase, so neither may
	 * run before onCreate.
	 */
	Context context;
	ListView lvTTlist;
	CustomAdapterClosedTT adpTT;
    TextView tvInfo;
    View layoutEmpty;
    SwipeRefreshLayout swipeLayout;
    /**
     * Set to true by a swipe refresh and never cleared in this class. From then on every run uses
     * the swipe spinner instead of the progress dialog.
     */
    boolean swipedForClosed;
    /**
     * The four lists are parallel, so index i in each describes the same table row. The adapter
     * holds these same list objects, so they are cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<String> TTlist=new ArrayList<String>();
    ArrayList<Integer> TTIDlist=new ArrayList<Integer>();
    ArrayList<String> siteList = new ArrayList<String>();
    ArrayList<String> dateList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView= inflater.inflate(R.layout.fragment_closed_tt, container, false);
		
		lvTTlist=(ListView)rootView.findViewById(R.id.lvNewTT);
		tvInfo = (TextView)rootView.findViewById(R.id.tvInfo);
		layoutEmpty = rootView.findViewById(R.id.layout_empty);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		
		// The adapter is given the live lists, so a later refill followed by notifyDataSetChanged
		// is enough to redraw the rows.
		adpTT=new CustomAdapterClosedTT(getActivity(), TTlist, siteList, dateList);

        ConnectionDetector conD=new ConnectionDetector(getActivity());
        Boolean connectingToInternet=conD.isConnectingToInternet();
        if (connectingToInternet){
            new GetClosedTT().execute();
        } else{
            getDataFromDatabase();
            Toast.makeText(getActivity(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT).show();
        }

        // This check runs straight after the task is started or the offline load finishes. On the
        // network path the task has not finished yet, and getDataFromDatabase later sets the empty
        // layout again.
        if(TTlist.size() > 0) {
            layoutEmpty.setVisibility(View.GONE);
        } else {
            tvInfo.setText("Closed trouble tickets list will be here if any gets closed.");
        }

        lvTTlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TTIDlist is filled in the same loop as TTlist, so the clicked position maps to
                // the TTID of the row that was drawn.
                String ttid = String.valueOf(TTIDlist.get(position));

                Intent intent = new Intent(getActivity(), ClosedAlarmInfoActivity.class);
                intent.putExtra("TTID", ttid);
                startActivity(intent);

            }
        });

        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked one second after the pull, not at the moment of the
                // pull. If the device is offline, the spinner is stopped here because no task will
                // stop it.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {

                        ConnectionDetector conD=new ConnectionDetector(getActivity());
                        Boolean connectingToInternet=conD.isConnectingToInternet();
                        if (connectingToInternet) {
                            swipedForClosed = true;
                            new GetClosedTT().execute();
                        } else {
                            swipeLayout.setRefreshing(false);
                            Toast.makeText(getActivity(), "No internet connection available. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 1000);
            }
        });

        lvTTlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // only allow pull-to-refresh when the list is scrolled to the very top
                int topRowVerticalPosition =
                        (lvTTlist == null || lvTTlist.getChildCount() == 0) ?
                                0 : lvTTlist.getChildAt(0).getTop();
                // Example: if the first visible item is 0 and its top is at -20 pixels, the top
                // row is partly scrolled off, so refresh stays disabled until the top reaches 0.
                swipeLayout.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
            }
        });
		
		return rootView;
	}

    /**
     * One download-and-store run. The constructor opens the database on the calling thread,
     * doInBackground writes to it and closes it in its finally block, and onPostExecute reloads
     * the UI from the table. Each instance therefore serves one execution.
     */
    public class GetClosedTT extends AsyncTask<Void,Void,String>{

        GlobalClass gc=GlobalClass.getInstance();
        private String parentUrl=gc.getParentUrl();
        HttpClient hc;
        HttpResponse res;
        HttpEntity ent;
        HttpGet get;
        InputStream content;
        private ProgressDialog progressDialog;
        WFMDatabase wdb;
        SQLiteDatabase sdb;
        /**
         * These fields hold the current JSON item while the loop runs. They are overwritten on
         * each pass.
         */
        String TTNo,siteID,closeTime,closeReason;
        int TTID;

        public GetClosedTT(){
            try{
                wdb=new WFMDatabase(context);
                wdb.open();
                sdb=wdb.getMyHelper();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // A full-screen, non-cancelable dialog is shown only for runs that do not come from a
            // swipe, because a swipe already shows its own spinner.
            if(!swipedForClosed) {
                progressDialog = new ProgressDialog(context);
                progressDialog.show();
                progressDialog.setContentView(R.layout.custom_progressdialog);
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparentp);
                progressDialog.setCancelable(false);
                TextView tvPDmessage = (TextView) progressDialog.findViewById(R.id.progressMessage);
                tvPDmessage.setText("Loading...");
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            get=new HttpGet(parentUrl+"&d=107");

            HttpParams httpParms=new BasicHttpParams();
            // Both the connect timeout and the read timeout are 80 seconds.
            HttpConnectionParams.setConnectionTimeout(httpParms, 80000);
            HttpConnectionParams.setSoTimeout(httpParms, 80000);
            hc=new DefaultHttpClient(httpParms);
            // This stays "" if the request fails, and that is the value returned to onPostExecute.
            String result="";
            String line;

            try{
                res=hc.execute(get);
                ent=res.getEntity();

                content=ent.getContent();

                BufferedReader buf=new BufferedReader(new InputStreamReader(content));
                StringBuffer sb=new StringBuffer();

                // Lines are joined without separators.
                while((line=buf.readLine())!=null){
                    sb=sb.append(line);
                }

                result=sb.toString();
                if(result!=null){
                    // The table is cleared only once the body has parsed as JSON.
                    if(!"0".equals(result)&&!"NO DATA AVAILABLEnull".equals(result)&&!"NO DATA AVAILABLE".equals(result)){
                        try {
                            JSONObject mJsonObject = new JSONObject(result);
                            JSONArray jArray = mJsonObject.getJSONArray("ClosedTTData");
                            // A JSONException on a later item leaves the table holding only the
                            // items inserted before that item.
                            wdb.deleteClosedTT();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jsonObject = jArray.getJSONObject(i);
                                TTID = jsonObject.getInt("TTID");
                                TTNo = jsonObject.getString("TTNo");
                                siteID = jsonObject.getString("SiteID");
                                closeTime = jsonObject.getString("ClosedDate");
                                closeReason = jsonObject.getString("CloseReason");
                                // A ticket is not stored if TTLog already has it with the cleared
                                // status, so tickets that are still cleared locally stay out of
                                // this list.
                                if(!checkTTinDB(TTID)){
                                    try {
                                        wdb.insertClosedTT(TTID, TTNo, siteID, closeTime, closeReason);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }catch(ClientProtocolException cpe){
                cpe.printStackTrace();
            }catch(IOException ioe){
                ioe.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                try{
                    // The stream and the database are closed whether the request succeeded, failed
                    // or threw during parsing.
                    if(content!=null) content.close();
                    if(wdb!=null) wdb.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            try {
                // This holds the background thread for three seconds after the work ends, which
                // delays onPostExecute and the list reload by that amount.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if(result!=null){
                    // Only the exact body "NO DATA AVAILABLE" skips the reload. A failed request
                    // ("") still reloads, which shows whatever rows the table already held.
                    if(!result.equals("NO DATA AVAILABLE")){
                        getDataFromDatabase();
                    }
                } else {
                    Toast.makeText(context, "Unable to get data", Toast.LENGTH_SHORT).show();
                }
                // The progress dialog or the swipe spinner is closed, matching whichever one
                // onPreExecute chose.
                if(!swipedForClosed) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    swipeLayout.setRefreshing(false);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        /**
         * Returns true when TTLog has a row with TTStatus equal to TT_CLEARED_STATUS (3) and the
         * given TTID. Example: if row TTID 42 has status 3, then checkTTinDB(42) is true. The scan
         * stops at the first match, and any exception yields false. It opens its own database
         * connection, separate from the task's.
         */
        protected boolean checkTTinDB(int ttID) {
            boolean flag=false;
            try {
                WFMDatabase wdb = new WFMDatabase(context);
                wdb.open();
                SQLiteDatabase sdb = wdb.getMyHelper();
                Cursor mCursor = sdb.rawQuery("SELECT * FROM TTLog WHERE TTStatus="+ ConfigurationWFM.TT_CLEARED_STATUS, null);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        // Both ids are compared as decimal strings, so 42 matches only "42".
                        String ttId = mCursor.getInt(mCursor.getColumnIndex("TTID")) + "";
                        if (ttId.equalsIgnoreCase("" + ttID)) {
                            flag = true;
                            break;
                        }
                    }
                    mCursor.close();
                }
                wdb.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }
    }


    /**
     * Rebuilds the parallel lists from every row of closedttTable and refreshes the list view. It
     * runs on the main thread, both from onPostExecute and from the offline path in onCreateView.
     */
    public void getDataFromDatabase() {
        // All four lists are cleared together so that their indexes stay aligned with each other.
        TTlist.clear();
        siteList.clear();
        dateList.clear();
        TTIDlist.clear();
        try {
            WFMDatabase wdb = new WFMDatabase(context);
            wdb.open();
            SQLiteDatabase sdb = wdb.getMyHelper();
            // No selection or ordering is given, so rows appear in the order the table returns
            // them.
            Cursor mCursor = sdb.query("closedttTable" ,null, null, null, null, null, null, null);
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    TTIDlist.add(mCursor.getInt(mCursor.getColumnIndex("TTID")));
                    TTlist.add(mCursor.getString(mCursor.getColumnIndex("TTNo")));
                    siteList.add(mCursor.getString(mCursor.getColumnIndex("siteID")));
                    dateList.add(mCursor.getString(mCursor.getColumnIndex("closedTime")));
                }
                mCursor.close();
            }
            wdb.close();
            // This hides the empty layout when there are rows and shows it otherwise.
            if(TTlist.size() > 0) {
                layoutEmpty.setVisibility(View.GONE);
            } else {
                layoutEmpty.setVisibility(View.VISIBLE);
                tvInfo.setText("Closed trouble tickets list will be here if any gets closed.");
            }
            adpTT.notifyDataSetChanged();
            // The adapter is set again on every reload, so the first offline load also attaches
            // it.
            lvTTlist.setAdapter(adpTT);
        } catch (Exception e){
        }
    }
}
