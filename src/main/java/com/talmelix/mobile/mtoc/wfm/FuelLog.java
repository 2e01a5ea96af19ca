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
import android.widget.Spinner;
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

/**
 * Screen for entering one DG fuel filling for a site. On Save it validates the form, then posts
 * the entry to the server when online. Offline, it offers to store the entry in the local fuelLog
 * table, which the background sync sends later.
 */
public class FuelLog extends AppCompatActivity {

	/**
	 * Last accepted date for each picker, used for the order check between the two date fields.
	 * Each is set to null when its field is picked again and stays null if that pick is rejected.
	 */
	Date selectedFillingDate, selectedNextFillDate;
	private int dialogID;
	ProgressDialog progressDialog;
	private AutoCompleteTextView mAutoCompleteTextViewSite;
	private ImageView icon_clear;
	private ArrayAdapter<String> adapter;

	Toast toast;
	ArrayList<String> siteIDList = new ArrayList<String>();
	ArrayList<String> siteNameList = new ArrayList<String>();
	ArrayList<String> siteIdNameList = new ArrayList<String>();
	/**
	 * Fuel types offered in the spinner. The code stored and sent is the position plus one.
	 */
	String[] fuelTypes = { "Diesel", "Petrol" };
// values entered by the user
	String siteID, siteName, billNo, fillingDate, qtyPurchased, rate, initQty, qtyFilled,
			genHMR, nextFillDate, nextFillQty, PIUHMR, genKWHMR, gridPowerKWH, fillingRemarks, dgID;
	int genMake, fuelType;
	private int mYear,mMonth,mDay;
	EditText etDGID,etBillNo,etFillingDate,etQtyPurchased,etRate,etInitQty,etQtyFilled,
			etGenHMR,etNextFillDate,etNextFillQty,etPIUHMR,etGenKWH,etGridKWH,etRemarks;
	Spinner spFuelType;
	Button bSave,bCancel;
	public static final int DTPKR_FILLING=1;
	public static final int DTPKR_NEXT_FILL=2;
	GlobalClass gc = GlobalClass.getInstance();
	static String parentUrl;
	static String URLSavedInstance;
	/**
	 * The parent URL is kept in the bundle so SendFuelLog can fall back to URLSavedInstance when
	 * GlobalClass no longer holds it.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("ParentUrl", gc.getParentUrl());
		super.onSaveInstanceState(outState);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuel_log);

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
		etDGID = (EditText) findViewById(R.id.edit_text_dg_id);
		spFuelType = (Spinner) findViewById(R.id.spinner_fuel_type);
		etBillNo = (EditText) findViewById(R.id.edit_text_bill_number);
		etFillingDate = (EditText) findViewById(R.id.edit_text_filling_date);
		etQtyPurchased = (EditText) findViewById(R.id.edit_text_qty_purchased);
		etRate = (EditText) findViewById(R.id.edit_text_rate);
		etInitQty = (EditText) findViewById(R.id.edit_text_initial_qty);
		etQtyFilled = (EditText) findViewById(R.id.edit_text_qty_filled);
		etGenHMR = (EditText) findViewById(R.id.edit_text_gen_hmr);
		etNextFillDate = (EditText) findViewById(R.id.edit_text_next_fill_date);
		etNextFillQty = (EditText) findViewById(R.id.edit_text_next_fill_qty);
		etPIUHMR = (EditText) findViewById(R.id.edit_text_piu_hmr);
		etGenKWH = (EditText) findViewById(R.id.edit_text_gen_kwh);
		etGridKWH = (EditText) findViewById(R.id.edit_text_grid_kwh);
		etRemarks = (EditText) findViewById(R.id.edit_text_remarks);
		bSave = (Button) findViewById(R.id.button_done);
		bCancel = (Button) findViewById(R.id.button_cancel);

		ArrayAdapter<String> adapterFuelType = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, fuelTypes);
		adapterFuelType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFuelType.setAdapter(adapterFuelType);

		// Seeds the date picker with today before any dialog is built.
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
			//sites with a DG from the login database
			LoginDatabase database = new LoginDatabase(this);
			database.open();
			SQLiteDatabase myHelper = database.getMyHelper();
			String tableName = "userSites";
			String[] columns = new String[]{"siteId", "siteName"};
			String where = "DGFlag=?";
			Cursor c2 = myHelper.query(tableName, columns, where,
					new String[]{"1"}, null, null,
					null);
			// The three lists are filled row by row in the same order, so index i in each refers
			// to the same site. An entry in siteIdNameList looks like "Site A | 42".
			if (c2 != null) {
				while (c2.moveToNext()) {
					siteIDList.add(c2.getString(c2
							.getColumnIndex("siteId")));
					siteNameList.add(c2.getString(c2
							.getColumnIndex("siteName")));
					siteIdNameList.add(c2.getString(c2
							.getColumnIndex("siteName"))+" | "+c2.getString(c2
							.getColumnIndex("siteId")));
				}
			}
			database.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		adapter=new ArrayAdapter<String>(this, R.layout.list_item, R.id.siteName,siteIdNameList);
		mAutoCompleteTextViewSite.setAdapter(adapter);
		mAutoCompleteTextViewSite.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon appears once there is any text and is hidden again in
				// afterTextChanged when the field becomes empty.
				if (s.length() >= 1){
					icon_clear.setVisibility(View.VISIBLE);
				}
				// The suggestion list is filtered only once at least 4 characters are typed.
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
		// move focus to DG id edittext when user selects site from dropdown
		mAutoCompleteTextViewSite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				etDGID.requestFocus();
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
			etFillingDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both date fields open the same dialog id. dialogID must be set before
					// showDialog because the shared listener reads it to know which field was
					// picked.
					dialogID=DTPKR_FILLING;
					showDialog(DTPKR_FILLING);
				}
			});
			etFillingDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(etFillingDate.getWindowToken(),0);
				}
			});
			etNextFillDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogID=DTPKR_NEXT_FILL;
					showDialog(DTPKR_FILLING);
				}
			});
			etNextFillDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(etNextFillDate.getWindowToken(),0);
				}
			});
			// The typed values are copied into fields first, because check(), saveDataintoDB() and
			// SendFuelLog all read these copies rather than the EditTexts.
			bSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dgID = etDGID.getText().toString();
				billNo = etBillNo.getText().toString();
				fillingDate = etFillingDate.getText().toString();
				qtyPurchased = etQtyPurchased.getText().toString();
				rate = etRate.getText().toString();
				initQty = etInitQty.getText().toString();
				qtyFilled = etQtyFilled.getText().toString();
				genHMR = etGenHMR.getText().toString();
				nextFillDate = etNextFillDate.getText().toString();
				nextFillQty = etNextFillQty.getText().toString();
				PIUHMR = etPIUHMR.getText().toString();
				genKWHMR = etGenKWH.getText().toString();
				gridPowerKWH = etGridKWH.getText().toString();
				fillingRemarks = etRemarks.getText().toString();
				fuelType = spFuelType.getSelectedItemPosition() + 1;

				if(check()){
					// check() has already confirmed the text is an entry of siteIdNameList, so
					// indexOf is not -1, and that DG id holds only digits.
					int index = siteIdNameList.indexOf(mAutoCompleteTextViewSite.getText().toString());
					siteID = siteIDList.get(index);
					siteName = siteNameList.get(index);
					genMake = Integer.parseInt(dgID);
					Boolean running = false;
					ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
					running = cd.isConnectingToInternet();
					// Online, the entry is sent. Offline, the user is asked whether to store it
					// locally instead.
					if (running) {
						new SendFuelLog(FuelLog.this).execute();
					} else {
						showAlertDialogToSave(FuelLog.this);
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
			if (GlobalClass.getNotificationClickedStatus(getApplicationContext())) {
				// The menu may not be prepared yet on the first resume, so the icon is changed
				// only once MYMENU_FL is set.
				if (MYMENU_FL != null){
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
			MYMENU_FL.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Static, so it holds the menu last passed to onPrepareOptionsMenu. changeMenuIcon() uses it
	 * to swap the notification icon after the notification screen was opened.
	 */
	private static Menu MYMENU_FL;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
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
		// Kept so onResume can change the notification icon without waiting for the menu to be
		// rebuilt.
		MYMENU_FL = menu;
		MenuItem item = menu.findItem(R.id.action_refresh);
		item.setVisible(false);
		if(!item.isVisible()){
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
			menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Reflection on the framework MenuBuilder so that icons show in the overflow menu. A
			// missing method is only logged, and any other failure is rethrown.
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
				intent_main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent_main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent_main);
				return true;

