package com.galnevel.datamodel.entities;

/**
 * A location a fan can follow for notifications (the app data's "Locations").
 */
public class LocationsInProfileDataModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
