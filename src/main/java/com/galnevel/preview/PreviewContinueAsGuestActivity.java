/*
 * A LinearLayout view, despite its name, that inflates a search form with an app-name field, a
 * search button and a continue-as-guest area. A tap on the guest area sets the AppConstants mode
 * flags and calls setLayoutVisibility(false) on the PreviewLoginActivity given through
 * setInstance, which must be set before that tap. A search first validates the input and checks
 * connectivity, then POSTs the trimmed name. SetPostData parses the reply, prefetches each app's
 * splash image, and opens PreviewAppSelectionActvity in guest mode with the app list.
 */
package com.galnevel.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.preview.entities.PreviewGetAppsData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONObject;

public class PreviewContinueAsGuestActivity extends LinearLayout implements View.OnClickListener {
	
	private Context context;
	private PreviewLoginActivity previewLoginActivity;
	private EditText appNameEditText;
	private Activity mActivity;
	
	public PreviewContinueAsGuestActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi(context);
		// The two-argument constructor, used for XML inflation, casts the context to Activity for
		// the request call. This throws ClassCastException if the context is not an Activity.
		this.mActivity = (Activity) context;
	}
	
	public PreviewContinueAsGuestActivity(Context context) {
		super(context);
		initUi(context);
	}
	
	public void setInstance(PreviewLoginActivity inst) {
		this.previewLoginActivity = inst;
	}
	private void initUi(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.preview_enter_app_name_guest_layout, this);
		appNameEditText = (EditText) view.findViewById(R.id.appNameEditText);
		View loginButton = view.findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		TextView title1 = (TextView) loginButton.findViewById(R.id.textTitle);
		title1.setText(context.getString(R.string.search_app));
		title1.setTextColor(Color.WHITE);
		title1.setTypeface(null, Typeface.BOLD);
		loginButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16, 16, 16, 16, Color.parseColor("#EB612B")));
		findViewById(R.id.bottomBorder).setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16, 16, 16, 16, Color.parseColor("#8C2A1D")));
		RelativeLayout continueasGuestRL = (RelativeLayout) findViewById(R.id.continueasGuestRL);
		continueasGuestRL.setOnClickListener(this);
		continueasGuestRL.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0, getResources().getColor(R.color.preview_continue_as_guest_bg)));
		continueasGuestRL.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// This sets guest mode, meaning preview with password login rather than passwordless,
			// and hands control back to the login activity.
			case R.id.continueasGuestRL:
				AppConstants.isPreviewApp = true;
				AppConstants.isPasswordlessPreviewApp = false;
				previewLoginActivity.setLayoutVisibility(false);
				break;
			case R.id.loginButton:
				// Checks run in a fixed order: input length first, then connectivity, and only
				// then the request. Each failing check shows its own toast.
				if (isValidInput()) {
					if (Utility.isOnline(context)) {
						ExtraRequestData extraRequestData = new ExtraRequestData().addParam("appname", appNameEditText.getText().toString().trim());
						String url = "https://api.previewapps.example/ingredients/get_preview_apps.json";
						sfCallback callback = new sfCallback() {
							public void onSuccess(final Object data) {
								SetPostData(data.toString());
							}
							
							public void onFailure(final Object data) {
								Toast.makeText(context, context.getString(R.string.menus_someting_went_wrong_please_try_after_some_time), Toast.LENGTH_SHORT).show();
							}
						};
						MyGalneVelApplication.doPOST(mActivity, url, callback, extraRequestData);
					} else {
						Toast.makeText(context, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, R.string.please_enter_3_chars, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
		
	}
	
	private boolean isValidInput() {
		// The length is taken after trimming, so at least 3 non-blank-edged characters are needed;
		// for example, " ab " trims to 2 and is rejected.
		if (appNameEditText.getText().toString().trim().length() > 2) {
			return true;
		} else {
			return false;
		}
	}
	
	public void SetPostData(final String result) {
		// A null result is ignored without any message.
		if (result != null) {
			try {
				JSONObject mainObj1 = new JSONObject(result);
				// The reply must look like {"result":{"success":...}}; a missing key or malformed
				// JSON throws and falls into the catch below, which shows a toast.
				JSONObject mainObj = mainObj1.getJSONObject("result");
				boolean isSuccess = mainObj.getBoolean("success");
				if (isSuccess) {
					PreviewGetAppsData prgad = new PreviewGetAppsData(mainObj);
					Log.i("PREVIEW", prgad.getmAppDataModels().toString());
					if (prgad.getmAppDataModels().size() > 0) {
						// The passwordless flag is set before launching; the selection screen also
						// sets it from the GUEST_LOGIN extra.
						AppConstants.isPasswordlessPreviewApp =  true;
						AQuery aq = new AQuery(context);
						for (int i = 0; i < prgad.getmAppDataModels().size(); i++) {
							// Each app's splash image is prefetched into AQuery's cache, so later
							// screens can find it already cached.
							aq.cache(prgad.getmAppDataModels().get(i).getAppSplashImage640x960(), 0);
						}
						Intent intent = new Intent(context.getApplicationContext(), PreviewAppSelectionActvity.class);
						intent.putExtra("GUEST_LOGIN", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putParcelableArrayListExtra("APPLICATIONS", prgad.getmAppDataModels());
						context.startActivity(intent);
					} else {
						// A successful reply with an empty app list gets the same "no apps found"
						// dialog as an unsuccessful reply.
						Utility.showDialog(context, R.string.warning, R.string.no_apps_found);
					}
				} else {
					Utility.showDialog(context, R.string.warning, R.string.no_apps_found);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, context.getString(R.string.menus_someting_went_wrong_please_try_after_some_time),Toast.LENGTH_SHORT).show();
			}
		}
	}
}
