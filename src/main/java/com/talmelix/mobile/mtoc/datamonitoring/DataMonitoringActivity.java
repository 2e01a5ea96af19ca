/*
 * Shows a monitoring snapshot for a single site and lets the user drill into its power, tenant,
 * battery, controller, alarm, history and location screens. The user narrows the choice from
 * circle to cluster using the local MtocDatabase tables, then either asks the server for the
 * cluster's sites and picks one in a dialog, or picks a site from the search box; both paths end
 * in internetConnectionData, which sends the site-data request. setValue and setValueText take the
 * parsed result rows, and setErrorValue and setErrorValueText take the failures. The last response
 * is kept in plain string fields that clearTextFields and clearData reset before each fill, and
 * setTextColors and the open handlers read them to decide which rows are active. The swipe layout,
 * JsonConfiguration.sSwipeRefreshFlag and setFlagSwipeLayout together start and stop the
 * pull-to-refresh spinner.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmMonitoringActivity;
import com.talmelix.mobile.mtoc.database.DatabaseOperation;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.location.GPSTracker;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Current circle, cluster and site choices and the fields of the last site response are held in
 * instance fields; the dialogs, the search box, the refresh gesture and the drill-down handlers
 * all read and overwrite them.
 */
public class DataMonitoringActivity extends AppCompatActivity implements
		View.OnClickListener {
	ProgressDialog progressDialog;
	Context context;
	ConnectionDetector cd;
	SystemTime st;
	Toast toast;
	TextView tvCircle, tvCluster, tvSite, tvRefreshed, tvLastUpdated, tvSiteId,
			tvPowerSource, tvAlarms, tvAlarmCount, tvTemp1, tvTemp2, tvFuel,
			tvNotify, tvDCV, tvSiteEngineerName, tvRC, tvDGC;
	ImageView toEmail, toCall, toSms, map;
	TextView ivSiteStatus, tvBattery, tvDCPower, tvACPower, tvASI;
	private TextView tvAlarmHistory, tvTroubleTicketHistory;
	ImageView iconRightACP;
	private ImageView iconRightAH, iconRightTTH;
	LinearLayout diagLayout, MapLinear, tvAlarmCountLinear;
	View llACP, llDCVoltage, llTTH, TVRCLinear, TVDGCLinear, TVASILinear;
	ImageView iconRightDCV, iconRightBattery, iconRightASI, iconRightDGC,
			iconRightRC;
	View llAlarmHistory, llBattery;
	TextView text;
	SwipeRefreshLayout swipeLayout;
	/**
	 * "NA" in mobileNo or emailId marks a missing contact, and the click handlers test for it;
	 * "Select Circle", "Select Cluster" and "Select Site" are the markers for nothing chosen, and
	 * onClick compares the label text against them.
	 */
	String toMobileNo = "", toSmsNo = "", toEmailId = "", mobileNo = "",
			emailId = "", circleName = "Select Circle",
			clusterName = "Select Cluster";
	/**
	 * circle and cluster hold the names shown in their dialogs. site, siteIdList and
	 * siteIdNameList are parallel, so one index refers to one site, and siteIdNameList entries
	 * take the form "name | id". All five are cleared and refilled in place and never reassigned,
	 * so an adapter built over one of them keeps seeing the current contents.
	 */
	List<String> circle = new ArrayList<String>();
	List<String> cluster = new ArrayList<String>();
	List<String> site = new ArrayList<String>();
	List<String> siteIdList = new ArrayList<String>();
	List<String> siteIdNameList = new ArrayList<String>();
	ListView dialog_ListView;
	/**
	 * Ids passed to showDialog; onCreateDialog builds the matching dialog, and the framework
	 * reuses it for later showDialog calls with the same id.
	 */
	static final int CUSTOM_DIALOG_CIRCLE = 1, CUSTOM_DIALOG_CLUSTER = 2,
			CUSTOM_DIALOG_SITE = 3;
	/**
	 * Fields of the last site response; an empty string means no data, and clearData restores that
	 * state before every new response is copied in.
	 */
	String siteName = "Select Site", siteId = "", lastUpdated, status = "",
			powerSource = "", temp2 = "NA",
			alarmCount = "0", batteryCellData = "",
			acPower = "", dcPower = "", statusText = "", acTenant = "",
			siteEngineer = "", location = "", additionalSiteInfo = "",
			siteAddress = "Site address", rectifierFlagData = "",
			dgControllerFlagData = "", latestTime;
	String dcVoltage, temp1, fuelLevel, circleId = "", clusterId = "";
	/**
	 * isDirect is true unless the launching intent says otherwise; when it is false, onCreate
	 * loads the site passed in the extras straight away.
	 */
	boolean isDirect = true, oncreateFlag, isInternetPresent = false;
	static String parentUrl;
	private AutoCompleteTextView autoCompleteTextView_siteList;
	private ArrayAdapter<String> adapter;
	GlobalClass gc = GlobalClass.getInstance();
	private ImageView icon_clear;
	/**
	 * Holds the last menu given to onPrepareOptionsMenu; onDestroy sets it back to null.
	 */
	private static Menu MYMENU_MONITORING;
	/**
	 * The two request codes tell location results from call results in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	private static final int PERMISSION_CALL_REQUEST_CODE = 2;
	private LoginDatabase ldb;
	/**
	 * When true, onCreate looks up the circle and cluster from the site id instead of taking them
	 * from the extras.
	 */
	private boolean isAlarmNotification = false;
	static String URLSavedInstance;

	/**
	 * Builds the screen, wires every listener and, when the intent carries isDirect set to false,
	 * resolves and loads the given site at once. It then loads the local site list for the search
	 * box and asks for the call permission.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_data_monitoring_new);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		// Registered before the early return below; onDestroy unregisters it, so the pairing holds
		// even when the activity finishes during onCreate.
		GlobalClass.registerNotificationReceiver(context);


		// Without a parent URL no request can be built, so the user goes to login with the task
		// cleared, and onCreate returns.
		if (gc.getParentUrl() == null) {
			Intent intent = new Intent(context, LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			return;
		}

		autoCompleteTextView_siteList = (AutoCompleteTextView) findViewById(R.id.auto_search);
		icon_clear = (ImageView) findViewById(R.id.button_clear);


		tvAlarmCountLinear = (LinearLayout) findViewById(R.id.tvAlarmCountLinear);
		TVDGCLinear = findViewById(R.id.TVDGCLinear);
		TVRCLinear = findViewById(R.id.TVRCLinear);
		MapLinear = (LinearLayout) findViewById(R.id.ibMapLinear);
		llACP = findViewById(R.id.llACpower);
		llTTH = findViewById(R.id.view23);
		llAlarmHistory = findViewById(R.id.llAlarmHistory);
		iconRightACP = (ImageView) findViewById(R.id.iconRightACP);
		tvACPower = (TextView) findViewById(R.id.tvACP);
		iconRightAH = (ImageView) findViewById(R.id.iconRightAH);
		iconRightTTH = (ImageView) findViewById(R.id.iconRightTTH);
		llDCVoltage = findViewById(R.id.llDCVoltage);
		TVASILinear = findViewById(R.id.TVASILinear);
		iconRightDCV = (ImageView) findViewById(R.id.iconRightDCV);
		tvDCPower = (TextView) findViewById(R.id.tvDCVoltage);
		tvAlarmHistory = (TextView) findViewById(R.id.tvAlarmHistory);
		tvTroubleTicketHistory = (TextView) findViewById(R.id.tvTTH);
		llBattery = findViewById(R.id.llBattery);
		iconRightBattery = (ImageView) findViewById(R.id.iconRightBattery);
		tvBattery = (TextView) findViewById(R.id.tvBattery);
		tvASI = (TextView) findViewById(R.id.tvASI);
		iconRightASI = (ImageView) findViewById(R.id.iconRightASI);
		iconRightDGC = (ImageView) findViewById(R.id.iconRightDGC);
		iconRightRC = (ImageView) findViewById(R.id.iconRightRC);
		ivSiteStatus = (TextView) findViewById(R.id.ivSiteStatus);
		tvCircle = (TextView) findViewById(R.id.tvCircle);
		tvCluster = (TextView) findViewById(R.id.tvCluster);
		tvSite = (TextView) findViewById(R.id.textViewSite);
		tvRefreshed = (TextView) findViewById(R.id.tvRefreshed);
		tvLastUpdated = (TextView) findViewById(R.id.tvLastUpdated);
		tvSiteId = (TextView) findViewById(R.id.tvSiteId);
		tvPowerSource = (TextView) findViewById(R.id.tvPowerSource);
		tvAlarms = (TextView) findViewById(R.id.tvAlarms);
		tvAlarmCount = (TextView) findViewById(R.id.tvAlarmCount);
		tvTemp1 = (TextView) findViewById(R.id.tvTemp1);
		tvTemp2 = (TextView) findViewById(R.id.tvTemp2);
		tvFuel = (TextView) findViewById(R.id.tvFuel);
		tvNotify = (TextView) findViewById(R.id.tvNotify);
		tvDCV = (TextView) findViewById(R.id.tvDCV);
		tvRC = (TextView) findViewById(R.id.tvRC);
		tvDGC = (TextView) findViewById(R.id.tvDGC);
		tvSiteEngineerName = (TextView) findViewById(R.id.tvName1);
		toEmail = (ImageView) findViewById(R.id.ibEmail);
		toCall = (ImageView) findViewById(R.id.ibCall);
		toSms = (ImageView) findViewById(R.id.ibSms);
		map = (ImageView) findViewById(R.id.ibMap);

		// Contact and map buttons stay disabled until setValue handles a site response and enables
		// them.
		toEmail.setEnabled(false);
		toCall.setEnabled(false);
		toSms.setEnabled(false);
		map.setEnabled(false);
		progressDialog = new ProgressDialog(DataMonitoringActivity.this);
		progressDialog.setCancelable(false);
		st = new SystemTime();
		latestTime =st.getCurrentDateAndTime();
		tvRefreshed.setText("Last refreshed :"+latestTime);

		oncreateFlag = true;
		// Only the "ParentUrl" key written by onSaveInstanceState is read back here.
		if (savedInstanceState != null) {
			URLSavedInstance = savedInstanceState.getString("ParentUrl");
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The up arrow has no case of its own in onOptionsItemSelected, so it falls into the
		// default branch and calls onBackPressed.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tvCircle.setOnClickListener(this);
		tvCluster.setOnClickListener(this);
		tvSite.setOnClickListener(this);

		Bundle extras;
		extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getBoolean returns false for a missing key, so any launch whose extras lack
			// "isDirect" takes the immediate-load path below.
			isDirect = extras.getBoolean("isDirect");
			siteId = extras.getString("siteId");
			siteName = extras.getString("siteName");
			clusterName = extras.getString("cluster");
			circleName = extras.getString("circle");
			isAlarmNotification = extras.getBoolean("alarmNotification");
		}

		if (!isDirect) {
			// From an alarm notification only the site id is trusted: its cluster id comes from
			// userSites, then the cluster and circle names are resolved from the local tables.
			if(isAlarmNotification) {
				LoginDatabase ldb = new LoginDatabase(
						getApplicationContext());
				ldb.open();
				SQLiteDatabase myOtherDB = ldb.getMyHelper();
				Cursor myNewCursor = myOtherDB.rawQuery(
						"SELECT clusterID FROM userSites WHERE siteId = ?",
						new String[] { String.valueOf(siteId) });

				if (myNewCursor != null) {
					// When several rows match, the loop leaves the last clusterID read in
					// clusterId.
					while (myNewCursor.moveToNext()) {
						clusterId = myNewCursor
								.getString(myNewCursor.getColumnIndex("clusterID"));
					}
					myNewCursor.close();
					DatabaseOperation db = new DatabaseOperation();
					try {
						String clusterDetails = db.myQuery(context,
								"clusterId",
								"clusterName",
								"circleId",
								"cluster", clusterId);
						// myQuery's comma-separated result is read as circle id at index 0 and
						// cluster name at index 1; for example "C7,North" shows cluster North and
						// looks up the circle name for C7. A result with fewer than two parts
						// throws, which the catch below turns into a toast.
						String[] splittedClusterDetails = clusterDetails
								.split(",");
						tvCluster.setText(splittedClusterDetails[1]);
						clusterName = splittedClusterDetails[1];
						String
								circleDetails = db.getCircleName(context,
								splittedClusterDetails[0],
								"circle");
						tvCircle.setText(circleDetails);
						circleName = circleDetails;
						tvSite.setText(siteName + " | " + siteId);

					} catch (Exception e) {

						e.printStackTrace();
						Toast.makeText(context, "Unable to fetch Circle and Cluster details", Toast.LENGTH_SHORT).show();
					}
				}
				ldb.close();
			}else {
				// Names from the extras are shown as they are; getCircleID and getClusterID read
				// circleName and clusterName, so those fields have to be filled before these
				// calls.
				tvCircle.setText(circleName);
				tvCluster.setText(clusterName);
				tvSite.setText(siteName + " | " + siteId);
				circleId = getCircleID();
				clusterId = getClusterID();
			}
			// Sends the site-data request; whatever happens, the flag below is reset so the value
			// taken from the extras is used once.
			internetConnectionData(context);

			isDirect = true;
		}

		toEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads emailId when clicked, so the address comes from the latest response rather
				// than the one present when the listener was made.
				toEmailId = emailId;
				if (toEmailId.toString().equals("NA")) {
					Toast.makeText(context, "Email id is not available.",
							Toast.LENGTH_LONG).show();
				} else {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { toEmailId });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							"Email via mtoc.");

					// The message/rfc822 type limits the chooser to apps that handle email.
					emailIntent.setType("message/rfc822");
					startActivity(Intent.createChooser(emailIntent,
							"Choose an Email client"));
				}
			}
		});

		toSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSmsNo = mobileNo;
				if (toSmsNo.toString().equals("NA")) {
					Toast.makeText(context, "Mobile number is not available.",
							Toast.LENGTH_LONG).show();
				} else {
					// The popup offers SMS and several messaging apps; see showFilterPopup.
					showFilterPopup(v);
				}
			}
		});

		toCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toMobileNo = mobileNo;
				if (toMobileNo.toString().equals("NA")) {
					Toast.makeText(context, "Mobile number is not available.",
							Toast.LENGTH_LONG).show();
				} else {

					// The dialog shows the number in large blue text so the user can confirm it
					// before the call starts.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							DataMonitoringActivity.this);
					builder.setTitle("Call");
					builder.setIcon(R.drawable.md_call);
					builder.setMessage("Call charges will apply.Do you want to continue?");

					diagLayout = new LinearLayout(DataMonitoringActivity.this);
					diagLayout.setOrientation(LinearLayout.VERTICAL);
					text = new TextView(DataMonitoringActivity.this);
					text.setText(toMobileNo);
					text.setPadding(10, 10, 10, 10);
					text.setGravity(Gravity.CENTER);
					text.setTextSize(20);
					text.setTextColor(new Color().parseColor("#2196F3"));
					diagLayout.addView(text);
					builder.setView(diagLayout);

					builder.setPositiveButton("yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent callIntent = new Intent(
											Intent.ACTION_CALL);
									callIntent.setData(Uri.parse("tel:"
											+ toMobileNo.toString()));

									// Permission is checked at click time because the request made
									// at startup may have been refused; a refusal here only shows
									// a toast and does not ask again.
									int result = ActivityCompat
											.checkSelfPermission(
													context,
													Manifest.permission.CALL_PHONE);
									boolean ok = result == PackageManager.PERMISSION_GRANTED;

									// The try keeps a failing startActivity, for example when no
									// app handles the call, from reaching the user as a crash.
									try {
										if (ok) {
											startActivity(callIntent);
										} else {
											Toast.makeText(
													DataMonitoringActivity.this,
													"Permission denied",
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

					builder.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.CYAN);

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// After a one-second delay the global swipe flag is set and the current site is
				// fetched again; setFlagSwipeLayout clears the flag and stops the spinner once a
				// response, failure or offline result arrives.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						JsonConfiguration.sSwipeRefreshFlag = true;
						internetConnectionData(context);
					}
				}, 1000);
			}
		});

		// Fills the search lists from the local database so search works before any server call;
		// setValueText later replaces these lists with the sites of the chosen cluster, and search
		// then covers only those.
		getSiteListFromDatabase();

		autoCompleteTextView_siteList.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

				// The clear icon appears with the first character, but suggestions are attached
				// only from the fourth; typing "abc" shows none, "abcd" binds an adapter over
				// siteIdNameList.
				if (s.length() >= 1) {
					icon_clear.setVisibility(View.VISIBLE);
				}
				if (s.length() >= 4) {
					adapter = new ArrayAdapter<String>(
							DataMonitoringActivity.this, R.layout.list_item,
							R.id.siteName, siteIdNameList);
					adapter.notifyDataSetChanged();
					autoCompleteTextView_siteList.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0)
					icon_clear.setVisibility(View.INVISIBLE);
			}
		});

		// A picked suggestion is split back into name and id, the site is fetched, and on success
		// the circle and cluster labels are resolved from the local tables.
		autoCompleteTextView_siteList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						hideKeyboard(autoCompleteTextView_siteList);
						try {
							LoginDatabase ldb = new LoginDatabase(
									getApplicationContext());
							ldb.open();
							SQLiteDatabase myOtherDB = ldb.getMyHelper();
							String siteNameTemp = autoCompleteTextView_siteList
									.getText().toString();
							// Splits at the first "|" of the "name | id" text; for "Tower A |
							// S123" the bar is at index 8, giving siteId "S123" from index 10 and
							// siteName "Tower A" from indices 0 to 7.
							siteId = siteNameTemp.substring(
									siteNameTemp.indexOf("|") + 2,
									siteNameTemp.length());
							siteName = siteNameTemp.substring(0,
									siteNameTemp.indexOf("|") - 1);

							// The labels are updated only when the request could be sent; offline,
							// only a toast appears and the old labels stay.
							if (internetConnectionData(context)) {
								InputMethodManager inputManager = (InputMethodManager) context
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager.hideSoftInputFromWindow(
										view.getWindowToken(), 0);
								Cursor myNewCursor = myOtherDB
										.rawQuery(
												"SELECT clusterID FROM userSites WHERE siteId = ?",
												new String[] { siteId });

								if (myNewCursor != null) {
									while (myNewCursor.moveToNext()) {
										clusterId = myNewCursor
												.getString(myNewCursor
														.getColumnIndex("clusterID"));
									}
									myNewCursor.close();
									DatabaseOperation db = new DatabaseOperation();
									String clusterDetails = db
											.myQuery(
													context,
													"clusterId",
													"clusterName",
													"circleId",
													"cluster",
													clusterId);

									String[] splittedClusterDetails = clusterDetails
											.split(",");
									tvCluster
											.setText(splittedClusterDetails[1]);
									clusterName = splittedClusterDetails[1];
									String circleDetails = db
											.getCircleName(
													context,
													splittedClusterDetails[0],
													"circle");
									tvCircle.setText(circleDetails);
									circleName = circleDetails;
									tvSite.setText(siteNameTemp);
								}
							} else {
								String msg = ""
										+ context
										.getResources()
										.getString(
												R.string.toast_no_internet);
								Toast.makeText(context, msg,
										Toast.LENGTH_SHORT).show();
							}
							ldb.close();

						} catch (SQLiteException e) {
							Log.d("LOG_MESSAGE",
									"DataMonitoringActivity/SQLiteException");
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									DataMonitoringActivity.this.getApplicationContext(),
									"Unable to fetch Circle and Cluster details.",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		icon_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoCompleteTextView_siteList.setText("");
				icon_clear.setVisibility(View.INVISIBLE);
			}
		});

		// Asks for the call permission on each creation while it is not granted.
		getCallPermission();

	}

	/**
	 * Builds the site-data URL as parent URL + "&d=13&s=" + URL-encoded site id + getServerMode()
	 * and starts a JsonParsingGet tagged "DATA_MONITORING_ACTIVITY". For site id "A B" the middle
	 * part becomes "&d=13&s=A+B". Returns true once the request is started, and false when offline
	 * or when building it throws.
	 */
	private boolean internetConnectionData(Context context) {
		try {
			cd = new ConnectionDetector(context);
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {

				String parentUrl = "";

				parentUrl = gc.getParentUrl();

				String serverMode = getServerMode();

				String encodedSiteId = siteId;
				// When encoding throws, the raw site id is put in the URL.
				try {
					encodedSiteId = URLEncoder.encode(siteId, "UTF-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String url = parentUrl + "&d=13&s=" + encodedSiteId + serverMode;

				new JsonParsingGet(context, url, "DATA_MONITORING_ACTIVITY", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();

				return true;
			} else {
				// Offline, the spinner is stopped so a pull-to-refresh does not spin forever.
				setFlagSwipeLayout();
				String msg = "" + context.getResources().getString(
						R.string.toast_no_internet);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
			return false;
		} catch (Exception e) {
			Log.e("LOG_MESSAGE", "Dashboard/internetConnectionData/Exception:"+e.getMessage());
		}

		return false;
	}

	/**
	 * Requests the sites of the chosen cluster with parent URL + "&d=6&cl=" + clusterId under the
	 * tag "DATA_MONITORING_ACTIVITIES"; setValueText builds the site dialog from the rows. Unlike
	 * internetConnectionData it returns nothing and does not encode the id.
	 */
	private void internetConnectionDataForText(Context context) {
		try {
			cd = new ConnectionDetector(context);
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {

				String saveUrl = gc.getParentUrl() + "&d=6&cl="
						+ clusterId;

				new JsonParsingGet(context, saveUrl, "DATA_MONITORING_ACTIVITIES", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
			} else {
				setFlagSwipeLayout();
				String msg = "" + context.getResources().getString(
						R.string.toast_no_internet);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {

			Log.e("LOG_MESSAGE", "Dashboard/internetConnectionData/Exception:"+e.getMessage());
		}

	}

	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Shows the SMS popup menu. The SMS item opens a confirmation dialog before starting the
	 * messaging app, and each other item launches its app if installed.
	 */
	@SuppressWarnings("deprecation")
	private void showFilterPopup(View v) {
		PopupMenu popup = new PopupMenu(DataMonitoringActivity.this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_sms, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_sms:

					AlertDialog.Builder builder = new AlertDialog.Builder(
							DataMonitoringActivity.this);
					builder.setTitle("SMS");
					builder.setIcon(R.drawable.md_sms);
					builder.setMessage("SMS charges will apply.Do you want to continue?");

					diagLayout = new LinearLayout(DataMonitoringActivity.this);
					diagLayout.setOrientation(LinearLayout.VERTICAL);
					text = new TextView(DataMonitoringActivity.this);
					text.setText(toSmsNo);
					text.setPadding(10, 10, 10, 10);
					text.setGravity(Gravity.CENTER);
					text.setTextSize(20);
					text.setTextColor(new Color().parseColor("#2196F3"));
					diagLayout.addView(text);
					builder.setView(diagLayout);

					builder.setPositiveButton("yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										// Starts the default messaging screen with the number
										// filled in as the "address" extra; any failure shows a
										// retry toast.
										intent.setType("vnd.android-dir/mms-sms");
										intent.putExtra("address",
												toSmsNo.toString());
										startActivity(intent);
									} catch (Exception e) {
										Toast.makeText(
												context,
												"SMS faild, please try again later!",
												Toast.LENGTH_LONG).show();
										e.printStackTrace();
									}
								}
							});

					builder.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();

					// Returning true marks the item as handled; unknown ids return false.
					return true;

				case R.id.menu_viber:
					viber();
					return true;

				case R.id.menu_whats_app:
					whatsapp();
					return true;

				case R.id.menu_line:
					line();

					return true;

				default:
					return false;
				}
			}
		});
		popup.show();
	}

	/**
	 * Launches the app with this package when it is installed, otherwise shows a toast.
	 */
	private void viber() {
		if (!isAppInstalled("com.viber.voip")) {

			Toast.makeText(DataMonitoringActivity.this, "Viber  is not installed.",
					Toast.LENGTH_SHORT).show();
		} else {
			openParticularApp("com.viber.voip");
		}
	}

	private void line() {
		if (!isAppInstalled("jp.naver.line.android")) {

			Toast.makeText(DataMonitoringActivity.this, "Line  is not installed.",
					Toast.LENGTH_SHORT).show();
		} else {
			openParticularApp("jp.naver.line.android");
		}

	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which this
	 * maps to false.
	 */
	private boolean isAppInstalled(String name) {
		boolean installed = false;
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * getLaunchIntentForPackage returns null for a package with no launcher activity; the
	 * resulting exception, like any other here, is swallowed and nothing happens.
	 */
	public void openParticularApp(String packageNAme) {
		Intent intent = null;
		try {
			intent = getPackageManager().getLaunchIntentForPackage(packageNAme);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(intent);
		} catch (Exception ex) {

		}
	}

	/**
	 * Rebuilds the three parallel site lists from the local user sites, in cursor order. The
	 * database is closed afterwards, even when reading fails.
	 */
	private void getSiteListFromDatabase() {
		// The lists are cleared first so a repeated call does not add duplicates.
		site.clear();
		siteIdList.clear();
		siteIdNameList.clear();
		ldb = new LoginDatabase(this);
		ldb.open();
		try {
			Cursor siteIdsAndSiteNames = ldb.getUserSites();
			if (siteIdsAndSiteNames != null) {
				while (siteIdsAndSiteNames.moveToNext()) {
					siteIdList.add(siteIdsAndSiteNames
							.getString(siteIdsAndSiteNames
									.getColumnIndex("siteId")));
					site.add(siteIdsAndSiteNames
							.getString(siteIdsAndSiteNames
									.getColumnIndex("siteName")));

					// Must stay in the "name | id" form that the search-box click handler splits
					// on.
					String siteNameAndId = siteIdsAndSiteNames
							.getString(siteIdsAndSiteNames
									.getColumnIndex("siteName"))
							+ " | "
							+ siteIdsAndSiteNames
									.getString(siteIdsAndSiteNames
											.getColumnIndex("siteId"));
					siteIdNameList.add(siteNameAndId);
				}
				siteIdsAndSiteNames.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ldb.close();
		}
	}

	private void whatsapp() {
		if (!isAppInstalled("com.whatsapp")) {

			Toast.makeText(DataMonitoringActivity.this, "WhatsApp is not installed.",
					Toast.LENGTH_SHORT).show();
		} else {
			openParticularApp("com.whatsapp");
		}
	}

	/**
	 * The circle, cluster and site labels form a cascade: each opens its chooser only when the
	 * level above is chosen, and a failure resets the choices below it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCircle: {
			// With no circles in the local table every selection field returns to its marker,
			// while the labels on screen stay unchanged.
			if (getCircleList()) {
				showDialog(CUSTOM_DIALOG_CIRCLE);
			} else {
				Toast.makeText(getBaseContext(), "Circle is not available.",
						Toast.LENGTH_SHORT).show();
				circleName = "Select Circle";
				circleId = "";
				clusterName = "Select Cluster";
				clusterId = "";
				siteName = "Select Site";
				siteId = "";

			}
			break;
		}
		case R.id.tvCluster: {
			// Reads the label, not the field, so the cluster dialog depends on what the circle
			// label shows; while it still reads "Select Circle" the click does nothing.
			circleName = tvCircle.getText().toString();
			if (circleName != null && !circleName.equals("Select Circle")) {
				circleId = getCircleID();

				if (getClusterList(circleId)) {
					showDialog(CUSTOM_DIALOG_CLUSTER);

				} else {
					Toast.makeText(getBaseContext(),
							"No clusters have been mapped to the selected circle.", Toast.LENGTH_LONG).show();
					clusterName = "Select Cluster";
					clusterId = "";
					siteName = "Select Site";
					siteId = "";

				}
			}
			break;
		}
		case R.id.textViewSite: {
			// The site list comes from the server, not the local table; setValueText opens the
			// dialog once the rows arrive.
			clusterName = tvCluster.getText().toString();
			if (clusterName != null && !clusterName.equals("Select Cluster")) {
				autoCompleteTextView_siteList.setText("");
				internetConnectionDataForText(context);
			}
			break;
		}
		}

	}

	/**
	 * Builds one of the three chooser dialogs by id. Each binds an adapter directly to its shared
	 * list and greys the row text.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {

		case CUSTOM_DIALOG_CIRCLE:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialoglayout);
			dialog.setTitle("Select Circle");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_1, circle) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					TextView textView = (TextView) view
							.findViewById(android.R.id.text1);
					textView.setTextColor(getResources().getColor(
							R.color.text_color_secondary));
					return view;
				}
			};
			adapter.notifyDataSetChanged();
			dialog_ListView.setAdapter(adapter);
			dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// Choosing a circle resets the cluster and site, both on screen and in the
					// fields, and clears the site data so nothing from the previous circle stays
					// visible.
					circleName = parent.getItemAtPosition(position).toString();
					dismissDialog(CUSTOM_DIALOG_CIRCLE);
					tvCircle.setText(circleName);
					tvCluster.setText("Select Cluster");
					tvSite.setText("Select Site");
					circleId = getCircleID();
					clusterId = "";
					clusterName = "Select Cluster";
					siteId = "";
					siteName = "Select Site";
					clearTextFields();
				}
			});
			break;
		case CUSTOM_DIALOG_CLUSTER:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialoglayout);
			dialog.setTitle("Select Cluster");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
			adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, cluster) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					TextView textView = (TextView) view
							.findViewById(android.R.id.text1);
					textView.setTextColor(getResources().getColor(
							R.color.text_color_secondary));
					return view;
				}
			};
			adapter.notifyDataSetChanged();
			dialog_ListView.setAdapter(adapter);
			dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// Choosing a cluster resets only the site and the site data; the circle stays
					// as chosen.
					clusterName = parent.getItemAtPosition(position).toString();
					dismissDialog(CUSTOM_DIALOG_CLUSTER);
					tvCluster.setText(clusterName);
					tvSite.setText("Select Site");

					clusterId = getClusterID();
					siteId = "";
					siteName = "Select Site";
					clearTextFields();

				}
			});
			break;
		case CUSTOM_DIALOG_SITE:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialoglayout);
			dialog.setTitle("Select Site");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
			adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, siteIdNameList) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					TextView textView = (TextView) view
							.findViewById(android.R.id.text1);
					textView.setTextColor(getResources().getColor(
							R.color.text_color_secondary));
					return view;
				}
			};
			adapter.notifyDataSetChanged();
			dialog_ListView.setAdapter(adapter);
			dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// position indexes all three parallel lists; it lines up with site and
					// siteIdList because every code path that fills them adds to all three
					// together.
					siteName = site.get(position);
					dismissDialog(CUSTOM_DIALOG_SITE);
					siteId = siteIdList.get(position);
					tvSite.setText(siteName + " | " + siteId);
					// Loading starts as soon as a site is picked; the labels were set just above.
					internetConnectionData(context);

				}
			});

			break;

		}
		return dialog;
	}

	/**
	 * Opens the power screen when the first "$"-field of acPower or the first "&"-field of dcPower
	 * is "1"; an empty dcPower counts as "0". For acPower "0$..." and dcPower "1&..." the screen
	 * opens. Otherwise it only cancels a toast left by openMap.
	 */
	public void openPowerMonitoring(View v) {
		try {
			if (!(acPower.equals(""))) {
				String[] mySplitValue = acPower.split("\\$");
				String[] myDcSplitValue = null;
				if (!(dcPower.equals(""))) {
					myDcSplitValue = dcPower.split("&");
				} else {
					myDcSplitValue = new String[] { "0" };
				}
				if (mySplitValue[0].equals("1") || myDcSplitValue[0].equals("1")) {

					Intent intent = new Intent(context, PowerMonitoring.class);
					intent.putExtra("acPowerData", acPower);
					intent.putExtra("dcPowerData", dcPower);
					intent.putExtra("site", siteName + " | " + siteId);
					startActivity(intent);
				} else {
					if (toast != null)
						toast.cancel();
				}
			} else {
				if (toast != null)
					toast.cancel();
			}
		} catch (Exception e) {
			Toast.makeText(this, "Error in loading data.Please try later.",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Opens the tenant screen when the third "&"-field of dcPower or acTenant starts with a
	 * non-zero number before "$"; for dcPower "1&x&2$..." the DC count is 2 and it opens. Split
	 * drops trailing empty fields, so "1&x&" has only two and the index throws, which ends in the
	 * error toast, as does a non-numeric count.
	 */
	public void openTenantMonitoring(View v) {

		try {

			if (!(dcPower.equals(""))) {
				String[] mySplitValue = dcPower.split("&");
				int iDCAvailable = 0;
				int iACAvailable = 0;

				if (!(mySplitValue[2].equals(""))) {
					String[] myValuesDCTenant = mySplitValue[2].split("\\$");// Tenant..from DC
					iDCAvailable = Integer.parseInt(myValuesDCTenant[0]);
				}
				if (!(acTenant.equals(""))) {
					String[] myValuesACTenant = acTenant.split("\\$");// Tenant..from AC
					iACAvailable = Integer.parseInt(myValuesACTenant[0]);

				}
				if (iDCAvailable != 0 || iACAvailable != 0) {

					Intent intent = new Intent(context, TenantMonitoring.class);
					intent.putExtra("dcPowerData", dcPower);
					intent.putExtra("acTenantData", acTenant);
					intent.putExtra("site", siteName + " | " + siteId);
					startActivity(intent);
				} else {
					if (toast != null)
						toast.cancel();
				}
			} else {
				if (toast != null)
					toast.cancel();
			}
		} catch (Exception e) {
			Toast.makeText(this, "Error in loading data.Please try later.",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Opens the battery-cell screen only when the first "&"-field of batteryCellData is "1".
	 */
	public void openBatteryCellData(View v) {

		try {
			if (!(batteryCellData.equals(""))) {
				String[] myBatteryCellValue = batteryCellData.split("&");

				if (myBatteryCellValue[0].equals("1")) {

					Intent intent = new Intent(context,
							BatteryCellMonitoring.class);
					intent.putExtra("batteryCellData", batteryCellData);
					intent.putExtra("site", siteName + " | " + siteId);
					startActivity(intent);
				} else {
					if (toast != null)
						toast.cancel();
				}
			} else {
				if (toast != null)
					toast.cancel();
			}
		} catch (Exception e) {
			Toast.makeText(this, "Error in loading data.Please try later.",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	public void openAlarmHistory(View v){
		try {
			//Show Alarm History of particular site.
		 if (!siteId.equals("")) {
			 Intent intent = new Intent(context, AlarmHistoryActivity.class);
				intent.putExtra("SiteID", siteId);
				startActivity(intent);
			} else {
				if (toast != null)
					toast.cancel();
			}
		} catch (Exception e) {
			Toast.makeText(context,"Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	public void openTroubleTicketHistory(View v){
		try {
			//Show Trouble History of particular site.
		 if (!siteId.equals("")) {
			 String serverName=GlobalClass.getServerCode();
			 // Only the three server codes listed here get the trouble ticket screen;
			 // setTextColors uses the same test to grey the row.
			 if(serverName.equals("EDOTCO") || serverName.equals("INVEDOTCO") ||serverName.equals("TALMELIX")){
				 Intent intent = new Intent(context, TroubleTicketHistoryActivity.class);
				 intent.putExtra("SiteID", siteId);
				 startActivity(intent);
			 } else {
				 if (toast != null)
					 toast.cancel();
			 }
			} else {
				if (toast != null)
					toast.cancel();
			}
		} catch (Exception e) {
			Toast.makeText(context,"Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * dgControllerFlagData is read as "status&count". With status "1", a count of 1 opens the
	 * single-controller screen and any other count opens the list; "1&3" opens
	 * GeneratorListActivity with dgID 3. A missing second field or a non-numeric count is caught
	 * and nothing opens.
	 */
	public void openDGController(View v) {
		try {
			if (dgControllerFlagData != null) {
				String[] mySplittedStrings = dgControllerFlagData
						.split("&");
				String serviceStatus = mySplittedStrings[0];
				String mDGDatainsert = mySplittedStrings[1];
				if (serviceStatus.equalsIgnoreCase("1")) {
					int dgNo = Integer.parseInt(mDGDatainsert);

					if (dgNo == 1) {
						Intent myIntent = new Intent(this,
								DGControllerActivity.class);
						myIntent.putExtra("siteID", siteId);
						myIntent.putExtra("dgID", dgNo);
						myIntent.putExtra("site", siteName + " | " + siteId);
						startActivity(myIntent);
					} else {
						Intent myIntent = new Intent(this,
								GeneratorListActivity.class);
						myIntent.putExtra("siteID", siteId);
						myIntent.putExtra("dgID", dgNo);
						myIntent.putExtra("site", siteName + " | " + siteId);
						startActivity(myIntent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the exact value "1" opens the rectifier screen.
	 */
	public void openRectifierController(View v) {
		try {
			if (rectifierFlagData != null) {
				if (rectifierFlagData.equals("1")) {
					Intent myIntent = new Intent(this,
							RectifierControllerActivity.class);

					myIntent.putExtra("siteId", siteId);
					myIntent.putExtra("site", siteName + " | " + siteId);
					startActivity(myIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Nothing opens while either value is empty; when location is "0#0" and the info is
	 * "NA-NA-NA-NA" together, nothing opens either. Any other pair opens the screen.
	 */
	public void openAdditionalSiteInfo(View v) {

		try {
			if (additionalSiteInfo.toString().equals("")
					|| location.toString().equals("")) {
				if (toast != null)
					toast.cancel();
			} else if (!(additionalSiteInfo.equals(null) && location
					.equals(null))) {
				if (!(location.toString().equals("0#0") && additionalSiteInfo
						.toString().equals("NA-NA-NA-NA"))) {
					Intent intent = new Intent(context, AdditionalSiteInfo.class);
					intent.putExtra("additionalSiteInfo", additionalSiteInfo);
					intent.putExtra("location", location);
					intent.putExtra("siteName", siteName);
					intent.putExtra("Status", status);
					startActivity(intent);
				} else {
					if (toast != null)
						toast.cancel();
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "Error in loading data.Please try later.",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}
	}

	public void openMap(View v) {
		try {
			Log.d("Location", "Location" + location);
			if (!location.equals(null)) {
				// An empty location or "0#0" counts as no position, and the click does nothing.
				if (!(location.toString().equals("") || location.equals("0#0") || (location.equals("")))) {
					// Without the fine location permission it only asks;
					// onRequestPermissionsResult opens the map when the request is granted.
					if (!checkPermission()) {
						requestPermission();

					} else {

						GPSTracker mGPS = new GPSTracker(this);
						mGPS.stopUsingGPS();
						// With the permission, the map opens when GPSTracker reports that location
						// can be obtained; otherwise its settings alert is shown.
						if (mGPS.canGetLocation()) {

							Intent intent = new Intent(context, MapView.class);
							intent.putExtra("latlngvalue", location);
							intent.putExtra("siteName", siteName);
							intent.putExtra("siteId", siteId);
							intent.putExtra("Status", status);
							intent.putExtra("siteAddress", siteAddress);
							startActivity(intent);
						} else {
							mGPS.showSettingsAlert();
						}

					}
				}
			} else {
				if (toast != null)
					toast.cancel();
				// The toast is kept in the field so the other open handlers can cancel it on their
				// next click.
				toast = Toast.makeText(context, "No location available.",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (NumberFormatException e) {
			Toast.makeText(context, "No location available.", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean checkPermission() {

		int result = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		return result == PackageManager.PERMISSION_GRANTED;
	}

	private void requestPermission() {

		// Both branches send the same request, so no rationale UI is shown either way.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.ACCESS_FINE_LOCATION)) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_REQUEST_CODE);


		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_REQUEST_CODE);

		}

	}

	/**
	 * A location grant opens the map directly, without the GPSTracker check that openMap makes; a
	 * call grant only produces a toast when refused.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQUEST_CODE:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(context, MapView.class);
				intent.putExtra("latlngvalue", location);
				intent.putExtra("siteName", siteName);
				intent.putExtra("siteId", siteId);
				intent.putExtra("Status", status);
				intent.putExtra("siteAddress", siteAddress);
				startActivity(intent);

			} else {
				Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
			}
            break;
		case PERMISSION_CALL_REQUEST_CODE:
			if (!(grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
			}
            break;
		}
	}

	public void openAlarms(View v) {
		try {

			// The label test matters because clearTextFields blanks it; the screen opens only once
			// a response has shown a count other than "0".
			if (!(alarmCount.equals("0"))
					&& !(tvAlarmCount.getText().toString().equals(""))) {
				Intent intent = new Intent(context, AlarmMonitoringActivity.class);
				intent.putExtra("isDirect", false);
				intent.putExtra("siteId", siteId);
				intent.putExtra("siteName", siteName);
				intent.putExtra("cluster", clusterName);
				intent.putExtra("circle", circleName);
				startActivity(intent);
			} else {
				if (toast != null)
					toast.cancel();
			}
		} catch (Exception e) {
			Toast.makeText(this, "Error in loading data.Please try later.",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Fills the circle dialog list from column 2 of the circle table and reports whether anything
	 * was found; a database failure is printed and yields false.
	 */
	private boolean getCircleList() {
		circle.clear();
		try {
			MtocDatabase mc = new MtocDatabase(this);
			mc.open();
			Cursor circleDetails = mc.getCircle();
			if (circleDetails != null) {
				while (circleDetails.moveToNext()) {
					circle.add(circleDetails.getString(2));
				}
				circleDetails.close();
			}
			mc.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (circle.size() <= 0) ? false : true;
	}

	/**
	 * Keeps only clusters whose column 3 equals circleId and adds their column 2 names; an empty
	 * result makes onClick reset the cluster and site choices.
	 */
	private boolean getClusterList(String circleId) {
		cluster.clear();
		try {
			MtocDatabase mc = new MtocDatabase(this);
			mc.open();
			Cursor clusterDetails = mc.getCluster();
			if (clusterDetails != null) {
				while (clusterDetails.moveToNext()) {
					if (clusterDetails.getString(3).equals(circleId)) {
						cluster.add(clusterDetails.getString(2));

					}
				}
				clusterDetails.close();
			}
			mc.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (cluster.size() <= 0) ? false : true;
	}

	/**
	 * Scans the circle table for the first row whose column 2 equals circleName and returns its
	 * column 1; with no match or a database error it returns "".
	 */
	private String getCircleID() {
		String CircleieId = "";
		try {
			MtocDatabase mc = new MtocDatabase(this);
			mc.open();
			Cursor circleDetails = mc.getCircle();
			if (circleDetails != null) {
				while (circleDetails.moveToNext()) {
					if (circleDetails.getString(2).equals(circleName)) {
						CircleieId = circleDetails.getString(1);
						if (CircleieId != "")
							break;

					}
				}
				circleDetails.close();
			}
			mc.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return CircleieId;
	}

	/**
	 * Matches clusterName against every cluster, not just those of the chosen circle, so the first
	 * row with that name wins; returns "" when none matches.
	 */
	private String getClusterID() {
		String ClusterId = "";
		try {
			MtocDatabase mc = new MtocDatabase(this);
			mc.open();
			Cursor clusterDetails = mc.getCluster();
			if (clusterDetails != null) {
				while (clusterDetails.moveToNext()) {
					if (clusterDetails.getString(2).equals(clusterName)) {
						ClusterId = clusterDetails.getString(1);
						if (ClusterId != null)
							break;
					}
				}
				clusterDetails.close();
			}
			mc.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ClusterId;
	}

	/**
	 * Colours each drill-down row dark grey (88) with a solid arrow when its handler would open a
	 * screen, or light grey (189) with a faded arrow when it would not. Each test mirrors the
	 * matching open handler, so the two must change together.
	 */
	private void setTextColors() {
		try {
			if (!(acPower.equals(""))) {
				String[] mySplitValue = acPower.split("\\$");
				String[] myDcSplitValue = null;
				if (!(dcPower.equals(""))) {
					myDcSplitValue = dcPower.split("&");
				} else {
					myDcSplitValue = new String[] { "0" };
				}
				if (mySplitValue[0].equals("1") || myDcSplitValue[0].equals("1")) {
					tvACPower.setTextColor(Color.rgb(88, 88, 88));
					iconRightACP.setImageResource(R.drawable.icon_right_arrow);
				} else {
					tvACPower.setTextColor(Color.rgb(189, 189, 189));
					iconRightACP
							.setImageResource(R.drawable.icon_right_arrow_fade);
				}
			}
			if (!(dcPower.equals(""))) {
				String[] mySplitValue = dcPower.split("&");
				int iDCAvailable;
				int iACAvailable;
				if (!(mySplitValue[2].equals(""))) {
					String[] myPowerValues = mySplitValue[2].split("\\$");
					iDCAvailable = Integer.parseInt(myPowerValues[0]);
				} else {
					iDCAvailable = 0;
				}

				if (!(acTenant.equals(""))) {
					String[] myValuesACTenant = acTenant.split("\\$");// Tenant..from AC
					iACAvailable = Integer.parseInt(myValuesACTenant[0]);
				} else {
					iACAvailable = 0;
				}
				if (iDCAvailable != 0 || iACAvailable != 0) {
					tvDCPower.setTextColor(Color.rgb(88, 88, 88));
					iconRightDCV.setImageResource(R.drawable.icon_right_arrow);
				} else {
					tvDCPower.setTextColor(Color.rgb(189, 189, 189));
					iconRightDCV
							.setImageResource(R.drawable.icon_right_arrow_fade);
				}
			}

			if (!(batteryCellData.equals(""))) {
				String[] myBatteryCellValue = batteryCellData.split("&");

				if (myBatteryCellValue[0].equals("1")) {

					tvBattery.setTextColor(Color.rgb(88, 88, 88));
					iconRightBattery
							.setImageResource(R.drawable.icon_right_arrow);
				} else {
					tvBattery.setTextColor(Color.rgb(189, 189, 189));
					iconRightBattery
							.setImageResource(R.drawable.icon_right_arrow_fade);
				}
			}

			// The site info row is greyed only when both location and info hold their placeholder
			// values.
			if (location.toString().equals("0#0")
					&& additionalSiteInfo.toString().equals("NA-NA-NA-NA")) {
				tvASI.setTextColor(Color.rgb(189, 189, 189));
				iconRightASI.setImageResource(R.drawable.icon_right_arrow_fade);
			} else {
				tvASI.setTextColor(Color.rgb(88, 88, 88));
				iconRightASI.setImageResource(R.drawable.icon_right_arrow);
			}
			
		
			if(!siteId.isEmpty()) {
				tvAlarmHistory.setTextColor(Color.rgb(88, 88, 88));
				iconRightAH.setImageResource(R.drawable.icon_right_arrow);		
			}else{
				tvAlarmHistory.setTextColor(Color.rgb(189, 189, 189));
				iconRightAH.setImageResource(R.drawable.icon_right_arrow_fade);
			}
			
			String serverName=GlobalClass.getServerCode();
			 if(serverName.equals("EDOTCO") || serverName.equals("INVEDOTCO") ||serverName.equals("TALMELIX")){
				 tvTroubleTicketHistory.setTextColor(Color.rgb(88, 88, 88));
					iconRightTTH.setImageResource(R.drawable.icon_right_arrow);
			 }else{
				 tvTroubleTicketHistory.setTextColor(Color.rgb(189, 189, 189));
					iconRightTTH.setImageResource(R.drawable.icon_right_arrow_fade);
			 }

			// An empty dgControllerFlagData splits to a single empty field, so reading index 1
			// throws before the rectifier row is touched; both controller rows then keep the grey
			// set by clearTextFields.
			try {
				String[] mySplittedStrings = dgControllerFlagData
						.split("&");
				String serviceStatus = mySplittedStrings[0];
				String mDGDatainsert = mySplittedStrings[1];

				if (rectifierFlagData.equals("1")) {
					tvRC.setTextColor(Color.rgb(88, 88, 88));
					iconRightRC.setImageResource(R.drawable.icon_right_arrow);
				} else {
					tvRC.setTextColor(Color.rgb(189, 189, 189));
					iconRightRC
							.setImageResource(R.drawable.icon_right_arrow_fade);
				}

				if (serviceStatus.equals("1")) {
					tvDGC.setTextColor(Color.rgb(88, 88, 88));
					iconRightDGC.setImageResource(R.drawable.icon_right_arrow);
				} else {
					tvDGC.setTextColor(Color.rgb(189, 189, 189));
					iconRightDGC
							.setImageResource(R.drawable.icon_right_arrow_fade);
				}

			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the data labels, disables and greys the contact and map buttons, empties the five
	 * fields the drill-down handlers read and greys every row. clearData resets the remaining
	 * response fields.
	 */
	private void clearTextFields() {
		tvSiteEngineerName.setText("Field Engineer Name");
		tvLastUpdated.setText("Last Updated: ");
		tvPowerSource.setText("");
		tvTemp1.setText("");
		tvTemp2.setText("");
		tvFuel.setText("");
		tvAlarmCount.setText("");
		ivSiteStatus.setText("");
		tvDCV.setText("");
		toEmail.setEnabled(false);
		toCall.setEnabled(false);
		toSms.setEnabled(false);
		map.setEnabled(false);
		toEmail.setImageResource(R.drawable.md_disable_mail);
		toCall.setImageResource(R.drawable.md_disable_call);
		toSms.setImageResource(R.drawable.md_disable_sms);
		map.setImageResource(R.drawable.md_disable_location);
		acPower = "";
		dcPower = "";
		batteryCellData = "";
		additionalSiteInfo = "";
		location = "";
		tvACPower.setTextColor(Color.rgb(189, 189, 189));
		tvDCPower.setTextColor(Color.rgb(189, 189, 189));
		tvBattery.setTextColor(Color.rgb(189, 189, 189));
		tvASI.setTextColor(Color.rgb(189, 189, 189));
		tvAlarmHistory.setTextColor(Color.rgb(189, 189, 189));
		tvTroubleTicketHistory.setTextColor(Color.rgb(189, 189, 189));
		tvRC.setTextColor(Color.rgb(189, 189, 189));
		tvDGC.setTextColor(Color.rgb(189, 189, 189));
		iconRightACP.setImageResource(R.drawable.icon_right_arrow_fade);
		iconRightDCV.setImageResource(R.drawable.icon_right_arrow_fade);
		iconRightBattery.setImageResource(R.drawable.icon_right_arrow_fade);
		iconRightASI.setImageResource(R.drawable.icon_right_arrow_fade);
		iconRightAH.setImageResource(R.drawable.icon_right_arrow_fade);
		iconRightTTH.setImageResource(R.drawable.icon_right_arrow_fade);
		iconRightRC.setImageResource(R.drawable.icon_right_arrow_fade);
		iconRightDGC.setImageResource(R.drawable.icon_right_arrow_fade);
	}

	/**
	 * Picks the "&m=" suffix for the site-data URL from the server code; a code not listed gets
	 * "&m=0,1,1,0,1".
	 */
	public String getServerMode() {
		String serverUrlNames = GlobalClass.getServerCode();
		String ullageValue = "&m=1,1,1,1,1";
		if (serverUrlNames.equals("EDOTCO")) {
			ullageValue = "&m=1,1,1,1,1";
		} else if (serverUrlNames.equals("ATCG")) {
			ullageValue = "&m=0,1,1,1,1";
		} else if (serverUrlNames.equals("ATCIN")) {
			ullageValue = "&m=0,1,1,0,1";
		} else if (serverUrlNames.equals("INVEDOTCO")) {
			ullageValue = "&m=1,1,1,1,1";
		} else if (serverUrlNames.equals("TALMELIX")) {
			ullageValue = "&m=1,1,1,1,1";	
		} else if (serverUrlNames.equals("INVATCG")) {
			ullageValue = "&m=0,1,1,1,1";
		} else if (serverUrlNames.equals("INVATCIN")) {
			ullageValue = "&m=0,1,1,0,1";
		} else if (serverUrlNames.equals("IHS")) {
			ullageValue = "&m=1,1,1,1,1";
		} else if (serverUrlNames.equals("IHSK")) {
			ullageValue = "&m=1,1,1,1,1";
		} else if (serverUrlNames.equals("INVOMANTEL")) {
			ullageValue = "&m=1,1,1,1,1";
		} else if (serverUrlNames.equals("Omantel")) {
			ullageValue = "&m=1,1,1,1,1";
		} else {
			ullageValue = "&m=0,1,1,0,1";
		}
		return ullageValue;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the parent URL so onCreate can read it back under "ParentUrl" after the activity
		// is recreated.
		outState.putString("ParentUrl", gc.getParentUrl());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reverse slide runs when leaving, opposite to the one set in onCreate.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	@Override
	protected void onResume() {
		// Invalidating the menu makes onPrepareOptionsMenu run again, which refreshes the
		// notification badge whenever the activity returns to the front.
		try {
			 ((Activity) context).invalidateOptionsMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		MenuItem itemRefresh = menu.findItem(R.id.action_refresh);
		itemRefresh.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The refresh item is hidden just before the check below, so the home item is made a white
		// action icon every time.
		MYMENU_MONITORING = menu;
		MenuItem menuItem = menu.findItem(R.id.action_refresh);
		menuItem.setVisible(false);

		if (!menuItem.isVisible()) {
			MenuItem item = menu.findItem(R.id.action_home);
			item.setIcon(R.drawable.md_home_white);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		}
		MenuItem item1	 = menu.findItem(R.id.action_notification);
		GlobalClass.setNotificationBadge(context, item1);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Uses reflection to make icons show in the action bar's overflow menu when it is a
		// MenuBuilder. A missing method is only logged, while any other reflection failure is
		// rethrown and ends the app.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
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

	/**
	 * Home starts MainActivity in a cleared task; logout updates the stored login data for the
	 * current user, sets the update date to 0 and returns to the login screen in a cleared task.
	 * Any other item, including the up arrow, acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

		case R.id.action_home:
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		case R.id.action_notification:
			GlobalClass.setNotification(this, 0);
			return true;
		case R.id.action_logout:
			LoginDatabase loginDB = new LoginDatabase(this);
			loginDB.open();
			loginDB.updateLoginData(gc.getUser_2());

			SystemTime lud = new SystemTime();
			lud.setUpdatedDate(this, 0);

			Intent intent2 = new Intent(this, LoginScreen.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2);
			loginDB.close();
			finish();
			return true;
		
		default:
            onBackPressed();
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GlobalClass.unRegisterNotificationReceiver(context);
		MYMENU_MONITORING = null;
	}

	/**
	 * Stops the spinner and clears the global swipe flag only when a refresh is running, and
	 * returns whether it did so.
	 */
	public boolean setFlagSwipeLayout() {
		if (swipeLayout != null && swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
			JsonConfiguration.sSwipeRefreshFlag = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Failure of the site-data request: stops the spinner, blanks the display and shows a retry
	 * toast using the activity's own context.
	 */
	public void setErrorValue(Context context, String errorValue) {
		setFlagSwipeLayout();
		clearTextFields();
		Log.i("Log", "result vale" + errorValue);
		Toast.makeText(DataMonitoringActivity.this.context, getResources().getString(R.string.unable_to_fetch_data_please_try_again), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Clears the screen and every response field, then copies each row into the fields, so with
	 * several rows the last one wins. A missing key leaves its field null. After filling the
	 * labels it recolours the rows and stops the spinner.
	 */
	public void setValue(Context context, List<HashMap<String, String>> resultList) {

		Log.i("Log", "result vale" + resultList);
		clearTextFields();
		clearData();
		String rectifierMontData = "";
		String DGCtrlMontData = "";

		for (int i = 0; i < resultList.size(); i++) {
			lastUpdated = resultList.get(i).get("LastUpdatedTime");
			status = resultList.get(i).get("Status");
			powerSource = resultList.get(i).get("PowerSource");
			dcVoltage = resultList.get(i).get("DCVolts");
			temp1 = resultList.get(i).get("Temp");
			fuelLevel = resultList.get(i).get("FuelLevel");
			alarmCount = resultList.get(i).get("AlarmCount");
			temp2 = resultList.get(i).get("Temp2");
			acPower = resultList.get(i).get("ACPower");
			dcPower = resultList.get(i).get("DCPower");
			siteEngineer = resultList.get(i).get("SiteEngineer");
			mobileNo = resultList.get(i).get("Mobile");
			emailId = resultList.get(i).get("Email");
			location = resultList.get(i).get("Location");
			additionalSiteInfo = resultList.get(i).get("AdditionalSiteInfo");
			siteAddress = resultList.get(i).get("Address");
			batteryCellData = resultList.get(i).get("BatteryCellData");
			acTenant = resultList.get(i).get("ACTenant");
			try {
				rectifierMontData = resultList.get(i).get("RectifierFlag");
				DGCtrlMontData = resultList.get(i).get("DGControllerFlag");
			} catch (Exception e) {
				e.printStackTrace();
			}
			rectifierFlagData = rectifierMontData;
			dgControllerFlagData = DGCtrlMontData;
		}
		// Maps the power source code to a label; for example "22" becomes "Solar + Grid", null or
		// "" becomes "NA", and an unlisted code leaves the label null.
		String myPowerSource = null;
		if (powerSource != null) {
			if (powerSource.equals("1"))
				myPowerSource = "Grid";
			if (powerSource.equals("2"))
				myPowerSource = "Generator1";
			if (powerSource.equals("3"))
				myPowerSource = "Battery";
			if (powerSource.equals("4"))
				myPowerSource = "Generator2";
			if (powerSource.equals("5"))
				myPowerSource = "Solar";
			if (powerSource.equals("6"))
				myPowerSource = "Unknown";
			if (powerSource.equals("22"))
				myPowerSource = "Solar + Grid";
			if (powerSource.equals("23"))
				myPowerSource = "Solar + Gen1";
			if (powerSource.equals("24"))
				myPowerSource = "Solar + Gen2";
			if (powerSource.equals("25"))
				myPowerSource = "Solar + Battery";
			if (powerSource.equals(""))
				myPowerSource = "NA";
		} else {
			myPowerSource = "NA";
		}

		tvSiteEngineerName.setText(siteEngineer);
		st = new SystemTime();
		tvRefreshed.setText("Last refreshed: "
				+ st.getCurrentDateAndTime());
		tvLastUpdated.setText("Last Updated: " + lastUpdated);
		tvPowerSource.setText(myPowerSource);
		tvTemp1.setText(temp1 + " \u2103");
		tvTemp2.setText(temp2 + " \u2103");
		tvFuel.setText(fuelLevel + " L");
		try {

			// DC voltage is shown only when the first "&"-field of dcPower parses to a non-zero
			// number; "1&..." with dcVoltage "48" shows "48 V", while "0&..." shows "NA". The
			// literal text "null" counts as missing.
			if (!(dcPower.equals("")) && !dcPower.equals("null")) {
				String[] mySplitValue = dcPower.split("&");
				int dcDataAvailable = Integer.parseInt(mySplitValue[0]);
				if (dcDataAvailable == 0) {
					tvDCV.setText("NA");
				} else {
					tvDCV.setText(dcVoltage + " V");
				}
				 
			} else {
				tvDCV.setText("NA");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both branches enable the button; only the icon shows whether a contact exists, and the
		// click handler rejects "NA".
		if (emailId.equals("NA")) {
			toEmail.setImageResource(R.drawable.md_disable_mail);
			toEmail.setEnabled(true);
		} else {
			toEmail.setImageResource(R.drawable.md_mail);
			toEmail.setEnabled(true);
		}
		if (mobileNo.equals("NA")) {
			toCall.setImageResource(R.drawable.md_disable_call);
			toSms.setImageResource(R.drawable.md_disable_sms);

			toCall.setEnabled(true);
			toSms.setEnabled(true);
		} else {
			toCall.setImageResource(R.drawable.md_call);
			toSms.setImageResource(R.drawable.md_sms);

			toCall.setEnabled(true);
			toSms.setEnabled(true);
		}
		if (!location.equals(null)) {
			if (location.toString().equals("") || location.equals("0#0")) {
				map.setImageResource(R.drawable.md_disable_location);
				map.setEnabled(true);
			} else {
				map.setImageResource(R.drawable.md_place);
				map.setEnabled(true);

			}
		} else {
			map.setImageResource(R.drawable.md_disable_location);
			map.setEnabled(true);
		}

		// Replaces the text set above so an "NA" temperature is shown without the degree unit.
		if (temp2.equals("NA")) {
			tvTemp2.setText("NA");
		} else {
			tvTemp2.setText(temp2 + " \u2103");
		}
		// A count other than "0" is shown in blue (33, 150, 243), matching the test openAlarms
		// uses to open the alarm screen.
		if (!alarmCount.equals("0")) {
			String linkedText = alarmCount;
			SpannableString ss = new SpannableString("" + linkedText);

			tvAlarmCount.setText(ss);
			tvAlarmCount.setTextColor(Color.rgb(33, 150, 243));
		} else {
			String linkedText = alarmCount;
			tvAlarmCount.setText("" + linkedText);
			tvAlarmCount.setTextColor(Color.rgb(88, 88, 88));
		}

		// Status codes 1, 2 and 3 get labels; any other code leaves the label empty from
		// clearTextFields.
		if (status != null) {
			if (status.equals("1")) {
				ivSiteStatus.setText("Updating");
				statusText = "Updating";
			}
			if (status.equals("2")) {
				ivSiteStatus.setText("Not Updating");
				statusText = "Not updating";
			}
			if (status.equals("3")) {
				ivSiteStatus.setText("Never updated");
				statusText = "Never updated";
			}
		}
		st = new SystemTime();
		latestTime =st.getCurrentDateAndTime();
		tvRefreshed.setText("Last refreshed :"+latestTime);
		// Must run after every field above is set because it reads them; the spinner is stopped
		// last.
		setTextColors();
		setFlagSwipeLayout();
	}

	/**
	 * Sets every response field to "", so alarmCount becomes "" rather than "0" until the next
	 * response fills it.
	 */
	private void clearData() {

		lastUpdated = "";
		status = "";
		powerSource = "";
		dcVoltage = "";
		temp1 = "";
		fuelLevel = "";
		alarmCount = "";
		temp2 = "";
		acPower = "";
		dcPower = "";
		siteEngineer = "";
		mobileNo = "";
		emailId = "";
		location = "";
		additionalSiteInfo = "";
		siteAddress = "";
		batteryCellData = "";
		acTenant = "";
		rectifierFlagData = "";
		dgControllerFlagData = "";
	}

	/**
	 * Chooses per server code whether the given battery and AC tenant data are kept or replaced by
	 * "0". A "0" makes the battery first field differ from "1" and the AC tenant count zero, so
	 * those rows turn grey; a null server code only shows a toast.
	 */
	private void getCustomizedJsondata(String batteryCellData,
			String acTenantData) {
		String serverUrlNames = GlobalClass.getServerCode();
		if (serverUrlNames != null) {
			try {
				if (serverUrlNames.equals("EDOTCO")) {
					this.batteryCellData = batteryCellData;
					this.acTenant = acTenantData;
				} else if (serverUrlNames.equals("ATCG")) {
					this.batteryCellData = "0";
					this.acTenant = acTenantData;
				} else if (serverUrlNames.equals("ATCIN")) {
					this.batteryCellData = "0";
					this.acTenant = "0";
				} else if (serverUrlNames.equals("INVEDOTCO")) {
					this.batteryCellData = batteryCellData;
					this.acTenant = acTenantData;
				}  else if (serverUrlNames.equals("INVATCG")) {
					this.batteryCellData = "0";
					this.acTenant = acTenantData;
				} else if (serverUrlNames.equals("INVATCIN")) {
					this.batteryCellData = "0";
					this.acTenant = "0";
				} else {
					this.batteryCellData = "0";
					this.acTenant = "0";
				}
			} catch (Exception e) {
				Toast.makeText(context,
						"Error while retrieving data. Please try again.",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context,
					"Error while retrieving data. Please try again.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Failure of the cluster-sites request: stops the spinner and toasts, leaving the current site
	 * lists unchanged.
	 */
	public void setErrorValueText(Context context, String errorValue) {
		setFlagSwipeLayout();
		Log.i("Log", "result vale" + errorValue);
		Toast.makeText(DataMonitoringActivity.this.context, getResources().getString(R.string.unable_to_fetch_data_please_try_again), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Rebuilds the three parallel site lists from the server rows, which also replaces what the
	 * search box offers. With no usable site it toasts and resets the site choice; otherwise it
	 * opens the site dialog, whose adapter reads the refilled siteIdNameList.
	 */
	public void setValueText(Context context, List<HashMap<String, String>> resultList) {
		Log.i("Log", "result vale" + resultList);
		siteIdList.clear();
		site.clear();
		siteIdNameList.clear();

		for (int i = 0; i < resultList.size(); i++) {
			String siteId = resultList.get(i).get("SiteID");
			String siteName = resultList.get(i).get("SiteName");
			String siteStatus = resultList.get(i).get("Status");
			// Rows with status "3" are left out; rows with statuses 1, 3 and 2 give two entries.
			if (!siteStatus.equals("3")) {
				siteIdList.add(siteId);
				site.add(siteName);
				String siteNameAndId = siteName + " | " + siteId;
				siteIdNameList.add(siteNameAndId);
			}
		}

		if (siteIdList.size() < 1) {
			Toast.makeText(DataMonitoringActivity.this.context,
					"No sites have been mapped to the selected circle.",
					Toast.LENGTH_SHORT).show();
			siteName = "Select Site";
			siteId = "";
		} else {
			showDialog(CUSTOM_DIALOG_SITE);
		}
		setFlagSwipeLayout();
	}


	/**
	 * Asks for the call permission only when it is not granted yet; the result is handled under
	 * PERMISSION_CALL_REQUEST_CODE.
	 */
	public void getCallPermission() {

		if (!checkCallPermission()) {
			requestCallPermission();
		}

	}

	private boolean checkCallPermission() {
		int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
		return result == PackageManager.PERMISSION_GRANTED;
	}

	private void requestCallPermission() {
		// Both branches send the same request, so no rationale UI is shown either way.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.CALL_PHONE)) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, PERMISSION_CALL_REQUEST_CODE);


		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, PERMISSION_CALL_REQUEST_CODE);

		}

	}
}
