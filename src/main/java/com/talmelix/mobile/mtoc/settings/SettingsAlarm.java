/*
 * Alarm settings screen that shows a "coming soon" toast and fills two lists with the same fixed
 * alarm codes. Its menu hides the first item and forces icons into the overflow menu through
 * reflection. Logout and refresh both update the login record, reset the stored update time and
 * restart at LoginScreen in a cleared task. Every other item, including the home-up arrow, closes
 * the screen.
 */
package com.talmelix.mobile.mtoc.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;

import java.lang.reflect.Method;

public class SettingsAlarm extends Activity {

	ListView				lvAlarms1, lvAlarms2;
	/**
	 * These ten codes become the rows of both lists, in this order.
	 */
	String[]				alarms = {"HRT","LVA","MSA","LFL","CRT ","EBFail","GFA","MNA", "ACF", "BDA"};
	MyCustomArrayAdapter 	customAdapter;
	GlobalClass				gc = GlobalClass.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_alarm);

		lvAlarms1 = (ListView) findViewById(R.id.lvAlarms1);
		lvAlarms2 = (ListView) findViewById(R.id.lvAlarms2);
		
		final Toast toast = Toast.makeText(getApplicationContext(), "Coming soon...Under implementation.", Toast.LENGTH_LONG);
		toast.show();

		getActionBar().setDisplayHomeAsUpEnabled(true);		
		// One adapter instance backs both ListViews, so both show the same ten rows.
		customAdapter = new MyCustomArrayAdapter(getApplicationContext(), alarms);
		customAdapter.notifyDataSetChanged();
		lvAlarms1.setAdapter(customAdapter);		
		lvAlarms2.setAdapter(customAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This needs R.menu.menu to have at least one item, or getItem(0) throws.
		MenuItem item = menu.getItem(0);
		item.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Force icons to show in the overflow menu via the hidden MenuBuilder API
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Reflection runs only when the menu's runtime class is named MenuBuilder. Any other
			// menu class is left as it is.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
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
		switch ((item.getItemId())) {
		// Both actions fall through to the same logout path.
		case R.id.action_logout:
		case R.id.action_refresh:
			LoginDatabase db = new LoginDatabase(this);
			db.open();
			db.updateLoginData(gc.getUser_2());
			SystemTime saveTime = new SystemTime();
			// The stored update time is reset to 0 before going back to login.
			saveTime.setUpdatedDate(SettingsAlarm.this, 0);
			
			Intent in = new Intent(SettingsAlarm.this, LoginScreen.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// With NEW_TASK, CLEAR_TASK empties the current task, so Back from LoginScreen cannot
			// return to this screen.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			// The database stays open until the login screen has been started, then this activity
			// finishes.
			db.close();
			finish();
			return true;

		default:
			// This also handles the home-up arrow enabled in onCreate, which has no case of its
			// own.
			onBackPressed();
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
