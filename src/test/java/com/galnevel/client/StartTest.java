package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnevel.AppDriver;
import com.galnevel.sections.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start: from the launcher to the holder's first section, with the backend's content. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesHolderWithTheFirstSectionShowingTheBackendsContent() {
        Activity activity = new AppDriver().launch();

        assertTrue(activity instanceof HolderActivity);
        assertTrue(AppDriver.topFragment(activity) instanceof HomeFragment);
        List<String> texts = AppDriver.visibleTexts(activity);
        // the news ticker of Home (the titles of the News section) and the bottom bar's sections
        assertTrue(texts.toString(), texts.contains("The spring menu is here...     Riverside opens on Sundays"));
        assertEquals(texts.subList(texts.size() - 5, texts.size()).toString(), "[Home, About us, Photos, Music, More]");
    }
}
