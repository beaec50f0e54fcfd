/*
 * A LinearLayout that shows a verification code form. It submits the code, resends a code, or
 * verifies a changed email or phone during profile editing. The caller picks the mode first:
 * setData for sign-up, setDataForEditProfile for profile edits, or SetCode, after which submit
 * only asks the listener for view 4. onClick posts a request and stores in flag which reply it
 * expects. Every success callback passes the reply to SetPostData, which branches on isEditProfile
 * and then on flag. A verified sign-up saves the fan profile to shared preferences and either
 * finishes the Activity or calls callBigAPI, whose DataStoreModel later calls back SetData to
 * record the group login and return RESULT_OK.
 */
package com.galnevel.storelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.DataStoreModel;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.db.DBProvider;
import com.galnevel.social.LoginType;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle the Enter code preview screen for edit profile.
 */
public class EnterCodeScreen extends LinearLayout implements View.OnClickListener,
		ISetData {

	/**
	 * Kept from initUi and later cast to Activity for finish and setResult; the constructors also
	 * cast it, so a non-Activity context fails with ClassCastException at construction.
	 */
	private Context _context;
	private EditText txtcode;
	private static final String TAG = EnterCodeScreen.class.getSimpleName();
	private LinearLayout btn_resend;
	private View btn_login;
	/**
	 * Static, so the mode set by the latest setData or setDataForEditProfile call on any instance
	 * applies to all of them; SetPostData reads it first to choose how to parse a reply.
	 */
	public static boolean isEditProfile;
	/**
	 * Filled by setData and sent again by a sign-up resend; on a successful resend they are also
	 * saved as pending sign-up details.
	 */
	private String name,email,password,phone;
	
	/**
	 * Receives setView(4) when submit is tapped after SetCode, so setViewListenor must have been
	 * called before that or the tap throws NullPointerException.
	 */
	private ISetView isetview;
	private Activity mActivity;

    /**
     * 1 - mean we need enter verification code
     * 2 - mean we need to resend the verification code to there email or phone number
     * 3 - mean we need to resend the code through the forgot password request
     */
	private int flag = 0;
	/**
	 * Sent as fan_id in the profile edit request built by callEdiProfileAPI.
	 */
	private String fanID;
	/**
	 * ischeck is set by SetCode and cleared by setData; isResendClicked tells callEdiProfileAPI
	 * and SetPostData whether an edit-profile request was a resend or a verification.
	 */
	private boolean ischeck = false,isResendClicked;

	/**
	 * initUi runs before mActivity is assigned, which works because initUi never reads mActivity.
	 */
	public EnterCodeScreen(Context context) {
		super(context);
		initUi(context);
		mActivity = (Activity) context;
	}

	public EnterCodeScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi(context);
		mActivity = (Activity) context;
	}

	public void setViewListenor(ISetView isetview) {
		this.isetview = isetview;
	}

	private void initUi(Context context) {
		_context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.login_section_store_enter_code,
				this);
		txtcode = (EditText) findViewById(R.id.txtcode);
		btn_resend = (LinearLayout) findViewById(R.id.btn_resend);
		btn_login = findViewById(R.id.btn_login);
		
		ImageView img_profile=(ImageView) findViewById(R.id.imageView1);
		// Default tint; it is replaced below when a button style with a colour loads.
		img_profile.setColorFilter(getResources().getColor(R.color.sky_blue), PorterDuff.Mode.SRC_ATOP);
		
		TextView text_login = (TextView) btn_login.findViewById(R.id.textTitle);
		text_login.setText(_context.getString(R.string.store_submit));
		
		
		ButtonCustomStyle btnStyle=null;
		
		// The "all" JSON in the app preferences holds the button style. A missing or malformed
		// value throws, is caught, and leaves btnStyle null, so the default styling in the else
		// branch is used.
		SharedPreferences pref = _context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
   	 	try {
   	 		JSONObject obj1 = new JSONObject(pref.getString("all", null));
   	 		JSONParsingData json=JSONParsingData.getInstance();
   	 		btnStyle=json.setButtonStyle(obj1);
		} catch (Exception e) {
			e.printStackTrace();
		}
   	 
   	 
   	 // Style colours are stored as hex without a leading '#', so one is prepended; for example
   	 // "1E90FF" becomes "#1E90FF" before Color.parseColor.
   	 if(btnStyle!=null && btnStyle.getColor()!=null)
	 {
    
        TextView txtlogin= (TextView) view.findViewById(R.id.txtlogin);
        TextView text=(TextView) btn_resend.findViewById(R.id.textTitle);
		ImageView arrow1=(ImageView) btn_resend.findViewById(R.id.arrow);
        
		text.setTextColor(Color.parseColor("#"+btnStyle.getHeading_text_color()));
		txtlogin.setTextColor(Color.parseColor("#"+btnStyle.getHeading_text_color()));
		arrow1.setColorFilter(Color.parseColor("#"+btnStyle.getHeading_text_color()), PorterDuff.Mode.SRC_ATOP);
		img_profile.setColorFilter(Color.parseColor("#"+btnStyle.getHeading_text_color()), PorterDuff.Mode.SRC_ATOP);
		
		ImageView arrow=(ImageView) btn_login.findViewById(R.id.arrow);
		arrow.setColorFilter(Color.parseColor("#"+btnStyle.getText_color()), PorterDuff.Mode.SRC_ATOP);
		text_login.setTextColor(Color.parseColor("#"+btnStyle.getText_color()));
		  	 		
		
    	 	btn_resend.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5, Color.parseColor("#"+btnStyle.getColor())));

    	 	btn_login.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5, Color.parseColor("#"+btnStyle.getColor())));
    	

	 }

   	 else
   	 {

   		 // Without a style only the login button gets a rounded background; the resend button
   		 // keeps its layout look.
   		 btn_login.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5,_context. getResources().getColor(R.color.sky_blue)));


   	 }
		
		btn_resend.setOnClickListener(this);
		btn_login.setOnClickListener(this);

		DBProvider bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();
		
		HomeTabData tabD = null;
		try {
			final MyGalneVelApplication app = ((MyGalneVelApplication) _context
					.getApplicationContext());
			// Any failure in this lookup, including a null holder activity, is caught and leaves
			// tabD null, so the section background stays as inflated.
			tabD = app.get_holderActivity().getHomeTabData(29);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		
		if(tabD!=null){
			
			ImageView sectionBG = (ImageView) view.findViewById(R.id.sectionBG);
			Utility.setSectionBackgroundImage(context, tabD.get_id(), sectionBG, R.color.catalog_light_bg);
		}

	}

	/**
	 * this method used for setting values which are required for preview screen
	 * 
	 * @param name
	 * @param email
	 * @param password
	 * @param phone
	 */
	public void setData(String name,String email,String password,String phone) {
		//reset the boolean value
		ischeck = false;
		this.name=name;
		this.email = email;
		this.password=password;
		this.phone = phone;
		// Sign-up mode: submit and resend go through the flag-based requests rather than
		// callEdiProfileAPI.
		isEditProfile=false;
	}

	/**
	 * Does not reset ischeck, so a SetCode call made earlier still turns submit into setView(4).
	 * phone must not be null, because callEdiProfileAPI calls equalsIgnoreCase on it.
	 */
	public void setDataForEditProfile(String fanId,String email, String phone) {
		this.email = email;
		this.phone = phone;
		this.fanID=fanId;
		isEditProfile=true;
	}
	
	
	/**
	 * After this call, submit sends nothing and only asks the listener for view 4, and a sign-up
	 * mode resend becomes a forgot-password request.
	 */
	public void SetCode(String phone, String email) {
		ischeck = true;
		this.phone = phone;
		this.email = email;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			
			// Each network branch first checks connectivity; when offline the tap does nothing and
			// shows no message.
			if(!ischeck){
				
				if(Utility.isOnline(_context)){
				// Set before the request, so the reply reaching SetPostData is parsed as a code
				// verification.
				flag = 1;
						if (!isEditProfile) {
							SharedPreferences myPref = StorageManager
									.getInstance().getSharedPrefs(_context);
							
							// fan_id comes from the stored preferences and is an empty string if
							// none was saved.
							ExtraRequestData data = new ExtraRequestData()
				    		.addParam("code", txtcode.getText().toString().trim())
				    		.addParam("fan_id", myPref.getString("PREFS_FAN_ID",""));
							Log.i(TAG, "onClick: FAN_ID "+myPref.getString("PREFS_FAN_ID",""));
				    		sfCallback callbackd=new sfCallback() {
							
							@Override
							public void onSuccess(Object result) {
								SetPostData(result.toString());
							}
							
							@Override
							public void onFailure(Object result) {
							}
						};
						
						String url="https://api.storeapp.example/v1/fans/verify_account.json";
						
						// Only success is handled; a failed verification leaves the screen
						// unchanged with no message.
						MyGalneVelApplication.doPOST(mActivity, url, callbackd, data);
						}
						else {
							// Marks this as a verification, so callEdiProfileAPI adds verify=1 and
							// SetPostData parses the reply with parseEditProfileUpdateAPI.
							isResendClicked=false;
							callEdiProfileAPI();
						}
				}
			}
			else{
				isetview.setView(4);
			}
			break;

		case R.id.btn_resend:
			if (!isEditProfile) {
				if (!ischeck) {
					if(Utility.isOnline(_context)){
					flag = 2;
					
					// A sign-up resend repeats the account creation request with the details kept
					// from setData, which makes the server send a new code.
					String url="https://api.storeapp.example/v1/fans/make_account.json";
					
					ExtraRequestData data = new ExtraRequestData()
						.addParam("mobapp_id", AppConstants.getAppId())
						.addParam("login_id", phone)
						.addParam("password", password)
						.addParam("firstName", name)
						.addParam("email", email);
					
					sfCallback callbackd=new sfCallback() {
						
						@Override
						public void onSuccess(Object result) {
							SetPostData(result.toString());
						}
						
						@Override
						public void onFailure(Object result) {
							Toast.makeText(_context, R.string.network_msg_error, Toast.LENGTH_SHORT).show();
						}
					};
					
				MyGalneVelApplication.doPOST(
								mActivity,
								url,
								callbackd, data);
					}
				}
				else {
					if(Utility.isOnline(_context)){
					// Forgot-password resend, reached when SetCode switched the screen into
					// ischeck mode.
					flag = 3;
					String url="https://api.storeapp.example/fans/forgot_password.json";
					sfCallback callbackd=new sfCallback() {
						
						@Override
						public void onSuccess(Object result) {
							SetPostData(result.toString());
						}
						
						@Override
						public void onFailure(Object result) {
						}
					};
					
					ExtraRequestData data = new ExtraRequestData();
				    // Sends the email when StoreLoginScreen.sIsEmailEntered is true, otherwise the
				    // phone number as login_id.
				    if(StoreLoginScreen.sIsEmailEntered){
				    	data.addParam("email", email);
				    } else
				    	data.addParam("login_id", phone);
				    
				    data.addParam("mobapp_id", AppConstants.getAppId());
				    MyGalneVelApplication.doPOST(mActivity, url, callbackd, data);
					}
							
				}
			}
			else {
				// Marks this as a resend, so no verify flag is sent and the reply is shown as a
				// message only.
				isResendClicked=true;
				callEdiProfileAPI();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the profile edit request: fan_id and app id always, verify=1 only for submit, and
	 * login_id when phone is non-empty, otherwise email. The reply comes back through SetPostData.
	 */
	private void callEdiProfileAPI() {
		
		sfCallback callbackd=new sfCallback() {
			
			@Override
			public void onSuccess(Object result) {
				SetPostData(result.toString());
			}
			
			@Override
			public void onFailure(Object result) {
			}
		};
		
		ExtraRequestData data = new ExtraRequestData().addParam("fan_id",
				fanID).addParam("mobapp_id", AppConstants.getAppId());
		if(!isResendClicked) {
			data.addParam("verify", "1");
		}
		if(!phone.equalsIgnoreCase("")) {
			data.addParam("login_id", phone);
		}
		else {
			data.addParam("email", email);
		}
		String url="https://api.storeapp.example/fans/account_key_update.json";
		MyGalneVelApplication.doPOST(mActivity, url, callbackd, data);
	}

	/**
	 * A status of "1", compared case-insensitively as a string, shows the server message; any
	 * other status shows a generic error. A JSONException propagates, and SetPostData then retries
	 * the same reply with parseEditProfileUpdateAPI.
	 */
	private void parseEditProfileAPI(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		JSONObject objResult = obj.getJSONObject("result");
		// getString also accepts a numeric status, so a reply with status 1 as a number still
		// reads as "1".
		if (objResult.has("status")
				&& objResult.getString("status").equalsIgnoreCase("1")) {
			Toast.makeText(_context,
					objResult.getString("message"),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					_context,
					_context.getString(R.string.menus_someting_went_wrong_please_try_after_some_time),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * On status "1" it copies the returned profile into shared preferences and finishes the
	 * Activity. If any required key (fan_id, name, email, group, login_id or photo) is missing,
	 * the JSONException is caught before commit, so nothing is saved.
	 */
	private void parseEditProfileUpdateAPI(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject objResult = obj.getJSONObject("result");
			if (objResult.has("status")
					&& objResult.getString("status")
							.equalsIgnoreCase("1")) {
				Toast.makeText(_context,
						objResult.getString("message"),
						Toast.LENGTH_SHORT).show();


				final SharedPreferences myPref = StorageManager
						.getInstance().getSharedPrefs(_context);
				SharedPreferences.Editor prefEditor = myPref.edit();
				prefEditor.putString("PREFS_FAN_ID",
						objResult.getString("fan_id"));
				prefEditor.putString("PREFS_FAN_NAME",
						objResult.getString("name"));
				prefEditor.putString("PREFS_FAN_EMAIL",
						objResult.getString("email"));
				
				prefEditor.putString("PREFS_FAN_GROUP_TYPE",
						objResult.getString("group"));
				
				prefEditor.putString("PREFS_FAN_PHONE",
						objResult.getString("login_id"));
				prefEditor.putString("PREFS_FAN_PHOTO",
						objResult.getString("photo"));
				prefEditor.putString("PREFS_LOGIN_TYPE",
						LoginType.PREVIEW.toString());
				
				// A literal "null" string from the server is stored as an empty string.
				if (objResult.has("locations"))
					prefEditor.putString("PREFS_FAN_SELECTED_LOCATIONS",
							objResult.getString("locations")
							.equalsIgnoreCase("null") ? ""
									: objResult.getString("locations"));
				if (objResult.has("interests")) {
					prefEditor.putString(
							"PREFS_FAN_SELECTED_INTERESTS",
							objResult.getString("interests")
							.equalsIgnoreCase("null") ? ""
									: objResult.getString("interests"));
				}
				
				// optString stores an empty string when a referral field is absent.
				prefEditor.putString("PREFS_FAN_REFERRAL_CODE", objResult.optString("referral_code",""));
				prefEditor.putString("PREFS_FAN_REFERENCE_CODE", objResult.optString("reference_code",""));
				prefEditor.putString("PREFS_FAN_REFERRAL_POINTS", objResult.optString("referral_points",""));
				prefEditor.putString("PREFS_FAN_REFERENCE_POINTS", objResult.optString("reference_points",""));
				
				prefEditor.commit();	
				
				Log.e(TAG, "FAN_REF pPEPU status 1 "+myPref.getString("PREFS_FAN_REFERRAL_CODE",""));
				Log.e(TAG, "FAN_REF pPEPU status 1 "+myPref.getString("PREFS_FAN_REFERENCE_CODE",""));
				
				((Activity)_context).finish();

			} else {
				Toast.makeText(
						_context,
						_context.getString(R.string.menus_someting_went_wrong_please_try_after_some_time),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatch order matters: edit-profile mode wins over any flag value, and in sign-up mode flag
	 * is 2 for a resend, 1 for a verification and 3 for forgot password.
	 */
	public void SetPostData(String result) {
		if (isEditProfile) {
			// a resent code gets a message, the verification of the new email or phone number updates the profile
			try {
				if (isResendClicked) parseEditProfileAPI(result); else parseEditProfileUpdateAPI(result);
			} catch (JSONException e) {
				// When the resend parser fails on JSON, the same reply is tried again as a profile
				// update.
				parseEditProfileUpdateAPI(result);
			}
		}
		else if(flag == 2){
		    JSONObject obj;
		    try {
		    	obj = new JSONObject(result);
		    	// Any non-zero status counts as success; for example a status of 2 goes down the
		    	// success branch.
		    	final boolean status = obj.getJSONObject("result").getInt("status") == 0 ? false : true;
				if(status)
				{
				    Toast.makeText(_context,obj.getJSONObject("result").getString("message"),Toast.LENGTH_SHORT).show();
					
				    final SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(_context);
				    final SharedPreferences.Editor editor = myPref.edit();
				    // Marks a verification as pending and keeps the sign-up details, with the
				    // password passed through StorageManager.encryptSecret before storage.
				    editor.putBoolean("PREF_KEY_VERIF_PENDING", true);
				    editor.putString("PREF_KEY_NAME", name);
				    editor.putString("PREF_KEY_EMAIL", email);
				    editor.putString("PREF_KEY_PASSWORD", StorageManager.encryptSecret(password));
				    editor.putString("PREF_KEY_PHONE", phone);	
					
				    editor.putString("PREFS_FAN_REFERRAL_CODE", obj.getJSONObject("result").optString("referral_code",""));
				    editor.putString("PREFS_FAN_REFERENCE_CODE", obj.getJSONObject("result").optString("reference_code",""));
				    editor.putString("PREFS_FAN_REFERRAL_POINTS", obj.getJSONObject("result").optString("referral_points",""));
				    editor.putString("PREFS_FAN_REFERENCE_POINTS", obj.getJSONObject("result").optString("reference_points",""));
				    
					
				    editor.commit();
				    
				    Log.e(TAG, "FAN_REF status 1 "+myPref.getString("PREFS_FAN_REFERRAL_CODE",""));
					Log.e(TAG, "FAN_REF status 1 "+myPref.getString("PREFS_FAN_REFERENCE_CODE",""));
				    
				}
				else
				{
					Toast.makeText(_context,obj.getJSONObject("result").getString("error"),Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    
		}
		else if (flag == 1) {
			try {
				JSONObject obj = new JSONObject(result);
				JSONObject objResult = obj.getJSONObject("result");
				boolean status = obj.getJSONObject("result").getInt(
						"status") == 0 ? false : true;
				if (status) {
					
					final SharedPreferences myPref = StorageManager
							.getInstance().getSharedPrefs(_context);
					SharedPreferences.Editor prefEditor = myPref.edit();
					prefEditor.putString("PREFS_FAN_ID",
							objResult.getString("fan_id"));
					prefEditor.putString("PREFS_FAN_NAME",
							objResult.getString("name"));
					prefEditor.putString("PREFS_FAN_EMAIL",
							objResult.getString("email"));
					
					prefEditor.putString("PREFS_FAN_GROUP_TYPE",
							objResult.optString("group", ""));
					prefEditor.putString("PREFS_FAN_PHOTO",
							objResult.getString("photo"));
					prefEditor.putString("PREFS_FAN_PHONE",
							objResult.getString("login_id"));
					prefEditor.putString("PREFS_LOGIN_TYPE",
							LoginType.PREVIEW.toString());
					
					
					
					// The "null" text check reads from objResult, while the stored value is
					// fetched again from the same result object.
					if (objResult.has("extra_info")) {
						prefEditor.putString(
								"PREFS_FAN_EXTRA_INFO",
								objResult.getString("extra_info")
										.equalsIgnoreCase("null") ? ""
										: obj.getJSONObject("result")
												.getString("extra_info"));
					}
					if (objResult.has("locations")) {
						prefEditor.putString(
								"PREFS_FAN_SELECTED_LOCATIONS",
								objResult.getString("locations")
										.equalsIgnoreCase("null") ? ""
										: obj.getJSONObject("result")
										.getString("locations"));
					}

					if (objResult.has("interests")) {
						prefEditor
								.putString("PREFS_FAN_SELECTED_INTERESTS",
										objResult.getString("interests")
												.equalsIgnoreCase("null") ? ""
												: obj.getJSONObject("result")
														.getString("interests"));
					}
					
					prefEditor.putString("PREFS_FAN_REFERRAL_CODE", objResult.optString("referral_code",""));
					prefEditor.putString("PREFS_FAN_REFERENCE_CODE", objResult.optString("reference_code",""));
					prefEditor.putString("PREFS_FAN_REFERRAL_POINTS", objResult.optString("referral_points",""));
					prefEditor.putString("PREFS_FAN_REFERENCE_POINTS", objResult.optString("reference_points",""));
					
					prefEditor.putBoolean("SHOW_REFERRAL_FIELD", objResult.optBoolean("show_referral_field",false));
					
					// Clears the pending sign-up values that the flag 2 branch stored.
					prefEditor.putBoolean("PREF_KEY_VERIF_PENDING", false);
				    prefEditor.putString("PREF_KEY_NAME", "");
				    prefEditor.putString("PREF_KEY_EMAIL", "");
				    prefEditor.putString("PREF_KEY_PASSWORD", "");
				    prefEditor.putString("PREF_KEY_PHONE", "");
					
					
					prefEditor.commit();					
					
					Log.e(TAG, "FAN_REF status 1 "+myPref.getString("PREFS_FAN_REFERRAL_CODE",""));
					Log.e(TAG, "FAN_REF status 1 "+myPref.getString("PREFS_FAN_REFERENCE_CODE",""));
					
					
					Utility.hideKeyBoard(mActivity);
					prefEditor.commit();
					
					// Reads group with getString, so a reply without group throws at this point.
					// The catch is reached after the preferences are already committed, and the
					// Activity is neither finished nor reloaded. Group "1" finishes right away;
					// any other group reloads app data through callBigAPI.
					if(!objResult.getString("group").equals("1")){
						 callBigAPI();
					}else{
						((Activity) _context).finish();
					}
					
					if(objResult.has("message")){
					Toast.makeText(_context,objResult.getString("message"),Toast.LENGTH_SHORT).show();
					}
					
				} else {
					
					if(objResult.has("message")){
					// A failed verification shows the server message if present, otherwise the
					// error text; when neither key exists, the JSONException is caught and nothing
					// is shown.
					Utility.showDialog(_context,_context.getString(R.string.info),objResult.getString("message"));
					}
					else{
						
						Utility.showDialog(_context,_context.getString(R.string.info),obj.getJSONObject("result").getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(flag == 3){
			// The forgot-password reply is always shown in a dialog, with the message preferred
			// over the error.
			try {
				  JSONObject obj  = new JSONObject(result);
				  if(obj.getJSONObject("result").has("message"))
				  {						
					 Utility.showDialog(_context,_context.getString(R.string.info),obj.getJSONObject("result").getString("message"));
				  }
				  else
				  {						
					  Utility.showDialog(_context,_context.getString(R.string.info),obj.getJSONObject("result").getString("error"));
				  }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * this method call big APi after sign up to fetch tabs and their content
	 */
	private void callBigAPI() {
		
		// Reads the group from the app preferences; for any non-empty group other than "1", the
		// stored version is reset to "0" before DataStoreModel runs.
		SharedPreferences sharedpreferences = _context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
		 SharedPreferences.Editor editor = sharedpreferences.edit();
		 
		 String groupID = sharedpreferences.getString("PREFS_FAN_GROUP_TYPE","");
		 if(groupID!=null && !groupID.equals("") && !groupID.equals("1")){
			 editor.putString("version", "0");
		 }
		 
		 editor.commit();
		 DataStoreModel dataModal = new DataStoreModel(_context,
					AppConstants.getAppId(), false);
		 // Passes this view as the ISetData receiver, so DataStoreModel can call SetData, which
		 // runs the private setData below.
		 dataModal.setData(this);
	}
	
	/**
	 * Private overload, separate from the public setData(String...) that sets sign-up fields. It
	 * marks the group login, refreshes the app category from the stored Mobapp JSON, and closes
	 * the Activity with RESULT_OK.
	 */
	private void setData() {
		SharedPreferences prefs = _context.getApplicationContext()
				.getSharedPreferences(AppConstants.APP_PREFS,
						Context.MODE_PRIVATE);
		SharedPreferences pref1 = _context.getSharedPreferences(
				"GROUP_LOGIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref1.edit();
		prefEditor.putBoolean("GROUP_LOGIN", true);
		prefEditor.commit();
		{
			try {
				AppConstants.APP_CATEGORY = JSONParsingData
						.getInstance()
						.setMobappDataModel(
								new JSONObject(prefs.getString("Mobapp",
										null))).getCategory_id();
			} catch (JSONException e1) {
				// A malformed Mobapp value is caught here and leaves APP_CATEGORY at its previous
				// value.
				e1.printStackTrace();
			}
		}

		// Computed after the parse attempt, so a failed parse leaves isexpress based on the
		// previous category.
		AppConstants.isexpress = (AppConstants.APP_CATEGORY == 20) ? true
				: false;
		// An empty result Intent with RESULT_OK lets the calling Activity see that the flow
		// completed before this one finishes.
		Intent resultIntent = new Intent();
		((Activity) _context).setResult(Activity.RESULT_OK, resultIntent);
		((Activity) _context).finish();
	}

	/**
	 * ISetData callback invoked through the DataStoreModel started in callBigAPI; it only
	 * delegates to the private setData.
	 */
	@Override
	public void SetData() {
	setData();
	}
}
