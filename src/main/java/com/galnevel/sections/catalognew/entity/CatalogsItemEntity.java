package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Links an item to its catalog. Tax id "0" means the item takes its menu's tax category.
 */
public class CatalogsItemEntity {

    @SerializedName("catalog_id")
    private String catalogId = "";

    @SerializedName("tax_id")
    private String taxId = "0";

    public String getCatalogId() {
        return catalogId;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }
}
