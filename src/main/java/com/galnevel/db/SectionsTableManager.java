package com.galnevel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultyBioDataModel;

import java.util.ArrayList;

/**
 * The sections of the app (one row per app tab, keyed by its apptab id) and the downloaded
 * catalogs. A section row keeps the section's content JSON in tab_logo_unselected_image; it is
 * read with getTabData and not carried in the HomeTabData of the menus, which travel in Bundles.
 *
 * The menus list the shown sections (show_section "1") by their sort order: the More screen and
 * the sliders every one but the More tab (feature 1000), the all-screen layout the More tab too,
 * and the default bottom bar at most five icons: all the sections when they fit, else the first
 * four and the More tab.
 */
public class SectionsTableManager {
    static final String TABLE_SECTIONS = "sections";
    static final String TABLE_CATALOG = "catalogs";

    static final String CREATE_SECTIONS = "CREATE TABLE " + TABLE_SECTIONS + " (_id TEXT PRIMARY KEY, "
            + "feature_id TEXT, tab_custom_name TEXT, sort_order TEXT, tab_logo_selected_image TEXT, "
            + "tab_logo_unselected_image TEXT, bg_image TEXT, app_id TEXT, show_section TEXT)";
    static final String CREATE_CATALOG = "CREATE TABLE " + TABLE_CATALOG + " (apptab_id INTEGER, "
            + "catalog_id INTEGER, data TEXT, app_id TEXT, PRIMARY KEY (apptab_id, catalog_id))";

    static final String FEATURE_MORE = "1000";
    /**
     * The default bottom bar holds this many icons.
     */
    static final int DOCKED_ICONS = 5;

    private static final String COLUMNS = "_id, feature_id, tab_custom_name, sort_order, "
            + "tab_logo_selected_image, bg_image, show_section";
    private static final String ORDER = " ORDER BY CAST(sort_order AS INTEGER), CAST(_id AS INTEGER)";
    private static final String SHOWN = "show_section = '1'";

    private final DBProvider mProvider;

    SectionsTableManager(DBProvider provider) {
        mProvider = provider;
    }

