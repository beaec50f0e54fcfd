package com.galnevel.sections.location;

/**
 * What a list of locations is shown for, and so what a tap on one of them opens: the location's
 * details (feature 19), the reservation form (20) or the loyalty cards of that location (22).
 * Passed under the bundle key "TYPE"; an enum is Serializable, which putSerializable needs.
 */
public enum LocationTypeEnum {
    LOCATION, RESERVATION, LOYALTY
}
