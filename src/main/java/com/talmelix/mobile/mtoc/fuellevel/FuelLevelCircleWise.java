/*
 * Hosts two swipeable tabs, LFL and CFL, through FuelTabsPagerAdapter and a SlidingTabLayout,
 * opening on the tab given by the position extra. After the same session check as FuelLevel,
 * internetConnectionData either starts a JsonParsingGet request or, offline, attaches the adapter
 * at once. setFragments does the attaching and is reached again from setValue when a fetched
 * result arrives. refreshClicked tells setValue to keep whichever tab the user is on rather than
 * the starting position.
 */
package com.talmelix.mobile.mtoc.fuellevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.slidingmenu.SlidingTabLayout;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class FuelLevelCircleWise extends AppCompatActivity
{
    private Context context;
    private ViewPager viewPager;
    private FuelTabsPagerAdapter mAdapter;
    SlidingTabLayout tabs;
    /**
     * Static reference to the menu, set in onPrepareOptionsMenu and cleared in onDestroy.
     */
    private static Menu MYMENU_TCR;
    GlobalClass gc = GlobalClass.getInstance();
    int position =0;// for decide the viewpager position

    /**
     * Tab titles in index order; FuelLevel's legends send 0 for LFL and 1 for CFL.
     */
    private String[] tabTitles={"LFL","CFL"};
    /**
     * Starts false and is set to true only by the refresh action.
     */
    boolean refreshClicked;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.fuel_level_circle);
        // The notification receiver registered here is unregistered in onDestroy.
        GlobalClass.registerNotificationReceiver(context);

        // Same session check as FuelLevel; return stops the rest of onCreate after finish().
        if(gc.getParentUrl()==null){
            Intent intent = new Intent(getApplicationContext(),LoginScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // A missing extras bundle leaves position at 0, and getInt also returns 0 when the bundle
        // lacks the key, so LFL is the default tab.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null)
            position = mBundle.getInt("position");

        // refreshClicked is still false in onCreate, so the entry slide animation plays.
        if(!refreshClicked)
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        viewPager=(ViewPager)findViewById(R.id.pager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter is built here but attached to the pager only in setFragments.
        mAdapter = new FuelTabsPagerAdapter(getSupportFragmentManager(), tabTitles);

        tabs = (SlidingTabLayout) findViewById(R.id.tabs);

        tabs.setDistributeEvenly(true);

        // Every tab uses the same indicator color, whatever its position.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer()
        {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });

        internetConnectionData(context);
    }

    /* check for internet connection (online data or offline data) */
    private void internetConnectionData(Context mContext) {
        try {
            boolean isInternetPresent = new ConnectionDetector(mContext).isConnectingToInternet();

            if (isInternetPresent)
            {
                // Online, the parent URL gets &d=60 and the request is tagged
                // FUEL_LEVEL_CIRCLE_WISE; the tabs appear once setValue calls setFragments.
                String url = gc.getParentUrl()+ "&d=60";
                new JsonParsingGet(mContext, url, "FUEL_LEVEL_CIRCLE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();
            } else {
                String str_toast = "" + mContext.getResources().getString(R.string.toast_no_internet);
                // Offline, the tabs are attached right away, without new data.
                setFragments();
                Toast.makeText(mContext, str_toast, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            Log.e("LOG_MESSAGE", "FuelLevelCircleWise/internetConnectionData/Exception:"+ e.getMessage());
        }
    }

    @Override
    protected void onResume()
    {
        // Invalidating the menu reruns onPrepareOptionsMenu, refreshing the notification badge on
        // return.
        try {
            ((Activity) context).invalidateOptionsMenu();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onResume();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MYMENU_TCR = menu;
        if (menu.findItem(R.id.action_refresh).isVisible()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home);
            menu.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        MenuItem notificationItem = menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context, notificationItem);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // Reflection on MenuBuilder turns on icons in the overflow menu. A missing method is
            // logged, and other failures are rethrown.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("menu---", "onMenuOpened", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Marking the refresh lets setValue keep the tab the user is on instead of jumping
                // back to the starting position.
                refreshClicked = true;
                internetConnectionData(context);
                break;
            case R.id.action_notification:
                GlobalClass.setNotification(context, 0);
                break;
            case R.id.action_logout:
                // Logout updates the stored login record, clears the task into LoginScreen and
                // finishes this screen.
                LoginDatabase loginDatabase = new LoginDatabase(this);
                loginDatabase.open();
                loginDatabase.updateLoginData(gc.getUser_2());
                Intent intent = new Intent(this,LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                loginDatabase.close();
                finish();
                break;
            case R.id.action_home:
                Intent it = new Intent(this,MainActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                break;
            // Other ids, including the action bar up arrow, go back with the reverse animation.
            default:
                onBackPressed();
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The static menu is cleared so it does not outlive this activity.
        MYMENU_TCR = null;
        //unregister the receiver
        GlobalClass.unRegisterNotificationReceiver(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    private void setFragments() //set data's to tabs
    {
        // The adapter is notified, then set on the pager; setCurrentItem and setViewPager both use
        // position, so the pager and the tab strip agree.
        mAdapter.notifyDataSetChanged();
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(position);  //set by default
        tabs.setViewPager(viewPager, position);
    }

    public void setErrorValue(Context mContext,String mErrorResult)
    {
        Log.i("Log", "result value" + mErrorResult);
        // An error only shows a toast; the pager keeps whatever it showed before.
        Toast.makeText(getApplicationContext(),"Unable to fetch data.Please try again.",Toast.LENGTH_SHORT).show();
    }

    public void setValue(Context mContext,List<HashMap<String, String>> result)
    {
        try {
            Log.i("Log", "result value"+result);
            // The tab on screen is read before setFragments resets the adapter. Example: the
            // screen started on position 0, and the user swipes to CFL and refreshes; selectedTab
            // is 1, so position becomes 1 and CFL stays shown.
            int selectedTab = viewPager.getCurrentItem();
            if(refreshClicked)
                position = selectedTab; // position assign
            setFragments();//tab data settings
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
