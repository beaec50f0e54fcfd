/*
 * Alerts staff to a new order or reservation with a full-screen flash. onCreate reads the order,
 * location and calling-screen extras, plays the default notification tone and starts a background
 * thread. That thread posts a color toggle to the UI thread every half second until the THRESHOLD
 * countdown reaches zero, then returns RESULT_OK with a TIME extra and finishes. A tap on the
 * layout ends it sooner with the same result, first opening the order or reservation screen when
 * needed. Leaving the screen stops the tone in onPause.
 */
package com.galnevel.processorderflow;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;

public class FlashScreenActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private String mOrderId;
	private String mLocationId;
	private String mLocationName;
	private String mScreenName;
	/**
	 * Set from the RESERVATION extra; it decides both the heading text and which screen a tap
	 * opens.
	 */
	private boolean isReservationType;
	/**
	 * Countdown of flash ticks, decremented once per tick on the UI thread; at 600 ticks and a 500
	 * ms sleep per loop the flash lasts roughly 300 seconds.
	 */
	private int THRESHOLD = 600;
	private RelativeLayout flashScreenLayout;
	private Ringtone ringtone;
	private static final String TAG = FlashScreenActivity.class.getSimpleName();
	
	public FlashScreenActivity(){
		mScreenName = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "xxx onCreate: ");
		setContentView(R.layout.flash_screen_layout);
		flashScreenLayout = (RelativeLayout) findViewById(R.id.flashScreenRL);
		isReservationType = getIntent().getBooleanExtra("RESERVATION", false);
		
		if (isReservationType && getIntent().getBooleanExtra("RESERVATION", false)){
			TextView textView = (TextView)findViewById(R.id.flashScreenTV);
			textView.setText("New Reservation");
		}

		try {
			mOrderId = getIntent().getStringExtra("ORDER_ID");

			mLocationId = getIntent().getStringExtra("LOCATION_ID");

			mLocationName = getIntent().getStringExtra("LOCATION_NAME");
			mScreenName = getIntent().getStringExtra("SCREEN_NAME");
			// Keeps mScreenName non-null, since a null or empty extra becomes "", so onClick can
			// call equalsIgnoreCase on it.
			if (TextUtils.isEmpty(mScreenName)){
				mScreenName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		ringtone = RingtoneManager.getRingtone(getApplicationContext(),
				notification);
		ringtone.play();
		flashScreenLayout.setOnClickListener(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		new Thread(runnable).start();
	}

	// Flashes the screen until THRESHOLD runs out, then returns the result; stops early once the
	// screen is finishing, as after a tap
	final Runnable runnable = new Runnable() {
		public void run() {
			while (THRESHOLD > 0 && !isFinishing()) {
				flashScreenForNewOrder();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A tap has already set the result in onClick, so the timed result is skipped once the
			// screen is finishing.
			if (isFinishing()) {
				return;
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Stuff that updates the UI
					getIntent().putExtra("TIME", System.currentTimeMillis());
					setResult(RESULT_OK, getIntent());
					finish();
				}
			});
		}
	};

	@Override
	protected void onPause() {
		Log.d(TAG, "xxx onPause: ");
		super.onPause();
		ringtone.stop();
	}

	protected void flashScreenForNewOrder() {

		FlashScreenActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The parity of the countdown picks the color, so it alternates each tick: 600
				// paints black, 599 red, 598 black again.
				if (THRESHOLD % 2 == 0) {
					flashScreenLayout.setBackgroundColor(getResources()
							.getColor(R.color.black));
				} else {
					flashScreenLayout.setBackgroundColor(getResources()
							.getColor(R.color.red));
				}
				THRESHOLD--;
			}
		});

	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "xxx onClick: ");
		getIntent().putExtra("TIME", System.currentTimeMillis());
		setResult(RESULT_OK, getIntent());
		
		Log.v(TAG, "onClick: mScreenName: "+mScreenName + " mOrderId " + mOrderId + " mLocationId "+ mLocationId + " mLocationName " + mLocationName);
		
		// A tap opens a screen only when the caller is neither of these two; from either of them
		// it just finishes and returns the result.
		if (!mScreenName.equalsIgnoreCase(OrderDetailsWebView.class.getSimpleName()) && !mScreenName.equalsIgnoreCase(POFReservationsListActivity.class.getSimpleName())) {
			if (isReservationType) {
				Intent in = new Intent(this, POFReservationsListActivity.class);
				in.putExtra("LOCATION_ID", mLocationId);
				in.putExtra("LOCATION_NAME", mLocationName);
				startActivity(in);
			} else {
				Intent in = new Intent(this, OrderDetailsWebView.class);
				in.putExtra("ORDER_ID", mOrderId);
				in.putExtra("LOCATION_ID", mLocationId);
				in.putExtra("LOCATION_NAME", mLocationName);
				startActivity(in);
			}
		}
		finish();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "xxx onResume: ");
		super.onResume();
	}
}
