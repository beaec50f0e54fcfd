package com.galnevel.sections.location;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.adapter.TimingAdapter;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.datamodel.entities.LocationTiming;
import com.galnevel.datamodel.entities.TimingTableRow;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

/**
 * One location: its name, branch and address, a button that shows the address on a map, and its
 * opening hours for each service the location offers (dine-in, pickup, delivery), listed per day
 * by TimingAdapter.
 */
public class LocationDetailsFragment extends BaseFragment {

    /**
     * Day names as TimingAdapter shows them; index 0 is Sunday, like the stored timing days.
     */
    static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private HolderActivity mHolderActivity;
    private HomeTabData homeTabData;
    private LocationDataModel mLocation;
    private ListView mTimingsList;
    private ArrayList<TimingTableRow> mTimingRows;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            mLocation = bundle.getParcelable("LOCATION_DATA_MODEL");
        }
        mHolderActivity = (HolderActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHolderActivity.setSectionBackgroundImage(homeTabData.get_id());
        mHolderActivity.topbarLayout.setTitle(homeTabData.getTab_custom_name());
        View rootLayout = inflater.inflate(R.layout.location_details_fragment, container, false);

        ((TextView) rootLayout.findViewById(R.id.location_details_name)).setText(mLocation.getName());
        ((TextView) rootLayout.findViewById(R.id.location_details_branch)).setText(mLocation.getBranch());
        ((TextView) rootLayout.findViewById(R.id.location_details_address)).setText(getAddress(mLocation));

        int barColor = Color.parseColor("#" + mHolderActivity.homeTopBarModel.getBackground_color());
        int barTextColor = Color.parseColor("#" + mHolderActivity.homeTopBarModel.getText_color());
        TextView directions = (TextView) rootLayout.findViewById(R.id.location_details_directions);
        directions.setBackgroundColor(barColor);
        directions.setTextColor(barTextColor);
        directions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap();
            }
        });

        mTimingRows = buildTimingRows(mLocation);
        mTimingsList = (ListView) rootLayout.findViewById(R.id.location_details_timings);
        RadioGroup modes = (RadioGroup) rootLayout.findViewById(R.id.location_details_modes);
        ArrayList<String> options = getServiceOptions(mLocation.getLocationPropertyDataModel(),
                getString(R.string.menus_dine_in), getString(R.string.menus_pickup), getString(R.string.menus_delivery));
        for (int i = 0; i < options.size(); i++) {
            RadioButton button = new RadioButton(getActivity());
            button.setId(i + 1);
            button.setText(options.get(i));
            modes.addView(button);
        }
        final ArrayList<String> finalOptions = options;
        modes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTimings(finalOptions.get(checkedId - 1));
            }
        });
        // A single service needs no choice.
        modes.setVisibility(options.size() > 1 ? View.VISIBLE : View.GONE);
        modes.check(1);
        showTimings(options.get(0));
        return rootLayout;
    }

    private void showTimings(String option) {
        mTimingsList.setAdapter(new TimingAdapter(getActivity(), R.layout.timings_list_item_new, R.id.TextView_title,
                mTimingRows, option));
    }

    /**
     * "address1, address2, city", leaving out the blank or "null" parts.
     */
    static String getAddress(LocationDataModel location) {
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{location.getAddress1(), location.getAddress2(), location.getCity()}) {
            if (part != null && part.trim().length() > 0 && !part.trim().equalsIgnoreCase("null")) {
                if (address.length() > 0) {
                    address.append(", ");
                }
                address.append(part.trim());
            }
        }
        return address.toString();
    }

    /**
     * The services whose flag is "1" (dine-in, pickup, delivery, in that order) as TimingAdapter's
     * option labels. With none flagged, or no properties, the dine-in hours are the opening hours.
     */
    static ArrayList<String> getServiceOptions(LocationPropertyDataModel property, String dineIn, String pickup,
                                               String delivery) {
        ArrayList<String> options = new ArrayList<String>();
        if (property != null) {
            if ("1".equals(property.getIs_dine_in())) {
                options.add(dineIn);
            }
            if ("1".equals(property.getIs_pickup())) {
                options.add(pickup);
            }
            if ("1".equals(property.getIs_delivery())) {
                options.add(delivery);
            }
        }
        if (options.isEmpty()) {
            options.add(dineIn);
        }
        return options;
    }

    /**
     * One row a day, Sunday first. A service's hours come from the location's timing data; a day
     * without hours for a service, or listed as an off day, keeps a null list, which TimingAdapter
     * shows as "Closed".
     */
    static ArrayList<TimingTableRow> buildTimingRows(LocationDataModel location) {
        ArrayList<TimingTableRow> rows = new ArrayList<TimingTableRow>();
        LocationPropertyDataModel property = location.getLocationPropertyDataModel();
        for (int day = 0; day < DAYS.length; day++) {
            TimingTableRow row = new TimingTableRow();
            row.setDay(DAYS[day]);
            row.setSectionId(AppConstants.SECTION_CODE_LOCATIONS);
            if (property != null && property.getLocationPropertyTimingData() != null && !isOffDay(property.getOffday(), day)) {
                // Utility.getTimings counts days from 1 (Sunday).
                row.setDineInTiming(getTimings(location, day + 1, Utility.Timings.dinin_start, Utility.Timings.dinin_end));
                row.setPickUpTiming(getTimings(location, day + 1, Utility.Timings.pickup_start, Utility.Timings.pickup_end));
                row.setDelieveryTiming(getTimings(location, day + 1, Utility.Timings.delivery_start, Utility.Timings.delivery_end));
            }
            rows.add(row);
        }
        return rows;
    }

    private static ArrayList<LocationTiming> getTimings(LocationDataModel location, int day, Utility.Timings start,
                                                        Utility.Timings end) {
        String starts = Utility.getTimings(day, start, location);
        String ends = Utility.getTimings(day, end, location);
        // createTimings needs a start and an end time for every slot.
        if (isBlank(starts) || isBlank(ends)) {
            return null;
        }
        try {
            return Utility.createTimings(starts, ends);
        } catch (RuntimeException e) {
            // a slot without a time, or a time that is not "HH:mm"
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isBlank(String timings) {
        return timings == null || timings.replace(AppConstants.SEPARATOR, "").replace("null", "").trim().length() == 0;
    }

    /**
     * The off days are a list separated by commas, of day numbers (0 = Sunday, as the timing days
     * are stored) or day names (compared by their first three letters).
     */
    static boolean isOffDay(String offdays, int day) {
        if (offdays == null) {
            return false;
        }
        for (String token : offdays.split(",")) {
            String value = token.trim();
            if (value.equals(String.valueOf(day))
                    || (value.length() >= 3 && DAYS[day].regionMatches(true, 0, value, 0, 3))) {
                return true;
            }
        }
        return false;
    }

    private void showOnMap() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=" + Uri.encode(mLocation.getName() + ", " + getAddress(mLocation))));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.no_map_application, Toast.LENGTH_SHORT).show();
        }
    }
}
