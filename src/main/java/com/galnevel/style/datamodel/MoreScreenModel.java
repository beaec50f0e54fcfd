package com.galnevel.style.datamodel;

/**
 * The theme of the More screen's grid: the text style and the icon tint (hex digits without '#').
 */
public class MoreScreenModel extends TextStyleModel {
    private String iconcolor = "000";

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }
}
