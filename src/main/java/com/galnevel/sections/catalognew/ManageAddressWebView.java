/*
 * Shows a web page where the user picks a delivery address, then turns the page's choice into
 * catalog and cart state. onCreate restores or reads the tab data and the guest-mode flag,
 * onCreateView wires up the WebView and its error handling, and startWebViewLoading builds the
 * page URL from login state, guest mode and GPS position. The page calls back through the
 * JSInterface bridge, whose methods hop to the UI thread and call validateCallbackFromServer. That
 * method checks the location, its opening times and whether the cart belongs to another location,
 * then updates SnapCart and opens the menu through CatalogController. A GPS state receiver, active
 * between onStart and onStop, reloads the page when location providers change.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.catalognew.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

public class ManageAddressWebView extends BaseFragment {

	private WebView webView;
	/**
	 * Set in onAttach, which runs before onCreate, so onCreate can use it to read preferences and
	 * settings.
	 */
	private HolderActivity mActivity;
	
	private String url;
	private String fan_id;
	private HomeTabData homeTabData;
	/**
	 * Guest mode, true when skip-and-continue is on; it selects the nearest-location page for
	 * logged-out users and adds a skip segment for everyone else.
	 */
	private boolean isSkipEnabled;
	/**
	 * Last known user position, read when the view is created and on each GPS state change; it may
	 * be null, in which case the lat/long segments carry no numbers.
	 */
	private Location location;

	int counter = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (HolderActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// On re-creation the catalog controller is rebuilt from the saved tab data and option
		// type, so these keys must match the ones written in onSaveInstanceState.
		if (savedInstanceState != null) {
			homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");

			CatalogController.initBaseCatalogData(mActivity, homeTabData);
			CatalogController.initLocationListBasedOnOptionSelected((CatalogController.OptionType) savedInstanceState.getSerializable("OptionType"));

			isSkipEnabled = savedInstanceState.getBoolean("guest_mode", false);

		} else {
			// On first creation the tab data comes from the fragment arguments, which must carry
			// it under this key.
			homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
			isSkipEnabled = mActivity.mobAppSettingDataModel.isSkipAndContinueEnabled();
		}

		// Empty when no fan id is stored; it is then inserted as an empty path segment in the
		// update-address URL.
		fan_id = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE).getString(
				"PREFS_FAN_ID", "");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = mActivity.getLayoutInflater().inflate(R.layout.webview_generic, null);
		webView = (WebView) rootView.findViewById(R.id.webview);
		rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);

		// The page's JavaScript reaches the bridge object under the name JSInterface; this needs
		// JavaScript enabled, which is set below before loading starts.
		webView.addJavascriptInterface(new ManageAddressWebIterface(), "JSInterface");
		rootView.findViewById(R.id.tvfetch).setVisibility(View.VISIBLE);

		webView.setWebViewClient(new WebViewClient() {

			// Set when a load fails on a URL that does not contain cancel, and cleared as soon as
			// any resource loads; while it is set, onPageStarted skips the default handling and
			// onPageFinished leaves the progress view as it is.
			private boolean isError;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
				if (!isError) {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				isError = false;
				super.onLoadResource(view, url);
			}

			// SHOW THE NO DATA Found View on Error.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A load error stops loading, shows the no-data panel and at once pops this
				// fragment off the back stack.
				view.stopLoading();
				rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
				showNoDataView(true);

				//Finish The fragment and show error Message.
				mActivity.getSupportFragmentManager().popBackStackImmediate();

				// Failing URLs that contain cancel are treated as a user cancel, so no toast is
				// shown and isError stays as it was.
				if (!failingUrl.contains("cancel")) {
					//show error only if url doesn't contain cancel.
					ToastUtil.showLongToast(mActivity,
							ResourceUtil.getString(R.string.toast_delivery_address_issue));

					isError = true;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if(!isError){
					rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}

		});
		webView.setWebChromeClient(new WebChromeClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		// The shared top bar back button first walks back through the page history; once there is
		// none, it swaps in a listener that only calls onBackPressed, then leaves the screen.
		mActivity.topbarLayout.getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// finish activity
							mActivity.onBackPressed();
						}
					});

					mActivity.onBackPressed();
				}
			}
		});

		// URL
		location = UserLocationManager.getInstance().getUserCurrentlocation();
		// The location has to be read before loading, because startWebViewLoading builds the
		// lat/long segments from it.
		startWebViewLoading();

		return rootView;
	}

	private void startWebViewLoading() {
		// When offline, nothing is loaded and the no-data panel shows the network message with a
		// retry button.
		if (!Utility.isOnline(mActivity)) {
			showNoDataView(true);
			ToastUtil.showLongToast(mActivity, ResourceUtil.getString(R.string.msg_no_network));
		} else {
			showNoDataView(false);
			// Each segment gets its coordinate only when a location is known; for latitude 12.5
			// and longitude 77.25 the URL ends in /lat:12.5/long:77.25.
			String latitude = "/lat:";
			String longitude = "/long:";

			if (location != null) {
				latitude += location.getLatitude();
				longitude += location.getLongitude();
			}

			String manageAddressUrl = null;

			// Logged-out users in guest mode get the nearest-location search for this app and tab;
			// everyone else gets the update-address page, keyed by app, fan id, a fixed 0 segment
			// and tab id.
			if (SocialManager.getInstance().isUserLoggedIn(mActivity) == false && isSkipEnabled) {

				// Coordinates are appended only while GPS is enabled, whether or not a location
				// was actually found.
				if (UserLocationManager.getInstance().isGpsEnabled(mActivity)) {
					manageAddressUrl = "https://api.shop.example/shipping_addresses/search_nearest_location/"
							+ AppConstants.getAppId() + "/" + homeTabData.get_id() + latitude + longitude;
				} else {
					manageAddressUrl = "https://api.shop.example/shipping_addresses/search_nearest_location/"
							+ AppConstants.getAppId() + "/" + homeTabData.get_id();

				}
			} else {

				// if gps is enbale than provide lat/long params.
				if (UserLocationManager.getInstance().isGpsEnabled(mActivity)) {
					manageAddressUrl = "https://api.shop.example/shipping_addresses/update_address/"
							+ AppConstants.getAppId() + "/" + fan_id + "/" + "0" + "/" + homeTabData.get_id()
							+ latitude + longitude;
				} else {
					manageAddressUrl = "https://api.shop.example/shipping_addresses/update_address/"
							+ AppConstants.getAppId() + "/" + fan_id + "/" + "0" + "/" + homeTabData.get_id();
				}

				// A logged-in user in guest mode gets an extra skip:true segment after any
				// coordinates.
				if (isSkipEnabled) {
					// if skip and continue is enabled then append
					// skip:true.
					manageAddressUrl += ("/" + "skip:true");
				}
			}

			System.out.println("\n manageAddressUrl :" + manageAddressUrl);

			webView.loadUrl(manageAddressUrl);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onStart() {
		// Registered here and unregistered in onStop, so the receiver is live only while the
		// fragment is started and each registration is paired with one unregistration.
		mActivity.registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

		// While this screen is visible the window is forced out of fullscreen; onStop reverses
		// both flags.
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onStart();
	}

	@Override
	public void onStop() {
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mActivity.unregisterReceiver(mGpsSwitchStateReceiver);

		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves exactly the three values that onCreate reads back when restoring.
		outState.putSerializable("OptionType", CatalogController.getCurrentSelectedOptionType());
		outState.putParcelable("HOME_TAB_DATA", homeTabData);

		outState.putBoolean("guest_mode", isSkipEnabled);
		super.onSaveInstanceState(outState);
	}

	// This method is called back from the page when we successfully select a
	// location.
	private void validateCallbackFromServer(final String location_id, final String shipping_address_id,
			final String city, final String locality) {

		System.out.println("Location interface called");
		// An empty or null address id leaves the controller's stored address id untouched.
		if (!TextUtils.isEmpty(shipping_address_id)) {
			CatalogController.setAddressID(shipping_address_id);
		}

		// location_id must parse as an integer, because it is parsed here before its emptiness
		// check below, so null or non-numeric text throws NumberFormatException. A null result
		// means the location is not served, and only a dialog is shown.
		final LocationDataModel locationDataModel = CatalogController.getLocatioDataModelByID(Integer
				.parseInt(location_id));

		if (locationDataModel == null) {
			Utility.showDialog(mActivity, getString(R.string.app_name), getString(R.string.cat_address_not_in_range_msg));
		} else {
			// Only the city/locality callback fills all three values, and only then are the guest
			// location fields stored; otherwise the values are just logged.
			if (!TextUtils.isEmpty(location_id) && (!TextUtils.isEmpty(city)) && (!TextUtils.isEmpty(locality))) {
				Log.i("MAWW", "Location: location_id: " + location_id + " city: " + city + " locality: " + locality);
				CatalogController.setGuestLocId(location_id);
				CatalogController.setGuestCity(city);
				CatalogController.setGuestLocality(locality);
			} else {
				Log.i("MAWW", "Location: location_id: " + location_id + " shipping_address_id: " + shipping_address_id);
			}

			// Open location: the page history is rewound and the menu is opened, after a
			// cart-clearing confirmation if the cart holds items for a different location.
			if (CatalogTimingUtility.isRestaurantOpened(locationDataModel, CatalogController.OptionType.DELIVERY)) {
				// Restaurant opened

				while (webView.canGoBack()) {
					webView.goBack();
				}

				rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);

				// The cart counts as conflicting only when it is not empty and its location id
				// differs, ignoring case, from the chosen one.
				if ((!SnapCart.getInstance(mActivity).isEmpty())
						&& (!isCartExistWithSameLocation(locationDataModel.getId() + ""))) {
					// Runs only after the user confirms; by then a new cart exists, so the address
					// fields are written into that new cart before the menu is built.
					sfCallback locationChangecallback = new sfCallback() {

						@Override
						public void onSuccess(Object data) {
							if (!TextUtils.isEmpty(shipping_address_id)) {
								SnapCart.getInstance(mActivity).setShipping_address_id(shipping_address_id);
							}

							if (!TextUtils.isEmpty(city)) {
								SnapCart.getInstance(mActivity).setCity(city);
							}

							if (!TextUtils.isEmpty(locality)) {
								SnapCart.getInstance(mActivity).setLocality(locality);
							}

							CatalogController.initMenuScreen(Integer.parseInt(location_id), mActivity,
									ManageAddressWebView.this);

						}

						@Override
						public void onFailure(Object data) {
							Toast.makeText(mActivity, "please Select Any Other Location", Toast.LENGTH_SHORT).show();
						}
					};

					showLocationChangeConfirmation(locationChangecallback, locationDataModel);
				} else {
					// With no conflict, the menu opens for the location and the non-empty address
					// fields are copied onto the current cart.
					CatalogController.setTimingClosed(false);
					CatalogController.initMenuScreen(Integer.parseInt(location_id), mActivity, ManageAddressWebView.this);
					if (!TextUtils.isEmpty(shipping_address_id)) {
						SnapCart.getInstance(mActivity).setShipping_address_id(shipping_address_id);
					}

					if (!TextUtils.isEmpty(city)) {
						SnapCart.getInstance(mActivity).setCity(city);
					}

					if (!TextUtils.isEmpty(locality)) {
						SnapCart.getInstance(mActivity).setLocality(locality);
					}
				}

			} else {
				// Restaurant closed
				sfCallback callback = new sfCallback() {

					@Override
					public void onSuccess(Object data) {
						while (webView.canGoBack()) {
							webView.goBack();
						}

						rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);

						// Set before either branch, so the catalog opened below sees the closed
						// flag.
						CatalogController.setTimingClosed(true);

						if ((!SnapCart.getInstance(mActivity).isEmpty())
								&& (!isCartExistWithSameLocation(locationDataModel.getId() + ""))) {

							// popup alert

							sfCallback locationChangecallback = new sfCallback() {

								@Override
								public void onSuccess(Object data) {
									if (!TextUtils.isEmpty(shipping_address_id)) {
										SnapCart.getInstance(mActivity).setShipping_address_id(shipping_address_id);
									}

									if (!TextUtils.isEmpty(city)) {
										SnapCart.getInstance(mActivity).setCity(city);
									}

									if (!TextUtils.isEmpty(locality)) {
										SnapCart.getInstance(mActivity).setLocality(locality);
									}

									// The catalog is initialised for the chosen location before
									// the menu screen is opened.
									CatalogController.initCatalogBasedOnLocationID(Integer.parseInt(location_id),
											mActivity);
									CatalogController.openMenuScreen(false);
								}

								@Override
								public void onFailure(Object data) {
									Toast.makeText(mActivity, "please Select Any Other Location", Toast.LENGTH_SHORT)
											.show();
								}
							};

							showLocationChangeConfirmation(locationChangecallback, locationDataModel);
						} else {
							CatalogController.setTimingClosed(true);
							CatalogController.initCatalogBasedOnLocationID(Integer.parseInt(location_id), mActivity);
							CatalogController.openMenuScreen(false);

							if (!TextUtils.isEmpty(shipping_address_id)) {
								SnapCart.getInstance(mActivity).setShipping_address_id(shipping_address_id);
							}

							if (!TextUtils.isEmpty(city)) {
								SnapCart.getInstance(mActivity).setCity(city);
							}

							if (!TextUtils.isEmpty(locality)) {
								SnapCart.getInstance(mActivity).setLocality(locality);
							}

						}
					}

					@Override
					public void onFailure(Object data) {
						// Declining only rewinds the page to its first entry and hides the
						// progress view; no cart or catalog state changes.
						while (webView.canGoBack()) {
							webView.goBack();
						}

						rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
					}
				};

				// Closed location: the timing dialog decides what happens next. Its success path
				// marks timing closed and opens the catalog, and its failure path only rewinds the
				// page history.
				CatalogTimingUtility.initTimingDialog(mActivity, CatalogController.OptionType.DELIVERY, locationDataModel, callback);
			}

			System.out.println("Location interface finished");
		}
	}

	/**
	 * Asks whether to drop the current cart. OK replaces it with a new cart carrying the current
	 * option type and then calls callback.onSuccess, while Cancel closes the dialog without
	 * calling the callback at all. The message uses the item count, so 1 gives 1 item and 3 gives
	 * 3 items.
	 */
	private void showLocationChangeConfirmation(final sfCallback callback, LocationDataModel currentLocationDataModel) {
		new AlertDialog.Builder(mActivity)
				.setTitle(AppConstants.APP_NAME)
				.setMessage(
						"You have "
								+ SnapCart.getInstance(mActivity).getItemCounts()
								+ (SnapCart.getInstance(mActivity).getItemCounts() == 1 ? (" item") : (" items"))
								+ " in cart for " + SnapCart.getInstance(mActivity).getLocation_name()
								+ ".Selecting " + currentLocationDataModel.getName()
								+ " will clear your cart.Do you want to continue?")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// clear previous cart and update with the selected
						// location.
						SnapCart.createNewAppTabCart(mActivity);
						// The order type is set on the new cart before the callback runs, so the
						// callback code works with the fresh cart.
						SnapCart.getInstance(mActivity).setOrdertype(CatalogController.getCurrentSelectedOptionType());

						callback.onSuccess(null);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				}).show();
	}

	private boolean isCartExistWithSameLocation(String location_id) {
		// Compares the cart's stored location id with the given id as text, ignoring case; callers
		// pass the numeric id converted to a string.
		return SnapCart.getInstance(mActivity).getLocation_id().equalsIgnoreCase(location_id);
	}

	// Handles call from android JS.
	private class ManageAddressWebIterface {

		// Called from the page's JavaScript with what the user has selected.
		@JavascriptInterface
		public void Location(final String location_id, final String shipping_address_id) {
			// WebView calls bridge methods off the UI thread, so each method posts its work to the
			// UI thread before touching views or controller state.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This overload supplies a shipping address id with no city or locality, so
					// validateCallbackFromServer skips the guest location fields.
					validateCallbackFromServer(location_id, shipping_address_id, null, null);
				}
			});
		}

		@JavascriptInterface
		public void Location(final String location_id, final String city, final String locality) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This overload supplies city and locality with no address id, so the stored
					// address id is left unchanged.
					validateCallbackFromServer(location_id, null, city, locality);
				}
			});
		}

		// Called from the page's JavaScript when the user cancels.
		@JavascriptInterface
		public void Cancel() {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Cancel steps back one page if the WebView has history; otherwise it leaves
					// the screen.
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						mActivity.onBackPressed();
					}
				}
			});
		}

	}

	// *************************** No Data View Handling Start
	// ********************************

	private void showNoDataView(boolean status) {
		// Does nothing before the view has been created.
		if (rootView != null) {

			if (status) {
				rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);

				// The message reflects connectivity at the moment the panel is shown, not the
				// reason the load failed.
				if (!Utility.isOnline(mActivity)) {
					// wite no internet connection text.
					((TextView) rootView.findViewById(R.id.no_data_msg)).setText(ResourceUtil
							.getString(R.string.error_label_tap_connect_network));
				} else {
					// Location services problem text.
					((TextView) rootView.findViewById(R.id.no_data_msg)).setText(ResourceUtil
							.getString(R.string.toast_delivery_address_issue));
				}

				Button btn = (Button) rootView.findViewById(R.id.no_data_action_btn);
				btn.setVisibility(View.VISIBLE);
				// Retry reruns startWebViewLoading, which hides this panel again only if the
				// device is online.
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startWebViewLoading();
					}
				});

				webView.setVisibility(View.GONE);
				rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
			} else {
				webView.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
			}
		}
	}

	// *************************** No Data View Handling End
	// ********************************

	private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to location provider changes: the position is read again and the page
			// reloaded, so the URL gains or loses its coordinate segments to match the GPS state.
			if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
				// GPS State Change
				location = UserLocationManager.getInstance().getUserCurrentlocation();

				startWebViewLoading();
			}
		}
	};
}
