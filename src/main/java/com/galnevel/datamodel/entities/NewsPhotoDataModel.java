/*
 * Holds the caption and large-image address of one news photo, and carries them through a Parcel
 * so a NewsDataModel can rebuild its photo list. Only these two strings travel, written and read
 * in the same order, caption first.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a news item, shown in the gallery of the News section (feature 8).
 */
public class NewsPhotoDataModel implements IPhotoData {
    private String caption;
    private String largeImage;

    public NewsPhotoDataModel() {
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    /**
     * Type 10 with section 8. The section is shared with NewsDataModel, so this code is what marks
     * the record as a photo rather than a news item.
     */
    @Override
    public int getType() {
        return 10;
    }

    @Override
    public int getSection() {
        return 8;
    }

    protected NewsPhotoDataModel(Parcel in) {
        caption = in.readString();
        largeImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeString(largeImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsPhotoDataModel> CREATOR = new Creator<NewsPhotoDataModel>() {
        @Override
        public NewsPhotoDataModel createFromParcel(Parcel in) {
            return new NewsPhotoDataModel(in);
        }

        @Override
        public NewsPhotoDataModel[] newArray(int size) {
            return new NewsPhotoDataModel[size];
        }
    };
}
