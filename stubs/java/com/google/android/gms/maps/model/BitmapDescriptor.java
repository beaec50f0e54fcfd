/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), which no registry
 * serves: a marker icon, here the hue of the default marker.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
