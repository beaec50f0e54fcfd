/*
 * Builds the screen where a user types a password twice and sends it to a remote password-update
 * endpoint. initUi inflates the layout, styles the header and submit button from a stored JSON
 * style blob, and labels the fields from login settings read out of the local database. SetCode
 * must be called with the phone or email first, because onClick sends one of them with the
 * password. A reply with non-zero status switches the hosting StoreLogin to view 0, and the
 * server's message is shown either way.
 */
package com.galnevel.storelogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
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
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePinScreen extends LinearLayout implements View.OnClickListener {
	private EditText txtname, txtpass;

	private View btn_login;

	private String phone;

	private String email;

	private Context _context;

	private Activity mActivity;

	public CreatePinScreen(Context context, AttributeSet atrset) {
		super(context, atrset);
		initUi(context);
		// The context must be an Activity, since it is later used to hide the keyboard and to post
		// the request.
		mActivity = (Activity) context;
	}

	public CreatePinScreen(Context context) {
		super(context);
		initUi(context);
		mActivity = (Activity) context;
	}

	private ISetView isetview;

	public void setViewListenor(ISetView isetview) {
		this.isetview = isetview;
	}

	@SuppressWarnings("deprecation")
	private void initUi(Context context) {
		_context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/** Inflating the create password view **/
		View view = mInflater.inflate(R.layout.login_section_store_create_pass,
				this);
		txtname = (EditText) findViewById(R.id.txtname);
		txtpass = (EditText) findViewById(R.id.txtpass);
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setColorFilter(getResources().getColor(R.color.sky_blue),
				PorterDuff.Mode.SRC_ATOP);

		btn_login = findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		
		TextView textTitle=(TextView) btn_login.findViewById(R.id.textTitle);
		textTitle.setText(_context.getString(R.string.store_submit));
		
		// The "all" preference holds the button style JSON. If it is missing or unparsable, the
		// catch leaves buttonCustomStyle null and the sky blue defaults below apply.
		SharedPreferences mChoosePref = _context.getApplicationContext()
				.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
		 ButtonCustomStyle buttonCustomStyle = null;
		try {
			 buttonCustomStyle = JSONParsingData.getInstance().setButtonStyle(new JSONObject(mChoosePref.getString("all", null)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Style colours are stored without a leading '#', so one is prepended; a stored "1E90FF"
		// becomes "#1E90FF" for Color.parseColor. A style with no button colour falls back
		// entirely to the defaults.
		if (buttonCustomStyle != null && buttonCustomStyle.getColor()!=null) {
			TextView txtlogin=(TextView)view.findViewById(R.id.txtlogin);
			txtlogin.setTextColor(Color.parseColor("#" + buttonCustomStyle.getHeading_text_color()));
			imageView1.setColorFilter(Color.parseColor("#" + buttonCustomStyle.getHeading_text_color()),
					PorterDuff.Mode.SRC_ATOP);
			
			ImageView arrow=(ImageView) btn_login.findViewById(R.id.arrow);
			arrow.setColorFilter(Color.parseColor("#" + buttonCustomStyle.getText_color()),
					PorterDuff.Mode.SRC_ATOP);
			
			textTitle.setTextColor(Color.parseColor("#" + buttonCustomStyle.getText_color()));
			btn_login.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5.0f, 5.0f, 5f, 5f, Color.parseColor("#" + buttonCustomStyle.getColor())));
		} else {
			imageView1.setColorFilter(getResources().getColor(R.color.sky_blue),
					PorterDuff.Mode.SRC_ATOP);
			btn_login.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5.0f, 5.0f, 5f, 5f, _context.getResources().getColor(R.color.sky_blue)));
		}
		
		TextView TextView_nameLabel = (TextView) view
				.findViewById(R.id.TextView_nameLabel);
		TextView phoneText = (TextView) view.findViewById(R.id.phoneText);
		LoginSettingDataModel loginSettingDataModel = null;
		DBProvider bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();
		HomeTabData homeTabData = null;
		// Looking up the tab through the holder activity and reading its JSON from the sections
		// table can fail at any step. A null tab makes get_id throw, which is caught here and
		// leaves the settings model null, so the layout's own labels stay.
		try {
			MyGalneVelApplication app = (MyGalneVelApplication) _context
					.getApplicationContext();
			homeTabData = app.get_holderActivity().getHomeTabData(29);
			loginSettingDataModel = JSONParsingData.getInstance()
					.setLoginSettingData(
							new JSONObject(bdPro.getSectionsTableManager()
									.getTabData(homeTabData.get_id())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (homeTabData != null) {
			ImageView sectionBG = (ImageView) view.findViewById(R.id.sectionBG);

			Utility.setSectionBackgroundImage(context, homeTabData.get_id(),
					sectionBG, R.color.catalog_light_bg);

		}
		// Labels are built from the configured password term, so a term "PIN" gives "Create PIN"
		// and "Re-enter PIN". The re-enter label and hint are replaced only by non-empty dedicated
		// values.
		if (loginSettingDataModel != null) {
			TextView_nameLabel.setText("Create "
					+ loginSettingDataModel.getPassword());
			phoneText.setText("Re-enter "
					+ loginSettingDataModel.getPassword());
			txtname.setHint(loginSettingDataModel.getPassword_hint());
			txtpass.setHint(loginSettingDataModel.getPassword_hint());

			if (loginSettingDataModel.getReenter_password_hint() != null
					&& !loginSettingDataModel.getReenter_password_hint().isEmpty()) {
				txtpass.setHint(loginSettingDataModel
						.getReenter_password_hint());
			}
			if (loginSettingDataModel.getReenter_password() != null
					&& !loginSettingDataModel.getReenter_password().isEmpty()) {
				phoneText.setText(loginSettingDataModel.getReenter_password());
			}
		}

	}

	/**
	 * Both values are kept, but onClick sends only one of them, chosen by
	 * StoreLoginScreen.sIsEmailEntered.
	 */
	public void SetCode(String phone, String email) {
		this.phone = phone;
		this.email = email;
	}

	/**
	 * Checks that the first field is not blank and that both trimmed entries match, toasting the
	 * first problem found. Whitespace around either entry is ignored.
	 */
	private boolean isValid() {
		boolean valid = false;

		if (txtname.getText().toString().trim().length() == 0) {
			Toast.makeText(_context, "Please Enter Valid password",
					Toast.LENGTH_SHORT).show();
		} else if (!txtpass.getText()
				.toString()
				.trim()
				.equals(txtname.getText().toString().trim())) {
			Toast.makeText(_context, "Please Enter correct re-enter password",
					Toast.LENGTH_SHORT).show();
		} else if (txtpass.getText().toString().trim().length() == 0) {
			Toast.makeText(_context, "Please Enter Valid password",
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}

		return valid;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			if (isValid()) {
				if (Utility.isOnline(_context)) {
					String url = "https://api.vendor.example/fans/update_password.json";

					ExtraRequestData params = new ExtraRequestData();
					params.addParam("password", txtpass.getText().toString()
							.trim());
					// The static flag on StoreLoginScreen decides whether the account is
					// identified by login_id (the phone) or by email.
					if (!StoreLoginScreen.sIsEmailEntered) {
						params.addParam("login_id", phone);
					} else {
						params.addParam("email", email);
					}
					// On success the keyboard is hidden and the raw response text is handed to
					// SetPostData for parsing.
					sfCallback callback = new sfCallback() {
						@Override
						public void onSuccess(Object data) {
							// hide keyboard
							Utility.hideKeyBoard(mActivity);
							SetPostData(data.toString());

						}
						@Override
						public void onFailure(Object data) {

						}
					};
					MyGalneVelApplication.doPOST(mActivity, url,callback , params);
				} else {
					Toast.makeText(_context,
							_context.getString(R.string.internet_not_available),
							Toast.LENGTH_SHORT).show();

				}
			}
			break;
		}
	}

	/**
	 * Expects a JSON object with a "result" object that carries an integer "status" and a
	 * "message". Any non-zero status counts as success and asks the hosting StoreLogin to show
	 * view 0, and the message is toasted for both outcomes. Malformed JSON or missing keys are
	 * caught, and then nothing is shown.
	 */
	public void SetPostData(String responseData) {
		JSONObject object = null;
		boolean istrue = false;
		try {
			object = new JSONObject(responseData);
			JSONObject jsonObjectResult = object.getJSONObject("result");
			istrue = jsonObjectResult.getInt("status") != 0;
			if (istrue) {
				((StoreLogin) _context).setView(0);
			}
			Toast.makeText(_context, jsonObjectResult.getString("message"),
					Toast.LENGTH_SHORT).show();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
