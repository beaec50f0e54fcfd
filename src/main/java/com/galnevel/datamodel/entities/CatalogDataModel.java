/*
 * Holds a catalog id and the id of the catalog section it belongs to, both as text, so the pair
 * can be passed between Android components as a Parcelable.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A catalog that a location sells from, and the catalog section (apptab) it belongs to.
 */
public class CatalogDataModel implements Parcelable {
    private String catalog_id;
    private String apptab_id;

    public CatalogDataModel() {
    }

    public String getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    /**
     * Reads catalog_id and then apptab_id, the same order writeToParcel writes them. Swapping
     * either side alone would silently exchange the two ids.
     */
    protected CatalogDataModel(Parcel in) {
        catalog_id = in.readString();
        apptab_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(catalog_id);
        dest.writeString(apptab_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR and the protected constructor.
     */
    public static final Creator<CatalogDataModel> CREATOR = new Creator<CatalogDataModel>() {
        @Override
        public CatalogDataModel createFromParcel(Parcel in) {
            return new CatalogDataModel(in);
        }

        @Override
        public CatalogDataModel[] newArray(int size) {
            return new CatalogDataModel[size];
        }
    };
}
