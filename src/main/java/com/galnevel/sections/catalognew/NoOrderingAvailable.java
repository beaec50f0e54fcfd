/*
 * Inflates the no-ordering screen and, when its arguments carry the tab's data, titles it with the
 * tab's custom name.
 */
package com.galnevel.sections.catalognew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;

/**
 * Shown for a catalog tab when no location with its catalog takes dine-in, delivery or pickup
 * orders.
 */
public class NoOrderingAvailable extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.catalogue_new_no_ordering_layout, container, false);
        // Without arguments, or without a parcelable under "HOME_TAB_DATA", this stays null and
        // the title view is left as the layout inflated it.
        HomeTabData homeTabData = getArguments() != null ? (HomeTabData) getArguments().getParcelable("HOME_TAB_DATA") : null;
        if (homeTabData != null) {
            ((TextView) rootView.findViewById(R.id.tv_no_ordering_title)).setText(homeTabData.getTab_custom_name());
        }
        return rootView;
    }
}
