/*
 * Hosts the Ascend screens in a navigation drawer and shows one fragment at a time in the
 * fragment_place container. onCreate shows the home fragment under the dashboard title. Drawer
 * choices, legendData and callAlarmScreen each build a new fragment, set the toolbar title and
 * pass the fragment to setFragmentLayout. That method replaces the container, pushes a back-stack
 * entry and closes the drawer. The static context, toolbar and fragment fields hold the newest
 * activity instance and its current screen. backCount decides whether Back returns to the home
 * fragment or goes on to close the drawer or ask to exit.
 */
package com.talmelix.mobile.mtoc.ascend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.Utility.ConstantValues;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;

public class AscendMainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so each onCreate overwrites it with the newest activity; resource lookups and the
     * exit dialog in this class go through it.
     */
    static Context context;
    static Toolbar toolbar;
    static Fragment fragment;
    /**
     * 0 means the next Back press swaps in the home fragment; 1 means Back skips that step.
     * Screens other than home set it to 0, while the dashboard item and the Back swap itself set
     * it to 1.
     */
    int backCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ascend_main);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.menu_dashboard));
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        // The first fragment also goes through setFragmentLayout, so the back stack holds one
        // entry right after start-up.
        fragment = new AscendHomeFragment();
        setFragmentLayout(fragment);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's drawer icon; syncState then draws the icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Example: after start-up and then opening Alarms, the back stack has 2 entries and
        // backCount is 0, so Back pushes a new home fragment and sets backCount to 1; the next
        // Back skips this branch. super.onBackPressed is not called, so the back stack is never
        // popped here and its count only grows.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1 && backCount == 0) {
            toolbar.setTitle(context.getResources().getString(R.string.menu_dashboard));
            fragment = new AscendHomeFragment();
            setFragmentLayout(fragment);
            backCount = 1;
        } else {
            // An open drawer is closed first; Back asks to exit only when the drawer is already
            // shut.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                //  Alert Dialog
                showAlertDialog();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ascend_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        Log.d("onBackpress,", "ofnfhdfih");
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The menu item's own title is set first, and each matched branch below then overwrites it
        // with a string resource.
        toolbar.setTitle(item.getTitle().toString());
        int id = item.getItemId();
        if (id == R.id.nav_dashboard) {
            fragment = new AscendHomeFragment();
            toolbar.setTitle(context.getResources().getString(R.string.menu_dashboard));
            backCount = 1;
        } else if (id == R.id.nav_tower_sites) {
            // These static flags make AscendSiteListFragment's database read keep every site
            // rather than only sites whose alarmFlag is 0.
            ConstantValues.NORMAL_SITES_VALUE = false;
            ConstantValues.ALL_SITES_VALUE = true;

            fragment = new AscendSiteListFragment();
            toolbar.setTitle(context.getResources().getString(R.string.ascend_tower_sites));
            backCount = 0;
        } else if (id == R.id.nav_alarms) {
            fragment = new AscendAlarmFragment();
            toolbar.setTitle(context.getResources().getString(R.string.ascend_alarms));
            backCount = 0;
        } else if (id == R.id.nav_logout) {
            toolbar.setTitle(context.getResources().getString(R.string.menu_dashboard));
            // Logout assigns no new fragment, so setFragmentLayout below re-adds whatever fragment
            // the static field already holds.
            GlobalMethods.performLogout(context);
        }
        // An id that matches no branch also reaches here and re-adds the previous fragment.
        setFragmentLayout(fragment);
        return true;
    }

    /**
     * Each call adds one back-stack entry, and onBackPressed reads that count.
     */
    private void setFragmentLayout(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_place, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * "Normal Sites" shows only sites with alarmFlag 0, and "Alarmed Sites" shows the alarm list.
     * Any other label leaves the fragment unchanged and re-adds it. Exceptions are logged and
     * swallowed.
     */
    public void legendData(String name) {
        try {
            if (name.equals("Normal Sites")) {
                // Passed data to Ascend Site List to display data into recycler view.
                ConstantValues.NORMAL_SITES_VALUE = true;
                ConstantValues.ALL_SITES_VALUE = false;

                fragment = new AscendSiteListFragment();
                toolbar.setTitle(context.getResources().getString(R.string.ascend_tower_sites));
                backCount = 0;
            } else if (name.equals("Alarmed Sites")) {
                // Passed data to Ascend Alarms list to display data into recycler view.
                fragment = new AscendAlarmFragment();
                toolbar.setTitle(context.getResources().getString(R.string.ascend_alarms));
                backCount = 0;
            }
            setFragmentLayout(fragment);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG_DASHBOARD", "TAG_Dashboard" + e.getMessage().toString());
        }
    }

    public void callAlarmScreen(String alarmNameType) {
        try {
            fragment = new AscendAlarmFragment();
            toolbar.setTitle(context.getResources().getString(R.string.ascend_alarms));
            Bundle bundle = new Bundle();
            // The alarm type goes into the fragment's arguments under
            // ConstantValues.LAYOUT_SELECTION.
            bundle.putString(ConstantValues.LAYOUT_SELECTION, alarmNameType);
            fragment.setArguments(bundle);
            setFragmentLayout(fragment);
            backCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG_DASHBOARD", "TAG_Dashboard" + e.getMessage().toString());
        }
    }

    protected void showAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Warning");
        // Not cancelable, so Back or a tap outside cannot dismiss it; Cancel only closes the
        // dialog, and Ok finishes the activity.
        alertDialogBuilder
                .setMessage("You're about to exit the app? Are you sure want to exit?")
                .setCancelable(false)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
