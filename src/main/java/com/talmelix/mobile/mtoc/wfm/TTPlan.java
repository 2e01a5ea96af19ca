/*
 * Shows one trouble ticket and lets the user choose a visit date for it, or a new date plus a
 * reason when rescheduling. In normal mode the ticket comes from the comma-separated "TT_details"
 * extra. In reschedule mode, chosen by the shared static sTTPlanEditMode flag set before launch,
 * it is read from the TTMaster and TTLog tables by the "TTID" extra. Schedule validates with
 * check(). When online it posts the plan through SendTTPlan, and offline it offers savePlan(2, 0).
 * The reply decides whether the TTLog row is saved as sent (isTTSent 1) or kept for later
 * (isTTSent 0).
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmMonitoringActivity;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.datamonitoring.MapView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticket details sit in the p-prefixed fields, filled once in onCreate and then read by the click
 * handlers, the open* methods, savePlan and SendTTPlan.
 */
public class TTPlan extends AppCompatActivity {

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	public static final int DTPKR_TTPLAN = 1;
	/**
	 * Hold today with Calendar's zero-based month before a picker opens. onDateSet briefly stores
	 * the one-based picked values, then getCurrentDate resets them.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
    ProgressDialog progressDialog;
	TextView tvTTno, etSiteID, etSiteName, etEquipID, etEquipName, etTTtime,
			etTTdesc, etPrevTTdes, etPriority;
	String localDate;
	boolean oncreateFlag;
	Button bSchedule, bCancel;
	EditText etPlanDate, editTextReason;
	/**
	 * Filled only in reschedule mode, from TTLog.planVisitDate, and shown as the initial date
	 * text.
	 */
	String planDate = "";
	String TTPost;
	String TTno;
	int pTTID;
	String pTTNo;
	String pSiteID;
	String pSiteName;
	int pEquipTypeID;
	String pEquipID;
	String pEquipSINo;
	String pTTCreationTime;
	String pTTDesc;
	String pPrevTTdes;
	String pCircleName;
	String pClusterName;
	String pPriority;
	String pTTMode;
	String pLatitude;
	String pLongitude;
	LinearLayout layoutReschedule;
	Spinner spstatus;
	/**
	 * Static, so it outlives the activity. The SendTTPlan constructor sets it from GlobalClass or,
	 * failing that, from URLSavedInstance.
	 */
	static String parentUrl;
	ImageView ivLocation;
	/**
	 * Shared by every instance. When true, onCreate loads the TT from local tables and shows the
	 * reschedule fields. onBackPressed and Cancel reset it to false.
	 */
	static boolean sTTPlanEditMode = false;
	/**
	 * Parent URL recovered from the saved instance state, used when GlobalClass has none after the
	 * activity is recreated.
	 */
	static String URLSavedInstance;
	GlobalClass gc = GlobalClass.getInstance();
	SystemTime st = new SystemTime();
	int notifyCount;
	boolean isFromNotification;
	 
	static boolean notifyClickStatus;
	/**
	 * Stays "NA" unless field 15 of TT_details supplies an address. Reschedule mode never changes
	 * it.
	 */
	private String mSiteAddress="NA";

