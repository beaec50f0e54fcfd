package com.galnevel.datamodel.entities;

/**
 * An interest a fan can pick for notifications (the app data's "Interests").
 */
public class InterestsInProfileDataModel {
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
