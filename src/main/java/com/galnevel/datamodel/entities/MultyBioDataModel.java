/*
 * Holds one team member's profile text and images plus five lists of media and contacts, and moves
 * the whole record through a Parcel so it can be handed between screens. The Parcel constructor
 * reads the six strings and then the five typed lists in exactly the order writeToParcel writes
 * them. Each list is rebuilt with the CREATOR of its element type. getType and getSection return
 * the constant pair 4 and 17, which marks this record among the other photo-data types.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * One team member of the Team section (feature 17) with the media and contacts of their own tabs.
 */
public class MultyBioDataModel implements IPhotoData {
    private String id;
    private String name;
    private String role;
    private String content;
    private String img;
    private String imgThumb;
    /**
     * The five lists start empty, so a record built with the no-arg constructor has no null lists
     * until a setter or the Parcel constructor replaces one.
     */
    private ArrayList<AlbumData> albumData = new ArrayList<AlbumData>();
    private ArrayList<MusicDataModel> musicDataModels = new ArrayList<MusicDataModel>();
    private ArrayList<VideoDataModel> videoDataModels = new ArrayList<VideoDataModel>();
    private ArrayList<EventDataModel> eventDataModels = new ArrayList<EventDataModel>();
    private ArrayList<MultibioContact> multiBioContacts = new ArrayList<MultibioContact>();

    public MultyBioDataModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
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

    public String getImgThumb() {
        return imgThumb;
    }

    public void setImgThumb(String imgThumb) {
        this.imgThumb = imgThumb;
    }

    public ArrayList<AlbumData> getAlbumData() {
        return albumData;
    }

    public void setAlbumData(ArrayList<AlbumData> albumData) {
        this.albumData = albumData;
    }

    public ArrayList<MusicDataModel> getMusicDataModels() {
        return musicDataModels;
    }

    public void setMusicDataModels(ArrayList<MusicDataModel> musicDataModels) {
        this.musicDataModels = musicDataModels;
    }

    public ArrayList<VideoDataModel> getVideoDataModels() {
        return videoDataModels;
    }

    public void setVideoDataModels(ArrayList<VideoDataModel> videoDataModels) {
        this.videoDataModels = videoDataModels;
    }

    public ArrayList<EventDataModel> getEventDataModels() {
        return eventDataModels;
    }

    public void setEventDataModels(ArrayList<EventDataModel> eventDataModels) {
        this.eventDataModels = eventDataModels;
    }

    public ArrayList<MultibioContact> getMultiBioContacts() {
        return multiBioContacts;
    }

    public void setMultiBioContacts(ArrayList<MultibioContact> multiBioContacts) {
        this.multiBioContacts = multiBioContacts;
    }

    /**
     * Constant type code 4, distinct from the 1 of PhotoDataModel and the 10 of
     * NewsPhotoDataModel, the other photo-data records here.
     */
    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getSection() {
        return 17;
    }

    protected MultyBioDataModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        role = in.readString();
        content = in.readString();
        img = in.readString();
        imgThumb = in.readString();
        // Each createTypedArrayList call needs the element CREATOR that matches the list passed to
        // writeTypedList at the same position. If writeTypedList was given a null list, this
        // returns null, so a list that went out null comes back null rather than empty.
        albumData = in.createTypedArrayList(AlbumData.CREATOR);
        musicDataModels = in.createTypedArrayList(MusicDataModel.CREATOR);
        videoDataModels = in.createTypedArrayList(VideoDataModel.CREATOR);
        eventDataModels = in.createTypedArrayList(EventDataModel.CREATOR);
        multiBioContacts = in.createTypedArrayList(MultibioContact.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(role);
        dest.writeString(content);
        dest.writeString(img);
        dest.writeString(imgThumb);
        // The lists are written after all six strings. A new field must be added at the same spot
        // here and in the Parcel constructor.
        dest.writeTypedList(albumData);
        dest.writeTypedList(musicDataModels);
        dest.writeTypedList(videoDataModels);
        dest.writeTypedList(eventDataModels);
        dest.writeTypedList(multiBioContacts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a member from a Parcel, including the nested album, music, video, event and contact
     * lists.
     */
    public static final Creator<MultyBioDataModel> CREATOR = new Creator<MultyBioDataModel>() {
        @Override
        public MultyBioDataModel createFromParcel(Parcel in) {
            return new MultyBioDataModel(in);
        }

        @Override
        public MultyBioDataModel[] newArray(int size) {
            return new MultyBioDataModel[size];
        }
    };
}
