package com.galnevel.sections.catalognew.entity.cataloghelper;

/**
 * Told, on the UI thread, each time the cart has changed and been saved.
 */
public interface CartObserver {
    void onCartChanged();
}
