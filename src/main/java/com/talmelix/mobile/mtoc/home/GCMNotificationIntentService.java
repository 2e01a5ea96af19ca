/*
 * Turns incoming GCM push messages into posted Android notifications and matching local database
 * records. onHandleIntent hands the message text to sendNotification, which reads an 8-character
 * type prefix and splits the rest on commas into ticket, closure, cancellation or grid-bill
 * fields. It writes those fields through WFMDatabase, posts a notification, plays the default
 * sound and logs the text in LoginDatabase under a short code after a per-code size check. The
 * shared counter field is read from GlobalClass, used as notification id, PendingIntent request
 * code and unread count, then saved back. A second path starts from a JSON payload:
 * parseNotificationData fills the fields and the notificationType field, and setNotificationData
 * then drives createNotificationWidget and the insert, update and delete helpers from them, so it
 * has to run after a successful parse. A parse failure inside a typed branch of sendNotification
 * is caught and printed before anything is posted.
 */
package com.talmelix.mobile.mtoc.home;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.wfm.GridPayment;
import com.talmelix.mobile.mtoc.wfm.TTPlan;
import com.talmelix.mobile.mtoc.wfm.TroubleTicket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service is used to get the GCM (Google cloud messaging) notifications
 *
 */
public class GCMNotificationIntentService extends IntentService 
{
	/**
	 * The fields from here down to counter carry one message's data between steps:
	 * sendNotification and parseNotificationData assign them and the helper methods read them. The
	 * service instance can handle several intents in turn, so a field that the current message
	 * does not set still holds the value from an earlier one.
	 */
	int TTID;
	String TTNo;
	String siteID;
	String siteName;
	int TTStatus;
	int equipTypeID;
	String equipID;
	String equipSINo;
	String notifyCode;
	String notifyTime;
	String TTCreationTime;
	String TTDesc;
	String prevTTdetails;
	String circleName;
	String clusterName;
	String priority;
	String latitude;
	String longitude;
	String siteAddress;
	private int versionCode;
	String TTCloseTime;
	String TTCloseReaseon;
	String notifyText;
	String TTCancelBy;
	String TTCancelTime;
	String TTCancelReason;
	String alarmName;
	String alarmTimeElapsed;
	String gridBillID;
	String gridBillNo;
	String gridBillDueDate;
	String paymentMode;
	String paymentValue;
	String alarmLevel;
	String alarmOpenTime;
	String notificationMessage;
	/**
	 * Number of the message being handled. sendNotification sets it to the stored count plus one;
	 * it then serves as the notification id, the PendingIntent request code and the "N unread"
	 * text, and setNotificationCount stores it back.
	 */
	int counter;
	
	final String TAG="GCMNotificationIntentService";
	NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	

	/**
	 * Shared singleton through which setNotificationCount stores the counter and the clicked flag,
	 * while sendNotification reads the count through the static GlobalClass.getNotificationCount.
	 */
	GlobalClass gc=GlobalClass.getInstance();
	/**
	 * Source of the timestamp stored as notifyTime with each notification row.
	 */
	SystemTime st= new SystemTime();

	/**
	 * Read by createNotificationWidget and setNotificationData. Starting as an empty string lets
	 * their equals checks run before any parse, and a JSON failure in parseNotificationData leaves
	 * the previous value in place.
	 */
	String notificationType="";
	/**
	 * Each TTLog scan clears this first and sets it when a row with the current TTID turns up; the
	 * result decides whether new TTMaster and TTLog rows are written.
	 */
	boolean isTTExists=false;

	/**
	 * The name passed to IntentService names its worker thread; onHandleIntent runs there, one
	 * intent at a time.
	 */
	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// getMessageType separates delivery errors, server-side deletions and ordinary messages.
		// Any other type, or an empty extras bundle, goes straight to completeWakefulIntent with
		// nothing posted.
		String messageType = gcm.getMessageType(intent);
		
