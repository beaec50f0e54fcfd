/*
 * Gson fills the four strings of a past order's delivery address; any key absent from the answer
 * keeps its empty default rather than null.
 */
package com.galnevel.sections.catalognew.entity;

/**
 * The delivery address of a past order.
 */
public class ShippingAddress {

    private String id = "";

    private String address = "";

    private String locality = "";

    private String city = "";

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getLocality() {
        return locality;
    }

    public String getCity() {
        return city;
    }
}
