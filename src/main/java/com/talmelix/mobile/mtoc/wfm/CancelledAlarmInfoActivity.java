/*
 * Shows the details of one cancelled ticket, identified by the "TTID" intent extra. onCreate
 * queries cancelledttTable in WFMDatabase for that id and fills the id, cancelled-by, cancelled-on
 * and reason fields. Back and every toolbar item close the screen with a slide animation.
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

public class CancelledAlarmInfoActivity extends AppCompatActivity {

    private TextView mTextTTID,mTextCancelledBy,mTextCancelledOn,getmTextCancelledReason;
    private String mTTID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelled_alarm_info);

        mTextTTID = findViewById(R.id.text_tt_id);
        mTextCancelledBy = findViewById(R.id.text_cancelled_by);
        mTextCancelledOn = findViewById(R.id.text_cancelled_on);
        getmTextCancelledReason = findViewById(R.id.text_reason);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTTID = getIntent().getStringExtra("TTID");

        try {
            WFMDatabase wfmDatabase = new WFMDatabase(this.getApplicationContext());
            wfmDatabase.open();


            // The raw SQLiteDatabase is used directly for the query and closed once the rows are
            // read.
            SQLiteDatabase selectDatabase = wfmDatabase.getMyHelper();
            String selectQuery = "SELECT * FROM cancelledttTable WHERE TTID =?";
            Cursor attendandCursor = selectDatabase.rawQuery(selectQuery, new String[]{String.valueOf(mTTID)});

            String strCancelledOn = "";
            String strCancelledBy = "";
            String strCancelledReason = "";

            if (attendandCursor != null) {
                // If several rows match, the last one's values win; with none, the three fields
                // stay empty.
                while (attendandCursor.moveToNext()) {
                    strCancelledOn = attendandCursor.getString(attendandCursor.getColumnIndex("cancelledTime"));
                    strCancelledBy = attendandCursor.getString(attendandCursor.getColumnIndex("cancelledBy"));
                    strCancelledReason = attendandCursor.getString(attendandCursor.getColumnIndex("reason"));
                }
                attendandCursor.close();
            }
            selectDatabase.close();

            // The id is shown with a "TT" prefix.
            mTextTTID.setText("TT" + mTTID);
            mTextCancelledOn.setText(strCancelledOn);
            mTextCancelledBy.setText(strCancelledBy);
            getmTextCancelledReason.setText(strCancelledReason);

        } catch (Exception ex) {
            // Any failure only logs, so the views keep their layout text.
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the up arrow, goes back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }
}
