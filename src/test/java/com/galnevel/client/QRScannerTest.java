/*
 * Drives the scan flow end to end: the camera is reported present, AppDriver gives the camera a
 * code, and section 30 is opened. The CaptureActivity that the holder starts for a result is then
 * built from its intent, and its result is handed back to the holder by hand. The tests wait for
 * what the app shows next: an offer's details, a dialog, a web page, or a toast refusing the code.
 * A separate case checks that the scanner is started only once the camera permission has been
 * granted.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.AppDriver;
import com.galnevel.sections.promotion.PromoDetailsFragment;
import com.galnevel.utilities.WebBrowserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * QR scanner: the Scan tab opens the camera scanner; the scanned code is looked up at the
 * stand-in and opens what it stands for. The camera's picture is a QR image made here (native
 * graphics, so that the scanner reads real pixels).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRScannerTest {

    /** The device has a camera. */
    @Before
    public void camera() {
        // Runs before each test, so every case starts with the camera feature reported as present.
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** The user taps Scan: the scanner activity reads the code and answers the app. */
    private static void scan(HolderActivity holder, String text) throws Exception {
        // The code is given to the camera before the section opens, because the scanner reads it
        // during setup.
        AppDriver.cameraSees(text);
        AppDriver.openSection(holder, 30);
        // Opening section 30 must make the holder start CaptureActivity for a result, with request
        // code 3000.
        ShadowActivity.IntentForResult scanner = AppDriver.startedForResult(holder, CaptureActivity.class);
        assertEquals(3000, scanner.requestCode);
        // setup takes the scanner through create, start and resume; by the time it returns, the
        // scanner has read the image and is finishing with a result.
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scanner.intent).setup();
        assertTrue(capture.get().isFinishing());
        // Robolectric does not route a finished activity's result to its caller, so the result
        // code and intent are copied to the holder here. settle then lets the holder act on them.
        shadowOf(holder).receiveResult(scanner.intent, shadowOf(capture.get()).getResultCode(),
                shadowOf(capture.get()).getResultIntent());
        AppDriver.settle();
    }

    @Test
    public void aScannedOfferCodeOpensThatOffer() throws Exception {
        HolderActivity holder = new AppDriver().launch();
        // The holder must end with a PromoDetailsFragment on top whose title view shows the
        // offer's title.
        scan(holder, "GALNEVEL-5012-TUESDAY");
        PromoDetailsFragment offer = AppDriver.waitForTop(holder, PromoDetailsFragment.class);
        assertEquals("Two for Tuesday",
                ((TextView) offer.getView().findViewById(R.id.content_details_title)).getText().toString());
    }

    @Test
    public void aMessageCodeShowsItAWebCodeOpensItsPageAndAForeignCodeIsRefused() throws Exception {
        HolderActivity holder = new AppDriver().launch();
        // One holder scans three codes in turn, and each outcome is checked before the next scan.
        // The dialog is dismissed with its positive button so it is closed before the next scan.
        scan(holder, "GALNEVEL-5012-HELLO");
        // The lookup answers asynchronously, so the test idles for up to 15 seconds until a dialog
        // exists.
        AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15_000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        scan(holder, "GALNEVEL-5012-WEB");
        WebBrowserFragment page = AppDriver.waitForTop(holder, WebBrowserFragment.class);
        // The web fragment receives the page address in its DATA_BUNDLE_WEB_URL argument.
        assertEquals("https://api.appmaker.example/bistro", page.getArguments().getString("DATA_BUNDLE_WEB_URL"));

        scan(holder, "SOMEONE-ELSES-CODE");
        // A code that does not belong to this app is refused with this toast text.
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15_000);
        assertEquals("This QR code is not for this app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScannerWaitsForTheCameraPermission() throws Exception {
        HolderActivity holder = new AppDriver().launch();
        // With CAMERA denied, opening the section must not start the scanner at all.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.CAMERA);
        AppDriver.openSection(holder, 30);
        assertNull(AppDriver.startedForResult(holder, CaptureActivity.class));

        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted first, then the system's callback is replayed with request
        // code 1 and both permissions granted. Only after that does the scanner start, with
        // request code 3000.
        holder.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(3000, AppDriver.startedForResult(holder, CaptureActivity.class).requestCode);
    }
}
