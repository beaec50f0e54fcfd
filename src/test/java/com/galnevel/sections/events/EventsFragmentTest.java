/*
 * Drives the Events section from the launched app: the month-grouped list, an event's details with
 * its calendar and directions intents, the venue filter (also across a rotation), and the week and
 * month views. openEvents launches the app, opens the section by name and asserts the list
 * fragment is on top. The first test feeds a GPS fix before launching, and the directions use it
 * as their start point. The filter helper picks a venue in the open dialog and asserts which
 * events remain.
 */
package com.galnevel.sections.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Events section lists the owner's upcoming events by month; an event's details add it to
 * the calendar and give directions to it; the list filters by venue and shows a month or week view.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest {

    private static Activity openEvents(AppDriver driver) {
        Activity holder = driver.launch();
        AppDriver.openSection(holder, "Events");
        assertTrue(AppDriver.topFragment(holder) instanceof EventsFragment);
        return holder;
    }

    @Test
    public void anEventsDetailsAddItToTheCalendarAndGiveDirectionsFromWhereTheUserIs() {
        LocationManager locations = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.78);
        here.setLongitude(-89.65);
        here.setTime(System.currentTimeMillis());
        // Enabling the provider and simulating a fix before launch puts the position in place
        // before the section opens; its coordinates come back as saddr in the directions address
        // below.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        AppDriver driver = new AppDriver();
        Activity holder = openEvents(driver);
        List<String> texts = AppDriver.visibleTexts(holder);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Jan, 2035", "Pizza masterclass", "Jazz night")));

        AppDriver.tap(holder, "Pizza masterclass");
        assertTrue(AppDriver.topFragment(holder) instanceof EventsDetailsFragment);
        texts = AppDriver.visibleTexts(holder);
        assertTrue(texts.toString(), texts.contains("Galnevel Bistro Old Town, Springfield, US"));
        // in the event's own time zone (six hours behind GMT), which differs from the device's
        assertTrue(texts.toString(), texts.contains("Jan 01, 2035 11:00 AM (GMT-06:00) - 02:00 PM (GMT-06:00)"));

        AppDriver.tap(holder, "Add to calendar");
        Intent calendar = AppDriver.nextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertEquals("Pizza masterclass", calendar.getStringExtra("title"));
        // Both extras are epoch milliseconds. Their difference, 2051294400000 − 2051283600000 =
        // 10,800,000 ms, is the three hours between the 11:00 AM start and the 02:00 PM end shown
        // above.
        assertEquals(2051283600000L, calendar.getLongExtra("beginTime", 0));
        assertEquals(2051294400000L, calendar.getLongExtra("endTime", 0));
        // eventLocation carries only the venue name, while the details text adds city and country.
        assertEquals("Galnevel Bistro Old Town", calendar.getStringExtra("eventLocation"));
        assertEquals("Learn to stretch and bake a Neapolitan pizza.", calendar.getStringExtra("description").trim());

        AppDriver.tap(holder, "Get directions");
        assertTrue(AppDriver.topFragment(holder) instanceof GetDirectionDetailsFragment);
        // the map shows the event's marker with its info window
        assertTrue(AppDriver.visibleTexts(holder).stream()
                .anyMatch(t -> t.contains("39.799, -89.644") && t.contains("Pizza masterclass")));
        holder.findViewById(R.id.ll_google_direction).performClick();
        // The directions intent can come after asynchronous work, so the driver waits up to ten
        // seconds for it instead of taking the next started activity at once.
        Intent directions = driver.waitForStartedActivity(10_000);
        assertNotNull(directions);
        // saddr is the injected fix as given. daddr is the event's position with four decimals,
        // the marker's 39.799 padded to 39.7990.
        assertEquals("http://maps.google.com/maps?saddr=39.78,-89.65&daddr=39.7990,-89.6440", directions.getDataString());
    }

    /** Picks the Riverside venue in the filter dialog that is open: the list keeps only its events. */
    private static void pickRiversideInTheFilter(Activity holder) {
        // The filter is found as the latest dialog shown, so the caller must have opened it just
        // before.
        Dialog filter = ShadowDialog.getLatestDialog();
        // Taps are resolved within the dialog's own decor view, since the dialog's window is not
        // part of the activity's view tree.
        AppDriver.tap(filter.getWindow().getDecorView(), "Galnevel Bistro Riverside");
        AppDriver.tap(filter.getWindow().getDecorView(), "DONE");
        List<String> texts = AppDriver.visibleTexts(holder);
        assertTrue(texts.toString(), texts.contains("Jazz night"));
        assertFalse(texts.toString(), texts.contains("Pizza masterclass"));
    }

    @Test
    public void aVenuePickedInTheFilterAfterTheDeviceTurnsFiltersTheList() {
        AppDriver driver = new AppDriver();
        Activity holder = openEvents(driver);
        holder.findViewById(R.id.filterTab).performClick();
        AppDriver.settle();
        // rotate returns the recreated activity while the filter dialog is open. The helper then
        // reads the list from the new holder, so the venue picked afterwards must reach the
        // recreated list.
        holder = driver.rotate(holder);
        pickRiversideInTheFilter(holder);
    }

    @Test
    public void theListFiltersByVenueAndTheMonthAndWeekViewsOpenTheEvents() {
        Activity holder = openEvents(new AppDriver());
        holder.findViewById(R.id.filterTab).performClick();
        AppDriver.settle();
        pickRiversideInTheFilter(holder);

        // the calendar button offers a week view (its own screen) and a month view
        holder.findViewById(R.id.favoriteTab).performClick();
        AppDriver.settle();
        // Item 1 of the dialog behind the calendar button is the week view, a separate activity.
        // Its EVENTS extra is asserted as "107".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent week = AppDriver.nextStartedActivity();
        assertEquals(WeekViewActivity.class.getName(), week.getComponent().getClassName());
        assertEquals("107", week.getStringExtra("EVENTS"));

        holder.findViewById(R.id.favoriteTab).performClick();
        AppDriver.settle();
        // Item 0 is the month view, shown as a fragment in the same activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppDriver.settle();
        assertTrue(AppDriver.topFragment(holder) instanceof CalendarViewFragment);
        TextView month = holder.findViewById(R.id.calendar_month_title);
        // Next is clicked until the title reads the event's month, capped at 400 clicks so the
        // loop ends even if the title never matches.
        for (int i = 0; i < 400 && !month.getText().toString().equals("January 2035"); i++) {
            holder.findViewById(R.id.next).performClick();
        }
        AppDriver.settle();
        GridView days = holder.findViewById(R.id.gridView);
        // a year later the same day holds no event
        for (int i = 0; i < 12; i++) {
            holder.findViewById(R.id.next).performClick();
        }
        AppDriver.settle();
        assertEquals("January 2036", month.getText().toString());
        assertNull(((CalendarAdapter) days.getAdapter()).eventsHashMap.get("8"));
        for (int i = 0; i < 12; i++) {
            holder.findViewById(R.id.previous).performClick();
        }
        AppDriver.settle();
        CalendarAdapter adapter = (CalendarAdapter) days.getAdapter();
        // days holds each cell's label, so indexOf("8") gives the cell position of the 8th, used
        // as position and id in performItemClick.
        int eighth = Arrays.asList(adapter.days).indexOf("8");
        // getChildAt(eighth) takes the cell view by the same index, which matches only while the
        // grid's first child is position 0.
        days.performItemClick(days.getChildAt(eighth), eighth, eighth);
        AppDriver.settle();
        AppDriver.tap(holder, "Jazz night");
        assertTrue(AppDriver.topFragment(holder) instanceof EventsDetailsFragment);
        assertTrue(AppDriver.visibleTexts(holder).contains("Galnevel Bistro Riverside, Shelbyville, US"));
    }
}
