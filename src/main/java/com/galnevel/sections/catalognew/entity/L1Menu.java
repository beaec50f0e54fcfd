package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level menu section (one entry of the section strip), with the items directly under it
 * and its sub-sections ("children" in the catalog answer).
 */
public class L1Menu {

    @SerializedName("Catalog")
    private Catalog catalog = new Catalog();

    @SerializedName("Photo")
    private List<Photo> photo = new ArrayList<>();

    @SerializedName("Item")
    private List<Item> item = new ArrayList<>();

    @SerializedName("children")
    private List<L2Menu> l2Menus = new ArrayList<>();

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

    public List<L2Menu> getL2Menus() {
        return l2Menus;
    }

    public void setL2Menus(List<L2Menu> l2Menus) {
        this.l2Menus = l2Menus;
    }
}
