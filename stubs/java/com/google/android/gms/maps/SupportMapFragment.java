/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), which no registry
 * serves. The map renderer can't be had: this support Fragment shows its GoogleMap's state as plain
 * text (camera, markers, the shown info window), and a tap on it clicks the info window.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    /** The fragment's map; it keeps what is set on it before and after the view is made. */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        view.setTextColor(Color.rgb(0x20, 0x20, 0x20));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMap().onViewClick();
            }
        });
        getMap().attach(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        getMap().attach(null);
        super.onDestroyView();
    }
}
