/*
 * Screen that shows how many alarms of one alarm id fall in each circle, as a bar chart sorted
 * from highest to lowest count. onCreate reads the alarm id, type and name count from the intent
 * and starts a JsonParsingGet request. setValue takes the returned rows, fills two parallel lists,
 * builds a map sorted by count and redraws the chart from it; setErrorValue only shows a toast.
 * Tapping a bar looks up that circle's id and opens AlarmClusterWiseActivity with the same alarm
 * details. The toolbar offers home, logout and notifications, with a badge refreshed on each
 * resume.
 */
package com.talmelix.mobile.mtoc.alarmmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.chart.BarChartConfiguration;
import com.talmelix.mobile.mtoc.database.DatabaseOperation;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.FragmentHome;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlarmCircleWiseActivity extends AppCompatActivity implements OnChartValueSelectedListener {

    private BarChart barChart;
    /**
     * Bar colours handed to the chart together with the counts and names.
     */
    List<Integer> colors=new ArrayList<Integer>();

    private GlobalClass mGlobalClass;
    private Context context;
    private Menu menu;
    private MenuItem mRefreshMenu;

    private TextView mAlartTypeText, mTextAlarmNameCount;


    GlobalClass globalClass = GlobalClass.getInstance();

    /**
     * listCircleName and listCircleCount are parallel lists in which index i of both describes one
     * circle, so they are always cleared and filled together.
     */
    private List<String> listCircleName = new ArrayList<String>();
    private List<Integer> listCircleCount = new ArrayList<Integer>();

    /**
     * Maps circle name to count in descending count order; openBarChart rebuilds the lists from
     * it.
     */
    Map<Integer,String> map;

    /**
     * mAlarmType later gets the matching total appended and is forwarded in that form to the next
     * screen.
     */
    private String mAlarmId= "", mAlarmType="", mAlarmNameCount="";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        context=AlarmCircleWiseActivity.this;
        setContentView(R.layout.activity_alarm_circle_wise);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        mGlobalClass = GlobalClass.getInstance();
        // Registered before the login check, so the unregister in onDestroy still has its pair
        // when onCreate returns early.
        GlobalClass.registerNotificationReceiver(context);

        // finish() does not end onCreate, so the method returns explicitly after the redirect
        // to login.
        if(mGlobalClass.getParentUrl()==null){
            Intent intent=new Intent(getApplicationContext(), LoginScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        mAlartTypeText = findViewById(R.id.text_alrm_type);
        mTextAlarmNameCount = findViewById(R.id.text_alarm_name_count);

        barChart = findViewById(R.id.chart_container);
        barChart.setNoDataText("");
        barChart.setOnChartValueSelectedListener(AlarmCircleWiseActivity.this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle=getIntent().getExtras();

        // The three extras are required: a missing bundle throws NullPointerException here, and a
        // missing alarmType throws at the contains check below.
        mAlarmId=bundle.getString("alarmId");
        mAlarmType=bundle.getString("alarmType");
        mAlarmNameCount=bundle.getString("alarmNameCount");

        // Critical and Major are matched by substring; any other type, including one that names
        // neither, gets the minor total.
        if(mAlarmType.contains("Critical")){
            mAlarmType = mAlarmType+FragmentHome.totalCritical;
            mAlartTypeText.setText(mAlarmType);
        }else if(mAlarmType.contains("Major")){
            mAlarmType = mAlarmType+FragmentHome.sTotalMajor;
            mAlartTypeText.setText(mAlarmType);
        }else {
            mAlarmType = mAlarmType+FragmentHome.sTotalMinor;
            mAlartTypeText.setText(mAlarmType);
        }

        mTextAlarmNameCount.setText(mAlarmNameCount);

        internetConnectionData(context);

    }

    private void internetConnectionData(Context context){
        try {
            ConnectionDetector connectionDetector = new ConnectionDetector(context);
            if (connectionDetector.isConnectingToInternet()) {
                // The request URL is the shared server URL plus fixed parameters and the alarm id.
                String url = globalClass.getParentUrl() + "&d=68&alarmID="+mAlarmId;
                new JsonParsingGet(context, url, "ALARM_CIRCLE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
            } else {
                Toast.makeText(context, ""+context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // Any failure while starting the request is only logged, so the chart stays empty.
            Log.e("LOG_MESSAGE","AlarmCircleWiseActivity/internetConnectionData/Exception:"+e.getMessage());
        }
    }


    @Override
    protected void onResume() {
        // Invalidating the menu makes the system call onPrepareOptionsMenu again, which refreshes
        // the notification badge whenever the screen returns to the foreground.
        try {
            ((Activity) context).invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onResume();
    }


    /**
     * Before onCreateOptionsMenu has run, menu is null and the failure is swallowed, so the call
     * does nothing.
     */
    public void changeMenuIcon() {
        try {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
        }catch(Exception e){}
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {

        // inflate your destination main menu here
        getMenuInflater().inflate(R.menu.menu, menu);
        this.menu = menu;
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        // The refresh item is hidden; mRefreshMenu is set only from its selection handler.
        refresh.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        MenuItem menuItem=menu.findItem(R.id.action_notification);
        // Sets the badge on every menu preparation, including the one triggered from onResume.
        GlobalClass.setNotificationBadge(context,menuItem);
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Reflection on MenuBuilder makes icons show in the overflow menu. A missing
        // method is ignored, and any other reflection error is rethrown as a crash.
        if( featureId== AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR && menu != null ) {
            if( menu.getClass().getSimpleName().equals( "MenuBuilder" ) ) {
                try{
                    Method m = menu.getClass().getDeclaredMethod( "setOptionalIconsVisible", Boolean.TYPE );
                    m.setAccessible( true );
                    m.invoke( menu, true );
                }catch(NoSuchMethodException e){

                }catch( Exception e ) {
                    throw new RuntimeException( e );
                }
            }

        }
        return super.onMenuOpened( featureId, menu );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_home:
                // Clears the task so that MainActivity starts as the only screen.
                Intent intent = new Intent(AlarmCircleWiseActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            case R.id.action_logout:
                // Logout updates the stored login data for the current user and resets the saved
                // update time to 0. It then clears the task and returns to LoginScreen; the
                // database is closed only after the new activity has started.
                LoginDatabase loginDatabase = new LoginDatabase(this);
                loginDatabase.open();
                loginDatabase.updateLoginData(mGlobalClass.getUser_2());
                SystemTime systemTime = new SystemTime();
                systemTime.setUpdatedDate(this, 0);
                Intent gotologin = new Intent(AlarmCircleWiseActivity.this, LoginScreen.class);
                gotologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                gotologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                gotologin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(gotologin);
                loginDatabase.close();
                finish();
                return true;

            case R.id.action_notification:
                GlobalClass.setNotification(context,0);
                return true;

            case R.id.action_refresh:
                mRefreshMenu = item;
                internetConnectionData(context);
                return true;

            default:
                break;
        }
        // Every unhandled item, including the toolbar up arrow enabled in onCreate, falls through
        // to a back press.
        onBackPressed();
        return true;

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the right-hand slide pair, the reverse of the left-hand pair set in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalClass.unRegisterNotificationReceiver(context);
    }


    @Override
    public void onValueSelected(Entry entry, Highlight h) {
        if(entry !=null){
            // The bar's x value, truncated to int, indexes listCircleName. openBarChart leaves
            // that list in the order it hands to the chart, so index 0 is the circle with the most
            // alarms.
            int index= (int) h.getX();
            DatabaseOperation databaseOperation = new DatabaseOperation();

            Intent intent = new Intent(AlarmCircleWiseActivity.this, AlarmClusterWiseActivity.class);
            // The circle id is looked up locally by name, because setValue keeps only the name and
            // count from each row.
            String circleId = databaseOperation.getCircleId(this, listCircleName.get(index));
            intent.putExtra("alarmType", mAlarmType);
            intent.putExtra("circleName",listCircleName.get(index));
            intent.putExtra("circleId", circleId);
            intent.putExtra("alarmNameCount",mAlarmNameCount);
            intent.putExtra("alarmId",mAlarmId);
            startActivity(intent);
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Duplicate circle names collapse into one entry holding the last count: names A, B, A with
     * counts 3, 5, 7 give A=7 and B=5. The loop is bounded by the count list, which setValue fills
     * in step with the name list.
     */
    private Map getSortedMap(List<String> listCircleName, List<Integer> listCircleCount){
        //create a new map
        Map map = new HashMap();

        //put elements into the map
        for(int i=0; i<listCircleCount.size(); i++) {
            map.put(listCircleName.get(i), listCircleCount.get(i));
        }
        //call the sorting function on the map
        return sortByValues((HashMap) map);
    }

    private HashMap sortByValues(HashMap map) {
        //a list is used for collections sorting
        List list = new LinkedList(map.entrySet());
        //sort by value, descending
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // Comparing o2 with o1 gives the reverse order, so A=2, B=9, C=5 becomes B=9, C=5,
                // A=2. The sort is stable, so ties keep the HashMap's iteration order, which is
                // not defined.
                return ((Comparable) ((Map.Entry) (o2)).getValue())
                        .compareTo(((Map.Entry) (o1)).getValue());
            }
        });
        //we use a LinkedHashMap to preserve the order
        HashMap sortedHashMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();//get every entry from the sorted elements again
            sortedHashMap.put(entry.getKey(), entry.getValue());//put the key,value pair in the map
        }
        //return a sorted map
        return sortedHashMap;
    }

    /**
     * Both parameters are only logged; the user always sees the same generic message.
     */
    public void setErrorValue(Context context, String errorValue) {
        Log.i("Log","result value"+errorValue);
        Toast.makeText(getApplicationContext(),"Unable to fetch data."+"Please try again.",Toast.LENGTH_SHORT).show();
    }

    /**
     * Each row must hold a numeric AlarmCount; a missing or non-numeric value makes
     * Integer.valueOf throw NumberFormatException out of this method.
     */
    public void setValue(Context context, List<HashMap<String, String>> strResult) {
        Log.i("Log","result vale"+strResult);
        // Clearing first keeps a repeated fetch from appending to the previous results.
        clearData();

        for(int i=0;i<strResult.size();i++){
            listCircleName.add(strResult.get(i).get("CircleName"));
            listCircleCount.add(Integer.valueOf(strResult.get(i).get("AlarmCount")));
        }
        try {
            // mRefreshMenu is null unless refresh was chosen; when it is null, the catch swallows
            // the NullPointerException.
            mRefreshMenu.collapseActionView();
            mRefreshMenu.setActionView(null);
        } catch (Exception e) {}

        map = getSortedMap(listCircleName, listCircleCount);//calls the sorting and stores the result in the map

        openBarChart();
    }

    private void openBarChart() {
        // The lists are emptied and refilled from the sorted map, which replaces the unsorted
        // order that setValue gave them.
        clearData();

        for (Map.Entry entry : map.entrySet())
        {
            listCircleName.add(entry.getKey().toString());
            listCircleCount.add(Integer.parseInt(entry.getValue().toString()));
        }

        int color = Color.rgb(255, 0, 0);
        // Every entry is the same opaque red, so bars differ only by height and label.
        for (int i=0; i<=listCircleCount.size(); i++){
            colors.add(color);
        }
        BarChartConfiguration.openBarChart(context, barChart, listCircleCount, listCircleName, colors);
    }

    private void clearData(){
        listCircleName.clear();
        listCircleCount.clear();
    }
}
