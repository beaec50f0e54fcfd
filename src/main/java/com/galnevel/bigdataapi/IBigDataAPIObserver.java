package com.galnevel.bigdataapi;

/**
 * Tells whether the download of the whole app data (mobapps/api.json) is still running.
 */
public interface IBigDataAPIObserver {

    boolean isBigDataAPiRunning();
}
