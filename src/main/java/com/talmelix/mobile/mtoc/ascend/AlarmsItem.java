package com.talmelix.mobile.mtoc.ascend;

/**
 * Holds one alarm row as plain strings, built by one of two constructors. The seven-argument form
 * is for live alarms and carries the site and coordinates but leaves mStatus null. The
 * four-argument form is for history rows and carries a status but leaves the site ID, name and
 * coordinates null.
 */
public class AlarmsItem {

    private String mSiteID, mSiteName, mLatitude, mLongitude, mAlarmName, mAlarmOpenTime, mAlarmSeverity, mStatus;


    public AlarmsItem(String siteID, String siteName, String latitude, String longitude,String alarmName, String alarmOpenTime, String alarmSeverity ) {
        mSiteID = siteID;
        mSiteName = siteName;
        mLatitude = latitude;
        mLongitude = longitude;
        mAlarmName = alarmName;
        mAlarmOpenTime = alarmOpenTime;
        mAlarmSeverity = alarmSeverity;
    }

    /**
     * Note the argument order here (name, status, severity, time) differs from the other
     * constructor.
     */
    public AlarmsItem(String alarmName, String status, String alarmSeverity, String alarmOpenTime) {

        mAlarmName = alarmName;
        mStatus = status;
        mAlarmSeverity = alarmSeverity;
        mAlarmOpenTime = alarmOpenTime;
    }

    public String getmSiteID() { return mSiteID; }

    public String getmSiteName() { return mSiteName; }

    public String getmLatitude() { return mLatitude; }

    public String getmLongitude() { return mLongitude; }

    public String getmAlarmName() { return mAlarmName; }

    public String getmAlarmOpenTime() { return mAlarmOpenTime; }

    public String getmAlarmSeverity() { return mAlarmSeverity; }

    public String getmStatus() { return mStatus; }

}
