/*
 * Collects one grid bill for a site, checks it, and then either posts it as JSON to the server or
 * stores it in the local WFM database for a later sync. onCreate fills three parallel site lists
 * from the login database's userSites table and wires the form, where every date field shares one
 * date picker whose listener checks the order of the bill, period, received and due dates.
 * Pressing Save copies the field texts into activity fields, runs check(), and then starts
 * SendGridBill when a connection is reported, or offers a local save through
 * showAlertDialogToSave. SendGridBill and saveDataintoDB both read those copied fields, and
 * saveDataintoDB reports its outcome through lastSaveOk, which its callers read right after the
 * call.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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

public class GridBill extends AppCompatActivity {

	/**
	 * Parsed dates of the last accepted picks, which lisBillDate compares to keep the fields in
	 * order. Each is null until its field gets an accepted date, and it is set back to null when a
	 * new pick for that field is rejected.
	 */
	Date selectedBillDate, selectedFromDate, selectedToDate,
			selectedDuedate, selectedBillReceivedDate;
	/**
	 * Which date field the shared picker is filling. Each field's click listener sets it before
	 * the dialog opens.
	 */
	private int dialogID;
	ProgressDialog progressDialog;
	private AutoCompleteTextView mAutoCompleteTextViewSite;
	private ImageView icon_clear;
	private ArrayAdapter<String> adapter;

	Toast toast;
	private MtocDatabase mdb;
	private LoginDatabase ldb;
	ArrayAdapter<String> adpSiteID, adpSiteName;
	/**
	 * The three site lists are filled in the same cursor loop, so one index points to the same
	 * site in each. siteIdNameList holds the "name | id" text that is shown in the search box and
	 * must be matched there.
	 */
	ArrayList<String> siteIDList = new ArrayList<String>();
	ArrayList<String> siteNameList = new ArrayList<String>();
	ArrayList<String> siteIdNameList = new ArrayList<String>();
