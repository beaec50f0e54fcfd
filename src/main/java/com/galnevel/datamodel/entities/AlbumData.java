/*
 * An album of the Photos section that holds its own photos and, recursively, its sub-albums, and
 * can be passed between Android components through a Parcel. writeToParcel and the Parcel
 * constructor handle the fields in one fixed order: id, name, sort order, root flag, photos, then
 * sub-albums. The two must change together. Sub-albums are written and rebuilt with this same
 * CREATOR, so a whole album tree travels in one parcel.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * An album of the Photos section (feature 5) with its photos and its sub-albums. A root album's
 * photos are shown inline in the grid instead of as a folder. Its type, 2, is neither a photo (1)
 * nor an album list (110).
 */
public class AlbumData implements IPhotoData {
    private String id;
    private String albumName;
    private int sortOrder;
    private boolean root;
    private ArrayList<PhotoDataModel> photodata = new ArrayList<PhotoDataModel>();
    private ArrayList<AlbumData> albumData = new ArrayList<AlbumData>();

    public AlbumData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public ArrayList<PhotoDataModel> getPhotodata() {
        return photodata;
    }

    public void setPhotodata(ArrayList<PhotoDataModel> photodata) {
        this.photodata = photodata;
    }

    public ArrayList<AlbumData> getAlbumData() {
        return albumData;
    }

    public void setAlbumData(ArrayList<AlbumData> albumData) {
        this.albumData = albumData;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getSection() {
        return 5;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a mismatch would shift
     * every later field. A list written as null comes back null here, not as the empty list the
     * field starts with.
     */
    protected AlbumData(Parcel in) {
        id = in.readString();
        albumName = in.readString();
        sortOrder = in.readInt();
        // The boolean travels as one byte: 1 for true and 0 for false.
        root = in.readByte() != 0;
        photodata = in.createTypedArrayList(PhotoDataModel.CREATOR);
        // Sub-albums are rebuilt with this class's own CREATOR, so nesting of any depth is
        // restored.
        albumData = in.createTypedArrayList(AlbumData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(albumName);
        dest.writeInt(sortOrder);
        dest.writeByte((byte) (root ? 1 : 0));
        // Photos are written before sub-albums, matching the read order in the Parcel constructor.
        dest.writeTypedList(photodata);
        dest.writeTypedList(albumData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel in) {
            return new AlbumData(in);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };
}
