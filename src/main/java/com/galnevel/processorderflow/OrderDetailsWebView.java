/*
 * Shows the mobile orders page for one location, or for all locations, in a WebView and reacts to
 * new-order broadcasts. onCreate builds the page address from the app id and the optional
 * LOCATION_ID extra, sets the heading from LOCATION_NAME and configures the WebView. onResume
 * loads that address and registers a receiver for the "New_Order" action, which onPause
 * unregisters. Each broadcast rebuilds the heading and address from its own extras and launches
 * FlashScreenActivity for a result; when that screen closes and this one resumes, the page reloads
 * with the new address. A tap on the overlay layout hides it and stops the alarm tone if it is
 * playing.
 */
package com.galnevel.processorderflow;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.AppConstants;

@SuppressLint("NewApi")
public class OrderDetailsWebView extends BaseFragmentActivity {
	private TextView heading;
	private View rootLayout;
	private WebView webView;
	/**
	 * Page address; rewritten by onCreate and by the receiver, and loaded on every onResume.
	 */
	private String URL = "";
	private String LOCATION_ID = "";
	private String LOCATION_Name = " ";
	private RelativeLayout flashScreenLayout;

	private Ringtone ringtone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pof_orders_details_webview_layout);
		flashScreenLayout = (RelativeLayout) findViewById(R.id.flashScreenRL);
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);
		ringtone = RingtoneManager.getRingtone(getApplicationContext(),
				notification);
		flashScreenLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flashScreenLayout.setVisibility(View.GONE);
				if (ringtone.isPlaying()){
					ringtone.stop();
				}
			}
		});

		URL = "https://api.vendor.example/orders/mobile_orders/" + AppConstants.getAppId();
		System.out.println(URL);
		LOCATION_ID = getIntent().getStringExtra("LOCATION_ID");
		LOCATION_Name = getIntent().getStringExtra("LOCATION_NAME");
		// The location suffix is added only for a non-blank id that is not the text "null", and it
		// is URL-encoded: an id of "12 A" yields the suffix "/12%20A".
		if (LOCATION_ID != null && !LOCATION_ID.trim().isEmpty() && !LOCATION_ID.equalsIgnoreCase("null")) {
			URL += "/" + Uri.encode(LOCATION_ID);
		}
		// A name of "Main" becomes the heading "Main Orders"; a null or blank name falls back to
		// "All Locations Orders".
		if (LOCATION_Name != null && !LOCATION_Name.trim().isEmpty()) {
			LOCATION_Name += " " + "Orders";
		} else {
			LOCATION_Name = "All Locations Orders";
		}
		setTopBar();
		initWebView();
	}

	private void setTopBar() {
		Button back = (Button) findViewById(R.id.icon);
		heading = (TextView) findViewById(R.id.heading);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		heading.setText(LOCATION_Name);

	}

	private void initWebView() {
		rootLayout = findViewById(android.R.id.content);
		webView = (WebView) rootLayout.findViewById(R.id.webview);
		rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
		webView.setWebViewClient(new WebViewClient() {

			// Set on a load error; it keeps onPageFinished from hiding the progress view
			// afterwards.
			private boolean isError;
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				rootLayout.findViewById(R.id.rl_progress).setVisibility(
						View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.stopLoading();
				rootLayout.findViewById(R.id.rl_progress).setVisibility(
						View.VISIBLE);
				finish();
				Toast.makeText(OrderDetailsWebView.this,
						"Something went wrong please try again later",
						Toast.LENGTH_LONG).show();
				isError = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!isError){
					rootLayout.findViewById(R.id.rl_progress).setVisibility(
							View.GONE);
				}
				super.onPageFinished(view, url);
			}

			// Hands tel: and mailto: links to the dialer and mail apps
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					startActivity(intent);
					return true;
				} else if (url.startsWith("mailto:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
					return true;
				}
				// Any other URL returns false, so the WebView loads it itself.
				return false;
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setUseWideViewPort(false);

	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate makes each return to this screen, such as after the
		// flash screen closes, reload the page with the latest URL.
		webView.loadUrl(URL);
		// Registered here and unregistered in onPause, so broadcasts are handled only while this
		// screen is resumed; the two calls must stay paired.
		registerReceiver(mMessageReceiver, new IntentFilter("New_Order"));

		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mMessageReceiver);
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only logs the extras; a new intent does not change the heading or the URL.
		System.out.println("new intent*" + intent.getExtras());

	}
	public void playAlert() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent actionIntent = new Intent(OrderDetailsWebView.this, FlashScreenActivity.class);
				actionIntent.putExtra("LOCATION_ID", LOCATION_ID);
				actionIntent.putExtra("LOCATION_NAME", LOCATION_Name);
				// SCREEN_NAME marks this screen as the caller, so a tap on the flash screen only
				// finishes instead of opening another copy of this screen; no ORDER_ID is passed.
				actionIntent.putExtra("SCREEN_NAME", OrderDetailsWebView.class.getSimpleName());
				startActivityForResult(actionIntent, 1);
			}
		});
	}
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Both fields are overwritten from the broadcast, so a broadcast without these extras
			// resets this screen to all locations.
			LOCATION_ID = intent.getStringExtra("LOCATION_ID");
			LOCATION_Name = intent.getStringExtra("LOCATION_NAME");
			if (LOCATION_Name != null && !LOCATION_Name.trim().isEmpty()) {
				LOCATION_Name += " " + "Orders";
			} else {
				LOCATION_Name = "All Locations Orders";
			}
			heading.setText(LOCATION_Name);
			// The URL is rebuilt from the base each time, so a previous location suffix is not
			// carried over; the page itself reloads only when onResume runs again.
			URL = "https://api.vendor.example/orders/mobile_orders/" + AppConstants.getAppId();
			if (LOCATION_ID != null && !LOCATION_ID.trim().isEmpty()
					&& !LOCATION_ID.equalsIgnoreCase("null")) {
				URL += "/" + Uri.encode(LOCATION_ID);
			}

			playAlert();

			System.out.println("new Order Recieved");
		}
	};

}
