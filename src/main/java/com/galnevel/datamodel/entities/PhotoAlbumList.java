/*
 * Bundles a list of album records and a list of photo records into one Parcelable, so both can
 * cross a Parcel together. Through IPhotoData it reports the same constant 110 as both its type
 * and its section. The Parcel constructor reads the lists in the order writeToParcel writes them:
 * albums first, then photos.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoAlbumList implements Parcelable, IPhotoData {

    ArrayList<AlbumData> albumData;
    ArrayList<PhotoDataModel> photos;

    public PhotoAlbumList() {
        albumData = new ArrayList<AlbumData>();
        photos = new ArrayList<PhotoDataModel>();
    }

    public PhotoAlbumList(Parcel in) {
        albumData = new ArrayList<AlbumData>();
        photos = new ArrayList<PhotoDataModel>();
        // readTypedList fills an existing list, which is why both lists are created just before
        // reading.
        in.readTypedList(albumData, AlbumData.CREATOR);
        in.readTypedList(photos, PhotoDataModel.CREATOR);
    }

    public ArrayList<AlbumData> getAlbumData() {
        return albumData;
    }

    public void setAlbumData(ArrayList<AlbumData> albumData) {
        // Keeps the caller's list reference, so later changes to that list show through this
        // object.
        this.albumData = albumData;
    }

    public ArrayList<PhotoDataModel> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoDataModel> photos) {
        this.photos = photos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor; swapping only one side would read albums
        // as photos.
        dest.writeTypedList(albumData);
        dest.writeTypedList(photos);
    }

    @Override
    public int getType() {
        return 110;
    }

    @Override
    public int getSection() {
        return 110;
    }

    public static final Creator<PhotoAlbumList> CREATOR = new Creator<PhotoAlbumList>() {
        @Override
        public PhotoAlbumList createFromParcel(Parcel in) {
            return new PhotoAlbumList(in);
        }

        @Override
        public PhotoAlbumList[] newArray(int size) {
            return new PhotoAlbumList[size];
        }
    };
}
