/*
 * A custom LinearLayout that shows the stored profile of the logged-in fan (name, email, phone)
 * and lets the user save changes or ask to change the email or phone. The two-argument constructor
 * inflates the layout and styles the buttons from a saved JSON style. It shows only the change
 * button for the app's login type and pre-fills the fields from stored preferences. Saving
 * validates the fields, posts them to the account-update endpoint, and SetPostData writes the
 * returned profile back to preferences. Both onClick and SetPostData call the ISetView, so
 * setViewListenor must be called before the user can click.
 */
package com.galnevel.storelogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileScreen extends LinearLayout implements View.OnClickListener,ISetData{
	private Context _context = null;
	private View rootLayout;
	private EditText nameEditText, emailEditText, phoneEditText;
	/**
	 * Kept as a plain View because the save control is a container; its child textTitle and arrow
	 * views are styled separately in initUi.
	 */
	private View  Button_saveChangesButton;
	private ISetView isetview;
	private Activity mActivity;
	private Button changeEmailButton, changePhoneButton;
	
	/**
	 * Only stores the activity and never calls initUi, so the view fields stay null when built
	 * this way.
	 */
	public ProfileScreen(Context context) {
		super(context);
		mActivity = (Activity) context;
	}

	public ProfileScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, or the cast on the next line throws ClassCastException;
		// initUi uses only its argument, so running it first is fine.
		initUi(context);
		/* Assign context */
		mActivity =(Activity)context;
	}

	/**
	 * The ISetData hook does nothing here; all data is loaded in initUi.
	 */
	@Override
	public void SetData() {
	}
	
	/**
	 * The listener receives view indexes: 2 from either change button, 0 after a successful save.
	 */
	public void setViewListenor(ISetView isetview) {
		this.isetview = isetview;
	}
	
	private void initUi(Context context) {
		_context = context ;
		LayoutInflater mInflater =   (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		rootLayout = mInflater.inflate(R.layout.login_section_profile_screen, this);
		
		nameEditText = (EditText)rootLayout.findViewById(R.id.nameEditText);
		emailEditText = (EditText)rootLayout.findViewById(R.id.emailEditText);
		phoneEditText = (EditText)rootLayout.findViewById(R.id.phoneEditText);
		Button_saveChangesButton = rootLayout.findViewById(R.id.Button_saveChangesButton);
		changeEmailButton = (Button)rootLayout.findViewById(R.id.changeEmailButton);
		changePhoneButton = (Button)rootLayout.findViewById(R.id.changePhoneButton);

		/* Assign text on the save button */
		TextView title1 = (TextView)Button_saveChangesButton.findViewById(R.id.textTitle);
		title1.setText(_context.getString(R.string.save_changes));
		
		//============set styling at runtime==========================
		SharedPreferences shres = _context.getSharedPreferences(AppConstants.APP_PREFS, 4);
		ButtonCustomStyle cs = null;
		// A missing "all" entry makes getString return null, and building a JSONObject from it
		// throws; the catch leaves cs null so the fallback colors below are used.
		try {
			cs = JSONParsingData.getInstance().setButtonStyle(new JSONObject(shres.getString("all", null)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stored colors are hex without the leading '#', for example "FF0000" becomes "#FF0000"
		// before parsing; this branch is taken only when the base color is present.
		if (cs!=null && cs.getColor()!=null) {
			TextView text = (TextView)rootLayout.findViewById(R.id.text);
			text.setTextColor(Color.parseColor("#"+cs.getHeading_text_color()));
			ImageView icon = (ImageView)rootLayout.findViewById(R.id.icon);
			icon.setColorFilter(Color.parseColor("#"+cs.getHeading_text_color()), PorterDuff.Mode.SRC_ATOP);
			ImageView arrow = (ImageView)Button_saveChangesButton.findViewById(R.id.arrow);
			arrow.setColorFilter(Color.parseColor("#"+cs.getText_color()), PorterDuff.Mode.SRC_ATOP);
			title1.setTextColor(Color.parseColor("#"+cs.getText_color()));
			Button_saveChangesButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5.0f,5.0f,5.0f,5.0f, Color.parseColor("#"+cs.getColor())));
			changeEmailButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5.0f,5.0f,5.0f,5.0f, Color.parseColor("#"+cs.getColor())));
			changePhoneButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5.0f,5.0f,5.0f,5.0f, Color.parseColor("#"+cs.getColor())));
		} else {
			Button_saveChangesButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5.0f,5.0f,5.0f,5.0f, _context.getResources().getColor(R.color.dark_gray_bg)));
			changePhoneButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5.0f,5.0f,5.0f,5.0f, _context.getResources().getColor(R.color.login_text_blue)));
			changeEmailButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5.0f,5.0f,5.0f,5.0f, _context.getResources().getColor(R.color.login_text_blue)));
		}
		//================end========================================
		
		//============set layout according to login type (phone or email)========
		MobAppSettingDataModel msdm = JSONParsingData.getInstance().getMobappAppSettingDataModel(context); 
		// With no settings model, both change buttons keep their layout visibility and both fields
		// stay editable.
		if (msdm != null) {
			// Phone mode locks the phone field by disabling it; email mode only makes the email
			// field non-focusable and non-clickable.
			if (msdm.isPhone()) {
				changePhoneButton.setVisibility(View.VISIBLE);
				changeEmailButton.setVisibility(View.GONE);
				phoneEditText.setEnabled(false);
				phoneEditText.setFocusable(false);
				phoneEditText.setClickable(false);
			} else {
				changePhoneButton.setVisibility(View.GONE);
				changeEmailButton.setVisibility(View.VISIBLE);
				emailEditText.setFocusable(false);
				emailEditText.setClickable(false);
			}
		}
		//================end========================================
		
		
		/* Assign click to Layout */
		Button_saveChangesButton.setOnClickListener(this);
		changeEmailButton.setOnClickListener(this);
		changePhoneButton.setOnClickListener(this);
		
		
		// Read from the StorageManager preferences, not APP_PREFS; missing keys give empty fields.
		SharedPreferences myPref = StorageManager.getInstance()
				.getSharedPrefs(_context);
		String name = myPref.getString("PREFS_FAN_NAME", "");
		String phone = myPref.getString("PREFS_FAN_PHONE", "");
		String email = myPref.getString("PREFS_FAN_EMAIL", "");
		
		nameEditText.setText(name);
		phoneEditText.setText(phone);
		emailEditText.setText(email);
		
