/*
 * Stand-in for Google Maps' UiSettings (com.google.android.gms.maps): the map needs Google Play
 * services, which no machine here has. Keeps the settings; there are no controls to show.
 */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean mapToolbarEnabled = true;
    private boolean zoomControlsEnabled = false;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
