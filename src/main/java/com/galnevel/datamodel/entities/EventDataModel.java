/*
 * Carries one event's details, venue, country and position, and lets the event travel through a
 * Parcel to the photo grid, galleries and viewer as an IPhotoData item. writeToParcel and the
 * Parcel constructor walk the twelve fields in one fixed order, and the country is nested through
 * its own Parcelable code. CREATOR is the entry point Android uses to rebuild an event. getType
 * and getSection give the constant codes those screens switch on.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event of the Events section (feature 10). Start and end are epoch seconds as text; timezone
 * is the offset id the time helpers take; latitude and longitude stay null when the event has no
 * position.
 */
public class EventDataModel implements IPhotoData {
    private int id;
    private String title;
    private String description;
    private String img;
    private String startDate;
    private String endDate;
    /**
     * Kept as an int, unlike the text dates, so it travels with writeInt and readInt.
     */
    private int timezone;
    private String venue;
    private String city;
    private CountryDataModel countryData;
    private String latitude;
    private String longitude;

    public EventDataModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public CountryDataModel getCountryData() {
        return countryData;
    }

    public void setCountryData(CountryDataModel countryData) {
        this.countryData = countryData;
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

    @Override
    public int getType() {
        // Returns 7, the event code in the type list that IPhotoData documents. Screens that
        // switch on the type rely on this value staying fixed.
        return 7;
    }

    @Override
    public int getSection() {
        // Returns 10, the feature id of the Events section.
        return 10;
    }

    /**
     * Must read in the same order and with the same types as writeToParcel. Swapping two string
     * reads would silently put, for example, the venue into the city. The country is read with
     * CountryDataModel's class loader so that the nested Parcelable class can be found.
     */
    protected EventDataModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        img = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        timezone = in.readInt();
        venue = in.readString();
        city = in.readString();
        // A null country written by writeParcelable reads back as null.
        countryData = in.readParcelable(CountryDataModel.class.getClassLoader());
        latitude = in.readString();
        longitude = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(img);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(timezone);
        dest.writeString(venue);
        dest.writeString(city);
        // Passes flags on, so the nested country is written under the same flags as this event.
        dest.writeParcelable(countryData, flags);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventDataModel> CREATOR = new Creator<EventDataModel>() {
        @Override
        public EventDataModel createFromParcel(Parcel in) {
            return new EventDataModel(in);
        }

        @Override
        public EventDataModel[] newArray(int size) {
            return new EventDataModel[size];
        }
    };
}
