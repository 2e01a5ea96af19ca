/*
 * Lists fuel log entries stored on the device and can upload them to a server. onStart reloads
 * site, bill number and filling date from the fuelLog table into three parallel lists shared with
 * the adapter. The options menu leads home, to a new entry screen or to logout. The inner
 * AsyncTask posts each stored row as JSON, deletes the rows the server accepts, then restarts this
 * screen with a refresh flag so the list reloads. The server URL comes from GlobalClass, with a
 * copy kept in the saved instance state as a fallback.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FuelLogList extends AppCompatActivity {

	CustomAdapterGridBillList adpFuel;
	private MenuItem refreshMenuItem;
	/**
	 * Static, so every instance and the inner task share these; URLSavedInstance holds the URL
	 * restored from saved state.
	 */
	static String parentUrl;
	static String URLSavedInstance;
	ProgressDialog progressDialog;
	boolean refreshClicked;
	ListView lvFuelList;
	SwipeRefreshLayout swipeLayout;
	GlobalClass gc =GlobalClass.getInstance();
	/**
	 * The adapter is given these list objects once, so onStart clears and refills them in place
	 * instead of replacing them.
	 */
	ArrayList<String> billList=new ArrayList<String>();
	ArrayList<String> siteList=new ArrayList<String>();
	ArrayList<String> dateList=new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfm_fuel_log_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Without a server URL the user is sent to a fresh login task; finish() does not return
		// from this method, so the setup below still runs.
		if(gc.getParentUrl()==null)
		{
			Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		
		lvFuelList = (ListView) findViewById(R.id.lvFuelLogList);
		adpFuel=new CustomAdapterGridBillList(FuelLogList.this,billList,siteList,dateList);
		
		// Only the static fallback is restored here; GlobalClass itself is not updated.
		if(savedInstanceState != null)
		{
			URLSavedInstance = savedInstanceState.getString("ParentUrl");
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			refreshClicked = bundle.getBoolean("refreshFlag");
		}
		// A restart started by a sync passes refreshFlag true, which skips the slide-in animation.
		if(!refreshClicked)
			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		lvFuelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item at the clicked position is cast to String and used as the bill number.
				String unSentBillNo = (String) adpFuel.getItem(position);
				  Intent openNewVisit = new Intent(FuelLogList.this, FuelLog.class);
				  openNewVisit.putExtra("selectedBillNo",unSentBillNo);
				
			}
		});
		 
		
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// onStart runs each time the screen comes back into view, so the lists are emptied first;
		// without this, rows would appear twice.
		siteList.clear();
		dateList.clear();
		billList.clear();
		WFMDatabase database = null;
		Cursor cursor = null;
		
		try
		{
		    database = new WFMDatabase(FuelLogList.this);
			database.open();
			SQLiteDatabase unsentDB = database.getMyHelper();
			// The query has no selection or order, so every row is listed in the order the table
			// returns it.
			cursor = unsentDB.query("fuelLog", new String[] {"siteID", "billNo", "fillingDate"}, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					siteList.add(cursor.getString(cursor.getColumnIndex("siteID")));
					billList.add(cursor.getString(cursor.getColumnIndex("billNo")));
					dateList.add(cursor.getString(cursor.getColumnIndex("fillingDate")));
					
				}
			}
			adpFuel.notifyDataSetChanged();
			lvFuelList.setAdapter(adpFuel);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Closing in finally releases the cursor and database even when the query throws.
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the current global URL so onCreate can restore it into URLSavedInstance after
		// recreation.
		String parentUrl = gc.getParentUrl();
		outState.putString("ParentUrl", parentUrl);
		super.onSaveInstanceState(outState);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		getMenuInflater().inflate(R.menu.visit_log_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hide the refresh menu item
		refreshMenuItem = menu.findItem(R.id.action_refresh);
		refreshMenuItem.setVisible(false);
		// The refresh item was just hidden, so this branch runs on every call.
		if (!refreshMenuItem.isVisible()) {
			// Use the white home icon and always show it
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
			menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	// Show the menu icons in the overflow menu
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// setOptionalIconsVisible exists on the framework's MenuBuilder but is not public, so
			// it is reached through reflection. A missing method is logged, and any other
			// reflection failure is rethrown as a RuntimeException.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					method.setAccessible(true);
					method.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					Log.e("menu---", "onMenuOpened", e);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_home:
			Intent i1 = new Intent(FuelLogList.this, MainActivity.class);
			i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i1);
			return true;
		
		case R.id.action_new_Visit:
		    
			Intent openNewVisit = new Intent(FuelLogList.this, FuelLog.class);
            startActivity(openNewVisit);
			return true;
			
		case R.id.action_logout:
			LoginDatabase database = new LoginDatabase(FuelLogList.this);
			database.open();
			// Logout updates the stored login data of the current user, resets the saved update
			// time to 0, and clears the task before opening the login screen.
			database.updateLoginData(gc.getUser_2());
			new SystemTime().setUpdatedDate(FuelLogList.this, 0);
			Intent i = new Intent(FuelLogList.this, LoginScreen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			database.close();
			finish();
			return true;

		// Any other item, including the toolbar's up arrow, behaves as back.
		default:
			onBackPressed();
			return true;
		}
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The right-side transitions mirror the left-side ones used when the screen opens.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}
	/**
	 * Must be created from a FuelLogList, because onPostExecute shows toasts and starts activities
	 * through the outer instance.
	 */
	protected class SendUnsentFuelLog extends AsyncTask<String, Void, String> {
		HttpClient hc;
		String result;
		HttpPost po;
		String outPut=null;
		Context con;
		
		
		@SuppressWarnings("static-access")
		public SendUnsentFuelLog(Context context){
			
			// Reads the URL when the task is built; if GlobalClass has none, it uses the one
			// restored from saved state.
			parentUrl = GlobalClass.getInstance().getParentUrl();
			con=context;
			if (parentUrl == null) {
				parentUrl = URLSavedInstance;
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			// With no URL nothing is sent and result stays null, so onPostExecute shows no
			// message.
			if (parentUrl != null) {
				hc = new DefaultHttpClient();
				// One HttpPost is built here and reused for every row; only its body changes from
				// row to row.
				po = new HttpPost(parentUrl+"&d=35");
				
				WFMDatabase database = null;
				Cursor cursor = null;
				try {
					database = new WFMDatabase(con);
					database.open();
					SQLiteDatabase unsentDB = database.getMyHelper();
					cursor = unsentDB.query("fuelLog", null, null, null, null, null, null);
					
					while (cursor.moveToNext()) {
						JSONObject js = new JSONObject();
						// A JSONException leaves the fields added so far, and that partial object
						// is still posted.
						try{
							js.accumulate("SiteID", cursor.getString(cursor.getColumnIndex("siteID")));
							js.accumulate("SiteName", cursor.getString(cursor.getColumnIndex("siteName")));
							js.accumulate("DGID", cursor.getInt(cursor.getColumnIndex("genMake")));
							js.accumulate("BillNo", cursor.getString(cursor.getColumnIndex("billNo")));
							js.accumulate("FillingDate", cursor.getString(cursor.getColumnIndex("fillingDate")));
							js.accumulate("FuelType", cursor.getInt(cursor.getColumnIndex("fuelType")));
							js.accumulate("QtyPurchased", cursor.getString(cursor.getColumnIndex("qtyPurchased")));
							js.accumulate("Rate", cursor.getString(cursor.getColumnIndex("rate")));
							js.accumulate("QtyFilled", cursor.getString(cursor.getColumnIndex("qtyFilled")));
							js.accumulate("GenHMR", cursor.getString(cursor.getColumnIndex("genHMR")));
							js.accumulate("NextFillDate", cursor.getString(cursor.getColumnIndex("nextFillDate")));
							js.accumulate("Remarks", cursor.getString(cursor.getColumnIndex("fillingRemarks")));
							js.accumulate("InitialQty", cursor.getInt(cursor.getColumnIndex("initQty")));
							js.accumulate("NextFillQty", cursor.getInt(cursor.getColumnIndex("nextFillQty")));
							js.accumulate("PIUAMFHMR", cursor.getInt(cursor.getColumnIndex("PIUHMR")));
							js.accumulate("GeneratorKWHMR", cursor.getInt(cursor.getColumnIndex("genKWHMR")));
							js.accumulate("GridPowerKWH", cursor.getInt(cursor.getColumnIndex("gridPowerKWH")));
						
						}
						catch(JSONException e){
							e.printStackTrace();
						}
						String postParameter = js.toString();
					
					
					try {
						StringEntity se = new StringEntity(postParameter);
						po.setEntity(se);
						po.setHeader("FuelLog", "mtoc/wfm/FuelLog");
						HttpResponse hr;
						try {
							hr = hc.execute(po);
							HttpEntity he = hr.getEntity();
							result = EntityUtils.toString(he);						
							// Only the text before the first colon is compared, so "Failure" and
							// "Failure:reason" both count as a failure.
							String[] data = result.split(":");	
							// The row is deleted once a reply other than "Failure" is read. A
							// "Failure" reply, or a network or encoding error, keeps it for the next
							// sync, and an error also keeps the rows after it.
							if(!data[0].equals("Failure"))
								unsentDB.delete("fuelLog", "billNo=?" , new String[] {cursor.getString(cursor.getColumnIndex("billNo"))});
									
						// outPut keeps the last "Failure" reply while later rows are still sent.
						// The delete matches on billNo, so every stored row with that bill number
						// is removed at once.
						if(data[0].equals("Failure"))
							outPut=result;
						} 
						 catch (ClientProtocolException e) {
							// A network error stops the loop and sets result to "Error"; the row
							// and those after it stay stored for the next sync.
							result = "Error";
							break;
						} catch (IOException e) {
							result = "Error";
							break;
						}
					} catch (UnsupportedEncodingException e) {
						result = "Error";
						break;
					}
				}
				} catch (Exception e) {
					// Any other failure, such as a database error, also ends with "Error"; rows
					// already deleted stay deleted.
					result = "Error";
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
					if (database != null)
						database.close();
				}
			}
			try {
				// The task always waits four seconds before returning, even when nothing was sent.
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultString) {
			super.onPostExecute(resultString);
			try{
				// Stops the swipe refresh spinner; a failure here is printed and does not block
				// the message or the restart.
				swipeLayout.setRefreshing(false);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			// With rows A, B and C, where B gets "Failure:x" and C gets "OK", outPut is set and
			// the toast shows "OK", the last reply read. With no failure, only "Error" produces a
			// toast.
			if(outPut==null){
				if (resultString != null &&  resultString.equals("Error"))
					Toast.makeText(getApplicationContext(), "Error while syncing. Please try again later.",Toast.LENGTH_LONG).show();
			}
			else 
				Toast.makeText(getApplicationContext(), resultString,Toast.LENGTH_LONG).show();

			// Finishing and starting a fresh copy with refreshFlag true makes onStart reload the
			// table without the rows that were deleted.
			finish();
			Intent i = new Intent(FuelLogList.this, FuelLogList.class);
			i.putExtra("refreshFlag", true);
			startActivity(i);
		}
	}
}
