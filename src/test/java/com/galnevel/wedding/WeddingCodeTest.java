package com.galnevel.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wedding and event builds' access code (EnterCodeWeddingActivity), started as the app
 * starts it: SplashScreen opens WeddingSplashActivity while no app has been chosen. In this (default)
 * build wedding_app and event_app are "false", so the category check of SetData lets any app in.
 */
@RunWith(RobolectricTestRunner.class)
public class WeddingCodeTest {

    private final AppDriver driver = new AppDriver();

    /** Types the code into the code screen and submits it; gives the app id it chose. */
    private String submit(String code) {
        AppConstants.setAppId("untouched");
        Activity screen = driver.start(new Intent(AppDriver.app(), EnterCodeWeddingActivity.class));
        ((EditText) screen.findViewById(R.id.enterCodeEdit)).setText(code);
        screen.findViewById(R.id.submitButton).performClick();
        return AppConstants.APP_ID;
    }

    private static SharedPreferences chosenApp() {
        return AppDriver.app().getSharedPreferences("SLPref", 0);
    }

    @Test
    public void guestEntersTheCodeAndOpensTheirApp() {
        driver.start(new Intent(AppDriver.app(), WeddingSplashActivity.class));
        Activity enterCode = driver.startNext(EnterCodeWeddingActivity.class);
        ((EditText) enterCode.findViewById(R.id.enterCodeEdit)).setText(" 76501327 ");
        enterCode.findViewById(R.id.submitButton).performClick();

        Activity holder = driver.startNext(HolderActivity.class);
        assertTrue(enterCode.isFinishing());
        assertEquals("5013", chosenApp().getString("APP_ID", ""));
        assertEquals("Galnevel Studio", chosenApp().getString("APP_NAME", ""));
        assertTrue(AppConstants.isWedding);
        // the app's own sections, in the left slider of its layout, and its home's check-in button
        holder.findViewById(R.id.appDrawer).performClick();
        AppDriver.settle();
        assertEquals("[HOME, ABOUT, GUEST BOOK, ACCOUNT, Check in]", AppDriver.visibleTexts(holder).toString());
    }

    @Test
    public void aCodeOfNoAppIsAnInvalidCode() {
        assertEquals("999", submit("7699927"));
        assertTrue(AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppDriver.app().getString(R.string.invalid_code), shadowOf(dialog).getMessage().toString());
        assertFalse(chosenApp().contains("APP_ID"));
        assertNull(AppDriver.nextStartedActivity());
    }

    @Test
    public void codesOfFiveOrMoreCharactersGiveTheAppId() {
        assertEquals("12345", submit("12345"));
        assertEquals("763", submit("3366"));
    }

    @Test
    public void otherCodesAreRefused() {
        String invalid = AppDriver.app().getString(R.string.please_enter_valid_pin);
        for (String code : new String[]{"76123", "1234", ""}) {
            assertEquals(code, "untouched", submit(code));
            assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        }
    }
}
