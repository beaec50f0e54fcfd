/*
 * Drives the member card screen through the running app, then checks a pure helper of the card
 * fragment. The first test launches the holder, opens a tab, logs in at the gate and waits for the
 * card fragment before reading the screen. The second test calls CardDetailsFragment's static
 * helpers directly, with no activity.
 */
package com.galnevel.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The member card (feature 27), behind the login. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailsFragmentTest {

    @Test
    public void aFanLogsInAtTheCardTabAndGetsTheMemberCardWithTheBarCode() {
        AppDriver driver = new AppDriver();
        HolderActivity holder = driver.launch();
        AppDriver.openTab(holder, "118");
        driver.logInAtGate(holder, "5550101", "1234");
        // The card replaces the gate only once the login has finished, so the screen is read only
        // after the card fragment is on top.
        AppDriver.waitForTop(holder, CardDetailsFragment.class);

        List<String> texts = AppDriver.visibleTexts(holder);
        assertTrue(texts.toString(), texts.containsAll(List.of("Member card", "Alice Baker", "alice@fans.example", "50121001")));
        // A null drawable would mean no bar code was drawn into the image view.
        assertNotNull("the bar code drawn from the fan's code", ((ImageView) holder.findViewById(R.id.card_details_barcode)).getDrawable());
    }

    @Test
    public void theCardShowsTheAccountsBarCodeElseTheFanId() {
        assertEquals("ABC123", CardDetailsFragment.getCardCode(" ABC123 ", "77"));
        assertEquals("77", CardDetailsFragment.getCardCode("null", "77"));
        // With both values blank, the fallback is trimmed as well, so the result is the empty
        // string rather than a single space.
        assertEquals("", CardDetailsFragment.getCardCode("", " "));
        // a bar code kept as an image address is shown as that image, not drawn
        assertTrue(CardDetailsFragment.isImageUrl("https://api.appmaker.example/barcode/F1.png"));
        assertEquals(false, CardDetailsFragment.isImageUrl("50121001"));
    }
}
