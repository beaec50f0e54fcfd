/*
 * Keeps process-wide state for the app and sends its HTTP traffic through one shared Volley queue.
 * On start, onCreate wipes the app's data directory when the stored version number differs from
 * the current one, records the new version, then sets up crash reporting, the singleton reference,
 * the database context and the request queue. doGET and doPOST check their arguments, optionally
 * build a progress dialog bound to the calling activity, and hand off to a builder for a string,
 * JSON or multipart request. Each builder shows or dismisses that dialog as Volley reports
 * progress and answers through the sfCallback. An uncaught-exception handler field assembles a
 * crash report from device details, saves it to a private file and offers it by mail before the
 * process exits.
 */
package com.galnevel.client;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.PushNotificationData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.preview.PreviewAppListSelectionActvity;
import com.galnevel.preview.PreviewAppSelectionActvity;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ConnectionUtility;
import com.galnevel.utilities.sfCallback;
import com.galnevel.utilities.volley.CustomJSONObjectRequest;
import com.galnevel.utilities.volley.CustomMultipartRequest;
import com.galnevel.utilities.widgets.SnapProgressLoader;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a superclass of android.content.Context, this class maintains
 * application wide variables and states. All classes which have access to the
 * Application reference hold the same values and states throughout the life
 * cycle of the application
 */
public class MyGalneVelApplication extends Application {
	private static final String TAG = MyGalneVelApplication.class
			.getSimpleName();
	/**
	 * Created in onCreate and shared by every request builder below, which add to this field
	 * directly rather than through getRequestQueue.
	 */
	private static RequestQueue  requestQueue;

	/**
	 * Public and static so any class can read or stamp it; it starts at 0.
	 */
	public static long timeOfLastUpdateCheck = 0;
	/**
	 * The device and build fields from here down are filled by getDeviceInfo and read by
	 * createInformationString; until getDeviceInfo runs they are null and print as the text null.
	 */
	private String FilePath;
	private String PhoneModel;
	private String AndroidVersion;
	private String Board;
	private String Brand;
	private String Device;
	private String Display;
	private String FingerPrint;
	private String Host;
	private String ID;
	private String Model;
	private String Product;
	private String Tags;
	private long Time;
	private String Type;
	private String User;
	private String versionName;
	private SplashScreen splashScreen;
	private HolderActivity _holderActivity;
	private PreviewAppSelectionActvity _previewAppSelectionActivity;
	/**
	 * Set in onCreate, so getInstance returns null before that point.
	 */
	private static MyGalneVelApplication sInstance;
	private PreviewAppListSelectionActvity _previewAppListSelectionActvity;
	/* Package name of the application */
	private String PackageName;
	/**
	 * Changed only through increaseRunningActivityCount and decreaseRunningActivityCount, with no
	 * bounds check in either direction.
	 */
	private int runningActivityCount = 0;
	/**
	 * Starts true, so the first read after launch reports a restore; it is changed through
	 * setAppIsInBackground.
	 */
	private boolean isAppRestoredFromBackground = true;
	private PushNotificationData pushNotificationData;
	private Bundle bundle;
	private boolean splashEnabled = false;

	public boolean isSplashEnabled() {
		return splashEnabled;
	}

	public void setSplashEnabled(boolean splashEnabled) {
		this.splashEnabled = splashEnabled;
	}

	public  boolean isAppRestoredFromBackground() {
		return isAppRestoredFromBackground;
	}

	public void setAppIsInBackground(boolean isAppRestoredFromBackground) {
		this.isAppRestoredFromBackground = isAppRestoredFromBackground;
	}

	public int getRunningActivityCount() {
		return runningActivityCount;
	}

	public void increaseRunningActivityCount() {
		this.runningActivityCount++;
	}

	/**
	 * Decrements the count of activities running at present.
	 */
	public void decreaseRunningActivityCount() {
		this.runningActivityCount--;
	}

	/**
	 * Called when the application is started.
	 */
	@Override
	public void onCreate() {
		// doClearAppData is evaluated once for the log and once for the branch; both give the same
		// answer because the saved version is only rewritten afterwards.
		Log.e("doClearAppData", "" + doClearAppData());
		// Example: a saved 1.2 and a resource value of 1.3 differ, so the data directory is wiped;
		// on a first install the saved value defaults to -1 and the wipe also runs.
		if (doClearAppData()) {
			clearApplicationData();
		}
		// Must follow the check, because writing first would make saved and current always equal
		// and the wipe would never run; writing after the wipe also means the version is stored
		// again once the directory has been cleared.
		saveCurrentVersionInPreferences();
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		// Stored before the queue is built so getInstance already works for anything started from
		// here on.
		sInstance = this;
		DBProvider.setApplicationContext(getApplicationContext());
		// Built from the application context so the queue is not tied to the lifetime of any
		// activity.
		requestQueue =	 Volley.newRequestQueue(getApplicationContext());
	}

