/*
 * Shows one grid bill row from the local gridBillPayment table, collects a receipt number and paid
 * date, and either posts them to the server or stores them locally to send later. onCreate loads
 * the row for the intent's selectedBillID into fields that the UI, the date listener and the
 * background task all share. Save reads the screen back into those fields and validates them with
 * check(). It then starts SendGridBillPaymentDetails when a connection exists, or offers a local
 * save when it does not. upDatedatabase finishes each path: a "Success" reply deletes the row, and
 * most other outcomes store the entries with sentStatus DATA_SAVED, which makes the row open
 * read-only next time.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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

public class GridBillPaymentDetails extends AppCompatActivity {
	TextView tvSiteID, tvSiteName, tvBillNo, tvBillDate, tvDueDate, tvPaymentMode, tvPaymentValue;
	EditText etReceiptNo, etPaidDate;
	Button  bSave, bCancel;
	Toast toast;
	
	/**
	 * Filled from the database row in onCreate, with siteID and billNo read back from the text
	 * views on Save. The send task serializes siteID, billNo, billID, receiptNo and paidDate from
	 * these fields, so they must be set before it starts.
	 */
	String siteID, siteName, billNo,billDate, dueDate, paymentMode, paymentValue, billID;
	String receiptNo, paidDate;
	/**
	 * Static, so the URL restored from saved state in onCreate is visible to the task's
	 * constructor, which falls back to URLSavedInstance when the global parent URL is null.
	 */
	static String parentUrl,URLSavedInstance;

	/**
	 * Initial date for the picker. getCurrentDate sets these to today; the date listener briefly
	 * holds a 1-based month here before resetting them.
	 */
	private int mYear, mMonth, mDay;

	/**
	 * Values compared with the sentStatus column and passed to upDatedatabase; DATA_SAVED marks a
	 * row whose receipt data is stored locally but not yet sent.
	 */
	public static final int DATA_NOTFILLED = 0;
	public static final int DATA_SAVED = 1;
	public static final int DATA_SENT = 2;

	ProgressDialog progressDialog;
	GlobalClass gc = GlobalClass.getInstance();
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	public static final int DTPKR_PAIDDATE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_bill_payment);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		/**
		 * Check Whether app is killed by checking parent URL in app memory.
		 */
		if (gc.getParentUrl() == null) {
			// An empty parent URL means the in-memory global state was lost, so the user restarts
			// at login in a fresh task. onCreate keeps running after finish(), so the rest of the
			// setup still executes.
			Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}

		//******************** Find views *****************
		bSave = (Button) findViewById(R.id.button_done); //Save Grid Bill Payment Details Button
		bCancel = (Button) findViewById(R.id.button_cancel); //Cancel Button

		etReceiptNo = (EditText) findViewById(R.id.edit_text_receipt_number); //Enter receipt no
		etPaidDate = (EditText) findViewById(R.id.edit_text_date_of_payment); //Enter paid date

		tvSiteID = (TextView) findViewById(R.id.text_site_id);
		tvBillNo = (TextView) findViewById(R.id.text_bill_number);
		tvBillDate = (TextView) findViewById(R.id.text_bill_date);
		tvDueDate = (TextView) findViewById(R.id.text_due_date);
		tvPaymentMode = (TextView) findViewById(R.id.text_payment_mode);
		tvPaymentValue = (TextView) findViewById(R.id.text_payment_value);

		// Seeds the date picker with today before it can be opened.
		getCurrentDate();
		etReceiptNo.requestFocus();

		// Keeps the URL stored by onSaveInstanceState, so the send task can still use it when the
		// global URL is gone.
		if(savedInstanceState != null){
			URLSavedInstance = savedInstanceState.getString("ParentUrl");
		}

		Boolean isInternetPresent = false;
		isInternetPresent = ((new ConnectionDetector(getApplicationContext()).isConnectingToInternet()));
		if (!isInternetPresent) {
			if (toast != null) {
				toast.cancel();
			}
		}

		// Hides the soft keyboard on every focus change, because the date comes from the picker
		// rather than from typing.
		etPaidDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etPaidDate.getWindowToken(),0);
			}
		});

		etPaidDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v){
					// The managed dialog API calls onCreateDialog with this id.
					showDialog(DTPKR_PAIDDATE);
			}
		});
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			billID = extras.getString("selectedBillID");
			
			try{
				WFMDatabase database = new WFMDatabase(this);
				database.open();
				SQLiteDatabase helper = database.getMyHelper();
				// Reads every row with the selected internal bill id; if several match, the last
				// one's values remain, because the loop overwrites the fields.
				Cursor cursor = helper.query("gridBillPayment", null, "billInternalID=?", new String[]{String.valueOf(billID)}, null, null, null);
				if(cursor != null){
					while(cursor.moveToNext()){
						siteID = cursor.getString(cursor.getColumnIndex("siteID"));
						siteName = cursor.getString(cursor.getColumnIndex("siteName"));
						billNo = cursor.getString(cursor.getColumnIndex("billNo"));
						billID = cursor.getString(cursor.getColumnIndex("billInternalID"));
						billDate = cursor.getString(cursor.getColumnIndex("billDate"));
						dueDate = cursor.getString(cursor.getColumnIndex("dueDate"));
						paymentMode = cursor.getString(cursor.getColumnIndex("paymentMode"));
						paymentValue = cursor.getString(cursor.getColumnIndex("paymentValue"));
						
						int dataSetStatus = cursor.getInt(cursor.getColumnIndex("sentStatus"));
						
						// A row already saved offline is shown with its stored receipt and date
						// and then locked, so it cannot be saved again from this screen.
						if(dataSetStatus == DATA_SAVED){
							etReceiptNo.setText(cursor.getString(cursor.getColumnIndex("receiptNo")));
							etPaidDate.setText(cursor.getString(cursor.getColumnIndex("paidDate")));
							
							etReceiptNo.setEnabled(false);
							etPaidDate.setEnabled(false);
							bSave.setEnabled(false);
						}
					}
				}
				database.close();
			}catch (Exception e){
				// Database errors are only logged; the text views then show whichever fields were
				// set, possibly null.
				e.printStackTrace();
			}

			tvSiteID.setText(siteID);
			tvBillNo.setText(billNo);
			tvBillDate.setText(billDate);
			tvDueDate.setText(dueDate);
			tvPaymentMode.setText(paymentMode);
			tvPaymentValue.setText(paymentValue);
		}
		
		bSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the screen into the shared fields that the send task and upDatedatabase
				// read.
				siteID = tvSiteID.getText().toString();
				billNo = tvBillNo.getText().toString();
				receiptNo = etReceiptNo.getText().toString();
				paidDate = etPaidDate.getText().toString();
				
				if (check()) {
					Boolean isInternetPresent = false;
					isInternetPresent = ((new ConnectionDetector(
							getApplicationContext()).isConnectingToInternet()));
					if (isInternetPresent) {
						// The task takes no real arguments; the empty array only satisfies
						// execute's varargs.
						String[] s = {};
						new SendGridBillPaymentDetails(GridBillPaymentDetails.this).execute(s);
					} else {
						// With no connection, the user can choose to store the entries locally
						// instead of sending them.
						showAlertDialogToSave(GridBillPaymentDetails.this);
					}
				}
			}
		});
		
		bCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// store this reference in the saved instance state
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the global parent URL so that a recreated activity can restore it into
		// URLSavedInstance.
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

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Calls the menu builder's hidden setOptionalIconsVisible through reflection so that
		// overflow items show their icons. A missing method is only logged; any other reflective
		// failure is rethrown unchecked.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {

					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					Log.e("menu---", "onMenuOpened", e);
				}

				catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}

		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_logout:
			// Logout clears the stored login for the current user, resets the saved update time,
			// and restarts at the login screen as a new task.
			LoginDatabase ld = new LoginDatabase(this);
			ld.open();
			ld.updateLoginData(gc.getUser_2());
			SystemTime st = new SystemTime();
			st.setUpdatedDate(this, 0);
			Intent intent = new Intent(this, LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			ld.close();
			finish();
			return true;
		default:
			// Any other item, including the toolbar's up arrow, acts as back.
			onBackPressed();
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the right-slide exit transition that matches the left-slide entry in onCreate.
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
		finish();
	}

	/**
	 * Checks receiptNo and then paidDate, stopping at the first problem: it shows a toast, focuses
	 * the offending field and returns false. The receipt number is parsed as an int, so "0" and
	 * "000" are both rejected, and text that is not an integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	protected boolean check() {
		boolean status = true;
		if(receiptNo.equals("")) {
			status = false;
			
			// Cancelling the previous toast keeps repeated taps from queuing messages.
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),
					"Please fill the Receipt no.", Toast.LENGTH_SHORT);
			toast.show();
			etReceiptNo.requestFocus();
		}else if(Integer.parseInt(receiptNo) == 0) {
			status = false;
			
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),
					"Receipt number cann't be 0.", Toast.LENGTH_SHORT);
			toast.show();
			etReceiptNo.requestFocus();
		}else if(paidDate.equals("")){
			status = false;
			
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),
					"Please fill the Paid date", Toast.LENGTH_SHORT);
			toast.show();
			etPaidDate.requestFocus();
		}
		return status;
	}

	protected void showAlertDialogToSave(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Save data");
		builder.setMessage(
				"Please enable your internet to send grid bill payment details. "
						+ "If you want to send later, you can save data."
						+ " Please click on 'Save'.").setCancelable(false)
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Marks the row DATA_SAVED with the current receipt and date, then leaves
						// the screen; Cancel only closes the dialog and keeps the user on the
						// form.
						upDatedatabase(DATA_SAVED);

						toast = Toast.makeText(getApplicationContext(), "Grid bill payment saved", Toast.LENGTH_SHORT);
						toast.show();

						onBackPressed();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	// SetDate
	public void getCurrentDate() {
		// Calendar.MONTH is 0-based, which matches what DatePickerDialog expects for its initial
		// month.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DTPKR_PAIDDATE:
			return new DatePickerDialog(this, lisPaidDate, mYear, mMonth,
					mDay);
		}
		// Any unknown dialog id yields no dialog.
		return null;
	}

	//Paid date
	DatePickerDialog.OnDateSetListener lisPaidDate = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			mYear = year;
			// The picker's month is 0-based; adding 1 gives calendar numbering for the text. For
			// example, day 5 with monthOfYear 2 gives dayNow "05" and mnthNow "03", so the text is
			// 05-03 followed by the year.
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;

			String mnthNow;
			if (mMonth < 10) {
				mnthNow = "0" + mMonth;
			} else {
				mnthNow = mMonth + "";
			}

			String dayNow;
			if (mDay < 10) {
				dayNow = "0" + mDay;
			} else {
				dayNow = mDay + "";
			}
			/** Date format dd-MM-yyyy */
			String paidDate = dayNow + "-" + mnthNow + "-" + mYear;

			// billDate must be in the same dd-MM-yyyy form to be compared; if it fails to parse, a
			// toast reports the error and the null check below lets the paid date through.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			Date dateToCompare = null, billDatecharged = null;
			try {
				dateToCompare = sdf.parse(paidDate);
				billDatecharged = sdf.parse(billDate);

			} catch (ParseException e) {
				Toast.makeText(getApplicationContext(), "Error: Date format exception.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			// Only a paid date strictly before the bill date is rejected. The same day as the bill
			// date is accepted, and so is any paid date when the bill date does not parse.
			int i = billDatecharged == null ? 0 : dateToCompare.compareTo(billDatecharged);
			if (i < 0) {
				Toast.makeText(getApplicationContext(), "Paid date should be greater than Bill date.", Toast.LENGTH_SHORT).show();
				etPaidDate.setText("");
			} else {
				etPaidDate.setText(dayNow + "-" + mnthNow + "-" + mYear);
			}

			// Resets the picker's start values to today, so the 1-based mMonth is not reused as
			// the next initial month.
			getCurrentDate();
		}
	};

	/**
	 * Posts the entered payment as JSON to the parent URL off the main thread, then records the
	 * outcome locally and closes the screen. It must be created from this activity because it
	 * reads the outer fields and the shared progress dialog.
	 */
	protected class SendGridBillPaymentDetails extends AsyncTask<String, Void, String>{
		HttpClient httpClient;
		HttpPost httpPost;
		String result, outPut;
		Context con;

		public SendGridBillPaymentDetails(Context con) {
			// Prefers the live global URL and falls back to the copy restored from saved state.
			parentUrl = GlobalClass.getInstance().getParentUrl();
			this.con = con;

			//this will assign saved instance state URL, if app is killed
			if(parentUrl == null) {
				parentUrl = URLSavedInstance;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(con);
			progressDialog.setMessage("Sending...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// With no URL nothing is sent and result stays null, which onPostExecute treats as a
			// send problem and saves locally.
			if(parentUrl != null){
				httpClient = new DefaultHttpClient();
				httpPost = new HttpPost(parentUrl+"&d=37");

				JSONObject obj = new JSONObject();
				try{
					obj.accumulate("SiteID", siteID);
					obj.accumulate("BillNo", billNo);
					obj.accumulate("BillID", billID);
					obj.accumulate("ReceiptNo", receiptNo);
					obj.accumulate("PaidDate", paidDate);
				} catch (JSONException e){
					e.printStackTrace();
				}
				String jsonText = obj.toString();

				try {
					StringEntity se = new StringEntity(jsonText);
					httpPost.setEntity(se);
					httpPost.setHeader("GridBillPaymentDetails", "mtoc/wfm/GridBillPaymentDetails");
					try {
						HttpResponse response = httpClient
								.execute(httpPost);

						HttpEntity resEntity = response.getEntity();

						outPut = EntityUtils.toString(resEntity);
						result = outPut;
						
					} catch (ClientProtocolException e) {
						// Network failures become the string "Error", which onPostExecute handles
						// by saving locally.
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
				// The pause comes after the request, so the progress dialog stays up about three
				// seconds longer than the network call.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}    			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}

			if (result != null) {
				if (!result.equals("Error")) {

					try {
						// The first ':'-separated part of the reply decides the outcome. "Success"
						// deletes the local row. "Failure" only shows the reply and leaves the row
						// unchanged. An empty reply or any other text is saved locally; for
						// example, "Success:Saved" deletes the row.
						String[] arrRes= result.split(":");
	    					
						if(arrRes[0].equals("Success")){
							upDatedatabase(DATA_SENT);

							Toast.makeText(getApplicationContext(),result, Toast.LENGTH_LONG).show();
						}else if(arrRes[0].equals("Failure")){
	    						
							Toast.makeText(getApplicationContext(),result, Toast.LENGTH_LONG).show();
						}else if(result.equals("")){
							Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.",Toast.LENGTH_LONG).show();
							upDatedatabase(DATA_SAVED);
						}
						else {
							Toast.makeText(getApplicationContext(),result, Toast.LENGTH_LONG).show();
							upDatedatabase(DATA_SAVED);
						}
					} catch (Exception e) {
						// A failure while handling the reply also falls back to a local save.
						upDatedatabase(DATA_SAVED);
						Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.",Toast.LENGTH_LONG).show();
					}

				} else {

					upDatedatabase(DATA_SAVED);
					Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.",Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Problem in sending,but your data is saved. Please try again later.",Toast.LENGTH_LONG).show();
				upDatedatabase(DATA_SAVED);
			}

			// Every outcome ends here: the fields are cleared and the activity closes, including
			// after a Failure reply.
			clearFields();
			finish();
		}
	}

	protected void clearFields() {
		etReceiptNo.setText("");
		etPaidDate.setText("");
	}
	
	/**
	 * DATA_SENT deletes the bill's row; DATA_SAVED writes the current receiptNo and paidDate with
	 * sentStatus DATA_SAVED; any other flag only opens and closes the database. Errors are logged
	 * and swallowed, so callers cannot tell whether the write succeeded.
	 */
	protected void upDatedatabase(int flag){
		try{
			WFMDatabase database = new WFMDatabase(this);
			database.open();
			SQLiteDatabase helper = database.getMyHelper();
			
			if(flag == DATA_SENT){
				helper.delete("gridBillPayment", "billInternalID=?", new String[]{String.valueOf(billID)});
				
			}else if(flag == DATA_SAVED){
				ContentValues cv = new ContentValues();
				cv.put("receiptNo", receiptNo);
				cv.put("paidDate", paidDate);
				cv.put("sentStatus", DATA_SAVED);
				
				helper.update("gridBillPayment", cv, "billInternalID=?", new String[]{String.valueOf(billID)});
			}
			
			database.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
