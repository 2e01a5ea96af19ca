/*
 * Lists the alarms of one site, given by the siteName and siteId extras, with open alarms first,
 * then normal, then suppressed. onCreate falls back to login when no parent URL exists, shows the
 * site header and starts a JsonParsingGet request for the site. setValue splits the parsed rows by
 * status and prefixes each name by criticality. It sorts open alarms newest first by OpenDate and
 * replaces those dates with Utils.timeDifference strings. It then gives CustomAdapterAlarmStatus
 * three index-aligned lists of names, status codes and dates. The open-alarm and millisecond lists
 * are fields because the helper methods reorder them in place.
 */
package com.talmelix.mobile.mtoc.alarmmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlarmMonitoringActivity extends AppCompatActivity {

    /**
     * Status codes read from each row's Status field. setValue stores 8 for every row whose status
     * is neither 0 nor 1.
     */
    public static final int STATUS_NORMAL=0;
    public static final int STATUS_OPEN=1;
    public static final int STATUS_SUPRESSED=8;

    /**
     * Criticality codes that select the name prefix: 3 gives "C- ", 2 gives "M- ", and any other
     * value gives "m- ".
     */
    public  static final int CRITICALITY_MINOR=   1;
    public  static final int CRITICALITY_MAJOR=   2;
    public  static final int CRITICALITY_CRITICAL=3;


    private ListView listAlarms;
    private Context context;
    GlobalClass gc =GlobalClass.getInstance();
    private TextView mTextSiteIdName;

    /**
     * Static, so every instance shares the site id of the most recently created one.
     */
    private static String sSiteId ="";
    private String mSiteName ="";

    CustomAdapterAlarmStatus mCustomAdapter;
    /**
     * Filled by convertDateToMilliSecond and read by getDataWithSortedDate. Each entry is a
     * millisecond timestamp held as text.
     */
    List<String> listDateMilliSecond =new ArrayList<>();
    /**
     * Open alarm names and their OpenDate values, kept in step by index. getDataWithSortedDate
     * reorders both together.
     */
    List<String> mListOpen=new ArrayList<>();
    List<String> listOpenDate=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_alarm_monitoring);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        if(gc.getParentUrl()==null){
            Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        Toolbar toolbar= (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle extras=getIntent().getExtras();
        mSiteName =extras.getString("siteName");
        sSiteId =extras.getString("siteId");

        listAlarms=(ListView)findViewById(R.id.list_alarms);
        mTextSiteIdName=(TextView)findViewById(R.id.site_id_name);
        // The header shows the site as "name | id".
        mTextSiteIdName.setText(mSiteName +" | "+ sSiteId);

        internetConnectionData(context);
    }

    private void internetConnectionData(Context context) {
        try {
            if(new ConnectionDetector(context).isConnectingToInternet()) {
                String siteNameInEncodedFormat= sSiteId;
                try {
                    // The site id is URL-encoded as UTF-8 for the query string. If encoding
                    // throws, the raw id is sent instead.
                    siteNameInEncodedFormat = URLEncoder.encode(sSiteId ,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    siteNameInEncodedFormat= sSiteId;
                } catch (Exception e) {
                    siteNameInEncodedFormat= sSiteId;
                    e.printStackTrace();

                }

                // The request is the parent URL plus d=71 and the encoded site id as s, labelled
                // ALARM_MONITORING_ACTIVITY.
                String json_Url=gc.getParentUrl()+
                        "&d=71"+
                        "&s="+siteNameInEncodedFormat;
                JsonParsingGet jsonParsingGet=new JsonParsingGet(context,json_Url,"ALARM_MONITORING_ACTIVITY",ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
                jsonParsingGet.execute();
            }
            else {
                Toast.makeText(context,""+context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "Dashboard/internetConnectionData/Exception:" + e.getMessage());
        }

    }


    /*
	 * Perform actions based on menu item Id
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch has only a default branch, so every item, including the up arrow, goes back.
        switch (item.getItemId()) {
            default:
                this.onBackPressed();
                return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    public void setErrorValue(Context context, String result) {
        Log.i("Log", "result vale" + result);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data_please_try_again), Toast.LENGTH_SHORT).show();
    }
    /**
     * Each call builds a new adapter from freshly concatenated lists.
     */
    public void setValue(Context context,List<HashMap<String,String>> list){
        Log.i("Log", "result vale" + list);
        int mStatus;
        int mAlarmCriticality;
        String mAlarmName;
        String mOpenDate;
        List<String> mListNormal=new ArrayList<>();
        List<String> listSuppressed=new ArrayList<>();
        List<Integer> mListInteger=new ArrayList<>();
        List<Integer> listIntegerNormal=new ArrayList<>();
        List<Integer> listIntegerSuppressed=new ArrayList<>();
        List<Integer> listIntegerOpen=new ArrayList<>();
        List<String> listSortName=new ArrayList<>();
        List<String> listNormalDate=new ArrayList<>();
        List<String> listSuppressedDate=new ArrayList<>();
        List<String> listSorteDate=new ArrayList<>();

        // Each row needs numeric Status and AlarmCriticality values, or Integer.parseInt throws
        // and no adapter is set. Example: Status 1, AlarmCriticality 3, AlarmName X adds "C- X" to
        // the open names, its OpenDate to the open dates and 1 to the open status codes.
        for(int i=0; i< list.size();i++){
            mAlarmName=list.get(i).get("AlarmName");
            mStatus=Integer.parseInt(list.get(i).get("Status"));
            mAlarmCriticality=Integer.parseInt(list.get(i).get("AlarmCriticality"));
            mOpenDate=list.get(i).get("OpenDate");

            if(mStatus==STATUS_NORMAL){
                listIntegerNormal.add(STATUS_NORMAL);

                if(mAlarmCriticality==CRITICALITY_CRITICAL) {
                    mListNormal.add("C- "+mAlarmName);
                    listNormalDate.add(mOpenDate);
                }
                else if(mAlarmCriticality==CRITICALITY_MAJOR) {
                    mListNormal.add("M- "+mAlarmName);
                    listNormalDate.add(mOpenDate);
                }
                else {
                    mListNormal.add("m- " + mAlarmName);
                    listNormalDate.add(mOpenDate);
                }
            }
            else if(mStatus==STATUS_OPEN) {
                listIntegerOpen.add(STATUS_OPEN);

                if(mAlarmCriticality==CRITICALITY_CRITICAL) {
                    mListOpen.add("C- "+mAlarmName);
                    listOpenDate.add(mOpenDate);
                }
                else if(mAlarmCriticality==CRITICALITY_MAJOR) {
                    mListOpen.add("M- "+mAlarmName);
                    listOpenDate.add(mOpenDate);
                }
                else {
                    mListOpen.add("m- " + mAlarmName);
                    listOpenDate.add(mOpenDate);
                }
            }
            else {

                // Any status other than 0 or 1 is recorded as 8, so the adapter sees one
                // suppressed code for all such rows.
                listIntegerSuppressed.add(STATUS_SUPRESSED);

                if(mAlarmCriticality==CRITICALITY_CRITICAL) {
                    listSuppressed.add("C- "+mAlarmName);
                    listSuppressedDate.add(mOpenDate);
                }
                else if(mAlarmCriticality==CRITICALITY_MAJOR) {
                    listSuppressed.add("M- "+mAlarmName);
                    listSuppressedDate.add(mOpenDate);
                }
                else {
                    listSuppressed.add("m- " + mAlarmName);
                    listSuppressedDate.add(mOpenDate);
                }
            }
        }


        // Sorting and time conversion run only when there are open dates and none of them is NA. A
        // single NA leaves every open date unsorted and as received.
        if(!listOpenDate.isEmpty() && !listOpenDate.contains("NA")) {
            convertDateToMilliSecond(listOpenDate);
            getDataWithSortedDate(listDateMilliSecond);

            Utils utils = new Utils();
            List<String> listTime = utils.timeDifference(listOpenDate);

            // The open dates are replaced by the timeDifference strings, kept in the sorted order.
            listOpenDate.clear();
            for (int i = 0; i < listTime.size(); i++) {
                String time = listTime.get(i);
                listOpenDate.add(time);
            }
        }

        // The three groups are joined in the same order (open, normal, suppressed) for dates,
        // names and status codes, so index i in each list describes the same alarm.
        listSorteDate.addAll(listOpenDate);
        listSorteDate.addAll(listNormalDate);
        listSorteDate.addAll(listSuppressedDate);

        listSortName.addAll(mListOpen);
        listSortName.addAll(mListNormal);
        listSortName.addAll(listSuppressed);

        mListInteger.addAll(listIntegerOpen);
        mListInteger.addAll(listIntegerNormal);
        mListInteger.addAll(listIntegerSuppressed);

        mCustomAdapter =new CustomAdapterAlarmStatus(AlarmMonitoringActivity.this,listSortName,mListInteger,listSorteDate);
        mCustomAdapter.notifyDataSetChanged();
        listAlarms.setAdapter(mCustomAdapter);
    }

    /**
     * Converting Loss Time from dd-MM-yyyy HH:mm:ss to milliSeconds(Example:1451557622999)
     * @param listLossTime
     */

    private void convertDateToMilliSecond(List<String> listLossTime){
        // Dates are parsed as dd-MM-yyyy HH:mm:ss in the device's default time zone. NA entries
        // are skipped and unparsable ones become "0", so each non-NA date adds exactly one entry.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date date = null;
        for(int i = 0;i<listLossTime.size();i++){
            String lossTime = listLossTime.get(i);
            if(!"NA".equals(lossTime)){
                try {
                    date = format.parse(lossTime);
                    long milliSecond = date.getTime();
                    listDateMilliSecond.add(String.valueOf(milliSecond));
                } catch (ParseException e) {
                    e.printStackTrace();
                    listDateMilliSecond.add("0");
                }
            }
        }
    }

    /**
     *Getting data with sorted milliSecond date
     */

    @SuppressWarnings({ "rawtypes" })
    private  void  getDataWithSortedDate( List<String> listLossTime){


        // Each millisecond string is keyed by its index. After sorting, the keys show which open
        // name and date each value came from.
        HashMap map = new HashMap();
        List entriesName = new ArrayList();
        List entriesLossTime= new ArrayList();
        for(int i=0;i<listLossTime.size();i++) {

            map.put(i, listLossTime.get(i));
        }

        Set set2 = sortByValues(map).entrySet();
        Iterator iterator2 = set2.iterator();
        while(iterator2.hasNext()) {
            Map.Entry me2 = (Map.Entry)iterator2.next();
            System.out.print(me2.getKey() + ": ");
            // Names and dates are copied out in sorted key order and then written back, which
            // keeps the two lists aligned.
            entriesName.add(mListOpen.get((int)me2.getKey()));
            entriesLossTime.add(listOpenDate.get((int) me2.getKey()));
        }
        mListOpen.clear();
        listOpenDate.clear();
        mListOpen.addAll(entriesName);
        listOpenDate.addAll(entriesLossTime);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static HashMap sortByValues(HashMap map) {
        // Entries are sorted by value in descending order. The values are Strings, so compareTo is
        // lexicographic. For 13-digit millisecond values this matches numeric order and puts the
        // newest first, while a "0" from a parse failure sorts after them. Example: values
        // 1451557622999 at key 0 and 1451644022999 at key 1 put key 1 first.
        List list = new LinkedList(map.entrySet());
        // Defined Custom Comparator here
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o2)).getValue())
                        .compareTo(((Map.Entry) (o1)).getValue());
            }
        });

        // Here I am copying the sorted list in HashMap
        // using LinkedHashMap to preserve the insertion order
        HashMap sortedHashMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }}
