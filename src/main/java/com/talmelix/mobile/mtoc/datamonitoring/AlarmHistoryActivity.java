/*
 * Requests a site's alarm history and shows it in a ListView, or shows an empty-state panel with a
 * message. onCreate reads the SiteID extra and binds the views. If the device is online, it builds
 * a request URL and hands it to JsonParsingGet tagged ALARM_HISTORY_ACTIVITY; otherwise it shows
 * the no-internet text directly. setValueText takes a successful list of rows, and
 * setErrorValueText takes an error string; both swap which of the list and the empty panel is
 * visible. Every toolbar item acts as Back.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmHistoryActivity extends AppCompatActivity {

    //main listview used to populate the parsed information from JSON
    private ListView listAlarms;
    TextView tvInfo;
    ImageView ivEmptyStates;
    View layoutEmpty;
    Context context;
    String siteID ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is kept in a field because setErrorValueText and setValueText use this.context
        // rather than their own parameter.
        context=this;
        setContentView(R.layout.activity_alarm_histroy);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // Without extras siteID stays null. encode then throws, the generic catch keeps the null,
        // and the query ends with "s=null".
        if (extras != null) {
            siteID = extras.getString("SiteID");
        }
        listAlarms = (ListView) findViewById(R.id.list_alarms);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        ivEmptyStates = (ImageView) findViewById(R.id.ivEmptyStates);
        layoutEmpty=findViewById(R.id.layout_empty);
        ivEmptyStates.setImageResource(R.drawable.md_alarms_empty);
        internetConnectionData(context);
    }

    private void internetConnectionData(Context context) {
        try {
            if (new ConnectionDetector(context).isConnectingToInternet()) {
                String reqMsg = GlobalClass.getInstance().getParentUrl();

                String encodedSiteID;
                try{
                    // Encoding keeps characters such as spaces or '&' in the site ID from breaking
                    // the query string; for example, "A B" becomes "A+B".
                    encodedSiteID= URLEncoder.encode(siteID, "UTF-8");}
                catch (UnsupportedEncodingException e)
                {encodedSiteID = siteID;
                    e.printStackTrace();}
                catch (Exception e)
                {encodedSiteID = siteID;
                    e.printStackTrace();}
                reqMsg = reqMsg + "&d=72&s=" +encodedSiteID;

                JsonParsingGet jsonObj = new JsonParsingGet(context, reqMsg, "ALARM_HISTORY_ACTIVITY", ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
                jsonObj.execute();

            } else {
                // The no-internet string itself is passed so that setErrorValueText can recognise
                // it and show it word for word.
                setErrorValueText(context, "" + context.getResources().getString(R.string.toast_no_internet));
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "AlarmCircleWiseActivity/internetConnectionData/Exception:"+e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Every item id falls to default, so any toolbar action goes back.
            default:

                onBackPressed();

                break;

        }
        return true;
    }

    //method is called when the request fails or there is no internet
    public void setErrorValueText(Context context, String result) {
        Log.i("Log", "result value" + result);
        String msgNoInternet = "" + this.context.getResources().getString(R.string.toast_no_internet);
        listAlarms.setVisibility(View.GONE);
        layoutEmpty.setVisibility(View.VISIBLE);
        // Only the exact no-internet text is shown as given. Any other error string is replaced by
        // the fixed no-history message.
        if (result.equals(msgNoInternet)) {
            tvInfo.setText(result);
        }else{
            tvInfo.setText("No History Available.");
        }
    }


    //method is called when result is success
    public void setValueText(Context context, List<HashMap<String, String>> result) {
        Log.i("Log", "result vale" + result);
        layoutEmpty.setVisibility(View.GONE);
        listAlarms.setVisibility(View.VISIBLE);

        List<String> alarmName = new ArrayList<String>();
        List<String> alarmStatus = new ArrayList<String>();
        List<String> alarmCriticality = new ArrayList<String>();
        List<String> alarmTimeStamp = new ArrayList<String>();
        //this loop extracts the result and populates alarmName, alarmStatus, alarmCriticality, alarmTimeStamp
        for (int i = 0; i < result.size(); i++) {
            alarmName.add(result.get(i).get("AlarmName"));
            alarmStatus.add(result.get(i).get("Status"));
            alarmCriticality.add(result.get(i).get("AlarmCriticality"));
            alarmTimeStamp.add(result.get(i).get("TimeStamp"));
        }
        CustomAdapterAlarmHistory adapter = new CustomAdapterAlarmHistory(this.context, alarmName, alarmStatus, alarmCriticality, alarmTimeStamp);
        adapter.notifyDataSetChanged();
        listAlarms.setAdapter(adapter);
    }

}
