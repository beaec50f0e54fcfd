/*
 * Exercises the holder activity's own behaviour through AppDriver. Each test launches the app and
 * sometimes first changes the owner's app data with ownerChanges. It then taps by visible text, or
 * presses back and settles. It checks the top fragment, the title view, open dialogs, whether the
 * holder is finishing, and the intents it started. ownerChanges must run before launch so the
 * holder reads the changed data when it starts. installViewer registers fake apps that can handle
 * a link scheme, so the rate flow can resolve, or fail to resolve, the store link.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.sections.about.AboutFragment;
import com.galnevel.sections.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The holder's shell and what it does itself: app disabled, exit, share, rate. */
@RunWith(RobolectricTestRunner.class)
public class HolderActivityTest {
    private final AppDriver driver = new AppDriver();

    /**
     * Reads the shell's title text view, which the checks expect to show the name of the open
     * section.
     */
    private static String title(Activity holder) {
        return ((TextView) holder.findViewById(R.id.titleTV)).getText().toString();
    }

    @Test
    public void aTappedSectionOpensInTheShellAndBackReturnsToTheFirstSection() {
        Activity holder = driver.launch();

        AppDriver.tap(holder, "About us");
        assertTrue(AppDriver.topFragment(holder) instanceof AboutFragment);
        assertEquals("About us", title(holder));
        // The About page is loaded as base64 data, so it is decoded before searching; the MIME
        // decoder also skips any line breaks inside the encoded text.
        String page = new String(Base64.getMimeDecoder().decode(
                shadowOf((WebView) holder.findViewById(R.id.WebView_bio)).getLastLoadData().data), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Galnevel Bistro has cooked for Springfield since 1998"));

        holder.onBackPressed();
        // Lets the pending fragment transaction from the back press run before the top fragment is
        // checked.
        AppDriver.settle();
        assertTrue(AppDriver.topFragment(holder) instanceof HomeFragment);
        // Back on the first section, the bottom bar must be visible again.
        assertTrue(holder.findViewById(R.id.bottomParent).isShown());
    }

    @Test
    public void aDisabledAppShowsTheOwnersMessageAndCloses() throws Exception {
        // The status is set before launch so the holder sees it in the content it loads on start.
        AppDriver.ownerChanges(app -> app.addProperty("_status", "9"));
        Activity holder = driver.launch();

        assertTrue(AppDriver.dialogTexts().toString(),
                AppDriver.dialogTexts().contains("This app is paused for maintenance. Please come back soon."));
        // The message cannot be dismissed, so OK is the only way out, and OK finishes the holder.
        assertFalse(shadowOf(AppDriver.dialog("OK")).isCancelable());
        AppDriver.tapInDialog("OK");
        assertTrue(holder.isFinishing());
    }

    @Test
    public void backOnTheFirstSectionAsksBeforeTheAppExits() {
        Activity holder = driver.launch();

        // Back on the first section does not leave at once; a confirmation dialog opens. Cancel
        // keeps the holder, and a second back followed by OK finishes it.
        holder.onBackPressed();
        AppDriver.settle();
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains("Do you want to exit Galnevel?"));
        AppDriver.tapInDialog("Cancel");
        assertFalse(holder.isFinishing());

        holder.onBackPressed();
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        assertTrue(holder.isFinishing());
    }

    @Test
    public void shareSendsTheAppsDescriptionWithItsLink() {
        Activity holder = driver.launch();
        // Share is reached through the More tab.
        AppDriver.tap(holder, "More");
        AppDriver.tap(holder, "Share");

        Intent chooser = AppDriver.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Galnevel Bistro\n\n", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Three paragraphs, each followed by a blank line: a fixed sentence, the app's
        // description, and the download line with the owner's link.
        assertEquals("I downloaded the Galnevel app.\n\n"
                        + "Get the Galnevel Bistro app: order ahead, book a table and collect points.\n\n"
                        + "Get Galnevel here: https://api.appmaker.example/apps/5012\n\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutTheOwnersLinkTheShareCarriesTheStoreLink() throws Exception {
        // An empty owner link makes the share fall back to the store page for the app's package.
        AppDriver.ownerChanges(app -> app.getAsJsonObject("MobappSetting").addProperty("one_link", ""));
        Activity holder = driver.launch();
        AppDriver.tap(holder, "More");
        AppDriver.tap(holder, "Share");

        Intent send = AppDriver.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "Get Galnevel here: https://play.google.com/store/apps/details?id=com.galnevel.client\n\n"));
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheStoresWebPage() {
        ComponentName store = installViewer("market", "com.android.vending");
        installViewer("https", "com.android.browser");
        // With activity checking on, starting an intent that no installed activity handles fails.
        // This makes the fallback to the web page observable.
        shadowOf(AppDriver.app()).checkActivities(true);
        Activity holder = driver.launch();
        AppDriver.tap(holder, "More");

        AppDriver.tap(holder, "Rate us");
        AppDriver.tapInDialog("Rate it now");
        assertEquals(Uri.parse("market://details?id=com.galnevel.client"), AppDriver.nextStartedActivity().getData());

        // Removing the store app leaves only the https viewer, so the second rate attempt must use
        // the store's web address.
        shadowOf(AppDriver.app().getPackageManager()).removeActivity(store);
        AppDriver.tap(holder, "Rate us");
        AppDriver.tapInDialog("Rate it now");
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.galnevel.client"), AppDriver.nextStartedActivity().getData());
        // After choosing, the rate dialog is closed.
        assertEquals(null, AppDriver.dialog("Rate it now"));
    }

    /** An installed app that views links of this scheme. */
    private static ComponentName installViewer(String scheme, String pkg) {
        // Implicit starts only match activities that declare the DEFAULT category, so the filter
        // needs it to be found.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return AppDriver.installActivity(pkg, filter);
    }
}
