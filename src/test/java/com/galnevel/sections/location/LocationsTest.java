/*
 * Exercises the location list section and its details screen under Robolectric, with the device
 * placed by a fixed GPS fix before each test. The helpers read rows straight from the list
 * adapters or build adapter views by hand. tap clicks an item and then settles, so fragment
 * transactions finish before the next assertion. The tests cover city, text and nearby filtering,
 * and opening hours shown as one row per weekday. They also cover the login gate before the
 * reservation form, direct entry into loyalty cards for a signed-in user, and the static parsing
 * and timing helpers of the details fragment.
 */
package com.galnevel.sections.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.TimingTableRow;
import com.galnevel.sections.loyalty.LoyaltyListFragment;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.storelogin.StoreLogin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Locations: the list of the stand-in's three locations with its city, text and nearby filters,
 * a location's details with its opening hours, and the same list as the location choice of the
 * reservation and loyalty sections, behind their login gate.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    /** The device stands in Shelbyville, next to the Riverside bistro. */
    @Before
    public void deviceLocation() {
        // Both calls go through the Robolectric shadow: the GPS provider is marked enabled and
        // given a last known fix, which the nearby switch in the first test orders by.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.4060);
        here.setLongitude(-88.7900);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Reads rows from the adapter rather than from laid-out child views, so every filtered row
     * counts; each entry is name, a space, then branch, for example a row with branch "Old Town"
     * ends in " Old Town".
     */
    private static List<String> shown(LocationWithFiltersFragment list) {
        ListAdapter adapter = ((ListView) list.getView().findViewById(R.id.location_list)).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            LocationDataModel location = (LocationDataModel) adapter.getItem(i);
            rows.add(location.getName() + " " + location.getBranch());
        }
        return rows;
    }

    private static void tap(Fragment list, int position) {
        ListView view = (ListView) list.getView().findViewById(R.id.location_list);
        // The row view is built from the adapter instead of taken from the list's children, and
        // the position is also passed as the row id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        AppDriver.settle();
    }

    /**
     * Builds each timing row view from the adapter and joins its title and value text with a
     * space, giving entries such as "Monday Closed".
     */
    private static List<String> hours(LocationDetailsFragment details) {
        ListView timings = (ListView) details.getView().findViewById(R.id.location_details_timings);
        List<String> days = new ArrayList<String>();
        for (int i = 0; i < timings.getAdapter().getCount(); i++) {
            View row = timings.getAdapter().getView(i, null, timings);
            days.add(((TextView) row.findViewById(R.id.TextView_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.TextView_noItem)).getText());
        }
        return days;
    }

    @Test
    public void theListFiltersAndATappedLocationShowsItsOpeningHours() {
        HolderActivity holder = new AppDriver().launch();
        // openSection returns the fragment now on top; section 19 is cast to the unfiltered list,
        // which starts with all three locations.
        LocationWithFiltersFragment list = (LocationWithFiltersFragment) AppDriver.openSection(holder, 19);
        assertEquals(Arrays.asList("Galnevel Bistro Old Town", "Galnevel Bistro Riverside", "Galnevel Food Truck On the road"),
                shown(list));

        Spinner cities = (Spinner) list.getView().findViewById(R.id.location_city_spinner);
        assertEquals("All", cities.getAdapter().getItem(0));
        // A spinner selection is handled on the main looper, so settle runs it before the rows are
        // read.
        cities.setSelection(2);  // All, Shelbyville, Springfield
        AppDriver.settle();
        assertEquals(Arrays.asList("Galnevel Bistro Old Town", "Galnevel Food Truck On the road"), shown(list));
        ((EditText) list.getView().findViewById(R.id.location_search)).setText(" TRUCK ");
        // The search text " TRUCK " still matches one row, so the filter ignores case and
        // surrounding spaces.
        assertEquals(Arrays.asList("Galnevel Food Truck On the road"), shown(list));
        ((EditText) list.getView().findViewById(R.id.location_search)).setText("");
        // Clearing the search and going back to All before turning on the nearby switch leaves the
        // switch alone to decide the order; the fix from deviceLocation lies next to Riverside, so
        // that row comes first.
        cities.setSelection(0);
        AppDriver.settle();
        ((Switch) list.getView().findViewById(R.id.location_nearby_switch)).setChecked(true);
        assertEquals("Galnevel Bistro Riverside", shown(list).get(0));

        tap(list, 0);
        // The click opens the details through a transaction, so the test waits until that fragment
        // is on top before reading it.
        LocationDetailsFragment details = AppDriver.waitForTop(holder, LocationDetailsFragment.class);
        assertEquals("Riverside", ((TextView) details.getView().findViewById(R.id.location_details_branch)).getText().toString());
        assertEquals("3 River Walk, Unit 4, Shelbyville",
                ((TextView) details.getView().findViewById(R.id.location_details_address)).getText().toString());
        // Riverside: dine-in and pickup, no delivery; closed on Mondays
        assertEquals(2, ((RadioGroup) details.getView().findViewById(R.id.location_details_modes)).getChildCount());
        // The week has seven rows starting at index 0, so index 1 is Monday and index 2 Tuesday, a
        // Sunday-first order.
        List<String> week = hours(details);
        assertEquals(7, week.size());
        assertEquals("Monday Closed", week.get(1));
        assertEquals("Tuesday 11:00am-11:00pm", week.get(2));
    }

    @Test
    public void aGuestChoosingWhereToReserveLogsInFirstThenGetsThatLocationsForm() {
        HolderActivity holder = new AppDriver().launch();
        // only the two bistros take reservations
        LocationWithFiltersFragment list = (LocationWithFiltersFragment) AppDriver.openSection(holder, 20);
        // Section 20 lists only two of the three locations, and tapping index 1 picks the second
        // of them.
        assertEquals(2, shown(list).size());
        tap(list, 1);
        // For a guest, the tap starts the login activity for a result instead of opening the form,
        // and the recorded request code is 10000.
        ShadowActivity.IntentForResult login = AppDriver.startedForResult(holder, StoreLogin.class);
        assertEquals(10000, login.requestCode);

        AppDriver.signIn(holder, "1002", "Bob Vance");
        // Signing in and then delivering RESULT_OK with the recorded intent plays the login
        // returning; the holder then opens the form for the location tapped earlier, whose id is
        // 202.
        shadowOf(holder).receiveResult(login.intent, Activity.RESULT_OK, null);
        ReservationFormFragment form = AppDriver.waitForTop(holder, ReservationFormFragment.class);
        LocationDataModel chosen = form.getArguments().getParcelable("LOCATION_DATA_MODEL");
        assertEquals(202, chosen.getId());
    }

    @Test
    public void aSignedInFanChoosesALoyaltyLocationDirectly() {
        HolderActivity holder = new AppDriver().launch();
        // Signing in before the section opens lets the tap go straight to the cards; the final
        // null check confirms no login activity was started.
        AppDriver.signIn(holder, "1001", "Alice Baker");
        LocationWithFiltersFragment list = (LocationWithFiltersFragment) AppDriver.openSection(holder, 22);
        assertEquals(Arrays.asList("Galnevel Bistro Old Town", "Galnevel Bistro Riverside"), shown(list));
        tap(list, 0);
        LoyaltyListFragment cards = AppDriver.waitForTop(holder, LoyaltyListFragment.class);
        // The cards fragment receives the chosen location's id under the POSITION2 key, and 201
        // belongs to the first row.
        assertEquals(201, cards.getArguments().getInt("POSITION2"));
        assertNull(AppDriver.startedForResult(holder, StoreLogin.class));
    }

    @Test
    public void openingHoursHaveASlotListPerServiceAndOffDaysAreClosed() throws Exception {
        // Sunday (0) off by number; Monday: dine-in in two slots, no delivery hours
        LocationDataModel location = JSONParsingData.getInstance().setLocationData(new JSONArray("[{\"id\":1,"
                + "\"name\":\"Cafe\",\"city\":\"Pune\",\"LocationProperty\":{\"is_dine_in\":\"1\",\"is_pickup\":\"0\","
                + "\"is_delivery\":\"1\",\"offday\":\"0\",\"LocationPropertyTiming\":["
                + "{\"day\":\"0\",\"dinein_hours_start\":\"09:00\",\"dinein_hours_end\":\"13:00\"},"
                + "{\"day\":\"1\",\"dinein_hours_start\":\"09:00\",\"dinein_hours_end\":\"13:00\"},"
                + "{\"day\":\"1\",\"dinein_hours_start\":\"14:00\",\"dinein_hours_end\":\"18:00\"}]}}]"),
                new ArrayList<LocationDataModel>()).get(0);

        // getServiceOptions keeps the labels whose flag is "1", in dine-in, pickup, delivery
        // order: flags 1, 0, 1 give dine-in and delivery, and a null property falls back to
        // dine-in alone.
        assertEquals(Arrays.asList("Dine-in", "Delivery"),
                LocationDetailsFragment.getServiceOptions(location.getLocationPropertyDataModel(), "Dine-in", "Pickup", "Delivery"));
        assertEquals(Arrays.asList("Dine-in"), LocationDetailsFragment.getServiceOptions(null, "Dine-in", "Pickup", "Delivery"));

        // Rows are indexed by day number. Row 0 is the offday, so its hours are dropped. Day 1's
        // two dine-in entries are merged into one slot list. Day 2 has no entries and gets no
        // list.
        ArrayList<TimingTableRow> rows = LocationDetailsFragment.buildTimingRows(location);
        assertNull(rows.get(0).getDineInTiming());          // the off day, though it has hours
        assertEquals(2, rows.get(1).getDineInTiming().size());
        // Times become 12-hour text: "09:00" keeps its leading zero as "09:00am", while "18:00"
        // becomes "6:00pm", so the hour is only rewritten after noon.
        assertEquals("09:00am", rows.get(1).getDineInTiming().get(0).getStartTime());
        assertEquals("6:00pm", rows.get(1).getDineInTiming().get(1).getEndTime());
        assertNull(rows.get(1).getDelieveryTiming());       // no hours for that service
        assertNull(rows.get(2).getDineInTiming());          // a day without any hours

        // isOffDay takes a comma list of days such as "Sat, 3": day 6 matches Sat, day 3 matches
        // the number, and day 4 matches neither.
        assertTrue(LocationDetailsFragment.isOffDay("Sat, 3", 6));
        assertTrue(LocationDetailsFragment.isOffDay("Sat, 3", 3));
        assertFalse(LocationDetailsFragment.isOffDay("Sat, 3", 4));
    }
}
