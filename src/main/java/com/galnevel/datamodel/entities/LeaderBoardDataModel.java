/*
 * Holds one leaderboard row: the fan's id, name, points and picture address, all as text. Because
 * the points are text too, any sorting or arithmetic on them needs parsing first.
 */
package com.galnevel.datamodel.entities;

/**
 * One fan of the points leaderboard.
 */
public class LeaderBoardDataModel {
    private String leaderId;
    private String name;
    /**
     * Kept as received, so compare values numerically only after parsing them.
     */
    private String points;
    private String imageUrl;

    public String getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