	/**
	 * A single Toast is kept so that each new message cancels the previous one. onStop cancels it
	 * too.
	 */
	Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfm_tt_plan_new);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		boolean intentReceived = false;
		// getExtras() can return null, and the resulting exception is swallowed, leaving
		// intentReceived false.
		try {
			if (getIntent() != null)
				intentReceived = getIntent().getExtras().getBoolean("frombanner");
		} catch (Exception ignored) {
		}
		// When opened from a banner without a parent URL, the login screen is shown only if the
		// user is logged out. Otherwise a missing parent URL always leads to the login screen.
		if (intentReceived && gc.getParentUrl() == null) {
			if (!(GlobalMethods.getLogInStatus(this))) {
				Intent intent = new Intent(getApplicationContext(),
						LoginScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		} else if (gc.getParentUrl() == null) {
			Intent intent = new Intent(getApplicationContext(),
					LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}

		layoutReschedule = (LinearLayout) findViewById(R.id.layout_resheduling);
		tvTTno = (TextView) findViewById(R.id.text_reference);
		etSiteID = (TextView) findViewById(R.id.etSiteId);
		etSiteName = (TextView) findViewById(R.id.etSiteName);
		etEquipID = (TextView) findViewById(R.id.etEquipId);
		etEquipName = (TextView) findViewById(R.id.etEquipName);
		etTTtime = (TextView) findViewById(R.id.etTTtime);
		etTTdesc = (TextView) findViewById(R.id.etTTdesc);
		etPrevTTdes = (TextView) findViewById(R.id.etPrevTTdesc);
		etPlanDate = (EditText) findViewById(R.id.edit_text_visiting_date);
		editTextReason = (EditText) findViewById(R.id.edit_text_resheduling);
		etPriority = (TextView) findViewById(R.id.etPriority);
		ivLocation = (ImageView) findViewById(R.id.ivLocation);
		bSchedule = (Button) findViewById(R.id.bSchedule);
		bCancel = (Button) findViewById(R.id.bCancel);

		etPlanDate.requestFocus();
		// Keeps the parent URL saved by onSaveInstanceState so SendTTPlan can still post after a
		// restart.
		if (savedInstanceState != null) {
			URLSavedInstance = savedInstanceState.getString("ParentUrl");
		}

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

		Boolean networkStatus = false;
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		networkStatus = cd.isConnectingToInternet();
		// Being offline here only cancels a pending toast. The network is checked again when
		// Schedule is pressed.
		if (!networkStatus) {
			if(toast!=null) {
				toast.cancel();
			}
		}

		// Reschedule mode: the date field starts with the stored plan date, and the reason field
		// becomes visible and required by check().
		if (sTTPlanEditMode) {
			getTTdataFromDatabase();
			etPlanDate.setHint("Reschedule Visit Date");
			etPlanDate.setText(planDate);
			bSchedule.setText("Reschedule");
			layoutReschedule.setVisibility(View.VISIBLE);
		} else {
			try {
				layoutReschedule.setVisibility(View.GONE);
				Intent in = getIntent();
				if (in != null) {
					String TTDetails = in.getStringExtra("TT_details");
					isFromNotification =  in.getBooleanExtra("isFromNotification",false);
					// Fields are read by position, indices 0 to 15, so values must contain no
					// commas. For example "12,T1,S9,Name,NA,..." gives pTTID 12 and pEquipTypeID
					// 0. A short list or a null extra throws, and the catch leaves the remaining
					// fields unset.
					String[] detailArray = TTDetails.split(",");
					if (detailArray[0] != null) {
						// A non-numeric id throws NumberFormatException, and none of the later
						// fields are read.
						pTTID = Integer.parseInt("" + detailArray[0]);
					}

					pTTNo = detailArray[1];
					pSiteID = detailArray[2];
					pSiteName = detailArray[3];
					// "NA" marks a ticket with no equipment type, stored as 0.
					if (detailArray[4].equals("NA")) {
						pEquipTypeID = 0;
					} else {
						pEquipTypeID = Integer.parseInt(""+detailArray[4]);
					}
					pEquipID = detailArray[5];
					pEquipSINo = detailArray[6];
					pTTCreationTime = detailArray[7];
					pTTDesc = detailArray[8];
					pPrevTTdes = detailArray[9];
					pCircleName = detailArray[10];
					pClusterName = detailArray[11];
					pPriority = detailArray[12];

					pLatitude   = detailArray[13];
					pLongitude  = detailArray[14];
					mSiteAddress = detailArray[15];
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		// Fields the intent or database did not supply are still null here, and the views show
		// nothing for them.
		tvTTno.setText(pTTNo);
		etSiteID.setText(pSiteID);
		etSiteName.setText(pSiteName);
		etEquipID.setText(pEquipID);
		etEquipName.setText(pEquipSINo);
		etTTtime.setText(pTTCreationTime);
		etTTdesc.setText(pTTDesc);
		etPriority.setText(pPriority);

		LinearLayout llPrevTTdes = (LinearLayout) findViewById(R.id.llPrevTTdes1);


		String strLatLng = pLatitude+"#"+pLongitude;
		Utils utils = new Utils();

		// The location icon is disabled when either coordinate is null or "NA".
		if(pLatitude == null || pLongitude == null || pLatitude.equals("NA") || pLongitude.equals("NA")) {
			ivLocation.setImageResource(R.drawable.md_location_disable);
			ivLocation.setClickable(false);
		}else{
			boolean checkAlphabet = utils.checkAlphabet(strLatLng);
		}
		// When pPrevTTdes is null, the previous-description row keeps its layout default
		// visibility.
		if (pPrevTTdes != null) {
			if (!pPrevTTdes.equals("NA")) {
				llPrevTTdes.setVisibility(View.VISIBLE);
				etPrevTTdes.setText(pPrevTTdes);
			} else {
				llPrevTTdes.setVisibility(View.GONE);
			}
		}

		// The loop keeps the EmpID of the last credential row. An EmpID of "0" shows the
		// non-cancelable re-login dialog.
		try {
			LoginDatabase db = new LoginDatabase(this);
			db.open();
			String empId = "";
			Cursor c = db.getLoginCrendentials();
			if (c != null) {
				while (c.moveToNext()) {
					empId = c.getString(c.getColumnIndex("EmpID"));
				}
				c.close();
			}
			if (empId != null) {
				if (empId.equals("0")) {
					showAlertDialog(this);
				}
			}
			db.close();
		}catch(Exception e) {
			e.printStackTrace();
		}

		// Seeds the picker with today. A managed dialog is created by onCreateDialog only the
		// first time its id is shown, and later showings reuse that dialog.
		etPlanDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCurrentDate();
				showDialog(DTPKR_TTPLAN);
			}
		});

		bSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean isNetwork = false;
				Context con = getApplicationContext();
				ConnectionDetector connectionDetector = new ConnectionDetector(
						con);
				isNetwork = connectionDetector.isConnectingToInternet();

				String date = etPlanDate.getText().toString();
				Boolean isInternetPresent = false;
				isInternetPresent = connectionDetector
						.isConnectingToInternet();

				// check() shows its own toast on failure. On success the plan is posted when
				// online, and otherwise the user is offered a local save.
				if (check()) {
					if (isInternetPresent) {
						new SendTTPlan(TTPlan.this).execute();
					} else {
						showAlertDialogToSave(TTPlan.this);
					}
				}
			}


		});

		// Clears the shared flag so the next launch starts in normal mode.
		bCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sTTPlanEditMode = false;
				finish();
			}
		});
	}

	/**
	 * Returns false after toasting the first missing field. In reschedule mode both date and
	 * reason are required; otherwise only the date is.
	 */
	private boolean check() {
		boolean isAllCondistionTrue = true;
		if (sTTPlanEditMode) {
			if (etPlanDate.getText().toString().length() == 0
					|| etPlanDate.getText().toString().equals("")) {
				if(toast!=null){
					toast.cancel();
				}
				toast = Toast.makeText(
						getApplicationContext(),
						"Please select visiting on date.",
						Toast.LENGTH_SHORT);
				toast.show();
				isAllCondistionTrue = false;
			}else if (editTextReason.getText().toString().length() == 0
					|| editTextReason.getText().toString().equals("")) {
				if(toast!=null){
					toast.cancel();
				}
				toast = Toast.makeText(getApplicationContext(),
						"Please fill the reason for resheduling.",
						Toast.LENGTH_SHORT);
				toast.show();
				isAllCondistionTrue = false;
			}else{
				isAllCondistionTrue = true;
			}
		} else {
			if (etPlanDate.getText().toString().length() == 0
					|| etPlanDate.getText().toString().equals("")) {
				if(toast!=null){
					toast.cancel();
				}
				toast = Toast.makeText(
						getApplicationContext(),
						"Please select visiting on date.",
						Toast.LENGTH_SHORT);
				toast.show();
				isAllCondistionTrue = false;
			}else{
				isAllCondistionTrue = true;
			}
		}
		return isAllCondistionTrue;
	}

	/**
	 * The OK button calls updateLoginData with the user value from GlobalClass, then opens the
	 * login screen in a new, cleared task and finishes this screen.
	 */
	protected void showAlertDialog(final Context con) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
		// Setting Dialog Title
		alertDialog.setTitle("Login");
		// Setting Dialog Message
		alertDialog
				.setMessage(
						"You became the authorized user to use these features. Please re-login to access this service")
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								LoginDatabase db = new LoginDatabase(
										con);
								db.open();
								db.updateLoginData(gc.getUser_2());
								Intent intent = new Intent(
										TTPlan.this,
										LoginScreen.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								db.close();
								TTPlan.this.finish();
							}
						});

		// Showing Alert Message
		alertDialog.create().show();
	}

	/**
	 * Save stores the plan locally as TTStatus 2 with isTTSent 0, then leaves through
	 * onBackPressed. Cancel only dismisses the dialog and keeps the entered values.
	 */
	protected void showAlertDialogToSave(final Context con) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
		// Setting Dialog Title
		alertDialog.setTitle("Save data");
		// Setting Dialog Message
		alertDialog
				.setMessage(
						"Please enable you internet to schedule TT plan date."
								+ "If you want to send later, you can save data. Please click on 'Save'.")
				.setCancelable(false)
				.setPositiveButton("Save",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								savePlan(2, 0);
								toast = Toast.makeText(
										getApplicationContext(),
										"TT saved",
										Toast.LENGTH_SHORT);
								toast.show();
								onBackPressed();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
							}
						});

		// Showing Alert Message
		alertDialog.create().show();
	}

	@Override
	protected void onStop() {
		if(toast!=null){
			toast.cancel();
		}
		super.onStop();
	}

	/**
	 * Opens data monitoring for this ticket's site, passing its cluster and circle with isDirect
	 * false.
	 */
	public void openMonitoring(View view){

		Intent monitoringActivity = new Intent(this,DataMonitoringActivity.class);
		monitoringActivity.putExtra("isDirect",false);
		monitoringActivity.putExtra("siteId",pSiteID);
		monitoringActivity.putExtra("siteName",pSiteName);
		monitoringActivity.putExtra("cluster",pClusterName);
		monitoringActivity.putExtra("circle",pCircleName);
		startActivity(monitoringActivity);

	}

	/**
	 * Same extras as openMonitoring, sent to the alarm monitoring screen.
	 */
	public void openAlarms(View view){
		Intent alarmMonitoringActivity = new Intent(getApplicationContext(),AlarmMonitoringActivity.class);
		alarmMonitoringActivity.putExtra("isDirect",false);
		alarmMonitoringActivity.putExtra("siteId",pSiteID);
		alarmMonitoringActivity.putExtra("siteName",pSiteName);
		alarmMonitoringActivity.putExtra("cluster",pClusterName);
		alarmMonitoringActivity.putExtra("circle",pCircleName);
		startActivity(alarmMonitoringActivity);
	}

	/**
	 * The map opens only when both coordinates are present. They are passed as "lat#lng" together
	 * with the site id, name, address and Status "1".
	 */
	public void openMap(View view){
		if (!pLatitude.equals("NA") && !pLongitude.equals("NA")) {
			Intent intent = new Intent(getApplicationContext(), MapView.class);
			String strLatLng = pLatitude + "#" + pLongitude;
			Utils utils = new Utils();
			if (pLatitude.equals("NA") || pLongitude.equals("NA")) {
				boolean checkAlphabet = utils.checkAlphabet(strLatLng);
				if (!checkAlphabet) {
					intent.putExtra("latlngvalue", strLatLng);
					intent.putExtra("siteId", pSiteID);
					intent.putExtra("siteName", pSiteName);
					intent.putExtra("Status", "1");
					intent.putExtra("siteAddress", mSiteAddress);
					startActivity(intent);
				}
			} else {
				// Reached whenever the outer check passes.
				intent.putExtra("latlngvalue", strLatLng);
				intent.putExtra("siteId", pSiteID);
				intent.putExtra("siteName", pSiteName);
				intent.putExtra("Status", "1");
				intent.putExtra("siteAddress", mSiteAddress);
				startActivity(intent);
			}
		}
	}

	/**
	 * Saves the parent URL so onCreate can restore it into URLSavedInstance.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("ParentUrl", gc.getParentUrl());
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Uses reflection to call MenuBuilder.setOptionalIconsVisible so menu items show icons. A
	 * missing method is only logged, and any other reflection failure is rethrown as a
	 * RuntimeException.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method method = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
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

	/**
	 * Logout resets the stored login data and sets the SystemTime updated date to 0 before opening
	 * the login screen in a cleared task. Refresh does nothing. Any other item, including the up
	 * arrow, acts as Back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_logout:
			LoginDatabase db = new LoginDatabase(this);
			db.open();
			db.updateLoginData(gc.getUser_2());
			SystemTime st = new SystemTime();
			st.setUpdatedDate(this, 0);
			Intent intent = new Intent(this, LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			db.close();
			finish();
			return true;
		case R.id.action_refresh:
			return true;
		default:
			onBackPressed();
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// The super call already finishes the activity. The branches only choose what happens
		// afterwards.
		super.onBackPressed();
		// Only the non-notification path sets NewTTFragment.newTTIdentifer and clears reschedule
		// mode. Coming from a notification opens the TroubleTicket screen instead.
		if(isFromNotification) {
			Intent intent = new Intent(TTPlan.this, TroubleTicket.class);
			startActivity(intent);
		}else{
			NewTTFragment.newTTIdentifer = true;
			if (sTTPlanEditMode) {
				sTTPlanEditMode = false;
			}
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
			this.finish();
		}
	}

	/**
	 * Keeps Calendar's zero-based month, which is what DatePickerDialog expects.
	 */
	public void getCurrentDate() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DTPKR_TTPLAN:
			return new DatePickerDialog(this, lisDate, mYear, mMonth,
					mDay);
		}
		return null;
	}

	DatePickerDialog.OnDateSetListener lisDate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {

			Calendar c = Calendar.getInstance();
			mYear = year;
			// Converts the picker's zero-based month to a calendar month.
			mMonth = (monthOfYear + 1);
			mDay = dayOfMonth;

			String month = "";
			String date = "";
			// Zero-pads both parts. Month index 2 and day 5 become "03" and "05".
			if (mMonth < 10) {
				month = "0" + mMonth;
			} else {
				month = mMonth + "";
			}
			if (mDay < 10) {
				date = "0" + mDay;
			} else {
				date = mDay + "";
			}
			String strMy = mYear + "-" + month + "-" + date;
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
			Date dateToCheck = null;
			try {
				dateToCheck = curFormater.parse(strMy);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A negative result means a day before today. Today itself compares as 0 and is
			// accepted.
			int checkDate = checkDate(dateToCheck);
			if (checkDate < 0) {
				etPlanDate.setText("");
				if(toast!=null){
					toast.cancel();
				}
				toast = Toast.makeText(getApplicationContext(),
						"Plan date can not be past date.",
						Toast.LENGTH_LONG);
				toast.show();
				getCurrentDate();
			} else {
				// Displayed as dd-MM-yyyy. That text is what savePlan stores and SendTTPlan sends,
				// for example "05-03-<year>".
				etPlanDate.setText(date + "-" + month + "-" + mYear);
				etPlanDate.setTextColor(Color.rgb(51, 51, 51));
				// Restores today's values so the next picker opening starts from today.
				getCurrentDate();
				if (sTTPlanEditMode) {
					editTextReason.requestFocus();
				}
			}
		}
	};

	/**
	 * Returns below zero, zero or above zero as dateToCheck is before, on or after today. Both
	 * sides are parsed from yyyy-MM-dd text, so both are at midnight.
	 */
	protected int checkDate(Date dateToCheck) {
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
		Date dateObj2 = null;
		Calendar c = Calendar.getInstance();
		// Today is built without zero padding, for example "-3-5". Parsing still accepts it
		// because SimpleDateFormat reads numeric fields by value, not by width.
		String currentDate = c.get(Calendar.YEAR) + "-"
				+ (c.get(Calendar.MONTH) + 1) + "-"
				+ c.get(Calendar.DAY_OF_MONTH);
		try {
			dateObj2 = curFormater.parse(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateToCheck.compareTo(dateObj2);
	}

	/**
	 * Updates the TTLog row of the current TT with the plan date, the
	 * reason and the given TTStatus and isTTSent values.
	 */
	protected void savePlan(int TTStatus, int isTTSent) {

		WFMDatabase database = null;
		try {
			database = new WFMDatabase(this);
			database.open();
			SQLiteDatabase myDbHelper = database.getMyHelper();
			ContentValues cv = new ContentValues();
			cv.put("planVisitDate", etPlanDate.getText().toString());
			cv.put("reasonToRechedule", editTextReason.getText().toString());
			cv.put("TTStatus", TTStatus);
			cv.put("isTTSent", isTTSent);
			// Marks the ticket as having its plan filled but not its log.
			cv.put("ttFillingStatus", ConfigurationWFM.TT_PLAN_FILLED_TT_LOG_NOT_FILLED);
			// Scans every TTID and updates only on a match. When TTLog has no row for this ticket,
			// nothing is written and no row is inserted.
			Cursor c = myDbHelper.rawQuery(
					"SELECT TTID from TTLog", null);
			if (c != null) {
				while (c.moveToNext()) {
					if (c.getInt(0) == pTTID) {
						myDbHelper.update("TTLog", cv, "TTID=?",
								new String[] { pTTID + "" });
						break;
					}
				}
				c.close();
			}
		} catch (Exception e) {
			// Failures are only printed, so callers such as the Save dialog still report success.
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public void getTTdataFromDatabase() {
		// A missing "TTID" extra reads as 0, and the queries below then match no row.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pTTID = bundle.getInt("TTID");
			pTTNo = bundle.getString("TTNo");
		}
		WFMDatabase database = null;
		try {
			database = new WFMDatabase(this);
			database.open();
			SQLiteDatabase myHelper = database.getMyHelper();
			Cursor c = myHelper.query("TTMaster", null, "TTID=" + pTTID,
					null, null, null, null);
			if (c != null) {
				// If several TTMaster rows match, the last one wins. pEquipTypeID and mSiteAddress
				// are not read from this table.
				while (c.moveToNext()) {
					pSiteID = c.getString(c.getColumnIndex("siteID"));
					pSiteName = c.getString(c.getColumnIndex("siteName"));
					pEquipID = c.getString(c.getColumnIndex("equipID"));
					pEquipSINo = c.getString(c.getColumnIndex("equipSINo"));
					pTTCreationTime = c.getString(c
							.getColumnIndex("TTCreationTime"));
					pTTDesc = c.getString(c.getColumnIndex("TTDesc"));
					pPrevTTdes = c.getString(c.getColumnIndex("prevTTdetails"));
					pCircleName = c.getString(c.getColumnIndex("circleName"));
					pClusterName = c.getString(c.getColumnIndex("clusterName"));
					pPriority = c.getString(c.getColumnIndex("priority"));
					pLatitude = c.getString(c.getColumnIndex("latitude"));
					pLongitude = c.getString(c.getColumnIndex("longitude"));

				}
				c.close();
			}
			// Takes the plan date of the last matching TTLog row. It stays "" when there is none.
			Cursor c1 = myHelper.query("TTLog",
					new String[] { "planVisitDate" }, "TTID=" + pTTID, null,
					null, null, null);
			if (c1 != null) {
				while (c1.moveToNext()) {
					planDate = c1.getString(c1
							.getColumnIndex("planVisitDate"));
				}
				c1.close();
			}
		} catch (SQLiteException se) {
			Toast.makeText(getApplicationContext(), "Sqlite exception",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "DB exception",
					Toast.LENGTH_SHORT).show();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Posts the plan as JSON on a background thread. The view values are copied in the
	 * constructor, which runs on the UI thread, so doInBackground never touches the views.
	 */
	protected class SendTTPlan extends
			AsyncTask<String, Void, String> {

		int TTID;
		String planDate, reason;
		String outPut, result;
		Context con;

		HttpPost po;
		HttpClient hc;

		public SendTTPlan(Context con) {

			GlobalClass gc = GlobalClass.getInstance();
			TTID = pTTID;
			planDate = etPlanDate.getText().toString();
			reason = editTextReason.getText().toString();
			parentUrl = gc.getParentUrl();
			this.con = con;
			// Falls back to the URL saved in the instance state when GlobalClass has none.
			if(parentUrl==null){
				parentUrl = URLSavedInstance;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity field so onPostExecute can dismiss it. setCancelable(false)
			// blocks the Back button while sending.
			progressDialog = new ProgressDialog(con);
			progressDialog.setMessage("Sending...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String PARENT_URL = null;
			if (parentUrl != null) {
				PARENT_URL = parentUrl;
				hc = new DefaultHttpClient();
				// The JSON body carries ReasonToReshedule, TTPlannedDate and TTID, plus a fixed
				// "TTPlanDate" header.
				po = new HttpPost(PARENT_URL + "&d=22");

				JSONObject object = new JSONObject();
				try {
					object.accumulate("ReasonToReshedule", reason);
					object.accumulate("TTPlannedDate", planDate);
					object.accumulate("TTID", TTID);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				String jsonObj = object.toString();
				StringEntity se;
				try {
					se = new StringEntity(jsonObj);
					po.setEntity(se);
					po.setHeader("TTPlanDate", "mtoc/wfm/TT");
					HttpResponse response;
					// outPut stays null when there is no parent URL or when either catch below
					// runs. The result field is set but never returned.
					try {
						response = hc.execute(po);
						outPut = EntityUtils.toString(response.getEntity());
						// An error page counts as an empty reply, so the plan is kept unsent.
						if (response.getStatusLine().getStatusCode() / 100 != 2)
							outPut = "";
						result = "TT plan date saved seccessfully";
					} catch (ClientProtocolException e) {
						result = "Post Failure. Invalid app server";

					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}

			try {
				// Adds a fixed three-second wait after the request, or in its place when there is
				// no URL, before onPostExecute runs.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return outPut;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			{
				if(result!=null){
					if(!result.equals("")){
						// Any non-empty body with a success status counts as sent. The body is
						// shown, the row is saved with isTTSent 1, and the screen closes.
						Toast.makeText(getApplicationContext(), result + "", Toast.LENGTH_LONG).show();
						savePlan(2, 1);
						onBackPressed();
					}else{
						// An empty reply, including a non-2xx status, keeps the plan with isTTSent
						// 0 and leaves the screen open.
						savePlan(2, 0);
						Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}
