/*
 * A ListView adapter over three parallel string lists: notification text, code and time. getView
 * inflates the row layout once per recycled view and keeps its child views in a ViewHolder tag. It
 * fills the text and time for the position and picks the icon from the code. The count comes from
 * the notification list, so the other two lists must be at least as long.
 */
package com.talmelix.mobile.mtoc.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

public class CustomAdapterNotification extends BaseAdapter {
    private Context context;
    private ArrayList<String> notification=new ArrayList<String>();
    private ArrayList<String> notifyCode=new ArrayList<String>();
    private ArrayList<String> notifyTime=new ArrayList<String>();

    private class ViewHolder {
        TextView tvNotify;
        TextView tvTime;
        ImageView bImage;
    }
    /**
     * The context must be an Activity, because getView casts it to reach getLayoutInflater.
     */
    public CustomAdapterNotification(Activity  context, ArrayList<String>  notification, ArrayList<String> notifyCode, ArrayList<String> notifyTime) {
        super();
        this.context = context;
        this.notification = notification;
        this.notifyCode = notifyCode;
        this.notifyTime = notifyTime;
    }

    @Override
    public int getCount() {
        return notification.size();
    }

    @Override
    public Object getItem(int position) {
        return notification.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the lists change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {

        ViewHolder holder;

        LayoutInflater li = ((Activity) context).getLayoutInflater();

        // A null convertView means there is no row to recycle; otherwise the ViewHolder saved with
        // setTag is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = li.inflate(R.layout.custom_adapter_notification, null);
            holder = new ViewHolder();

            holder.tvNotify = (TextView) convertView.findViewById(R.id.tvNotify);

            holder.tvTime=(TextView)convertView.findViewById(R.id.tvTime);

            holder.bImage=(ImageView)convertView.findViewById(R.id.bImage);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // setting row data
        holder.tvNotify.setText(""+notification.get(position));

        // setting time
       holder.tvTime.setText(""+notifyTime.get(position));

        // S1, AC and any unmatched code all get the site icon; TTO, TTC, TTCN and TTR get the TT
        // icon; GB gets the payment icon; AL gets the alarm icon.
        if(notifyCode.get(position).equals("S1")){
            holder.bImage.setBackgroundResource(R.drawable.notification_site_untouched);
        }
        else if(notifyCode.get(position).equals("TTO")||notifyCode.get(position).equals("TTC")||notifyCode.get(position).equals("TTCN")||notifyCode.get(position).equals("TTR")){
            holder.bImage.setBackgroundResource(R.drawable.notification_tt_untouched);
        }
        else if(notifyCode.get(position).equals("GB")){
            holder.bImage.setBackgroundResource(R.drawable.notification_gb_payment);
        }
        else if(notifyCode.get(position).equals("AC")){
            holder.bImage.setBackgroundResource(R.drawable.notification_site_untouched);

        }
        else if(notifyCode.get(position).equals("AL")){
            holder.bImage.setBackgroundResource(R.drawable.notification_alarm_untouched);

        }
        else{
            holder.bImage.setBackgroundResource(R.drawable.notification_site_untouched);
        }

        return convertView;
    }
}
