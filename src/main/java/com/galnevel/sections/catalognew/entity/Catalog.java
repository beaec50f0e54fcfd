package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One menu section (an L1 or L2 menu) as the catalog answer describes it. Tax id "0" means the
 * section has no tax category of its own; the discount is not part of the answer but is worked
 * out from the location when the catalog is loaded. The order-type flags are "1" or "0".
 */
public class Catalog {

    private String id = "";

    private String name = "";

    private String description = "";

    @SerializedName("tax_id")
    private String taxId = "0";

    @SerializedName("is_pickup")
    private String isPickup = "1";

    @SerializedName("is_delivery")
    private String isDelivery = "1";

    @SerializedName("is_dine_in")
    private String isDineIn = "1";

    private float discount = 0;

    /**
     * Marks the section that heads a search result.
     */
    private boolean first = false;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getTaxId() {
        return taxId;
    }

    public String getIsPickup() {
        return isPickup;
    }

    public String getIsDelivery() {
        return isDelivery;
    }

    public String getIsDineIn() {
        return isDineIn;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
