/*
 * Builds a check-box list of the app's locations and interests under optional headings. Each box
 * is tagged with its id and ticked if the fan's saved comma-separated list contains that id. The
 * top bar takes the holder's style when it can be read. Save joins the ticked ids of each list and
 * posts them with the fan and app ids. Only a reply with status "1" writes them back to the fan's
 * prefs and closes the screen.
 */
package com.galnevel.storelogin;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification settings, opened from the profile menu: the app's locations and interests (the
 * "Locations" and "Interests" lists stored with the app data) as check boxes, ticked where the
 * fan's PREFS_FAN_SELECTED_LOCATIONS / _INTERESTS (comma-separated ids) hold them. Save posts the
 * choice to /fans/add_groups.json, and on success stores it back in those prefs.
 */
public class LocationsInterestsActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Filled in the order the boxes are built; each box's tag holds its id as a String, which
	 * joinChecked reads back.
	 */
	private final List<CheckBox> locationBoxes = new ArrayList<>();
	private final List<CheckBox> interestBoxes = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locations_interests_layout);

		RelativeLayout topbarLayout = (RelativeLayout) findViewById(R.id.topbar);
		TextView heading = (TextView) topbarLayout.findViewById(R.id.heading);
		ImageView icon = (ImageView) topbarLayout.findViewById(R.id.icon);
		heading.setText(R.string.notification_settings);
		try {
			// Any failure here, such as no holder activity, leaves the layout's default top bar
			// style.
			HomeTopBarModel topbar = ((MyGalneVelApplication) getApplicationContext())
					.get_holderActivity().homeTopBarModel;
			topbarLayout.setBackgroundColor(Color.parseColor("#" + topbar.getBackground_color()));
			Utility.setBottomTextStyles(heading, topbar.getFont(), topbar.getText_color(), topbar.getText_size());
			icon.setColorFilter(Color.parseColor("#" + topbar.getText_color()), PorterDuff.Mode.SRC_ATOP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Two stores are used: the app prefs hold the full lists, and StorageManager's prefs hold
		// the fan's choices and id.
		SharedPreferences prefs = getSharedPreferences(AppConstants.APP_PREFS, 0);
		SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(this);
		LinearLayout container = (LinearLayout) findViewById(R.id.locationsInterestsContainer);
		try {
			ArrayList<LocationsInProfileDataModel> locations = JSONParsingData.getInstance()
					.setLocationsInLoginData(new JSONArray(JSONParsingData.getInstance()
							.handleNullForString(prefs.getString("Locations", ""), "")));
			List<String> selected = split(myPref.getString("PREFS_FAN_SELECTED_LOCATIONS", ""));
			// The heading is added only when there is at least one location.
			if (locations != null && locations.size() > 0) {
				addHeading(container, R.string.notification_locations);
				for (LocationsInProfileDataModel location : locations) {
					// The id is turned into a String so it can be compared with the saved ids,
					// which are text.
					locationBoxes.add(addBox(container, String.valueOf(location.getId()), location.getName(), selected));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A separate try, so a bad locations list does not stop the interests from showing.
		try {
			ArrayList<InterestsInProfileDataModel> interests = JSONParsingData.getInstance()
					.setInterestsInLoginData(new JSONArray(JSONParsingData.getInstance()
							.handleNullForString(prefs.getString("Interests", ""), "")));
			List<String> selected = split(myPref.getString("PREFS_FAN_SELECTED_INTERESTS", ""));
			if (interests != null && interests.size() > 0) {
				addHeading(container, R.string.notification_interests);
				for (InterestsInProfileDataModel interest : interests) {
					interestBoxes.add(addBox(container, String.valueOf(interest.getId()), interest.getName(), selected));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((Button) findViewById(R.id.saveGroupsButton)).setOnClickListener(this);
	}

	private static List<String> split(String ids) {
		// Null or the text "null" gives an empty list. Otherwise spaces are removed and the text
		// is split on commas, so " 3, 7" gives ["3","7"] and "" gives a single empty entry. The
		// fixed-size list from Arrays.asList is only read with contains.
		return ids == null || ids.equalsIgnoreCase("null") ? new ArrayList<String>()
				: Arrays.asList(ids.replace(" ", "").split(","));
	}

	private void addHeading(LinearLayout container, int title) {
		TextView heading = new TextView(this);
		heading.setText(title);
		heading.setTextColor(Color.BLACK);
		heading.setPadding(0, 20, 0, 10);
		container.addView(heading);
	}

	private CheckBox addBox(LinearLayout container, String id, String name, List<String> selected) {
		CheckBox box = new CheckBox(this);
		box.setText(name);
		box.setTag(id);
		// Ticked only when its id text is an exact entry of the saved list.
		box.setChecked(selected.contains(id));
		container.addView(box);
		return box;
	}

	/**
	 * Ticked ids in box order, joined by commas. Boxes 3 and 7 ticked gives "3,7", and none ticked
	 * gives "".
	 */
	private static String joinChecked(List<CheckBox> boxes) {
		List<String> ids = new ArrayList<>();
		for (CheckBox box : boxes) {
			if (box.isChecked()) {
				ids.add((String) box.getTag());
			}
		}
		return TextUtils.join(",", ids);
	}

	@Override
	public void onClick(View v) {
		if (!Utility.isOnline(this)) {
			Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
			return;
		}
		// Computed before the request and captured, so the prefs store exactly what was sent, even
		// if boxes change while it runs.
		final String locations = joinChecked(locationBoxes);
		final String interests = joinChecked(interestBoxes);
		ExtraRequestData data = new ExtraRequestData()
				.addParam("fan_id", StorageManager.getInstance().getSharedPrefs(this).getString("PREFS_FAN_ID", ""))
				.addParam("mobapp_id", AppConstants.getAppId())
				.addParam("locations", locations)
				.addParam("interests", interests);
		MyGalneVelApplication.doPOST(this, APIs.ADD_GROUPS_LOCATIONS_INTERESTS, new sfCallback() {
			@Override
			public void onSuccess(Object result) {
				SetPostData(result.toString(), locations, interests);
			}

			@Override
			public void onFailure(Object result) {
				Toast.makeText(LocationsInterestsActivity.this, getString(R.string.network_msg_error),
						Toast.LENGTH_SHORT).show();
			}
		}, data);
	}

	private void SetPostData(String result, String locations, String interests) {
		try {
			JSONObject objResult = new JSONObject(result).getJSONObject("result");
			// Prefers "message" over "error", giving "" when both are absent.
			String message = objResult.has("message") ? objResult.getString("message") : objResult.optString("error");
			if (objResult.optString("status").equals("1")) {
				// The choices are saved only on status "1". commit() writes synchronously, before
				// the screen closes.
				StorageManager.getInstance().getSharedPrefs(this).edit()
						.putString("PREFS_FAN_SELECTED_LOCATIONS", locations)
						.putString("PREFS_FAN_SELECTED_INTERESTS", interests)
						.commit();
				if (message.length() > 0) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				// Only a successful save closes the screen; a failure leaves it open for another
				// try.
				finish();
			} else {
				Utility.showDialog(this, getString(R.string.info), message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply without a "result" object, or one that is not JSON, shows this generic
			// toast.
			Toast.makeText(this, getString(R.string.menus_someting_went_wrong_please_try_after_some_time),
					Toast.LENGTH_SHORT).show();
		}
	}
}
