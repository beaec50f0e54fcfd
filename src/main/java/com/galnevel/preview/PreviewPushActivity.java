/*
 * Runs the push composer as a chain of POSTs. onCreate requests the sections (kind 1); SetPostData
 * fills the section spinner. Picking a section requests its items (kind 2), which fill and show
 * the item spinner. The send button posts the message (kind 3). tabIds and itemIds are kept in
 * step with the spinner rows, index 0 being the "none" entry with id "", so a selected position
 * maps straight to an id.
 */
package com.galnevel.preview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push composer of the preview build, opened from PreviewFeaturesActivity with the app
 * (APP_TAB_DATA). It lists the app's sections (/fans/getapptabs.json), then the items of the
 * chosen one (/fans/apptabdata.json), and sends the typed message to the app's devices
 * (/notifications/send_push_message.json) with the section and item the push opens. The top-bar
 * button shows the app's statistics (PreviewStatisticsActivity). Lists are
 * {"result":{"status":1,"data":[{"id":..,"name":..}]}}; the first entry of each spinner means
 * "none" (a push with no section opens the notifications list).
 */
public class PreviewPushActivity extends BaseFragmentActivity implements View.OnClickListener {

	private AppDataModel appDataModel;
	private Spinner tabSpinner, itemSpinner;
	private EditText messageEditText;
	/**
	 * tabIds.get(p) is the id of the section shown at spinner position p; setOptions keeps both
	 * lists aligned.
	 */
	private final List<String> tabIds = new ArrayList<>();
	private final List<String> itemIds = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because its name and mobapp_id are read right away.
		appDataModel = getIntent().getParcelableExtra("APP_TAB_DATA");
		setContentView(R.layout.preview_push_layout);
		((TextView) findViewById(R.id.heading)).setText(appDataModel.getName());
		findViewById(R.id.icon).setOnClickListener(this);
		findViewById(R.id.statisticsButton).setOnClickListener(this);
		tabSpinner = (Spinner) findViewById(R.id.pushTabSpinner);
		itemSpinner = (Spinner) findViewById(R.id.pushItemSpinner);
		messageEditText = (EditText) findViewById(R.id.pushMessageEditText);
		((Button) findViewById(R.id.sendPushButton)).setOnClickListener(this);
		// The item spinner starts with only the "all items" entry and stays hidden until a section
		// with items is loaded.
		setOptions(itemSpinner, itemIds, null, R.string.push_all_items);
		itemSpinner.setVisibility(View.GONE);
		tabSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setOptions(itemSpinner, itemIds, null, R.string.push_all_items);
				itemSpinner.setVisibility(View.GONE);
				// Position 0 is "no section", so no item request is sent; the item list just stays
				// reset.
				if (position > 0) {
					request(APIs.PREVIEW_PUSH_APP_TAB_DATA, new ExtraRequestData()
							.addParam("mobapp_id", appDataModel.getMobapp_id())
							.addParam("apptab_id", tabIds.get(position)), 2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Shows only the "none" entry until the section list arrives.
		setOptions(tabSpinner, tabIds, null, R.string.push_no_section);
		request(APIs.PREVIEW_PUSH_GET_APPS_TAB, new ExtraRequestData()
				.addParam("mobapp_id", appDataModel.getMobapp_id()), 1);
	}

	/** Fills a spinner: first the "none" entry, then each {id, name} of data (may be null). */
	private void setOptions(Spinner spinner, List<String> ids, JSONArray data, int noneLabel) {
		List<String> names = new ArrayList<>();
		// The ids are rebuilt together with the names, so stale ids from an earlier section never
		// remain.
		ids.clear();
		ids.add("");
		names.add(getString(noneLabel));
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject row = data.optJSONObject(i);
				// Rows that are not objects are skipped in both lists, so their positions still
				// match.
				if (row != null) {
					ids.add(row.optString("id"));
					names.add(row.optString("name"));
				}
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/** kind 1: the sections, 2: the items of a section, 3: the push sent. */
	private void request(String url, ExtraRequestData data, final int kind) {
		// When offline, only a toast is shown, and the spinners keep whatever they hold.
		if (!Utility.isOnline(this)) {
			Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
			return;
		}
		MyGalneVelApplication.doPOST(this, url, new sfCallback() {
			@Override
			public void onSuccess(Object result) {
				SetPostData(result.toString(), kind);
			}

			@Override
			public void onFailure(Object result) {
				Toast.makeText(PreviewPushActivity.this, getString(R.string.network_msg_error), Toast.LENGTH_SHORT).show();
			}
		}, data);
	}

	private void SetPostData(String result, int kind) {
		try {
			JSONObject objResult = new JSONObject(result).getJSONObject("result");
			// optString turns both a numeric 1 and the text "1" into "1", so either counts as
			// success.
			boolean success = objResult.optString("status").equals("1");
			if (kind == 1 && success) {
				setOptions(tabSpinner, tabIds, objResult.optJSONArray("data"), R.string.push_no_section);
			} else if (kind == 2 && success) {
				JSONArray items = objResult.optJSONArray("data");
				setOptions(itemSpinner, itemIds, items, R.string.push_all_items);
				// Hidden when the section has no items, and the send step then ignores the item
				// spinner.
				itemSpinner.setVisibility(items != null && items.length() > 0 ? View.VISIBLE : View.GONE);
			} else if (kind == 3) {
				// Uses "message" if present, else "error", else "".
				String message = objResult.has("message") ? objResult.getString("message") : objResult.optString("error");
				if (success) {
					// The typed text is cleared only after a successful send, so a failed send can
					// be retried.
					messageEditText.setText("");
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				} else {
					Utility.showDialog(this, getString(R.string.info), message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.menus_someting_went_wrong_please_try_after_some_time), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.icon:
				onBackPressed();
				break;
			case R.id.statisticsButton:
				startActivity(new Intent(this, PreviewStatisticsActivity.class));
				break;
			case R.id.sendPushButton:
				String message = messageEditText.getText().toString().trim();
				if (message.length() == 0) {
					Toast.makeText(this, getString(R.string.please_enter_text), Toast.LENGTH_SHORT).show();
					break;
				}
				Utility.hideKeyBoard(this);
				SharedPreferences myPref = getSharedPreferences("SLPref", 0);
				ExtraRequestData data = new ExtraRequestData()
						.addParam("mobapp_id", appDataModel.getMobapp_id())
						.addParam("user_id", myPref.getString("prev_user_id", ""))
						.addParam("message", message);
				int tab = tabSpinner.getSelectedItemPosition();
				// Example: section at position 1 and item at position 0 sends apptab_id only,
				// meaning all items. Item at position 2 also sends id = itemIds.get(2).
				if (tab > 0) {
					data.addParam("apptab_id", tabIds.get(tab));
					int item = itemSpinner.getSelectedItemPosition();
					if (itemSpinner.getVisibility() == View.VISIBLE && item > 0) {
						data.addParam("id", itemIds.get(item));
					}
				}
				// Sent even with no section chosen; the push then carries neither apptab_id nor
				// id.
				request(APIs.PUSH_NOTIFICATION_HASH_KEY_URL, data, 3);
				break;
		}
	}
}
