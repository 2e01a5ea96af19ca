/*
 * Posts a system notification for three kinds of site event (sites not updating, low battery
 * voltage, site outage) and records each one in the notification table. Each push method follows
 * the same steps: trim the table, build the notification on one channel, update the shared unread
 * counter, play the default sound, put the text at the front of the shared history list, attach a
 * PendingIntent to ActivityNotification and insert a row with the event's code. The counter and
 * history list are static, so every instance and every call add to the same values, which getCount
 * and getResult read back.
 */
package com.talmelix.mobile.mtoc.home;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;

import java.util.ArrayList;

public class SetNotifications {

    String notifyTime;
    private Context context;
    String contentText=null;
    /**
     * Unread count shown on the notification; it restarts at 1 on the first push after GlobalClass
     * reports the notifications were opened, and otherwise grows by 1 per push.
     */
    static int counter;
    /**
     * Newest text first; it only grows here and is sent whole as the notify extra on each push.
     */
    static ArrayList<String> al = new ArrayList<>();
    GlobalClass globalClass;
    int notUpdating;
    int totalSites;
    double sitePer;
    static int totalCriticalAlarms;

    ProgressDialog progressDialog;
    GetNotificationdata getNotificationdata;
    SystemTime systemTime;

    public SetNotifications()
    {
        this.globalClass = GlobalClass.getInstance();
        this.getNotificationdata=new GetNotificationdata();
        this.systemTime = new SystemTime();
    }

