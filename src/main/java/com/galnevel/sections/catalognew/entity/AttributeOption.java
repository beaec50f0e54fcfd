package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One choice inside an option or add-on group, with its extra price as a string.
 */
public class AttributeOption {

    private String id = "";

    @SerializedName("attribute_id")
    private String attributeId = "";

    private String name = "";

    private String price = "0";

    public String getId() {
        return id;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
