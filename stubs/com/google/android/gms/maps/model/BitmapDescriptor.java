/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): the map needs
 * Google Play services, which no machine here has. Names the drawable resource of a marker icon.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    private int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
