/*
 * Handles GCM callbacks by forwarding registration and unregistration to GCMServerUtilities and
 * turning each incoming message that has a non-empty "message" extra into a status-bar
 * notification. generateNotification sorts the payload by which key it carries (order_id,
 * reservation_id, apptab_id, poorder or none of these), then stores or clears the push data on the
 * application object and picks the activity the notification opens. Order and reservation pushes
 * are broadcast app-wide, while the rest go out as local broadcasts to in-app listeners. Every
 * posted notification uses id 12, so a newer message replaces the one already shown. The static
 * AppConstants.sIsFromGCMIntent and HolderActivity.isActive flags are shared with other classes.
 */
package com.galnevel.playboyindia;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gcm.PushNotificationData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.LauncherActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.SplashScreen;
import com.galnevel.preview.entities.PreviewGetAppsData;
import com.galnevel.processorderflow.OrderDetailsWebView;
import com.galnevel.processorderflow.POFReservationsListActivity;
import com.galnevel.utilities.AppConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressWarnings("unused")
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = GCMIntentService.class.getSimpleName();

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// The callback is null, so the only lasting result of this call is the
		// registered-on-server flag that register's callbacks set through GCMRegistrar.
		GCMServerUtilities.register(context, registrationId, null);
	}

	/**
	 * Reads the whole stream line by line and joins the lines with no separator, so "a\nb" becomes
	 * "ab". A read error is printed and whatever text was read before it is returned.
	 */
	public static String getString(InputStream is) {
		BufferedReader br = null;
		StringBuilder sb = null;

		try {
			br = new BufferedReader(new InputStreamReader(is));
			sb = new StringBuilder();

			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		// The flag checked here is the one set by GCMServerUtilities.register when the server
		// accepted the token, so the server is only asked to unregister a device it recorded.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			GCMServerUtilities.unregister(context, registrationId);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if (intent == null) {
			Log.i(TAG, "onMessage: intent ERROR");
			return;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			Log.i(TAG, "onMessage: bundle ERROR");
			return;
		}
		// msg starts as "" so that a missing extra and an empty one both fail the isEmpty check
		// below, and no notification is built for either.
		String msg = "";
		if (extras.getString("message") != null) {
			msg = extras.getString("message");
		}
		if (!TextUtils.isEmpty(msg)) {
			Log.v(TAG, "" + extras.getString("message"));
			generateNotification(context, intent);
		} else {
			Log.i(TAG, "onMessage: message ERROR");
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		// The retry decision is left to the base class, and only the log line is added.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void generateNotification(Context context, Intent gcmIntent) {
		// onMessage has already rejected a null intent and null extras, so extras is non-null
		// here.
		Bundle extras = gcmIntent.getExtras();
		Log.v("Push", "Received >> " + extras);
		boolean isOrderReceived = false;
		boolean isReservationReceived = false;
		boolean isPOFMessageReceived = false;
		boolean isPointUpdated = false;

		PushNotificationData mPushData;

		MyGalneVelApplication application = (MyGalneVelApplication) context
				.getApplicationContext();

		// The keys are tested in this order, so a payload with both order_id and reservation_id is
		// handled as an order. Only the apptab_id branch stores push data on the application, and
		// every other branch clears it so data from an earlier push is not reused.
		if (extras.containsKey("order_id")) {
			isOrderReceived = true;
			application.setPushNotificationData(null);
		} else if (extras.containsKey("reservation_id")) {
			isReservationReceived = true;
			application.setPushNotificationData(null);
		} else if (extras.containsKey("apptab_id")) {
			mPushData = new PushNotificationData();
			mPushData.setApptab_id(extras.getString("apptab_id"));
			mPushData.setTab_id(extras.getString("tab_id"));
			mPushData.setId(extras.getString("id"));
			mPushData.setMobapp_id(extras.getString("mobapp_id"));
			mPushData.setModel_class(extras.getString("model_class"));
			application.setPushNotificationData(mPushData);
			// point_refresh is only looked at inside the apptab_id branch. It selects the
			// "sync_points" broadcast and FLAG_CANCEL_CURRENT for the pending intent.
			if (extras.containsKey("point_refresh"))
				isPointUpdated = true;
		} else if (extras.containsKey("poorder")) {
			isPOFMessageReceived = true;
			application.setPushNotificationData(null);
		} else {
			application.setPushNotificationData(null);
		}

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The intent starts with no target class, and each branch below sets the activity to open.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (isOrderReceived) {
			intent.putExtra("ORDER_ID", extras.getString("order_id"));
			// Concatenating "" turns a missing extra into the text "null" rather than a null
			// extra.
			intent.putExtra("LOCATION_ID",extras.getString("location_id")+ "");
			intent.putExtra("LOCATION_NAME", extras.getString("location_name")+ "");
			intent.setClass(context, OrderDetailsWebView.class);
		} else if (isReservationReceived) {
			intent.putExtra("RESERVATION_ID", extras.getString("reservation_id"));
			intent.setClass(context, POFReservationsListActivity.class);
		}else if (isPOFMessageReceived) {
			intent.setAction(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(context, LauncherActivity.class);
		} else if (!context.getResources().getString(R.string.app_Id)
				.equalsIgnoreCase("")) {
			intent.putExtra("IS_FROM_GCM", true);
			AppConstants.sIsFromGCMIntent = true;
			intent.setClass(context, SplashScreen.class);
		} else {
			intent.setAction(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(context, LauncherActivity.class);
		}

		PendingIntent resultPendingIntent = null;

		// Order and reservation notifications open the activity directly and reuse an existing
		// instance on top of the stack. With request code 0 and FLAG_UPDATE_CURRENT, an earlier
		// pending intent gets its extras replaced, so tapping an older notification opens the
		// newest order or reservation.
		if (isOrderReceived | isReservationReceived) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			resultPendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
		// Other pushes get a back stack built from LauncherActivity's parents, so Back leads into
		// the app. FLAG_ONE_SHOT lets the pending intent fire once. Point refreshes cancel any
		// earlier pending intent instead of updating its extras.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack for the Intent (but not the Intent
		// itself)
		stackBuilder.addParentStack(LauncherActivity.class);
		stackBuilder.addNextIntent(intent);
		if (isPointUpdated) {
			resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		}
		}
		
		NotificationCompat.Builder mBuilder;
		mBuilder = new NotificationCompat.Builder(context);

		// From Lollipop on, the app icon becomes the large icon and a separate small drawable is
		// used. Older versions use the app icon as the small icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setLargeIcon(
					BitmapFactory.decodeResource(context.getResources(),
							R.drawable.icon)).setSmallIcon(
					R.drawable.ic_notifications_small);
		} else
			mBuilder.setSmallIcon(R.drawable.icon);
		// The message text appears both as the collapsed content text and as the expanded big-text
		// body. The sound URI comes from getRingtone.
		mBuilder.setAutoCancel(true)
				.setSound(Uri.parse(getRingtone(context)))
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(resultPendingIntent)
				.setContentTitle(
						context.getResources().getString(
								R.string.app_name))
				.setContentText(extras.getString("message"))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("message")));

		// Order and reservation pushes are shown and broadcast only when a user id is stored.
		// Without one, this method produces nothing visible.
		if (isReservationReceived || isOrderReceived) {
			String sFanId = PreviewGetAppsData.getUserId(context);
			if (!TextUtils.isEmpty(sFanId)) {
				mNotificationManager.notify(12, mBuilder.build());

				if (isOrderReceived) {
					Intent orderIntent = new Intent(
							"New_Order");
					orderIntent.putExtra("message", "new Order Received");
					orderIntent.putExtra("ORDER_ID", extras.getString("order_id"));
					orderIntent.putExtra("LOCATION_ID",extras.getString("location_id") + "");
					orderIntent.putExtra("LOCATION_NAME",extras.getString("location_name") + "");

					// These go through Context.sendBroadcast under the actions "New_Order" and
					// "New_Reservation". Unlike the LocalBroadcastManager calls below, they are
					// not limited to this process.
					context.getApplicationContext().sendBroadcast(	orderIntent);
				}
				if (isReservationReceived) {
					Intent reservationIntent = new Intent(
							"New_Reservation");
					reservationIntent.putExtra("LOCATION_ID",extras.getString("location_id") + "");
					reservationIntent.putExtra("LOCATION_NAME",extras.getString("location_name") + "");
					reservationIntent.putExtra("RESERVATION_ID",extras.getString("reservation_id"));
					context.getApplicationContext().sendBroadcast(reservationIntent);
				}
			}
		} else {
			// The local broadcast is always sent so in-app listeners can show an alert, with
			// notif_type 1 for point syncs and 0 otherwise. The status-bar notification is added
			// only when HolderActivity is not active.
			if (isPointUpdated) {
				Intent notifIntent = new Intent(
						"sync_points");
				notifIntent.putExtra("message", extras.getString("message"));
				notifIntent.putExtra("points", extras.getString("points"));
				notifIntent.putExtra("notif_type", 1);
				notifIntent.putExtra("show_alert", true);
				LocalBroadcastManager.getInstance(context)
						.sendBroadcast(notifIntent);
				if (!HolderActivity.isActive) {
					mNotificationManager.notify(12, mBuilder.build());
				}
			} else {
				Intent notifIntent = new Intent(
						"open_notifications_panel");
				notifIntent.putExtra("message", extras.getString("message"));
				notifIntent.putExtra("notif_type", 0);
				notifIntent.putExtra("show_alert", true);
				LocalBroadcastManager.getInstance(context)
						.sendBroadcast(notifIntent);
				if (!HolderActivity.isActive) {
					mNotificationManager.notify(12, mBuilder.build());
				}
			}
		}
	}

	/**
	 * Returns the stored "ringtonePref" value, or the literal "DEFAULT_SOUND" when none is saved.
	 * The caller passes that text to Uri.parse as is.
	 */
	public static String getRingtone(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ringtoneURI = prefs.getString("ringtonePref", "DEFAULT_SOUND");
		return ringtoneURI;
	}

}
