/*
 * Holds one promotion's id, title, text and image, and moves them through a Parcel as an int
 * followed by three strings, in a fixed order that the Parcel constructor repeats. It has the same
 * four fields as NewsDataModel without a photo list, and differs from it in getType and
 * getSection.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One promotion of the Promotions section (feature 16).
 */
public class PromotionDataModel implements IContentData {
    private int id;
    private String title;
    private String content;
    private String img;

    public PromotionDataModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Type 3 with section 16, against 6 and 8 for NewsDataModel, the other content record here.
     */
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public int getSection() {
        return 16;
    }

    protected PromotionDataModel(Parcel in) {
        // id is read with readInt first because writeToParcel writes it with writeInt before the
        // strings.
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        img = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PromotionDataModel> CREATOR = new Creator<PromotionDataModel>() {
        @Override
        public PromotionDataModel createFromParcel(Parcel in) {
            return new PromotionDataModel(in);
        }

        @Override
        public PromotionDataModel[] newArray(int size) {
            return new PromotionDataModel[size];
        }
    };
}
