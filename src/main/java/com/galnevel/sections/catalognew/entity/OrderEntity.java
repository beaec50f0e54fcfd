package com.galnevel.sections.catalognew.entity;

/**
 * The order record of a past order. The amount is a decimal string, created is in epoch seconds,
 * and ordertype is the cart's order type number ("1" pickup, "2" delivery, "3" dine-in).
 */
public class OrderEntity {

    private String id = "";

    private String amount = "0";

    private String created = "";

    private String ordertype = "";

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated() {
        return created;
    }

    public String getOrdertype() {
        return ordertype;
    }
}
