package com.galnevel.sections.catalognew.entity;

/**
 * A choice billed with a past order item. Its id is matched against the catalog's attribute
 * options when the order is repeated.
 */
public class AttributeOptionsEntity {

    private String id = "";

    public String getId() {
        return id;
    }
}
