package com.galnevel.preview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;

/**
 * The first screen of the preview build (empty app_Id), started by LauncherActivity: shows the
 * splash for SPLASH_TIME ms, then the preview login (PreviewLoginActivity) and closes itself.
 */
public class PreviewSplashActivity extends BaseFragmentActivity {

	private static final long SPLASH_TIME = 1000;
	private final Handler handler = new Handler();
	private final Runnable openLogin = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(PreviewSplashActivity.this, PreviewLoginActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		handler.postDelayed(openLogin, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(openLogin);
		super.onDestroy();
	}
}
