package com.galnevel.sections.catalognew.entity.cataloghelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.client.adapter.TimingAdapter;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.datamodel.entities.LocationTiming;
import com.galnevel.datamodel.entities.TimingTableRow;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.SnapCart;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Tells whether a location takes orders of one type now, from the opening hours in its
 * properties, and shows those hours when it does not.
 */
public class CatalogTimingUtility {

    /**
     * Open when the location's current time, in its own time zone, lies in one of today's hour
     * ranges for the order type. A day without a range for that type is closed.
     */
    public static boolean isRestaurantOpened(LocationDataModel location, CatalogController.OptionType optionType) {
        LocationPropertyDataModel property = location.getLocationPropertyDataModel();
        return isOpenAt(property, optionType, Calendar.getInstance(getLocationTimeZone(property)));
    }

    /**
     * Stored days run 0 to 6 from Sunday and hours are "HH:mm". A range is open from its start up
     * to, not including, its end; one that ends at or before its start runs past midnight, e.g.
     * 18:00 to 02:00 is open at 23:30 and at 01:00 of that day, and 00:00 to 00:00 all day.
     */
    static boolean isOpenAt(LocationPropertyDataModel property, CatalogController.OptionType optionType, Calendar now) {
        String today = String.valueOf(now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (LocationPropertyTimingData timing : property.getLocationPropertyTimingData()) {
            if (!today.equals(timing.getDay().trim())) {
                continue;
            }
            String[] hours = getHours(timing, optionType);
            int start = toMinutes(hours[0]);
            int end = toMinutes(hours[1]);
            if (start < 0 || end < 0) {
                continue;
            }
            boolean isOpen = start < end ? (minute >= start && minute < end) : (minute >= start || minute < end);
            if (isOpen) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the location's weekly hours for the order type. "Browse Menu" calls onSuccess, so the
     * caller may open the menu while ordering is closed; "Cancel" calls onFailure.
     */
    public static void initTimingDialog(Context context, CatalogController.OptionType optionType,
                                        LocationDataModel location, final sfCallback callback) {
        View dialogView = View.inflate(context, R.layout.catalogue_new_timing_dialog, null);
        ((TextView) dialogView.findViewById(R.id.tv_timing_message)).setText(
                context.getString(R.string.msg_location_closed_now, getOptionTitle(optionType)));

        String selectedOption = "";
        if (optionType == CatalogController.OptionType.DELIVERY) {
            selectedOption = context.getString(R.string.menus_delivery);
        } else if (optionType == CatalogController.OptionType.PICKUP) {
            selectedOption = context.getString(R.string.menus_pickup);
        }
        ((ListView) dialogView.findViewById(R.id.lv_timings)).setAdapter(new TimingAdapter(context,
                R.layout.timings_list_item_new, R.id.TextView_title, getTimingRows(location, optionType), selectedOption));

        new AlertDialog.Builder(context)
                .setTitle(location.getName())
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(R.string.label_browse_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFailure(null);
                    }
                })
                .show();
    }

    /**
     * One row a day from Sunday. A day without hours for the order type keeps no timing list and
     * shows as closed.
     */
    private static ArrayList<TimingTableRow> getTimingRows(LocationDataModel location, CatalogController.OptionType optionType) {
        ArrayList<TimingTableRow> rows = new ArrayList<TimingTableRow>();
        String[] dayNames = DateFormatSymbols.getInstance().getWeekdays();
        for (int day = 0; day < 7; day++) {
            TimingTableRow row = new TimingTableRow();
            row.setDay(dayNames[Calendar.SUNDAY + day]);
            ArrayList<LocationTiming> dayTimings = new ArrayList<>();
            for (LocationPropertyTimingData timing : location.getLocationPropertyDataModel().getLocationPropertyTimingData()) {
                String[] hours = getHours(timing, optionType);
                if (String.valueOf(day).equals(timing.getDay().trim()) && toMinutes(hours[0]) >= 0 && toMinutes(hours[1]) >= 0) {
                    dayTimings.addAll(Utility.createTimings(hours[0].trim(), hours[1].trim()));
                }
            }
            if (!dayTimings.isEmpty()) {
                switch (optionType) {
                    case DELIVERY:
                        row.setDelieveryTiming(dayTimings);
                        break;
                    case PICKUP:
                        row.setPickUpTiming(dayTimings);
                        break;
                    default:
                        row.setDineInTiming(dayTimings);
                        break;
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private static String[] getHours(LocationPropertyTimingData timing, CatalogController.OptionType optionType) {
        switch (optionType) {
            case DELIVERY:
                return new String[]{timing.getDelivery_hours_start(), timing.getDelivery_hours_end()};
            case PICKUP:
                return new String[]{timing.getPickup_hours_start(), timing.getPickup_hours_end()};
            default:
                return new String[]{timing.getDinein_hours_start(), timing.getDinein_hours_end()};
        }
    }

    /**
     * "09:30" gives 570; a missing or malformed time gives -1.
     */
    private static int toMinutes(String time) {
        try {
            String[] parts = time.trim().split(":");
            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);
            return (hours >= 0 && hours < 24 && minutes >= 0 && minutes < 60) ? hours * 60 + minutes : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The location's time zone is its offset from GMT in minutes, e.g. "330"; without one the
     * device's zone is used.
     */
    private static TimeZone getLocationTimeZone(LocationPropertyDataModel property) {
        try {
            return new SimpleTimeZone(Integer.parseInt(property.getTimezone().trim()) * 60 * 1000, "GMT");
        } catch (Exception e) {
            return TimeZone.getDefault();
        }
    }

    private static String getOptionTitle(CatalogController.OptionType optionType) {
        switch (optionType) {
            case DELIVERY:
                return SnapCart.DELIVERY_STRING;
            case PICKUP:
                return SnapCart.PICKUP_STRING;
            default:
                return SnapCart.DINE_IN_STRING;
        }
    }
}
