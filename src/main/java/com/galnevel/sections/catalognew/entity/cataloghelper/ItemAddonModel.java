package com.galnevel.sections.catalognew.entity.cataloghelper;

import java.io.Serializable;

/**
 * One add-on picked for a cart item, with the same fields as an option choice. Add-ons sort by
 * their group (attribute_id), so the add-ons of one group stand together.
 */
public class ItemAddonModel implements Serializable, Comparable<ItemAddonModel> {

    public String attribute_id;
    public String attribute_name;
    public String attribute_option_id;
    public String name;
    public String price;

    public ItemAddonModel(String attribute_id, String attribute_name, String attribute_option_id,
                          String name, String price) {
        this.attribute_id = attribute_id;
        this.attribute_name = attribute_name;
        this.attribute_option_id = attribute_option_id;
        this.name = name;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public int compareTo(ItemAddonModel other) {
        return attribute_id.compareTo(other.attribute_id);
    }
}
