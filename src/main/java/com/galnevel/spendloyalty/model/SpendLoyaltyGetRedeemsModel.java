/*
 * Describes one redeemable offer: its id, title, description, image and points cost as strings,
 * plus the RewardItem entries tied to it. Through ITypeData it reports fixed type and section
 * values, and it also implements IPhotoData. It crosses component boundaries as a Parcelable, and
 * the nested RewardItem list is written and rebuilt alongside the scalar fields.
 */
package com.galnevel.spendloyalty.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.ITypeData;

import java.util.ArrayList;

public class SpendLoyaltyGetRedeemsModel implements ITypeData, Parcelable, IPhotoData {
    private String id;
    private String apptab_id;
    private String title;
    private String description;
    private String image;
    private String redemption_points;
    /**
     * Starts as an empty list, so getRewardItems returns a list on a freshly built object. The
     * setter can replace it with any list, including null.
     */
    private ArrayList<RewardItem> rewardItems = new ArrayList<>();

    public SpendLoyaltyGetRedeemsModel() {

    }

    public ArrayList<RewardItem> getRewardItems() {
        return rewardItems;
    }

    public void setRewardItems(ArrayList<RewardItem> rewardItems) {
        this.rewardItems = rewardItems;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRedemption_points() {
        return redemption_points;
    }

    public void setRedemption_points(String redemption_points) {
        this.redemption_points = redemption_points;
    }

    /**
     * Both values are constants, so every instance reports type 0 and section 26 to ITypeData
     * consumers whatever its contents.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getSection() {
        return 26;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The six strings go first in declaration order, then the list. writeList stores each
     * RewardItem along with its class name so readList can rebuild it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.apptab_id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.redemption_points);
        dest.writeList(this.rewardItems);
    }

    /**
     * readList appends into the list it is given, so a new list is created first. RewardItem's
     * class loader lets the parcel resolve the class name stored with each element.
     */
    protected SpendLoyaltyGetRedeemsModel(Parcel in) {
        this.id = in.readString();
        this.apptab_id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.redemption_points = in.readString();
        this.rewardItems = new ArrayList<>();
        in.readList(this.rewardItems, RewardItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<SpendLoyaltyGetRedeemsModel> CREATOR = new Parcelable.Creator<SpendLoyaltyGetRedeemsModel>() {
        @Override
        public SpendLoyaltyGetRedeemsModel createFromParcel(Parcel source) {
            return new SpendLoyaltyGetRedeemsModel(source);
        }

        @Override
        public SpendLoyaltyGetRedeemsModel[] newArray(int size) {
            return new SpendLoyaltyGetRedeemsModel[size];
        }
    };
}
