/*
 * Shows a site's AC and DC power readings as MPAndroidChart bar charts. onCreate splits the
 * "acPowerData" and "dcPowerData" extras into fields and lists, shows or hides the AC and DC
 * sections by their status fields, and calls one open*Chart method per chart. Each of those
 * methods first assigns the shared barChart field, then fills it with a data set and applies axis
 * settings, so the helpers act on whichever chart was assigned last. The three AC charts share the
 * R, Y, B labels and colors. The DC chart has one "PPn" label and one charge-status color per
 * voltage.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.chart.MyFloatAxisFormater;
import com.talmelix.mobile.mtoc.chart.MyValueAxisFormatter;
import com.talmelix.mobile.mtoc.chart.XAxisValueFormatter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PowerMonitoring extends AppCompatActivity {
	BarChart barChart;
	/**
	 * These four lists are filled in step by onCreate, one element per DC voltage: the value, its
	 * status, its label and its bar color.
	 */
	List<Double> voltageList = new ArrayList<Double>();
	List<Integer> voltageChargingStatusList = new ArrayList<Integer>();
	List<String> ppList = new ArrayList<String>();
	List<Integer> colorsListVoltage=new ArrayList<Integer>();
	List<String> xValueList = new ArrayList<String>();
	/**
	 * Shared by all three AC data sets; each getDataSet call appends three more colors.
	 */
	List<Integer> colorList=new ArrayList<Integer>();
	String acPowerVoltageR,acPowerVoltageY,acPowerVoltageB,acPowerCurrentR,acPowerCurrentY,acPowerCurrentB,acPowerPowerFactorR,acPowerPowerFactorY,acPowerPowerFactorB;
	int noOfVoltage;
	/**
	 * One color per phase, indexed by bar position: 0 is R, 1 is Y and 2 is B.
	 */
	int[] color={Color.rgb(244,67,54), Color.rgb(255,193,7),Color.rgb(33,150,243)};// R, Y, B
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_monitoring);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		// Labels for the three AC x positions, read through getXAxisValues by mpChartSettings.
		xValueList.add("R");
		xValueList.add("Y");
		xValueList.add("B");
		TextView tvsiteID=(TextView)findViewById(R.id.tvSiteID);
		TextView tvPower=(TextView)findViewById(R.id.tvPower);
		TextView tvFrequency=(TextView)findViewById(R.id.tvFrequency);
		TextView tvAcUnavailable=(TextView)findViewById(R.id.tvACPowerEmpty);
		TextView tvDCUnavailabel=(TextView)findViewById(R.id.tvDCPowerEmpty);
		TextView tvDcV=(TextView)findViewById(R.id.TvDcV);
		LinearLayout llPower=(LinearLayout)findViewById(R.id.llPower);
		LinearLayout llACpowerCharts=(LinearLayout)findViewById(R.id.llACpowerCharts);
		BarChart llChartContainerDCVoltage=(BarChart)findViewById(R.id.llChartContainerDCVoltage);
		View viewseperatorPower = findViewById(R.id.viewseperatorPower);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			try {
				String acPowerData = bundle.getString("acPowerData");
				String site = bundle.getString("site");
				// Fields are separated by '$': [0] status, [1] frequency in Hz, [2] power in kW,
				// [3..5] voltage R, Y, B, [6..8] current and [9..11] power factor. Fewer than 12
				// fields makes the AC branch throw into the catch below.
				String[] data=acPowerData.split("\\$");
				tvsiteID.setText("Site: "+site);
				// Only status "1" shows the AC section; any other value hides it and shows the
				// unavailable text.
				if(data[0].equals("1"))	//Status Field
				{
					llPower.setVisibility(View.VISIBLE);
					llACpowerCharts.setVisibility(View.VISIBLE);
					viewseperatorPower.setVisibility(View.VISIBLE);
					tvAcUnavailable.setVisibility(View.GONE);
					initializingacPowerValues(data);
					openVoltageChart();
					openCurrentChart();
					openPowerFactorChart();
					tvPower.setText("Power: "+data[2]+" kW");
					tvFrequency.setText("Frequency: "+data[1]+" Hz");
				}
				else
				{
					llPower.setVisibility(View.GONE);
					llACpowerCharts.setVisibility(View.GONE);
					viewseperatorPower.setVisibility(View.GONE);
					tvAcUnavailable.setVisibility(View.VISIBLE);
				}
				String dcPowerData = bundle.getString("dcPowerData");
				// The format is "status&list", where list is "N$v1#s1$...$vN#sN". For example,
				// "1&2$48.5#1$47.2#0" adds bar PP1 at 48.5 in green and bar PP2 at 47.2 in red.
				String[] dcData=dcPowerData.split("&");
				if(dcData[0].equals("1")) //Status Field
				{
					// If status is "1" but the list is empty, neither branch runs and both DC
					// views keep their layout visibility.
					if(!dcData[1].equals("")) //DCPower Field
					{
						String[] data1=dcData[1].split("\\$");
						 noOfVoltage=Integer.parseInt(data1[0]);
						for(int i=1;i<=noOfVoltage;i++)
						{
							String[] data2=data1[i].split("#");
							// Voltage # Status
							voltageList.add(Double.parseDouble(data2[0]));
							voltageChargingStatusList.add(Integer.parseInt(data2[1]));			
							ppList.add("PP"+i);
							// Status 0 gives the red-toned bar and any other status gives the
							// green-toned one.
							if(Integer.parseInt(data2[1])==0)
							{
								colorsListVoltage.add(Color.rgb(248,97,83));
							}
							else
							{
								colorsListVoltage.add(Color.rgb(120, 201, 128));
							}
						}
						llChartContainerDCVoltage.setVisibility(View.VISIBLE);
						tvDCUnavailabel.setVisibility(View.GONE);
						openChartDCVoltage();
					}
				}
				else
				{
					llChartContainerDCVoltage.setVisibility(View.GONE);
					tvDCUnavailabel.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// A missing extra or a malformed field stops all parsing after it, while charts
				// already drawn stay on screen.
				Toast.makeText(PowerMonitoring.this,"Error in loading data.Please try later.",Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Power factor uses a fixed axis value of 1, which mpChartSettings turns into a 1.2 top with
	 * five decimal labels. Unlike the other chart methods it has no catch of its own, so a parse
	 * failure reaches onCreate's handler.
	 */
	private void openPowerFactorChart() {
		barChart = (BarChart) findViewById(R.id.powerfactor_chart);
		openMpBarChart(acPowerPowerFactorR,acPowerPowerFactorY,acPowerPowerFactorB);
		mpChartSettings(1);
	}
	private void openCurrentChart() {
		try{
			barChart = (BarChart) findViewById(R.id.current_chart);
			openMpBarChart(acPowerCurrentR,acPowerCurrentY,acPowerCurrentB);
			float R=Float.parseFloat(acPowerCurrentR);
			float Y=Float.parseFloat(acPowerCurrentY);
			float B=Float.parseFloat(acPowerCurrentB);
			ArrayList<Float> max=new ArrayList<Float>();
			max.add(R);
			max.add(Y);
			max.add(B);
			// The y-axis top is the largest phase current plus 5, truncated: 12.3, 9.8 and 10.1
			// give (int) 17.3 = 17.
			mpChartSettings((int)(Collections.max(max)+5));
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Unable to fetch data.",Toast.LENGTH_SHORT).show();
		}
	}
	private void openVoltageChart() {
		try {
			barChart = (BarChart) findViewById(R.id.voltage_chart);
			openMpBarChart(acPowerVoltageR,acPowerVoltageY,acPowerVoltageB);
			float R=Float.parseFloat(acPowerVoltageR);
			float Y=Float.parseFloat(acPowerVoltageY);
			float B=Float.parseFloat(acPowerVoltageB);
			ArrayList<Float> max=new ArrayList<Float>();
			max.add(R);
			max.add(Y);
			max.add(B);
			// Voltage adds 20 of headroom: 230.4, 228.0 and 231.9 give (int) 251.9 = 251.
			mpChartSettings((int)(Collections.max(max)+20));
		}catch (Exception e){
			Toast.makeText(getApplicationContext(),"Unable to fetch data.",Toast.LENGTH_SHORT).show();
		}
	}
	private void openChartDCVoltage() {
		try{
			barChart = (BarChart) findViewById(R.id.llChartContainerDCVoltage);
			openMpBarChartDC(voltageList);
			// The top is the highest DC voltage plus 5, truncated. An empty voltageList makes
			// Collections.max throw, and the catch below handles it.
			mpChartDCPowerSettings((int)(Collections.max(voltageList)+5));
		}catch (Exception e){
			Toast.makeText(getApplicationContext(),"Unable to fetch data.",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Uses the same touch, axis and legend setup as mpChartSettings, but labels the bars from
	 * ppList and turns on x granularity; i is the y-axis top.
	 */
	private void mpChartDCPowerSettings(int i) {
		barChart.setDoubleTapToZoomEnabled(false);
		barChart.setScaleEnabled(false);
		barChart.setTouchEnabled(false);
		barChart.setGridBackgroundColor(Color.rgb(255, 255, 255));
		XAxisValueFormatter formatter =new XAxisValueFormatter(getXAxisValuesDC());
		XAxis xAxis=barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setValueFormatter(formatter);
		xAxis.setGranularityEnabled(true);

		YAxis yAxis=barChart.getAxisLeft();

		// A top of exactly 1 gets 0.2 of headroom. Tops up to 2 use the float formatter, and
		// larger ones use the value formatter.
		if (i==1)
		{
			yAxis.setAxisMaximum(i+(0.2f));
		}else {
			yAxis.setAxisMaximum(i);
		}
		if(i<=2)
		{
			yAxis.setValueFormatter(new MyFloatAxisFormater());
		}
		else {
			yAxis.setValueFormatter(new MyValueAxisFormatter());
		}
		yAxis.setDrawGridLines(false);
		barChart.getAxisRight().setEnabled(false);

		Legend legend = barChart.getLegend();
		barChart.getLegendRenderer();
		legend.setEnabled(false);
		legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
	}

	/**
	 * Copies the AC voltage, current and power-factor strings from indexes 3 to 11; this must run
	 * before the three AC chart methods read them.
	 */
	private void initializingacPowerValues(String[] data) {
		acPowerVoltageR=data[3];
		acPowerVoltageY=data[4];
		acPowerVoltageB=data[5];
		acPowerCurrentR=data[6];
		acPowerCurrentY=data[7];
		acPowerCurrentB=data[8];
		acPowerPowerFactorR=data[9];
		acPowerPowerFactorY=data[10];
		acPowerPowerFactorB=data[11];
	}

	/**
	 * Returns the default display's width in pixels.
	 */
	protected int getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		return width;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		onBackPressed();
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// For feature id 8 with a menu whose class is MenuBuilder, calls its non-public
		// setOptionalIconsVisible(true) through reflection so the menu shows icons. A missing
		// method is logged, and any other reflection failure is rethrown as a RuntimeException.
		if (featureId == 8 && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					Log.e("menu---", "onMenuOpened", e);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	/**
	 * Builds one three-bar data set from the R, Y and B strings, sets a bar width of 0.35 and
	 * draws it on the current barChart with a 1.5 s animation.
	 */
	private void openMpBarChart(String value1,String value2,String value3) {
		ArrayList<String> value=new ArrayList<String>();
		value.add(value1);
		value.add(value2);
		value.add(value3);
		BarData data = new BarData(getDataSet(value));
		data.setBarWidth(setWidth(3));
		barChart.setData(data);
		barChart.setDescription(null);
		barChart.animateXY(1500, 1500);
		barChart.invalidate();           // refresh chart
	}

	private List<String> getXAxisValues() {
		return xValueList;
	}
	private List<IBarDataSet> getDataSet(ArrayList<String> value) {
		ArrayList<BarEntry> entries = new ArrayList<>();
		// The value list must hold at most three entries, one per color, and bar i takes x
		// position i and color[i]. colorList keeps growing across calls, but it always repeats R,
		// Y, B in that order.
		for (int i = 0; i < value.size(); i++) {
			float parseFloat = Float.parseFloat(value.get(i));
			BarEntry entitie = new BarEntry(i, parseFloat);
			colorList.add(color[i]);
			entries.add(entitie);
		}
		BarDataSet barDataSet = new BarDataSet(entries, "Brand 1");
		barDataSet.setValueFormatter(new FloatFormatter());
		barDataSet.setColors(colorList);
		List<IBarDataSet> bardataset = new ArrayList<>();
		bardataset.add(barDataSet);
		return bardataset;
	}

	/**
	 * Maps a bar count to a bar width: 3 or more gives 0.35, 2 gives 0.3 and fewer gives 0.12. The
	 * DC chart passes 1.
	 */
	private float setWidth(int i) {
		if (i>=3){
			return 0.35f;
		}
		else if (i>=2)
		{
			return 0.3f;
		}else
			return .12f;
	}
	private void mpChartSettings(int axisValue) {
		barChart.setDoubleTapToZoomEnabled(false);
		barChart.setScaleEnabled(false);
		barChart.setTouchEnabled(false);
		barChart.setGridBackgroundColor(Color.rgb(255, 255, 255));
		XAxisValueFormatter formatter =new XAxisValueFormatter(getXAxisValues());
		XAxis xAxis=barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setValueFormatter(formatter);
		// Shows exactly three x slots, one for each phase label.
		barChart.setVisibleXRange(3,0);
		xAxis.setLabelCount(3);
		YAxis yAxis=barChart.getAxisLeft();
		if (axisValue==1)
		{
			yAxis.setAxisMaximum(axisValue+(0.2f));
		}else {
			yAxis.setAxisMaximum(axisValue);
		}
		// Small tops, such as the power-factor axis, get the float formatter and five evenly
		// forced labels; larger tops use the value formatter.
		if(axisValue<=2)
		{
			yAxis.setValueFormatter(new MyFloatAxisFormater());
			yAxis.setLabelCount(5,true);
			yAxis.setGranularityEnabled(true);
		}
		else{
			yAxis.setValueFormatter(new MyValueAxisFormatter());
		}
		yAxis.setDrawGridLines(false);
		barChart.getAxisRight().setEnabled(false);

		Legend legend = barChart.getLegend();
		barChart.getLegendRenderer();
		legend.setEnabled(false);
		legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
	}


	/**
	 * Turns the voltages into strings so getDataSetDC can parse them the same way as the AC path;
	 * the bars use the narrow 0.12 width.
	 */
	private void openMpBarChartDC(List<Double> voltageList) {
		ArrayList<String> value=new ArrayList<String>();
		for(int i=0;i<voltageList.size();i++) {
			value.add(voltageList.get(i).toString());
		}
		BarData data = new BarData(getDataSetDC(value));
		data.setBarWidth(setWidth(1));
		barChart.setData(data);
		barChart.setDescription(null);
		barChart.animateXY(1500, 1500);
		barChart.invalidate();           // refresh
	}

	private List<String> getXAxisValuesDC() {
		return ppList;
	}
	/**
	 * Colors come from colorsListVoltage by index. onCreate fills that list in step with
	 * voltageList, so each bar shows its own charge status.
	 */
	private List<IBarDataSet> getDataSetDC(ArrayList<String> value) {
		List<Integer> colorList=new ArrayList<Integer>();
		int[] color={Color.rgb(76,175,80)};
		ArrayList<BarEntry> entries = new ArrayList<>();
		for (int i = 0; i < value.size(); i++) {
			float parseFloat = Float.parseFloat(value.get(i));
			BarEntry entitie = new BarEntry(i, parseFloat);
			colorList.add(colorsListVoltage.get(i));
			entries.add(entitie);
		}
		BarDataSet barDataSet = new BarDataSet(entries, "Brand 1");
		barDataSet.setValueFormatter(new FloatFormatter());
		barDataSet.setColors(colorList);
		List<IBarDataSet> bardataset = new ArrayList<>();
		bardataset.add(barDataSet);
		return bardataset;
	}

}
