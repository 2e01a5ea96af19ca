/*
 * Shows the closing time and reason of one closed trouble ticket, read from the local
 * closedttTable using the "TTID" string extra that the caller puts in its Intent. onCreate does
 * the whole lookup on the main thread. It opens the database, reads every matching row, closes the
 * database and fills the three text views, and the finally block closes the cursor. Both the
 * system back key and the toolbar's up arrow leave through onBackPressed, which plays a slide
 * transition.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

public class ClosedAlarmInfoActivity extends AppCompatActivity {

    private TextView mTextTTID, mTextClosedOn, mTextClosedReason;
    private String mTTID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closed_alarm_info);

        mTextTTID = (TextView) findViewById(R.id.text_tt_id);
        mTextClosedOn = (TextView) findViewById(R.id.text_closed_on);
        mTextClosedReason = (TextView) findViewById(R.id.text_tt_description);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras bundle is read without a null check, so every caller must put the TTID extra
        // in the Intent.
        mTTID = getIntent().getExtras().getString("TTID");

        String closedTime = "";
        String reason = "";
        Cursor mCursorClosed = null;
        try {
            WFMDatabase wfmDB = new WFMDatabase(getApplicationContext());
            wfmDB.open();
            SQLiteDatabase sdb = wfmDB.getMyHelper();
            mCursorClosed = sdb.rawQuery("SELECT * FROM closedttTable WHERE TTID = ?",
                    new String[]{String.valueOf(mTTID)});
            if (mCursorClosed != null) {
                // the last matching row wins
                while (mCursorClosed.moveToNext()) {
                    closedTime = mCursorClosed.getString(mCursorClosed
                            .getColumnIndex("closedTime"));
                    reason = mCursorClosed.getString(mCursorClosed
                            .getColumnIndex("reason"));
                }
            }
            wfmDB.close();

            // The ticket is shown with a "TT" prefix, so an id of 42 appears as "TT42". If no row
            // matched, the time and reason fields show empty strings.
            mTextTTID.setText("TT" + mTTID);
            mTextClosedOn.setText(closedTime);
            mTextClosedReason.setText(reason);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursorClosed != null) {
                mCursorClosed.close();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation override follows super.onBackPressed, so it applies to the transition that
        // this back press starts.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }
}
