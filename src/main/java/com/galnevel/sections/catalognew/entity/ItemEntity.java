package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One item line of a past order: the item's name, the billed quantity ("OrdersItem") and the
 * billed option and add-on choices ("attributes").
 */
public class ItemEntity {

    private String name = "";

    @SerializedName("OrdersItem")
    private OrdersItem ordersItem = new OrdersItem();

    private ArrayList<AttributeListEntity> attributes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public OrdersItem getOrdersItem() {
        return ordersItem;
    }

    public ArrayList<AttributeListEntity> getAttributes() {
        return attributes;
    }

    /**
     * The catalog item id and the quantity, as strings.
     */
    public static class OrdersItem {

        private String item_id = "";

        private String quantity = "1";

        public String getItem_id() {
            return item_id;
        }

        public String getQuantity() {
            return quantity;
        }
    }
}
