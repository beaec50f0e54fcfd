/*
 * Runs as a started, unbound service that listens for location fixes from the best enabled
 * provider at an interval read from shared preferences. For each fix it posts the latitude,
 * longitude and the stored selected location id to a server in the background, but only when an id
 * is stored. The manager and listener are kept in fields so that a repeated start removes the
 * earlier listener before adding a new one, and onDestroy removes it too. A static flag tells
 * other code whether the service is running.
 */
package com.galnevel.preview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.utilities.sfCallback;

public class BackgroundTrackingService extends Service {
	private static final String TAG = BackgroundTrackingService.class
			.getSimpleName();

	/**
	 * Set true on every start and false on destroy, so other code can check it without binding.
	 */
	public static boolean isBackgroundTrackingServiceRunning = false;

	private LocationManager mLocationManager;
	private LocationListener mLocationListener;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it runs only through start requests.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isBackgroundTrackingServiceRunning = true;
		Log.v(TAG, "started");		
		
		Location loc = new Location("network");
		try {
			loc.setLatitude(0);
			loc.setLongitude(0);

			LocationManager lm = (LocationManager) getApplicationContext().getSystemService(
					Context.LOCATION_SERVICE);

			// Empty Criteria sets no accuracy or power needs, and true limits the choice to
			// providers that are currently enabled.
			final String LOCATION_PROVIDER = lm.getBestProvider(
					new Criteria(), true);

			// Milliseconds between updates, 10000 (10 s) when the preference was never written;
			// passed as minTime with minDistance 0, so only time throttles updates.
			int time_interval = getApplication()
					.getSharedPreferences("POFSelectLocationActivity",
							MODE_PRIVATE).getInt("tracking_interval", 10000);

			LocationListener locationListener = new LocationListener() {

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					Log.v(TAG, "onStatusChanged");
				}

				@Override
				public void onProviderEnabled(String provider) {
					Log.v(TAG, "onProviderEnabled");
				}

				@Override
				public void onProviderDisabled(String provider) {
					Log.v(TAG, "onProviderDisabled");
				}

				@Override
				public void onLocationChanged(Location location) {
					Log.v(TAG, "Locationchanged "+location.getLatitude()+" ,"+location.getLongitude());
					
					String location_id = getApplication()
							.getSharedPreferences("POFSelectLocationActivity",
									MODE_PRIVATE).getString("SelectedLocationID", "");
					// With the default empty id nothing is sent and fixes are only logged until a
					// location has been selected.
					if (!location_id.isEmpty()) {
						
						sfCallback server_callback = new sfCallback(){

							@Override
							public void onSuccess(Object data) {
								Log.v(TAG, "onProviderDisabled onSuccess");	
								
							}

							@Override
							public void onFailure(Object data) {
								Log.v(TAG, "onProviderDisabled onFailure");	
								
							}
							
						};
						ExtraRequestData reqData = new ExtraRequestData()
								.addParam("latitude", location.getLatitude()+"")
								.addParam("longitude", location.getLongitude()+"")
								.addParam("id",
										location_id+"");						
						reqData.setDoInBackground(true);
						String url = "https://api.vendor.example/locations/update_moving_locations.json";
						MyGalneVelApplication.doPOST(null,
								url, server_callback, reqData);
					}
					
					
				}

			};
			
			Log.v(TAG, "Registered");
			// A repeated onStartCommand would otherwise leave the previous listener registered
			// next to the new one.
			stopLocationUpdates();
			lm.requestLocationUpdates(LOCATION_PROVIDER, time_interval,
					0, locationListener);
			// Stored only after registration succeeds, so stopLocationUpdates removes exactly the
			// listener that is active.
			mLocationManager = lm;
			mLocationListener = locationListener;

		} catch (Exception e) {
			// Any failure is only printed; the service stays started with no listener registered.
			e.printStackTrace();
		}
		return START_STICKY_COMPATIBILITY;
	}

	/** Removes the listener that an earlier start registered, if any. */
	private void stopLocationUpdates() {
		// Nulling the listener makes a second call a no-op; the manager is kept and replaced on
		// the next start.
		if (mLocationManager != null && mLocationListener != null) {
			mLocationManager.removeUpdates(mLocationListener);
			mLocationListener = null;
		}
	}

	@Override
	public void onDestroy() {
		isBackgroundTrackingServiceRunning = false;
		Log.v(TAG, "destroyed");
		stopLocationUpdates();
		stopSelf();
		super.onDestroy();

	}

	
}
