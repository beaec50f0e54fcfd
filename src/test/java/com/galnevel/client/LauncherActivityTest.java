/*
 * Starts the launcher from the package's launch intent, the same way a home screen would, then
 * checks its permission gate and where it routes. With every permission held, it opens the splash
 * and finishes. With one permission missing, it requests the whole list, and the system permission
 * screen is the only thing started. The splash opens only after the result callback reports every
 * permission granted. A denial in that callback shows a notice that cannot be dismissed, then
 * finishes without starting anything.
 */
package com.galnevel.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.galnevel.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The launcher asks for its permissions, then picks the splash of the build's mode. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * The order matters: the request is compared as an array, and grants() indexes line up with
     * it, so index 2 is READ_PHONE_STATE.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private final AppDriver driver = new AppDriver();

    private Activity launcher() {
        return driver.start(AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName()));
    }

    @Test
    public void withThePermissionsHeldTheSingleAppBuildOpensTheSplashAndLeavesTheBackStack() {
        Activity launcher = launcher();

        // the default build has an app id and is neither customized, wedding nor event
        assertEquals(SplashScreen.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedForAndTheSplashOpensOnceGranted() {
        // Denying just one permission is enough for the launcher to request all three.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity launcher = launcher();

        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // the system's permission dialog opens, not the splash
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppDriver.nextStartedActivity().getAction());
        // nextStartedActivity consumes each intent as it is read, so null here means the splash
        // was not started behind the permission screen.
        assertNull(AppDriver.nextStartedActivity());

        // The permissions are granted first, so anything the launcher checks about held
        // permissions agrees with the callback's results.
        shadowOf(AppDriver.app()).grantPermissions(PERMISSIONS);
        launcher.onRequestPermissionsResult(request.requestCode, PERMISSIONS, grants(PackageManager.PERMISSION_GRANTED));
        assertEquals(SplashScreen.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionEndsTheAppAfterTheNotice() {
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity launcher = launcher();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppDriver.nextStartedActivity().getAction());

        int[] results = grants(PackageManager.PERMISSION_GRANTED);
        // Only READ_PHONE_STATE is reported denied, while the other two are granted.
        results[2] = PackageManager.PERMISSION_DENIED;
        launcher.onRequestPermissionsResult(request.requestCode, PERMISSIONS, results);
        // Lets the notice dialog appear before it is looked up.
        AppDriver.settle();

        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains("Permissions Not Granted"));
        assertFalse(shadowOf(AppDriver.dialog("OK")).isCancelable());
        AppDriver.tapInDialog("OK");
        assertTrue(launcher.isFinishing());
        // Nothing follows the denial, not even the splash.
        assertNull(AppDriver.nextStartedActivity());
    }

    /**
     * Builds a results array the length of PERMISSIONS with every entry set to one value; for
     * example, grants(PERMISSION_GRANTED) gives three granted entries.
     */
    private static int[] grants(int result) {
        int[] results = new int[PERMISSIONS.length];
        Arrays.fill(results, result);
        return results;
    }
}
