/*
 * Holds bottom bar style values as hex color strings without a leading '#', adding background,
 * icon and selected icon colors to the text style it inherits. Each field starts with a
 * three-digit default until a setter replaces it.
 */
package com.galnevel.style.datamodel;

public class HomeBottomBarModel extends TextStyleModel {
    private String background_color = "eee";
    private String iconcolor = "fff";
    private String selectediconcolor = "000";

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public String getSelectediconcolor() {
        return selectediconcolor;
    }

    public void setSelectediconcolor(String selectediconcolor) {
        this.selectediconcolor = selectediconcolor;
    }
}
