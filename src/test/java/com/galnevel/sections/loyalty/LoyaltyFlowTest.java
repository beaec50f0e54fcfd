/*
 * Runs the punch-card flow under Robolectric against backend data that ownerChanges can edit
 * before launch. cardsOfOldTown opens the punch-card tab, picks the first location and logs in at
 * the gate. The other helpers then work on the shared holder field. punch waits for a toast, a
 * screen change or a new count, so each assertion sees the app's answer. The tests cover punching
 * by typed and scanned code, a full card leading to congratulations and redemption, and a punch
 * kept in the local database while offline and sent once the home tab opens.
 */
package com.galnevel.sections.loyalty;

import static com.galnevel.AppDriver.openTab;
import static com.galnevel.AppDriver.ownerChanges;
import static com.galnevel.AppDriver.topFragment;
import static com.galnevel.AppDriver.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.location.LocationWithFiltersFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The punch cards of a loyalty location (feature 22). */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyFlowTest {
    /**
     * Id of the card that the full-card test shrinks to two punches and that keptPunches looks up
     * in the local table.
     */
    private static final int COFFEE_CARD = 601;

    private final AppDriver driver = new AppDriver();
    /**
     * Set by cardsOfOldTown and read by every other helper, so that helper must run first in each
     * test.
     */
    private HolderActivity holder;

    /** The app started, the punch-card tab opened, Old Town picked and Alice logged in at the gate: the cards of Old Town. */
    private ListView cardsOfOldTown() {
        holder = driver.launch();
        openTab(holder, "115");
        waitForTop(holder, LocationWithFiltersFragment.class);
        clickRow(R.id.location_list, 0);
        driver.logInAtGate(holder, "5550101", "1234");
        return cards();
    }

    private ListView cards() {
        waitForTop(holder, LoyaltyListFragment.class);
        ListView cards = holder.findViewById(R.id.loyaltyListView);
        // The adapter is only set once the card list arrives, so the helper waits up to ten
        // seconds for it instead of reading an empty list.
        AppDriver.idleUntil(() -> cards.getAdapter() != null, 10_000);
        return cards;
    }

    private void clickRow(int listId, int position) {
        ListView list = holder.findViewById(listId);
        // getChildAt only returns laid-out rows, so position has to be among the visible children.
        list.performItemClick(list.getChildAt(position), position, position);
        AppDriver.idle();
    }

    private List<String> texts() {
        return AppDriver.visibleTexts(holder);
    }

    private String punches() {
        return ((TextView) holder.findViewById(R.id.punchCardCount)).getText().toString();
    }

    /** Types the code and punches; waits for the answer (a new count, a message or another screen). */
    private void punch(String code) {
        String before = punches();
        // The count text and toast count are captured before the click, so the wait below can tell
        // a new answer from an old one.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) holder.findViewById(R.id.punchCardCodeEdit)).setText(code);
        holder.findViewById(R.id.punchCardPunchButton).performClick();
        // Any of the three signals counts as the answer: a wrong code shows a toast, a good one
        // changes the count, and a last punch replaces the punch-card screen.
        AppDriver.idleUntil(() -> ShadowToast.shownToastCount() > toasts || !(topFragment(holder) instanceof LoyaltyPunchCardFragment)
                || !punches().equals(before), 10_000);
    }

    private String toast(int id) {
        return holder.getString(id);
    }

    @Test
    public void aFanGetsACardPunchedByItsCodeAndTheServerKeepsThePunch() {
        ListView cards = cardsOfOldTown();
        assertEquals(2, cards.getCount());
        assertTrue(texts().containsAll(List.of("Coffee card", "Pizza card")));

        clickRow(R.id.loyaltyListView, 0);
        waitForTop(holder, LoyaltyPunchCardFragment.class);
        assertEquals("0 of 8 punches", punches());
        punch("nope");
        assertEquals(toast(R.string.loyalty_invalid_code), ShadowToast.getTextOfLatestToast());
        assertEquals("0 of 8 punches", punches());
        // Spaces around the code are trimmed, so " 2468 " is accepted and the count rises from 0
        // to 1.
        punch(" 2468 ");
        assertEquals("1 of 8 punches", punches());

        // the list asks the server again: the card comes back with its punch
        holder.onBackPressed();
        cards();
        clickRow(R.id.loyaltyListView, 0);
        waitForTop(holder, LoyaltyPunchCardFragment.class);
        assertEquals("1 of 8 punches", punches());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFullCardOpensTheCongratulationsAndItsRedemptionCodeEmptiesIt() throws Exception {
        // Edits the backend JSON before the app starts: the coffee card needs only two punches,
        // and every other card gets a past expiry date, so one card stays listed.
        ownerChanges(app -> {
            for (var card : app.getAsJsonArray("_loyalty_cards")) {
                JsonObject c = card.getAsJsonObject();
                if (c.get("id").getAsInt() == COFFEE_CARD) {
                    c.addProperty("no_of_punches", 2);
                } else {
                    c.addProperty("valid_thru", "2020-01-01 00:00:00");
                }
            }
        });
        ListView cards = cardsOfOldTown();
        assertEquals("an expired card is not listed", 1, cards.getCount());
        clickRow(R.id.loyaltyListView, 0);
        waitForTop(holder, LoyaltyPunchCardFragment.class);
        // One typed punch and then one scanned punch fill the two-punch card.
        punch("2468");
        // the last punch, by the card's QR code
        AppDriver.cameraSees("2468");
        holder.findViewById(R.id.punchCardScanButton).performClick();
        driver.scan(holder);
        waitForTop(holder, LoyaltyCongratulationsFragment.class);
        assertTrue(texts().contains("Enjoy a free coffee!"));

        // the congratulations took the punch card's place; a full card opens them at once
        holder.onBackPressed();
        cards();
        clickRow(R.id.loyaltyListView, 0);
        waitForTop(holder, LoyaltyCongratulationsFragment.class);

        EditText code = holder.findViewById(R.id.loyaltyRedeemCodeEdit);
        code.setText("2468");
        holder.findViewById(R.id.loyaltyRedeemButton).performClick();
        // The punch code is refused for redemption; only the card's redemption code empties it.
        assertEquals(toast(R.string.loyalty_invalid_code), ShadowToast.getTextOfLatestToast());
        code.setText("9753");
        holder.findViewById(R.id.loyaltyRedeemButton).performClick();
        cards();
        // After a redemption the list returns with a dialog repeating the reward text, and the
        // card restarts at 0 of 2.
        assertTrue(AppDriver.dialogTexts().contains("Enjoy a free coffee!"));
        clickRow(R.id.loyaltyListView, 0);
        waitForTop(holder, LoyaltyPunchCardFragment.class);
        assertEquals("0 of 2 punches", punches());
    }

    @Test
    public void aPunchWithoutConnectionIsKeptAndHomeSendsItLater() {
        cardsOfOldTown();
        clickRow(R.id.loyaltyListView, 0);
        waitForTop(holder, LoyaltyPunchCardFragment.class);
        ConnectivityManager network = (ConnectivityManager) holder.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the punch is stored locally and
        // the count still rises.
        shadowOf(network).setActiveNetworkInfo(null);
        punch("2468");
        assertEquals(toast(R.string.loyalty_punch_saved_offline), ShadowToast.getTextOfLatestToast());
        assertEquals("1 of 8 punches", punches());
        assertEquals(1, keptPunches());

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Opening tab 101 sends the kept punches, and the wait polls the database until the stored
        // count drops to zero.
        openTab(holder, "101");
        AppDriver.idleUntil(() -> keptPunches() == 0, 10_000);
        assertEquals("sent and dropped", 0, keptPunches());
        openTab(holder, "115");
        clickRow(R.id.location_list, 0);
        cards();
        clickRow(R.id.loyaltyListView, 0);
        waitForTop(holder, LoyaltyPunchCardFragment.class);
        assertEquals("1 of 8 punches", punches());
    }

    /**
     * Opens the database and counts the stored punches in the LOYALTIES table for id 5012 and the
     * coffee card.
     */
    private static int keptPunches() {
        DBProvider db = DBProvider.getDatabaseHandle();
        db.open();
        return db.getLoyaltyTableManager().retrieveUsedPunchesFromTable("LOYALTIES", 5012, COFFEE_CARD);
    }
}
