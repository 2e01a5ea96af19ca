/*
 * Runs the login form: pre-fills it from the saved login row, checks the input on the sign-in tap,
 * and posts the user, password and account ID to GlobalClass so it can build the server URL.
 * RequestLogin then makes one HTTP GET and reads the first line of the reply as comma-separated
 * fields. On "Success" it opens AscendMainActivity or MainActivity and writes the login row back
 * to LoginDatabase; on "Failure" it resets the form. The click handler and the task share activity
 * fields: user, pwd, accountID, parentUrl, progressDialog and toast.
 */
package com.talmelix.mobile.mtoc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import com.talmelix.mobile.mtoc.ascend.AscendMainActivity;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LoginScreen extends Activity {

	EditText etUser,etPass,etAccountID;
	Button bLogin;
	Context context;
	/**
	 * Cursor over the saved login rows; it is opened and closed in onCreate.
	 */
	Cursor c=null;
	/**
	 * userDB, pwdDB and accIdDB hold the last row read from LoginDatabase; parentUrl is the base
	 * URL GlobalClass builds from the entered account ID.
	 */
	String user,pwd,userDB,pwdDB,accIdDB,accountID,parentUrl;
	GlobalClass gc=GlobalClass.getInstance();
	CheckBox cb;
	ConnectionDetector cd;
	TextView tvVersion;
	PackageInfo pInfo = null;
	boolean isInternetPresent=false;

	/**
	 * Holds "true" or "false" as text; it is read from column 4 of the saved row and rewritten
	 * after each successful login.
	 */
	public static String hasSavedLogin="false";
	/**
	 * User name shown once the form is pre-filled; a non-empty value means a saved row exists, so
	 * a successful login updates that row instead of replacing it.
	 */
	String userExisting="";
	
	static GoogleCloudMessaging gcmObject;
	static String regID;
	static final String TAG="Register GCM Login";
	int regIdSentToServer;
	
	WriteLog log=new WriteLog();
	ImageView pwdvisibility;
	/**
	 * True while the password is shown as plain text.
	 */
	Boolean pVisibility=false;

	/**
	 * Returns versionCode for this app's own package; the checked NameNotFoundException is
	 * rethrown unchecked.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Shared with RequestLogin, which creates it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	ProgressDialog progressDialog;
	/**
	 * The last toast shown, kept so each new message can cancel the one before.
	 */
	Toast toast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_new); 
		
		tvVersion=(TextView) findViewById(R.id.tvVersion);
		pwdvisibility=(ImageView) findViewById(R.id.pwdvisibility);
		
		try {
			pInfo=getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String version=pInfo.versionName;
		tvVersion.setText("Version: "+version);

		// This connectivity result only triggers a warning here; the login tap checks again before
		// it sends anything.
		cd=new ConnectionDetector(getApplicationContext());
        isInternetPresent=cd.isConnectingToInternet();
		if(!isInternetPresent){

			Toast.makeText(getApplicationContext(), "Please enable your internet.", Toast.LENGTH_SHORT).show();
		}
		
		// Below API 16 full screen is set with the window flag; from API 16 on it is set with the
		// system UI visibility flag.
		if (Build.VERSION.SDK_INT < 16)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

		try
		{
			LoginDatabase db=new LoginDatabase(LoginScreen.this);
			db.open();
			c=db.getLoginCrendentials();

			if(c!=null )
			{
				// Every row is read and each one overwrites the fields, so the last row's values
				// win; the column indices are 1 user, 2 password, 3 account ID, 4 saved-login
				// flag.
				while (c.moveToNext()) 
				{
					hasSavedLogin=c.getString(4);
					userDB=c.getString(1);
					pwdDB=c.getString(2);
					accIdDB=c.getString(3);
				}
				// A database error is swallowed, which leaves userDB null so the form opens empty.
				c.close();
			}
			db.close();
		}
		catch(Exception e)
		{

		}

		etUser=(EditText) findViewById(R.id.edit_input_name);
		etPass=(EditText) findViewById(R.id.edit_input_password);
		etAccountID=(EditText) findViewById(R.id.edit_input_account_id);
		bLogin=(Button) findViewById(R.id.button_sign_in);
		cb=(CheckBox) findViewById(R.id.checkBox1);
		
		try
		{		
			// With a saved user name, the user and account fields are filled and locked and focus
			// moves to the password; with a null or empty name, every field is cleared.
			if(userDB!=null)
			{
				if(!userDB.equals(""))
				{
					etUser.setText(""+userDB);

					etUser.setEnabled(false);
					etPass.requestFocus();

					if(accIdDB!=null)
					{					
						etAccountID.setText(""+accIdDB);
						etAccountID.setEnabled(false);

					}
				}
				else
				{
					etUser.setText("");
					etPass.setText("");
					etUser.requestFocus();
					etAccountID.setText("");
				}
			}
			else
			{
				etUser.setText("");
				etPass.setText("");
				etUser.requestFocus();
				etAccountID.setText("");
			}
		}

		catch(Exception e)
		{

		}
		
		// Captured after pre-filling, so it is empty unless a saved user name was loaded.
		userExisting=etUser.getText().toString();

		
		// Swaps the transformation method to show or hide the password, then moves the cursor back
		// to the end of the text.
		pwdvisibility.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(pVisibility==false)
 				{
 					pwdvisibility.setImageResource(R.drawable.ic_visible);
 					etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
 					etPass.setSelection(etPass.getText().length());
 					pVisibility=true;
 				}
 				else
 				{
 					pwdvisibility.setImageResource(R.drawable.ic_invisible);
 					etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
 					etPass.setSelection(etPass.getText().length());
 					pVisibility=false;
 				}

			}
		});

		// GlobalClass receives the entered values before any validation, because parentUrl comes
		// from the account ID; a null parentUrl is treated as an invalid account ID.
		bLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// get Internet status
				cd = new ConnectionDetector(getApplicationContext());

				// Check for internet connection
				isInternetPresent=cd.isConnectingToInternet();

				user=etUser.getText().toString();
				pwd=etPass.getText().toString();
				accountID=etAccountID.getText().toString();

				GlobalClass.setUser(user, pwd);
				gc.setServerCode(accountID);
				gc.setParentUrl(LoginScreen.this);
				parentUrl=gc.getParentUrl();

				if(parentUrl!=null)
				{
					if(isInternetPresent)
					{
						// The checks run in order: parent URL, internet, empty fields, then
						// spaces; for example user "a b" gets "Field should not contain space.",
						// while spaces in the account ID are not checked.
						if(!user.equals("") && !pwd.equals("") && !accountID.equals("") )
						{
							if(!(user.contains(" ") || pwd.contains(" ")))	
							{
								new RequestLogin(LoginScreen.this,user, pwd).execute();
							}
							else
							{
								if(toast!=null)
								{
									toast.cancel();
								}
								toast=Toast.makeText(getApplicationContext(), "Field should not contain space.", Toast.LENGTH_SHORT);
								toast.show();
							}
						}
						else
						{
							if(toast!=null)
							{
								toast.cancel();
							}
							
							toast=Toast.makeText(getApplicationContext(), "Authentication failed. Please check the credentials.", Toast.LENGTH_SHORT);
							toast.show();
						}
					}
					else
					{
						if(toast!=null)
						{
							toast.cancel();
						}
						toast=Toast.makeText(getApplicationContext(), "No internet connection available.", Toast.LENGTH_SHORT);
						toast.show();
						
					}
				}
				else
				{
					// When parentUrl is null and all three fields are filled, the account ID is
					// blamed; otherwise the generic credentials message is shown.
					if(!user.equals("") && !pwd.equals("") && !accountID.equals("") )
					{
						Toast.makeText(getApplicationContext(), "Please enter valid account ID.", Toast.LENGTH_SHORT).show();
						
					}
					else
					{
						if(toast!=null)
						{
							toast.cancel();
						}
						
						toast=Toast.makeText(getApplicationContext(), "Authentication failed. Please check the credentials.", Toast.LENGTH_SHORT);
						toast.show();					
					}

				}

			}
		});
	}
	
	/**
	 * Background login request; it reads the outer activity's parentUrl, pwd, accountID and cb,
	 * and results return on the UI thread through onPostExecute.
	 */
	public class RequestLogin extends AsyncTask<String, Void, String>{

		Context con;
		String user, pass;

		public RequestLogin(Context con, String user, String pass) {
			super();
			this.con = con;
			this.user = user;
			this.pass = pass;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = new ProgressDialog(con);
			progressDialog.setMessage("Authentication in progress...");
			progressDialog.show();
			// Replaces the constructor's user with GlobalClass.getUser_2(), and that is the name
			// later written to LoginDatabase.
			user = GlobalClass.getInstance().getUser_2();
		}

		@Override
		protected String doInBackground(String... params) {

			String resultServer="";
			// Request URL is parentUrl with a fixed query suffix appended.
			String url = parentUrl +"&d=31";

			try
			{
				// connection and socket timeouts
				HttpParams httpParameters = new BasicHttpParams();

				// Connection and socket timeouts are both 80000 ms, so a silent server can hold
				// the dialog up to 80 seconds per phase.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 80000);
				HttpConnectionParams.setSoTimeout(httpParameters, 80000);

				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpGet requestForHttp = new HttpGet(url);

				HttpResponse getResponse = client.execute(requestForHttp);
				HttpEntity getResponseEntity = getResponse.getEntity();

				InputStream httpResponseStream = getResponseEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponseStream));
				// Only the first line is kept; if the body is empty, readLine returns null and
				// StringBuffer.append turns it into the text "null".
				resultServer = new StringBuffer().append(reader.readLine()).toString();
				reader.close();
				client.getConnectionManager().shutdown();
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Any exception leaves this as "", which onPostExecute reports as "Unable to login".
			return resultServer;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// Reply fields are status, user id, technician flag, new-app flag and media base; for
			// example "Success,42,1,0,base" gives technicianFlag "1", showNewApp "0" and mediaUrl
			// "base/api/FileUpload/MediaUpload?".
			String[] res=null;
			Log.d("onPostExecute= "," response "+result);
			if(result!=null)
			{
				res=result.split(",");
				if(res[0]!=null)
				{
					if(res[0].equals("Success"))
					{
						if(progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						
						// Puts the login values into GlobalClass again before moving on.
						GlobalClass.setUser(user, pwd);
						gc.setServerCode(accountID);
						gc.setParentUrl(LoginScreen.this);
						String technicianFlag = "";
						String showNewApp   = "0";
						String mediaUrl="";

						try
						{
							// Fields past the second are optional; a missing field keeps its
							// default of "", "0" or "".
							if(res.length>2)
							{
								if(res[2]!=null)
								{
									technicianFlag = res[2];
								}
							}
						}
						catch (Exception e) {
						}

						try
						{
							if(res.length>3)
							{
								if(res[3]!=null)
								{
									showNewApp = res[3];
								}
							}
						}
						catch (Exception e) {
						}

						try
						{
							if(res.length>4)
							{
								if(res[4]!=null)
								{
									mediaUrl = res[4] +"/api/FileUpload/MediaUpload?";
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}


						String userId=res[1];
						try
						{
							LoginDatabase db=new LoginDatabase(LoginScreen.this);

							// A checked box saves the password with "true", an unchecked one saves
							// an empty password with "false"; a showNewApp of "1" opens
							// AscendMainActivity, any other value opens MainActivity.
							if(cb.isChecked())
							{
								
								if(showNewApp.equals("1"))
								{
									Intent intent=new Intent(getApplicationContext(), AscendMainActivity.class);
									startActivity(intent);
									// finish only marks the activity to close, so the database
									// write below still runs.
									finish();
									hasSavedLogin="true";
									db.open();
									// For a saved user, only the password, flag and user id are
									// updated; otherwise every row is deleted and one new row is
									// inserted with all fields.
									if(userExisting!=null)
									{
										if(userExisting.length()>0)
										{
											db.updatePassword(user, pwd, hasSavedLogin,userId);
										}
										else
										{	
											db.deleteLoginData();
											db.insertLoginCredentials(user, pwd, accountID,hasSavedLogin,userId,technicianFlag,showNewApp,mediaUrl);
										}

									}
									db.close();
								}
								else
								{
									Intent intent=new Intent(getApplicationContext(), MainActivity.class);
									startActivity(intent);
									finish();
									hasSavedLogin="true";
									db.open();
									if(userExisting!=null)
									{
										if(userExisting.length()>0)
										{
											db.updatePassword(user, pwd, hasSavedLogin,userId);
										}
										else
										{	
											db.deleteLoginData();
											db.insertLoginCredentials(user, pwd, accountID,hasSavedLogin,userId,technicianFlag,showNewApp,mediaUrl);
										}

									}
									db.close();
								}
							}
							else
							{
								if(showNewApp.equals("1"))
								{
									Intent intent=new Intent(getApplicationContext(), AscendMainActivity.class);
									startActivity(intent);
									finish();
									hasSavedLogin="false";
									db.open();
									if(userExisting!=null)
									{
										if(userExisting.length()>0)
										{
											db.updatePassword(user, "",hasSavedLogin,userId);
										}
										else
										{
											db.deleteLoginData();
											db.insertLoginCredentials(user, "",accountID,hasSavedLogin,userId,technicianFlag,showNewApp,mediaUrl);
										}

									}
									db.close();
								}
								else
								{
									Intent intent=new Intent(getApplicationContext(), MainActivity.class);
									startActivity(intent);
									finish();
									hasSavedLogin="false";
									db.open();
									if(userExisting!=null)
									{
										if(userExisting.length()>0)
										{
											db.updatePassword(user, "",hasSavedLogin,userId);
										}
										else
										{
											db.deleteLoginData();
											db.insertLoginCredentials(user, "",accountID,hasSavedLogin,userId,technicianFlag,showNewApp,mediaUrl);
										}

									}
									db.close();
								}
							}
						}
						catch(Exception e)
						{
						}

						// Runs even if the database step threw, so the login screen always closes
						// after "Success".
						finish();
					}
					else if(res[0].equals("Failure"))
				{
					try
					{
						if(progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
					}
					catch(Exception e){}

					// When the rejected user matches the saved user, only the password is cleared;
					// otherwise the whole form is reset and the user field is unlocked.
					if(etUser.getText().toString().equals(userDB))
					{
						Toast.makeText(getApplicationContext(), "Wrong password", Toast.LENGTH_SHORT).show();
						etPass.setText("");
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Authentication failed. Please check the credentials.", Toast.LENGTH_SHORT).show();
						etUser.setText("");
						etUser.requestFocus();
						etPass.setText("");
						etAccountID.setText("");
						etUser.setEnabled(true);

					}

					
					}
					else if(result.equals(""))
					{
						try
						{
							if(progressDialog.isShowing())
							{
								progressDialog.dismiss();
							}
						}
						catch(Exception e){}
						
						Toast.makeText(getApplicationContext(), "Unable to login"+res[0], Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Any other status, including the text "null", is shown and each field is
						// logged.
						try
						{
							if(progressDialog.isShowing())
							{
								progressDialog.dismiss();
							}
						}catch(Exception e){}
						
						Toast.makeText(getApplicationContext(), "Error in login"+res[0], Toast.LENGTH_SHORT).show();
						for (String string : res)
						{
							System.out.println("error in login = "+string);
						}
					}
				}
				else
				{
					try
					{
						if(progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
					}catch(Exception e){}
				}
			}
			else
			{
				try
				{
					if(progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}

				}catch(Exception e){}
				
				Toast.makeText(getApplicationContext(), "Unexpected error"+result, Toast.LENGTH_SHORT).show();

			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Cancels any pending toast so it does not stay on screen after the activity leaves the
	 * foreground.
	 */
	@Override
	protected void onStop() {
		if(toast!=null)
		{
			toast.cancel();
		}
		super.onStop();
	}
	
	/**
	 * Writes the registration id under GlobalClass.getUser_2() with 0 and the current versionCode;
	 * any database error is swallowed.
	 */
	private void storeRegistrationIdInDB(Context context, String regId) 
	{
		int appVersion = getAppVersion(context);
		try
		{
			LoginDatabase db=new LoginDatabase(context);
		    db.open();
		    db.updateGCMID(gc.getUser_2(),regId,0,appVersion);
		    db.close();
		}
		catch(Exception e)
		{
		}
	}
}
