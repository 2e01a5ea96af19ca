/*
 * Adapts a list of spare-part strings for a ListView, one row for each string. Each entry is split
 * on '&' into a code, a number and a quantity, and these fill the three text views of a recycled
 * row layout. The context must be an Activity, because getView casts it to get a layout inflater.
 * The list reference is kept, not copied, so the caller's later changes show after
 * notifyDataSetChanged.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

public class CustomAdapetrSparesInfoList extends BaseAdapter {

    Context context;
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    ArrayList<String> listSparesData = new ArrayList<>();

    public CustomAdapetrSparesInfoList(Activity context,
                                       ArrayList<String> listSparesData) {
        super();
        this.context = context;
        this.listSparesData = listSparesData;
    }

    @Override
    public int getCount() {
        return listSparesData.size();
    }

    @Override
    public Object getItem(int position) {
        return listSparesData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids are not stable when the list changes.
        return position;
    }

    private class ViewHolder {
        TextView textViewSpareCode, textViewSpareNo, textViewSpareCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String[] parts;
        String spareCode = "";
        String spareNo = "";
        String spareCount = "";
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        ViewHolder holder = null;
        // entries are "code&number&quantity"; missing parts stay empty
        try {
            // String.split drops trailing empty parts. For "A12&PN7&" it gives ["A12","PN7"], so
            // reading parts[2] throws, and the quantity stays "" while the code and number keep
            // their values. An entry with no '&' fills only the code.
            parts = listSparesData.get(position).split("&");
            spareCode = parts[0];
            spareNo = parts[1];
            spareCount = parts[2];
        } catch(Exception e) {

        }

        // A new row is inflated only when there is no recycled view, and the holder caches the
        // three lookups in the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.custom_adapter_layout_spares_info_row, null);
            holder = new ViewHolder();

            holder.textViewSpareCode = (TextView) convertView.findViewById(R.id.text_spare_code);
            holder.textViewSpareNo = (TextView) convertView.findViewById(R.id.text_spare_number);
            holder.textViewSpareCount = (TextView) convertView.findViewById(R.id.text_quantity);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on every call, so a recycled row never shows text left over from an
        // earlier entry.
        if (position < listSparesData.size()) {
            holder.textViewSpareCode.setText(spareCode);
            holder.textViewSpareNo.setText(spareNo);
            holder.textViewSpareCount.setText(spareCount);
        }
        return convertView;
    }
}
