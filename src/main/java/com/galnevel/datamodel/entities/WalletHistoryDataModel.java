package com.galnevel.datamodel.entities;

/**
 * One entry of the points history, read by Gson from the history answer (keys = field names).
 * type: 1 points earned, 2 points spent, 3 a gift or pay code (code, used 0 while it is unused).
 * created is epoch seconds.
 */
public class WalletHistoryDataModel {
    private long created;
    private String label;
    private String location;
    private String description;
    private int type;
    private String points;
    private String code;
    private int used;

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

}
