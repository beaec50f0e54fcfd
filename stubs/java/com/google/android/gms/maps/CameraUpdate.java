/*
 * Stand-in for Google Maps' camera move (com.google.android.gms.maps), which no registry serves: the
 * target and zoom that GoogleMap.animateCamera takes.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
