package com.galnevel.processorderflow;

/**
 * The states of a reservation on the merchant screens: new (waiting for an answer), accepted
 * (confirmed) and rejected (declined).
 */
public enum OrderStatuses {
    NEW, ACCEPT, REJECT
}
