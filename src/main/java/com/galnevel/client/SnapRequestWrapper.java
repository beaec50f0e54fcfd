package com.galnevel.client;

/**
 * Handle on a request that was queued by MyGalneVelApplication.doGET/doPOST; cancel() stops it.
 */
public interface SnapRequestWrapper {

    void cancel();
}
