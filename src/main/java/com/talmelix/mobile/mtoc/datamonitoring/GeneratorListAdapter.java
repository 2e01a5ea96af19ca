/*
 * Builds one "Generator N" row per count given at construction and reports taps to an
 * IgeneratorListners. The count passed in is the whole data set, so no list of items is held. Each
 * row's click listener is re-set on every bind, so recycled views always report their current row.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelix.mobile.mtoc.R;

public class GeneratorListAdapter extends RecyclerView.Adapter<GeneratorListAdapter.MyViewHolder> {
    Context mContext;
    int dgIDCount;
    IgeneratorListners mIgeneratorListners;

    public GeneratorListAdapter(Context mContext, int dgIDCount,IgeneratorListners igenList) {
        this.mContext = mContext;
        this.dgIDCount = dgIDCount;
        this.mIgeneratorListners = igenList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.generator_list_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are numbered from 1: position 0 shows "Generator 1" and reports 1 to the listener.
        final int index=position+1;
        holder.tvGenerator.setText("Generator "+index);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIgeneratorListners.onItemClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The constructor's count is the item count, so a count of 0 shows an empty list.
        return dgIDCount;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvGenerator;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvGenerator = (TextView) itemView.findViewById(R.id.tvGenerator);
        }
    }

}