	/**
	 * @return The Volley Request queue, the queue will be created if it is null.
	 */
	public static RequestQueue getRequestQueue() {
		// Fallback for calls made while the field is still null; it goes through sInstance, so it
		// only works once onCreate has stored it.
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(MyGalneVelApplication.getInstance());
		
		return requestQueue;
	}

	/**
	 * Free bytes on the data partition: available blocks times block size, multiplied as longs.
	 * Example: 250000 blocks of 4096 bytes gives 1024000000.
	 */
	public long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Same arithmetic as above, but with the partition's total block count.
	 */
	public long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Copies package and android.os.Build values into this object for createInformationString; if
	 * the package lookup fails, the trace is printed and every field keeps its previous value.
	 */
	void getDeviceInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			PackageName = pi.packageName;
			FilePath = context.getFilesDir().getAbsolutePath();
			PhoneModel = android.os.Build.MODEL;
			AndroidVersion = android.os.Build.VERSION.RELEASE;
			Board = android.os.Build.BOARD;
			Brand = android.os.Build.BRAND;
			Device = android.os.Build.DEVICE;
			Display = android.os.Build.DISPLAY;
			FingerPrint = android.os.Build.FINGERPRINT;
			Host = android.os.Build.HOST;
			ID = android.os.Build.ID;
			Model = android.os.Build.MODEL;
			Product = android.os.Build.PRODUCT;
			Tags = android.os.Build.TAGS;
			Time = android.os.Build.TIME;
			Type = android.os.Build.TYPE;
			User = android.os.Build.USER;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a newline-separated key and value report from the cached device fields, live memory
	 * figures, the current network type, the last known location and the stored release_version.
	 */
	public String createInformationString() {
		String returnVal = "";

		returnVal += "Version : " + versionName;
		returnVal += "\n";
		returnVal += "Package : " + PackageName;
		returnVal += "\n";
		returnVal += "FilePath : " + FilePath;
		returnVal += "\n";
		returnVal += "Phone Model" + ": " + PhoneModel;
		returnVal += "\n";
		returnVal += "Android Version" + " : " + AndroidVersion;
		returnVal += "\n";
		returnVal += "Board" + " : " + Board;
		returnVal += "\n";
		returnVal += "Brand" + " : " + Brand;
		returnVal += "\n";
		returnVal += "Device" + " : " + Device;
		returnVal += "\n";
		returnVal += "Display" + " : " + Display;
		returnVal += "\n";
		returnVal += "Finger Print" + " : " + FingerPrint;
		returnVal += "\n";
		returnVal += "Host" + " : " + Host;
		returnVal += "\n";
		returnVal += "ID" + " : " + ID;
		returnVal += "\n";
		returnVal += "Model" + " : " + Model;
		returnVal += "\n";
		returnVal += "Product" + " : " + Product;
		returnVal += "\n";
		returnVal += "Tags" + " : " + Tags;
		returnVal += "\n";
		returnVal += "Time" + " : " + Time;
		returnVal += "\n";
		returnVal += "Type" + " : " + Type;
		returnVal += "\n";
		returnVal += "User" + " : " + User;
		returnVal += "\n";
		returnVal += "Total Internal memory" + " : " + getTotalInternalMemorySize();
		returnVal += "\n";
		returnVal += "Available Internal memory" + " : " + getAvailableInternalMemorySize();
		returnVal += "\n";

		// getNetworkInfo is called twice, once for the subtype name and once for the type name,
		// and the two are joined by a space.
		String networkType = ConnectionUtility.getNetworkInfo(MyGalneVelApplication.this).getSubtypeName() + " " + ConnectionUtility.getNetworkInfo(MyGalneVelApplication.this).getTypeName();
		String latitude, longitude;
		Location loc = UserLocationManager.getInstance()
				.getUserCurrentlocation();
		// When no location is known, both coordinates are reported as 0.
		if (loc != null) {
			latitude = loc.getLatitude() + "";
			longitude = loc.getLongitude() + "";

		}else{
			latitude = "0";
			longitude = "0";
		}
		// release_version is read from the shared app preferences and comes out blank when it was
		// never stored.
		SharedPreferences myPref = getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
		String release_version = myPref.getString("release_version", "");
		returnVal += "Network Type :" + networkType;
		returnVal += "\n";
		returnVal += "Location : lat=" + latitude + ", long=" + longitude;
		returnVal += "\n";
		returnVal += "release_version:" + release_version;

		returnVal += "\n";

		return returnVal;
	}

