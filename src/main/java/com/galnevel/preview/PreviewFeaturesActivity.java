/*
 * Shows a preview menu for the single app passed in the launching intent under "APPLICATIONS". It
 * loads the app's icon, publishes the app's id and name into the static AppConstants state, and
 * sends taps to the app preview, reservation, push and past-orders screens. On creation it sets a
 * version-check flag in preferences and registers the device for GCM push before the views are
 * built. While the screen is resumed, a broadcast receiver listens for New_Order and
 * New_Reservation actions and opens FlashScreenActivity for each one. The back key and the logout
 * button both lead to the same confirmation dialog, whose OK button finishes the activity.
 */
package com.galnevel.preview;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gcm.GCMRegistrar;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.client.SplashScreen;
import com.galnevel.playboyindia.GCMServerUtilities;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.processorderflow.FlashScreenActivity;
import com.galnevel.processorderflow.POFSelectLocationActivity;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

public class PreviewFeaturesActivity extends BaseFragmentActivity 
{
	/**
	 * Feature rows whose taps open each screen; initUI hides pastOrdersParent when the app is not
	 * a catalog and hides reservationParent when it has no reservations.
	 */
	LinearLayout prevewAppParent,reservationParent,pushParent,pastOrdersParent;
	ImageView logoutButton,logo;
	private AppDataModel appDataModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initUI dereferences appDataModel on its first use, so this extra must be present when
		// the activity is started.
		appDataModel = getIntent().getParcelableExtra("APPLICATIONS");
		setContentView(R.layout.preview_feature_activty);
		setGCM();
		initUI();
	}

	private void initUI()
	{
		prevewAppParent=(LinearLayout) findViewById(R.id.prevewAppParent);
		reservationParent=(LinearLayout) findViewById(R.id.reservationParent);
		pushParent=(LinearLayout) findViewById(R.id.pushParent);
		pastOrdersParent=(LinearLayout) findViewById(R.id.pastOrdersParent);
		logoutButton=(ImageView) findViewById(R.id.logoutButton);
		logo=(ImageView) findViewById(R.id.logo);
		AQuery aq=new AQuery(this);
		// An icon already in AQuery's cache is shown at once; otherwise AQuery fetches it with the
		// memory cache off, the file cache on, a target width of 150 and a fallback id of -1.
		Bitmap logoBM =aq.getCachedImage(appDataModel.getApp_icon());
		if(logoBM!=null)
		{
			logo.setImageBitmap(logoBM);
		}
		else
		{
			aq.id(logo).image(appDataModel.getApp_icon(), false, true, 150, -1,new BitmapAjaxCallback()
			{
				@Override
				protected void callback(String url, ImageView iv, Bitmap bm,AjaxStatus status)
				{
					// Because callback is overridden, AQuery's default handling of the result is
					// replaced, so the bitmap has to be set on the view here.
					iv.setImageBitmap(bm);
				}
			});
		}
		// The reservation and past-orders intents carry no app data, so those screens depend on
		// this static id and name being set before any row is tapped.
		AppConstants.setAppId(appDataModel.getMobapp_id());
		AppConstants.APP_NAME=appDataModel.getName();
		AppConstants.setAppPrefs();
		prevewAppParent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				Intent intent = new Intent(PreviewFeaturesActivity.this,SplashScreen.class);
				intent.putExtra("SELECTED_APPLICATION", appDataModel);
				startActivity(intent);
			}
		});
		reservationParent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(PreviewFeaturesActivity.this,POFSelectLocationActivity.class);
				// Reservations and past orders open the same location picker and differ only in
				// this flag: true here, false in the past-orders row.
				intent.putExtra("IS_PRF", true);
				startActivity(intent);
			}
		});
		pushParent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent =new Intent(getApplicationContext(), PreviewPushActivity.class); //Pushactivity
				// With CLEAR_TOP, if a PreviewPushActivity is already in the task, the activities
				// above it are removed instead of a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("APP_TAB_DATA",appDataModel);

				startActivity(intent);
			}
		});
		pastOrdersParent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(PreviewFeaturesActivity.this,POFSelectLocationActivity.class);
				intent.putExtra("IS_PRF", false);
				startActivity(intent);
			}
		});
		logoutButton.setImageResource(R.drawable.system_profile_button_states);
		logoutButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		logoutButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				new AlertDialog.Builder(PreviewFeaturesActivity.this)
		        .setTitle(R.string.warning)
		        .setMessage(getString(R.string.logout_warning)+" from "+AppConstants.APP_NAME+"?")
		        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		        {
		            @Override
		            public void onClick(DialogInterface dialog, int which) 
		            {  
		                // Confirming only finishes this activity and returns to whatever started
		                // it; nothing here clears preferences or the push registration.
		                finish();
		                dialog.dismiss();
		            }
		        })
		        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
		        {
		            @Override
		            public void onClick(DialogInterface dialog, int which) 
		            {
		                dialog.dismiss();
		            }
		        })
		        .show();
			}
		});
		// The rows are hidden after their listeners are attached, so a hidden row keeps its
		// listener but cannot be tapped.
		if(!appDataModel.isCatalog())
		{
			pastOrdersParent.setVisibility(View.GONE);
		}
		if(!appDataModel.isReservation())
		{
			reservationParent.setVisibility(View.GONE);
		}
	}
	@Override
	public void onBackPressed() 
	{
		// The back key goes through the logout dialog, so leaving the screen always asks for
		// confirmation.
		logoutButton.performClick();
	}
	private void setGCM()
	{
    	// Mode 0 is MODE_PRIVATE; the checkAppVersion flag in "SLUpdate" is set to true each time
    	// this screen is created.
    	SharedPreferences settings=getSharedPreferences("SLUpdate", 0); 
		SharedPreferences.Editor editor =settings.edit();
		editor.putBoolean("checkAppVersion", true);
		editor.commit();
    	// These GCMRegistrar checks throw if the device or the manifest does not support GCM,
    	// which stops onCreate before initUI runs.
    	GCMRegistrar.checkDevice(getApplicationContext());
        GCMRegistrar.checkManifest(getApplicationContext());
        String regId = GCMRegistrar.getRegistrationId(this);
        // An empty id means the device is not yet registered. register works asynchronously and
        // its result arrives elsewhere, so the method returns here and the id reaches the app
        // server on a later creation of this screen.
        if (regId.equals(""))
        {
        	GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
        	return;
        }
        final Context context=getApplicationContext();
        if (Utility.isOnline(PreviewFeaturesActivity.this))
        { 
	        // If the server reports false or the call fails, the device is unregistered from GCM,
	        // so the next creation starts registration again.
	        GCMServerUtilities.register(context, regId,new sfCallback()
	        {
				@Override
				public void onSuccess(Object data)
				{
					boolean result=((Boolean) data).booleanValue();
					if(!result)
					{
						GCMRegistrar.unregister(context);
					}	
				}

				@Override
				public void onFailure(Object data) {
					GCMRegistrar.unregister(context);
				}
	        });
        }
	}
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, final Intent intent)
		{
			// The filter admits only New_Order and New_Reservation, so every action other than
			// New_Reservation is handled as an order.
			if(intent.getAction().equals("New_Reservation"))
			{
				playReservationAlert(intent);
				System.out.println("new Reservation Recieved");
			}
			else
			{	
				playOrderAlert(intent);
				System.out.println("new Order Recieved");
			}
			
		}
	};
	public void playOrderAlert(final Intent intent)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent actionIntent = new Intent(PreviewFeaturesActivity.this, FlashScreenActivity.class);
				// The "" + prefix turns a missing extra into the text "null" rather than a null
				// value, so FlashScreenActivity always receives a string.
				actionIntent.putExtra("LOCATION_ID","" +intent.getStringExtra("LOCATION_ID"));
				actionIntent.putExtra("LOCATION_NAME","" +intent.getStringExtra("LOCATION_NAME"));
				startActivityForResult(actionIntent,1);
			}
		});
	}
	public void playReservationAlert(final Intent intent)
	{
		runOnUiThread(new Runnable() 
		{				
			@Override
			public void run()
			{	
				Intent actionIntent = new Intent(PreviewFeaturesActivity.this, FlashScreenActivity.class);
				// Identical to the order alert except for the RESERVATION flag, which is the only
				// thing FlashScreenActivity can use to tell the two apart.
				actionIntent.putExtra("RESERVATION",true);
				actionIntent.putExtra("LOCATION_ID","" +intent.getStringExtra("LOCATION_ID"));
				actionIntent.putExtra("LOCATION_NAME","" +intent.getStringExtra("LOCATION_NAME"));
				startActivityForResult(actionIntent, 1);
			}
		});
	}
	@Override
	protected void onResume() 
	{
		IntentFilter filterRefreshUpdate = new IntentFilter();
		filterRefreshUpdate.addAction("New_Order");
		filterRefreshUpdate.addAction("New_Reservation");
		// The receiver is registered in onResume and unregistered in onPause, so alerts open only
		// while this screen is in the foreground. These two calls must stay paired, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		PreviewFeaturesActivity.this.registerReceiver(mMessageReceiver,filterRefreshUpdate);
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		PreviewFeaturesActivity.this.unregisterReceiver(mMessageReceiver);
		super.onPause();
	}
}
