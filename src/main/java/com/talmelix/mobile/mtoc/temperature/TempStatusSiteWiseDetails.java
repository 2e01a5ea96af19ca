/*
 * Shows the sites of one cluster whose temperature falls in a chosen band, and opens a site's
 * monitoring screen when one is tapped. onCreate reads the circle, cluster, band label and cluster
 * id from the intent extras, then internetConnectionData builds a request URL from the shared
 * parent URL and runs a JsonParsingGet. setValue takes rows keyed by SiteID, SiteName and Temp,
 * keeps those matching the band held in tvStatus, and binds them to the list. A swipe re-runs the
 * same request after one second, and setFlagSwipeLayout stops the spinner once data is bound or no
 * connection is found.
 */
package com.talmelix.mobile.mtoc.temperature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.common.CustomAdapterList;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TempStatusSiteWiseDetails extends AppCompatActivity implements AdapterView.OnItemClickListener{

	/**
	 * Built anew by each setValue; since the click listener is attached in the same call, the
	 * adapter is always set before a row can be tapped.
	 */
	CustomAdapterList adpDash;
	/**
	 * siteId, siteName and status are parallel lists: index i of each describes the same row, and
	 * clearData empties all three together.
	 */
	List<String> siteId = new ArrayList<String>();
	List<String> siteName = new ArrayList<String>();
	ListView lvSite;
    String tvStatus;
    String tvClusterName,clClusterId, tvCircleName;
	LayerDrawable icon;
    Context context;
    GlobalClass gc=GlobalClass.getInstance();
    Toast toast;
    /**
     * Static and captured in onPrepareOptionsMenu; it stays null until the menu is first prepared,
     * which is why onResume checks it before changeMenuIcon.
     */
    private static Menu MYMENU_TS;
    List<String> status = new ArrayList<String>();
    boolean oncreateFlag;
    static String URLSavedInstance, parentUrl;
    SwipeRefreshLayout swipeLayout;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
        setContentView(R.layout.temp_status_site_wise_details);
        overridePendingTransition(R.anim.trans_left_in,
                R.anim.trans_left_out);
        
        // Without a parent URL no request can be built, so the user is sent to login with the task
        // cleared, and the return skips all view setup.
        if (gc.getParentUrl()== null){
       	 Intent i = new Intent (getApplicationContext(),LoginScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            return;
       }
        
		 TextView tvCircle = (TextView) findViewById(R.id.tvCircle);
		 TextView tvCluster = (TextView) findViewById(R.id.tvCluster);
	     TextView tvStatu = (TextView) findViewById(R.id.tvStatus);
	     lvSite = (ListView) findViewById(R.id.lvSitesData);


         // Reads back the value onSaveInstanceState writes under the same "ParentUrl" key.
         if (savedInstanceState != null) {
             URLSavedInstance = savedInstanceState.getString("ParentUrl");
         }

         
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
       setSupportActionBar(toolbar);

       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
         
        oncreateFlag = true;

	    // The intent must carry extras: getExtras returning null would throw here, and "status"
	    // must equal one of the three band labels setValue compares, or no row is ever listed.
	    Bundle bundle = getIntent().getExtras();
	     tvCircleName = bundle.getString("circle");
	     tvStatus = bundle.getString("status");
	     tvClusterName = bundle.getString("cluster");
         clClusterId = bundle.getString("clusterId");

	     tvCircle.setText("Circle: "+tvCircleName);
	     tvCluster.setText("Cluster: "+tvClusterName);

         // First fetch of this cluster's sites; swipe refreshes later call the same method.
         internetConnectionData(context);

	     int size = siteId.size();
         // For a "Temp > 35" band the header reads "Temp > 35 Sites ".
         tvStatu.setText(tvStatus +" Sites ");

         //set swipe
         swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

         // Set the color scheme of the SwipeRefreshLayout by providing 4 colors
         swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);


         // Implement SwipeRefreshLayout.OnRefreshListener. When users do the "swipe to
         // refresh" gesture, SwipeRefreshLayout invokes
         // onRefresh(). In onRefresh(), call a method that
         // refreshes the content.
         swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
             public void onRefresh() {
                 // The Handler is created on the UI thread inside onRefresh, so the delayed fetch
                 // also runs there, one second after the gesture.
                 Handler handler = new Handler();
                 handler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         // Marks the request as swipe-triggered; setFlagSwipeLayout clears the
                         // flag again when it stops the spinner.
                         JsonConfiguration.sSwipeRefreshFlag = true;
                         internetConnectionData(context);
                     }
                 }, 1000);
             }
         });


         lvSite.setOnScrollListener(new AbsListView.OnScrollListener() {
             @Override
             public void onScroll(AbsListView view, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {

                 // Swipe is enabled only at the very top: first visible position 0 and the top row
                 // not scrolled above the edge. If the first row's top is -12, swipe is off and
                 // the gesture scrolls the list instead; an empty list counts as top 0.
                 int topRowVerticalPosition = (lvSite == null || lvSite.getChildCount() == 0) ? 0 : lvSite.getChildAt(0).getTop();
                 swipeLayout.setEnabled(firstVisiblePosition == 0 && topRowVerticalPosition >= 0);

             }

             @Override
             public void onScrollStateChanged(AbsListView view, int scrollState) {
             }
         });

         
	}

    /**
     * Returns true only if a refresh was in progress, after stopping the spinner and resetting the
     * global swipe flag.
     */
    public boolean setFlagSwipeLayout() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            JsonConfiguration.sSwipeRefreshFlag = false;
            return true;
        } else {
            return false;
        }
    }
	
	 private void internetConnectionData(Context originalContext) {

         try {
             ConnectionDetector cd = new ConnectionDetector(originalContext);
             boolean isInternetPresent = cd.isConnectingToInternet();
             if (isInternetPresent) {
                 // Example: parent URL + "&d=" + the temperature-status mode + "&cl=" + the
                 // cluster id from the extras; the "TEMPERATURE_SITE_WISE" tag names the request.
                 String Url = gc.getParentUrl() + "&d=" + JsonConfiguration.MODE_DASHBOARD_TEMPERATURE_STATUS + "&cl=" + clClusterId;
                 JsonParsingGet jsonObj = new JsonParsingGet(originalContext, Url, "TEMPERATURE_SITE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
                 jsonObj.execute();

             } else {
                 Toast.makeText(originalContext, "" + originalContext.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
                 setFlagSwipeLayout();
             }
         } catch (Exception ex) {
             android.util.Log.e("LOG_MESSAGE", "TempStatusSiteWiseDetails/internetConnectionData/Exception:"+ex.getMessage());
         }
    }
	 
	 @Override
     protected void onStop() {
         // this will dismiss the toast, when the activity is no longer visible
         if (toast != null)
             toast.cancel();
         super.onStop();
     }

     @Override
     protected void onSaveInstanceState(Bundle outState) {
         // Keeps the parent URL across recreation under "ParentUrl".
         outState.putString("ParentUrl", gc.getParentUrl());
         super.onSaveInstanceState(outState);
     }


     @Override
     protected void onStart() {
    	 oncreateFlag=false;
    	 super.onStart();
     }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
		int position, long id) {
		// Start a new activity when user click on particular item from listview
		
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
	    boolean isInternetDetect = cd.isConnectingToInternet();
	    
	    if(isInternetDetect== true)
	    {
	    	// The adapter's item at the tapped position is sent as the site id, and the name comes
	    	// from siteName at the same index, relying on the parallel lists.
	    	String nItem = (String) adpDash.getItem(position);// selected item
		     String sitName = siteName.get(position);
		 		
	    	// For open new activity class
	    	Intent intent = new Intent(this, DataMonitoringActivity.class);
			intent.putExtra("isDirect",false);
			intent.putExtra("siteId", nItem);
			intent.putExtra("siteName", sitName);
			intent.putExtra("cluster",tvClusterName);
			intent.putExtra("circle",tvCircleName);
			
			startActivity(intent);
	    }
		else
		{
			// Cancels any earlier toast so repeated taps while offline do not queue messages.
			if (toast != null)
	            toast.cancel();
			toast = Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.",
		    		Toast.LENGTH_SHORT);
		     toast.show(); 
		}

		
	}
	 @Override
	    protected void onResume() {

	        try {
	            // Once the notification screen has been opened, the badge icon is swapped for the
	            // plain notification drawable; skipped until the menu exists.
	            if(gc.getNotificationClickedStatus(getApplicationContext())){
	                if(MYMENU_TS!=null) {
	                    changeMenuIcon();
	                }
	            }
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        super.onResume();
	    }
	 public void changeMenuIcon()
	    {
	        try {
	            // Treats item 0 of the menu as the notification entry; any failure is printed and
	            // ignored.
	            MYMENU_TS.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	    }
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu, menu);
			// The refresh action is hidden on this screen; the list reloads through swipe.
			menu.findItem(R.id.action_refresh).setVisible(false);

	        MenuItem notificationItem = menu.findItem(R.id.action_notification);
	        // The icon must be a LayerDrawable so the badge count can be drawn on it; it is kept
	        // so the notification handler can zero the badge.
	        icon = (LayerDrawable) notificationItem.getIcon();
	        int notCount = gc.getNotificationCount(getApplicationContext());
	        SetNotificationCount.setBadgeCount(this, icon, notCount);

			return super.onCreateOptionsMenu(menu);
		}

	    @Override
	    public boolean onPrepareOptionsMenu(Menu menu) {
	        MYMENU_TS = menu;

	        MenuItem mi = menu.findItem(R.id.action_refresh);
	        mi.setVisible(false);
	        // mi was just hidden, so this branch runs on every prepare and always pins the home
	        // icon to the action bar.
	        if (!mi.isVisible()) {
	            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
	            menu.findItem(R.id.action_home)
	                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

	        }

	        return super.onPrepareOptionsMenu(menu);
	    }


	    @Override
	    public boolean onMenuOpened(int featureId, Menu menu) {

	        // Uses reflection to make icons show in the menu, only when the menu's class is named
	        // MenuBuilder; a missing method is logged, any other failure is rethrown as a
	        // RuntimeException.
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

	    
	    
	    @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle presses on the action bar items
			int id = item.getItemId();
			switch (id) {
	        case R.id.action_notification:
	            // Zeroes the badge, then records the click and a count of 0 so onResume and the
	            // next menu creation show no badge.
	            SetNotificationCount.setBadgeCount(this, icon, 0);

	            Intent intentNotification= new Intent(getApplicationContext(), ActivityNotification.class);
	            startActivity(intentNotification);

	            gc.setNotificationClickedStatus(getApplicationContext(), true);
	            gc.setNotificationCount(getApplicationContext(), 0);
	            return true;

			case R.id.action_logout:

                // Logout updates the stored login data for the current user and resets the saved
                // update time to 0 before returning to login with the task cleared.
                LoginDatabase LoginDB = new LoginDatabase(this);
                LoginDB.open();
                LoginDB.updateLoginData(gc.getUser_2());

                SystemTime systemTime = new SystemTime();
                systemTime.setUpdatedDate(this, 0);

                Intent i = new Intent(this, LoginScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                LoginDB.close();
				finish();
				return true;
                // Goes to the main screen in a new, cleared task.
                case R.id.action_home: {
                    Intent go = new Intent(this, MainActivity.class);
                    go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(go);
                    return true;
                }
	        // Any other item, including the toolbar's up arrow, acts as back.
	        default:
	            onBackPressed();
	            return true;
			}
		}
	    
	    @Override
	    public void onBackPressed() {
	        super.onBackPressed();
	        // Plays the right-to-left animations, the reverse of those set in onCreate.
	        overridePendingTransition(R.anim.trans_right_in,
	                R.anim.trans_right_out);
	        finish();
	    }

     /**
      * Called before each refill so repeated refreshes replace the rows instead of appending
      * duplicates.
      */
     private void clearData() {
         siteId.clear();
         siteName.clear();
         status.clear();
     }

     public void setValue( Context context, List<HashMap<String, String>> result)
	 {
         Log.i("Log","result vale"+result);
         clearData();

         // The local status holds the band label and shadows the field; the field is reached
         // through this.status for the display strings.
         String status = tvStatus;
         for(int i=0;i<result.size();i++)
         {
             String siteID=result.get(i).get("SiteID");
             String sName=result.get(i).get("SiteName");
             String temp=result.get(i).get("Temp");

             // Temp must be a number: a non-numeric value throws NumberFormatException and a
             // missing key throws NullPointerException, neither caught here.
             double tempCount = Double.parseDouble(temp);

             // The outer bands are strict and the middle one takes 20 and 35 themselves. For
             // example, 36.5 is shown only under "Temp > 35", as "36.5 ℃".
             if (tempCount > 35 && status.equals("Temp > 35")) {
                 siteId.add(siteID);
                 siteName.add(sName);
                 // Double formatting always shows a decimal, so a Temp of "22" is listed as "22.0
                 // ℃".
                 this.status.add(tempCount+" \u2103");
             }
             if (tempCount < 20 && status.equals("Temp < 20")) {
                 siteId.add(siteID);
                 siteName.add(sName);
                 this.status.add(tempCount+" \u2103");
             }
             if (tempCount >= 20 && tempCount <= 35 && status.equals("Temp 20 ~ 35")) {
                 siteId.add(siteID);
                 siteName.add(sName);
                 this.status.add(tempCount+" \u2103");
             }

         }

        // The adapter gets only names and ids; the formatted temperatures in status are not passed
        // to it.
        adpDash=new CustomAdapterList(this,siteName,siteId);
		adpDash.notifyDataSetChanged();
        lvSite.setAdapter(adpDash);
        // The click listener is attached only once rows are bound.
        lvSite.setOnItemClickListener(this);

         // Stops the spinner after a swipe refresh; after the first load it just returns false.
         setFlagSwipeLayout();
	 }



    public void setErrorValue(Context context, String result)
    {
    }
	

}
