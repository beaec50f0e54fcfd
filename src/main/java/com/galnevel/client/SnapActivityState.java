package com.galnevel.client;

/**
 * The latest lifecycle callback a BaseFragmentActivity went through.
 */
public enum SnapActivityState {
    CREATED,
    STARTED,
    RESTARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED
}
