/*
 * Binds a list of AlarmBean objects to alarm_status_row views, showing each alarm's name beside a
 * colour strip. The strip is green for status "Normal" and red for any other status. The adapter
 * keeps the list it is given and reads its size on every getItemCount call.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.json.AlarmBean;

import java.util.List;

public class AlarmStatusAdapter extends RecyclerView.Adapter<AlarmStatusAdapter.MyViewHolder> {

    Context mContext;
    List<AlarmBean> mAlarmBeanList;

    public AlarmStatusAdapter(Context mContext, List<AlarmBean> mAlarmBeanList) {
        this.mContext = mContext;
        this.mAlarmBeanList = mAlarmBeanList;
    }

    @Override
    public AlarmStatusAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.alarm_status_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlarmStatusAdapter.MyViewHolder holder, int position) {

        final AlarmBean bean = mAlarmBeanList.get(position);

        // Prefixing "" makes a null alarm display as the text "null" rather than throwing.
        holder.tvAlarmName.setText("" + bean.getAlarm());

        // The match ignores case, so "NORMAL" is green. Any other value, "Alarm" included, is red,
        // and a null status throws.
        if(bean.getStatus().equalsIgnoreCase("Normal")) {
            holder.view_color.setBackgroundResource(R.color.colorChartGreen);
        } else {
            holder.view_color.setBackgroundResource(R.color.colorChartRed);
        }
    }

    @Override
    public int getItemCount() {
        return mAlarmBeanList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvAlarmName;
        View view_color;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvAlarmName = (TextView) itemView.findViewById(R.id.tvAlarmName);

            view_color = itemView.findViewById(R.id.view_color);
        }
    }
}
