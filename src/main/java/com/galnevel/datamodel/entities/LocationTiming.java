/*
 * Holds one opening slot as start and end time texts. It is a plain holder with no Parcelable
 * support, unlike LocationPropertyTimingData.
 */
package com.galnevel.datamodel.entities;

/**
 * One opening slot of a location's timing table.
 */
public class LocationTiming {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
