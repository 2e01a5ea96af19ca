/*
 * Supplies grid rows for bill payments from three parallel string lists plus a per-bill status
 * list, with billList setting the row count and getItem's result. getView reuses recycled rows
 * through the ViewHolder cached in the view tag, writes the bill number, site and date, and picks
 * the status icon from billSendStatus.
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

public class CustomAdapterGridBillPayment extends BaseAdapter {


    private ArrayList<String> billList,siteList,dateList;
    /**
     * There is one status per bill, read by position in getView, so it needs at least as many
     * entries as billList.
     */
    private ArrayList<Integer> billSendStatus;
    private Context context;

    public CustomAdapterGridBillPayment(Activity context, ArrayList<String> billList, ArrayList<String> siteList, ArrayList<String> dateList, ArrayList<Integer> billSendStatus) {
        this.context = context;
        this.billList = billList;
        this.siteList = siteList;
        this.dateList = dateList;
        this.billSendStatus=billSendStatus;
    }


    @Override
    public int getCount() {
        return billList.size();
    }

    @Override
    public Object getItem(int position) {
        return billList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        ViewHolder mViewHolder;
        if (view == null) {
            // Inflation and the child lookups happen only when there is no recycled row to reuse.
            view = inflater.inflate(R.layout.custom_adapter_grid_bill_payment_row, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvBillNo = (TextView)view.findViewById(R.id.tvBillNo);
            mViewHolder.tvSite = (TextView)view.findViewById(R.id.tvSiteID);
            mViewHolder.tvDate = (TextView)view.findViewById(R.id.tvDate);
            mViewHolder.ivSentStatus=(ImageView)view.findViewById(R.id.ivSendingStatus);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // Text is written only when the position also exists in dateList. Otherwise a recycled row
        // keeps its earlier text.
        if (position < dateList.size()) {
            mViewHolder.tvBillNo.setText("" + billList.get(position));
            mViewHolder.tvSite.setText("" + siteList.get(position));
            mViewHolder.tvDate.setText("" + dateList.get(position));
        }

        // A status of 1 shows the gray unsynced icon, and any other value shows the blank one. For
        // example, [1, 0] gives gray on row 0 and blank on row 1. Both branches set the
        // background, so a recycled row never keeps the previous row's icon.
        if (billSendStatus.get(position)==1)
        {
            mViewHolder.ivSentStatus.setBackgroundResource(R.drawable.ic_unsynced_gray);
        }
        else {
            mViewHolder.ivSentStatus.setBackgroundResource(R.drawable.ic_blank);
        }

        return view;
    }

    private class ViewHolder {
        TextView tvBillNo,tvSite,tvDate;
        ImageView ivSentStatus;
    }
}
