package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnevel.AppDriver;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * J6: back from the background, the holder checks the content version and downloads newer content;
 * J7: on its start it asks the store for the app's released version.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRefreshTest {
    private static final String VERSION = "https://api.backend.example/mobapps/version.json?mobapp_id=5012";

    private final AppDriver driver = new AppDriver();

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
    public void theStoresPageOfTheAppIsAskedForOnTheStart() {
        List<String> requests = AppDriver.recordRequests();
        driver.launch();
        String store = "https://play.google.com/store/apps/details?id=com.galnevel.client";
        AppDriver.idleUntil(() -> requests.contains(store), 10_000);

        // the store can't be reached here: no update dialog follows
        assertTrue(requests.toString(), requests.contains(store));
        assertEquals(null, AppDriver.dialog("LATER"));
    }
}
