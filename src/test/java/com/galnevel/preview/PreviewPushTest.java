/*
 * Drives the preview's push composer and its statistics screen by tapping through the same screens
 * an owner would. pushScreen walks through splash, login, app selection and the features menu.
 * Each step is fetched with driver.startNext after the previous click, so those calls must stay in
 * that order. The tests then fill in the message, pick spinner entries by their text, and wait
 * with idleUntil for results that arrive asynchronously. A sent message is confirmed by querying
 * the notification list endpoint directly.
 */
package com.galnevel.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The preview's push composer (PreviewPushActivity, the tool menu's "Push notifications") and
 * the statistics screen it opens, reached as the owner reaches them: log in, open the first app
 * (5012), tap Push.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPushTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own driver and its
     * own started screens.
     */
    private final AppDriver driver = new AppDriver();

    private Activity pushScreen() {
        // startNext expects the screen that the previous step launched, so splash must start
        // first.
        driver.start(new Intent(AppDriver.app(), PreviewSplashActivity.class));
        Activity login = driver.startNext(PreviewLoginActivity.class);
        ((EditText) login.findViewById(R.id.useridTextField)).setText("owner@appmaker.example");
        ((EditText) login.findViewById(R.id.passwordTextField)).setText("preview");
        // Both fields must be filled before this click; the next startNext waits for the app
        // selection screen that this login leads to.
        login.findViewById(R.id.loginButton).performClick();
        driver.startNext(PreviewAppSelectionActvity.class).findViewById(R.id.simulateButton).performClick();
        driver.startNext(PreviewFeaturesActivity.class).findViewById(R.id.pushParent).performClick();
        return driver.startNext(PreviewPushActivity.class);
    }

    /**
     * Picks an entry by its displayed text rather than its position, because the tabs and items
     * come from the server. The first equal entry wins. settle lets the selection listener run
     * before the caller checks its effects.
     */
    private static void select(Spinner spinner, String option) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (option.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                AppDriver.settle();
                return;
            }
        }
        // An option that is not found fails the test instead of silently leaving the old selection
        // in place.
        throw new AssertionError(option + " is not an option");
    }

    private static void send(Activity push, String message) {
        ((EditText) push.findViewById(R.id.pushMessageEditText)).setText(message);
        push.findViewById(R.id.sendPushButton).performClick();
    }

    @Test
    public void ownerSendsAPushAboutANewsItem() {
        Activity push = pushScreen();
        assertEquals("Galnevel Bistro", ((TextView) push.findViewById(R.id.heading)).getText().toString());
        Spinner tabs = (Spinner) push.findViewById(R.id.pushTabSpinner);
        Spinner items = (Spinner) push.findViewById(R.id.pushItemSpinner);
        // The tab spinner fills asynchronously. Waiting up to 10,000 ms for more than one entry
        // keeps the test from selecting before the tabs arrive.
        assertTrue(AppDriver.idleUntil(() -> tabs.getCount() > 1, 10_000));
        // The item spinner stays hidden until a tab that has items is chosen.
        assertEquals(View.GONE, items.getVisibility());
        select(tabs, "News");
        assertTrue(AppDriver.idleUntil(() -> items.getVisibility() == View.VISIBLE, 10_000));
        // Takes whatever item sits at position 1, so the test does not depend on any item's name.
        select(items, (String) items.getItemAtPosition(1));

        send(push, "Two for one tonight");
        // String.valueOf turns a missing toast (null) into the text "null", so the check keeps
        // polling instead of throwing.
        assertTrue(AppDriver.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sent to"), 10_000));
        // A successful send clears the message field.
        assertEquals("", ((EditText) push.findViewById(R.id.pushMessageEditText)).getText().toString());

        // the app's notification list now holds the message
        String list = AppDriver.ask(push, "https://api.appmaker.example/notifications/getNotificationList.json",
                new ExtraRequestData().addParam("mobapp_id", "5012").addParam("group_id", "1"));
        // Passing the list as the assertion message makes a failure show the whole server reply.
        assertTrue(list, list.contains("Two for one tonight"));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        Activity push = pushScreen();
        // A message made only of spaces must be refused like an empty one, with the
        // please-enter-text toast.
        send(push, "   ");
        assertEquals(push.getString(R.string.please_enter_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsShowTheAppsFigures() {
        pushScreen().findViewById(R.id.statisticsButton).performClick();
        Activity stats = driver.startNext(PreviewStatisticsActivity.class);
        TextView locations = (TextView) stats.findViewById(R.id.textView_locations);
        // The locations figure is filled in only once the statistics arrive. A non-empty text
        // therefore signals the figures are in before the exact counts are compared.
        assertTrue(AppDriver.idleUntil(() -> locations.getText().length() > 0, 10_000));
        System.out.println("[x] " + AppDriver.visibleTexts(stats));
        assertEquals("3", locations.getText().toString());
        assertEquals("1", ((TextView) stats.findViewById(R.id.textView_reservations)).getText().toString());
    }
}
