/*
 * Exercises the table-booking form. The @Before step launches the app, opens the tab, picks the
 * location, passes the sign-in gate, and keeps the form's root view in a field. The helpers drive
 * the date and time pickers, the spinner dialogs and the reserve button on that view. One test
 * submits a valid booking, reads it back from the bookings endpoint and checks the calendar
 * intent. The other walks the validation messages in order and confirms the endpoint's list did
 * not grow.
 */
package com.galnevel.sections.reservation;

import static com.galnevel.AppDriver.lastDialogWindow;
import static com.galnevel.AppDriver.page;
import static com.galnevel.AppDriver.tap;
import static com.galnevel.AppDriver.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Booking a table ("Book a table", section 114) at Old Town, which takes bookings from 12:00 to
 * 22:00, from an hour ahead up to 12 days ahead, with a choice of seating.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationFormFragmentTest {

    private HolderActivity holder;
    private View form;

    /** A guest opens the section and picks Old Town; the app asks for a sign-in, and Alice signs in. */
    @Before
    public void openTheFormOfOldTown() {
        AppDriver driver = new AppDriver();
        holder = driver.launch();
        AppDriver.openTab(holder, "114");
        tap(holder, "Old Town");
        driver.logInAtGateAndComeBack(holder, "5550101", "1234");
        assertTrue(AppDriver.topFragment(holder) instanceof ReservationFormFragment);
        form = AppDriver.topFragment(holder).getView();
    }

    /**
     * Shifts today by the given days, then sets the wall-clock hour and minute and zeroes seconds
     * and millis, so the value equals a picker choice to the minute. For example, daysAhead(2, 19,
     * 30) is two days from now at 19:30:00.000; a negative day count goes back.
     */
    private Calendar daysAhead(int days, int hour, int minute) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, days);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, minute);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        return when;
    }

    /**
     * Only the year, month and day are used; the latest dialog must be the one this click opened,
     * and confirming with the positive button fires the form's date listener.
     */
    private void pickDate(Calendar when) {
        form.findViewById(R.id.datePickerButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    /**
     * Unlike the date picker, this dialog is read only after settling, so that the shadow's latest
     * dialog is the time picker itself; only the hour and minute are used.
     */
    private void pickTime(Calendar when) {
        form.findViewById(R.id.timePickerButton).performClick();
        AppDriver.settle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    /**
     * Opens the spinner's choice dialog and taps the row with the given text in the newest dialog
     * window.
     */
    private void choose(int spinner, String choice) {
        form.findViewById(spinner).performClick();
        AppDriver.settle();
        tap(lastDialogWindow(), choice);
    }

    /**
     * Earlier toasts are cleared first, so the value returned belongs to this click; it is null if
     * the click shows no toast.
     */
    private String reserveAndToast() {
        ShadowToast.reset();
        form.findViewById(R.id.reserveButton).performClick();
        AppDriver.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The bookings the restaurant has for Old Town, newest first. */
    private static JsonArray bookingsOfOldTown() throws Exception {
        // The bookings are queried by app id and location id, and the list is read from
        // result.data of the JSON answer.
        String answer = page("https://api.bookings.example/reservations/get_all_reservations.json",
                "mobapp_id=5012&location_id=201");
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("data");
    }

    @Test
    public void aBookingIsSentKeptByTheRestaurantAndPutInTheCalendar() throws Exception {
        // Signing in fills the form with the account's name, phone and email.
        assertTrue(visibleTexts(form).containsAll(java.util.Arrays.asList("Alice Baker", "5550101", "alice@fans.example")));
        Calendar when = daysAhead(2, 19, 30);
        pickDate(when);
        pickTime(when);
        choose(R.id.specialOccasionSpinnerLL, "Terrace");
        choose(R.id.numberOfPeopleSpinnerLL, "4");
        form.findViewById(R.id.reserveButton).performClick();
        assertTrue(AppDriver.idleUntil(() -> visibleTexts(lastDialogWindow()).contains("Reservation requested"), 10_000));
        assertTrue(visibleTexts(lastDialogWindow()).contains("Thank you! Galnevel Bistro will confirm your reservation soon."));

        // Index 0 is the newest booking, which is the one just sent.
        JsonObject booking = bookingsOfOldTown().get(0).getAsJsonObject();
        assertEquals("Alice Baker", booking.get("name").getAsString());
        // The stored time is in whole seconds; because daysAhead zeroed seconds and millis,
        // dividing by 1000 is exact.
        assertEquals(when.getTimeInMillis() / 1000, booking.get("date_of_reservation").getAsLong());
        assertEquals("4", booking.get("no_of_persons").getAsString());
        assertEquals("Terrace", booking.get("occasion").getAsString());
        assertEquals("0", booking.get("status").getAsString());

        // Tapping this in the confirmation dialog starts an ACTION_EDIT calendar intent on the
        // holder.
        tap(lastDialogWindow(), "Add to calendar");
        Intent event = shadowOf(holder).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        // from the chosen minute, for three hours (a double delta: the float overload rounds these times to 131 s steps)
        assertEquals(when.getTimeInMillis(), event.getLongExtra("beginTime", 0), 60_000.0);
        // 3 * 3600_000 is 10,800,000 ms, three hours, which fits in an int before it is added to
        // the long begin time.
        assertEquals(when.getTimeInMillis() + 3 * 3600_000, event.getLongExtra("endTime", 0), 60_000.0);
        assertEquals("Galnevel Bistro", event.getStringExtra("eventLocation"));
    }

    @Test
    public void aBookingOutsideTheRulesIsRefusedBeforeItIsSent() throws Exception {
        TextView name = form.findViewById(R.id.nameEdit);
        TextView email = form.findViewById(R.id.emailAdress);
        // The checks come in order: an empty name, then a malformed email, then the missing date
        // and time, which appears as a dialog rather than a toast.
        name.setText("");
        assertEquals(holder.getString(R.string.enter_name), reserveAndToast());
        name.setText("Alice Baker");
        email.setText("alice@fans");
        assertEquals(holder.getString(R.string.enter_emailid), reserveAndToast());
        email.setText("alice@fans.example");
        reserveAndToast();
        assertTrue(visibleTexts(lastDialogWindow()).contains(holder.getString(R.string.select_date_time)));
        tap(lastDialogWindow(), "OK");

        // Before a date is set, the time button only toasts and opens no picker, so pickTime
        // cannot be used here.
        form.findViewById(R.id.timePickerButton).performClick();
        assertEquals(holder.getString(R.string.select_date_first), ShadowToast.getTextOfLatestToast());
        // Yesterday breaks the lead-time rule; 20 days breaks the 12-day limit; 23:00 falls
        // outside the 12:00–22:00 window. Each is reported by its own toast.
        pickDate(daysAhead(-1, 12, 0));
        assertEquals(holder.getString(R.string.select_after_time, "0 day"), ShadowToast.getTextOfLatestToast());
        pickDate(daysAhead(20, 19, 0));
        pickTime(daysAhead(20, 19, 0));
        assertEquals(holder.getString(R.string.select_before_time, "12"), ShadowToast.getTextOfLatestToast());
        pickDate(daysAhead(2, 23, 0));
        pickTime(daysAhead(2, 23, 0));
        assertEquals(holder.getString(R.string.select_between_time, "12:00:00", "22:00:00"),
                ShadowToast.getTextOfLatestToast());
        // With a valid 19:00 slot on day two, the seating choice is the only field left empty.
        pickTime(daysAhead(2, 19, 0));
        assertEquals("Please Select Seating", reserveAndToast());

        // The endpoint still lists one booking, so none of the refused attempts was posted.
        assertEquals(1, bookingsOfOldTown().size());
    }
}
