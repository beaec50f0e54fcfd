/*
 * Logs a user into preview mode or switches the screen to guest mode. The login button checks both
 * fields, Base64-encodes the password and posts it along with the device id and the username.
 * SetPostData parses the reply: it saves or clears the remembered credentials, stores the user id
 * and email, pre-caches the splash images and opens the app selection screen with the returned
 * list. onCreate puts the static AppConstants flags into login mode, and the guest row flips them
 * to passwordless mode. Credentials remembered from an earlier login fill in the fields when the
 * screen is created.
 */
package com.galnevel.preview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.preview.entities.PreviewGetAppsData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewLoginActivity extends BaseFragmentActivity implements  OnClickListener
{
    /**
     * "SLPref" preferences that hold the remembered name and encrypted password, plus the id and
     * email of the user who signed in.
     */
    private SharedPreferences myPref;
    /**
     * Read only when a successful reply arrives, so the checkbox state at that moment decides what
     * is saved, not its state when login was tapped.
     */
    private boolean isRememberLogin = false;
    /**
     * This is a view taken from the layout, and it is given this activity through setInstance.
     */
    private PreviewContinueAsGuestActivity guestDetailsRelativeLayout;
    private RelativeLayout loginDetailsRelativeLayout;
    private EditText mUserName;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Login mode by default; tapping the guest row reverses both flags.
        AppConstants.isPreviewApp = true;
        AppConstants.isPasswordlessPreviewApp = false;
        setContentView(R.layout.preview_login_screen);

        mUserName = (EditText) findViewById(R.id.useridTextField);
        mPassword = (EditText) findViewById(R.id.passwordTextField);

        loginDetailsRelativeLayout = (RelativeLayout) findViewById(R.id.loginDetailsRelativeLayout);
        guestDetailsRelativeLayout = (PreviewContinueAsGuestActivity) findViewById(R.id.guestDetailsRelativeLayout);
        guestDetailsRelativeLayout.setInstance(this);

        // The screen starts with the login form shown and the guest panel hidden.
        setLayoutVisibility(false);

        CheckBox rememberCheckbox = (CheckBox) findViewById(R.id.rememberCheckbox);
        rememberCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isRememberLogin = true;
                } else {
                    isRememberLogin = false;
                }
            }
        });

        myPref = getSharedPreferences("SLPref", 0);
        String userStr = myPref.getString("prev_user_name", "");
        // A non-empty saved name means remember was on at the last successful login. The checkbox
        // listener is attached above before setChecked(true) runs, so isRememberLogin also becomes
        // true here.
        if (!"".equals(userStr)) {
            mUserName.setText(userStr);
            mPassword.setText(StorageManager.decryptSecret(myPref.getString("prev_user_pass", "")));
            rememberCheckbox.setChecked(true);
        }
        View loginBtn = findViewById(R.id.loginButton);
        loginBtn.requestFocus();
        loginBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            @TargetApi(11)
            public void onClick(View v)
            {
                // The empty checks test the untrimmed text, while the values sent are trimmed; a
                // name of "  " passes the check and is sent as an empty string.
                if (mUserName.getText().toString().equalsIgnoreCase(""))
                    Toast.makeText(getApplicationContext(), "Please enter user name", Toast.LENGTH_SHORT).show();
                else if (mPassword.getText().toString().equalsIgnoreCase(""))
                    Toast.makeText(getApplicationContext(), "Please enter password", Toast.LENGTH_SHORT).show();
                else {
                    if (Utility.isOnline(getApplicationContext())) {
                        byte[] data = null;
                        try {
                            // The trimmed password is turned into UTF-8 bytes and then Base64
                            // DEFAULT text, which ends with a line break; for example "abc"
                            // becomes "YWJj\n".
                            data = mPassword.getText().toString().trim().getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                        ExtraRequestData extraRequestData = new ExtraRequestData().addParam("password", base64).addParam("deviceId", Utility.getUniqueIdentifierOfDevice(PreviewLoginActivity.this)).addParam("username", mUserName.getText().toString().trim());
                        String url = "https://api.preview-service.example/users/get_apps.json";
                        sfCallback callback = new sfCallback() {
                            @Override
                            public void onSuccess(Object data)
                            {
                                // The raw reply is passed on as text, and SetPostData does all the
                                // parsing and navigation.
                                SetPostData(data.toString());
                            }

                            @Override
                            public void onFailure(Object data)
                            {
                                Toast.makeText(getApplicationContext(), getString(R.string.menus_someting_went_wrong_please_try_after_some_time), Toast.LENGTH_SHORT).show();
                            }
                        };
                        MyGalneVelApplication.doPOST(PreviewLoginActivity.this, url, callback, extraRequestData);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();

                    }
                }
            }

        });

        TextView title1 = (TextView) loginBtn.findViewById(R.id.textTitle);
        title1.setText(getString(R.string.login));
        title1.setTextColor(Color.WHITE);
        title1.setTypeface(null, Typeface.BOLD);
        loginBtn.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16, 16, 16, 16, Color.parseColor("#EB612B")));
        findViewById(R.id.bottomBorder).setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16, 16, 16, 16, Color.parseColor("#8C2A1D")));
        RelativeLayout continueasGuestRL = (RelativeLayout) findViewById(R.id.continueasGuestRL);
        continueasGuestRL.setOnClickListener(this);
        continueasGuestRL.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0, getResources().getColor(R.color.preview_continue_as_guest_bg)));
        continueasGuestRL.requestFocus();
    }

    /**
     * Does nothing for a null reply. A reply without a boolean "success" throws JSONException,
     * which shows the generic error toast.
     */
    public void SetPostData(String data)
    {

        if (data != null)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(data);

                boolean isSuccess = jsonObject.getBoolean("success");

                if (isSuccess)
                {
                    // Only the user id and the list of app models are taken from the parsed reply;
                    // the stored email is the entered username text.
                    PreviewGetAppsData appsData = new PreviewGetAppsData(jsonObject);
                    String user_id = appsData.getUser_id();
                    String user_email_id = mUserName.getText().toString();
                    Log.i("PREVIEW", appsData.getmAppDataModels().toString());
                    // A successful login with no apps shows no_apps_found and stays on this
                    // screen.
                    if (appsData.getmAppDataModels().size() > 0)
                    {
                        AppConstants.isPreviewApp = true;
                        SharedPreferences.Editor mEditor = myPref.edit();
                        // Remember on saves the name and the encrypted password; remember off
                        // clears both, so a later launch will not fill in the fields.
                        if (isRememberLogin) {
                            mEditor.putString("prev_user_name", mUserName.getText().toString());
                            mEditor.putString("prev_user_pass", StorageManager.encryptSecret(mPassword.getText().toString()));
                            mEditor.commit();
                        } else {
                            mEditor.putString("prev_user_name", "");
                            mEditor.putString("prev_user_pass", "");
                            mEditor.commit();
                        }
                        // The user id and email are written whether or not remember is on.
                        mEditor.putString("prev_user_id", user_id);
                        mEditor.putString("prev_user_email", user_email_id);
                        mEditor.commit();
                        AQuery aq=new AQuery(this);
                        // AQuery is asked to cache each app's 640x960 splash image ahead of time,
                        // so the preview can show it without waiting for a download.
                        for(int i=0;i<appsData.getmAppDataModels().size();i++)
                        {
                            aq.cache(appsData.getmAppDataModels().get(i).getAppSplashImage640x960(),0);
                        }
                        Intent intent = new Intent(getApplicationContext(), PreviewAppSelectionActvity.class);
                        // CLEAR_TOP removes any activities above an existing app selection screen
                        // instead of stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putParcelableArrayListExtra("APPLICATIONS", appsData.getmAppDataModels());
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(this, R.string.no_apps_found, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Utility.log("user name:" + mUserName.getText().toString());
                    Toast.makeText(this, "Please provide right credentials.", Toast.LENGTH_SHORT).show();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.menus_someting_went_wrong_please_try_after_some_time), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The two panels are exclusive: exactly one of them is visible after each call.
     */
    public void setLayoutVisibility(boolean isGuestLoginVisible)
    {
        if (isGuestLoginVisible)
        {
            guestDetailsRelativeLayout.setVisibility(View.VISIBLE);
            loginDetailsRelativeLayout.setVisibility(View.GONE);
        }
        else
        {
            guestDetailsRelativeLayout.setVisibility(View.GONE);
            loginDetailsRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the guest row is routed here. It switches the static flags to passwordless preview
        // and shows the guest panel.
        switch (v.getId())
        {
            case R.id.continueasGuestRL:
                AppConstants.isPreviewApp = false;
                AppConstants.isPasswordlessPreviewApp = true;
                setLayoutVisibility(true);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        // The keyboard is hidden on every resume, including the first one after onCreate requested
        // focus.
        super.onResume();
        Utility.hideKeyBoard(this);
    }
}
