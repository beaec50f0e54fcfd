/*
 * Stand-in for Google Play services' exception (com.google.android.gms.common), which no registry
 * serves: what MapsInitializer.initialize declares when the services are missing.
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