//		for section background image set
		DBProvider bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();
		HomeTabData tabData = null;
		try{
			MyGalneVelApplication mApplication = (MyGalneVelApplication)_context.getApplicationContext();
			tabData = mApplication.get_holderActivity().getHomeTabData(29);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(tabData!=null){
			ImageView sectionBG = (ImageView) rootLayout.findViewById(R.id.sectionBG);			
			Utility.setSectionBackgroundImage(context, tabData.get_id(), sectionBG, R.color.catalog_light_bg);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
		case R.id.changeEmailButton:
			isetview.setView(2);
			break;
		case R.id.changePhoneButton:
			isetview.setView(2);
			break;
		case R.id.Button_saveChangesButton:
			 // The && chain short-circuits in the order email, name, phone. A bad email shows its
			 // own toast and then the fill-fields toast. A valid email with an empty name shows
			 // only the fill-fields toast, because isValidName shows none.
			 if (isValidEmail() && isValidName() && isValidPhone()) {
				 
				 String nameText = nameEditText.getText().toString().trim();
				 String emailText = emailEditText.getText().toString().trim();
				 String phoneText = phoneEditText.getText().toString().trim();
				 	
				 	// The online check runs only after validation passes, so offline users still
				 	// see field errors first.
				 	if (!Utility.isOnline(_context)) {
						Toast.makeText(_context, _context.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
					} else {

						String strFanId = StorageManager.getInstance().getSharedPrefs(_context).getString("PREFS_FAN_ID", "");
						// The phone text is sent as login_id; fan_id is an empty string if none
						// was stored.
						ExtraRequestData data = new ExtraRequestData()
								.addParam("fan_id", strFanId)
								.addParam("login_id", phoneText)
								.addParam("email", emailText)
								.addParam("firstName", nameText)
								.addParam("mobapp_id",AppConstants.getAppId());
	
						String endPoint = "https://api.storefront.example/fans/account_update.json";
						sfCallback callback = new sfCallback(){
	
							@Override
							public void onSuccess(Object data) {
								// The whole response is handed over as a string; failures are
								// ignored, with no message to the user.
								SetPostData(data.toString());
							}
	
							@Override
							public void onFailure(Object data) {
	
							}
						};
						MyGalneVelApplication.doPOST(mActivity, endPoint, callback, data);
					}
			} else {
				Toast.makeText(_context, _context.getString(R.string.please_fill_fields),Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
			
	}

	private boolean isValidName() {
		// A name of only spaces trims to "" and is rejected.
		if (nameEditText.getText().toString().trim().equalsIgnoreCase("")) 		
			return false;
		else
			return true;
		
	}

	/**
	 * Empty and malformed emails show the same toast; true only when the trimmed text matches
	 * Patterns.EMAIL_ADDRESS.
	 */
	private boolean isValidEmail() {
		boolean valid = false;
		if (emailEditText.getText().toString().trim().equalsIgnoreCase("")) {
			Toast.makeText(_context, _context.getString(R.string.enter_valid_email),Toast.LENGTH_SHORT).show();
		} else {
			if (!android.util.Patterns.EMAIL_ADDRESS.matcher(
					emailEditText.getText().toString().trim()).matches()) {
				Toast.makeText(_context, _context.getString(R.string.enter_valid_email),Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}
		return valid;
	}
	
	/**
	 * Same structure as isValidEmail, using Patterns.PHONE and the phone toast.
	 */
	private boolean isValidPhone() {
		boolean valid = false;
		if (phoneEditText.getText().toString().trim().equalsIgnoreCase("")) {
			Toast.makeText(_context, _context.getString(R.string.enter_valid_phone),Toast.LENGTH_SHORT).show();
		} else {
			if (!android.util.Patterns.PHONE.matcher(
					phoneEditText.getText().toString().trim()).matches()) {
				Toast.makeText(_context, _context.getString(R.string.enter_valid_phone),Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}
		return valid;
	}
	
	
	/**
	 * Parses a response shaped as {"result":{...}} and updates stored profile data only when
	 * status is "1".
	 */
	public void SetPostData(String dataToSet)
	{
		try {

			JSONObject json = new JSONObject(dataToSet);
			// A missing "result" object throws JSONException and ends in the generic error toast.
			json = json.getJSONObject("result");

			if (json.has("status") && json.getString("status").equalsIgnoreCase("1")){

					// The success toast appears before the required keys are read. If any of
					// fan_id, name, email, group, login_id or photo is missing, getString throws
					// before commit, so nothing is saved but the generic error toast still
					// follows.
					Toast.makeText(_context,json.getString("message"), Toast.LENGTH_SHORT).show();

					SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(_context);
					SharedPreferences.Editor prefEditor = myPref.edit();
					prefEditor.putString("PREFS_FAN_ID", json.getString("fan_id"));
					prefEditor.putString("PREFS_FAN_NAME", json.getString("name"));
					prefEditor.putString("PREFS_FAN_EMAIL", json.getString("email"));
					prefEditor.putString("PREFS_FAN_GROUP_TYPE", json.getString("group"));
					prefEditor.putString("PREFS_FAN_PHONE", json.getString("login_id"));
					prefEditor.putString("PREFS_FAN_PHOTO", json.getString("photo"));
					
					// The four referral fields are optional and are stored as "" when absent.
					prefEditor.putString("PREFS_FAN_REFERRAL_CODE", json.optString("referral_code",""));
					prefEditor.putString("PREFS_FAN_REFERENCE_CODE", json.optString("reference_code",""));
					prefEditor.putString("PREFS_FAN_REFERRAL_POINTS", json.optString("referral_points",""));
					prefEditor.putString("PREFS_FAN_REFERENCE_POINTS", json.optString("reference_points",""));
					
					// commit writes synchronously, so the read-back logging below sees the new
					// values.
					prefEditor.commit();
					Log.e("Login Screen :", "FAN_REFERRAL_CODE" + myPref.getString("PREFS_FAN_REFERRAL_CODE", "") );
					Log.e("Login Screen :", "FAN_REFERENCE_CODE" + myPref.getString("PREFS_FAN_REFERENCE_CODE", "") );

					// Switches the listener to view 0 only after the new profile is saved.
					isetview.setView(0);
					
			}else {
					// Any other status shows the server's "error" text; if that key is missing,
					// the catch shows the generic message instead.
					Toast.makeText(_context, json.getString("error"),Toast.LENGTH_SHORT).show();

			}
		}catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(_context, 
					_context.getString(R.string.menus_someting_went_wrong_please_try_after_some_time),Toast.LENGTH_SHORT).show();
		} 

	}
}
