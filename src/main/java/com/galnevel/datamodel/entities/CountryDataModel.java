/*
 * A venue country's full name and short name, passed between Android components as a Parcelable.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The country of an event's venue.
 */
public class CountryDataModel implements Parcelable {
    private String name;
    private String short_name;

    public CountryDataModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    /**
     * Reads name and then short_name, the order writeToParcel writes them. Both are strings, so a
     * change to only one side would silently swap the values.
     */
    protected CountryDataModel(Parcel in) {
        name = in.readString();
        short_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(short_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR and the protected constructor.
     */
    public static final Creator<CountryDataModel> CREATOR = new Creator<CountryDataModel>() {
        @Override
        public CountryDataModel createFromParcel(Parcel in) {
            return new CountryDataModel(in);
        }

        @Override
        public CountryDataModel[] newArray(int size) {
            return new CountryDataModel[size];
        }
    };
}
