/*
 * Holds the top bar's background color as a hex string alongside the inherited text style. It has
 * no default, so it starts null.
 */
package com.galnevel.style.datamodel;

import java.io.Serializable;

public class HomeTopBarModel extends TextStyleModel implements Serializable {
    private String background_color;

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }
}
