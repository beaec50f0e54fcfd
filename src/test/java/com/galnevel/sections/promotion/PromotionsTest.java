/*
 * Covers the promotions section. One test checks the offer list loaded for the app, its hidden
 * search bar, and a tapped row opening PromoDetailsFragment. The other checks the static
 * PromosFragment.search ranking rule, with no activity, on data parsed through JSONParsingData.
 */
package com.galnevel.sections.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.PromotionDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Promotions: the tab's offers from the stand-in, one opened in full; the search rule.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    @Test
    public void theOffersAreListedAndATappedOneOpensInFull() {
        HolderActivity holder = new AppDriver().launch();
        // The section is opened by numeric id and cast, so a different fragment behind that id
        // fails here with a ClassCastException.
        PromosFragment promos = (PromosFragment) AppDriver.openSection(holder, 16);
        ListView list = (ListView) promos.getView().findViewById(R.id.ListView_news);
        assertEquals(2, list.getAdapter().getCount());
        // under five offers there is nothing to search
        assertEquals(View.GONE, promos.getView().findViewById(R.id.LinearLayout_searchParent).getVisibility());

        // getView with a null convertView builds a fresh row for position 1, the second offer; the
        // same row is then clicked.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Half-price drinks from 5 to 6 pm.",
                ((TextView) row.findViewById(R.id.TextView_newsContent)).getText().toString());
        list.performItemClick(row, 1, 1);
        AppDriver.settle();
        // Opening the details is asynchronous, so the test waits for PromoDetailsFragment to reach
        // the top before reading its title.
        PromoDetailsFragment details = AppDriver.waitForTop(holder, PromoDetailsFragment.class);
        assertEquals("Happy hour",
                ((TextView) details.getView().findViewById(R.id.content_details_title)).getText().toString());
    }

    @Test
    public void titleMatchesComeBeforeTextMatchesAndMarkupIsNotSearched() throws Exception {
        ArrayList<PromotionDataModel> promos = JSONParsingData.getInstance().setPromotionData(new JSONArray("["
                + "{\"id\":1,\"title\":\"Opening hours\",\"content\":\"<p>We open a new <b>store</b></p>\"},"
                + "{\"id\":2,\"title\":\"New store\",\"content\":\"<p>Come by</p>\"},"
                + "{\"id\":3,\"title\":\"Menu\",\"content\":\"<p>Bold dishes</p>\"}]"));
        // The query is padded and upper case, yet both items containing "store" match, so search
        // trims and ignores case. Item 2 has it in its title and comes first; item 1 has it only
        // in its content and comes second. Item 3 ("Bold dishes") does not match.
        ArrayList<PromotionDataModel> result = PromosFragment.search(promos, " STORE ");
        assertEquals(2, result.size());
        assertEquals(2, result.get(0).getId());
        assertEquals(1, result.get(1).getId());
        // "<b>" appears only in item 1's markup, which is not searched, so nothing matches; an
        // empty query returns all three items.
        assertTrue(PromosFragment.search(promos, "<b>").isEmpty());
        assertEquals(3, PromosFragment.search(promos, "").size());
    }
}
