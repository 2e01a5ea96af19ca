package com.talmelix.mobile.mtoc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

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
        db.insertLoginCredentials("tech1", "secret", "TALMELIX", "true", "42", "", "0", "http://127.0.0.1/api/FileUpload/MediaUpload?");

        Cursor c = db.getLoginCrendentials();
        assertTrue(c.moveToFirst());
        assertEquals("tech1", c.getString(c.getColumnIndex("UserName")));
        assertEquals("true", c.getString(c.getColumnIndex("LoginStatus")));
        assertEquals("42", c.getString(c.getColumnIndex("EmpID")));
        c.close();

        db.updateLoginData("tech1");
        c = db.getLoginCrendentials();
        assertTrue(c.moveToFirst());
        assertEquals("tech1", c.getString(c.getColumnIndex("UserName")));
        assertEquals("", c.getString(c.getColumnIndex("PassWord")));
        assertEquals("false", c.getString(c.getColumnIndex("LoginStatus")));
        c.close();
        db.close();
    }
}
