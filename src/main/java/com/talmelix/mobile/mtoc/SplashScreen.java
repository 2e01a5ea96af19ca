/*
 * Splash activity that fades in an image and sends an Analytics screen view. When the fade ends it
 * reads the first saved login row from LoginDatabase and decides where to go. A row with status
 * "true" and a non-empty technician flag restores the login into GlobalClass and skips the login
 * form: "1" opens AscendMainActivity and any other value opens MainActivity. Every other case,
 * including a database error, opens LoginScreen.
 */
package com.talmelix.mobile.mtoc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talmelix.mobile.mtoc.ascend.AscendMainActivity;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

public class SplashScreen extends Activity implements Animation.AnimationListener{
	private static int SPLASH_TIME_OUT = 2000;

	Animation animFadein;
	ImageView iv ;
	static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		context=this;
		
		// An Analytics failure is only logged, so the splash still runs.
		try
		{
			Tracker t = ((MyAppTracker)getApplication()).getTracker(MyAppTracker.TrackerName.APP_TRACKER);
			t.setScreenName("SplashScreen");
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if (Build.VERSION.SDK_INT < 16)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	else
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

	    // This activity is the animation listener, so onAnimationEnd drives navigation and the
	    // splash lasts as long as fade_in.
	    animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
	    animFadein.setAnimationListener(this);	    
	    iv = (ImageView) findViewById(R.id.imageView1);
	    iv.setVisibility(View.VISIBLE);
	    iv.startAnimation(animFadein);

		try
		{
			// Replaces the process VM policy with one built with no options set.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Finishes explicitly before the default back handling.
		finish();
		super.onBackPressed();
	}

	@Override
	public void onAnimationEnd(Animation arg0)
	{
	    try
	    {
	    	// These defaults mean a missing row or a read error ends in LoginScreen.
	    	String hasSavedLogin="false";
			String userNameDB="";
			String pwdDB="";
			String accountIdDB="";
			String technicianFlag1="";

			try
			{
		    	LoginDatabase ld=new LoginDatabase(this);
		    	ld.open();
		    	Cursor c1=null;
		    	try
		    	{
		    	c1=ld.getLoginCrendentials();
		    	// only the first stored login is used
		    	if(c1!=null && c1.moveToNext())
		    	{
					hasSavedLogin=c1.getString(c1.getColumnIndex("LoginStatus"));
					userNameDB=c1.getString(c1.getColumnIndex("UserName"));
					pwdDB=c1.getString(c1.getColumnIndex("PassWord"));
					accountIdDB=c1.getString(c1.getColumnIndex("AccountID"));
					technicianFlag1=c1.getString(c1.getColumnIndex("TechnicianFlag"));
		    	}
		    	
		    	}
		    	finally
		    	{
		    		// The cursor and database are closed even when the read throws.
		    		if(c1!=null) c1.close();
		    		ld.close();
		    	}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// Only the exact text "true" counts; LoginScreen writes "true" or "false".
			if(hasSavedLogin.equals("true"))
			{
				GlobalClass gc=GlobalClass.getInstance();
				// GlobalClass is filled in the same order as in LoginScreen's click handler:
				// server code, user, then parent URL.
				gc.setServerCode(accountIdDB);
				GlobalClass.setUser(userNameDB, pwdDB);
				gc.setParentUrl(SplashScreen.this);
				
				// TechnicianFlag is the third reply field that LoginScreen saves, while
				// LoginScreen picks its own target from the fourth; for example a row with status
				// "true" and an empty flag still goes to LoginScreen.
				if(technicianFlag1!=null && !technicianFlag1.isEmpty())
				{
					if(technicianFlag1.equals("1"))
					{
						Intent intent=new Intent(getApplicationContext(), AscendMainActivity.class);
						startActivity(intent);
						finish();	
					}
					else
					{
						Intent intent=new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
				else
				{
					Intent intent=new Intent(SplashScreen.this, LoginScreen.class);
					startActivity(intent);
					finish();
				}				
			}
			else
			{
				Intent intent=new Intent(SplashScreen.this, LoginScreen.class);
				startActivity(intent);
				finish();
			}
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

}
