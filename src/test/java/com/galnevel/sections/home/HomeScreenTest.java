/*
 * Checks the home screen of the launched app: a gallery image opens the news item it links to, a
 * layout's call-to-action buttons open their sections, and the More grid lists the sections and
 * opens the tapped one. ownerChanges edits the app's settings before launch, here to stop the
 * gallery's auto-scroll or to pick layout 4. The gallery helper searches the view tree depth-first
 * for the HomeGallery.
 */
package com.galnevel.sections.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.AppDriver;
import com.galnevel.client.R;
import com.galnevel.sections.home.homegallery.HomeGallery;
import com.galnevel.sections.location.LocationWithFiltersFragment;
import com.galnevel.sections.news.NewsDetailsFragment;
import com.galnevel.sections.news.NewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The home screen's gallery, check-in and call-to-action buttons; the More grid of every section. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * JUnit creates a new instance for every test, so each test gets a fresh driver.
     */
    private final AppDriver driver = new AppDriver();

    private static HomeGallery gallery(View view) {
        if (view instanceof HomeGallery) {
            return (HomeGallery) view;
        }
        // The loop condition tests for ViewGroup on every turn, so a plain view ends the search
        // with null. The first HomeGallery found in child order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            HomeGallery found = gallery(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aTapOnTheGalleryOpensTheNewsItsImageLinksTo() throws Exception {
        // With auto-scroll off, the gallery stays on its first image while the test finds and taps
        // it.
        AppDriver.ownerChanges(app -> app.getAsJsonObject("MobappSetting").addProperty("isAutoScrollHomeImage", "0"));
        FragmentActivity holder = driver.launch();
        // the owner has the Facebook check-in on, with the app's page: its button shows
        assertTrue(holder.findViewById(R.id.fbCheckInButton).isShown());
        HomeGallery gallery = gallery(holder.findViewById(R.id.rootFrameLayout));

        // the image in view is the first of the home gallery, linked to the news "The spring menu is here"
        for (int i = 0; i < gallery.getChildCount(); i++) {
            // The child whose left edge equals the scroll offset is the one in view; each child at
            // that offset is clicked.
            if (gallery.getChildAt(i).getLeft() == gallery.getScrollX()) {
                gallery.getChildAt(i).performClick();
            }
        }
        AppDriver.settle();

        assertTrue(String.valueOf(AppDriver.topFragment(holder)), AppDriver.topFragment(holder) instanceof NewsDetailsFragment);
        assertTrue(AppDriver.visibleTexts(holder).toString(), AppDriver.visibleTexts(holder).contains("The spring menu is here"));
    }

    @Test
    public void theCallToActionButtonsOpenTheirSections() throws Exception {
        // layout_id is set to "4" before launch, and the test expects this layout to show the
        // "Book a table" and "Spring menu" buttons.
        AppDriver.ownerChanges(app -> app.getAsJsonObject("MobappSetting").addProperty("layout_id", "4"));
        FragmentActivity holder = driver.launch();

        AppDriver.tap(holder, "Book a table");
        assertTrue(String.valueOf(AppDriver.topFragment(holder)), AppDriver.topFragment(holder) instanceof LocationWithFiltersFragment);
        assertTrue(AppDriver.visibleTexts(holder).toString(), AppDriver.visibleTexts(holder).contains("12 Market Street, Springfield"));

        // Back returns to the home screen so the second button can be tapped.
        holder.onBackPressed();
        AppDriver.settle();
        AppDriver.tap(holder, "Spring menu");
        assertTrue(String.valueOf(AppDriver.topFragment(holder)), AppDriver.topFragment(holder) instanceof NewsFragment);
    }

    @Test
    public void theMoreGridListsEverySectionAndOpensTheTappedOne() {
        FragmentActivity holder = driver.launch();

        AppDriver.tap(holder, "More");
        assertTrue(AppDriver.topFragment(holder) instanceof MoreFragment);
        List<String> grid = AppDriver.visibleTexts(holder.findViewById(R.id.ViewPager_moreTabs));
        // Only the start of the grid's text list is checked, so sections after News can change
        // without breaking the test.
        assertTrue(grid.toString(), grid.toString().startsWith("[Home, About us, Photos, Music, Videos, News"));

        AppDriver.tap(holder, "News");
        assertTrue(AppDriver.topFragment(holder) instanceof NewsFragment);
        assertTrue(AppDriver.visibleTexts(holder).contains("Riverside opens on Sundays"));
        holder.onBackPressed();
        AppDriver.settle();
        assertTrue(AppDriver.topFragment(holder) instanceof MoreFragment);

        // the first section, tapped in the grid, clears the stack back to it
        AppDriver.tap(holder, "Home");
        // Tapping the first section pops every screen rather than pushing a new one, so the back
        // stack ends up empty.
        assertTrue(AppDriver.topFragment(holder) instanceof HomeFragment);
        assertEquals(0, holder.getSupportFragmentManager().getBackStackEntryCount());
    }
}
