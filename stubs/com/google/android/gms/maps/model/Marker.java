/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): the map needs Google Play
 * services, which no machine here has. A marker that GoogleMap.addMarker put on the map; it keeps its
 * position, title, icon and whether its info window is shown.
 */
package com.google.android.gms.maps.model;

public class Marker {

    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public String getTitle() {
        return title;
    }

    /** No snippet is ever set, so null. */
    public String getSnippet() {
        return snippet;
    }
}
