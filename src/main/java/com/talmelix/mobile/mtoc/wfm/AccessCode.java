/*
 * Lets a signed-in user request an opening or closing access code for one of their sites. onCreate
 * loads site names and ids from LoginDatabase into two parallel lists and feeds the names to an
 * auto-complete field. The Get Code button checks that the typed site name matches a stored one,
 * that a PIN was entered, that a code type is chosen and that the network is up, then runs
 * GetCode. GetCode posts "type,siteId,pin" as JSON to the parent URL and reports the reply in a
 * toast and the note text. The activity also holds the navigation buttons, a notification badge
 * refreshed in onStart, and an options menu with logout.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.UserProfile;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessCode extends Activity{
	
	/**
	 * Adapter for the first dropdown; the touch listener later replaces it with a sorted one.
	 */
	ArrayAdapter<String> adpSite;
	Spinner spSite;
	/**
	 * Parallel lists: index i of site holds a site name (cursor column 2) and the same index of
	 * siteIdList holds its id (column 1), so a name's position gives its id.
	 */
	ArrayList<String> site=new ArrayList<String>();
	ArrayList<String> siteIdList=new ArrayList<String>();
	AutoCompleteTextView actv;
	/**
	 * Written by getSelectedSiteID on each Get Code click and passed to GetCode.
	 */
	String selectedSiteId;
	EditText etPin;
	/**
	 * Read from the PIN box on each click; GetCode.onPreExecute reads it through
	 * AccessCode.this.pin.
	 */
	String pin;
	Button bGetCode;
	CheckBox cbPin;
	RadioButton rbOpen,rbClose;
	GlobalClass gc=GlobalClass.getInstance();
	ProgressDialog progressDialog;
	TextView tvNote,tvNotify;
	Button bHome,bProfile,bNotify,bHelp;
	/**
	 * True only between onCreate and the first onStart, so the badge count is set only on the
	 * first start.
	 */
	boolean oncreateFlag;
	/**
	 * Static, so the value assigned in onStart is shared by every instance of this activity.
	 */
	static boolean notifyClickStatus;
	int notifyCount;
    Toast toast;

	@Override    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfm_access_code);
			
		// Without a parent URL no request can be built, so the user is sent back to the login
		// screen in a fresh task.
		if(gc.getParentUrl() == null){
			Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		
		rbOpen=(RadioButton)findViewById(R.id.rbOpen);
		rbClose=(RadioButton)findViewById(R.id.rbClose);
		actv=(AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);
		etPin=(EditText)findViewById(R.id.etPin);
		bGetCode=(Button)findViewById(R.id.bGetCode);
		tvNote=(TextView)findViewById(R.id.tvNote);
		cbPin=(CheckBox)findViewById(R.id.cbPin);
		tvNotify=(TextView)findViewById(R.id.tvNotify);
		
		/****     NAVIGATION BUTTONS                  *****/
		bHome=(Button)findViewById(R.id.bHome);
		bProfile=(Button)findViewById(R.id.bProfile);
		bNotify=(Button)findViewById(R.id.bNotify);
		bHelp=(Button)findViewById(R.id.bHelp);
		
		tvNotify.setText("");

		oncreateFlag=true;
		
		// The up arrow has no case of its own in onOptionsItemSelected, so it reaches the default
		// branch and goes back.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		try{
			// A failure here only logs, which leaves both lists empty and the dropdown with
			// nothing to offer.
			LoginDatabase db=new LoginDatabase(this);
			db.open();
			Cursor c=db.getUserSites();
	        if (c != null) {
	            while (c.moveToNext()) 
	            {
		           site.add(c.getString(2));
		           siteIdList.add(c.getString(1));
	            }
	            c.close();
	        }
	        db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
        
        // The adapter takes an array, so the names are copied out of the list in the same order.
        String[] sitesString = new String[site.size()];
        for (int i=0;i<site.size();i++) { 
            sitesString[i] = site.get(i);
        }
        adpSite = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,sitesString);
        actv.setAdapter(adpSite);
        
        // On every touch the name array is sorted in place and shown through a new adapter. The
        // site and siteIdList lists keep their own order, so the name-to-id lookup is unaffected.
        // Returning false lets the field's normal touch handling (focus, cursor) still run.
        actv.setOnTouchListener(new View.OnTouchListener(){
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String[] sortedString;
				
				sortedString=dictionaryorder(sitesString);
				ArrayAdapter<String> adpSite=new ArrayAdapter<String>(AccessCode.this,android.R.layout.simple_list_item_1,sortedString);
				actv.setAdapter(adpSite);
		        actv.showDropDown();
				return false;
			}
			
			private String[] dictionaryorder(String[] s2){
				Arrays.sort(s2);
				return s2;
			}
			
		});
        
        // Checked shows the PIN as plain text; unchecked masks it again.
        cbPin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(cbPin.isChecked())
					etPin.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				else
					etPin.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			
		});
        
        /***  HOME button: no action  ***/
        bHome.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
			}
        });
        
        /****    Takes to PROFILE screen          ****/
        bProfile.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
        		Intent profile = new Intent(getApplicationContext(), UserProfile.class);
				startActivity(profile);
			}
        });
        
        /****    Takes to NOTIFICATION screen    *****/
        bNotify.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The global click flag makes onStart clear the badge, and the count is reset so
				// the badge is not shown again.
				gc.setNotifyClickStatus(true);
				Intent notify=new Intent(getApplicationContext(),ActivityNotification.class);
				startActivity(notify);
				tvNotify.setText("");
				gc.setNotifyCount(0);
			}
       });  
        
        /******     HELP button: no action     *****/
        bHelp.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
			}
        });
        
		/*  GET CODE BUTTON   */
		bGetCode.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Connectivity is checked again on each click, so a connection that drops after
				// onCreate is caught.
				Boolean isInternetPresent = false;
				Context con=getApplicationContext();
				ConnectionDetector cd = new ConnectionDetector(con);
			    isInternetPresent = cd.isConnectingToInternet();
			    
			    pin=etPin.getText().toString();
				// An unknown or empty site name gives "" from getSelectedSiteID, so both a valid
				// site and a non-empty PIN are needed before a code type is checked.
				if(getSelectedSiteID().length()>0 && pin.length()>0)
				{
					if(rbOpen.isChecked())
					{
						// "O" is sent as the code type for opening; the closing branch below sends
						// "C".
						if(isInternetPresent)	
							new GetCode(AccessCode.this,selectedSiteId,"O").execute();
						else{

                            // Cancelling the previous toast keeps repeated taps from queueing
                            // several messages.
                            if(toast !=null)
                                toast.cancel();

                            toast = Toast.makeText(getApplicationContext(), "No internet connection available. Please try again."
                                ,Toast.LENGTH_SHORT);
							toast.show();
						}
					}
					else if(rbClose.isChecked())
					{
						if(isInternetPresent)	
							new GetCode(AccessCode.this,selectedSiteId,"C").execute();
						else{

                            if(toast !=null)
                                toast.cancel();

                            toast = Toast.makeText(getApplicationContext(), "No internet connection available. Please try again."
                                ,Toast.LENGTH_SHORT);
							toast.show();
						}
					}
					else
					{
						tvNote.setText("Please select opening/closing code type.");
					}
				}
				else
				{
					tvNote.setText("Please fill all the details.");
				}
			}
		});	
    }
    
    /*********                                 ****************/ 
    /*********  Site Id fetching from the array ****************/
    /*********                                 ****************/ 
    protected String getSelectedSiteID() {		
    		// Looks up the typed text with an exact, case-sensitive indexOf on the name list. For
    		// example, text "Alpha" at index 2 returns siteIdList.get(2); no match or empty text
    		// gives "". The result is also stored in selectedSiteId.
    		String test= actv.getText().toString();
    		if(test!=null){
    		
    		if(!test.equals("")){
        		int i=site.indexOf(test);
        		if(i>=0)
        			selectedSiteId= siteIdList.get(i);
        		else
        			selectedSiteId="";
        		}
    		else
    			selectedSiteId="";
    		}
    		else
    			selectedSiteId="";
    		return selectedSiteId;
	}
    
    @Override
    protected void onStop(){
        // Cancels any pending toast so it does not stay on screen after the activity leaves view.
        if(toast !=null)
            toast.cancel();

        super.onStop();
    }
    
    @Override
	protected void onStart()
	{
		// With a count of 3, a first start and no click on notifications, the badge shows "3". On
		// later starts oncreateFlag is false, so the badge is not set again, and a recorded click
		// clears it.
		this.notifyCount=gc.getNotifyCount();	
		this.notifyClickStatus=gc.getNotifyClickStatus();
		
		if(this.notifyCount>0 && oncreateFlag && !notifyClickStatus)
		 {		
			tvNotify.setText(this.notifyCount+"");
		 }
		
		if(notifyClickStatus)tvNotify.setText("");
		
	    oncreateFlag=false;
	    super.onStart();
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the first and fifth entries of R.menu.menu; this depends on the item order in that
		// menu file.
		menu.getItem(0).setVisible(false);
        menu.getItem(4).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
    
    @Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		  // Uses reflection on the action bar's MenuBuilder to show icons in the overflow menu. A
		  // missing method is only logged, but any other reflection failure is rethrown and
		  // crashes.
		  if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
				if(menu.getClass().getSimpleName().equals("MenuBuilder")){
		        try{
		            Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
		            m.setAccessible(true);
		            m.invoke(menu, true);
		        }
		        catch(NoSuchMethodException e){
		            e.printStackTrace();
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
	    // Refresh is consumed here and does nothing on this screen.
	    case R.id.action_refresh:
	    	return true;
	    case R.id.action_logout:
	    	
			// Logout updates the stored login data for the current user, resets the saved update
			// time to 0 and restarts LoginScreen in a cleared task.
			LoginDatabase db=new LoginDatabase(this);
			db.open();
			db.updateLoginData(gc.getUser_2());
			
			new SystemTime().setUpdatedDate(AccessCode.this, 0);
			
			Intent Relaunch = new Intent(this,LoginScreen.class);
			Relaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Relaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Relaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(Relaunch);
			
			db.close();
			finish(); 
	        break;  
	        
	    default:
	    	// Every other item, including the up arrow, behaves like Back.
	    	onBackPressed();
	        break;	
		}

		return true;
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	
	
	/*********                                 ****************/
	/************ Request access code from server **************/
	/*********                                 ****************/
	
	public class GetCode extends AsyncTask<String, Void,String>{
		/**
		 * Holds the reply body, or "" after any request failure.
		 */
		String receivedAck=null;
		String siteId,codeType,user,pin,requestCode,parentUrl;
		Context con;
		
		public GetCode(Context con,String siteId,String codeType)
		{
			this.con=con;
			this.siteId=siteId;
			this.codeType=codeType;
			
			GlobalClass gc=GlobalClass.getInstance();
			// The URL is captured when the task is built, on the UI thread.
			parentUrl=gc.getParentUrl();
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
		// Uses the activity's progressDialog field; it cannot be cancelled, so the screen stays
		// blocked until onPostExecute dismisses it.
		progressDialog = new ProgressDialog(con);       /******** create progress bar ********/
	    progressDialog.setMessage("Sending request...");
	    progressDialog.setCancelable(false);
	    progressDialog.show();
		
	    user=GlobalClass.getInstance().getUser_2();
	    // For code type "O", site id "17" and PIN "1234", this gives "O,17,1234".
	    requestCode=codeType+","+siteId+","+AccessCode.this.pin;
	    
	 	}

		@Override
		protected String doInBackground(String... params) {
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			
			try{
				//create the server url
				String ip= parentUrl+"&d=34";	
				//create the http client
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(ip);

				JSONObject json = new JSONObject();
				try {
					// The body is a single-field JSON object: {"requestCode": "..."}.
					json.accumulate("requestCode", requestCode);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			    String jsonString= json.toString();		    
				
				httppost.setEntity(new StringEntity(jsonString));
			    // A fixed custom header is sent with every request.
			    httppost.setHeader("AcsysCode", "MobileApplication/mtoc/WFM/AccessCode/json-post");
			    HttpResponse response = httpclient.execute(httppost);
			    HttpEntity entity= response.getEntity();
			    receivedAck = EntityUtils.toString(entity);
			    
			    }catch(Exception e){
					Log.e("log_tag ******", "Error in http connection "+e.toString());
					// Any exception, including a network error, turns into an empty reply, which
					// onPostExecute reports as a failure.
					receivedAck = "";
				}
				return receivedAck;			
			}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if(result!=null){
				// Only the exact body "Success" counts as sent; any other text, including "",
				// shows the failure message.
				if(result.equals("Success"))
				{
					Toast.makeText(getApplicationContext(), "Sent successfully!", Toast.LENGTH_SHORT).show();
					tvNote.setText("Thankyou, you request has been processing. You will receive code shortly!");
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Sending fail..server busy or low internet strength!", Toast.LENGTH_SHORT).show();
					tvNote.setText("Please try again!");
					
				}
			}
			// The PIN is cleared after every reply, whatever the outcome.
			etPin.setText("");
			super.onPostExecute(result);
		}
		
	}
    
}
