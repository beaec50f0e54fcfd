/*
 * Holds one reservation's fields as the server's text values. getOrderStatuses maps the status
 * text onto the three list states.
 */
package com.galnevel.processorderflow.model;

import com.galnevel.processorderflow.OrderStatuses;

/**
 * A table reservation as the merchant screens list it. date (the reserved time) and createdDate are
 * epoch seconds as text; status is "0" new, "1" confirmed, "-1" declined ("2" cancelled).
 */
public class AllReservationsDataModel {
    private String reservationID;
    private String name;
    private String phone;
    private String email;
    private String date;
    private String createdDate;
    private String noOfPeople;
    private String occasion;
    private String specialInstructions;
    private String locationName;
    private String locationCity;
    private String status;

    public String getReservationID() {
        return reservationID;
    }

    public void setReservationID(String reservationID) {
        this.reservationID = reservationID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getNoOfPeople() {
        return noOfPeople;
    }

    public void setNoOfPeople(String noOfPeople) {
        this.noOfPeople = noOfPeople;
    }

    public String getOccasion() {
        return occasion;
    }

    public void setOccasion(String occasion) {
        this.occasion = occasion;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The status as the list shows it: "0" is NEW, "1" ACCEPT and any other status REJECT.
     */
    public OrderStatuses getOrderStatuses() {
        // "0".equals(status) is null-safe, so a null status falls through to REJECT, as do "2", "
        // 1" and "01".
        if ("0".equals(status)) {
            return OrderStatuses.NEW;
        } else if ("1".equals(status)) {
            return OrderStatuses.ACCEPT;
        }
        return OrderStatuses.REJECT;
    }

}
