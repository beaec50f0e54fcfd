/*
 * Wraps the map view that SupportMapFragment builds in a FrameLayout. While a finger is down, the
 * frame asks its parents not to intercept touches, and it lets them intercept again when the
 * gesture ends, so drags pan the map instead of scrolling the page.
 */
package com.galnevel.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of the app's screens: the map view sits in a frame that keeps scrolling parents
 * from taking the drags meant for panning the map.
 */
public class GalnevelSupportMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        if (mapView != null) {
            // When the superclass returns no view, the empty frame is still returned.
            wrapper.addView(mapView);
        }
        return wrapper;
    }

    private static class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (getParent() != null) {
                        // Asking on DOWN as well as MOVE keeps a parent from claiming the gesture
                        // before the first move; the request travels up the whole parent chain.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
            // The events themselves still reach the map unchanged.
            return super.dispatchTouchEvent(ev);
        }
    }
}
