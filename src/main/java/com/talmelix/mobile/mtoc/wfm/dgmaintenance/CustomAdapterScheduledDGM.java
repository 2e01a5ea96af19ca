/*
 * Supplies rows to an Android list view from parallel lists handed in by the caller, showing a TT
 * number, site, date and a sync icon per row. Each row's edit icon opens a popup menu, and picking
 * its edit-form item starts DynamicFormActivity with that row's TT number, TT ID, site ID and a
 * "DgMaintenance" flag as extras. getCount follows the TT number list, so the site, date, TT ID
 * and sync status lists must all be at least as long, or getView throws IndexOutOfBoundsException.
 */
package com.talmelix.mobile.mtoc.wfm.dgmaintenance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.wfm.dynamicForm.DynamicFormActivity;

import java.util.ArrayList;

public class CustomAdapterScheduledDGM extends BaseAdapter {

    private ArrayList<String> TTNoList = new ArrayList<>();
    private ArrayList<Integer> TTIDList = new ArrayList<>();
    private ArrayList<String> SiteIDList = new ArrayList<>();
    private ArrayList<String> DynFormDataList = new ArrayList<>();
    private ArrayList<String> dateList = new ArrayList<>();
    /**
     * A status of 0 shows the gray unsynced icon; any other value shows a blank image.
     */
    private ArrayList<Integer> syncStatus = new ArrayList<>();
    /**
     * Must be an Activity, because getView casts it to reach the layout inflater; it also starts
     * the form activity.
     */
    private Context context;

    /**
     * The argument order is TT number, TT ID, site, date, form data, sync status.
     */
    public CustomAdapterScheduledDGM(Context context, ArrayList<String> TTNo, ArrayList<Integer> ttid,
                                     ArrayList<String> siteID, ArrayList<String> date, ArrayList<String> DynFormData,
                                     ArrayList<Integer> syncsStatus) {

        this.context = context;
        this.TTNoList = TTNo;
        this.TTIDList = ttid;
        this.SiteIDList = siteID;
        this.dateList = date;
        this.DynFormDataList = DynFormData;
        this.syncStatus = syncsStatus;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        ViewHolder listinflator;

        // Views are looked up once per inflated row and kept in the holder tag; recycled rows
        // reuse them.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.custom_adapter_scheduled_dgm_row, null);
            listinflator = new ViewHolder();
            listinflator.tvTTno = view.findViewById(R.id.tvTTno);
            listinflator.tvSite = view.findViewById(R.id.tv1);
            listinflator.tvDate = view.findViewById(R.id.tvDate);
            listinflator.ivSentStatus = view.findViewById(R.id.ivSendingStatus);
            listinflator.imageEdit = view.findViewById(R.id.image_edit);
            listinflator.linearDialog = view.findViewById(R.id.linear_dialog);
            listinflator.linearEdit = view.findViewById(R.id.linear_edit);



            view.setTag(listinflator);

        } else {
            listinflator = (ViewHolder) view.getTag();
        }
        // Prefixing "" shows a null entry as the text "null".
        listinflator.tvTTno.setText("" + TTNoList.get(position));
        listinflator.tvSite.setText("" + SiteIDList.get(position));
        listinflator.tvDate.setText("" + dateList.get(position));

        if (position < dateList.size()) {
            listinflator.tvTTno.setText("" + TTNoList.get(position));
            listinflator.tvSite.setText("" + SiteIDList.get(position));
            listinflator.tvDate.setText("" + dateList.get(position));
        }

        // Show the unsynced icon if the data is not synced

        if(syncStatus.get(position) == 0) {
            // Both branches set an image because rows are recycled; without the else, a reused row
            // could keep a previous row's unsynced icon. A null status entry throws
            // NullPointerException when unboxed for the comparison.
            listinflator.ivSentStatus.setImageResource(R.drawable.ic_unsynced_gray);
        }else listinflator.ivSentStatus.setImageResource(R.drawable.ic_blank);

        // The row's values are copied into final locals at bind time, so the click opens the form
        // for this position even after the view is recycled for another row.
        final String rowTTNo = TTNoList.get(position);
        final int rowTTID = TTIDList.get(position);
        final String rowSiteID = SiteIDList.get(position);
        // Setting a new listener on each bind replaces the one left by the row's previous
        // position.
        listinflator.imageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditPopup(v, rowTTNo, rowTTID, rowSiteID);
            }
        });


        return view;
    }

    /**
     * Builds the edit popup anchored to the tapped icon and routes the edit-form choice to
     * callDynamicForm.
     */
    private void showEditPopup(View view, String ttNo, int ttID, String siteID){
        PopupMenu popupMenu = new PopupMenu(context,view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_dgm_edit,popupMenu.getMenu());

        // The edit-form item is enabled explicitly before the menu is shown.
        popupMenu.getMenu().findItem(R.id.menu_edit_form).setEnabled(true);
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any other item returns false, leaving the click unhandled by this listener.
                if (item.getItemId() != R.id.menu_edit_form) {
                    return false;
                }
                callDynamicForm(ttNo,ttID,siteID);
                return true;
            }
        });

    }

    //Call Dynamic Form

    private void callDynamicForm(String ttNo, int ttID, String siteID) {
        Log.i("Log","sTTNo"+ttNo);
        // The extra keys TTNo, TTID, SiteID and FlagClass are the names the form activity must
        // read; TTID is put as an int.
        Intent DynamicFormIntent = new Intent(context, DynamicFormActivity.class);
        DynamicFormIntent.putExtra("TTNo", ttNo);
        DynamicFormIntent.putExtra("TTID", ttID);
        DynamicFormIntent.putExtra("SiteID", siteID);
        DynamicFormIntent.putExtra("FlagClass","DgMaintenance");
        context.startActivity(DynamicFormIntent);
    }


    @Override
    public int getCount() {
        // Row count comes from the TT number list alone.
        return TTNoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the TT number string; the id below is the position, so it is not stable when the
        // lists change.
        return TTNoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Caches one row's views so each bind skips findViewById.
     */
    public class ViewHolder {
        TextView tvTTno;
        TextView tvSite;
        TextView tvDate;
        ImageView ivSentStatus;
        ImageView imageEdit;
        LinearLayout linearDialog, linearEdit;
    }
}
