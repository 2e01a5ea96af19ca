/*
 * Shows counts of critical site alarms in three categories (site outage, battery below critical,
 * temperature beyond critical) as a pie chart with tappable legend rows that open the tabbed
 * per-category screen. onCreate sends the user back to the login screen when the global parent URL
 * is missing. Otherwise it starts an asynchronous JSON request when online, or reads stored counts
 * from the local database when offline. setValue and setErrorValue are public entry points that
 * take parsed rows or an error string. Both data paths fill the capitalised count fields, which
 * openChart turns into three parallel lists shared by the chart helper and setCustomLegends.
 */
package com.talmelix.mobile.mtoc.criticalsite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.chart.PieChartConfiguration;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CriticalSites extends AppCompatActivity 
{	
	private PieChart pieChart;
	GlobalClass gc=GlobalClass.getInstance();
	/**
	 * Parallel lists rebuilt by openChart: index 0 is site outage, 1 is battery, 2 is temperature,
	 * and all three must keep the same order and length because the legend code indexes them
	 * together.
	 */
	List<Float> distribution=new ArrayList<Float>();
	List<String> code = new ArrayList<String>();
	List<Integer> colors = new ArrayList<Integer>();

	Toast toast;
	Context context;
	/**
	 * Raw values read from the local database in getChartDataFromDB; clearData resets these four
	 * only.
	 */
	int totalSite,batteryBelowCritical,tempBeyondCritical,siteOutage;
	/**
	 * The counts that openChart actually draws, copied either from the database values or from the
	 * underscore fields.
	 */
	int BatteryBelowCritical,TempBeyondCritical,SiteOutage;
	/**
	 * Values parsed from network rows in setValue and copied into the drawn counts by
	 * getChartData.
	 */
	int _batteryBelowCritical,_tempBeyondCritical,_siteOutage,_totalSites;
	/**
	 * Static menu reference set in onPrepareOptionsMenu for changeMenuIcon; it stays null until
	 * the menu is first prepared, and the resulting NullPointerException is caught there.
	 */
	static Menu MYMENU_SITE;
	TextView tvTotal;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.critical_site_status_new);
			overridePendingTransition(R.anim.trans_left_in,
					R.anim.trans_left_out);

		context=this;
		GlobalClass.registerNotificationReceiver(context);
	    // finish() does not end onCreate, so the return below stops the views and request from
	    // being set up with no URL.
	    if(gc.getParentUrl() == null)
	    { // Managed Connection error
		     Intent in=new Intent(getApplicationContext(), LoginScreen.class);
			     in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			     in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			     startActivity(in);		     
			     finish();
			     return;
	    }
	    
	    pieChart = (PieChart) findViewById(R.id.chart_container);
	    
	    tvTotal=(TextView)findViewById(R.id.tvTotal);
	    
		// An empty no-data text keeps the chart blank instead of showing a placeholder until
		// counts arrive.
		pieChart.setNoDataText("");
	    
	    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    	setSupportActionBar(toolbar);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true); 	
    	
    	 internetConnectionData(context);
		
	}
	
	private void internetConnectionData(Context context)
	{
		try 
		{
			Boolean conDet=(new ConnectionDetector(context)).isConnectingToInternet();
			if(conDet)
			{
			
				// The suffix "&d=55" selects this screen's request; the per-category screen sends
				// "&d=56" to the same parent URL.
				String REQUEST_URL=gc.getParentUrl()+"&d=55";
				JsonParsingGet jsonParsing=new JsonParsingGet(context, REQUEST_URL, "CRITICAL_SITES", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
				jsonParsing.execute();
			
			} 
			else
			{
				String mess=""+context.getResources().getString(R.string.toast_no_internet);
				// Offline, the chart is built from the last stored counts before the toast is
				// shown.
				getChartDataFromDB();
				Toast.makeText(context, mess, Toast.LENGTH_SHORT).show();
			}
		} 
		catch (Exception e) 
		{
			// Any failure is only logged, so the screen keeps whatever it last showed.
			Log.e("LOG_MESSAGE", "Dashboard/internetConnectionData/Exception:"+e.getMessage());
		}
	}

	private void openChart()
	{
		
		// Clearing first stops each refresh from appending a second set of three slices to the
		// lists.
		colors.clear();
		code.clear();
		distribution.clear();
		
		colors.add(Color.rgb(209, 131, 243));
		colors.add(Color.rgb(239, 108, 0));
		colors.add(Color.rgb(233, 30, 99));
		
		code.add("Site Outage");
		code.add("Battery Below Critical");
		code.add("Temperature Beyond Critical");
		
		// Order must match code and colors, and index 0 (Site Outage) is the row that
		// openFirstView maps to tab position 0.
		distribution.add((float) SiteOutage);
		distribution.add((float) BatteryBelowCritical);
		distribution.add((float) TempBeyondCritical);
		
		
		PieChartConfiguration.openPieChart(context, "CriticalSites", pieChart, code, colors, distribution);
		setCustomLegends();
				
	}
	
	private void clearData()
	{
		// Only the lowercase fields are reset; the drawn counts and the underscore fields keep
		// their values.
		totalSite=0;batteryBelowCritical=0;tempBeyondCritical=0;siteOutage=0;		
	}
	
	/**
	 * Reads only the first cursor row, taking columns 1 to 4 and skipping column 0. For a row (x,
	 * 12, 5, 3, 4) the total is 12 and the chart gets outage 4, battery 5 and temperature 3.
	 * Unlike setValue, the total comes from the stored column, not from summing the three counts.
	 */
	private void getChartDataFromDB()
	{
		try
		{
			clearData();
		
			MtocDatabase mtocDatabase=new MtocDatabase(this);
		    mtocDatabase.open();
		    Cursor cursor =  mtocDatabase.getTotalCriticalStatus();
		    if(cursor!=null )
		    {
		    	    if(cursor.moveToNext()) 
			    	{
		    	    	 totalSite=cursor.getInt(1);
		    	    	 batteryBelowCritical=cursor.getInt(2);
		    	    	 tempBeyondCritical=cursor.getInt(3);
		    	    	 siteOutage=cursor.getInt(4);
			    	}
		    	    cursor.close();
		    	    
		    	   
		    }
		    else
		    {
		    	Log.i("not getting", "not getting");
		    }
		    // The database is closed before the UI is touched, so the counts below come only from
		    // the fields.
		    mtocDatabase.close();	
		    
		    BatteryBelowCritical=batteryBelowCritical;
			TempBeyondCritical=tempBeyondCritical;
			SiteOutage=siteOutage;
			
			// With a zero total only the text changes; openChart is not called, so the chart and
			// legends are left as they were.
			if(totalSite != 0)
			{
				tvTotal.setText("Total Critical Alarms: "+totalSite);
				openChart();
			}
			else
			{
				tvTotal.setText("Currently there are no Critical Sites.");
			}
		    
			
		}
		catch (NullPointerException e) 
		{
			Log.d("LOG_MESSAGE", "CriticalSites/getChartDataFromDB/NullPointerException");
		}
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "CriticalSites/getChartDataFromDB/Exception");
		}
		
	}

	
	// Using Custom Legends
	protected void setCustomLegends()
	{
		// Binds the three legend rows to the lists filled by openChart, one row per index. More
		// than three entries in distribution would throw IndexOutOfBoundsException, since only
		// three rows are collected.
		LinearLayout legendViewsLayout=(LinearLayout)findViewById(R.id.legendViews);//legendViews
        List<TextView> textViewLegendList = new ArrayList<TextView>();
        List<View> colorViewLegendList = new ArrayList<View>();
        List<LinearLayout> circleWiseLegends=new ArrayList<LinearLayout>();
        
      //text View
        TextView legend1=(TextView)findViewById(R.id.legendText1);
        TextView legend2=(TextView)findViewById(R.id.legendText2);
        TextView legend3=(TextView)findViewById(R.id.legendText3);
        
        textViewLegendList.add(legend1);
        textViewLegendList.add(legend2);
        textViewLegendList.add(legend3);
        
      //Color View
        
        View legendColor1=findViewById(R.id.legendColor1);
        View legendColor2=findViewById(R.id.legendColor2);
        View legendColor3=findViewById(R.id.legendColor3);
        
       
        colorViewLegendList.add(legendColor1);
        colorViewLegendList.add(legendColor2);
        colorViewLegendList.add(legendColor3);
        
      //circleWise legend layouts
        
      
        LinearLayout legend_1=(LinearLayout)findViewById(R.id.legend1);
        LinearLayout legend_2=(LinearLayout)findViewById(R.id.legend2);
        LinearLayout legend_3=(LinearLayout)findViewById(R.id.legend3);
        
        
        circleWiseLegends.add(legend_1);
        circleWiseLegends.add(legend_2);
        circleWiseLegends.add(legend_3);
        
        
        
     // Legend layout is made Visible
        legendViewsLayout.setVisibility(View.VISIBLE);
        // The float values are cast back to int for display, so 4.0 shows as 4.
        List<Integer> intergerDistribution=new ArrayList<Integer>();
        for(float fl:distribution)
        	 intergerDistribution.add((int)fl);
        
        for(int i=0;i < distribution.size();i++)
        {
        	textViewLegendList.get(i).setVisibility(View.VISIBLE);
        	// Produces text such as "Site Outage (4)".
        	textViewLegendList.get(i).setText(""+code.get(i)+" ("+intergerDistribution.get(i)+")");
        	colorViewLegendList.get(i).setVisibility(View.VISIBLE);
        	colorViewLegendList.get(i).setBackgroundColor(colors.get(i));
        	circleWiseLegends.get(i).setVisibility(View.VISIBLE);
        	
        } 
        
	}
    
	@Override
	protected void onResume() 
	{
		// Invalidating the menu makes onPrepareOptionsMenu run again, so the notification badge is
		// refreshed each time the screen resumes.
		try 
		{	
			((Activity)context).invalidateOptionsMenu(); 
		} 
		catch(NullPointerException e)
		{
			Log.d("LOG_MESSAGE", "CriticalSitese/onResume/NullPointerException");
		}	
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "CriticalSites/onResume/Exception");
		}
		super.onResume();
	}
	
	/**
	 * Swaps the icon of whatever item is first in the stored menu; it depends on MYMENU_SITE
	 * having been set by onPrepareOptionsMenu.
	 */
	public void changeMenuIcon()
	{
		try 
		{
			MYMENU_SITE.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));		
		}
		catch(NullPointerException e)
		{
			Log.d("LOG_MESSAGE", "CriticalSites/changeMenuIcon/NullPointerException");
		}	
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "CriticalSites/changeMenuIcon/Exception");
		}
	}
	
	 @Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu, menu);
			return super.onCreateOptionsMenu(menu);
		}
	 
	 @Override
		public boolean onPrepareOptionsMenu(Menu menu) 
		{
			// Kept so changeMenuIcon can reach the menu outside the menu callbacks.
			MYMENU_SITE=menu;
			// The home item gets its icon and text display mode only when the refresh item is
			// visible.
			if(menu.findItem(R.id.action_refresh).isVisible())
			{
				menu.findItem(R.id.action_home).setIcon(R.drawable.md_home);
				menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);			
			}
			
			// Sets Notification Badge to action bar.
			MenuItem notificationItem = menu.findItem(R.id.action_notification);
			GlobalClass.setNotificationBadge(context, notificationItem);
			
			return super.onPrepareOptionsMenu(menu);
		}
	 
	 // This is needed to display icon in dropdown menu
			@Override
			public boolean onMenuOpened(int featureId, Menu menu) 
			{
				if(featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR && menu != null)
				{
					// Comparing the simple class name avoids referencing the internal menu class;
					// the reflective call then turns on icons in the overflow dropdown. A missing
					// method is only logged, but any other reflection failure is rethrown as
					// RuntimeException.
					if(menu.getClass().getSimpleName().equals("MenuBuilder")){
						try
						{
							Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
							method.setAccessible(true);
							method.invoke(menu, true);
						}
						catch(NoSuchMethodException e)
						{
							Log.d("LOG_MESSAGE", "CriticalSites/onMenuOpened/NoSuchMethodException");
						}	
						catch (Exception e) 
						{
							Log.d("LOG_MESSAGE", "CriticalSites/onMenuOpened/Exception");
							throw new RuntimeException(e);
						}
					}
				}
				return super.onMenuOpened(featureId, menu);
			}
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	 	// Any id not listed, including the toolbar's up button enabled in onCreate, falls through
	 	// to the default and acts as back.
	 	switch (item.getItemId())
	 	{
		    case R.id.action_refresh:
			    // Refresh reruns the same online or offline path as onCreate.
			    internetConnectionData(context);
			    return true;
		    case R.id.action_home:
			    Intent in=new Intent(this, MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
			    return true;
			case R.id.action_notification:
				GlobalClass.setNotification(context, 0);
	        	return true;
		    case R.id.action_logout:
				// Logout updates the stored login data for the current user and resets the stored
				// update time before clearing the task and opening the login screen; the database
				// is closed only after the new activity is started.
				LoginDatabase loginDatabase=new LoginDatabase(this);
				loginDatabase.open();
				loginDatabase.updateLoginData(gc.getUser_2());
				SystemTime systemTime=new SystemTime();
				systemTime.setUpdatedDate(this, 0);
				 Intent intent=new Intent(this, LoginScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					loginDatabase.close();
					finish();
				return true;
		    default:
			    onBackPressed();
			    return true;
	 	}
	} 
	
	@Override
		public void onDestroy() 
		{
			super.onDestroy();
			// Pairs with the registration in onCreate.
			GlobalClass.unRegisterNotificationReceiver(context);
		}
	
	@Override
	public void onBackPressed() 
	{	
		super.onBackPressed();
		finish();
		// The right-side animation mirrors the left-side one used on entry.
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
	}
	
	/**
	 * Copies the network values into the drawn counts and sets the total text but draws nothing;
	 * setValue calls openChart right after.
	 */
	protected void getChartData()
	{
		try 
		{
			BatteryBelowCritical=_batteryBelowCritical;
			TempBeyondCritical=_tempBeyondCritical;
			SiteOutage=_siteOutage;
			totalSite=_totalSites;
		
			if(totalSite != 0)
			{
				tvTotal.setText("Total Critical Alarms: "+totalSite);
			}
			else
			{
				tvTotal.setText("Currently there are no Critical Sites.");
			}
		} 
		
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "CriticalSites/getChartData/Exception");
		}
	}
	
	/**
	 * Maps the clicked legend row id to the same label string openChart uses; an unknown view id
	 * does nothing.
	 */
	public void openFirstView(View v){
		
		switch (v.getId()) {
		case R.id.legend1:
			legendData("Site Outage");
			break;
			
		case R.id.legend2:
			legendData("Battery Below Critical");
			break;
			
		case R.id.legend3:
			legendData("Temperature Beyond Critical");
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * Turns a label into the tab index passed as "position", matching the tab title order in
	 * CriticalSitesCircleWise: 0 outage, 1 battery, 2 temperature. A label matching none starts no
	 * activity.
	 */
	public void legendData(String date)
	{
		if(date.equals("Site Outage"))
		{	
			Intent intent=new Intent(getApplicationContext(), CriticalSitesCircleWise.class);
			intent.putExtra("position", 0);
            startActivity(intent);	        	
		}
		if(date.equals("Battery Below Critical"))
		{	
			Intent intent=new Intent(getApplicationContext(), CriticalSitesCircleWise.class);
			intent.putExtra("position", 1);
            startActivity(intent);	        	
		}
		if(date.equals("Temperature Beyond Critical"))
		{	
			Intent intent=new Intent(getApplicationContext(), CriticalSitesCircleWise.class);
			intent.putExtra("position", 2);
            startActivity(intent);	        	
		}
	}

	public void setErrorValue(Context context, String resultValue) 
	{
		// Only the text changes; any chart drawn earlier stays on screen.
		tvTotal.setText("Currently there are no Critical Sites.");

		Log.i("Log", "result vale"+resultValue);
		
	}
	
	/**
	 * Each map must hold numeric strings under all four keys. A missing or non-numeric value
	 * throws NumberFormatException, which is not caught here. With more than one row, only the
	 * last row's values survive the loop. With an empty list, the underscore fields stay at zero.
	 */
	public void setValue(Context context, List<HashMap<String, String>> contactList) 
	{
		Log.i("Log", "result vale"+contactList);

		clearData();
		// Resetting here means an empty list leaves a zero total and shows the no-sites message.
		_totalSites=0;_batteryBelowCritical=0;_tempBeyondCritical=0;_siteOutage=0;

		for(int i=0;i<contactList.size();i++)
		{
			// This parsed total is replaced just below by the sum, but a missing or non-numeric
			// value still throws here. For battery 5, temperature 3 and outage 4 the total becomes
			// 12 and the chart is drawn.
			_totalSites = Integer.parseInt(contactList.get(i).get("TotalSites"));
			_batteryBelowCritical =Integer.parseInt(contactList.get(i).get("BatteryBelowCritical"));
			_tempBeyondCritical =Integer.parseInt(contactList.get(i).get("TempBeyondCritical"));
			_siteOutage =Integer.parseInt(contactList.get(i).get("SiteOutage"));
			
			// Total is the sum of the three critical counts.
			_totalSites=_batteryBelowCritical+_tempBeyondCritical+_siteOutage;
		}
		
		// A zero sum skips both copying the values and drawing, so the drawn counts keep their
		// previous values.
		if(_totalSites != 0)
		{
			getChartData();
			openChart();
		}
		else
		{
			tvTotal.setText("Currently there are no Critical Sites.");
		}
	}
	
	
}
