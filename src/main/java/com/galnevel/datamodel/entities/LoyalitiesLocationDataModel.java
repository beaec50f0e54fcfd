/*
 * Holds three string ids that tie a loyalty card to a location, filled through the no-arg
 * constructor and setters. It can pass between Android components in two ways. As a Parcelable,
 * writeToParcel and the Parcel constructor move the three strings in one fixed order. Through Java
 * serialization, the fields are handled directly, since all of them are Strings.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * Links a loyalty card to a location where it can be punched.
 */
public class LoyalitiesLocationDataModel implements Parcelable, Serializable {
    private String id;
    private String loyality_id;
    private String location_id;

    public LoyalitiesLocationDataModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoyality_id() {
        return loyality_id;
    }

    public void setLoyality_id(String loyality_id) {
        this.loyality_id = loyality_id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    /**
     * Reads id, loyality_id and location_id in the order writeToParcel wrote them. Parcel values
     * carry no names, so swapping two reads would silently swap the ids.
     */
    protected LoyalitiesLocationDataModel(Parcel in) {
        id = in.readString();
        loyality_id = in.readString();
        location_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(loyality_id);
        dest.writeString(location_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoyalitiesLocationDataModel> CREATOR = new Creator<LoyalitiesLocationDataModel>() {
        @Override
        public LoyalitiesLocationDataModel createFromParcel(Parcel in) {
            return new LoyalitiesLocationDataModel(in);
        }

        @Override
        public LoyalitiesLocationDataModel[] newArray(int size) {
            return new LoyalitiesLocationDataModel[size];
        }
    };
}
