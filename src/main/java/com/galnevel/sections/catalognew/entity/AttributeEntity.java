package com.galnevel.sections.catalognew.entity;

/**
 * The option or add-on group of a choice billed with a past order item.
 */
public class AttributeEntity {

    private String id = "";

    private String name = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
