/*
 * Tests two local SQLite stores directly, without any screen: LoginDatabase, whose stored login
 * UserCredential also reads, and WFMDatabase's visit log. Each test opens its database on the
 * Robolectric application, writes rows, reads them back through a cursor and closes the cursor and
 * the database itself.
 */
package com.talmelix.mobile.mtoc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.talmelix.mobile.mtoc.UserCredential;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginDatabaseTest {

    /** A saved login reads back as stored, and logging out keeps the user but clears password and status. */
    @Test
    public void savedLoginReadsBackAndLogoutClearsIt() {
        LoginDatabase db = new LoginDatabase(RuntimeEnvironment.getApplication());
        db.open();
        // Only UserName, LoginStatus, EmpID and later PassWord are checked from this row, each
        // read by column name, so the column order in the table does not matter.
        db.insertLoginCredentials("tech1", "secret", "TALMELIX", "true", "42", "", "0", "http://127.0.0.1/api/FileUpload/MediaUpload?");

        Cursor c = db.getLoginCrendentials();
        assertTrue(c.moveToFirst());
        assertEquals("tech1", c.getString(c.getColumnIndex("UserName")));
        assertEquals("true", c.getString(c.getColumnIndex("LoginStatus")));
        assertEquals("42", c.getString(c.getColumnIndex("EmpID")));
        c.close();
        // UserCredential reads the login just stored and returns the user, the plain password and
        // the status string.
        UserCredential credential = new UserCredential(RuntimeEnvironment.getApplication());
        credential.setCredential();
        assertEquals("tech1 secret true", credential.getId() + " " + credential.getPwd() + " " + credential.getStatus());

        // Logout is keyed by user name. The row is kept with an empty password and status "false"
        // rather than deleted, so moveToFirst still finds it.
        db.updateLoginData("tech1");
        c = db.getLoginCrendentials();
        assertTrue(c.moveToFirst());
        assertEquals("tech1", c.getString(c.getColumnIndex("UserName")));
        assertEquals("", c.getString(c.getColumnIndex("PassWord")));
        assertEquals("false", c.getString(c.getColumnIndex("LoginStatus")));
        c.close();
        db.close();
    }

    /** Trimming the on-call visits removes those of the first on-call visit's site, not the ticket visits there. */
    @Test
    public void onCallTrimKeepsTicketVisits() {
        WFMDatabase db = new WFMDatabase(RuntimeEnvironment.getApplication());
        db.open();
        db.insertVisitLog(1, 5103, "IP-4001", "14-03-2024 09:30 AM", "01:05", "", "", "null,null,null", 0, 2, 0, "DG started");
        db.insertVisitLog(2, 0, "IP-4001", "14-03-2024 02:00 PM", "00:45", "", "", "null,null,null", 1, 2, 0, "Routine check");
        // Only the second visit, with ticket id 0, is removed; the count of 1 checks that no row
        // other than ticket 5103 survives.
        db.deleteVisitLogForOncall();
        Cursor c = db.getMyHelper().query("visitLog", new String[]{"TTID"}, null, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(5103, c.getInt(0));
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }
}
