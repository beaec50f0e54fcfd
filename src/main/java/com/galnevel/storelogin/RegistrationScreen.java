/*
 * A registration form view that inflates its layout, takes password labels, hints and button
 * colours from stored settings, and pre-fills the country code from the SIM or network country.
 * Tapping the submit button runs validate(), checks connectivity, clears the stored verification
 * state and posts the form fields. The success callback passes the raw response to SetPostData.
 * SetPostData stores the entered details and the returned codes in shared preferences, asks the
 * ISetView listener to show view 3, and shows the server's message in a dialog. setViewListenor
 * must be called before a successful response is handled.
 */
package com.galnevel.storelogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationScreen extends LinearLayout implements View.OnClickListener, ISetAsyncData {

    private EditText EditText_name;
    private EditText EditText_phone;
    private EditText countryCodeEditText;
    private EditText txtemail;
    private EditText txtpass;
    private EditText txtReEnterPass;
    private View btn_sub;
    private Context _context;

    /**
     * Read from the application's holder activity in initUi. Its isEmail and isPhone flags decide
     * whether validate() requires the email and phone fields, and whether their mandatory stars
     * are shown.
     */
    private MobAppSettingDataModel mobAppSettingDataModel;
    private Activity mActivity;
    /**
     * Receives setView(3) from SetPostData once the server reports status 1.
     */
    private ISetView isetview;

    public void setViewListenor(ISetView isetview) {
        this.isetview = isetview;
    }

    public RegistrationScreen(Context context) {
        super(context);
        initUi(context);
        // The cast runs after initUi, so the context must be an Activity. mActivity is later used
        // for analytics and for the POST call.
        mActivity = (Activity) context;

    }

    public RegistrationScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
        mActivity = (Activity) context;
    }

    private void initUi(Context context) {
        _context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.login_section_store_registration, this);
        EditText_name = (EditText) findViewById(R.id.EditText_name);
        txtemail = (EditText) findViewById(R.id.txtemail);
        countryCodeEditText = (EditText) findViewById(R.id.countryCodeEditText);
        EditText_phone = (EditText) findViewById(R.id.EditText_phone);
        // When the phone field loses focus, it is trimmed and every space is removed, so " 555 123
        // 4567" becomes "5551234567".
        EditText_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String msg = EditText_phone.getText().toString().trim();
                    EditText_phone.setText(msg.replaceAll(" ", ""));
                }
            }
        });
        txtpass = (EditText) findViewById(R.id.txtpass);
        txtReEnterPass = (EditText) findViewById(R.id.txtReEnterPass);
        btn_sub = findViewById(R.id.btn_sub);

        ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
        // Default sky-blue tint for the header icon, replaced below when a stored button style has
        // a colour.
        imageView1.setColorFilter(getResources().getColor(R.color.sky_blue), PorterDuff.Mode.SRC_ATOP);

        // The submit button is a compound view; its title and arrow are looked up inside it, not
        // in the whole layout.
        TextView tvHeader = (TextView) btn_sub.findViewById(R.id.textTitle);
        tvHeader.setText(_context.getString(R.string.store_register));

        TextView lblName = (TextView) view.findViewById(R.id.enterPinTV1);
        TextView lblName2 = (TextView) view.findViewById(R.id.enterPinTV2);
        View lblPhoneRequired = view.findViewById(R.id.phone_mandatory_star);
        View lblEmailRequired = view.findViewById(R.id.mail_mandatory_star);
        LoginSettingDataModel loginDataModel = null;
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        HomeTabData homeTabData = null;
        // Every lookup that depends on the holder activity and tab data sits in this one try. An
        // exception at any step skips the later steps, leaving loginDataModel null and the
        // layout's default labels in place.
        try {
            MyGalneVelApplication application = (MyGalneVelApplication) _context.getApplicationContext();
            // The tab data fetched with key 29 supplies both the id of the stored login-settings
            // JSON and the section background below.
            homeTabData = application.get_holderActivity().getHomeTabData(29);
            mobAppSettingDataModel = application.get_holderActivity().mobAppSettingDataModel;
            if (!mobAppSettingDataModel.isPhone())
                lblPhoneRequired.setVisibility(GONE);
            if (!mobAppSettingDataModel.isEmail())
                lblEmailRequired.setVisibility(GONE);
           loginDataModel = JSONParsingData.getInstance().setLoginSettingData(new JSONObject(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each label and hint is replaced only when its setting is non-empty, so the layout's own
        // text stays otherwise.
        if(loginDataModel !=null){
                String passwLabel = loginDataModel.getPassword();
                String passwHint = loginDataModel.getPassword_hint();
                String rePasswLabel = loginDataModel.getReenter_password();
                String rePasswHint = loginDataModel.getReenter_password_hint();
                if (!TextUtils.isEmpty(passwLabel))
                lblName.setText(passwLabel);
                if (!TextUtils.isEmpty(rePasswLabel))
                lblName2.setText(rePasswLabel);

                if (!TextUtils.isEmpty(passwHint))
                txtpass.setHint(passwHint);
                if (!TextUtils.isEmpty(rePasswHint))
                txtReEnterPass.setHint(rePasswHint);
        }

        SharedPreferences prefs = _context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
        ButtonCustomStyle buttonCustomStyle = null;
        try {
            // The button style is parsed from the JSON stored under "all". If parsing fails, the
            // exception is logged and the default colours in the else branch apply.
            buttonCustomStyle = JSONParsingData.getInstance().setButtonStyle(new JSONObject(prefs.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Custom colours apply only when a style with a button colour exists. The stored colours
        // lack the '#', so "1E90FF" is parsed as "#1E90FF".
        if (buttonCustomStyle != null && buttonCustomStyle.getColor() != null) {

            TextView txtlogin = (TextView) view.findViewById(R.id.txtlogin);

            txtlogin.setTextColor(Color.parseColor("#" + buttonCustomStyle.getHeading_text_color()));
            imageView1.setColorFilter(Color.parseColor("#" + buttonCustomStyle.getHeading_text_color()), PorterDuff.Mode.SRC_ATOP);

            ImageView arrow = (ImageView) btn_sub.findViewById(R.id.arrow);

            arrow.setColorFilter(Color.parseColor("#" + buttonCustomStyle.getText_color()), PorterDuff.Mode.SRC_ATOP);
            tvHeader.setTextColor(Color.parseColor("#" + buttonCustomStyle.getText_color()));
            // The background is a rounded gradient drawable with a radius of 5 on all four
            // corners.
            btn_sub.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5.0F, 5.0F, 5.0F, 5.0F, Color.parseColor("#" + buttonCustomStyle.getColor())));
        } else {

            btn_sub.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5.0F, 5.0F, 5.0F, 5.0F, _context.getResources().getColor(R.color.sky_blue)));


        }


        btn_sub.setOnClickListener(this);
        // Pre-fills "+" plus the dial code, or just "+" when GetCountryCode finds no match.
        countryCodeEditText.setText("+" + GetCountryCode());

        countryCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps a leading "+": if the user deletes it and types "44", the field becomes
                // "+44". The setText call fires this watcher again, but that second pass finds the
                // "+" and does not change the text again.
                if (!countryCodeEditText.getText().toString().trim().startsWith("+")) {
                    countryCodeEditText.setText("+" + countryCodeEditText.getText().toString().trim());
                }
                // Moves the cursor to the end of the trimmed text, so typing continues after the
                // inserted "+".
                countryCodeEditText.setSelection(countryCodeEditText.getText().toString().trim().length());
            }
        });
        // The background is set only when the tab data loaded, because it needs the tab id.
        if (homeTabData != null) {
            ImageView sectionBG = (ImageView) view.findViewById(R.id.sectionBG);
            Utility.setSectionBackgroundImage(context, homeTabData.get_id(), sectionBG, R.color.catalog_light_bg);
        }
    }

    /**
     * Only the submit button is handled. The order is validation, then a connectivity check, then
     * the preference reset, then the request; a failed check shows a toast and sends nothing.
     */
    @TargetApi(11)
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_sub:


                if (validate()) {
                    if (Utility.isOnline(_context)) {
                        SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(_context);


                        SharedPreferences.Editor editor = myPref.edit();
                        // The earlier verification state and user details are cleared before the
                        // request, so a failed attempt leaves no pending verification behind.
                        editor.putBoolean("PREF_KEY_VERIF_PENDING", false);

                        editor.putString("PREF_KEY_NAME", "");
                        editor.putString("PREF_KEY_EMAIL", "");
                        editor.putString("PREF_KEY_PASSWORD", "");
                        editor.putString("PREF_KEY_PHONE", "");
                        editor.commit();
                        // All values are trimmed, and the phone is sent as login_id with its inner
                        // spaces removed.
                        ExtraRequestData exd = new ExtraRequestData()
                                .addParam("mobapp_id", AppConstants.getAppId())
                                .addParam("password", txtpass.getText().toString().trim())
                                .addParam("firstName", EditText_name.getText().toString().trim())
                                .addParam("login_id", EditText_phone.getText().toString().trim().replaceAll(" ", ""))
                                .addParam("email", txtemail.getText().toString().trim())
                                .addParam("deviceId", Utility.getUniqueIdentifierOfDevice(_context));

                        String postUrl = "https://api.storefront.example/v1/fans/make_account.json";

                        // On success, the raw response is first sent to analytics under "result"
                        // and then parsed by SetPostData. On failure, only a toast is shown.
                        sfCallback callback = new sfCallback() {
                            @Override
                            public void onSuccess(Object data) {

                                //track event of sign up initiated
                                Map<String, String> extraInfo = new HashMap<String, String>();
                                extraInfo.put("result", data.toString());
                                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("SignUp Initiated", extraInfo);

                                SetPostData(data.toString());
                            }

                            @Override
                            public void onFailure(Object data) {
                                Toast.makeText(_context, "Registration failed, please try again", Toast.LENGTH_SHORT).show();
                            }
                        };
                        MyGalneVelApplication.doPOST(mActivity, postUrl, callback, exd);
                        
                    } else {
                        Toast.makeText(_context, _context.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            default:
                break;
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing a single toast.
     * Email and phone are checked only when the settings flag them; with isEmail false, an empty
     * email passes. The passwords are compared after trimming, so "abc " matches "abc".
     */
    private boolean validate() {
        boolean result = false;

        if ((EditText_name.getText().toString().trim().length() == 0)) {
            Toast.makeText(_context, "Please enter name", Toast.LENGTH_SHORT).show();

        } else if ((mobAppSettingDataModel.isEmail()) && !((isValidEmail(txtemail.getText().toString().trim())))) {
            Toast.makeText(_context, "Please enter valid email", Toast.LENGTH_SHORT).show();

        } else if ((txtpass.getText().toString().trim().length() == 0)) {
            Toast.makeText(_context, "Please enter password", Toast.LENGTH_SHORT).show();

        }  else if (!((txtpass.getText().toString().trim().equals(txtReEnterPass.getText().toString().trim())))) {
            Toast.makeText(_context, "Please enter correct re-enter password", Toast.LENGTH_SHORT).show();

        } else if( (mobAppSettingDataModel.isPhone()) && !(isValidPhone(EditText_phone.getText().toString().trim()))) {
            Toast.makeText(_context, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
        }
          else {
            result = true;
        }

        return result;
    }


    /**
     * Returns false for null; otherwise the whole input must match Android's EMAIL_ADDRESS
     * pattern.
     */
    public boolean isValidEmail(CharSequence target) {

        if (target == null) {
            return false;
        }
        return (Patterns.EMAIL_ADDRESS.matcher(target)).matches();
    }
    /**
     * Returns false for null; otherwise the whole input must match Android's PHONE pattern.
     */
    public boolean isValidPhone(CharSequence target) {

        if (target == null) {
            return false;
        }
        return (Patterns.PHONE.matcher(target)).matches();

    }

    /**
     * These trimmed getters supply the values that SetPostData stores after a successful
     * registration.
     */
    public String getName() {
        return EditText_name.getText().toString().trim();
    }

    public String getPass() {
        return txtpass.getText().toString().trim();
    }

    public String getPhone() {
        return EditText_phone.getText().toString().trim();
    }

    public String getEmail() {
        return txtemail.getText().toString().trim();
    }

    /**
     * Expects a response shaped like {"result":{"status":1,...}}. Any other status skips the
     * storing step but still shows a dialog. If the response has neither "message" nor "error", or
     * lacks "result" or "status", the JSONException is caught and only logged, and no dialog
     * appears.
     */
    @Override
    public void SetPostData(String data) {

        JSONObject jsonobj;
        boolean result = false;
        try {
            jsonobj = new JSONObject(data);
            jsonobj = jsonobj.getJSONObject("result");

            if (jsonobj.getInt("status") == 1) {
                result = true;
            }
            if (result) {
                SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(_context);


                SharedPreferences.Editor editor = myPref.edit();
                editor.putBoolean("PREF_KEY_VERIF_PENDING", true);
                editor.putString("PREF_KEY_NAME", getName());
                editor.putString("PREF_KEY_EMAIL", getEmail());
                // The password is stored only in the form returned by
                // StorageManager.encryptSecret; the other fields are stored as entered.
                editor.putString("PREF_KEY_PASSWORD", StorageManager.encryptSecret(getPass()));
                editor.putString("PREF_KEY_PHONE", getPhone());
                String encoded_fan_id = jsonobj.optString("info_id");

                // info_id arrives Base64-encoded; its decoded bytes, read with the platform
                // default charset, become the stored fan id.
                byte[] bytesDecoded = Base64.decode(encoded_fan_id, Base64.DEFAULT);
                String fan_id = new String(bytesDecoded);

                Log.i("", "SetPostData: INFO_ID_CODE : " + jsonobj.optString("info_id"));
                Log.i("", "SetPostData: FAN_DECODE : " + fan_id);
                editor.putString("PREFS_FAN_ID", fan_id);

                // Missing referral fields are stored as empty strings, and show_referral_field
                // defaults to false.
                editor.putString("PREFS_FAN_REFERRAL_CODE", jsonobj.optString("referral_code",""));
                editor.putString("PREFS_FAN_REFERENCE_CODE", jsonobj.optString("reference_code",""));
                editor.putString("PREFS_FAN_REFERRAL_POINTS", jsonobj.optString("referral_points",""));
                editor.putString("PREFS_FAN_REFERENCE_POINTS", jsonobj.optString("reference_points",""));
                editor.putBoolean("SHOW_REFERRAL_FIELD", jsonobj.optBoolean("show_referral_field",false));

                // commit writes the values synchronously, so they are saved before the listener
                // switches to the verification view.
                editor.commit();

                Log.e("Login Screen :", "FAN_REFERRAL_CODE" + ""+myPref.getString("PREFS_FAN_REFERRAL_CODE", ""));
                Log.e("Login Screen :", "FAN_REFERENCE_CODE" + ""+myPref.getString("PREFS_FAN_REFERENCE_CODE", ""));
                // registration succeeded: switch to the verification view
                isetview.setView(3);

            }

            // The dialog is shown on success and on failure alike: the server's "message" if
            // present, otherwise its "error".
            if (jsonobj.has("message")) {
                Utility.showDialog(_context, _context.getString(R.string.info), jsonobj.getString("message"));
            } else {
                Utility.showDialog(_context, _context.getString(R.string.info), jsonobj.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the dial code for the SIM country, or for the network country when the SIM gives an
     * empty ISO code.
     */
    public String GetCountryCode(){
        String CountryCode="";
        String CountryID="";

        try {
            TelephonyManager manager = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
            Locale locale = Locale.getDefault();

            // Upper-cased so that a SIM value of "gb" matches an entry like "44,GB". If the
            // telephony lookup throws, CountryID stays empty.
            CountryID= manager.getSimCountryIso().toUpperCase();
            if(CountryID.trim().equals("")){
                CountryID= manager.getNetworkCountryIso().toUpperCase();
            }
            Log.v("cod *******",""+CountryID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // entries are "dialCode,ISO"
        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);

        // A linear scan that returns the dial code of the first entry whose ISO code matches, or
        // "" if none matches. Each entry must contain a comma, or g[1] throws.
        for(int i=0;i<rl.length;i++){
            String[] g = rl[i].split(",");

            if(g[1].trim().equals(CountryID.trim())){
                CountryCode=g[0];
                break;
            }
        }

        return CountryCode;

    }

}
