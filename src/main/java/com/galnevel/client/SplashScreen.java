/*
 * Acts as the launch screen: onCreate has SplashScreenPermissionsDispatcher check three runtime
 * permissions, and once they are granted initializeGalnevel picks one mode (customized account,
 * preview, wedding/event or normal app) from AppConstants flags and string resources. Most paths
 * reach SetDataModal, which reads the "commit" flag in the app preferences: stored content is
 * applied to static AppConstants fields and HolderActivity is started, while missing content is
 * downloaded through DataStoreModel with this activity passed as its receiver. A normal app that
 * already has stored content first asks the server for a content version in checkBackgroundUpdate.
 * State is shared through static AppConstants fields and several SharedPreferences files, and the
 * application's splash flag is set in onCreate and cleared in onDestroy.
 */
package com.galnevel.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gcm.GCMRegistrar;
import com.galnevel.datamodel.DataStoreModel;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.playboyindia.GCMServerUtilities;
import com.galnevel.preview.PreviewAppListSelectionActvity;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.preview.entities.PreviewGetAppsData;
import com.galnevel.social.LoginType;
import com.galnevel.storelogin.ISetAsyncData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;
import com.galnevel.wedding.WeddingSplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Works with SplashScreenPermissionsDispatcher, which sends a permission result either to
 * initializeGalnevel or to exitTheApp, matching the two annotated methods below.
 */