    /**
     * Adds the section, or replaces the row that has the same id.
     */
    public void insertSection(String id, String featureId, String tabCustomName, String sortOrder,
                              String tabLogoSelectedImage, String tabData, String bgImage,
                              String appId, String showSection) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("feature_id", featureId);
        values.put("tab_custom_name", tabCustomName);
        values.put("sort_order", sortOrder);
        values.put("tab_logo_selected_image", tabLogoSelectedImage);
        values.put("tab_logo_unselected_image", tabData);
        values.put("bg_image", bgImage);
        values.put("app_id", appId);
        values.put("show_section", showSection);
        mProvider.database().insertWithOnConflict(TABLE_SECTIONS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes every section whose id is not in the comma-separated list, e.g. "12,15,18"; an empty
     * list deletes them all.
     */
    public void deleteSectionmore(String ids) {
        ArrayList<String> keep = new ArrayList<String>();
        for (String id : ids.split(",")) {
            if (id.trim().length() > 0) {
                keep.add(id.trim());
            }
        }
        if (keep.isEmpty()) {
            mProvider.database().delete(TABLE_SECTIONS, null, null);
            return;
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < keep.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        mProvider.database().delete(TABLE_SECTIONS, "_id NOT IN (" + marks + ")",
                keep.toArray(new String[keep.size()]));
    }

    /**
     * The shown sections without the More tab.
     */
    public ArrayList<HomeTabData> getSectionsMore() {
        return query(SHOWN + " AND feature_id <> ?", FEATURE_MORE);
    }

    /**
     * The tabs of the layouts that page or scroll through every section: the shown sections
     * without the More tab.
     */
    public ArrayList<HomeTabData> getMoretabSections() {
        return query(SHOWN + " AND feature_id <> ?", FEATURE_MORE);
    }

    /**
     * The shown sections with the More tab among them at its own sort order.
     */
    public ArrayList<HomeTabData> getSectionsWithMore() {
        return query(SHOWN);
    }

    /**
     * The icons of the default bottom bar: every shown section when they fit in it; else the first
     * four and then the More tab, which opens the rest. Without a More tab the bar keeps its first
     * five sections.
     */
    public ArrayList<HomeTabData> getDockedIconsInDefaultLayout() {
        ArrayList<HomeTabData> sections = getSectionsMore();
        if (sections.size() <= DOCKED_ICONS) {
            return sections;
        }
        ArrayList<HomeTabData> more = query(SHOWN + " AND feature_id = ?", FEATURE_MORE);
        ArrayList<HomeTabData> docked = new ArrayList<HomeTabData>(
                sections.subList(0, more.isEmpty() ? DOCKED_ICONS : DOCKED_ICONS - 1));
        if (!more.isEmpty()) {
            docked.add(more.get(0));
        }
        return docked;
    }

    /**
     * The first section (by sort order) of the given feature, shown or not; null if there is none.
     */
    public HomeTabData getSection(String featureId) {
        ArrayList<HomeTabData> list = query("feature_id = ?", featureId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The section with the given apptab id, or null.
     */
    public HomeTabData getSectionByAppTabId(String appTabId) {
        ArrayList<HomeTabData> list = query("_id = ?", appTabId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Same as getSectionByAppTabId: a QR code names the section by its apptab id.
     */
    public HomeTabData getSectionByID(String id) {
        return getSectionByAppTabId(id);
    }

    public boolean isFeatureExist(String featureId) {
        return getSection(featureId) != null;
    }

    /**
     * The content JSON of the section, or null when there is no such section.
     */
    public String getTabData(String id) {
        return value("tab_logo_unselected_image", id);
    }

    /**
     * Replaces the content JSON of the section with the given id (a content update from a push).
     */
    public void updateSectionDataByID(String id, String tabData) {
        ContentValues values = new ContentValues();
        values.put("tab_logo_unselected_image", tabData);
        mProvider.database().update(TABLE_SECTIONS, values, "_id = ?", new String[]{id});
    }

    public String getbackgroundImage(String id) {
        return value("bg_image", id);
    }

    /**
     * The content JSON of every section of the given feature, in menu order.
     */
    public ArrayList<String> getTabLocationData(String featureId) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = mProvider.database().rawQuery("SELECT tab_logo_unselected_image FROM "
                + TABLE_SECTIONS + " WHERE feature_id = ?" + ORDER, new String[]{featureId});
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The tabs of a team member's page: the member's info first (feature -4, which opens no new
     * screen, so the info page stays), then a tab for each kind of content the member has (photos,
     * music, videos, events: the app's own section of that feature lends its name and icon) and
     * last "Get in touch" (feature -3) when the member has contacts.
     */
    public ArrayList<HomeTabData> getSectionTabsForMultiBio(MultyBioDataModel member) {
        ArrayList<HomeTabData> tabs = new ArrayList<HomeTabData>();
        tabs.add(memberTab("-4", "Info"));
        addMemberTab(tabs, !member.getAlbumData().isEmpty(), "5", "Photos");
        addMemberTab(tabs, !member.getMusicDataModels().isEmpty(), "6", "Music");
        addMemberTab(tabs, !member.getVideoDataModels().isEmpty(), "7", "Videos");
        addMemberTab(tabs, !member.getEventDataModels().isEmpty(), "10", "Events");
        if (!member.getMultiBioContacts().isEmpty()) {
            tabs.add(memberTab("-3", "Get in touch"));
        }
        return tabs;
    }

    private void addMemberTab(ArrayList<HomeTabData> tabs, boolean hasContent, String featureId,
                              String name) {
        if (hasContent) {
            HomeTabData section = getSection(featureId);
            tabs.add(section != null ? section : memberTab(featureId, name));
        }
    }

    private static HomeTabData memberTab(String featureId, String name) {
        HomeTabData tab = new HomeTabData();
        tab.set_id(featureId);
        tab.setFeature_id(featureId);
        tab.setTab_custom_name(name);
        tab.setSort_order("0");
        tab.setTab_logo_selected_image("");
        tab.setTab_logo_unselected_image("");
        tab.setBg_image("");
        tab.setShow_section("1");
        return tab;
    }

    public void setCatalogData(int apptabId, int catalogId, String data, String appId) {
        ContentValues values = new ContentValues();
        values.put("apptab_id", apptabId);
        values.put("catalog_id", catalogId);
        values.put("data", data);
        values.put("app_id", appId);
        mProvider.database().insertWithOnConflict(TABLE_CATALOG, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored catalog answer, or null when the catalog was not downloaded.
     */
    public String getCatalogData(int apptabId, int catalogId) {
        Cursor cursor = mProvider.database().query(TABLE_CATALOG, new String[]{"data"},
                "apptab_id = ? AND catalog_id = ?",
                new String[]{String.valueOf(apptabId), String.valueOf(catalogId)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean isCatalogExist(int apptabId, int catalogId) {
        return getCatalogData(apptabId, catalogId) != null;
    }

    public void truncateCatalogTable() {
        mProvider.database().delete(TABLE_CATALOG, null, null);
    }

    private String value(String column, String id) {
        Cursor cursor = mProvider.database().query(TABLE_SECTIONS, new String[]{column}, "_id = ?",
                new String[]{id}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private ArrayList<HomeTabData> query(String selection, String... args) {
        ArrayList<HomeTabData> list = new ArrayList<HomeTabData>();
        Cursor cursor = mProvider.database().rawQuery(
                "SELECT " + COLUMNS + " FROM " + TABLE_SECTIONS + " WHERE " + selection + ORDER, args);
        try {
            while (cursor.moveToNext()) {
                HomeTabData data = new HomeTabData();
                data.set_id(cursor.getString(0));
                data.setFeature_id(cursor.getString(1));
                data.setTab_custom_name(cursor.getString(2));
                data.setSort_order(cursor.getString(3));
                data.setTab_logo_selected_image(cursor.getString(4));
                data.setTab_logo_unselected_image("");
                data.setBg_image(cursor.getString(5));
                data.setShow_section(cursor.getString(6));
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
