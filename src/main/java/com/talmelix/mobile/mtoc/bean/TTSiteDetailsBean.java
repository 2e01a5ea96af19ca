/*
 * A plain holder for one ticket site, filled through setters, with its position kept as a single
 * Google Maps LatLng.
 */
package com.talmelix.mobile.mtoc.bean;

import com.google.android.gms.maps.model.LatLng;

/**
 * A trouble ticket's site as shown on the ticket map: site id, address, priority and position.
 */
public class TTSiteDetailsBean {

	String siteId;
	String siteAddress;
	String sitePriority;
	/**
	 * Null until setLatitudeLongitude is called, so map code reading it must handle a missing
	 * position.
	 */
	LatLng latitudeLongitude;

	public TTSiteDetailsBean() {

	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteAddress() {
		return siteAddress;
	}

	public void setSiteAddress(String siteAddress) {
		this.siteAddress = siteAddress;
	}

	public void setSitePriority(String sitePriority) {
		this.sitePriority = sitePriority;
	}

	public LatLng getLatitudeLongitude() {
		return latitudeLongitude;
	}

	public void setLatitudeLongitude(LatLng latitudeLongitude) {
		this.latitudeLongitude = latitudeLongitude;
	}
}