@RuntimePermissions
public class SplashScreen extends BaseFragmentActivity implements ISetData,
        ISetAsyncData {
	private static final String TAG = SplashScreen.class.getSimpleName();

	/**
	 * Set only in the download branch of SetDataModal, where it holds the DataStoreModel that
	 * fetches the first copy of the app content.
	 */
	private DataStoreModel dataModal = null;
	/**
	 * Created in initializeGalnevel and used only by the preview branch, both to read cached
	 * images and to download them.
	 */
	private AQuery aq;
	private AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * The app picked in the preview list, read from the SELECTED_APPLICATION extra; its icon and
	 * splash image URLs drive the preview branch.
	 */
	private com.galnevel.preview.entities.AppDataModel appDataModel;


	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the splash as showing on the application singleton; onDestroy clears the flag, so
		// it covers this activity's lifetime.
		MyGalneVelApplication.getInstance().setSplashEnabled(true);
		setContentView(R.layout.splash_screen);
		// If the permissions are already held, initializeGalnevel runs right here; otherwise it
		// runs later from onRequestPermissionsResult, or exitTheApp runs instead.
		SplashScreenPermissionsDispatcher.initializeGalnevelWithCheck(this);
	}

	@NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE})
	public void initializeGalnevel() {

		Log.i(TAG, "SPLASH: initializeGalnevel");
		ImageView layout = (ImageView) findViewById(R.id.imageView1);
		// The logo is hidden for wedding or event builds, whose resource strings read "true" in
		// any case, or when an earlier white-label setting already set the static flag.
		if (getResources().getString(R.string.wedding_app).equalsIgnoreCase("true")
				|| getResources().getString(R.string.event_app).equalsIgnoreCase("true") || AppConstants.IS_DO_NOT_SHOW_GALNEVEL_LOGO)
			((ImageView) findViewById(R.id.powerByLogo))
					.setVisibility(View.GONE);

		aq = new AQuery(this);

		// The order of the branches decides the mode: isCustomized wins over the preview flags,
		// preview wins over wedding/event, and the normal app is what is left.
		if (AppConstants.isCustomized) {
			Log.i(TAG, "SPLASH: isCustomized");
			if (Utility.isOnline(getApplicationContext())) {
				// Posts the configured customized user id as "username"; a successful reply goes
				// to SetPostData, which opens the app selection list.
				ExtraRequestData extraRequestData = new ExtraRequestData()
						.addParam(
								"username",
								getResources()
										.getString(
												R.string.user_id_customized_app)
										.trim());

				String url = "https://api.vendor.example/users/get_apps.json";

				sfCallback callback = new sfCallback() {
					@Override
					public void onSuccess(Object data) {
						SetPostData(data.toString());
					}

					@Override
					public void onFailure(Object data) {
						// A failed request only shows a toast, and nothing further is started from
						// the splash.
						Toast.makeText(getApplicationContext(), R.string.menus_someting_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
					}
				};

				MyGalneVelApplication.doPOST(this, url, callback,
						extraRequestData);
			}
			else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.internet_not_available),
						Toast.LENGTH_SHORT).show();
			}
		} else if (AppConstants.isPreviewApp
				|| AppConstants.isPasswordlessPreviewApp) {
			Log.i(TAG, "SPLASH: isPreviewApp");
			// Requires the launching intent to carry the selected app, because the next lines read
			// its icon URL straight away.
			appDataModel = getIntent().getParcelableExtra("SELECTED_APPLICATION");
			// A cached icon is used at once; otherwise it is downloaded and the callback only
			// stores it in appIconResourceID.
			Bitmap bitmap = aq.getCachedImage(appDataModel.getApp_icon());
			if (bitmap != null) {
				AppConstants.appIconResourceID = new BitmapDrawable(getResources(), bitmap);
			} else {
				BitmapAjaxCallback callback2 = new BitmapAjaxCallback() {
					@Override
					protected void callback(String url, ImageView iv,
					                         Bitmap bm, AjaxStatus status) {
						AppConstants.appIconResourceID = new BitmapDrawable(getResources(), bm);
					}
				};

				// Arguments: no memory cache, file cache on, target width 114, and the splash
				// drawable as the fallback.
				aq.id(layout)
						.image(appDataModel.getApp_icon(), false,
								true, 114, R.drawable.splash, callback2);
			}
			// The splash image is shown from the cache if present, or else downloaded at target
			// width 960 and set on the view by the callback.
			Bitmap bmap = aq.getCachedImage(appDataModel.getAppSplashImage640x960());
			if (bmap != null) {
				layout.setImageBitmap(bmap);
			} else {
				BitmapAjaxCallback callback3 = new BitmapAjaxCallback() {
					@Override
					protected void callback(String url, ImageView iv,
					                        Bitmap bm, AjaxStatus status) {
						iv.setImageBitmap(bm);
					}
				};
				aq.id(layout)
						.image(appDataModel.getAppSplashImage640x960(), false,
								true, 960, R.drawable.splash, callback3);
			}

			// Preview apps skip the version check; SetDataModal calls setGCM again when content is
			// committed, so registration can run twice on this path.
			SetDataModal();
			setGCM();

			// Only the password-based preview stores the preview user as the signed-in fan; the
			// passwordless preview leaves the stored fan values as they are.
			if (!AppConstants.isPasswordlessPreviewApp) {
				SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(this);
				SharedPreferences.Editor prefEditor = myPref.edit();
				prefEditor.putString("PREFS_FAN_ID", PreviewGetAppsData.getUserId(this));
				prefEditor.putString("PREFS_FAN_NAME", "");
				prefEditor.putString("PREFS_FAN_EMAIL", PreviewGetAppsData.getUserEmail(this));
				prefEditor.putString("PREFS_LOGIN_TYPE", LoginType.PREVIEW.toString());
				prefEditor.putString("PreviewLoginUserName", PreviewGetAppsData.getUserEmail(this));
				prefEditor.commit();
			}
		} else if (getResources().getString(R.string.wedding_app).equalsIgnoreCase(
						"true") || getResources().getString(R.string.event_app).equalsIgnoreCase("true")) {
			Log.i(TAG, "SPLASH: wedding_app");
			// An APP_ID in SLPref means an event app was chosen before; its id and name become the
			// current app, and otherwise WeddingSplashActivity takes over and this activity
			// finishes.
			SharedPreferences myPref = getSharedPreferences("SLPref", 0);

			if (myPref.contains("APP_ID")) {
				AppConstants.isWedding = true;
				AppConstants.setAppId(myPref.getString("APP_ID", ""));
				AppConstants.APP_NAME = myPref.getString("APP_NAME", "");
				AppConstants.setAppPrefs();
				SetDataModal();
				setGCM();
			} else {
				Intent intent = new Intent(this, WeddingSplashActivity.class);
				startActivity(intent);
				finish();
			}

		} else {

			Log.i(TAG, "SPLASH: Normal App");
			AppConstants.setAppId(getResources().getString(R.string.app_Id));
			AppConstants.APP_NAME = getResources().getString(R.string.app_name);
			AppConstants.setAppPrefs();
			AppConstants.appIconResourceID = getResources().getDrawable(
					R.drawable.icon);

			SharedPreferences prefs = getApplicationContext()
					.getSharedPreferences(AppConstants.APP_PREFS,
							Context.MODE_PRIVATE);
			// A true "commit" means content was stored on an earlier run, so the server is asked
			// for a newer version first; otherwise SetDataModal downloads it.
			if (prefs.getBoolean("commit", false)) {
				checkBackgroundUpdate();
			} else {
				SetDataModal();
			}
		}

		// The extra is used once: sIsFromGCMIntent is cleared after the copy, so later passes
		// ignore IS_FROM_GCM until the flag is set again.
		if (getIntent().hasExtra("IS_FROM_GCM")
				&& AppConstants.sIsFromGCMIntent) {
			AppConstants.sIsFromGCM = getIntent().getBooleanExtra(
					"IS_FROM_GCM", false);
			AppConstants.sIsFromGCMIntent = false;
		}
	}

	/**
	 * Any outcome other than a strictly newer server version falls back to the stored content
	 * through SetDataModal.
	 */
	private void checkBackgroundUpdate() {
		Log.i(TAG, "SPLASH: checkBackgroundUpdate");
		final SharedPreferences myPref = getSharedPreferences(
				AppConstants.APP_PREFS, Context.MODE_PRIVATE);

		ExtraRequestData extraRequestData = new ExtraRequestData().addParam(
				"mobapp_id", AppConstants.getAppId()).setResultType(
				ExtraRequestData.ResultType.JSON);

		sfCallback callback = new sfCallback() {
			@Override
			public void onSuccess(Object data) {
				// When "result" is missing or status is not "1", the content already stored is
				// used.
				JSONObject object = ((JSONObject) data).optJSONObject("result");

				if (object != null
						&& object.optString("status", "0").equalsIgnoreCase("1")) {
					// optLong gives 0 when "data" is missing, and 0 never beats a stored version;
					// e.g. stored "5" and received 6 starts a download, while received 5 uses the
					// stored copy.
					long recievedVersion = object.optLong("data");
					// The stored version is a string, and a non-numeric value makes parseLong
					// throw NumberFormatException.
					long currentVersion = Long.parseLong(myPref.getString("version",
							"0"));
					Log.v(TAG, "currentVersion: " + currentVersion
							+ "recievedVersion :" + recievedVersion);
					if (recievedVersion > currentVersion) {
						Log.i(TAG, "SPLASH: checkBackgroundUpdate change");
						DataStoreModel dataStoreModel = new DataStoreModel(
								SplashScreen.this, AppConstants.getAppId(),
								"Updating app content!");
						// A new local DataStoreModel with an "Updating app content!" message, not
						// the dataModal field; this activity is passed in as its receiver.
						dataStoreModel.setData(SplashScreen.this);

					} else {
						Log.i(TAG, "SPLASH: checkBackgroundUpdate no change");
						SetDataModal();
					}
				} else {
					SetDataModal();
				}
			}

			@Override
			public void onFailure(Object data) {
				Log.i(TAG, "SPLASH: checkBackgroundUpdate onFailure");
				SetDataModal();
			}
		};

		String url = "https://api.vendor.example/mobapps/version.json";

		MyGalneVelApplication.doGET(this, url, callback, extraRequestData);

	}

	/**
	 * Opens the shared DB handle first, then takes one of three paths: stored content is applied
	 * and the app is launched; with nothing stored, an event build is redirected, an online build
	 * downloads, and an offline build shows a quit dialog.
	 */
	private void SetDataModal() {
		DBProvider dbPro = DBProvider.getDatabaseHandle();
		dbPro.open();

		Log.i(TAG, "SPLASH: SetDataModal");
		SharedPreferences prefs = getApplicationContext()
				.getSharedPreferences(
						AppConstants.APP_PREFS,
						Context.MODE_PRIVATE);

		if (prefs.getBoolean("commit", false)) {
			Log.i(TAG, "SPLASH: SetDataModal commit");

			// GCM registration is refreshed on every launch that has committed content.
			setGCM();
			// Offline, the launcher starts with whatever AppConstants already holds, and the
			// stored JSON is not parsed again.
			if (Utility.isOnline(this)) {
				Log.i(TAG, "SPLASH: SetDataModal online");
				try {
					// A missing "Mobapp" entry makes new JSONObject("") throw, which leaves
					// APP_CATEGORY unchanged.
					AppConstants.APP_CATEGORY = JSONParsingData.getInstance()
							.setMobappDataModel(
									new JSONObject(prefs.getString("Mobapp",
											""))).getCategory_id();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Category 20 marks the express variant.
				AppConstants.isexpress = AppConstants.APP_CATEGORY == 20 ? true
						: false;

				MobAppSettingDataModel dataModel = null;
				try {
					dataModel = JSONParsingData.getInstance()
							.setMobAppSettingData(
									new JSONObject(prefs.getString(
											"MobappSetting", "")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (dataModel != null) {
					// Only a value of "1" changes the logo flag, and this method never sets it
					// back to false; the strings "null" and empty are skipped.
					if (!dataModel.getWhite_label().equalsIgnoreCase("null")
							&& !dataModel.getWhite_label()
							.equalsIgnoreCase("")) {
						if (dataModel.getWhite_label().equalsIgnoreCase("1")) {
							AppConstants.IS_DO_NOT_SHOW_GALNEVEL_LOGO = true;
						}
					}
					if (!dataModel.getIsQRCodeLoyalty().equalsIgnoreCase("null")
							&& !dataModel.getIsQRCodeLoyalty().equalsIgnoreCase(
							"")) {
						// A non-numeric value makes parseShort throw NumberFormatException out of
						// this method.
						AppConstants.IsQrCodeEnble = Short.parseShort(dataModel
								.getIsQRCodeLoyalty());
					}
					// Unlike SetData, this path does not copy the welcome message, contact details
					// or video interstitial setting.
					AppConstants.ANDROID_URL = dataModel.getAndroidUrl();
					AppConstants.ITUNES_URL = dataModel.getItunesUrl();

				}
				if (AppConstants.IS_DO_NOT_SHOW_GALNEVEL_LOGO)
					((ImageView) findViewById(R.id.powerByLogo))
							.setVisibility(View.GONE);

				// HolderActivity is started from a separate thread.
				IntentLauncher launcher = new IntentLauncher();
				launcher.start();

			} else {
				Log.i(TAG, "SPLASH: SetDataModal not-online");
				IntentLauncher launcher = new IntentLauncher();
				launcher.start();
			}

		} else {

			Log.i(TAG, "SPLASH: SetDataModal not commit");
			if (getResources().getString(R.string.wedding_app).equalsIgnoreCase(
							"true") || getResources().getString(R.string.event_app).equalsIgnoreCase("true")) {
				Log.i(TAG, "SPLASH: SetDataModal wedding_app");
				Intent intent = new Intent(this, WeddingSplashActivity.class);
				startActivity(intent);
				finish();

			} else {
				if (Utility.isOnline(this)) {
					Log.i(TAG, "SPLASH: SetDataModal downloading");
					// The first download shows no message (null) and has this activity as its
					// receiver.
					dataModal = new DataStoreModel(this,
							AppConstants.getAppId(), null);
					dataModal.setData(this);
				} else {
					// With no stored content and no connection, the only action is OK, which
					// finishes this activity.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							this)
							.setTitle(R.string.no_internet_connection_title)
							.setMessage(
									R.string.no_internet_connection_msg_app_quit)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
											dialog.dismiss();
										}
									});
					alertDialogBuilder.show();

				}
			}
		}
	}

	private void setGCM() {

		// Sets checkAppVersion in SLUpdate on every call, whether or not registration succeeds.
		SharedPreferences settings = getSharedPreferences("SLUpdate", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("checkAppVersion", true);
		editor.commit();

		Log.i(TAG, "SPLASH: setGCM");
		GCMRegistrar.checkDevice(getApplicationContext());
		GCMRegistrar.checkManifest(getApplicationContext());
		// Read before register() is called, so this holds the id from any earlier registration.
		// Without one, the new id reaches the server through GCMIntentService.onRegistered.
		final String regId = GCMRegistrar.getRegistrationId(this);

		GCMRegistrar.register(getApplicationContext(),
				"YOUR_GCM_SENDER_ID");

		// The server is contacted only when online and an earlier id exists; if the server says
		// false or the call fails, the device is unregistered.
		if (Utility.isOnline(getApplicationContext()) && !regId.equals("")) {
			final Context context = getApplicationContext();
			GCMServerUtilities.register(context, regId, new sfCallback() {
				@Override
				public void onSuccess(Object data) {
					boolean result = (Boolean) data;
					if (!result) {
						GCMRegistrar.unregister(context);
					}
				}

				@Override
				public void onFailure(Object result) {
					GCMRegistrar.unregister(context);
				}

			});
		}
	}

	/**
	 * Runs after DataStoreModel finishes, and reads "Mobapp" and "MobappSetting" back from the app
	 * preferences, so it relies on the download having stored them there.
	 */
	@Override
	public void SetData() {

		SharedPreferences prefs = getApplicationContext()
				.getSharedPreferences(
						AppConstants.APP_PREFS,
						Context.MODE_PRIVATE);
		String mobAppJson = prefs.getString("Mobapp", "");

		try {
			AppConstants.APP_CATEGORY = JSONParsingData.getInstance()
					.setMobappDataModel(new JSONObject(mobAppJson))
					.getCategory_id();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppConstants.isexpress = AppConstants.APP_CATEGORY == 20 ? true
				: false;
		MobAppSettingDataModel dataModel = null;
		try {
			dataModel = JSONParsingData.getInstance().setMobAppSettingData(
					new JSONObject(prefs.getString("MobappSetting", "")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dataModel != null) {
			if (!dataModel.getWhite_label().equalsIgnoreCase("null") &&
					!TextUtils.isEmpty(dataModel.getWhite_label())) {
				// When the white-label value is not "1", the platform contact details and video
				// interstitial setting are taken, with "null" or empty contacts stored as "".
				if (dataModel.getWhite_label().equalsIgnoreCase("1")) {
					AppConstants.IS_DO_NOT_SHOW_GALNEVEL_LOGO = true;
				} else {
					AppConstants.sIsVideoInterstitial = dataModel
							.isVideoInterstitial();
					AppConstants.GALNEVEL_MOBILE = dataModel
							.getGalnevel_mobile();
					AppConstants.GALNEVEL_EMAIL = dataModel
							.getGalnevel_email();
					if (TextUtils.isEmpty(AppConstants.GALNEVEL_MOBILE)
							|| AppConstants.GALNEVEL_MOBILE
							.equalsIgnoreCase("null"))
						AppConstants.GALNEVEL_MOBILE = "";
					if (TextUtils.isEmpty(AppConstants.GALNEVEL_EMAIL)
							|| AppConstants.GALNEVEL_EMAIL
							.equalsIgnoreCase("null"))
						AppConstants.GALNEVEL_EMAIL = "";
				}
			}
			if (!dataModel.getIsQRCodeLoyalty().equalsIgnoreCase("null")
					&& !TextUtils.isEmpty(dataModel.getIsQRCodeLoyalty())) {
				AppConstants.IsQrCodeEnble = Short.parseShort(dataModel
						.getIsQRCodeLoyalty());
			}
			AppConstants.ANDROID_URL = dataModel.getAndroidUrl();
			AppConstants.ITUNES_URL = dataModel.getItunesUrl();
			// Welcome message and heading are set only on this path, not in SetDataModal.
			AppConstants.WELCOME_MESSAGE = dataModel.getWelcome_msg();
			AppConstants.WELCOME_MESSAGE_TITLE = dataModel
					.getWelcome_msg_heading();
		}
		if (AppConstants.IS_DO_NOT_SHOW_GALNEVEL_LOGO)
			((ImageView) findViewById(R.id.powerByLogo))
					.setVisibility(View.GONE);
		Intent intent = new Intent(this, HolderActivity.class);
		// With a non-empty app_Id resource, the new task replaces the splash; with an empty one no
		// flags are set, so the splash is finished explicitly.
		if (!getString(R.string.app_Id).isEmpty())
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		if (getString(R.string.app_Id).isEmpty())
			finish();
		// Registration runs after HolderActivity has been started.
		setGCM();
	}

	@Override
	public void SetPostData(String str) {
		// A null reply is ignored; a false "success" shows a toast; a true one with an empty list
		// does nothing; and a reply with no "success" key throws JSONException, which is caught.
		if (str != null) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					PreviewGetAppsData appsData = new PreviewGetAppsData(jsonObject);
					if (appsData.getmAppDataModels().size() > 0) {
						Intent i = new Intent(this,PreviewAppListSelectionActvity.class);
						// CLEAR_TOP together with finish() leaves the selection list in place of
						// the splash.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putParcelableArrayListExtra("APPLICATIONS", appsData.getmAppDataModels());
						startActivity(i);
						finish();
					}
				} else {
					Toast.makeText(this, "Please provide right credentials.",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class IntentLauncher extends Thread {
		/**
		 * Starts the holder activity after a zero-length sleep.
		 */
		@Override
		public void run() {
			try {
				Thread.sleep(0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Uses the same app_Id rule for flags and finishing as the end of SetData.
			Intent intent = new Intent(SplashScreen.this, HolderActivity.class);
			if (!getString(R.string.app_Id).isEmpty())
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			if (getString(R.string.app_Id).isEmpty())
				SplashScreen.this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the splash flag that onCreate set.
		MyGalneVelApplication.getInstance().setSplashEnabled(false);
	}




	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the request code and grant results are passed on to the dispatcher.
		SplashScreenPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE})
	void exitTheApp(){
		// The dialog cannot be cancelled, so pressing OK is the only way out.
		new android.support.v7.app.AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle("Permissions Not Granted")
				.setMessage("Sorry for Inconvenience,but we need to Exit")
				.setPositiveButton(
						"OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// finishAffinity also closes the activities below this one that
								// share its task affinity.
								SplashScreen.this
										.finishAffinity();
							}
						}).show();
	}

	


	
}
