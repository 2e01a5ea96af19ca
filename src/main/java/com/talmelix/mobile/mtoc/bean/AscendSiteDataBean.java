/*
 * A plain holder for one site, filled through setters and read through getters, with no checks on
 * the values. String fields stay null until set, and numeric fields start at 0.
 */
package com.talmelix.mobile.mtoc.bean;

/**
 * One Ascend tower site: codes, name, position, address, classification and whether it has an
 * open alarm (alarmFlag 1).
 */
public class AscendSiteDataBean {

	String siteCode;
	String siteId;
	String siteName;
	/**
	 * Position is kept as plain doubles, so an unset site reads 0.0, 0.0 rather than null.
	 */
	double latitude;
	double longitude;
	String address;
	String category;
	String type;
	/**
	 * A new bean has alarmFlag 0 until setAlarmFlag is called.
	 */
	int alarmFlag;
	String geographicalClassification;

	public AscendSiteDataBean() {

	}

	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getAlarmFlag() {
		return alarmFlag;
	}

	public void setAlarmFlag(int alarmFlag) {
		this.alarmFlag = alarmFlag;
	}

	public String getGeographicalClassification() {
		return geographicalClassification;
	}

	public void setGeographicalClassification(String geographicalClassification) {
		this.geographicalClassification = geographicalClassification;
	}
}
