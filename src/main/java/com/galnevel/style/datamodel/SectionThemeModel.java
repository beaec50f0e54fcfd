package com.galnevel.style.datamodel;

import java.io.Serializable;

/**
 * The theme of section detail pages: the text colour, the background colour (hex digits without
 * '#') and the background's transparency as a fraction text from "0" to "1".
 */
public class SectionThemeModel implements Serializable {
    private String detail_background_color = "000000";
    private String detail_text_color = "ffffff";
    private String transparency = "0.5";

    public String getDetail_background_color() {
        return detail_background_color;
    }

    public void setDetail_background_color(String detail_background_color) {
        this.detail_background_color = detail_background_color;
    }

    public String getDetail_text_color() {
        return detail_text_color;
    }

    public void setDetail_text_color(String detail_text_color) {
        this.detail_text_color = detail_text_color;
    }

    public String getTransparency() {
        return transparency;
    }

    public void setTransparency(String transparency) {
        this.transparency = transparency;
    }
}
