package com.galnevel.customize;

/**
 * Navigation layout of HolderActivity, chosen from MobappSetting's layout_id.
 */
public enum ViewType {
    DEFAULT,
    LEFT_SLIDER,
    RIGHT_SLIDER,
    DOUBLE_BOTTOM_BAR,
    ALL_SCREEN,
    SINGLE_BOTTOM_SCROLL,
    TOP_DOUBLE_BAR,
    BOTTOM_SLIDER_EXPRESS,
    BOTTOM_SLIDER_HORIZONTAL_LIST_VIEW
}