			case R.id.action_notification:
				// The badge and stored count are cleared, and the clicked flag makes onResume swap
				// the icon on return.
				SetNotificationCount.setBadgeCount(this, icon, 0);
				startActivity(new Intent(getApplicationContext(),ActivityNotification.class));
				GlobalClass.setNotificationClickedStatus(getApplicationContext(),true);
				GlobalClass.setNotificationCount(getApplicationContext(),0);
				return true;
			case R.id.action_logout:
				LoginDatabase database = new LoginDatabase(this);
				database.open();
				// Logging out updates the stored login row for this user and resets the updated
				// time to 0 before going to the login screen.
				database.updateLoginData(gc.getUser_2());
				SystemTime time = new SystemTime();
				time.setUpdatedDate(FuelLog.this,0);
				Intent i = new Intent(this, LoginScreen.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				database.close();
				finish();
				return true;

			default:
				onBackPressed();
				return true;
		}
	}

	//exit slide animation from right to left
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	/**
	 * Shows the message as the current toast and moves focus to the field, returning false so a
	 * validation branch can end with it.
	 */
	protected boolean showError(String message, View field) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(getApplicationContext(),	message, Toast.LENGTH_SHORT);
		toast.show();
		field.requestFocus();
		return false;
	}

	/**
	 * A decimal value: filled, only digits and '.', and not ending in '.'.
	 */
	protected boolean checkDecimal(Utils ut, String value, String name, EditText field) {
		if (value.equals("")) {
			return showError("Please fill " + name + ".", field);
		} else if (ut.checkRealNumber(value)) {
			return showError(name.substring(0, 1).toUpperCase() + name.substring(1) + " can not contain special characters.", field);
		} else if (ut.checkDecimalPosition(value)) {
			return showError("Fill the proper value in " + name + ".", field);
		}
		return true;
	}

	/**
	 * A whole number, which the server receives as an int: filled and only digits.
	 */
	protected boolean checkWhole(Utils ut, String value, String name, EditText field) {
		if (value.equals("")) {
			return showError("Please fill " + name + ".", field);
		} else if (ut.checkRealNumber(value) || value.contains(".")) {
			return showError("Please fill only whole numbers in " + name + ".", field);
		}
		return true;
	}

	/** PAGE DATA VALIDATION STARTS */
	protected boolean check() {
		Utils ut = new Utils();
		/*  ALL VALIDATIONS */
		if (mAutoCompleteTextViewSite.getText().toString().length() == 0) {
			return showError("Please select site.", mAutoCompleteTextViewSite);
		} else if (!siteIdNameList.contains(mAutoCompleteTextViewSite.getText().toString())) {
			return showError("Please select valid site.", mAutoCompleteTextViewSite);
		} else if (!checkWhole(ut, dgID, "DG ID", etDGID)) {
			return false;
		} else if (billNo.equals("")) {
			return showError("Please fill bill number.", etBillNo);
		} else if (ut.checkAlphanumeric(billNo)) {
			return showError("Please fill only alphanumeric characters in bill no.", etBillNo);
		} else if (fillingDate.equals("")) {
			return showError("Please select filling date.", etFillingDate);
		} else if (!checkDecimal(ut, qtyPurchased, "quantity purchased", etQtyPurchased)) {
			return false;
		} else if (!checkDecimal(ut, rate, "rate", etRate)) {
			return false;
		} else if (!checkWhole(ut, initQty, "initial quantity", etInitQty)) {
			return false;
		} else if (!checkDecimal(ut, qtyFilled, "quantity filled", etQtyFilled)) {
			return false;
		} else if (!checkDecimal(ut, genHMR, "generator HMR", etGenHMR)) {
			return false;
		} else if (nextFillDate.equals("")) {
			return showError("Please select next fill date.", etNextFillDate);
		} else if (!checkWhole(ut, nextFillQty, "next fill quantity", etNextFillQty)) {
			return false;
		} else if (!checkWhole(ut, PIUHMR, "PIU HMR", etPIUHMR)) {
			return false;
		} else if (!checkWhole(ut, genKWHMR, "generator kWh", etGenKWH)) {
			return false;
		} else if (!checkWhole(ut, gridPowerKWH, "grid power kWh", etGridKWH)) {
			return false;
		}
		return true;
	}

	protected void showAlertDialogToSave(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// set title
		builder.setTitle("Save data");

		// set dialog message
		builder.setMessage("Please enable your internet to send fuel log details. If you want to send later, you can save data. Please click on 'Save'.")
				.setCancelable(false)
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int id) {

						saveDataintoDB();
						toast = Toast.makeText(getApplicationContext(),	"Fuel log saved.", Toast.LENGTH_SHORT);
						toast.show();
						onBackPressed();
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
	 * Calendar months are 0-based, which matches what DatePickerDialog expects for its initial
	 * date.
	 */
	public void getCurrentDate() {
	    final Calendar c = Calendar.getInstance();
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	DatePickerDialog.OnDateSetListener lisFillingDate = new DatePickerDialog.OnDateSetListener() {

	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		mYear = year;
		// DatePicker months are 0-based, so 1 is added for display. The field shows dd-MM-yyyy.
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
		// The yyyy-MM-dd string is parsed into a Date only for the order check.
		String strDate = mYear +"-"+ strMonth +"-"+strDay;
		SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;

		try {
			d1 = sdfd.parse(strDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Order kept between fields: Filling date ≤ Next fill date. Each pick is checked only
		// against the other field when it is already chosen.
		if(dialogID==DTPKR_FILLING){
			selectedFillingDate=null;
			if(selectedNextFillDate!=null && checkDate(d1,selectedNextFillDate)>0){
				Toast.makeText(getApplicationContext(), "Filling date should be less than Next fill date", Toast.LENGTH_SHORT).show();
				etFillingDate.setText("");
			}else{
				etFillingDate.setText(strDay+"-"+strMonth+"-"+mYear);
				selectedFillingDate=d1;
				etQtyPurchased.requestFocus();
			}

		}else if(dialogID==DTPKR_NEXT_FILL) {
			selectedNextFillDate=null;
			if(selectedFillingDate!=null && checkDate(d1,selectedFillingDate)<0){
				Toast.makeText(getApplicationContext(), "Next fill date should be greater than Filling date", Toast.LENGTH_SHORT).show();
				etNextFillDate.setText("");
			}else{
				etNextFillDate.setText(strDay+"-"+strMonth+"-"+mYear);
				selectedNextFillDate=d1;
				etNextFillQty.requestFocus();
			}
		}

	// Resets mYear, mMonth and mDay to today with a 0-based month. This undoes the +1 above, so
	// the next dialog is not built with a shifted month.
	getCurrentDate();


}
};

@Override
protected Dialog onCreateDialog(int id) {
 switch (id) {
 case DTPKR_FILLING:
	 // The dialog takes its initial date from mYear, mMonth and mDay at the time it is built.
	 DatePickerDialog pick = new DatePickerDialog(this, lisFillingDate, mYear, mMonth ,mDay);
     return pick;

 }
 return null;
}
/**
 * Returns the sign of Date.compareTo: negative when firstDate is earlier, 0 when equal, positive
 * when later.
 */
protected int checkDate(Date firstDate, Date secondDate) {

		return firstDate.compareTo(secondDate);

	}
/**
 * Empties every input field. The selected* dates are not reset, so later date picks are still
 * checked against earlier accepted ones.
 */
protected void clearFields() {

	mAutoCompleteTextViewSite.setText("");
	etDGID.setText("");
	spFuelType.setSelection(0);
	etBillNo.setText("");
	etFillingDate.setText("");
	etQtyPurchased.setText("");
	etRate.setText("");
	etInitQty.setText("");
	etQtyFilled.setText("");
	etGenHMR.setText("");
	etNextFillDate.setText("");
	etNextFillQty.setText("");
	etPIUHMR.setText("");
	etGenKWH.setText("");
	etGridKWH.setText("");
	etRemarks.setText("");
	etBillNo.setCursorVisible(false);
	etBillNo.requestFocus();

}


//BELOW PIECE OF CODE HELPS TO STORE THE DATA INTO DATABASE
protected void saveDataintoDB() {
	try{
		WFMDatabase wdb = new WFMDatabase(FuelLog.this);
        wdb.open();
        int count = wdb.getFuelLogCount();
        int no_of_records=15;
		if (count > no_of_records) {
			Toast.makeText(
					getApplicationContext(),
					"Sorry, mtoc is unable to save more than "+no_of_records+" records, please sync pending records first.",
					Toast.LENGTH_LONG).show();
		} else {

        wdb.insertFuelLog(siteID, siteName, genMake, billNo, fillingDate, fuelType, qtyPurchased, rate, initQty, qtyFilled, genHMR, nextFillDate, nextFillQty, PIUHMR, genKWHMR, gridPowerKWH, fillingRemarks);
		}
        wdb.close();
	} catch(Exception e){
		toast = Toast.makeText(getApplicationContext(), "Error in saving data.", Toast.LENGTH_SHORT);
		toast.show();
		e.printStackTrace();
	}

}

/**
 * Posts the entry as JSON to the parent URL on a background thread, with the keys and types the
 * background sync uses for stored entries. Any failure, missing URL or empty reply ends with the
 * entry saved locally.
 */
protected class SendFuelLog extends AsyncTask<String, Void, String>{

		HttpClient httpClient;
		HttpPost httpPost;
		String result;
		String outPut;
		Context context;
		/**
		 * parentUrl is static and shared by the activity. It falls back to the value restored from
		 * the saved instance state when GlobalClass returns null.
		 */
		public SendFuelLog(Context context) {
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
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Sending...");
			progressDialog.show();

		}
		@Override
		protected String doInBackground(String... params) {

			// With no URL nothing is sent and result stays null, which onPostExecute treats as a
			// failed send.
			if (parentUrl != null) {
				httpClient = new DefaultHttpClient();
				httpPost = new HttpPost(parentUrl + "&d=35");
				JSONObject jobj = new JSONObject();
				try {

					// fuel log details sent as the request body; check() has allowed only digits
					// in the fields sent as ints
					jobj.accumulate("SiteID", siteID);
					jobj.accumulate("SiteName", siteName);
					jobj.accumulate("DGID", genMake);
					jobj.accumulate("BillNo", billNo);
					jobj.accumulate("FillingDate", fillingDate);
					jobj.accumulate("FuelType", fuelType);
					jobj.accumulate("QtyPurchased", qtyPurchased);
					jobj.accumulate("Rate", rate);
					jobj.accumulate("QtyFilled", qtyFilled);
					jobj.accumulate("GenHMR", genHMR);
					jobj.accumulate("NextFillDate", nextFillDate);
					jobj.accumulate("Remarks", fillingRemarks);
					jobj.accumulate("InitialQty", Integer.parseInt(initQty));
					jobj.accumulate("NextFillQty", Integer.parseInt(nextFillQty));
					jobj.accumulate("PIUAMFHMR", Integer.parseInt(PIUHMR));
					jobj.accumulate("GeneratorKWHMR", Integer.parseInt(genKWHMR));
					jobj.accumulate("GridPowerKWH", Integer.parseInt(gridPowerKWH));

				} catch (JSONException e) {
					e.printStackTrace();
				}

				String json = jobj.toString();
				try {
					StringEntity se = new StringEntity(json);

					// set json to StringEntity
					httpPost.setEntity(se);

					// A fixed header sent with every fuel log post.
					httpPost.setHeader("FuelLog", "mtoc/wfm/FuelLog");

					try {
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
				// Every path waits 3 seconds before returning, so the progress dialog stays up at
				// least that long.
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
			if(result!=null){
					if(!result.equals("Error")){
						try{
							// Replies are expected as "Success:..." or "Failure:..." and are shown
							// to the user as received. An empty reply splits into [""], matches
							// neither prefix and reaches the empty-reply branch, which saves
							// locally.
							String[] splitString = result.split(":");
							if(splitString[0].equals("Success")){
								Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

							} else if(splitString[0].equals("Failure")){
								Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

							} else if(result.equals("")){
								Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.", Toast.LENGTH_LONG).show();
								saveDataintoDB();
							}
							else{
									// Any other reply, such as an error page, also stores the entry
									// locally.
									saveDataintoDB();
									Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

							}
						}catch (Exception e) {
								// Any exception while reading the reply also stores the entry
								// locally.
								saveDataintoDB();
								Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.", Toast.LENGTH_LONG).show();

						}

					}else{
							saveDataintoDB();
							Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.", Toast.LENGTH_LONG).show();

						}
					}else{
						Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.", Toast.LENGTH_LONG).show();
						saveDataintoDB();
					}
				// Fields are cleared on every outcome. This runs after saveDataintoDB, which uses
				// the copied values, not the EditTexts.
				clearFields();
		}
}


}
