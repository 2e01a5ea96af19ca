/*
 * An Android screen where spares are recorded against a trouble ticket, either as consumption for
 * a visit (screenCode 1) or as a request for the ticket (any other value, tested as 2). onCreate
 * reads the spare master table into three parallel lists that feed two pick dialogs. The add and
 * edit handlers put each validated entry into four parallel lists shown by
 * CustomAdapterSparesForm. Done then either saves locally and moves on, or asks for final
 * submission, which saves, syncs through SendAllVisitData and opens the ticket list. Static flags
 * shared with CustomAdapterSparesForm, TTLog and VisitLog decide whether saved rows are reloaded
 * and whether leaving shows an unsaved-changes warning.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.talmelix.mobile.mtoc.database.WFMDatabaseOperation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

/**
 * Implements View.OnClickListener so both pick fields go through onClick(View), which opens the
 * matching managed dialog by its ID.
 */
public class SpareDetails extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Managed-dialog IDs passed to showDialog, onCreateDialog and dismissDialog; they only need to
	 * differ from each other.
	 */
	private static final int CUSTOM_DIALOG_SPARE_CODE = 100;
	private static final int CUSTOM_DIALOG_SPARE_NUMBER = 200;
	/**
	 * These static view fields are reassigned in every onCreate, so they always point at the views
	 * of the most recently created instance.
	 */
	static TextView sTextSubmitChanges;
	static LinearLayout sLayoutSubmitText, sLayoutAddSpareText;
	TextView mSiteID, mReference,mAddAnotherSpare;
	static Button sSave;
	Button bCancel;
	static EditText sTextSpareNo, sTextSpareCode;
	static EditText sEditTextQty;
	ListView dialog_ListView;
	/**
	 * Placeholder texts: check(), isAllFieldsEmpty() and the spare ID lookups treat a field
	 * holding one of these as not selected.
	 */
	static final String SPARE_NO = "Select Spare Number";
	static final String SPARE_CODE = "Select Spare Code";
	/**
	 * Parallel lists filled from spareMaster: index i in all three describes the same master row,
	 * which the pick dialogs and the indexOf lookups rely on.
	 */
	ArrayList<Integer> spareID = new ArrayList<>();
	ArrayList<String> spareCode = new ArrayList<>();
	ArrayList<String> spareNo = new ArrayList<>();
	Toast toast;

	CustomAdapterSparesForm adpListSpares;
	/**
	 * Parallel lists for the entered spares: index i across spareList, quantityList, spareIDList
	 * and spareNoList is one row, so every add or set touches all four together.
	 */
	ArrayList<String> spareList = new ArrayList<>();
	ArrayList<String> quantityList = new ArrayList<>();
	ArrayList<Integer> spareIDList = new ArrayList<>();
	ArrayList<String> spareNoList = new ArrayList<>();
	ArrayList<String> spareShowList = new ArrayList<>();
	ListView lvSpares;

	GlobalClass gc = GlobalClass.getInstance();
	String siteID, reference, siteName;
	/**
	 * screenCode 1 selects consumption tables and titles, any other value selects request tables;
	 * nextVisitFlag 2 makes saveSpares record SPARES_CONSUMED_FILLED instead of NEXT_VISIT_FILLED.
	 */
	int TTID, screenCode, visitID, nextVisitFlag;
	ProgressDialog progressDialog;

	/**
	 * URLSavedInstance is restored from the saved state in onCreate and used by SendSpares when
	 * GlobalClass has no parent URL.
	 */
	static String parentUrl, URLSavedInstance;
	private JSONArray jsonArrayFromList;
	boolean displaySparesFromDB = false;
	/**
	 * DATA_AVAILABLE_IN_FIELDS is set by the Done handler and tells saveSpares to also store the
	 * entry still sitting in the input fields.
	 */
	private static boolean DATA_AVAILABLE_IN_FIELDS = false;
	/**
	 * Set after an edited row is submitted; together with CustomAdapterSparesForm.EDIT_FLAG it
	 * decides whether leaving shows the save-changes dialog.
	 */
	public static boolean EDIT_CHANGES_SAVED = false;
	static boolean notifyClickStatus = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_spares_filling);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		// Without a server URL the user is sent to LoginScreen in a cleared task; finish() does
		// not return early, so the rest of onCreate still runs for this instance.
		if (gc.getParentUrl() == null) {
			Intent intentLogin = new Intent(getApplicationContext(),
					LoginScreen.class);
			intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentLogin);
			finish();
		}

		mReference = (TextView) findViewById(R.id.text_reference);
		mSiteID = (TextView) findViewById(R.id.text_site_id);
		sTextSpareNo = (EditText) findViewById(R.id.edit_text_spare_number);
		sTextSpareCode = (EditText) findViewById(R.id.edit_text_spare_code);
		sTextSubmitChanges = (TextView) findViewById(R.id.text_submit_changes);
		mAddAnotherSpare = (TextView) findViewById(R.id.text_add_another_spare);
		sEditTextQty = (EditText) findViewById(R.id.edit_text_quantity_required);
		sLayoutSubmitText = (LinearLayout) findViewById(R.id.layout_submit_changes);
		sLayoutAddSpareText = (LinearLayout) findViewById(R.id.layout_add_spare);
		sSave = (Button) findViewById(R.id.button_done);
		bCancel = (Button) findViewById(R.id.button_cancel);
		lvSpares = (ListView) findViewById(R.id.list_Spares);
		// The adapter receives the same list objects this activity mutates, so changing the lists
		// and calling notifyDataSetChanged is enough to refresh the rows.
		adpListSpares = new CustomAdapterSparesForm(this, spareList,
				spareNoList, quantityList, spareIDList);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Set click listeners
		sTextSpareCode.setOnClickListener(this);
		sTextSpareNo.setOnClickListener(this);

		// Get bundle data
		if (icicle != null) {
			// Keeps the URL written by onSaveInstanceState in a static field so SendSpares can
			// fall back to it.
			URLSavedInstance = icicle.getString("ParentUrl");
		}

		Intent data = getIntent();
		Bundle bundleValues = data.getExtras();
		if (bundleValues != null) {
			reference = bundleValues.getString("reference");
			siteID = bundleValues.getString("siteID");
			siteName = bundleValues.getString("siteName");
			// Bundle.getInt returns 0 for a missing key, so a missing screenCode takes the request
			// branches throughout.
			screenCode = bundleValues.getInt("screenCode");
			TTID = bundleValues.getInt("TTID");
			visitID = bundleValues.getInt("visitID");
			nextVisitFlag = bundleValues.getInt("nextVisitFlag");

			mReference.setText(reference);
			mSiteID.setText(siteID + " | " + siteName);
		}

		if (screenCode == 1) {
			toolbar.setTitle("Spare Consumption");
		} else {
			toolbar.setTitle("Spare Request");
		}

		setSupportActionBar(toolbar);

		// spareMaster columns are read by position (1 ID, 2 code, 3 number, column 0 skipped); any
		// exception is only printed and leaves the lists with whatever rows were read.
		try {
			// Get spare detals form local db
			WFMDatabase mWfmDatabase = new WFMDatabase(this);
			mWfmDatabase.open();
			SQLiteDatabase db = mWfmDatabase.getMyHelper();
			Cursor cursor = db.query("spareMaster", null,
					null, null, null, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					spareID.add(cursor.getInt(1));
					spareCode.add(cursor.getString(2));
					spareNo.add(cursor.getString(3));
				}
				cursor.close();
			}

			mWfmDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		WFMDatabaseOperation wfmda=new WFMDatabaseOperation();
		int ttFillingStatus = wfmda.getTTFillingStatus(this,TTID);
		// Earlier saved spares are loaded only when the ticket is being edited from TTLog or its
		// filling status is NEXT_VISIT_FILLED; otherwise the list starts empty.
		if (TTLog.sTTLogEditFlag || ttFillingStatus==ConfigurationWFM.NEXT_VISIT_FILLED){
			showSavedSparesFromDB();
		}

		// Start click listeners
		sLayoutAddSpareText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String spareCode = sTextSpareCode.getText().toString();
				String quantity = sEditTextQty.getText().toString();
				String spareNo = sTextSpareNo.getText().toString();

				int spareID = 0;

				// The code text must be one of the spareCode entries: its index selects the ID
				// from the parallel spareID list, e.g. codes ["A1","B2"] with IDs [7,9] and "B2"
				// picked gives index 1 and ID 9. The placeholder leaves ID 0.
				if (!spareCode.equals(SPARE_CODE)) {
					spareID = SpareDetails.this.spareID.get(SpareDetails.this.spareCode.indexOf(spareCode));
				}

				// check() shows its own toast on failure; only a valid entry is appended, and to
				// all four lists at once so they stay aligned.
				if (check()) {
					spareList.add(spareCode);
					spareIDList.add(spareID);
					quantityList.add(quantity);
					spareNoList.add(spareNo);
					adpListSpares.notifyDataSetChanged();
					// Setting the adapter again and recomputing the ListView height from its
					// children makes the new row visible at full size.
					lvSpares.setAdapter(adpListSpares);
					CustomListViewInsideScrollView.setListViewHeightBasedOnChildren(lvSpares);
					//Clear all fields
					sTextSpareCode.setText(SPARE_CODE);
					sTextSpareNo.setText(SPARE_NO);
					sEditTextQty.setText("");
					setSelctionTextColorLight(SpareDetails.this);
					sTextSpareCode.requestFocus();
				}
				
			}
		});
		
		bCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request screens warn only when an edit was submitted and the adapter's edit flag
				// is still set; every other screen code removes the visit data written for this
				// visit before closing.
				if (screenCode == 2){
					// if user make some change and dont save it, then notify
					if (CustomAdapterSparesForm.EDIT_FLAG && SpareDetails.EDIT_CHANGES_SAVED) {
						showAlertDialogToSaveEditedData(SpareDetails.this);
					} else {
						overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
						finish();
					}
				}else{
					deleteSavedVisitData();
					overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
					finish();
				}

			}
		});
		
		sSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Boolean isInternetPresent = false;
				ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
				isInternetPresent = cd.isConnectingToInternet();
				
				// With no listed spares, Done needs a valid entry in the fields; check() runs here
				// and again below, so a failing field may show its toast before this one replaces
				// it.
				if (spareList.size() == 0 && !(check())) {
					toast = Toast.makeText(getApplicationContext(), "Please select spare", 0);
					toast.show();
					return;
				}

				// Empty fields mean only the listed rows are saved; otherwise the field entry must
				// pass check() and is saved as an extra row. Partly filled fields that fail
				// check() do nothing beyond the toast.
				if (isAllFieldsEmpty() == true) {
					DATA_AVAILABLE_IN_FIELDS = false;
					if (screenCode == 2) {
						saveSpares(0);
						toast = Toast.makeText(getApplicationContext(), "Spares saved", 0);
						toast.show();
						openNextScreen();
					} else {
						showAlertDialogForFinalSubmission(SpareDetails.this, 1);
					}
				} else if (check()){
					DATA_AVAILABLE_IN_FIELDS = true;
					if (screenCode == 2) {
						saveSpares(0);
						toast = Toast.makeText(getApplicationContext(), "Spares saved", 0);
						toast.show();
						openNextScreen();
					} else {
						showAlertDialogForFinalSubmission(SpareDetails.this, 2);
					}
				}
				
			}
		});
		
		
		sTextSubmitChanges.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Replaces the row at CustomAdapterSparesForm.SELECTED_POSITION in all four lists,
				// then switches back from the submit block to the add block and re-enables Done.
				if (spareList.size() > 0) {
					String spareCode = sTextSpareCode.getText().toString();
					String quantity = sEditTextQty.getText().toString();
					String spareNo = sTextSpareNo.getText().toString();

					int spareID = 0;

					if (!spareCode.equals(SPARE_CODE)) {
						spareID = SpareDetails.this.spareID.get(SpareDetails.this.spareCode.indexOf(spareCode));
					}

					int selectedItemPosition = CustomAdapterSparesForm.SELECTED_POSITION;
					if (check()) {
						spareList.set(selectedItemPosition, spareCode);
						spareIDList.set(selectedItemPosition, spareID);
						quantityList.set(selectedItemPosition, quantity);
						spareNoList.set(selectedItemPosition, spareNo);
						adpListSpares.notifyDataSetChanged();
						// Clear all fields
						sTextSpareCode.setText(SPARE_CODE);
						sTextSpareNo.setText(SPARE_NO);
						sEditTextQty.setText("");
						setSelctionTextColorLight(SpareDetails.this);
						// Change the submit "block" back to add spare "block"
						sLayoutSubmitText.setVisibility(View.GONE);
						sLayoutAddSpareText.setVisibility(View.VISIBLE);
						sSave.setEnabled(true);
						sSave.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					}

					// Set even when check() fails, so a later back press can still show the
					// unsaved-changes dialog while the adapter's edit flag is on.
					EDIT_CHANGES_SAVED = true;
					sTextSpareCode.requestFocus();
				}
			}
		});
	}
	
	@Override
	protected void onStop() {
		// Cancels a toast that is still showing so it does not stay on screen after the activity
		// is hidden.
		if (toast != null) {
			toast.cancel();
		}
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the current URL so a recreated instance can recover it through URLSavedInstance.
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

	/*
	 *
	 * Method handles menu item clicks
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			// Refresh is consumed without doing anything on this screen.
			case R.id.action_refresh:
				return true;

			case R.id.action_logout:
				// Logout updates the stored login data for the current user, resets the saved
				// update date and opens LoginScreen in a new cleared task.
				LoginDatabase loginDatabase = new LoginDatabase(this);
				loginDatabase.open();
				loginDatabase.updateLoginData(gc.getUser_2());

				new SystemTime().setUpdatedDate(this, 0);
				Intent intent = new Intent(SpareDetails.this, LoginScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				loginDatabase.close();
				finish();
				return true;

			// Every other item, including the toolbar's up arrow enabled in onCreate, is handled
			// exactly like the back button and the Cancel button.
			default:
				// if user make some change and dont save it, then notify
				if (screenCode == 2){
					if (CustomAdapterSparesForm.EDIT_FLAG && SpareDetails.EDIT_CHANGES_SAVED) {
						showAlertDialogToSaveEditedData(this);
					} else {
						overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
						finish();
					}
				}else{
					deleteSavedVisitData();
					overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
					finish();
				}
				return true;
		}
	}

	/*
	 * 
	 * Method handles actions performed on pressing back button
	 */
	@Override
	public void onBackPressed() {
		// if user make some change and dont save it, then notify
		if (screenCode == 2){
			if (CustomAdapterSparesForm.EDIT_FLAG && SpareDetails.EDIT_CHANGES_SAVED) {
				showAlertDialogToSaveEditedData(this);
			} else {
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
				finish();
			}
		}else{
			deleteSavedVisitData();
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
			finish();
		}


	}
	
	/**
	 * Dark text marks fields that hold a picked spare, and setSelctionTextColorLight restores the
	 * placeholder look.
	 */
	public void setSelctionTextColorDark(Context context) {
		sTextSpareCode.setTextColor(context.getResources().getColor(R.color.colorTextDark));
		sTextSpareNo.setTextColor(context.getResources().getColor(R.color.colorTextDark));
	}
	
	public void setSelctionTextColorLight(Context context) {
		sTextSpareCode.setTextColor(context.getResources().getColor(R.color.colorTextLight));
		sTextSpareNo.setTextColor(context.getResources().getColor(R.color.colorTextLight));
	}

	// Check if entered fileds are correct
	protected boolean check() {
		
		// All fields filled?
		if (sTextSpareCode.getText().toString().length() == 0
				|| sTextSpareCode.getText().toString().equals(SPARE_CODE)) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(), "Please select spare code", 0);
			toast.show();
			sTextSpareCode.requestFocus();
			return false;
		} else if (sTextSpareNo.getText().toString().length() == 0
				|| sTextSpareNo.getText().toString().equals(SPARE_NO)) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(), "Please select spare no.", 0);
			toast.show();
			sTextSpareNo.requestFocus();
			return false;
		} else if (sEditTextQty.getText().toString().length() == 0
				|| sEditTextQty.getText().toString().equals("")) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(), "Please fill the Quantity required", 0);
			toast.show();
			sEditTextQty.setFocusable(true);
			sEditTextQty.setFocusableInTouchMode(true);
			sEditTextQty.requestFocus();
			return false;
		}

		
		// Integer.parseInt throws NumberFormatException on text that is not an integer, and this
		// method does not catch it.
		if (Integer.parseInt(sEditTextQty.getText().toString()) == 0) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getApplicationContext(),
					"Quantity can not be 0.", 0);
			toast.show();
			sEditTextQty.setFocusable(true);
			sEditTextQty.setFocusableInTouchMode(true);
			sEditTextQty.requestFocus();
			return false;
		}
		
		return true;

	}

	// Check if all fields are empty
	protected boolean isAllFieldsEmpty() {
		
		// All fields filled?
		if (sTextSpareCode.getText().toString().length() != 0
				&& !sTextSpareCode.getText().toString().equals(SPARE_CODE)) {
			return false;
		} else if (sTextSpareNo.getText().toString().length() != 0
				&& !sTextSpareNo.getText().toString().equals(SPARE_NO)) {
			return false;
		} else if (sEditTextQty.getText().toString().length() != 0
				&& !sEditTextQty.getText().toString().equals("")
				&& !sEditTextQty.getText().toString().equals("0")) {
			return false;
		}
		return true;
	}

	/*
	 * 
	 * Method fetch spares from local db and display it
	 */
	private void showSavedSparesFromDB(){
		WFMDatabase mWfmDatabase = new WFMDatabase(this);
		mWfmDatabase.open();
		SQLiteDatabase db = mWfmDatabase.getMyHelper();
		String where = screenCode == 1 ? "visitID=" + visitID : "TTID=" + TTID;

		Cursor spareCursor = db.query(screenCode == 1 ? "spareConsumption" : "spareProjection", null,
				where, null, null, null, null, null);
		if (spareCursor != null) {
			while (spareCursor.moveToNext()) {
				int spareID = spareCursor.getInt(spareCursor.getColumnIndex("spareID"));
				int quantity = spareCursor.getInt(spareCursor.getColumnIndex("quantity"));

				// Adding currently activated spares to a list
				spareIDList.add(spareID);
				quantityList.add(""+quantity);

				// Fetch spare code & number for particular spare id
				String spareWhere = "spareID=" + spareID;
				Cursor sparesCursor = db.query("spareMaster", null, spareWhere, null,
						null, null, null, null);

				if (sparesCursor != null) {
					while (sparesCursor.moveToNext()) {
						String spareCode = sparesCursor.getString(sparesCursor.getColumnIndex("spareCode"));
						String spareNo = sparesCursor.getString(sparesCursor.getColumnIndex("spareNo"));

						spareList.add(spareCode);
						spareNoList.add(spareNo);
					}
					sparesCursor.close();
				}
			}
			spareCursor.close();
		}
		mWfmDatabase.close();
		adpListSpares.notifyDataSetChanged();
		lvSpares.setAdapter(adpListSpares);
		CustomListViewInsideScrollView.setListViewHeightBasedOnChildren(lvSpares);
	}

	/*
	 *
	 * Method deletes the saved visit log and restores the TT log entry
	 */
	protected void deleteSavedVisitData(){
		try{
			WFMDatabase mWfmDatabase = new WFMDatabase(this);
			mWfmDatabase.open();
			SQLiteDatabase db = mWfmDatabase.getMyHelper();

			//Delete if any details are entered
			mWfmDatabase.deleteVisitLogForTT(visitID);

			ContentValues values = new ContentValues();
			values.put("planVisitDate", VisitLog.sTTPlanDate);
			values.put("TTStatus",ConfigurationWFM.TT_SCHEDULED_STATUS);
			values.put("TTClearedTime","");
			values.put("ttFillingStatus", VisitLog.sTTFillingStatus);

			String where = "TTID=?";
			String[] whereArgs = {"" + TTID};
			db.update("TTLog", values, where, whereArgs);

			mWfmDatabase.close();
		}catch(Exception e){

		}
	}
	/*
	 * 
	 * Method saves spares to local db and updates the TT filling status
	 */
	protected void saveSpares(int sendStatus){
		try{
			WFMDatabase mWfmDatabase = new WFMDatabase(this);
			mWfmDatabase.open();
			
			//Delete if any details are entered
			if (screenCode == 2) {
				mWfmDatabase.deleteSpareProjectionForTT(TTID);
			} else {
				mWfmDatabase.getMyHelper().delete("spareConsumption", "visitID=?", new String[]{"" + visitID});
			}
			
			//Save spares
			if (spareIDList.size() > 0) {
				// Each quantity string is parsed with Integer.parseInt, so a non-numeric entry
				// throws, and the outer catch then skips the remaining inserts and the
				// filling-status update.
				for (int i = 0; i < spareList.size(); i++) {

					String quantity = quantityList.get(i);
					if (quantity != null) {
						if (screenCode == 2) {
							mWfmDatabase.insertSpareProjection(TTID, spareIDList.get(i), Integer.parseInt(quantity), sendStatus);
						}else{
							mWfmDatabase.insertSpareConsumption(TTID, visitID, spareIDList.get(i), Integer.parseInt(quantity), sendStatus);
						}
					} else {
						Log.d("Spare", "No quantity");
					}
				}
			}
			
			//Save selected spare details
			if (DATA_AVAILABLE_IN_FIELDS == true) {
				String spareCode = sTextSpareCode.getText().toString();
				String quantity = sEditTextQty.getText().toString();
				String spareNo = sTextSpareNo.getText().toString();
				int spareID = 0;
				
				// Same code-to-ID lookup as the add handler; the entry in the fields is stored but
				// not added to the on-screen lists.
				if (!spareCode.equals(SPARE_CODE)) {
					spareID = SpareDetails.this.spareID.get(SpareDetails.this.spareCode.indexOf(spareCode));
				}

				if (quantity != null) {
					if (screenCode == 2) {
						mWfmDatabase.insertSpareProjection(TTID, spareID, Integer.parseInt(quantity), sendStatus);
					}else{
						mWfmDatabase.insertSpareConsumption(TTID, visitID, spareID, Integer.parseInt(quantity), sendStatus);
					}
				} else {
					Log.d("Spare", "No quantity");
				}
			}
			
			mWfmDatabase.close();

			//updating filling status of TT
			WFMDatabaseOperation operation = new WFMDatabaseOperation();
			// Filling status written: consumption with nextVisitFlag 2 gives
			// SPARES_CONSUMED_FILLED, other consumption gives NEXT_VISIT_FILLED, and requests give
			// SPARES_REQ_FILLED.
			if (screenCode == 1){
				if (nextVisitFlag == 2){
					operation.updateTTFillingStatus(this, TTID, ConfigurationWFM.SPARES_CONSUMED_FILLED);
				}else{
					operation.updateTTFillingStatus(this, TTID, ConfigurationWFM.NEXT_VISIT_FILLED);
				}
			}else{
				operation.updateTTFillingStatus(this, TTID, ConfigurationWFM.SPARES_REQ_FILLED);
			}
		}catch(Exception e){e.printStackTrace();}
		
		// Runs after the try block, so the adapter's edit flag is cleared even when saving failed.
		CustomAdapterSparesForm.EDIT_FLAG = false;
	}
	
	/*
	 * 
	 * Show Alert dialog for unsaved spares
	 */
	protected void showAlertDialogToSave(final Context context) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Save data");
		alertDialog.setMessage("Please enable you internet to send spare details. If you want to send later, you can save data. Please click on 'Save'.").setCancelable(false).
				setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				saveSpares(0);
				toast = Toast.makeText(getApplicationContext(), "Spares saved", 0);
				toast.show();
				openNextScreen();
			}
		}).
				setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		AlertDialog alert = alertDialog.create();
		alert.show();
	}


	/*
	 *
	 * Show Alert dialog for unsaved spares
	 */
	protected void showAlertDialogToSaveEditedData(final Context context) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Save changes");
		alertDialog.setMessage("Your changes are not saved, please click on 'Done' to save your edited spares.").setCancelable(false).
				setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).
				setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
						finish();
					}
				});

		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	/*
	 *
	 * Show Alert dialog for final submission
	 */
	protected void showAlertDialogForFinalSubmission(final Context context, int submitType) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Final submission");
		alertDialog.setMessage("Once you submit this report, you can't edit later. Do you want to continue?").setCancelable(false).
				setPositiveButton("Submit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Boolean isInternetPresent = false;
						ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
						isInternetPresent = cd.isConnectingToInternet();

						if (isInternetPresent == true) {
							saveSpares(0);
							new SendAllVisitData().execute();
						} else {
							showAlertDialogToSave(SpareDetails.this);
						}
					}
				}).
				setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// A pick dialog opens only when the master list has rows, so its item positions always
			// index into the master lists.
			case R.id.edit_text_spare_code:
				if (spareCode.size() > 0) {
					showDialog(CUSTOM_DIALOG_SPARE_CODE);
				} else {
					Toast.makeText(getBaseContext(),
							"Spare code is not available.", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.edit_text_spare_number:
				if (spareNo.size() > 0) {
					showDialog(CUSTOM_DIALOG_SPARE_NUMBER);
				} else {
					Toast.makeText(getBaseContext(),
							"Spare number is not available.",
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {

			case (CUSTOM_DIALOG_SPARE_CODE): {
				dialog = new Dialog(SpareDetails.this);
				dialog.setContentView(R.layout.dialoglayout);
				dialog.setTitle("Select Spare Code");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_list_item_1,
						spareCode) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View mView = super.getView(position, convertView, parent);
						TextView tv = ((TextView) mView.findViewById(android.R.id.text1));
						tv.setTextColor(getResources().getColor(R.color.text_color_secondary));
						return mView;
					}
				};

				spinnerArrayAdapter.notifyDataSetChanged();
				dialog_ListView.setAdapter(spinnerArrayAdapter);
				dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						// Picking in either dialog fills both code and number from the same
						// position, which is valid because the master lists are parallel.
						SpareDetails.this.dismissDialog(CUSTOM_DIALOG_SPARE_CODE);
						sTextSpareCode.setText(SpareDetails.this.spareCode.get(position));
						sTextSpareNo.setText(SpareDetails.this.spareNo.get(position));
						sEditTextQty.requestFocus();
						setSelctionTextColorDark(SpareDetails.this);
					}
				});
				break;
			}
			case (CUSTOM_DIALOG_SPARE_NUMBER): {

				dialog = new Dialog(SpareDetails.this);
				dialog.setContentView(R.layout.dialoglayout);
				dialog.setTitle("Select Spare No.");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
				ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_list_item_1,
						spareNo) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View mView = super.getView(position, convertView, parent);
						TextView tv = ((TextView) mView.findViewById(android.R.id.text1));
						tv.setTextColor(getResources().getColor(R.color.text_color_secondary));
						return mView;
					}
				};

				spinnerArrayAdapter1.notifyDataSetChanged();
				dialog_ListView.setAdapter(spinnerArrayAdapter1);
				dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						SpareDetails.this.dismissDialog(CUSTOM_DIALOG_SPARE_NUMBER);
						sTextSpareCode.setText(SpareDetails.this.spareCode.get(position));
						sTextSpareNo.setText(SpareDetails.this.spareNo.get(position));
						sEditTextQty.requestFocus();
						setSelctionTextColorDark(SpareDetails.this);
					}
				});

			}
				break;
		}
		return dialog;

	}
	
	/*
	 * 
	 * 
	 * Make JsonArray from list
	 */
	public JSONArray getJsonArrayFromList(){

		JSONArray jsonArr = new JSONArray();
		if (spareShowList.size()>0) {
			for (int i = 0; i < spareShowList.size(); i++) {
				JSONObject jObj= new JSONObject();

				try{
					jObj.accumulate("SpareQuantity", quantityList.get(i));
					jObj.accumulate("SpareID", spareIDList.get(i));
				}catch (JSONException e){
					e.printStackTrace();
				}
				jsonArr.put(jObj);

			}
		}
		return jsonArr;
	}

	/*
	 * 
	 * 
	 * Make JsonArray from list and spare fields
	 */
	public JSONArray getJsonArrayFromListAndFields() {

		JSONArray jsonArr = new JSONArray();
		JSONObject jObj = new JSONObject();

		// activated spares in list
		if (spareShowList.size() > 0) {
			jsonArr = getJsonArrayFromList();
		}

		// entered data in fields
		String spareCode = sTextSpareCode.getText().toString();
		String quantity = sEditTextQty.getText().toString();
		String spareNo = sTextSpareNo.getText().toString();
		int spareID = 0;

		if (!spareCode.equals(SPARE_CODE)) {
			spareID = SpareDetails.this.spareID.get(SpareDetails.this.spareCode.indexOf(spareCode));
		}

		try {
			jObj.accumulate("SpareQuantity", quantity);
			jObj.accumulate("SpareID", spareID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		jsonArr.put(jObj);

		return jsonArr;
	}

	/*
	 * Method to open specific screen at particular moments.
	 */
	private void openNextScreen() {

		if (screenCode == 1) {
			openTTList();
		} else {
			WFMDatabaseOperation dbOprn = new WFMDatabaseOperation();
			int ttFillingStatus =dbOprn.getTTFillingStatus(this, TTID);
			if (TTLog.sTTLogEditFlag && ttFillingStatus != ConfigurationWFM.NEXT_VISIT_FILLED) {//If TTLog edit spare is clicked before saving TTLog
				TTLog.sTTLogEditFlag = false;
				openTTList();
			} else {//If from VisitLog spare is clicked
				Intent intent = new Intent(this, VisitLog.class);
				intent.putExtra("reference", reference);
				intent.putExtra("siteID", siteID);
				intent.putExtra("siteName", siteName);
				intent.putExtra("TTID", TTID);
				finish();
				startActivity(intent);
			}
		}
	}

	/*
	 * Open TT list with refresh flag set
	 */
	private void openTTList() {
		Intent intent = new Intent(this, TroubleTicket.class);
		intent.putExtra("position", 1);
		intent.putExtra("refreshFlag", true);
		startActivity(intent);
	}

	/*
	 * ----------------------------------------------------------------------------
	 *                              ASYNC TASKS
	 * ----------------------------------------------------------------------------
	 */

	/*
	 * AsyncTask to send data in background
	 */
	protected class SendSpares extends AsyncTask<String, Void, String> {

		String result, reference, planDate, outPut;
		HttpClient hc;
		HttpPost po;
		JSONArray jsonArray;
		Context con;

		/**
		 * Uses the global URL when present and otherwise the copy saved in URLSavedInstance; with
		 * neither, doInBackground makes no request.
		 */
		public SendSpares(Context context, JSONArray jsonArray) {
			parentUrl = GlobalClass.getInstance().getParentUrl();
			this.con = context;

			if (parentUrl == null){
				parentUrl = URLSavedInstance;
			}

			this.jsonArray = jsonArray;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Sending data dialog
			progressDialog = new ProgressDialog(con);
			progressDialog.setMessage("Sending...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... uri) {

			// The d parameter of the URL is chosen by screenCode: 27 for consumption, 24
			// otherwise.
			int targetRef = 24;

			if (screenCode == 1) {
				targetRef = 27;
			}
			if (parentUrl != null) {

				hc = new DefaultHttpClient();
				po = new HttpPost(parentUrl + "&d=" + targetRef);

				// Request body: TTSpares with the array, then VisitID for consumption or SiteID
				// for requests, and TTID.
				JSONObject jObj = new JSONObject();
				try {
					jObj.put("TTSpares", jsonArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				try {

					if (screenCode == 1) {
						jObj.accumulate("VisitID", visitID);
					} else {
						jObj.accumulate("SiteID", siteID);
					}

					jObj.accumulate("TTID", TTID);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Encode JSONObject into String
				String jsonToString = jObj.toString();
				StringEntity se;

				try {

					se = new StringEntity(jsonToString);
					po.setEntity(se);

					po.setHeader("SpareDetails", "mtoc/wfm/TT");

					try {

						// outPut holds the raw response body; on an I/O or protocol error it stays
						// null and onPostExecute does nothing.
						HttpResponse response = hc.execute(po);
						org.apache.http.HttpEntity entity = response.getEntity();
						outPut = EntityUtils.toString(entity);
						result = "TT plan date sent seccessfully";

					} catch (ClientProtocolException e) {
						result = "Post Failure. Invalid app server";

					} catch (IOException e) {
						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

			}
			try {
				// Waits three seconds whether or not a request was made, so the progress dialog
				// stays up at least that long.
				Thread.sleep(3000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			return outPut;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// Stop the sending asyncProgressDialog
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Reply handling: "Success" stores the rows as sent and stays on the screen; an empty
			// body keeps them unsent; any other text is shown, stored as sent, and then the next
			// screen opens.
			if (result != null) {
				try {
					if (result.equals("Success")) {

						// Toast for successful send
						if (screenCode == 1) {
							Toast.makeText(getApplicationContext(), "Spare details saved successfully.", 0).show();
						}

						if (screenCode == 2) {
							Toast.makeText(getApplicationContext(), "Spare request saved successfully.", 0).show();
						}

						saveSpares(1);

					} else if (result.equals("")) {

						// Empty response: keep spares as unsent
						saveSpares(0);
						Toast.makeText(getApplicationContext(), "Sending fail..Server error or low internet connection. Please try again.", 1).show();

					} else {

						// Show the server response
						Toast.makeText(getApplicationContext(), "" + result, 1).show();
						saveSpares(1);
						openNextScreen();
					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Unexpected error occured..sending fail.", 0).show();
				}

			}
		}
	}
	/*
	 * AsyncTask to send data in background
	 */
	protected class SendAllVisitData extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Sending data dialog
			progressDialog = new ProgressDialog(SpareDetails.this);
			progressDialog.setMessage("Sending...");
			progressDialog.show();
			parentUrl = GlobalClass.getInstance().getParentUrl();

			// Stores the current date, local time and date-time on SystemTime before the sync
			// starts.
			SystemTime st = new SystemTime();
			st.sSystemCurrentDate = st.getCurrentDate();
			st.sSystemLocalTime = st.getLocalTime();
			st.sSystemCurrentDateTime = st.getCurrentTime();
		}

		@Override
		protected String doInBackground(String... uri) {

			boolean sync=false;
			SyncWfmDataClass syncClass = new  SyncWfmDataClass(SpareDetails.this, parentUrl);
			// syncTTData's boolean result becomes "Success" or "Failure", and onPostExecute shows
			// that word as a toast.
			sync = syncClass.syncTTData(TTID,visitID);
			if(sync)
				return "Success";

			return "Failure";
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// Stop the sending asyncProgressDialog
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Only a successful sync opens the refreshed ticket list; after a failure the user
			// stays on this screen with the rows saved locally as unsent.
			if (result.equals("Success")) {
				// open tt list screen and take the next action
				openTTList();
			}
			Toast.makeText(getApplicationContext(), result, 0).show();
		}
	}

}
