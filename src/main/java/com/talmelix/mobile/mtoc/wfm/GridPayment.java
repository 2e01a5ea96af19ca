/*
 * Lists the grid bill payments stored in the local gridBillPayment table and lets the user open
 * one, post the queued ones to the server, or leave through the toolbar menu. onStart rebuilds
 * five parallel lists from the table on every start, and the adapter and click handler read them
 * by position. The inner task posts each row with sentStatus=1 as its own request and deletes each
 * row whose reply does not start with Failure. It then closes this screen and starts a fresh copy
 * with refreshFlag set, so the table is read again. The server URL comes from GlobalClass, with a
 * static copy from saved state as the fallback.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

public class GridPayment extends AppCompatActivity {
    ListView lvBillList;
    ImageView ivEmptyStates;
    TextView tvInfo;
    View layoutEmpty;
    ProgressDialog	progressDialog;
    boolean refreshClicked = false;
	/**
	 * billList, siteList, dateList and billSendStatus are handed to the adapter by reference, so
	 * onStart refills these same objects rather than replacing them. billIDList sits beside them
	 * at matching indexes for the click handler.
	 */
	ArrayList<String> billList = new ArrayList<String>();
	ArrayList<String> billIDList = new ArrayList<String>();
	ArrayList<String> siteList = new ArrayList<String>();
	ArrayList<String> dateList = new ArrayList<String>();
    ArrayList<Integer> billSendStatus = new ArrayList<Integer>();
    CustomAdapterGridBillPayment adpBill;
    private MenuItem refreshMenuItem;
    /**
     * Shared by all instances and by the inner task: parentUrl is set in the task's constructor,
     * and URLSavedInstance holds the URL restored from saved state for use when GlobalClass has
     * none.
     */
    static String parentUrl;
    static String URLSavedInstance;
    GlobalClass gc = GlobalClass.getInstance();

    LayerDrawable icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wfm_grid_payment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no server URL known, the user is sent to a fresh login task. finish() does not
        // return from onCreate, so the view setup below still runs.
        if (gc.getParentUrl() == null) {
            Intent in = new Intent(getApplicationContext() ,LoginScreen.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            finish();
        }
        lvBillList=(ListView)findViewById(R.id.lvBillDetails);
        ivEmptyStates = (ImageView) findViewById(R.id.ivEmptyStates);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        layoutEmpty = findViewById(R.id.layout_empty);

        adpBill = new CustomAdapterGridBillPayment(GridPayment.this, billList, siteList, dateList,billSendStatus);

        // Saved state carries the URL written in onSaveInstanceState; it lands in the static
        // fallback that the upload task reads.
        if	(savedInstanceState != null) { //if app restored after background
            GridPayment.URLSavedInstance	= savedInstanceState.getString("ParentUrl");
        }

        Bundle extras = getIntent().getExtras();//get the bundle from the sender(Intent)
        if (extras != null) {
            refreshClicked = extras.getBoolean("refreshFlag");
        }

        // refreshFlag is true only when the upload task restarts this screen, so the slide-in
        // animation is skipped for that reload.
        if (refreshClicked==false) {
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);//animate new activity creation
        }
        lvBillList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes billIDList directly. This holds because onStart adds to all
                // five lists in the same loop, one entry per row in query order.
                String getBillInternalID = billIDList.get(position);
                Intent myIntent = new Intent(GridPayment.this, GridBillPaymentDetails.class);
                myIntent.putExtra("selectedBillID",getBillInternalID);
                startActivity(myIntent);
            }
        });
    }

    /**
     * Runs on each start, including a return from the details screen, so the list reflects rows
     * added or deleted meanwhile. A database error is only logged, leaving whatever the lists hold
     * after the clear.
     */
    public void onStart() {
        //Clear lists
        siteList.clear();
        dateList.clear();
        billList.clear();
        billIDList.clear();
        billSendStatus.clear();
        try {
            WFMDatabase dbHelper = new WFMDatabase(GridPayment.this);
            dbHelper.open();
            Cursor cursor = dbHelper.getMyHelper().query("gridBillPayment", null, null, null, null, null,null);
            if ((cursor != null)) {
                while (cursor.moveToNext()) {
                    siteList.add(cursor.getString(cursor
                            .getColumnIndex("siteID")));
                    billList.add(cursor.getString(cursor
                            .getColumnIndex("billNo")));
                    billIDList.add(cursor.getString(cursor
                            .getColumnIndex("billInternalID")));
                    dateList.add(cursor.getString(cursor
                            .getColumnIndex("dueDate")));

                    billSendStatus.add(cursor.getInt(cursor.getColumnIndex("sentStatus")));
                }
                cursor.close();
            }
            adpBill.notifyDataSetChanged();
            lvBillList.setAdapter(adpBill);
            // With no rows, the empty-state layout stays visible and gets its message and image;
            // with rows it is hidden.
            if(siteList.size()>0) {
                layoutEmpty.setVisibility(View.GONE);
            } else {
                tvInfo.setText("No grid bill payment has been received.");
                ivEmptyStates.setImageResource(R.drawable.md_billpayment_empty);
            }
            dbHelper.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        try {
            // MYMENU_GP is null until onPrepareOptionsMenu has run, so the icon change waits for a
            // prepared menu. The clicked status is set when the notification item is chosen.
            if (gc.getNotificationClickedStatus(getApplicationContext()) &&  MYMENU_GP != null) {
                changeMenuIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }
    /**
     * Holds the last menu prepared for this screen.
     */
    private Menu MYMENU_GP;
    /**
     * Replaces the icon of the item at index 0 of the prepared menu; any error, such as an empty
     * menu, is only logged.
     */
    public void changeMenuIcon() {
        //The icon of the menu - notification
        try {
            MYMENU_GP.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override   //On saving state: Save all needed variables
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        //Save this variables while the activity is going to the background
        savedInstanceState.putString("ParentUrl", gc.getParentUrl());
        super.onSaveInstanceState(savedInstanceState);	//Always call the superclass
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem item = menu.findItem(R.id.action_notification);
        // The notification item's icon must be a LayerDrawable or the cast throws. It is kept in
        // icon so the badge can be set to 0 when the item is tapped.
        icon = (LayerDrawable) item.getIcon();
        int notificationCount = gc.getNotificationCount(getApplicationContext());
        SetNotificationCount.setBadgeCount(this, icon, notificationCount);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        MYMENU_GP = menu;
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        refreshItem.setVisible(false);
        // The refresh item was just hidden, so this check always passes and the home item is
        // always shown; 2 is MenuItem.SHOW_AS_ACTION_ALWAYS.
        if (!refreshItem.isVisible()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
            menu.findItem(R.id.action_home).setShowAsAction(2);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent in = new Intent(this,MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                return true;
            case R.id.action_notification:
                // Clears the badge and the stored count, and records the click so onResume can
                // swap the icon.
                SetNotificationCount.setBadgeCount(this, icon, 0);
                startActivity(new Intent(getApplicationContext(), ActivityNotification.class));
                gc.setNotificationClickedStatus(getApplicationContext(),true);
                gc.setNotificationCount(getApplicationContext(), 0);
                return true;

            case R.id.action_logout:

                // Logout updates the login record for the current user and resets the stored
                // update time to 0, then opens login in a cleared task. The login database is
                // closed only after startActivity.
                LoginDatabase ld=new LoginDatabase(GridPayment.this);
                ld.open();
                ld.updateLoginData(gc.getUser_2());
                new SystemTime().setUpdatedDate(GridPayment.this, 0);
                Intent intent=new Intent(GridPayment.this,LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                ld.close();
                finish();
                return true;
            // Any other item, including the toolbar's up arrow, acts as Back.
            default:
                onBackPressed();
                return true;
        }
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        // The slide-right exit animation mirrors the slide-left entry in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
	}

    /**
     * Posts queued payment rows in the background and restarts this screen when done.
     * onPostExecute finishes this activity and starts a new one.
     */
    protected class SendUnsentGridBillPaymentDetails extends AsyncTask<String, Void, String> {

        String result;
        HttpClient httpClient;
        HttpPost httpPost;
        /**
         * outPut keeps the latest reply whose first colon-separated token is Failure. result keeps
         * the latest reply or the word Error, whichever was assigned last.
         */
        String outPut= null;
        Context con;

        public SendUnsentGridBillPaymentDetails(Context context) {
            // The URL is resolved at construction time. If GlobalClass has none, the value
            // restored from saved state is used; if that is also null, nothing is posted.
            GridPayment.parentUrl = GlobalClass.getInstance().getParentUrl();
            con = context;
            if (parentUrl == null)
                parentUrl = URLSavedInstance;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            if (parentUrl != null) {
                httpClient = new DefaultHttpClient();
                // One request object is reused for every row, with its body replaced each time;
                // d=37 is appended to the base URL.
                httpPost = new HttpPost(parentUrl + "&d=37");
                try {

                    WFMDatabase wfmDatabase = new WFMDatabase(con);
                    wfmDatabase.open();
                    SQLiteDatabase sqlDb = wfmDatabase.getMyHelper();
                    // Only rows with sentStatus=1 are posted, the same filter
                    // NetworkChangeReceiver uses to decide whether a payment sync is needed.
                    Cursor cur = sqlDb.query("gridBillPayment", null, "sentStatus=1", null, null, null, null);
                    try {

                    while (cur.moveToNext()) {

                        // Each row becomes one JSON object with five fields, taken from siteID,
                        // billInternalID, billNo, receiptNo and paidDate.
                        JSONObject verify = new JSONObject();
                        try {
                            verify.accumulate("SiteID", cur.getString(cur.getColumnIndex("siteID")));
                            verify.accumulate("BillID", cur.getString(cur.getColumnIndex("billInternalID")));
                            verify.accumulate("BillNo", cur.getString(cur.getColumnIndex("billNo")));
                            verify.accumulate("ReceiptNo", cur.getString(cur.getColumnIndex("receiptNo")));
                            verify.accumulate("PaidDate", cur.getString(cur.getColumnIndex("paidDate")));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String str = verify.toString();
                        StringEntity se;
                        try {
                            se = new StringEntity(str);
                            httpPost.setEntity(se);
                            httpPost.setHeader("GridBillPaymentDetails", "mtoc/wfm/GridBillPaymentDetails");
                            try {
                                HttpResponse response = httpClient.execute(httpPost);
                                result = EntityUtils.toString(response.getEntity());

                                // Example: a reply of Failure:x gives list[0] Failure, so the row
                                // stays and outPut becomes that reply. A reply of Success:12, or
                                // one with no colon such as OK, deletes the row.
                                String[] list = result.split(":");
                                String lastCheckedBillID = cur.getString(cur.getColumnIndex("billInternalID"));
                                ContentValues cv = new ContentValues();
                                // the sent row is removed unless the server replied "Failure"
                                if (!list[0].equals("Failure"))
                                    sqlDb.delete("gridBillPayment", "billInternalID=?", new String[]{lastCheckedBillID});

                                if (list[0].equals("Failure")) {
                                    outPut = result;
                                }
                            } catch (ClientProtocolException e) {
                                // A failed request leaves the row in the table unchanged, so the
                                // next run posts it again.
                                result = "Error";
                            } catch (IOException e) {
                                result = "Error";
                                e.printStackTrace();
                            }

                        } catch (UnsupportedEncodingException e) {
                            result = "Error";
                            e.printStackTrace();
                        }
                    }
                    } finally {
                        cur.close();
                        wfmDatabase.close();
                    }
                } catch (Exception e) {
                    result = "Error";
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }

            try {
                // The 4-second pause runs even when no URL was available or no rows were queued,
                // so the restart in onPostExecute always follows it.
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Null when nothing was posted. Otherwise it holds the outcome of the last row
            // processed, so an earlier Error can be replaced by a later server reply and then no
            // error toast appears.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // After any failure reply, the toast shows outPut, which is the most recent failure
            // reply.
            if (outPut != null)
                Toast.makeText(getApplicationContext(), outPut, Toast.LENGTH_SHORT).show();
            else if (result != null) {
                if (result.equals("Error")) {
                    Toast.makeText(getApplicationContext(), "Error while syncing. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
            // Finishing and starting a new copy with refreshFlag re-reads the table in onStart
            // without the entry animation.
            GridPayment.this.finish();
            Intent intent = new Intent(GridPayment.this, GridPayment.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("refreshFlag", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
