/*
 * Shows how many sites run on grid, generator and battery power, as a pie chart with three
 * tappable legends. onCreate sends the user to the login screen when there is no parent URL.
 * Otherwise it loads data in one of two ways: online it starts a JsonParsingGet request tagged
 * "POWER_SOURCE", and offline it reads cached totals from MtocDatabase. Parsed rows arrive through
 * setValue, and cached rows through getChartDataFromDB. Both reset the shared counters, load them,
 * and, when their sum is nonzero, run getChartData then openChart. openChart fills parallel lists
 * that the chart and setCustomLegends read by index.
 */
package com.talmelix.mobile.mtoc.powersource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.chart.PieChartConfiguration;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PowerSource extends AppCompatActivity {
	private Context context;
	private Toast toast;
	private boolean refreshClicked;
	GlobalClass gc=GlobalClass.getInstance();
	private static Menu MYMENU_PS;
	private boolean oncreateFlag;
	/**
	 * Static counts, so every instance of this screen shares them. clearData zeroes them before
	 * each load, so a new load never mixes with old counts.
	 */
	private static int sTotalSites= 0, gridPower=0, genPower=0  , batteryPower=0;
	/**
	 * Raw percentages of the total; the next field set holds the same values rounded to one
	 * decimal for the chart.
	 */
	private double perEB, perDG, perBattery;
	private double ebPer, dgPer, batteryPer;
	private PieChart pieChart;

	//variables
	private int total;
	/**
	 * Parallel lists indexed 0 = grid, 1 = generator, 2 = battery. setCustomLegends and the pie
	 * chart read position i from each, so they must keep equal length and order.
	 */
	private List<Float> distribution = new ArrayList<Float>();
	private List<Integer> chartLegendValues=new  ArrayList<Integer>();
	private List<String> code = new  ArrayList<String>();
	private List<Integer> colors = new ArrayList<Integer>();
	private TextView tvTotal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.power_source_new);
		GlobalClass.registerNotificationReceiver(context);
		// A null parent URL means there is no session to query. The task is cleared, the user goes
		// to LoginScreen, and the method returns before any view is looked up.
		if(gc.getParentUrl()==null) {
			Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			return;
		}
		//chart view
		pieChart = (PieChart) findViewById(R.id.chart_container);
		pieChart.setNoDataText("");
		tvTotal=(TextView)findViewById(R.id.tvTotal);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if(!refreshClicked)
			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		internetConnectionData(context);
	}

	//JSON Parsing GET
	private void internetConnectionData(Context context){
		try{
			ConnectionDetector cd= new ConnectionDetector(context);
			if(cd.isConnectingToInternet()){
				String host=gc.getParentUrl();
				String paramEncode="&d=41";
				String url=host+paramEncode;
				JsonParsingGet psJson=new JsonParsingGet(context,url,"POWER_SOURCE",ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
				psJson.execute();

			}else{
				String message="";
				message=message+context.getResources().getString(R.string.toast_no_internet);
				// With no connection the screen falls back to the last totals stored in the local
				// database, then shows the no-internet toast.
				getChartDataFromDB();
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			Log.e("LOG_MESSAGE", "PowerSource/internetConnectionData/Exception:"+e.getMessage());
		}
	}

	@Override
	protected void onStop() {

		if(toast!=null){
			toast.cancel();
		}
		super.onStop();
	}
	@Override
	protected void onResume() {
		try{
			// Invalidating the menu makes onPrepareOptionsMenu run again, so the notification
			// badge is refreshed each time the screen returns to the foreground.
			Activity activity =(Activity)context;
			  activity.invalidateOptionsMenu();
		}catch ( Exception Ex  ){
		}
		super.onResume();
	}
	//Menu Code
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.menu, menu);
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			MYMENU_PS=menu;
			// When the refresh action is visible, the home action switches to the md_home icon and
			// shows with text.
			if(menu.findItem(R.id.action_refresh).isVisible()){
				menu.findItem(R.id.action_home).setIcon(R.drawable.md_home);
				menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			}
			MenuItem notificationItem = menu.findItem(R.id.action_notification);
			GlobalClass.setNotificationBadge(context, notificationItem);


			return super.onPrepareOptionsMenu(menu);

		}
		@Override
		public boolean onMenuOpened(int featureId, Menu menu) {
			if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
				// Reflection turns on icons in the overflow menu via MenuBuilder's
				// setOptionalIconsVisible. A missing method is ignored; any other reflection
				// failure is rethrown unchecked.
				if(menu.getClass().getSimpleName().equals("MenuBuilder")){
					try{
						Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
						m.setAccessible(true);
						m.invoke(menu, true);
					}
					catch(NoSuchMethodException e){
					}
					catch(Exception e){
						throw new RuntimeException(e);
					}
				}
			}
			return super.onMenuOpened(featureId, menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			switch (item.getItemId()) {
			case R.id.action_home:
				Intent home = new Intent(PowerSource.this, MainActivity.class);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(home);
				return true;
			case R.id.action_logout:
				LoginDatabase db2=new LoginDatabase(PowerSource.this);
				db2.open();
				// Logout updates the stored login record for the current user and resets the saved
				// update time to 0. It then starts LoginScreen in a cleared task and closes the
				// database.
				db2.updateLoginData(gc.getUser_2());
				SystemTime systemTime = new SystemTime();
				systemTime.setUpdatedDate(PowerSource.this, 0);
				Intent intent2 = new Intent(PowerSource.this,LoginScreen.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
				db2.close();
				finish();
				return true;
			case R.id.action_notification:
				GlobalClass.setNotification(context, 0);
				return true;

			case R.id.action_refresh:
				internetConnectionData(context);
				return true;
			// Any other item, including the toolbar's up arrow enabled in onCreate, behaves like
			// the back button.
			default:
				onBackPressed();
				return true;
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			GlobalClass.unRegisterNotificationReceiver(context);

		}
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			// The right-side transition mirrors the left-side one used on entry.
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
			finish();
		}

			//get Chart Data
			protected void getChartData() {

	            try {
	            	// Example: grid 30, generator 15, battery 5 gives a total of 50 and
	            	// percentages 60.0, 30.0 and 10.0. Callers reach this only when the same sum
	            	// is nonzero, so the division has a nonzero divisor.
	            	total=gridPower+genPower+batteryPower;
	                perEB = (gridPower / (double)total) *100;
	                perDG = (genPower/ (double)total) * 100;
	                perBattery = (batteryPower/ (double)total) * 100;

	                // The US symbols force a '.' separator, so Double.valueOf can parse the
	                // formatted text. For example, 1,1,1 gives 33.333… → "33.3" → 33.3. With a
	                // comma locale the parse would throw and be swallowed by the empty catch.
	                DecimalFormat df=new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
	                 ebPer = Double.valueOf(df.format(perEB));
	                 dgPer = Double.valueOf(df.format(perDG));
	                 batteryPer = Double.valueOf(df.format(perBattery));
	                 tvTotal.setText("Total Sites with Power Source: "+total);
	            } catch (Exception e) {

	            }
	        }

		protected void getChartDataFromDB(){
			clearData();
			try{
				MtocDatabase db =new MtocDatabase(PowerSource.this);
				db.open();
				Cursor cr=db.getTotalDashbaordStatus();
				try{
				if(cr!=null){
					while(cr.moveToNext()){

						// Each row overwrites the counters, so the last row wins. The totalSites
						// column is read but then replaced by the sum of the three counts, and
						// only that sum decides whether a chart is drawn.
						sTotalSites=cr.getInt(cr.getColumnIndex("totalSites"));
						gridPower=cr.getInt(cr.getColumnIndex("gridPower"));
						genPower=cr.getInt(cr.getColumnIndex("genPower"));
						batteryPower=cr.getInt(cr.getColumnIndex("batteryPower"));
						sTotalSites=gridPower+genPower+batteryPower;
					}
				}
				}finally{
					// Closing in finally releases the cursor and the database even if reading a
					// column throws.
					if(cr!=null) cr.close();
					db.close();
				}
				// A zero sum, from an empty cursor or all-zero counts, shows a text message
				// instead of a chart.
				if(sTotalSites!=0){
					 getChartData();
					 openChart();
				}else{
					tvTotal.setText("Currently there are no sites with Power Source.");
				}
			}catch(Exception e){

			}
		}
	    //Setup Custom Legends

			protected void setCustomLegends() {
		    	TextView legendText1,legendText2,legendText3;
		    	List<TextView> tvList=new ArrayList<TextView>();
		    	View colorCode1,colorCode2,colorCode3;
		    	List<View> colorCodeList=new ArrayList<View>();
		    	LinearLayout legend1View,legend2View,legend3View;
		    	List<LinearLayout> legendList=new ArrayList<LinearLayout>();
		    	LinearLayout legendViews;
		    	legendViews=(LinearLayout)findViewById(R.id.legendViews);  

			legendText1 = (TextView)findViewById(R.id.legendText1);
		    	legendText2 = (TextView)findViewById(R.id.legendText2);
		    	legendText3 = (TextView)findViewById(R.id.legendText3);  
		       
		    	
		    	tvList.add(legendText1);
		    	tvList.add(legendText2);
		    	tvList.add(legendText3);		    
		    	 	
		    	colorCode1 = findViewById(R.id.legendColor1);
		    	colorCode2 = findViewById(R.id.legendColor2);
		    	colorCode3 = findViewById(R.id.legendColor3);
		       
		    	colorCodeList.add(colorCode1);
		    	colorCodeList.add(colorCode2);
		    	colorCodeList.add(colorCode3);
		    	
		    	legend1View = (LinearLayout)findViewById(R.id.legend1);
		    	legend2View = (LinearLayout)findViewById(R.id.legend2);
		    	legend3View = (LinearLayout)findViewById(R.id.legend3);
		    	
		    	legendList.add(legend1View);
		    	legendList.add(legend2View);
		    	legendList.add(legend3View);
		    	
		    	legendViews.setVisibility(View.VISIBLE);
		    	// Iterates over distribution, which openChart always fills with exactly three
		    	// entries, matching the three legend rows. A longer list would index past the
		    	// three views.
		    	for(int i=0;i<distribution.size();i++){

		    		tvList.get(i).setVisibility(View.VISIBLE);
		    		// Label is the source name and its site count, e.g. "Generator (15)".
		    		tvList.get(i).setText(code.get(i)+" ("+String.valueOf(chartLegendValues.get(i))+")");
		    		colorCodeList.get(i).setVisibility(View.VISIBLE);
		    		colorCodeList.get(i).setBackgroundColor(colors.get(i));
					legendList.get(i).setVisibility(View.VISIBLE);			
				}

	    	}

	public void openFirstView(View v) {

		// The clicked legend row's id picks the label passed to legendData; other ids do nothing.
		switch(v.getId()){
			case R.id.legend1:
				legendData("Grid Power");
				break;
			case R.id.legend2:
				legendData("Generator");
				break;
			case R.id.legend3:
				legendData("Battery");
				break;
		}

	}

	/**
	 * Maps the label to the slice position 0, 1 or 2, the same order openChart uses, and opens
	 * PowerSourcesCircleWiseDetails with it. An unmatched name starts nothing.
	 */
	public void legendData(String name){
		try
		{
			if (name.equals("Grid Power")){
				Intent I=new Intent(context,PowerSourcesCircleWiseDetails.class);
				I.putExtra("position",0);
				startActivity(I);
			}
			else if (name.equals("Generator")){
				Intent I=new Intent(context,PowerSourcesCircleWiseDetails.class);
				I.putExtra("position",1);
				startActivity(I);
			}
			else if (name.equals("Battery")){
				Intent I=new Intent(context,PowerSourcesCircleWiseDetails.class);
				I.putExtra("position",2);
				startActivity(I);
			}


		}catch(Exception e){
			e.printStackTrace();
			Log.e("TAG_PowerSource", "TAG_PowerSource"+e.getMessage().toString());
		}

		}

	@Override
	protected void onStart() {
		oncreateFlag=false;
		super.onStart();
	}

	/**
	 * Clears each list before refilling, so repeated refreshes rebuild the three entries instead
	 * of appending duplicates.
	 */
	private void openChart() {

				    	colors.clear();
				    	code.clear();
						distribution.clear();
				    	chartLegendValues.clear();
						colors.add(Color.rgb(76,175,80));
						colors.add(Color.rgb(33,150,243));
						colors.add(Color.rgb(244,67,54));
						code.add("Grid Power");
						code.add("Generator");
						code.add("Battery");

						distribution.add((float)ebPer);
						distribution.add((float)dgPer);
						distribution.add((float)batteryPer);

						chartLegendValues.add(gridPower);
						chartLegendValues.add(genPower);
						chartLegendValues.add(batteryPower);

						// PieChartConfiguration draws the slices from the labels, colors and
						// rounded percentages. The custom legends are then filled from the same
						// lists.
						PieChartConfiguration.openPieChart(context, "PowerSource", pieChart, code, colors, distribution);
						setCustomLegends();
	  }

			private void clearData() {
				sTotalSites= 0;
				gridPower=0;
				genPower=0;
				batteryPower=0;
			}

			/**
			 * Receives parsed result rows, each a map with TotalSites, EBRunning, DGRunning and
			 * BatteryRunning. A missing or non-numeric value makes Integer.parseInt throw, which
			 * is not caught here. With several rows the last one wins.
			 */
			public void setValue(Context context,	List<HashMap<String, String>> result) {
				Log.i("Log", "result vale" +result);
				clearData();

				for (int i = 0; i < result.size(); i++) {

					sTotalSites = Integer.parseInt(result.get(i).get("TotalSites"));
					gridPower = Integer.parseInt(result.get(i).get("EBRunning"));
					genPower = Integer.parseInt(result.get(i).get("DGRunning"));
					batteryPower= Integer.parseInt(result.get(i).get("BatteryRunning"));


				}
				// The total is recomputed from the three counts, replacing the parsed TotalSites.
				// An empty result list leaves everything at zero and leads to the no-sites
				// message.
				sTotalSites = gridPower+genPower+batteryPower;

				if(sTotalSites!=0){
					getChartData();
					openChart();
				}else{
					tvTotal.setText("Currently there are no sites with Power Source.");
				}
			}

			/**
			 * On a failed request the chart is left as it is and only the no-sites message is
			 * shown; the error text is logged.
			 */
			public void setErrorValue(Context context,String result) {
				tvTotal.setText("Currently there are no sites with Power Source.");
				Log.i("Log", "result vale" +result);
			}

}
