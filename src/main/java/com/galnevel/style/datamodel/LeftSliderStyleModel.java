package com.galnevel.style.datamodel;

import java.io.Serializable;

/**
 * The cell theme of the left slider menu. Colours are hex digits without '#'; the defaults apply
 * when the theme sets none.
 */
public class LeftSliderStyleModel implements Serializable {
    private String backGroundColor = "222222";
    private String textColor = "ffffff";

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
