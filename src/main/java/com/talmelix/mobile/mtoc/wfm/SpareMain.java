/*
 * Shows a two-tab spare-parts screen ("Required" and "Consumed") and pushes locally stored spare
 * rows not yet sent to the server. A swipe refresh waits one second, checks connectivity and
 * starts the sync task for the visible tab: projection rows for tab 0, consumption rows for tab 1.
 * Each task reads unsent rows from the WFM database, groups them by TTID, posts one JSON body per
 * TTID and marks that TTID's rows as sent after a 2xx reply. A finishing task may start the other
 * task once through the shared chained flag, and otherwise relaunches this activity on the same
 * tab with refreshFlag set.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import androidx.viewpager.widget.ViewPager;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.slidingmenu.SlidingTabLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpareMain extends AppCompatActivity {

	private ActionBar actionBar;
	private ViewPager viewPager;
	private TabsPagerAdapterSpares mAdapter;
	/**
	 * Order matches the pager positions: the refresh listener treats position 0 as projection
	 * ("Required") and position 1 as consumption ("Consumed").
	 */
	private String[] tabTitles = { "Required", "Consumed" };
	GlobalClass gc = GlobalClass.getInstance();
	/**
	 * Shared by both sync tasks; only the projection task's onPreExecute assigns it, and the
	 * consumption task uses whatever instance the field holds at that moment.
	 */
	ProgressDialog progressDialog;
	/**
	 * Static, so it refers to the layout of the most recently created instance; both tasks read
	 * and reset its refreshing state from their callbacks.
	 */
	static SwipeRefreshLayout swipeLayout;
	/**
	 * True when this instance was launched by a finishing sync task; onCreate then skips the
	 * slide-in animation.
	 */
	boolean refreshClicked;
	Toast toast;
	/**
	 * URLSavedInstance is restored from saved state in onCreate and is used by the task
	 * constructors when GlobalClass has no URL; parentUrl is rewritten by each task constructor
	 * and read in doInBackground.
	 */
	static String URLSavedInstance, parentUrl;
	/**
	 * Badge drawable captured in onCreateOptionsMenu; reset to a zero count when the notification
	 * item is pressed.
	 */
	LayerDrawable icon;
	
	/**
	 * Captured in onPrepareOptionsMenu so onResume can swap the notification icon; null until the
	 * menu has been prepared once.
	 */
	private static Menu MYMENU_SPARE;
	private MenuItem refreshMenuItem;
	/** Set once one send task has started the other, so the second one restarts the screen. */
	boolean chained;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfm_spares_main);
		// Without a server URL there is nothing to sync against, so the user is sent to a fresh
		// login task and this activity is finished.
		if (gc.getParentUrl() == null) {
			Intent i = new Intent(getApplicationContext(), LoginScreen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
		// Keeps the URL written by onSaveInstanceState so the task constructors can fall back on
		// it when the activity is recreated.
		if (savedInstanceState != null) {
			URLSavedInstance = savedInstanceState.getString("ParentUrl");
		}
		int pos = 0;
		// Extras come from the relaunch intents built in the tasks' onPostExecute; on a plain
		// launch without extras pos stays 0 and refreshClicked stays false.
		Bundle getpos = getIntent().getExtras();
		if (getpos != null) {
			pos = getpos.getInt("position");
			refreshClicked = getpos.getBoolean("refreshFlag");
		}
		if (refreshClicked == false) {
			overridePendingTransition(R.anim.trans_left_in,
					R.anim.trans_left_out);
		}

		// Initialization
		viewPager = (ViewPager) findViewById(R.id.pager);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		mAdapter = new TabsPagerAdapterSpares(getSupportFragmentManager(), tabTitles);
		viewPager.setAdapter(mAdapter);
		// The same pos is passed to the tab strip below, so the selected tab and the visible page
		// agree on start.
		viewPager.setCurrentItem(pos);

		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
		mSlidingTabLayout.setDistributeEvenly(true);
		// Returns one color whatever the position, so every tab gets the same indicator.
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.tabsScrollColor);
			}
        });
		
		mSlidingTabLayout.setViewPager(viewPager, pos);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.CYAN);
		swipeLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {

				// The handler is created on the UI thread, so the runnable also runs there after
				// 1000 ms; it reads the current tab at run time, so switching tabs during that
				// delay changes which task starts.
				Handler handle = new Handler();
				handle.postDelayed(new Runnable() {

					@Override
					public void run() {
						Boolean Con = new ConnectionDetector(
								getApplicationContext())
								.isConnectingToInternet();
						int pos = viewPager.getCurrentItem();
						if (Con) {
							// Only positions 0 and 1 exist, so exactly one of the two tasks is
							// started per refresh.
							if (pos == 0) {
								SendUnsentSpareProjection s1 = new SendUnsentSpareProjection(
										SpareMain.this);
								s1.execute();
							}
							if (pos == 1) {
								SendUnsentSpareConsumption s2 = new SendUnsentSpareConsumption(
										SpareMain.this);
								s2.execute();
							}
						} else {
							// Without a connection the spinner is stopped at once, since no task
							// will run to stop it.
							swipeLayout.setRefreshing(false);
							Toast.makeText(
									getApplicationContext(),
									"No internet connection available. Please try again.",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, 1000);

			}
		});
	}
	
	@Override
	protected void onResume() {
		try {
			// The clicked status is set when the notification item is pressed; the plain icon then
			// replaces the badge, provided a menu has already been prepared.
			if(GlobalClass.getNotificationClickedStatus(getApplicationContext()) && MYMENU_SPARE != null)
				changeMenuIcon();	
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		super.onResume();
	}
	
	/**
	 * Sets a plain notification icon on the first menu item, dropping the badge; any exception is
	 * printed and ignored.
	 */
	public void changeMenuIcon() {
		try {
			MYMENU_SPARE.getItem(0).setIcon(
					getResources().getDrawable(
							R.drawable.ic_menu_notifications));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onSaveInstanceState(Bundle outSate) {
		// Stored under the key onCreate reads back into URLSavedInstance.
		outSate.putString("ParentUrl", gc.getParentUrl());
		super.onSaveInstanceState(outSate);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		MenuItem menuItem = menu.findItem(R.id.action_refresh);
		// The refresh action is hidden on this screen; syncing is started only by the swipe
		// gesture.
		menuItem.setVisible(false);
		MenuItem item = menu.findItem(R.id.action_notification);
		// The cast requires the notification item's icon to be a LayerDrawable, which the badge
		// helper draws the count onto.
		icon = (LayerDrawable) item.getIcon();
		int notificationCount= GlobalClass.getNotificationCount(getApplicationContext());
		SetNotificationCount.setBadgeCount(this, icon, notificationCount);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MYMENU_SPARE = menu;
		final MenuItem refreshItem = menu.findItem(R.id.action_refresh);
		// Hidden again on every preparation, so the check below always holds and the home action
		// is always shown in the bar.
		refreshItem.setVisible(false);

        if (!refreshItem.isVisible()) {
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
			menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		
		// Through reflection, calls the hidden setOptionalIconsVisible(true) on the internal
		// MenuBuilder so overflow items show their icons; a missing method is only logged, while
		// other reflection errors are rethrown.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")){
                try{
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
                catch(NoSuchMethodException e){
                    Log.e("menu---", "onMenuOpened", e);
                }
                catch(Exception e){
                    throw new RuntimeException(e);
                }
            }
        }
		return super.onMenuOpened(featureId, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

		case R.id.action_home:
			// Clears the task so Back from the home screen does not return here.
			Intent homePage = new Intent(SpareMain.this,
					MainActivity.class);
			homePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			homePage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homePage);
			return true;

		case R.id.action_logout:

			// Logout updates the login record for the current user and resets the stored update
			// time to 0 before clearing the task to the login screen; the database is closed only
			// after the new activity is started.
			LoginDatabase ldb = new LoginDatabase(this);
			ldb.open();
			ldb.updateLoginData(gc.getUser_2());
			SystemTime st = new SystemTime();
			st.setUpdatedDate(this, 0);

			Intent i = new Intent(this, LoginScreen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			ldb.close();
			finish();
			return true;
			
		case R.id.action_notification :
			// Zeroes both the drawn badge and the stored count, and sets the clicked status that
			// onResume checks.
			SetNotificationCount.setBadgeCount(this, icon, 0);
			Intent i1 = new Intent(getApplicationContext(),
					ActivityNotification.class);
			startActivity(i1);
			GlobalClass.setNotificationClickedStatus(getApplicationContext(), true);
			GlobalClass.setNotificationCount(getApplicationContext(), 0);
			return true;

		default:
			// Every other item, including the toolbar's up arrow, acts as Back.
			onBackPressed();
			return true;
		}
	}

	/**
	 * Sends unsent spare consumption rows with d=27 added to the server URL, one POST per TTID;
	 * the String params are not read.
	 */
	protected class SendUnsentSpareConsumption extends AsyncTask<String, Void, String> {

		/**
		 * Last response body, or "Failure"; stays null when there is no URL or no unsent row, and
		 * onPostExecute treats null as no failure.
		 */
		String result;
		HttpClient hc;
		HttpPost po;
		String planDate;
		ArrayList<Integer> TTIDSpare = new ArrayList<Integer>();
		String reference;
		Context con;

		public SendUnsentSpareConsumption(Context con) {
			// The URL is resolved when the task is built, not when it runs, and is written into
			// the shared static field.
			parentUrl = GlobalClass.getInstance().getParentUrl();
			this.con = con;
			if (parentUrl == null) {
				parentUrl = URLSavedInstance;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// While the swipe spinner is showing, the dialog is dismissed rather than shown,
				// so only one progress indicator is visible.
				if (swipeLayout.isRefreshing()) {
					progressDialog.dismiss();
				} else {
					progressDialog.setMessage("Loading");
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (parentUrl != null) {
				hc = new DefaultHttpClient();
				po = new HttpPost(parentUrl + "&d=27");
				try {
					WFMDatabase myDB = new WFMDatabase(con);
					myDB.open();
					SQLiteDatabase myHelper = myDB.getMyHelper();
					Cursor c = myHelper
							.query("spareConsumption", null,
									"isSpareConsumSent=0", null, null,
									null, null);
					int itemCount = c.getCount();
					// Collects distinct TTIDs in first-seen order; for example, rows with TTIDs 5,
					// 5, 9 give [5, 9].
					TTIDSpare.clear();
					if (c != null) {
						while (c.moveToNext()) {
							int TTID = c.getInt(c.getColumnIndex("TTID"));
							if (!TTIDSpare.contains(TTID)) {
								TTIDSpare.add(TTID);
							}
						}
						c.close();
					}
					for (int i = 0; i < TTIDSpare.size(); i++) {
						int visitID = 1;
						JSONArray jarr = new JSONArray();
						// All unsent rows are queried again for each TTID and filtered here, so
						// the work grows with TTIDs times rows.
						Cursor sparecursor = myHelper.query("spareConsumption",
								null, "isSpareConsumSent=0", null, null, null,
								null);
						while (sparecursor.moveToNext()) {
							JSONObject jobj = new JSONObject();
							int TTID = sparecursor.getInt(sparecursor
									.getColumnIndex("TTID"));
							if (TTIDSpare.get(i) == TTID) {
								int spareID = sparecursor.getInt(sparecursor
										.getColumnIndex("spareID"));
								int quantity = sparecursor.getInt(sparecursor
										.getColumnIndex("quantity"));
								// VisitID ends up as that of the last matching row, and stays 1
								// when no row matches.
								visitID = sparecursor.getInt(sparecursor
										.getColumnIndex("visitID"));
								try {
									jobj.accumulate("SpareQuantity", quantity);
									jobj.accumulate("SpareID", spareID);
								} catch (JSONException e) {
									e.printStackTrace();
									result = "Failure";
									// This break leaves only the row loop; the request is still
									// posted below and its response replaces result.
									break;
								}
								jarr.put(jobj);
							}

						}
						sparecursor.close();
						// Body sent per TTID:
						// {"TTSpares":[{"SpareQuantity":q,"SpareID":id},...],"VisitID":v,"TTID":t}.
						JSONObject makeSpareObj = new JSONObject();
						try {
							makeSpareObj.put("TTSpares", jarr);
							makeSpareObj.accumulate("VisitID", visitID);
							makeSpareObj.accumulate("TTID", TTIDSpare.get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String jobj = makeSpareObj.toString();
						StringEntity se;
						try {
							se = new StringEntity(jobj);
							// The one HttpPost object is reused for each TTID; only its entity is
							// replaced.
							po.setEntity(se);
							po.setHeader("SpareDetails", "mtoc/wfm/TT");
							try {
								HttpResponse httpresponse = hc.execute(po);
								result = EntityUtils.toString(httpresponse
										.getEntity());
								// Integer division groups status codes: 200 to 299 give 2; a 404
								// gives 4, marks Failure, and the break leaves the remaining TTIDs
								// unsent for the next sync.
								if (httpresponse.getStatusLine().getStatusCode() / 100 != 2) {
									result = "Failure";
									break;
								}
							} catch (ClientProtocolException e) {
								result = "Post Failure. Invalid app server";
								result = "Failure";
								break;
							} catch (IOException e) {
								e.printStackTrace();
								result = "Failure";
								break;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							result = "Failure";
							break;
						}
						// A 2xx response with any body other than "Failure" counts as success. The update
						// then flags every unsent row of this TTID as sent, so a failed TTID is
						// retried on the next sync.
						if (result != null && !result.equals("Failure")) {
							try {
								ContentValues updateSpareConsum = new ContentValues();
								updateSpareConsum.put("isSpareConsumSent", ConfigurationWFM.SPARE_CONSUMED_SYNCED);
								myHelper.update("spareConsumption",
										updateSpareConsum, "TTID="
												+ TTIDSpare.get(i), null);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					myDB.close();
				} catch (Exception e) {
					e.printStackTrace();
					result = "Failure";
				}
			}
			try {
				// Runs in every case, even with no URL, so the task always takes at least two
				// seconds.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The spinner is stopped whatever the result, since the swipe layout does not stop
				// on its own.
				swipeLayout.setRefreshing(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only an explicit "Failure" shows the toast; a null result (nothing sent) stays
			// silent.
			if (result != null && result.equals("Failure")) {
				Toast.makeText(getApplicationContext(),
						"Syncing failed..please try later", Toast.LENGTH_SHORT)
						.show();
			}
			// Chains once to the projection sync when projection rows are still unsent. Otherwise
			// the activity is restarted on the same tab, with refreshFlag set so onCreate skips the
			// slide-in animation.
			try {
				WFMDatabase myDB = new WFMDatabase(con);
				myDB.open();
				SQLiteDatabase myHelper = myDB.getMyHelper();
				Cursor q1 = myHelper.query("spareProjection", null,
						"isSpareProjSent=0", null, null, null, null);
				int count = q1.getCount();
				q1.close();
				myDB.close();
				// chained belongs to the activity, so it is shared by both tasks. Example with
				// both tables pending after a consumption refresh: consumption runs, then starts
				// projection with chained set, and projection's onPostExecute sees chained and
				// relaunches.
				if (count > 0 && !chained) {
					chained = true;
					SendUnsentSpareProjection s1 = new SendUnsentSpareProjection(
							SpareMain.this);
					s1.execute();
				} else {
					int pos = viewPager.getCurrentItem();
					Intent i = new Intent(getApplicationContext(),
							SpareMain.class);
					// CLEAR_TOP together with finish() leaves a single instance of this screen on
					// top.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("position", pos);
					i.putExtra("refreshFlag", true);
					startActivity(i);
					finish();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
		finish();

	}

	/**
	 * Sends unsent spare projection rows with d=24 added to the URL. It follows the consumption
	 * task step for step, but uses the spareProjection table and the isSpareProjSent flag, and
	 * sends an empty SiteID in place of VisitID.
	 */
	protected class SendUnsentSpareProjection extends AsyncTask<String, Void, String> {

		String result;
		HttpClient hc;
		HttpPost po;
		String planDate;
		ArrayList<Integer> TTIDSpare = new ArrayList<Integer>();
		String reference;
		Context con;

		public SendUnsentSpareProjection(Context con) {
			parentUrl = GlobalClass.getInstance().getParentUrl();
			this.con = con;
			if (parentUrl == null) {
				parentUrl = URLSavedInstance;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (swipeLayout.isRefreshing()) {
					progressDialog.dismiss();
				} else {
					// The dialog created here is kept in the shared field, where a chained
					// consumption task will find it; it cannot be cancelled by the user.
					progressDialog = ProgressDialog.show(SpareMain.this, "",
							"Syncing projected spares...");
					progressDialog.setCancelable(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (parentUrl != null) {
				hc = new DefaultHttpClient();
				po = new HttpPost(parentUrl + "&d=24");
				try {
					WFMDatabase myDB = new WFMDatabase(con);
					myDB.open();
					SQLiteDatabase myHelper = myDB.getMyHelper();
					Cursor c = myHelper
							.query("spareProjection", null,
									"isSpareProjSent=0", null, null, null, null);
					int itemCount = c.getCount();
					TTIDSpare.clear();
					if (c != null) {
						while (c.moveToNext()) {
							int TTID = c.getInt(c.getColumnIndex("TTID"));
							if (!TTIDSpare.contains(TTID)) {
								TTIDSpare.add(TTID);
							}
						}
						c.close();
					}
					for (int i = 0; i < TTIDSpare.size(); i++) {
						JSONArray jarr = new JSONArray();
						// As in the consumption task, all unsent rows are queried again for each
						// TTID and filtered in the loop.
						Cursor sparecursor = myHelper.query("spareProjection",
								null, "isSpareProjSent=0", null, null, null,
								null);
						while (sparecursor.moveToNext()) {
							JSONObject jobj = new JSONObject();
							int TTID = sparecursor.getInt(sparecursor
									.getColumnIndex("TTID"));
							if (TTIDSpare.get(i) == TTID) {
								int spareID = sparecursor.getInt(sparecursor
										.getColumnIndex("spareID"));
								int quantity = sparecursor.getInt(sparecursor
										.getColumnIndex("quantity"));
								try {
									jobj.accumulate("SpareQuantity", quantity);
									jobj.accumulate("SpareID", spareID);
								} catch (JSONException e) {
									e.printStackTrace();
									result = "Failure";
									// Leaves only the row loop; the partial body is still posted
									// and its response replaces result.
									break;
								}
								jarr.put(jobj);
							}

						}
						sparecursor.close();
						JSONObject makeSpareObj = new JSONObject();
						try {
							makeSpareObj.put("TTSpares", jarr);
							// Body shape:
							// {"TTSpares":[{"SpareQuantity":q,"SpareID":id},...],"SiteID":"","TTID":t}.
							makeSpareObj.accumulate("SiteID", "");
							makeSpareObj.accumulate("TTID", TTIDSpare.get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String jobj = makeSpareObj.toString();
						StringEntity se;
						try {
							se = new StringEntity(jobj);
							po.setEntity(se);
							po.setHeader("SpareDetails", "mtoc/wfm/TT");
							try {
								HttpResponse httpresponse = hc.execute(po);
								result = EntityUtils.toString(httpresponse
										.getEntity());
								// A status outside 200 to 299 stops the loop, so later TTIDs stay
								// unsent and are retried on the next sync.
								if (httpresponse.getStatusLine().getStatusCode() / 100 != 2) {
									result = "Failure";
									break;
								}
							} catch (ClientProtocolException e) {
								result = "Post Failure. Invalid app server";
								result = "Failure";
								break;
							} catch (IOException e) {
								e.printStackTrace();
								result = "Failure";
								break;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							result = "Failure";
							break;
						}
						// A 2xx reply whose body is not "Failure" marks the rows of this TTID as
						// synced.
						if (result != null && !result.equals("Failure")) {
							try {
								ContentValues updateSpareProj = new ContentValues();
								updateSpareProj.put("isSpareProjSent", ConfigurationWFM.SPARE_PROJ_SYNCED);
								myHelper.update("spareProjection",
										updateSpareProj, "TTID="
												+ TTIDSpare.get(i), null);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					myDB.close();
				} catch (Exception e) {
					e.printStackTrace();
					result = "Failure";
				}
			}
			try {
				// Keeps the progress indicator up for at least two seconds, whatever happened
				// above.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				swipeLayout.setRefreshing(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result means nothing was sent, so no toast is shown.
			if (result != null && result.equals("Failure")) {
				Toast.makeText(getApplicationContext(),
						"Syncing failed..please try later", Toast.LENGTH_SHORT)
						.show();
			}
			// Mirror of the consumption task: runs that task once when consumption rows remain,
			// otherwise restarts this activity on the current tab.
			try {
				WFMDatabase myDB = new WFMDatabase(con);
				myDB.open();
				SQLiteDatabase myHelper = myDB.getMyHelper();
				Cursor q1 = myHelper.query("spareConsumption",
						null, "isSpareConsumSent=0", null, null, null, null);
				int count = q1.getCount();
				q1.close();
				myDB.close();
				// Shares the chained flag with the consumption task, so the two chain at most once
				// per activity instance and the second one always relaunches.
				if (count > 0 && !chained) {
					chained = true;
					SendUnsentSpareConsumption s2 = new SendUnsentSpareConsumption(
							SpareMain.this);
					s2.execute();
				} else {
					int pos = viewPager.getCurrentItem();
					// Unlike the consumption task's relaunch, no CLEAR_TOP flag is added; finish()
					// removes this instance instead.
					Intent i = new Intent(SpareMain.this,
							SpareMain.class);
					i.putExtra("position", pos);
					i.putExtra("refreshFlag", true);
					startActivity(i);
					finish();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

}
