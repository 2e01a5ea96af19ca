/*
 * A RecyclerView adapter for an alarm history list built from AlarmsItem; each row shows the name,
 * severity, open time and status, and a colored strip marks the alarm's state. Open alarms take
 * their strip color from severity, while Closed ones turn green and hide the severity text and
 * arrow. No click handling is set on the rows.
 */
package com.talmelix.mobile.mtoc.ascend;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

public class CustomAdapterAscendAlarmsHistory extends RecyclerView.Adapter<CustomAdapterAscendAlarmsHistory.ViewHolder> {
    private ArrayList<AlarmsItem> alarmsItemList;
    private int listItemLayout;
    private Context mContext;

    public CustomAdapterAscendAlarmsHistory(int layoutId, ArrayList<AlarmsItem> alarmItems, Context context) {
        listItemLayout = layoutId;
        alarmsItemList = alarmItems;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.textViewAlarmName.setText(alarmsItemList.get(holder.getAdapterPosition()).getmAlarmName());
        holder.textViewSeverity.setText(alarmsItemList.get(holder.getAdapterPosition()).getmAlarmSeverity());
        holder.textViewDateTime.setText(alarmsItemList.get(holder.getAdapterPosition()).getmAlarmOpenTime());
        holder.textViewAlarmStatus.setText(alarmsItemList.get(holder.getAdapterPosition()).getmStatus());
        // Set to visible on every bind because a recycled row may still have the arrow hidden from
        // a Closed item.
        holder.textViewArrow.setVisibility(View.VISIBLE);

        //  displays the color as per the status
        if (!alarmsItemList.get(holder.getAdapterPosition()).getmStatus().equals("Closed")) {
            // A severity other than Critical, Major or Minor clears the color to transparent.
            if (alarmsItemList.get(holder.getAdapterPosition()).getmAlarmSeverity().equals("Critical")) {
                holder.viewStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorRedishPink));
            } else if (alarmsItemList.get(holder.getAdapterPosition()).getmAlarmSeverity().equals("Major")) {
                holder.viewStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorOrange));
            } else if (alarmsItemList.get(holder.getAdapterPosition()).getmAlarmSeverity().equals("Minor")) {
                holder.viewStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightYellow));
            } else {
                holder.viewStatus.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            // Closed rows blank the severity text and hide the arrow; because the text and arrow
            // are set before this check, the next open item bound to the row restores both.
            holder.viewStatus.setBackgroundColor(mContext.getResources().getColor(R.color.chartColorGreen));
            holder.textViewSeverity.setText("");
            holder.textViewArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return alarmsItemList == null ? 0 : alarmsItemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRow;
        View viewStatus;
        TextView textViewAlarmName, textViewArrow, textViewDateTime, textViewSeverity, textViewAlarmStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            // viewStatus uses the view_severity id, so the status color is drawn on the severity
            // strip of the row layout.
            viewStatus = itemView.findViewById(R.id.view_severity);

            textViewAlarmName = (TextView) itemView.findViewById(R.id.text_view_alarm_name);
            textViewArrow = (TextView) itemView.findViewById(R.id.text_view_arrow);
            textViewDateTime = (TextView) itemView.findViewById(R.id.text_view_date_time);
            textViewSeverity = (TextView) itemView.findViewById(R.id.text_view_severity);
            textViewAlarmStatus = (TextView) itemView.findViewById(R.id.text_view_alarm_status);

            itemRow = (LinearLayout) itemView.findViewById(R.id.item_row);
        }
    }
}
