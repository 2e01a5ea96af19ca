/*
 * Hosts two tabs, Updating and Not Updating, in a ViewPager, and reloads circle-wise site status
 * from the server before showing them. onCreate checks for a session, reads the starting tab from
 * the "position" extra, and sets up the toolbar and tab strip. internetConnectionData then either
 * starts a JsonParsingGet request tagged SITE_STATUS_CIRCLE_WISE or, when offline, attaches the
 * tabs at once with stored data. The public setValue and setErrorValue methods take the fetched
 * rows or an error text; setValue attaches the tabs through setFragments. The refreshClicked flag,
 * set by the refresh menu item, makes a reload keep the tab the user is on.
 */
package com.talmelix.mobile.mtoc.sitestatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.json.JsonParsingGet;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;
import com.talmelix.mobile.mtoc.slidingmenu.SlidingTabLayout;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class SiteStatusCircleWiseDetails extends AppCompatActivity {
    private Context context;
    /**
     * False until the refresh item is chosen, then stays true for the life of the activity.
     */
    boolean refreshClicked;
    Toast toast;
    /**
     * Holds the last menu passed to onPrepareOptionsMenu.
     */
    private static Menu MYMENU_SCR;
    GlobalClass gc = GlobalClass.getInstance();

    SlidingTabLayout tabs;

    private TabsPagerAdapterSiteStatus mAdapter;
    private ViewPager viewPager;
    /**
     * The array order fixes tab positions: 0 is Updating, 1 is Not Updating.
     */
    private String[] tabTitles = new String[]{"Updating", "Not Updating"};
    int position = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;


        setContentView(R.layout.site_status_circle_wise_details);

        // Registered before the session check, so even the early-finish path relies on onDestroy
        // to unregister it.
        GlobalClass.registerNotificationReceiver(context);

        // Without a parent URL there is no session, so the task is cleared and the login screen
        // opens, and onCreate returns without building the rest of the screen.
        if (gc.getParentUrl() == null) {
            Intent i = new Intent(getApplicationContext(), LoginScreen.class);

            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);


            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt gives 0 when the extra is absent, which selects the Updating tab.
            position = extras.getInt("position");
        }

        // In onCreate the flag is still false, so the slide-in animation always runs on creation.
        if (!refreshClicked) {
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Initilization
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow reaches the default branch of onOptionsItemSelected, which goes back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter is only created here; setFragments attaches it to the pager.
        mAdapter = new TabsPagerAdapterSiteStatus(getSupportFragmentManager(), tabTitles);

        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        // Every tab gets the same indicator color, whatever its position.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });


        // Runs last because the offline path calls setFragments, which needs the pager, adapter
        // and tabs set up above.
        internetConnectionData(context);
    }

    /**
     * Fetch Circle Wise Details of Site Status from the server,
     * or show the tabs with stored data when offline
     ***/
    private void internetConnectionData(Context context) {
        try {
            ConnectionDetector cd = new ConnectionDetector(context);
            if (cd.isConnectingToInternet()) {

                // Appends the d=42 query parameter to the session URL.
                String url = gc.getParentUrl() + "&d=42";

                // The request runs asynchronously; the tabs are attached only later, when setValue
                // is called.
                new JsonParsingGet(context, url, "SITE_STATUS_CIRCLE_WISE", ConfigurationClass.TAB_IDENTIFIER_DEFAULT).execute();

            } else {
                String msg = "";
                msg = msg + context.getResources().getString(R.string.toast_no_internet);
                // Offline, the tabs are shown straight away from what is already stored.
                setFragments();
                if (toast != null) {
                    toast.cancel();
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // A failure is only logged, and the tabs stay unattached.
            Log.e("LOG_MESSAGE", "SiteStatusCircleWiseDetails/internetConnectionData/Exception:" + ex.getMessage());
        }

    }


    @Override
    protected void onResume() {
        try {

            ((Activity) context).invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }


    //	  Methods For Menu Item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Initialize menu variable
        MYMENU_SCR = menu;
        // When the refresh item is visible, the home item gets its icon and is shown with text.
        if (MYMENU_SCR.findItem(R.id.action_refresh).isVisible()) {
            MYMENU_SCR.findItem(R.id.action_home).setIcon(R.drawable.md_home);
            MYMENU_SCR.findItem(R.id.action_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        final MenuItem item = menu.findItem(R.id.action_notification);
        GlobalClass.setNotificationBadge(context, item);

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // For feature id 8 and an internal MenuBuilder, reflection turns on icons for overflow
        // items; a missing method is only logged, while other reflection failures are rethrown
        // unchecked.
        if (featureId == 8) {
            if (menu != null) {
                if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                    try {
                        Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                        m.setAccessible(true);
                        m.invoke(menu, true);
                    } catch (NoSuchMethodException e) {
                        Log.e("menu----", "onMenuOpened", e);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent i = new Intent(this, MainActivity.class);
                // Closing all the Activities
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Add new Flag to start new Activity
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;
            case R.id.action_logout:
                // Logout updates the stored login row for the current user, resets the saved
                // update time to 0, clears the task to the login screen, then closes the database
                // and finishes.
                LoginDatabase dbLogin = new LoginDatabase(this);
                //open database if you want to add or retrieve data
                dbLogin.open();
                dbLogin.updateLoginData(gc.getUser_2());
                new SystemTime().setUpdatedDate(this, 0);
                Intent j = new Intent(this, LoginScreen.class);
                //close all the activity
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(j);
                dbLogin.close();
                finish();
                return true;
            case R.id.action_refresh:
                // Setting the flag first makes setValue keep the tab currently shown instead of
                // the starting one.
                refreshClicked = true;
                internetConnectionData(context);
                return true;
			case R.id.action_notification:
                GlobalClass.setNotification(context, 0);
                return true;
            // Covers the toolbar up arrow and any item not listed above.
            default:
                onBackPressed();
                return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration made at the start of onCreate.
        GlobalClass.unRegisterNotificationReceiver(context);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide animation mirrors the one played on entry.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();

    }

    /**
     * Attach the adapter to the ViewPager and
     * select the tab at the current position.
     */
    private void setFragments() {
        // May run more than once, after a refresh or offline; re-setting the adapter rebuilds the
        // pages and re-binds the tab strip at position.
        mAdapter.notifyDataSetChanged();
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(position);

        tabs.setViewPager(viewPager, position);

    }

    public void setValue(Context context, List<HashMap<String, String>> string) {
        Log.i("Log", "result value" + string);


        // The tab shown now is read before rebuilding; e.g. if the user is on Not Updating (1) and
        // taps refresh, position becomes 1, while a first load keeps the extra's value.
        int p = viewPager.getCurrentItem();
        if (refreshClicked) {
            position = p;
        }

        setFragments();
    }

    public void setErrorValue(String value) {
        Log.i("Log", "result value" + value);
        // Only a fixed message is shown; the pager and position are left unchanged.
        Toast.makeText(getApplicationContext(), "Unable to fetch data.Please try again.", Toast.LENGTH_SHORT).show();
    }

}
