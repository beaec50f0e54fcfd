package com.galnevel.datamodel.entities;

import java.util.ArrayList;

/**
 * One day of a location's timing table: the delivery, pick-up and dine-in slots of that day.
 * sectionId tells which part of the table the row belongs to. A list stays null for a service
 * without slots that day, which TimingAdapter shows as closed.
 */
public class TimingTableRow {
    private int sectionId;
    private String day;
    private ArrayList<LocationTiming> delieveryTiming;
    private ArrayList<LocationTiming> pickUpTiming;
    private ArrayList<LocationTiming> dineInTiming;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public ArrayList<LocationTiming> getDelieveryTiming() {
        return delieveryTiming;
    }

    public void setDelieveryTiming(ArrayList<LocationTiming> delieveryTiming) {
        this.delieveryTiming = delieveryTiming;
    }

    public ArrayList<LocationTiming> getPickUpTiming() {
        return pickUpTiming;
    }

    public void setPickUpTiming(ArrayList<LocationTiming> pickUpTiming) {
        this.pickUpTiming = pickUpTiming;
    }

    public ArrayList<LocationTiming> getDineInTiming() {
        return dineInTiming;
    }

    public void setDineInTiming(ArrayList<LocationTiming> dineInTiming) {
        this.dineInTiming = dineInTiming;
    }

}
