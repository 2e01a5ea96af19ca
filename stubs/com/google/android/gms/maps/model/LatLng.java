/*
 * Stand-in for Google Maps' LatLng (com.google.android.gms.maps.model): the map needs Google Play
 * services, which no machine here has. A latitude and a longitude, in degrees.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
