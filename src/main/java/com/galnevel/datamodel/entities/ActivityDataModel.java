package com.galnevel.datamodel.entities;

/**
 * One activity of the Activities section (feature 31) that earns points: "checkin", "post",
 * "photo" or, for any other type, a share. Points and ids are kept as the text the backend sends.
 */
public class ActivityDataModel {
    private String activityId;
    private String name;
    private String points;
    private String type;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
