/*
 * Supplies list rows for TT entries, each showing a number, site, date and a priority label with a
 * coloured strip. The row count and getItem both come from TTlist. getView reuses recycled rows
 * through the ViewHolder in the view tag, and TTtypeList picks the label and colour at each
 * position.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

public class CustomAdapterNewTT extends BaseAdapter {


    /**
     * These lists are parallel, so index i of each belongs to the same row.
     */
    private ArrayList<String> TTlist, siteList, dateList;
    /**
     * Each entry holds a priority level as an integer and is read by position. It must therefore
     * be at least as long as TTlist.
     */
    private ArrayList<Integer> TTtypeList;
    private Context context;

    public CustomAdapterNewTT(Context context, ArrayList<String> TTlist, ArrayList<String> siteList, ArrayList<String> dateList,  ArrayList<Integer> TTtypeList) {
        this.context = context;
        this.TTlist = TTlist;
        this.siteList = siteList;
        this.dateList = dateList;
        this.TTtypeList = TTtypeList;
    }


    @Override
    public int getCount() {
        return TTlist.size();
    }

    @Override
    public Object getItem(int position) {
        return TTlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The constructor accepts any Context, but this cast needs an Activity, so callers must
        // pass one.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        ViewHolder mViewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.custom_adapter_new_tt, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvTTno = (TextView) view.findViewById(R.id.tvTTno);
            mViewHolder.tvSite = (TextView) view.findViewById(R.id.tv1);
            mViewHolder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            mViewHolder.tvPriority = (TextView) view.findViewById(R.id.tvPriority);
            // This is kept as a plain View because only its background colour is changed.
            mViewHolder.priority=view.findViewById(R.id.viewPriority);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }


        // Text is set only when the position also exists in dateList. Otherwise a recycled row
        // shows its earlier values.
        if (position < dateList.size()) {
            mViewHolder.tvTTno.setText("" + TTlist.get(position));
            mViewHolder.tvSite.setText("" + siteList.get(position));
            mViewHolder.tvDate.setText("" + dateList.get(position));
        }

        // The levels map as 3 to Critical, 2 to Major and 1 to Minor, and any other value, such as
        // 0 or 5, maps to NA. Every branch sets both the label and the strip colour, so a recycled
        // row is fully overwritten.
        if (TTtypeList.get(position) == 3) {
            mViewHolder.tvPriority.setText("Critical");
            mViewHolder.priority.setBackgroundColor(Color.rgb(229, 115, 115));
        }else if (TTtypeList.get(position) == 2) {
            mViewHolder.tvPriority.setText("Major");
            mViewHolder.priority.setBackgroundColor(Color.rgb(255, 183, 77));
        }else if (TTtypeList.get(position) == 1) {
            mViewHolder.tvPriority.setText("Minor");
            mViewHolder.priority.setBackgroundColor(Color.rgb(255, 241, 118));
        }else
        {
            mViewHolder.tvPriority.setText("NA");
            mViewHolder.priority.setBackgroundColor(Color.rgb(189, 189, 189));
        }


        return view;
    }

    private class ViewHolder {
        TextView tvTTno, tvSite, tvDate,tvPriority;
        View priority;
    }
}
