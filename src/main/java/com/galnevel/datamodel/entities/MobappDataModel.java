package com.galnevel.datamodel.entities;

/**
 * The app record: its id (which becomes the app id) and its category (20 express, 21 wedding,
 * 8 event).
 */
public class MobappDataModel {
    private int id;
    private int category_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

}
