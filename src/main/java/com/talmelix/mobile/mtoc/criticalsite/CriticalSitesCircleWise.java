/*
 * Shows the three critical categories as swipeable tabs in a ViewPager with a sliding tab strip,
 * opening on the tab index passed in the "position" extra. onCreate checks the global parent URL
 * and builds the adapter from the three titles, but attaches it only in setFragments. When online,
 * a JSON request is started and setValue later attaches the pages. When offline, they are attached
 * at once. The refreshClicked flag decides whether the tab shown comes from the extra or from the
 * tab the user is on.
 */
package com.talmelix.mobile.mtoc.criticalsite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.slidingmenu.SlidingTabLayout;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class CriticalSitesCircleWise extends AppCompatActivity {

	GlobalClass gc=GlobalClass.getInstance();
	private ViewPager viewPager;
	private CriticalTabsPagerAdapter mAdapter; 
	/**
	 * Tab order must match the positions sent by legendData; only the index links the two screens,
	 * since the third title differs from the label used there.
	 */
	private String[] tabTitles = { "Site Outage", "Battery Below Critical","Temp Beyond Critical"};
	private Context context;
	/**
	 * False until the refresh item is chosen, then stays true for the life of this activity.
	 */
	boolean refreshClicked;
	SlidingTabLayout tabs;
	/**
	 * Tab shown when pages are attached; 0 when no extras are passed.
	 */
	int position=0;
	Toast toast;
	/**
	 * Static menu reference for changeMenuIcon, set in onPrepareOptionsMenu and cleared in
	 * onDestroy.
	 */
	private static Menu MYMENU_TCR;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.critical_site_circle);
        context=this;
        
        GlobalClass.registerNotificationReceiver(context);
        if(gc.getParentUrl() == null)
        { // Managed Connection error
		     Intent in=new Intent(getApplicationContext(), LoginScreen.class);
		     in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		     in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		     startActivity(in);		     
		     finish();
		     return;
	     }
        
	    Bundle extras = getIntent().getExtras();
	    if (extras != null) 
	    {
	    	// Bundle.getInt returns 0 if the key is missing, so tab 0 is the fallback.
	    	position = extras.getInt("position");
	    }
	    
	    // On a newly created activity the flag is still false, so the slide-in animation plays.
	    if(!refreshClicked)
	    	overridePendingTransition(R.anim.trans_left_in,
	    			R.anim.trans_left_out);
	    
	    viewPager = (ViewPager) findViewById(R.id.pager);
	    
	    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    	setSupportActionBar(toolbar);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    // The adapter is only built here; the pager stays empty until setFragments attaches it.
	    mAdapter = new CriticalTabsPagerAdapter(getSupportFragmentManager(), tabTitles);
        tabs=(SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
	    // The indicator colour ignores the tab index, so every tab uses the same colour.
	    tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() 
	    {
	    	
	    	@Override
	    	public int getIndicatorColor(int position) 
	    	{
	    		return getResources().getColor(R.color.tabsScrollColor);
	    	}
	    });
	    
    	internetConnectionData(context);
    }
	
	private void internetConnectionData(Context context)
	{
		try 
		{
			Boolean conDet=(new ConnectionDetector(context)).isConnectingToInternet();
			if(conDet)
			{
			
				// "&d=56" selects the per-category request, as opposed to "&d=55" on the summary
				// screen.
				String REQUEST_URL=gc.getParentUrl()+"&d=56";
				JsonParsingGet jsonParsing=new JsonParsingGet(context, REQUEST_URL, "CRITICAL_SITES_CIRCLE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
				jsonParsing.execute();
				
			} 
			else
			{
				String mess=""+context.getResources().getString(R.string.toast_no_internet);
				// After a refresh the tab the user is on is kept instead of the one from the
				// launching extra.
				if(refreshClicked)
					position=viewPager.getCurrentItem();
				setFragments();
				if(toast!=null)
					toast.cancel();
				Toast.makeText(context, mess, Toast.LENGTH_SHORT).show();	
			}
		} 
		catch (Exception e) 
		{
			Log.e("LOG_MESSAGE", "SiteStatusCircleWiseDetails/internetConnectionData/Exception:"+e.getMessage());
		}
	}
	
	@Override
	protected void onResume() 
	{
		try 
		{	
			((Activity)context).invalidateOptionsMenu(); 
		} 
		catch(NullPointerException e)
		{
			Log.d("LOG_MESSAGE", "CriticalSitesCircleWise/onResume/NullPointerException");
		}	
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "CriticalSitesCircleWise/onResume/Exception");
		}
		super.onResume();
	}
	
	public void changeMenuIcon()
	{
		try 
		{
			// A null stored menu raises NullPointerException, which is caught and logged.
			MYMENU_TCR.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));		
		}
		catch(NullPointerException e)
		{
			Log.d("LOG_MESSAGE", "CriticalSitesCircleWise/changeMenuIcon/NullPointerException");
		}	
		catch (Exception e) 
		{
			Log.d("LOG_MESSAGE", "CriticalSitesCircleWise/changeMenuIcon/Exception");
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
			MYMENU_TCR=menu;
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
					// Uses reflection to show icons in the overflow dropdown; a missing method is
					// only logged, other failures are rethrown.
					if(menu.getClass().getSimpleName().equals("MenuBuilder")){
						try
						{
							Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
							method.setAccessible(true);
							method.invoke(menu, true);
						}
						catch(NoSuchMethodException e)
						{
							Log.d("LOG_MESSAGE", "CriticalSitesCircleWise/onMenuOpened/NoSuchMethodException");
						}	
						catch (Exception e) 
						{
							Log.d("LOG_MESSAGE", "CriticalSitesCircleWise/onMenuOpened/Exception");
							throw new RuntimeException(e);
						}
					}
				}
				return super.onMenuOpened(featureId, menu);
			}
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	 	switch (item.getItemId())
	 	{
		    case R.id.action_refresh:
		    	// The flag is set before fetching, so both the response path and the offline path
		    	// keep the current tab.
		    	refreshClicked=true;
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
				LoginDatabase loginDatabase=new LoginDatabase(this);
				loginDatabase.open();
				SystemTime systemTime=new SystemTime();
				// Here the update time is reset before the login data is updated, the reverse of
				// the summary screen's order.
				systemTime.setUpdatedDate(this, 0);
				loginDatabase.updateLoginData(gc.getUser_2());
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
		// Drops the static menu reference so it no longer points at this activity's menu after
		// destroy.
		MYMENU_TCR=null;
		GlobalClass.unRegisterNotificationReceiver(context);
	}
	
	@Override
	public void onBackPressed() 
	{	
		super.onBackPressed();
		// The animation is set before finish() here, the reverse of the summary screen's order.
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
		finish();
	}
	
	private void setFragments() 
	{
		// Notifies the adapter, reattaches it so the pages are rebuilt, then moves both the pager
		// and the tab strip to the chosen position.
		mAdapter.notifyDataSetChanged();
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(position);
        tabs.setViewPager(viewPager, position);	
	}
	
	public void setValue(Context context, List<HashMap<String, String>> resultValue) {
		try
		{
			Log.i("Log", "result value"+resultValue);
			// The current tab is read before setFragments reattaches the adapter, and it is used
			// only after a refresh.
			int currentItemIndex = viewPager.getCurrentItem();
			if(refreshClicked)
				position=currentItemIndex;
			// The passed rows are only logged; the pages are rebuilt from the adapter, which
			// received only the tab titles.
			setFragments();
		} 
		catch (ClassCastException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	public void setErrorValue(Context context, String resultValue) {
		Log.i("Log", "result value"+resultValue);
		// Only a toast is shown; the pager keeps whatever pages it had.
		Toast.makeText(getApplicationContext(), "Unable to fetch data.Please try again.", Toast.LENGTH_SHORT).show();
	}
	
}
