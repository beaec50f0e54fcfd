/*
 * Hosts the wallet history tabs as a ViewPager of four WalletHistoryListFragment pages, one per
 * tab type, linked to a TabLayout. The pager adapter is created once in onCreate with the child
 * fragment manager, and it is set on each newly inflated pager. Tab colours come from the host
 * activity and from a top-bar style stored in shared preferences.
 */
package com.galnevel.sections.wallet.history;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalletHistoryMainFragment extends BaseFragment {

    private ViewPager viewPager;
    private int mBgColor, mTxtColor;
    private HolderActivity mActivity;
    private TabLayout tabLayout;
    private final static String TITLE_TAB_ALL = "ALL";
    private final static String TITLE_TAB_ADDED = "ADDED";
    private final static String TITLE_TAB_USED = "USED";
    private final static String TITLE_TAB_UNUSED = "UNUSED";
    private HistoryViewPagerAdapter adapter;
    private HomeTopBarModel homeTopBarModel;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HolderActivity; onCreate reads its colours through this reference.
        mActivity = (HolderActivity) activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
        // The child fragment manager ties the tab pages to this fragment's lifecycle.
        adapter = new HistoryViewPagerAdapter(getChildFragmentManager());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_history_main, null);
        initView(rootLayout);
        return rootLayout;
    }

    private void initView(View view) {
        SharedPreferences mPrefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
        try {
            // Parses the top-bar style from the JSON stored under the "all" key. A missing or
            // unparsable value is caught and printed, and homeTopBarModel is left unchanged.
            homeTopBarModel = JSONParsingData.getInstance().setHomeTopBarStyle(new JSONObject(mPrefs.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }


        viewPager = (ViewPager) view.findViewById(R.id.history_pager);
        // A limit of 3 on either side with four pages keeps every page created. Each page
        // therefore keeps its list and its fetch state while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) view.findViewById(R.id.history_tabs);
        viewPager.setAdapter(adapter);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        setTheme();
    }

    private void setTheme() {
        // Unselected tabs use the style's text colour with "7E" alpha put in front, so
        // getText_color must return six hex digits without "#". For example, "FFFFFF" becomes
        // "#7EFFFFFF", which is white at 126/255 opacity. Selected tabs use the activity's text
        // colour.
        tabLayout.setTabTextColors(Color.parseColor("#7E" + homeTopBarModel.getText_color()), mTxtColor);
        tabLayout.setBackgroundColor(mBgColor);
        tabLayout.setSelectedTabIndicatorColor(mTxtColor);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    class HistoryViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The order of this list sets the page order, and getItem maps each title to its tab type.
         */
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public HistoryViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentTitleList.add(TITLE_TAB_ALL);
            mFragmentTitleList.add(TITLE_TAB_ADDED);
            mFragmentTitleList.add(TITLE_TAB_USED);
            mFragmentTitleList.add(TITLE_TAB_UNUSED);
        }


        @Override
        public Fragment getItem(int position) {
            // For example, position 2 gives "USED", which creates a page for "used". Each call
            // builds a new page.
            String title = mFragmentTitleList.get(position);
            Fragment f = null;
            if (title.equalsIgnoreCase(TITLE_TAB_ALL))
                f = new WalletHistoryListFragment("all");
            else if (title.equalsIgnoreCase(TITLE_TAB_ADDED))
                f = new WalletHistoryListFragment("added");
            else if (title.equalsIgnoreCase(TITLE_TAB_USED))
                f = new WalletHistoryListFragment("used");
            else if (title.equalsIgnoreCase(TITLE_TAB_UNUSED))
                f = new WalletHistoryListFragment("unused");
            return f;
        }

        @Override
        public int getCount() {
            return mFragmentTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
