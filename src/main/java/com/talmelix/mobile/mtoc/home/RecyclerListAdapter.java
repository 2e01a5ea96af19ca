/*
 * Shows stored notifications as a swipeable list and opens the screen each one refers to when
 * tapped. Four parallel lists supplied by the caller (ids, texts, codes, times) are read at the
 * same adapter position; binding reads them, a swipe removes the entry at one index from all four,
 * and the Snackbar undo puts the saved values back at that index. A tap looks up the row's text in
 * the notification table to get its code and site id, then picks the target activity from that
 * code. Ids of dismissed rows are collected and published through
 * Utils.LIST_NOTIFICATION_TO_DELETE.
 */
package com.talmelix.mobile.mtoc.home;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.wfm.GridPayment;
import com.talmelix.mobile.mtoc.wfm.TroubleTicket;
import com.talmelix.mobile.mtoc.wfm.dgmaintenance.ScrollableTabsDGMActivity;
import com.talmelix.mobile.mtoc.wfm.sitepm.ScrollableTabsSPMActivity;

import java.util.ArrayList;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    Context context;
    /**
     * Row ids, kept index-aligned with notification, notifyCode and notifyTime; every add or
     * remove must touch all four lists at the same position, or a row will show one entry's text
     * with another entry's code.
     */
    ArrayList<Integer> itemId = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;
    private ArrayList<String> notification;
    private ArrayList<String> notifyCode;
    private ArrayList<String> notifyTime;
    /**
     * Ids of swiped-away rows in dismissal order; undo drops the last one, and this same list
     * object is what Utils.LIST_NOTIFICATION_TO_DELETE points to.
     */
    final private ArrayList<Integer> itemToDelete = new ArrayList<>();
    private static final long UNDO_DELAY = 10;
    /**
     * Written by the alarm click branch and by getAlarmsData, so the value held here is whatever
     * the last of those set.
     */
    String siteName="";
    String clusterName="";
    String circleName="";

    public RecyclerListAdapter(Context context, OnStartDragListener dragListener, ArrayList<Integer> itemId, ArrayList<String> notification, ArrayList<String> notifyCode, ArrayList<String> notifyTime) {
        mDragStartListener = dragListener;
        this.context=context;
        this.notification = notification;
        this.notifyCode = notifyCode;
        this.notifyTime = notifyTime;
        this.itemId=itemId;
    }

    @Override
    public RecyclerListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout for each list row
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification, parent, false);

        // Return a new holder instance
        final ItemViewHolder itemViewHolder=new ItemViewHolder(view);

        // One listener per holder, set at creation; it reads the holder's position at click time,
        // so a recycled holder opens the row it now shows rather than the row it was created for.
        itemViewHolder.layoutNotificationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code="";
                String siteId="";
                // The displayed text is the only key used to find the database row; the code and
                // site id come from that row, not from the notifyCode list.
                String notificationText=notification.get(itemViewHolder.getPosition());
                try
                {
                    LoginDatabase loginDatabase=new LoginDatabase(context);
                    loginDatabase.open();
                    Cursor cursor=null;
                    try
                    {
                    cursor=loginDatabase.getNotifications();
                    // Scans rows in cursor order and stops at the first whose notification text
                    // matches, so when two rows share a text the first one returned supplies code
                    // and siteID. If none match, code stays empty and no branch below fires.
                    while(cursor!=null && cursor.moveToNext())
                    {
                        String dbNotificationText=cursor.getString(cursor.getColumnIndex("notification"));

                        // A null text column throws here; the outer catch prints it and the click
                        // goes on with an empty code, so nothing opens.
                        if(dbNotificationText.equals(notificationText))
                        {
                            code=cursor.getString(cursor.getColumnIndex("code"));
                            siteId=cursor.getString(cursor.getColumnIndex("siteID"));
                            break;
                        }

                    }

                    }
                    finally
                    {
                        // Runs whether or not the scan threw, so the cursor and database are
                        // closed before any activity is started.
                        if(cursor!=null)
                        {
                            cursor.close();
                        }
                        loginDatabase.close();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                // TTO and TTR open TroubleTicket with position 0, TTC with 3 and TTCN with 4; GB
                // opens GridPayment, AL opens DataMonitoringActivity, and DGM and SPM open their
                // tab activities at tab 0. Any other code, such as S1, does nothing on tap.
                if(code.equals("TTO"))
                {
                    Intent troubledticket = new Intent(context, TroubleTicket.class);
                    troubledticket.putExtra("position", 0);
                    troubledticket.putExtra("refreshFlag", false);
                    context.startActivity(troubledticket);
                }
                else if(code.equals("TTC"))
                {
                    Intent troubledticket = new Intent(context, TroubleTicket.class);
                    troubledticket.putExtra("position", 3);
                    troubledticket.putExtra("refreshFlag", false);
                    context.startActivity(troubledticket);
                }
                else if(code.equals("GB"))
                {
                    Intent gridPayment=new Intent(context,GridPayment.class);
                    context.startActivity(gridPayment);
                }
                else if(code.equals("TTR"))
                {
                    Intent troubledticket = new Intent(context, TroubleTicket.class);
                    troubledticket.putExtra("position", 0);
                    troubledticket.putExtra("refreshFlag", false);
                    context.startActivity(troubledticket);
                }
                else if(code.equals("TTCN"))
                {
                    Intent troubledticket = new Intent(context, TroubleTicket.class);
                    troubledticket.putExtra("position", 4);
                    troubledticket.putExtra("refreshFlag", false);
                    context.startActivity(troubledticket);
                }
                else if(code.equals("AL"))
                {
                    try
                    {
                        // The site part lies between the first " at site" (8 characters, hence +8)
                        // and the last " at "; for "Alarm at site 12/North at 10:00" that gives "
                        // 12/North", and element 1 of split("/") is "North". Text without a slash
                        // throws at temp[1]; the catch prints it and no activity opens.
                        siteName=notificationText.substring(notificationText.indexOf(" at site")+8,notificationText.lastIndexOf(" at "));
                        String temp[]=siteName.split("/");
                        siteName=temp[1];
                        Intent alarms = new Intent(context, DataMonitoringActivity.class);
                        alarms.putExtra("isDirect", false);
                        // siteId comes from the matched database row, while siteName is parsed
                        // from the displayed text.
                        alarms.putExtra("siteId", siteId);
                        alarms.putExtra("siteName", siteName);
                        alarms.putExtra("alarmNotification", true);
                        context.startActivity(alarms);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if(code.equals("DGM"))
                {
                    Intent dgMaintenance = new Intent(context, ScrollableTabsDGMActivity.class);
                    dgMaintenance.putExtra("Tab_Position", 0);
                    context.startActivity(dgMaintenance);
                }
                else if(code.equals("SPM"))
                {
                    Intent spmMaintenance = new Intent(context, ScrollableTabsSPMActivity.class);
                    spmMaintenance.putExtra("Tab_Position", 0);
                    context.startActivity(spmMaintenance);
                }
            }
        });
        return itemViewHolder;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView textViewNotify;
        public final TextView textViewTime;
        public final LinearLayout layoutNotificationItem;
        public final ImageView imageViewNotify;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layoutNotificationItem = itemView.findViewById(R.id.layout_notification_item);
            textViewNotify = itemView.findViewById(R.id.tvNotify);
            textViewTime = itemView.findViewById(R.id.tvTime);
            imageViewNotify = itemView.findViewById(R.id.image_notification);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);

        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Text and time are set straight from the lists; only the icon depends on the code.
        holder.textViewNotify.setText(notification.get(position));
        holder.textViewTime.setText(notifyTime.get(position));

        // S1, AC and any unlisted code all get the site icon; the four trouble-ticket codes share
        // one icon, GB gets the payment icon and AL the alarm icon.
        if(notifyCode.get(position).equals("S1"))
        {
            holder.imageViewNotify.setBackgroundResource(R.drawable.notification_site_untouched);
        }
        else if(notifyCode.get(position).equals("TTO")||notifyCode.get(position).equals("TTC")||notifyCode.get(position).equals("TTCN")||notifyCode.get(position).equals("TTR"))
        {
            holder.imageViewNotify.setBackgroundResource(R.drawable.notification_tt_untouched);
        }
        else if(notifyCode.get(position).equals("GB"))
        {
            holder.imageViewNotify.setBackgroundResource(R.drawable.notification_gb_payment);
        }
        else
        {
            if(notifyCode.get(position).equals("AC"))
            {
                holder.imageViewNotify.setBackgroundResource(R.drawable.notification_site_untouched);
            }
            else if (notifyCode.get(position).equals("AL"))
            {
                holder.imageViewNotify.setBackgroundResource(R.drawable.notification_alarm_untouched);
            }
            else
            {
                holder.imageViewNotify.setBackgroundResource(R.drawable.notification_site_untouched);
            }
        }


    }

    @Override
    public int getItemCount() {
        // The notification list alone sets the row count, so the other three lists must be at
        // least as long.
        return notification.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onItemDismiss(final RecyclerView mRecyclerView, final RecyclerView.ViewHolder viewHolder, final int position) {

        // Values are captured before the removals below, since afterwards position refers to a
        // different entry; the undo closure reinserts these captured values.
        final String mItemToDeleteNotify = notification.get(position);
        final String mItemToDeleteNotifyTime = notifyTime.get(position);
        final String mItemToDeleteNotifyCode = notifyCode.get(position);
        final int mItemID = itemId.get(position);
        Snackbar.make(mRecyclerView, "Notification deleted.", Snackbar.LENGTH_LONG).setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reinserts each saved value at the original index of all four lists and tells the
                // view one row came back; an index past the current size makes add throw.
                notification.add(position, mItemToDeleteNotify);
                notifyTime.add(position, mItemToDeleteNotifyTime);
                notifyCode.add(position, mItemToDeleteNotifyCode);
                itemId.add(position, mItemID);
                notifyItemInserted(position);
                mRecyclerView.scrollToPosition(position);
                // Removes the last recorded id; for a single dismissal that is mItemID itself.
                itemToDelete.remove(itemToDelete.size() - 1);
            }

        }).show();
        // The removal runs in the same call right after show(), so the row disappears at once
        // while the Snackbar is still on screen.
        notification.remove(position);
        notifyTime.remove(position);
        notifyCode.remove(position);
        itemId.remove(position);
        notifyItemRemoved(position);

        itemToDelete.add(mItemID);

        // Publishes the same list object, so later additions and undo removals are seen through
        // the Utils field without assigning it again.
        Utils.LIST_NOTIFICATION_TO_DELETE = itemToDelete;

    }

    /**
     * Reads the first alarmNotification row for the site and copies its site, cluster and circle
     * names into the fields; with no row the fields keep their previous values, and any exception
     * is dropped silently.
     */
    private void getAlarmsData(String siteId) {

        try {
            LoginDatabase loginDatabase = new LoginDatabase(context);
            loginDatabase.open();
            Cursor c = loginDatabase.getMyHelper().rawQuery("SELECT * FROM alarmNotification WHERE siteID=?", new String[]{siteId});
            if (c != null && c.moveToNext()) {
                siteName = c.getString(c.getColumnIndex("siteName"));
                clusterName = c.getString(c.getColumnIndex("clusterName"));
                circleName = c.getString(c.getColumnIndex("circleName"));
            }
            if (c != null) {
                c.close();
            }
            loginDatabase.close();

        } catch (Exception e) {

        }
    }
}
