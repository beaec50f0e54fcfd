package com.galnevel.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.customize.bottombar.PagerWithGridFragment;
import com.galnevel.sections.about.AboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The paged bottom bars (double row, single row): one tab across all their pages is highlighted,
 * the one last chosen, whichever page the bar shows; after a turn the pages still open their tabs.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BottomBarPagesTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "layout_id {0}")
    public static Collection<Object[]> layouts() {
        return Arrays.asList(new Object[][]{{4, R.id.drawer}, {6, 0}});
    }

    private final int layoutId;
    private final int toggle;
    private final AppDriver driver = new AppDriver();
    private HolderActivity holder;

    public BottomBarPagesTest(int layoutId, int toggle) {
        this.layoutId = layoutId;
        this.toggle = toggle;
    }

    private PagerWithGridFragment bar() {
        return (PagerWithGridFragment) holder.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
    }

    private static void grids(View view, List<GridView> found) {
        if (view instanceof GridView) {
            found.add((GridView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            grids(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The titles of the highlighted tabs on every page the bar has built: a selected background or title colour. */
    private List<String> highlighted() {
        int selected = Color.parseColor("#" + holder.bottomBar.getSelectediconcolor());
        List<String> titles = new ArrayList<>();
        for (GridView page : pages()) {
            for (int i = 0; i < page.getChildCount(); i++) {
                View cell = page.getChildAt(i);
                TextView title = cell.findViewById(R.id.TextView_tabButtonTitle);
                // the double row paints the cell: a gradient that ends in the colour
                Drawable paint = cell.getBackground() == null ? null : cell.getBackground().getCurrent();
                boolean background = paint instanceof GradientDrawable && ((GradientDrawable) paint).getColors()[1] == selected;
                if (background || title.getCurrentTextColor() == selected) {
                    titles.add(title.getText().toString());
                }
            }
        }
        return titles;
    }

    private List<GridView> pages() {
        List<GridView> pages = new ArrayList<>();
        grids(bar().awesomePager, pages);
        return pages;
    }

    /** Taps the tab with this title on whichever page shows it. */
    private void tapTab(String title) {
        for (GridView page : pages()) {
            for (int i = 0; i < page.getChildCount(); i++) {
                TextView cell = page.getChildAt(i).findViewById(R.id.TextView_tabButtonTitle);
                if (title.equals(cell.getText().toString())) {
                    page.performItemClick(page.getChildAt(i), i, i);
                    AppDriver.settle();
                    return;
                }
            }
        }
        throw new AssertionError("no tab " + title + " in " + pages().size() + " pages");
    }

    private void openBar() {
        if (toggle != 0) {
            holder.findViewById(toggle).performClick();
        }
        AppDriver.settle();
    }

    @Test
    public void onlyTheChosenTabIsHighlightedOnAnyPageAndTheBarStillWorksAfterATurn() throws Exception {
        AppDriver.ownerChanges(app -> app.getAsJsonObject("MobappSetting").addProperty("layout_id", String.valueOf(layoutId)));
        // a new process: no tab chosen yet but the first
        PagerWithGridFragment.selectPageNo = 0;
        PagerWithGridFragment.selectGridItem = 0;
        holder = driver.launch();
        openBar();
        // the second page is built beside the first: only Home, on the first, is highlighted
        assertEquals("[Home]", highlighted().toString());

        bar().awesomePager.setCurrentItem(1);
        AppDriver.settle();
        GridView second = layoutId == 6 ? bar().gridFragmentsListSingleRowSlider.get(1).mGridView
                : bar().gridFragmentsList.get(1).mGridView;
        String chosen = ((TextView) second.getChildAt(0).findViewById(R.id.TextView_tabButtonTitle)).getText().toString();
        second.performItemClick(second.getChildAt(0), 0, 0);
        AppDriver.settle();
        openBar();
        // Home's page lets go of it, and the page built beside the second highlights nothing
        assertEquals("[" + chosen + "]", highlighted().toString());

        holder = (HolderActivity) driver.rotate(holder);
        openBar();
        tapTab("About us");
        assertTrue(String.valueOf(AppDriver.topFragment(holder)), AppDriver.topFragment(holder) instanceof AboutFragment);
    }
}
