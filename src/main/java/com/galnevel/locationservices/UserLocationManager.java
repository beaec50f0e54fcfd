/*
 * Keeps one shared latest Location for the app. Two sources feed currentLocation: the listener,
 * once updateLocation or the custom-message dialog has requested updates, and
 * getLastKnownLocation, which picks the newest fix the enabled providers already hold. The
 * LocationManager is fetched lazily and cached by any method that takes a Context. Until one of
 * them has run, getUserCurrentlocation and updateWithNewLocation can only return null or a fix
 * already heard. Each provider call catches SecurityException, so a missing permission leaves the
 * location as it was instead of throwing.
 */
package com.galnevel.locationservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.galnevel.client.R;
import com.galnevel.utilities.IAlertCallbackDialog;

/**
 * Keeps the user's latest location from Android's LocationManager (GPS and network providers).
 * updateLocation starts listening; removeLocationListener stops it. Without location permission
 * nothing is requested and only a location already known is kept.
 */
public class UserLocationManager {

    /**
     * At most one update every 30 000 ms (30 s) is asked of each provider, and only after a move
     * of 10 metres.
     */
    private static final long MIN_TIME_MS = 30000;
    private static final float MIN_DISTANCE_M = 10;

    /**
     * The single instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static UserLocationManager sInstance;

    /**
     * Null until getLocationManager runs with a non-null Context; methods without a Context use
     * this cached value.
     */
    private LocationManager locationManager;
    /**
     * Shared by the listener and both update methods; the newest fix wins.
     */
    private Location currentLocation;

    /**
     * The same listener object is passed to requestLocationUpdates and to removeUpdates, so
     * removal only works because it is a single field.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Any fix the listener hears replaces the stored one; its time is not checked.
            currentLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private UserLocationManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized UserLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserLocationManager();
        }
        return sInstance;
    }

    private LocationManager getLocationManager(Context context) {
        // The application context is used, so the singleton keeps no reference to the calling
        // activity.
        if (locationManager == null && context != null) {
            locationManager = (LocationManager) context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    /**
     * @return the latest location heard, else the newest last known one, else null
     */
    public Location getUserCurrentlocation() {
        // Once the fallback is stored, later calls return it unchanged until the listener or
        // updateWithNewLocation replaces it.
        if (currentLocation == null) {
            currentLocation = getLastKnownLocation();
        }
        return currentLocation;
    }

    /**
     * @return the latest location, refreshed from the providers' last known ones when newer
     */
    public Location updateWithNewLocation() {
        Location lastKnown = getLastKnownLocation();
        // Replaces only when the last known fix is newer by getTime(). Example: stored time 1000,
        // last known 2500 gives the last known; last known 800 keeps the stored one.
        if (lastKnown != null
                && (currentLocation == null || lastKnown.getTime() > currentLocation.getTime())) {
            currentLocation = lastKnown;
        }
        return currentLocation;
    }

    private Location getLastKnownLocation() {
        // Without a cached manager there is nothing to ask, so null is returned.
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers.
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the provider fix with the largest time, the newest one.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // no location permission
            }
        }
        return best;
    }

    /**
     * Starts listening for location updates. When no provider is on and showSettingsAlert is
     * set, the user is asked to turn location on in the settings.
     */
    public void updateLocation(Activity activity, boolean showSettingsAlert) {
        // With a null activity and no cached manager, this returns null and the method stops.
        LocationManager manager = getLocationManager(activity);
        if (manager == null) {
            return;
        }
        // Neither GPS nor network is on.
        if (!isProviderEnabled(manager)) {
            // A dialog is not shown on an activity that is already finishing.
            if (showSettingsAlert && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.location_services_off_title)
                        .setMessage(R.string.location_services_off_msg)
                        .setPositiveButton(R.string.btn_label_location_settings,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openLocationSettings(activity);
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
            // No updates are requested while every provider is off.
            return;
        }
        requestUpdates(manager);
    }

    /**
     * Asks the user, with the given message and button labels, whether the app may use the
     * location. On yes, updates start (or, with no provider on and showSettingsAlert set, the
     * location settings open) and callback.onOkClicked runs; on no, callback.onCancelClicked.
     */
    public void updateLocationWithCustomMessage(final Activity activity, final boolean showSettingsAlert,
            String message, String okLabel, String cancelLabel, final IAlertCallbackDialog callback) {
        // setCancelable(false) makes the user pick a button, so exactly one of the two callbacks
        // runs.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocationManager manager = getLocationManager(activity);
                        // When no provider is on and showSettingsAlert is false, nothing is
                        // started, but onOkClicked still runs.
                        if (manager != null && isProviderEnabled(manager)) {
                            requestUpdates(manager);
                        } else if (showSettingsAlert) {
                            openLocationSettings(activity);
                        }
                        if (callback != null) {
                            callback.onOkClicked();
                        }
                    }
                })
                .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancelClicked();
                        }
                    }
                })
                .show();
    }

    /**
     * @return whether a provider is on and a location is known
     */
    public boolean isProviderEnabledWithLastKnownLocation(Context context) {
        LocationManager manager = getLocationManager(context);
        // updateWithNewLocation also refreshes the stored location as a side effect of this check.
        return manager != null && isProviderEnabled(manager) && updateWithNewLocation() != null;
    }

    public boolean isGpsEnabled(Context context) {
        LocationManager manager = getLocationManager(context);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void removeLocationListener() {
        // Does nothing if no manager was ever obtained.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private static boolean isProviderEnabled(LocationManager manager) {
        // Network alone is enough to count as on.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void requestUpdates(LocationManager manager) {
        // Each provider is tried on its own, so a refused or missing one does not stop the other.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, locationListener);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no location permission, or the device lacks this provider
            }
        }
        // Takes any last known fix right away instead of waiting for the first callback.
        updateWithNewLocation();
    }

    private static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
