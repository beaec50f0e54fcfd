/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), which no registry serves. The
 * map renderer can't be had, so this plain map keeps the camera, map type, UI settings and markers
 * as the calls set them, and shows them as text in its SupportMapFragment's view; a tap on that
 * view while a marker's info window is shown goes to the OnInfoWindowClickListener.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private Marker infoWindowMarker;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private TextView view;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Moves the camera at once (there is no animation to run). */
    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        render();
    }

    public void setMapType(int type) {
        mapType = type;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                infoWindowMarker = marker[0];
                render();
            }
        });
        markers.add(marker[0]);
        render();
        return marker[0];
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** Shows this map in the view, or in none when null. */
    void attach(TextView view) {
        this.view = view;
        render();
    }

    /** A tap on the map's view: a click on the info window when one is shown. */
    void onViewClick() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    private void render() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append(cameraTarget.latitude).append(", ").append(cameraTarget.longitude)
                .append(" (zoom ").append(cameraZoom).append(mapType == MAP_TYPE_NORMAL ? ")" : ", type " + mapType + ")");
        for (Marker marker : markers) {
            text.append("\n\u25CF ").append(marker.getPosition().latitude).append(", ")
                    .append(marker.getPosition().longitude);
            if (marker == infoWindowMarker) {
                text.append("\n").append(marker.getTitle() == null ? "" : marker.getTitle());
                if (marker.getSnippet() != null && marker.getSnippet().length() > 0) {
                    text.append("\n").append(marker.getSnippet());
                }
            }
        }
        view.setText(text);
    }
}
