/*
 * Shows a four-tab pager of site PM lists with a toolbar menu for home, notifications and logout.
 * onCreate first sends the user to the login screen when the shared GlobalClass instance holds no
 * parent URL, unless the screen was opened from a notification and the user is still logged in. It
 * then builds the pager, links the tab strip to it and selects the tab named by the "Tab_Position"
 * extra. The selected index is mirrored in the static sCurrentTabPosition, and the prepared menu
 * is kept statically so onResume can swap the notification icon.
 */
package com.talmelix.mobile.mtoc.wfm.sitepm;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ScrollableTabsSPMActivity extends AppCompatActivity{
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    GlobalClass gc=GlobalClass.getInstance();
    /**
     * Static handle to the running instance; onDestroy clears it only if it still points at that
     * instance.
     */
    static Context context;
    /**
     * Holds the index of the visible tab, set once in onCreate and again on every tab selection.
     */
    public static int sCurrentTabPosition;
    /**
     * Null until onPrepareOptionsMenu first runs, which is why onResume checks it before calling
     * changeMenuIcon.
     */
    private static Menu MYMENU_DGM;
    /**
     * Badge drawable captured in onCreateOptionsMenu so the notification handler can reset its
     * count to 0 without looking the item up again.
     */
    LayerDrawable icon;
    int position=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_tabs_site_pm);
        context = this;
        boolean isFromNotification = false;
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        if ( getIntent() != null ) {
            try {
                // getExtras() returns null for an intent without extras, and the catch swallows
                // the resulting exception, so isFromNotification stays false.
                isFromNotification = getIntent().getExtras().getBoolean( "isFromNotification" );
            } catch ( Exception localException ) {}
        }
        // For example, a notification tap with no parent URL redirects only if the stored login
        // status is false, while a normal launch with no parent URL always redirects.
        if(isFromNotification && gc.getParentUrl() == null )
        {
            if(GlobalMethods.getLogInStatus(this)==false)
            {
                Intent i1 = new Intent( getApplicationContext(), LoginScreen.class );
                i1.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
                i1.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity( i1 );
                // finish() does not end onCreate, so the toolbar and pager below are still built
                // before the activity closes.
                finish();
            }
        }
        else {
            if (gc.getParentUrl() == null) {
                Intent i = new Intent(getApplicationContext(), LoginScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        }
        Intent intent=getIntent();
        if(intent!=null) {
            // A missing extra yields 0, the first tab.
            position = intent.getIntExtra("Tab_Position", 0);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Site PM");
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // ViewPager treats a limit below 1 as 1, so the neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Both branches select the requested index; for example, "Tab_Position" 2 opens the third
        // page added in setupViewPager.
        if(position!=0)
        {
            viewPager.setCurrentItem(position);
        }
        else {
            viewPager.setCurrentItem(0);
            position=0;
        }
        sCurrentTabPosition=position;
        // Records each newly selected tab in the static field and moves the pager to match it.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                sCurrentTabPosition=tab.getPosition();
                viewPager.setCurrentItem(sCurrentTabPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    /**
     * The order of the addFrag calls fixes the tab order and so the meaning of indices 0 to 3 in
     * "Tab_Position".
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ScheduledSPMFragment(), getString(R.string.header_scheduled));
        adapter.addFrag(new StartedSPMFragment(), getString(R.string.header_started));
        adapter.addFrag(new CompleteSPMFragment(), getString(R.string.header_complete));
        adapter.addFrag(new CompletedSPMFragment(), getString(R.string.header_completed));
        viewPager.setAdapter(adapter);
    }
    /**
     * Keeps two parallel lists that addFrag always grows together, so index i in each refers to
     * the same page and its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the fragment created eagerly in setupViewPager; FragmentPagerAdapter calls
            // this only when no fragment for that position is already attached.
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so the exit uses the right-slide animations, mirroring the
        // left-slide ones used on entry.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }
    @Override
    protected void onDestroy() {
        // Guards against clearing a reference that a newer instance has already stored.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the parent URL under "ParentUrl" in the saved state bundle before the superclass
        // saves the view state.
        outState.putString("ParentUrl", gc.getParentUrl());
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onResume() {
        try {
            // Swaps the icon only after the notification item has been tapped and a menu has been
            // prepared; any exception is printed rather than blocking resume.
            if (gc.getNotificationClickedStatus(getApplicationContext())== true && MYMENU_DGM!=null)
                changeMenuIcon();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }
    public void changeMenuIcon() {
        try {
            // Relies on the notification action being the first item in the inflated menu.
            MYMENU_DGM.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.menu, paramMenu);
        MenuItem menuItem = paramMenu.findItem(R.id.action_refresh);
        // Hides the refresh action on this screen.
        menuItem.setVisible(false);
        MenuItem item = paramMenu.findItem(R.id.action_notification);
        // The cast requires the notification item's icon to be a LayerDrawable, which
        // setBadgeCount draws the count onto.
        icon = (LayerDrawable) item.getIcon();
        int count = gc.getNotificationCount(getApplicationContext());
        SetNotificationCount.setBadgeCount(this, icon, count);
        return super.onCreateOptionsMenu(paramMenu);
    }
    public boolean onPrepareOptionsMenu(Menu paramMenu ) {
        MYMENU_DGM = paramMenu;
        MenuItem menuItem = paramMenu.findItem(R.id.action_refresh);
        menuItem.setVisible(false);
        // Always true here because the item was hidden one line above, so the home action is
        // always shown as a white icon on the bar.
        if (!menuItem.isVisible()) {
            paramMenu.findItem(R.id.action_home ).setIcon( R.drawable.md_home_white );
            paramMenu.findItem(R.id.action_home).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(paramMenu);
    }
    // Makes the overflow menu show item icons via the hidden MenuBuilder method.
    public boolean onMenuOpened(int featureId, Menu menu) {
        if ((featureId == Window.FEATURE_ACTION_BAR || featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR) && menu != null) {
            // Matches on the simple class name so any menu class named MenuBuilder qualifies,
            // whatever its package.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, Boolean.TRUE);
                } catch (NoSuchMethodException e) {
                    Log.e("menu---", "onMenuOpened", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        switch ( paramMenuItem.getItemId()) {
            case R.id.action_home:
                Intent i4 = new Intent( this, MainActivity.class );
                i4.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
                i4.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity( i4 );
                break;
            case R.id.action_notification:
                // Clears the badge at once, then zeroes the stored count and sets the clicked flag
                // that onResume reads to swap the icon.
                SetNotificationCount.setBadgeCount(this, icon, 0);
                Intent i5 = new Intent( getApplicationContext(), ActivityNotification.class );
                startActivity( i5);
                gc.setNotificationClickedStatus(getApplicationContext(), true);
                gc.setNotificationCount(getApplicationContext(), 0);
                break;
            case R.id.action_logout:
                // Logout updates the stored login data for the current user, resets the saved
                // update time to 0 and restarts at the login screen with the task cleared.
                LoginDatabase localLoginPersistanceManager = new LoginDatabase( this );
                localLoginPersistanceManager.open();
                localLoginPersistanceManager.updateLoginData(gc.getUser_2 () );
                new SystemTime().setUpdatedDate( this, 0 );
                Intent i1 = new Intent(this, LoginScreen.class);
                i1.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                i1.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity( i1 );
                // The database is closed only after the login screen has been started.
                localLoginPersistanceManager.close();
                this.finish();
                return true;
            default:
                // Any other item, such as the up arrow enabled in onCreate, behaves like the back
                // button.
                this.onBackPressed();
        }
        return true;
    }
}
