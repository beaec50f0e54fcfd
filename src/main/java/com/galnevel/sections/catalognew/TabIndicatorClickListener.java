package com.galnevel.sections.catalognew;

/**
 * Told which order type tab of a TabIndicatorWidget the user tapped.
 */
public interface TabIndicatorClickListener {
    void clickedDineIn();

    void clickedDelivery();

    void clickedPickup();
}
