/*
 * Renders a row of call-to-action buttons, one for each action item in the given data. The theme
 * flag is read from the "MobappSetting" preference JSON. Each item's link id chooses either a
 * section button, which uses the tab's name and icon, or a sub-section button, which uses the
 * item's name. A click asks the hosting activity's handler to open the linked tab's section and
 * moves the icon bar to that tab.
 */
package com.galnevel.sections.home;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.customize.IconLayoutManger;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.AppTabActionItem;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallToActionView extends RelativeLayout {
	private Context mContext;
	private LinearLayout mButtonLayout;
	private LayoutInflater mInflater;
	private AppTabActionData mData;
	/**
	 * Holds the "invert_call_to_action_theme" setting, where "1" selects the inverted style. It
	 * stays null if the settings JSON fails to parse.
	 */
	private String isInverted;
	private List<AppTabActionItem> mDataList;

	public CallToActionView(Context context, AppTabActionData data) {
		super(context);
		this.mContext = context;
		this.mData = data;
		// The item list is taken from the data before the view is built, because prepareButtons
		// walks this list.
		mDataList = mData.getApptabAction();

		initVariables();
		initView();
	}

	private void initVariables() {
		String mobAppPref = Utility.getAppPrefDataString(mContext, "MobappSetting");
		try {
			JSONObject mobappSetting = new JSONObject(mobAppPref);
			isInverted = mobappSetting.optString("invert_call_to_action_theme");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mInflater = (LayoutInflater)
				mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.layout_call_to_action, this);
		mButtonLayout = (LinearLayout) view.findViewById(R.id.cta_button_container);
		prepareButtons();
	}

	private void prepareButtons() {
		// Existing children are cleared first, so rebuilding the row does not add the buttons
		// twice.
		mButtonLayout.removeAllViews();
		for (int i = 0; i < mDataList.size(); ++i) {
			final AppTabActionItem thisItem = mDataList.get(i);
			// The link id must be a numeric string, because Integer.parseInt throws on anything
			// else.
			final int buttonType = Integer.parseInt(thisItem.getLink_id());
			// The tab is looked up by the item's tab id, and both click handlers use the tab that
			// is found.
			final HomeTabData data = ((HolderActivity) mContext).getHomeTabData(thisItem.getApptab_id());

			// A link id of -1 makes a section button with the tab's name and logo, and any other
			// value makes a sub-section button with the item's name. For example, a link id of "5"
			// takes the default branch.
			switch (buttonType) {
				case -1:
					CTASectionBtn sectionBtn = new CTASectionBtn(mContext, isInverted.equalsIgnoreCase("1"), data.getTab_custom_name(),
							data.getTab_logo_selected_image());
					sectionBtn.getClickView().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							openSection(data);
							IconLayoutManger.getInstance().setCurrentItemPositionBasedOnID(thisItem.getApptab_id());
						}
					});
					mButtonLayout.addView(sectionBtn);
					break;
				default:
					CTASubSectionBtn subSecBtn = new CTASubSectionBtn(mContext, isInverted.equalsIgnoreCase("1"), thisItem.getName());
					subSecBtn.getClickView().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// The item's name is handed to CatalogController as the default child
							// before the section opens.
							CatalogController.setDefaultChildName(thisItem.getName());
							openSection(data);
							IconLayoutManger.getInstance().setCurrentItemPositionBasedOnID(thisItem.getApptab_id());
						}
					});
					mButtonLayout.addView(subSecBtn);
					break;
			}
		}
	}

	/**
	 * Posts an ACTION_OPEN_SECTION_FRAGMENT message that carries the tab to the activity's
	 * handler. It first sets the tab's back-button and menu flags according to the feature id.
	 */
	private void openSection(HomeTabData data) {
		Message msg = new Message();
		msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
		msg.obj = data;
		// Features "17" and "18" always get a back button and no menu. Feature "26" gets them only
		// when the wallet is enabled, so with the wallet off, "26" falls through to the menu
		// branch.
		if (data.getFeature_id().equalsIgnoreCase("18") ||
				data.getFeature_id().equalsIgnoreCase("17") ||
				(((HolderActivity) mContext).mobAppSettingDataModel.isWalletEnabled()
						&& data.getFeature_id().equalsIgnoreCase("26"))) {
			data.setShowBackButton(true);
			data.setShowMenu(false);
		} else {
			data.setShowBackButton(false);
			data.setShowMenu(true);
		}
		((HolderActivity) mContext).mHandler.sendMessage(msg);
	}
}
