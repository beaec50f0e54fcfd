/*
 * Holds one fan wall post with its author, its like and comment counts and its loaded comments,
 * and passes it through a Parcel as an IPhotoData item. writeToParcel writes the scalars first,
 * then the author as a nested Parcelable, then the comments as a typed list. The Parcel
 * constructor reads them in that same order, using CommentDataModel.CREATOR to rebuild each
 * comment. getType and getSection give the fixed codes the photo screens switch on.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * One post of the fan wall (feature 12) with its comments. created is epoch seconds as text;
 * distanceFromCurLoc is the distance in metres from the device's last known position to where the
 * post was written (Double.MAX_VALUE when either is unknown), for the "near me" order.
 */
public class FanPostDataModel implements IPhotoData {
    private String id;
    private String post;
    private String img;
    private String created;
    /**
     * likeCount and commentCount are plain counts sent with the post. Nothing here keeps
     * commentCount equal to the size of commentDataModel.
     */
    private int likeCount;
    private int commentCount;
    /**
     * An int flag rather than a boolean, so it is parcelled with writeInt.
     */
    private int isLikeByMe;
    private double distanceFromCurLoc;
    private FanDataModel fanDataModel;
    /**
     * Starts empty, so a post built with the no-argument constructor can be iterated without a
     * null check. The Parcel constructor and setCommentDataModel replace the list rather than
     * filling it.
     */
    private ArrayList<CommentDataModel> commentDataModel = new ArrayList<CommentDataModel>();

    public FanPostDataModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsLikeByMe() {
        return isLikeByMe;
    }

    public void setIsLikeByMe(int isLikeByMe) {
        this.isLikeByMe = isLikeByMe;
    }

    public double getDistanceFromCurLoc() {
        return distanceFromCurLoc;
    }

    public void setDistanceFromCurLoc(double distanceFromCurLoc) {
        this.distanceFromCurLoc = distanceFromCurLoc;
    }

    public FanDataModel getFanDataModel() {
        return fanDataModel;
    }

    public void setFanDataModel(FanDataModel fanDataModel) {
        this.fanDataModel = fanDataModel;
    }

    public ArrayList<CommentDataModel> getCommentDataModel() {
        return commentDataModel;
    }

    public void setCommentDataModel(ArrayList<CommentDataModel> commentDataModel) {
        this.commentDataModel = commentDataModel;
    }

    @Override
    public int getType() {
        // Returns 8, the fan post code in IPhotoData's type list. Section 12 below is the fan
        // wall.
        return 8;
    }

    @Override
    public int getSection() {
        return 12;
    }

    protected FanPostDataModel(Parcel in) {
        id = in.readString();
        post = in.readString();
        img = in.readString();
        created = in.readString();
        likeCount = in.readInt();
        commentCount = in.readInt();
        isLikeByMe = in.readInt();
        distanceFromCurLoc = in.readDouble();
        fanDataModel = in.readParcelable(FanDataModel.class.getClassLoader());
        // A list written as null by writeTypedList comes back null here, not as the empty list the
        // field starts with.
        commentDataModel = in.createTypedArrayList(CommentDataModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(post);
        dest.writeString(img);
        dest.writeString(created);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(isLikeByMe);
        // Double.MAX_VALUE, the value used when the distance is unknown, survives the round trip
        // unchanged.
        dest.writeDouble(distanceFromCurLoc);
        dest.writeParcelable(fanDataModel, flags);
        dest.writeTypedList(commentDataModel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FanPostDataModel> CREATOR = new Creator<FanPostDataModel>() {
        @Override
        public FanPostDataModel createFromParcel(Parcel in) {
            return new FanPostDataModel(in);
        }

        @Override
        public FanPostDataModel[] newArray(int size) {
            return new FanPostDataModel[size];
        }
    };
}
