/*
 * Hosts a tabbed pager that lets the user choose an order type (dine-in, delivery or pickup) and
 * keeps the shared SnapCart in step with the chosen tab. onCreate loads HomeTabData and seeds
 * CatalogController, then initView builds the adapter from the enabled types, binds the TabLayout
 * to it, sets icons and applies top-bar colours. Tab selection either prepares the cart for the
 * new type straight away when the cart is empty, or asks for confirmation before clearing a
 * non-empty cart. Declining the dialog moves the pager back to the tab matching the cart's current
 * order type.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewOtsFragment extends BaseFragment {


    /**
     * Tag for the log line written on each tab selection.
     */
    private static final String TAG = NewOtsFragment.class.getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter mAdapter;
    private HolderActivity mActivity;
    /**
     * Top-bar colours read from the host activity in onCreate and applied to the tab strip in
     * setTheme.
     */
    private int mBgColor;
    private int mTxtColor;
    private HomeTabData homeTabData;
    private HomeTopBarModel homeTopBarModel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HolderActivity, or this cast throws ClassCastException; onCreate
        // relies on this reference already being set.
        this.mActivity = (HolderActivity) activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the data comes from the key written in onSaveInstanceState; on first
        // launch it comes from the fragment arguments under the same key. Either way
        // CatalogController is initialised before setupViewPager asks it which types are enabled.
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            CatalogController.initBaseCatalogData(mActivity, homeTabData);
        } else {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            CatalogController.initBaseCatalogData(mActivity, homeTabData);

        }
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        // The view is inflated without a parent; the framework attaches the returned root itself.
        View rootLayout = factory.inflate(R.layout.frag_order_type_selection, null);
        initView(rootLayout);
        return rootLayout;
    }

    private void initView(View view) {
        //------ Getting theme color on runtime ----- //
        final SharedPreferences appPrefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
        try {
            // The style model is parsed from the JSON stored under "all" in app preferences; if
            // parsing throws, the trace is printed and homeTopBarModel keeps its previous value.
            homeTopBarModel = JSONParsingData.getInstance().setHomeTopBarStyle(new JSONObject(appPrefs.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ------- initialize the view -------//
        viewPager = (ViewPager) view.findViewById(R.id.ots_viewpager);
        // The adapter must exist before setTabs and setupTabIcons, because tabs, titles and option
        // types are all taken from it.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.ots_tabs);
        setTabs();
        setupTabIcons();
        setTheme();
    }

    private void setTabs() {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int selectedTabPos = tab.getPosition();
                boolean isNewTabSelected = false;
                // A tab counts as new only when its option type differs from the order type the
                // cart already holds.
                if (mAdapter.getOptionTypeList().get(selectedTabPos)
                        != SnapCart.getInstance(mActivity).getOrderType()) {
                    isNewTabSelected = true;
                } else {
                    isNewTabSelected = false;
                }

                // With an empty cart nothing can be lost, so the cart is switched to the tapped
                // type without asking. A non-empty cart on the same type needs no action.
                if (SnapCart.getInstance(mActivity).isEmpty()) {
                    //Cart is empty, directly set it.
                    viewPager.setCurrentItem(selectedTabPos);
                    CatalogController.OptionType typeOfCart = mAdapter.getOptionTypeList().get(selectedTabPos);
                    CatalogController.prepareCartBasedOnSelection(typeOfCart);
                } else if (isNewTabSelected) {
                    // Ask for confirmation to change the cart Option
                    showOptionChangeConfirmation(SnapCart.getInstance(mActivity).getOrderTypeStringTitle(),
                            mAdapter.getPageTitle(selectedTabPos).toString());
                }
                Log.i(TAG, "onTabSelected: " + SnapCart.getInstance(mActivity).getOrderType());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setTheme() {
        // The unselected text colour is the theme text colour with alpha 0x7E prefixed, so
        // "FFFFFF" becomes "#7EFFFFFF", roughly half-transparent white. Selected text and the
        // indicator use mTxtColor.
        tabLayout.setTabTextColors(
                Color.parseColor("#7E" + homeTopBarModel.getText_color()),
                mTxtColor);
        tabLayout.setBackgroundColor(mBgColor);
        tabLayout.setSelectedTabIndicatorColor(mTxtColor);
    }

    private void setupViewPager(ViewPager viewPager) {
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // Tabs are added in the fixed order Dine In, Delivery, Pickup, skipping disabled types. If
        // dine-in is disabled, for example, Delivery sits at position 0 and Pickup at 1. Each
        // location list is initialised just before its bundle is read, so every page gets the
        // bundle prepared for its own type.
        if (CatalogController.isDineInEnabled()) {
            CatalogController.initLocationListBasedOnOptionSelected(CatalogController.OptionType.DINE_IN);
            Bundle bundle = CatalogController.getAddressPickerFragmentBundle();
            mAdapter.addFragment(prepareFragment(bundle), "Dine In", CatalogController.OptionType.DINE_IN);
        }
        if (CatalogController.isDeliveryEnabled()) {
            CatalogController.initLocationListBasedOnOptionSelected(CatalogController.OptionType.DELIVERY);
            Bundle bundle = CatalogController.getAddressPickerFragmentBundle();
            mAdapter.addFragment(prepareFragment(bundle), "Delivery", CatalogController.OptionType.DELIVERY);
        }
        if (CatalogController.isPickupEnabled()) {
            CatalogController.initLocationListBasedOnOptionSelected(CatalogController.OptionType.PICKUP);
            Bundle bundle = CatalogController.getAddressPickerFragmentBundle();
            mAdapter.addFragment(prepareFragment(bundle), "Pickup", CatalogController.OptionType.PICKUP);
        }

        viewPager.setAdapter(mAdapter);
        // With at most three pages, a limit of 2 keeps all of them alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    private void setupTabIcons() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final CatalogController.OptionType type = mAdapter.getOptionTypeList().get(i);
            if (type == CatalogController.OptionType.DINE_IN) {
                // getTabAt is used after setupWithViewPager has created one tab per adapter page,
                // so each index up to getCount() has a tab.
                tabLayout.getTabAt(i).setIcon(R.drawable.icon_dinein);
            } else if (type == CatalogController.OptionType.DELIVERY) {
                tabLayout.getTabAt(i).setIcon(R.drawable.icon_delievery);
            } else if (type == CatalogController.OptionType.PICKUP) {
                tabLayout.getTabAt(i).setIcon(R.drawable.icon_pickup);
            }
            // Only the first page decides the cart's initial state, once per view setup.
            if (i == 0) {
                initCartForFirstFragmentOrderType(type);
            }
        }
    }

    /**
     * Three parallel lists, appended together only by addFragment, so a single position indexes a
     * page's fragment, title and option type alike.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final List<CatalogController.OptionType> optionTypeList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title, CatalogController.OptionType optionType) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            optionTypeList.add(optionType);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        public List<CatalogController.OptionType> getOptionTypeList() {
            return optionTypeList;
        }

        /**
         * Returns the index of the last entry matching the given type, or 0 when the type is
         * absent or the list is empty. That fallback sends the pager to the first tab.
         */
        public int getOrderTypePositionInAdapter(CatalogController.OptionType optionType) {
            int pos = 0;
            if (optionTypeList.size() > 0) {
                for (int i = 0; i < optionTypeList.size(); i++) {
                    if (optionTypeList.get(i) == optionType) {
                        pos = i;
                    }
                }
            } else {
                pos = 0;
            }
            return pos;
        }
    }

    /**
     * Builds a page fragment by reflection from the class name stored under
     * "PROPERTY_FRAGMENT_NAME" and hands it the same bundle as arguments. It returns null if the
     * bundle or name is missing or if instantiation fails, for example when the class has no
     * public no-argument constructor.
     */
    private Fragment prepareFragment(Bundle bundle) {
        Fragment parentFragment = null;
        try {
            if (null != bundle) {
                String fragment_name = bundle.getString("PROPERTY_FRAGMENT_NAME");
                if (fragment_name != null) {
                    parentFragment = (Fragment) (Class.forName(fragment_name)).newInstance();
                    parentFragment.setArguments(bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parentFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored so onCreate can restore the same HomeTabData after the fragment is recreated.
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        super.onSaveInstanceState(outState);
    }

    private void showOptionChangeConfirmation(String oldOrdertype, String newOrdertype) {

        new AlertDialog.Builder(mActivity).setTitle(AppConstants.APP_NAME)
                .setMessage("You have " + SnapCart.getInstance(mActivity).getItemCounts()
                        + (SnapCart.getInstance(mActivity).getItemCounts() == 1 ? " item" : " items") +
                        " in " + oldOrdertype.toUpperCase() + " cart. Selecting "
                        + newOrdertype.toUpperCase() + " will clear your cart. Do you want to continue?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The old cart is replaced first, then the new one is prepared for
                        // whichever tab is selected when the user confirms.
                        SnapCart.createNewAppTabCart(mActivity);
                        int newSelectedPos = tabLayout.getSelectedTabPosition();
                        CatalogController.OptionType typeOfCart = mAdapter.getOptionTypeList().get(newSelectedPos);
                        CatalogController.prepareCartBasedOnSelection(typeOfCart);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining the change leaves the cart untouched and moves the pager back to the
                // tab of the cart's existing order type.
                setDefaultSelectionsOnLaunch();
            }
        }).show();
    }

    private void initCartForFirstFragmentOrderType(CatalogController.OptionType optionType) {
        // An empty cart adopts the first tab's type. A non-empty cart keeps its type, and the
        // pager jumps to the tab that matches it.
        if (SnapCart.getInstance(mActivity).isEmpty()) {
            CatalogController.prepareCartBasedOnSelection(optionType);
        } else {
            // Cart is not empty, Need to select tab based on newly assigned cart.
            setDefaultSelectionsOnLaunch();


        }
    }

    private void setDefaultSelectionsOnLaunch() {
        // The cart's order type is mapped to its adapter position. A type with no tab falls back
        // to position 0.
        CatalogController.OptionType currentCartType = SnapCart.getInstance(mActivity).getOrderType();
        setTabAndIndicatorOnPosition(mAdapter.getOrderTypePositionInAdapter(currentCartType));
    }

    private void setTabAndIndicatorOnPosition(int position) {
        // Only the pager is moved; the bound TabLayout follows the page change and updates its
        // selected tab and indicator.
        viewPager.setCurrentItem(position);
    }


}
