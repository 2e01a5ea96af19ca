/*
 * Supplies grid rows for bills from three parallel string lists, with billList deciding the row
 * count and the item that getItem returns. getView reuses a recycled row through the ViewHolder
 * kept in its tag, fills in the bill number, site and date, and then sets the status icon, which
 * is the same on every row.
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

public class CustomAdapterGridBillList extends BaseAdapter {


    /**
     * Index i of each list describes the same bill. The lists are kept by reference, not copied,
     * so the caller's later changes are what this adapter reads.
     */
    private ArrayList<String> billList,siteList,dateList;
    private Context context;

    public CustomAdapterGridBillList(Activity context, ArrayList<String> billList, ArrayList<String> siteList, ArrayList<String> dateList) {
        this.context = context;
        this.billList = billList;
        this.siteList = siteList;
        this.dateList = dateList;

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
        // The cast needs an Activity, which the constructor's parameter type guarantees here.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        ViewHolder mViewHolder;
        // A null view means there is no recycled row, so the layout is inflated and its children
        // are looked up once and cached in the tag. A recycled row skips both steps.
        if (view == null) {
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

        // Only rows whose index also exists in dateList get text. A recycled row outside that
        // range keeps the text of the row it showed before.
        if (position < dateList.size()) {
            mViewHolder.tvBillNo.setText("" + billList.get(position));
            mViewHolder.tvSite.setText("" + siteList.get(position));
            mViewHolder.tvDate.setText("" + dateList.get(position));
        }

        // This is set on every call, whatever the position.
        mViewHolder.ivSentStatus.setBackgroundResource(R.drawable.ic_unsynced_gray);

        return view;
    }

    private class ViewHolder {
        TextView tvBillNo,tvSite,tvDate;
        ImageView ivSentStatus;
    }
}
