/*
 * Notification settings screen with four checkboxes that map one-to-one to four notification
 * types. On create, the stored rows from LoginDatabase fill cbStatus in cursor order, and a 1 in
 * the row's third column means checked. Save copies the boxes into cbStatus, replaces all stored
 * rows with four new ones in the fixed order and sets a global flag. Cancel only unticks the boxes
 * on screen. The menu works as on the alarm screen: logout or refresh restarts at login, anything
 * else closes.
 */
package com.talmelix.mobile.mtoc.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;

public class SettingsNotification extends Activity {

	CheckBox			cb1, cb2, cb3, cb4;
	TextView			tvSave, tvCancel;
	/**
	 * Index i matches notifications[i] and checkbox cb(i+1). Values start at 0, so with no stored
	 * rows every box starts unchecked.
	 */
	int[]				cbStatus = new int[4];
	GlobalClass			gc = GlobalClass.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_notification);

		cb1 = (CheckBox)findViewById(R.id.checkBox1);
		cb2 = (CheckBox)findViewById(R.id.checkBox2);
		cb3 = (CheckBox)findViewById(R.id.checkBox3);
		cb4 = (CheckBox)findViewById(R.id.checkBox4);	

		tvSave = (TextView)findViewById(R.id.tvSave);
		tvCancel = (TextView)findViewById(R.id.tvCancel);

		// This order decides both the index mapping and the order in which rows are inserted on
		// save.
		final String[] notifications = {"Site not updating status","Site Outage Alarm","Low Battery Voltage Alarm","Other"};

		try{
			LoginDatabase db = new LoginDatabase(this);
			db.open();
			Cursor data = null;
			try{
			data = db.getNotificationSettings();
			if(data != null){				
				int i=0;
				// Rows are matched by position, not by name. A fifth row would throw
				// ArrayIndexOutOfBoundsException, which the outer catch logs, so only the first
				// four values are kept.
				while(data.moveToNext()){
					cbStatus[i] = data.getInt(2);
					i++;
				}
			}
			} finally {
				if(data != null)
					data.close();
				db.close();
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}		

		// Only a stored 1 ticks a box. Any other value, such as 2, shows it as unchecked.
		if(cbStatus[0] == 1)
			cb1.setChecked(true);
		else
			cb1.setChecked(false);
		if(cbStatus[1] == 1)
			cb2.setChecked(true);
		else
			cb2.setChecked(false);
		if(cbStatus[2] == 1)
			cb3.setChecked(true);
		else
			cb3.setChecked(false);
		if(cbStatus[3] == 1)
			cb4.setChecked(true);
		else
			cb4.setChecked(false);

		tvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(cb1.isChecked())
					cbStatus[0] = 1;
				else
					cbStatus[0] = 0;
				if(cb2.isChecked())
					cbStatus[1] = 1;
				else
					cbStatus[1] = 0;
				if(cb3.isChecked())
					cbStatus[2] = 1;
				else
					cbStatus[2] = 0;
				if(cb4.isChecked())
					cbStatus[3] = 1;
				else
					cbStatus[3] = 0;

				try{		
					LoginDatabase db = new LoginDatabase(SettingsNotification.this);
					db.open();				
					try{
					// Deleting before the four inserts leaves exactly one row per type. Saving
					// twice therefore never creates duplicates.
					db.deleteNotificationSettings();
					for(int i=0;i<4;i++){
						db.insertNotificationSettings(notifications[i], cbStatus[i]);
					}
					} finally {
						db.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The toast and the global flag run even when the save threw, because that
				// exception is caught and only printed above.
				Toast.makeText(getApplicationContext(), "Nofication settings saved.", Toast.LENGTH_SHORT).show();
				GlobalClass.setNotificationSettings(true);
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is written to the database. Reopening the screen reloads the stored
				// values.
				cb1.setChecked(false);
				cb2.setChecked(false);
				cb3.setChecked(false);
				cb4.setChecked(false);	
			}
		});		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This needs at least one menu item, or getItem(0) throws.
		MenuItem item = menu.getItem(0);
		item.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ((item.getItemId())) {
		case R.id.action_logout:
		// Same path as logout: update the login record, reset the update time to 0 and start
		// LoginScreen in a cleared task.
		case R.id.action_refresh:
			LoginDatabase db = new LoginDatabase(this);
			db.open();	
			db.updateLoginData(gc.getUser_2());
			SystemTime saveTime = new SystemTime();
			saveTime.setUpdatedDate(SettingsNotification.this, 0);		
			
			Intent in = new Intent(SettingsNotification.this, LoginScreen.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);	
			db.close();
			finish();	
			return true;

		default:
			// Every other item, including the action bar's home button, closes this screen.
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
