package com.galnevel.datamodel.entities;

/**
 * One image of the home gallery. A tap opens the section link_apptab_id and, where it is set,
 * the record link_id inside it.
 */
public class HomeImageDataModel {
    private String image;
    private String link_apptab_id;
    private String link_id;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink_apptab_id() {
        return link_apptab_id;
    }

    public void setLink_apptab_id(String link_apptab_id) {
        this.link_apptab_id = link_apptab_id;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

}
