/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): the map needs Google Play
 * services, which no machine here has. A move of the camera: a new centre, or a new zoom, or both.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
