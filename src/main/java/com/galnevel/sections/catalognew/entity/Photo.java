package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One picture of a menu section or an item.
 */
public class Photo {

    @SerializedName("large_img")
    private String largeImg = "";

    public String getLargeImg() {
        return largeImg;
    }
}
