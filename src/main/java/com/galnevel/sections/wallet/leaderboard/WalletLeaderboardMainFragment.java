/*
 * Shows the wallet leaderboard as four tabs in a ViewPager, one page per interval, each a
 * WalletLeaderboardListFragment given the matching interval string. onAttach keeps the holder
 * activity, whose top bar colours style the tab strip in onCreateView. The pager adapter is made
 * once in onCreate on the child fragment manager, so the pages belong to this fragment.
 */
package com.galnevel.sections.wallet.leaderboard;

import android.app.Activity;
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

/**
 * The wallet's leaderboard (dashboard tile 6): one tab an interval, each a
 * WalletLeaderboardListFragment asking fan_leaderboard for DAILY, WEEKLY, MONTHLY or ALL.
 */
public class WalletLeaderboardMainFragment extends BaseFragment {

    /**
     * Index-aligned with TAB_INTERVALS: the tab at position 2 is titled "Monthly" and its page
     * gets "MONTHLY".
     */
    private static final String[] TAB_TITLES = {"Daily", "Weekly", "Monthly", "All Time"};
    private static final String[] TAB_INTERVALS = {"DAILY", "WEEKLY", "MONTHLY", "ALL"};

    private HolderActivity mHolder;
    private LeaderboardPagerAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HolderActivity, or this cast throws ClassCastException.
        mHolder = (HolderActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Child fragment manager, so the pages are nested in and go with this fragment.
        adapter = new LeaderboardPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.frag_wallet_leaderboard_main, container, false);
        ViewPager viewPager = (ViewPager) rootLayout.findViewById(R.id.leaderboard_pager);
        TabLayout tabLayout = (TabLayout) rootLayout.findViewById(R.id.leaderboard_tabs);
        viewPager.setAdapter(adapter);
        // Tabs take their titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        int bgColor = mHolder.getHomeTobBarBGColor();
        int txtColor = mHolder.getHomeTobBarTextColor();
        // Unselected tabs show the bar's text colour at about half opacity.
        tabLayout.setTabTextColors((0x7E << 24) | (txtColor & 0xFFFFFF), txtColor);
        tabLayout.setBackgroundColor(bgColor);
        tabLayout.setSelectedTabIndicatorColor(txtColor);
        return rootLayout;
    }

    class LeaderboardPagerAdapter extends FragmentStatePagerAdapter {

        LeaderboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new page each call; the state adapter may destroy pages and rebuild them later
            // through this method.
            return new WalletLeaderboardListFragment(TAB_INTERVALS[position]);
        }

        @Override
        public int getCount() {
            // Tab count comes from TAB_TITLES, which must stay as long as TAB_INTERVALS.
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }
}
