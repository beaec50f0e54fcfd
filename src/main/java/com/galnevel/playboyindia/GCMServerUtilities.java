/*
 * Registers and unregisters this device's GCM token with the push backend. Each outcome is
 * recorded through GCMRegistrar.setRegisteredOnServer, which is how
 * GCMIntentService.onUnregistered decides whether a server-side unregister is needed. register
 * collects the fan id, app id, device id, location and a JSON device log from ExtraLogData into a
 * map. It copies the map into an ExtraRequestData flagged for background work and posts it with
 * MyGalneVelApplication.doPOST. unregister follows the same path with a smaller parameter set.
 */
package com.galnevel.playboyindia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ConnectionUtility;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Helper class used to register the device with the server.
 */
public final class GCMServerUtilities {

	private static final String TAG = GCMServerUtilities.class.getSimpleName();

	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();

	/**
	 * Register this account/device pair within the server.
	 */
	public static void register(final Context context, final String regId,
			final sfCallback callback) {
		Utility.log("registering device (regId = " + regId + ")");
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(context);
		if (myPref != null) {
			// fan_id is sent only when a non-empty value is stored, so registration can go ahead
			// before a user id exists.
			String fanid = myPref.getString("PREFS_FAN_ID", null);
			if (fanid != null && !fanid.equalsIgnoreCase("")) {
				params.put("fan_id", fanid);
			}
		}
		params.put("mobapp_id", AppConstants.getAppId());
		String device_id = Utility.getUniqueIdentifierOfDevice(context);
		params.put("deviceId", device_id);
		params.put("deviceType", "2");
		params.put("tokenId", regId);
		// The preview build flag is sent as "1" or "0".
		params.put("is_preview", ""
				+ (AppConstants.isPreviewApp ? "1"
						: "0"));
		Location loc = UserLocationManager.getInstance()
				.getUserCurrentlocation();
		// Without a known location, both coordinates are sent as "0", so the request always
		// carries the latitude and longitude keys.
		if (loc != null) {
			params.put("latitude", "" + loc.getLatitude());
			params.put("longitude", "" + loc.getLongitude());
		} else {
			params.put("latitude", "0");
			params.put("longitude", "0");
		}
		// The device details travel as one JSON string under device_log, not as separate
		// parameters.
		params.put("device_log", new ExtraLogData(context).getDeviceLog());
		ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setDoInBackground(true);

        // Iterating a HashMap gives no fixed key order, so parameters are added in arbitrary
        // order.
        for (String key : params.keySet()) {
            extraRequestData.addParam(key, params.get(key));
        }

        // Both outcomes are reported to the caller's callback through onSuccess, with true on
        // success and false on failure. Callers must read the boolean instead of waiting for
        // onFailure.
        MyGalneVelApplication.doPOST(null, "https://api.pushbackend.example/deviceregistrations/registerdevice.json", new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.d("RESULT", "" + data);
                GCMRegistrar.setRegisteredOnServer(context, true);
                if (callback != null)
                    callback.onSuccess(true);
            }

            @Override
            public void onFailure(Object data) {
                GCMRegistrar.setRegisteredOnServer(context, false);
                if (callback != null)
                    callback.onSuccess(false);
            }
        },extraRequestData);

        // This logs the parameters handed to doPOST, not the server's reply, which arrives through
        // the callbacks above.
        Log.d(TAG, "registerDevice LOCXN params: " + params);
    }

	/**
	 * Unregister this account/device pair within the server.
	 */
	static void unregister(final Context context, final String regId) {
		Utility.log("unregistering device (regId = " + regId + ")");
		Map<String, String> params = new HashMap<String, String>();
		// Unregistration uses different keys from register (reg_id and app_id), and app_id carries
		// APP_NAME rather than getAppId().
		params.put("reg_id", regId);
		params.put("app_id", AppConstants.APP_NAME);
		Utility.log("UNREGISTER_DEVICE_GCM_URL : https://api.pushbackend.example/deviceregistrations/unregisterdevice.php"
				+ "=" + regId + "="
				+ AppConstants.APP_NAME);
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setDoInBackground(true);
        for (String key : params.keySet()) {
            extraRequestData.addParam(key, params.get(key));
        }
        MyGalneVelApplication.doPOST(null, "https://api.pushbackend.example/deviceregistrations/unregisterdevice.php", new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.d("RESULT", "" + data);
                // Clearing the flag means a later onUnregistered callback will not call the server
                // again.
                GCMRegistrar.setRegisteredOnServer(context, false);
            }

            @Override
            public void onFailure(Object data) {
                // On failure the flag is set back to true, so the next unregister callback retries
                // the server call.
                GCMRegistrar.setRegisteredOnServer(context, true);
            }
        },extraRequestData);

	}

	private static void post(String url, Map<String, String> params) {
	}

	/**
	 * Device details sent as JSON with the registration request.
	 */
	private static class ExtraLogData {
		private String release_version;
		private String release_version_datetime = "";
		private String network_status = "";
		/**
		 * Marked transient so Gson leaves the Context out of the device log.
		 */
		private transient Context context;
		private String installation_date;
		private String device_make;
		private String os_version;

		public ExtraLogData(Context ctx) {
			this.context = ctx;
			SharedPreferences prefrence = context.getSharedPreferences(
					AppConstants.APP_PREFS, Context.MODE_PRIVATE);
			// Missing preferences give "" rather than null, so these keys always appear in the
			// JSON.
			release_version = prefrence.getString("release_version", "");
			release_version_datetime = prefrence.getString(
					"release_version_datetime", "");
			installation_date = "";
			device_make = android.os.Build.BRAND + " "
					+ android.os.Build.MODEL;
			os_version = "Android " + Build.VERSION.RELEASE;

			NetworkInfo ni = ConnectionUtility.getNetworkInfo(context);
			if (ni != null) {
				// Joins the subtype and type names with a space. Without network info,
				// network_status stays "".
				network_status = ni.getSubtypeName() + " " + ni.getTypeName();
			}

			PackageInfo pInfo = null;
			try {
				pInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (pInfo != null) {
				// Holds the package's lastUpdateTime, in milliseconds since the epoch, as text. If
				// the package lookup fails it stays "".
				installation_date = "" + pInfo.lastUpdateTime;

			}
		}

		/**
		 * Serializes this object to JSON, prints it to standard output and returns it for the
		 * device_log parameter.
		 */
		public String getDeviceLog() {
			Gson gson = new Gson();
			String deviceLog = gson.toJson(this);
			System.out.print("device_log >> " + deviceLog);
			return deviceLog;
		}
	}
}
