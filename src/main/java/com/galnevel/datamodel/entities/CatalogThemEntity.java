package com.galnevel.datamodel.entities;

/**
 * The catalog theme, shared app-wide and filled from the theme by
 * JSONParsingData.setCatelogStyle. Unlike the other style models the colours are kept with their
 * leading '#', ready for Color.parseColor; the defaults apply until a theme is read.
 */
public class CatalogThemEntity {
    public static String primary_color = "#333333";
    public static String primary_button_color = "#333333";
    public static String secondary_button_color = "#999999";
    public static String list_item_color_even = "#f2f2f2";
    public static String list_item_color_odd = "#ffffff";

    /**
     * Colours of the ordering and checkout screens.
     */
    public static class Checkout {
        public static String primary_button_color = "#333333";
        public static String primary_button_text_color = "#ffffff";
        public static String secondary_button_color = "#ffffff";
        public static String secondary_button_text_color = "#333333";
    }
}
