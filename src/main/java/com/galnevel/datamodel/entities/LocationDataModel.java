/*
 * Describes one location with its address, position, currency and properties, plus lists of its
 * catalogs, reservation settings, tax discounts and order notices, and carries all of it through a
 * Parcel. writeToParcel writes the scalars, then the currency and property objects as nested
 * Parcelables, then the four lists as typed lists. The Parcel constructor reads them back in the
 * same order using each element class's CREATOR. isThisApptabExist searches the catalog list for a
 * given catalog section, and getType lets the location sit in an adapter list.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * One location (outlet) of the Locations section (feature 19), with what it offers: the catalogs it
 * sells from, its reservation settings, its discounts per tax category and its order notices.
 * isEnable is "1" when the device is subscribed to the location's orders; a non-outlet location is
 * a place that takes no orders or redemptions. distanceFromCurLoc is the distance in metres from the
 * device's last known position (Double.MAX_VALUE when either is unknown).
 */
public class LocationDataModel implements Parcelable, ITypeData {
    private int id;
    private String name;
    private String branch;
    private String address1;
    private String address2;
    private String city;
    private String latitude;
    private String longitude;
    /**
     * Text, not a boolean; the class comment gives "1" as the subscribed value. It is parcelled
     * with writeString and may be null.
     */
    private String isEnable;
    /**
     * Travels through the Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean nonOutletLocation;
    /**
     * With Double.MAX_VALUE standing for an unknown distance, an ascending sort by this field puts
     * unknown locations last.
     */
    private double distanceFromCurLoc;
    private CurrencyDataModel currencyDataModel;
    private LocationPropertyDataModel locationPropertyDataModel;
    /**
     * The four lists start empty, so a location built with the no-argument constructor can be
     * searched, as isThisApptabExist does, without a null check. The Parcel constructor replaces
     * them with new lists.
     */
    private ArrayList<CatalogDataModel> catalogDataModels = new ArrayList<CatalogDataModel>();
    private ArrayList<ReservationDataModel> reservationDatas = new ArrayList<ReservationDataModel>();
    private ArrayList<LocationTaxDataModel> locationCategories = new ArrayList<LocationTaxDataModel>();
    private ArrayList<LocationMessage> locationMessages = new ArrayList<LocationMessage>();

    public LocationDataModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public boolean isNonOutletLocation() {
        return nonOutletLocation;
    }

    public void setNonOutletLocation(boolean nonOutletLocation) {
        this.nonOutletLocation = nonOutletLocation;
    }

    public double getDistanceFromCurLoc() {
        return distanceFromCurLoc;
    }

    public void setDistanceFromCurLoc(double distanceFromCurLoc) {
        this.distanceFromCurLoc = distanceFromCurLoc;
    }

    public CurrencyDataModel getCurrencyDataModel() {
        return currencyDataModel;
    }

    public void setCurrencyDataModel(CurrencyDataModel currencyDataModel) {
        this.currencyDataModel = currencyDataModel;
    }

    public LocationPropertyDataModel getLocationPropertyDataModel() {
        return locationPropertyDataModel;
    }

    public void setLocationPropertyDataModel(LocationPropertyDataModel locationPropertyDataModel) {
        this.locationPropertyDataModel = locationPropertyDataModel;
    }

    public ArrayList<CatalogDataModel> getCatalogDataModels() {
        return catalogDataModels;
    }

    public void setCatalogDataModels(ArrayList<CatalogDataModel> catalogDataModels) {
        this.catalogDataModels = catalogDataModels;
    }

    public ArrayList<ReservationDataModel> getReservationDatas() {
        return reservationDatas;
    }

    public void setReservationDatas(ArrayList<ReservationDataModel> reservationDatas) {
        this.reservationDatas = reservationDatas;
    }

    public ArrayList<LocationTaxDataModel> getLocationCategories() {
        return locationCategories;
    }

    public void setLocationCategories(ArrayList<LocationTaxDataModel> locationCategories) {
        this.locationCategories = locationCategories;
    }

    public ArrayList<LocationMessage> getLocationMessages() {
        return locationMessages;
    }

    public void setLocationMessages(ArrayList<LocationMessage> locationMessages) {
        this.locationMessages = locationMessages;
    }

    /**
     * Whether one of this location's catalogs belongs to the catalog section apptabId.
     */
    public boolean isThisApptabExist(String apptabId) {
        // Walks the catalogs in order and stops at the first match, and an empty list gives false.
        // For example, catalogs with apptab ids "5" and "9" and an apptabId of "9" return true on
        // the second catalog.
        for (CatalogDataModel catalog : catalogDataModels) {
            // A catalog with a null apptab id is skipped rather than compared. Since equals never
            // matches null, a null apptabId always gives false.
            if (catalog.getApptab_id() != null && catalog.getApptab_id().equals(apptabId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getType() {
        // Returns 0 as this item's adapter type. That is not one of the codes IPhotoData lists.
        return 0;
    }

    /**
     * Reads in exactly the order and with the types that writeToParcel writes. Reading the byte
     * before the double, as here, is what keeps the distance aligned.
     */
    protected LocationDataModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        branch = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        city = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        isEnable = in.readString();
        nonOutletLocation = in.readByte() != 0;
        distanceFromCurLoc = in.readDouble();
        // Each nested object is read with its own class loader. A null written by writeParcelable
        // reads back as null.
        currencyDataModel = in.readParcelable(CurrencyDataModel.class.getClassLoader());
        locationPropertyDataModel = in.readParcelable(LocationPropertyDataModel.class.getClassLoader());
        // Each typed list is rebuilt with its element CREATOR. A list written as null comes back
        // null instead of the empty list the field starts with.
        catalogDataModels = in.createTypedArrayList(CatalogDataModel.CREATOR);
        reservationDatas = in.createTypedArrayList(ReservationDataModel.CREATOR);
        locationCategories = in.createTypedArrayList(LocationTaxDataModel.CREATOR);
        locationMessages = in.createTypedArrayList(LocationMessage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(branch);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(isEnable);
        // Written as a byte because the constructor reads it with readByte and treats any non-zero
        // value as true.
        dest.writeByte((byte) (nonOutletLocation ? 1 : 0));
        dest.writeDouble(distanceFromCurLoc);
        dest.writeParcelable(currencyDataModel, flags);
        dest.writeParcelable(locationPropertyDataModel, flags);
        dest.writeTypedList(catalogDataModels);
        dest.writeTypedList(reservationDatas);
        dest.writeTypedList(locationCategories);
        dest.writeTypedList(locationMessages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationDataModel> CREATOR = new Creator<LocationDataModel>() {
        @Override
        public LocationDataModel createFromParcel(Parcel in) {
            return new LocationDataModel(in);
        }

        @Override
        public LocationDataModel[] newArray(int size) {
            return new LocationDataModel[size];
        }
    };
}
