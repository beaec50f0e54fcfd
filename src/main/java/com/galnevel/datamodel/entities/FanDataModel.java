/*
 * Holds the id, first name and photo of the fan behind a fan wall post or comment, and serialises
 * them through a Parcel so they can ride inside a FanPostDataModel. writeToParcel writes the three
 * strings in order, and the Parcel constructor, called by CREATOR, reads them back in the same
 * order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fan who wrote a fan wall post or comment.
 */
public class FanDataModel implements Parcelable {
    private String id;
    private String firstName;
    private String userPhoto;

    public FanDataModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * A new field must be added at the same position here and in writeToParcel, or every later
     * field shifts.
     */
    protected FanDataModel(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        userPhoto = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(userPhoto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FanDataModel> CREATOR = new Creator<FanDataModel>() {
        @Override
        public FanDataModel createFromParcel(Parcel in) {
            return new FanDataModel(in);
        }

        @Override
        public FanDataModel[] newArray(int size) {
            return new FanDataModel[size];
        }
    };
}
