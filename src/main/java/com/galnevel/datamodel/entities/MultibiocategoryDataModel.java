/*
 * Builds a tree of Team categories: each node holds its own members and its child categories, and
 * each child is another node of the same type. The class is a plain holder, not Parcelable. It can
 * only be created through its four-argument constructor, since it declares no other.
 */
package com.galnevel.datamodel.entities;

import java.util.ArrayList;

/**
 * A category of the Team section (feature 17): its team members and its sub-categories.
 */
public class MultibiocategoryDataModel {
    private int id;
    private int mobapp_id;
    private String categoryName;
    private String img;
    /**
     * Both lists start empty rather than null, so a node built by the constructor can be walked or
     * appended to at once. The getters hand out these same list objects, so adding to what they
     * return changes the node.
     */
    private ArrayList<MultyBioDataModel> multybiodata = new ArrayList<MultyBioDataModel>();
    private ArrayList<MultibiocategoryDataModel> multybiocategorydata = new ArrayList<MultibiocategoryDataModel>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMobapp_id() {
        return mobapp_id;
    }

    public void setMobapp_id(int mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ArrayList<MultyBioDataModel> getMultybiodata() {
        return multybiodata;
    }

    public void setMultybiodata(ArrayList<MultyBioDataModel> multybiodata) {
        this.multybiodata = multybiodata;
    }

    public ArrayList<MultibiocategoryDataModel> getMultybiocategorydata() {
        return multybiocategorydata;
    }

    public void setMultybiocategorydata(ArrayList<MultibiocategoryDataModel> multybiocategorydata) {
        this.multybiocategorydata = multybiocategorydata;
    }

    public MultibiocategoryDataModel(int id, int mobapp_id, String categoryName, String img) {
        this.id = id;
        this.mobapp_id = mobapp_id;
        this.categoryName = categoryName;
        this.img = img;
    }

}
