/*
 * Supplies list rows for on-call visits from parallel site and date lists, with a per-visit send
 * status. siteList sets the row count and getItem's result. getView reuses recycled rows through
 * the ViewHolder in the view tag and chooses the status icon from visitSendStatus.
 */
package com.talmelix.mobile.mtoc.wfm;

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

public class CustomAdapterOnCallVisit extends BaseAdapter {


    private ArrayList<String> siteList, dateList;
    /**
     * There is one status per visit, read by position, so it must be at least as long as siteList.
     */
    private ArrayList<Integer> visitSendStatus;
    private Context context;

    public CustomAdapterOnCallVisit(Activity context, ArrayList<String> siteList, ArrayList<String> dateList, ArrayList<Integer> visitSendStatus) {
        this.context = context;
        this.siteList = siteList;
        this.dateList = dateList;
        this.visitSendStatus=visitSendStatus;
    }


    @Override
    public int getCount() {
        return siteList.size();
    }

    @Override
    public Object getItem(int position) {
        return siteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The cast needs an Activity, which the constructor's parameter type ensures.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        ViewHolder mViewHolder;
        // A new row is inflated and its children are cached in the tag only when there is no
        // recycled view.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_adapter_oncall_visit, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvSite = (TextView)view.findViewById(R.id.tv1);
            mViewHolder.tvDate = (TextView)view.findViewById(R.id.tvTime);
            mViewHolder.ivSentStatus=(ImageView)view.findViewById(R.id.ivSendingStatus);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }


        // Site and date are written only for positions within dateList. A recycled row outside
        // that range keeps its old text.
        if (position < dateList.size()) {
            mViewHolder.tvSite.setText("" + siteList.get(position));
            mViewHolder.tvDate.setText("" + dateList.get(position));
        }

        // Here a status of 0 shows the gray unsynced icon and anything else shows blank, which is
        // the opposite of the bill payment adapter's test on 1. Setting the icon in both branches
        // keeps recycled rows from showing stale icons.
        if (visitSendStatus.get(position)==0)
        {
            mViewHolder.ivSentStatus.setBackgroundResource(R.drawable.ic_unsynced_gray);
        }
        else {
            mViewHolder.ivSentStatus.setBackgroundResource(R.drawable.ic_blank);
        }

        return view;
    }

    private class ViewHolder {
        TextView tvSite,tvDate;
        ImageView ivSentStatus;
    }
}
