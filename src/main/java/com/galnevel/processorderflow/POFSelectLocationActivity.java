/*
 * Lets the user pick a location for the order or reservation flow. On creation it fetches the
 * location list from the server, groups it by city and shows it in a filterable list where each
 * row has an enable switch. Flipping a row switch or the master switch posts the new state to the
 * server; a failed single-row update reverts both the model and the view. After each change,
 * tracking settings saved in private preferences decide whether the background tracking service is
 * started for the first enabled location or stopped. While resumed, the activity listens for
 * new-order and new-reservation broadcasts and opens an alert screen for each one.
 */
package com.galnevel.processorderflow;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.customize.CustomizeAdapter;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.preview.BackgroundTrackingService;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class POFSelectLocationActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Master switch for every location. Only its click sends a request (see onClick); its check
     * listener just keeps the label in step.
     */
    private SwitchCompat allLocationsToggleButton;

    private CustomizeAdapter adapter;

    private ListView mListView;

    /**
     * Maps each trimmed city name, plus the localized "all" label, to its locations. It is rebuilt
     * in updateSearchBar and read by the city picker, the search box and the close button.
     */
    private HashMap<String, ArrayList<LocationDataModel>> mLocationDatasHashMap;

    /**
     * The "all" label sits at index 0, followed by city names in case-insensitive order, so a
     * dialog item index maps directly to an entry here.
     */
    private ArrayList<String> categories;
    /**
     * Backing list handed to the adapter. It is cleared and refilled on each setListAdapter call,
     * so it is a copy and never one of the map's lists.
     */
    private ArrayList<ITypeData> datas;
    /**
     * Key into mLocationDatasHashMap that the search box filters within. It is reset to the "all"
     * label by the close button.
     */
    private String mSelectedCityName;

    /**
     * Static, so the value survives across instances. It is written only when the launching intent
     * carries IS_PRF, so a launch without that extra keeps the previous value.
     */
    public static boolean sIsProcessReservationFlow = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pof_select_location_layout);
        setTopBar();
        if (getIntent().hasExtra("IS_PRF"))
            sIsProcessReservationFlow = getIntent().getBooleanExtra("IS_PRF", false);

        allLocationsToggleButton = (SwitchCompat) findViewById(R.id.locationsToggle);
        // Fires on programmatic setChecked as well as on touch, so the label follows
        // setAllLocationsEnabled too.
        allLocationsToggleButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    allLocationsToggleButton.setText(R.string.label_switch_state_on);

                } else {
                    allLocationsToggleButton.setText(R.string.label_switch_state_off);

                }
            }
        });
        // The request is tied to a click rather than to the check change, so code that sets the
        // switch state sends nothing to the server.
        allLocationsToggleButton.setOnClickListener(this);

        final CardView allLocationsView = (CardView) findViewById(R.id.allLocationsView);
        allLocationsView.setOnClickListener(this);
        getAllLocations();
    }

    private void setTopBar() {
        final Button back = (Button) findViewById(R.id.icon);
        final TextView heading = (TextView) findViewById(R.id.heading);
        back.setOnClickListener(this);
        heading.setText(getString(R.string.pickup_your_location));

    }

    /**
     * Posts the app id and device id. On status "1" it parses data.Location, syncs the master
     * switch, builds the city groups, fills the list, saves the tracking settings and re-evaluates
     * tracking. When offline it only shows a toast.
     */
    private void getAllLocations() {

        if (Utility.isOnline(this)) {
            final ExtraRequestData extraRequestData = new ExtraRequestData()
                    .addParam("mobapp_id", AppConstants.getAppId())
                    .addParam("deviceId", Utility.getUniqueIdentifierOfDevice(this));

            final String url = "https://api.vendor.example/locations/all_locations.json";
            final sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(final Object data) {
                    try {
                        // Expects a "result" object holding a string "status" and, on success, a
                        // "data" object.
                        JSONObject tempJson = new JSONObject(data.toString()).getJSONObject("result");
                        final String status = tempJson.getString("status");

                        Log.e("All Location", "Location " + data);
                        if ((status != null) && status.equalsIgnoreCase("1")) {
                            ArrayList<LocationDataModel> location = new ArrayList<LocationDataModel>();
                            try {
                                tempJson = tempJson.getJSONObject("data");
                                location = JSONParsingData.getInstance().setLocationData(
                                        tempJson.getJSONArray("Location"), location);

                                // Order matters here. updateSearchBar assigns
                                // allLocationDataModels, which setListAdapter and the row switch
                                // handlers read afterwards.
                                checkIfAllLocationsEnabled(location);
                                updateSearchBar(location);
                                // Replaces the list updateSearchBar already set with the full
                                // parsed list.
                                setListAdapter(location);

                                // Store the tracking settings for the background tracking service
                                if (tempJson.has("Setting")) {
                                    JSONObject tempSettingJSON = tempJson.getJSONObject("Setting");

                                    // Both keys are required. An is_tracking of 1 is stored as
                                    // true and any other number as false, so
                                    // {"is_tracking":1,"tracking_interval":30} stores true and 30.
                                    // commit writes synchronously, so doBackgroundTracking below
                                    // reads the new value.
                                    if (tempSettingJSON.has("is_tracking") && tempSettingJSON.has("tracking_interval")) {
                                        getApplication().getSharedPreferences("POFSelectLocationActivity", Context.MODE_PRIVATE).edit()
                                                .putBoolean("is_tracking", tempSettingJSON.getInt("is_tracking") == 1 ? true : false)
                                                .putInt("tracking_interval", tempSettingJSON.getInt("tracking_interval"))
                                                .commit();
                                    }
                                }
                                doBackgroundTracking(location);


                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception localException) {
                    }

                }

                @Override
                public void onFailure(final Object data) {

                }
            };
            MyGalneVelApplication.doPOST(this, url, callback, extraRequestData);
        } else {
            Toast.makeText(this, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a fresh adapter on every call. Rows read their location from model by position, which
     * works because datas is a same-order copy of model.
     */
    private void setListAdapter(final ArrayList<LocationDataModel> model) {

        mListView = (ListView) findViewById(R.id.locationsListView);
        if (datas == null) {
            datas = new ArrayList<ITypeData>();
        }
        datas.clear();

        datas.addAll(model);
        if (adapter != null) {
            adapter = null;
        }
        adapter = new CustomizeAdapter(this);
        adapter.setList(datas);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Tracking is re-evaluated against the full list each time any list is shown, not just
        // against the filtered one.
        doBackgroundTracking(allLocationDataModels);

        adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {

            // These fields are reassigned each time a row is bound, so they only refer to the row
            // currently being bound.
            private TextView locationNameTV, locationAddressTV;
            private SwitchCompat allLocationsToggle;

            @Override
            public View onViewSet(final Context context, final CustomizeAdapter.Call call) {

                // Inflates the row layout into the container the adapter passes as call.
                View convertView = getLayoutInflater().inflate(R.layout.pof_select_location_list_item, call);
                return convertView;
            }

            @Override
            public void onSetData(final View convertView, final ITypeData data, final int position) {

                locationNameTV = (TextView) convertView.findViewById(R.id.locationTitle);
                locationAddressTV = (TextView) convertView.findViewById(R.id.locationSubTitle);
                allLocationsToggle = (SwitchCompat) convertView.findViewById(R.id.allLocationsToggle);

                locationNameTV.setText(model.get(position).getName());
                // Address2 is skipped when empty. For example, "12 Main St", "" and "Springfield"
                // give "12 Main St, Springfield", while an address2 of "Suite 4" gives "12 Main
                // St, Suite 4, Springfield".
                locationAddressTV.setText(model.get(position).getAddress1()
                        + (model.get(position).getAddress2().equalsIgnoreCase("") ? "" : ", " + model.get(position).getAddress2())
                        + ", " + model.get(position).getCity());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both targets receive the id and name as strings. Which screen opens
                        // depends only on the static flow flag.
                        if (sIsProcessReservationFlow) { // Process Reservation Flow
                            Intent intent = new Intent(POFSelectLocationActivity.this, POFReservationsListActivity.class);
                            intent.putExtra("LOCATION_ID", "" + (model.get(position).getId()));
                            intent.putExtra("LOCATION_NAME", "" + (model.get(position).getName()));
                            startActivity(intent);
                        } else {
                            final Intent intent = new Intent(POFSelectLocationActivity.this, OrderDetailsWebView.class);
                            intent.putExtra("LOCATION_ID", "" + (model.get(position).getId()));
                            intent.putExtra("LOCATION_NAME", "" + (model.get(position).getName()));
                            startActivity(intent);
                        }

                    }
                });
                // The enable flag is a string. Only "1" counts as enabled.
                if (model.get(position).getIsEnable().equalsIgnoreCase("1")) {
                    allLocationsToggle.setChecked(true);
                    allLocationsToggle.setText(R.string.label_switch_state_on);

                } else {
                    allLocationsToggle.setChecked(false);
                    allLocationsToggle.setText(R.string.label_switch_state_off);

                }
                allLocationsToggle.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                        if (isChecked) {
                            buttonView.setText(R.string.label_switch_state_on);

                        } else {
                            buttonView.setText(R.string.label_switch_state_off);

                        }
                        // isPressed separates a user touch from setChecked calls made while
                        // binding, reverting or rebinding. Those calls update only the label and
                        // send no request.
                        if (buttonView.isPressed()) {
                            // The model is updated optimistically before the server answers. The
                            // map lists and filtered lists hold the same objects as
                            // allLocationDataModels, so the master switch check below sees the
                            // change.
                            model.get(position).setIsEnable(isChecked ? "1" : "0");
                            checkIfAllLocationsEnabled(allLocationDataModels);
                            doBackgroundTracking(allLocationDataModels);
                            final ExtraRequestData extraRequestData = new ExtraRequestData()
                                    .addParam("location_id", "" + model.get(position).getId())
                                    .addParam("mobapp_id", AppConstants.getAppId())
                                    .addParam("deviceId", Utility.getUniqueIdentifierOfDevice(POFSelectLocationActivity.this))
                                    .addParam("is_enable", isChecked ? "1" : "0");

                            final String url = "https://api.vendor.example/deviceregistrations/add_device_location.json";
                            final sfCallback callback = new sfCallback() {
                                @Override
                                public void onSuccess(final Object data) {
                                    try {
                                        final JSONObject tempJson = new JSONObject(data.toString()).getJSONObject("result");
                                        final String status = tempJson.getString("status");
                                        Log.e("All Location", "Location " + data);
                                        // Only status "1" keeps the optimistic state. Any other
                                        // status, a parse error or a failure callback undoes it
                                        // through revertLocationEnable.
                                        if ((status != null) && status.equalsIgnoreCase("1")) {
                                        } else {
                                            revertLocationEnable(model.get(position), isChecked);
                                        }
                                    } catch (Exception localException) {
                                        revertLocationEnable(model.get(position), isChecked);
                                    }

                                }

                                @Override
                                public void onFailure(final Object data) {
                                    revertLocationEnable(model.get(position), isChecked);
                                }
                            };
                            MyGalneVelApplication.doPOST(POFSelectLocationActivity.this, url, callback, extraRequestData);
                        }
                    }
                });

            }

        });

    }

    /**
     * Builds the city grouping, the category picker and the search box handlers from the parsed
     * list. It also sets allLocationDataModels, which later code depends on.
     */
    private void updateSearchBar(final ArrayList<LocationDataModel> model) {

        // The search bar is hidden for five or fewer locations, so 5 hides it and 6 leaves it
        // shown.
        if (model.size() <= 5) {
            ((LinearLayout) findViewById(R.id.LinearLayout_searchParent)).setVisibility(View.GONE);
        }

        this.allLocationDataModels = model;

        mLocationDatasHashMap = new HashMap<String, ArrayList<LocationDataModel>>();

        // The "all" entry holds all the locations
        mLocationDatasHashMap.put(getString(R.string.all), allLocationDataModels);

        // Group the locations by city
        for (int i = 0; i < this.allLocationDataModels.size(); i++) {
            // Trimmed, so "Boston " and "Boston" fall into one group.
            String category = allLocationDataModels.get(i).getCity().trim();
            ArrayList<LocationDataModel> models = new ArrayList<LocationDataModel>();
            if (mLocationDatasHashMap.containsKey(category)) {
                models = mLocationDatasHashMap.get(category);
            }
            // An existing group list is extended in place, so putting it back under the same key
            // changes nothing.
            models.add(allLocationDataModels.get(i));
            mLocationDatasHashMap.put(category, models);

        }

        categories = new ArrayList<String>();
        categories.add(getString(R.string.all));

        ArrayList<String> categoryList = new ArrayList<String>(mLocationDatasHashMap.keySet());
        // The "all" label is taken out so it appears only once, at index 0, ahead of the sorted
        // cities.
        if (categoryList.contains(getString(R.string.all)))
            categoryList.remove(getString(R.string.all));

        // For example, ["boston", "Austin", "chicago"] becomes ["Austin", "boston", "chicago"].
        categoryList = alphaNumericSort(categoryList);

        categories.addAll(1, categoryList);

        final EditText EditText_search = (EditText) findViewById(R.id.EditText_search);
        final LinearLayout LinearLayout_spinnerParent = (LinearLayout) findViewById(R.id.LinearLayout_spinnerParent);

        // categories always holds "all", so a size of two or more means at least one city exists.
        // That is true whenever the parsed list is non-empty.
        if (categories.size() >= 2) {
            mSelectedCityName = categories.get(0);
            LinearLayout_spinnerParent.setVisibility(View.VISIBLE);
            final ImageView logo = (ImageView) findViewById(R.id.spinnerlogo);
            logo.getBackground().setColorFilter(Color.parseColor("#d33605"), PorterDuff.Mode.SRC_ATOP);
            setListAdapter(mLocationDatasHashMap.get(categories.get(0)));

            LinearLayout_spinnerParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Options are built from categories on each click, so the chosen index maps
                    // straight back to categories.get(which).
                    final CharSequence options[] = categories.toArray(new CharSequence[categories.size()]);

                    final AlertDialog listDailog1 = new AlertDialog.Builder(POFSelectLocationActivity.this)
                            .setTitle(getResources().getString(R.string.select_category))
                            .setItems(options, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    ((TextView) findViewById(R.id.spinnerLocationsTV)).setText(options[which]);
                                    mSelectedCityName = categories.get(which);
                                    setListAdapter(mLocationDatasHashMap.get(categories.get(which)));
                                    dialog.dismiss();
                                }
                            }).create();
                    listDailog1.show();
                }
            });
        } else {
            // Reached only when no cities exist, in which case the "all" entry is the empty parsed
            // list.
            mSelectedCityName = categories.get(0);
            setListAdapter(mLocationDatasHashMap.get(mSelectedCityName));
        }

        EditText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // IME_NULL is reported for the Enter key when no editor action is set. Any other
                // action returns false, so default handling still runs.
                if (actionId == EditorInfo.IME_NULL) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);
                    // take query and apply to the search locations arraylist
                    ArrayList<LocationDataModel> locationDataModels = new ArrayList<LocationDataModel>();
                    // Searching filters only the currently selected city's group.
                    ArrayList<LocationDataModel> models = mLocationDatasHashMap.get(mSelectedCityName);
                    String query = EditText_search.getText().toString().trim();
                    if (query.length() != 0) {
                        System.out.println("Query : " + query);
                        for (int i = 0; i < models.size(); i++) {
                            // Case-insensitive substring match on city or name. For example, the
                            // query "main" matches the name "Main Street Cafe".
                            if (models.get(i).getCity().trim().toLowerCase().contains(query.trim().toLowerCase())
                                    || models.get(i).getName().trim().toLowerCase().contains(query.trim().toLowerCase())) {
                                locationDataModels.add(models.get(i));
                            }
                        }
                        // With no match, the current list stays on screen and a toast is shown.
                        if (locationDataModels.size() == 0)
                            Toast.makeText(POFSelectLocationActivity.this, R.string.no_match_found, Toast.LENGTH_SHORT).show();
                        else
                            setListAdapter(locationDataModels);

                    } else {
                        // An empty query restores the whole selected group.
                        setListAdapter(models);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        ImageView ImageView_searchClose = (ImageView) findViewById(R.id.ImageView_searchClose);
        // Clears the query, hides the keyboard and returns to the "all" list.
        ImageView_searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);
                mSelectedCityName = categories.get(0);
                EditText_search.setText("");
                setListAdapter(mLocationDatasHashMap.get(mSelectedCityName));
            }
        });

    }

    /**
     * The full parsed list, set in updateSearchBar. Row models share objects with it, so enable
     * changes made through any row show up here.
     */
    ArrayList<LocationDataModel> allLocationDataModels = null;
    /**
     * Sorts in place and returns the same list object.
     */
    private ArrayList<String> alphaNumericSort(ArrayList<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String c1, String c2) {
                return String.CASE_INSENSITIVE_ORDER.compare(c1, c2);
            }
        });
        return list;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.icon:
                onBackPressed();
                break;
            case R.id.allLocationsView:
                // The "All Locations" entry opens the same targets as a row but passes no
                // LOCATION_ID.
                if (sIsProcessReservationFlow) {
                    Intent intent = new Intent(POFSelectLocationActivity.this, POFReservationsListActivity.class);
                    intent.putExtra("LOCATION_NAME", "All Locations");
                    startActivity(intent);
                } else {
                    final Intent intent = new Intent(POFSelectLocationActivity.this, OrderDetailsWebView.class);
                    intent.putExtra("LOCATION_NAME", "All Locations");
                    startActivity(intent);
                }
                break;
            // The switch has already toggled when the click arrives, so isChecked is the state the
            // user asked for.
            case R.id.locationsToggle:
                if (allLocationsToggleButton.isChecked()) {
                    setAllLocationsCheckedState(true);
                } else {
                    setAllLocationsCheckedState(false);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Posts the requested state for every location. On status "1" it reloads the whole list so
     * rows, the master switch and tracking reflect the server's data. When offline it only shows a
     * toast.
     */
    private void setAllLocationsCheckedState(final boolean isChecked) {

        if (Utility.isOnline(this)) {

            final ExtraRequestData extraRequestData = new ExtraRequestData().addParam("mobapp_id", AppConstants.getAppId())
                    .addParam("deviceId", Utility.getUniqueIdentifierOfDevice(this)).addParam("is_enable", (isChecked ? "1" : "0"));

            final String url = "https://api.vendor.example/deviceregistrations/add_all_locations.json";
            final sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(final Object data) {
                    try {
                        JSONObject tempJson = new JSONObject(data.toString()).getJSONObject("result");
                        final String status = tempJson.getString("status");
                        Log.e("All Location", "Location " + data);
                        if ((status != null) && status.equalsIgnoreCase("1")) {
                            getAllLocations();
                        }
                    } catch (Exception localException) {
                        // A parse error resets only the master switch. Rows are untouched because
                        // they were never changed.
                        setAllLocationsEnabled(!isChecked);
                    }
                }

                @Override
                public void onFailure(final Object data) {
                }
            };

            MyGalneVelApplication.doPOST(this, url, callback, extraRequestData);

        } else {
            Toast.makeText(this, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The result is true only when every entry is "1", and the loop stops at the first disabled
     * entry. For example, ["1", "1", "0"] gives false, and an empty list gives false because the
     * loop never runs.
     */
    private void checkIfAllLocationsEnabled(final ArrayList<LocationDataModel> location) {
        boolean isAllEnabled = false;
        boolean isFirstEnabledLocation = false;
        for (int i = 0; i < location.size(); i++) {
            if (!location.get(i).getIsEnable().equalsIgnoreCase("1")) {
                isAllEnabled = false;
                break;
            }
            isAllEnabled = true;

            if (!isFirstEnabledLocation) {
                SharedPreferences sp = getApplicationContext().getSharedPreferences("LOCATION_DATA", Context.MODE_PRIVATE);
                sp.edit().putString("location_id", "" + location.get(i).getId());
            }

        }
        // The master switch's check listener updates its label, but no request is sent because no
        // click occurs.
        setAllLocationsEnabled(isAllEnabled);
    }

    private void setAllLocationsEnabled(final boolean isAllEnabled) {
        final SwitchCompat allLocationsToggleButton = (SwitchCompat) findViewById(R.id.locationsToggle);
        allLocationsToggleButton.setChecked(isAllEnabled);
    }

    /**
     * Sets the flag to the opposite of what the user asked for. notifyDataSetChanged rebinds the
     * rows so the switch shows the restored value; the rebinding is not a press, so no new request
     * follows.
     */
    private void revertLocationEnable(final LocationDataModel location, final boolean isChecked) {
        location.setIsEnable(isChecked ? "0" : "1");
        adapter.notifyDataSetChanged();
        checkIfAllLocationsEnabled(allLocationDataModels);
        doBackgroundTracking(allLocationDataModels);
    }

    /**
     * Does nothing while tracking is off. Otherwise it stores the id of the first enabled location
     * and starts the service if needed, or stops a running service when no location is enabled.
     * For example, flags ["0", "1", "1"] store the second location's id.
     */
    private void doBackgroundTracking(ArrayList<LocationDataModel> model) {

        SharedPreferences mSharedPreference = getApplication().getSharedPreferences("POFSelectLocationActivity", Context.MODE_PRIVATE);
        boolean isTrackingEnabled = false;
        isTrackingEnabled = mSharedPreference.getBoolean("is_tracking", false);
        if(!isTrackingEnabled){
            return;
        }

        // The stored id is cleared first, so when no location is enabled it stays empty.
        mSharedPreference.edit().putString("SelectedLocationID", "").commit();
        boolean isAnyLocationEnabled = false;
        for (LocationDataModel tempLocationDataModel : model) {
            if (tempLocationDataModel.getIsEnable().equalsIgnoreCase("1")) {

                //find first location which is enabled and set that location id in sharedpreference
                getApplication().getSharedPreferences("POFSelectLocationActivity", Context.MODE_PRIVATE).edit()
                        .putString("SelectedLocationID", "" + tempLocationDataModel.getId())
                        .commit();
                // Relies on the service's static running flag, so a service that is already
                // running is not started again.
                if (!BackgroundTrackingService.isBackgroundTrackingServiceRunning) {
                    Intent BackgroundTrackingServiceIntent;
                    BackgroundTrackingServiceIntent = new Intent(getApplicationContext(), BackgroundTrackingService.class);
                    startService(BackgroundTrackingServiceIntent);
                }

                isAnyLocationEnabled = true;
                break;
            }
        }



        if (!isAnyLocationEnabled && BackgroundTrackingService.isBackgroundTrackingServiceRunning) {
            Intent BackgroundTrackingServiceIntent = new Intent(getApplicationContext(), BackgroundTrackingService.class);
            stopService(BackgroundTrackingServiceIntent);
        }
        Log.v("service is running", BackgroundTrackingService.isBackgroundTrackingServiceRunning + "");
        Log.e("service is running", BackgroundTrackingService.isBackgroundTrackingServiceRunning + "");
        System.out.println("service is running   >" + BackgroundTrackingService.isBackgroundTrackingServiceRunning);

    }

    /**
     * New_Reservation opens the reservation alert. Every other action, which can only be New_Order
     * given the filter, opens the order alert.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals("New_Reservation")) {
                playReservationAlert(intent);
                System.out.println("new Reservation Recieved");

            } else {
                playOrderAlert(intent);
                System.out.println("new Order Recieved");

            }
        }

    };

    /**
     * Opens the alert screen with the broadcast's location id and name. The "" + prefix turns a
     * missing extra into the text "null".
     */
    public void playOrderAlert(final Intent intent) {

        runOnUiThread(new Runnable() {
            public void run() {
                Intent actionIntent = new Intent(POFSelectLocationActivity.this, FlashScreenActivity.class);
                actionIntent.putExtra("LOCATION_ID", "" + intent.getStringExtra("LOCATION_ID"));
                actionIntent.putExtra("LOCATION_NAME", "" + intent.getStringExtra("LOCATION_NAME"));
                startActivityForResult(actionIntent, 1);
            }
        });
    }

    public void playReservationAlert(final Intent intent) {

        runOnUiThread(new Runnable() {
            public void run() {
                Intent actionIntent = new Intent(POFSelectLocationActivity.this, FlashScreenActivity.class);
                // The RESERVATION extra is the only thing that sets this alert apart from the
                // order alert.
                actionIntent.putExtra("RESERVATION", true);
                actionIntent.putExtra("LOCATION_ID", "" + intent.getStringExtra("LOCATION_ID"));
                actionIntent.putExtra("LOCATION_NAME", "" + intent.getStringExtra("LOCATION_NAME"));
                startActivityForResult(actionIntent, 1);
            }
        });

    }

    @Override
    protected void onResume() {
        final IntentFilter filterRefreshUpdate = new IntentFilter();
        filterRefreshUpdate.addAction("New_Order");
        filterRefreshUpdate.addAction("New_Reservation");
        // Registered here and unregistered in onPause, so each registration is paired and alerts
        // appear only while this screen is in the foreground.
        registerReceiver(mMessageReceiver, filterRefreshUpdate);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

}
