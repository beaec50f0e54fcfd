/*
 * Asks for a new login key and starts the server-side change. initUi, called from both
 * constructors, picks phone or e-mail mode from the app settings and styles the submit button from
 * the stored button style. It also sets a section background when the tab lookup succeeds. onClick
 * validates the key and posts it with the fan id; SetPostData reads the reply. setViewListenor
 * must be called before a successful reply, because SetPostData then calls setView(1).
 */
package com.galnevel.storelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child 2 of LoginScreenManager's flipper, opened by ProfileScreen's change-email and
 * change-phone buttons: takes the new login key (the phone number when the app signs in by phone,
 * else the e-mail), asks the server to send a code to it, then opens StoreLogin at the enter-code
 * child (SCREEN_NO 3) with FAN_ID and PHONE or EMAIL, where EnterCodeScreen confirms the change.
 */
public class EditProfileScreen extends LinearLayout implements View.OnClickListener {

	private Context _context;
	private Activity mActivity;
	private ISetView isetview;
	private EditText newKeyEditText;
	private boolean isPhone;

	public EditProfileScreen(Context context) {
		super(context);
		// initUi runs before mActivity is assigned and uses only _context. The context must be an
		// Activity, or the cast on the next line throws.
		initUi(context);
		mActivity = (Activity) context;
	}

	public EditProfileScreen(Context context, AttributeSet attrs) {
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
		View view = mInflater.inflate(R.layout.login_section_edit_profile_screen, this);
		newKeyEditText = (EditText) view.findViewById(R.id.newKeyEditText);
		TextView label = (TextView) view.findViewById(R.id.newKeyLabel);
		View btn_submit = view.findViewById(R.id.newKeySubmit);
		TextView title = (TextView) btn_submit.findViewById(R.id.textTitle);
		title.setText(_context.getString(R.string.store_submit));
		btn_submit.setOnClickListener(this);

		MobAppSettingDataModel msdm = JSONParsingData.getInstance().getMobappAppSettingDataModel(context);
		// Missing settings fall back to e-mail mode.
		isPhone = msdm != null && msdm.isPhone();
		if (isPhone) {
			label.setText(R.string.phone);
			newKeyEditText.setHint(R.string.enter_phone_number);
			newKeyEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			label.setText(R.string.email);
			newKeyEditText.setHint(R.string.enter_email);
			newKeyEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}

		ButtonCustomStyle cs = null;
		try {
			SharedPreferences prefs = _context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
			// Any failure here, such as no stored "all" JSON, leaves cs null, so the default blue
			// button is used.
			cs = JSONParsingData.getInstance().setButtonStyle(new JSONObject(prefs.getString("all", null)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stored colours are hex text without '#', so the '#' is added before parsing.
		if (cs != null && cs.getColor() != null) {
			label.setTextColor(Color.parseColor("#" + cs.getHeading_text_color()));
			((ImageView) btn_submit.findViewById(R.id.arrow)).setColorFilter(
					Color.parseColor("#" + cs.getText_color()), PorterDuff.Mode.SRC_ATOP);
			title.setTextColor(Color.parseColor("#" + cs.getText_color()));
			btn_submit.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5,
					Color.parseColor("#" + cs.getColor())));
		} else {
			btn_submit.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5,
					_context.getResources().getColor(R.color.login_text_blue)));
		}

		HomeTabData tabData = null;
		try {
			// Any failure in the lookup, such as no holder activity, leaves tabData null, so no
			// background is set.
			tabData = ((MyGalneVelApplication) _context.getApplicationContext())
					.get_holderActivity().getHomeTabData(29);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (tabData != null) {
			Utility.setSectionBackgroundImage(context, tabData.get_id(),
					(ImageView) view.findViewById(R.id.sectionBG), R.color.catalog_light_bg);
		}
	}

	@Override
	public void onClick(View v) {
		String entered = newKeyEditText.getText().toString().trim();
		// Spaces are removed from a phone number before it is validated and sent. For example "050
		// 123 4567" becomes "0501234567". An e-mail is only trimmed.
		final String newKey = isPhone ? entered.replaceAll(" ", "") : entered;
		// An invalid key shows a toast and sends no request.
		if (isPhone ? !Patterns.PHONE.matcher(newKey).matches()
				: !Patterns.EMAIL_ADDRESS.matcher(newKey).matches()) {
			Toast.makeText(_context, isPhone ? R.string.enter_valid_phone : R.string.enter_valid_email,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Utility.isOnline(_context)) {
			Toast.makeText(_context, _context.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
			return;
		}
		Utility.hideKeyBoard(mActivity);
		// The fan id is captured here, so the code screen gets the same id the server received.
		final String fanID = StorageManager.getInstance().getSharedPrefs(_context).getString("PREFS_FAN_ID", "");
		ExtraRequestData data = new ExtraRequestData().addParam("fan_id", fanID)
				.addParam("mobapp_id", AppConstants.getAppId())
				.addParam(isPhone ? "login_id" : "email", newKey);
		String url = "https://api.storeapp.example/fans/account_key_update.json";
		MyGalneVelApplication.doPOST(mActivity, url, new sfCallback() {
			@Override
			public void onSuccess(Object result) {
				SetPostData(result.toString(), fanID, newKey);
			}

			@Override
			public void onFailure(Object result) {
				Toast.makeText(_context, _context.getString(R.string.network_msg_error), Toast.LENGTH_SHORT).show();
			}
		}, data);
	}

	private void SetPostData(String result, String fanID, String newKey) {
		try {
			// A reply without a "result" object throws JSONException, which shows the generic
			// error toast.
			JSONObject objResult = new JSONObject(result).getJSONObject("result");
			// status is compared as text; anything but "1" shows the failure dialog.
			if (objResult.optString("status").equals("1")) {
				if (objResult.has("message")) {
					Toast.makeText(_context, objResult.getString("message"), Toast.LENGTH_SHORT).show();
				}
				// Cleared so the field is empty if the fan comes back to this screen.
				newKeyEditText.setText("");
				Intent intent = new Intent(_context, StoreLogin.class);
				intent.putExtra("SCREEN_NO", 3);
				intent.putExtra("FAN_ID", fanID);
				// The extra name, PHONE or EMAIL, tells the enter-code screen which kind of key to
				// confirm.
				intent.putExtra(isPhone ? "PHONE" : "EMAIL", newKey);
				mActivity.startActivity(intent);
				// The flipper moves to code 1 right after the enter-code activity is started.
				isetview.setView(1);
			} else {
				Utility.showDialog(_context, _context.getString(R.string.info),
						objResult.has("error") ? objResult.getString("error") : objResult.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(_context, _context.getString(
					R.string.menus_someting_went_wrong_please_try_after_some_time), Toast.LENGTH_SHORT).show();
		}
	}
}
