/*
 * Builds a tabbed screen for adding wallet points, with a TabLayout bound to a ViewPager whose
 * pages are picked from app settings and stored wallet data. onAttach keeps the host activity,
 * onCreate reads the top-bar colours and makes the adapter, and onCreateView fills the adapter's
 * title list and then applies colours. The adapter turns each title back into a page fragment when
 * the pager asks for a position, so the order of the title list is the tab order. Activity results
 * that reach this fragment are passed on to its child page fragments.
 */
package com.galnevel.sections.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.wallet.add_points.WalletActivitiesListFragment;
import com.galnevel.sections.wallet.add_points.WalletBuyPointFragment;
import com.galnevel.sections.wallet.add_points.WalletPromoCodeFragment;
import com.galnevel.sections.wallet.add_points.WalletReferEarnFragment;
import com.galnevel.sections.wallet.add_points.WalletScanFragment;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment which contains add points screen.
 */
public class WalletAddPointsMainFragment extends BaseFragment {
    public static final String INTENT_FILTER_MESSAGE = "INTENT_FILTER_MESSAGE";

    /**
     * These titles are both the tab labels and the keys getItem matches, ignoring case, to choose
     * each page's fragment, so editing one text changes the label and the lookup together.
     */
    private static final String TITLE_TAB_BUY_POINTS = "Buy Points";
    private static final String TITLE_TAB_QR = "Scan QR Code";
    private static final String TITLE_TAB_REFER = "Refer n Earn";
    private static final String TITLE_TAB_PROMO = "Promo Codes";
    private static final String TITLE_TAB_ACTIVITIES = "Activities";

    private HolderActivity mActivity;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AddPointViewPagerAdapter mAdapter;
    private int mBgColor;
    private int mTxtColor;
    private AddPointViewPagerAdapter addPointViewPagerAdapter;
    private HomeTopBarModel homeTopBarModel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast needs the host to be a HolderActivity, or it throws ClassCastException;
        // onAttach runs before onCreate, so mActivity is set when the colours are read there.
        mActivity = (HolderActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
        // The adapter is made once per fragment instance and reused if the view is rebuilt; the
        // child fragment manager nests the pages in this fragment, which lets onActivityResult
        // find them.
        addPointViewPagerAdapter = new AddPointViewPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_wallet_add_point, container, false);

        initView();
        setTheme();

        return rootView;
    }

    private void initView() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
        try {
            // Any failure in reading or parsing the stored "all" JSON, including a missing key, is
            // caught and printed, leaving homeTopBarModel unchanged, which is null on the first
            // pass.
            homeTopBarModel = JSONParsingData.getInstance().setHomeTopBarStyle(new JSONObject(sharedPreferences.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager = ((ViewPager) rootView.findViewById(R.id.view_pager_add_points));
        tabLayout = ((TabLayout) rootView.findViewById(R.id.tab_layout_add_points));
        // Titles are filled before the adapter is set, and setupWithViewPager builds the tabs from
        // the adapter's page titles, so this order is needed.
        viewPager.setAdapter(initAdapterWithTabTitles(addPointViewPagerAdapter));
        tabLayout.setupWithViewPager(viewPager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
    }

    private void setTheme() {
        // Unselected tabs prefix the alpha "7E" to the stored text colour, so "FFFFFF" becomes
        // "#7EFFFFFF", a translucent white; selected tabs use mTxtColor.
        tabLayout.setTabTextColors(Color.parseColor("#7E"+homeTopBarModel.getText_color()), mTxtColor);
        tabLayout.setBackgroundColor(mBgColor);
        rootView.findViewById(R.id.add_point_filler).setBackgroundColor(mBgColor);
        tabLayout.setSelectedTabIndicatorColor(mTxtColor);
    }

    /**
     * Tab order: Buy Points if enabled, Scan QR always, Refer n Earn if referral is required,
     * Promo Codes if enabled, Activities if section "31" exists and has at least one activity. For
     * example, with buying and referral off, promo on and one activity, the tabs are Scan QR Code,
     * Promo Codes, Activities.
     */
    private AddPointViewPagerAdapter initAdapterWithTabTitles(AddPointViewPagerAdapter adapter) {
        //-------------- Check if activities Present ------------//
        boolean enableActivities = false;
        // If this lookup returns null, Activities stays off.
        HomeTabData mWalletSection = DBProvider.getDatabaseHandle().getSectionsTableManager().getSection("31");
        if (mWalletSection != null) {
            if (WalletController.getActivitiesList(mWalletSection.get_id()).size() > 0) {
                enableActivities = true;
            } else {
                enableActivities = false;
            }
        }
        //-------------- Respect the Setting ------------//
        boolean enablePromoCodes = mActivity.mobAppSettingDataModel.isShowPromoCode();

        // Clearing first matters because the adapter outlives the view; a rebuilt view would
        // otherwise append duplicate titles.
        adapter.clear();
        if (mActivity.mobAppSettingDataModel.isBuyPointEnabled()) {
            adapter.addPageTitle(TITLE_TAB_BUY_POINTS);
        }
        adapter.addPageTitle(TITLE_TAB_QR);

        if (mActivity.mobAppSettingDataModel.is_referral_required()) {
            adapter.addPageTitle(TITLE_TAB_REFER);
        }

        if (enablePromoCodes){
            adapter.addPageTitle(TITLE_TAB_PROMO);
        }

        if (enableActivities){
            adapter.addPageTitle(TITLE_TAB_ACTIVITIES);
        }

        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to every non-null child fragment before super runs; getFragments may
        // return null or hold null slots, hence both checks.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        Log.i(getClass().getName(), "onActivityResult: called");
        if(fragments !=null){
            for (Fragment fragment : fragments){
                if(fragment !=null)
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static, so it keeps no reference to the outer fragment; each page is created only when the
     * pager requests it.
     */
    private static class AddPointViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<String> titleList = new ArrayList<>();
        public AddPointViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position must be below getCount; a title matching none of the constants would give a
            // null fragment.
            String title = titleList.get(position);
            Fragment fragment = null;
            if (title.equalsIgnoreCase(TITLE_TAB_BUY_POINTS)) {
                fragment = new WalletBuyPointFragment();
            } else if (title.equalsIgnoreCase(TITLE_TAB_PROMO)) {
                fragment = new WalletPromoCodeFragment();
            } else if (title.equalsIgnoreCase(TITLE_TAB_REFER)) {
                fragment = new WalletReferEarnFragment();
            } else if (title.equalsIgnoreCase(TITLE_TAB_ACTIVITIES)) {
                fragment = new WalletActivitiesListFragment();
                Bundle bundle = new Bundle();
                // The database is opened before the section is read again, and the section goes to
                // the activities page under the "HOME_TAB_DATA" key.
                DBProvider.getDatabaseHandle().open();
                HomeTabData mWalletSection = DBProvider.getDatabaseHandle().getSectionsTableManager().getSection("31");
                bundle.putParcelable("HOME_TAB_DATA", mWalletSection);
                fragment.setArguments(bundle);
            } else if (title.equalsIgnoreCase(TITLE_TAB_QR)) {
                fragment = new WalletScanFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The count is the number of titles added since the last clear.
            return titleList.size();
        }

        public void addPageTitle(String tabTitle) {
            titleList.add(tabTitle);
        }

        public void clear(){
            titleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
