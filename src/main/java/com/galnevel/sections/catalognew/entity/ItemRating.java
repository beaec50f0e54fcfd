/*
 * Rating record for an item that keeps its item id, its own id, the rating value and the rating
 * count as strings. It is Parcelable, so Android can carry it between components in bundles and
 * intents.
 */
package com.galnevel.sections.catalognew.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.BaseDataModel;

public class ItemRating extends BaseDataModel implements Parcelable {
    private String item_id;
    private String id;
    private String itemrating;
    private String ratingcount;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemrating() {
        return itemrating;
    }

    public void setItemrating(String itemrating) {
        this.itemrating = itemrating;
    }

    public String getRatingcount() {
        return ratingcount;
    }

    public void setRatingcount(String ratingcount) {
        this.ratingcount = ratingcount;
    }

    /**
     * Reads the four strings in the same order that writeToParcel writes them; changing the order
     * on only one side would swap fields after unparcelling.
     */
    public ItemRating(Parcel in) {
        item_id = in.readString();
        id = in.readString();
        itemrating= in.readString();
        ratingcount= in.readString();
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item_id);
        dest.writeString(id);
        dest.writeString(itemrating);
        dest.writeString(ratingcount);
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<ItemRating> CREATOR = new Creator<ItemRating>() {
        @Override
        public ItemRating createFromParcel(Parcel in) {
            return new ItemRating(in);
        }

        @Override
        public ItemRating[] newArray(int size) {
            return new ItemRating[size];
        }
    };
}
