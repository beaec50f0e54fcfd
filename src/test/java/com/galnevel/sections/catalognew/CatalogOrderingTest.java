/*
 * Walks the catalog ordering flow inside the holder activity: order type selection, address lookup
 * on a web page, menu, cart, checkout page and thank-you screen. The web pages answer through
 * JavaScript bridge calls fired by runBridgeCall. The shared SnapCart holds the order type,
 * location and items that the screens read, so tests check it alongside the visible texts. Before
 * each test the device clock is set to noon, making opening hours predictable, and a new driver
 * launches the holder.
 */
package com.galnevel.sections.catalognew;

import static com.galnevel.AppDriver.lastDialogWindow;
import static com.galnevel.AppDriver.page;
import static com.galnevel.AppDriver.runBridgeCall;
import static com.galnevel.AppDriver.tap;
import static com.galnevel.AppDriver.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Ordering from the catalog tab ("Order", section 112) against the stand-in's restaurants:
 * Old Town (201) takes delivery, pickup and dine-in, Riverside (202) pickup and dine-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogOrderingTest {

    private AppDriver driver;
    private HolderActivity holder;

    @Before
    public void launch() {
        // The clock is set before launch so the app reads noon from its first screen.
        deviceClockAt(12);
        driver = new AppDriver();
        holder = driver.launch();
    }

    /** Sets the device's time zone so that its clock shows the hour now (the restaurants' hours). */
    private static void deviceClockAt(int hour) {
        // The current minute of the day in UTC, from 0 to 1439.
        long utcMinute = System.currentTimeMillis() / 60_000 % 1440;
        // Zone offset in minutes that puts local time at the given hour, folded into -720 to 719.
        // For hour 12 at 15:00 UTC: 720 - 900 = -180; the remainder keeps the sign; -180 + 2160 =
        // 1980; 1980 % 1440 = 540; 540 - 720 = -180, a zone three hours behind. Because the minute
        // is included, local time lands on exactly hour:00.
        long shift = ((hour * 60 - utcMinute) % 1440 + 1440 + 720) % 1440 - 720;
        // The default zone is process-wide. It stays in force for later calls until the next
        // @Before sets noon again.
        TimeZone.setDefault(new SimpleTimeZone((int) shift * 60_000, "Device"));
    }

    private Fragment top() {
        return AppDriver.topFragment(holder);
    }

    private View here() {
        return top().getView();
    }

    private WebView web() {
        return (WebView) here().findViewById(R.id.webview);
    }

    /** The page of one order type on the order type screen: 0 dine-in, 1 delivery, 2 pickup. */
    private View orderTypePage(int position) {
        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so the
        // page fragment is looked up by that tag; a page not yet created is not found.
        return top().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position)
                .getView();
    }

    /** Picks a restaurant on an order type page; one closed today (Riverside on Mondays) is browsed anyway. */
    private void pick(int orderTypePage, String branch) {
        // A restaurant that is closed now answers with a dialog offering Browse Menu, which is
        // tapped to go on; otherwise the first tap already went through.
        tap(orderTypePage(orderTypePage), branch);
        if (visibleTexts(lastDialogWindow()).contains("Browse Menu")) {
            tap(lastDialogWindow(), "Browse Menu");
        }
    }

    private SnapCart cart() {
        // The cart the screens use, read by the tests to check order state.
        return SnapCart.getInstance(holder);
    }

    @Test
    public void theOrderTypesStillSwitchAfterTheDeviceTurns() {
        AppDriver.openTab(holder, "112");
        assertTrue(top() instanceof OrderTypeSelectionFragment);
        // rotate returns the recreated activity, so holder must be replaced or later taps would
        // reach the destroyed one.
        holder = (HolderActivity) driver.rotate(holder);
        tap(here(), "Pickup");
        // The type switch must still work after the rotation.
        assertEquals(CatalogController.OptionType.PICKUP, cart().getOrderType());
    }

    @Test
    public void aGuestOrdersForDeliveryPaysOnTheCheckoutPageAndRepeatsTheOrder() throws Exception {
        AppDriver.openTab(holder, "112");
        assertTrue(top() instanceof OrderTypeSelectionFragment);
        tap(here(), "Delivery");
        String addressPage = shadowOf(web()).getLastLoadedUrl();
        // With no device location, the address search page opens with empty latitude and
        // longitude.
        assertEquals("https://api.shop.example/shipping_addresses/search_nearest_location/5012/112/lat:/long:",
                addressPage);
        // Fires the page's Location bridge call with the form values a guest would enter; this
        // picks Old Town and shows its delivery terms.
        runBridgeCall(web(), page(addressPage, "locality=Old Town&city=Springfield"), "Location");
        assertTrue(visibleTexts(lastDialogWindow()).contains("Free delivery in Old Town over $30"));
        tap(lastDialogWindow(), "OK");
        assertTrue(top() instanceof CatalogMainScreenFragment);

        tap(here(), "Margherita");
        tap(here(), "Size");
        tap(lastDialogWindow(), "Large");
        tap(lastDialogWindow(), "OK");
        tap(here(), "Extra toppings");
        tap(lastDialogWindow(), "Olives");
        tap(lastDialogWindow(), "OK");
        here().findViewById(R.id.frag_cat_item_add).performClick();
        // The add control raised the quantity to two before this button adds the line.
        tap(here(), "Add 2 Items");
        // (8.50 + 3.00 large + 0.75 olives) x 2, less Old Town's 10 %
        assertTrue(visibleTexts(here()).contains("$22.05"));
        tap(here(), "Total");
        assertTrue(top() instanceof CartDetailFragment);

        tap(here(), "Checkout");
        // Checkout needs a signed-in user, so the gate's login runs and comes back.
        driver.logInAtGateAndComeBack(holder, "5550101", "1234");
        AppDriver.waitForTop(holder, WebCheckoutScreen.class);
        String checkout = shadowOf(web()).getLastLoadedUrl();
        assertTrue(checkout, checkout.startsWith("https://api.catalog-service.example/orders/checkout/"));
        // PaymentComplete from the paid checkout page leads to the thank-you screen and empties
        // the cart.
        runBridgeCall(web(), page(checkout, "pay=1"), "PaymentComplete");
        assertTrue(top() instanceof CatalogueNewThankYouScreen);
        // as billed: 22.05, 8 % tax and 2.50 for the delivery
        assertTrue(visibleTexts(here()).contains("$ 26.31"));
        assertTrue(cart().isEmpty());

        tap(here(), "Done");
        assertTrue(top() instanceof CartDetailFragment);
        // Two back presses leave the checkout flow. The same Location call then lands on past
        // orders instead of the menu.
        holder.onBackPressed();
        holder.onBackPressed();
        AppDriver.settle();
        runBridgeCall(web(), page(addressPage, "locality=Old Town&city=Springfield"), "Location");
        assertTrue(top() instanceof FragmentPastOrders);
        List<String> pastOrder = visibleTexts(here());
        assertTrue(pastOrder.toString(), pastOrder.contains("$26.31") && pastOrder.contains("Margherita"));
        tap(here(), "Repeat Order");
        AppDriver.waitForTop(holder, WebCheckoutScreen.class);
        // Repeating the order opens a new checkout address, not the first one.
        assertNotEquals(checkout, shadowOf(web()).getLastLoadedUrl());
        SingleCartItemModel line = cart().getCartItemsList().get(0);
        assertEquals(1, cart().getCartItemsList().size());
        assertEquals(2, line.getQuantity());
        assertEquals("Large,Thin", line.getoptionsString());
        assertEquals("Olives", line.getAddonsString());
        // The repeated line costs the same 22.05 as the original cart.
        assertEquals(22.05, cart().getCartTotal(), 0.001);
    }

    @Test
    public void aSignedInFanPicksASavedAddressAndCanEditOrLeaveTheCheckout() throws Exception {
        // Tab 120 lets the fan sign in before reaching the catalog, which turns the address page
        // into the saved-address editor for user 1001.
        AppDriver.openTab(holder, "120");
        driver.logInAtGateAndComeBack(holder, "5550101", "1234");
        AppDriver.openTab(holder, "112");
        tap(here(), "Delivery");
        String addressPage = shadowOf(web()).getLastLoadedUrl();
        assertEquals("https://api.shop.example/shipping_addresses/update_address/5012/1001/0/112/lat:/long:/skip:true",
                addressPage);
        // an address that Riverside, which does not deliver, would serve
        runBridgeCall(web(), "JSInterface.Location('202','801')", "Location");
        assertTrue(visibleTexts(lastDialogWindow()).contains(holder.getString(R.string.cat_address_not_in_range_msg)));
        tap(lastDialogWindow(), "OK");
        // The page's own Location call then picks a delivering restaurant and stores address 801
        // in the cart.
        runBridgeCall(web(), page(addressPage, null), "Location");
        tap(lastDialogWindow(), "OK");
        assertTrue(top() instanceof CatalogMainScreenFragment);
        assertEquals("801", cart().getShipping_address_id());

        tap(here(), "Margherita");
        tap(here(), "Add 1 Item");
        tap(here(), "Checkout");
        AppDriver.waitForTop(holder, WebCheckoutScreen.class);
        String checkout = shadowOf(web()).getLastLoadedUrl();
        // EditCart from the checkout page returns to the cart with its single item intact.
        runBridgeCall(web(), page(checkout, null), "EditCart");
        assertTrue(top() instanceof CartDetailFragment);
        assertEquals(1, cart().getItemCounts());

        tap(here(), "Checkout");
        AppDriver.waitForTop(holder, WebCheckoutScreen.class);
        // A failed payment shows a toast and goes back to the cart, which keeps its items.
        runBridgeCall(web(), page(shadowOf(web()).getLastLoadedUrl(), "pay=0"), "PaymentFailed");
        assertEquals("Order failed", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof CartDetailFragment);
        assertFalse(cart().isEmpty());
    }

    @Test
    public void choosingAnotherRestaurantOrOrderTypeAsksBeforeTheCartIsCleared() throws Exception {
        AppDriver.openTab(holder, "112");
        tap(here(), "Pickup");
        // Pickup is page 2 of the switcher.
        pick(2, "Old Town");
        tap(here(), "Margherita");
        tap(here(), "Add 1 Item");
        holder.onBackPressed();
        AppDriver.settle();

        pick(2, "Riverside");
        // The question names the same brand twice, since both restaurants carry it.
        assertTrue(visibleTexts(lastDialogWindow()).toString(), visibleTexts(lastDialogWindow()).contains("You have 1 item in cart for Galnevel Bistro."
                + " Selecting Galnevel Bistro will clear your cart. Do you want to continue?"));
        tap(lastDialogWindow(), "Cancel");
        assertTrue(top() instanceof OrderTypeSelectionFragment);
        // Cancel keeps the cart on Old Town with its item.
        assertEquals("201", cart().getLocation_id());
        assertEquals(1, cart().getItemCounts());
        pick(2, "Riverside");
        tap(lastDialogWindow(), "Ok");
        assertTrue(top() instanceof CatalogMainScreenFragment);
        assertEquals("202", cart().getLocation_id());
        assertTrue(cart().isEmpty());
        // Clearing also rewrites the cart saved in SNAP_CART preferences under cart_112, which no
        // longer holds the earlier entry.
        assertFalse(holder.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE).getString("cart_112", "")
                .contains("9001"));

        tap(here(), "Margherita");
        tap(here(), "Add 1 Item");
        holder.onBackPressed();
        AppDriver.settle();
        tap(here(), "Delivery");
        // Switching order type with items in the cart asks first, naming both types.
        assertTrue(visibleTexts(lastDialogWindow()).contains("You have 1 item in PICKUP cart. Selecting DELIVERY will clear your cart."
                + " Do you want to continue?"));
        tap(lastDialogWindow(), "Ok");
        assertTrue(cart().isEmpty());
        assertEquals(CatalogController.OptionType.DELIVERY, cart().getOrderType());

        // dine-in orders are browsed, not sent
        tap(here(), "Dine In");
        pick(0, "Old Town");
        // The overlay blocks dine-in ordering, and tapping it shows the refusal toast.
        here().findViewById(R.id.cart_bottom_layout_blocker_overlay).performClick();
        assertEquals("Sorry, Dine-In orders are not accepted!", ShadowToast.getTextOfLatestToast());
        holder.onBackPressed();
        AppDriver.settle();

        // at three in the night Riverside is closed: its hours are shown before its menu
        deviceClockAt(3);
        // The tap is made directly rather than through pick, so the closed-now dialog is read
        // before Browse Menu is tapped.
        tap(orderTypePage(0), "Riverside");
        assertTrue(visibleTexts(lastDialogWindow()).contains(holder.getString(R.string.msg_location_closed_now, "Dine In")));
        assertTrue(visibleTexts(lastDialogWindow()).contains("11:00am-11:00pm"));
        tap(lastDialogWindow(), "Browse Menu");
        assertTrue(top() instanceof CatalogMainScreenFragment);
        // isTimingClosed records that the menu was opened outside opening hours.
        assertTrue(CatalogController.isTimingClosed());
    }
}
