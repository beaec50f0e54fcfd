/*
 * Holds the discount a location gives for one tax category id, and parcels it as two strings.
 * taxId is written first and discount second, and the Parcel constructor reads them back in that
 * order through CREATOR.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The discount a location gives on the catalog menus of one tax category.
 */
public class LocationTaxDataModel implements Parcelable {
    private String taxId;
    /**
     * Kept as text as received, so callers must parse it before using it in a price. Nothing here
     * says whether it is a percentage or an amount.
     */
    private String discount;

    public LocationTaxDataModel() {
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    protected LocationTaxDataModel(Parcel in) {
        taxId = in.readString();
        discount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taxId);
        dest.writeString(discount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationTaxDataModel> CREATOR = new Creator<LocationTaxDataModel>() {
        @Override
        public LocationTaxDataModel createFromParcel(Parcel in) {
            return new LocationTaxDataModel(in);
        }

        @Override
        public LocationTaxDataModel[] newArray(int size) {
            return new LocationTaxDataModel[size];
        }
    };
}
