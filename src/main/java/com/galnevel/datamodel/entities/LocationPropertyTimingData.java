/*
 * Holds one day's opening hours for dine-in, delivery and pick-up as start and end texts, and
 * supports both Parcel transport and Java serialisation. writeToParcel writes the day and then the
 * three start/end pairs in a fixed order, and the Parcel constructor reads them back the same way.
 * Serializable works on the fields directly because they are all strings.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * The opening hours of a location on one day (0 = Sunday to 6 = Saturday) for dine-in, delivery and
 * pick-up, as the "HH:mm" texts the backend sends.
 */
public class LocationPropertyTimingData implements Parcelable, Serializable {
    /**
     * The day number as text, from "0" for Sunday up to "6" for Saturday, so parse it before doing
     * arithmetic with it.
     */
    private String day;
    /**
     * A value may be null when none was set, and nothing here checks the "HH:mm" format. Comparing
     * two such texts as strings orders them correctly only when both use two-digit hours, for
     * example "09:30" before "17:00".
     */
    private String dinein_hours_start;
    private String dinein_hours_end;
    private String delivery_hours_start;
    private String delivery_hours_end;
    private String pickup_hours_start;
    private String pickup_hours_end;

    public LocationPropertyTimingData() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDinein_hours_start() {
        return dinein_hours_start;
    }

    public void setDinein_hours_start(String dinein_hours_start) {
        this.dinein_hours_start = dinein_hours_start;
    }

    public String getDinein_hours_end() {
        return dinein_hours_end;
    }

    public void setDinein_hours_end(String dinein_hours_end) {
        this.dinein_hours_end = dinein_hours_end;
    }

    public String getDelivery_hours_start() {
        return delivery_hours_start;
    }

    public void setDelivery_hours_start(String delivery_hours_start) {
        this.delivery_hours_start = delivery_hours_start;
    }

    public String getDelivery_hours_end() {
        return delivery_hours_end;
    }

    public void setDelivery_hours_end(String delivery_hours_end) {
        this.delivery_hours_end = delivery_hours_end;
    }

    public String getPickup_hours_start() {
        return pickup_hours_start;
    }

    public void setPickup_hours_start(String pickup_hours_start) {
        this.pickup_hours_start = pickup_hours_start;
    }

    public String getPickup_hours_end() {
        return pickup_hours_end;
    }

    public void setPickup_hours_end(String pickup_hours_end) {
        this.pickup_hours_end = pickup_hours_end;
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them. A new field must be added at
     * the same position in both methods.
     */
    protected LocationPropertyTimingData(Parcel in) {
        day = in.readString();
        dinein_hours_start = in.readString();
        dinein_hours_end = in.readString();
        delivery_hours_start = in.readString();
        delivery_hours_end = in.readString();
        pickup_hours_start = in.readString();
        pickup_hours_end = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The day goes first, then dine-in, delivery and pick-up, each with its start before its
        // end.
        dest.writeString(day);
        dest.writeString(dinein_hours_start);
        dest.writeString(dinein_hours_end);
        dest.writeString(delivery_hours_start);
        dest.writeString(delivery_hours_end);
        dest.writeString(pickup_hours_start);
        dest.writeString(pickup_hours_end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationPropertyTimingData> CREATOR = new Creator<LocationPropertyTimingData>() {
        @Override
        public LocationPropertyTimingData createFromParcel(Parcel in) {
            return new LocationPropertyTimingData(in);
        }

        @Override
        public LocationPropertyTimingData[] newArray(int size) {
            return new LocationPropertyTimingData[size];
        }
    };
}
