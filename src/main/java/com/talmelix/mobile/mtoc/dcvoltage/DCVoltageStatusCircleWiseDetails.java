/*
 * Hosts a three-tab pager for the DC voltage bands and opens it on the tab given by the "position"
 * extra. onCreate builds the pager adapter over tabTitles, redirects to login when no global
 * parent URL exists, then sends a JsonParsingGet request for circle-wise data. setValue and the
 * offline branch both call setFragments, which attaches the adapter and selects the stored tab,
 * while setErrorValue only shows a message. The refresh menu item sets refreshClicked and repeats
 * the request, so the next setValue keeps the tab currently on screen instead of the one from the
 * intent.
 */
package com.talmelix.mobile.mtoc.dcvoltage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.Utility.ConstantValues;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.slidingmenu.SlidingTabLayout;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * Base class for DC Voltage status circle wise details
 */
public class DCVoltageStatusCircleWiseDetails extends AppCompatActivity {
    private ViewPager viewPager;
    private TabsPagerAdapterDCVoltage mAdapter;
    SlidingTabLayout tabs;
    /**
     * The order matches the adapter's positions (0 is DCMaxFragment, 1 is DCMinFragment, 2 is
     * DCBetweenFragment), so each title labels the fragment for its band. The adapter stores this
     * same array, so changing an entry changes the title it shows.
     */
    public String[] tabTitles = {"DC > 52V", "DC < 48V", "DC 48V ~ 52V"};
    private Menu MYMENU_DCVCR;
    Toast toast;
    GlobalClass gc=GlobalClass.getInstance();
    private Context context;
    /**
     * False on every new instance and set only by the refresh action; once set it stays true, so
     * every later setValue keeps the current tab.
     */
    boolean refreshClicked;
    /**
     * The tab to select when the pager is built: 0 unless the intent supplies "position", and
     * replaced with the on-screen tab by setValue after a refresh.
     */
    int position=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.dc_voltage_status_circle_wise_details);
        //Initialization
        viewPager = (ViewPager) findViewById(R.id.pager);
        //initializing toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created before the parent-URL check; the pager receives it only in setFragments.
        mAdapter=new TabsPagerAdapterDCVoltage(getSupportFragmentManager(),tabTitles);
        // Registered before the early return so that onDestroy's unregister still has a matching
        // registration when the activity finishes at once.
        GlobalClass.registerNotificationReceiver(context);
        // finish() does not stop onCreate, so return right after it.
        if(gc.getParentUrl()==null) {
            Intent i = new Intent(getApplicationContext(), LoginScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            return;
        }
        Bundle extra = getIntent().getExtras();
        if(extra != null){
            // getInt returns 0 when the key is missing, so the first tab is the default.
            position = extra.getInt("position");
        }

        // refreshClicked is still false while onCreate runs, so the slide-in animation plays on
        // creation.
        if (!refreshClicked) {
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);//To Make the Tabs Fixed set this true,This makes the tabs Space Evenly in Available width
        // Setting Custom Color for the Scroll bar indicator of the Tab View

        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }

        });
        internetConnectionData(context);

    }
    /**
     * Function to check Internet Connection
     * @param mContext
     */
    private void internetConnectionData(Context mContext) {
        try {
            Boolean isInternetPresent = false;
            ConnectionDetector cd = new ConnectionDetector(mContext);
            isInternetPresent = cd.isConnectingToInternet(); // true if internet connection is available
            if (isInternetPresent) {
                // Circle-wise request: the parent URL with d=45 and no cluster parameter, tagged
                // "DC_VOLTAGE_CIRCLE_WISE".
                String parentUrl = gc.getParentUrl()+"&d=45";
                new JsonParsingGet(mContext, parentUrl, "DC_VOLTAGE_CIRCLE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
            } else {
                String message;
                message = "" + mContext.getResources().getString(R.string.toast_no_internet);
                // Even offline the pager is built, so the tabs appear at the stored position
                // before the message is shown.
                setFragments();
                Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e)
        {
            // Any exception is only logged, and nothing is shown to the user.
            Log.e("LOG_MESSAGE","DCVoltageStatusCircleWiseDetails/internetConnectionData/Exception:"+e.getMessage());
        }
    }

    /**
     * Method to set DC Voltage limits
     */
    private void setTabValues(){
        int dgMaxCount = 0, dgMinCount =0;
        String DC_max, DC_min;
        try{
            LoginDatabase mydb = new LoginDatabase(DCVoltageStatusCircleWiseDetails.this);
            mydb.open();
            SQLiteDatabase lod = mydb.getMyHelper();
            Cursor cdgmax = lod.rawQuery("SELECT value FROM configurationValues WHERE configurationName='dgMax'", null);
            if (cdgmax != null) {
                while (cdgmax.moveToNext()) {
                    dgMaxCount = Integer.parseInt(cdgmax.getString(cdgmax.getColumnIndex("value")));
                    ConstantValues.DC_MAX_VALUE = dgMaxCount;
                }
            }

            Cursor cdgmin = lod.rawQuery("SELECT value FROM configurationValues WHERE configurationName='dgMin'", null);
            if (cdgmin != null) {
                while (cdgmin.moveToNext()) {
                    dgMinCount = Integer.parseInt(cdgmin.getString(cdgmin.getColumnIndex("value")));
                    ConstantValues.DC_MIN_VALUE = dgMinCount;
                }
            }
            mydb.close();
        } catch (Exception e){
        }
        DC_max = "DC > " + dgMaxCount + "V";
        DC_min = "DC < " + dgMinCount + "V";
        ConstantValues.TAB_DC_MAX = DC_max;
        ConstantValues.TAB_DC_MIN = DC_min;
        ConstantValues.TAB_DC_BWN = "DC " + dgMinCount + "V" + " ~ " + dgMaxCount + "V";
        tabTitles[0] = ConstantValues.TAB_DC_MAX;
        tabTitles[1] = ConstantValues.TAB_DC_BWN;
        tabTitles[2] = ConstantValues.TAB_DC_MIN;
    }

    @Override
    protected void onResume() {
        // invalidateOptionsMenu makes the system run onPrepareOptionsMenu again, refreshing the
        // notification badge whenever the screen resumes; any failure here is ignored.
        try {
            ((Activity) context).invalidateOptionsMenu();
        }
        catch (Exception e)
        {
        }
        super.onResume();
    }

    // Method to create the menu from resource.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        return super.onCreateOptionsMenu( menu);
    }
    // method to handle menu prepare to modify icons.
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MYMENU_DCVCR=menu;
        // Unlike the site list screen, refresh is left as the menu resource defines it; when it is
        // visible, the home item switches to the plain icon shown with text.
        if(menu.findItem(R.id.action_refresh).isVisible())
        {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home);
            menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        MenuItem itemBell= menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context,itemBell);// Display Notification Counter

        return super.onPrepareOptionsMenu( menu);
    }

    // method to inflate and show icons related to the menu options.
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Same reflective call as on the site list screen: it makes the overflow items of a
        // MenuBuilder show their icons; a missing method is ignored and any other failure is
        // rethrown.
        if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
            if(menu.getClass().getSimpleName().equals("MenuBuilder")){
                try{
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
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

    // Method to handle menu option item click events.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent i = new Intent(DCVoltageStatusCircleWiseDetails.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;
            case R.id.action_refresh:
                // Setting the flag before the request lets setValue keep the tab currently on
                // screen when the reply arrives.
                refreshClicked =true;

                internetConnectionData(context); // Method to check internet connection for refresh the page
                return true;
            case R.id.action_notification:
                GlobalClass.setNotification( context,0);
                return true;

            case R.id.action_logout:
                // Logout updates the stored login row for the current user, calls setUpdatedDate
                // with 0, and opens the login screen in a new task that replaces the stack; the
                // database closes after that activity is started.
                LoginDatabase mydb = new LoginDatabase(DCVoltageStatusCircleWiseDetails.this);
                mydb.open();
                mydb.updateLoginData ( gc.getUser_2());
                SystemTime st=new SystemTime();
                int log=0;
                st.setUpdatedDate(this, log);
                Intent ii=new Intent(DCVoltageStatusCircleWiseDetails.this, LoginScreen.class );
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
                mydb.close();
                finish();
                return true;
            default:
                // Any other item, including the up arrow enabled in onCreate, goes back.
                onBackPressed();
                return true;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalClass.unRegisterNotificationReceiver(context);
    }
    // method called on back press of android device.
    @Override
    public void onBackPressed(){
        // Default back handling already finishes the activity; the transition call after it sets
        // the slide-right exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    /**
     * Method to update value in respective fragment
     */
    private void setFragments(){
        // The pager gets its adapter before setCurrentItem, since ViewPager ignores a selection
        // while it has no adapter, and the tab strip is bound last with the same index. Example:
        // position 2 opens the "DC 48V ~ 52V" tab backed by DCBetweenFragment.
        mAdapter.notifyDataSetChanged();
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(position);
        tabs.setViewPager(viewPager,position);
    }

    /**
     * Method to set successful response to adapter
     * @param mContext - Current class Context
     * @param result - Response
     */
    public void setValue(Context mContext, List<HashMap<String, String>> result) {
        try{
            Log.i("Log","result value"+result);

            // The on-screen tab is read before setFragments reattaches the adapter; after a
            // refresh it replaces position so the rebuild keeps the user's tab. For example,
            // refreshing on tab 1 rebuilds on tab 1 rather than on the intent's 0. The response
            // itself is only logged here.
            int currentTab = viewPager.getCurrentItem();
            if(refreshClicked){
                position=currentTab;
            }
            setFragments();
        }catch(ClassCastException cl){
            cl.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method to set error response to adapter
     * @param mContext - Current class Context
     * @param result - Response
     */
    public void setErrorValue(Context mContext, String result) {
        // setFragments is not called here, so the pager stays as it was and the response text is
        // only logged.
        Log.i("Log", "result value" + result);
        Toast.makeText(getApplicationContext(), "Unable to fetch data.Please try again.", Toast.LENGTH_SHORT).show();
    }

}
