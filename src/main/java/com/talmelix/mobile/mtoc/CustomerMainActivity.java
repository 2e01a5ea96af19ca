/*
 * Customer home screen that wires its buttons to actions through the shared GlobalClass singleton.
 * Two buttons store a server code and show a placeholder toast. The profile button sets a
 * notification-click flag and opens UserProfile. Logout updates the stored login record for
 * gc.getUser_2() and returns to LoginScreen. The options menu hides its first item and offers a
 * second logout that also resets a stored date through SystemTime and starts the login screen in a
 * fresh task.
 */
package com.talmelix.mobile.mtoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.home.UserProfile;

public class CustomerMainActivity extends Activity {

    Button bHTG, bHTN, bATCGhana, bATCInd, bOmanTel, bAscendInd, bHome, bProfile, bLogout, bHelp;
    /**
     * The singleton instance is shared across the app, so a server code set here stays visible to
     * other screens that read it.
     */
    GlobalClass gc = GlobalClass.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_main_activity);

        // Each id must exist in customer_main_activity, or findViewById returns null and the
        // setOnClickListener call below throws NullPointerException.
        bHTG = (Button) findViewById(R.id.bHTG);
        bHTN = (Button) findViewById(R.id.bHTN);
        bATCGhana = (Button) findViewById(R.id.bATCGhana);
        bATCInd = (Button) findViewById(R.id.bATCInd);

        bHome = (Button) findViewById(R.id.bHome);
        bProfile = (Button) findViewById(R.id.bProfile);
        bLogout = (Button) findViewById(R.id.bLogout);
        bHelp = (Button) findViewById(R.id.bHelp);

        bHTG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(getApplicationContext(), "Coming soon...Under implementation.", Toast.LENGTH_SHORT).show();
            }
        });

        bHTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        bATCGhana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The code is stored before the toast, so it stays set even though no new screen
                // opens.
                gc.setServerCode("ATCG");
                Toast.makeText(getApplicationContext(), "Coming soon...Under implementation.", Toast.LENGTH_SHORT).show();
            }
        });

        bATCInd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gc.setServerCode("ATCIN");
                Toast.makeText(getApplicationContext(), "Coming soon...Under implementation.", Toast.LENGTH_SHORT).show();
            }
        });

        bHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        bProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is set before startActivity, so it is already in place when UserProfile
                // is created.
                GlobalClass.setNotifyClickStatus(true);
                startActivity(new Intent(getApplicationContext(),UserProfile.class));
            }
        });

        bLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The database is opened for this click only and closed after the login screen is
                // started.
                LoginDatabase loginDatabase = new LoginDatabase(CustomerMainActivity.this);
                loginDatabase.open();
                loginDatabase.updateLoginData(gc.getUser_2());

                Intent i = new Intent(CustomerMainActivity.this, LoginScreen.class);
                // CLEAR_TOP removes any activities above an existing LoginScreen in the task, and
                // finish() then drops this screen, so Back cannot return here.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                loginDatabase.close();
                finish();
            }
        });

        bHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always ends this activity; the default handler that follows would finish it as
        // well.
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // This runs each time the menu is prepared; the menu must have at least one item, or
        // getItem(0) throws IndexOutOfBoundsException.
        menu.getItem(0).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_logout:
                LoginDatabase loginDatabase = new LoginDatabase(CustomerMainActivity.this);
                loginDatabase.open();
                loginDatabase.updateLoginData(gc.getUser_2());
                SystemTime st = new SystemTime();
                // The stored update date is reset to 0 for this context as part of logging out.
                st.setUpdatedDate(this, 0);

                Intent i = new Intent(CustomerMainActivity.this, LoginScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TASK together with NEW_TASK empties the whole task, so LoginScreen becomes
                // its only activity.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                loginDatabase.close();
                finish();

                break;
            default:
                // Any other item, including home or up, acts as Back and closes this screen;
                // returning true marks the item as handled.
                onBackPressed();
                return true;
        }
        return true;
    }

}
