/*
 * Robolectric tests of spend-based points in an app run without the wallet. Before each test the
 * owner's config is edited, the app is launched and the tab opened, and the fan logs in until the
 * tabbed fragment is on top. Helpers select a tab by index and take the content child at that same
 * index, wait for the history adapter, and click list rows or dialog buttons followed by an idle.
 * One test covers points, a reward that costs too much, redemption at an outlet, the history and
 * the leaderboard; the other covers a scanned code that adds points only once.
 */
package com.galnevel.spendloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Spend-based loyalty, feature 26 of an app without the wallet: points, rewards, redemption, leaderboard, scans. */
@RunWith(RobolectricTestRunner.class)
public class SpendLoyaltyTest {
    private final AppDriver driver = new AppDriver();
    private HolderActivity holder;

    /** The owner runs the app without the wallet; the "Pizza night for two" reward (no catalog items) costs 150 points. */
    @Before
    public void appWithoutWallet() throws Exception {
        // These edits apply to the app config before launch, so they must come before
        // driver.launch(). The wallet flag is turned off, and the third reward in the data of tab
        // 117 is given a cost of 150.
        AppDriver.ownerChanges(app -> {
            app.getAsJsonObject("MobappSetting").addProperty("isWallet", "0");
            JsonObject pizzaNight = AppDriver.tabData(app, "117").getAsJsonArray("Reward").get(2).getAsJsonObject();
            pizzaNight.addProperty("redemption_points", "150");
        });
        holder = driver.launch();
        AppDriver.openTab(holder, "117");
        driver.logInAtGate(holder, "5550101", "1234");
        AppDriver.waitForTop(holder, SpendLoyaltyWithTabsFragment.class);
    }

    /**
     * Assumes the content container holds one child per tab, in tab order, so the selected tab's
     * view is the child at the same position.
     */
    private ViewGroup tab(int position) {
        ((TabLayout) holder.findViewById(R.id.spendLoyaltyTabs)).getTabAt(position).select();
        return (ViewGroup) ((ViewGroup) holder.findViewById(R.id.spendLoyaltyContent)).getChildAt(position);
    }

    private ListView pointsList() {
        ViewGroup points = tab(SpendLoyaltyWithTabsFragment.TAB_POINTS);
        ListView history = points.findViewById(R.id.listView);
        // The history adapter is set only after loading, so callers wait here for up to ten
        // seconds before counting rows.
        AppDriver.idleUntil(() -> history.getAdapter() != null, 10_000);
        return history;
    }

    private String totalPoints() {
        return ((TextView) holder.findViewById(R.id.totalPointsTV)).getText().toString();
    }

