package com.galnevel.datamodel.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One call-to-action button of the home screen. link_id -1 opens the section apptab_id; any other
 * link_id opens the sub-section named name inside it.
 */
public class AppTabActionItem {

    @SerializedName("apptab_id")
    @Expose
    private String apptab_id;
    @SerializedName("link_id")
    @Expose
    private String link_id;
    @SerializedName("name")
    @Expose
    private String name;

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
