/*
 * A fan wall comment with its text, creation time, like count, the current fan's like flag and the
 * fan who wrote it, which can be passed between Android components as a Parcelable. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them. The nested author
 * travels inside the same parcel.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment of a fan wall post. created is epoch seconds as text; isLikeByMe is 1 when the
 * current fan likes it.
 */
public class CommentDataModel implements Parcelable {
    private String id;
    private String comment;
    private String created;
    private int likeCount;
    private int isLikeByMe;
    private FanDataModel fanDataModel;

    public CommentDataModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsLikeByMe() {
        return isLikeByMe;
    }

    public void setIsLikeByMe(int isLikeByMe) {
        this.isLikeByMe = isLikeByMe;
    }

    public FanDataModel getFanDataModel() {
        return fanDataModel;
    }

    public void setFanDataModel(FanDataModel fanDataModel) {
        this.fanDataModel = fanDataModel;
    }

    protected CommentDataModel(Parcel in) {
        id = in.readString();
        comment = in.readString();
        created = in.readString();
        // likeCount and isLikeByMe are both ints, read in this order. Swapping them on one side
        // only would mix up the count and the flag without any error.
        likeCount = in.readInt();
        isLikeByMe = in.readInt();
        // The author is read back with FanDataModel's class loader. An author written as null
        // comes back null.
        fanDataModel = in.readParcelable(FanDataModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(comment);
        dest.writeString(created);
        dest.writeInt(likeCount);
        dest.writeInt(isLikeByMe);
        // Written last to match the read order. The flags are passed on to the nested author.
        dest.writeParcelable(fanDataModel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentDataModel> CREATOR = new Creator<CommentDataModel>() {
        @Override
        public CommentDataModel createFromParcel(Parcel in) {
            return new CommentDataModel(in);
        }

        @Override
        public CommentDataModel[] newArray(int size) {
            return new CommentDataModel[size];
        }
    };
}
