/*
 * Supplies a list view with one row per entry of TTNolist, each row showing that entry together
 * with the site and date at the same index of two parallel lists. The constructor keeps the
 * caller's lists, getCount sizes the list from TTNolist, and getView inflates or recycles a row
 * and fills its three text views. A holder stored in each row's tag lets recycled rows skip the
 * child-view lookups.
 */
package com.talmelix.mobile.mtoc.wfm.sitepm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

public class CustomAdapterCompleteSPM extends BaseAdapter {

    /**
     * getView casts this to Activity to get its layout inflater, so it must be an Activity or
     * getView throws ClassCastException.
     */
    private Context context;
    private ArrayList<String> TTNolist = new ArrayList<>();
    private ArrayList<String> SiteIDList = new ArrayList<>();
    private ArrayList<String> dateList = new ArrayList<>();
    private ArrayList<Integer> TTIDList = new ArrayList<>();



    /**
     * The fields hold the same list objects the caller passes, not copies, so later changes to
     * those lists change what the adapter reports. Site and date must have at least as many
     * entries as tt, because getView reads each list at the row's index.
     */
    public CustomAdapterCompleteSPM(Context context, ArrayList<String> tt,
                                    ArrayList<Integer> id,
                                    ArrayList<String> site,
                                    ArrayList<String> date){
        this.context = context;
        TTNolist = tt;
        TTIDList = id;
        SiteIDList = site;
        dateList = date;
    }

    @Override
    public int getCount() {
        return TTNolist.size();
    }

    @Override
    public Object getItem(int position) {
        return TTNolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an entry if the lists are reordered.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        ViewHolder viewHolder;

        // A null view means no row is available for reuse, so a new one is inflated and its holder
        // is built and attached. Otherwise the holder saved in the tag is reused.
        if(view == null){

            view = layoutInflater.inflate(R.layout.custom_adapter_complete_spm_row, null);
            viewHolder = new ViewHolder();

            viewHolder.tvTTno = (TextView) view.findViewById(R.id.tvTTno);
            viewHolder.tvSite = (TextView) view.findViewById(R.id.tv1);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tvDate);


            view.setTag(viewHolder);
        }else {

            viewHolder = (ViewHolder) view.getTag();
        }

        //                   TextView name

        viewHolder.tvTTno.setText(""+ TTNolist.get(i));
        // Concatenating with an empty string turns each entry into text, so a null entry is shown
        // as the word "null".
        viewHolder.tvSite.setText(""+ SiteIDList.get(i));
        viewHolder.tvDate.setText(""+ dateList.get(i));


        if(i < dateList.size()) {



            viewHolder.tvTTno.setText(""+ TTNolist.get(i));
            viewHolder.tvSite.setText(""+ SiteIDList.get(i));
            viewHolder.tvDate.setText(""+ dateList.get(i));


        }

        return view;
    }

    /**
     * Caches the three text views of one inflated row so getView can refill them on reuse without
     * searching the layout again.
     */
    public class ViewHolder{

        TextView tvTTno;
        TextView tvSite;
        TextView tvDate;
    }
}
