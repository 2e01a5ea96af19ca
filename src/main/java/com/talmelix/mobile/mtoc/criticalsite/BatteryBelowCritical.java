/*
 * Shows, as an orange bar chart, how many sites in each circle have their battery below the
 * critical level, with the total count in a text line above it. When the view is created, getData
 * fills the index-aligned lists circle, totalsite, batterybelowcritical and circleList from the
 * local database, and getTotalSite reads one overall figure. The summed count then decides between
 * a "no sites" message and drawing the chart. Tapping a bar uses its position to pick the matching
 * entries from the same lists and opens CriticalSitesClusterWise for that circle.
 */
package com.talmelix.mobile.mtoc.criticalsite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.chart.BarChartConfiguration;
import com.talmelix.mobile.mtoc.database.MtocDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class BatteryBelowCritical is use for Fragment of circle wise 
 * Battery below critical status sites  in graph representations.
 */
public class BatteryBelowCritical extends Fragment implements OnChartValueSelectedListener{

	/** The context. */
	Context sContext;

	/** The circle. */
	List<Integer> circle = new ArrayList<Integer>();
	
	/** The totalsite. */
	List<Integer> totalsite = new ArrayList<Integer>();
	
	/** The batterybelowcritical. */
	List<Integer> batterybelowcritical = new ArrayList<Integer>();
	
	/** The circle list. */
	List<String> circleList = new ArrayList<String>();

	/** The txt bbc count. */
	TextView  tvBBCCount;
	
	/** The batterybelowcritical count. */
	int batterybelowcriticalCount;
	
	/** The bar chart. */
	BarChart barChart;

	/** The total sites. */
	int totalSites;
	
	/** The width. */
	int widthScreen;
	
	/** The current count. */
	int currentCount;
	
	/** The list of integer colors. */
	List<Integer> colors = new ArrayList<Integer>();

	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The activity is stored here because the chart configuration call later needs a Context.
		sContext= getActivity();
		View view = inflater.inflate(R.layout.battery_below_critical, container, false);
		
		// The data must be loaded before the count check below, because batterybelowcriticalCount
		// is only filled in by getData.
		getData();
		getTotalSite();
		
		// define all the controls used in this fragment
		tvBBCCount = (TextView) view.findViewById(R.id.tvBBCC);
		barChart=(BarChart)view.findViewById(R.id.chart_container);
		// An empty no-data text keeps the chart blank instead of showing a placeholder string
		// while it has no entries.
		barChart.setNoDataText("");
		barChart.setOnChartValueSelectedListener(this);
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		widthScreen = size.x;
		
		 // The chart is only built when at least one site is counted, for example per-circle
		 // counts 5 and 3 give "Battery Below Critical Count: 8".
		 if(batterybelowcriticalCount==0){
			tvBBCCount.setText("Currently there are no sites in this category. ");
			 
		 }else{
			 tvBBCCount.setText("Battery Below Critical Count: "+ batterybelowcriticalCount);
			 openBarChart();
		 }
		
