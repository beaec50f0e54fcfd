/*
 * Tests the info screen's contact buttons with and without telephony. openInfo sets the package
 * manager's telephony feature, launches the app and opens the section. With telephony, the call
 * button starts ACTION_DIAL and the mail button starts a chooser around ACTION_SEND. Without it,
 * no activity is started and a toast is shown instead.
 */
package com.galnevel.sections.snapinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galnevel.AppDriver;
import com.galnevel.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "about this app" screen (feature 1001): version, a call and a mail to the platform. */
@RunWith(RobolectricTestRunner.class)
public class SnapInfoFragmentTest {

    /**
     * The feature flag is set on the shadow package manager before launch, so everything the app
     * reads from it afterwards sees this value.
     */
    private static Activity openInfo(boolean telephony) {
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, telephony);
        Activity holder = new AppDriver().launch();
        AppDriver.openSection(holder, "About this app");
        assertTrue(AppDriver.topFragment(holder) instanceof SnapInfoFragment);
        return holder;
    }

    @Test
    public void infoShowsTheVersionAndCallsAndMailsTheNumberAndAddressOfTheAppData() {
        Activity holder = openInfo(true);
        assertTrue(AppDriver.visibleTexts(holder).contains("Version 1.8(9)"));

        holder.findViewById(R.id.callImageRL).performClick();
        Intent dial = AppDriver.nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer with the number, so no call permission is involved.
        assertEquals("tel:+15550199", dial.getDataString());

        holder.findViewById(R.id.mailImageRL).performClick();
        Intent chooser = AppDriver.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipients travel as a String array in EXTRA_EMAIL, and the assertion requires
        // exactly one address.
        assertArrayEquals(new String[]{"support@appmaker.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("About the app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aDeviceWithoutTelephonyIsToldItCantCall() {
        Activity holder = openInfo(false);
        holder.findViewById(R.id.callImageRL).performClick();
        // Null means no activity was queued at all, not only a different one.
        assertNull(AppDriver.nextStartedActivity());
        assertEquals("This device can't make calls.", ShadowToast.getTextOfLatestToast());
    }
}
