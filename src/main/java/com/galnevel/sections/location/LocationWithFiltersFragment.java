/*
 * Keeps every location from the arguments in one list and the rows on screen in a second list,
 * mShownLocations, which both the adapter and the item click read. Any change of city, search text
 * or nearby switch calls refreshList, which rebuilds that second list through the static helpers
 * filterLocations and then sortByName or sortByDistance, and notifies the adapter. The city
 * choices come from getCities on each view creation, with the "all" label at index 0, which
 * refreshList treats as no city filter. A tap either starts the login activity, leaving the
 * pending target in static Utility fields, or posts the holder's handler a bundle that names the
 * screen to open.
 */
package com.galnevel.sections.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.customize.IconLayoutManger;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.loyalty.LoyaltyListFragment;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.social.SocialManager;
import com.galnevel.storelogin.StoreLogin;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Lists the locations of the app when there is more than one, for the locations section (19), or
 * to choose where to reserve (20) or which loyalty cards to show (22). The list can be narrowed to
 * one city, searched by text, and sorted by distance from the user ("nearby"). A tap opens what
 * the TYPE argument asks for, through the holder's handler, behind the login gate for reservation
 * and loyalty exactly as the single-location branches of RootActionController do.
 */
public class LocationWithFiltersFragment extends BaseFragment {

