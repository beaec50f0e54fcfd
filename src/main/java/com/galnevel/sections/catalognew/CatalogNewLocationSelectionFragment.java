/*
 * Lists the locations that take one order type and opens a location's menu. onCreate reads the
 * order type from the arguments, and onCreateView loads the locations for it from
 * CatalogController. A tap goes through onLocationSelected, which checks opening hours; a closed
 * location opens only if the user accepts in the timing dialog. confirmAndOpenMenu checks the
 * cart. openMenu sets the closed flag and starts the menu screen. mLocations is shared by the
 * adapter and the click handler, so positions match in both.
 */
package com.galnevel.sections.catalognew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The location picker of one order type page: the locations that take that order type, each
 * marked open or closed now. Picking one opens its menu; a closed one first shows its hours, and
 * a cart kept for another location is cleared only after the user agrees.
 */
public class CatalogNewLocationSelectionFragment extends BaseFragment {

    private CatalogController.OptionType mOptionType;
    private List<LocationDataModel> mLocations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "catalogue_order_type" argument must be set, since every later step uses this type.
        mOptionType = (CatalogController.OptionType) getArguments().getSerializable("catalogue_order_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.catalogue_new_location_selection_layout, container, false);
        mLocations = CatalogController.getLocationListForThisType(mOptionType);
        // A null list becomes empty, so the list shows tv_no_locations instead of failing.
        if (mLocations == null) {
            mLocations = new ArrayList<LocationDataModel>();
        }
        ListView locationList = (ListView) rootView.findViewById(R.id.lv_locations);
        locationList.setEmptyView(rootView.findViewById(R.id.tv_no_locations));
        locationList.setAdapter(new LocationAdapter());
        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into mLocations because the adapter reads the same list.
                onLocationSelected(mLocations.get(position));
            }
        });
        return rootView;
    }

    private void onLocationSelected(final LocationDataModel location) {
        // The cart is prepared for this order type before the open check and before any cart
        // comparison.
        CatalogController.prepareCartBasedOnSelection(mOptionType);
        if (CatalogTimingUtility.isRestaurantOpened(location, mOptionType)) {
            confirmAndOpenMenu(location, false);
        } else {
            // Only onSuccess goes on, and it marks the location as closed; onFailure leaves the
            // user on the list.
            CatalogTimingUtility.initTimingDialog(mActivity, mOptionType, location, new sfCallback() {
                @Override
                public void onSuccess(Object object) {
                    confirmAndOpenMenu(location, true);
                }

                @Override
                public void onFailure(Object object) {
                }
            });
        }
    }

    private void confirmAndOpenMenu(final LocationDataModel location, final boolean isTimingClosed) {
        final HolderActivity holderActivity = (HolderActivity) mActivity;
        final SnapCart cart = SnapCart.getInstance(holderActivity);
        // The cart's location id is compared as text, ignoring case, with the location's id.
        // Example: id 12 and cart "12" open at once; cart "7" asks first.
        if (cart.isEmpty() || cart.getLocation_id().equalsIgnoreCase("" + location.getId())) {
            openMenu(location, isTimingClosed);
            return;
        }
        new AlertDialog.Builder(holderActivity)
                .setTitle(AppConstants.APP_NAME)
                .setMessage("You have " + cart.getItemCounts() + (cart.getItemCounts() == 1 ? " item" : " items")
                        + " in cart for " + cart.getLocation_name() + ". Selecting " + location.getName()
                        + " will clear your cart. Do you want to continue?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new cart replaces the old one. getInstance is called again so that the
                        // order type is set on the new cart, not the cleared one.
                        SnapCart.createNewAppTabCart(holderActivity);
                        SnapCart.getInstance(holderActivity).setOrdertype(mOptionType);
                        openMenu(location, isTimingClosed);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void openMenu(LocationDataModel location, boolean isTimingClosed) {
        // The closed flag is set before the menu screen is built.
        CatalogController.setTimingClosed(isTimingClosed);
        CatalogController.initMenuScreen(location.getId(), (HolderActivity) mActivity, this);
    }

    private class LocationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLocations.size();
        }

        @Override
        public LocationDataModel getItem(int position) {
            return mLocations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its texts and colour are reset.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.catalogue_new_location_single_item, null);
            }
            LocationDataModel location = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_location_name)).setText(location.getName());
            ((TextView) convertView.findViewById(R.id.tv_location_branch)).setText(location.getBranch());
            // Worked out each time a row is drawn, so the label follows the current time when the
            // list redraws.
            boolean isOpen = CatalogTimingUtility.isRestaurantOpened(location, mOptionType);
            TextView status = (TextView) convertView.findViewById(R.id.tv_location_status);
            status.setText(isOpen ? R.string.label_location_open : R.string.label_location_closed);
            status.setTextColor(getResources().getColor(isOpen ? R.color.color_location_open : R.color.color_location_closed));
            return convertView;
        }
    }
}
