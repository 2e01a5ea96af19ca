/*
 * Supplies list rows for scheduled TTs, each with a sync icon and an edit button, from parallel
 * lists in which TTlist sets the row count. Tapping the edit button opens a popup menu whose items
 * are enabled according to the TT's filling status, read from WFMDatabaseOperation at that moment.
 * Choosing an enabled item starts TTLog or TTPlan with the TTID and TTNo extras and sets that
 * activity's static edit flag. The status is checked again when an item is picked, so a disabled
 * choice starts nothing.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.WFMDatabaseOperation;

import java.util.ArrayList;

public class CustomAdapterScheduledTT extends BaseAdapter {


    private ArrayList<String> TTlist, siteList, dateList;
    /**
     * This list is parallel to TTlist: the ID is used for the database lookup and the intent
     * extra, while TTlist supplies the displayed number.
     */
    private ArrayList<Integer> TTIDlist;
    private ArrayList<Integer> syncStatus;
    private Context context;

    /**
     * The ID list comes before the number list in the parameters, unlike the field order.
     */
    public CustomAdapterScheduledTT(Context context, ArrayList<Integer> TTIDlist, ArrayList<String> TTlist, ArrayList<String> siteList, ArrayList<String> dateList, ArrayList<Integer> syncStatus) {
        this.context = context;
        this.TTlist = TTlist;
        this.siteList = siteList;
        this.dateList = dateList;
        this.syncStatus = syncStatus;
        this.TTIDlist = TTIDlist;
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
        // The constructor takes any Context, but this cast needs an Activity, so callers must pass
        // one.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        ViewHolder mViewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.custom_adapter_scheduledtt_row, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvTTno = (TextView) view.findViewById(R.id.tvTTno);
            mViewHolder.tvSite = (TextView) view.findViewById(R.id.tv1);
            mViewHolder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            mViewHolder.ivSentStatus = (ImageView) view.findViewById(R.id.ivSendingStatus);
            mViewHolder.imageEdit = (ImageView) view.findViewById(R.id.image_edit_tt_details);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // The three texts are written only for positions that exist in dateList. Otherwise a
        // recycled row keeps its earlier values.
        if (position < dateList.size()) {
            mViewHolder.tvTTno.setText("" + TTlist.get(position));
            mViewHolder.tvSite.setText("" + siteList.get(position));
            mViewHolder.tvDate.setText("" + dateList.get(position));
        }


        // A status of 0 shows the unsynced icon and any other value shows blank. This adapter sets
        // the image source, whereas the other adapters set the background.
        if (syncStatus.get(position) == 0)
        {
            mViewHolder.ivSentStatus.setImageResource(R.drawable.ic_unsynced_gray);
        } else {
            mViewHolder.ivSentStatus.setImageResource(R.drawable.ic_blank);
        }
        // A new listener is attached on every bind and replaces the one from the row's previous
        // position, so a recycled edit button acts on the position it now shows. The ID and number
        // are read from the lists when the button is tapped, not when the row is bound.
        mViewHolder.imageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int TTID =TTIDlist.get(position);
                String TTNo = TTlist.get(position);
                showEditPopup(view,TTID,TTNo);
            }
        });
        return view;
    }

    /**
     * Builds the popup anchored to the tapped view, enables items from the stored filling status,
     * and launches the matching screen when an enabled item is picked.
     */
    private void showEditPopup(View view,int TTID,String TTNo) {

        // A fresh popup is built on each tap, and the filling status is fetched synchronously each
        // time, so the menu reflects the state stored in the database at that moment.
        PopupMenu popupMenu=new PopupMenu(context,view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_tt_edit,popupMenu.getMenu());
        //get TT Filling Status from DB
        int TTFillingStatus=new WFMDatabaseOperation().getTTFillingStatus(context,TTID);
        Menu menu=popupMenu.getMenu();
        //Enable/Disable and Show appropriate options based on TT Filling Status
        if (TTFillingStatus == ConfigurationWFM.TT_PLAN_FILLED_TT_LOG_NOT_FILLED) {
            // When the status equals TT_PLAN_FILLED_TT_LOG_NOT_FILLED, only plan editing is
            // enabled, and at 2 or above only log editing is. The equality test runs first, so it
            // wins if both could match. Any other status leaves both items as the menu resource
            // defines them.
            menu.findItem(R.id.menu_edit_tt_log).setEnabled(false);
            menu.findItem(R.id.menu_edit_tt_plan).setEnabled(true);
        } else if (TTFillingStatus >= 2) {
            menu.findItem(R.id.menu_edit_tt_log).setEnabled(true);
            menu.findItem(R.id.menu_edit_tt_plan).setEnabled(false);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each case repeats the test that set its enabled state, so picking an item does
                // nothing unless its condition holds. Both handled cases return true to mark the
                // click as consumed.
                switch (item.getItemId())
                {
                    // For example, a status of 3 passes the >= 2 test, so TTLog is started with
                    // the TTID and TTNo extras and sTTLogEditFlag is set to true.
                    case R.id.menu_edit_tt_log: if (TTFillingStatus>=2) {
                        Intent intent=new Intent(context,TTLog.class);
                        intent.putExtra("TTID",TTID);
                        intent.putExtra("TTNo",TTNo);
                        context.startActivity(intent);
                        TTLog.sTTLogEditFlag=true;
                    }
                        return true;
                    // This is the plan counterpart: it runs only when the status equals
                    // TT_PLAN_FILLED_TT_LOG_NOT_FILLED, and it sets TTPlan.sTTPlanEditMode after
                    // requesting the launch.
                    case R.id.menu_edit_tt_plan:  if (TTFillingStatus==ConfigurationWFM.TT_PLAN_FILLED_TT_LOG_NOT_FILLED) {
                        Intent intent=new Intent(context,TTPlan.class);
                        intent.putExtra("TTID",TTID);
                        intent.putExtra("TTNo",TTNo);
                        context.startActivity(intent);
                        TTPlan.sTTPlanEditMode=true;
                    }
                        return true;
                    // Item IDs this switch does not know are reported as not handled.
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    private class ViewHolder {
        TextView tvTTno, tvSite, tvDate;
        ImageView ivSentStatus;
        ImageView imageEdit;
    }
}
