/*
 * Holds the twelve string settings a reservation form needs, and moves them through a Parcel so
 * they can be passed to the screen that builds the form. writeToParcel writes the twelve strings
 * and the Parcel constructor reads them back one for one in the same order. Every field is a
 * String, so each is a plain writeString/readString pair, and a null value survives the trip as
 * null. No field is parsed or checked here, so turning the times into numbers and checking that a
 * window makes sense is left to the code that reads them.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The reservation settings of a location for one reservation section: the opening hours of the
 * booking form (start_time, end_time), the booking window (min_time, max_time), the step of the time
 * picker (tick_time) and up to two extra choices. All stay the text the backend sends.
 */
public class ReservationDataModel implements Parcelable {
    private String apptab_id;
    private String location_id;
    private String email;
    private String start_time;
    private String end_time;
    private String min_time;
    private String max_time;
    private String tick_time;
    /**
     * The two extra choices come as name/value pairs. A pair left null reads back as null from the
     * Parcel, so code that shows them must expect either pair to be missing.
     */
    private String option1Name;
    private String option1Value;
    private String option2Name;
    private String option2Value;

    public ReservationDataModel() {
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getMin_time() {
        return min_time;
    }

    public void setMin_time(String min_time) {
        this.min_time = min_time;
    }

    public String getMax_time() {
        return max_time;
    }

    public void setMax_time(String max_time) {
        this.max_time = max_time;
    }

    public String getTick_time() {
        return tick_time;
    }

    public void setTick_time(String tick_time) {
        this.tick_time = tick_time;
    }

    public String getOption1Name() {
        return option1Name;
    }

    public void setOption1Name(String option1Name) {
        this.option1Name = option1Name;
    }

    public String getOption1Value() {
        return option1Value;
    }

    public void setOption1Value(String option1Value) {
        this.option1Value = option1Value;
    }

    public String getOption2Name() {
        return option2Name;
    }

    public void setOption2Name(String option2Name) {
        this.option2Name = option2Name;
    }

    public String getOption2Value() {
        return option2Value;
    }

    public void setOption2Value(String option2Value) {
        this.option2Value = option2Value;
    }

    /**
     * Reads in the exact order of writeToParcel: the two ids, email, the five time fields (start,
     * end, min, max, tick), then the two option pairs. Because all twelve are strings, a swapped
     * line here would not fail; it would quietly give, for example, end_time the value of
     * min_time.
     */
    protected ReservationDataModel(Parcel in) {
        apptab_id = in.readString();
        location_id = in.readString();
        email = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        min_time = in.readString();
        max_time = in.readString();
        tick_time = in.readString();
        option1Name = in.readString();
        option1Value = in.readString();
        option2Name = in.readString();
        option2Value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding a write here and a read in the Parcel constructor at the
        // same position.
        dest.writeString(apptab_id);
        dest.writeString(location_id);
        dest.writeString(email);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(min_time);
        dest.writeString(max_time);
        dest.writeString(tick_time);
        dest.writeString(option1Name);
        dest.writeString(option1Value);
        dest.writeString(option2Name);
        dest.writeString(option2Value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReservationDataModel> CREATOR = new Creator<ReservationDataModel>() {
        @Override
        public ReservationDataModel createFromParcel(Parcel in) {
            return new ReservationDataModel(in);
        }

        @Override
        public ReservationDataModel[] newArray(int size) {
            return new ReservationDataModel[size];
        }
    };
}
