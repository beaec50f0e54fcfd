/*
 * Checks CatalogTimingUtility.isOpenAt, which decides from a location's per-day hour ranges
 * whether an order type (delivery, pickup or dine-in) is taken at a given moment. The helpers
 * build timing rows, a location holding them, and a calendar on the day numbered 1, so only rows
 * with day "1" should apply. The tests cover the inclusive start and exclusive end of a range, a
 * range that wraps past midnight, two ranges on one day, and locations with no hours or with blank
 * ones.
 */
package com.galnevel.sections.catalognew.entity.cataloghelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.sections.catalognew.CatalogController.OptionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Whether a restaurant takes an order type at a given time, from its opening hours. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogTimingUtilityTest {

    /** Days run 0 (Sunday) to 6; hours for delivery and pickup, none for dine-in. */
    private static LocationPropertyTimingData timing(int day, String deliveryStart, String deliveryEnd,
                                                     String pickupStart, String pickupEnd) {
        LocationPropertyTimingData timing = new LocationPropertyTimingData();
        // The day is stored as a string, so the int is turned into text by concatenation. Dine-in
        // is set to empty strings, so the DINE_IN check in the first test meets blank hours.
        timing.setDay("" + day);
        timing.setDelivery_hours_start(deliveryStart);
        timing.setDelivery_hours_end(deliveryEnd);
        timing.setPickup_hours_start(pickupStart);
        timing.setPickup_hours_end(pickupEnd);
        timing.setDinein_hours_start("");
        timing.setDinein_hours_end("");
        return timing;
    }

    private static LocationPropertyDataModel location(LocationPropertyTimingData... timings) {
        LocationPropertyDataModel property = new LocationPropertyDataModel();
        // Copying into an ArrayList gives the model a growable list instead of the fixed-size view
        // Arrays.asList returns. With no timings the list is empty, which the last test relies on.
        property.setLocationPropertyTimingData(new ArrayList<LocationPropertyTimingData>(Arrays.asList(timings)));
        return property;
    }

    /** Monday 2024-01-01 (day 1) at the given time. */
    private static Calendar monday(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        // clear() drops every field of the current time, seconds and milliseconds included, so the
        // built moment is exact and the checks at 17:29 and 17:30 don't depend on when the test
        // runs.
        now.clear();
        now.set(2024, Calendar.JANUARY, 1, hour, minute);
        return now;
    }

    @Test
    public void openOnlyWithinTodaysHoursForTheOrderType() {
        LocationPropertyDataModel property = location(timing(1, "09:00", "17:30", "", ""),
                timing(2, "00:00", "23:59", "00:00", "23:59"));
        // 09:00 is open and 17:30 is closed, so a range's start is inclusive and its end
        // exclusive; the last open minute of 09:00–17:30 is 17:29.
        assertTrue(CatalogTimingUtility.isOpenAt(property, OptionType.DELIVERY, monday(9, 0)));
        assertTrue(CatalogTimingUtility.isOpenAt(property, OptionType.DELIVERY, monday(17, 29)));
        assertFalse(CatalogTimingUtility.isOpenAt(property, OptionType.DELIVERY, monday(8, 59)));
        assertFalse(CatalogTimingUtility.isOpenAt(property, OptionType.DELIVERY, monday(17, 30)));
        // Monday has no pickup hours, and Tuesday's don't count on Monday
        assertFalse(CatalogTimingUtility.isOpenAt(property, OptionType.PICKUP, monday(12, 0)));
        assertFalse(CatalogTimingUtility.isOpenAt(property, OptionType.DINE_IN, monday(12, 0)));
    }

    @Test
    public void hoursEndingBeforeTheyStartRunPastMidnight() {
        // Monday has two delivery ranges, and the second ends at 02:00, earlier than its 18:00
        // start, so it is read as running overnight.
        LocationPropertyDataModel property = location(timing(1, "11:00", "14:00", "", ""),
                timing(1, "18:00", "02:00", "", ""));
        assertTrue(CatalogTimingUtility.isOpenAt(property, OptionType.DELIVERY, monday(23, 30)));
        // 01:00 on the same Monday is open although the only overnight range is Monday's own, so
        // its part after midnight counts on the same day row. 03:00 is past the 02:00 end and
        // closed.
        assertTrue(CatalogTimingUtility.isOpenAt(property, OptionType.DELIVERY, monday(1, 0)));
        assertTrue(CatalogTimingUtility.isOpenAt(property, OptionType.DELIVERY, monday(12, 0)));
        // 15:00 lies between 14:00 and 18:00: matching any one range is enough to be open, and the
        // gap between ranges stays closed.
        assertFalse(CatalogTimingUtility.isOpenAt(property, OptionType.DELIVERY, monday(15, 0)));
        assertFalse(CatalogTimingUtility.isOpenAt(property, OptionType.DELIVERY, monday(3, 0)));
    }

    @Test
    public void aLocationWithoutHoursIsClosed() {
        // An empty timing list and a day whose hours are all blank both give closed rather than an
        // error.
        assertFalse(CatalogTimingUtility.isOpenAt(location(), OptionType.DELIVERY, monday(12, 0)));
        assertFalse(CatalogTimingUtility.isOpenAt(location(timing(1, "", "", "", "")), OptionType.DELIVERY,
                monday(12, 0)));
    }
}
