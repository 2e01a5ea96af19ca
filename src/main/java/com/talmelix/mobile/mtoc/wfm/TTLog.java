/*
 * Shows one TT record from the local WFM SQLite database and lets the user log its fault, root
 * cause, corrective action and whether spares are needed. onCreate reads the TT id from the
 * Intent, fills the header views from TTMaster, loads the fault list for the equipment type, and
 * reloads an earlier TTLog entry when one exists. Done runs check(), then saveTTLog updates the
 * TTLog row, prunes old rows and opens SpareDetails or VisitLog. The p-prefixed fields and the
 * three index-aligned fault lists are shared by every step. SendTTLogDetails can also post the log
 * as JSON to the server URL kept in GlobalClass.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.alarmmodule.AlarmMonitoringActivity;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabaseOperation;
import com.talmelix.mobile.mtoc.datamonitoring.DataMonitoringActivity;
import com.talmelix.mobile.mtoc.datamonitoring.MapView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the two fault fields, which open picker dialogs, and for changes to the
 * spares switch, which set pSpareFlag.
 */
public class TTLog extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * faultID, faultCode and faultDesc are parallel lists: index i in each describes the same
     * faultCode table row. getFaultMasterData appends to all three together. Lookups find a
     * position with indexOf in one list and read another list at that position, so the three must
     * stay the same length and order.
     */
    ArrayList<Integer> faultID =new ArrayList<Integer>();
    ArrayList<String> faultCode =new ArrayList<String>();
    ArrayList<String> faultDesc =new ArrayList<String>();
    ArrayList<String> faultDescShow =new ArrayList<String>();

    EditText text_fault_code,text_fault_desc,edit_text_rootCause,edit_text_action;
    ListView dialog_ListView;
    ArrayAdapter<String> adpFaultCode,adpFaultDesc,adpConsumReq;
    /**
     * Used as the picker dialog title and also rejected by check() as placeholder text in the
     * fault code field.
     */
    static final String FAULT_CODE = "Select Fault Code";
    static final String FAULT_DESC = "Select Fault Description";
	/**
	 * Dialog ids passed to showDialog, onCreateDialog and dismissDialog.
	 */
	static final int CUSTOM_DIALOG_FAULT_CODE = 1;
	static final int CUSTOM_DIALOG_FAULT_DESC = 2;
    /**
     * A single Toast reference, so check() can cancel the previous message before showing the next
     * one and onStop can cancel whatever is still pending.
     */
    Toast toast;
    String[] consumReq = { "No", "Yes" };
    Switch switch_spares_required;
    Button button_cancel,button_done;
    Button bSave,bSpare,bVisit;
    /**
     * Static, so it survives this instance. onCreate fills it from saved state, and
     * SendTTLogDetails falls back to it when GlobalClass has no parent URL.
     */
    static String URLSavedInstance;

    String pTTNo,pSiteID,pSiteName,pEquipSINo,pTTDesc,pTTCreationTime,pPlanVisitDate,
            pPreviousTTDes,pCircleName,pClusterName,pLatitude,pLongitude,pFaultDesc,
            pFaultCode,pRootCause,pCorrectiveAction,localDate,pEquipID,pTTMode,pPriority;
    int pTTStatus,pTTID,pEquipTypeID,pfaultID;
    TextView text_reference,text_site_id,text_site_name,text_equipname,text_equipId,text_tt_time,
             text_tt_desc,text_prev_ttdesc,text_priority,text_visiting_date;
    ImageView mImageMap;
    /**
     * pSpareFlag is 1 while the spares switch is on and 0 otherwise, and it decides what saveTTLog
     * writes, what deleteOldData removes and which screen opens next. TTFillingStatus comes from
     * WFMDatabaseOperation; at 2 or above, onCreate reloads the stored log.
     */
    int pSpareFlag,TTFillingStatus;   //0 for not required
    GlobalClass gc = GlobalClass.getInstance();
    static String parentUrl;
    LinearLayout llPrevTT1;
    /**
     * Holds isTTSent from the stored TTLog row when onCreate reloads an existing entry.
     */
    int TTSent;
    private String mSiteAddress = "Site Address";
    boolean oncreateFlag;

    String TTno,TTPost,TTdetails;
    int notifyCount;
    static boolean notifyClickStatus;
    /**
     * Static and shared by every instance of this screen. When true, onCreate reloads the stored
     * log whatever the filling status is. onBackPressed and openNextScreen set it back to false.
     */
    static boolean sTTLogEditFlag = false;
    ProgressDialog progressDialog;
    boolean spareRequired;


	/**
	 * Setup order matters: views are bound first, then the TT id is taken from the Intent, then
	 * the details and the fault list are loaded, and only then is a saved log restored into those
	 * views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tt_log);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        // With no parent URL in GlobalClass, the login screen is started in a cleared task.
        // finish() only marks the activity to close, so the rest of onCreate still runs.
        if(gc.getParentUrl() == null){
            Intent i=new Intent(getApplicationContext(),LoginScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity(i);
            finish();
        }

        text_reference= (TextView) findViewById(R.id.text_reference);
        text_site_id= (TextView) findViewById(R.id.text_site_id);
        text_site_name= (TextView) findViewById(R.id.text_site_name);
        text_equipId= (TextView) findViewById(R.id.text_equipId);
        text_equipname= (TextView) findViewById(R.id.text_equipname);
        text_tt_time= (TextView) findViewById(R.id.text_tt_time);
        text_tt_desc= (TextView) findViewById(R.id.text_tt_desc);
        text_prev_ttdesc= (TextView) findViewById(R.id.text_prev_ttdesc);
        text_visiting_date= (TextView) findViewById(R.id.text_visiting_date);
        text_fault_code=	(EditText) findViewById(R.id.edit_text_fault_code);
		text_fault_desc=	(EditText) findViewById(R.id.edit_text_fault_desc);
        mImageMap=	(ImageView) findViewById(R.id.image_location);
        edit_text_rootCause = (EditText) findViewById(R.id.input_rootCause);
        edit_text_action = (EditText) findViewById(R.id.edit_text_action);
        switch_spares_required	=(Switch) findViewById(R.id.switch_spares_required);
        button_cancel=(Button) findViewById(R.id.button_cancel);

        button_done=(Button) findViewById(R.id.button_done);
        llPrevTT1= (LinearLayout) findViewById(R.id.llPrevTTdes1);

        text_fault_code.requestFocus();

        // Restores the URL saved by onSaveInstanceState into the static fallback.
        if(savedInstanceState !=null){
            URLSavedInstance	=savedInstanceState.getString("ParentUrl");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


		text_fault_code.setOnClickListener(this);
		text_fault_desc.setOnClickListener(this);

        switch_spares_required.setOnCheckedChangeListener(this);

		// Without extras pTTID stays 0, and every later query then filters on TTID=0.
		Bundle extras	=	getIntent().getExtras();
        if(extras != null){
            pTTID 		= 	extras.getInt("TTID");
            pTTNo		=	extras.getString("TTNo");
        }
        // getTTdetailsforTTlog sets pEquipTypeID, which getFaultMasterData uses to filter the
        // fault list. Reversing these two calls would filter with equipment type 0.
        getTTdetailsforTTlog();
		getFaultMasterData();

        WFMDatabaseOperation wfmDatabaseOperation = new WFMDatabaseOperation();
        TTFillingStatus = wfmDatabaseOperation.getTTFillingStatus(this, pTTID);

        // A stored log is reloaded when the filling status is 2 or more or when the screen was
        // opened for editing, but never for TT id 0.
        if( (TTFillingStatus >= 2 ) || (sTTLogEditFlag)){
            if(pTTID!=0) {
                try{
                    WFMDatabase wfmDatabase = new WFMDatabase(this);
                    wfmDatabase.open();
                    SQLiteDatabase myHelper = wfmDatabase.getMyHelper();

                    String table = "TTLog";
                    String whereClause = "TTID="+pTTID;
                    Cursor c = myHelper.query(table, null, whereClause, null, null, null, null);
                    // Only the first TTLog row for this TT is read.
                    if(c != null && c.moveToNext())
                    {
                        int faultCodeFromDB = c.getInt(c.getColumnIndex("faultID"));
                        String rootCausedb = c.getString(c.getColumnIndex("rootCause"));
                        String correctiveActiondb = c.getString(c.getColumnIndex("correctiveAction"));
                        int spareRequiredFlagdb = c.getInt(c.getColumnIndex("spareRequiredFlag"));
                        TTSent = c.getInt(c.getColumnIndex("isTTSent"));

                        // Turns the stored faultID into a position in the filtered lists. If that
                        // id is not in faultID, indexOf gives -1 and get throws. The catch below
                        // takes the exception, so the form stays blank.
                        String faultCodedb = faultCode.get(faultID.indexOf(faultCodeFromDB));
                        String faultDescdb = faultDesc.get(faultID.indexOf(faultCodeFromDB));

                        // Fields are filled only when a root cause was stored, so a row that holds
                        // only a plan visit date leaves the form empty.
                        if(rootCausedb!=null){
                            edit_text_rootCause.setText(rootCausedb);
                            edit_text_action.setText(correctiveActiondb);
                            text_fault_code.setText(faultCodedb);
                            text_fault_desc.setText(faultDescdb);
                            setSelctionTextColorDark();
                            // setChecked calls onCheckedChanged only when the switch state
                            // actually changes, so pSpareFlag is also set here directly to match
                            // the stored flag.
                            if (spareRequiredFlagdb == 1) {
                                switch_spares_required.setChecked(true);
                                pSpareFlag = 1;
                            }else{
                                switch_spares_required.setChecked(false);
                                pSpareFlag=0;
                            }
                        }
                    }
                    wfmDatabase.close();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
                // check() shows its own toast and focuses the first bad field, so nothing further
                // happens when it returns false.
                if (check()) {
                    pPlanVisitDate	=	text_visiting_date.getText().toString();
                    // The chosen code text must match an entry in faultCode exactly. check() has
                    // already rejected an empty field, the placeholder text and a typed code that
                    // is not in the list.
                    pfaultID = faultID.get(faultCode.indexOf(text_fault_code.getText().toString()));
                    pCorrectiveAction =	edit_text_action.getText().toString();
                    pRootCause = edit_text_rootCause.getText().toString();

                    pTTStatus=2;//Status Changed to Ready

                    // saveTTLog also prunes old rows and opens the next screen before this toast
                    // is shown, so the message appears over that next screen.
                    saveTTLog(1);
                    toast = Toast.makeText(getApplicationContext(), "TT Log saved", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



	}

    @Override
    protected void onStop() {
        // Cancels a pending message so it does not stay on screen after the user leaves.
        if (toast != null) {
            toast.cancel();
        }
        super.onStop();


    }

    /**
     * Passes the site and area fields loaded by getTTdetailsforTTlog on to the monitoring screen.
     */
    public void openMonitoring(View view) {
        Intent monitoringIntent = new Intent(this ,DataMonitoringActivity.class);
        monitoringIntent.putExtra("isDirect",false);
        monitoringIntent.putExtra("siteId",pSiteID);
        monitoringIntent.putExtra("siteName",pSiteName);
        monitoringIntent.putExtra("cluster",pClusterName);
        monitoringIntent.putExtra("circle",pCircleName);
        startActivity(monitoringIntent);
    }

    /**
     * Same extras as openMonitoring, sent to the alarm screen instead.
     */
    public void openAlarms(View view) {

        Intent monitoringIntent = new Intent(this , AlarmMonitoringActivity.class);
        monitoringIntent.putExtra("isDirect",false);
        monitoringIntent.putExtra("siteId",pSiteID);
        monitoringIntent.putExtra("siteName",pSiteName);
        monitoringIntent.putExtra("cluster",pClusterName);
        monitoringIntent.putExtra("circle",pCircleName);
        startActivity(monitoringIntent);
    }

    public void openMap(View view) {

        // A coordinate exactly equal to "0" means there is no map. A null coordinate passes this
        // test and is joined as the text "null".
        if("0".equals(pLongitude) || "0".equals(pLatitude)){
            return;
        }

        Intent mapInent = new Intent(getApplicationContext(),MapView.class);
        // Joins the coordinates as "lat#lng", for example "12.97#77.59". The map opens only when
        // Utils.checkAlphabet returns false for that string, which is the same test
        // getTTdetailsforTTlog uses to grey out the map icon.
        String latlng = pLatitude+"#"+pLongitude;
        Utils utility = new Utils();
        boolean gpsstatus = utility.checkAlphabet(latlng);
        if(!gpsstatus) {
            mapInent.putExtra("latlngvalue", latlng);
            mapInent.putExtra("siteId",pSiteID);
            mapInent.putExtra("siteName",pSiteName);
            mapInent.putExtra("Status","1");
            mapInent.putExtra("siteAddress",mSiteAddress);
            startActivity(mapInent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Stores the current parent URL so a recreated activity can put it back into
        // URLSavedInstance.
        outState.putString("ParentUrl",gc.getParentUrl());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Only the action bar's menu, and only when its class is MenuBuilder, is changed through
        // reflection. A missing method is logged, and any other reflection failure is rethrown as
        // a RuntimeException.
        if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
            if(menu.getClass().getSimpleName().equals("MenuBuilder")){
                try{
                    // Show icons in the overflow menu
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
                catch(NoSuchMethodException e){
                    Log.e("menu---", "onMenuOpened", e);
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

        // Logout updates the stored login data, resets the stored update time through SystemTime,
        // and starts the login screen in a cleared task. Refresh is taken without doing anything.
        // Any other item, including home/up, goes back.
        switch (item.getItemId()) {

            case R.id.action_logout:

                LoginDatabase localDataBase = new LoginDatabase(TTLog.this);
                localDataBase.open();
                localDataBase.updateLoginData(gc.getUser_2());
                SystemTime sys = new SystemTime();
                SystemTime obj_Time = sys;
                obj_Time.setUpdatedDate(this,0);
                Intent i=new Intent(TTLog.this,LoginScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                localDataBase.close();
                finish();
                return true;

            case R.id.action_refresh:
                return true;

            default:
                onBackPressed();
        }
        return true;
    }


    /**
     * The dialog cannot be dismissed by back or by touching outside it. Save writes the log and
     * then goes back, and Cancel only closes the dialog.
     */
    protected void showAlertDialogToSave(Context context){
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Save data");
        builder.setMessage(
                "Please enable you internet to send TT Log. If you want to send " +
                        "later, you can save data. Please click on 'Save'.")
                .setCancelable(false)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        saveTTLog(1);
                        toast = Toast.makeText(getApplicationContext(), "TT Log saved", Toast.LENGTH_SHORT);
                        toast.show();
                        onBackPressed();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Clears the static edit flag so the next time this screen opens it does not reload a saved
     * log unless the filling status calls for it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sTTLogEditFlag = false;

        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    finish();
    }

    /**
     * Each picker opens only when the fault lists are non-empty; otherwise a toast says that no
     * data is available.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {


            case R.id.edit_text_fault_code :

                if(faultCode.size()>0)
                    showDialog(CUSTOM_DIALOG_FAULT_CODE);
                else
                    Toast.makeText(getBaseContext(),"Fault code is not available.", Toast.LENGTH_SHORT).show();

                break;

            case R.id.edit_text_fault_desc :

                if(faultDesc.size()>0)
                    showDialog(CUSTOM_DIALOG_FAULT_DESC);
                else
                    Toast.makeText(getBaseContext(),"Fault description is not available.", Toast.LENGTH_SHORT).show();

                break;

            default:
                break;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if(b){
            pSpareFlag=1;
        }else{
            pSpareFlag=0;
        }
    }

	/**
	 * These are managed dialogs: the activity caches each one by id after the first call, so this
	 * code runs once per id and later opens reuse the same list and listener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case CUSTOM_DIALOG_FAULT_CODE:
			dialog = new Dialog(TTLog.this);

			dialog.setContentView(R.layout.dialoglayout);
			dialog.setTitle(FAULT_CODE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			// dialog ListView
			dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
            // Lists the fault codes and overrides getView only to set the row text colour.
            adpFaultCode = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1, faultCode){


                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view =super.getView(position, convertView, parent);
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    return view;
                }
            };

            adpFaultCode.notifyDataSetChanged();
			dialog_ListView.setAdapter(adpFaultCode);
			dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                    // The clicked position indexes both faultCode and faultDesc, so the selected
                    // code and its description always stay paired in the two fields.
                    pFaultCode = faultCode.get(position);
                    pFaultDesc = faultDesc.get(position);

					TTLog.this.dismissDialog(CUSTOM_DIALOG_FAULT_CODE);
					text_fault_code.setText(pFaultCode);
                    text_fault_desc.setText(pFaultDesc);
                    setSelctionTextColorDark();

                    edit_text_rootCause.requestFocus();


				}
			});
			break;

		case CUSTOM_DIALOG_FAULT_DESC:
			dialog = new Dialog(TTLog.this);

			dialog.setContentView(R.layout.dialoglayout);
			dialog.setTitle(FAULT_CODE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			// dialog ListView
			dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
            // Lists the descriptions from the same aligned data as the code picker, again
            // overriding getView only for the text colour.
            adpFaultDesc = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1, faultDesc){


                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view =super.getView(position, convertView, parent);
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    return view;
                }
            };
            adpFaultDesc.notifyDataSetChanged();
			dialog_ListView.setAdapter(adpFaultDesc);
			dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {


                    // A position in faultDesc is the same position in faultCode, so choosing a
                    // description also fills in its code.
                    pFaultCode = faultCode.get(position);
                    pFaultDesc = faultDesc.get(position);

					TTLog.this.dismissDialog(CUSTOM_DIALOG_FAULT_DESC);
					text_fault_code.setText(pFaultCode);
					text_fault_desc.setText(pFaultDesc);
                    setSelctionTextColorDark();

                    edit_text_rootCause.requestFocus();
				}
			});
			break;
		}

		return dialog;
	}

    /**
     * Switches both fault fields from their placeholder colour to the dark text colour once they
     * hold a real value.
     */
    private void setSelctionTextColorDark(){
        text_fault_code.setTextColor(getResources().getColor(R.color.colorTextDark));
        text_fault_desc.setTextColor(getResources().getColor(R.color.colorTextDark));
    }


    /**
     * Checks the fields in a fixed order: fault code, then fault description, then root cause,
     * then corrective action. The first one that fails shows a toast, focuses its field and makes
     * the method return false. A fault code is rejected when it is empty, equals FAULT_CODE, or is
     * not in faultCode. For example, typed text with no matching list entry fails here even if a
     * description is present.
     */
    protected boolean check(){

        boolean check_flag;
        //check fault code fault description
        check_flag = false;

        if (text_fault_code.getText().toString().equals("") || text_fault_code.getText().toString().equals(FAULT_CODE) || !faultCode.contains(text_fault_code.getText().toString())) {

            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this.getApplicationContext(),
                     "Please select fault code.", Toast.LENGTH_SHORT);
            toast.show();

            text_fault_code.setFocusable(true);
            text_fault_code.setFocusableInTouchMode(true);
            text_fault_code.requestFocus();

            check_flag = false;

        } else if (text_fault_desc.getText().toString().equals("") || text_fault_desc.getText().toString().equals(FAULT_DESC) ) {

            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this.getApplicationContext(),
                    "Please select fault description.", Toast.LENGTH_SHORT);
            toast.show();

            text_fault_desc.setFocusable(true);
            text_fault_desc.setFocusableInTouchMode(true);
            text_fault_desc.requestFocus();
            check_flag = false;
        }else {
            check_flag = true;

            // Both tests reject only empty text, so a root cause made only of spaces passes.
            if (!(edit_text_rootCause.getText().toString().length() != 0) || edit_text_rootCause.getText().toString().equals("")) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(this.getApplicationContext(),
                        "Please select root cause.", Toast.LENGTH_SHORT);
                toast.show();

                edit_text_rootCause.setFocusable(true);
                edit_text_rootCause.setFocusableInTouchMode(true);
                edit_text_rootCause.requestFocus();

                check_flag = false;

            } else if (!(edit_text_action.getText().toString().length() != 0) || edit_text_action.getText().toString().equals("")) {

                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(this.getApplicationContext(),
                        "Please fill corrective action taken at the site.", Toast.LENGTH_SHORT);
                toast.show();

                edit_text_action.setFocusable(true);
                edit_text_action.setFocusableInTouchMode(true);
                edit_text_action.requestFocus();

                check_flag = false;
            }
        }

        return check_flag;
    }



    /**
     * Reads the TTMaster row for pTTID into the p-fields and puts them in the header views. If
     * more than one row matches, the last row's values remain. For each row, planVisitDate is
     * taken from the last matching TTLog row. An exception skips the remaining view updates
     * without any log output.
     */
    public void getTTdetailsforTTlog() {
       try {
           WFMDatabase wfmDatabase = new WFMDatabase(TTLog.this);
           wfmDatabase.open();
           SQLiteDatabase myHelper = wfmDatabase.getMyHelper();

                String table = "TTMaster";
                String whereClause = "TTID=" + pTTID;
                Cursor c = myHelper.query(table, null, whereClause, null, null, null, null);


                if(c != null)
                {
                    while(c.moveToNext())
                    {
                        pSiteName = c.getString (c.getColumnIndex("siteName"));
                        pEquipTypeID = c.getInt(c.getColumnIndex("equipTypeID"));    // for fault codes available
                        pEquipID = c.getString (c.getColumnIndex("equipID"));
                        pEquipSINo = c.getString (c.getColumnIndex("equipSINo"));
                        pTTDesc = c.getString (c.getColumnIndex("TTDesc"));
                        pSiteID = c.getString (c.getColumnIndex("siteID"));
                        pTTCreationTime = c.getString (c.getColumnIndex("TTCreationTime"));
                        pPreviousTTDes = c.getString (c.getColumnIndex("prevTTdetails"));
                        pCircleName = c.getString(c.getColumnIndex("circleName"));
                        pClusterName = c.getString(c.getColumnIndex("clusterName"));
                        pPriority = c.getString (c.getColumnIndex("priority"));
                        pLatitude = c.getString(c.getColumnIndex("latitude"));
                        pLongitude = c.getString(c.getColumnIndex("longitude"));

                        String table1 = "TTLog";
                        String whereClause1 = "TTID="+pTTID;
                        String[] colums = {"planVisitDate"};

                        Cursor c1 = myHelper.query(table1, colums, whereClause1, null, null, null, null);

                        if(c1!=null){
                            while(c1.moveToNext()) {
                                pPlanVisitDate = c1.getString(c1.getColumnIndex("planVisitDate"));
                            }
                        }
                    }

                    wfmDatabase.close();
                }
          text_visiting_date.setText(pPlanVisitDate);
          text_reference.setText(pTTNo);
          text_site_id.setText(pSiteID);
          text_site_name.setText(pSiteName);
          text_equipId.setText(pEquipID);
          text_equipname.setText(pEquipSINo);
          text_tt_time.setText(pTTCreationTime);
          text_tt_desc.setText(pTTDesc);
          // The previous-TT block is shown unless its value is "NA". A null value leaves the block
          // as it is in the layout.
          if(pPreviousTTDes != null){

              if (!pPreviousTTDes.equals("NA")){
                  llPrevTT1.setVisibility(LinearLayout.VISIBLE);
                  text_prev_ttdesc.setText(pPreviousTTDes);
              } else {
                  llPrevTT1.setVisibility(LinearLayout.GONE);
              }
          }

            String latlng = pLatitude+"#"+pLongitude;
            Utils utility = new Utils();

            // The map icon is greyed out when either coordinate is "0" or when checkAlphabet
            // rejects the joined string; otherwise the layout's image is kept.
            if("0".equals(pLongitude) || "0".equals(pLatitude)){
                mImageMap.setImageResource(R.drawable.md_location_disable);
            }else{
                if (utility.checkAlphabet(latlng)) {
                    mImageMap.setImageResource(R.drawable.md_location_disable);
                }
            }

      }
      catch (Exception e)
      {

      }
    }


    /**
     * Updates the existing TTLog row; when no row has this TTID, nothing is written.
     * spareRequiredFlag stores pSpareFlag, and ttFillingStatus stores 2, or 3 when spares are
     * needed. For example, with the switch on the row gets spareRequiredFlag 1 and ttFillingStatus
     * 3. The write comes before pruning and navigation, and a failure anywhere skips both.
     */
    protected void saveTTLog(int type) {

        String table;
        table="TTLog";
        int spareReqdFlag = 2;
        if(pSpareFlag==1){
            spareReqdFlag = 3;
        }
        try {
            WFMDatabase wfmDatabase = new WFMDatabase(this);
            wfmDatabase.open();
            SQLiteDatabase db = wfmDatabase.getMyHelper();
            ContentValues values = new ContentValues();
            values.put("faultID", pfaultID);
            values.put("rootCause", pRootCause);
            values.put("correctiveAction", pCorrectiveAction);
            values.put("spareRequiredFlag", pSpareFlag);
            values.put("ttFillingStatus", spareReqdFlag);

            // Which row to update, based on the ID
            db.update(table, values, "TTID=?",new String[]{pTTID + ""});

            wfmDatabase.close();
            deleteOldData();
            openNextScreen();

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds TTLog rows whose TTStatus is 4 and deletes only the first of them from all five TT
     * tables, so each call removes at most one old TT. When no spares are needed, this TT's
     * spareProjection rows are also removed.
     */
    protected void deleteOldData(){

        try {
            WFMDatabase wfmDatabase = new WFMDatabase(TTLog.this);
            wfmDatabase.open();
            SQLiteDatabase myHelper = wfmDatabase.getMyHelper();

            String table = "TTLog";
            String[] columnToReturn = {"TTID"};

            Cursor c = myHelper.query(table, columnToReturn, "TTStatus=4", null, null, null, null);

            int allAttachments = c.getCount();
            if(allAttachments > 0 && c.moveToFirst()){
                int ttID = c.getInt(c.getColumnIndex("TTID"));
                myHelper.delete("TTLog", "TTID=" + ttID, null);
                myHelper.delete("TTMaster", "TTID=" + ttID, null);
                myHelper.delete("visitLog", "TTID=" + ttID, null);
                myHelper.delete("spareProjection", "TTID=" + ttID, null);
                myHelper.delete("spareConsumption", "TTID=" + ttID, null);
            }

            if(pSpareFlag ==0){
                myHelper.delete("spareProjection", "TTID=" + pTTID, null);
            }

            wfmDatabase.close();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With spares needed, SpareDetails opens on top of this screen with screenCode 2. Otherwise an
     * edit that has not reached NEXT_VISIT_FILLED just closes this screen, and any other case
     * replaces it with VisitLog.
     */
    private void openNextScreen(){

        if(pSpareFlag == 1){
            Intent i = new Intent(TTLog.this, SpareDetails.class);
            i.putExtra("reference",pTTNo);
            i.putExtra("TTID",pTTID);
            i.putExtra("siteID",pSiteID);
            i.putExtra("siteName", pSiteName);
            i.putExtra("screenCode",2);
            startActivity(i);
        }else{

            if(sTTLogEditFlag && TTFillingStatus!=ConfigurationWFM.NEXT_VISIT_FILLED) {
                sTTLogEditFlag = false;
                finish();
            }else {

                Intent i = new Intent(TTLog.this, VisitLog.class);
                i.putExtra("reference", pTTNo);
                i.putExtra("TTID", pTTID);
                i.putExtra("siteID", pSiteID);
                i.putExtra("siteName", pSiteName);
                // finish() only marks the activity to close, so starting VisitLog after it still
                // works.
                finish();
                startActivity(i);
            }
        }
    }


    /**
     * Sends the log to the server on a background thread while a progress dialog is shown in the
     * given context. onPostExecute then either moves to the next screen or saves locally,
     * depending on the response text.
     */
    protected class SendTTLogDetails extends AsyncTask<String, Void, String>{

        String outPut,result;
        HttpClient httpClient;
        HttpPost httpPost;
        Context con;

        public SendTTLogDetails(Context context) {
            // GlobalClass's URL is used first. The static URLSavedInstance is used only when it is
            // null, for example after the process was recreated.
            parentUrl = GlobalClass.getInstance().getParentUrl();
            con=context;
            if (parentUrl == null) {
                parentUrl = URLSavedInstance;
            }

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(con);
            progressDialog.setMessage("Sending...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            if (parentUrl != null){

                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost(parentUrl + "&d=23");

                // Only TTID, faultID, planVisitDate, rootCause and correctiveAction are sent, so
                // the spares flag is not part of the request.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.accumulate("TTID",pTTID);
                    jsonObject.accumulate("faultID",pfaultID);
                    jsonObject.accumulate("planVisitDate",pPlanVisitDate);
                    jsonObject.accumulate("rootCause", pRootCause);
                    jsonObject.accumulate("correctiveAction",pCorrectiveAction);

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                String json = jsonObject.toString();

                try {
                    StringEntity entity = new StringEntity(json);
                    httpPost.setEntity(entity);
                    httpPost.setHeader("TTLogDetails", "mtoc/wfm/TT");

                    try {
                        HttpResponse response = httpClient.execute(httpPost);
                        // The response body becomes the task's result. On a protocol or IO failure
                        // outPut stays null, and onPostExecute then saves locally.
                        outPut=EntityUtils.toString(response.getEntity());

                    } catch (ClientProtocolException e) {

                        result = "Post Failure. Invalid app server";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Every run waits 3000 ms before returning, even when there is no URL, so the
                // progress dialog is shown for at least that long.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return outPut;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismissed before the result is handled so the dialog never stays over the next
            // screen.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result!=null) {

                // Only the exact body "Success" counts as sent. Any other non-null body is shown
                // as a toast and the log is saved locally instead.
                if (result.equals("Success")) {
                    Toast.makeText(getApplicationContext(), "TT Log details saved successfully", Toast.LENGTH_SHORT).show();

                    if (pSpareFlag == 1) {

                        Intent i = new Intent(TTLog.this, SpareDetails.class);
                        i.putExtra("reference", pTTNo);
                        i.putExtra("TTID", pTTID);
                        // Site id and name are read back from the header views, which
                        // getTTdetailsforTTlog filled from the same fields.
                        i.putExtra("siteID", text_site_id.getText().toString());
                        i.putExtra("siteName", text_site_name.getText().toString());
                        i.putExtra("screenCode", 2);
                        startActivity(i);


                    } else {
                        Intent i = new Intent(TTLog.this, VisitLog.class);
                        i.putExtra("reference", pTTNo);
                        i.putExtra("TTID", pTTID);
                        i.putExtra("siteID", text_site_id.getText().toString());
                        i.putExtra("siteName", text_site_name.getText().toString());
                        startActivity(i);
                    }

                } else if (result.equals("")) {
                    Toast.makeText(getApplicationContext(), "Problem in sending," +
                            "but your data is saved. Please try again later.", Toast.LENGTH_LONG).show();
                    saveTTLog(1);

                } else {
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    getTTSendStatus();
                    saveTTLog(1);
                }

            } else {
                saveTTLog(1);
                Toast.makeText(getApplicationContext(), "Problem in sending," +
                        "but your data is saved. Please try again later.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns isTTSent from the last matching TTLog row, or 0 when there is no row or the query
     * fails.
     */
    protected int getTTSendStatus() {

        int ttSendStatus = 0;
        try {
            WFMDatabase wfmDatabase = new WFMDatabase(TTLog.this);
            wfmDatabase.open();
            SQLiteDatabase myHelper = wfmDatabase.getMyHelper();

            String TABLE_NAME = "TTLog";
            String[] colums = {"isTTSent"};
            String whereClause = "TTID=?";

            Cursor cursor = myHelper.query(TABLE_NAME, colums, whereClause, new String[]{pTTID + ""}, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ttSendStatus = cursor.getInt(cursor.getColumnIndex("isTTSent"));
                }
            }

            wfmDatabase.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return ttSendStatus;
    }


    /**
     * Clears all three lists first so a reload does not append duplicates, then keeps the
     * faultCode rows whose equipTypeID equals pEquipTypeID or whose isDefault is 1. For example,
     * with pEquipTypeID 5 both the type-5 faults and every default fault are listed. Each kept row
     * is appended to the three lists together, which keeps them index-aligned.
     */
    public void getFaultMasterData() {
        faultID.clear();
        faultCode.clear();
        faultDesc.clear();

        try {
            WFMDatabase wfmDatabase = new WFMDatabase(TTLog.this);
            wfmDatabase.open();
            SQLiteDatabase myHelper = wfmDatabase.getMyHelper();
            String table = "faultCode";
            String whereClause=null;
            Cursor c = myHelper.query(table, null, whereClause, null, null, null, null);

            if(c!=null){
                while(c.moveToNext()){
                    if ((c.getInt(c.getColumnIndex("equipTypeID")) == pEquipTypeID) || (c.getInt(c.getColumnIndex("isDefault")) == 1) ){
                        faultID.add(c.getInt(c.getColumnIndex("faultID")));
                        faultCode.add(c.getString(c.getColumnIndex("faultCode")));
                        faultDesc.add(c.getString(c.getColumnIndex("faultDesc")));
                    }
                }
            }
            wfmDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }




}
