/*
 * Shows the locally stored notifications and flushes queued deletions. onCreate first checks the
 * session: with no parent URL in the shared GlobalClass it sends the user to LoginScreen, unless
 * the activity was opened from a banner and the user is still logged in. It then resets the global
 * notification flags and reads LoginDatabase rows into four parallel lists, newest first. It
 * switches between the list and an empty-state layout and hands the lists to a
 * RecyclerListFragment. onStop deletes any ids queued in Utils.LIST_NOTIFICATION_TO_DELETE, and
 * the toolbar menu offers home and logout.
 */
package com.talmelix.mobile.mtoc.home;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.util.ArrayList;

public class ActivityNotification extends AppCompatActivity {
    /**
     * Shared singleton; a null getParentUrl() is what onCreate treats as having no usable session.
     */
    static GlobalClass gc = GlobalClass.getInstance();
    LinearLayout lvNotification;
    /**
     * The notification, notifyCode, notifyTime and itemId lists are parallel, so index i in each
     * describes the same database row.
     */
    ArrayList<String> notification= new ArrayList<String>();
    ArrayList<String> notifyCode= new ArrayList<String>();
    ArrayList<String> notifyTime= new ArrayList<String>();
    ArrayList<Integer> itemId= new ArrayList<Integer>();

    View layoutEmpty;
    ImageView  ivEmptyStates;
    TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // opened from a notification banner; missing extras count as false
        boolean fromNotification;
        if (getIntent() != null) {
            try {
                fromNotification = getIntent().getExtras().getBoolean("frombanner");
            } catch (Exception e) {
                fromNotification = false;
            }
        } else {
            fromNotification = false;
        }
        // From a banner with no parent URL, the user is redirected only when not logged in;
        // without the banner flag, a null parent URL always redirects.
        if (fromNotification && gc.getParentUrl() == null) {
            if (!GlobalMethods.getLogInStatus(this)) {
                Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
                // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the login
                // screen cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // finish() only schedules the close, so the view setup and database load below
                // still run in this call.
                finish();
            }
        } else if (gc.getParentUrl() == null) {
            Intent i = new Intent(getApplicationContext(), LoginScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }

        layoutEmpty = findViewById(R.id.layout_empty);

        ivEmptyStates = (ImageView) findViewById(R.id.ivEmptyStates);

        tvInfo = (TextView) findViewById(R.id.tvInfo);

        lvNotification =(LinearLayout)findViewById(R.id.layout_notification_list);
        // The global click status and unread count are reset on every open, before the list is
        // loaded.
        GlobalClass.setNotifyClickStatus(true);
        GlobalClass.setNotifyCount(0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run after the views above are looked up, because it toggles their visibility, and
        // before the fragment is built, because the fragment receives the filled lists.
        getNotificationData();

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            RecyclerListFragment fragment = new RecyclerListFragment(itemId,notification,notifyCode,notifyTime);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_notification_list, fragment)
                    .commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Hides the first three items of the inflated menu, which requires R.menu.menu to define
        // at least three; getItem throws for a missing index.
        MenuItem myMoveGroupItem = menu.getItem(0);
        myMoveGroupItem.setVisible(false);

        MenuItem myMoveGroupItem1 = menu.getItem(1);
        myMoveGroupItem1.setVisible(false);

        MenuItem myMoveGroupItem2 = menu.getItem(2);
        myMoveGroupItem2.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any id other than home or logout, including the toolbar's up arrow, falls through to
        // onBackPressed.
        switch (id) {
            case R.id.action_home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            case R.id.action_logout:
                LoginDatabase loginDatabase = new LoginDatabase(this);
                loginDatabase.open();

                // Updates the stored login data for gc.getUser_2(), then calls setUpdatedDate with
                // 0, before the login screen is opened.
                loginDatabase.updateLoginData(gc.getUser_2());
                SystemTime sysTime = new SystemTime();
                sysTime.setUpdatedDate(this, 0);

                Intent i = new Intent(this, LoginScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                loginDatabase.close();
                finish();
                return true;
            default:
                onBackPressed();
                return true;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Deletions are queued elsewhere in a static list and written only when this activity
        // stops; the null and empty check avoids opening the database for nothing.
        if (Utils.LIST_NOTIFICATION_TO_DELETE != null && Utils.LIST_NOTIFICATION_TO_DELETE.size() > 0)
            deleteNotificationData();
    }

    private void deleteNotificationData(){
        try {
            LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());
            loginDatabase.open();
            // Each queued id is deleted in its own call; the queue is cleared only after every
            // call returns, so if one throws, the queue is kept and retried at the next stop.
            for (int i = 0; i < Utils.LIST_NOTIFICATION_TO_DELETE.size(); i++) {
                loginDatabase.deleteNotifications(Utils.LIST_NOTIFICATION_TO_DELETE.get(i));
            }
            loginDatabase.close();
            Utils.LIST_NOTIFICATION_TO_DELETE.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // get notification data from database
    private void getNotificationData(){
        try {
            Cursor c = null;
            LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());
            loginDatabase.open();

            notification.clear();
            notifyCode.clear();
            notifyTime.clear();

            try {
                c=loginDatabase.getNotifications();

                if (c != null) {
                    while (c.moveToNext()) {
                        // Each column is inserted at index 0, which reverses the cursor order:
                        // rows A, B, C become C, B, A. Columns 0 to 3 are read as id, text, code
                        // and time.
                        itemId.add(0,c.getInt(0));
                        notification.add(0, c.getString(1));
                        notifyCode.add(0, c.getString(2));
                        notifyTime.add(0, c.getString(3));
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
                // Runs in finally so the database is closed even when the query throws.
                loginDatabase.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The notification list alone decides which layout shows; zero rows, including after a
        // failed query, shows the empty-state message and image.
        if (notification.size() > 0) {
            layoutEmpty.setVisibility(View.GONE);
            lvNotification.setVisibility(View.VISIBLE);

        } else {
            layoutEmpty.setVisibility(View.VISIBLE);
            lvNotification.setVisibility(View.GONE);
            tvInfo.setText("No new notification available.");
            ivEmptyStates.setImageResource(R.drawable.md_notification_empty);
        }
    }
}
