package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An option group of an item: the user picks exactly one of its choices.
 */
public class Option {

    private String id = "";

    private String name = "";

    @SerializedName("AttributeOption")
    private List<AttributeOption> attributeOption = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AttributeOption> getAttributeOption() {
        return attributeOption;
    }
}
