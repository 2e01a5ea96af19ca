/*
 * Opens each activity of the app's manifest in turn for a saved, logged-in user, and collects
 * every one that throws during setup. Every activity gets one shared extras bundle, covering the
 * keys its callers put.
 */
package com.talmelix.mobile.mtoc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EveryActivityTest extends AppTestBase {

    /** Every activity of the manifest opens, with the extras its callers pass, for a logged-in user. */
    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        // Screens that need a session or a stored login find one.
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        // The list comes from the package manager, so a newly declared activity is tested without
        // any change here.
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // Every activity gets the same extras; a screen ignores the keys it does not read.
            Intent intent = new Intent().setClassName(context, info.name).putExtras(extras());
            try {
                // setup() drives the activity through create, start and resume, so a failure in
                // any of these counts.
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                        .setup().get();
            } catch (Throwable t) {
                failed.add(info.name + ": " + t);
                t.printStackTrace();
            }
        }
        // Comparing against "[]" makes a failure print every failing activity with its exception.
        assertEquals("[]", failed.toString());
    }

    /** The extras that the screens' callers put, with values from the stand-in's data file. */
    private static Bundle extras() {
        Bundle b = new Bundle();
        // Screens spell the site key differently; every spelling gets the same site ID.
        for (String key : new String[]{"SiteID", "siteId", "siteID", "SiteCode", "smSiteCode", "smSiteID"}) {
            b.putString(key, "KL-1001");
        }
        for (String key : new String[]{"SiteName", "siteName", "smSiteName", "site"}) {
            b.putString(key, "Bukit Bintang");
        }
        b.putString("circle", "Central");
        b.putString("cluster", "Kuala Lumpur");
        // The cluster ID is a string while the circle ID below is an int, so each screen finds the
        // type it reads.
        b.putString("clusterId", "11");
        b.putInt("circleId", 1);
        b.putString("status", "Not Updating");
        b.putString("TTID", "5101");
        b.putString("TTNo", "TT5101");
        // A new ticket as its push message hands it to TTPlan: 16 comma-separated fields.
        b.putString("TT_details", "5101,TT5101,KL-1001,Bukit Bintang,1,RECT-01,SN-1,2024-03-01 10:00,"
                + "Rectifier fault,NA,Central,Kuala Lumpur,High,3.1466,101.7101,Jalan Bukit Bintang");
        b.putString("Latitude", "3.1466");
        b.putString("Longitude", "101.7101");
        b.putString("dcPowerData", "1&1$53.1#1&0");
        b.putString("acPowerData", "0");
        b.putString("acTenantData", "");
        b.putString("batteryCellData", "");
        // One activity type is enough for every screen to open.
        b.putString("Activitytype", "dgcontrol");
        b.putString("alarmId", "31");
        b.putString("alarmName", "Low Battery Voltage");
        b.putString("alarmType", "Critical");
        b.putBoolean("isDirect", true);
        return b;
    }
}
