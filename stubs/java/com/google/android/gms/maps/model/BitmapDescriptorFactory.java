/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model), which no
 * registry serves: makes marker icons of a hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_AZURE = 210.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
