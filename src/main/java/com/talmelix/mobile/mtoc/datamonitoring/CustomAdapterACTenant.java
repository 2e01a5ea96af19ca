/*
 * Shows one row per encoded string, with a tenant name and, for each of the R, Y and B phases,
 * voltage, power factor, current and a computed power. getView inflates a new row or reuses a
 * recycled one, stores the row's text views in the shared holder field, then calls setTenantData
 * to parse that row's string and fill the views. setTenantData reads the field holder rather than
 * a parameter, so it must run only after getView has set holder for the same row. Parsing failures
 * are caught, so a bad string shows partial or blank values instead of crashing the list.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CustomAdapterACTenant extends BaseAdapter{

	private Context context;
	/**
	 * One encoded string per row; its size sets the row count and its index is the row position.
	 */
	private List<String> ACTenantDataList;
	
	public CustomAdapterACTenant(Activity activity, List<String> ACTenantDataList) {
		context = activity;
		this.ACTenantDataList = ACTenantDataList;
	}

	@Override
	public int getCount() {
		return ACTenantDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers reach row data only through the list passed to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because the constructor only accepts an Activity.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ac_tenant_custom_row, null);
			holder = new ViewHolder();

			holder.tvTenantName = (TextView) convertView.findViewById(R.id.tvTenantName);
			holder.tvVoltageR = (TextView) convertView.findViewById(R.id.tvVoltageR);
			holder.tvVoltageY = (TextView) convertView.findViewById(R.id.tvVoltageY);
			holder.tvVoltageB = (TextView) convertView.findViewById(R.id.tvVoltageB);
			holder.tvCurrentR = (TextView) convertView.findViewById(R.id.tvCurrentR);
			holder.tvCurrentY = (TextView) convertView.findViewById(R.id.tvCurrentY);
			holder.tvCurrentB = (TextView) convertView.findViewById(R.id.tvCurrentB);
			holder.tvPFR = (TextView) convertView.findViewById(R.id.tvPFR);
			holder.tvPFY = (TextView) convertView.findViewById(R.id.tvPFY);
			holder.tvPFB = (TextView) convertView.findViewById(R.id.tvPFB);
			holder.tvPowerR = (TextView) convertView.findViewById(R.id.tvPowerR);
			holder.tvPowerY = (TextView) convertView.findViewById(R.id.tvPowerY);
			holder.tvPowerB = (TextView) convertView.findViewById(R.id.tvPowerB);

			// The tag keeps the holder so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        String data = ACTenantDataList.get(position);
        setTenantData(data);

		return convertView;
	}
	/**
	 * Shared between getView and setTenantData: each getView call overwrites it before
	 * setTenantData reads it.
	 */
	ViewHolder holder;
	private class ViewHolder {
		TextView tvTenantName;
		TextView tvVoltageR;
		TextView tvVoltageY;
		TextView tvVoltageB;
		TextView tvCurrentR;
		TextView tvCurrentY;
		TextView tvCurrentB;
		TextView tvPFR;
		TextView tvPFY;
		TextView tvPFB;
		TextView tvPowerR;
		TextView tvPowerY;
		TextView tvPowerB;
	}

	// Data format: name&voltage#pf#current&voltage#pf#current&voltage#pf#current (R, Y and B phases)
	private void setTenantData(String data){
		// Null or empty data is treated as empty, so every field of a recycled row is cleared
		// below.
		if (data == null || data.equals(""))
			data = "";

		// Defaults stay in place for anything not reached before a failure, so missing text shows
		// blank and every power shows 0.0.
		String iName = "";
		String iVoltageR = "", iVoltageY = "", iVoltageB = "";
		String iCurrentR = "", iCurrentY = "", iCurrentB = "";
		String iPFR = "", iPFY = "", iPFB = "";

        double ivoltageR = 0, ivoltageY = 0, ivoltageB = 0;
        double iipFR = 0, iipFY = 0, iipFB = 0;
        double iipCR = 0, iipCY = 0, iipCB = 0;
        double iPowerRb = 0, iPowerYb = 0, iPowerBb = 0;
        try {
			// An empty string splits into a single empty element, so the name is empty and reading
			// index 1 throws, which the generic catch absorbs.
			String[] dataFeeder = data.split("&");
			iName = dataFeeder[0];
			// R Phase
			String[] dataR = dataFeeder[1].split("#");
            iVoltageR = dataR[0];
            // The raw text is assigned before parsing, so a non-numeric value still appears on
            // screen while every later field stays blank.
            ivoltageR = Double.parseDouble(iVoltageR);
            iPFR = dataR[1];
            iipFR = Double.parseDouble(iPFR);
            iCurrentR = dataR[2];
            iipCR = Double.parseDouble(iCurrentR);
			
			// Y Phase
			String[] dataY = dataFeeder[2].split("#");
            iVoltageY = dataY[0];
            ivoltageY = Double.parseDouble(iVoltageY);
            iPFY = dataY[1];
            iipFY = Double.parseDouble(iPFY);
            iCurrentY = dataY[2];
            iipCY = Double.parseDouble(iCurrentY);
			
			// B Phase
			String[] dataB = dataFeeder[3].split("#");
            iVoltageB = dataB[0];
            ivoltageB = Double.parseDouble(iVoltageB);
            iPFB = dataB[1];
            iipFB = Double.parseDouble(iPFB);
            iCurrentB = dataB[2];
            iipCB = Double.parseDouble(iCurrentB);

            // Power is V × I × PF / 1000, for example 230 × 10 × 0.9 / 1000 = 2.07. It is computed
            // only after all three phases parse, so any earlier failure leaves all three powers at
            // 0.
            iPowerRb = (ivoltageR * iipCR * iipFR)/1000.0;
            iPowerYb = (ivoltageY * iipCY * iipFY)/1000.0;
            iPowerBb = (ivoltageB * iipCB * iipFB)/1000.0;
			
			try{
				// Rounds to one decimal, for example 2.07 becomes "2.1". US symbols keep a dot as
				// the separator so Double.valueOf can parse the text back.
				DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
				
				iPowerRb = Double.valueOf(df.format(iPowerRb));
                iPowerYb = Double.valueOf(df.format(iPowerYb));
                iPowerBb = Double.valueOf(df.format(iPowerBb));
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// All thirteen views are set on every call, even after a failure, so a recycled row never
		// keeps another row's values.
		holder.tvTenantName.setText(iName);
		holder.tvVoltageR.setText(iVoltageR);
		holder.tvPFR.setText(iPFR);
		holder.tvCurrentR.setText(iCurrentR);
        // Appending to "" gives Java's double text, so 2.1 shows as "2.1" and a whole 3 shows as
        // "3.0".
        holder.tvPowerR.setText(iPowerRb+"");
        holder.tvVoltageY.setText(iVoltageY);
		holder.tvPFY.setText(iPFY);
		holder.tvCurrentY.setText(iCurrentY);
        holder.tvPowerY.setText(iPowerYb+"");
        holder.tvVoltageB.setText(iVoltageB);
		holder.tvPFB.setText(iPFB);
		holder.tvCurrentB.setText(iCurrentB);
        holder.tvPowerB.setText(iPowerBb+"");
    }
}
