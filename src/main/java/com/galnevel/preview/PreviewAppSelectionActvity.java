/*
 * Shows the apps passed in the "APPLICATIONS" extra as a swipeable pager of icons, with the
 * current app's name and a row of dots that follows the selected page. The preview button acts on
 * the selected app in one of two ways, chosen by the static AppConstants.isPasswordlessPreviewApp
 * flag. In guest mode it sets the app id, name and preferences in AppConstants and opens
 * SplashScreen. Otherwise startApp prefetches the splash image and opens PreviewFeaturesActivity.
 * The logout button, which the back key also triggers, asks for confirmation and ends in
 * SetPostData, which stops BackgroundTrackingService and finishes the screen.
 */
package com.galnevel.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.androidquery.util.AQUtility;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.SplashScreen;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.io.File;
import java.util.ArrayList;

public class PreviewAppSelectionActvity extends BaseFragmentActivity {
	
	private ViewPagerAdapter adapter;
	private ViewPager myPager;
	private ProgressBar menu_image_ProgressBar;
	private View simulateButton;
	private TextView appName;
	private LinearLayout circles;
	private ArrayList<AppDataModel> appList;
	private MyGalneVelApplication app;
	private ImageView logoutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyGalneVelApplication) getApplicationContext();
		// The application object is given a reference to this activity before the layout is set.
		app.set_previewAppSelectionActivity(this);
		setContentView(R.layout.preview_app_layout);
		// The flag is only overwritten when the extra is present; otherwise it keeps the value
		// left in AppConstants by an earlier screen.
		if (getIntent().hasExtra("GUEST_LOGIN")) {
			AppConstants.isPasswordlessPreviewApp = getIntent().getBooleanExtra("GUEST_LOGIN", false);
		}
		getWindowManager().getDefaultDisplay();
		appList = getIntent().getParcelableArrayListExtra("APPLICATIONS");
		menu_image_ProgressBar = (ProgressBar) this.findViewById(R.id.menu_image_ProgressBar);
		// With no list, initUI is skipped, so no listeners or dots are set up.
		if (appList != null) {
			initUI();
		}
	}
	private void initUI() {
		simulateButton = findViewById(R.id.simulateButton); 
		appName = (TextView) findViewById(R.id.appName);
		circles = (LinearLayout) findViewById(R.id.circles);
		simulateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// myPager is assigned later in initUI, but a click can only arrive after initUI
				// has returned, so the pager is set by then.
				if (AppConstants.isPasswordlessPreviewApp) {
					AppDataModel appDataModel = appList.get(myPager.getCurrentItem());
					AppConstants.setAppId(appDataModel.getMobapp_id());
					AppConstants.APP_NAME = appDataModel.getName();
					// Preferences are set up only after the app id and name have been stored, so
					// setAppPrefs sees the selected app.
					AppConstants.setAppPrefs();
					Intent intent = new Intent(PreviewAppSelectionActvity.this, SplashScreen.class);
					intent.putExtra("SELECTED_APPLICATION", appDataModel);
					startActivity(intent);
				} else {

					startApp(appList.get(myPager.getCurrentItem()));
				}
			}
		});
		// The list must not be empty, since get(0) throws IndexOutOfBoundsException on an empty
		// list; this label matches the setCurrentItem(0) below.
		appName.setText(appList.get(0).getName());
		adapter = new ViewPagerAdapter(PreviewAppSelectionActvity.this, appList);
		myPager = (ViewPager) findViewById(R.id.pager);
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(0);
		myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The whole dot row is rebuilt on each selection. For example, with 3 apps and
				// position 1 it becomes empty, filled (orange), empty (white tint).
				circles.removeAllViews();
				appName.setText(appList.get(position).getName());
				// With a single app no dots are drawn, though the name is still updated.
				if (appList.size() > 1) {
					for (int i = 0; i < appList.size(); i++) {
						ImageView img1 = new ImageView(PreviewAppSelectionActvity.this);
						// Each dot is 10dp square with a 4dp right margin, converted to pixels
						// with the display density; at density 2.0 that is 20px with an 8px
						// margin.
						LinearLayout.LayoutParams firstImageParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
						firstImageParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
						img1.setLayoutParams(firstImageParams);
						if (position != i) {
							img1.setImageResource(R.drawable.empty_circle);
							img1.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
						} else {
							img1.setImageResource(R.drawable.filled_circle);
							img1.setColorFilter(Color.parseColor("#ff8000"), android.graphics.PorterDuff.Mode.SRC_ATOP);
						}
						circles.addView(img1);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// The page listener is added after setCurrentItem(0), so it does not fire for the first
		// page, and the initial dot row with the first dot filled is built here.
		if (appList.size() > 1) {
			for (int i = 0; i < appList.size(); i++) {
				ImageView img1 = new ImageView(this);
				LinearLayout.LayoutParams firstImageParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
				firstImageParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
				img1.setLayoutParams(firstImageParams);
				if (i != 0) {
					img1.setImageResource(R.drawable.empty_circle);
					img1.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
				} else {
					img1.setImageResource(R.drawable.filled_circle);
					img1.setColorFilter(Color.parseColor("#ff8000"), android.graphics.PorterDuff.Mode.SRC_ATOP);
				}
				circles.addView(img1);
			}
		}
		logoutButton = (ImageView) findViewById(R.id.logoutButton);
		logoutButton.setImageResource(R.drawable.system_profile_button_states);
		logoutButton.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog message is built from the logout warning string plus " from " and the
				// app name, followed by a question mark.
				new AlertDialog.Builder(PreviewAppSelectionActvity.this).setTitle(R.string.warning).setMessage(PreviewAppSelectionActvity.this.getString(R.string.logout_warning) + " from " + getString(R.string.app_name) + "?").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A signed-in user is logged out on the server first, and the screen
						// closes only from the success callback. In guest mode there is no server
						// call and the screen closes at once.
						if (!AppConstants.isPasswordlessPreviewApp) {
							// The device id and the user id are sent, with the user id read from
							// the first app in the list.
							ExtraRequestData extraRequestData = new ExtraRequestData().addParam("deviceId", Utility.getUniqueIdentifierOfDevice(PreviewAppSelectionActvity.this)).addParam("user_id", appList.get(0).getMobapp_userId());
							String url = "https://api.previewapps.example/users/all_app_logout.json";
							sfCallback callback = new sfCallback() {
								public void onSuccess(final Object data) {
									SetPostData(data.toString());
								}
								
								public void onFailure(final Object data) {
									
								}
							};
							MyGalneVelApplication.doPOST(PreviewAppSelectionActvity.this, url, callback, extraRequestData);
							// The dialog is dismissed right after the request is queued, without
							// waiting for the response.
							dialog.dismiss();
						} else {
							SetPostData(null);
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});
		logoutButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, getResources().getColor(R.color.dark_gray_bg)));
		TextView title1 = (TextView) simulateButton.findViewById(R.id.textTitle);
		// The button label follows the same mode flag that selects the click action above.
		if (AppConstants.isPasswordlessPreviewApp) {
			title1.setText(getString(R.string.preview));
		} else {
			title1.setText(getString(R.string.simulate));
		}
		title1.setTextColor(Color.WHITE);
		title1.setTypeface(null, Typeface.BOLD);
		simulateButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16, 16, 16, 16, Color.parseColor("#EB612B")));
		findViewById(R.id.bottomBorder).setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16, 16, 16, 16, Color.parseColor("#8C2A1D")));
	}
	/**
	 * Builds one ImageView page per app and loads each app's icon through AQuery. All pages share
	 * the activity's single progress bar.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		ArrayList<AppDataModel> imgArraList;
		public AQuery aq;
		public ViewPagerAdapter(Activity act, ArrayList<AppDataModel> imgArraList) {
			this.imgArraList = imgArraList;
			this.aq = new AQuery(PreviewAppSelectionActvity.this);
		}
		@Override
		public int getCount() {
			return imgArraList.size();
		}
		/**
		 * Create the page for the given position. The adapter is responsible for
		 * adding the view to the container given here.
		 * 
		 * @param container
		 *           The containing View in which the page will be shown.
		 * @param position
		 *           The page position to be instantiated.
		 * @return Returns an Object representing the new page.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imgView = new ImageView(PreviewAppSelectionActvity.this);
			// Each icon view is 50dp square, converted to pixels by AQUtility.dip2pixel.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AQUtility.dip2pixel(PreviewAppSelectionActvity.this, 50), AQUtility.dip2pixel(PreviewAppSelectionActvity.this, 50));
			imgView.setLayoutParams(params);
			String imageUrl = imgArraList.get(position).getApp_icon();
			// The icon is first fetched with memory cache off, file cache on, a 150px target width
			// and no fallback image. Once a bitmap arrives, it is loaded again into the same view
			// with rounded corners of 15.
			aq.id(imgView).progress(menu_image_ProgressBar).image(imageUrl, false, true, 150, -1, new BitmapAjaxCallback() {
				@Override
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					if (bm != null) {
						ImageOptions options = new ImageOptions();
						options.round = 15;
						aq.id(iv).progress(menu_image_ProgressBar).image(url, options);
						aq.image(url, false, true);
					}
				}
			});
			
			((ViewPager) container).addView(imgView, 0);
			// The page view itself is returned as the key, which is what the identity check in
			// isViewFromObject relies on.
			return imgView;
		}
		/**
		 * Remove a page for the given position. The adapter is responsible for
		 * removing the view from its container.
		 * 
		 * @param container
		 *           The containing View from which the page will be removed.
		 * @param position
		 *           The page position to be removed.
		 * @param object
		 *           The same object that was returned by instantiateItem.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		/**
		 * Determines whether a page View is associated with a specific key
		 * object as returned by instantiateItem.
		 * 
		 * @param view
		 *           Page View to check for association with
		 *           <code>object</code>
		 * @param object
		 *           Object to check for association with <code>view</code>
		 * @return true if <code>view</code> is associated with the key object
		 *         <code>object</code>
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is saved or restored with the pager.
			return null;
		}
	}
	@Override
	public void onBackPressed() {
		// The back key opens the same logout confirmation instead of leaving directly.
		logoutButton.performClick();
	}
	@Override
	protected void onDestroy() {
		// The tracking service is stopped here as well, so it also stops when the screen is
		// destroyed without a logout.
		Intent BackgroundTrackingServiceIntent = new Intent(this.getApplicationContext(), BackgroundTrackingService.class);
		stopService(BackgroundTrackingServiceIntent);
		super.onDestroy();
	}
	/** Called after logout; stops the tracking service and closes this screen. */
	public void SetPostData(String result) {
		// The result argument is not read; both logout paths end the same way.
		Intent BackgroundTrackingServiceIntent = new Intent(this.getApplicationContext(), BackgroundTrackingService.class);
		stopService(BackgroundTrackingServiceIntent);
		finish();
	}
	
	/**
	 * The splash image is downloaded only when AQuery has no cached copy. The download is
	 * asynchronous and the next screen starts at once without waiting for it. The file is named by
	 * Utility.getCacheFileName inside the storage manager's app cache path, and the callback only
	 * logs whether the file arrived non-empty.
	 */
	private void startApp(final AppDataModel appDataModel) {
		AppConstants.setAppId(appDataModel.getMobapp_id());
		AQuery mAquery = new AQuery(this);
		Bitmap previousCacheImage = mAquery.getCachedImage(appDataModel.getAppSplashImage640x960());
		if (previousCacheImage == null) {
			File targetFileDir = new File(StorageManager.getInstance().getAppCatchPath());
			final File targetFile = new File(targetFileDir, Utility.getCacheFileName(appDataModel.getAppSplashImage640x960()));
			mAquery.download(appDataModel.getAppSplashImage640x960(), targetFile, new AjaxCallback<File>() {
				@Override
				public void callback(String url, File file, AjaxStatus status) {
					if ((file != null) && file.exists() && (file.length() > 0)) {
						Utility.log(url + "\" downloaded as \"" + file.getAbsolutePath() + "\" successfully.");
					} else {
						Utility.log(url + "\" downloading failed.");
					}
				}
			});
		}
		Intent intent = new Intent(getApplicationContext(), PreviewFeaturesActivity.class);
		// CLEAR_TOP removes any activities above an existing PreviewFeaturesActivity instead of
		// stacking a new copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("APPLICATIONS", appDataModel);
		startActivity(intent);
		
	}
}