    /**
     * Passes the position as both position and id, then idles so that click handlers and toasts
     * complete before any assert.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        AppDriver.idle();
    }

    /**
     * Clicks a button of whichever alert dialog was shown most recently.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppDriver.idle();
    }

    @Test
    public void aFanSeesThePointsRedeemsARewardAtAnOutletAndSeesTheLeaderboard() {
        // Three history rows and 200 points are the starting state from which the later totals are
        // worked out.
        assertEquals(3, pointsList().getCount());
        assertEquals("200", totalPoints());

        ListView rewards = tab(SpendLoyaltyWithTabsFragment.TAB_REDEEM).findViewById(R.id.listView);
        // Reward row 1 costs more than 200 points, so only a toast appears; row 2 is the reward
        // whose cost was set to 150 in setup.
        click(rewards, 1);
        assertEquals("You have only 200 points, not enough for this reward.", ShadowToast.getTextOfLatestToast());
        click(rewards, 2);
        AppDriver.waitForTop(holder, SpendLoyaltyRedeemDetailsFragment.class);
        holder.findViewById(R.id.redeem_detail_btn).performClick();
        AppDriver.idle();
        press(DialogInterface.BUTTON_NEGATIVE); // no location: all outlets
        // The following dialog is accepted with its positive button before the outlet list
        // appears.
        press(DialogInterface.BUTTON_POSITIVE);
        DialogFragment outlets = (DialogFragment) holder.getFragmentManager().findFragmentByTag("loc_dialog");
        RecyclerView rows = outlets.getDialog().findViewById(R.id.locations_recycler);
        assertEquals("the two outlets", 2, rows.getAdapter().getItemCount());
        // Choosing the first outlet completes the redemption and opens the congratulations screen,
        // which names the reward and the outlet.
        rows.getChildAt(0).findViewById(R.id.row_wallet_loc).performClick();
        AppDriver.waitForTop(holder, SpendLoyaltyCongratsActivity.class);
        List<String> texts = AppDriver.visibleTexts(holder);
        assertTrue(texts.toString(), texts.containsAll(List.of("Pizza night for two", "At Galnevel Bistro, Old Town")));

        // Two back presses leave the congratulations screen and then the details screen.
        holder.onBackPressed();
        holder.onBackPressed();
        AppDriver.waitForTop(holder, SpendLoyaltyWithTabsFragment.class);
        ListView history = pointsList();
        // 200 points minus the 150-point reward leaves 50; the wait covers the time the total
        // takes to reload.
        AppDriver.idleUntil(() -> totalPoints().equals("50"), 10_000);
        assertEquals("50", totalPoints());
        // the redemption, newest first, opens its details to show, not to redeem again
        click(history, 0);
        AppDriver.waitForTop(holder, SpendLoyaltyRedeemDetailsFragment.class);
        String button = ((TextView) holder.findViewById(R.id.redeem_detail_btn)).getText().toString();
        // For a redeemed reward, the details button shows the date and the outlet instead of
        // offering redemption.
        assertTrue(button, button.startsWith("Redeemed on ") && button.endsWith(" at Galnevel Bistro, Old Town"));

        holder.onBackPressed();
        AppDriver.waitForTop(holder, SpendLoyaltyWithTabsFragment.class);
        // Reselects the points tab and waits for its history before the leaderboard row is tapped.
        pointsList();
        holder.findViewById(R.id.rl_leader_board).performClick();
        Intent leaderboard = driver.waitForStartedActivity(5000);
        assertEquals(LeaderBoardActivity.class.getName(), leaderboard.getComponent().getClassName());
        // The started intent is only recorded, so the test starts LeaderBoardActivity itself in
        // order to inspect it.
        LeaderBoardActivity board = (LeaderBoardActivity) driver.start(leaderboard);
        ((TabLayout) board.findViewById(R.id.lb_act_tabs)).getTabAt(3).select();
        ListView scores = board.findViewById(R.id.lv_score);
        // After tab 3 of the board is selected, the scores load asynchronously, so the test waits
        // for at least one row.
        AppDriver.idleUntil(() -> scores.getCount() > 0, 10_000);
        assertTrue(AppDriver.visibleTexts(board).containsAll(List.of("Bob Vance", "Alice Baker")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedPointsCodeShowsThePointsEarnedOnceAndLeadsToTheRewards() throws Exception {
        // The camera is primed with this code before the scan button is pressed; the scan flow
        // then shows 20 earned points.
        AppDriver.cameraSees("TRUCK-LUNCH-20");
        holder.findViewById(R.id.spendLoyaltyScanButton).performClick();
        driver.scan(holder);
        AppDriver.waitForTop(holder, SpendLoyaltyEarnedPointsLayout.class);
        assertEquals("20", ((TextView) holder.findViewById(R.id.earnedValueTV)).getText().toString());
        // The redeem button returns to the tabbed fragment with the redeem tab selected and shown;
        // that tab is child 1 of the content.
        holder.findViewById(R.id.redeemButton).performClick();
        SpendLoyaltyWithTabsFragment tabs = AppDriver.waitForTop(holder, SpendLoyaltyWithTabsFragment.class);
        assertEquals(SpendLoyaltyWithTabsFragment.TAB_REDEEM, tabs.mSelectedTabIndex);
        View rewards = ((ViewGroup) holder.findViewById(R.id.spendLoyaltyContent)).getChildAt(1);
        assertTrue(rewards.isShown());
        pointsList();
        // 200 points plus the 20 scanned points gives 220.
        AppDriver.idleUntil(() -> totalPoints().equals("220"), 10_000);
        assertEquals("220", totalPoints());

        // Scanning the same code again adds nothing and shows a dialog instead.
        holder.findViewById(R.id.spendLoyaltyScanButton).performClick();
        driver.scan(holder);
        AppDriver.idleUntil(() -> AppDriver.dialogTexts().contains("You have already scanned this code."), 10_000);
        assertTrue(AppDriver.dialogTexts().contains("You have already scanned this code."));
    }
}
