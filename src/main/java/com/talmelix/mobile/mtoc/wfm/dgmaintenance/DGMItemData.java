/*
 * Holds three strings set once in the constructor and read through getters; there are no setters.
 * Although named as lists, each field is a single String.
 */
package com.talmelix.mobile.mtoc.wfm.dgmaintenance;

class DGMItemData {
    private String mTTIDList;
    private String mSiteIDList;
    private String mPlanDateList;

    public DGMItemData(String mTTIDList, String mSiteIDList, String mPlanDateList){
        this.mTTIDList = mTTIDList;
        this.mSiteIDList = mSiteIDList;
        this.mPlanDateList = mPlanDateList;
    }

    public String getTTIDList() {
        return mTTIDList;
    }

    public String getSiteIDList() {
        return mSiteIDList;
    }

    public String getPlanDateList() {
        return mPlanDateList;
    }
}
