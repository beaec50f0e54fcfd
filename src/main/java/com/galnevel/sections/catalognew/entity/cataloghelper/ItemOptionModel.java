package com.galnevel.sections.catalognew.entity.cataloghelper;

import java.io.Serializable;

/**
 * The choice picked in one option group of a cart item: attribute_id and attribute_name name the
 * group, attribute_option_id and name the choice, price is its extra price as a string. These
 * field names are the keys the cart is saved and sent to checkout with.
 */
public class ItemOptionModel implements Serializable {

    public String attribute_id;
    public String attribute_name;
    public String attribute_option_id;
    public String name;
    public String price;

    public ItemOptionModel(String attribute_id, String attribute_name, String attribute_option_id,
                           String name, String price) {
        this.attribute_id = attribute_id;
        this.attribute_name = attribute_name;
        this.attribute_option_id = attribute_option_id;
        this.name = name;
        this.price = price;
    }

    public String getAttribute_name() {
        return attribute_name;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
