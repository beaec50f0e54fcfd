/*
 * Collects the key the fan signed up with and asks the server to send a reset code. initUi styles
 * the submit button, with sky blue as the fallback. It labels the field for e-mail or phone from
 * StoreLoginScreen.sIsEmailEntered, and sets a section background when the tab lookup succeeds.
 * onClick validates the input, stores it in email or phone, and posts it. SetPostData then moves
 * the flipper to code 5, where the stored value is read back through the getters. setViewListenor
 * must be called before a successful reply.
 */
package com.galnevel.storelogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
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
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child 1 of StoreLogin's flipper: asks for the e-mail or phone number the fan signed up with and
 * sends the forgot-password request. On success StoreLogin.setView(5) opens the enter-code screen
 * with the values kept here (getPhoneNo, getEmail), and from there the new password is created.
 * Whether an e-mail or a phone number is asked for follows StoreLoginScreen.sIsEmailEntered, the
 * flag EnterCodeScreen and CreatePinScreen read for the same choice.
 */
public class ForgetPassWord extends LinearLayout implements View.OnClickListener {

	private Context _context;
	private Activity mActivity;
	private ISetView isetview;
	private EditText forgetPassEditText;
	/**
	 * Both start empty and are rewritten on each valid submit, so at most one holds a value
	 * afterwards.
	 */
	private String phone = "";
	private String email = "";

	public ForgetPassWord(Context context) {
		super(context);
		initUi(context);
		mActivity = (Activity) context;
	}

	public ForgetPassWord(Context context, AttributeSet attrs) {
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
		View view = mInflater.inflate(R.layout.login_section_store_forget_pass, this);
		forgetPassEditText = (EditText) view.findViewById(R.id.forgetPassEditText);
		View btn_submit = view.findViewById(R.id.forgetPassSubmit);
		TextView title = (TextView) btn_submit.findViewById(R.id.textTitle);
		title.setText(_context.getString(R.string.store_submit));
		btn_submit.setOnClickListener(this);

		ButtonCustomStyle buttonCustomStyle = null;
		try {
			// If "all" is missing or not valid JSON, the exception is caught and the default
			// colour is used.
			SharedPreferences prefs = _context.getApplicationContext()
					.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
			buttonCustomStyle = JSONParsingData.getInstance().setButtonStyle(
					new JSONObject(prefs.getString("all", null)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (buttonCustomStyle != null && buttonCustomStyle.getColor() != null) {
			((TextView) view.findViewById(R.id.txtlogin)).setTextColor(Color.parseColor("#"
					+ buttonCustomStyle.getHeading_text_color()));
			((ImageView) btn_submit.findViewById(R.id.arrow)).setColorFilter(
					Color.parseColor("#" + buttonCustomStyle.getText_color()), PorterDuff.Mode.SRC_ATOP);
			title.setTextColor(Color.parseColor("#" + buttonCustomStyle.getText_color()));
			btn_submit.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5,
					Color.parseColor("#" + buttonCustomStyle.getColor())));
		} else {
			btn_submit.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5,
					_context.getResources().getColor(R.color.sky_blue)));
		}

		TextView label = (TextView) view.findViewById(R.id.forgetPassLabel);
		// The flag is read here for the label and read again in onClick for validation, so submit
		// follows its value at that time.
		if (StoreLoginScreen.sIsEmailEntered) {
			label.setText(R.string.email);
			forgetPassEditText.setHint(R.string.enter_email);
			forgetPassEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else {
			label.setText(R.string.phone);
			forgetPassEditText.setHint(R.string.enter_phone_number);
			forgetPassEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		}

		HomeTabData homeTabData = null;
		try {
			homeTabData = ((MyGalneVelApplication) _context.getApplicationContext())
					.get_holderActivity().getHomeTabData(29);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (homeTabData != null) {
			Utility.setSectionBackgroundImage(context, homeTabData.get_id(),
					(ImageView) view.findViewById(R.id.sectionBG), R.color.catalog_light_bg);
		}
	}

	public String getPhoneNo() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	@Override
	public void onClick(View v) {
		String entered = forgetPassEditText.getText().toString().trim();
		boolean isEmail = StoreLoginScreen.sIsEmailEntered;
		// A phone number is validated with its spaces; they are removed only when it is stored.
		if (isEmail ? !Patterns.EMAIL_ADDRESS.matcher(entered).matches()
				: !Patterns.PHONE.matcher(entered).matches()) {
			Toast.makeText(_context, isEmail ? R.string.enter_valid_email : R.string.enter_valid_phone,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Utility.isOnline(_context)) {
			Toast.makeText(_context, _context.getString(R.string.internet_not_available),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Utility.hideKeyBoard(mActivity);
		// Stored before the request so the getters still return the submitted value after the
		// field is cleared on success. For example "050 123 4567" is kept as "0501234567".
		email = isEmail ? entered : "";
		phone = isEmail ? "" : entered.replaceAll(" ", "");

		ExtraRequestData data = new ExtraRequestData();
		// Only the key matching the mode is sent: email, or login_id for a phone number.
		if (isEmail) {
			data.addParam("email", email);
		} else {
			data.addParam("login_id", phone);
		}
		data.addParam("mobapp_id", AppConstants.getAppId());
		String url = "https://api.storeapp.example/fans/forgot_password.json";
		MyGalneVelApplication.doPOST(mActivity, url, new sfCallback() {
			@Override
			public void onSuccess(Object result) {
				SetPostData(result.toString());
			}

			@Override
			public void onFailure(Object result) {
				Toast.makeText(_context, _context.getString(R.string.network_msg_error),
						Toast.LENGTH_SHORT).show();
			}
		}, data);
	}

	/**
	 * status "1": the server has sent the code, so the enter-code screen (code 5) follows. Else its
	 * message, or its error, is shown and the fan stays here.
	 */
	public void SetPostData(String result) {
		try {
			JSONObject objResult = new JSONObject(result).getJSONObject("result");
			// Prefers "message" over "error", giving "" when both are absent.
			String message = objResult.has("message") ? objResult.getString("message")
					: objResult.optString("error");
			if (objResult.optString("status").equals("1")) {
				// An empty message shows no toast.
				if (message.length() > 0) {
					Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
				}
				forgetPassEditText.setText("");
				// Code 5 tells the holding activity to show the enter-code screen.
				isetview.setView(5);
			} else {
				// On failure the fan stays here, and email and phone keep the submitted values.
				Utility.showDialog(_context, _context.getString(R.string.info), message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply without a "result" object, or one that is not JSON, ends here.
			Toast.makeText(_context, _context.getString(
					R.string.menus_someting_went_wrong_please_try_after_some_time), Toast.LENGTH_SHORT).show();
		}
	}
}
