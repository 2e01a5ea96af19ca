/*
 * Shows the alarm summary as three swipeable tabs (critical, major and minor), all fed from one
 * server request. onCreate sends the user to login when no parent URL is set. Otherwise it builds
 * the toolbar, the tab adapter and the sliding tabs, then starts a JsonParsingGet request.
 * setValue takes the parsed rows and sorts them into the public static name and count lists that
 * the tab fragments read. Only after that does it attach the adapter to the pager. The refresh
 * menu item repeats the request and keeps whichever tab was showing.
 */
package com.talmelix.mobile.mtoc.alarmmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.slidingmenu.SlidingTabLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmMainActivity extends AppCompatActivity {

    GlobalClass gc =GlobalClass.getInstance();
    /**
     * Holds the menu last passed to onPrepareOptionsMenu. It is cleared in onDestroy so this
     * static field does not keep a finished activity's menu.
     */
    private static Menu sMenu;
    private Context context;
    /**
     * Criticality codes as they arrive in each row's AlarmCriticality field. setValue compares
     * against these to choose a bucket.
     */
    public  static final int CRITICALITY_MINOR=   1;
    public  static final int CRITICALITY_MAJOR=   2;
    public  static final int CRITICALITY_CRITICAL=3;
    private static String sCritical="CRITICAL";
    private static String sMajor="Major";
    private static String sMinor="Minor";

    private AlarmListTabPagerAdapter mAlarmListTabPagerAdapter;
    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;




    /**
     * Tab titles are handed to the pager adapter in this order: critical, major, minor.
     */
    private String [] tabTitles={sCritical,sMajor,sMinor};

    /**
     * Parallel lists filled by setValue: the name at index i goes with the count at index i. They
     * are static, so they outlive this activity instance and are read directly by the tab
     * fragments.
     */
    public static List<String> listMajorAlarmName =new ArrayList<>();
    public static List<Integer> listMajorAlarmCount =new ArrayList<>();

    public static List<String> listMinorAlarmName =new ArrayList<>();
    public static List<Integer> listMinorAlarmCount =new ArrayList<>();
    public static List<String> listCriticalAlarmName =new ArrayList<>();
    public static List<Integer> listCriticalAlarmCount =new ArrayList<>();

    /**
     * Pager index to select once data arrives. It is seeded from the position extra and replaced
     * by the visible tab after a refresh.
     */
    private int mPosition=0;
    /**
     * Set only by the refresh menu item and never reset. Every later setValue call on this
     * instance therefore keeps the current tab.
     */
    boolean refreshClicked;
    private MenuItem mRefreshMenu;
    private int mAlarmCriticality;
    private int mAlarmCount;
    private String mAlarmName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_main);
        context=this;
        GlobalClass.registerNotificationReceiver(context);
        // Without a parent URL no request can be built. The user is sent to login with the task
        // cleared, and the rest of setup is skipped.
        if(gc.getParentUrl()==null){
            Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        Bundle extras=getIntent().getExtras();
        if (extras!=null){
            // Bundle.getInt returns 0 when the key is absent, so a launch without a position extra
            // starts on pager index 0.
            mPosition=extras.getInt("position");
        }
        // refreshClicked is still false on a new instance, so the slide-in animation runs on every
        // creation.
        if (!refreshClicked) {
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }
        mViewPager= (ViewPager) findViewById(R.id.pager);

        // Set Toolbar to use actionbar
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //Initialize Tabs
        mAlarmListTabPagerAdapter=new AlarmListTabPagerAdapter(getSupportFragmentManager(),tabTitles);
        mTabs= (SlidingTabLayout) findViewById(R.id.tabs);
        mTabs.setDistributeEvenly(true);
        mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });

        internetConnectionData(context);
    }

    private void internetConnectionData(Context context) {
        try {
            if(new ConnectionDetector(context).isConnectingToInternet()) {

                // The request is the stored parent URL with d=67 appended, labelled with the tag
                // ALARM_MAIN_ACTIVITY.
                String json_url =gc.getParentUrl()+
                        "&d=67";

                JsonParsingGet jsonParsingGet =new JsonParsingGet(context,json_url,"ALARM_MAIN_ACTIVITY",ConfigurationClass.TAB_IDENTIFIER_DEFAULT);
                jsonParsingGet.execute();
            }
            else {

                // When offline, only a toast is shown. setFragments, the only place the adapter is
                // attached, runs from setValue, so the pager stays empty until a later successful
                // load.
                Toast.makeText(context, ""+context.getResources().getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "Dashboard/internetConnectionData/Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the notification badge is
        // redrawn each time this screen returns. Any exception here is ignored.
        try {
            ((Activity) context).invalidateOptionsMenu();
        }catch (Exception e){
        }
        super.onResume();
    }


    /**It is used to show options menu*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu,menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**It is used to prepare options menu*/

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        sMenu=menu;
        // When the refresh action is visible, the home item is given its icon and shown with text.
        if (menu.findItem(R.id.action_refresh).isVisible()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home);
            menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        // Set Notification Counter

        MenuItem itemNotification=menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context, itemNotification);
        return super.onPrepareOptionsMenu(menu);

    }

    /**It is used to show Options menu with icon*/

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR && menu != null) {
            // Only the support MenuBuilder class has the hidden setOptionalIconsVisible method,
            // and calling it through reflection makes overflow entries show their icons. A missing
            // method is ignored; any other reflection failure is rethrown as an unchecked
            // exception.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                }catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**Based on item id performing item selected operation*/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_logout:
                LoginDatabase loginDatabase;
                loginDatabase = new LoginDatabase(this);
                loginDatabase.open();
                // Logout updates the stored login row for the current user and resets the saved
                // update time to 0, then opens login as a fresh task.
                loginDatabase.updateLoginData(gc.getUser_2());
                new SystemTime().setUpdatedDate(this,0);



                Intent logoutIntent = new Intent(this, LoginScreen.class);
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(logoutIntent);

                loginDatabase.close();
                finish();
                return true;
            case R.id.action_notification:

                // Tapping notifications resets the stored notification count to 0 through
                // GlobalClass.
                GlobalClass.setNotification(context,0);
                return true;
            case R.id.action_refresh:

                // Refresh sets the flag so that setValue keeps the visible tab, then repeats the
                // same request.
                mRefreshMenu=item;
                refreshClicked=true;

                internetConnectionData(context);
                return true;
           case R.id.action_home:
               Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

               return true;
            default:
                // Any item not handled above, including the toolbar's up arrow, behaves like back.
                onBackPressed();
                return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalClass.unRegisterNotificationReceiver(context);
        sMenu = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation is applied after the normal back handling, and finish ends the
        // activity.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    private void setFragments(){

        // The adapter is attached and notified only after the static lists are filled. Fragments
        // that read those lists when their views are created therefore see the new data.
        mViewPager.setAdapter(mAlarmListTabPagerAdapter);
        mAlarmListTabPagerAdapter.notifyDataSetChanged();
        // The pager and the tab strip are both moved to mPosition so the highlighted tab matches
        // the page.
        mViewPager.setCurrentItem(mPosition);
        mTabs.setViewPager(mViewPager,mPosition);

    }

    /**
     * Failure path for the request. It logs the raw result and shows a fixed toast, leaving the
     * lists and the pager untouched.
     */
    public void setErrorValue(Context context, String result) {
        Log.i("Log", "result value" + result);
        Toast.makeText(getApplicationContext(), "Unable to fetch data.Please try again.", Toast.LENGTH_SHORT).show();
    }

    private void clearData(){
        listMajorAlarmName.clear();
        listMajorAlarmCount.clear();
        listMinorAlarmName.clear();
        listMinorAlarmCount.clear();
        listCriticalAlarmName.clear();
        listCriticalAlarmCount.clear();
    }
    public void setValue(Context context, List<HashMap<String, String>> List) {
        Log.i("Log", "result vale" + List);


        // The lists are emptied first so a refresh replaces the previous data instead of appending
        // to it.
        clearData();
        // Integer.parseInt throws NumberFormatException on a missing or non-numeric
        // AlarmCriticality or AlarmCount, which stops the loop before setFragments runs. Example:
        // AlarmCriticality 2, AlarmCount 5, AlarmName X adds X to the major names and 5 to the
        // major counts.
        for (int i=0;i<List.size();i++) {
            /**json parsing starts*/
            mAlarmCriticality=Integer.parseInt(List.get(i).get("AlarmCriticality"));
            mAlarmCount=Integer.parseInt(List.get(i).get("AlarmCount"));
            mAlarmName=List.get(i).get("AlarmName");

            if(mAlarmCriticality==CRITICALITY_CRITICAL) {
                listCriticalAlarmName.add(mAlarmName);
                listCriticalAlarmCount.add(mAlarmCount);
            }
            else if(mAlarmCriticality==CRITICALITY_MAJOR) {
                listMajorAlarmName.add(mAlarmName);
                listMajorAlarmCount.add(mAlarmCount);

            }

            else if(mAlarmCriticality==CRITICALITY_MINOR) {
                listMinorAlarmName.add(mAlarmName);
                listMinorAlarmCount.add(mAlarmCount);

            }

            else  {
                // Any code other than 1, 2 or 3 also lands in the minor lists, so a code of 0 or 4
                // shows under the minor tab.
                listMinorAlarmName.add(mAlarmName);
                listMinorAlarmCount.add(mAlarmCount);

            }

        }

        // After a refresh, the tab currently on screen is kept instead of the launch position.
        int item=mViewPager.getCurrentItem();
        if(refreshClicked){
            mPosition=item;
        }

        setFragments();

    }
}
