/*
 * Holds one photo with its caption, large and thumbnail image addresses, an email and a sort
 * position. It moves through a Parcel as an int, four strings and a closing int. The Parcel
 * constructor must read the fields in the order writeToParcel writes them, id first and sortOrder
 * last.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of the Photos section (feature 5): type 1 in the photo grid.
 */
public class PhotoDataModel implements IPhotoData {
    private int id;
    private String caption;
    private String largeImg;
    private String thumbImg;
    private String email;
    /**
     * Kept as an int and carried through the Parcel last. The class itself never compares photos
     * by it.
     */
    private int sortOrder;

    public PhotoDataModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getLargeImg() {
        return largeImg;
    }

    public void setLargeImg(String largeImg) {
        this.largeImg = largeImg;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Type 1 sets this record apart from NewsPhotoDataModel (10) and MultyBioDataModel (4), the
     * other photo-data records.
     */
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getSection() {
        return 5;
    }

    protected PhotoDataModel(Parcel in) {
        // id and sortOrder are the only ints. They are read with readInt at the first and last
        // positions, matching writeInt in writeToParcel.
        id = in.readInt();
        caption = in.readString();
        largeImg = in.readString();
        thumbImg = in.readString();
        email = in.readString();
        sortOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(caption);
        dest.writeString(largeImg);
        dest.writeString(thumbImg);
        dest.writeString(email);
        dest.writeInt(sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoDataModel> CREATOR = new Creator<PhotoDataModel>() {
        @Override
        public PhotoDataModel createFromParcel(Parcel in) {
            return new PhotoDataModel(in);
        }

        @Override
        public PhotoDataModel[] newArray(int size) {
            return new PhotoDataModel[size];
        }
    };
}
