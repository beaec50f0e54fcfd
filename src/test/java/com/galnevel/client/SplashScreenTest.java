/*
 * Starts SplashScreen through the driver and checks what it leaves behind: the next activity it
 * starts, values in the AppData_5012 preferences, the sections stored in the database, and the
 * next service started. The cases cover a first run, later runs with and without a newer backend
 * version, a first run with no network, and a run where a denied permission holds loading back
 * until the result callback grants it.
 */
package com.galnevel.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.galnevel.AppDriver;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.catalognew.CatalogDownloadServiceNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The single-app splash downloads the app's content from the backend, then opens the holder. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final AppDriver driver = new AppDriver();

    /**
     * Each call starts a new splash, so one test can run it several times over the same stored
     * data.
     */
    private Activity splash() {
        return driver.start(new Intent(AppDriver.app(), SplashScreen.class));
    }

    private static SharedPreferences appData() {
        // The splash's stored state is read from this preferences file: commit, version and the
        // raw MobappSetting text.
        return AppDriver.app().getSharedPreferences("AppData_5012", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunStoresTheAppsContentThenOpensTheHolder() {
        splash();
        // Waits up to 15 seconds for the splash to start its next activity.
        Intent next = driver.waitForStartedActivity(15_000);

        assertEquals(HolderActivity.class.getName(), next.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that this flag is set, whatever other flags
        // the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The offline and permission tests expect commit to stay false while nothing has been
        // loaded.
        assertTrue(appData().getBoolean("commit", false));
        assertEquals("3", appData().getString("version", ""));
        assertTrue(appData().getString("MobappSetting", "").contains("\"welcome_msg\":\"Good food, good friends.\""));
        List<String> names = new ArrayList<>();
        // getSectionsWithMore reads the stored tabs back in order, and their custom names are
        // compared below.
        for (HomeTabData tab : DBProvider.getDatabaseHandle().getSectionsTableManager().getSectionsWithMore()) {
            names.add(tab.getTab_custom_name());
        }
        // every tab but the one kept for the fans of another group (VIP lounge)
        assertEquals(26, names.size());
        assertFalse(names.contains("VIP lounge"));
        assertEquals("[Home, About us, Photos]", names.subList(0, 3).toString());
        // the catalogs of the locations are fetched next, by their own service
        assertEquals(CatalogDownloadServiceNew.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void storedContentIsDownloadedAgainOnlyWhenTheBackendsVersionIsNewer() throws Exception {
        splash();
        driver.waitForStartedActivity(15_000);
        // Recording starts after the first run, so the list holds only the requests made by the
        // runs that follow.
        List<String> requests = AppDriver.recordRequests();

        splash();
        assertEquals(HolderActivity.class.getName(), driver.waitForStartedActivity(15_000).getComponent().getClassName());
        // The backend's version has not changed, so the second run opens the holder without
        // requesting mobapps/api.json.
        assertFalse(requests.toString(), requests.toString().contains("mobapps/api.json"));

        // Raising the backend's _version to 4 makes the next run download again. Its request
        // carries the stored version 3, and afterwards the stored version is 4.
        AppDriver.ownerChanges(app -> app.addProperty("_version", "4"));
        splash();
        assertEquals(HolderActivity.class.getName(), driver.waitForStartedActivity(15_000).getComponent().getClassName());
        assertTrue(requests.toString(), requests.contains("https://api.mobilesuite.example/mobapps/api.json?app_id=5012&release=8&version=3"));
        assertEquals("4", appData().getString("version", ""));
    }

    @Test
    public void offlineOnTheFirstRunTheAppQuitsAfterTheNotice() {
        // A null active network makes the device appear offline.
        shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity splash = splash();

        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains("No Internet Connection"));
        // Tapping OK on the notice finishes the splash with nothing committed.
        AppDriver.tapInDialog("OK");
        assertTrue(splash.isFinishing());
        assertFalse(appData().getBoolean("commit", false));
    }

    @Test
    public void withoutItsPermissionsTheSplashAsksForThemAndLoadsOnlyOnceGranted() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        // Denying only one of the three permissions is enough for the splash to request all three,
        // in this order.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity splash = splash();

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        // Robolectric records the permission request as a started activity with the
        // request-permissions action, and nothing is stored yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppDriver.nextStartedActivity().getAction());
        assertFalse(appData().getBoolean("commit", false));

        shadowOf(AppDriver.app()).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Grants the permissions, then replays the callback with the request's own code. The
        // splash then loads, commits and opens the holder.
        splash.onRequestPermissionsResult(request.requestCode, permissions, granted);
        assertEquals(HolderActivity.class.getName(), driver.waitForStartedActivity(15_000).getComponent().getClassName());
        assertTrue(appData().getBoolean("commit", false));
    }
}
