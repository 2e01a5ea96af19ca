/*
 * Lets the user pick a circle, then a cluster, then a site, and shows the chosen site's ID above a
 * fixed list of equipment. Circle and cluster names come from the local MtocDatabase, and the
 * sites for a cluster are downloaded by SyncSiteList. Each spinner's selection listener clears and
 * refills the list of the spinner below it, so picking a circle fills the clusters and picking a
 * cluster starts the download. When launched with the extra isDirect set to false, onCreate
 * selects the given circle, and that chain of listeners selects the given cluster and then the
 * site whose ID matches siteId. The bottom buttons and menu lead to the profile, the notifications
 * and logout.
 */
package com.talmelix.mobile.mtoc.equipmentcontrolling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.common.CustomAdapterList;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.UserProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentControllingHome extends FragmentActivity implements
		OnItemSelectedListener, OnItemClickListener {

	Spinner spCircle, spCluster, spSite;
	ListView lvEquipments;
	Button bHome, bProfile, bNotify, bHelp;
	TextView tvSiteId, tvLastUpdated, tvNotify, tvStatus;
	ArrayAdapter<String> adapterCircle, adapterCluster, adapterSite;
	/**
	 * site and siteIdList are parallel lists: index 0 holds the placeholders "Select Site" and
	 * "data not available", and every later index pairs a site name with its ID, so a spinner
	 * position can be used directly as an index into siteIdList.
	 */
	ArrayList<String> circle = new ArrayList<String>(), cluster = new ArrayList<String>(), site = new ArrayList<String>(),
			siteIdList = new ArrayList<String>(), equipment = new ArrayList<String>();
	/**
	 * Holds one value per entry in equipment, matched by index.
	 */
	ArrayList<Integer> equipStatus = new ArrayList<Integer>();
	int notifyCount;
	/**
	 * True only between onCreate and the end of the first onStart, so the notification count is
	 * shown at most once per creation.
	 */
	boolean oncreateFlag;
	CustomAdapterList adpDash;
	ProgressDialog progressDialog;
	static boolean notifyClickStatus;
	SystemTime st;
	
	String siteId, siteName, clusterId, lastUpdated, circleName, clusterName;
	/**
	 * True means the screen was opened without a preset site; false makes the listeners restore
	 * circleName, clusterName and siteId from the launch extras.
	 */
	boolean isDirect = true;	
	Switch switchView;
	// The newest site list download; an older one that ends later does not fill the lists.
	SyncSiteList siteListTask;
	GlobalClass gc = GlobalClass.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_controlling_home);
		
		// With no server base URL, the user is sent back to the login screen, and the task is
		// cleared so back cannot return here.
		if (gc.getParentUrl() == null) {
			Intent newIntent = new Intent(getApplicationContext(),LoginScreen.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newIntent);
			finish();
		}
		notifyCount = gc.getNotifyCount();

		// for actionbar back button
		this.getActionBar().setDisplayHomeAsUpEnabled(true);

		spCircle = (Spinner) findViewById(R.id.spCircleId);
		spCluster = (Spinner) findViewById(R.id.spClusterId);
		spSite = (Spinner) findViewById(R.id.spSiteId);
		tvLastUpdated = (TextView) findViewById(R.id.tvLastUpdated);
		tvNotify = (TextView) findViewById(R.id.tvNotify);
		tvSiteId = (TextView) findViewById(R.id.tvSiteId);

		bHome = (Button) findViewById(R.id.bHome);
		bProfile = (Button) findViewById(R.id.bProfile);
		bNotify = (Button) findViewById(R.id.bNotify);
		bHelp = (Button) findViewById(R.id.bHelp);

		lvEquipments = (ListView) findViewById(R.id.lvEquipments);

		tvNotify.setText("");
		oncreateFlag = true;
		
		equipment.add("AC 1");
		equipment.add("DG 1");
		equipment.add("DG 2");
		
		equipStatus.add(1);
		equipStatus.add(0);
		equipStatus.add(1);
		
		// The placeholder takes position 0, so real circles start at position 1; the same pattern
		// is used for clusters and sites.
		circle.add("Select Circle");

		MtocDatabase db = null;
		try {
			db = new MtocDatabase(this);
			db.open();
			Cursor crs = db.getCircle();
			if (crs != null) {
				while (crs.moveToNext()) {
					// Column 2 of the circle cursor is the display name; the circle listener reads
					// column 1 as the circle's ID.
					circle.add(crs.getString(2));
				}
				crs.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		adapterCircle = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, circle);
		adapterCircle.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCircle.setAdapter(adapterCircle);

		adapterCluster = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, cluster);
		adapterCluster.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		adapterSite = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, site);
		adapterSite.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		cluster.add("Select Cluster");
		spCluster.setAdapter(adapterCluster);

		site.add("Select Site");
		spSite.setAdapter(adapterSite);

		spCircle.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long row) {
				// This local circleName hides the field of the same name; the field holds the
				// circle from the launch extras.
				String circleName = (String) spCircle
						.getItemAtPosition(pos);
				cluster.clear();
				cluster.add("Select Cluster");

				MtocDatabase db = null;
				try {
					db = new MtocDatabase(
							EquipmentControllingHome.this);
					db.open();
					String circleid = null;
					Cursor crs = db.getCircle();
					if (crs != null) {
						while (crs.moveToNext()) {
							// Finds the ID of the selected circle by its name. For the "Select
							// Circle" placeholder, no row matches, circleid stays null, and no
							// cluster is added below.
							if (crs.getString(2).equals(circleName)) {
								circleid = crs.getString(1);
								if (circleid != null) {
									break;
								}
							}
						}
						crs.close();
					}
					Cursor crs1 = db.getCluster();
					if (crs1 != null) {
						while (crs1.moveToNext()) {
							// Column 3 of a cluster row is its circle ID. Only clusters of the
							// selected circle are added, by their name in column 2.
							if (crs1.getString(3).equals(circleid)) {
								cluster.add(crs1.getString(2));
							}
						}
						crs1.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (db != null) {
						db.close();
					}
				}

				adapterCluster.notifyDataSetChanged();
				spCluster.setAdapter(adapterCluster);
				// When the screen is restored from extras, this selects the cluster from the
				// launch extras, which fires the cluster listener in turn. getPosition returns -1
				// if the name is absent.
				if(isDirect==false){
					int posCluster = adapterCluster.getPosition(clusterName);
					spCluster.setSelection(posCluster);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> resName) {
			}
		});

		spCluster.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long row) {

				String clusterName = (String) spCluster
						.getItemAtPosition(pos);

				site.clear();
				site.add("Select Site");
				// Both lists are reset together so their indexes stay paired while the download is
				// running.
				siteIdList.clear();
				siteIdList.add("data not available");

				MtocDatabase db = null;
				try {
					db = new MtocDatabase(
							EquipmentControllingHome.this);
					db.open();
					Cursor crs = db.getCluster();
					if (crs != null) {
						while (crs.moveToNext()) {
							// Sets the clusterId field used by SyncSiteList. If no row matches,
							// the field keeps its previous value.
							if (crs.getString(2).equals(clusterName)) {
								clusterId = crs.getString(1);
								if (clusterId != null) {
									break;
								}
							}
						}
						crs.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (db != null) {
						db.close();
					}
				}
				// Calling site list
				Context con = getApplicationContext();
				Boolean netStatus = new ConnectionDetector(con)
						.isConnectingToInternet();
				if (netStatus == true) {
					// A download starts only for a real cluster while online. Starting one also
					// replaces siteListTask, so an earlier download that finishes later is
					// discarded.
					if (!spCluster.getItemAtPosition(pos).equals(
							"Select Cluster")
							&& clusterId != null) {
						siteListTask = new SyncSiteList(EquipmentControllingHome.this, clusterId);
						siteListTask.execute();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Please enable your internet for site list.",
							Toast.LENGTH_SHORT).show();
				}
				// the site list download refreshes the site spinner when it finishes
				adapterSite.notifyDataSetChanged();
				spSite.setAdapter(adapterSite);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
		
			}
		});

		spSite.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long row) {
				if (isDirect == false) {
					String siteName = (String) spSite.getItemAtPosition(pos);
					// pos indexes siteIdList directly because of the shared placeholder at index
					// 0. For example, selecting position 2 shows the ID of the second downloaded
					// site.
					String siteID = siteIdList.get(pos);
					tvSiteId.setText("Site ID:              " + siteID);
					tvLastUpdated.setText("Last updated: NA");
					Context con = getApplicationContext();
					Boolean netStatus = new ConnectionDetector(con)
							.isConnectingToInternet();
					// Offline, the site ID is still shown, but the user is told that newer data
					// needs the internet.
					if (!spSite.getItemAtPosition(pos).equals("Select Site")
							&& siteID != null && netStatus != true){
						Toast.makeText(getApplicationContext(),
								"Please enable your internet for latest data.",
								Toast.LENGTH_SHORT).show();
						
					}
				} else {
					String siteName = (String) spSite.getItemAtPosition(pos);
					String siteID = siteIdList.get(pos);
					tvSiteId.setText("Site ID:              " + siteID);
					tvLastUpdated.setText("Last updated: data not available ");
					Context con = getApplicationContext();
					Boolean netStatus = new ConnectionDetector(con)
							.isConnectingToInternet();
					if (!spSite.getItemAtPosition(pos).equals("Select Site")
							&& siteID != null) {

						if (netStatus == true) {
							// Equipment rows respond to clicks only after a real site is chosen
							// while online.
							lvEquipments.setOnItemClickListener(EquipmentControllingHome.this);
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Please enable your internet for latest data.",
									Toast.LENGTH_SHORT).show();
						}
					}
					isDirect = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});

		Bundle intBundle = getIntent().getExtras();

		if (intBundle != null) {
			// Bundle.getBoolean returns false when the key is missing, so any extras without
			// "isDirect" switch the screen into restore mode.
			isDirect = intBundle.getBoolean("isDirect");
			siteId = intBundle.getString("siteId");
			clusterName = intBundle.getString("cluster");
			circleName = intBundle.getString("circle");

		}
		int posCircle;
		// Runs after all listeners are registered, so this selection starts the chain: circle,
		// then cluster, then the site download, then the site selection in onPostExecute.
		if (isDirect == false) {
			posCircle = adapterCircle.getPosition(circleName);
			spCircle.setSelection(posCircle);

		}

		bHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		bProfile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// opening profile page
				Intent newIntent = new Intent(getApplicationContext(),
						UserProfile.class);
				startActivity(newIntent);
			}
		});

		bNotify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// opening notification page
				gc.setNotifyClickStatus(true);
				// The click flag is set before the notification page opens, so onStart keeps the
				// badge cleared when the user returns.
				Intent newIntent = new Intent(getApplicationContext(),
						ActivityNotification.class);
				startActivity(newIntent);
				
				tvNotify.setText("");
				gc.setNotifyCount(0);
				
			}
		});

		bHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}// end on create

	@Override
	protected void onStart() {
	// The badge shows the global count only on the first start after onCreate, and only if
	// notifications have not been opened. For example, a count of 3 with the click flag false
	// shows "3". Once the flag is set, the badge is cleared on every start.
	notifyCount = gc.getNotifyCount();
	notifyClickStatus = gc.getNotifyClickStatus();
	if (notifyCount > 0 && oncreateFlag == true
			&& notifyClickStatus !=true) {
		
			tvNotify.setText(notifyCount + "");
		} 
	if(notifyClickStatus ==true)
	{
		tvNotify.setText("");
	}
	oncreateFlag=false;
		super.onStart();
		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // Keeps the Switch from the clicked row's view in switchView.
		 switchView  = (Switch) view.findViewById(R.id.equipSwitch);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	// menu code starts here
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the menu items at indexes 0 and 4 from R.menu.menu, so that menu must have at
		// least five items.
		menu.getItem(0).setVisible(false);
		menu.getItem(4).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// show icons in the overflow menu
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Uses reflection to call the hidden setOptionalIconsVisible on the framework's
			// MenuBuilder, so overflow items show their icons. A missing method is only logged;
			// any other reflection failure is rethrown as RuntimeException.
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
		// Refresh is consumed without any action.
		case R.id.action_refresh:
			return true;
		case R.id.action_logout:
			LoginDatabase login = new LoginDatabase(this);
			login.open();
			// Logout updates the stored login data for the current user and resets the saved
			// update time to 0 before clearing the task and opening the login screen.
			login.updateLoginData(gc.getUser_2());
			SystemTime st = new SystemTime();
			st.setUpdatedDate(this, 0);
			Intent newIntent = new Intent(this, LoginScreen.class);
			newIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newIntent);
			login.close();
			finish();
			return true;
		default:
			// Every other item, including the action bar's up arrow, behaves like the back button.
			onBackPressed();
			return true;
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Downloads the sites of one cluster on a background thread, then appends them on the UI
	 * thread to the lists that the site spinner shows.
	 */
	private class SyncSiteList extends AsyncTask<String, Void, String> {
		
		Context con;
		String parentUrl;
		HttpClient client;
		String responce;
		String clusterId;
		String siteId ;
		String siteName;
		/**
		 * Sites are collected here during doInBackground and copied into the shared lists only in
		 * onPostExecute, so background work never touches the spinner's data.
		 */
		ArrayList<String> newSiteIdList = new ArrayList<String>();
		ArrayList<String> newSite = new ArrayList<String>();
		
		protected SyncSiteList(Context con , String clusterId) {
			this.con = con;
			this.clusterId = clusterId;
			parentUrl = GlobalClass.getInstance().getParentUrl();
		}

		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {

			// The request URL adds the parameters d=6 and cl set to the cluster's ID to the server
			// base URL.
			String resourceString = parentUrl + "&d=6&cl=" + clusterId;/* cluster */

			client = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(resourceString);
			BufferedReader buffer = null;

			try {
				HttpResponse execute = client.execute(httpget);
				InputStream content = execute.getEntity().getContent();

				buffer = new BufferedReader(
						new InputStreamReader(content));
				String s2 = null;
				StringBuffer result = new StringBuffer();
				// readLine drops line breaks, so the body is joined into one string before JSON
				// parsing.
				while ((s2 = buffer.readLine()) != null) {
					result = result.append(s2);
				}

				responce = result.toString();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				responce = null;
			} catch (IOException e) {
				e.printStackTrace();
				responce = null;
			} catch (Exception e) {
				e.printStackTrace();
				responce = null;
			} finally {
				if (buffer != null) {
					try {
						buffer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The connection manager is shut down in every case, because each download creates
				// its own client.
				client.getConnectionManager().shutdown();
			}
			// After any network failure, nothing is parsed and the site spinner keeps only its
			// placeholder.
			if (responce == null) {
				return null;
			}
			try {
				JSONObject mainJsob = new JSONObject(responce);
				// Expects an object with a "SiteStatus" array whose entries have "SiteID" and
				// "SiteName". A JSON error partway through keeps the sites parsed before it.
				JSONArray listSites = mainJsob.getJSONArray("SiteStatus");
				for (int i = 0; i < listSites.length(); i++) {

					JSONObject zoneObject = listSites.getJSONObject(i);
					siteId = zoneObject.getString("SiteID");
					siteName = zoneObject
							.getString("SiteName");

					newSiteIdList.add(siteId);
					newSite.add(siteName);
				}
			} catch (JSONException jex) {

				jex.printStackTrace();

			}

			// The result is always null; the parsed sites are passed to onPostExecute through the
			// task's own lists instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the most recently started download may fill the lists. This keeps a slow
			// download for an earlier cluster from mixing its sites into the current cluster's
			// list.
			if (this != siteListTask) {
				return;
			}
			// Appending after the placeholders keeps site and siteIdList aligned by index.
			siteIdList.addAll(newSiteIdList);
			site.addAll(newSite);
			adapterSite.notifyDataSetChanged();
			spSite.setAdapter(adapterSite);
			if(isDirect==false){
				// Selects the site whose ID matches the launch extras. indexOf gives -1 if that
				// site is absent from this cluster's list.
				int posSite=siteIdList.indexOf(EquipmentControllingHome.this.siteId);
				spSite.setSelection(posSite);
			}
		}
	}

}
