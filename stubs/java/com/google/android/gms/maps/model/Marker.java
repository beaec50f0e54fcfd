/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model), which no registry serves: a
 * marker that GoogleMap.addMarker made; showInfoWindow asks its map to show its title and snippet.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private final Runnable onShowInfoWindow;

    /** Made by the stand-in GoogleMap, which passes what showInfoWindow runs. */
    public Marker(MarkerOptions options, Runnable onShowInfoWindow) {
        this.options = options;
        this.onShowInfoWindow = onShowInfoWindow;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void showInfoWindow() {
        onShowInfoWindow.run();
    }
}
