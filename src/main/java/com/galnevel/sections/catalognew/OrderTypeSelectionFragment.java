/*
 * Shows the catalog's order-type choice (dine-in, delivery, pickup) as swipeable pages under a tab
 * indicator and keeps the singleton cart in step with the chosen type. The inner adapter builds
 * one page per enabled option in a fixed order, recording each option in optionsAvailable, which
 * every tab click and page change then uses to map a position back to an option. On the last page
 * built, the adapter either prepares the cart for the first page's option or, when the cart
 * already holds items, calls back into the fragment to select that cart's page. Tab clicks that
 * would switch away from a non-empty cart's type first ask for confirmation and start a new cart
 * only when the user agrees.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;

public class OrderTypeSelectionFragment extends BaseFragment implements TabIndicatorClickListener {

    private static final String TAG = OrderTypeSelectionFragment.class.getSimpleName();
    private View rootLayout;
    private ViewPager mViewPager;
    private TabIndicatorWidget tabsIndicator;
    private OrderTypesFragmentAdapter mAdapter;
    /**
     * Set in onAttach, so it is available from onCreate onward; the cart and dialog code use it as
     * the context.
     */
    HolderActivity holderActivity;
    /**
     * Passed to CatalogController on every create and written back in onSaveInstanceState, so a
     * recreated fragment restores the same catalog data.
     */
    private HomeTabData homeTabData;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        holderActivity = (HolderActivity) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored state takes priority over the arguments, because the saved copy is what
            // onSaveInstanceState stored under the same key.
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            CatalogController.initBaseCatalogData(holderActivity, homeTabData);
        } else {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            CatalogController.initBaseCatalogData(holderActivity, homeTabData);

        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootLayout = inflater.inflate(R.layout.catalogue_new_ordertype_selection_layout, null);
        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed, so the theme must be loaded before this view is built.
        rootLayout.findViewById(R.id.ll_parent).setBackgroundColor(Color.parseColor(CatalogThemEntity.primary_color));
        RelativeLayout mTabsIndicatorHolder = rootLayout.findViewById(R.id.tabs_view);

        tabsIndicator = new TabIndicatorWidget(getActivity(), this);
        mTabsIndicatorHolder.addView(tabsIndicator);

        mViewPager = (ViewPager) rootLayout.findViewById(R.id.viewpager);
        // A limit of 2 keeps the current page plus up to two pages on each side alive; with at
        // most three order types every page stays created, so getItem runs once per page and
        // optionsAvailable is not appended to again by scrolling.
        mViewPager.setOffscreenPageLimit(2);
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object object) {
                // Runs when the adapter builds its last page while the cart is not empty, so the
                // pager jumps to the cart's existing order type.
                setDefaultSelectionsOnLaunch();
            }

            @Override
            public void onFailure(Object object) {

            }
        };
        mAdapter = new OrderTypesFragmentAdapter(getChildFragmentManager(), callback);
        // Pages that the child fragment manager already holds, as after rotation or a restore,
        // are not built again through getItem, so their order types are listed here in getItem's
        // order.
        if (!getChildFragmentManager().getFragments().isEmpty()) {
            if (CatalogController.isDineInEnabled())
                mAdapter.optionsAvailable.add(CatalogController.OptionType.DINE_IN);
            if (CatalogController.isDeliveryEnabled())
                mAdapter.optionsAvailable.add(CatalogController.OptionType.DELIVERY);
            if (CatalogController.isPickupEnabled())
                mAdapter.optionsAvailable.add(CatalogController.OptionType.PICKUP);
        }
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes change the page without a tab click, so the indicator and the cart are
                // both brought in line here; optionsAvailable must already hold this position's
                // option.
                tabsIndicator.setSelectedTab(position);
                CatalogController.OptionType optionType = mAdapter.optionsAvailable.get(position);
                CatalogController.prepareCartBasedOnSelection(optionType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });


        // Past orders are fetched only when the skip-and-continue setting is off.
        if (!holderActivity.mobAppSettingDataModel.isSkipAndContinueEnabled()) {
            CatalogController.fetchPastOrdersList(mActivity);
        }
        // A dine-in cart does not trigger the reminder; any other cart with at least one item
        // shows a toast naming its order type.
        if (SnapCart.getInstance((HolderActivity) mActivity).getItemCounts() > 0
                &&
                (SnapCart.getInstance((HolderActivity) mActivity).getOrderType() != CatalogController.OptionType.DINE_IN)) {
            ToastUtil.showSmallToast(mActivity, ResourceUtil.getString(R.string.toast_cart_has_items) + SnapCart.getInstance((HolderActivity) mActivity).getOrderTypeStringTitle());
        }
        return rootLayout;

    }

    private void setDefaultSelectionsOnLaunch() {
        // An empty cart opens on the first page; otherwise the page is looked up by the cart's
        // order type, which falls back to position 0 when that type is not in optionsAvailable.
        if (SnapCart.getInstance((HolderActivity) mActivity).isEmpty()) {
            setTabAndIndicatorOnPosition(0);
        } else {
            CatalogController.OptionType currentCartType = SnapCart.getInstance((HolderActivity) mActivity).getOrderType();
            setTabAndIndicatorOnPosition(mAdapter.getOrderTypePositionInAdapter(currentCartType));

        }
    }

    @Override
    public void clickedDineIn() {
        // Confirmation is needed only when the cart has items, its order-type number string is not
        // "3", and its current option is still offered by the catalog; otherwise the tab switches
        // at once.
        if (!SnapCart.getInstance(holderActivity).isEmpty()
                && !SnapCart.getInstance(holderActivity).getOrderTypeStringNmbr().equalsIgnoreCase("3")
                && SnapCart.getInstance(holderActivity).isCurrentOptionAvailableInCatalog()) {
            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object object) {
                    // Agreeing replaces the cart with a new one before the tab and cart type
                    // change, so old items never carry into the new order type.
                    SnapCart.createNewAppTabCart(holderActivity);
                    // Dine-in, when enabled, is always built first by getItem, so it sits at
                    // position 0.
                    setTabAndIndicatorOnPosition(0);
                    CatalogController.prepareCartBasedOnSelection(mAdapter.optionsAvailable.get(0));
                }

                @Override
                public void onFailure(Object object) {

                }
            };

            showOptionChangeConfirmation(SnapCart.getInstance(holderActivity).getOrderTypeStringTitle(),
                    SnapCart.DINE_IN_STRING, callback);
        } else {
            setTabAndIndicatorOnPosition(0);
            CatalogController.prepareCartBasedOnSelection(mAdapter.optionsAvailable.get(0));

        }
    }

    @Override
    public void clickedDelivery() {
        // Same rule as clickedDineIn, compared against the number string "2" for this tab.
        if (!SnapCart.getInstance(holderActivity).isEmpty()
                && !SnapCart.getInstance(holderActivity).getOrderTypeStringNmbr().equalsIgnoreCase("2")
                && SnapCart.getInstance(holderActivity).isCurrentOptionAvailableInCatalog()) {

            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object object) {
                    SnapCart.createNewAppTabCart(holderActivity);
                    // Delivery follows dine-in in getItem's order, so it is at position 1 when
                    // dine-in exists and at 0 otherwise.
                    if (CatalogController.isDineInEnabled()) {
                        setTabAndIndicatorOnPosition(1);
                        CatalogController.prepareCartBasedOnSelection(mAdapter.optionsAvailable.get(1));
                    } else {
                        setTabAndIndicatorOnPosition(0);
                        CatalogController.prepareCartBasedOnSelection(mAdapter.optionsAvailable.get(0));
                    }
                }

                @Override
                public void onFailure(Object object) {

                }
            };
            showOptionChangeConfirmation(SnapCart.getInstance(holderActivity).getOrderTypeStringTitle(),
                    SnapCart.DELIVERY_STRING, callback);

        } else {
            if (CatalogController.isDineInEnabled()) {
                setTabAndIndicatorOnPosition(1);
                CatalogController.prepareCartBasedOnSelection(mAdapter.optionsAvailable.get(1));
            } else {
                setTabAndIndicatorOnPosition(0);
                CatalogController.prepareCartBasedOnSelection(mAdapter.optionsAvailable.get(0));
            }
        }
    }

    @Override
    public void clickedPickup() {

        // Same rule as clickedDineIn, compared against the number string "1" for this tab.
        if (!SnapCart.getInstance(holderActivity).isEmpty()
                && !SnapCart.getInstance(holderActivity).getOrderTypeStringNmbr().equalsIgnoreCase("1")
                && SnapCart.getInstance(holderActivity).isCurrentOptionAvailableInCatalog()) {

            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object object) {
                    SnapCart.createNewAppTabCart(holderActivity);
                    // Pickup is the last option getItem builds, so it is taken as the final page,
                    // getCount() - 1.
                    setTabAndIndicatorOnPosition(mAdapter.getCount() - 1);
                    CatalogController.prepareCartBasedOnSelection(mAdapter.optionsAvailable.get(mAdapter.getCount() - 1));

                }

                @Override
                public void onFailure(Object object) {

                }
            };

            showOptionChangeConfirmation(SnapCart.getInstance(holderActivity).getOrderTypeStringTitle(), SnapCart.PICKUP_STRING, callback);

        } else {
            setTabAndIndicatorOnPosition(mAdapter.getCount() - 1);
            CatalogController.prepareCartBasedOnSelection(mAdapter.optionsAvailable.get(mAdapter.getCount() - 1));
        }
    }

    /**
     * setCurrentItem fires onPageSelected only when the page actually changes, so the indicator is
     * set directly as well to cover clicks on the already selected page.
     */
    private void setTabAndIndicatorOnPosition(int position) {
        mViewPager.setCurrentItem(position);
        tabsIndicator.setSelectedTab(position);
    }

    /*
    Basic Fragment manager Operations Methods
     */
    private Fragment prepareFragment(Bundle bundle) {
        // Returns null when the bundle is null, has no PROPERTY_FRAGMENT_NAME entry, or the named
        // class cannot be loaded, instantiated or cast; the exception is only printed.
        Fragment fragment = null;
        try {
            if (bundle != null) {
                String fragmentName = bundle.getString("PROPERTY_FRAGMENT_NAME");
                if (fragmentName != null) {
                    // The class is created by name through its public no-argument constructor, and
                    // the whole bundle becomes its arguments.
                    fragment = (Fragment) Class.forName(fragmentName).newInstance();
                    fragment.setArguments(bundle);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Show menu screen
     */
    private void showMenuScreenBasedOnShopTimings() {
        // Loads the pickup location list first, because the size check and every later lookup read
        // that list.
        CatalogController.initLocationListBasedOnOptionSelected(CatalogController.OptionType.PICKUP);
        // With exactly one pickup location the menu can open directly; with any other count the
        // pager moves to the last page so a location can be picked there.
        if (CatalogController.getmPickUpLocations().size() == 1) {
            if (CatalogTimingUtility.isRestaurantOpened(CatalogController.getmPickUpLocations().get(0), CatalogController.getCurrentSelectedOptionType())) {

                if (!SnapCart.getInstance(holderActivity).isEmpty() && !isCartExistWithSameLocation("" + CatalogController.getmPickUpLocations().get(0).getId())) {
                    sfCallback sfCallback = new sfCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            CatalogController.setTimingClosed(false);
                            initMenuScreen(CatalogController.getmPickUpLocations().get(0).getId());

                        }

                        @Override
                        public void onFailure(Object object) {
                            Toast.makeText(mActivity, "please Select Any Other Location", Toast.LENGTH_SHORT).show();
                        }
                    };
                } else {
                    // Reached when the cart is empty or already belongs to this location, so no
                    // cart conflict exists and the menu opens with the timing flag cleared.
                    CatalogController.setTimingClosed(false);
                    initMenuScreen(CatalogController.getmPickUpLocations().get(0).getId());

                }
            } else {

                // When the single location is closed, the timing dialog decides; its success path
                // opens the menu with the timing flag set to true.
                sfCallback mCallback = new sfCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        CatalogController.setTimingClosed(true);
                        initMenuScreen(CatalogController.getmPickUpLocations().get(0).getId());
                    }

                    @Override
                    public void onFailure(Object object) {

                    }
                };

                CatalogTimingUtility.initTimingDialog(mActivity, CatalogController.getCurrentSelectedOptionType(),
                        CatalogController.getmPickUpLocations().get(0), mCallback);

            }
        } else {
            mViewPager.setCurrentItem(mAdapter.getCount() - 1);
        }
    }


    /**
     * Init menu screen
     *
     * @param selectedlocationID
     */
    private void initMenuScreen(int selectedlocationID) {
        // The catalog must be loaded for the location before the menu screen opens, since the menu
        // reads from it.
        CatalogController.initCatalogBasedOnLocationID(selectedlocationID, holderActivity);
        CatalogController.openMenuScreen(false);
    }

    private boolean isCartExistWithSameLocation(String location_id) {
        // Compares ignoring case; callers turn the numeric id into a string with "" + id first.
        return SnapCart.getInstance(holderActivity).getLocation_id().equalsIgnoreCase(location_id);
    }

    /**
     * it shows the confirmation dialog for the ordertype if the ordertype is changed from one to another option
     *
     * @param oldOrdertype
     * @param newOrdertype
     * @param callback
     */
    private void showOptionChangeConfirmation(String oldOrdertype, String newOrdertype, sfCallback callback) {

        // For example, 1 item in a cart titled Delivery with newOrdertype Pickup reads "You have 1
        // item in DELIVERY cart. Selecting PICKUP will clear your cart. Do you want to continue?";
        // any other count uses "items".
        new AlertDialog.Builder(holderActivity)
                .setTitle(AppConstants.APP_NAME)
                .setMessage("You have " + SnapCart.getInstance(holderActivity).getItemCounts() + (SnapCart.getInstance(holderActivity).getItemCounts() == 1 ? " item" : " items")
                        + " in " + oldOrdertype.toUpperCase() + " cart. Selecting " + newOrdertype.toUpperCase() + " will clear your cart. Do you want to continue?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Ok runs the callback with null; Cancel leaves the cart and the
                        // selected tab unchanged.
                        callback.onSuccess(null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before the superclass call under the same key onCreate reads back.
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        super.onSaveInstanceState(outState);
    }


    /**
     * Pages are handed out by which options are still unbuilt, not by the requested position, so
     * positions match the dine-in, delivery, pickup order only when pages are requested from 0
     * upward.
     */
    public class OrderTypesFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Read once at construction, so the page count does not follow later changes to the
         * enabled options.
         */
        private int NUM_ITEMS = CatalogController.getOrderTypesCount();
        private sfCallback mCallback;

        public OrderTypesFragmentAdapter(FragmentManager fragmentManager, sfCallback callback) {
            super(fragmentManager);
            this.mCallback = callback;
        }

        /**
         * Each flag marks that its option's page has been built, so one adapter builds at most one
         * page per option.
         */
        private boolean IS_FIRST_ADDED = false;
        private boolean IS_SECOND_ADDED = false;
        private boolean IS_THIRD_ADDED = false;
        /**
         * Defaults to dine-in until position 0 is built, after which it holds the option of the
         * first page.
         */
        private CatalogController.OptionType isOptionTypeForFirstFragment = CatalogController.OptionType.DINE_IN;

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        /**
         * Holds the option for each built page in build order; index i is the option shown at
         * position i, and the fragment also fills it when restored pages skip getItem.
         */
        private ArrayList<CatalogController.OptionType> optionsAvailable = new ArrayList<CatalogController.OptionType>();

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {

            Fragment fragment;
            if (CatalogController.isDineInEnabled() && !IS_FIRST_ADDED) {
                CatalogController.initLocationListBasedOnOptionSelected(CatalogController.OptionType.DINE_IN);
                Bundle bundle = CatalogController.getAddressPickerFragmentBundle();
                IS_FIRST_ADDED = true;
                optionsAvailable.add(CatalogController.OptionType.DINE_IN);
                // Both helpers run after the option is appended, because position 0 reads the
                // list's first entry and the last position may prepare the cart from it.
                initSnapCartForFirstFragmentType(position);
                initCartForFirstFragmentOrderType(position);
                // Can be null if the bundle from CatalogController names no loadable fragment
                // class.
                fragment = prepareFragment(bundle);

            } else if (CatalogController.isDeliveryEnabled() && !IS_SECOND_ADDED) {
                CatalogController.initLocationListBasedOnOptionSelected(CatalogController.OptionType.DELIVERY);
                Bundle bundle = CatalogController.getAddressPickerFragmentBundle();
                IS_SECOND_ADDED = true;
                optionsAvailable.add(CatalogController.OptionType.DELIVERY);
                initSnapCartForFirstFragmentType(position);
                initCartForFirstFragmentOrderType(position);
                fragment = prepareFragment(bundle);

            } else if (CatalogController.isPickupEnabled() && !IS_THIRD_ADDED) {
                CatalogController.initLocationListBasedOnOptionSelected(CatalogController.OptionType.PICKUP);
                Bundle bundle = CatalogController.getAddressPickerFragmentBundle();
                IS_THIRD_ADDED = true;
                optionsAvailable.add(CatalogController.OptionType.PICKUP);
                initSnapCartForFirstFragmentType(position);
                initCartForFirstFragmentOrderType(position);
                fragment = prepareFragment(bundle);

            } else {
                // With every enabled option already built, no page is made; the cart is prepared
                // for the first page's option and null is returned.
                CatalogController.prepareCartBasedOnSelection(isOptionTypeForFirstFragment);
                fragment = null;
            }
            return fragment;
        }

        /**
         * Method to get Fragment Index based on FragmentAdapter
         *
         * @param optionType
         * @return
         */
        public int getOrderTypePositionInAdapter(CatalogController.OptionType optionType) {
            // Returns the last index whose option equals the argument, or 0 when none matches or
            // the list is empty; for example [DELIVERY, PICKUP] gives 1 for PICKUP and 0 for
            // DINE_IN.
            int pos = 0;
            if (optionsAvailable.size() > 0) {
                for (int i = 0; i < optionsAvailable.size(); i++) {
                    if (optionsAvailable.get(i) == optionType) {
                        pos = i;
                    }
                }
            } else {
                pos = 0;
            }
            return pos;
        }

        /**
         * Only position 0 records its option, so later pages never overwrite the first page's
         * type.
         */
        private void initSnapCartForFirstFragmentType(int pos) {
            if (pos == 0) {
                isOptionTypeForFirstFragment = optionsAvailable.get(0);
            }
        }

        /**
         * Runs once the final page is built: for three pages that is position 2. An empty cart is
         * prepared for the first page's option; a non-empty cart triggers the fragment's callback
         * so it selects the cart's existing page.
         */
        private void initCartForFirstFragmentOrderType(int pos) {
            if (pos == getCount() - 1) {
                if (SnapCart.getInstance((HolderActivity) mActivity).isEmpty()) {
                    CatalogController.prepareCartBasedOnSelection(isOptionTypeForFirstFragment);
                } else {
                    mCallback.onSuccess(null);
                }


            }
        }
    }

}
