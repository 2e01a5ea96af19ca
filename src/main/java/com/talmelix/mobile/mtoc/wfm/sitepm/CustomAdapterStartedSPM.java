/*
 * Shows one row per entry of TTNoList with its site and date from parallel lists at the same
 * index, plus an icon chosen from that entry's sync status. getView inflates
 * custom_adapter_started_spm_row or reuses a recycled row. On inflation it looks up the row's text
 * views, icons and layouts once and keeps them in a holder in the view's tag. On every call it
 * rewrites the three texts and picks the icon from the syncStatus value at that index.
 */
package com.talmelix.mobile.mtoc.wfm.sitepm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

public class CustomAdapterStartedSPM extends BaseAdapter {

    GlobalClass gc = GlobalClass.getInstance();
    /**
     * getView casts this to Activity to get its inflater, so it has to be an Activity.
     */
    private Context context;
    private ArrayList<String> TTNoList = new ArrayList<>();
    private ArrayList<Integer> TTIDList = new ArrayList<>();
    private ArrayList<String> SiteIDList = new ArrayList<>();
    private ArrayList<String> DynFormDataList = new ArrayList<>();
    private ArrayList<String> dateList = new ArrayList<>();
    /**
     * Holds one value per row: 0 selects the gray unsynced icon, and any other value selects a
     * blank one.
     */
    private ArrayList<Integer> syncStatus = new ArrayList<>();


    /**
     * The lists are kept by reference, not copied. Site, date and syncStatus each need an entry
     * for every index of ttno, since getView reads all of them at the row's position.
     */
    public CustomAdapterStartedSPM(Context context, ArrayList<String> ttno,
                                   ArrayList<Integer> id,
                                   ArrayList<String> site,
                                   ArrayList<String> date,
                                   ArrayList<String> dynFormData,
                                   ArrayList<Integer> syncStatus){
        this.context = context;
        TTNoList = ttno;
        TTIDList = id;
        SiteIDList = site;
        dateList = date;
        DynFormDataList = dynFormData;
        this.syncStatus = syncStatus;

    }

    @Override
    public int getCount() {
        // The row count comes from TTNoList alone.
        return TTNoList.size();
    }

    @Override
    public Object getItem(int position) {
        return TTNoList.get(position);
    }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        ViewHolder viewHolder;

        // When no row is offered for reuse, a new one is inflated and every child view the holder
        // keeps is looked up once and stored.
        if(view == null){

            view = layoutInflater.inflate(R.layout.custom_adapter_started_spm_row, null);
            viewHolder = new ViewHolder();

            viewHolder.tvTTno = (TextView) view.findViewById(R.id.tvTTno);
            viewHolder.tvSite = (TextView) view.findViewById(R.id.tv1);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            viewHolder.ivSentStatus = (ImageView) view.findViewById(R.id.ivSendingStatus);
            viewHolder.imageEdit = (ImageView) view.findViewById(R.id.image_edit);
            viewHolder.linearDialog = (LinearLayout) view.findViewById(R.id.linear_dialog);
            viewHolder.linearEdit = (LinearLayout) view.findViewById(R.id.linear_edit);


            view.setTag(viewHolder);
        }else {

            viewHolder = (ViewHolder) view.getTag();
        }

        //                   TextView name

        viewHolder.tvTTno.setText(""+ TTNoList.get(i));
        // Concatenating with an empty string turns each value into text, so a null value shows as
        // "null".
        viewHolder.tvSite.setText(""+ SiteIDList.get(i));
        viewHolder.tvDate.setText(""+ dateList.get(i));


        if(i < dateList.size()) {

            viewHolder.tvTTno.setText("" + TTNoList.get(i));
            viewHolder.tvSite.setText("" + SiteIDList.get(i));
            viewHolder.tvDate.setText("" + dateList.get(i));
        }


        // The Integer is unboxed for the comparison, so a null entry throws NullPointerException.
        // For example, status 0 shows ic_unsynced_gray, while status 1 or any other number shows
        // ic_blank. Setting the image in both branches stops a recycled row from keeping the icon
        // of its previous entry.
        if(syncStatus.get(i) == 0){
            viewHolder.ivSentStatus.setImageResource(R.drawable.ic_unsynced_gray);
        }else{
            viewHolder.ivSentStatus.setImageResource(R.drawable.ic_blank);
        }

        return view;
    }


    /**
     * Keeps the child views of one inflated row so recycled rows are refilled without searching
     * the layout again.
     */
    public class ViewHolder{

        TextView tvTTno;
        TextView tvSite;
        TextView tvDate;
        ImageView ivSentStatus;
        ImageView imageEdit;
        LinearLayout linearDialog;
        LinearLayout linearEdit;

    }

    DatePickerDialog toDatePickerDialog;

}
