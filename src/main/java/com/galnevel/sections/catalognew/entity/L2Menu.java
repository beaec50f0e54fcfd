package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A sub-section of a menu with its items. A hidden L2 menu has no header row of its own: the app
 * makes one to hold the items that sit directly under an L1 menu, the favourites or a search
 * result. It is never part of the catalog answer.
 */
public class L2Menu {

    @SerializedName("Catalog")
    private Catalog catalog = new Catalog();

    @SerializedName("Photo")
    private List<Photo> photo = new ArrayList<>();

    @SerializedName("Item")
    private List<Item> item = new ArrayList<>();

    private boolean hidden = false;

    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    public List<Photo> getPhoto() {
        return photo;
    }

    public void setPhoto(List<Photo> photo) {
        this.photo = photo;
    }

    public List<Item> getItem() {
        return item;
    }

    public void setItem(List<Item> item) {
        this.item = item;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
