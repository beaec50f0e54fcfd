/*
 * Drives the wallet dashboard and its screens for a signed-in fan who starts at 200 points,
 * judging each flow by the balance it leaves on the dashboard. Tests move through dashboard tiles,
 * tabs, list rows and tagged dialog fragments using helpers that settle or idle the main looper so
 * asynchronous loads finish first. Some tests change the backend data with ownerChangesData and
 * refresh; others rotate the device, which replaces the holder field. Balances carry across steps
 * in a test: a 30-point gift takes 200 to 170, and cancelling it brings back 200.
 */
package com.galnevel.sections.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.sections.catalognew.WebCheckoutScreen;
import com.galnevel.sections.wallet.add_points.WalletBuyPointFragment;
import com.galnevel.sections.wallet.leaderboard.WalletLeaderboardMainFragment;
import com.galnevel.spendloyalty.SpendLoyaltyCongratsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The wallet dashboard and its screens, for Alice (200 points) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {
    /**
     * One driver per test instance; rotate returns a new activity that is stored in holder, and
     * every helper reads that field rather than a captured activity.
     */
    private final AppDriver driver = new AppDriver();
    private HolderActivity holder;

    /** Alice logs in and opens the wallet (26); its dashboard shows her balance. */
    private void openWallet() {
        holder = driver.launchSignedIn("5550101", "1234");
        AppDriver.openSection(holder, 26);
        assertBalance(200);
    }

    private void assertBalance(int points) {
        // Waits up to ten seconds for the balance text to match, then asserts, so a timeout still
        // fails with the expected and actual texts; for example, assertBalance(150) waits for
        // "150".
        AppDriver.idleUntil(() -> String.valueOf(points).equals(text(R.id.wallet_total_pts)), 10_000);
        assertEquals(String.valueOf(points), text(R.id.wallet_total_pts));
    }

    private String text(int id) {
        TextView view = holder.findViewById(id);
        // Returns null when the current screen has no view with this id, so callers can compare
        // the result without a NullPointerException.
        return view == null ? null : view.getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) holder.findViewById(id)).setText(text);
    }

    private void back() {
        holder.onBackPressed();
        AppDriver.settle();
    }

    /** Taps the row of the list whose text is this, on the view with the given id inside the row. */
    private static void tapRow(RecyclerView list, String text, int id) {
        // A RecyclerView binds only visible rows, so each position is scrolled to and settled
        // before its view holder is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.settle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains this text, ignoring case, so
            // the first row containing it is clicked.
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                (row.getId() == id ? row : row.findViewById(id)).performClick();
                // no time passes: a snack bar it shows stays
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no bound row contains the text; the message names it.
        fail("no row " + text);
    }

    private void tile(String label) {
        // Dashboard tiles are rows of the dashboard recycler, clicked on their row layout.
        tapRow(holder.findViewById(R.id.wallet_dash_recycler), label, R.id.row_wallet_dash_rl);
    }

    /** Waits for the wallet dialog with this tag; gives the text of its view with the given id. */
    private String walletDialog(String tag, int id) {
        // Wallet dialogs are platform DialogFragments, looked up by tag in the activity's platform
        // fragment manager, not the support one.
        AppDriver.idleUntil(() -> holder.getFragmentManager().findFragmentByTag(tag) != null, 10_000);
        DialogFragment dialog = (DialogFragment) holder.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private void tapInDialog(String tag, int id) {
        ((DialogFragment) holder.getFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id).performClick();
        AppDriver.settle();
    }

    private void selectTab(int tabsId, String title) {
        TabLayout tabs = holder.findViewById(tabsId);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab without text into "null" instead of throwing, so such a
            // tab simply never matches.
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                AppDriver.settle();
                return;
            }
        }
        fail("no tab " + title);
    }

    @Test
    public void payingByPointsAtAnOutletGivesACodeAndTakesThePoints() {
        openWallet();
        tile("Pay with points");
        // no location: the fan picks the outlet from the list
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        // Tapping an outlet row in this dialog picks the outlet and opens the pay-by-points
        // screen.
        DialogFragment outlets = (DialogFragment) holder.getFragmentManager().findFragmentByTag("loc_dialog");
        tapRow(outlets.getDialog().findViewById(R.id.locations_recycler), "Riverside", R.id.row_wallet_loc);
        assertTrue(AppDriver.topFragment(holder) instanceof WalletPayByPointsFragment);
        // The shown amount is ten times the typed value: "." alone gives "0" and "5" gives "50".
        // Paying 50 of the 200 points leaves the 150 checked at the end.
        type(R.id.wallet_pay_et, ".");
        assertEquals("a lone point is no amount yet", "0", text(R.id.wallet_pay_amt));
        type(R.id.wallet_pay_et, "5");
        assertEquals("50", text(R.id.wallet_pay_amt));
        holder.findViewById(R.id.wallet_pay_btn).performClick();
        // Pay codes start with "D"; the gift codes below start with "G".
        assertTrue(walletDialog("pay_points_dialog", R.id.dialog_redeem_code).startsWith("D"));
        tapInDialog("pay_points_dialog", R.id.dialog_redeem_action_btn);
        assertTrue(AppDriver.topFragment(holder) instanceof WalletDashboardFragment);
        assertBalance(150);
    }

    @Test
    public void giftsBeyondTheBalanceAreRefused() {
        openWallet();
        tile("Gift points");
        holder.findViewById(R.id.wallet_gift_btn).performClick();
        assertTrue(AppDriver.snackShown(holder, holder.getString(R.string.error_msg_no_points_gift)));
        // 99,999,999,999 is larger than any int, and the button then opens no gift dialog.
        type(R.id.wallet_gift_et, "99999999999");
        holder.findViewById(R.id.wallet_gift_btn).performClick();
        assertNull("more digits than a number holds", holder.getFragmentManager().findFragmentByTag("gift_dialog"));
        // 201 is one point above the 200 balance, so it is refused with a snack bar and no dialog.
        type(R.id.wallet_gift_et, "201");
        holder.findViewById(R.id.wallet_gift_btn).performClick();
        assertTrue(AppDriver.snackShown(holder, "You have only 200 points."));
        assertNull(holder.getFragmentManager().findFragmentByTag("gift_dialog"));
    }

    @Test
    public void aGiftCodeIsSharedAndCancellingItInTheHistoryGivesThePointsBack() {
        openWallet();
        tile("Gift points");
        type(R.id.wallet_gift_et, "30");
        holder.findViewById(R.id.wallet_gift_btn).performClick();
        String code = walletDialog("gift_dialog", R.id.dialog_redeem_code);
        assertTrue(code, code.startsWith("G"));
        tapInDialog("gift_dialog", R.id.dialog_redeem_action_btn);
        // The share chooser wraps a text intent whose EXTRA_TEXT must contain the gift code.
        Intent share = shadowOf(holder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT).toString(),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(code));
        back();
        // The gift took 30 points: 200 − 30 = 170.
        assertBalance(170);

        tile("History");
        ArrayList<View> found = new ArrayList<>();
        // History rows load asynchronously, so the search for the code is repeated, clearing found
        // each time so earlier matches do not pile up.
        AppDriver.idleUntil(() -> {
            found.clear();
            holder.getWindow().getDecorView().findViewsWithText(found, code, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 10_000);
        View row = found.get(0);
        // The match is the code's text view; this climbs its parents up to the row that holds the
        // cancel button.
        while (row.findViewById(R.id.row_pnt_cancel) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.row_pnt_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(() -> String.valueOf(AppDriver.dialogMessage()).contains("cancelled"), 10_000);
        // Cancelling returns the 30 points, so the balance goes from 170 back to 200.
        assertEquals("The code is cancelled and 30 points are back in your wallet.", AppDriver.dialogMessage());
        back();
        assertBalance(200);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointsAreAddedByScanningAndReferral() throws Exception {
        // the camera sees a points QR code of the food truck
        AppDriver.cameraSees("TRUCK-LUNCH-20");

        openWallet();
        tile("Add points");
        // The add-points screen has one tab per source: scanning yields 20, the promo code is
        // refused as already used, and the referral yields 25, so 200 + 20 + 25 = 245.
        selectTab(R.id.tab_layout_add_points, "Scan QR Code");
        holder.findViewById(R.id.wallet_scan_btn).performClick();
        driver.scan(holder);
        assertEquals("20", walletDialog("scan_dialog", R.id.dialog_redeem_code));

        selectTab(R.id.tab_layout_add_points, "Promo Codes");
        type(R.id.wallet_promo_et, "WELCOME100");
        holder.findViewById(R.id.wallet_promo_btn).performClick();
        assertTrue(AppDriver.snackShown(holder, "You have already used this code."));

        selectTab(R.id.tab_layout_add_points, "Refer n Earn");
        type(R.id.wallet_ref_et, "CAROL1003");
        holder.findViewById(R.id.wallet_ref_apply_btn).performClick();
        // The referral dialog shows the points gained as its code text.
        assertEquals("25", walletDialog("referral_dialog", R.id.dialog_redeem_code));

        back();
        assertBalance(245);
    }

    @Test
    public void boughtPointsRedeemARewardAtAnOutletForACode() throws Exception {
        openWallet();
        tile("Add points");
        selectTab(R.id.tab_layout_add_points, "Buy Points");
        // Typing 1000 points leads to a payment URL with amount=100.0, so these points cost one
        // unit per ten.
        type(R.id.wallet_buy_et, "1000");
        holder.findViewById(R.id.wallet_buy_btn).performClick();
        AppDriver.settle();
        WalletBuyPointFragment buy = null;
        // The buy page is a child of the top screen's pager; the loop keeps the last
        // WalletBuyPointFragment found. Its payment dialog is a support DialogFragment in that
        // page's own child manager.
        for (Fragment page : AppDriver.topFragment(holder).getChildFragmentManager().getFragments()) {
            buy = page instanceof WalletBuyPointFragment ? (WalletBuyPointFragment) page : buy;
        }
        android.support.v4.app.DialogFragment payment =
                (android.support.v4.app.DialogFragment) buy.getChildFragmentManager().findFragmentByTag("Wallet_at_web");
        WebView web = payment.getDialog().findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // The payment URL carries the fan's id and the amount computed from the points typed.
        assertTrue(page, page.contains("fan_id=1001") && page.contains("amount=100.0"));
        // the payment page in the web view: the fan pays, and the page calls the app's bridge
        AppDriver.runBridgeCall(web, AppDriver.page(page + "&pay=1", null), "PaymentComplete");
        // After the bridge reports payment, the dialog shows the 1000 points bought, and the
        // balance becomes 200 + 1000 = 1200.
        assertEquals("1000", walletDialog("buy_dialog", R.id.dialog_redeem_code));
        back();
        assertBalance(1200);

        tile("Rewards");
        tapRow(holder.findViewById(R.id.wallet_redeem_recycler), "Pizza night for two", R.id.row_wallet_redeem_bg);
        holder.findViewById(R.id.redeem_detail_btn).performClick();
        // no location: the fan is asked for the outlet, then picks it from the list
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        // The negative button skips the location lookup; the positive button on the next alert
        // opens the outlet list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        DialogFragment outlets = (DialogFragment) holder.getFragmentManager().findFragmentByTag("loc_dialog");
        tapRow(outlets.getDialog().findViewById(R.id.locations_recycler), "Old Town", R.id.row_wallet_loc);
        AppDriver.idleUntil(() -> AppDriver.topFragment(holder) instanceof SpendLoyaltyCongratsActivity, 10_000);
        assertTrue(AppDriver.topFragment(holder) instanceof SpendLoyaltyCongratsActivity);
        assertEquals("Pizza night for two", text(R.id.youHaveRedeemedValueTV));
        assertTrue(text(R.id.locationNameTV).contains("Old Town"));
        back();
        back();
        back();
        // The reward took 1000 points: 1200 − 1000 = 200.
        assertBalance(200);
    }

    @Test
    public void aCatalogItemRewardIsRedeemedThroughTheCheckoutAndOneBeyondTheBalanceIsRefused() {
        openWallet();
        tile("Rewards");
        tapRow(holder.findViewById(R.id.wallet_redeem_recycler), "Free tiramisu", R.id.row_wallet_redeem_bg);
        // This reward costs more than the 200 points, so a snack bar explains it and the list
        // screen stays on top; the affordable item opens its details and leads to
        // WebCheckoutScreen.
        assertTrue(AppDriver.snackShown(holder, "You have only 200 points, not enough for this reward."));
        assertTrue(AppDriver.topFragment(holder) instanceof WalletRedeemFragment);
        tapRow(holder.findViewById(R.id.wallet_redeem_recycler), "Free cappuccino", R.id.row_wallet_redeem_bg);
        assertTrue(AppDriver.topFragment(holder) instanceof
                com.galnevel.sections.wallet.redeem.WalletRedeemDetailsFragment);
        holder.findViewById(R.id.redeem_detail_btn).performClick();
        AppDriver.idleUntil(() -> AppDriver.topFragment(holder) instanceof WebCheckoutScreen, 10_000);
        assertTrue(String.valueOf(AppDriver.topFragment(holder)),
                AppDriver.topFragment(holder) instanceof WebCheckoutScreen);
    }

    @Test
    public void theLeaderboardRanksTheFansOfTheApp() {
        openWallet();
        tile("Leaderboard");
        assertTrue(AppDriver.topFragment(holder) instanceof WalletLeaderboardMainFragment);
        selectTab(R.id.leaderboard_tabs, "All Time");
        // the header of the "All Time" page holds the fan's rank
        ArrayList<View> rank = new ArrayList<>();
        assertTrue(AppDriver.idleUntil(() -> {
            // The rank text sits on two lines, label then number; the id check makes sure the
            // match is the header's own rank view.
            holder.getWindow().getDecorView().findViewsWithText(rank, "Rank\n2", View.FIND_VIEWS_WITH_TEXT);
            return !rank.isEmpty() && rank.get(0).getId() == R.id.wallet_lb_my_rank;
        }, 10_000));
        java.util.List<String> texts = AppDriver.visibleTexts(holder);
        // The leaderboard order is read from the visible texts: the higher-ranked fan's name must
        // come first.
        assertTrue(texts.toString(), texts.indexOf("Bob Vance") < texts.indexOf("Alice Baker"));
    }

    /** The page that the pager of the top screen shows. */
    private Fragment shownPage(int pagerId) {
        // Asks the adapter for the item at the pager's current position, which gives the page
        // fragment shown rather than a detached copy.
        ViewPager pager = holder.findViewById(pagerId);
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    @Test
    public void aRefreshedHistoryOrLeaderboardShowsWhatTheBackendHasNow() throws Exception {
        openWallet();
        tile("History");
        selectTab(R.id.history_tabs, "UNUSED");
        Fragment unused = shownPage(R.id.history_pager);
        // Before the data changes, the UNUSED tab shows its empty-state view.
        AppDriver.idleUntil(() -> unused.getView().findViewById(R.id.no_data_parent).isShown(), 10_000);
        assertTrue("Alice has no unused code yet", unused.getView().findViewById(R.id.no_data_parent).isShown());
        // a gift code of hers, not yet used, reaches the backend; she pulls the list to refresh it
        AppDriver.ownerChangesData(seed -> {
            // Copies the first points entry and overrides its id, type, points, label and code so
            // it becomes an unused gift code worth −30.
            JsonObject gift = seed.getAsJsonArray("points").get(0).getAsJsonObject().deepCopy();
            gift.addProperty("id", "3999");
            gift.addProperty("type", 3);
            gift.addProperty("points", -30);
            gift.addProperty("label", "Gift");
            gift.addProperty("code", "G3999");
            seed.getAsJsonArray("points").add(gift);
        });
        ((SwipeRefreshLayout.OnRefreshListener) unused).onRefresh();
        // onRefresh is called directly on the page, the same call a pull-to-refresh makes; the new
        // code must appear and the empty view must hide.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(unused.getView()).toString().contains("G3999"), 10_000);
        assertTrue(AppDriver.visibleTexts(unused.getView()).toString(), AppDriver.visibleTexts(unused.getView()).toString().contains("G3999"));
        assertFalse(unused.getView().findViewById(R.id.no_data_parent).isShown());
        back();

        tile("Leaderboard");
        selectTab(R.id.leaderboard_tabs, "All Time");
        Fragment allTime = shownPage(R.id.leaderboard_pager);
        // The board is first allowed to load with its ranked fans before the data is wiped.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(allTime.getView()).contains("Bob Vance"), 10_000);
        // the points are wiped at the backend; a refresh leaves no fan on the board
        AppDriver.ownerChangesData(seed -> seed.add("points", new JsonArray()));
        ((SwipeRefreshLayout.OnRefreshListener) allTime).onRefresh();
        // With no points at all, the board shows its empty view; the extra settle lets the list
        // finish redrawing before the name is checked gone.
        AppDriver.idleUntil(() -> allTime.getView().findViewById(R.id.no_data_parent).isShown(), 10_000);
        AppDriver.settle();
        assertFalse(AppDriver.visibleTexts(allTime.getView()).toString(), AppDriver.visibleTexts(allTime.getView()).contains("Bob Vance"));
    }

    @Test
    public void theWalletsListsAndCodesComeBackWhenTheDeviceTurns() {
        openWallet();
        tile("Leaderboard");
        selectTab(R.id.leaderboard_tabs, "All Time");
        // Rotation recreates the activity, so holder is replaced and the leaderboard must come
        // back on top with its rows reloaded.
        holder = (HolderActivity) driver.rotate(holder);
        assertTrue(AppDriver.topFragment(holder) instanceof WalletLeaderboardMainFragment);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(holder).contains("Bob Vance"), 10_000);
        assertTrue(AppDriver.visibleTexts(holder).toString(), AppDriver.visibleTexts(holder).contains("Bob Vance"));
        back();

        tile("History");
        holder = (HolderActivity) driver.rotate(holder);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(holder).contains("Visit bonus"), 10_000);
        assertTrue(AppDriver.visibleTexts(holder).toString(), AppDriver.visibleTexts(holder).contains("Visit bonus"));
        back();

        tile("Gift points");
        type(R.id.wallet_gift_et, "30");
        holder.findViewById(R.id.wallet_gift_btn).performClick();
        String code = walletDialog("gift_dialog", R.id.dialog_redeem_code);
        holder = (HolderActivity) driver.rotate(holder);
        // The gift dialog is restored after the turn with the same code, and its action button
        // still closes it.
        assertEquals(code, walletDialog("gift_dialog", R.id.dialog_redeem_code));
        tapInDialog("gift_dialog", R.id.dialog_redeem_action_btn);
        assertNull(holder.getFragmentManager().findFragmentByTag("gift_dialog"));
        back();

        // the outlet list can't pick for the screen it was opened for once the device turns: it closes
        tile("Pay with points");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        // The outlet list is open before the turn and gone after it, leaving the dashboard on top.
        assertNotNull(holder.getFragmentManager().findFragmentByTag("loc_dialog"));
        holder = (HolderActivity) driver.rotate(holder);
        assertNull(holder.getFragmentManager().findFragmentByTag("loc_dialog"));
        assertTrue(AppDriver.topFragment(holder) instanceof WalletDashboardFragment);
    }

    @Test
    public void aTurnWhileTheOutletLookupWaitsLeavesTheOldScreensStepsUndone() throws Exception {
        // A copied points entry worth 1000 is added so the balance covers the reward redeemed
        // below.
        AppDriver.ownerChangesData(seed -> {
            JsonObject bought = seed.getAsJsonArray("points").get(0).getAsJsonObject().deepCopy();
            bought.addProperty("id", "3998");
            bought.addProperty("points", 1000);
            seed.getAsJsonArray("points").add(bought);
        });
        holder = driver.launchSignedIn("5550101", "1234");
        AppDriver.openSection(holder, 26);
        tile("Rewards");
        tapRow(holder.findViewById(R.id.wallet_redeem_recycler), "Pizza night for two", R.id.row_wallet_redeem_bg);
        holder.findViewById(R.id.redeem_detail_btn).performClick();
        // she lets the app look for where she is; no fix comes, and the device turns during the wait
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        holder = (HolderActivity) driver.rotate(holder);
        // Several settle passes let work queued by the destroyed screen run after the turn, so the
        // checks below see any effect it would have.
        for (int i = 0; i < 3; i++) {
            AppDriver.settle();
        }
        // Neither the location alert nor the old screen's loader fragment may show on the
        // recreated activity.
        assertFalse(AppDriver.dialogTexts().toString(),
                AppDriver.dialogTexts().contains(holder.getString(R.string.alert_spend_loyalty_location)));
        // the loader that the old screen showed does not stay over the new one
        assertNull(holder.getFragmentManager().findFragmentByTag("loader"));
    }
}
