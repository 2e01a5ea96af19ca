/*
 * Shows the DGM tickets waiting to be marked complete and posts the chosen completion date for one
 * of them. getDataFromDatabase fills four parallel static lists from getCompleteDGM, and
 * setListAdapter shows either the list or an empty view. Tapping a row opens a date dialog; its
 * submit stores the ticket in static fields and posts it through wfmJsonPost. The outcome arrives
 * through setValuePostCompleted or setErrorValuePostCompleted, which read those static fields, so
 * a submit must come before its result. On success the ticket's database rows are updated, the
 * list reloads and the tab activity restarts on tab 2; otherwise it restarts on tab 1.
 */
package com.talmelix.mobile.mtoc.wfm.dgmaintenance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.wfmJsonPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CompleteDGMFragment extends Fragment {

	/**
	 * The fields marked static are shared by every instance of the fragment, so the public result
	 * callbacks see the lists, views and context last set by onCreate and onCreateView.
	 */
	static View rootView;
	static Context context;
	static ListView sList;
	TextView tvInfo;
	
	// Creating ArrayLists
	static ArrayList<String> TTNOList = new ArrayList<String>();
	/**
	 * The four lists are parallel: index i in each belongs to the same ticket, and the row click
	 * reads all of them at the list position, so they must be cleared and filled together.
	 */
	static ArrayList<Integer> TTIDList = new ArrayList<Integer>();
	static ArrayList<String> siteIDList = new ArrayList<String>();
	static ArrayList<String> actualDateList = new ArrayList<String>();
	
	// DataBase column integer
	int  getColumnSiteID,getColumnTTNO,getColumnTTID,getColumnCompletedDate;
		
	/**
	 * This holds the last submitted ticket. It is set on submit and read again when the post
	 * result arrives, because the result callback gets no ticket identity.
	 */
	public static String sTTNo = "", sActualDate = "", sSiteID = "";
	public static int sTTID;
	GlobalClass gc = GlobalClass.getInstance();
	
	// Data Picker
	DatePickerDialog toDatePickerDialog;
	
	static SwipeRefreshLayout sSwipeLayout;
	static View layoutEmpty;
	static CustomAdapterCompleteDGM adpDGM;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is kept statically and used for database access, dialogs, toasts and the
		// navigation intent, so everything here depends on onCreate having run first.
		context = getActivity();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * Inflate the layout for this fragment
		 */	
		rootView = inflater.inflate(R.layout.fragment_complete_dg_main, container, false);
		sList = (ListView) rootView.findViewById(R.id.list);
		
		tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
		layoutEmpty = rootView.findViewById(R.id.layout_empty);
		
		sSwipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		sSwipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.CYAN);

		getDataFromDatabase();
		
		setListAdapter();
		
		// The position matches the lists because the adapter was built from these same lists in
		// the same order.
		sList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				/*
				 * Pop Up for alert
				 */
				showDialog(TTNOList.get(position).toString(), TTIDList.get(position),
						siteIDList.get(position).toString());
			}
		});
		
		sSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload runs one second after the pull, on the main thread. Setting
				// sSwipeRefreshFlag first marks the refresh, and setListAdapter at the end of the
				// reload stops the spinner and clears the flag again through setFlagSwipeLayout.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						JsonConfiguration.sSwipeRefreshFlag = true;
						getDataFromDatabase();
					}
				}, 1000);
			}
		});

		sList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is enabled only when the list is at its very top: the first row
				// is visible and its top edge is not above the list. For example, first visible
				// item 0 with a top of -12 pixels disables it, so a downward drag scrolls the list
				// instead.
				int topRowVerticalPosition = (sList == null || sList
						.getChildCount() == 0) ? 0 : sList.getChildAt(0)
						.getTop();
				sSwipeLayout
						.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
		});
		
		return rootView;
	}
	
	private void clearData() {
		
		TTNOList.clear();
		TTIDList.clear();
		siteIDList.clear();
		actualDateList.clear();
		
	}
	
	/**
	 * Function to set list adapter
	 * */
	private void setListAdapter() {
		
		// An empty result shows the empty layout instead of the list; otherwise a new adapter is
		// built over the same static lists on each call. The spinner is stopped either way.
		if (TTNOList.isEmpty()) {
			
			layoutEmpty.setVisibility(View.VISIBLE);
			sList.setVisibility(View.GONE);
			
		} else {
			
			layoutEmpty.setVisibility(View.GONE);
			sList.setVisibility(View.VISIBLE);
			
			// Setting up list adapter
			adpDGM = new CustomAdapterCompleteDGM(context, TTNOList, TTIDList,
					siteIDList, actualDateList);
			adpDGM.notifyDataSetChanged();
			sList.setAdapter(adpDGM);
		}
		setFlagSwipeLayout();
	}	
	
	private void getDataFromDatabase() {

		 // Clearing first makes each load replace the lists rather than append to them; if opening
		 // or querying the database fails, the lists stay empty and the empty view is shown.
		 clearData();

		try {
			
			// Database connectivity
			WFMDatabase db = new WFMDatabase(context);
			db.open();
			
			/**
			 * to get All data from database.
			 * **/
			Cursor cursor = db.getCompleteDGM();
			
			
			/**
			 * Move the pointer of initial location.
			 */
			if (cursor != null) {
				// Column indexes are looked up once per cursor and reused for every row; a column
				// missing from the result gives -1.
				getColumnIndex(cursor);

				while (cursor.moveToNext()) {

					setArrayList(cursor);
				}
				cursor.close();
			} else {

				Log.i("" + context.getResources().getString(R.string.log_data_not_available), 
						"" + context.getResources().getString(R.string.log_data_not_available));
			}

			/** close database **/
			db.close();
			
			setListAdapter();

		} catch (SQLiteException ex) {
			Log.e("LOG_MESSAGE", "CompleteDGMFragment/getDataFromDatabase/SQLiteException:" + ex.getMessage());
			setListAdapter();
		} catch (Exception ex) {
			Log.e("LOG_MESSAGE", "CompleteDGMFragment/getDataFromDatabase/Exception:" + ex.getMessage());
			setListAdapter();
		}

	}
		
	private void getColumnIndex(Cursor cursor) {
		
		getColumnTTNO = cursor.getColumnIndex("TTNo");
		getColumnTTID = cursor.getColumnIndex("TTID");
		getColumnSiteID = cursor.getColumnIndex("SiteID");
		getColumnCompletedDate = cursor.getColumnIndex("completeDate");		
	}
	
	private void setArrayList(Cursor cursor) {		
		
		// Getting values from columns
		String ttNo = cursor.getString(getColumnTTNO);
		String ttId = cursor.getString(getColumnTTID);
		String siteId = cursor.getString(getColumnSiteID);
		String completedDate = cursor.getString(getColumnCompletedDate);
		
		// Adding values to ArrayList
		TTNOList.add(ttNo);
		// TTID is read as text and parsed; a null or non-numeric value throws
		// NumberFormatException, which getDataFromDatabase catches and logs.
		TTIDList.add(Integer.valueOf(ttId));
		siteIDList.add(siteId);
		actualDateList.add(completedDate);
	}
	

	/**
	 * Set flag for refresh
	 */
	public boolean setFlagSwipeLayout() {

		// Check is refresh in progress
		if (sSwipeLayout.isRefreshing()) {
			// Returns true only when a refresh was in progress and has now been stopped;
			// sSwipeRefreshFlag is reset alongside the spinner so the two stay in step.
			sSwipeLayout.setRefreshing(false);
			JsonConfiguration.sSwipeRefreshFlag = false;
			return true;
		}
		return false;
	}	
				
	private void showDialog(String ttNo, int ttId, String siteId) {
		try {		
		
			// The arguments are copied into final locals so the anonymous listeners below can
			// capture them.
			final String p_TTNo = ttNo;
			final int p_TTID = ttId;
			final String p_SiteID = siteId;
			
			// Create Custom Dialog
			// Creating Alert Dialog Box
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_dgm_actual_date, null);
			
			final EditText mEditTextActualDate = (EditText) view.findViewById(R.id.edit_input_actual_date);
			
			alertDialogBuilder.setView(view);
			
			// Create Date Picker Dialog
			Calendar newCalendar = Calendar.getInstance();
			// The picker opens on today's date. monthOfYear is zero-based like Calendar's month,
			// so it is passed through unchanged. Only year, month and day are set on a fresh
			// Calendar, so the hour and minute written into the field are those of the moment the
			// date is picked.
			toDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					
					Calendar newDate = Calendar.getInstance();					
					String myFormat = "dd-MM-yyyy HH:mm";
					SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
					
					newDate.set(year, monthOfYear, dayOfMonth);
					mEditTextActualDate.setText(sdf.format(newDate.getTime()));
				}

			}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
			
			// Show Date Picker Dialog on mEditTextActualDate
			mEditTextActualDate.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View view, MotionEvent motionEvent) {
	                
	               // Returning true consumes the touch, so the field is filled only through the
	               // picker; datePickerDialogShow also hides the keyboard and caps the date at the
	               // current time.
	               datePickerDialogShow(view, mEditTextActualDate);
	               
	                return true;
	            }
	        });
			
			// Setting Positive "SUBMIT" Button
			alertDialogBuilder.setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					
					 // A date that is empty or exactly "0" is rejected with a toast and nothing is
					 // posted; the dialog is dismissed in both cases.
					 if(validateServiceLastDate()) {
						 
						 // The ticket is stored in the static fields before posting because
						 // setValuePostCompleted later reads them to update the database.
						 sActualDate = mEditTextActualDate.getText().toString().trim();
						 sTTNo = p_TTNo;
						 sTTID = p_TTID;
						 sSiteID = p_SiteID;
						
						 internetConnectionPostComplete(context, p_TTNo, p_TTID, p_SiteID, sActualDate);
						 
					 } else {
						 Toast.makeText(context, "Please enter valid data",
									Toast.LENGTH_LONG).show();
					 }				
					
					dialog.dismiss();
				}
				
				private boolean validateServiceLastDate() {
					return (!mEditTextActualDate.getText().toString().trim().isEmpty()
							&& !mEditTextActualDate.getText().toString()
									.trim().equals("0"));	
				}
			});
			alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {
					
					dialog.dismiss();
				}
			});
			
			final AlertDialog alertDialog = alertDialogBuilder.create();
			
			// getButton returns the button only after show has built the dialog, so disabling
			// Submit has to follow show.
			alertDialog.show();
			// Submit stays disabled until a date is entered
			Button bPositive = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
			bPositive.setEnabled(false);	
			
			mEditTextActualDate.addTextChangedListener(new TextWatcher() {

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									
					// beforeTextChanged sees the text as it was before the edit; afterTextChanged
					// runs last and sets the final state, so Submit ends up enabled exactly when
					// the field holds at least one character.
					if (s.length() >= 1) {
		                Button bPositive = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
		                bPositive.setEnabled(true);
		            } else {// re-disable    
		                Button bPositive = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
		                bPositive.setEnabled(false);
		            }		
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				public void afterTextChanged(Editable s) {
					
					if (s.length() >= 1) {
		                Button bPositive = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
		                bPositive.setEnabled(true);
		            } else {// re-disable    
		                Button bPositive = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
		                bPositive.setEnabled(false);
		            }	
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("LOG", "Log" + e.getMessage());
		}
	}
	
	private void datePickerDialogShow(View view, EditText mEditText) {
	       
		 GlobalMethods.hideKeyboard(mEditText); 
	        
		 // Dates after the current moment cannot be picked; the limit is reapplied on every show,
		 // so it moves with the clock.
		 toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		 toDatePickerDialog.show();
	    }
	
	private void internetConnectionPostComplete(Context con, String TTReference, int TTId, String SiteId, String ActualDate) {
		try {

			Boolean isInternetPresent = false;
			/**
			 * Check for internet connection.
			 */
			ConnectionDetector connect = new ConnectionDetector(con);
			isInternetPresent = connect.isConnectingToInternet();
			// Without a connection only a toast is shown; nothing is posted or stored, and the
			// ticket stays in the list.
			if (isInternetPresent) {
				
				// The body carries TTID, TTReference and actualDateTime; TTID is sent as its
				// decimal string, so 1507 becomes "1507".
				Map<String, String> params = new HashMap<String, String>();

				/** post TTID */
				params.put("TTID", String.valueOf(TTId));

				/** post TTReference */
				params.put("TTReference", TTReference);	

				/** post actualDateTime */
				params.put("actualDateTime", ActualDate);

				
				String mUrl = gc.getParentUrl();
				/** Convert to Json Object. **/
				JSONObject schedule = new JSONObject(params);	
				
				System.out.println("jsonObject=" + schedule);
				
				// The query string carries sTTID from the last submitted row, the same value passed
				// in as TTId.
				String url = mUrl + "&d=84&TTID=" + String.valueOf(sTTID);
				/**
				 * JSON post service
				 *  */
				wfmJsonPost jService = new wfmJsonPost(con, url, schedule,
						"CompleteDGM", 99);
				/** Asyntask call **/
				jService.execute();

			} else {
				// Internet connection is not present
				// Ask user to connect to Internet
				Toast.makeText(con, R.string.toast_no_internet,
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			// A failure while building or starting the post is only logged; no toast or navigation
			// follows.
			Log.d("LOG_MESSAGE", "CompleteDGMFragment/internetConnectionData/Exception");
		}
	}

	/**
	 * Called when the post request to the web service fails.
	 */
	public void setErrorValuePostCompleted(Context con, String errorResult) {
		// The spinner is stopped and the error shown. Navigation to tab 1 runs after the try
		// block, so it happens even if the toast fails.
		try {
			setFlagSwipeLayout();
			/** Toast show error result **/
			Toast.makeText(CompleteDGMFragment.context, "" + errorResult,
					Toast.LENGTH_LONG).show();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", "" + e.getMessage());
		}		
		goToNextScreen(con, "Failure");
	}

	/**
	 * Called with the result of the post request to the web service.
	 */
	public void setValuePostCompleted(Context con,
			List<HashMap<String, String>> items) {

		String message = null, status=null;
		// Only the last item's Message and Status survive the loop. With an empty list both stay
		// null, the toast reads "null" and the failure path is taken.
		for (int i = 0; i < items.size(); i++) {
			message = items.get(i).get("Message");
			status = items.get(i).get("Status");
		}
		
		/** Toast for Validation. **/
		 Toast.makeText(CompleteDGMFragment.context, "" + message, Toast.LENGTH_LONG).show();
		 // Status must equal "Success" exactly, including case; any other value, such as "success"
		 // or null, sends the message to the error path.
		 if("Success".equals(status)){
	        Log.e("Log", message);
	        
	        // Deleting Data from database
	        deleteDataFromDatabase(String.valueOf(sTTID), sTTNo, sSiteID, sActualDate);
	        
	        getDataFromDatabase();
	        
	        goToNextScreen(con, "Success");
		 } else {
			 
			 setErrorValuePostCompleted(CompleteDGMFragment.context, message);
		 }	
		 
		// On the failure path setFlagSwipeLayout has already run inside
		// setErrorValuePostCompleted, so this call returns false.
		setFlagSwipeLayout();
	}
	
	private void deleteDataFromDatabase(String ttid, String ttNo, String siteId, String actualDate) {
		
		// Database connectivity
		WFMDatabase db = new WFMDatabase(context);
		
		/** --to create or open databse-- **/
		db.open();
		
		// The planned date is read before any delete runs so it can be written into the completed
		// record. Any existing completed entry for the ticket is deleted before the insert, and
		// deleteCompleteDGM and deleteDGMDataSync run last for the same TTNo.
		String plannedDate = db.getPlanDateFromDGM(ttNo);
		
		db.deleteCompletedDGM(ttNo);
		db.insertCompletedDGM(ttNo, ttid, siteId, plannedDate, actualDate);
		db.deleteCompleteDGM(ttNo);
		db.deleteDGMDataSync(ttNo);
		
		/** close database **/
		db.close();	
	}
	
	private void goToNextScreen(Context con, String status) {
		
		Intent homeIntent = new Intent(CompleteDGMFragment.context, ScrollableTabsDGMActivity.class);
		// The intent carries FLAG_ACTIVITY_CLEAR_TASK, FLAG_ACTIVITY_NEW_TASK and
		// FLAG_ACTIVITY_CLEAR_TOP together.
		homeIntent .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		homeIntent .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeIntent .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Tab_Position is 2 after a successful post and 1 after a failure; the intent is otherwise
		// the same.
		if("Success".equals(status)) {
			
			homeIntent.putExtra("Tab_Position", 2);
			CompleteDGMFragment.context.startActivity(homeIntent);
			
		} else {
			homeIntent.putExtra("Tab_Position", 1);
			CompleteDGMFragment.context.startActivity(homeIntent);
		}
		
	}

}
