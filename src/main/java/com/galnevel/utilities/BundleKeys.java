/*
 * Defines the string keys under which screens put and read Bundle extras. A sender and a receiver
 * agree only when both use the same constant.
 */
package com.galnevel.utilities;

/**
 * All Bundle Keys
 */
public class BundleKeys {

    /**
     * Anim Type bundle key
     * use {@link AppConstants#SLIDE_IN_LEFT} or {@link AppConstants#SLIDE_IN_RIGHT}
     */
    public static final String BUNDLE_ANIMATION_TYPE = "animation_type";

    public static final String BUNDLE_HOME_TAB_DATA = "HOME_TAB_DATA";
    public static final String BUNDLE_LOCAL_HOMETAB = "hometab_local";
    public static final String BUNDLE_HOLDER_ICONLAYOUT = "icon_layout";
    public static final String BUNDLE_HOLDER_NAV_STACK = "navigation_stack";
    public static final String BUNDLE_HOLDER_TOPBAR = "hometop_bar";
    public static final String BUNDLE_MENU_CONDITION = "menu_condition";

    /**
     * The value read under this key must match the type the sender put, or the Bundle getter
     * returns its default.
     */
    public static final String BUNDLE_COMING_FROM_CART = "is_coming_from_cart";
    public static final String BUNDLE_CATALOGUE_ORDER_TYPE = "catalogue_order_type";

}
