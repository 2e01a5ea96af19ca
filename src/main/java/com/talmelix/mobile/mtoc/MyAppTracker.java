/*
 * Application subclass that installs MultiDex in attachBaseContext, before onCreate, and then
 * keeps the application Context in a static field for getContext. It also hands out Analytics
 * trackers, creating each one on first request and caching it per TrackerName.
 */
package com.talmelix.mobile.mtoc;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyAppTracker extends MultiDexApplication {

	public enum TrackerName 
	{
		APP_TRACKER,
		GLOBAL_TRACKER,
		E_COMMERCE_TRACKER,
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Every TrackerName is built from the same R.xml.app_tracker configuration; synchronized stops
	 * two callers from creating duplicates, and a failed creation returns null.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId)
	{
		try
		{
			if (!mTrackers.containsKey(trackerId))
			{

				GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
				Tracker t = analytics.newTracker(R.xml.app_tracker);
				
				mTrackers.put(trackerId, t);

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return mTrackers.get(trackerId);
	}
	
	/**
	 * Null until onCreate runs.
	 */
	private static Context sContext;
	
	public void onCreate()
	{
		super.onCreate();	
		try
		{
			sContext = getApplicationContext();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}

	public static Context getContext()
	{
		return sContext;
	}	
	
	@Override
	  protected void attachBaseContext(Context base) {
		try
		{
		    super.attachBaseContext(base);
		    MultiDex.install(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	  }
}