	public static MyGalneVelApplication getInstance() {
		return sInstance;
	}

	/**
	 * This function is called when application is unable to handle any
	 * exception after crash. It offers the report for sending to the
	 * support e-mail address.
	 * 
	 * @param _context
	 *            : Application context
	 * @param ErrorContent
	 *            : Content of error in string
	 */
	private void sendErrorMail(Context _context, String ErrorContent) {
		// The ACTION_SEND intent is typed message/rfc822 so the chooser offers mail apps, and it
		// carries the report as its body.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		String subject = AppConstants.APP_NAME + " app crash report";

		String body = "Crash Report\n\n";
		body += ErrorContent + "\n\n";

		sendIntent
				.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@crashreports.example" });
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.setType("message/rfc822");

		// Wrapping the chooser in a PendingIntent lets it be launched from the application
		// context; if the intent has been cancelled, send throws and the trace is only printed.
		PendingIntent sender = PendingIntent.getActivity(_context, 0x16,
				Intent.createChooser(sendIntent, "Send Crash Report"), 0);
		try {
			sender.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assembles a crash report from the date, device information, stack trace and cause chain,
	 * then saves it, offers it by mail, finishes the preview activities it holds, closes the
	 * database and ends the process.
	 */
	private Thread.UncaughtExceptionHandler unCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			String report = ""; 
		
			Date CurDate = new Date(); 
			report += "Error Report collected on : " + CurDate.toString(); 
			report += "\n"; 
		
			report += "\n"; 
			report += "Informations :"; 
			report += "\n"; 
			report += "=============="; 
			report += "\n"; 
		
			report += createInformationString(); 
		
			report += "\n\n"; 
			report += "Stack : \n"; 
			report += "======= \n"; 
		
			// The stack trace is turned into a string by printing it through a PrintWriter that
			// writes into a StringWriter.
			Writer result = new StringWriter(); 
			PrintWriter printWriter = new PrintWriter(result); 
			ex.printStackTrace(printWriter); 
			String stacktrace = result.toString(); 
			report += stacktrace; 
		
			report += "\n"; 
			report += "Cause : \n"; 
			report += "======= \n"; 
			try
			{
				// Walks the cause chain to its end and appends each cause's stack trace in turn.
				Throwable cause=ex.getCause(); 
				while (cause != null) 
				{
					Writer causeResult = new StringWriter(); 
					cause.printStackTrace(new PrintWriter(causeResult)); 
					report += causeResult.toString(); 
					cause=cause.getCause(); 
				}
			}
			catch(Exception exc)
			{

				exc.printStackTrace();
			}
			printWriter.close();
			report += "****  End of current Report ***"; 
			// Saved before the mail is offered, so the report file exists whether or not a mail
			// app takes it.
			saveAsFile(report);
			sendErrorMail(MyGalneVelApplication.this.getApplicationContext(),
					report);
			ex.printStackTrace();
			// Only the two preview activities registered through their setters are finished here.
			if (_previewAppSelectionActivity != null) {
				_previewAppSelectionActivity.finish();
			}
			if (_previewAppListSelectionActvity != null) {
				_previewAppListSelectionActvity.finish();
			}
			DBProvider.getDatabaseHandle().closeDB();
			System.exit(0);
		}
	};

	/**
	 * This function is called when application is unable to handle any
	 * exception after crash. The crash data is stored in a separate
	 * stacktrace file.
	 */
	private void saveAsFile(String errorContent) {
		// File names get a random suffix from 0 to 99998; openFileOutput in private mode
		// overwrites a file of the same name, and any IOException is dropped silently.
		try {
			Random generator = new Random();
			int random = generator.nextInt(99999);
			String FileName = "stack-" + random + ".stacktrace";
			FileOutputStream trace = this.getApplicationContext()
					.openFileOutput(FileName, Context.MODE_PRIVATE);
			trace.write(errorContent.getBytes());
			trace.close();
		} catch (IOException ioe) {
		}

	}
	/**
	 * @return instance of #SplashScreen
	 */
	public SplashScreen getSplashActivity() {
		return splashScreen;
	}
	/**
	 * @return instance of #HolderActivity
	 */
	public HolderActivity get_holderActivity() {
		return _holderActivity;
	}

