/*
 * Data holder that links a catalog item entry to a tax identifier kept as a string; the accessors
 * store and return values unchanged, with no validation.
 */
package com.galnevel.sections.catalognew.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class CatalogEntity extends BaseDataModel {
    private CatalogsItemEntity CatalogsItem;

    private String tax_id;

    public CatalogsItemEntity getCatalogsItem() {
        return CatalogsItem;
    }

    public void setCatalogsItem(CatalogsItemEntity value) {
        this.CatalogsItem = value;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String value) {
        this.tax_id = value;
    }

}
