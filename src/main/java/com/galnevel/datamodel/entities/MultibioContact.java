/*
 * Carries one contact entry as three strings and an int, and moves it through a Parcel so a list
 * of entries can travel inside a team member record. writeToParcel and the Parcel constructor must
 * keep the same field order: key, value, type, img.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One "get in touch" entry of a team member: a label (key), its value, the kind of value (type) and
 * an icon.
 */
public class MultibioContact implements Parcelable {
    private String key;
    private String value;
    private int type;
    private String img;

    public MultibioContact() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    protected MultibioContact(Parcel in) {
        key = in.readString();
        value = in.readString();
        // type is read with readInt between the string reads, matching the writeInt in
        // writeToParcel. Reading it as a string would misalign every later field.
        type = in.readInt();
        img = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeInt(type);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * MultyBioDataModel passes this CREATOR to createTypedArrayList to rebuild its contact list
     * from a Parcel.
     */
    public static final Creator<MultibioContact> CREATOR = new Creator<MultibioContact>() {
        @Override
        public MultibioContact createFromParcel(Parcel in) {
            return new MultibioContact(in);
        }

        @Override
        public MultibioContact[] newArray(int size) {
            return new MultibioContact[size];
        }
    };
}
