/*
 * Data holder that pairs one attribute with its options and extends BaseDataModel; the accessors
 * store and return both references without checks, so either one may be null.
 */
package com.galnevel.sections.catalognew.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class AttributeListEntity extends BaseDataModel {
    private AttributeEntity Attribute;

    private AttributeOptionsEntity AttributeOptions;

    public AttributeEntity getAttribute() {
        return Attribute;
    }

    public void setAttribute(AttributeEntity value) {
        this.Attribute = value;
    }

    public AttributeOptionsEntity getAttributeOptions() {
        return AttributeOptions;
    }

    public void setAttributeOptions(AttributeOptionsEntity value) {
        this.AttributeOptions = value;
    }
}
