/*
 * Asks for a code, turns it into an app id, loads that app's data and then opens HolderActivity.
 * onClick validates the code with getAppID, fills static AppConstants fields, then calls
 * SetDataModal and setGCM in that order. SetDataModal passes the activity as the ISetData
 * listener, and SetData reads the "Mobapp" and "Ingredient" JSON stored in the
 * AppConstants.APP_PREFS preferences. An app whose category doesn't match the build's wedding or
 * event flag has its preferences file deleted and gets a warning, leaving the user here. A
 * matching app has its id and name saved to "SLPref" before navigation.
 */
package com.galnevel.wedding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gcm.GCMRegistrar;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.DataStoreModel;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.playboyindia.GCMServerUtilities;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterCodeWeddingActivity extends BaseFragmentActivity implements View.OnClickListener, ISetData{
	private EditText enterCode;
	/**
	 * Set from the validated code in onClick and read by SetDataModal when building the
	 * DataStoreModel.
	 */
	private String appID;
	private DataStoreModel dataModal;
    private AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Created in SetData only when ingredient data was parsed.
     */
    private AQuery aq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.wedding_app_enter_code_layout);
		enterCode = (EditText) findViewById(R.id.enterCodeEdit);
		// Styling runs before the submit listener is attached, once per fresh layout.
		setLayout();
		Button submit = (Button) findViewById(R.id.submitButton);
    	submit.setOnClickListener(this);
    }
    
    /**
     * An event_app resource string of "true" pins the code box to the top with a 200 px top margin
     * and shows the welcome text. Any other value centres the box and hides that text.
     */
    private void setLayout() {
    	RelativeLayout weddingBG = (RelativeLayout)findViewById(R.id.weddingBG);
		RelativeLayout enterCodeRL = (RelativeLayout)findViewById(R.id.enterCodeRL);
		Button submit = (Button) findViewById(R.id.submitButton);
		TextView welcomeTV = (TextView)findViewById(R.id.welcomeTV);
		if (getResources().getString(R.string.event_app).equalsIgnoreCase("true")) {
			weddingBG.setBackgroundResource(R.drawable.splash);
			((RelativeLayout.LayoutParams)enterCodeRL.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
			((RelativeLayout.LayoutParams)enterCodeRL.getLayoutParams()).setMargins(0, 200, 0, 0);
			LinearLayout enterCodeLL = (LinearLayout)findViewById(R.id.enterCodeLL);
			enterCodeLL.setBackgroundColor(Color.TRANSPARENT);
			EditText enterCodeEdit = (EditText)findViewById(R.id.enterCodeEdit);
			enterCodeEdit.setBackgroundColor(Color.WHITE);
			enterCodeEdit.setTextColor(Color.BLACK);
			enterCodeEdit.setHintTextColor(Color.parseColor("#808080"));
			submit.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0.0f,0.0f,0.0f,0.0f,
					Color.parseColor("#2a232e")));
			welcomeTV.setVisibility(View.VISIBLE);
		}else {
			((RelativeLayout.LayoutParams)enterCodeRL.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
			((RelativeLayout.LayoutParams)enterCodeRL.getLayoutParams()).setMargins(0, 0, 0, 0);
			submit.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0.0f,0.0f,0.0f,0.0f,
					Color.parseColor("#e18f07")));
			welcomeTV.setVisibility(View.GONE);
		}
    }

	// Codes starting with "76" must end with "27"; the app id sits between them.
	private String getAppID(String appID) {
		// An empty return means invalid, and onClick then shows the invalid-pin toast.
		String actualAppID="";
		// This exact input is swapped for a fixed code before the checks below, so it passes them
		// like a typed code.
		if(appID.equalsIgnoreCase("3366")) 
			appID="7676327";
		// Codes of four characters or fewer are rejected: "1234" gives "". "12345" passes
		// unchanged, and "7612327" yields "123", while "76123" gives "" because it ends in "23".
		if (appID.length()>4) {
			if (appID.startsWith("76")) {
				if (appID.endsWith("27")) {
					actualAppID = appID.substring(2, appID.length()-2);
				}
			}else {
				actualAppID = appID;
			}
		}
		return actualAppID;
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.submitButton) {
			appID = getAppID(enterCode.getText().toString().trim());
			if (!appID.equals("")) {
                try{
                    // The parse only validates. A non-numeric or oversized id such as
                    // "12345678901" clears the app id and APP_PREFS, but the flow below still
                    // continues.
                    Integer.parseInt(appID);
                AppConstants.setAppId(""+appID);
				AppConstants.setAppPrefs();
                }catch (NumberFormatException e){
                    AppConstants.setAppId("");
                    AppConstants.APP_PREFS="";

                }

				// The name and icon are set from resources first and may be replaced by server
				// data in SetData.
				AppConstants.APP_NAME = getResources().getString(R.string.app_name);
				AppConstants.appIconResourceID = getResources().getDrawable(R.drawable.icon);
				AppConstants.isWedding=true;
				// setGCM also runs inside SetData, so registration can happen twice for one
				// submit.
				SetDataModal();
				setGCM();
			}else{
				Toast.makeText(this, R.string.please_enter_valid_pin, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void SetDataModal() {
		final DBProvider dbPro = DBProvider.getDatabaseHandle();
		// The database is opened before the online check, so it is opened even when the offline
		// dialog closes the activity.
		dbPro.open();
		if(Utility.isOnline(this)) {
				dataModal = new DataStoreModel(this, appID, null);
				dataModal.setData(this);
		}
		else 
		{
			// Offline, the only choice closes this screen.
			new AlertDialog.Builder(this).setTitle(R.string.no_internet_connection_title).setMessage(R.string.no_internet_connection_msg_app_quit)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					EnterCodeWeddingActivity.this.finish();
					dialog.dismiss();
				}
			}).show();
		}
	}

    private void setGCM(){
        final EnterCodeWeddingActivity activity=this;
        // Sets checkAppVersion to true in the "SLUpdate" preferences on every call.
        SharedPreferences settings =  getSharedPreferences("SLUpdate", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("checkAppVersion", true);
        editor.commit();
        // Both checks throw when the device or manifest lacks GCM support, which stops the rest of
        // this method.
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        // The id is read before register is called, so on a first run it is empty and the server
        // registration below is skipped.
        final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
        GCMRegistrar.register(getApplicationContext(),"YOUR_GCM_SENDER_ID");

        if (Utility.isOnline(this)) {
            //Call DoGCM on the Server
            if (mRegisterTask != null) {
                mRegisterTask.execute();
            }
            // A false result or a failure from the server unregisters the device.
            if (!regId.equals(""))
            GCMServerUtilities.register(this, regId,new sfCallback() {
                @Override
                public void onSuccess(Object data) {
                    boolean result = (Boolean) data;
                    if (!result) {
                        GCMRegistrar.unregister(activity);
                    }

                }

                @Override
                public void onFailure(Object data) {
                    GCMRegistrar.unregister(activity);
                }
            });
        }
    }

	@Override
	public void SetData() {
		// Reads the preferences whose name onClick set in AppConstants.APP_PREFS.
		SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences(AppConstants.APP_PREFS,0);
		try {
			MobappDataModel mobappDataModel = JSONParsingData.getInstance().
					setMobappDataModel(new JSONObject(sharedPrefs.getString("Mobapp", null)));
			// The app id is replaced with the id from the stored model, and GCM registration runs
			// again under it.
			AppConstants.setAppId(""+mobappDataModel.getId());
            setGCM();
	
			AppConstants.APP_CATEGORY = mobappDataModel.getCategory_id();
			
			AppConstants.APP_NAME = getResources().getString(R.string.app_name);
			AppConstants.setAppPrefs();
			AppConstants.appIconResourceID = getResources().getDrawable(R.drawable.icon);
			IngredientDataModel dataModel = JSONParsingData.getInstance().
					setIngredientsData(new JSONArray(sharedPrefs.getString("Ingredient", null)));
			// A wedding build requires category 21 and an event build requires category 8. On a
			// mismatch the stored preferences file is deleted from its standard shared_prefs path
			// and the method returns without navigating, so another code can be entered.
			if ((getResources().getString(R.string.wedding_app).equalsIgnoreCase("true")) && (AppConstants.APP_CATEGORY!=21)) {
					File f = new File("/data/data/"+getPackageName()+"/shared_prefs/"+AppConstants.APP_PREFS+".xml");
					f.delete();
					new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.invalid_code)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
					return;
			}
			else if ((getResources().getString(R.string.event_app).equalsIgnoreCase("true")) && (AppConstants.APP_CATEGORY!=8)) {
				File f = new File("/data/data/"+getPackageName()+"/shared_prefs/"+AppConstants.APP_PREFS+".xml");
				f.delete();
				new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.invalid_code)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
				return;
			}
			// The static AppConstants values set above stay in place even on the return paths.
			AppConstants.isWedding=true;
			// Without ingredient data, nothing is saved to "SLPref", but navigation still happens.
			if(dataModel!=null){
				SharedPreferences myPref = getSharedPreferences("SLPref",0);
				SharedPreferences.Editor editor = myPref.edit();
				editor.putString("APP_ID", dataModel.getMobAppID());
				editor.putString("APP_NAME", dataModel.getName());
				editor.commit();
				AppConstants.setAppId(dataModel.getMobAppID());
				AppConstants.APP_NAME = dataModel.getName();
				AppConstants.setAppPrefs();
				aq  = new AQuery(this);
				// A cached icon is used at once. Otherwise it is fetched asynchronously at width
				// 114 with splash as fallback, and the global icon changes only when that callback
				// runs, possibly after this activity has finished.
				Bitmap bitmap = aq.getCachedImage(dataModel.getAppIcon114by114());
				if (bitmap!=null) {
					AppConstants.appIconResourceID = new BitmapDrawable(getResources(),bitmap);
				}else {
					aq.image(dataModel.getAppIcon114by114(),false,true,114,R.drawable.splash,new BitmapAjaxCallback() {
					    @Override
					    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
					    {
					    	AppConstants.appIconResourceID = new BitmapDrawable(getResources(),bm);
					    }
					});
				}
			}
		} catch (JSONException e) {
			// JSON errors are only logged, and the flow still falls through to HolderActivity.
			e.printStackTrace();
		}
		final Intent intent =new Intent(this, HolderActivity.class);
		startActivity(intent);
		// finish removes this screen, so Back from HolderActivity does not return to code entry.
		finish();
	}
}
