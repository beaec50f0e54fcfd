package com.galnevel.datamodel.entities;

/**
 * The app's store listing texts: title and description (used as the share text), and the name and
 * icon the wedding builds show.
 */
public class IngredientDataModel {
    private String title;
    private String description;
    private String mobAppID;
    private String name;
    private String appIcon114by114;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMobAppID() {
        return mobAppID;
    }

    public void setMobAppID(String mobAppID) {
        this.mobAppID = mobAppID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppIcon114by114() {
        return appIcon114by114;
    }

    public void setAppIcon114by114(String appIcon114by114) {
        this.appIcon114by114 = appIcon114by114;
    }

}
