/*
 * Holds one track's titles, links and a download flag, and carries it through a Parcel so music
 * lists can travel inside other records such as a team member. The Parcel constructor and
 * writeToParcel pair the eight fields by position: six strings, then the int flag, then the last
 * string.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of the Music section (feature 6). enableDownload is 1 when the track may be downloaded.
 */
public class MusicDataModel implements Parcelable {
    private String id;
    private String trackTitle;
    private String albumName;
    private String artistName;
    private String buyURL;
    private String downloadURL;
    /**
     * Kept as the int the backend sends. The class only stores it and never compares it with 1, so
     * any other value passes through unchanged.
     */
    private int enableDownload;
    private String iTuneURL;

    public MusicDataModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getBuyURL() {
        return buyURL;
    }

    public void setBuyURL(String buyURL) {
        this.buyURL = buyURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public int getEnableDownload() {
        return enableDownload;
    }

    public void setEnableDownload(int enableDownload) {
        this.enableDownload = enableDownload;
    }

    public String getiTuneURL() {
        return iTuneURL;
    }

    public void setiTuneURL(String iTuneURL) {
        this.iTuneURL = iTuneURL;
    }

    protected MusicDataModel(Parcel in) {
        id = in.readString();
        trackTitle = in.readString();
        albumName = in.readString();
        artistName = in.readString();
        buyURL = in.readString();
        downloadURL = in.readString();
        // The flag sits between downloadURL and iTuneURL in the Parcel, so it must be read with
        // readInt at exactly this point. Moving it would shift iTuneURL onto the wrong bytes.
        enableDownload = in.readInt();
        iTuneURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(trackTitle);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeString(buyURL);
        dest.writeString(downloadURL);
        dest.writeInt(enableDownload);
        dest.writeString(iTuneURL);
    }

    /**
     * Returns 0 because the record holds only strings and an int, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * MultyBioDataModel passes this CREATOR to createTypedArrayList to rebuild its music list.
     */
    public static final Creator<MusicDataModel> CREATOR = new Creator<MusicDataModel>() {
        @Override
        public MusicDataModel createFromParcel(Parcel in) {
            return new MusicDataModel(in);
        }

        @Override
        public MusicDataModel[] newArray(int size) {
            return new MusicDataModel[size];
        }
    };
}
