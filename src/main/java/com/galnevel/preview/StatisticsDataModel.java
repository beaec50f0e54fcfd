/*
 * Carries the nine statistics values as strings from the background fetch to the UI thread. The
 * three download counts are always set when a model exists; a null in any of the other six fields
 * tells PreviewStatisticsActivity to hide that row.
 */
package com.galnevel.preview;

public class StatisticsDataModel {
    /**
     * All values stay as received strings; no number parsing happens here or in the activity.
     */
    private String order_total,android_downloads,total_downloads,redems,ios_downloads;
    /**
     * These four, with order_total and redems, are the optional values whose null hides a row.
     */
    private String locations,loyalties,orders,reservations;

    public String getTotal_downloads() {
        return total_downloads;
    }

    public void setTotal_downloads(String total_downloads) {
        this.total_downloads = total_downloads;
    }

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public String getReservations() {
        return reservations;
    }

    public void setReservations(String reservations) {
        this.reservations = reservations;
    }

    public String getLoyalties() {
        return loyalties;
    }

    public void setLoyalties(String loyalties) {
        this.loyalties = loyalties;
    }

    public String getRedems() {
        return redems;
    }

    public void setRedems(String redems) {
        this.redems = redems;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public String getIos_downloads() {
        return ios_downloads;
    }

    public void setIos_downloads(String ios_downloads) {
        this.ios_downloads = ios_downloads;
    }

    public String getAndroid_downloads() {
        return android_downloads;
    }

    public void setAndroid_downloads(String android_downloads) {
        this.android_downloads = android_downloads;
    }
}
