/*
 * Holds one reward entry's identifiers. Gson fills it from JSON through the snake_case key on each
 * field, and it passes between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the six fields in one fixed order. CREATOR is what the platform calls to
 * rebuild an instance from that stream.
 */
package com.galnevel.spendloyalty.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardItem implements Parcelable {

    @SerializedName("reward_id")
    @Expose
    private int rewardId;
    @SerializedName("apptab_id")
    @Expose
    private String apptabId;
    @SerializedName("location_id")
    @Expose
    private int locationId;
    @SerializedName("catalog_id")
    @Expose
    private String catalogId;
    @SerializedName("item_id")
    @Expose
    private String itemId;
    @SerializedName("mobapp_id")
    @Expose
    private String mobappId;

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public String getApptabId() {
        return apptabId;
    }

    public void setApptabId(String apptabId) {
        this.apptabId = apptabId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getMobappId() {
        return mobappId;
    }

    public void setMobappId(String mobappId) {
        this.mobappId = mobappId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes int, string, int, string, string, string. The Parcel constructor below must read in
     * exactly this sequence, or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rewardId);
        dest.writeString(this.apptabId);
        dest.writeInt(this.locationId);
        dest.writeString(this.catalogId);
        dest.writeString(this.itemId);
        dest.writeString(this.mobappId);
    }

    /**
     * The no-argument constructor serves plain creation in code and is the one Gson uses when
     * building instances from JSON.
     */
    public RewardItem() {
    }

    protected RewardItem(Parcel in) {
        this.rewardId = in.readInt();
        this.apptabId = in.readString();
        this.locationId = in.readInt();
        this.catalogId = in.readString();
        this.itemId = in.readString();
        this.mobappId = in.readString();
    }

    /**
     * Parcelable requires this static field; createFromParcel delegates to the protected
     * constructor that reads the fields back in write order.
     */
    public static final Parcelable.Creator<RewardItem> CREATOR = new Parcelable.Creator<RewardItem>() {
        @Override
        public RewardItem createFromParcel(Parcel source) {
            return new RewardItem(source);
        }

        @Override
        public RewardItem[] newArray(int size) {
            return new RewardItem[size];
        }
    };
}
