package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * The button theme of the app: button colour, button text colour and the colour of headings shown
 * above buttons. Colours are hex digits without '#'; the defaults apply when the theme sets none.
 */
public class ButtonCustomStyle implements Serializable {
    private String color = "000000";
    private String text_color = "ffffff";
    private String heading_text_color = "000000";

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getHeading_text_color() {
        return heading_text_color;
    }

    public void setHeading_text_color(String heading_text_color) {
        this.heading_text_color = heading_text_color;
    }
}