		return view;
	}

	/**
	 * Open bar chart.
	 */
	private void openBarChart(){
		int colorOrange = Color.rgb(239, 108, 0);
		// Adds one orange entry for each index from 0 to circleList.size() inclusive, so the color
		// list always has at least as many entries as there are bars.
		for (int i = 0; i <= circleList.size(); i++) {
			colors.add(colorOrange);
		}
		// The bar values come from batterybelowcritical and the labels from circleList, so both
		// lists must be in the same order for each bar to show the right circle.
		BarChartConfiguration.openBarChart(sContext, barChart, batterybelowcritical, circleList, colors);
	}

	/**
	 * Gets the total site.
	 */
	private void getTotalSite(){
		MtocDatabase db = null;
		try {
			db = new MtocDatabase(getActivity());
			db.open();
			// Only the first row of this cursor is read, and its second column is taken as the
			// total; if the cursor has no rows, totalSites keeps its previous value.
			Cursor c1 = db.getTotalCriticalStatus();
			if (c1 != null) {
				if (c1.moveToNext()) {
		
					totalSites = c1.getInt(1);
				}
				c1.close();
			} else {
				Log.i("not getting", "not getting");
			}
		} catch (NullPointerException e) {
			Log.d("LOG_MESSAGE","BatteryBelowCritical/getTotalSite/NullPointerException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE","BatteryBelowCritical/getTotalSite/Exception");
		} finally {
			// The database is closed in finally, so it is released whether the query succeeds,
			// returns null or throws.
			if (db != null)
				db.close();
		}
	}

	/**
	 * Clear data.
	 */
	private void clearData(){
		// All lists and the running count are reset so that a repeated load does not append to or
		// add on top of earlier results.
		circle.clear();
		colors.clear();
		totalsite.clear();
		batterybelowcritical.clear();
		circleList.clear();
		
		batterybelowcriticalCount = 0;
	}
	
	/**
	 * Gets the data.
	 */
	private void getData(){
		clearData();
		try {
			MtocDatabase myHelper = new MtocDatabase(getActivity());
			myHelper.open();
			// The number of circles caps how many rows are collected from the status table below.
			int size=myHelper.getCircleCount();
			SQLiteDatabase dbase=myHelper.getMyHelper();
			// Casting the column to REAL sorts numerically, so for example 12 comes before 9,
			// giving the largest battery-below-critical counts first.
			Cursor cursor=dbase.rawQuery("SELECT * FROM circleCriticalStatus ORDER BY cast(batteryBelowCritical as REAL)DESC", null);
			int count=0;
			if (cursor != null) {
				while(cursor.moveToNext()){
					int id=cursor.getInt(cursor.getColumnIndex("circleId"));
					// Rows with a circleId of zero or less are skipped.
					if(id>0){
						int batteryCritical=cursor.getInt(cursor.getColumnIndex("batteryBelowCritical"));
						// Circles with no critical sites are left out, so every bar has a nonzero
						// value; the three add calls keep circle, totalsite and
						// batterybelowcritical aligned by index.
						if(batteryCritical!=0){
							circle.add(cursor.getInt(cursor.getColumnIndex("circleId")));
							totalsite .add(cursor.getInt(cursor.getColumnIndex("totalSites")));
							batterybelowcritical .add(cursor.getInt(cursor.getColumnIndex("batteryBelowCritical")));
							count++;
							// Once as many circles as getCircleCount reported have been collected,
							// the rest of the cursor is not read.
							if(count==size)
								break;
						}
					}
				}
				cursor.close();
			}	
			
			// The total is the sum of the per-circle counts gathered above, for example 5 + 3 + 2
			// = 10.
			currentCount = circle.size();
			for (int i = 0; i < currentCount; i++) {
				batterybelowcriticalCount = batterybelowcriticalCount+ batterybelowcritical.get(i);
			}
			for(int i=0;i<currentCount;i++){
				// Circle names are appended in the same order as circle ids, so circleList stays
				// aligned with the other lists only while each id matches exactly one row in the
				// circle table.
				Cursor cScreen = dbase.rawQuery("SELECT circleName FROM circle WHERE circleId="+circle.get(i), null);
				if (cScreen != null) {
					while (cScreen.moveToNext()) {
						String screenName = cScreen.getString(cScreen.getColumnIndex("circleName"));
						circleList.add(screenName);
				}
					cScreen.close();
				}
				
			}
			myHelper.close();
		} catch (NullPointerException e) {
			Log.d("LOG_MESSAGE","BatteryBelowCritical/getData/NullPointerException");
		} catch (Exception e) {
			Log.d("LOG_MESSAGE","BatteryBelowCritical/getData/Exception");
		}
	}

	/* (non-Javadoc)
	 * @see com.github.mikephil.charting.listener.OnChartValueSelectedListener#onValueSelected(com.github.mikephil.charting.data.Entry, com.github.mikephil.charting.highlight.Highlight)
	 */
	@Override
	public void onValueSelected(Entry e, Highlight h) {


		if(e!=null){
			// The highlighted bar's x value is used directly as the list index, so bar 0 maps to
			// the first, highest-count circle from getData.
			int pos =(int) h.getX();
			Intent i = new Intent(getActivity() ,CriticalSitesClusterWise.class);
			i.putExtra("circle", circleList.get(pos));
			i.putExtra("circleId", circle.get(pos));
			i.putExtra("circlesites", totalsite.get(pos));
			i.putExtra("status", "Battery Below Critical");
			startActivity(i);
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.github.mikephil.charting.listener.OnChartValueSelectedListener#onNothingSelected()
	 */
	@Override
	public void onNothingSelected() {
		
	}
	
}
