/*
 * Supplies rows to an Android list view from parallel lists handed in by the caller, showing each
 * row's TT number, planned date and actual date. getView reads all three values at the same index
 * and writes them into a row layout that is reused when possible. getCount follows the TT number
 * list, so the plan and actual date lists must be at least as long, or getView throws
 * IndexOutOfBoundsException.
 */
package com.talmelix.mobile.mtoc.wfm.dgmaintenance;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

public class CustomAdapterCompletedDGM extends BaseAdapter {

    /**
     * The constructor swaps these empty lists for the caller's list references, so the caller owns
     * the data and its later edits show on the next redraw.
     */
    private ArrayList<String> TTNolist = new ArrayList<String>();
    private ArrayList<String> PlanDateList = new ArrayList<String>();
    private ArrayList<String> ActualDateList = new ArrayList<String>();
    private ArrayList<String> SiteIDList = new ArrayList<String>();
    private ArrayList<Integer> TTIDList = new ArrayList<Integer>();

    /**
     * Must be an Activity, because getView casts it to reach the layout inflater.
     */
    private Context context;



    /**
     * The argument order is TT number, TT ID, site, plan date, actual date.
     */
    public CustomAdapterCompletedDGM(Context context, ArrayList<String> TTNo, ArrayList<Integer> ttid,
                                     ArrayList<String> siteID, ArrayList<String> planDateList, ArrayList<String> actualDateList) {

        this.context = context;
        this.TTNolist = TTNo;
        this.TTIDList = ttid;
        this.SiteIDList = siteID;
        this.PlanDateList = planDateList;
        this.ActualDateList = actualDateList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        ViewHolder listinflator;

        // Inflates only when the list view offers no recycled row, then stores the holder as the
        // tag for later binds.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.custom_adapter_completed_dgm_row, null);
            listinflator = new ViewHolder();
            listinflator.tvTTno = view.findViewById(R.id.tvTTno);
            listinflator.tvPlanDate = view.findViewById(R.id.tvPlanDate);
            listinflator.tvActualDate = view.findViewById(R.id.tvActualDate);

            view.setTag(listinflator);

        } else {
            listinflator = (ViewHolder) view.getTag();
        }
        // Concatenating with "" shows a null entry as the text "null".
        listinflator.tvTTno.setText("" + TTNolist.get(position));
        listinflator.tvPlanDate.setText("" + PlanDateList.get(position));
        listinflator.tvActualDate.setText("" + ActualDateList.get(position));

        if (position < ActualDateList.size()) {
            listinflator.tvTTno.setText("" + TTNolist.get(position));
            listinflator.tvPlanDate.setText("" + PlanDateList.get(position));
            listinflator.tvActualDate.setText("" + ActualDateList.get(position));
        }

        return view;
    }

    @Override
    public int getCount() {
        // Row count comes from the TT number list alone.
        return TTNolist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the TT number string; the id below is the position, so it is not stable when the
        // lists change.
        return TTNolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Caches one row's three text views.
     */
    public class ViewHolder {
        TextView tvTTno;
        TextView tvPlanDate;
        TextView tvActualDate ;
    }
}
