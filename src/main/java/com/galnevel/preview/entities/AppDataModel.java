/*
 * Holds one app record, built either from a JSON object or from a Parcel. The JSON constructor
 * skips parsing for a null object, leaving every string null and both flags false. parse maps a
 * JSON null or missing key to "" for strings and to false for the two flags. writeToParcel and the
 * Parcel constructor must use the same field order, and CREATOR uses that constructor to rebuild
 * instances.
 */
package com.galnevel.preview.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AppDataModel implements Parcelable {
    private String name;
    private String app_icon;
    private String mobapp_id;
    private String appSplashImage;
    private String appSplashImage640x960;
    private String description;
    private String tag;
    private String ingredientID;
    private String ingredientCreatedDate;
    private String Mobapp_userId;
    /**
     * Both flags come from integer JSON fields and are true only for the value 1.
     */
    private boolean isCatalog;
    private boolean isReservation;

    public AppDataModel(JSONObject jsonObject){
        init(jsonObject);
    }

    private void init(JSONObject jsonObject) {
        // A null object leaves all fields at their Java defaults rather than "".
        if (jsonObject != null) {
            parse(jsonObject);
        }
    }

    private void parse(JSONObject jsonObject) {
        // The first getter that throws stops the rest: for example a non-numeric "catalog" leaves
        // isCatalog and isReservation false, while the ten strings before it are already set.
        try {
            // isNull is true for an absent key as well as a JSON null, so either gives "".
            setIngredientID(jsonObject.isNull("id") ? "" : jsonObject
                    .getString("id"));
            setIngredientCreatedDate(jsonObject.isNull("created") ? ""
                    : jsonObject.getString("created"));
            setMobapp_userId(jsonObject.isNull("user_id") ? "" : jsonObject
                    .getString("user_id"));

            setName(jsonObject.isNull("name") ? "" : jsonObject
                    .getString("name"));
            setApp_icon(jsonObject.isNull("app_icon") ? "" : jsonObject
                    .getString("app_icon"));
            setMobapp_id(jsonObject.isNull("mobapp_id") ? "" : jsonObject
                    .getString("mobapp_id"));

            setAppSplashImage(jsonObject.isNull("appSplashImage") ? ""
                    : jsonObject.getString("appSplashImage"));
            setAppSplashImage640x960(jsonObject.isNull("appSplashImage640x960") ? ""
                    : jsonObject.getString("appSplashImage640x960"));
            setDescription(jsonObject.isNull("description") ? ""
                    : jsonObject.getString("description"));
            setTag(jsonObject.isNull("tag") ? "" : jsonObject.getString("tag"));
            // For example "catalog":1 gives true, while 0, 2 or null gives false.
            setCatalog(jsonObject.isNull("catalog") ? false : (jsonObject
                    .getInt("catalog") == 1));
            setReservation(jsonObject.isNull("reservation") ? false : (jsonObject
                    .getInt("reservation") == 1));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; a changed order on one side would shift
     * every later field.
     */
    public AppDataModel(Parcel in) {
        name = in.readString();
        app_icon = in.readString();
        mobapp_id = in.readString();
        appSplashImage = in.readString();
        appSplashImage640x960 = in.readString();
        description = in.readString();
        tag = in.readString();
        ingredientID = in.readString();
        ingredientCreatedDate = in.readString();
        Mobapp_userId = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        isCatalog = in.readByte() != 0;
        isReservation = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(app_icon);
        dest.writeString(mobapp_id);
        dest.writeString(appSplashImage);
        dest.writeString(appSplashImage640x960);
        dest.writeString(description);
        dest.writeString(tag);
        dest.writeString(ingredientID);
        dest.writeString(ingredientCreatedDate);
        dest.writeString(Mobapp_userId);
        // Booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (isCatalog ? 1 : 0));
        dest.writeByte((byte) (isReservation ? 1 : 0));
    }

    /**
     * Parcel unmarshalling looks up this static field to build instances and arrays.
     */
    public static final Parcelable.Creator<AppDataModel> CREATOR = new Parcelable.Creator<AppDataModel>() {
        @Override
        public AppDataModel createFromParcel(Parcel in) {
            return new AppDataModel(in);
        }

        @Override
        public AppDataModel[] newArray(int size) {
            return new AppDataModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public String getAppSplashImage() {
        return appSplashImage;
    }

    public void setAppSplashImage(String appSplashImage) {
        this.appSplashImage = appSplashImage;
    }

    public String getAppSplashImage640x960() {
        return appSplashImage640x960;
    }

    public void setAppSplashImage640x960(String appSplashImage640x960) {
        this.appSplashImage640x960 = appSplashImage640x960;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIngredientID() {
        return ingredientID;
    }

    public void setIngredientID(String ingredientID) {
        this.ingredientID = ingredientID;
    }

    public String getIngredientCreatedDate() {
        return ingredientCreatedDate;
    }

    public void setIngredientCreatedDate(String ingredientCreatedDate) {
        this.ingredientCreatedDate = ingredientCreatedDate;
    }

    public String getMobapp_userId() {
        return Mobapp_userId;
    }

    /**
     * Assigns the field whose name starts with a capital letter.
     */
    public void setMobapp_userId(String mobapp_userId) {
        Mobapp_userId = mobapp_userId;
    }

    public boolean isCatalog() {
        return isCatalog;
    }

    public void setCatalog(boolean isCatalog) {
        this.isCatalog = isCatalog;
    }

    public boolean isReservation() {
        return isReservation;
    }

    public void setReservation(boolean isReservation) {
        this.isReservation = isReservation;
    }
}
