/*
 * Shows a list of sites in a RecyclerView, one row per AscendSiteListItem, with the site ID and
 * name and an optional red dot, and opens AscendDataMonitoringActivity for a tapped row. Rows are
 * inflated from the layout ID passed in, ViewHolder caches their views, and onBindViewHolder fills
 * them and attaches the tap handler.
 */
package com.talmelix.mobile.mtoc.ascend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;

import java.util.ArrayList;

public class CustomAdapterAscendSite extends RecyclerView.Adapter<CustomAdapterAscendSite.ViewHolder> {
    /**
     * May be null, which getItemCount reports as an empty list.
     */
    private ArrayList<AscendSiteListItem> ascendSiteList;
    private int listItemLayout;
    private Context mContext;
    /**
     * Overwritten on every bind, so it holds the most recently bound row, not the row that is
     * later tapped.
     */
    String mSiteId;

    String mSiteName;

    public CustomAdapterAscendSite(int layoutId, ArrayList<AscendSiteListItem> ascendSiteItemList, Context context) {
        listItemLayout = layoutId;
        ascendSiteList = ascendSiteItemList;
        mContext =context;
    }

    @Override
    public int getItemCount() {
        return (ascendSiteList == null) ? 0 : ascendSiteList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(listItemLayout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        mSiteId = ascendSiteList.get(holder.getAdapterPosition()).getSiteId();
        mSiteName =  ascendSiteList.get(holder.getAdapterPosition()).getSiteName();

        // For ID 101 and name North the label reads "101 | North".
        holder.textViewSiteIdName.setText(mSiteId+" | " +mSiteName);

        // Only a flag of exactly 1 shows the dot; any other value hides it with GONE, which also
        // clears a dot a recycled holder kept from an earlier row.
        if ((ascendSiteList.get(holder.getAdapterPosition()).getAlarmFlag())==1){
            holder.imageViewAlarm.setVisibility(View.VISIBLE);
            holder.imageViewAlarm.setImageResource(R.drawable.ic_red_dot);
        } else {
            holder.imageViewAlarm.setVisibility(View.GONE);
        }


        holder.itemRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is read again at tap time because the row may have moved since binding;
                // NO_POSITION means the item is gone or layout is pending, so the tap is dropped
                // before the static alarm flag is reset.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                JsonConfiguration.sAlarmAscend=false;
                Intent i= new Intent(mContext, AscendDataMonitoringActivity.class);
                String name = ascendSiteList.get(pos).getSiteName();

                i.putExtra("SiteCode",ascendSiteList.get(pos).getSiteId());
                i.putExtra("SiteName",ascendSiteList.get(pos).getSiteName());
                mContext.startActivity(i);
            }
        });


    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewSiteIdName;
        ImageView imageViewAlarm;
        LinearLayout itemRow;


        /**
         * Every row layout given to the adapter must hold these three IDs with matching view
         * types.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            textViewSiteIdName = (TextView) itemView.findViewById(R.id.text_view_site_id_name);
            imageViewAlarm=(ImageView)itemView.findViewById(R.id.image_view_alarm_flag);
            itemRow = (LinearLayout)itemView.findViewById(R.id.item_row);
        }
    }

}
