/*
 * Shows the electricity bills saved in the local gridBill table as a list of site, bill number and
 * date, and offers menu actions to add a bill or log out. onStart refills three parallel lists
 * from the database each time the screen becomes visible, and the adapter reads those same lists.
 * The inner SendUnsentGridBill task posts each stored row as JSON to the server URL, deletes rows
 * the server accepts, and then restarts this activity with refreshFlag set. The URL comes from
 * GlobalClass, falling back to the static copy kept through saved instance state.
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

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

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

@SuppressWarnings("deprecation")
public class GridBillList extends AppCompatActivity {
	ListView lvBillList;
	/**
	 * The three lists are parallel: index i in each describes the same gridBill row. The adapter
	 * holds these exact list objects, so they are cleared and refilled in place rather than
	 * replaced.
	 */
	ArrayList<String> billList = new ArrayList<String>();
	ArrayList<String> siteList = new ArrayList<String>();
	ArrayList<String> dateList = new ArrayList<String>();
	ProgressDialog progressDialog;
	boolean refreshClicked;
	/**
	 * These are static so the inner task can fall back to the URL recovered from saved state when
	 * GlobalClass no longer holds one.
	 */
	static String parentUrl, URLSavedInstance;
	
	GlobalClass gc=GlobalClass.getInstance();
	CustomAdapterGridBillList adpBill;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfm_gridbill_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// With no URL held globally, the user is sent to a fresh login task. onCreate has no
		// return after finish(), so the rest of setup still runs.
		if(gc.getParentUrl()==null){
    		Intent i = new Intent(getApplicationContext(), LoginScreen.class);
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(i);
    		finish();
    	}

		lvBillList = (ListView) findViewById(R.id.lvGridBillList);
		adpBill = new CustomAdapterGridBillList(this,billList, siteList, dateList);

		if (savedInstanceState != null) {
			URLSavedInstance = savedInstanceState.getString("ParentUrl");
		}

		Bundle bd = getIntent().getExtras();
		if (bd != null)
			refreshClicked = bd.getBoolean("refreshFlag");
		// The slide-in is skipped when the sync task relaunched the screen with refreshFlag true,
		// so a refresh does not animate.
		if(!refreshClicked)
			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		lvBillList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(GridBillList.this, GridBill.class);
				String billNo=billList.get(position);
			}
		});
	}


	@Override
	public void onStart() {
		super.onStart();
		// Clearing first keeps rows from duplicating when the screen is shown again, for example
		// on return from GridBill.
		siteList.clear();
		dateList.clear();
		billList.clear();
		WFMDatabase wh = null;
		Cursor cur = null;
		try {
            wh = new WFMDatabase(this);
            wh.open();
			SQLiteDatabase db = wh.getMyHelper();
			// Every row is read with no filter or ordering, so the list follows SQLite's row
			// order.
			cur = db.query("gridBill", new String[] {"siteID","billNo","billDate"},
					null, null, null, null, null);
			if(cur!=null){
				while (cur.moveToNext()) {
					siteList.add(cur.getString(cur.getColumnIndex("siteID")));
					billList.add(cur.getString(cur.getColumnIndex("billNo")));
					dateList.add(cur.getString(cur.getColumnIndex("billDate")));
				}
			}
			
			adpBill.notifyDataSetChanged();
			lvBillList.setAdapter(adpBill);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The cursor and database are closed even if the query fails. Errors are only printed,
			// which leaves the list empty or partly filled.
			if (cur != null)
				cur.close();
			if (wh != null)
				wh.close();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the URL lets a recreated instance restore it into URLSavedInstance in onCreate.
		outState.putString("ParentUrl", gc.getParentUrl());
		super.onSaveInstanceState(outState);
	}

	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.visit_log_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu layout is shared with another screen, and its refresh item is hidden here.
		menu.findItem(R.id.action_refresh).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Reflection on the internal MenuBuilder makes icons show in the overflow menu. A
			// missing method is only logged, but any other reflection failure is rethrown as a
			// RuntimeException.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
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

		switch (item.getItemId()) {
		case R.id.action_new_Visit:
			Intent j=new Intent(this,GridBill.class);
			startActivity(j);
			break;
		// Logout updates the stored login data for the current user and resets the stored update
		// time to 0. It then opens the login screen in a new, cleared task before finishing this
		// one.
		case R.id.action_logout:
			LoginDatabase myhelper = new LoginDatabase(this);
			myhelper.open();
			myhelper.updateLoginData(gc.getUser_2());
			new SystemTime().setUpdatedDate(this, 0);
			Intent k = new Intent(this, LoginScreen.class);
			k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			k.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(k);
			myhelper.close();
			finish();
			break;

		// Any other item, including the toolbar's up arrow, behaves as back.
		default:
			onBackPressed();
			break;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The right-slide animation mirrors the left-slide one used on entry.
		overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
		finish();
	}

	protected class SendUnsentGridBill extends AsyncTask<String, Void, String> {
		String result, outPut = null;
		HttpClient hc;
		HttpPost po;
		Context con;

		/**
		 * The URL is resolved when the task is constructed, not when it runs.
		 */
		public SendUnsentGridBill(Context conn) {
			parentUrl = GlobalClass.getInstance().getParentUrl();
			con = conn;
			if (parentUrl == null) {
				parentUrl = URLSavedInstance;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//Show loading dialog
			progressDialog = new ProgressDialog(con);
			progressDialog.setMessage("Syncing pending Grid bill...");
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// Without a URL no request is sent and result stays null, so onPostExecute shows no
			// toast.
			if (parentUrl != null) {
				hc = new DefaultHttpClient();
				// One HttpPost is reused for every row, and only its body entity is replaced each
				// time.
				po = new HttpPost(parentUrl + "&d=" + 36);
				WFMDatabase wh = null;
				Cursor cur = null;
				try {
					wh = new WFMDatabase(con);
					wh.open();
					SQLiteDatabase db = wh.getMyHelper();
					cur = db.query("gridBill", null,null, null,
							null, null, null);
					// Rows are sent one request at a time, in cursor order.
					while (cur.moveToNext()) {
						JSONObject json = new JSONObject();
						try {
							
							json.accumulate("SiteID", cur.getString(cur.getColumnIndex("siteID")));
							json.accumulate("SiteName", cur.getString(cur.getColumnIndex("siteName")));
							json.accumulate("BillNo", cur.getString(cur.getColumnIndex("billNo")));
							json.accumulate("BillDate", cur.getString(cur.getColumnIndex("billDate")));
							json.accumulate("BillReceived", cur.getString(cur.getColumnIndex("billReceived")));
							
							json.accumulate("From", cur.getString(cur.getColumnIndex("fromDate")));
							json.accumulate("To", cur.getString(cur.getColumnIndex("toDate")));
							json.accumulate("PreviousReading", cur.getString(cur.getColumnIndex("previousReading")));
							json.accumulate("FinalReading", cur.getString(cur.getColumnIndex("finalReading")));
							json.accumulate("Amount", cur.getString(cur.getColumnIndex("amount")));
							json.accumulate("DueOn", cur.getString(cur.getColumnIndex("dueOn")));
							

						} catch (JSONException e) {
							e.printStackTrace();
						}
						String complete = json.toString();

						try {
							StringEntity se = new StringEntity(complete);
							po.setEntity(se);
							po.setHeader("GridBill", "mtoc/wfm/GridBill");
							try {
								HttpResponse hs = hc.execute(po);
								HttpEntity help2 = hs.getEntity();
								result = EntityUtils.toString(help2);
								
								// Only the text before the first colon is checked. For example,
								// "Failure:reason" keeps the row, stores the whole text in outPut
								// and moves on to the next row. Any other reply, such as
								// "Success:12", deletes the row by its bill number.
								String outPutArray[] = result.split(":");
								// Remove the sent bill from the local table by its bill number
								if (!outPutArray[0].equals("Failure"))
									db.delete("gridBill", "billNo=?",new String[]{cur.getString(cur.getColumnIndex("billNo"))});
								
								if (outPutArray[0].equals("Failure"))
									outPut = result;
								// Reaching this continue means the request got a reply, whatever
								// it said. The break below runs only after an exception has set
								// result to "Error".
								continue;
							} catch (ClientProtocolException e) {
								result = "Error";
							} catch (IOException e) {
								result = "Error";
							}
						} catch (UnsupportedEncodingException e) {
							result = "Error";
						}
						// Stop sending on the first failed request
						break;
					}
				} catch (Exception e) {
					// Any other failure, such as a missing column or a database error, also ends
					// up as "Error".
					result = "Error";
				} finally {
					if (cur != null)
						cur.close();
					if (wh != null)
						wh.close();
				}
			}
			try {
				// The task waits four seconds whatever happened, so the dialog stays up at least
				// that long.
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// result holds the last reply text, "Error", or null when no URL was available.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Failure text from the server takes priority and is shown as is. The generic error
			// toast appears only when there was no failure text and result is "Error".
			if (outPut == null) {
				if (result != null) {
					if (result.equals("Error")) {
						Toast.makeText(
								getApplicationContext(),
								"Error while syncing. Please try again later.",Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), outPut, Toast.LENGTH_SHORT)
						.show();
			}
			// The activity finishes and starts a new copy of itself with refreshFlag true, so
			// onStart reloads the now-shorter table without the slide-in.
			finish();
			Intent c = new Intent(GridBillList.this,GridBillList.class);
			c.putExtra("refreshFlag", true);
			startActivity(c);
		}
	}
}
