/*
 * Shows temperature status per circle in a ViewPager with three sliding tabs: above, below and
 * between the temperature limits. On creation it checks for a session URL and reads the starting
 * tab from the intent. When online it requests data through JsonParsingGet, and the reply comes
 * back through setValue or setErrorValue. When offline it binds the tabs at once through
 * setFragments. The options menu handles the notification badge, home, logout and refresh, and a
 * static menu reference lets onResume swap the notification icon.
 */
package com.talmelix.mobile.mtoc.temperature;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.Utility.ConstantValues;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.slidingmenu.SlidingTabLayout;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class TempStatusCircleWiseDetails extends AppCompatActivity {
	Context context;
	private ViewPager viewPager;
	private TabsPagerAdapterTempStatus mAdapter;
	private ActionBar actionBar;

	// Tab titles
	private String[] tabTitles = { "Temp > 35", "Temp < 20", "Temp 20 ~ 35"};
	/**
	 * Set only by the refresh menu action; it tells setValue to keep the page the user is on
	 * instead of the launch position.
	 */
	boolean refreshClicked;
	private MenuItem refreshMenuItem;
	GlobalClass gc=GlobalClass.getInstance();
	SlidingTabLayout tabs;
	Toast toast;
	/**
	 * Tab index to show, taken from the "position" extra; it stays 0 when the intent has no
	 * extras.
	 */
	int position=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.temp_status_circle_wise_details);
		// Without a parent URL no request can be built, so the user goes back to the login screen
		// in a fresh task. onCreate returns after finish(), so the setup below does not run.
		if(gc.getParentUrl()==null){
			Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			this.finish();
			return;
		}

		Bundle b = getIntent().getExtras();
		if (b != null) {
			position = b.getInt("position");
		}
		// A new instance starts with refreshClicked false, so the slide-in transition plays on
		// entry.
		if(!refreshClicked)
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);	
		
		// Initialization
		viewPager = (ViewPager) findViewById(R.id.pager);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The adapter is built with the default titles; setFragments attaches it to the pager
		// later, once data arrives or the device is offline.
		mAdapter = new TabsPagerAdapterTempStatus(getSupportFragmentManager(), tabTitles);

		tabs = (SlidingTabLayout) findViewById(R.id.tabs);
	    tabs.setDistributeEvenly(true);//to make tab size equal
          tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
	          @Override
	          public int getIndicatorColor(int position) {
		          return getResources().getColor(R.color.tabsScrollColor);
	          }
          });

		// Must run after viewPager, tabs and mAdapter are assigned, because the offline branch
		// calls setFragments right away.
		internetConnectionData(context);	
	
	}

	//requests the circle wise temperature data, or shows the tabs offline.
	private void internetConnectionData(Context context) {
		try {
   			boolean status = new ConnectionDetector(context)
					.isConnectingToInternet();
			if (status) {
				// The "d=43" parameter is appended to the session URL, and the
				// "TEMPERATURE_CIRCLE_WISE" tag is passed with the request.
				String url = gc.getParentUrl()+"&d=43";
				new JsonParsingGet(context, url,
						"TEMPERATURE_CIRCLE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
				
			} else {
				String selectedAddress = "";
				selectedAddress = selectedAddress
						+context.getResources().getString(
								R.string.toast_no_internet);
			    // With no connection the tabs are still bound, so the pages open without fresh
			    // data.
			    setFragments();
				Toast.makeText(context, selectedAddress, Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
			Log.e("LOG_MESSAGE",
					"TempStatusCircleWiseDetails/internetConnectionData/Exception:"
							+ e.getMessage());
		}

	}

	//values in table are converted to integer values.
	private void setTabValues() {
		// Both limits stay 0 if a query returns no row or the text is not an integer, which gives
		// titles such as "Temp > 0".
		int tempMax = 0, tempMin = 0;
		
		try {
		    LoginDatabase ld = new LoginDatabase(this);
		    ld.open();		
		    SQLiteDatabase myhelper = ld.getMyHelper();
		    String getTempMax = "SELECT value FROM configurationValues WHERE configurationName='tempMax'";
	        Cursor cursorTempMax = myhelper.rawQuery(getTempMax, null);
			if (cursorTempMax != null) {
				// If several rows match, the last one wins, both for the local value and the
				// shared ConstantValues field.
				while (cursorTempMax.moveToNext()) {
					String max = cursorTempMax.getString(cursorTempMax
							.getColumnIndex("value"));

					tempMax = Integer.parseInt(max);
					ConstantValues.TEMP_MAX_VALUE = tempMax;

				}
			}


			String getTempMin = "SELECT value FROM configurationValues WHERE configurationName='tempMin'";
			Cursor cursorTempMin = myhelper.rawQuery(getTempMin, null);
			if (cursorTempMin != null) {
				while (cursorTempMin.moveToNext()) {
					String min = cursorTempMin.getString(cursorTempMin
							.getColumnIndex("value"));

					tempMin = Integer.parseInt(min);
					ConstantValues.TEMP_MIN_VALUE = tempMin;

				}
			}
				ld.close();
		
		} catch (Exception e) {

		}
		
		// With tempMax 35 and tempMin 20 the titles become "Temp > 35", "Temp < 20" and "Temp 20 ~
		// 35", written into tabTitles in the same order as the defaults.
		ConstantValues.TAB_TEMP_MAX="Temp > " +tempMax;
    	ConstantValues.TAB_TEMP_MIN="Temp < " +tempMin;
    	ConstantValues.TAB_TEMP_BWN="Temp " +tempMin+" ~ " +tempMax;
        tabTitles[0]= ConstantValues.TAB_TEMP_MAX;
        tabTitles[1]= ConstantValues.TAB_TEMP_MIN;
        tabTitles[2]= ConstantValues.TAB_TEMP_BWN;
		
	}

	@Override
	protected void onResume() {
		try {
			// Only acts once the notification screen has been opened, and only after
			// onPrepareOptionsMenu has stored a menu.
			if(GlobalClass.getNotificationClickedStatus(getApplicationContext())  ) {
				if(MYMENU_TCR!=null)
					changeMenuIcon();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	public void  changeMenuIcon(){
		try {
			// Swaps the icon of the first menu item for the plain notification drawable.
			MYMENU_TCR.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Badge drawable of the notification item; the notification action reuses it to clear the
	 * count to 0.
	 */
	LayerDrawable icon;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		MenuItem item = menu.findItem(R.id.action_notification);
		// The cast needs the menu resource to give this item a LayerDrawable icon, or a
		// ClassCastException is thrown.
		icon=(LayerDrawable) item.getIcon();
		int badge_count=GlobalClass.getNotificationCount(getApplicationContext());
		SetNotificationCount.setBadgeCount(this, icon, badge_count);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Static, so the menu stays shared across instances of this activity; onResume reads it to
	 * update the icon.
	 */
	private static Menu MYMENU_TCR;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MYMENU_TCR = menu;
		// When refresh is visible, home is drawn with the md_home icon and may show its text.
		if(menu.findItem(R.id.action_refresh).isVisible()){
			menu.findItem(R.id.action_home).setIcon(R.drawable.md_home);
			menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Calls MenuBuilder's non-public setOptionalIconsVisible by reflection so that icons
			// show in the overflow menu. A missing method is only logged, but any other reflection
			// failure is rethrown and crashes the activity.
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

	// menu item select listener
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		// Home and logout both start a new task with CLEAR_TASK, so this screen and the back stack
		// are dropped.
		case R.id.action_home:
			Intent intent8 = new Intent(this, MainActivity.class);
			intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent8);
			return true;
		case R.id.action_logout:
			// Logout updates the stored login row for the current user and resets the saved update
			// time to 0 before going back to the login screen.
			LoginDatabase ld = new LoginDatabase(this);
			ld.open();
			ld.updateLoginData(gc.getUser_2());
			SystemTime st=new SystemTime();
			st.setUpdatedDate(this, 0);	
			Intent intent = new Intent(this, LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			ld.close();
			this.finish();
			return true;			
		// The badge and stored count are cleared before the notification screen opens; the clicked
		// flag makes onResume update the icon on return.
		case R.id.action_notification:
			SetNotificationCount.setBadgeCount(this, icon, 0);
			Intent intent5=new Intent(getApplicationContext(), ActivityNotification.class);
			startActivity(intent5);
			GlobalClass.setNotificationClickedStatus(getApplicationContext(),true);
			GlobalClass.setNotificationCount(getApplicationContext(), 0);
			return true;
			
		case R.id.action_refresh:
			refreshMenuItem=item;
			refreshClicked = true;
			// refresh action .. get data from internet for particular view only.
			internetConnectionData(context);
			return true;
			
		// Covers the toolbar up arrow and any other item not listed above.
		default://back key 
			onBackPressed();
			return true;
		}		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reverse slide transition must follow super.onBackPressed to replace the default exit
		// animation.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);	
		TempStatusCircleWiseDetails.this.finish();
	}

	/**
	 * Rebinds the adapter and selects position both in the pager and in the tab strip, so the tab
	 * indicator matches the page shown.
	 */
	private void setFragments() {
		mAdapter.notifyDataSetChanged();
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(position);
        tabs.setViewPager(viewPager,position);

	}

	/*set error message*/
	public void setErrorValue(Context context, String result) {
		// The server result is only logged; the user always sees the same generic message.
		Log.i("Log", "result value" + result);
		
		Toast.makeText(getApplicationContext(),
				"Unable to fetch data.Please try again.", Toast.LENGTH_SHORT).show();
	}

	public void setValue(
			Context context, List<HashMap<String, String>> value) {
		try {
			Log.i("Log", "result value" + value);
  	
			//getting current position.
			int pos = viewPager.getCurrentItem();
			if(refreshClicked)
				position = pos;
				
			//called after receiving values.
			setFragments();
		

		} catch (ClassCastException cce) {
			cce.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
