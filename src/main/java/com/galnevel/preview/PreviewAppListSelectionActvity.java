/*
 * Shows the apps passed in the "APPLICATIONS" extra as a list, loading each row's icon through
 * AQuery. Tapping a row writes that app's id, name and prefs into the global AppConstants.
 * Customized builds then resolve an icon, load the app's data and register with GCM; other builds
 * open PreviewFeaturesActivity for the chosen app. Data loading goes through DataStoreModel, which
 * calls SetData back on this activity, and openHolderOnData decides whether that callback opens
 * HolderActivity.
 */
package com.galnevel.preview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gcm.GCMRegistrar;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.DataStoreModel;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.playboyindia.GCMServerUtilities;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.preview.entities.PreviewGetAppsData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.io.File;
import java.util.ArrayList;

public class PreviewAppListSelectionActvity extends BaseFragmentActivity
		implements ISetData {

	private ListView ListView_appList;
	private ArrayList<AppDataModel> appList;
	private MyGalneVelApplication app;
	private DataStoreModel dataModal;
	private ImageView ImageView_appTitle;
	private AQuery aq;

	private AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * True only when no saved data exists and HolderActivity must wait for SetData; false when the
	 * holder was already started directly.
	 */
	private boolean openHolderOnData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyGalneVelApplication) getApplicationContext();
		app.set_previewAppListSelectionActvity(this);
		setContentView(R.layout.preview_applist_selection_actvity);
		// Without the extra, initUI is skipped and the list has no adapter or click handling.
		appList = getIntent().getParcelableArrayListExtra("APPLICATIONS");
		if (appList != null) {
			initUI();
		}
		// Assigned after initUI, but the adapter only uses aq in getView, which runs after
		// onCreate returns.
		aq = new AQuery(this);
	}
	
	private void initUI() {
		// action bar
		ImageView_appTitle = (ImageView) findViewById(R.id.ImageView_appTitle);
		ListView_appList = (ListView) findViewById(R.id.ListView_appList);
		ListView_appList.setAdapter(new AppListAdapter(this, appList));
		ListView_appList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Adapter ids equal positions, so the position indexes appList directly.
						startApp(appList.get(position), arg1);
					}

				});

		TextView logout_txt = (TextView) findViewById(R.id.logout_txt);

		logout_txt.setText("Logout : "+PreviewGetAppsData.getUserEmail(PreviewAppListSelectionActvity.this));
		RelativeLayout RelativeLayout_bottomBar = (RelativeLayout) findViewById(R.id.logout_ll);
	
		RelativeLayout_bottomBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Customized builds hide the logout bar and show a fixed title image instead.
		if (AppConstants.isCustomized) {
			RelativeLayout_bottomBar.setVisibility(View.GONE);
			ImageView_appTitle.setImageResource(R.drawable.vector_btn_r);
		}

	}

	private void startApp(final AppDataModel appDataModel, final View arg1) {

		// SetDataModal later reads AppConstants.APP_PREFS and getAppId, so these globals must be
		// set before it runs.
		AppConstants.setAppId(appDataModel.getMobapp_id());
		Log.d("MTK", "mob app id : " + appDataModel.getMobapp_id());
		AppConstants.APP_NAME = appDataModel.getName();
		AppConstants.setAppPrefs();

		if (AppConstants.isCustomized) {
			// A cached icon is used at once; otherwise the splash image is loaded into the tapped
			// row's view at width 114 with R.drawable.splash as fallback, and the callback stores
			// it as the icon. SetDataModal does not wait for that callback.
			Bitmap bm = aq.getCachedImage(appDataModel.getApp_icon());

			if (bm != null)
				AppConstants.appIconResourceID = new BitmapDrawable(
						getResources(), bm);
			else {

				aq.id(arg1)
						.image(appDataModel.getAppSplashImage640x960(), false,
								true, 114, R.drawable.splash,
								new BitmapAjaxCallback() {

									@Override
									protected void callback(String url,
											ImageView iv, Bitmap bm,
											AjaxStatus status) {
										super.callback(url, iv, bm, status);

										AppConstants.appIconResourceID = new BitmapDrawable(
												getResources(), bm);

									}

								});

			}

			SetDataModal();
			setGCM();
		} else {
			Intent intent = new Intent(getApplicationContext(),
					PreviewFeaturesActivity.class);
			// CLEAR_TOP closes any activities above an existing PreviewFeaturesActivity so it
			// comes to the front.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("APPLICATIONS", appDataModel);
			startActivity(intent);
		}
	}

	private void setGCM() {
		final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // Project NO

		SharedPreferences settings = getSharedPreferences("SLUpdate",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Written on every GCM setup, before the registration check.
		editor.putBoolean("checkAppVersion", true);
		editor.commit();

		// Both checks throw if the device or the manifest cannot use GCM, which stops the rest of
		// the setup.
		GCMRegistrar.checkDevice(this);

		GCMRegistrar.checkManifest(this);

		final PreviewAppListSelectionActvity actvity = this;
		final String regId = GCMRegistrar.getRegistrationId(this);

		// An empty id means the device has no registration yet, so one is requested; otherwise the
		// existing id is checked with the server, but only when online.
		if (regId.equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			// Device is already registered on GCM, check server.
			if (Utility.isOnline(this)) {

				if (mRegisterTask != null) {
					mRegisterTask.execute();
				}
				GCMServerUtilities.register(this, regId, new sfCallback() {

					@Override
					public void onSuccess(Object data) {
						// data is expected to be a Boolean; when the server rejects the id or the
						// call fails, the device is unregistered from GCM.
						Boolean isRegValid = (Boolean) data;
						if (!isRegValid)
							GCMRegistrar.unregister(actvity);
					}

					@Override
					public void onFailure(Object data) {
						GCMRegistrar.unregister(actvity);
					}
				});
			}

		}
	}

	@Override
	public void SetData() {
		// Called when DataStoreModel has set data; ignored unless the holder is waiting for it.
		if (!openHolderOnData)
			return;
		Intent intent = new Intent(PreviewAppListSelectionActvity.this,
				HolderActivity.class);
		startActivity(intent);
	}

	private void SetDataModal() {
		// Checks for the app's shared-preferences XML, e.g. APP_PREFS "x" gives
		// /data/data/<package>/shared_prefs/x.xml, which shows data was saved before.
		File f = new File("/data/data/"+getPackageName()+"/shared_prefs/"+AppConstants.APP_PREFS+".xml");
		if (f.exists()) {
			if (Utility.isOnline(this)) {
				// Saved data exists: the holder opens at once, and online the data is refreshed
				// with the flag false so SetData does not open a second holder.
				openHolderOnData = false;
				dataModal = new DataStoreModel(getApplicationContext(),
						AppConstants.getAppId(), null);
				dataModal.setData(PreviewAppListSelectionActvity.this);
				Intent intent = new Intent(PreviewAppListSelectionActvity.this,
						HolderActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(PreviewAppListSelectionActvity.this,
						HolderActivity.class);
				startActivity(intent);
			}
		} else {
			// No saved data: when online, fetch and let SetData open the holder; when offline,
			// only a dialog is shown and nothing opens.
			if (Utility.isOnline(this)) {
				openHolderOnData = true;
				dataModal = new DataStoreModel(this, AppConstants.getAppId(),
						null);
				dataModal.setData(this);
			} else {
				new AlertDialog.Builder(this)
						.setTitle(R.string.no_internet_connection_title)
						.setMessage(R.string.no_internet_connection_msg_app_quit)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		}

	}

	/**
	 * Reads rows from the list it is given; count and positions follow that list.
	 */
	private class AppListAdapter extends BaseAdapter {

		Context context;
		ArrayList<AppDataModel> appList;

		public AppListAdapter(Context context, ArrayList<AppDataModel> appList) {
			this.context = context;
			this.appList = appList;
		}

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public AppDataModel getItem(int position) {
			return appList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder;
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// views skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.preview_app_list_item, null);
				viewHolder.ImageView_appImage = (ImageView) convertView
						.findViewById(R.id.ImageView_appImage);
				viewHolder.TextView_appName = (TextView) convertView
						.findViewById(R.id.TextView_appName);
				viewHolder.TextView_appDescription = (TextView) convertView
						.findViewById(R.id.TextView_appDescription);
				viewHolder.TextView_appDescription2 = (TextView) convertView
						.findViewById(R.id.TextView_appDescription2);
				viewHolder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.loader);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Bitmap bm = aq.getCachedImage(getItem(position).getApp_icon());
			
			// A cached icon is shown at once and its spinner hidden; otherwise AQuery loads it
			// with file cache only, showing the progress bar meanwhile.
			if (bm != null) {
				 viewHolder.ImageView_appImage.setImageBitmap(bm);
				 viewHolder.progressBar.setVisibility(View.GONE);
			} else {
				// Width of the image view at this moment; a view not yet laid out reports 0.
				int reqWidth = aq.id(viewHolder.ImageView_appImage)
						.getImageView().getWidth();
				aq.id(viewHolder.ImageView_appImage)
						.progress(viewHolder.progressBar)
						.image(getItem(position).getApp_icon(), false,
								true,reqWidth, -1,
								new BitmapAjaxCallback() {
									@Override
									protected void callback(String url,
											ImageView iv, Bitmap bm,
											AjaxStatus status) {

										super.callback(url, iv, bm, status);
										// Sets the bitmap on the view handed to the callback after
										// the default handling runs.
										iv.setImageBitmap(bm);

									}
								});
			}
			viewHolder.TextView_appName.setText(getItem(position).getName());
			viewHolder.TextView_appDescription.setText(getItem(position)
					.getDescription());
			viewHolder.TextView_appDescription2.setText(getItem(position)
					.getTag());

			return convertView;
		}

		private class ViewHolder {
			ImageView ImageView_appImage;
			TextView TextView_appName;
			TextView TextView_appDescription;
			TextView TextView_appDescription2;
			ProgressBar progressBar;
		}

	}

}
