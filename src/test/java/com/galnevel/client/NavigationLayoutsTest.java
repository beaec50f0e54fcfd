/*
 * Runs one Robolectric test per row of the table below, and each row sets the owner's layout_id in
 * the app data that AppDriver serves before the holder is launched. The test then checks which
 * navigation type the holder chose and which fragment is on top. Where the row gives a menu view
 * id, it also checks the texts visible inside that menu, after an optional tap on a toggle. A
 * negative layout_id marks a row that also sets category_id, and only its absolute value is
 * written as layout_id.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.galnevel.AppDriver;
import com.galnevel.customize.ViewType;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.sections.home.MoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The owner's layout_id picks the holder's navigation; each opens on its first section with the
 * app's sections in its menu (opened with its toggle where it has one).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NavigationLayoutsTest {

    /**
     * Each row holds the layout_id, the expected ViewType, a view id to click before reading the
     * menu (0 for none), the menu view id (0 to skip the menu check) and the expected start of the
     * menu's visible texts.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "layout_id {0} (-: express)")
    public static Collection<Object[]> layouts() {
        // Texts are compared with startsWith, so a row whose list has no closing bracket passes
        // whatever sections follow the listed ones. The DEFAULT row closes its list, so its bar
        // must show exactly those five. The RIGHT_SLIDER row has both ids 0, so only its type and
        // its first fragment are checked.
        return Arrays.asList(new Object[][]{
                {1, ViewType.DEFAULT, 0, R.id.bottomParent, "[Home, About us, Photos, Music, More]"},
                {2, ViewType.LEFT_SLIDER, R.id.appDrawer, R.id.leftSlider, "[HOME, ABOUT US, PHOTOS, MUSIC, VIDEOS, NEWS"},
                {3, ViewType.RIGHT_SLIDER, 0, 0, null},
                {4, ViewType.DOUBLE_BOTTOM_BAR, R.id.drawer, R.id.bottomTwoRowSliderRL, "[Home, About us, Photos, Music, Videos, News"},
                {5, ViewType.ALL_SCREEN, 0, R.id.rootFrameLayout, "[Home, About us, Photos, Music, Videos, News"},
                {6, ViewType.SINGLE_BOTTOM_SCROLL, 0, R.id.bottomTwoRowSliderRL, "[Home, About us, Photos, Music, Videos, News"},
                {7, ViewType.TOP_DOUBLE_BAR, R.id.appDrawer, R.id.bottomTwoRowSliderRL, "[Home, About us, Photos, Music, Videos, News"},
                // an express app (category 20) gets the express bottom bar with every section, whatever its layout_id
                {-2, ViewType.BOTTOM_SLIDER_EXPRESS, 0, R.id.bottomParent, "[Home, About us, Photos, Music, Videos, News"},
        });
    }

    private final int layoutId;
    private final ViewType type;
    private final int toggle;
    private final int menu;
    private final String sections;

    public NavigationLayoutsTest(int layoutId, ViewType type, int toggle, int menu, String sections) {
        this.layoutId = layoutId;
        this.type = type;
        this.toggle = toggle;
        this.menu = menu;
        this.sections = sections;
    }

    @Test
    public void opensOnItsFirstSectionWithTheAppsSectionsInItsMenu() throws Exception {
        AppDriver driver = new AppDriver();
        AppDriver.ownerChanges(app -> {
            // Math.abs turns the express row's -2 into layout_id 2, the value that yields
            // LEFT_SLIDER in its own row. That row therefore checks that category 20 overrides
            // what layout 2 would otherwise give.
            app.getAsJsonObject("MobappSetting").addProperty("layout_id", String.valueOf(Math.abs(layoutId)));
            if (layoutId < 0) {
                app.getAsJsonObject("Mobapp").addProperty("category_id", "20");
            }
        });
        // Both changes are made before launch, so the holder that starts is built from them.
        HolderActivity holder = driver.launch();

        assertEquals(type, holder.layoutType);
        Fragment first = AppDriver.topFragment(holder);
        // ALL_SCREEN is the only type whose first fragment must be a MoreFragment; every other row
        // expects a HomeFragment.
        assertTrue(String.valueOf(first), type == ViewType.ALL_SCREEN ? first instanceof MoreFragment : first instanceof HomeFragment);
        if (toggle != 0) {
            // Where a toggle id is given, the menu is read only after clicking it, and settle lets
            // the app finish responding before the texts are collected.
            holder.findViewById(toggle).performClick();
            AppDriver.settle();
        }
        if (menu != 0) {
            List<String> shown = AppDriver.visibleTexts(holder.findViewById(menu));
            assertTrue(shown.toString(), shown.toString().startsWith(sections));
        }
    }
}
