/*
 * A RecyclerView adapter over a list of AlarmsItem. onBindViewHolder fills each row's text from
 * its item and colors a severity strip, and ViewHolder looks up the row's views once. The list is
 * stored by reference, not copied.
 */
package com.talmelix.mobile.mtoc.ascend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

/**
 * Lists alarms; tapping a row opens AscendDataMonitoringActivity with SiteCode and SiteName.
 * mContext is the context passed to this instance's constructor.
 */
public class CustomAdapterAscendAlarms extends RecyclerView.Adapter<CustomAdapterAscendAlarms.ViewHolder> {
    private ArrayList<AlarmsItem> alarmsItemList;
    private int listItemLayout;
    private Context mContext;

    public CustomAdapterAscendAlarms(int layoutId, ArrayList<AlarmsItem> alarmItems, Context context) {
        listItemLayout = layoutId;
        alarmsItemList = alarmItems;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return alarmsItemList == null ? 0 : alarmsItemList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Example: site ID S1 and name Tower A give "S1  |  Tower A", with two spaces on each side
        // of the bar.
        String siteIdName = alarmsItemList.get(holder.getAdapterPosition()).getmSiteID() + "  |  " +
                alarmsItemList.get(holder.getAdapterPosition()).getmSiteName();
        String alarmName = alarmsItemList.get(holder.getAdapterPosition()).getmAlarmName();
        String openTime = alarmsItemList.get(holder.getAdapterPosition()).getmAlarmOpenTime();
        String severity = alarmsItemList.get(holder.getAdapterPosition()).getmAlarmSeverity();

        holder.textViewSiteIDName.setText(siteIdName);
        holder.textViewAlarmName.setText(alarmName);
        // The open time gets a " | " suffix as a separator.
        holder.textViewOpenTime.setText(openTime + " | ");
        holder.textViewSeverity.setText(severity);

        //  displays the color as per the severity
        if (alarmsItemList.get(position).getmAlarmSeverity().equals("Critical")) {
            holder.viewSeverity.setBackgroundColor(mContext.getResources().getColor(R.color.colorRedishPink));
        } else if (alarmsItemList.get(position).getmAlarmSeverity().equals("Major")) {
            holder.viewSeverity.setBackgroundColor(mContext.getResources().getColor(R.color.colorOrange));
        } else if (alarmsItemList.get(position).getmAlarmSeverity().equals("Minor")) {
            holder.viewSeverity.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightYellow));
        } else {
            holder.viewSeverity.setBackgroundColor(Color.TRANSPARENT);
        }

        // A new listener is set on every bind and replaces the one left from the row's previous
        // item.
        holder.itemRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the row is clicked, not when it is bound, so moves
                // after binding still open the right item; NO_POSITION means the row has no
                // current adapter position.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent switchActivityIntent = new Intent(mContext, AscendDataMonitoringActivity.class);
                switchActivityIntent.putExtra("SiteCode", alarmsItemList.get(pos).getmSiteID());
                switchActivityIntent.putExtra("SiteName", alarmsItemList.get(pos).getmSiteName());
                mContext.startActivity(switchActivityIntent);
            }
        });
    }

    /**
     * Looks up the row views once per inflated layout, so binding does no further lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRow;
        View viewSeverity;
        TextView textViewSiteIDName, textViewAlarmName, textViewOpenTime, textViewSeverity;

        public ViewHolder(View itemView) {
            super(itemView);
            viewSeverity = itemView.findViewById(R.id.view_severity);

            textViewSiteIDName = (TextView) itemView.findViewById(R.id.text_view_site_id_name);
            textViewAlarmName = (TextView) itemView.findViewById(R.id.text_view_alarm_name);
            textViewOpenTime = (TextView) itemView.findViewById(R.id.text_view_date_time);
            textViewSeverity = (TextView) itemView.findViewById(R.id.text_view_severity);

            itemRow = (LinearLayout) itemView.findViewById(R.id.item_row);
        }
    }
}
