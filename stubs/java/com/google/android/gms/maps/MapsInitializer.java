/*
 * Stand-in for Google Maps' initializer (com.google.android.gms.maps), which no registry serves.
 * The map renderer can't be had; the plain stand-in maps (SupportMapFragment, GoogleMap) need no
 * setup, so initialize only checks that it has a context.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
        if (context == null) {
            throw new NullPointerException("context");
        }
    }
}
