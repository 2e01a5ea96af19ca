/*
 * Records a once-per-day attendance mark from a No/Yes spinner. Choosing "Yes", with a connection
 * and the daily send still allowed, starts loadlocation. That task reads the GPS position,
 * reverse-geocodes it, posts the user, the time and the address as JSON, and shows the reply with
 * the location details. The default SharedPreferences keep the state between launches: the last
 * choice, its date, the allowed-send flag and a send count. onCreate uses them to restore and lock
 * a "Yes" already made today.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.location.GPSTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Attendance extends Activity {
	
	Spinner sp;
	String tempItem=null;
	ArrayAdapter<String> adpAttend;
	TextView tv;
	/**
	 * Index 0 is "No" and index 1 is "Yes"; setSelection(1) in onCreate relies on this order.
	 */
	String attendance[] = { "No","Yes" };
	/**
	 * Number of successful sends, loaded from and saved back to the "count" preference.
	 */
	int count;
	Button btnShowLocation;
	double latitude;
	double longitude;
	GlobalClass gc=GlobalClass.getInstance();
	String user,systemTime;
	/**
	 * Built in onPostExecute from the server reply and the GPS readings.
	 */
	String location=null;
	ConnectionDetector cd ;
	boolean isInternetPresent = false;
	float speed,locationTime,accuracy;
	private Context context = null;
	ProgressDialog dialog;

	@Override    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfm_attendance);
		
		if(gc.getParentUrl() == null){
			Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	
		sp=(Spinner)findViewById(R.id.spinner);
		
		cd = new ConnectionDetector(getApplicationContext());
	 
		// Checked only once, in onCreate; later selections reuse this value.
		isInternetPresent = cd.isConnectingToInternet();
		
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		final SharedPreferences.Editor editor = pref.edit();
		context=this;
		
		
		
		tv=(TextView)findViewById(R.id.text);
		
		tv.setVisibility(View.GONE);
		
		adpAttend = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,attendance);
		sp.setAdapter(adpAttend);
		
		// Before any selection the spinner shows position 0, so this is "No".
		tempItem=(String) sp.getSelectedItem();
		String sptext=pref.getString("SelectedItem", "No");
		
		// The stored "Date" defaults to 0, so the first run always counts as a new day.
		int currentDate = new SystemTime().getDate();
		int spinnerlastStatusDate = pref.getInt("Date" , 0);
		count=pref.getInt("count", 0);	
		// Attendance is sent once a day: a new day allows the next one.
		if(spinnerlastStatusDate!=currentDate)
			editor.putBoolean("IsAttendanceSent", true);
		
		// A stored "Yes" from today differs from the initial "No". The spinner is then set back to
		// "Yes" and made unclickable, so the day's mark cannot be changed.
		if(!sptext.equals(tempItem) && spinnerlastStatusDate==currentDate){
			
			sp.setSelection(1);
    	    sp.setClickable(false);
		}
			
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

              tempItem = (String) sp.getItemAtPosition(position);
              
              // Each selection saves today's date and the chosen item. The commit also saves the
              // allowed-send reset that onCreate left pending on the same editor.
              editor.putInt("Date", currentDate);
              editor.putString("SelectedItem", tempItem);
              editor.commit();
              
              if(tempItem.equals("Yes"))
              {
            	  if(isInternetPresent)
            	  {
            	  // A missing flag defaults to true, so a fresh install may send.
            	  if(pref.getBoolean("IsAttendanceSent", true)){
            		   
            		  // post.php on the base URL that GlobalClass builds the parent URL from
            		  new loadlocation(editor).execute(GlobalClass.getBaseUrl(Attendance.this) + "/post.php");
            	  
            	
            	  }}
            	  
            	  else
            	  {
            		  // The check behind this message ran in onCreate, not at selection time.
            		  Toast.makeText(getApplicationContext(), "No internet connection available. Please try again.", 
								   Toast.LENGTH_SHORT).show();
            	  }
              
              } 
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
		
	}
	
	/**
	 * Returns one descriptive line from the first Geocoder match, with fields split by "****"
	 * markers and the coordinates appended. It returns an empty string when there is no match or
	 * the lookup throws IOException.
	 */
	public String getAddress(Context ctx, double latitude, double longitude) {
		   StringBuilder result = new StringBuilder();
		   try {
		       Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
		       List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
		       if (addresses != null && addresses.size() > 0) {
		           Address address = addresses.get(0);
		           String addressString = "";
		           // A negative index means the address has no lines, so the address text stays
		           // empty.
		           if (address.getMaxAddressLineIndex() >= 0) {
		        	   addressString = address.getAddressLine(0);
		           }
		           String locality = address.getSubLocality();
		           String city = address.getLocality(); 
		           String country = address.getCountryName();
		           String region_code = address.getCountryCode();
		           String zipcode = address.getPostalCode();
		           result.append("Address: " + addressString + "****   Locality: "+locality + ", " + city + 
		        		   "****   ");
		           result.append("Country: " + country + "*****    Region_code: " + region_code + "****    ");
		           result.append("Zipcode: " + zipcode + "****" + "    Lattitude =" + latitude + "****    Longitude =" + longitude);
		       }
		   } catch (IOException e) {
		       Log.e("tag", String.valueOf(e.getMessage()));
		   }
		   return result.toString();
		}
	
	/**
	 * Runs on a background thread and writes its readings into the activity's fields;
	 * onPostExecute then shows them and records the send.
	 */
	public class loadlocation extends AsyncTask<String,Void,String> {
		
	    /**
	     * The tracker is created when the task object is built, on the UI thread, before
	     * doInBackground runs.
	     */
	    final GPSTracker gps = new GPSTracker(Attendance.this);
	    final SystemTime st = new SystemTime();
	    GlobalClass gc=GlobalClass.getInstance();
	    String address=null;
	    boolean failed = false;
	    /**
	     * The same editor onCreate created, so values are written to the same preference set.
	     */
	    SharedPreferences.Editor editor;

	    public loadlocation(SharedPreferences.Editor editor){
	    	this.editor = editor;
	    }
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        tv.setVisibility(View.VISIBLE);
	        // The reply and the location details are shown even when the request failed.
	        tv.setText(result+""+address+"\nSpeed: "+speed+"\n Accuracy :"+accuracy+" Meters\n locationTime :"+locationTime+"sysTime "+systemTime+
	        "\n Lat :"+latitude+"Long:"+longitude);
	        location=result+""+"Speed: "+speed+"\n Accuracy :"+accuracy+"\n Time :"+locationTime;
	        // After a failure the preferences are left untouched, so sending stays allowed for
	        // today.
	        if (failed) return;
	        
	  			// Clearing the flag blocks further sends until the stored date differs from the
	  			// current one.
	  			editor.putBoolean("IsAttendanceSent", false);		  			
	  			editor.putInt("count", ++count);
	  			editor.commit();
	  			
	  			sp.setClickable(false);
	    }
	    
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	    
	    @Override
	    protected void onProgressUpdate(Void... values) {
	        super.onProgressUpdate(values);
	    }
	    
	    @Override
	    protected String doInBackground(String...query) {
	    	
	    	// Reads a single fix and stops the tracker right away; the readings are kept in
	    	// activity fields for display.
	    	latitude = gps.getLatitude();
		    longitude = gps.getLongitude();
		    speed=gps.speed();
		    accuracy=gps.accuracy();
		    locationTime=gps.time();
		    gps.stopUsingGPS();
		    address = getAddress(context, latitude, longitude);
		    
		    String result ="";
		    user=gc.getUser_2();
		    systemTime=st.getCurrentDateAndTime();
	        
	        HttpClient httpclient = new DefaultHttpClient();
	        try {
				// The target URL is the first argument passed to execute.
				HttpPost httppost = new HttpPost(query[0]);
	        	
	        	JSONObject json=new JSONObject();							
				// The "time" value is read again here, separately from systemTime, so the two can
				// differ slightly.
				json.accumulate("user", gc.getUser_2());
				json.accumulate("time", st.getCurrentDateAndTime());
				json.accumulate("location address", address);
				
				String data = json.toString();				
				
			StringEntity se = new StringEntity(data);				   
						
			    httppost.setEntity(se);
			    httppost.setHeader("Accept**", "MTOC/application/json/WFM******");
				
				HttpResponse httpResponse = httpclient.execute(httppost);
			 	
				//extract the content/entity from the response
				InputStream is = httpResponse.getEntity().getContent();
				
				// Reply lines are joined without separators.
				if (is != null){
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line;
			 	try {
			 		
				    while ((line = reader.readLine()) != null) {
				      result += line;
				    }
			 	} catch (IOException e) {
				          e.printStackTrace();
					  } finally {
					      try {
					          is.close();
					      } catch (IOException e) {
					          e.printStackTrace();
					      }
					  }
			 		}else {
			 			// A null stream gives this fixed text but leaves failed false, so it is
			 			// still recorded as a send.
			 			result = "Did not work!";
			 		}
			 	
	        	} catch (Exception e) {
			 			
					    // Marks the attempt as failed so onPostExecute skips recording it.
					    failed = true;
					    Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
				 } finally {
				     // Releases the client's connections on every path, success or failure.
				     httpclient.getConnectionManager().shutdown();
				 }
			 return result;	  
	      }
	  }
}
