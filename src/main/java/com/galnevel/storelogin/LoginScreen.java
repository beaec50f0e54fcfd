/*
 * Builds the account panel from a layout and fills it from the shared preferences saved at
 * sign-in. refresh keeps it current: it runs at construction, whenever the window or this view
 * turns visible, after each log out, and on every Facebook session callback. Clicks read the
 * stored login type afresh, either to choose the editor screen number passed to the ISetView
 * listener, or to sign out of Facebook, then Twitter, then the app's own session, in that order.
 */
package com.galnevel.storelogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.auth.TwitterHandle;
import com.facebook.Session;
import com.facebook.SessionState;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.social.LoginType;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.facebook.FacebookUtilities;
import com.galnevel.utilities.facebook.IFacebookCallback;

/**
 * Child 0 of LoginScreenManager's flipper, the "Accounts" settings screen: shows who is signed in
 * and how (Facebook, Twitter or the app's own account), opens the profile editor (child 1, or 3
 * for a Facebook or Twitter account), and signs in (StoreLogin) or out. It opens the Facebook
 * session that LoginScreenManager's onStart/onStop callbacks and its onActivityResult rely on.
 */
public class LoginScreen extends LinearLayout implements View.OnClickListener, IFacebookCallback {

	/**
	 * Set in initUi and read by refresh and onClick for the preferences and the login checks.
	 */
	private Context _context;
	private Activity mActivity;
	/**
	 * Set through setViewListenor; onClick calls it with no null check, so it must be set before
	 * the edit button can be clicked.
	 */
	private ISetView isetview;
	private TextView nameTV, typeTV;
	private Button editButton, logInOutButton;
	private FacebookUtilities facebookUtilities;

	public LoginScreen(Context context) {
		super(context);
		// The cast throws ClassCastException unless the view is created with an Activity context,
		// and the same holds for the other constructor.
		mActivity = (Activity) context;
		initUi(context);
	}

	public LoginScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		initUi(context);
	}

	public void setViewListenor(ISetView isetview) {
		this.isetview = isetview;
	}

	private void initUi(Context context) {
		_context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.login_section_login_screen, this);
		nameTV = (TextView) view.findViewById(R.id.accountNameTV);
		typeTV = (TextView) view.findViewById(R.id.accountTypeTV);
		editButton = (Button) view.findViewById(R.id.accountEditButton);
		logInOutButton = (Button) view.findViewById(R.id.accountLogInOutButton);
		editButton.setOnClickListener(this);
		logInOutButton.setOnClickListener(this);

		// Registering this view as the callback makes facebookLoginCallback, and so refresh, run
		// on each session change the helper reports.
		facebookUtilities = FacebookUtilities.getInstance(mActivity);
		facebookUtilities.setFacebookCallback(this);
		facebookUtilities.initialize();

		HomeTabData tabData = null;
		// A failure to read the home tab data is only logged; the section background is then left
		// as the layout sets it.
		try {
			tabData = ((MyGalneVelApplication) _context.getApplicationContext())
					.get_holderActivity().getHomeTabData(29);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (tabData != null) {
			Utility.setSectionBackgroundImage(context, tabData.get_id(),
					(ImageView) view.findViewById(R.id.sectionBG), R.color.catalog_light_bg);
		}
		// Fills the labels once, before any visibility callback arrives.
		refresh();
	}

	/** Shows the stored account; run again whenever the screen comes back into view. */
	private void refresh() {
		SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(_context);
		// An empty string means no type was stored; it matches neither social type, so the label
		// falls to the app's own account.
		String loginType = myPref.getString("PREFS_LOGIN_TYPE", "");
		if (SocialManager.getInstance().isUserLoggedIn(_context)) {
			String name = myPref.getString("PREFS_FAN_NAME", "");
			// A missing, empty or literal "null" name falls back to the stored e-mail, so a name
			// saved as "null" shows the e-mail instead.
			nameTV.setText(name == null || name.length() == 0 || name.equalsIgnoreCase("null")
					? myPref.getString("PREFS_FAN_EMAIL", "") : name);
			if (LoginType.FACEBOOK.toString().equals(loginType)) {
				typeTV.setText(R.string.sm_name_facebook);
			} else if (LoginType.TWITTER.toString().equals(loginType)) {
				typeTV.setText(R.string.sm_name_twitter);
			} else {
				typeTV.setText(R.string.store_login);
			}
			// Edit is offered only while signed in, and the one button switches its text between
			// log out and log in.
			editButton.setVisibility(View.VISIBLE);
			logInOutButton.setText(R.string.account_logout);
		} else {
			nameTV.setText(R.string.account_not_logged_in);
			typeTV.setText("");
			editButton.setVisibility(View.GONE);
			logInOutButton.setText(R.string.login);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Catches the whole window coming back, so changes made while another screen covered it
		// show up.
		if (visibility == View.VISIBLE) {
			refresh();
		}
	}

	/** The flipper shows this child again (e.g. after the profile is saved). */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Visibility changes of an ancestor also arrive here; only this view's own change triggers
		// a refresh.
		if (changedView == this && visibility == View.VISIBLE) {
			refresh();
		}
	}

	@Override
	public void onClick(View v) {
		// The type is read on each click because a sign-in or sign-out since the last refresh may
		// have changed it.
		String loginType = StorageManager.getInstance().getSharedPrefs(_context)
				.getString("PREFS_LOGIN_TYPE", "");
		boolean isSocial = LoginType.FACEBOOK.toString().equals(loginType)
				|| LoginType.TWITTER.toString().equals(loginType);
		switch (v.getId()) {
			case R.id.accountEditButton:
				// Social accounts go to editor screen 3; all other accounts go to screen 1.
				isetview.setView(isSocial ? 3 : 1);
				break;
			case R.id.accountLogInOutButton:
				// When signed out, the button only opens sign-in; the labels stay as they are
				// until a later refresh.
				if (!SocialManager.getInstance().isUserLoggedIn(_context)) {
					SocialManager.getInstance().openLoginFragment(mActivity, null);
					break;
				}
				if (LoginType.FACEBOOK.toString().equals(loginType)) {
					facebookUtilities.onClickLogout();
				}
				// The Twitter handle may be absent or unauthenticated; only an authenticated one
				// is unauthorised.
				TwitterHandle twitterHandle = SocialManager.getInstance().TwitterHandle;
				if (LoginType.TWITTER.toString().equals(loginType) && twitterHandle != null
						&& twitterHandle.authenticated()) {
					twitterHandle.unauth();
				}
				// The app session is ended only when a fan ID is stored; otherwise only the social
				// log outs above run.
				if (SocialManager.getInstance().checkIfFanIDAvailable(_context)) {
					SocialManager.getInstance().logout(_context);
				}
				// Redraws at once so the signed-out state shows without waiting for a visibility
				// change.
				refresh();
				break;
		}
	}

	@Override
	public void facebookLoginCallback(Session session, SessionState state, Exception exception) {
		// Any session change, including one with an exception, just redraws from the stored
		// preferences; the arguments are not read.
		refresh();
	}
}
