/*
 * Holds one video's id, title, meta text, thumbnail, URL, source and source-side id, and moves
 * them through a Parcel as an int followed by six strings. The Parcel constructor reads them in
 * the order writeToParcel writes them. MultyBioDataModel uses the CREATOR to rebuild a member's
 * video list.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the Videos section (feature 7). videoURL is a YouTube watch URL, or for a source of
 * "facebook" the video is looked up on the Graph API by videoId.
 */
public class VideoDataModel implements Parcelable {
    private int id;
    private String videoTitle;
    private String videoMeta;
    private String videoThumbURL;
    private String videoURL;
    /**
     * The class keeps both videoURL and videoId whatever the source. It does not check that the
     * one the source needs is filled.
     */
    private String videoSource;
    private String videoId;

    public VideoDataModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoMeta() {
        return videoMeta;
    }

    public void setVideoMeta(String videoMeta) {
        this.videoMeta = videoMeta;
    }

    public String getVideoThumbURL() {
        return videoThumbURL;
    }

    public void setVideoThumbURL(String videoThumbURL) {
        this.videoThumbURL = videoThumbURL;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    protected VideoDataModel(Parcel in) {
        // id is the only int and is read first with readInt, matching writeInt at the start of
        // writeToParcel. The six strings follow in declaration order.
        id = in.readInt();
        videoTitle = in.readString();
        videoMeta = in.readString();
        videoThumbURL = in.readString();
        videoURL = in.readString();
        videoSource = in.readString();
        videoId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(videoTitle);
        dest.writeString(videoMeta);
        dest.writeString(videoThumbURL);
        dest.writeString(videoURL);
        dest.writeString(videoSource);
        dest.writeString(videoId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * newArray lets a Parcel build a VideoDataModel[] of the given size, with every slot null
     * until filled.
     */
    public static final Creator<VideoDataModel> CREATOR = new Creator<VideoDataModel>() {
        @Override
        public VideoDataModel createFromParcel(Parcel in) {
            return new VideoDataModel(in);
        }

        @Override
        public VideoDataModel[] newArray(int size) {
            return new VideoDataModel[size];
        }
    };
}
