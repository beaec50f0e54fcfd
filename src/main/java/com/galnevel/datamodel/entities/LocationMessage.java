/*
 * Pairs a location's notice text with the order type it applies to, and carries the pair through a
 * Parcel. The enum type is written as its constant name and turned back into a constant with
 * valueOf. A null type is written as a null string and read back as null.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.sections.catalognew.CatalogController;

/**
 * A notice a location shows when the fan orders with one order type (delivery, dine-in or pick-up).
 * A null type matches no order type.
 */
public class LocationMessage implements Parcelable {
    private String message;
    private CatalogController.OptionType messageOptionType;

    public LocationMessage() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CatalogController.OptionType getMessageOptionType() {
        return messageOptionType;
    }

    public void setMessageOptionType(CatalogController.OptionType messageOptionType) {
        this.messageOptionType = messageOptionType;
    }

    protected LocationMessage(Parcel in) {
        message = in.readString();
        String type = in.readString();
        // valueOf needs an exact constant name: a name that no OptionType constant has makes it
        // throw IllegalArgumentException. A null name skips the call and leaves the type null.
        messageOptionType = type == null ? null : CatalogController.OptionType.valueOf(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(messageOptionType == null ? null : messageOptionType.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        @Override
        public LocationMessage createFromParcel(Parcel in) {
            return new LocationMessage(in);
        }

        @Override
        public LocationMessage[] newArray(int size) {
            return new LocationMessage[size];
        }
    };
}
