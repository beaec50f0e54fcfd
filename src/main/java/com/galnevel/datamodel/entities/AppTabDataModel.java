package com.galnevel.datamodel.entities;

import org.json.JSONArray;

/**
 * One "Apptab" entry of the app data: a section of the app. tab_id is its feature id; tabcommandata
 * is the section's content as JSON text (null when the entry has none), and tabJsonData the photo
 * albums of a Photos section, which are stored apart. tabdata describes the section type: its
 * default name and icon and whether sections of it are shown in the menus.
 */
public class AppTabDataModel {
    private String id;
    private String tab_id;
    private String tabCustomName;
    private String sortOrder;
    private String backgroundImage;
    private String icon;
    private String tabcommandata;
    private JSONArray tabJsonData;
    private TabData tabdata = new TabData();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public String getTabCustomName() {
        return tabCustomName;
    }

    public void setTabCustomName(String tabCustomName) {
        this.tabCustomName = tabCustomName;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTabcommandata() {
        return tabcommandata;
    }

    public void setTabcommandata(String tabcommandata) {
        this.tabcommandata = tabcommandata;
    }

    public JSONArray getTabJsonData() {
        return tabJsonData;
    }

    public void setTabJsonData(JSONArray tabJsonData) {
        this.tabJsonData = tabJsonData;
    }

    public TabData getTabdata() {
        return tabdata;
    }

    public void setTabdata(TabData tabdata) {
        this.tabdata = tabdata;
    }

    /**
     * The section type of an app tab. show_section is null when the backend gives none.
     */
    public static class TabData {
        private String tabName;
        private String icon;
        private String show_section;

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getShow_section() {
            return show_section;
        }

        public void setShow_section(String show_section) {
            this.show_section = show_section;
        }
    }
}
