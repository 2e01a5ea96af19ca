/*
 * Supplies rows to an Android list view from three parallel string lists handed in by the caller.
 * For each position, getView reads the TT number, site and date at the same index and writes them
 * into a row layout that is reused when possible. getCount follows the TT number list, so the site
 * and date lists must be at least as long, or getView throws IndexOutOfBoundsException.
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

public class CustomAdapterCompleteDGM extends BaseAdapter {

    /**
     * The constructor replaces these empty lists with the caller's own list references, so later
     * edits to those lists appear on the next redraw once the adapter is notified.
     */
    private ArrayList<String> TTNolist = new ArrayList<String>();
    private ArrayList<String> SiteIDList = new ArrayList<String>();
    private ArrayList<String> dateList = new ArrayList<String>();
    private ArrayList<Integer> TTIDList = new ArrayList<Integer>();
    /**
     * Must be an Activity, because getView casts it to get a layout inflater.
     */
    private Context context;



    /**
     * The argument order is TT number, TT ID, site, date, which differs from the field order.
     */
    public CustomAdapterCompleteDGM(Context context, ArrayList<String> TTNo, ArrayList<Integer> ttid,
                                    ArrayList<String> siteID, ArrayList<String> date) {

        this.context = context;
        this.TTNolist = TTNo;
        this.TTIDList = ttid;
        this.SiteIDList = siteID;
        this.dateList = date;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        ViewHolder listinflator;

        // Rows are inflated only when no recycled view is offered, and the holder is kept as the
        // view's tag so later binds skip findViewById.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.custom_adapter_complete_dgm_row, null);
            listinflator = new ViewHolder();
            listinflator.tvTTno = view.findViewById(R.id.tvTTno);
            // The site text goes into the view with id tv1.
            listinflator.tvSite = view.findViewById(R.id.tv1);
            listinflator.tvDate = view.findViewById(R.id.tvDate);

            view.setTag(listinflator);

        } else {
            listinflator = (ViewHolder) view.getTag();
        }
        // Prefixing "" turns a null entry into the text "null" instead of failing in setText.
        listinflator.tvTTno.setText("" + TTNolist.get(position));
        listinflator.tvSite.setText("" + SiteIDList.get(position));
        listinflator.tvDate.setText("" + dateList.get(position));

        if (position < dateList.size()) {
            listinflator.tvTTno.setText("" + TTNolist.get(position));
            listinflator.tvSite.setText("" + SiteIDList.get(position));
            listinflator.tvDate.setText("" + dateList.get(position));
        }

        return view;
    }

    @Override
    public int getCount() {
        return TTNolist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the TT number string; the item id below is just the position, so ids change when
        // the lists are reordered.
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
        TextView tvSite;
        TextView tvDate;
    }
}
