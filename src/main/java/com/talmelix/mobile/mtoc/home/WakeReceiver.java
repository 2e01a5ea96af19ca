/*
 * Runs on each wake broadcast and posts notifications for the kinds the user has enabled. It first
 * reads the per-kind switches and the account id from the login database, storing the id as the
 * global server code. For each enabled kind, it fetches the current value through
 * GetNotificationdata. It posts only when that value passes its threshold and differs from the
 * last value posted. Those last values live in static fields, so they persist across broadcasts
 * while the process lives.
 */
package com.talmelix.mobile.mtoc.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.PowerManager;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.database.LoginDatabase;

public class WakeReceiver extends BroadcastReceiver{
	
	/**
	 * Last values that triggered a notification; an equal new value is not posted again.
	 */
	static double sitePer;
	static int siteOutageAlarm;
	static int LBValarm;
	GetNotificationdata gn = new GetNotificationdata();
	int cbStatus[]=new int[4];
	GlobalClass gc=GlobalClass.getInstance();
	public static final String WAKE_INTENT = "com.talmelix.mobile.mtoc.home.WAKE";
	String accIdDB;
	int tempLBV,tempSiteOutage;
	double tempSitePer;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	    PowerManager.WakeLock wakeLock = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK
	      | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
	   
	    final LoginDatabase loginDB=new LoginDatabase(context);
		final Intent notificationBundle=new Intent();
		notificationBundle.setClassName("com.talmelix.mobile.mtoc", "com.talmelix.mobile.mtoc.HomeActivity");
		notificationBundle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SetNotifications setNotification=new SetNotifications();

		Cursor c;
		try{
			loginDB.open();
			Cursor notificationCBStatus=loginDB.getNotificationSettings();
			if(notificationCBStatus!=null){
				int i=0;
				while(notificationCBStatus.moveToNext()){
					// Row order decides the switch: row 0 is site status, row 1 the second alarm,
					// row 2 the first alarm, and 1 means enabled.
					cbStatus[i]=notificationCBStatus.getInt(2);
					i++;
				}
				notificationCBStatus.close();
			}

			c = loginDB.getLoginCrendentials();
			if (c != null) {
				// take the first row that has an account id
				while (c.moveToNext()) {
					accIdDB=	c.getString(3);	
				if(accIdDB!=null){
					break;
				}
				}
				c.close();
			}
			gc.setServerCode(accIdDB);
			loginDB.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(cbStatus[0]==1){
				
				tempSitePer=	gn.getSiteStatus();
				// For example, with 35 last posted, a reading of 35 posts nothing, 40 posts and is
				// stored, and 20 or less never posts.
				if(tempSitePer>20 && tempSitePer!=sitePer){ 
						// The wake lock is held only while the notification is pushed.
						wakeLock.acquire();
						setNotification.pushNotificationsForSiteStatus(context, tempSitePer);
						sitePer=tempSitePer;
						wakeLock.release();
					}
				
			}
			if(cbStatus[1]==1){
		
				// getAlarm2Status only returns what getAlarm1Status fetched (d=5), so fetch first.
				gn.getAlarm1Status();
				tempSiteOutage=	gn.getAlarm2Status();
				if(tempSiteOutage>0 && tempSiteOutage!=siteOutageAlarm){ 
						wakeLock.acquire();
						setNotification.pushNotificationsForAlarm2(context, tempSiteOutage);
						siteOutageAlarm=tempSiteOutage;
						wakeLock.release();
					} 
				
			}
			if(cbStatus[2]==1){
		
				tempLBV=gn.getAlarm1Status();
				if(tempLBV>=5 && tempLBV!=LBValarm){
					wakeLock.acquire();
						setNotification.pushNotificationsForAlarm1(context, tempLBV);
						LBValarm=tempLBV;
						wakeLock.release();
					}
				
			}
	}
}
