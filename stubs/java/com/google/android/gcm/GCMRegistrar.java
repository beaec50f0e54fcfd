/*
 * Stand-in for the GCM client library (com.google.android.gcm), which no registry serves. A device
 * registration service can't be had here, so registration is local: register() makes a
 * registration id once, keeps it in the app's SharedPreferences and hands it to the app's
 * GCMBaseIntentService subclass (onRegistered) through a REGISTRATION intent, as the real flow's
 * broadcast would; unregister() drops it and calls onUnregistered. It also keeps the
 * "registered on server" flag that the app's server calls set.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String TAG = "GCMRegistrar";
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private GCMRegistrar() {
    }

    /** Throws when the platform is older than GCM's minimum (Android 2.2). */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
                    + Build.VERSION.SDK_INT + ")");
        }
    }

    /** Throws when the manifest declares no GCMBroadcastReceiver or no GCMIntentService. */
    public static void checkManifest(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get receivers for package " + context.getPackageName());
        }
        boolean hasReceiver = false;
        if (info.receivers != null) {
            for (android.content.pm.ActivityInfo receiver : info.receivers) {
                hasReceiver |= GCMBroadcastReceiver.class.getName().equals(receiver.name);
            }
        }
        if (!hasReceiver) {
            throw new IllegalStateException("No receiver " + GCMBroadcastReceiver.class.getName()
                    + " in the manifest of " + context.getPackageName());
        }
        if (findIntentService(info) == null) {
            throw new IllegalStateException("No GCMIntentService service in the manifest of "
                    + context.getPackageName());
        }
    }

    /** The stored registration id, or "" when the device is not registered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /**
     * Registers for the given sender ids: the id made on the first call is kept and delivered to
     * the app's service on every call.
     */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String regId = getRegistrationId(context);
        if (TextUtils.isEmpty(regId)) {
            regId = "local-" + UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_REG_ID, regId).commit();
        }
        Log.v(TAG, "Registered locally for " + TextUtils.join(",", senderIds) + ": " + regId);
        deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    /** Drops the registration id and tells the app's service, which gets the old id. */
    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        prefs(context).edit().remove(KEY_REG_ID).commit();
        Log.v(TAG, "Unregistered locally: " + regId);
        deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, regId));
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
    }

    /** Starts the app's GCMBaseIntentService subclass with the intent. */
    static void deliver(Context context, Intent intent) {
        intent.setComponent(new ComponentName(context.getPackageName(), intentServiceClassName(context)));
        context.startService(intent);
    }

    /**
     * The app's GCM service: the manifest's service named "GCMIntentService", else
     * PACKAGE.GCMIntentService.
     */
    static String intentServiceClassName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES);
            String name = findIntentService(info);
            if (name != null) {
                return name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found: " + context.getPackageName());
        }
        return context.getPackageName() + ".GCMIntentService";
    }

    private static String findIntentService(PackageInfo info) {
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                if (service.name.endsWith(".GCMIntentService")) {
                    return service.name;
                }
            }
        }
        return null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
