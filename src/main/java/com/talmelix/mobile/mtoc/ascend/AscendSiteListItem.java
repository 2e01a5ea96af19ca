package com.talmelix.mobile.mtoc.ascend;

/**
 * One row of the Ascend site list. The site code given first is what getSiteId returns: the list
 * shows it as the id and sends it on as "SiteCode".
 */
public class AscendSiteListItem {

    private String mSiteId, mSiteName;
    private int mAlarmFlag;

    public AscendSiteListItem(String siteId, String siteName, int alarmFlag) {
        mSiteId = siteId;
        mSiteName = siteName;
        mAlarmFlag = alarmFlag;
    }

    public String getSiteId() { return mSiteId; }

    public String getSiteName() { return mSiteName; }

    public int getAlarmFlag() { return mAlarmFlag; }

}
