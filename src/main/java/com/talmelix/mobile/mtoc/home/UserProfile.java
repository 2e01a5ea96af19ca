/*
 * Shows the signed-in user's profile, filling the user, company and country fields from the first
 * row of the stored login table. Its toolbar menu offers logout, a notification reset and going
 * back. On create it registers the shared notification receiver, which onDestroy unregisters. When
 * the global state has no parent URL it sends the user to the login screen. onResume invalidates
 * the menu so onPrepareOptionsMenu runs again and redraws the notification badge. The prepared
 * menu is kept in a static field until the activity is destroyed.
 */
package com.talmelix.mobile.mtoc.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;

public class UserProfile extends AppCompatActivity{
	TextView tvUser, tvCompany,tvCountry,tvState,tvDate;
	Context context;
	private  static Menu MYMENU_PROFILE;
	GlobalClass gc = GlobalClass.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);
		
		context = this;
		GlobalClass.registerNotificationReceiver(context);
		
		// A null parent URL means the global state holds no session, so the login screen is opened
		// in a fresh task that replaces the back stack.
		if(gc.getParentUrl() == null)
        {
            Intent myIntent = new Intent(getApplicationContext(), LoginScreen.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
            finish();
        }

		tvUser=(TextView) findViewById(R.id.tvUser);
		tvCompany=(TextView) findViewById(R.id.tvCompany);
		tvCountry=(TextView) findViewById(R.id.tvCountry);
		tvState=(TextView) findViewById(R.id.tvState);
		
		Toolbar tb=(Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(tb);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Cursor loginCursor;
		String user, org, country, billCycle;
		// "_" is what each field shows when there is no login row, no cursor, or an exception
		// stops the values being read.
		org=user=country=billCycle="_";
		
		LoginDatabase loginDB = null;
		try{
			 loginDB = new LoginDatabase(this);
			 loginDB.open();
			 loginCursor= loginDB.getLoginCrendentials();
			 // only the first stored login row is shown
			 if(loginCursor!=null){
				 try{
					if(loginCursor.moveToNext()){
					// Columns are read by position: 1 is the user, 3 the organisation and 9 the
					// country, so changing the login table's column order changes what is shown
					// here.
					user=loginCursor.getString(1); 
					org=loginCursor.getString(3);
					billCycle=loginCursor.getString(4);
					country=loginCursor.getString(9);
					}
				 }finally{
					 loginCursor.close();
				 }
					}
		 }catch(Exception e){
			 e.printStackTrace();
		 }finally{
			 // The database is closed whether or not the query threw.
			 if(loginDB!=null) loginDB.close();
		 }
		tvCountry.setText(country);
		tvUser.setText(user+"");
		tvCompany.setText(org+"");

		try{
			// Only an empty stored country is replaced with "Malaysia"; a missing row keeps "_".
			if(country!=null){
				if(country.equals(""))
					tvCountry.setText("Malaysia");
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the global user and server code under the keys "User" and "AccountID"; this
        // activity does not read them back.
        outState.putString("User",gc.getUser_2());
        outState.putString("AccountID",GlobalClass.getServerCode());
        super.onSaveInstanceState(outState);
    }
	
	@Override
	protected void onResume() {
		 try{
				// Invalidating the menu makes the framework call onPrepareOptionsMenu again, so
				// the badge reflects any count changed while paused.
				Activity a=(Activity) context;
				a.invalidateOptionsMenu();
			}catch(Exception e){
				e.printStackTrace();
			}
		
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu profileMenu) {
		
		getMenuInflater().inflate(R.menu.menu, profileMenu);
		MenuItem itemrefresh=profileMenu.findItem(R.id.action_refresh);
		// The refresh action from the shared menu resource is hidden on this screen.
		itemrefresh.setVisible(false);
		return super.onCreateOptionsMenu(profileMenu);
	}
	

	@Override
	 public boolean onPrepareOptionsMenu(Menu menu) {
		
		MYMENU_PROFILE=menu;
		// Hides the item by its index, so reordering the menu resource changes which item is
		// hidden.
		MenuItem item=menu.getItem(1);
		item.setVisible(false);
		MenuItem itemNotify=menu.findItem(R.id.action_notification);
		GlobalClass.setNotificationBadge(context, itemNotify);
		
		return super.onPrepareOptionsMenu(menu);
 }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Logout updates the user's stored login data, resets the saved update time to 0, opens
        // the login screen in a new cleared task and finishes this activity.
        case R.id.action_logout:{
            LoginDatabase loginDB=new LoginDatabase(this);
            loginDB.open();
            loginDB.updateLoginData(gc.getUser_2());
            new SystemTime().setUpdatedDate(this,0);
            Intent intent=new Intent(this,LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
		        loginDB.close();
            this.finish();

            break;
        }
        case R.id.action_notification:{
//        reset notif var
            GlobalClass.setNotification(context,0);
            break;
        }
        default:
            // Any other item, including the toolbar's up arrow, behaves like the back button.
            onBackPressed();
            break;
        }
        return true;
    }
    
	@Override
	public void onDestroy()
    {
    	super.onDestroy();

    	// Pairs with the registration in onCreate; clearing the static field drops the reference
    	// to this activity's menu.
    	GlobalClass.unRegisterNotificationReceiver(context);
    	MYMENU_PROFILE = null;
    }
@Override
public void onBackPressed() {
		finish();
	super.onBackPressed();
}
}