    public void pushNotificationsForSiteStatus(Context context,double sitePer)
    {
        // Stored for playSound, which takes no context argument.
        this.context=context;
        this.sitePer=sitePer;

        try {
            LoginDatabase loginDatabase=new LoginDatabase(context);
            loginDatabase.open();

            // Keep only the latest 15 notification rows in the database
            if (loginDatabase.getNotificationsCount() > 15)
                loginDatabase.deleteNotifications(15);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            // On Android 8.0 and later a notification is posted only to an existing channel; this is
            // the channel MyFcmListenerService posts to.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                notificationManager.createNotificationChannel(new NotificationChannel("YOUR_CHANNEL_ID", "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new NotificationCompat.Builder(context, "YOUR_CHANNEL_ID");
            builder.setSmallIcon(R.drawable.icon_notification_site);
            builder.setTicker("mtoc");
            builder.setContentTitle("Site status");
            builder.setLargeIcon(((BitmapDrawable)context.getResources().getDrawable(R.drawable.icon_notification)).getBitmap());
            builder.setAutoCancel(true);
            // Example: after three pushes the counter is 3; if the click status is then true, the
            // next push sets it to 1, not 4.
            if(globalClass.getNotifyClickStatus())
            {
                counter=0;
                counter=counter+1;
            }
            else {
                counter = counter + 1;
            }
            builder.setContentInfo(counter + " unread");

            notifyTime=systemTime.getCurrentDateAndTime();
            // sitePer is printed as a double, so 12.5 reads "12.5% sites are not updating" and 12
            // reads "12.0% ...".
            contentText=sitePer + "% sites are not updating";
            builder.setContentText(contentText);
            playSound();
            Intent notificationIntent = new Intent(context, ActivityNotification.class);
            al.add(0, contentText);
            // The whole static list goes into the extra, so the notification carries every text
            // pushed so far in this process, newest first.
            notificationIntent.putExtra("notify", al);
            notificationIntent.putExtra("code", "AL1");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so only the latest list and code reach ActivityNotification.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // Id 1 is shared by all three methods, so each push replaces the previous notification
            // instead of adding another.
            notificationManager.notify(1, builder.build());

            // Stored with code S1, which the list adapter shows with the site icon; the two empty
            // arguments leave the row's other fields blank.
            loginDatabase.insertNotifications(contentText,"S1",notifyTime,"","");
            // The counter is published after the row is inserted, and the click status is cleared
            // so the next push counts up instead of restarting.
            GlobalClass.setNotifyCount(counter);
            GlobalClass.setNotifyClickStatus(false);
            loginDatabase.close();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    public void pushNotificationsForAlarm1(Context context,int table3Count)
    {
        this.context=context;
        try
        {
            LoginDatabase loginDatabase=new LoginDatabase(context);
            loginDatabase.open();

            // Keep only the latest 15 notification rows in the database
            if (loginDatabase.getNotificationsCount() > 15)
                loginDatabase.deleteNotifications(15);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                notificationManager.createNotificationChannel(new NotificationChannel("YOUR_CHANNEL_ID", "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new NotificationCompat.Builder(context, "YOUR_CHANNEL_ID");
            builder.setSmallIcon(R.drawable.icon_notification_alarm);
            builder.setTicker("mtoc");
            builder.setContentTitle("Low battery voltage alarm");
            builder.setLargeIcon(((BitmapDrawable)context.getResources().getDrawable(R.drawable.icon_notification)).getBitmap());
            builder.setAutoCancel(true);
            if(globalClass.getNotifyClickStatus())
            {
                counter=0;
                counter=counter+1;
            }
            else {
                counter = counter + 1;
            }
            builder.setContentInfo(counter + " unread");
            notifyTime=systemTime.getCurrentDateAndTime();
            contentText=table3Count + " sites are under Low Battery Voltage";
            builder.setContentText(contentText);
            playSound();
            Intent notificationIntent = new Intent(context, ActivityNotification.class);
            al.add(0, contentText);
            notificationIntent.putExtra("notify", al);
            notificationIntent.putExtra("code", "AL1");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            notificationManager.notify(1, builder.build());

            // Refreshes the static critical-alarm total from GetNotificationdata after the
            // notification is posted.
            totalCriticalAlarms=getNotificationdata.totalCriticalAlarms();

            // The list adapter has no icon or tap branch for AL1, so this row shows the site icon
            // and opens nothing when tapped.
            loginDatabase.insertNotifications(contentText,"AL1",notifyTime,"","");
            GlobalClass.setNotifyCount(counter);
            GlobalClass.setNotifyClickStatus(false);
            loginDatabase.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    public void pushNotificationsForAlarm2(Context context,int table2Count)
    {
        this.context=context;

        try
        {
            LoginDatabase loginDatabase=new LoginDatabase(context);
            loginDatabase.open();

            // Keep only the latest 15 notification rows in the database
            if (loginDatabase.getNotificationsCount() > 15)
                loginDatabase.deleteNotifications(15);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                notificationManager.createNotificationChannel(new NotificationChannel("YOUR_CHANNEL_ID", "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new NotificationCompat.Builder(context, "YOUR_CHANNEL_ID");
            builder.setSmallIcon(R.drawable.icon_notification_alarm);
            builder.setTicker("mtoc");
            builder.setContentTitle("Site outage alarm");
            builder.setLargeIcon(((BitmapDrawable)context.getResources().getDrawable(R.drawable.icon_notification)).getBitmap());
            builder.setAutoCancel(true);
            if(globalClass.getNotifyClickStatus())
            {
                counter=0;
                counter=counter+1;
            }
            else {
                counter = counter + 1;
            }
            builder.setContentInfo(counter + " unread");

            notifyTime=systemTime.getCurrentDateAndTime();
            contentText=table2Count + " sites has Site Outage alarm";
            builder.setContentText(contentText);
            playSound();
            Intent notificationIntent = new Intent(context, ActivityNotification.class);
            al.add(0, contentText);
            notificationIntent.putExtra("notify", al);
            // AL2 marks outage pushes, both in the intent and in the stored row.
            notificationIntent.putExtra("code", "AL2");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            notificationManager.notify(1, builder.build());

            totalCriticalAlarms=getNotificationdata.totalCriticalAlarms();

            loginDatabase.insertNotifications(contentText,"AL2",notifyTime,"","");
            GlobalClass.setNotifyCount(counter);
            GlobalClass.setNotifyClickStatus(false);
            loginDatabase.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    public void playSound()
    {
        try
        {
            // Plays the default notification sound directly through Ringtone, apart from the
            // notification itself; a failure only prints its stack trace.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getCount()
    {
        return counter;
    }

    public ArrayList getResult()
    {
        return al;
    }
}