// values entered by the user
	String siteID, siteName, billNo, billDate, billReceived,
			fromDate, toDate, previousReading, finalReading, amount, dueOn;
	/**
	 * Hold the picker's start date. Outside onDateSet the month is zero-based, as Calendar and
	 * DatePickerDialog use it.
	 */
	private int mYear,mMonth,mDay;
	EditText etBillNo,etBillDate,etFrom,etTo,etPreviousReading,
			etReading,etAmount,etDue,etBillReceived;
	Button bSave,bCancel;
	/**
	 * Only DTPKR_BILLDATE is ever passed to showDialog. The other ids are only stored in dialogID
	 * to say which field the picked date goes into.
	 */
	public static final int DTPKR_BILLDATE=1;
	public static final int DTPKR_FROM=2;
	public static final int DTPKR_TO=3;
	public static final int DTPKR_DUE=4;
	public static final int DTPKR_RECEIVED=5;
	GlobalClass gc = GlobalClass.getInstance();
	/**
	 * Static so the background task can read it. The SendGridBill constructor sets it from
	 * GlobalClass, or from URLSavedInstance when GlobalClass has no URL.
	 */
	static String parentUrl;
	static String URLSavedInstance;
	/**
	 * Keeps the parent URL across recreation. onCreate copies it into URLSavedInstance so a later
	 * send can still find a URL.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("ParentUrl", gc.getParentUrl());
		super.onSaveInstanceState(outState);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_bill);

		//overriding activity slide animation
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//to check global data is null or not
		if (gc.getParentUrl() == null) {
			Intent i = new Intent(getApplicationContext(), LoginScreen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
		mAutoCompleteTextViewSite = (AutoCompleteTextView) findViewById(R.id.auto_search);
		icon_clear=(ImageView) findViewById(R.id.button_clear);
		etBillNo = (EditText) findViewById(R.id.edit_text_bill_number);
		etBillDate = (EditText) findViewById(R.id.edit_text_bill_date);
		etFrom = (EditText) findViewById(R.id.edit_text_from_date);
		etTo = (EditText) findViewById(R.id.edit_text_to_date);
		etPreviousReading = (EditText) findViewById(R.id.edit_text_previous_reading);
		etReading = (EditText) findViewById(R.id.edit_text_present_reading);
		etAmount = (EditText) findViewById(R.id.edit_text_amount);
		etDue = (EditText) findViewById(R.id.edit_text_due_date);
		etBillReceived = (EditText) findViewById(R.id.edit_text_bill_received_date);
		bSave = (Button) findViewById(R.id.button_done);
		bCancel = (Button) findViewById(R.id.button_cancel);

		etBillDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View view, boolean hasFocus) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(etBillDate.getWindowToken(), 0);
			}
		});

		// Seeds mYear, mMonth and mDay with today so the picker opens on today's date.
		getCurrentDate();
		if (savedInstanceState != null) {
			URLSavedInstance = savedInstanceState.getString("ParentUrl");
		}
		Boolean running = false;
		// cancel any pending toast when there is no connection
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		running = cd.isConnectingToInternet();
		if (!running) {
			if (toast != null) {
				toast.cancel();
			}
		}
		try {
			//sites from the login database
			LoginDatabase database = new LoginDatabase(this);
			database.open();
			try {
			SQLiteDatabase myHelper = database.getMyHelper();
			String tableName = "userSites";
			String[] columns = new String[]{"siteId", "siteName"};
			// Only sites whose GridFlag column is 1 are offered.
			String where = "GridFlag" + "=" + 1;
			Cursor c2 = myHelper.query(tableName, columns, where,
					null, null, null,
					null);
			if (c2 != null) {
				try {
				while (c2.moveToNext()) {
					siteIDList.add(c2.getString(c2
							.getColumnIndex("siteId")));
					siteNameList.add(c2.getString(c2
							.getColumnIndex("siteName")));
					// Builds the visible entry; for example, name "North Hub" and id "S12" give
					// "North Hub | S12". check() later requires the box to match one of these
					// strings exactly.
					siteIdNameList.add(c2.getString(c2
							.getColumnIndex("siteName"))+" | "+c2.getString(c2
							.getColumnIndex("siteId")));
				}
				} finally {
					// Closed in finally so the cursor and the database are released even if
					// reading a row throws. Any exception is printed, and the screen opens with
					// whatever sites were read before it.
					c2.close();
				}
			}
			} finally {
			database.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The adapter filters the "name | id" strings, and the list_item row layout shows each one
		// in its siteName text view.
		adapter=new ArrayAdapter<String>(this, R.layout.list_item, R.id.siteName,siteIdNameList);
		mAutoCompleteTextViewSite.setAdapter(adapter);
		mAutoCompleteTextViewSite.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon appears as soon as the box holds one character. afterTextChanged
				// hides it again once the box is empty.
				if (s.length() >= 1){
					icon_clear.setVisibility(View.VISIBLE);
				}
				// Filtering starts at four typed characters; with fewer, the adapter is not asked
				// to filter on the change.
				if (s.length() >= 4) {
					// When user changed the Text
					adapter.getFilter().filter(s);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0){
					//hide the clear icon when the field is empty
					icon_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		// move focus to bill date edittext when user selects site from dropdown
		mAutoCompleteTextViewSite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				etBillDate.requestFocus();
			}
		});
		// clears the site field
		icon_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAutoCompleteTextViewSite.setText("");
				icon_clear.setVisibility(View.INVISIBLE);
			}
		});
			// date fields open the date picker on click and hide the keyboard on focus
			etBillDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Every date field opens the same picker dialog, id DTPKR_BILLDATE. Only
					// dialogID tells lisBillDate which field the chosen date belongs to, so it is
					// set before showDialog in each listener.
					dialogID=DTPKR_BILLDATE;
					showDialog(DTPKR_BILLDATE);}
                                        
			});
			etBillDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(etBillDate.getWindowToken(),0);
				}
			});
			etBillReceived.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(etBillReceived.getWindowToken(),0);

				}
			});
			etBillReceived.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogID=DTPKR_RECEIVED;
					showDialog(DTPKR_BILLDATE);
				}
			});
			etFrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(etFrom.getWindowToken(),0);
				}
			});
			etFrom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogID=DTPKR_FROM;
					showDialog(DTPKR_BILLDATE);
				}
			});
			etTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(etTo.getWindowToken(),0);
				}
			});
			etTo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogID=DTPKR_TO;
					showDialog(DTPKR_BILLDATE);
				}
			});
			etDue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(etDue.getWindowToken(),0);
				}
			});
			etDue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogID=DTPKR_DUE;
					showDialog(DTPKR_BILLDATE);
				}
			});
			bSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The field texts are copied into activity fields first because check(),
				// saveDataintoDB and SendGridBill all read these copies, not the views.
				billNo = etBillNo.getText().toString();
				billDate = etBillDate.getText().toString();
				fromDate = etFrom.getText().toString();
				toDate = etTo.getText().toString();
				previousReading = etPreviousReading.getText().toString();
				finalReading = etReading.getText().toString();
				amount = etAmount.getText().toString();
				dueOn = etDue.getText().toString();
				billReceived = etBillReceived.getText().toString();

				if(check()){
					// check() has confirmed the box text is in siteIdNameList, so indexOf is not
					// -1, and the same index picks the id and the name from the parallel lists.
					siteID = siteIDList.get(siteIdNameList.indexOf(mAutoCompleteTextViewSite.getText().toString()));
					siteName = siteNameList.get(siteIdNameList.indexOf(mAutoCompleteTextViewSite.getText().toString()));
					Boolean running = false;
					ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
					running = cd.isConnectingToInternet();
					// With a connection, the bill is posted in the background. Without one, the
					// user is asked whether to keep it on the device.
					if (running) {
						new SendGridBill(GridBill.this).execute();
					} else {
						showAlertDialogToSave(GridBill.this);
					}
				}
			}
		});
			bCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
	}

	LayerDrawable icon;

	@Override
	protected void onResume() {
		try {
			// The flag is set when the notification screen is opened from the menu. MYMENU_GB
			// stays null until the menu has been prepared once.
			if (GlobalClass.getNotificationClickedStatus(getApplicationContext())) {
				if (MYMENU_GB != null){
					changeMenuIcon();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onResume();
	}

	public void changeMenuIcon(){
		try {
			// Replaces the badge drawable of the first menu item with the plain notification icon.
			MYMENU_GB.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Holds the menu last passed to onPrepareOptionsMenu for this screen. changeMenuIcon() uses it
	 * to swap the notification icon after the notification screen was opened.
	 */
	private Menu MYMENU_GB;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		// Refresh is hidden on this screen. The notification item's icon is a LayerDrawable that
		// SetNotificationCount draws the stored count onto.
		MenuItem item = menu.findItem(R.id.action_refresh);
		item.setVisible(false);
		MenuItem notification = menu.findItem(R.id.action_notification);
		icon = (LayerDrawable) notification.getIcon();
		int notificationCount = GlobalClass.getNotificationCount(getApplicationContext());
		SetNotificationCount.setBadgeCount(this, icon, notificationCount);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Kept for changeMenuIcon, which onResume calls later.
		MYMENU_GB = menu;
		MenuItem item = menu.findItem(R.id.action_refresh);
		item.setVisible(false);
		// Refresh was just hidden, so this branch always runs, and the home item always shows in
		// the action bar with the white icon.
		if(!item.isVisible()){
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
			menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Calls the menu's non-public setOptionalIconsVisible through reflection so overflow
			// items show their icons. A missing method is only logged; any other reflection
			// failure is rethrown unchecked.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass()
							.getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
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
			case R.id.action_home:
				Intent intent_main = new Intent(this,MainActivity.class);
				// Clearing the task makes Home start a fresh MainActivity stack.
				intent_main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent_main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent_main);
				return true;

			case R.id.action_notification:
				// Clears the badge. The clicked flag and the zero count stored below are what
				// onResume and the next menu creation read.
				SetNotificationCount.setBadgeCount(this, icon, 0);
				startActivity(new Intent(getApplicationContext(),ActivityNotification.class));
				GlobalClass.setNotificationClickedStatus(getApplicationContext(),true);
				GlobalClass.setNotificationCount(getApplicationContext(),0);
				return true;
			case R.id.action_logout:
				// Logout updates the stored login data for the current user and resets the updated
				// time with 0. It then returns to the login screen in a cleared task.
				LoginDatabase database = new LoginDatabase(this);
				database.open();
				database.updateLoginData(gc.getUser_2());
				SystemTime time = new SystemTime();
				time.setUpdatedDate(GridBill.this,0);
				Intent i = new Intent(this, LoginScreen.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				database.close();
				finish();
				return true;

			default:
				// Any other item, including the toolbar's up arrow, acts as Back.
				onBackPressed();
				return true;
		}
	}

	//exit slide animation from right to left
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is overridden after super.onBackPressed so the exit slides to the right.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	/** PAGE DATA VALIDATION STARTS */
	protected boolean check() {
		// Runs the checks in screen order and stops at the first failure. That failure cancels the
		// previous toast, shows its own message and focuses the field. It returns true only when
		// every check passes, and it reads the text copies made by the Save listener, so it must
		// run after them.
		Utils ut = new Utils();
		/*  ALL VALIDATIONS */
		if (mAutoCompleteTextViewSite.getText().toString().length() == 0 || mAutoCompleteTextViewSite.getText().toString().equals("")) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Please select site.", Toast.LENGTH_SHORT);
			toast.show();
			mAutoCompleteTextViewSite.requestFocus();
		}else if (!siteIdNameList.contains(mAutoCompleteTextViewSite.getText().toString())) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(), "Please select valid site.", Toast.LENGTH_SHORT);
			toast.show();
			mAutoCompleteTextViewSite.requestFocus();
		}else if (billDate.equals("")) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Please select bill date.", Toast.LENGTH_SHORT);
			toast.show();
			etBillDate.requestFocus();
		}
		else if (billReceived.equals("")) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Please fill bill received date.", Toast.LENGTH_SHORT);
			toast.show();
			etBillReceived.requestFocus();
		}
	   else if (fromDate.equals("")) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Please select from date.", Toast.LENGTH_SHORT);
			toast.show();
			etFrom.requestFocus();
		} else if (toDate.equals("")) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Please select to date.", Toast.LENGTH_SHORT);
			toast.show();
			etTo.requestFocus();
		
		}else if (billNo.equals("")) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Please fill bill number.", Toast.LENGTH_SHORT);
			toast.show();
			etBillNo.requestFocus();
		}else if (ut.checkAlphanumeric(billNo)) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Please fill only alphanumeric characters in bill no.", Toast.LENGTH_SHORT);
			toast.show();
			etBillNo.requestFocus();
		} else if (previousReading.equals("")) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Please fill start reading.", Toast.LENGTH_SHORT);
			toast.show();
			etPreviousReading.requestFocus();
		}  else if (ut.checkRealNumber(previousReading)) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Start reading can not contain special characters.", Toast.LENGTH_SHORT);
			toast.show();
			etPreviousReading.requestFocus();
		} else if (ut.checkDecimalPosition(previousReading)) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Fill the proper value in start reading", Toast.LENGTH_SHORT);
			toast.show();
			etPreviousReading.requestFocus();
		
		} else if (finalReading.equals("")) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Please fill end reading.", Toast.LENGTH_SHORT);
			toast.show();
			etReading.requestFocus();
		}else if (ut.checkRealNumber(finalReading)) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"End reading can not contain special characters.", Toast.LENGTH_SHORT);
			toast.show();
			etReading.requestFocus();
		} else if (ut.checkDecimalPosition(finalReading)) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Fill the proper value in end reading", Toast.LENGTH_SHORT);
			toast.show();
			etReading.requestFocus();
		
		}else if (amount.equals("")) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Please fill the Amount.", Toast.LENGTH_SHORT);
			toast.show();
			etAmount.requestFocus();
		}  else if (ut.checkRealNumber(amount)) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Amount can not contain special characters.", Toast.LENGTH_SHORT);
			toast.show();
			etAmount.requestFocus();
		} else if(ut.checkDecimalPosition(amount)){
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(), "Fill the proper value in amount.", Toast.LENGTH_SHORT);
			toast.show();
			etAmount.requestFocus();
		}
		else if (dueOn.equals("")) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),	"Please fill the due on date.", Toast.LENGTH_SHORT);
			toast.show();
			etDue.requestFocus();
		} else {

			if (finalReading.equals("")) {
				return true;
			} else if (!previousReading.equals("")) {
				// both readings must be numbers and end reading must not be below start reading
				double prvreading = 0.0;
				double finlreading = 0;
				boolean result = true;

				// A parse failure does not return at once. Both readings are tried, result turns
				// false, and each failing field is emptied and focused.
				try {
					prvreading = Double.parseDouble(previousReading);
				} catch (Exception e) {
					result = false;
					toast = Toast.makeText(getApplicationContext(),	"Please enter only numbers in Start reading.", Toast.LENGTH_SHORT);
					toast.show();
					etPreviousReading.setText("");
					etPreviousReading.setCursorVisible(true);
					etPreviousReading.requestFocus();
				}
				try {
					finlreading = Double.parseDouble(finalReading);
				} catch (Exception e) {
					result = false;
					toast = Toast.makeText(getApplicationContext(),	"Please enter only numbers in End reading.", Toast.LENGTH_SHORT);
					toast.show();
					etReading.setText("");
					etReading.setCursorVisible(true);
					etReading.requestFocus();
				}

				if (result) {
					// Equal readings pass. Start 120.5 with end 100 fails here, and the end
					// reading is emptied and focused.
					if (prvreading > finlreading) {
						if (toast != null) {
							toast.cancel();
						}
						toast = Toast.makeText(getApplicationContext(),	"End reading should be greater than start reading.", Toast.LENGTH_SHORT);
						toast.show();
						etReading.setText("");
						etReading.setCursorVisible(true);
						etReading.requestFocus();
					} else {
						return true;
					}
				}

			}

		}
		// Reached by every failed check.
		return false;
	}

	/**
	 * The dialog cannot be cancelled by touching outside it. Save stores the bill through
	 * saveDataintoDB and leaves the screen only when lastSaveOk shows the insert happened;
	 * otherwise the form stays as it is, and saveDataintoDB has already shown why. Cancel just
	 * closes the dialog.
	 */
	protected void showAlertDialogToSave(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// set title
		builder.setTitle("Save data");

		// set dialog message
		builder.setMessage("Please enable your internet to send grid bill details. If you want to send later, you can save data. Please click on 'Save'.")
				.setCancelable(false)
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int id) {

						saveDataintoDB();
						if (lastSaveOk) {
							toast = Toast.makeText(getApplicationContext(),	"Grid bill saved.", Toast.LENGTH_SHORT);
							toast.show();
							onBackPressed();
						}
					}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int id) {
						// do nothing
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Calendar months are zero-based, which is what DatePickerDialog expects.
	 */
	public void getCurrentDate() {
	    final Calendar c = Calendar.getInstance();
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
	    
	}

	DatePickerDialog.OnDateSetListener lisBillDate = new DatePickerDialog.OnDateSetListener() {

    // Formats the picked date and parses it back to a Date for comparison. It writes the date into
    // the field chosen by dialogID only if the date fits the dates already picked: from against
    // to; to against from and bill; bill against due, received and to; received and due against
    // bill. Equal dates pass, because only a strict compareTo result rejects. A rejected pick
    // shows a toast and empties the field.
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {

		mYear = year;
        // DatePicker months are zero-based, so one is added for display. For example, day 5 of the
        // third month gives monthOfYear 2 and mMonth 3, strDate "<year>-03-05", and the field
        // shows "05-03-<year>".
        mMonth = monthOfYear + 1;
        mDay = dayOfMonth;
        String strMonth="",strDay="";
        if(mMonth<10){
        	strMonth="0"+mMonth;
        }else{
        	strMonth=""+mMonth;
        }
        if(mDay<10){
        	strDay="0"+mDay;
        }else{
        	strDay=""+mDay;
        }
        String strDate = mYear +"-"+ strMonth +"-"+strDay;
        SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd");
	    Date d1 = null;
	   
	    try {
		    d1 = sdfd.parse(strDate);
	
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    // A bill date after an already picked due date is rejected first, before the other bill
	    // checks run.
	    if(dialogID==DTPKR_BILLDATE && selectedDuedate!=null && checkDate(d1,selectedDuedate)>0){
	    	selectedBillDate=null;
	    	Toast.makeText(getApplicationContext(), "Bill date should be less than Due date", Toast.LENGTH_SHORT).show();
	    	etBillDate.setText("");
	    }else if(dialogID==DTPKR_BILLDATE ){
	    	selectedBillDate=null;
	    	// checkDate below zero means the pick is earlier than the stored date, and above zero
	    	// means later.
	    	if(selectedToDate!=null){
	    		
	    		if(selectedBillReceivedDate!=null){
	    			if(checkDate(d1,selectedBillReceivedDate)>0){
	    				Toast.makeText(getApplicationContext(), "Bill date should be less than Bill received date", Toast.LENGTH_SHORT).show();
	    				etBillDate.setText("");
	    			}else if(checkDate(d1,selectedToDate)<0){
	    				Toast.makeText(getApplicationContext(), "Bill date should be greater than To date", Toast.LENGTH_SHORT).show();
		    			etBillDate.setText("");
	    			}else{
	    				etBillDate.setText(strDay+"-"+strMonth+"-"+mYear);
		    			selectedBillDate=d1;
		    		}
	    			
	    		}else if(checkDate(d1,selectedToDate)<0){
	    			Toast.makeText(getApplicationContext(), "Bill date should be greater than To date", Toast.LENGTH_SHORT).show();
	    			etBillDate.setText("");
	    		
	    		}else{
	    			etBillDate.setText(strDay+"-"+strMonth+"-"+mYear);
	    			selectedBillDate=d1;
	    			etBillReceived.requestFocus();
	    		}
	    	}else{
	    		
	    		if(selectedBillReceivedDate!=null){
	    			if(checkDate(d1,selectedBillReceivedDate)>0){
	    				Toast.makeText(getApplicationContext(), "Bill date should be less than Bill received date", Toast.LENGTH_SHORT).show();
	    				etBillDate.setText("");
	    			}else{
	    				etBillDate.setText(strDay+"-"+strMonth+"-"+mYear);
	    				selectedBillDate=d1;
	    			}
	    			
	    		}else{
	    			etBillDate.setText(strDay+"-"+strMonth+"-"+mYear);
	    			selectedBillDate=d1;
	    			etBillReceived.requestFocus();
	    		}
	    		
	    	}
	    	
	    }else if(dialogID==DTPKR_FROM) {
	    	// Clearing the stored date first means a rejected pick leaves this field with no date,
	    	// so later checks of the other fields skip it.
	    	selectedFromDate=null;
	    	if(selectedToDate!=null){
	    		if(checkDate(d1,selectedToDate)>0){
	    			Toast.makeText(getApplicationContext(), "From date should be less than To date", Toast.LENGTH_SHORT).show();
	    			etFrom.setText("");
	    		}else{
	    			etFrom.setText(strDay+"-"+strMonth+"-"+mYear);
	    			selectedFromDate=d1;
	    			etPreviousReading.requestFocus();
	    		}
	    	}else{
	    		etFrom.setText(strDay+"-"+strMonth+"-"+mYear);
    			selectedFromDate=d1;
    			etTo.requestFocus();
	    	}
			
		}else if(dialogID==DTPKR_TO) {
			selectedToDate=null;
	    	if(selectedFromDate!=null){
	    		if(checkDate(d1,selectedFromDate)<0){
	    			Toast.makeText(getApplicationContext(), "To date should be greater than From date", Toast.LENGTH_SHORT).show();
	    			etTo.setText("");
	    			
	    		}else if(selectedBillDate!=null){
	    			if(checkDate(d1,selectedBillDate)>0){
						Toast.makeText(getApplicationContext(), "To date should be less than Bill date", Toast.LENGTH_SHORT).show();
						etTo.setText("");
					}else{
						etTo.setText(strDay+"-"+strMonth+"-"+mYear);
				    	selectedToDate=d1;
				    	etPreviousReading.requestFocus();
					}
	    			
	    		}else{
					etTo.setText(strDay+"-"+strMonth+"-"+mYear);
			    	selectedToDate=d1;
			    	etPreviousReading.requestFocus();
				}
	    	}else{
	    		etTo.setText(strDay+"-"+strMonth+"-"+mYear);
		    	selectedToDate=d1;
		    	etPreviousReading.requestFocus();
	    	}
	    	
			
		}else if(dialogID==DTPKR_RECEIVED) {
	    	selectedBillReceivedDate=null;
	    	if(selectedBillDate!=null){
	    		if(checkDate(d1,selectedBillDate)<0){
	    			Toast.makeText(getApplicationContext(), "Bill received date should be greater than Bill date", Toast.LENGTH_SHORT).show();
	    			etBillReceived.setText("");
	    		}else{
	    			etBillReceived.setText(strDay+"-"+strMonth+"-"+mYear);
	    			selectedBillReceivedDate=d1;
	    			etBillNo.requestFocus();
	    		}
	    	}else{
	    		etBillReceived.setText(strDay+"-"+strMonth+"-"+mYear);
    			selectedBillReceivedDate=d1;
    			etBillNo.requestFocus();
	    	}
			
		}else if (dialogID==DTPKR_DUE) {
	    	selectedDuedate=null;
	    	if(selectedBillDate!=null){
	    		if(checkDate(d1,selectedBillDate)<0){
	    			Toast.makeText(getApplicationContext(), "Due date should be greater than Bill date", Toast.LENGTH_SHORT).show();
	    			etDue.setText("");
	    		}else{
	    			etDue.setText(strDay+"-"+strMonth+"-"+mYear);
	    			selectedDuedate=d1;
	    		}
	    	}else{
	    		etDue.setText(strDay+"-"+strMonth+"-"+mYear);
    			selectedDuedate=d1;
    			etBillDate.requestFocus();
	    	}
			
		}
	  
	// Resets mYear, mMonth and mDay to today with a zero-based month, undoing the one-based month
	// set above.
	getCurrentDate();
       
    
}
};

@Override
protected Dialog onCreateDialog(int id) {
 switch (id) {
 case DTPKR_BILLDATE:
	 // The activity builds this dialog once for the id and shows the same dialog again on later
	 // showDialog calls. It starts on mYear, mMonth and mDay.
	 DatePickerDialog pick = new DatePickerDialog(this, lisBillDate, mYear, mMonth ,mDay);
     return pick;
	
 }
 return null;
}
protected int checkDate(Date firstDate, Date secondDate) {
		
		// Negative when the first date is earlier, zero when the dates are equal, positive when it
		// is later.
		return firstDate.compareTo(secondDate);
		
	}
/**
 * Empties only the text fields. The selected Date fields keep their values, so later picks are
 * still compared with the earlier dates.
 */
protected void clearFields() {
	
	mAutoCompleteTextViewSite.setText("");
	etBillNo.setText("");
	etBillDate.setText("");
	etFrom.setText("");
	etTo.setText("");
	etPreviousReading.setText("");
	etReading.setText("");
	etAmount.setText("");
	etDue.setText("");
	etBillReceived.setText("");
	etBillNo.setCursorVisible(false);
	etBillNo.requestFocus();

}


/**
 * Outcome of the latest saveDataintoDB call, read by its callers right after it returns.
 */
private boolean lastSaveOk;

//BELOW PIECE OF CODE HELPS TO STORE THE DATA INTO DATABASE
protected void saveDataintoDB() {
	// Reset first so a true left over from an earlier save is never read as this call's result.
	lastSaveOk = false;
	try{
		WFMDatabase wdb = new WFMDatabase(GridBill.this);
        wdb.open();
        try {
        wdb.getMyHelper();
        int count = wdb.getGridBillCount();
        int no_of_records=15;
		// At most 15 unsynced bills are kept. With 14 stored, this bill is inserted as the 15th;
		// with 15 stored, it is refused with a long toast and lastSaveOk stays false.
		if (count >= no_of_records) {
			Toast.makeText(
					getApplicationContext(),
					"Sorry, mtoc is unable to save more than "+no_of_records+" records, please sync pending records first.",
					Toast.LENGTH_LONG).show();
		} else {
		
        wdb.insertGridBill(siteID, siteName, billNo, billDate, billReceived, fromDate, toDate, previousReading, finalReading, amount, dueOn);
        lastSaveOk = true;
		}
        } finally {
        // Closed in finally so the database is released after the limit message, the insert or an
        // exception. An exception shows an error toast and leaves lastSaveOk false.
        wdb.close();
        }
	} catch(Exception e){
		toast = Toast.makeText(getApplicationContext(), "Error in saving data.", Toast.LENGTH_SHORT);
		toast.show();
		e.printStackTrace();
	}
       
} 

/**
 * Posts the bill as JSON to the parent URL on a background thread. Any failure, missing URL or
 * empty reply ends with the bill saved locally, unless the 15-record limit is reached or the save
 * fails.
 */
protected class SendGridBill extends AsyncTask<String, Void, String>{

		/**
		 * The client and the request are built on each run in doInBackground. outPut and result
		 * hold the raw reply text.
		 */
		HttpClient httpClient;
		HttpPost httpPost;
		String result;
		String outPut;
		Context context;
		public SendGridBill(Context context) {
			// Runs on the UI thread when the task is created, so the URL is fixed before the
			// background work starts.
			parentUrl = GlobalClass.getInstance().getParentUrl();
			this.context = context;
			if(parentUrl==null){
				parentUrl = URLSavedInstance;
			}
			
			
		}
		//Show Progress dialog while sending data via network
		@Override
		protected void onPreExecute() {		
			super.onPreExecute();
			// The dialog is kept in the activity field so onPostExecute can dismiss it.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Sending...");			
			progressDialog.show();
						
		}
		@Override
		protected String doInBackground(String... params) {
			
			// With no URL, nothing is sent and result stays null, which onPostExecute treats as a
			// failed send.
			if (parentUrl != null) {
				httpClient = new DefaultHttpClient();
				httpPost = new HttpPost(parentUrl + "&d=36");
				JSONObject jobj = new JSONObject();
				try {

					// grid bill details sent as the request body
					jobj.accumulate("SiteID", siteID);
					jobj.accumulate("SiteName", siteName);
					jobj.accumulate("BillNo", billNo);
					jobj.accumulate("BillDate", billDate);
					jobj.accumulate("BillReceived", billReceived);
					jobj.accumulate("From", fromDate);
					jobj.accumulate("To", toDate);
					jobj.accumulate("PreviousReading", previousReading);
					jobj.accumulate("FinalReading", finalReading);
					jobj.accumulate("Amount", amount);
					jobj.accumulate("DueOn", dueOn);
					

				} catch (JSONException e) {
					e.printStackTrace();
				}

				String json = jobj.toString();
				try {
					StringEntity se = new StringEntity(json);

					// set json to StringEntity
					httpPost.setEntity(se);

					httpPost.setHeader("GridBill", "mtoc/wfm/GridBill");

					try {
						// The whole response body becomes the result. Protocol and I/O failures,
						// and an encoding failure of the body, set result to "Error" instead.
						HttpResponse response = httpClient.execute(httpPost);
						HttpEntity entity = response.getEntity();
						outPut = EntityUtils.toString(entity);
						result = outPut;
					
					} catch (ClientProtocolException e) {
						result = "Error";
						
					} catch (IOException e) {
						result = "Error";
						
						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e) {
					result = "Error";
					e.printStackTrace();
				}
			}		

			try {
				// Always waits three seconds after the request, so the progress dialog stays up at
				// least that long. An interrupt only ends the wait early.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		//if sending fails the data is stored into the database
		protected void onPostExecute(String result) {
					
			super.onPostExecute(result);
			if(progressDialog.isShowing()){
			
			progressDialog.dismiss();
			}
			// A null or "Error" result stores the bill locally. A reply whose text before the
			// first colon is "Success" or "Failure" is only shown; for example, "Success:saved"
			// splits to "Success". An empty reply splits to one empty string, matches neither
			// word, and reaches the empty-string branch. Any other reply is stored and shown.
			if(result!=null){
					if(!result.equals("Error")){
						try{
							String[] splitString = result.split(":");
							if(splitString[0].equals("Success")){							
								Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();							
								
							} else if(splitString[0].equals("Failure")){							
								Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();							
								
							} else if(result.equals("")){
								saveDataintoDB();
								if (lastSaveOk) Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.", Toast.LENGTH_LONG).show();
							}
							else{							
									// Any other reply, such as an error page, also stores the bill
									// locally.
									saveDataintoDB();
									Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
									
							}
						}catch (Exception e) {
								// Any exception while handling the reply also falls back to a
								// local save.
								saveDataintoDB();
								if (lastSaveOk) Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.", Toast.LENGTH_LONG).show();
								
						}
					
					}else{
							saveDataintoDB();
							if (lastSaveOk) Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.", Toast.LENGTH_LONG).show();
							
						}								
					}else{
						saveDataintoDB();
						if (lastSaveOk) Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.", Toast.LENGTH_LONG).show();
					}
				// Runs after every outcome, so the text fields are emptied whether the bill was
				// sent, stored, or refused by the local limit.
				clearFields();	
		}
}


}
