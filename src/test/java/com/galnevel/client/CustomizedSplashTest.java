package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnevel.AppDriver;
import com.galnevel.preview.PreviewAppListSelectionActvity;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.utilities.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The customized build's splash lists the apps of its owner's account; the chosen one is
 * downloaded and opens in the holder. LauncherActivity sets AppConstants.isCustomized when the
 * build's customized_app is "true"; these tests run in the default build and set it the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizedSplashTest {
    private final AppDriver driver = new AppDriver();

    private Activity customizedSplash() {
        AppConstants.isCustomized = true;
        return driver.start(new Intent(AppDriver.app(), SplashScreen.class));
    }

    /** The owner's user id that the customized build names (src/modes/customized). */
    private static String customizedUserId() throws Exception {
        String values = new String(Files.readAllBytes(Paths.get("src/modes/customized/res/values/strings.xml")),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"user_id_customized_app\">([^<]*)<").matcher(values);
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void theOwnersAppsAreListedAndTheChosenOneOpensInTheHolder() throws Exception {
        SplashScreen splash = (SplashScreen) customizedSplash();
        // The splash posts the build's user id (empty in the default build, see the test below); the
        // customized build's own id is posted here the same way and its answer handed to the splash
        // as the branch's callback does.
        splash.SetPostData(AppDriver.ask(splash, "https://api.vendor.example/users/get_apps.json",
                new ExtraRequestData().addParam("username", customizedUserId())));

        Activity list = driver.follow(splash);
        assertTrue(list instanceof PreviewAppListSelectionActvity);
        List<String> texts = AppDriver.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("Galnevel Bistro") && texts.contains("Galnevel Studio"));

        AppDriver.tap(list, "Galnevel Bistro");
        Activity holder = driver.followToHome(list);
        assertTrue(holder instanceof HolderActivity);
        assertTrue(AppDriver.topFragment(holder) instanceof HomeFragment);
        assertTrue(AppDriver.visibleTexts(holder).contains("The spring menu is here...     Riverside opens on Sundays"));
    }

    @Test
    public void aRefusedUserIdLeavesTheSplashWithANotice() {
        customizedSplash();

        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15_000);
        assertEquals("Please provide right credentials.", ShadowToast.getTextOfLatestToast());
        assertNull(driver.waitForStartedActivity(1_000));
    }
}