		if (!extras.isEmpty()) 
		{
			// The error texts are passed through sendNotification's prefix logic as well. "Send
			// error: Bundle[...]" yields the type "Send err", which matches no case and ends in
			// the generic branch, showing "or: Bundle[...]".
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) 
				sendNotification("Send error: " + extras.toString());
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) 
				sendNotification("Deleted messages on server: " + extras.toString());    
        	else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) 
        		sendNotification("" + extras.get("message")); 
		}
		// Reached on every path that returns normally, including empty extras, so
		// completeWakefulIntent sees each handled intent.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	

	// The first 8 characters of the message identify its type, the rest is the payload
	private void sendNotification(String msg)
	{
		
		// An absent "message" extra becomes the text "null" in onHandleIntent. At 4 characters it
		// stops here, so nothing is posted or stored.
		if(msg.length()<8)
			return;
		// Both databases are opened once per message and closed at the end of the method. db is
		// the raw SQLiteDatabase behind WFMDatabase, used for the direct TTLog queries in the
		// ticket branches. If opening fails, the error is printed and the locals keep whatever had
		// been assigned before the failure.
		LoginDatabase ldb=null;
		SQLiteDatabase db=null;
		WFMDatabase mydb=null;
		try
		{
			ldb=new LoginDatabase(GCMNotificationIntentService.this);
			ldb.open();
			mydb=new WFMDatabase(GCMNotificationIntentService.this);
			mydb.open();
			db=mydb.getMyHelper(); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    	// The stored count plus one becomes this message's number. A stored 4 gives counter 5,
    	// notification id 5 and the text "5 unread"; because the ids differ, earlier notifications
    	// stay on screen instead of being replaced.
    	counter=GlobalClass.getNotificationCount(GCMNotificationIntentService.this);
		counter++;			
	    mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	    // On Android 8.0 and later a notification is posted only to an existing channel; this is
	    // the channel MyFcmListenerService posts to.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
	    	mNotificationManager.createNotificationChannel(new NotificationChannel("YOUR_CHANNEL_ID", "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT));
	    // This local notificationType hides the field of the same name, so
	    // createNotificationWidget and setNotificationData never see it; they read the field,
	    // which only parseNotificationData sets. For example, "$iTOC_01123,TT9,..." gives type
	    // "$iTOC_01" and barText "123,TT9,...". A message shorter than 8 characters has already
	    // returned at the top of this method.
	    String notificationType=msg.substring(0, 8);
		String barText=msg.substring(8);
		if(notificationType.equals("$iTOC_06"))
		{
			try
			{
				// The site id is the text from five characters after "site" up to the first "/".
				// For "Alarm at site 1234/x", "site" starts at index 9, so the id is taken from
				// index 14 and gives "1234". If no "/" follows, substring throws; the catch then
				// skips the whole branch, including the notification.
				siteID=barText.substring(barText.indexOf("site")+5, barText.indexOf("/"));
				Intent intent6=new Intent(this, ActivityNotification.class);
				// Using counter as request code gives each notification its own PendingIntent.
				// With FLAG_UPDATE_CURRENT, a repeated request code for the same activity would
				// update and reuse the earlier one.
				PendingIntent notificationIntent6 = PendingIntent.getActivity(this, counter, intent6, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID")
				.setSmallIcon(R.drawable.mtoc_icon)
				.setContentTitle("mTOC Notification")
				.setTicker("mtoc")
				.setContentInfo(counter+" unread")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(barText))
				.setContentText(barText)
				.setAutoCancel(true);
				mBuilder.setContentIntent(notificationIntent6);
				mNotificationManager.notify(counter, mBuilder.build());
				playSound();
				notifyTime=st.getCurrentDateAndTime();
				notifyCode="AL";
				// The stored count for code AL is checked before the insert: above 10,
				// deleteNotificationTypeData runs for AL first. The other branches check 5 or 10
				// for their own codes.
				if(ldb.getNotificationTypeCount(notifyCode)>10)
					ldb.deleteNotificationTypeData(notifyCode);
				ldb.insertNotifications(barText, notifyCode, notifyTime, siteID, "");
				// The counter is saved only after the row is inserted. If anything earlier in the
				// branch fails, the stored count is unchanged and the next message reuses the same
				// number.
				setNotificationCount();
				ldb.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(notificationType.equals("$iTOC_00"))
		{
			try
			{
				Intent intent6=new Intent(this, ActivityNotification.class);
				PendingIntent notificationIntent6 = PendingIntent.getActivity(this, counter, intent6, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID")
				.setSmallIcon(R.drawable.mtoc_icon)
				.setContentTitle("Acsys Code")
				.setTicker("mtoc")
				.setContentInfo(counter+" unread")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(barText))
				.setContentText(barText)
				.setAutoCancel(true);
				mBuilder.setContentIntent(notificationIntent6);
				mNotificationManager.notify(counter, mBuilder.build());
				
				playSound();
				notifyTime=st.getCurrentDateAndTime();
				// This branch stores its row with an empty site id and checks the AC count against
				// 5.
				notifyCode="AC";
				if(ldb.getNotificationTypeCount(notifyCode)>5)
					ldb.deleteNotificationTypeData(notifyCode);
				ldb.insertNotifications(barText, notifyCode, notifyTime, "", "");
				setNotificationCount();
				ldb.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(notificationType.equals("$iTOC_01"))
		{
			try
			{
				// Expected layout is 16 comma-separated fields: TTID, TTNo, site id, site name,
				// equip type id, equip id, serial number, creation time, description, previous
				// details, circle, cluster, priority, latitude, longitude and address. With fewer
				// fields, an index exception is caught and nothing is posted, although fields
				// already assigned keep their new values.
				String details[] = barText.split(",");
				TTStatus = 1;
				if(details[0]!=null)
					TTID = Integer.parseInt(""+details[0]);
				TTNo=details[1];
				siteID=details[2];
				siteName=details[3];
				// "NA" in the equip type field is stored as type 0. Any other non-number throws,
				// as with TTID.
				if(details[4].equals("NA"))
					equipTypeID=0;
				else
					equipTypeID = Integer.parseInt(""+details[4]);
				equipID=details[5];
				equipSINo=details[6];
				TTCreationTime=details[7];
				TTDesc=details[8];
				prevTTdetails=details[9];
				circleName=details[10];
				clusterName=details[11];
				priority=details[12];
				latitude=details[13];
				longitude=details[14];
				siteAddress=details[15];
				// A comma in the address would split it into extra fields, so the address arrives
				// with "|" in place of commas. "12|Main Rd" is stored as "12,Main Rd".
				if(siteAddress.contains("|"))
					siteAddress = siteAddress.replaceAll("\\|", ",");
				isTTExists=false;
				// Linear scan of every TTID in TTLog; the loop stops at the first match.
				Cursor c9 = db.rawQuery("SELECT TTID FROM TTLOG",null);
				if(c9!=null)
				{
					while(c9.moveToNext())
					{
						if(c9.getInt(c9.getColumnIndex("TTID")) == TTID){
							isTTExists = true;
							break;
						}
					}
					c9.close();
				}
				// A repeated TTID skips both inserts but still posts and logs the notification, so
				// the same ticket can be announced twice without creating a second row.
				if(!isTTExists)
				{
					mydb.insertTTMaster(TTID, TTNo, siteID, siteName, equipTypeID, equipID, 
							equipSINo, TTCreationTime, TTDesc, prevTTdetails, 
							circleName, clusterName, priority, latitude, 
							longitude, siteAddress);
					// A ticket raised through this branch starts in TTLog with status 1; the close
					// branch writes 4 and the reassign branch 5.
					mydb.insertTTLog(TTID, null, 0, null, null, null, TTStatus, 0, 0, 0, "");
				}
				Intent intent=new Intent(this, TTPlan.class);
				// TTPlan receives the raw comma-separated text rather than the parsed fields.
				intent.putExtra("TT_details", barText);
				intent.putExtra("isFromNotification", true);
				// The request code is the notification id, so each TTPlan notification keeps its own
				// TT_details.
				PendingIntent notificationIntent = PendingIntent.getActivity(this, counter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				String message="TT raised , TT no: "+TTNo+", Please plan your visit accordingly.";

				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID")
				.setSmallIcon(R.drawable.mtoc_icon)
				.setContentTitle("TT Raised")
				.setTicker("mtoc")
				.setContentInfo(counter+" unread")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message)
				.setAutoCancel(true);
				mBuilder.setContentIntent(notificationIntent);
				mNotificationManager.notify(counter, mBuilder.build()); 

				notifyTime=st.getCurrentDateAndTime();
				notifyCode="TTO";
				playSound();
				if(ldb.getNotificationTypeCount(notifyCode)>10)
					ldb.deleteNotificationTypeData(notifyCode);
				ldb.insertNotifications(message, notifyCode, notifyTime, siteID, "");
				setNotificationCount();
				ldb.close();
				mydb.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(notificationType.equals("$iTOC_02"))
		{
			try
			{
				// Layout: TTID, TTNo, site id, close time, close reason. For example,
				// "7,TT7,S1,t,r" closes ticket 7.
				String details[] = barText.split(",");
				TTStatus=4;
				if(details[0]!=null)
					TTID = Integer.parseInt(""+details[0]);
				TTNo=details[1];
				String closedSiteID=details[2];
				String closeTime=details[3];
				String closeReason=details[4];
				ContentValues cv=new ContentValues();
				cv.put("TTStatus", TTStatus);

				// The TTLog status changes only when the TTID is already present; insertClosedTT
				// runs whether or not it was found.
				Cursor c7=db.rawQuery("SELECT TTID from TTLog",null);
				if(c7!=null)
				{
					while(c7.moveToNext())
					{
						int id=c7.getInt(0);
						if(id == TTID)
						{
							db.update("TTLog", cv, "TTID=?", new String[]{""+TTID});
							break;
						}
					}
					c7.close();
				}
				mydb.insertClosedTT(TTID, TTNo, closedSiteID, closeTime, closeReason);
				Intent intent=new Intent(this, TroubleTicket.class);
				// TroubleTicket receives position 3 for a closed ticket; the cancel branch passes
				// 4.
				intent.putExtra("position", 3);
				PendingIntent notificationIntent = PendingIntent.getActivity(this, counter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				String message="TT closed , TT no: "+TTNo+".";

				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID")
				.setSmallIcon(R.drawable.mtoc_icon)
				.setContentTitle("TT Closed")
				.setTicker("mtoc")
				.setContentInfo(counter+" unread")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message)
				.setAutoCancel(true);
				mBuilder.setContentIntent(notificationIntent);
				mNotificationManager.notify(counter, mBuilder.build());

				notifyTime=st.getCurrentDateAndTime();
				notifyCode="TTC";
				playSound();
				if(ldb.getNotificationTypeCount(notifyCode)>5)
					ldb.deleteNotificationTypeData(notifyCode);
				ldb.insertNotifications(message, notifyCode, notifyTime, closedSiteID, "");
				setNotificationCount();
				ldb.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(notificationType.equals("$iTOC_03"))
		{
			try
			{
				String details[] = barText.split(",");
				// The eight fields are passed in order to insertGridBillPayment, with 0 as the
				// last argument. The insert runs before the notification is built, so a short
				// payload or a failed insert means nothing is posted. The message uses field 3 as
				// the bill number and field 1 as the site id, which is also the site id of the
				// stored row.
				mydb.insertGridBillPayment(details[0], details[1], details[2], details[3], details[4], details[5], details[6], details[7], 0);
				String message = "Grid bill notification: Bill payment is ready for BillNo: "+details[3]+", belongs to siteID: "+details[1]+". Contact your reporting manager for further action.";
				Intent intent3=new Intent(this, ActivityNotification.class);
				PendingIntent notificationIntent3 = PendingIntent.getActivity(this, counter, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID")
				.setSmallIcon(R.drawable.mtoc_icon)
				.setContentTitle("Grid bill payment")
				.setTicker("mtoc")
				.setContentInfo(counter+" unread")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message)
				.setAutoCancel(true);
				mBuilder.setContentIntent(notificationIntent3);
				mNotificationManager.notify(counter, mBuilder.build());
				playSound();
				notifyTime=st.getCurrentDateAndTime();
				notifyCode="GB";
				if(ldb.getNotificationTypeCount(notifyCode)>5)
					ldb.deleteNotificationTypeData(notifyCode);
				ldb.insertNotifications(message, notifyCode, notifyTime, details[1], "");
				setNotificationCount();
				ldb.close();
				mydb.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(notificationType.equals("$iTOC_04"))
		{
			try
			{
				// Layout: TTID, TTNo, site id, cancel time, cancelled by, cancel reason. All six
				// are read before anything is posted.
				String details[] = barText.split(",");
				if(details[0]!=null)
					TTID = Integer.parseInt(""+details[0]);
				TTNo=details[1];
				String cancelSiteID=details[2];
				String cancelTime=details[3];
				String cancelBy=details[4];
				String cancelReason=details[5];

				Intent intent5=new Intent(this, TroubleTicket.class);
				intent5.putExtra("position", 4);
				PendingIntent notificationIntent5 = PendingIntent.getActivity(this, counter, intent5, PendingIntent.FLAG_UPDATE_CURRENT);
				String message="TT cancelled , TT no: "+TTNo+". This TT data has been removed from your account.";

				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID")
				.setSmallIcon(R.drawable.mtoc_icon)
				.setContentTitle("TT Cancelled")
				.setTicker("mtoc")
				.setContentInfo(counter+" unread")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message)
				.setAutoCancel(true);
				mBuilder.setContentIntent(notificationIntent5);
				mNotificationManager.notify(counter, mBuilder.build());
				
				playSound();
				notifyTime=st.getCurrentDateAndTime();
				notifyCode="TTCN";
				if(ldb.getNotificationTypeCount(notifyCode)>5)
					ldb.deleteNotificationTypeData(notifyCode);
				ldb.insertNotifications(message, notifyCode, notifyTime, cancelSiteID, "");
				// The notification row is logged before the ticket's rows are removed.
				// deleteTTData uses its own WFMDatabase connection, and insertCancelledTT then
				// records the cancellation through this branch's mydb.
				deleteTTData(TTID);
				mydb.insertCancelledTT(TTID, TTNo, cancelSiteID, cancelTime, cancelBy, cancelReason);
				setNotificationCount();
				ldb.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(notificationType.equals("$iTOC_05"))
		{
			try
			{
				String details[] = barText.split(",");
				// Reassignment uses the same 16-field layout as a raised ticket. A TTID already in
				// TTLog keeps its existing row and status; only a new TTID gets a row with status
				// 5.
				TTStatus = 5;
				if(details[0]!=null)
					TTID = Integer.parseInt(""+details[0]);
				TTNo=details[1];
				siteID=details[2];
				siteName=details[3];
				if(details[4].equals("NA"))
					equipTypeID=0;
				else
					equipTypeID = Integer.parseInt(""+details[4]);
				equipID=details[5];
				equipSINo=details[6];
				TTCreationTime=details[7];
				TTDesc=details[8];
				prevTTdetails=details[9];
				circleName=details[10];
				clusterName=details[11];
				priority=details[12];
				latitude=details[13];
				longitude=details[14];
				siteAddress=details[15];
				if(siteAddress.contains("|"))
					siteAddress = siteAddress.replaceAll("\\|", ",");
				isTTExists=false;
				Cursor c11 = db.rawQuery("SELECT TTID FROM TTLOG",null);
				if(c11!=null)
				{
					while(c11.moveToNext())
					{
						if(c11.getInt(c11.getColumnIndex("TTID")) == TTID){
							isTTExists = true;
							break;
						}
					}
					c11.close();
				}
				if(!isTTExists)
				{
					mydb.insertTTMaster(TTID, TTNo, siteID, siteName, equipTypeID, equipID, 
							equipSINo, TTCreationTime, TTDesc, prevTTdetails, 
							circleName, clusterName, priority, latitude, 
							longitude, siteAddress);
					mydb.insertTTLog(TTID, null, 0, null, null, null, TTStatus, 0, 0, 0, "");
				}

				Intent intent=new Intent(this, TTPlan.class);
				intent.putExtra("TT_details", barText);
				intent.putExtra("isFromNotification", true);
				PendingIntent notificationIntent = PendingIntent.getActivity(this, counter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				String message="TT reassigned , TT#: "+TTNo+", Please plan your visit accordingly.";

				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID")
				.setSmallIcon(R.drawable.mtoc_icon)
				.setContentTitle("TT Reassigned")
				.setTicker("mtoc")
				.setContentInfo(counter+" unread")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message)
				.setAutoCancel(true);
				mBuilder.setContentIntent(notificationIntent);
				mNotificationManager.notify(counter, mBuilder.build());
				notifyTime=st.getCurrentDateAndTime();
				notifyCode="TTR";
				playSound();
				if(ldb.getNotificationTypeCount(notifyCode)>5)
					ldb.deleteNotificationTypeData(notifyCode);
				ldb.insertNotifications(message, notifyCode, notifyTime, siteID, "");
				setNotificationCount();
				ldb.close();
				mydb.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Any other prefix lands here with code GN and shows the text after the first 8
			// characters. This includes the send-error and deleted-messages texts built in
			// onHandleIntent.
			Intent intentGN=new Intent(this, ActivityNotification.class);
			PendingIntent notificationIntentGN = PendingIntent.getActivity(this, counter, intentGN, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID")
			.setSmallIcon(R.drawable.mtoc_icon)
			.setContentTitle("mTOC Notification")
			.setTicker("mtoc")
			.setContentInfo(counter+" unread")
			.setStyle(new NotificationCompat.BigTextStyle().bigText(barText))
			.setContentText(barText)
			.setAutoCancel(true);
			mBuilder.setContentIntent(notificationIntentGN);
			mNotificationManager.notify(counter, mBuilder.build());
			
			playSound();
			notifyTime=st.getCurrentDateAndTime();
			notifyCode="GN";
			if(ldb.getNotificationTypeCount(notifyCode)>10)
				ldb.deleteNotificationTypeData(notifyCode);
			ldb.insertNotifications(barText, notifyCode, notifyTime, "", "");
			setNotificationCount();
			ldb.close();
		}
		// These closes run after every branch, including when a branch's try stopped partway, so
		// the connections opened at the top are released.
		if(ldb!=null)
			ldb.close();
		if(mydb!=null)
			mydb.close();
	}
	
	public void playSound()
	{
		try
		{
			// Plays the user's default notification sound separately from the posted notification.
			// Any exception is printed and swallowed, so the caller carries on to store the
			// notification row.
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(GCMNotificationIntentService.this, notification);
			r.play();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	//setting the static notification count for displaying the same number of widget
	
	public void setNotificationCount()
	{
		// Saving counter here is what makes the next sendNotification start one higher. The
		// clicked flag is set back to false after every stored notification.
		gc.setNotificationCount(GCMNotificationIntentService.this, counter);
		gc.setNotificationClickedStatus(GCMNotificationIntentService.this,false);
	}
	
	public void deleteTTData(int TTID)
	{
		WFMDatabase mydb = null;
		try 
		{
			mydb=new WFMDatabase(GCMNotificationIntentService.this);
			mydb.open();
			SQLiteDatabase db=mydb.getMyHelper();
			// TTID is an int, so the concatenated where clause is a plain number such as
			// "TTID=123". Tables are cleared in this order, and an exception stops the remaining
			// deletes.
			db.delete("TTLog", "TTID="+TTID, null);
			db.delete("TTMaster", "TTID="+TTID, null);
			db.delete("visitLog", "TTID="+TTID, null);
			db.delete("spareProjection", "TTID="+TTID, null);
			db.delete("spareConsumption", "TTID="+TTID, null);
			mydb.close();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void insertNotificationintoDatabase(int max_count)
	{		
		// Relies on the caller having set notifyCode, notifyText and siteID. With max_count 5, a
		// stored count of 6 or more for the code calls deleteNotificationTypeData before the
		// insert. Failures are swallowed without any output.
		notifyTime=st.getCurrentDateAndTime();	
		try
		{		
			LoginDatabase ldb=new LoginDatabase(GCMNotificationIntentService.this);
			ldb.open();
			ldb.getMyHelper();
			if(ldb.getNotificationTypeCount(notifyCode)>max_count)
				ldb.deleteNotificationTypeData(notifyCode);
			ldb.insertNotifications(notifyText, notifyCode, notifyTime, siteID, "");
			ldb.close();
		}
		catch(Exception e)
		{
				
		}
	}
		
	private void updateTTstatusinDatabase()
	{		
		try
		{
			// Field-driven form of the close-branch lookup: it writes the current value of the
			// TTStatus field to the TTLog row whose TTID matches the TTID field, if such a row
			// exists.
			WFMDatabase mydb=new WFMDatabase(GCMNotificationIntentService.this);
			mydb.open();
			SQLiteDatabase db=mydb.getMyHelper();
			ContentValues cv=new ContentValues();
			cv.put("TTStatus", TTStatus);				
			Cursor c7=db.rawQuery("SELECT TTID from TTLog",null);
			if(c7!=null)
			{
				while(c7.moveToNext())
				{
					int id=c7.getInt(0);
					if(id == TTID)
					{
						db.update("TTLog", cv, "TTID=?", new String[]{""+TTID});
						break;
					}
				}
			}				    	
		}
		catch(Exception e)
		{
				
		}
	}
		
	private void insertNewTTintoDatabase()
	{			
		try
		{
			// Field-driven form of the raise and reassign lookups: TTMaster and a TTLog row with
			// the current TTStatus field are inserted only when no TTLog row has this TTID.
			isTTExists=false; 
			WFMDatabase mydb=new WFMDatabase(GCMNotificationIntentService.this);
			mydb.open();
			SQLiteDatabase db=mydb.getMyHelper();
			Cursor c5 = db.rawQuery("SELECT TTID FROM TTLOG",null);
			if(c5!=null)
			{
				while(c5.moveToNext())
				{
					if(c5.getInt(c5.getColumnIndex("TTID")) == TTID){
						isTTExists = true;
						break;
					}
				}
			}
			if(!isTTExists)
			{
				mydb.insertTTMaster(TTID, TTNo, siteID, siteName, equipTypeID, equipID, 
							equipSINo, TTCreationTime, TTDesc, prevTTdetails, 
							circleName, clusterName, priority, latitude, 
							longitude, siteAddress);
				mydb.insertTTLog(TTID, null, 0, null, null, null, TTStatus,0,0,0,"");			
			}
			mydb.close();
		}
		catch(Exception e){}  	
	}
		
	private void createNotificationWidget(String title)
	{		
		Intent intent1;
		// The target activity is chosen from the notificationType field. Type 03 opens GridPayment
		// here, and types 05, 06 and any other open ActivityNotification.
		if(notificationType.equals("$iTOC_01") || notificationType.equals("$iTOC_01"))
		{
			intent1=new Intent(this, TTPlan.class);
			intent1.putExtra("TT_details", "");
			intent1.putExtra("isFromNotification", true);
		}
		else if(notificationType.equals("$iTOC_02"))
		{
			intent1=new Intent(this, TroubleTicket.class);
			intent1.putExtra("position", 3);
		}
		else if(notificationType.equals("$iTOC_03"))
		{
			intent1=new Intent(this, GridPayment.class);
		}
		else if(notificationType.equals("$iTOC_04"))
		{
			intent1=new Intent(this, TroubleTicket.class);
			intent1.putExtra("position", 4);
		}
		else
			intent1=new Intent(this, ActivityNotification.class);	
		// counter is used as it stands, without being advanced, so the id and unread text come
		// from the last value it was given.
		PendingIntent notificationIntent = PendingIntent.getActivity(this, counter, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.mtoc_icon)
		.setContentTitle(title)
		.setTicker("mtoc")
		.setContentInfo(counter+" unread")
		.setStyle(new NotificationCompat.BigTextStyle().bigText(notifyText))
		.setContentText(notifyText)
		.setAutoCancel(true);
		mBuilder.setContentIntent(notificationIntent);
		mNotificationManager.notify(counter, mBuilder.build());
	}
		
	private void setNotificationData()
	{		
		// Each branch sets notifyCode and notifyText before calling the helpers, because
		// insertNotificationintoDatabase reads both and createNotificationWidget shows notifyText.
		// The caps passed per code are the same as in sendNotification.
		if(notificationType.equals("$iTOC_01"))
		{
			notifyCode="TTO";
			notifyText = "Set your text here";
			insertNewTTintoDatabase();
			createNotificationWidget("TT Raised");
			playSound();
			insertNotificationintoDatabase(10);
			setNotificationCount();
		}
		else if(notificationType.equals("$iTOC_02"))
		{
			notifyCode="TTC";
			notifyText = "Set your text here";
			updateTTstatusinDatabase();	
			WFMDatabase mydb=new WFMDatabase(GCMNotificationIntentService.this);
			mydb.open();
			mydb.insertClosedTT(TTID, TTNo, siteID, TTCloseTime, TTCloseReaseon);
			mydb.close();
			createNotificationWidget("TT Raised");
			playSound();
			insertNotificationintoDatabase(5);
			setNotificationCount();
		}
		else if(notificationType.equals("$iTOC_03"))
		{
			notifyCode="GB";
			notifyText = "Set your text here";
			WFMDatabase mydb=new WFMDatabase(GCMNotificationIntentService.this);
			mydb.open();
			mydb.insertGridBillPayment(gridBillID, siteID, siteName, gridBillNo, gridBillDueDate, paymentMode, paymentValue,"",0);
			createNotificationWidget("Grid bill payment");
			playSound();
			insertNotificationintoDatabase(5);
			setNotificationCount();
		}
		else if(notificationType.equals("$iTOC_04"))
		{
			notifyCode="TTCN";
			notifyText = "Set your text here";
			WFMDatabase mydb=new WFMDatabase(GCMNotificationIntentService.this);
			mydb.open();
			mydb.insertCancelledTT(TTID, TTNo, siteID, TTCancelTime, TTCancelBy, TTCancelReason);
			mydb.close();
			createNotificationWidget("TT Cancelled");
			playSound();
			insertNotificationintoDatabase(5);
			// As in sendNotification, the cancellation is stored and logged before deleteTTData
			// removes the ticket's rows.
			deleteTTData(TTID);
			setNotificationCount();
		}
		else if(notificationType.equals("$iTOC_05"))
		{
			notifyCode="TTR";
			notifyText = "Set your text here";
			insertNewTTintoDatabase();
			createNotificationWidget("TT Reassigned");
			playSound();
			insertNotificationintoDatabase(5);
			setNotificationCount();
		}
		else if(notificationType.equals("$iTOC_06"))
		{
			notifyCode="AL";
			notifyText=notificationMessage; 
			LoginDatabase ldb = new LoginDatabase(GCMNotificationIntentService.this);
			ldb.open();
			ldb.insertAlarmNotification(siteID, siteName, clusterName, circleName, alarmName, alarmLevel, alarmOpenTime, alarmTimeElapsed);
			ldb.deleteAlarmNotification();
			ldb.close();
			createNotificationWidget("mTOC Notification");
			playSound();
			insertNotificationintoDatabase(10);
			setNotificationCount();
		}
		else
		{
			notifyCode="GN";
			notifyText=notificationMessage; 
			createNotificationWidget("mTOC Notification");
			playSound();
			insertNotificationintoDatabase(10);
			setNotificationCount();
		}
	}
		
	private boolean parseNotificationData(String msg) 
	{
		JSONObject mJSONObject = null;
		try
		{
			mJSONObject=new JSONObject(msg);
			// The "Identifier" value uses the same $iTOC_ prefixes as the text format. If msg is
			// not valid JSON, the exception is printed and notificationType keeps its old value.
			notificationType=mJSONObject.getString("Identifier");
		} 
		catch (JSONException e)
		{
			e.printStackTrace();				
		}
		if(notificationType==null)
			return false;
		else 
		{
			if(notificationType.equals("$iTOC_01"))
			{
				try 
				{
					TTID=mJSONObject.getInt("TTID");
					TTNo=mJSONObject.getString("TTNo");				
					siteID=mJSONObject.getString("SiteID");
					siteName=mJSONObject.getString("SiteName");
					equipID=mJSONObject.getString("EquipID");
					equipSINo=mJSONObject.getString("EquipSINo");
					equipTypeID=mJSONObject.getInt("EquipTypeID");
					TTCreationTime=mJSONObject.getString("TTCreationTime");
					TTDesc=mJSONObject.getString("TTDescription");
					prevTTdetails=mJSONObject.getString("PrevTTDetails");
					circleName=mJSONObject.getString("CircleName");
					clusterName=mJSONObject.getString("ClusterName");
					priority=mJSONObject.getString("Priority");
					latitude=mJSONObject.getString("Latitude");
					longitude=mJSONObject.getString("Longitude");
					siteAddress=mJSONObject.getString("Address");
					return true;
				}
				catch (JSONException e) 
				{
					
					return false;
				}
			}
			else if(notificationType.equals("$iTOC_02"))
			{
				try
				{
					// For
					// {"Identifier":"$iTOC_02","TTID":7,"TTNo":"TT7","SiteID":"S1","CloseTime":"t","CloseReason":"r"}
					// this returns true with TTID 7. Without "CloseReason" it returns false, but
					// TTID, TTNo, siteID and TTCloseTime have already been assigned.
					TTID=mJSONObject.getInt("TTID");
					TTNo=mJSONObject.getString("TTNo");
					siteID=mJSONObject.getString("SiteID");
					TTCloseTime=mJSONObject.getString("CloseTime");
					TTCloseReaseon=mJSONObject.getString("CloseReason");
					return true;
				}
				catch(JSONException e)
				{
					
					return false;
				}
			}
			else if(notificationType.equals("$iTOC_03"))
			{
				try
				{
					gridBillID=mJSONObject.getString("BillID");
					gridBillNo=mJSONObject.getString("BillNo");
					siteID=mJSONObject.getString("SiteID");
					siteName=mJSONObject.getString("SiteName");
					gridBillDueDate=mJSONObject.getString("DueDate");
					paymentMode=mJSONObject.getString("PaymentMode");
					paymentValue=mJSONObject.getString("PaymentValue");
					return true;
				}
				catch(JSONException e)
				{
					
					return false;
				}
			}
			else if(notificationType.equals("$iTOC_06"))
			{
				try
				{
					circleName = mJSONObject.getString("CircleName");
					clusterName = mJSONObject.getString("ClusterName");
					siteID = mJSONObject.getString("SiteID");
					siteName = mJSONObject.getString("SiteName");
					notificationMessage = mJSONObject.getString("NotificationMessage");
					return true;
				}
				catch(JSONException e)
				{
					
					return false;
				}
			}
			else if(notificationType.equals("$iTOC_05"))
			{
				try
				{
					TTID=mJSONObject.getInt("TTID");
					TTNo=mJSONObject.getString("TTNo");				
					siteID=mJSONObject.getString("SiteID");
					siteName=mJSONObject.getString("SiteName");
					equipID=mJSONObject.getString("EquipID");
					equipSINo=mJSONObject.getString("EquipSINo");
					equipTypeID=mJSONObject.getInt("EquipTypeID");
					TTCreationTime=mJSONObject.getString("TTCreationTime");
					TTDesc=mJSONObject.getString("TTDescription");
					prevTTdetails=mJSONObject.getString("PrevTTDetails");
					circleName=mJSONObject.getString("CircleName");
					clusterName=mJSONObject.getString("ClusterName");
					priority=mJSONObject.getString("Priority");
					latitude=mJSONObject.getString("Latitude");
					longitude=mJSONObject.getString("Longitude");
					siteAddress=mJSONObject.getString("Address");
					return true;
				}
				catch(JSONException e)
				{
					
					return false;
				}
			}
			else if(notificationType.equals("$iTOC_04"))
			{
				try
				{
					TTID=mJSONObject.getInt("TTID");
					TTNo=mJSONObject.getString("TTNo");	
					siteID=mJSONObject.getString("SiteID");
					TTCancelTime=mJSONObject.getString("CancelTime");
					TTCancelReason=mJSONObject.getString("CancelReason");
					TTCancelBy = mJSONObject.getString("CancelBy");
					return true;
				}
				catch(JSONException e)
				{
					
					return false;
				}
			}		
		}
		// Identifiers with no branch here, such as $iTOC_00 or an unknown prefix, count as parsed
		// after only the identifier is read.
		return true;
	}
	
	public int getVersionCode()
	{
    	PackageInfo pInfo = null;
		int versionCode=0;
		try 
		{
			// Reads the installed package's version code and returns 0 after logging if the
			// package lookup fails.
			pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			Log.d("LOG_MESSAGE","Login/packageInfo error");
		}
		return versionCode;
	}

}
