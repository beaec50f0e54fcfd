/*
 * Builds a login panel where a user signs in with a phone number or email plus a PIN, signs in
 * through Facebook or Twitter, or confirms a pending account with a verification code. initUi
 * inflates the layout, colours the buttons from a stored button-style JSON, fills labels from
 * login section settings, and hides options the app settings turn off. onClick sends form actions
 * to backend POSTs whose replies all go to SetPostData, while social sign-ins go through
 * callRegisterOnCMS and then registerOnCMS. verificationCodeStatus is shared state, set before a
 * request, that tells SetPostData which kind of reply it is parsing. After a successful login or
 * verification the fan profile is written to shared preferences, and the host activity is either
 * finished at once or finished after callBigAPI reloads app data and DataStoreModel calls back
 * SetData.
 */
package com.galnevel.storelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.auth.TwitterHandle;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.SnapRequestWrapper;
import com.galnevel.datamodel.DataStoreModel;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.social.InvitationManager;
import com.galnevel.social.LoginType;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.facebook.FacebookUtilities;
import com.galnevel.utilities.facebook.IFacebookCallback;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host context must be an Activity, because both constructors and several methods cast it.
 * ISetData lets DataStoreModel call SetData when its load completes, and IFacebookCallback
 * receives Facebook session state changes.
 */
