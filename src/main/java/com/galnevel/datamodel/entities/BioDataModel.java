package com.galnevel.datamodel.entities;

/**
 * The content of the About section (feature 4): an image and an HTML text.
 */
public class BioDataModel {
    private String img;
    private String content;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
