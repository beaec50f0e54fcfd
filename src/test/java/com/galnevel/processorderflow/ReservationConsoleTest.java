/*
 * Exercises the merchant console: the location list, a location's reservation list and reservation
 * details, per-location notification switches, the order web page, the flash screen raised by push
 * broadcasts, and the food truck's position tracking. Static helpers read rows straight from a
 * list's adapter and gather every text inside a row. This lets tests find rows by their visible
 * text rather than by position. Each test acts on a screen, then either starts that screen again
 * or asks the server directly, to check that the change was stored rather than only shown.
 */
package com.galnevel.processorderflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.R;
import com.galnevel.preview.BackgroundTrackingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/**
 * The merchant's reservation console, started as the preview's tool menu starts it
 * (POFSelectLocationActivity with IS_PRF), for app 5012: locations 201 (Old Town), 202 (Riverside)
 * and 203 (the food truck), and reservation 3501 of Bob Vance at Old Town, not answered yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationConsoleTest {

    /**
     * Address texts shown in the location rows, used to find the Old Town and Riverside rows.
     */
    static final String OLD_TOWN = "12 Market Street, Springfield";
    static final String RIVERSIDE = "3 River Walk, Unit 4, Shelbyville";

    /**
     * A fresh driver per test method, since JUnit builds a new instance for each one.
     */
    private final AppDriver driver = new AppDriver();

    /** The texts of a view and its children, shown or not. */
    static List<String> texts(View view) {
        // Walks the view tree depth first, parent before children, so the texts follow layout
        // order. Empty TextViews are skipped. Hidden views are included because visibility is
        // never checked.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The rows of a list screen once they have come in, as the adapter makes them. */
    static List<View> rows(Activity activity, int listId, int count) {
        ListView list = (ListView) activity.findViewById(listId);
        // Waits up to 10,000 ms until the adapter exists and holds exactly count rows. Any other
        // count fails with the expected number in the message, so callers must know the row count
        // in advance.
        assertTrue("rows: " + count, AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10_000));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row is built fresh from the adapter with no recycled view. A performClick on a
            // returned row therefore fires only listeners that getView sets on the row itself.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /**
     * Returns the first row that has an exact text match; a text that only contains the wanted
     * string does not count.
     */
    static View row(Activity activity, int listId, int count, String text) {
        for (View row : rows(activity, listId, count)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private Activity locations(boolean reservations) {
        // As the tests use it, IS_PRF true opens the reservation variant of the location screen
        // and false opens the past-orders variant.
        return driver.start(new Intent(AppDriver.app(), POFSelectLocationActivity.class).putExtra("IS_PRF", reservations));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the reservation on its details screen (accept or decline button), OK in the dialog. */
    private static void answer(Activity details, int button) {
        // Clicks only once the button is enabled and the reservation number has loaded. This wait
        // is not asserted, so after a timeout the click still goes ahead.
        AppDriver.idleUntil(() -> details.findViewById(button).isEnabled() && text(details, R.id.orderIDTV).length() > 0, 10_000);
        details.findViewById(button).performClick();
        // The latest dialog is the confirmation raised by the button click; its positive button
        // sends the answer.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The details screen finishing shows that the answer went through.
        assertTrue(AppDriver.idleUntil(details::isFinishing, 10_000));
    }

    @Test
    public void merchantConfirmsANewReservation() {
        row(locations(true), R.id.locationsListView, 3, OLD_TOWN).performClick();
        Activity list = driver.startNext(POFReservationsListActivity.class);
        // Clicking the Old Town row passes its id, 201, on to the list screen.
        assertEquals("201", list.getIntent().getStringExtra("LOCATION_ID"));
        View reservation = row(list, R.id.listView, 1, "Bob Vance");
        assertTrue(texts(reservation).containsAll(List.of("Request #3501", "NEW")));
        // After the reservation is confirmed, this badge falls from 1 to 0 and badgeTV3 rises to
        // 1, so the badges count reservations by state.
        assertEquals("1", text(list, R.id.badgeTV1));
        reservation.performClick();

        Activity details = driver.startNext(POFReservationsDetailsActivity.class);
        answer(details, R.id.acceptButton);
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(
                List.of("Galnevel Bistro, Old Town", "Galnevel Bistro, Old Town, Springfield", "Bob Vance", "4", "bob@fans.example", "5550102", "Birthday", "Window table")));
        // The expected toast begins with a space, so the text is matched exactly as the screen
        // builds it.
        assertEquals(" Request #3501 : The reservation is confirmed.", ShadowToast.getTextOfLatestToast());

        // the list, shown again, reads the answer back
        Activity again = driver.start(list.getIntent());
        assertTrue(texts(row(again, R.id.listView, 1, "Bob Vance")).contains("CONFIRM"));
        assertEquals("0", text(again, R.id.badgeTV1));
        assertEquals("1", text(again, R.id.badgeTV3));
    }

    @Test
    public void aDeclinedReservationIsFiledUnderDeclinedAndCannotBeAnsweredAgain() {
        // Opening the details with only RESERVATION_ID skips the location and list screens.
        Activity details = driver.start(new Intent(AppDriver.app(), POFReservationsDetailsActivity.class).putExtra("RESERVATION_ID", "3501"));
        answer(details, R.id.declineButton);
        assertEquals(" Request #3501 : The reservation is declined.", ShadowToast.getTextOfLatestToast());

        Activity list = driver.start(new Intent(AppDriver.app(), POFReservationsListActivity.class).putExtra("LOCATION_NAME", "All Locations"));
        // Under All Locations the one reservation shows first. rl1 filters to new ones, now an
        // empty list, and rl4 filters to declined ones, where it reappears.
        rows(list, R.id.listView, 1);
        list.findViewById(R.id.rl1).performClick();
        rows(list, R.id.listView, 0);
        list.findViewById(R.id.rl4).performClick();
        assertTrue(texts(rows(list, R.id.listView, 1).get(0)).contains("DECLINE"));

        Activity answered = driver.start(new Intent(AppDriver.app(), POFReservationsDetailsActivity.class).putExtra("RESERVATION_ID", "3501"));
        // The reservation number appearing shows the details have loaded, so the disabled buttons
        // reflect the stored answer.
        AppDriver.idleUntil(() -> text(answered, R.id.orderIDTV).length() > 0, 10_000);
        assertFalse(answered.findViewById(R.id.acceptButton).isEnabled());
        assertFalse(answered.findViewById(R.id.declineButton).isEnabled());
    }

    @Test
    public void notificationsAreKeptPerLocationOrForAll() {
        Activity screen = locations(true);
        // Each location row has its own switch, allLocationsToggle, while locationsToggle on the
        // screen covers every location.
        SwitchCompat riverside = (SwitchCompat) row(screen, R.id.locationsListView, 3, RIVERSIDE).findViewById(R.id.allLocationsToggle);
        riverside.setPressed(true);
        riverside.performClick();
        // settle lets the change finish before the screen is started again.
        AppDriver.settle();

        // A newly started screen reads the switches back, so the checks below test what was
        // stored, not the old views.
        Activity again = locations(true);
        assertTrue(((SwitchCompat) row(again, R.id.locationsListView, 3, RIVERSIDE).findViewById(R.id.allLocationsToggle)).isChecked());
        assertFalse(((SwitchCompat) row(again, R.id.locationsListView, 3, OLD_TOWN).findViewById(R.id.allLocationsToggle)).isChecked());
        SwitchCompat all = (SwitchCompat) again.findViewById(R.id.locationsToggle);
        // With only Riverside switched on, the all-locations switch stays off.
        assertFalse(all.isChecked());

        all.performClick();
        // Turning the all switch on turns the rows on too. Old Town, which was off, is polled
        // until its reloaded row shows checked.
        assertTrue(AppDriver.idleUntil(() -> ((SwitchCompat) row(again, R.id.locationsListView, 3, OLD_TOWN)
                .findViewById(R.id.allLocationsToggle)).isChecked(), 10_000));
        assertTrue(all.isChecked());
    }

    @Test
    public void pastOrdersOpenTheMerchantsOrderPageOfALocationOrOfAll() {
        // The past-orders variant, whose rows lead to the order web page.
        Activity screen = locations(false);
        row(screen, R.id.locationsListView, 3, RIVERSIDE).performClick();
        Activity orders = driver.startNext(OrderDetailsWebView.class);
        assertEquals("Galnevel Bistro Orders", text(orders, R.id.heading));
        WebView page = (WebView) orders.findViewById(R.id.webview);
        // The page address ends with the app id followed by the chosen location's id, 202 for
        // Riverside.
        assertEquals("https://api.vendor.example/orders/mobile_orders/5012/202", shadowOf(page).getLastLoadedUrl());
        // the page's call link goes to the dialer
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:5550102"));
        Intent dial = AppDriver.nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550102", dial.getDataString());

        // The all-locations entry opens the same page without a location id on the end.
        screen.findViewById(R.id.allLocationsView).performClick();
        Activity all = driver.startNext(OrderDetailsWebView.class);
        assertEquals("All Locations Orders", text(all, R.id.heading));
        assertEquals("https://api.vendor.example/orders/mobile_orders/5012",
                shadowOf((WebView) all.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aReservationOrOrderPushFlashesUntilTappedThenOpensItsScreen() {
        // the device's notification sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppDriver.app(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The location screen is loaded before the broadcasts are sent.
        rows(locations(true), R.id.locationsListView, 3);
        // the broadcasts GCMIntentService sends for a reservation push and for an order push
        AppDriver.app().sendBroadcast(new Intent("New_Reservation").putExtra("LOCATION_ID", "201")
                .putExtra("LOCATION_NAME", "Galnevel Bistro").putExtra("RESERVATION_ID", "3501"));
        // The New_Reservation broadcast brings up the flash screen.
        Activity flash = driver.startNext(FlashScreenActivity.class);
        assertEquals("New Reservation", text(flash, R.id.flashScreenTV));
        flash.findViewById(R.id.flashScreenRL).performClick();
        // Tapping the flash opens the reservations of the location named in the broadcast, 201,
        // and finishes the flash with RESULT_OK.
        assertEquals("201", driver.startNext(POFReservationsListActivity.class).getIntent().getStringExtra("LOCATION_ID"));
        assertTrue(flash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(flash).getResultCode());

        AppDriver.app().sendBroadcast(new Intent("New_Order").putExtra("ORDER_ID", "77")
                .putExtra("LOCATION_ID", "202").putExtra("LOCATION_NAME", "Galnevel Bistro"));
        flash = driver.startNext(FlashScreenActivity.class);
        // An order push shows the pof_new_order string instead of the reservation text.
        assertEquals(flash.getString(R.string.pof_new_order), text(flash, R.id.flashScreenTV));
        flash.findViewById(R.id.flashScreenRL).performClick();
        // Tapping an order flash opens the order page for the broadcast's location, 202.
        assertEquals("https://api.vendor.example/orders/mobile_orders/5012/202",
                shadowOf((WebView) driver.startNext(OrderDetailsWebView.class).findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theFoodTrucksPositionIsSentWhileItsNotificationsAreOn() {
        Activity screen = locations(true);
        // The food truck row is found by its address text.
        SwitchCompat truck = (SwitchCompat) row(screen, R.id.locationsListView, 3, "Wherever we park, Springfield")
                .findViewById(R.id.allLocationsToggle);
        truck.setPressed(true);
        truck.performClick();
        // Switching the truck's notifications on only records a service start under Robolectric.
        // The service is therefore built and started by hand below, using that same intent.
        Intent tracking = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(BackgroundTrackingService.class.getName(), tracking.getComponent().getClassName());

        // a device with GPS, which gets a fix
        LocationManager gps = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched on before the service starts.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(BackgroundTrackingService.class, tracking).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.75);
        fix.setLongitude(-8.5);
        // The simulated fix is delivered to listeners registered with the location manager.
        shadowOf(gps).simulateLocation(fix);

        // the locations, asked again, have the truck there
        assertTrue(AppDriver.idleUntil(() -> AppDriver.ask(screen, "https://api.vendor.example/locations/all_locations.json",
                new ExtraRequestData().addParam("mobapp_id", "5012").addParam("deviceId", "merchant")).contains("\"39.75\""), 10_000));
    }
}
