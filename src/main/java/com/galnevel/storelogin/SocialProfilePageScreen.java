/*
 * Shows and edits the profile of a user signed in through a social login. The two-argument
 * constructor fills the name, phone, email and photo from shared preferences. It also colors the
 * header by login type and styles the save button from a stored JSON style. A save tap checks the
 * email, then the phone, and if the device is online posts the edits with the stored fan id. A
 * successful reply is written back under the same preference keys, and the view hands control to
 * the listener from setViewListenor by calling setView(0).
 */
package com.galnevel.storelogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.social.LoginType;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialProfilePageScreen extends LinearLayout implements View.OnClickListener, ISetData {
	private Context _context;
	private View rootLayout;
	private EditText emailEditText;
	private EditText phoneEditText;
	private Activity mActivity;
	private View Button_saveChangesButton;
	/**
	 * Read once in initUi and sent unchanged on save, since the layout has no name field to edit.
	 */
	private String firstName;
	private ISetView isetview;

	public SocialProfilePageScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, because it is cast here and later passed to doPOST; any
		// other Context throws ClassCastException.
		mActivity = (Activity) context;
		initUi(context);
	}

	/**
	 * Does not call initUi, so no layout is inflated and the view fields stay null.
	 */
	public SocialProfilePageScreen(Context context) {
		super(context);
		mActivity = (Activity) context;
	}// constructor

	@Override
	public void SetData() {
	}

	public void setViewListenor(ISetView isetview) {
		this.isetview = isetview;
	}

	private void initUi(Context context) {
		_context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = mInflater.inflate(
				R.layout.login_section_social_profile_page_screen, this);

		emailEditText = (EditText) rootLayout
				.findViewById(R.id.emailEditText);
		phoneEditText = (EditText) rootLayout
				.findViewById(R.id.phoneEditText);
		// The save button is a compound view; its caption (textTitle) and arrow image are found
		// inside it, not in rootLayout.
		Button_saveChangesButton = (View) rootLayout
				.findViewById(R.id.Button_saveChangesButton);
		
		ImageView profileImageView = (ImageView) rootLayout.findViewById(R.id.profileImageView);
		ImageView loginTypeImageView = (ImageView) rootLayout.findViewById(R.id.loginTypeImageView);
		TextView nameTextView = (TextView) rootLayout.findViewById(R.id.nameTextView);
		TextView titleTextView = (TextView) Button_saveChangesButton.findViewById(R.id.textTitle);
		titleTextView.setText(_context.getString(R.string.save_changes));
		
		Button_saveChangesButton.setOnClickListener(this);
		
		AQuery aq  = new AQuery(_context);
		SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(_context);
		// Missing keys default to an empty string, so an unsaved profile shows blank fields.
		firstName = myPref.getString("PREFS_FAN_NAME", ""); 
		String phone = myPref.getString("PREFS_FAN_PHONE", ""); 
		String email = myPref.getString("PREFS_FAN_EMAIL", ""); 
		String photo = myPref.getString("PREFS_FAN_PHOTO", ""); 
		String loginType = myPref.getString("PREFS_LOGIN_TYPE", "");
		
		nameTextView.setText(firstName);
		// A stored literal text "null" is skipped, so the field stays empty instead of showing
		// that word.
		if(!phone.equalsIgnoreCase("null"))
			phoneEditText.setText(phone);
		if(!email.equalsIgnoreCase("null"))
			emailEditText.setText(email);
		
		RelativeLayout topRelativeLayout = (RelativeLayout) rootLayout.findViewById(R.id.topRelativeLayout);
		// Every login type other than Facebook, including an empty one, gets the Twitter color and
		// icon.
		if(loginType.equals(LoginType.FACEBOOK.toString())){
			topRelativeLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0, _context.getResources().getColor(R.color.facebook)));
			loginTypeImageView.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.facebook));
		}else{
			topRelativeLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0, _context.getResources().getColor(R.color.twitter)));
			loginTypeImageView.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.twitter));
		}
		
		// Only values starting with "http" (which includes "https") are loaded; anything else
		// shows the placeholder logo.
		if(photo.startsWith("http")){
			String imageURL = Utility.getSquareImageThumbPhotoURL(photo, 300, 300);
			// A cached copy is shown rounded at once. Otherwise AQuery loads it in the background
			// with file caching only, a target width of 300 and no_image_logo as the fallback.
			Bitmap bitmap = aq.getCachedImage(imageURL);
			if (bitmap != null) {
				profileImageView.setImageBitmap(Utility.getRoundedCornerBitmap(bitmap));
			} else {
				aq.id(profileImageView).image(imageURL, false, true, 300, R.drawable.no_image_logo, new BitmapAjaxCallback() {
					
					@Override
					protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						// On a failed load bm is null and the placeholder stays in place.
						if(bm!=null){
							iv.setImageBitmap(Utility.getRoundedCornerBitmap(bm));
						}
					}
				});
			}	
		}else{
			profileImageView.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.no_image_logo));
		}
		
		HomeTabData homeTabData = null;
		ButtonCustomStyle buttonCustomStyle = null;
		// The two lookups share one catch. If parsing "all" fails, including when that key is
		// absent, homeTabData may already be set while buttonCustomStyle stays null, and the
		// defaults below apply to whatever is still null.
		try {
			MyGalneVelApplication app = (MyGalneVelApplication) _context.getApplicationContext();
			
			homeTabData = app.get_holderActivity().getHomeTabData(29);
			
			JSONObject job = new JSONObject(myPref.getString("all",null));
			buttonCustomStyle = JSONParsingData.getInstance().setButtonStyle(job);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (homeTabData != null) {
			ImageView sectionBG = (ImageView) rootLayout
					.findViewById(R.id.sectionBG);
			Utility.setSectionBackgroundImage(context, homeTabData.get_id(),
					sectionBG, R.color.catalog_light_bg);
		}
		
		// Needs a color string of at least six characters, e.g. "1A2B3C", which becomes "#1A2B3C"
		// for Color.parseColor.
		if (buttonCustomStyle != null && buttonCustomStyle.getColor() != null && buttonCustomStyle.getColor().length() >= 6) {
			ImageView arrow = (ImageView) Button_saveChangesButton.findViewById(R.id.arrow);
			arrow.setColorFilter(Color.parseColor("#" + buttonCustomStyle.getText_color()), PorterDuff.Mode.SRC_ATOP);
			titleTextView.setTextColor(Color.parseColor("#" + buttonCustomStyle.getText_color()));
			Button_saveChangesButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5, Color.parseColor("#" + buttonCustomStyle.getColor())));
		}else{
			Button_saveChangesButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5, _context.getResources().getColor(R.color.dark_gray_bg)));
		}
	}

	@Override
	public void onClick(View view) {
		// Only the save button registers this listener, so other ids are ignored.
		switch (view.getId()) {
			case R.id.Button_saveChangesButton:
				// The && short-circuits, so the phone is checked only when the email passes and at
				// most one error toast appears per tap.
				if(isValidEmail() && isValidPhone()){
					if (Utility.isOnline(_context)) {
						String enteredEmail = emailEditText.getText().toString()
								.trim();
						String enteredPhone = phoneEditText.getText().toString()
								.trim();
						SharedPreferences myPref = StorageManager.getInstance()
								.getSharedPrefs(_context);
						String fanID = myPref.getString("PREFS_FAN_ID", "");

						// The phone number is sent as login_id, and social_login is fixed at "1".
						ExtraRequestData extraRequestData = new ExtraRequestData()
								.addParam("fan_id", fanID)
								.addParam("login_id", enteredPhone)
								.addParam("email", enteredEmail)
								.addParam("firstName", firstName)
								.addParam("social_login","1")
								.addParam("mobapp_id", AppConstants.getAppId());
						String URL_FAN_LOGIN = "https://api.storefront.example/fans/account_update.json";
						// Only success is acted on; the raw response text goes to SetPostData.
						sfCallback callbackAddShippingAddress = new sfCallback() {
							@Override
							public void onSuccess(Object object) {
								SetPostData(object.toString());
							}
							@Override
							public void onFailure(Object object) {
							}
						};
						MyGalneVelApplication.doPOST(mActivity, URL_FAN_LOGIN,
								callbackAddShippingAddress, extraRequestData);
					}else{
						Toast.makeText(_context, _context.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}

	/**
	 * Blank and malformed input both show the same toast. The trimmed text must fully match
	 * Patterns.EMAIL_ADDRESS.
	 */
	private boolean isValidEmail() {
		boolean isEmailValid = false;
		if (emailEditText.getText().toString().trim()
				.equalsIgnoreCase("")) {
			Toast.makeText(_context,
					_context.getString(R.string.enter_valid_email),
					Toast.LENGTH_SHORT).show();
		} else if (Patterns.EMAIL_ADDRESS.matcher(
				emailEditText.getText().toString().trim()).matches()) {
			isEmailValid = true;
		} else {
			Toast.makeText(_context,
					_context.getString(R.string.enter_valid_email),
					Toast.LENGTH_SHORT).show();
		}
		return isEmailValid;
	}

	/**
	 * Same flow as isValidEmail, using Patterns.PHONE on the trimmed text.
	 */
	private boolean isValidPhone() {
		boolean isPhoneValid = false;
		if (phoneEditText.getText().toString().trim().equalsIgnoreCase("")) {
			Toast.makeText(_context,
					_context.getString(R.string.enter_valid_phone),
					Toast.LENGTH_SHORT).show();
		} else if (Patterns.PHONE.matcher(
				phoneEditText.getText().toString().trim()).matches()) {
			isPhoneValid = true;
		} else {
			Toast.makeText(_context,
					_context.getString(R.string.enter_valid_phone),
					Toast.LENGTH_SHORT).show();
		}
		return isPhoneValid;
	}

	/**
	 * Expects {"result":{...}} and treats status "1" as success. The keys fan_id, name, email,
	 * group, login_id and photo are required. If any of them is missing, a JSONException jumps to
	 * the catch before commit, so no preference is changed.
	 */
	public void SetPostData(String string) {
		try {
			JSONObject json = new JSONObject(string);
			JSONObject resultJson = json.getJSONObject("result");
			if (resultJson.has("status")
					&& resultJson.getString("status").equalsIgnoreCase("1")) {
				Toast.makeText(_context, resultJson.getString("message"), Toast.LENGTH_SHORT).show();
				SharedPreferences myPref = StorageManager.getInstance()
						.getSharedPrefs(_context);
				SharedPreferences.Editor prefEditor = myPref.edit();
				prefEditor.putString("PREFS_FAN_ID",
						resultJson.getString("fan_id"));
				prefEditor.putString("PREFS_FAN_NAME",
						resultJson.getString("name"));
				prefEditor.putString("PREFS_FAN_EMAIL",
						resultJson.getString("email"));
				prefEditor.putString("PREFS_FAN_GROUP_TYPE",
						resultJson.getString("group"));
				prefEditor.putString("PREFS_FAN_PHONE",
						resultJson.getString("login_id"));
				prefEditor.putString("PREFS_FAN_PHOTO",
						resultJson.getString("photo"));
				// The referral and reference fields are optional and default to an empty string.
				prefEditor.putString(
						"PREFS_FAN_REFERRAL_CODE",
						resultJson.optString("referral_code", ""));
				prefEditor
						.putString(
								"PREFS_FAN_REFERENCE_CODE",
								resultJson.optString(
										"reference_code", ""));
				prefEditor
						.putString(
								"PREFS_FAN_REFERRAL_POINTS",
								resultJson.optString(
										"referral_points", ""));
				prefEditor
						.putString(
								"PREFS_FAN_REFERENCE_POINTS",
								resultJson.optString(
										"reference_points", ""));
				// commit writes synchronously, so the reads logged below see the new values.
				prefEditor.commit();
				
				Log.e("Login Screen :",
						"FAN_REFERRAL_CODE"
								+ myPref.getString(
										"PREFS_FAN_REFERRAL_CODE",
										""));
				Log.e("Login Screen :",
						"FAN_REFERENCE_CODE"
								+ myPref.getString(
										"PREFS_FAN_REFERENCE_CODE",
										""));
				// Uses the listener set by setViewListenor; it has to be set before a successful
				// save arrives.
				isetview.setView(0);
			}else{
				// A status other than "1" needs an "error" key; without it the catch shows the
				// generic failure toast.
				Toast.makeText(_context, resultJson.getString("error"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(_context, _context.getString(R.string.menus_someting_went_wrong_please_try_after_some_time), Toast.LENGTH_SHORT).show();
		}
	}
}
