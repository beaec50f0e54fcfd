/*
 * Shows the "More" screen as a grid of the sections stored for it in the database, styled from the
 * "morescreen" preference JSON. Tapping a cell opens that section through the hosting activity's
 * handler, and the cell's position and feature id decide the stack clearing, the menu and the back
 * button. The tab data survives recreation through the saved state under "hometab_local".
 */
package com.galnevel.sections.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.customize.IconLayoutManger;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.style.datamodel.MoreScreenModel;
import com.galnevel.ui.adapter.MoreBtnNavGridAdapter;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment {
	private View rootLayout;
	/**
	 * The tab this fragment shows. It is used to pick the section background image.
	 */
	private HomeTabData homeTabData;
	private MoreScreenModel moreStyleData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Saved state is checked before the arguments, so after a recreation the saved tab wins
		// over the original argument.
		if (savedInstanceState != null) {
			homeTabData = savedInstanceState.getParcelable("hometab_local");
		} else if (bundle != null) {
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
		}
		if (homeTabData == null) {
			// When neither the saved state nor the arguments give a tab, the activity's tab with
			// id 1000 is used.
			homeTabData = ((HolderActivity) mActivity).getHomeTabData(1000);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (homeTabData != null) {
			((HolderActivity) mActivity).setSectionBackgroundImage(homeTabData.get_id());
		}

		rootLayout = inflater.inflate(R.layout.child_activity, null, false);
		initUI();
		return rootLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// This key must match the one read in onCreate, or the tab is lost on recreation.
		outState.putParcelable("hometab_local", homeTabData);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Initializes UI elements like the grids etc.
	 */
	private void initUI() {
		GridView grid_Tabs = (GridView) rootLayout.findViewById(R.id.ViewPager_moreTabs);

		SharedPreferences prefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS, 0);
		try {
			// Grid style comes from the "morescreen" preference. If parsing fails, moreStyleData
			// stays null and the adapter keeps the layout's own style.
			JSONObject homescreenObject = new JSONObject(prefs.getString("morescreen", ""));
			JSONParsingData fetchAppHomeData = JSONParsingData.getInstance();
			moreStyleData = fetchAppHomeData.setMoreSectionStyle(homescreenObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The database is opened before the "More" sections are queried. The list is then filtered
		// in place by the activity before any view uses it.
		DBProvider bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();
		final ArrayList<HomeTabData> tmpList = bdPro.getSectionsTableManager().getSectionsMore();
		((HolderActivity) mActivity).removeVideosSectionIfItsBlackberryApp(tmpList);

		// The grid's selector is tinted with the bottom bar's selected-icon color.
		grid_Tabs.setSelector(Utility.getSelector((HolderActivity) mActivity,
				((HolderActivity) mActivity).bottomBar.getSelectediconcolor()));

		MoreBtnNavGridAdapter adapter = new MoreBtnNavGridAdapter(mActivity, tmpList, moreStyleData);
		grid_Tabs.setAdapter(adapter);
		grid_Tabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes tmpList, which is the same list given to the adapter, so
				// the cells and the data stay aligned.
				HomeTabData btn = tmpList.get(position);
				((HolderActivity) mActivity).showMagicCurtain("");
				// When the first cell has the same feature as the activity's first section, the
				// tab stack is cleared instead of opening a new fragment.
				if (position == 0 && ((HolderActivity) mActivity).firstSectionHomeTabData.getFeature_id()
						.equalsIgnoreCase(btn.getFeature_id())) {
					RootActionController.clearTabImmidiate((HolderActivity) mActivity);
				} else {
					Message msg = new Message();
					msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
					boolean isMenuShown = false;
					boolean isBackShown = false;
					// The first four positions behave like bottom-bar tabs: they set the icon
					// position, clear the whole stack and show the menu. Later positions clear up
					// to the "1000" fragment and show a back button instead. For example, position
					// 5 goes to the else branch.
					if (position < 4) {
						isMenuShown = true;
						isBackShown = false;
						IconLayoutManger.getInstance().setCurrentItemPosition(position);
						btn.setClearStack(true);
						btn.setClearUptoFragment("");
					} else {
						isMenuShown = false;
						isBackShown = true;
						btn.setClearStack(true);
						btn.setClearUptoFragment("1000");
					}

					// These features override the position rule and always get a back button with
					// no menu. Feature "26" does so only when the wallet is enabled.
					if (btn.getFeature_id().equalsIgnoreCase("18")
							|| btn.getFeature_id().equalsIgnoreCase("17")
							|| btn.getFeature_id().equalsIgnoreCase("1000")
							|| (((HolderActivity) mActivity).mobAppSettingDataModel.isWalletEnabled() && 
							btn.getFeature_id().equalsIgnoreCase("26"))) {
						isMenuShown = false;
						isBackShown = true;
					}
					btn.setShowMenu(isMenuShown);
					btn.setShowBackButton(isBackShown);
					msg.obj = btn;
					((HolderActivity) mActivity).mHandler.sendMessage(msg);
				}
				((HolderActivity) mActivity).hideMagicCurtain();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume, the current feature id is marked as "1000", the back button is shown and the
		// login button is hidden.
		AppConstants.FEATURE_ID = "1000";
		((HolderActivity) mActivity).hideMenu();
		((HolderActivity) mActivity).topbarLayout.showBackButton();
		((HolderActivity) mActivity).topbarLayout.hideLoginButton();
	}

}
