/*
 * Holds one news item and the list of its gallery photos, and moves both through a Parcel in one
 * pass: the int id and three strings first, then the photo list, written and rebuilt with
 * NewsPhotoDataModel's CREATOR. Its getSection matches NewsPhotoDataModel's 8, while getType gives
 * 6 against the photo's 10. The type code is therefore what separates an item from one of its
 * photos.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * One news item of the News section (feature 8) with the photos of its gallery.
 */
public class NewsDataModel implements IContentData {
    private int id;
    private String title;
    private String content;
    private String img;
    /**
     * Starts empty, so an item built with the no-arg constructor has no photos rather than a null
     * list. The getter returns this same list object.
     */
    private ArrayList<NewsPhotoDataModel> newsPhotoDataModels = new ArrayList<NewsPhotoDataModel>();

    public NewsDataModel() {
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

    public ArrayList<NewsPhotoDataModel> getNewsPhotoDataModels() {
        return newsPhotoDataModels;
    }

    public void setNewsPhotoDataModels(ArrayList<NewsPhotoDataModel> newsPhotoDataModels) {
        this.newsPhotoDataModels = newsPhotoDataModels;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public int getSection() {
        return 8;
    }

    protected NewsDataModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        img = in.readString();
        // The photo list is read last because it was written last. A null list written out comes
        // back as null here.
        newsPhotoDataModels = in.createTypedArrayList(NewsPhotoDataModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(img);
        dest.writeTypedList(newsPhotoDataModels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsDataModel> CREATOR = new Creator<NewsDataModel>() {
        @Override
        public NewsDataModel createFromParcel(Parcel in) {
            return new NewsDataModel(in);
        }

        @Override
        public NewsDataModel[] newArray(int size) {
            return new NewsDataModel[size];
        }
    };
}
