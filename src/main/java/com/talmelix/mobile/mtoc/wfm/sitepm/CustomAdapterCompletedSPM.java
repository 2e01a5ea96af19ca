/*
 * Supplies a list view with one row per entry of TTNolist, showing that entry with the start date
 * and completion date at the same index of two parallel lists. Rows come from
 * custom_adapter_completed_spm_row. getView either inflates a row and caches its three text views
 * in a holder set as the view's tag, or takes a recycled row and reads its holder back.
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

public class CustomAdapterCompletedSPM extends BaseAdapter {

    /**
     * This must be an Activity, because getView casts it to one to get a layout inflater; any
     * other Context throws ClassCastException there.
     */
    private Context context;
    private ArrayList<String> TTNolist = new ArrayList<>();
    private ArrayList<String> StartDateList = new ArrayList<>();
    private ArrayList<String> CompleteDateList = new ArrayList<>();
    private ArrayList<String> SiteIDList = new ArrayList<>();
    private ArrayList<Integer> TTIDList = new ArrayList<>();



    /**
     * Keeps references to the caller's lists rather than copies. startDate and completeDate need
     * at least as many entries as tt, or getView throws IndexOutOfBoundsException; for example,
     * with three numbers and two start dates, drawing row 2 fails.
     */
    public CustomAdapterCompletedSPM(Context context, ArrayList<String> tt,
                                     ArrayList<Integer> id,
                                     ArrayList<String> site,
                                     ArrayList<String> startDate,
                                     ArrayList<String> completeDate){
        this.context = context;
        TTNolist = tt;
        TTIDList = id;
        SiteIDList = site;
        StartDateList = startDate;
        CompleteDateList = completeDate;

    }

    @Override
    public int getCount() {
        // Only TTNolist decides how many rows exist.
        return TTNolist.size();
    }

    @Override
    public Object getItem(int position) {
        return TTNolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across reordering.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        ViewHolder viewHolder;

        // Inflating only when no recycled view is offered means the child views are looked up once
        // per row object; each later call reuses the holder from the tag.
        if(view == null){

            view = layoutInflater.inflate(R.layout.custom_adapter_completed_spm_row, null);
            viewHolder = new ViewHolder();

            viewHolder.tvTTno = (TextView) view.findViewById(R.id.tvTTno);
            viewHolder.tvStartDate = (TextView) view.findViewById(R.id.tvStartDate);
            viewHolder.tvCompleteDate = (TextView) view.findViewById(R.id.tvCompleteDate);


            view.setTag(viewHolder);
        }else {

            viewHolder = (ViewHolder) view.getTag();
        }

        //                   TextView name

        viewHolder.tvTTno.setText(""+ TTNolist.get(i));
        // All three texts are set on every call, so a recycled row never keeps the values of the
        // entry it showed before. A null entry appears as "null".
        viewHolder.tvStartDate.setText(""+ StartDateList.get(i));
        viewHolder.tvCompleteDate.setText(""+ CompleteDateList.get(i));


        if(i < CompleteDateList.size()) {



            viewHolder.tvTTno.setText(""+ TTNolist.get(i));
            viewHolder.tvStartDate.setText(""+ StartDateList.get(i));
            viewHolder.tvCompleteDate.setText(""+ CompleteDateList.get(i));

        }

        return view;
    }

    /**
     * Holds the row's number, start date and completion date views between getView calls.
     */
    public class ViewHolder{

        TextView tvTTno;
        TextView tvStartDate;
        TextView tvCompleteDate;
    }
}