    private HolderActivity mHolderActivity;
    private HomeTabData homeTabData;
    /**
     * Stays LOCATION when the bundle has no TYPE, so a tap then opens the details screen with no
     * login check.
     */
    private LocationTypeEnum mType = LocationTypeEnum.LOCATION;
    /**
     * Replaced by the bundle's list when there is one; otherwise it stays empty, and onCreate
     * shows the "no content" dialog.
     */
    private ArrayList<LocationDataModel> mAllLocations = new ArrayList<LocationDataModel>();
    /**
     * Final and only cleared and refilled, because the adapter and the click listener both read
     * this one instance.
     */
    private final ArrayList<LocationDataModel> mShownLocations = new ArrayList<LocationDataModel>();
    /**
     * Index 0 holds the "all" label, so each index matches a spinner position.
     */
    private ArrayList<String> mCities;
    private LocationsAdapter mAdapter;
    private Spinner mCitySpinner;
    private EditText mSearchField;
    private Switch mNearbySwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            // Checked first so that a missing key keeps the LOCATION default instead of setting
            // mType to null, which would make the switch in screenFor throw.
            if (bundle.getSerializable("TYPE") != null) {
                mType = (LocationTypeEnum) bundle.getSerializable("TYPE");
            }
            ArrayList<LocationDataModel> locations = bundle.getParcelableArrayList("LOCATIONS");
            if (locations != null) {
                mAllLocations = locations;
            }
        }
        mHolderActivity = (HolderActivity) getActivity();
        // The dialog only informs; the fragment still builds its screen with an empty list, and OK
        // just dismisses the dialog.
        if (mAllLocations.size() == 0) {
            new AlertDialog.Builder(getActivity()).setTitle(homeTabData.getTab_custom_name()).setCancelable(false)
                    .setMessage(R.string.no_content_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHolderActivity.setSectionBackgroundImage(homeTabData.get_id());
        mHolderActivity.topbarLayout.setTitle(homeTabData.getTab_custom_name());
        View rootLayout = inflater.inflate(R.layout.location_with_filters_fragment, container, false);

        View filterBar = rootLayout.findViewById(R.id.location_filter_bar);
        // The top bar colours are hex without the '#', so it is prefixed here; a value
        // Color.parseColor cannot read throws IllegalArgumentException.
        filterBar.setBackgroundColor(Color.parseColor("#" + mHolderActivity.homeTopBarModel.getBackground_color()));
        mNearbySwitch = (Switch) rootLayout.findViewById(R.id.location_nearby_switch);
        mNearbySwitch.setTextColor(Color.parseColor("#" + mHolderActivity.homeTopBarModel.getText_color()));

        mAdapter = new LocationsAdapter();
        ListView listView = (ListView) rootLayout.findViewById(R.id.location_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mShownLocations, the same list the adapter draws, so it
                // matches the tapped row even after filtering or sorting.
                openLocation(mShownLocations.get(position));
            }
        });

        // Built from all locations, not the filtered ones, so every city stays selectable whatever
        // the search text.
        mCities = getCities(mAllLocations, getString(R.string.all));
        mCitySpinner = (Spinner) rootLayout.findViewById(R.id.location_city_spinner);
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, mCities);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCitySpinner.setAdapter(cityAdapter);
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // refreshList reads the spinner's position itself, so the listener's arguments are
                // not needed.
                refreshList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSearchField = (EditText) rootLayout.findViewById(R.id.location_search);
        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the full list again from scratch, so deleting characters
                // widens the result again.
                refreshList();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mNearbySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshList();
            }
        });

        // The first fill; it runs after all three listeners are attached and every view field is
        // set.
        refreshList();
        return rootLayout;
    }

    /**
     * Shows the locations that pass the chosen city and the search text, by distance when nearby
     * is on and by name otherwise.
     */
    private void refreshList() {
        // Listeners can fire while the views are still being wired; mNearbySwitch is not checked
        // because it is assigned before mAdapter.
        if (mAdapter == null || mCitySpinner == null || mSearchField == null) {
            return;
        }
        int cityPosition = mCitySpinner.getSelectedItemPosition();
        // Position 0 is "all", and so is no selection yet.
        String city = cityPosition > 0 ? mCities.get(cityPosition) : null;
        // Example: cities ["All", "Haifa", "Tel Aviv"] with position 2 selected filters on "Tel
        // Aviv"; position 0 or -1 passes null.
        ArrayList<LocationDataModel> filtered = filterLocations(mAllLocations, city,
                mSearchField.getText().toString());
        mShownLocations.clear();
        // Both sorts return new lists, so filtered is left untouched and the shown list is
        // refilled from the sorted copy.
        mShownLocations.addAll(mNearbySwitch.isChecked() ? sortByDistance(filtered) : sortByName(filtered));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The choices of the city filter: the "all" label first, then each distinct trimmed city once,
     * in case-insensitive order. Blank cities are left out.
     */
    static ArrayList<String> getCities(ArrayList<LocationDataModel> locations, String allLabel) {
        ArrayList<String> cities = new ArrayList<String>();
        for (LocationDataModel location : locations) {
            String city = location.getCity() == null ? "" : location.getCity().trim();
            // Example: " Haifa", "haifa", "" and "Acre" trim to "Haifa", "haifa", "" and "Acre";
            // the blank is skipped and the second Haifa is found by containsIgnoreCase, so the
            // spelling seen first is kept and sorting gives ["Acre", "Haifa"].
            if (city.length() > 0 && !containsIgnoreCase(cities, city)) {
                cities.add(city);
            }
        }
        Collections.sort(cities, String.CASE_INSENSITIVE_ORDER);
        // Inserted after sorting so the label stays at index 0 whatever text it has.
        cities.add(0, allLabel);
        return cities;
    }

    /**
     * A linear scan for each city, so getCities grows quadratically with the number of distinct
     * cities.
     */
    private static boolean containsIgnoreCase(ArrayList<String> list, String value) {
        for (String item : list) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the locations in the given city (null means every city; compared trimmed, ignoring
     * case) whose name, branch, address or city contains the query, ignoring case. A blank query
     * keeps them all. The input list is left as it is.
     */
    static ArrayList<LocationDataModel> filterLocations(ArrayList<LocationDataModel> locations, String city,
                                                       String query) {
        // The query is trimmed and lowercased once; matches lowercases each field with the same
        // default locale, so both sides compare alike. Example: " Main " becomes "main" and
        // matches an address "12 MAIN St".
        String term = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        ArrayList<LocationDataModel> result = new ArrayList<LocationDataModel>();
        for (LocationDataModel location : locations) {
            // Both sides are trimmed before comparing; a location with a null city is dropped
            // whenever a city is chosen.
            if (city != null && (location.getCity() == null || !location.getCity().trim().equalsIgnoreCase(city.trim()))) {
                continue;
            }
            // One field containing the term is enough; a null field never matches.
            if (term.length() == 0 || matches(location.getName(), term) || matches(location.getBranch(), term)
                    || matches(location.getAddress1(), term) || matches(location.getAddress2(), term)
                    || matches(location.getCity(), term)) {
                result.add(location);
            }
        }
        return result;
    }

    private static boolean matches(String field, String term) {
        return field != null && field.toLowerCase(Locale.getDefault()).contains(term);
    }

    /**
     * A sorted copy, nearest first.
     */
    static ArrayList<LocationDataModel> sortByDistance(ArrayList<LocationDataModel> locations) {
        ArrayList<LocationDataModel> sorted = new ArrayList<LocationDataModel>(locations);
        Collections.sort(sorted, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel c1, LocationDataModel c2) {
                // Ascending by the distance each location already carries; nothing is measured
                // here, the values are only read and compared as Double.
                return Double.valueOf(c1.getDistanceFromCurLoc()).compareTo(Double.valueOf(c2.getDistanceFromCurLoc()));
            }
        });
        return sorted;
    }

    /**
     * A sorted copy, by name ignoring case.
     */
    static ArrayList<LocationDataModel> sortByName(ArrayList<LocationDataModel> locations) {
        ArrayList<LocationDataModel> sorted = new ArrayList<LocationDataModel>(locations);
        Collections.sort(sorted, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel c1, LocationDataModel c2) {
                // Concatenating with "" turns a null name into the text "null", so such a location
                // sorts as if named "null" instead of throwing.
                return String.CASE_INSENSITIVE_ORDER.compare("" + c1.getName(), "" + c2.getName());
            }
        });
        return sorted;
    }

    /**
     * The screen a tapped location opens for each list type.
     */
    static String screenFor(LocationTypeEnum type) {
        // mType is never null here, since onCreate replaces the default only with a non-null
        // value; LOCATION falls to the default case.
        switch (type) {
            case RESERVATION:
                return ReservationFormFragment.class.getName();
            case LOYALTY:
                return LoyaltyListFragment.class.getName();
            default:
                return LocationDetailsFragment.class.getName();
        }
    }

    private void openLocation(LocationDataModel location) {
        // Stored globally before either branch, so the login path and the direct path both carry
        // the chosen id.
        AppConstants.sSelectedLocationID = location.getId();
        // Reservation and loyalty need a fan: a guest goes to the login screen, and
        // HolderActivity.onActivityResult(10000) opens the same screen from the Utility fields.
        if (mType != LocationTypeEnum.LOCATION && !SocialManager.getInstance().isUserLoggedIn(mHolderActivity)) {
            mHolderActivity.mIsLoginBasedSectionAndUserIsNotLoggedIn = true;
            // The other section flags are reset and isReservationSelected follows the type, so
            // reservation sets only that flag and loyalty leaves all of them false.
            Utility.isCardDetailsSelected = false;
            Utility.isSpendBasedLoyaltySelected = false;
            Utility.isCatalogSelected = false;
            Utility.isActivitiesSection = false;
            Utility.isReservationSelected = mType == LocationTypeEnum.RESERVATION;
            Utility.locationDataModel = location;
            Utility.locationID = location.getId();
            Utility.homeTabData = homeTabData;
            Intent intent = new Intent();
            Bundle storeDetails = new Bundle();
            storeDetails.putString("FROM_SCREEN", homeTabData.getTab_custom_name());
            intent.putExtras(storeDetails);
            intent.setClass(mHolderActivity, StoreLogin.class);
            mHolderActivity.startActivityForResult(intent, AppConstants.LOGIN_REQUEST_CODE);
            IconLayoutManger.getInstance().setCurrentItemPosition(0);
            return;
        }
        if (mType != LocationTypeEnum.LOCATION) {
            // Only reservation and loyalty set the app currency, from the location's currency
            // symbol, or empty when the location has none.
            Utility.appCurrency = location.getCurrencyDataModel() != null ? location.getCurrencyDataModel().getSymbol() : "";
        }
        Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", screenFor(mType));
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        // The total number of locations passed in, not the filtered count.
        bundle.putInt("NUMBER_OF_LOCATIONS", mAllLocations.size());
        if (mType == LocationTypeEnum.LOYALTY) {
            // Loyalty gets an empty list under POSITION plus the id under POSITION2 and Flag true;
            // the other types get the location itself and its id as an int under POSITION, so the
            // key's type depends on the branch.
            bundle.putParcelableArrayList("POSITION", new ArrayList<LocationDataModel>());
            bundle.putInt("POSITION2", location.getId());
            bundle.putBoolean("Flag", true);
        } else {
            bundle.putParcelable("LOCATION_DATA_MODEL", location);
            bundle.putInt("POSITION", location.getId());
        }
        // The bundle rides in obj and the action code in arg1; the holder's handler does the
        // actual opening.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = bundle;
        mHolderActivity.mHandler.sendMessage(msg);
    }

    @Override
    public void onDestroyView() {
        // mSearchField is only set in onCreateView, so the keyboard is hidden only when this view
        // was built.
        if (mSearchField != null) {
            Utility.hideKeyBoard(getActivity());
        }
        super.onDestroyView();
    }

    private class LocationsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShownLocations.size();
        }

        @Override
        public LocationDataModel getItem(int position) {
            return mShownLocations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position in the shown list, so it changes whenever the list is
            // filtered or sorted again.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated only when none is given, and every field is set
            // each time so a reused row keeps no old text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_list_item, parent, false);
            }
            LocationDataModel location = getItem(position);
            ((TextView) convertView.findViewById(R.id.location_row_name)).setText(location.getName());
            ((TextView) convertView.findViewById(R.id.location_row_branch)).setText(location.getBranch());
            ((TextView) convertView.findViewById(R.id.location_row_address)).setText(LocationDetailsFragment.getAddress(location));
            return convertView;
        }
    }
}
