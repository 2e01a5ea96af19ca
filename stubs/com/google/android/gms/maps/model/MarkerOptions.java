/*
 * Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model): the map needs Google
 * Play services, which no machine here has. Where a new marker goes and its title.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
