/*
 * Shows the blocked-user screen and styles its top bar and contact button from the home-screen
 * style JSON stored under the "all" key in the app preferences. The JSON is parsed into a top bar
 * model, and that model's text and background colors are reused for the button so that both match.
 */
package com.galnevel.sections.home;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.customize.TopbarLayout;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockedUserActivity extends BaseFragmentActivity {


	private TopbarLayout topbarLayout;
	private SharedPreferences prefs;
	private Button mBtnApply;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blocked_user);
		topbarLayout = (TopbarLayout) findViewById(R.id.activity_blocked_topbar);

		String nativeHomeScreenPref = AppConstants.APP_PREFS;
		prefs = getSharedPreferences(nativeHomeScreenPref, MODE_PRIVATE);
		HomeTopBarModel topbarData = null;
		String textColor = "";
		String bgColor = "";

		// If the stored JSON cannot be parsed, the exception is only logged, so topbarData stays
		// null and both colors keep their initial values.
		try {
			JSONObject homescreenObject = new JSONObject(prefs.getString("all", ""));
			//set the default top bar properties. DATA
			JSONParsingData fetchAppHomeData = JSONParsingData.getInstance();

			topbarData = fetchAppHomeData.setHomeTopBarStyle(homescreenObject);
			textColor = topbarData.getText_color();
			bgColor = topbarData.getBackground_color();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The screen is shown with no back button in its top bar.
		topbarLayout.hideBackButton();
		topbarLayout.setTopBarStyle(topbarData);
		mBtnApply = (Button) findViewById(R.id.blocked_user_contact_btn);
		// The stored colors are hex digits with no leading '#', so the sign is prepended before
		// Color.parseColor; for example "FF0000" becomes "#FF0000". The background color fills the
		// button, and the text color is used for its label.
		mBtnApply.setBackground(Utility.getGradientDrawableWithFixedSelector(Color.parseColor( "#" + bgColor)));
		mBtnApply.setTextColor(Color.parseColor( "#" + textColor));

	}
}