public class StoreLoginScreen extends LinearLayout implements
		View.OnClickListener, ISetData, IFacebookCallback {

	/** The btn_registration. */
	private View btn_registration, btn_login, btn_VerificationLogin;

	/** The txtname. */
	public static boolean sIsEmailEntered;
	/**
	 * txtname holds the phone number or email depending on the app setting, txtpass holds the PIN
	 * or password, and txtcode holds the verification code sent after registration.
	 */
	private EditText txtname, txtpass, txtcode;

	/** The txtforpass. */
	private TextView txtforpass;

	/** The callback mActivity. */
	private ISetView isetview;
	/**
	 * An AQuery bound to the host context, used by authorizeTwitter for the Twitter credential
	 * call and by the invite button.
	 */
	private AQuery aq;
	public LoginButton Button_fbLogin;
	public TextView Button_twLogin;
	private Context _context;
	private static final String TAG = StoreLoginScreen.class.getSimpleName();
	private LinearLayout btn_resend;

	/**
	 * Non-null while a social sign-in GET started by callRegisterOnCMS is in flight. Both of that
	 * request's callbacks reset it to null, and facebookLoginCallback starts a new /me lookup only
	 * while it is null.
	 */
	private SnapRequestWrapper executeOnExecutor = null;
	private MobAppSettingDataModel mobAppSettingDataModel = null;
	private FacebookUtilities facebookUtilities;
	private Activity mActivity;
	/**
	 * -1 means no verification request is pending, 1 means a verify-code request was sent, and 2
	 * means a resend request was sent. SetPostData reads it to pick its branch and resets it to
	 * -1. Password logins never set it, so with -1 their reply takes the general login branch.
	 */
	private int verificationCodeStatus = -1;

	/**
	 * set callback mActivity which is call from parent view
	 * 
	 * @param isetview
	 *            ISetView type
	 */
	public void setViewListenor(ISetView isetview) {
		// Must be called before the user taps forgot-PIN or registration, because onClick calls
		// isetview without a null check.
		this.isetview = isetview;
	}

	/**
	 * Instantiates a new store login screen.
	 * 
	 * @param context
	 *            , Context type
	 */
	public StoreLoginScreen(Context context) {
		// initUi runs before mActivity is assigned, so initUi uses only _context. A context that
		// is not an Activity makes the cast throw ClassCastException.
		super(context);
		initUi(context);
		mActivity = (Activity) context;
	}

	/**
	 * This is the constructor used when the view is inflated from XML. It follows the same order
	 * as the single-argument one: the UI is built first, then the Activity is stored.
	 */
	public StoreLoginScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi(context);
		mActivity = (Activity) context;
	}

	/**
	 * Inits the ui for initialization of all UI components.
	 * 
	 * @param context
	 *            , Context type
	 */
	private void initUi(Context context) {
		// The context is kept for the view's lifetime and used by every method for preferences,
		// resources and toasts.
		_context = context;
		aq = new AQuery(_context);

		// The "all" entry of APP_PREFS holds the app's style JSON. Any failure while reading or
		// parsing it, including a missing entry, is caught and leaves buttonCustomStyle null,
		// which makes every block below use the default colours.
		SharedPreferences prefs = _context.getApplicationContext()
				.getSharedPreferences(AppConstants.APP_PREFS, 0);
		ButtonCustomStyle buttonCustomStyle = null;
		try {
			buttonCustomStyle = JSONParsingData.getInstance().setButtonStyle(
					new JSONObject(prefs.getString("all", null)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this as the root attaches the layout into this LinearLayout. The returned
		// view is this view, so view.findViewById and findViewById find the same children.
		View view = mInflater.inflate(R.layout.login_section_store_login, this);

		btn_login = view.findViewById(R.id.btn_login);
		btn_registration = view.findViewById(R.id.btn_registration);
		Button_fbLogin = (LoginButton) view.findViewById(R.id.Button_fblogin);
		// These read permissions are requested when the Facebook button logs in. The email
		// permission matters because the /me callbacks drop any user whose email comes back
		// missing.
		List<String> permisssions = new ArrayList<String>();
		permisssions.add("email");
		permisssions.add("user_birthday");
		permisssions.add("public_profile");
		Button_fbLogin.setReadPermissions(permisssions);

		// Verification views
		txtcode = (EditText) view.findViewById(R.id.txtcode);
		btn_resend = (LinearLayout) view.findViewById(R.id.btn_resend);
		btn_VerificationLogin = view.findViewById(R.id.btn_VerificationLogin);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		TextView titleCode = (TextView) btn_VerificationLogin
				.findViewById(R.id.textTitle);
		titleCode.setPadding(10, 10, 10, 10);
		titleCode.setText(_context.getString(R.string.store_submit));
		// custom view
		if (buttonCustomStyle != null && buttonCustomStyle.getColor() != null
				&& buttonCustomStyle.getColor().length() >= 6) {

			TextView verificationTV = (TextView) view.findViewById(R.id.txtCodeTV);
			verificationTV.setTextColor(Color.parseColor("#"
					+ buttonCustomStyle.getHeading_text_color()));
			imageView.setColorFilter(
					Color.parseColor("#"
							+ buttonCustomStyle.getHeading_text_color()),
					PorterDuff.Mode.SRC_ATOP);

			ImageView arrow = (ImageView) (btn_VerificationLogin
					.findViewById(R.id.arrow));
			arrow.setColorFilter(
					Color.parseColor("#" + buttonCustomStyle.getText_color()),
					PorterDuff.Mode.SRC_ATOP);
			titleCode.setTextColor(Color.parseColor("#"
					+ buttonCustomStyle.getText_color()));

			// The rounded background is built from the style's main colour, with all four corner
			// arguments equal to 5.
			btn_VerificationLogin.setBackground(Utility
					.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5,
							Color.parseColor("#"
									+ buttonCustomStyle.getColor())));
		} else {
			// This is the fallback when no usable style exists. The icon and the verification
			// button share the sky_blue resource colour.
			imageView.setColorFilter(getResources().getColor(R.color.sky_blue),
					PorterDuff.Mode.SRC_ATOP);
			btn_VerificationLogin.setBackground(Utility
					.getGradientDrawableWithSpecificCornerRound(
							5,
							5,
							5,
							5,
      _context.getResources().getColor(R.color.sky_blue)));
		}

		btn_resend.setOnClickListener(this);
		btn_VerificationLogin.setOnClickListener(this);

		txtforpass = (TextView) view.findViewById(R.id.txtforpass);
		txtname = (EditText) view.findViewById(R.id.txtname);
		txtpass = (EditText) view.findViewById(R.id.txtpass);
		ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);

		btn_login.setOnClickListener(this);
		btn_registration.setOnClickListener(this);
		txtforpass.setOnClickListener(this);

		// login button
		TextView title2 = (TextView) btn_login.findViewById(R.id.textTitle);
		title2.setText(_context.getString(R.string.store_login_btn));
		// Unlike the verification block, the login button's custom styling only needs a non-null
		// main colour and does not check its length.
		if (buttonCustomStyle != null && buttonCustomStyle.getColor() != null) {

			TextView txtlogin = (TextView) view.findViewById(R.id.txtlogin);
			txtlogin.setTextColor(Color.parseColor("#"
					+ buttonCustomStyle.getHeading_text_color()));

			imageView2.setColorFilter(
					Color.parseColor("#"
							+ buttonCustomStyle.getHeading_text_color()),
					PorterDuff.Mode.SRC_ATOP);

			ImageView arrow = (ImageView) (btn_login.findViewById(R.id.arrow));
			arrow.setColorFilter(
					Color.parseColor("#" + buttonCustomStyle.getText_color()),
					PorterDuff.Mode.SRC_ATOP);
			title2.setTextColor(Color.parseColor("#"
					+ buttonCustomStyle.getText_color()));

			btn_login.setBackground(Utility
					.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5,
							Color.parseColor("#"
									+ buttonCustomStyle.getColor())));
		} else {
			imageView2.setColorFilter(getResources().getColor(R.color.sky_blue),
					PorterDuff.Mode.SRC_ATOP);
			// The default login button background uses a fixed hex colour, while the verification
			// button falls back to a resource colour.
			btn_login.setBackground(Utility
					.getGradientDrawableWithSpecificCornerRound(
							5,
							5,
							5,
							5,
      Color.parseColor("#3b5998")));
		}
		// reg button
		TextView title = (TextView) btn_registration
				.findViewById(R.id.textTitle);
		title.setPadding(10, 10, 10, 10);
		title.setText(_context.getString(R.string.store_new_btn));
		if (buttonCustomStyle != null && buttonCustomStyle.getColor() != null) {
			ImageView arrow = (ImageView) (btn_registration
					.findViewById(R.id.arrow));
			arrow.setColorFilter(
					Color.parseColor("#" + buttonCustomStyle.getText_color()),
					PorterDuff.Mode.SRC_ATOP);
			title.setTextColor(Color.parseColor("#"
					+ buttonCustomStyle.getText_color()));
			btn_registration.setBackground(Utility
					.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5,
							Color.parseColor("#"
									+ buttonCustomStyle.getColor())));
		} else {
			btn_registration
					.setBackground(Utility
							.getGradientDrawableWithSpecificCornerRound(
									5,
									5,
									5,
									5,
         _context.getResources().getColor(
													R.color.dark_gray_bg)));
		}
		// The code-entry row is shown only while PREF_KEY_VERIF_PENDING is true. SetPostData sets
		// the flag after a successful resend and clears it after a verify or login, but visibility
		// is decided only here, when the screen is built.
		SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(
				_context);
		RelativeLayout codeVerificationRL = (RelativeLayout) view
				.findViewById(R.id.codeVerificationRL);
		if (myPref.getBoolean("PREF_KEY_VERIF_PENDING", false))
			codeVerificationRL.setVisibility(View.VISIBLE);
		else
			codeVerificationRL.setVisibility(View.GONE);

		// The callback has an empty body, so fetched Facebook user info is not used here. The
		// sign-in flow runs through facebookLoginCallback instead.
		Button_fbLogin
				.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
					@Override
					public void onUserInfoFetched(GraphUser user) {
					}
				});

		// twitter button
		Button_twLogin = (TextView) findViewById(R.id.textTWLogin);

		// The Twitter icon and label get complementary corner arguments, (5,0,5,0) and (0,5,0,5),
		// and different fixed colours.
		findViewById(R.id.TWImage)
				.setBackground(Utility
						.getGradientDrawableWithSpecificCornerRound(5, 0, 5, 0,
								Color.parseColor("#2a7fa0")));
		Button_twLogin.setBackground(Utility
				.getGradientDrawableWithSpecificCornerRound(0, 5, 0, 5,
						Color.parseColor("#3ca8d0")));

		// The Twitter handle is stored on the SocialManager singleton and replaced each time a
		// screen is built. onClick, isTwitterAuthorized, unauthorizeTwitter and authorizeTwitter
		// all read it from there. The consumer key and secret come from string resources.
		SocialManager.getInstance().TwitterHandle = new TwitterHandle(
				(Activity) _context,
				getResources().getString(R.string.consumerKey),
				getResources().getString(R.string.consumerSecret)) {
			@Override
			protected void authenticated(String secret, String token) {
				// token and secret are not logged
			}
		};
		Button_twLogin.setOnClickListener(this);

		// The invite button hands this view's AQuery and context to InvitationManager for a
		// Facebook web invite.
		findViewById(R.id.sendFriendInvites).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InvitationManager.getInstance().webFBInvite(aq,
								_context);
					}
				});

		// App settings decide which login options are shown. Turning off isGalnevelLogin hides the
		// phone or email form and the registration button. Turning off isSocialLogin hides both
		// the Facebook and Twitter buttons.
		mobAppSettingDataModel = JSONParsingData.getInstance()
				.getMobappAppSettingDataModel(context);
		if (!mobAppSettingDataModel.isGalnevelLogin()) {
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.Linear_layout);
			layout.setVisibility(View.GONE);
			btn_registration.setVisibility(View.GONE);
		}
		if (!mobAppSettingDataModel.isSocialLogin()) {
			LinearLayout Button_twlogin = (LinearLayout) findViewById(R.id.Button_twlogin);
			Button_fbLogin.setVisibility(View.GONE);
			Button_twlogin.setVisibility(View.GONE);
		}

		// get sectiondata
		TextView TextView_nameLabel = (TextView) findViewById(R.id.TextView_nameLabel);
		TextView phoneText = (TextView) findViewById(R.id.phoneText);
		LoginSettingDataModel loginSettingDataModel = null;
		// The login section's labels are stored as JSON in the sections table, keyed by the id of
		// home tab 29. A failure anywhere in this chain, such as a missing holder activity, a
		// missing tab or bad JSON, is caught and leaves loginSettingDataModel null, so the
		// string-resource defaults below are used.
		DBProvider bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();
		HomeTabData homeTabData = null;
		try {
			homeTabData = ((MyGalneVelApplication) _context
					.getApplicationContext()).get_holderActivity()
					.getHomeTabData(29);
			loginSettingDataModel = JSONParsingData.getInstance()
					.setLoginSettingData(
							new JSONObject(bdPro.getSectionsTableManager()
									.getTabData(homeTabData.get_id())));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With section settings, labels and hints come from the server data. In either branch,
		// email mode sets the static sIsEmailEntered flag to true, while phone mode leaves it
		// unchanged until isValidPhone clears it at login time.
		if (loginSettingDataModel != null) {
			ImageView sectionBG = (ImageView) view.findViewById(R.id.sectionBG);
			Utility.setSectionBackgroundImage(context, homeTabData.get_id(),
					sectionBG, R.color.catalog_light_bg);
			phoneText.setText(loginSettingDataModel.getPassword());
			txtpass.setHint(loginSettingDataModel.getPassword_hint());
			txtforpass.setText(loginSettingDataModel.getLost_pin_text());
			// OR-ing the underline flag into the current paint flags keeps any flags already set,
			// such as anti-aliasing.
			txtforpass.setPaintFlags(txtforpass.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			if (mobAppSettingDataModel.isPhone()) {
				TextView_nameLabel.setText(loginSettingDataModel.getUsername());
				txtname.setHint(loginSettingDataModel.getUsername_hint());
				txtname.setInputType(InputType.TYPE_CLASS_PHONE);
			} else {
				sIsEmailEntered = true;
				TextView_nameLabel.setText(loginSettingDataModel.getUsername());
				txtname.setHint(loginSettingDataModel.getUsername_hint());
				txtname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
		} else {
			phoneText.setText(_context.getString(R.string.pin));
			txtpass.setHint(_context.getString(R.string.enter_pin));
			if (mobAppSettingDataModel.isPhone()) {
				TextView_nameLabel
						.setText(_context.getString(R.string.phone));
				txtname.setHint(_context.getString(R.string.enter_phone));
				txtname.setInputType(InputType.TYPE_CLASS_PHONE);
			} else {
				sIsEmailEntered = true;
				TextView_nameLabel
						.setText(_context.getString(R.string.email));
				txtname.setHint(_context.getString(R.string.enter_emailid));
				txtname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}

		}

		// default group login to false if it is not set yet
		SharedPreferences pref1 = _context.getSharedPreferences("GROUP_LOGIN",
				0);
		if (!pref1.contains("GROUP_LOGIN")) {
			SharedPreferences.Editor prefEditor = pref1.edit();
			prefEditor.putBoolean("GROUP_LOGIN", false);
			prefEditor.commit();
		}
		facebookUtilities = FacebookUtilities.getInstance((Activity) _context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View) When
	 * click on login button then send the credentials and pass the response
	 * to SetPostData. When click on forget password button then call setView
	 * of the listener with 1. When click on registration button then call
	 * setView of the listener with 2.
	 */
	@Override
	public void onClick(View v) {
		// The stored registration details, including the decrypted password, are read on every
		// click, but only the resend branch uses them.
		Session session = Session.getActiveSession();
		SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(
				_context);
		String name = myPref.getString("PREF_KEY_NAME", "");
		String email = myPref.getString("PREF_KEY_EMAIL", "");
		String password = StorageManager.decryptSecret(myPref.getString("PREF_KEY_PASSWORD", ""));
		String phone = myPref.getString("PREF_KEY_PHONE", "");

		switch (v.getId()) {
		// The Twitter button acts as a toggle. An authenticated user is logged out; otherwise any
		// open Facebook session is closed first and Twitter authorisation starts, so only one
		// social session is active.
		case R.id.textTWLogin:
			if (Utility.isOnline(_context)) {
				if (SocialManager.getInstance().TwitterHandle.authenticated()) {
					unauthorizeTwitter();
				}

				else {
					if (session.isOpened()) {
						facebookUtilities.onClickLogout();
					}
					authorizeTwitter();
				}
			} else {
				Toast.makeText(_context,
						_context.getString(R.string.internet_not_available),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_login:
			// A password login first ends any Twitter or Facebook session and hides the keyboard,
			// so the reply is stored as a plain login.
			unauthorizeTwitter();
			hideKeyBoard();
			if (session.isOpened()) {
				facebookUtilities.onClickLogout();
			}
			// The validator is chosen by the phone setting, and each validator shows its own error
			// toast. The password only has to be non-empty after trimming; for example, " 1234 "
			// becomes "1234" and passes, while "   " fails.
			boolean isValid = false;
			if (mobAppSettingDataModel.isPhone()) {
				if (isValidPhone(txtname.getText().toString().trim())
						&& txtpass.getText().toString().trim().length() > 0) {
					isValid = true;
				}
			} else {
				if (isValidEmail(txtname.getText().toString().trim())
						&& txtpass.getText().toString().trim().length() > 0) {
					isValid = true;
				}
			}

			if (isValid) {
				if (Utility.isOnline(_context)) {

					ExtraRequestData extraRequestData = new ExtraRequestData()
							.addParam("mobapp_id",
									AppConstants.getAppId())
							.addParam("deviceId",
									Utility.getUniqueIdentifierOfDevice(_context))
							.addParam("password",
									txtpass.getText().toString().trim());
					// The identifier is sent as "email" or "login_id" depending on the static
					// flag. The validator that just passed set it: isValidEmail sets it to true
					// and isValidPhone sets it to false.
					if (StoreLoginScreen.sIsEmailEntered) {
						extraRequestData.addParam(
								"email",
								(txtname.getText().toString().trim()));
					} else {
						extraRequestData.addParam(
								"login_id",
                ((txtname.getText().toString().trim())));
					}

					// The reply text goes to SetPostData, which parses it as JSON. A failed
					// request is ignored without any message to the user.
					sfCallback callback = new sfCallback() {
						@Override
						public void onSuccess(Object data) {
							SetPostData(data.toString());
						}
						@Override
						public void onFailure(Object data) {

						}
					};
					String url = "https://api.backend.example/fans/account_check.json";
					MyGalneVelApplication.doPOST(mActivity, url, callback,
							extraRequestData);
				} else {
					Toast.makeText(_context,
							_context.getString(R.string.internet_not_available),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// When validation fails, only an empty password adds a toast here, because an
				// invalid name or email already got one from its validator.
				if (TextUtils.isEmpty(txtpass.getText().toString())) {
					ToastUtil.showSmallToast(mActivity,
							ResourceUtil.getString(R.string.toast_pwd_empty));
				}
			}

			break;

		// A resend posts the stored registration details to make_account again. It marks status 2
		// so that SetPostData stores the pending-verification flag. While offline, the tap does
		// nothing.
		case R.id.btn_resend:
			if (Utility.isOnline(_context)) {
				verificationCodeStatus = 2;
				ExtraRequestData extraRequestData = new ExtraRequestData()
						.addParam("mobapp_id",
								AppConstants.getAppId())
						.addParam("login_id",
								(phone))
						.addParam("password",
								(password))
						.addParam("firstName",
								(name))
						.addParam("email",
								(email));

				sfCallback callback = new sfCallback() {
					@Override
					public void onSuccess(Object data) {
						SetPostData(data.toString());
					}
					@Override
					public void onFailure(Object data) {
						Toast.makeText(_context, R.string.network_msg_error, Toast.LENGTH_SHORT).show();
					}
				};
				String url = "https://api.backend.example/v1/fans/make_account.json";
				MyGalneVelApplication.doPOST(mActivity, url, callback,
						extraRequestData);
			}
			break;

		// The code and stored fan id go to verify_account. Because ResultType is JSON, the reply
		// object is a JSONObject: onSuccess casts it for the analytics event and passes its
		// toString text to SetPostData.
		case R.id.btn_VerificationLogin:
			verificationCodeStatus = 1;
			if (Utility.isOnline(_context)) {
				ExtraRequestData extraRequestData = new ExtraRequestData()
						.addParam("code", (txtcode.getText()
								.toString().trim()))
						.addParam("fan_id",
								myPref.getString("PREFS_FAN_ID", ""));
				String url = "https://api.backend.example/v1/fans/verify_account.json";
				sfCallback callback = new sfCallback() {
					@Override
					public void onSuccess(Object data) {
						SetPostData(data.toString());
						// After SetPostData handles the reply, the text of the reply's result
						// object is sent with the "Signup Verfication" tracking event.
						Map<String, String> extraData = new HashMap<>();
						extraData.put(
								"result",
								""
										+ ((JSONObject) data).optJSONObject(
												"result")
												.toString());
						SegmentAnalytics.getInstance(mActivity)
								.sendTrackEventData(
										"Signup Verfication",
										extraData);
					}

					@Override
					public void onFailure(Object data) {

					}
				};
				extraRequestData.setResultType(ExtraRequestData.ResultType.JSON);
				MyGalneVelApplication.doPOST(mActivity, url, callback,
						extraRequestData);
			}
			break;
		// Forgot-PIN and registration do no work here. They only ask the parent, through isetview,
		// to switch to view 1 or view 2.
		case R.id.txtforpass:
			isetview.setView(1);
			break;
		case R.id.btn_registration:
			isetview.setView(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a social profile to the signin endpoint as a GET with a JSON result. loginVia is "1"
	 * for Facebook and "2" for any other type, and birthYear is added only when a birthday is
	 * given; the Twitter handler passes null. On success, the reply and the caller's own email,
	 * name, photo and birthday go to registerOnCMS.
	 */
	public void callRegisterOnCMS(final String email, final String name,
			final String photo, String socialId, final String birthday,
			final LoginType loginType) {
		String DeviceID = Utility.getUniqueIdentifierOfDevice(_context);
		String loginVia;

		if (loginType == LoginType.FACEBOOK)
			loginVia = "1";
		else
			loginVia = "2";
		ExtraRequestData extraRequestData = new ExtraRequestData()
				.addParam("deviceId", DeviceID)
				.addParam("deviceType", "2")
				.addParam("firstName", (name))
				.addParam("email", (email))
				.addParam("userPhoto", (photo))
				.addParam("loginVia", loginVia)
				.addParam("mobapp_id", AppConstants.getAppId())
				.addParam("social_id", socialId)
				.setResultType(ExtraRequestData.ResultType.JSON);
		if (birthday != null) {
			extraRequestData.addParam("birthYear", (birthday));
		}

		String url = "https://api.backend.example/fans/signin.json";
			sfCallback callback = new sfCallback() {
				@Override
				public void onSuccess(Object data) {
					executeOnExecutor = null;
					registerOnCMS((JSONObject) data, loginType, email, name, photo, birthday);
				}
				@Override
				public void onFailure(Object data) {
					executeOnExecutor = null;
				}
			};
			// The returned request wrapper is kept in executeOnExecutor, which marks a sign-in as
			// in flight for facebookLoginCallback until one of the callbacks clears it.
			this.executeOnExecutor = MyGalneVelApplication.doGET(mActivity, url, callback,
					extraRequestData);
	}

	public boolean isValidEmail(CharSequence target) {
		boolean isValidEmail = false;
		if (mobAppSettingDataModel.isPhone()) {
			sIsEmailEntered = false;

			Toast.makeText(_context, R.string.enter_phone_number,
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (target == null) {
				isValidEmail = false;
			} else {
				isValidEmail = android.util.Patterns.EMAIL_ADDRESS.matcher(
						target).matches();
			}
			if (isValidEmail) {
				sIsEmailEntered = true;

			} else {
				Toast.makeText(_context, R.string.enter_valid_email,
						Toast.LENGTH_SHORT).show();
			}
		}
		return isValidEmail;
	}

	/**
	 * This mirrors isValidEmail for phone mode, using Patterns.PHONE. "555-0100" passes and sets
	 * the flag to false. In email mode it returns false with a toast and leaves the flag
	 * unchanged.
	 */
	public boolean isValidPhone(CharSequence target) {
		boolean isValidPhoneNumber = false;
		if (!mobAppSettingDataModel.isPhone()) {

			Toast.makeText(_context, R.string.enter_email, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else {
			if (target == null) {
				isValidPhoneNumber = false;
			} else {
				isValidPhoneNumber = android.util.Patterns.PHONE.matcher(
						target).matches();
			}
			if (isValidPhoneNumber) {
				sIsEmailEntered = false;

			} else {
				Toast.makeText(_context, R.string.enter_valid_phone,
						Toast.LENGTH_SHORT).show();
			}
		}
		return isValidPhoneNumber;
	}

	/**
	 * Handles every backend reply for resend, verify and password login. A reply succeeds when
	 * result.status is 1; otherwise result.message is shown. A JSONException, such as a missing
	 * "result" object or a missing required key, is caught here and stops all later steps.
	 */
	public void SetPostData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);

			Log.e("UserData", "UserData " + data + "**VarificationCode "
					+ verificationCodeStatus);
			boolean success = false;
			// JSONObject.getInt also accepts the numeric string "1", so a status sent as a string
			// still counts as success.
			if (jsonObject.getJSONObject("result")
					.getInt("status") == 1)
				success = true;
			if (success) {
        		// Resend reply: the server message is shown twice, as a short toast and then a
        		// long one, and the pending flag is stored so the code row appears the next time
        		// the screen is built.
        		if (verificationCodeStatus == 2) {
					verificationCodeStatus = -1;
					try {
						Toast.makeText(
								_context,
								jsonObject
										.getJSONObject("result")
										.getString("message"),
								Toast.LENGTH_SHORT).show();
						SharedPreferences myPref = StorageManager.getInstance()
								.getSharedPrefs(_context);
						SharedPreferences.Editor editor = myPref.edit();
						editor.putBoolean("PREF_KEY_VERIF_PENDING", true);
						editor.commit();
						ToastUtil
								.showLongToast(
										_context,
										jsonObject
												.getJSONObject("result")
												.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (verificationCodeStatus == 1) {
					// Verify reply: the five required keys, fan_id, name, email, photo and
					// login_id, are read with getString. If any of them is missing, the exception
					// skips the commit below, so no preference from this reply is saved.
					verificationCodeStatus = -1;
					try {
						SharedPreferences myPref = StorageManager.getInstance()
								.getSharedPrefs(_context);
						SharedPreferences.Editor prefEditor = myPref.edit();
						prefEditor.putString(
								"PREFS_FAN_ID",
								jsonObject.getJSONObject(
										"result").getString(
										"fan_id"));
						prefEditor.putString(
								"PREFS_FAN_NAME",
								jsonObject.getJSONObject(
										"result").getString(
										"name"));
						prefEditor.putString(
								"PREFS_FAN_EMAIL",
								jsonObject.getJSONObject(
										"result").getString(
										"email"));
						prefEditor.putString(
								"PREFS_FAN_PHOTO",
								jsonObject.getJSONObject(
										"result").getString(
										"photo"));
						prefEditor.putString(
								"PREFS_FAN_PHONE",
								jsonObject.getJSONObject(
										"result").getString(
										"login_id"));
						prefEditor.putString("PREFS_LOGIN_TYPE",
								LoginType.PREVIEW.toString());
						// optString with an empty default means a missing referral or reference
						// field never throws and is stored as "".
						prefEditor.putString("PREFS_FAN_REFERRAL_CODE", jsonObject.getJSONObject("result").optString("referral_code",""));
						prefEditor.putString("PREFS_FAN_REFERENCE_CODE", jsonObject.getJSONObject("result").optString("reference_code",""));
						prefEditor.putString("PREFS_FAN_REFERRAL_POINTS", jsonObject.getJSONObject("result").optString("referral_points",""));
						prefEditor.putString("PREFS_FAN_REFERENCE_POINTS", jsonObject.getJSONObject("result").optString("reference_points",""));
						
						// Optional profile fields are written only when present. getString returns
						// the text "null" for a JSON null, and that text is stored as "".
						if (jsonObject.getJSONObject("result")
								.has("extra_info")) {
							prefEditor
									.putString(
											"PREFS_FAN_EXTRA_INFO",
											jsonObject
													.getJSONObject(
															"result")
													.getString(
															"extra_info")
													.equalsIgnoreCase("null") ? ""
													: jsonObject
															.getJSONObject(
																	"result")
															.getString(
																	"extra_info"));
						}
						if (jsonObject.getJSONObject("result")
								.has("locations")) {
							prefEditor
									.putString(
											"PREFS_FAN_SELECTED_LOCATIONS",
											jsonObject
													.getJSONObject(
															"result")
													.getString(
															"locations")
													.equalsIgnoreCase("null") ? ""
													: jsonObject
															.getJSONObject(
																	"result")
															.getString(
																	"locations"));
						}
						if (jsonObject.getJSONObject("result")
								.has("interests")) {
							prefEditor
									.putString(
											"PREFS_FAN_SELECTED_INTERESTS",
											jsonObject
													.getJSONObject(
															"result")
													.getString(
															"interests")
													.equalsIgnoreCase("null") ? ""
													: jsonObject
															.getJSONObject(
																	"result")
															.getString(
																	"interests"));
						}
						if (jsonObject.getJSONObject("result")
								.has("bar_code")) {
							prefEditor
									.putString(
											"PREFS_FAN_BAR_CODE",
											jsonObject
													.getJSONObject(
															"result")
													.getString(
															"bar_code")
													.equalsIgnoreCase("null") ? ""
													: jsonObject
															.getJSONObject(
																	"result")
															.getString(
																	"bar_code"));
						}
						// Once the account is verified, the pending flag is cleared and the cached
						// registration details, including the stored password, are blanked.
						prefEditor.putBoolean("PREF_KEY_VERIF_PENDING",
								false);
						prefEditor.putString("PREF_KEY_NAME", "");
						prefEditor.putString("PREF_KEY_EMAIL", "");
						prefEditor.putString("PREF_KEY_PASSWORD", "");
						prefEditor.putString("PREF_KEY_PHONE", "");
						prefEditor.commit();
						Log.e("Login Screen :", "FAN_REFERRAL_CODE"+myPref.getString("PREFS_FAN_REFERRAL_CODE", ""));
						Log.e("Login Screen :", "FAN_REFERENCE_CODE"+myPref.getString("PREFS_FAN_REFERENCE_CODE", ""));
						
						// "group" is required at this point, and the commit above has already
						// happened. A group of "1" finishes the activity; any other value reloads
						// data through callBigAPI. This branch does not write
						// PREFS_FAN_GROUP_TYPE.
						if (!jsonObject.getJSONObject("result")
								.getString("group").equals("1")) {
							callBigAPI();
						} else {
							((Activity) _context).finish();
						}
						// finish() does not stop this method, so the server message is still shown
						// after the navigation call.
						if (jsonObject.getJSONObject("result")
								.has("message")) {
							Toast.makeText(
									_context,
									jsonObject
											.getJSONObject(
													"result")
											.getString("message"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Password login reply. groupID decides at the end whether the activity closes
					// or app data is reloaded.
					String groupID;
					SharedPreferences myPref = StorageManager.getInstance()
							.getSharedPrefs(_context);
					SharedPreferences.Editor prefEditor = myPref.edit();
					JSONObject result = jsonObject
							.getJSONObject("result");
					prefEditor.putString("PREFS_FAN_ID",
							result.getString("fan_id"));
					// A photo that is "null" or empty is stored as null rather than as that text.
					if (!result.getString("photo")
							.equalsIgnoreCase("null")
							&& !result.getString("photo")
									.equalsIgnoreCase(""))
						prefEditor.putString("PREFS_FAN_PHOTO",
								result.getString("photo"));
					else {
						prefEditor.putString("PREFS_FAN_PHOTO", null);
					}
					// A name that is JSON null, which reads as "null", is stored as "App User".
					prefEditor
							.putString(
									"PREFS_FAN_NAME",
									jsonObject
											.getJSONObject(
													"result")
											.getString("name")
											.equalsIgnoreCase("null") ? "App User"
											: result.getString("name"));
					prefEditor.putString("PREFS_FAN_PHONE",
							result.getString("login_id"));
					prefEditor.putString("PREFS_FAN_EMAIL",
							result.getString("email"));
					// A null group counts as "1". For example, {"group":null} reads as "null",
					// becomes "1", and the activity closes instead of calling callBigAPI.
					groupID = result.getString("group").equalsIgnoreCase("null") ? "1"
							: result.getString("group");
					prefEditor.putString(
							"PREFS_FAN_GROUP_TYPE",
							result.getString("group").equalsIgnoreCase("null") ? "1"
									: result.getString("group"));
					prefEditor.putString("PREFS_LOGIN_TYPE",
							LoginType.PREVIEW.toString());
					if (result.has("extra_info")) {
						prefEditor
								.putString(
										"PREFS_FAN_EXTRA_INFO",
										result.getString(
												"extra_info")
												.equalsIgnoreCase("null") ? ""
												: result.getString("extra_info"));
					}
					if (result.has("locations")) {
						prefEditor
								.putString(
										"PREFS_FAN_SELECTED_LOCATIONS",
										result.getString("locations")
												.equalsIgnoreCase("null") ? ""
												: result.getString("locations"));
					}
					if (result.has("interests")) {
						prefEditor
								.putString(
										"PREFS_FAN_SELECTED_INTERESTS",
										result.getString("interests")
												.equalsIgnoreCase("null") ? ""
												: result.getString("interests"));
					}
					if (result.has("bar_code")) {
						prefEditor
								.putString(
										"PREFS_FAN_BAR_CODE",
            result.getString("bar_code")
														.equalsIgnoreCase("null") ? ""
														: result.getString("bar_code"));
					}
					prefEditor.putString("PREFS_FAN_REFERRAL_CODE", (result.optString("referral_code","")));
					prefEditor.putString("PREFS_FAN_REFERENCE_CODE", (result.optString("reference_code","")));
					prefEditor.putString("PREFS_FAN_REFERRAL_POINTS", (result.optString("referral_points","")));
					prefEditor.putString("PREFS_FAN_REFERENCE_POINTS", (result.optString("reference_points","")));
					prefEditor.putBoolean("PREF_KEY_VERIF_PENDING",
							false);
					prefEditor.commit();
					Log.e("FAN_REFERRAL_CODE",
							"" + myPref.getString("PREFS_FAN_REFERRAL_CODE", ""));
					Log.e("FAN_REFERENCE_CODE",
              "" + myPref.getString("PREFS_FAN_REFERENCE_CODE", ""));

					// The full result object text is sent both as the identity and as the "Login"
					// tracking event.
					Map<String, String> extraData = new HashMap<>();
					extraData.put("result", "" + result.toString());
					SegmentAnalytics.getInstance(mActivity).sendIdentity(
							extraData);
					SegmentAnalytics.getInstance(mActivity).sendTrackEventData(
							"Login", extraData);
					// Group "1" sets GROUP_LOGIN to false and returns RESULT_OK to the caller. Any
					// other group goes through callBigAPI, whose setData sets GROUP_LOGIN to true
					// before finishing.
					if (groupID.equals("1")) {
						SharedPreferences pref1 = _context.getSharedPreferences(
								"GROUP_LOGIN", 0);
						SharedPreferences.Editor prefEditor1 = pref1.edit();
						prefEditor1.putBoolean("GROUP_LOGIN", false);
						prefEditor1.commit();
						Intent intent = new Intent();
						((Activity) _context).setResult(Activity.RESULT_OK,
								intent);
						((Activity) _context).finish();

					} else {
						callBigAPI();
					}
				}
			}

			else {
				// A reply without status 1 shows result.message, or an empty toast when the reply
				// has no message.
				Toast.makeText(_context,
						jsonObject.getJSONObject("result")
								.optString("message"),
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reports whether the shared Twitter handle currently holds an authenticated session.
	 */
	public boolean isTwitterAuthorized() {
		return SocialManager.getInstance().TwitterHandle.authenticated();
	}

	/**
	 * Does nothing unless Twitter is authenticated, so the password login can call it without
	 * checking first. It drops the handle's session, blanks the two stored token keys in the
	 * default preferences, and then calls SocialManager's logout.
	 */
	public void unauthorizeTwitter() {

		if (SocialManager.getInstance().TwitterHandle.authenticated()) {
			SocialManager.getInstance().TwitterHandle.unauth();
			String TW_TOKEN = "aq.tw.token";
			String TW_SECRET = "aq.tw.secret";
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(_context).edit();
			editor.putString(TW_TOKEN, null);
			editor.putString(TW_SECRET, null);
			editor.commit();
			SocialManager.getInstance().logout(_context);
		}
	}

	/**
	 * AQuery signs the credential request with the shared Twitter handle and shows progress in
	 * android.R.id.progress. The result is delivered to the public method of this object whose
	 * name matches the string "twitterLoginResultHandler", so that name and its parameters must
	 * stay in step.
	 */
	public void authorizeTwitter() {
		aq
				.auth(SocialManager.getInstance().TwitterHandle)
				.progress(android.R.id.progress)
				.ajax("https://api.twitter.com/1.1/account/verify_credentials.json",
						org.json.JSONObject.class, this,
						"twitterLoginResultHandler");
	}

	/**
	 * With a profile, the image URL, name and id are passed to callRegisterOnCMS with an empty
	 * email and no birthday. If any of those keys is missing, the sign-in is skipped. A null
	 * profile shows an error dialog and logs the status code and error.
	 */
	public void twitterLoginResultHandler(String url,
			JSONObject userJsonObject, AjaxStatus status) {
		if (userJsonObject != null) {
			try {
				String profile_image_url = userJsonObject
						.getString("profile_image_url");
				String name = userJsonObject.getString("name");
				String id = userJsonObject.getString("id");
				callRegisterOnCMS("", name, profile_image_url, id, null,
						LoginType.TWITTER);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			Utility.showDialog(
					mActivity,
					mActivity.getString(R.string.app_name),
					"Something went wrong.Please try again later.");

			Log.d("MTK", "status code:" + status.getCode() + "\n error:"
					+ status.getError());
		}
	}

	/**
	 * Finishes a social sign-in. The "Login" event is sent first; then, when result.status is the
	 * string "1", the profile is stored. The Facebook id is stored only for Facebook logins, and
	 * the name and photo come from the social provider, not from the server. Success or failure
	 * sets flag, which picks the toast and whether navigation happens.
	 */
	private void registerOnCMS(JSONObject data, LoginType loginType, String email, String name, String photo, String birthday) {
		Map<String, String> extraData = new HashMap<>();
		extraData.put("result",
				"" + data.optJSONObject("result").toString());
		SegmentAnalytics.getInstance(mActivity).sendTrackEventData(
				"Login", extraData);

		JSONObject jobj = data;
		String groupID = "";
		boolean flag = true;
		Log.e("Result", "Result " + jobj.toString());

		try {
			jobj = jobj.getJSONObject("result");
			String succes = jobj.getString("status");
			if (jobj != null && succes.equalsIgnoreCase("1")) {

				SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(_context);
				SharedPreferences.Editor prefEditor = myPref.edit();
				if (loginType.toString().equalsIgnoreCase(LoginType.FACEBOOK.toString())) {
					prefEditor.putString("PREFS_FACEBOOK_ID",
							jobj.getString("social_id"));
				}
				prefEditor.putBoolean("PREF_KEY_VERIF_PENDING", false);
				prefEditor.putString("PREFS_FAN_ID", jobj.getString("fan_id"));
				prefEditor.putString("PREFS_FAN_NAME", name);
				prefEditor.putString("PREFS_FAN_PHOTO", photo);
				prefEditor.putString("PREFS_FAN_EMAIL", jobj.getString("email"));
				prefEditor.putString("PREFS_FAN_PHONE", jobj.getString("login_id"));
				// optString returns "" for a missing group and "null" for a JSON null. "null"
				// becomes "1" and closes the activity, while a missing group stays "" and leads to
				// callBigAPI.
				groupID = jobj.optString("group").equalsIgnoreCase("null") ? "1"
						: jobj.optString("group");
				prefEditor.putString("PREFS_FAN_GROUP_TYPE", groupID);
				prefEditor.putString("PREFS_LOGIN_TYPE", loginType.toString());
				if (jobj.has("extra_info")) {
					prefEditor.putString(
							"PREFS_FAN_EXTRA_INFO",
							jobj.getString("extra_info").equalsIgnoreCase("null") ? ""
											: jobj.getString("extra_info"));
				}
				// This method reads capitalised "Locations" and "Interests" keys, while
				// SetPostData reads lowercase ones.
				if (jobj.has("Locations")) {
					prefEditor.putString(
							"PREFS_FAN_SELECTED_LOCATIONS",
							jobj.getString("Locations").equalsIgnoreCase("null") ? ""
											: jobj.getString("Locations"));
				}
				if (jobj.has("Interests")) {
					prefEditor.putString(
							"PREFS_FAN_SELECTED_INTERESTS",
							jobj.getString("Interests").equalsIgnoreCase("null") ? ""
											: jobj.getString("Interests"));
				}
				// bar_code is always written here, unlike in SetPostData. A missing key gives ""
				// and a null value gives "null", which is stored as "".
				prefEditor.putString(
						"PREFS_FAN_BAR_CODE",
						jobj.optString("bar_code").equalsIgnoreCase("null") ? ""
										: jobj.optString("bar_code"));
				
				//referral and reference
				prefEditor.putString("PREFS_FAN_REFERRAL_CODE",(jobj.optString("referral_code","")));
				prefEditor.putString("PREFS_FAN_REFERENCE_CODE",(jobj.optString("reference_code","")));
				prefEditor.putString("PREFS_FAN_REFERRAL_POINTS", (jobj.optString("referral_points","")));
				prefEditor.putString("PREFS_FAN_REFERENCE_POINTS", (jobj.optString("reference_points","")));
				
				prefEditor.commit();
				Log.e("Store Login Screen :", "FAN_REFERRAL_CODE"+myPref.getString("PREFS_FAN_REFERRAL_CODE", ""));
				Log.e("Store Login Screen :", "FAN_REFERENCE_CODE"+myPref.getString("PREFS_FAN_REFERENCE_CODE", ""));
	
			}

			else
				flag = false;
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		// Only Facebook and Twitter have result toasts; any other login type gets none.
		if (flag) {
			if (loginType == LoginType.FACEBOOK)
				Toast.makeText(_context, this.getResources().getString(R.string.fb_login_success), Toast.LENGTH_SHORT).show();
			else
				if (loginType == LoginType.TWITTER)
				Toast.makeText(_context, this.getResources().getString(R.string.tw_login_success), Toast.LENGTH_SHORT).show();
		} else {
			if (loginType == LoginType.FACEBOOK)
				Toast.makeText(_context, this.getResources().getString(R.string.fb_login_failed), Toast.LENGTH_SHORT).show();
			else
				if (loginType == LoginType.TWITTER)
				Toast.makeText(_context, this.getResources().getString(R.string.tw_login_failed), Toast.LENGTH_SHORT).show();
		}
 
		// A failed sign-in stops here. Any exception thrown before the commit means no preferences
		// from this reply were saved.
		if (!flag)
			return;
		// if group is one then close, else reload the app data
		if (groupID.equals("1")) {

			SharedPreferences prefs = _context.getSharedPreferences("GROUP_LOGIN", 0);

			SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putBoolean("GROUP_LOGIN", false);
			prefEditor.commit();

			Intent resultIntent = new Intent();

			((Activity) _context).setResult(Activity.RESULT_OK, resultIntent);

			((Activity) _context).finish();

		} else {

			callBigAPI();
		}
	}

	
	
	/**
	 * For a stored group that is non-empty and not "1", the "version" entry of APP_PREFS is reset
	 * to "0" before the reload. For example, group "3" writes version "0", while "1" or "" leaves
	 * it unchanged. DataStoreModel then loads the data and calls SetData on this view when done.
	 */
	private void callBigAPI() {

		SharedPreferences prefs = _context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();

		String groupID = prefs.getString("PREFS_FAN_GROUP_TYPE", "");
		if (groupID != null && !groupID.equals("") && !groupID.equals("1")) {
			editor.putString("version", "0");
		}
		editor.commit();
		DataStoreModel dataModal = new DataStoreModel(_context, AppConstants.getAppId(), false);
		dataModal.setData(this);

	}

	/**
	 * Called through SetData once DataStoreModel has loaded the data.
	 */
	private void setData() {
		// Marks GROUP_LOGIN as true, sets the app category from the stored "Mobapp" JSON, and
		// returns RESULT_OK before finishing. If parsing throws a JSONException, APP_CATEGORY
		// keeps its old value, and isexpress is computed from that value.
		SharedPreferences prefs = _context.getSharedPreferences(AppConstants.APP_PREFS,
				Context.MODE_MULTI_PROCESS);
		SharedPreferences pref1 = _context.getSharedPreferences("GROUP_LOGIN",
				0);
		SharedPreferences.Editor prefEditor = pref1.edit();
		prefEditor.putBoolean("GROUP_LOGIN", true);
		prefEditor.commit();
		try {
			AppConstants.APP_CATEGORY = JSONParsingData.getInstance().setMobappDataModel(
					new JSONObject(prefs.getString("Mobapp",
							null))).getCategory_id();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// isexpress is true only when the category equals 20.
		AppConstants.isexpress = AppConstants.APP_CATEGORY == 20 ? true
				: false;

		Intent resultIntent = new Intent();

		((Activity) _context).setResult(Activity.RESULT_OK, resultIntent);
		((Activity) _context).finish();

	}

	/**
	 * ISetData entry point called by DataStoreModel; it hands off to the private setData.
	 */
	@Override
	public void SetData() {
		setData();
	}

	@Override
	public void facebookLoginCallback(Session session, SessionState state,
			Exception exception) {
		// The switch uses session.getState() rather than the state parameter. Only OPENED and
		// OPENED_TOKEN_UPDATED start a sign-in, CLOSED shows a logout toast, and every other state
		// is only logged.
		switch (session.getState()) {

		case CLOSED:
			Toast.makeText(_context, R.string.logout_successful,
					Toast.LENGTH_SHORT).show();
			break;
		case CLOSED_LOGIN_FAILED:
			Log.i("Facebook", "" + session);
			break;
		case CREATED:
			Log.i("Facebook", "" + session);
			break;
		case CREATED_TOKEN_LOADED:
			Log.i("Facebook", "" + session);
			break;
		case OPENED:
			Log.i("Facebook", "" + session);
			// A /me lookup starts only when no social sign-in is already in flight.
			if (executeOnExecutor == null) {
				// make request to the /me API
				Request request = Request.newMeRequest(session,
						new Request.GraphUserCallback() {
							// callback after Graph API response with user
							// object
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								if (user != null) {
									System.out.println("User=" + user);
									String name = user.getName();
									String id = user.getId();
									String email = (String) user.asMap().get(
											"email");
									String birthday = user.getBirthday();
									// The photo URL is built from the user id and asks for a 200
									// by 200 square picture.
									String photo = "http://graph.facebook.com/"
											+ id
											+ "/picture?type=square&width=200&height=200";
									// A user whose email is missing, or is the text "null", is
									// dropped without any sign-in or message, because the signin
									// request needs an email.
									if (email == null
											|| email.equalsIgnoreCase("null")) {
										return;
									}
									callRegisterOnCMS(email, name, photo,
											id, birthday, LoginType.FACEBOOK);
								}
								if (response != null) {
									System.out.println("Response=" + response);
								}
							}
						});
				request.executeAsync();
			}
			break;
		// A refreshed token runs the same /me lookup and sign-in as a newly opened session.
		case OPENED_TOKEN_UPDATED:
			Log.i("Facebook", "" + session);
			if (executeOnExecutor == null) {
				// make request to the /me API
				Request request = Request.newMeRequest(session,
						new Request.GraphUserCallback() {
							// callback after Graph API response with user
							// object
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								if (user != null) {
									System.out.println("User=" + user);
									String name = user.getName();
									String id = user.getId();
									String email = (String) user.asMap().get(
											"email");
									String birthday = user.getBirthday();
									String photo = "http://graph.facebook.com/"
											+ id
											+ "/picture?type=square&width=200&height=200";
									if (email == null
											|| email.equalsIgnoreCase("null")) {
										return;
									}
									callRegisterOnCMS(email, name, photo,
											id, birthday, LoginType.FACEBOOK);
								}

								if (response != null) {
									System.out.println("Response=" + response);
								}
							}
						});
				request.executeAsync();
			}
			break;
		case OPENING:
			Log.i("Facebook", "" + session);
			break;
		default:
			break;
		}
		Log.i("Facebook", "" + session);
	}

	/** Hide key board. */
	private void hideKeyBoard() {
		// The password field's window token identifies the whole window, so the soft keyboard
		// closes whichever field had focus.
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtpass.getWindowToken(), 0);
	}
}
