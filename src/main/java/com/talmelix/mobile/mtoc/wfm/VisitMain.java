/*
 * Hosts a two-tab pager of visit lists and uploads locally stored visit logs and spare consumption
 * rows from SQLite to the server. The menu adds an on-call visit, goes home or logs out, and tab
 * changes switch the add-visit item on or off. SendUnsentVisitLog posts each eligible visit with
 * its images, which getImageFromPath loads, mark stamps and reSizeImage encodes as Base64. When it
 * finishes, it starts SendUnsentSpareConsumption if unsent spares remain. The sync then ends in an
 * error dialog or a relaunch of this activity on the same tab. Both tasks read the static
 * parentUrl and the shared syncError flag, so the order they run in matters.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.slidingmenu.SlidingTabLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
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

public class VisitMain extends AppCompatActivity {
	/**
	 * Shared singleton that supplies the parent URL and the current user name.
	 */
	GlobalClass gc = GlobalClass.getInstance();
	/**
	 * These are static so the static mark can read the coordinates and both tasks share one URL;
	 * URLSavedInstance is the fallback URL restored from saved state.
	 */
	static String latitude, longitude, parentUrl,URLSavedInstance;
	/**
	 * refreshClicked comes from the launching intent and is true when a sync relaunched this
	 * activity.
	 */
	boolean oncreateFlag, refreshClicked;
	Toast toast;
	private ActionBar actionBar;
	private ViewPager viewPager;
	private TabsPagerAdapterVisit mAdapter;
	MenuItem menuItemAddVisit;
	/**
	 * Index of the selected page; 1 is the "On call" tab, the only one that shows the add-visit
	 * item.
	 */
	int tabPosition;
	/**
	 * Set by either task when a row is held back because its TT log is not yet sent; the shown
	 * code only ever sets it to true.
	 */
	boolean syncError=false;
	private MenuItem refreshMenuItem;
	/**
	 * Opened in the spare task's onPreExecute and dismissed in its onPostExecute.
	 */
	ProgressDialog progressDialog;
	//Tab titles
	private String[] tabTitles = { "TT visit", "On call" };

	// Stamps date, time and location onto a copy of the bitmap
	public static Bitmap mark(int markingStyle, Bitmap src) {
		SystemTime st = new SystemTime();
		int w = src.getWidth();
		int h = src.getHeight();
		// Drawing goes onto a new bitmap of the same size and config, so src itself is never
		// changed; the source is painted first and the text goes on top.
		Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
		Canvas canvas = new Canvas(result);
		String messageDate = "" + st.getCurrentDate();
		String messageTime = "" + st.getLocalTime();
		String messageLocation = latitude + ", " + longitude;
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setUnderlineText(false);
		// The style sets text size, colour and offsets from the bottom-right corner. For example,
		// a 640x480 image with style 1 gets its three lines at x=530 and y=430, 445 and 460, with
		// the label at (20, 460).
		if (markingStyle == 0) {
			paint.setTextSize(9);
			paint.setColor(Color.BLACK);
			canvas.drawText(messageDate, w - 63, h - 50, paint);
			canvas.drawText(messageTime, w - 63, h - 40, paint);
			canvas.drawText(messageLocation, w - 63, h - 30, paint);
			canvas.drawText("mtoc/Talmelix", 15, h - 30, paint);
		} else if (markingStyle == 1) {
			paint.setTextSize(14);
			paint.setColor(Color.WHITE);
			canvas.drawText(messageDate, w - 110, h - 50, paint);
			canvas.drawText(messageTime, w - 110, h - 35, paint);
			canvas.drawText(messageLocation, w - 110, h - 20, paint);
			canvas.drawText("mtoc/Talmelix", 20, h - 20, paint);
		} else {
			paint.setTextSize(20);
			paint.setColor(Color.WHITE);
			canvas.drawText(messageDate, w - 150, h - 60, paint);
			canvas.drawText(messageTime, w - 150, h - 40, paint);
			canvas.drawText(messageLocation, w - 150, h - 20, paint);
			canvas.drawText("mtoc/Talmelix", 30, h - 20, paint);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfm_visit_main);
		// Without a parent URL the user is sent to login with a cleared task. finish() does not
		// return, so the rest of onCreate still builds the views.
		if (gc.getParentUrl() == null) {
			Intent intent = new Intent(getApplicationContext(),LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		int position=0;
		// position picks the starting tab; the sync tasks set it and refreshFlag when they
		// relaunch this activity.
		Bundle extras = getIntent().getExtras();
		if(extras !=null){
			position = extras.getInt("position");
			refreshClicked=extras.getBoolean("refreshFlag");
		}
		// The slide-in animation plays only on a normal launch, not on a self-relaunch after a
		// sync.
		if(!refreshClicked) {
			overridePendingTransition( R.anim.trans_left_in, R.anim.trans_left_out);
		}
		// Keeps the saved URL in the static fallback that both task constructors use when the
		// singleton has none.
		if(savedInstanceState!=null) {
			URLSavedInstance=savedInstanceState.getString("ParentUrl");
		}
		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pager);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mAdapter = new TabsPagerAdapterVisit(getSupportFragmentManager(),tabTitles);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(position);
		SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		tabs.setDistributeEvenly(true);
		// The colorizer returns the same colour for every tab position.
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.tabsScrollColor);
			}});
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Records the page for onResume and shows the add-visit item only on page 1.
				tabPosition=position;
				if(menuItemAddVisit!=null){
					if(position==1)
						menuItemAddVisit.setVisible(true);
					else
						menuItemAddVisit.setVisible(false);
				}
			}
		});
		// Passing position keeps the tab strip's indicator on the same page the pager was set to.
		tabs.setViewPager(viewPager,position);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the add-visit visibility for the remembered tab, because the menu may have
		// been prepared again while the activity was paused.
		if(menuItemAddVisit!=null){
			if(tabPosition==1)
				menuItemAddVisit.setVisible(true);
			else
				menuItemAddVisit.setVisible(false);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.visit_log_menu, menu);
		// Refresh starts hidden; onPrepareOptionsMenu reads this visibility to decide how to show
		// the home item.
		MenuItem menuItem = menu.findItem(R.id.action_refresh);
		menuItem.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// While refresh is hidden, home gets the white icon and always sits in the action bar.
		boolean refresh=menu.findItem(R.id.action_refresh).isVisible();
		if(!refresh) {
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
			menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		// Each prepare pass hides add-visit and keeps a reference to it; onPageSelected and
		// onResume make it visible again on tab 1.
		MenuItem menuItem = menu.findItem(R.id.action_new_Visit);
		menuItem.setVisible(false);
		menuItemAddVisit=menuItem;
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Uses reflection to call the non-public setOptionalIconsVisible so overflow entries show
		// icons. A missing method is only logged, while any other reflection error is rethrown as
		// a RuntimeException.
		if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
			if(menu.getClass().getSimpleName().equals("MenuBuilder")){
				try{
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				}
				catch(NoSuchMethodException e){
					Log.e("menu---", "onMenuOpened",e);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){

			case R.id.action_new_Visit:
				Intent AddVisit = new Intent(VisitMain.this, OnCallVisitActivity.class);
				startActivity(AddVisit);
				return true;
			// Starts the main menu screen as the root of a new, cleared task.
			case R.id.action_home:
				Intent intent = new Intent(this,MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;
			// Logout updates the login row for the current user and resets the stored update date
			// with 0. It then opens LoginScreen in a cleared task and closes this activity.
			case R.id.action_logout:
				LoginDatabase db = new LoginDatabase(this);
				db.open();
				String user_name = gc.getUser_2();
				db.updateLoginData(user_name);
				SystemTime s1 = new SystemTime();
				s1.setUpdatedDate(this, 0);
				Intent i = new Intent(this, LoginScreen.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				db.close();
				finish();
				return true;
			// Every other item, including the home-as-up arrow, behaves like the back key.
			default:
				onBackPressed();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-right exit animation, the reverse of the one used in onCreate.
		overridePendingTransition( R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}
	



	/**
	 * Returns the image at the URI as Base64 JPEG text, or "NA" if it can't be opened or decoded.
	 * A "content" scheme selects stamp style 1 and any other scheme style 2, but markStyle 3
	 * forces style 0. For example, a content URI with markStyle 3 gets style 0 at full resolution.
	 */
	protected String getImageFromPath(String imagePath, int markStyle) {
		String match = imagePath.split(":")[0];
		int markingStyle;
		if (match.equals("content")) {
			markingStyle = 1;
		} else
			markingStyle = 2;
		if (markStyle == 3)
			markingStyle = 0;
		// ////////////// uri to bitmap////////////////////////////////
		SystemTime ss = new SystemTime();
		Bitmap image = null;
		Uri uri = Uri.parse(imagePath);
		FileDescriptor fileDescriptor = null;
		ParcelFileDescriptor parcelFileDescriptor = null;
		try {
			parcelFileDescriptor = getContentResolver()
					.openFileDescriptor(uri, "r");
			if (parcelFileDescriptor == null)
				return "NA";
			fileDescriptor = parcelFileDescriptor.getFileDescriptor();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "NA";
		} catch (Exception e) {
			e.printStackTrace();
			return "NA";
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of the width and height. markStyle 3, used
			// for the signature, keeps full size.
			if (markStyle == 3)
				options.inSampleSize = 1;
			else
				options.inSampleSize = 4;
			if (fileDescriptor == null)
				return "NA";
			image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null,
					options);
			// If the data can't be decoded, decodeFileDescriptor returns null; mark then throws on
			// getWidth, and the catch returns "NA".
			image = mark(markingStyle , image);
		} catch (Exception e) {
			e.printStackTrace();
			return "NA";
		} finally {
			try {
				// Runs on every path after the descriptor opened, including the "NA" return just
				// above.
				parcelFileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return reSizeImage(image);

	}

	/**
	 * The scaled copy keeps the original width and height, so only the JPEG compression at quality
	 * 100 changes the data. Base64.DEFAULT wraps the text with line breaks.
	 */
	public String reSizeImage(Bitmap bitmapOrg) {

			// Encodes the bitmap as a Base64 JPEG
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int width = bitmapOrg.getWidth() ;
			int height = bitmapOrg.getHeight();

			// recreate the new Bitmap
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg,
					width, height, true);
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			 
			byte[] byteArrayImage = baos.toByteArray();
			String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
			return encodedImage;
	}

	protected void showAlertDialogForVisitError(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Syncing error!");
		builder.setMessage("Some visit log or spares consumed could't sync "
				+ "because their TT log is not synced. Please sync TT log from Scheduled TT tab "
				+ "and then try to sync visit log again.")
				.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				int position=	viewPager.getCurrentItem();
				Intent intent = new Intent(VisitMain.this, VisitMain.class);
				intent.putExtra("position", position);
				startActivity(intent);
				finish();
			}});
		AlertDialog alertDialogAndroid = builder.create();
		alertDialogAndroid.show();

	}
	
	protected class SendUnsentSpareConsumption extends AsyncTask<String, Void, String> {
		HttpClient httpClient;
		String result, reference, planDate;
		HttpPost httpPost;
		/**
		 * Distinct TT IDs that have at least one unsent spare row.
		 */
		ArrayList<Integer> TTIDSpare=new ArrayList<Integer>() ;
		Context con;
		 
		public SendUnsentSpareConsumption(Context Con) {
			// Reads the URL again on each construction and falls back to the saved-state copy when
			// the singleton has lost it.
			parentUrl = GlobalClass.getInstance().getParentUrl();
			this.con = Con;
			if(parentUrl==null)
				parentUrl=URLSavedInstance;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The whole block is guarded, so a null refreshMenuItem does not stop the sync. The
			// progress dialog is shown first, so it appears either way.
			try {
				progressDialog = ProgressDialog.show(VisitMain.this, "", "Syncing consumed spares...");
				progressDialog.setCancelable(false);
				refreshMenuItem.setActionView(R.layout.action_progressbar);
				refreshMenuItem.expandActionView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			// With no URL, nothing is sent and result stays null. onPostExecute then shows no
			// toast and goes straight to its dialog or relaunch choice.
			if (parentUrl != null) {
				httpClient = new DefaultHttpClient();
				// One request object serves every TT; its entity is replaced on each pass of the
				// loop below.
				httpPost = new HttpPost(parentUrl + "&d=27");
				WFMDatabase db;
				try {
					db = new WFMDatabase(con);
					db.open();
					SQLiteDatabase sqLiteDatabase = db.getMyHelper();
					// The first pass collects distinct TT IDs, so unsent rows with TTIDs 5, 5 and
					// 7 give the list [5, 7].
					Cursor TTSpareCursor = sqLiteDatabase.query("spareConsumption",null,"isSpareConsumSent=0", null, null, null, null);
					TTSpareCursor.getCount();
					TTIDSpare.clear();
					if(TTSpareCursor!=null){
						while (TTSpareCursor.moveToNext()){
							int ttID =    TTSpareCursor.getInt(TTSpareCursor.getColumnIndex("TTID"));
							if(!TTIDSpare.contains(ttID))
								TTIDSpare.add(ttID);
						}
						TTSpareCursor.close();
					}
					for(int i=0;i<TTIDSpare.size();i++){
						// Spares go up only when the TT's log is marked sent (3); otherwise this
						// TT is skipped and syncError is set.
						if(getTTSentStatus(TTIDSpare.get(i))==3){
							JSONArray TableRow = new JSONArray();
							// Re-reads every unsent row and keeps those for the current TT.
							// visitId ends up as the visitID of the last matching row, and stays 1
							// if none match.
							Cursor spareCursor = sqLiteDatabase.query("spareConsumption",null,"isSpareConsumSent=0", null, null, null, null);
							int visitId=1;
							while (spareCursor.moveToNext()){
								JSONObject inner = new JSONObject();
								int ttID =     spareCursor.getInt(spareCursor.getColumnIndex("TTID"));
								if(TTIDSpare.get(i)==ttID) {
									int spareID = spareCursor.getInt(spareCursor.getColumnIndex("spareID"));
									int quantity = spareCursor.getInt(spareCursor.getColumnIndex("quantity"));
									visitId = spareCursor.getInt(spareCursor.getColumnIndex("visitID"));
									try {
										inner.accumulate("SpareQuantity", quantity);
										inner.accumulate("SpareID", spareID);
									} catch (JSONException e) {
										e.printStackTrace();
										result = "Failure";
										// This break ends only the cursor loop, so the rows
										// gathered so far are still posted.
										break;
									}
									TableRow.put(inner);
								}
							}
							spareCursor.close();
							JSONObject top = new JSONObject();
							try {
								// For example, TT 5 with spare 11 ×2 and spare 12 ×1 posts
								// {"TTSpares":[{"SpareQuantity":2,"SpareID":11},{"SpareQuantity":1,"SpareID":12}],"VisitID":…,"TTID":5}.
								top.put("TTSpares", TableRow);
								top.accumulate("VisitID", visitId);
								top.accumulate("TTID", TTIDSpare.get(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String jsonArray = top.toString();
							try {
								StringEntity entity = new StringEntity(jsonArray);
								httpPost.setEntity(entity);
								httpPost.setHeader("SpareDetails", "mtoc/wfm/TT");
								HttpResponse response = null;
								String jsonResponse = "";
								try {
									response = httpClient.execute(httpPost);
									jsonResponse = EntityUtils.toString(response
											.getEntity());
									result = jsonResponse;
								} catch (ClientProtocolException e) {
									result = "Post Failure. Invalid app server";
									result = "Failure";
									// A break in these catch blocks leaves the TT loop, so later
									// TTs wait for the next sync; db.close below still runs.
									break;
								} catch (IOException e) {
									e.printStackTrace();
									result = "Failure";
									break;
								}
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
								result = "Failure";
								break;
							}
							// Only this exact reply marks rows sent. The update covers every spare
							// row for the TT, not just the ones read above.
							if (result != null
									&& result
									.equals("Spares Inserted successfully")) {
								try {
									ContentValues updatedValues = new ContentValues();
									updatedValues.put("isSpareConsumSent", ConfigurationWFM.SPARE_CONSUMED_SYNCED);
									sqLiteDatabase.update(
											"spareConsumption",
											updatedValues,"TTID="+ String.valueOf(TTIDSpare.get(i)), null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}else
							syncError=true;
					}
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
					result = "Failure";
				}
			}
			try {
				// Keeps the task, and its progress dialog, running for at least two more seconds
				// after the work.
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
				if(progressDialog!=null && progressDialog.isShowing())
					progressDialog.dismiss();
				refreshMenuItem.collapseActionView();
				refreshMenuItem.setActionView(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && result.equals("Failure"))
				Toast.makeText(getApplicationContext(),
						"Syncing failed..please try later", Toast.LENGTH_SHORT)
						.show();
			if(syncError)
				showAlertDialogForVisitError(VisitMain.this);
			else{
				int position=	viewPager.getCurrentItem();
				Intent intent = new Intent(VisitMain.this, VisitMain.class);
				intent.putExtra("position", position);
				intent.putExtra("refreshFlag",true);
				startActivity(intent);
				finish();
			}
		}

		/**
		 * Returns 3 for TTID 0, otherwise the TT log's isTTSent value, or 2 when there is no row
		 * or the query fails. It opens its own database connection apart from the caller's.
		 */
		protected int getTTSentStatus(int TTID) {
			int status = 2;
			if (TTID == 0)
				return 3;
			WFMDatabase db = null;
			try {
				db = new WFMDatabase(VisitMain.this);
				db.open();
				SQLiteDatabase myHelper=db.getMyHelper();
				Cursor cursor = myHelper.query("TTLog",
						new String[] { "isTTSent" }, "TTID=" + TTID, null,
						null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					status = cursor.getInt(cursor.getColumnIndex("isTTSent"));
				} else
					status = 2;
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
			return status;
		}
	}
	
	protected class SendUnsentVisitLog extends AsyncTask<String, Void, String> {
		HttpClient httpClient;
		String outPut;
		String result;
		HttpPost httpPost;
		Context con;

		public SendUnsentVisitLog(Context Con) {
			// Same URL handling as the spare task's constructor.
			parentUrl = GlobalClass.getInstance().getParentUrl();
			this.con = Con;
			if(parentUrl==null)
				parentUrl=URLSavedInstance;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			if (parentUrl != null) {
				httpClient = new DefaultHttpClient();
				httpPost = new HttpPost(parentUrl + "&d=28");
				WFMDatabase db = null;
				try {
					 db = new WFMDatabase(con);
					db.open();
					SQLiteDatabase sqLiteDatabase = db
							.getMyHelper();
					Cursor visitLogCursor = sqLiteDatabase.query(
							"visitLog", null, "isVisitLogSent=0", null,
							null, null, null);
					if (visitLogCursor != null) {
						while (visitLogCursor.moveToNext()) {
							int visitID, TTID, visitSource, leaveBlankValue=2;
							String siteID, visitTime, timeSpent, FSRNumber, imagesPath, TTClearedTime, visitDate;
							visitID = visitLogCursor.getInt(visitLogCursor.getColumnIndex("visitID"));
							TTID = visitLogCursor.getInt(visitLogCursor.getColumnIndex("TTID"));
							siteID = visitLogCursor.getString(visitLogCursor.getColumnIndex("siteID"));
							visitTime = visitLogCursor.getString(visitLogCursor.getColumnIndex("visitTime"));
							timeSpent = visitLogCursor.getString(visitLogCursor.getColumnIndex("timeSpent"));
							FSRNumber = visitLogCursor.getString(visitLogCursor.getColumnIndex("fsrNo"));
							visitDate = visitLogCursor.getString(visitLogCursor.getColumnIndex("nextVisitDate"));
							imagesPath= visitLogCursor.getString(visitLogCursor.getColumnIndex("imagesPath"));
							// A TTID of 0 marks an on-call visit; any other ID is a TT visit.
							if (TTID == 0)
								visitSource = ConfigurationWFM.VISIT_SOURCE_ONCALL;
							else
								visitSource = ConfigurationWFM.VISIT_SOURCE_TT;
							TTClearedTime="";
							leaveBlankValue=2;
							// A visit is only sent once its TT log has been sent (isTTSent == 3)
							if(TTID != 0) {
								try {
									// Both names sit in one array element; the query builder puts
									// it into the SELECT list as written, so both columns come
									// back.
									String[] columnsToBeSelected = new String[]{"TTClearedTime,isTTSent"};
									String where = "TTID=" + TTID;
									Cursor ttLogCursor = sqLiteDatabase.query("TTLog", columnsToBeSelected,
											where, null, null, null, null);
									if (ttLogCursor != null && ttLogCursor.moveToNext()) {
										TTClearedTime = ttLogCursor.getString(ttLogCursor.getColumnIndex("TTClearedTime"));
										leaveBlankValue = ttLogCursor.getInt(ttLogCursor.getColumnIndex("isTTSent"));
										// A null cleared time is sent as an empty string.
										TTClearedTime=(TTClearedTime==null)?"":TTClearedTime;
									} else
										leaveBlankValue = 2;
									if (ttLogCursor != null)
										ttLogCursor.close();
								} catch (Exception e) {
									leaveBlankValue = 2;
									e.printStackTrace();
								}
							}
							String image1 = "", image2 = "", image3 = "", path1=null,path2=null,path3=null;
							if (leaveBlankValue == 3) {
								if(imagesPath!=null) {
									String[] path=imagesPath.split(",");
									path1 = path[0];    path2 =  path[1];    path3 =path[2];
								}
								if (path1 != null && !path1.equals("null")) {
									image1 = getImageFromPath(path1, 1);
									// A failed first or second image stops the whole visit loop
									// with "Failure". The signature's result is sent as returned.
									if (image1.equals("NA")) {
										result = "Failure";
										break;
									}
								}
								if (path2 != null && !path2.equals("null")){
									image2 = getImageFromPath(path2, 2);
									if (image2.equals("NA")) {
										result = "Failure";
										break;
									}
								}
								if (path3 != null && !path3.equals("null")){
									image3 = getImageFromPath(path3, 3);
								}
								// An empty or missing next visit date means no further visit, and
								// after a successful send that also marks the TT cleared.
								int furtherVisitRequired=ConfigurationWFM.TT_FURTHER_VISIT_REQUIRED;
								if(visitDate == null || visitDate.equals(""))
									furtherVisitRequired = ConfigurationWFM.TT_FURTHER_VISIT_NOT_REQUIRED;
								// Creating the json object
								JSONObject obj = new JSONObject();
								try { obj.accumulate("visitID", visitID);
								obj.accumulate("visitSource", visitSource);
								obj.accumulate("TTID", TTID);
								obj.accumulate("siteID",siteID);
								obj.accumulate("visitTime", visitTime);
								obj.accumulate("timeSpent",timeSpent);
								obj.accumulate("fsrNumber", FSRNumber);
								obj.accumulate("furtherVisitRequired", furtherVisitRequired);
								obj.accumulate("nextVisitDate", visitDate);
								obj.accumulate("TTClearedTime", TTClearedTime);
								obj.accumulate("image1", image1);
								obj.accumulate("image2", image2);
								obj.accumulate("signature",image3); } catch (JSONException e) {
									e.printStackTrace();
									result = "Failure";
								}
								String json = obj.toString();
								try {
									StringEntity entity = new StringEntity(json);
									httpPost.setEntity(entity);
									// Same fixed header value as the spare sync, under a different
									// header name.
									httpPost.setHeader("VisitLog","mtoc/wfm/TT");
									HttpResponse response = null;
									String jsonResponse = "";
									try { response = httpClient.execute(httpPost);
									jsonResponse = EntityUtils.toString(response.getEntity());
									result = jsonResponse;
									// An error page leaves this visit and the later ones for the
									// next sync.
									if (response.getStatusLine().getStatusCode() / 100 != 2) {
										result = "Failure";
										break;
									} } catch (ClientProtocolException e) {
										result="Failure";
										break;
									} catch (IOException e) {
										e.printStackTrace();
										result = "Failure";
										break;
									}
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
									result = "Failure";
									break;
								}

								// Unlike the spare sync, any reply other than "Failure" or the
								// authorization message counts as success and marks the visit sent.
								if (result != null && !result.equals("Failure") && !result.equals("Employee Not Authorized")) {
									ContentValues values = new ContentValues();
									try {values.put("isVisitLogSent", ConfigurationWFM.VISIT_LOG_SYNCED);
									sqLiteDatabase.update("visitLog", values,
											"visitID=" + visitID, null);
									// The TT is marked cleared only when no further visit is
									// needed; the TTID goes in as a bound argument.
									if (furtherVisitRequired == ConfigurationWFM.TT_FURTHER_VISIT_NOT_REQUIRED) {
										ContentValues uValues = new ContentValues();
										uValues.put("TTStatus", ConfigurationWFM.TT_CLEARED_STATUS);
										String Where = "TTID=?";
										sqLiteDatabase.update("TTLog",uValues,
												Where, new String[] { ""+ TTID });
									}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}else
								syncError=true;
						}
						visitLogCursor.close();
					}
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
					result = "Failure";
					if (db != null)
						db.close();
				}
			}
			try {
				// Holds the result back for at least five seconds before onPostExecute runs.
				Thread.sleep(5000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && result.equals("Failure"))
				Toast.makeText(getApplicationContext(),
						"Syncing failed..please try later", Toast.LENGTH_SHORT)
						.show();
			 try{
	        WFMDatabase db = new WFMDatabase(con);
			db.open();
			SQLiteDatabase sqLiteDatabase = db.getMyHelper();
			Cursor  visitLogCursor = sqLiteDatabase.query("spareConsumption",null,"isSpareConsumSent=0", null, null, null, null);
			int spareCount=visitLogCursor.getCount();
			db.close();
			// If unsent spares remain, the spare task takes over the final dialog-or-relaunch
			// step. syncError is an activity field, so a held-back visit still leads to the error
			// dialog at the end.
			if(spareCount>0) {
				new SendUnsentSpareConsumption(VisitMain.this).execute();
			}else
			if(syncError)
				showAlertDialogForVisitError(VisitMain.this);	
			else {
				// Relaunches on the same tab with refreshFlag, so the new instance skips the slide
				// animation.
				int position=	viewPager.getCurrentItem();
				Intent intent = new Intent(VisitMain.this, VisitMain.class);
				intent.putExtra("position", position);
				intent.putExtra("refreshFlag",true);
				startActivity(intent);
				finish();
			}
			 }catch(Exception e){
				 e.printStackTrace();
			 }

		}

	}

	
	
}
