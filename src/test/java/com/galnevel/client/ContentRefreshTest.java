package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnevel.AppDriver;
import com.galnevel.sections.home.BlockedUserActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Back from the background, the holder checks the content version and downloads newer content,
 * and the fan's status (a blocked fan sees the blocked screen); on its start it asks the store
 * for the app's released version, and a newer one asks for the update.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRefreshTest {
    private static final String VERSION = "https://api.backend.example/mobapps/version.json?mobapp_id=5012";

    private final AppDriver driver = new AppDriver();

    /** This version of the app has run before: the one logout after its update is behind it. */
    @Before
    public void thisVersionHasRunBefore() {
        AppDriver.app().getSharedPreferences("AppData_5012", 0).edit().putBoolean("LOGOUT_AFTER_UPDATE", true).commit();
    }

    /**
     * The user leaves the app and comes back twice: the store check made on the start marks the
     * first return as handled, so the second one checks the version.
     */
    private Activity returnTwice(Activity holder) {
        return driver.leaveAndReturn(driver.leaveAndReturn(holder));
    }

    @Test
    public void newerContentIsDownloadedWhenTheAppComesBack() throws Exception {
        Activity holder = driver.launch();
        List<String> requests = AppDriver.recordRequests();
        AppDriver.ownerChanges(app -> {
            app.addProperty("_version", "4");
            for (JsonElement tab : app.getAsJsonArray("Apptab")) {
                if (tab.getAsJsonObject().get("tab_id").getAsString().equals("8")) {
                    JsonObject news = tab.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                    news.addProperty("title", "Summer terrace now open");
                }
            }
        });

        Activity refreshed = returnTwice(holder);

        // the holder starts again with the new content; the store is not asked again right after an update
        assertTrue(refreshed instanceof HolderActivity);
        assertNotSame(holder, refreshed);
        assertTrue(AppDriver.visibleTexts(refreshed).contains("Summer terrace now open...     Riverside opens on Sundays"));
        assertEquals(Arrays.asList(VERSION, "https://api.mobilesuite.example/mobapps/api.json?app_id=5012&release=8&version=3"),
                requests);
    }

    @Test
    public void withoutANewerVersionTheContentStays() {
        Activity holder = driver.launch();
        List<String> requests = AppDriver.recordRequests();

        assertSame(holder, returnTwice(holder));
        assertTrue(requests.toString(), requests.contains(VERSION));
        assertTrue(requests.toString(), requests.stream().noneMatch(url -> url.contains("mobapps/api.json")));
    }

    @Test
    public void aFanTheOwnerBlocksSeesTheBlockedScreenWhenComingBack() throws Exception {
        Activity holder = driver.launchSignedIn("5550101", "1234");
        AppDriver.ownerChangesData(data -> data.getAsJsonArray("fans").get(0).getAsJsonObject().addProperty("blocked", "1"));

        assertTrue(returnTwice(holder) instanceof BlockedUserActivity);
        assertTrue(holder.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheStoreAsksForTheUpdate() throws Exception {
        AppDriver.ownerChanges(app -> app.addProperty("_store_version", "1.1"));
        driver.launch();

        assertTrue(AppDriver.idleUntil(() -> AppDriver.dialog("LATER") != null, 10_000));
        assertEquals("A new version of the app is out.", AppDriver.dialogMessage());
        AppDriver.tapInDialog("LATER");
        assertNull(AppDriver.dialog("LATER"));
    }

    @Test
    public void aRequiredUpdateOpensTheMarketAndClosesTheApp() throws Exception {
        AppDriver.ownerChanges(app -> {
            app.addProperty("_store_version", "1.1");
            app.getAsJsonObject("MobappSetting").addProperty("update_required", "1");
        });
        Activity holder = driver.launch();

        assertTrue(AppDriver.idleUntil(() -> AppDriver.dialog("OK") != null, 10_000));
        assertNull(AppDriver.dialog("LATER"));
        AppDriver.tapInDialog("OK");
        assertEquals("market://details?id=com.galnevel.client", AppDriver.nextStartedActivity().getDataString());
        assertTrue(holder.isFinishing());
    }
}
