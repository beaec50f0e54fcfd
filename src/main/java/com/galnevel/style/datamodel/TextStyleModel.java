/*
 * Base style shared by the bar models: text background color, text color, font name and text size,
 * all kept as strings with defaults until set. Text size stays a string, so callers must parse it.
 * Colors are hex digits without a '#', which WalletStatusFragment adds before parsing.
 */
package com.galnevel.style.datamodel;

import java.io.Serializable;

public abstract class TextStyleModel implements Serializable {
    private String text_background_color = "eee";
    private String text_color = "000";
    private String font = "Helvetica";
    private String text_size = "14";

    public String getText_background_color() {
        return text_background_color;
    }

    public void setText_background_color(String text_background_color) {
        this.text_background_color = text_background_color;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getText_size() {
        return text_size;
    }

    public void setText_size(String text_size) {
        this.text_size = text_size;
    }
}
