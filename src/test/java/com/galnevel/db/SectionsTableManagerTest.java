/*
 * Checks SectionsTableManager against the real database: each test writes rows through the insert
 * helper, then checks the menu lists, the content and location reads, and the lookups by feature
 * or tab id. deleteSectionmore keeps only the ids in its comma-separated list. Each test opens the
 * shared database handle in setUp and closes it in tearDown.
 */
package com.galnevel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnevel.datamodel.entities.HomeTabData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sections table as the app data download fills it (DataStoreModel.processHomeSectionData:
 * insertSection per tab, then deleteSectionmore with the ids of the answer) and as the menus of
 * HolderActivity, the More screen and the sections read it.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTableManagerTest {
    /**
     * Table manager taken from the opened handle in setUp and used by every test.
     */
    private SectionsTableManager sections;

    @Before
    public void setUp() {
        DBProvider provider = DBProvider.getDatabaseHandle();
        // The handle is opened before its table manager is requested; tearDown closes the same
        // shared handle.
        provider.open();
        sections = provider.getSectionsTableManager();
    }

    @After
    public void tearDown() {
        DBProvider.getDatabaseHandle().closeDB();
    }

    /**
     * Fills the arguments the tests never vary: the name is "Tab " plus the id, the image URL is
     * built from the id, and the two arguments before show are fixed at "" and "7".
     */
    private void insert(String id, String feature, String sortOrder, String show, String content) {
        sections.insertSection(id, feature, "Tab " + id, sortOrder, "http://img/" + id + ".png",
                content, "", "7", show);
    }

    /**
     * Keeps list order, so an assertion on the result checks ordering as well as membership.
     */
    private static List<String> ids(ArrayList<HomeTabData> list) {
        List<String> ids = new ArrayList<String>();
        for (HomeTabData data : list) {
            ids.add(data.get_id());
        }
        return ids;
    }

    @Test
    public void reloadReplacesRowsAndDropsTabsMissingFromTheAnswer() {
        insert("11", "3", "1", "1", "[]");
        insert("12", "7", "2", "1", "[{\"id\":1}]");
        insert("13", "19", "3", "1", "[{\"id\":5}]");

        // the next answer changes tab 12 and no longer has tab 13
        insert("11", "3", "1", "1", "[]");
        // Inserting id 12 again replaces its content, so it reads back with id 2 instead of 1 and
        // no second row is added.
        insert("12", "7", "2", "1", "[{\"id\":2}]");
        // Id 13 is not in "11,12", so its row is deleted and both lookups for 13 return null.
        sections.deleteSectionmore("11,12");

        assertEquals(Arrays.asList("11", "12"), ids(sections.getSectionsWithMore()));
        assertEquals("[{\"id\":2}]", sections.getTabData("12"));
        assertNull(sections.getTabData("13"));
        assertNull(sections.getSectionByAppTabId("13"));

        // An empty id list leaves nothing to keep, so every remaining row is removed.
        sections.deleteSectionmore("");
        assertEquals(0, sections.getSectionsWithMore().size());
    }

    @Test
    public void menusListShownSectionsBySortOrderAndDockFourPlusMore() {
        // sort orders compare as numbers: "10" comes after "9"
        insert("21", "3", "1", "1", "[]");
        insert("22", "7", "10", "1", "[]");
        insert("23", "8", "9", "1", "[]");
        insert("24", "10", "3", "1", "[]");
        insert("25", "31", "4", "0", "[]");
        insert("26", "16", "5", "1", "[]");
        insert("27", "19", "6", "1", "[]");
        insert("28", "1000", "2", "1", "");

        // Shown sections in numeric sort order: 21 (1), 24 (3), 26 (5), 27 (6), 23 (9), 22 (10).
        // Hidden 25 and section 28 (feature "1000", empty content) are left out.
        assertEquals(Arrays.asList("21", "24", "26", "27", "23", "22"), ids(sections.getSectionsMore()));
        assertEquals(ids(sections.getSectionsMore()), ids(sections.getMoretabSections()));
        // Unlike getSectionsMore, this list includes 28 in its sort position, second after 21.
        assertEquals(Arrays.asList("21", "28", "24", "26", "27", "23", "22"),
                ids(sections.getSectionsWithMore()));
        // The first four shown sections in sort order come first, then 28, even though 28's sort
        // order of 2 would place it earlier.
        assertEquals(Arrays.asList("21", "24", "26", "27", "28"),
                ids(sections.getDockedIconsInDefaultLayout()));

        // a hidden section is left out of the menus but still found by its feature
        assertEquals("25", sections.getSection("31").get_id());

        // Deletes 25, 26 and 27. Only four other shown sections remain, and the docked list holds
        // just those four in sort order, with 28 not appended.
        sections.deleteSectionmore("21,22,23,24,28");
        assertEquals(Arrays.asList("21", "24", "23", "22"), ids(sections.getDockedIconsInDefaultLayout()));
    }

    @Test
    public void locationsOfEveryLocationsSectionAreRead() {
        insert("31", "19", "2", "1", "[{\"id\":2}]");
        insert("32", "19", "1", "0", "[{\"id\":1}]");
        insert("33", "7", "3", "1", "[]");

        // Content of every feature-19 section, the hidden 32 included, with 32 (sort order 1)
        // before 31 (sort order 2).
        assertEquals(Arrays.asList("[{\"id\":1}]", "[{\"id\":2}]"), sections.getTabLocationData("19"));
        // Picks the feature-19 section with the lowest sort order even though it is hidden; a
        // feature with no row, such as 20, gives null.
        assertEquals("32", sections.getSection("19").get_id());
        assertNull(sections.getSection("20"));
    }
}