	public void set_previewAppSelectionActivity(
			PreviewAppSelectionActvity _previewAppSelectionActivity) {
		this._previewAppSelectionActivity = _previewAppSelectionActivity;
	}

	public void set_holderActivity(HolderActivity _holderActivity) {
		this._holderActivity = _holderActivity;
	}

	/**
	 * A Function to set preferences of our choice, these preference values will
	 * be remain same untill we won't change
	 * 
	 * @param loc
	 * @param optionName
	 */
	public void setPrefrences(LocationDataModel loc, String optionName) {
		// A null loc leaves the previously stored location id in place while the option name is
		// still written; commit writes synchronously.
		SharedPreferences myPref = getSharedPreferences(AppConstants.APP_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = myPref.edit();
		if (loc != null) {
			prefEditor.putInt("RECENTLY_SELECTED_LOCATION_ID",
					loc.getId());
		}
		prefEditor.putString("OPTION_NAME", optionName);
		prefEditor.commit();
	}

	public void set_previewAppListSelectionActvity(
			PreviewAppListSelectionActvity _previewAppListSelectionActvity) {
		this._previewAppListSelectionActvity = _previewAppListSelectionActvity;
	}

	public PushNotificationData getPushNotificationData() {
		return pushNotificationData;
	}

	public void setPushNotificationData(
			PushNotificationData pushNotificationData) {
		this.pushNotificationData = pushNotificationData;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public static SnapRequestWrapper doPOST(final Activity activity,
			final String url, final sfCallback callback,
			final ExtraRequestData extraRequestData) throws NullPointerException {

		// Background requests skip every null check and get no progress dialog; foreground
		// requests need a non-null activity, url and callback, or they throw NullPointerException.
		boolean isDoInBackground = false ;
		SnapProgressDialog progressDialog = null;

		if ((extraRequestData != null)
				&& extraRequestData.isDoInBackground()) {
			isDoInBackground = extraRequestData.isDoInBackground();
		} else {
			if (activity == null) {

				throw new NullPointerException(
						"com.galnevel.client.MyGalneVelApplication.doPOST :\nYou Can't Supply Null Reference for activity to making a foreground request");
			}
			if (url == null) {
				throw new NullPointerException(
						"com.galnevel.client.MyGalneVelApplication.doPOST :\nYou Can't Supply Null Reference for url");
			}
			if (callback == null) {
				throw new NullPointerException(
						"com.galnevel.client.MyGalneVelApplication.doPOST :\nYou Can't Supply Null Reference for response callback");
			}
		}

		if (!isDoInBackground) {
			// Foreground only: the dialog is created here but is shown later by the request's
			// addMarker.
			progressDialog = new MyGalneVelApplication.SnapProgressDialog(
					activity, "please wait...", null, false);
		}

		Map<String, String> params = null;
		if (extraRequestData != null) {
			// The custom message replaces the default text; a null message shows as the text null
			// because it is concatenated into a string.
			if (progressDialog != null) {
				progressDialog
						.setMessage(""+extraRequestData.getMessage());
			}
			params = extraRequestData.getParamMap();
		}
		Log.e("Volley requestURL", ""+url);
		Log.e("Volley RequestParams", ""+params);
		SnapRequestWrapper snapRequestWrapper;
		// JSON with multipart goes to doMultipartRequest expecting a JSONObject, and JSON alone
		// goes to doJSONRequest. Multipart alone goes to doMultipartRequest expecting a String,
		// and anything else, including a null extraRequestData, goes to doStringRequest.
		if (extraRequestData != null
				&& extraRequestData.getResultType() == ExtraRequestData.ResultType.JSON) {
			Log.e("Volley requestType :","POST JSON");
			if(extraRequestData.isMultipart()){
				snapRequestWrapper = doMultipartRequest(url, callback,
						params, extraRequestData.getMultiPartParamMap(), progressDialog,JSONObject.class);
			}else{
				snapRequestWrapper = doJSONRequest(Method.POST, url, callback,
						params, progressDialog);
			}
		} else {
			Log.e("Volley requestType :","POST String");
			if(extraRequestData != null && extraRequestData.isMultipart()){
				snapRequestWrapper = doMultipartRequest(url, callback,
						params, extraRequestData.getMultiPartParamMap(), progressDialog,String.class);
			}else{
				snapRequestWrapper = doStringRequest(Method.POST, url,
						callback, params, progressDialog);
				}
		}
		return snapRequestWrapper;
	}

	/**
	 * Same checks as doPOST, plus a foreground check that rejects multipart data because a GET
	 * request carries no body.
	 */
	public static SnapRequestWrapper doGET(final Activity activity,
			final String url, final sfCallback callback,
			final ExtraRequestData extraRequestData) throws NullPointerException {

		boolean isDoInBackgound = false ;
		SnapProgressDialog progressDialog = null;

		if ((extraRequestData != null) && extraRequestData.isDoInBackground()) {
			isDoInBackgound = extraRequestData.isDoInBackground();
		} else {
			if (activity == null) {

				throw new NullPointerException(
						"com.galnevel.client.MyGalneVelApplication.doGET :\nYou Can't Supply Null Reference for activity for making a foreground request ");
			}
			if (url == null) {
				throw new NullPointerException(
						"com.galnevel.client.MyGalneVelApplication.doGET :\nYou Can't Supply Null Reference for url");
			}
			if (callback == null) {
				throw new NullPointerException(
						"com.galnevel.client.MyGalneVelApplication.doGET :\nYou Can't Supply Null Reference for response callback");
			}
			// This check only runs for foreground requests; background requests never reach it.
			if(extraRequestData != null && extraRequestData.isMultipart()){
				throw new IllegalArgumentException(" GET Request can not handle Multipart content ,you should use post request for this purpose.");
			}
		}

		if (!isDoInBackgound) {
			progressDialog = new MyGalneVelApplication.SnapProgressDialog(
					activity, "please wait...", null, false);
		}

		String requestURL = url;
		if (extraRequestData != null) {

			// When extra data is supplied, the default dialog from above is replaced by one
			// carrying the caller's message.
			if (!isDoInBackgound) {
				progressDialog = new SnapProgressDialog(activity,
						extraRequestData.getMessage(), null, false);
			}

			// Parameters travel in the URL, encoded by extraRequestData, so the builders below are
			// given null body parameters.
			requestURL = extraRequestData.getEncodedParamsWithThisURL(url);
		}
		
		Log.e("Volley equestURL :", ""+requestURL);
		SnapRequestWrapper snapRequestWrapper;
		if (extraRequestData != null
				&& extraRequestData.getResultType().equals(
						ExtraRequestData.ResultType.JSON)) {
			Log.e("Volley requestType :","GET JSON");
			snapRequestWrapper = doJSONRequest(Method.GET, requestURL, callback,
					null, progressDialog);
		} else {
			Log.e("Volley requestType :","GET String");
			snapRequestWrapper = doStringRequest(Method.GET, requestURL,
					callback, null, progressDialog);
		}

		return snapRequestWrapper;
	}

	/**
	 * Builds a POST or GET StringRequest whose listeners dismiss the dialog and forward to the
	 * callback, queues it, and returns a wrapper whose cancel also dismisses the dialog.
	 */
	private static SnapRequestWrapper doStringRequest(int method,
			final String url, final sfCallback callback,
			final Map<String, String> requestParams,
			final SnapProgressDialog progressDialog) {
		StringRequest request = new StringRequest(method, url,
				// Listener for response received
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						// The dialog is only touched while doUseProgressDialog says its activity
						// can still host it.
						if (MyGalneVelApplication
								.doUseProgressDialog(progressDialog)) {
							if (progressDialog.isVisible()) { // -if the
																// progress
																// dialog is
																// showing
																// dismiss it
								progressDialog.dismissAllowingStateLoss();
							}
						}
						Log.e("Volley success for " + url, "\n" + result);

						callback.onSuccess(result);
					}
				}, new ErrorListener() {
					// Listener for error
					@Override
					public void onErrorResponse(VolleyError error) {

						if (MyGalneVelApplication
								.doUseProgressDialog(progressDialog)) {
							if (progressDialog.isVisible()) {
								progressDialog.dismissAllowingStateLoss();
							}
						}
						Log.e("Volley error in URL:" + url, "\n"+error.getLocalizedMessage());

						callback.onFailure(error);
					}
				}) {
			// Overridden so that a cancelled request also removes its dialog, since Volley
			// delivers to neither listener after cancellation.
			@Override
			public void cancel() {
				if (MyGalneVelApplication
						.doUseProgressDialog(progressDialog)) {
					if (progressDialog.isVisible()) {
						progressDialog.dismissAllowingStateLoss();
					}
				}
				super.cancel();
				Log.e("Volley requestCancel", "request cancelled for URL:"
						+ getUrl());
			}

			// Volley calls addMarker as the request moves through the queue; with caching off,
			// add-to-queue is the listed marker that arrives, so the dialog normally appears as
			// soon as the request is queued.
			@Override
			public void addMarker(String tag) {
				super.addMarker(tag); // -showing progress dialog if event id
										// miss or hit or add-to-queue
				try {
					if (MyGalneVelApplication
							.doUseProgressDialog(progressDialog)) {

						if (!progressDialog.isVisible()
								&& (tag.equalsIgnoreCase("cache-miss")
										|| tag.equalsIgnoreCase("cache-hit-expired")
										|| tag.equalsIgnoreCase("cache-hit") || tag
											.equalsIgnoreCase("add-to-queue"))) {
							// Showing needs the host activity's fragment manager, which is why the
							// dialog keeps its activity; any exception from showing is only
							// printed.
							progressDialog.show(
									progressDialog.activity.getFragmentManager(),
									"");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// A null parameter map is replaced by an empty one, so Volley always receives a map.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> myParams;
				if (requestParams == null) {
					myParams = new HashMap<String, String>();
					Log.e("Volley requestParams:", ""+myParams);
				} else {
					myParams = requestParams;
					Log.e("Volley requestParams :", ""+String.valueOf(myParams));
				}
				return myParams;
			}
		};

		// Tagging with the dialog's activity groups a screen's requests for the queue's cancelAll;
		// background requests stay untagged.
		if(progressDialog != null){
			request.setTag(progressDialog.getActivity());
		}else{
			request.setTag(null);
		}
		request.setShouldCache(false);
		// Single attempt with a 30 second timeout
		request.setRetryPolicy(new DefaultRetryPolicy(30000,
				-1
						,1.0f){
			// Returning false stops Volley from retrying after the first timeout or error, so the
			// error listener fires after that single attempt.
			@Override
			protected boolean hasAttemptRemaining() {

				return false;
			}
		});

		// Add the request to the queue
		if(requestQueue != null){
			requestQueue.add(request);
		}
		// The wrapper lets callers cancel without handing out the Volley request itself.
		return new SnapRequestWrapper() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	/**
	 * Same flow as doStringRequest, but with a CustomJSONObjectRequest delivering a JSONObject;
	 * the success path also catches exceptions thrown while dismissing the dialog.
	 */
	private static SnapRequestWrapper doJSONRequest(int method,
			final String url, final sfCallback callback,
			final Map<String, String> requestParams,
			final SnapProgressDialog progressDialog) {

		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				if (doUseProgressDialog(progressDialog)) {
					if (progressDialog.isVisible()) {
						try {
							progressDialog.dismissAllowingStateLoss();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

				Log.v("Volley success for " + url, "\n" + result);

				callback.onSuccess(result);
			}
		};

		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (doUseProgressDialog(progressDialog)) {
					if (progressDialog.isVisible()) {
						progressDialog.dismissAllowingStateLoss();
					}
				}

				Log.e("Volley error in URL:"+url, "\n"+error.getLocalizedMessage());
				callback.onFailure(error);
			}
		};

		CustomJSONObjectRequest request = new CustomJSONObjectRequest(method,
				url, null, listener, errorListener) {
			@Override
			public void cancel() {
				if (doUseProgressDialog(progressDialog)) {
					if (progressDialog.isVisible()) {
						progressDialog.dismissAllowingStateLoss();
					}
				}
				super.cancel();
				Log.e("Volley cancel", "request cancelled for URL:"
						+ getUrl());
			}

			@Override
			public void addMarker(String tag) {
				super.addMarker(tag); // -showing progress dialog if event id
										// miss or hit or add-to-queue
				try {
					// Unlike the string builder, this only checks that the dialog exists and is
					// hidden, not whether its activity can still host it; a failure to show is
					// caught below.
					if ((progressDialog != null) && !progressDialog.isVisible()) {

						if ((tag.equalsIgnoreCase("cache-miss")
								|| tag.equalsIgnoreCase("cache-hit-expired")
								|| tag.equalsIgnoreCase("cache-hit") || tag
									.equalsIgnoreCase("add-to-queue"))
								) {
							progressDialog.show(
									progressDialog.activity.getFragmentManager(),
									"");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Same null-to-empty rule as in the string request.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> myParams;
				if (requestParams == null) {
					myParams = new HashMap<String, String>();
					Log.e("Volley requestParams", ""+myParams);
				} else {
					myParams = requestParams;
					Log.e("Volley requestParams", ""+String.valueOf(myParams));
				}
				return myParams;
			}
		};

		if(progressDialog != null){
			request.setTag(progressDialog.getActivity());
		}else{
			request.setTag(null);
		}
		

		request.setShouldCache(false);
		// Single attempt with a 30 second timeout
		request.setRetryPolicy(new DefaultRetryPolicy(30000,
				-1,1.0f){
			@Override
			protected boolean hasAttemptRemaining() {
				return false;
			}
		});

		if (requestQueue != null) {
			requestQueue.add(request);
		}
		
		return new SnapRequestWrapper() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	/**
	 * Sends form fields and byte parts in one request; aClass chooses whether the callback
	 * receives the body as a String or as a parsed JSONObject.
	 */
	private static SnapRequestWrapper  doMultipartRequest(
			final String  url,final sfCallback callback,
			final Map<String, String> requestParams,
			final Map<String, CustomMultipartRequest.DataPart> multiPartMap,
			final SnapProgressDialog progressDialog,final Class aClass
			){
				Listener<NetworkResponse> listener = new Listener<NetworkResponse>() {
					@Override
					public void onResponse(NetworkResponse  result) {
						if (doUseProgressDialog(progressDialog)) {
							if (progressDialog.isVisible()) {
								try {	
									progressDialog.dismissAllowingStateLoss();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
						// The raw response bytes are decoded with the platform default charset.
						String resultResponse = new String(result.data);
						// Deliver the body as the requested result type
						if(aClass.getName().equals(String.class.getName())){
							callback.onSuccess(resultResponse);
						}else if(aClass.getName().equals(JSONObject.class.getName())){
							try {
								JSONObject obj = new JSONObject(resultResponse);
								callback.onSuccess(obj);
							} catch (JSONException e) {
								e.printStackTrace();
								callback.onFailure(new VolleyError(e));
							}
						}

						Log.v("Volley success for " + url, "\n" + resultResponse);
					}
				};

				ErrorListener errorListener = new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (doUseProgressDialog(progressDialog)) {
							if (progressDialog.isVisible()) {
								progressDialog.dismissAllowingStateLoss();
							}
						}
						Log.e("Volley error in URL:"+url, "\n"+error.getLocalizedMessage());
						callback.onFailure(error);
					}
				};
		
				CustomMultipartRequest request = new CustomMultipartRequest(url, null, listener, errorListener){
					@Override
					public void cancel() {
						if (doUseProgressDialog(progressDialog)) {
							if (progressDialog.isVisible()) {
								progressDialog.dismissAllowingStateLoss();
							}
						}
						super.cancel();
						Log.e("Volley cancel", "request cancelled for URL:"
								+ getUrl());
					}

					@Override
					public void addMarker(String tag) {
						super.addMarker(tag); // -showing progress dialog if event id
												// miss or hit or add-to-queue
						try {
							if ((progressDialog != null) && !progressDialog.isVisible()) {

								if ((tag.equalsIgnoreCase("cache-miss")
										|| tag.equalsIgnoreCase("cache-hit-expired")
										|| tag.equalsIgnoreCase("cache-hit") || tag
											.equalsIgnoreCase("add-to-queue"))
										) {
									progressDialog.show(
											progressDialog.activity.getFragmentManager(),
											"");
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> myParams;
						if (requestParams == null) {
							myParams = new HashMap<String, String>();
							Log.e("Volley requestParams", ""+myParams);
						} else {
							myParams = requestParams;
							Log.e("Volley requestParams", ""+String.valueOf(myParams));
						}
						return myParams;
					}

					// Supplies the caller's byte parts for the multipart body as given.
					@Override
					protected Map<String, CustomMultipartRequest.DataPart> getByteData() {
						return multiPartMap;
					}
				};
				
				if(progressDialog != null){
					request.setTag(progressDialog.getActivity());
				}else{
					request.setTag(null);
				}
				

				request.setShouldCache(false);
				// Single attempt with a 30 second timeout
				request.setRetryPolicy(new DefaultRetryPolicy(30000,
						-1,1.0f){
					@Override
					protected boolean hasAttemptRemaining() {
						return false;
					}
				});

				if (requestQueue != null) {
					requestQueue.add(request);
				}
				return new SnapRequestWrapper() {
					@Override
					public void cancel() {
						request.cancel();
					}
				};
	}
	
	

	/**
	 * Progress dialog shown for foreground requests; keeps a reference to
	 * the activity it is shown in.
	 */
	public static class SnapProgressDialog extends SnapProgressLoader {
		/**
		 * Host activity for the dialog, used to reach its fragment manager and to check whether it
		 * is finishing.
		 */
		Activity activity;

		public SnapProgressDialog() {
		}

		/**
		 * Set only when the host is a BaseFragmentActivity, whose tracked state then decides
		 * whether the dialog may be used.
		 */
		BaseFragmentActivity baseFragmentActivity;

		public SnapProgressDialog(Activity activity, String message,
				sfCallback callback, boolean isCancelable) {
			super(activity, message, callback, isCancelable);
			this.activity = activity;
			if (activity instanceof BaseFragmentActivity) {
				this.baseFragmentActivity = (BaseFragmentActivity) activity;
			}

		}
	}


	/**
	 * The finishing check gives a first answer, then a BaseFragmentActivity host overrides it with
	 * its own state: RESUMED or CREATED allow the dialog and any other state forbids it. Example:
	 * a finishing host still marked RESUMED yields true, while a host that is not finishing but is
	 * in another state yields false; a null dialog yields false.
	 */
	static boolean doUseProgressDialog(
			SnapProgressDialog progressDialog) {
		boolean doUse = false;
		if (progressDialog != null) {
			if (progressDialog != null
					&& progressDialog.activity != null
					&& !progressDialog.activity
							.isFinishing())
				doUse = true;
			else
				doUse = false;
			if (progressDialog.baseFragmentActivity != null) {

				if (progressDialog.baseFragmentActivity
						.getActivityState() == SnapActivityState.RESUMED
						|| progressDialog.baseFragmentActivity
								.getActivityState() == SnapActivityState.CREATED) {
					doUse = true;
				} else {
					doUse = false;
				}

			}
		}
		return doUse;
	}
	/**
	 * True whenever the version number in resources differs from the one last saved, including the
	 * -1 default used before anything is saved.
	 */
	private boolean doClearAppData() {
		float savedVersion = getSavedVersionFromPreferences();
		float currentVersion = getCurrentAppVersion();
		Log.e("savedVersion", "" + savedVersion);
		Log.e("currentVersion", "" + currentVersion);

		if (currentVersion != savedVersion) {

			return true;
		}
		return false;
	}

	/**
	 * Parses the app_version_number string resource as a float, so versions compare numerically:
	 * 1.10 and 1.1 are equal and would not trigger a wipe. If parsing fails, the trace is printed
	 * and 0.0 is used.
	 */
	private float getCurrentAppVersion() {
		Float currentVersion = 0.0f;
		try {
			currentVersion = Float
					.parseFloat(getString(R.string.app_version_number));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentVersion;
	}

	/**
	 * Version bookkeeping lives in its own preferences file, separate from APP_PREFS.
	 */
	private static final String APP_VERSION = "APP_VERSION";
	private static final String VERSION = "VERSION";

	private void saveCurrentVersionInPreferences() {

		SharedPreferences pref = getSharedPreferences(APP_VERSION,
				Context.MODE_PRIVATE);
		float currentVersion = this.getCurrentAppVersion();
		pref.edit()
				.putFloat(VERSION,
						currentVersion).commit();
	}

	private float getSavedVersionFromPreferences() {
		SharedPreferences pref = getSharedPreferences(APP_VERSION,
				Context.MODE_PRIVATE);
		// -1 is returned when nothing has been saved yet, so a fresh install compares unequal to
		// any positive version number.
		float prefVersion = pref.getFloat(VERSION,
				-1);
		return prefVersion;

	}

	/**
	 * The parent of the cache directory is the app's data directory; every entry in it except lib
	 * is deleted.
	 */
	private void clearApplicationData() {
		Log.e("clearApplicationData", "clearApplicationData");
		File cache = getCacheDir();
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				// lib is kept, and every other entry is removed recursively through deleteDir.
				if (!s.equals("lib")) {
					deleteDir(new File(appDir, s));
					Log.i("TAG", "File /data/data/APP_PACKAGE/" + s
							+ " DELETED");
				}
			}
		}
	}

	/**
	 * Works depth first, deleting children before their directory; the first child that fails to
	 * delete aborts with false and leaves the rest in place, while plain files skip the loop and
	 * are deleted directly.
	 */
	private boolean deleteDir(File dir) {
		Log.e("deleteDir", "deleteDir");
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
}
