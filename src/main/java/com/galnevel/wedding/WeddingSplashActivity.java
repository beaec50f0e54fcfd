package com.galnevel.wedding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;

/**
 * The first screen of the wedding and event builds (wedding_app or event_app "true") while no app
 * has been chosen by code, started by SplashScreen and by the home screen's logout: shows the
 * splash for SPLASH_TIME ms, then the access-code screen (EnterCodeWeddingActivity) and closes
 * itself.
 */
public class WeddingSplashActivity extends BaseFragmentActivity {

	private static final long SPLASH_TIME = 1000;
	private final Handler handler = new Handler();
	private final Runnable openEnterCode = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(WeddingSplashActivity.this, EnterCodeWeddingActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		// Like SplashScreen, wedding and event builds show no "powered by" logo.
		findViewById(R.id.powerByLogo).setVisibility(View.GONE);
		handler.postDelayed(openEnterCode, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(openEnterCode);
		super.onDestroy();
	}
}
