/*
 * Holds the ordering section's state in static fields and drives it: the locations that carry a
 * catalog for the current app tab, the chosen order type and location, the downloaded menu tree,
 * its search, tag and favourite views, and the cart checkout. getSuitableFragment calls
 * getLocOpType, which runs initBaseCatalogData to rebuild that state from stored location data
 * before anything else reads it. initLocationListBasedOnOptionSelected and then
 * initCatalogBasedOnLocationID narrow it to one order type and one location and start the catalog
 * download. updateControllerAfterChangedMenu installs a downloaded menu, and
 * updateMenuDataForCurrentRootCatalog derives filtered views, mostly on a pool thread, then tells
 * the registered MenuDataObserver instances on the UI thread. Screens open by posting a Bundle
 * inside a Message to the holder activity's handler, and checkout posts the SnapCart contents
 * before opening a web checkout page.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.CatalogDataModel;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationMessage;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.catalognew.entity.Catalog;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.galnevel.sections.catalognew.entity.L2Menu;
import com.galnevel.sections.catalognew.entity.PastOrderEntity;
import com.galnevel.sections.catalognew.entity.cataloghelper.BackgroundCatalogDownloadTaskNew;
import com.galnevel.sections.catalognew.entity.cataloghelper.FavouriteItemObserver;
import com.galnevel.sections.catalognew.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.social.SocialManager;
import com.galnevel.spendloyalty.model.RewardItem;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogController {

    private static final String TAG = CatalogController.class.getSimpleName();
    /**
     * Only getCallToActionTabs writes and reads this Gson instance; every other method builds its
     * own.
     */
    private static Gson mGson;
    /**
     * Set by initBaseCatalogData. Every screen-opening method posts to its handler and prepareCart
     * reads SnapCart through it, so those calls need initialisation to have run first.
     */
    private static HolderActivity holderActivity;
    private static HomeTabData homeTabData;
    /**
     * Starts as an empty entity and is replaced as a whole when fetchPastOrdersList parses a
     * response.
     */
    private static PastOrderEntity orders = new PastOrderEntity();
    /**
     * Full menu tree for the selected location and app tab. It is never filtered in place:
     * createItemMap and applySearchAndTagFilter both read from it, so it stays the source for
     * every derived view.
     */
    private static List<L1Menu> mRootCatalogForCurrentLocationAndCurrentOptionType = null; //original
    /**
     * The list getRootCatalog hands out. It points at the root list itself in the DEFAULT case, or
     * at a one-entry "Search Result" list after a search or tag filter.
     */
    private static List<L1Menu> mFilteredRootCatalog; // to be used to show
    /**
     * The single L1 menu passed to observers. A category selection, the favourite filter or a
     * search result replaces it.
     */
    private static L1Menu mCurrentListOfItemToBeDisplayedInMenu = null;
    private static OptionType mCurrentSelectedOptionType = null;
    private static List<LocationDataModel> mDeliveryLocations = null;
    private static List<LocationDataModel> mDineInLocations = null;
    private static List<LocationDataModel> mPickUpLocations = null;
    private static List<LocationDataModel> mLocationListHavingCatalog = null;
    private static LocationDataModel mCurrentSelectedLocationDataModel = null;
    /**
     * Set true when a menu change starts. The UI-thread task in notifyMenuDataObservers sets it
     * back to false after every observer has run.
     */
    private static boolean MenuDataChangedRequested = false;
    private static List<MenuDataObserver> menuDataObservers = null;
    private static boolean isDeliveryEnabled = false;
    private static boolean isDineInEnabled = false;
    private static boolean isPickupEnabled = false;
    /**
     * Copied into the bundle as "menu_condition" by openMenuScreen, so it must be set before that
     * screen opens.
     */
    private static MenuOpeningCondition condition = MenuOpeningCondition.NORMAL;
    private static List<FavouriteItemObserver> favouriteItemsObserver;
    private static boolean hideVegButton = false;
    /**
     * Item id to item index over the root catalog, rebuilt by createItemMap. getItemByID and the
     * favourite filter resolve ids through it.
     */
    private static Map<String, Item> currentItemMap = null;
    /**
     * Union of the tag strings of all items seen by createItemMap since initBaseCatalogData last
     * created the set.
     */
    private static Set<String> currentTagSet = null;
    /**
     * Catalog id of the selected location's catalog for this app tab. Favourite rows in the
     * database are stored and read under it.
     */
    private static String catalog_id;
    /**
     * Last filter or search parameters. A location change or a DEFAULT view resets it to a fresh
     * MenuUpdateParams.
     */
    private static MenuUpdateParams currentFilterParams = null;
    private static String addressID = "";
    /**
     * Favourite item ids for catalog_id, reloaded from the database after every insert or delete.
     */
    private static List<String> favoriteItems = null;
    private static boolean isSingleLocation = false;
    private static boolean isNOLocationsWithCatalog = false;
    private static boolean isTimingClosed = false;
    private static boolean isCartScreenOpen = false;
    /**
     * Built with the pattern "#0.00" in initBaseCatalogData and used only by getRoundedAmount.
     */
    private static DecimalFormat df;
    /**
     * Currency symbol of the selected location, set in initCatalogBasedOnLocationID and shown in
     * bold by the currency helpers.
     */
    private static String CURRENCY_FOR_LOCATION = "";

    private static String guestLocId = "";
    /**
     * Guest city and locality are trimmed and added to the prepare-cart request only when they are
     * not empty.
     */
    private static String guestCity = "";
    private static String guestLocality = "";

    public static boolean doHideVegButton() {
        return hideVegButton;
    }

    public static String getDefaultChildName() {
        return defaultChildName;
    }

    public static void setDefaultChildName(String defaultChildName) {
        CatalogController.defaultChildName = defaultChildName;
    }

    private static String defaultChildName = "";

    public static void setCondition(MenuOpeningCondition condition) {
        CatalogController.condition = condition;
    }

    public static void setHideVegButton(boolean showVegButton) {
        CatalogController.hideVegButton = showVegButton;
    }

    public static Set<String> getCurrentTagSet() {
        return currentTagSet;
    }

    /**
     * Resets nearly all controller state for one app tab. It replaces the lists, the item index,
     * the tag set, the favourites, the filter params and both observer lists, so any observer
     * registered earlier is dropped and must register again.
     */
    public static void initBaseCatalogData(HolderActivity newHolderActivity,
            HomeTabData currentHomeTabData) {
        CatalogController.holderActivity = newHolderActivity;
        CatalogController.homeTabData = currentHomeTabData;
        mLocationListHavingCatalog = new ArrayList<LocationDataModel>();
        mRootCatalogForCurrentLocationAndCurrentOptionType = new ArrayList<L1Menu>();
        mCurrentListOfItemToBeDisplayedInMenu = new L1Menu();
        // getAllLocationsWithCatalog also recomputes the three order-type flags, so those flags
        // are valid only after this line runs.
        mLocationListHavingCatalog.addAll(getAllLocationsWithCatalog(currentHomeTabData));

        currentItemMap = new HashMap<String, Item>();
        currentTagSet = new HashSet<String>();
        // With one location the single flag is true; with none, the no-locations flag is true;
        // with two or more, both are false.
        isSingleLocation = mLocationListHavingCatalog.size() == 1;
        isNOLocationsWithCatalog = mLocationListHavingCatalog.size() == 0;

        // Uses the activity assigned a few lines above, so the app tab id reaches the cart only
        // after that assignment.
        SnapCart.getInstance(holderActivity).setApptab_id("" + homeTabData.get_id());
        favoriteItems = new ArrayList<String>();
        currentFilterParams = new MenuUpdateParams();
        menuDataObservers = new ArrayList<MenuDataObserver>();
        favouriteItemsObserver = new ArrayList<FavouriteItemObserver>();
        // The pattern forces two decimals, so 7 formats as "7.00" and 3.5 as "3.50".
        df = new DecimalFormat("#0.00");

    }

    public static OptionType getCurrentSelectedOptionType() {
        return mCurrentSelectedOptionType;
    }

    /**
     * The log line calls toString on the argument, so passing null throws before the field is
     * assigned.
     */
    public static void setCurrentSelectedOptionType(OptionType currentSelectedOptionType) {
        Log.i(TAG, "OPTIONTP setCurrentSelectedOptionType: " + currentSelectedOptionType.toString());
        CatalogController.mCurrentSelectedOptionType = currentSelectedOptionType;
    }

    public static String getCurrentAppTabId() {
        return homeTabData.get_id();
    }

    public static L1Menu getCurrentListOfItemToBeDisplayedInMenu() {
        return mCurrentListOfItemToBeDisplayedInMenu;
    }

    public static LocationDataModel getCurrentSelectedLocationDataModel() {
        return mCurrentSelectedLocationDataModel;
    }

    public static boolean isMenuDataChangedRequested() {
        return MenuDataChangedRequested;
    }

    /**
     * Posts one task to the UI thread. The task hands each non-null observer the displayed L1 menu
     * as it stands when the task runs, not when it was posted, so a later change made before the
     * task runs is what observers see. An observer must not add or remove observers inside its
     * callback, because the ArrayList iteration would throw ConcurrentModificationException.
     */
    public static void notifyMenuDataObservers(final ItemsTypeToBeDisplayedInMenu itemsTypeToBeDisplayedInMenu) {
        holderActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MenuDataObserver menuDataObserver : menuDataObservers) {
                    if (menuDataObserver != null) {
                        menuDataObserver.menuDataUpdated(mCurrentListOfItemToBeDisplayedInMenu, itemsTypeToBeDisplayedInMenu);
                    }
                }
                // Cleared only after the loop, so an observer that checks
                // isMenuDataChangedRequested during its callback still sees true.
                MenuDataChangedRequested = false;
            }
        });

    }

    /**
     * The list accepts duplicates. Adding the same observer twice notifies it twice, and one
     * remove call removes only one of the two entries.
     */
    public static void addMenuChangeObserver(MenuDataObserver dataObserver) {
        menuDataObservers.add(dataObserver);
    }

    public static void removeMenuChangeObserver(MenuDataObserver dataObserver) {
        menuDataObservers.remove(dataObserver);
    }

    public static void onBackPressed() {
        holderActivity.onBackPressed();
    }

    /**
     * Selects a location by id and starts loading its catalog for the current app tab. It searches
     * every location that has a catalog, not only those in the current order type's list. The
     * order type must already be set, because its toString goes into the analytics event; a null
     * type throws.
     */
    public static void initCatalogBasedOnLocationID(int selectedlocationID, HolderActivity
            holderActivity) {
        // The id is written to the cart before the search, so it is recorded even when no location
        // matches.
        SnapCart.getInstance(holderActivity).setLocation_id("" + selectedlocationID);
        currentFilterParams = new MenuUpdateParams();
        for (LocationDataModel dataModel : mLocationListHavingCatalog) {
            if (dataModel.getId() == selectedlocationID) {
                mCurrentSelectedLocationDataModel = dataModel;
                SnapCart.getInstance(holderActivity).setLocation_name(mCurrentSelectedLocationDataModel.getName());

                Map<String, String> extraData = new HashMap<String, String>();
                extraData.put("location_id", "" + selectedlocationID);
                extraData.put("locationName", "" + mCurrentSelectedLocationDataModel.getName());
                extraData.put("OrderType", "" + mCurrentSelectedOptionType.toString());
                SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("LocationSelected", extraData);
                CURRENCY_FOR_LOCATION = mCurrentSelectedLocationDataModel.getCurrencyDataModel
                        ().getSymbol();

                // The displayed menu is emptied in place, so observers still holding this object
                // see it empty until new data arrives.
                if (mCurrentListOfItemToBeDisplayedInMenu != null) {
                    mCurrentListOfItemToBeDisplayedInMenu.getL2Menus().clear();
                    mCurrentListOfItemToBeDisplayedInMenu.getItem().clear();

                    final String appTabID = getCurrentAppTabId();
                    for (CatalogDataModel catalogDataModel : mCurrentSelectedLocationDataModel
                            .getCatalogDataModels()) {
                        // App tab ids are compared without regard to case. Only the first matching
                        // catalog is used, because the branch returns.
                        if (catalogDataModel.getApptab_id().equalsIgnoreCase(appTabID)) {
                            catalog_id = catalogDataModel.getCatalog_id();
                            MenuDataChangedRequested = true;

                            // Favourites are read before the download starts, so isFavourite
                            // already answers for this catalog while the menu loads.
                            favoriteItems = DBProvider.getDatabaseHandle().getMenuTableManager().getItemIDs(catalog_id);

                            // From API 11 on, the task runs on the shared thread pool executor and
                            // so in parallel with other tasks; on older releases execute already
                            // ran tasks in parallel.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new BackgroundCatalogDownloadTaskNew(catalog_id, appTabID).executeOnExecutor
                                        (AsyncTask.THREAD_POOL_EXECUTOR);

                            } else {
                                new BackgroundCatalogDownloadTaskNew(catalog_id, appTabID).execute();
                            }
                            // Returning here ends the method once a catalog has started loading.
                            // The break below only stops the location search when the matching
                            // location has no catalog for this tab.
                            return;
                        }
                    }
                }
                break;
            }
        }
    }


    /**
     * Switches the menu view. A MENU_ITEMS request runs at once on the caller's thread: it shows
     * the given L1 category and sends a category event. Every other request runs on
     * Utility.threadPoolExecutor and then notifies observers. The MENU_ITEMS path needs a selected
     * location and order type, because it reads both for analytics.
     */
    public static void updateMenuDataForCurrentRootCatalog(final MenuUpdateParams params) {
        System.out.println("updateMenuDataForCurrentRootCatalog outside thread" + params
                .getItemsTypeToBeDisplayedInMenu().toString());
        if (params.getItemsTypeToBeDisplayedInMenu() == ItemsTypeToBeDisplayedInMenu
                .MENU_ITEMS) {
            mCurrentListOfItemToBeDisplayedInMenu = params.getL1Menu();
            notifyMenuDataObservers(ItemsTypeToBeDisplayedInMenu.MENU_ITEMS);
            Map<String, String> extraData = new HashMap<String, String>();
            extraData.put("OrderType", mCurrentSelectedOptionType.toString());
            extraData.put("location_id", "" + mCurrentSelectedLocationDataModel.getId());
            extraData.put("locationName", "" + mCurrentSelectedLocationDataModel.getName());
            extraData.put("category", mCurrentListOfItemToBeDisplayedInMenu.getCatalog().getName
                    ());
            extraData.put("catalog_id", mCurrentListOfItemToBeDisplayedInMenu.getCatalog().getId
                    ());
            SegmentAnalytics.getInstance(holderActivity).sendTrackEventData
                    ("Viewed Product Category", extraData);
        } else {
                // Filtering runs off the caller's thread. Only applySearchAndTagFilter is
                // synchronized, so two search or filter runs are done one after another, while the
                // DEFAULT and favourite branches are not guarded.
                Utility.threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "updateMenuDataForCurrentRootCatalog start for" + params
                                .getItemsTypeToBeDisplayedInMenu().toString() + " at "
                                + System.currentTimeMillis());
                        MenuDataChangedRequested = true;

                        switch (params.getItemsTypeToBeDisplayedInMenu()) {
                            case DEFAULT: {
                                // No copy is made, and the displayed L1 menu is left unchanged;
                                // only the root list view and the filter params are reset.
                                mFilteredRootCatalog = mRootCatalogForCurrentLocationAndCurrentOptionType;
                                currentFilterParams = new MenuUpdateParams();
                                notifyMenuDataObservers(ItemsTypeToBeDisplayedInMenu.DEFAULT);
                            }
                            break;


                            // The favourite view replaces the displayed menu only. It does not
                            // touch currentFilterParams or the filtered root list.
                            case FAVOURITE_ITEMS: {
                                applyFilterForFavourite();
                                notifyMenuDataObservers(ItemsTypeToBeDisplayedInMenu
                                        .FAVOURITE_ITEMS);
                            }
                            break;


                            case FILTERED_ITEMS: {
                                // FILTERED_ITEMS and SEARCHED_ITEMS run the same filter. They
                                // differ only in the type sent to observers and the analytics
                                // event name. The params are stored first so
                                // getCurrentFilterParams reflects the request being applied.
                                currentFilterParams = params;
                                applySearchAndTagFilter(params);
                                notifyMenuDataObservers(ItemsTypeToBeDisplayedInMenu.FILTERED_ITEMS);
                                Map<String, String> extraData = new HashMap<String, String>();
                                extraData.put("Tags", params.getTags().toString());
                                extraData.put("isVeg", params.getIsVeg());
                                extraData.put("search_term", "" + params.getSearchTerms());
                                SegmentAnalytics.getInstance(holderActivity).sendTrackEventData
                                        ("Filter", extraData);
                            }
                            break;

                            case SEARCHED_ITEMS: {
                                currentFilterParams = params;
                                applySearchAndTagFilter(params);
                                notifyMenuDataObservers(ItemsTypeToBeDisplayedInMenu.SEARCHED_ITEMS);
                                Map<String, String> extraData = new HashMap<String, String>();
                                extraData.put("Tags", params.getTags().toString());
                                extraData.put("isVeg", params.getIsVeg());
                                extraData.put("search_term", "" + params.getSearchTerms());
                                SegmentAnalytics.getInstance(holderActivity).sendTrackEventData
                                        ("Search", extraData);
                            }
                            break;
                        }
                        Log.i(TAG, "updateMenuDataForCurrentRootCatalog end for" + params
                                .getItemsTypeToBeDisplayedInMenu().toString() + " at " + System
                                .currentTimeMillis());
                    }
                });


        }
    }

    /**
     * Installs a newly built menu tree. The filtered view is reset to the full tree and the item
     * index is rebuilt before observers are told, so getItemByID already resolves the new items
     * when observers redraw.
     */
    public static void updateControllerAfterChangedMenu(List<L1Menu> l1Menus) {
        Log.i(TAG, "updateControllerAfterChangedMenu >>" + l1Menus);
        mRootCatalogForCurrentLocationAndCurrentOptionType = l1Menus;
        mFilteredRootCatalog = mRootCatalogForCurrentLocationAndCurrentOptionType;
        createItemMap();
        notifyMenuDataObservers(ItemsTypeToBeDisplayedInMenu.DEFAULT);
    }

    /**
     * Keeps the controller and the cart in step: it stores the option here, then copies it into
     * SnapCart as the order type.
     */
    public static void prepareCartBasedOnSelection(OptionType option) {
        setCurrentSelectedOptionType(option);
        Log.i(TAG, "OPTIONTP prepareCartBasedOnSelection: " + getCurrentSelectedOptionType()
                .toString());
        SnapCart.getInstance(holderActivity).setOrdertype(mCurrentSelectedOptionType);
    }

    /**
     * Rebuilds the location list for one order type only and leaves the lists of the other types
     * as they were. A location qualifies when one of its catalogs belongs to the current app tab,
     * its property flag for the type equals "1", and it is not a non-outlet location.
     */
    public static void initLocationListBasedOnOptionSelected(OptionType option) {
        setCurrentSelectedOptionType(option);
        Log.i(TAG, "onOptionChange start " + System.currentTimeMillis());
        switch (option) {
            case DELIVERY:
                mDeliveryLocations = new ArrayList<LocationDataModel>();
                for (LocationDataModel dataModel : mLocationListHavingCatalog) {
                    for (CatalogDataModel catalogDataModel : dataModel.getCatalogDataModels()) {
                        if (catalogDataModel.getApptab_id().equalsIgnoreCase(getCurrentAppTabId
                                ())) {
                            if (dataModel.getLocationPropertyDataModel().getIs_delivery()
                                    .equalsIgnoreCase("1") && !dataModel.isNonOutletLocation()) {
                                mDeliveryLocations.add(dataModel);
                                // Leaves the catalog loop after adding, so a location with several
                                // catalogs for the same tab is listed once.
                                break;
                            }
                        }
                    }
                }

                SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("DELIVERY", null);
                break;

            case PICKUP:
                mPickUpLocations = new ArrayList<LocationDataModel>();
                for (LocationDataModel dataModel : mLocationListHavingCatalog) {
                    for (CatalogDataModel catalogDataModel : dataModel.getCatalogDataModels()) {
                        if (catalogDataModel.getApptab_id().equalsIgnoreCase(getCurrentAppTabId
                                ())) {
                            if (dataModel.getLocationPropertyDataModel().getIs_pickup()
                                    .equalsIgnoreCase("1") && !dataModel.isNonOutletLocation()) {
                                mPickUpLocations.add(dataModel);
                                break;
                            }
                        }
                    }
                }

                SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("PICKUP", null);
                break;

            case DINE_IN:
                mDineInLocations = new ArrayList<LocationDataModel>();
                for (LocationDataModel dataModel : mLocationListHavingCatalog) {
                    for (CatalogDataModel catalogDataModel : dataModel.getCatalogDataModels()) {
                        if (catalogDataModel.getApptab_id().equalsIgnoreCase(getCurrentAppTabId
                                ())) {
                            if (dataModel.getLocationPropertyDataModel().getIs_dine_in()
                                    .equalsIgnoreCase("1") && !dataModel.isNonOutletLocation()) {
                                mDineInLocations.add(dataModel);
                                break;
                            }
                        }
                    }
                }
                SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("DINEIN", null);
                break;

        }
    }

    /**
     * Returns null while the list for the current type has not been built yet. A null current type
     * throws in the switch.
     */
    public static List<LocationDataModel> getLocationListForCurrentOptionType() {
        OptionType type = getCurrentSelectedOptionType();
        List<LocationDataModel> dataModels = null;
        switch (type) {
            case DELIVERY:
                dataModels = getmDeliveryLocations();
                break;

            case DINE_IN:
                dataModels = getmDineInLocations();
                break;

            case PICKUP:
                dataModels = getmPickUpLocations();
                break;
        }

        return dataModels;
    }

    /**
     * Same lookup as the method above, but for a given type instead of the selected one; it also
     * returns null for a list not built yet.
     */
    public static List<LocationDataModel> getLocationListForThisType(OptionType type) {
        List<LocationDataModel> dataModels = null;
        switch (type) {
            case DELIVERY:
                dataModels = getmDeliveryLocations();
                break;

            case DINE_IN:
                dataModels = getmDineInLocations();
                break;

            case PICKUP:
                dataModels = getmPickUpLocations();
                break;
        }

        return dataModels;
    }

    public static List<LocationDataModel> getmDeliveryLocations() {
        return mDeliveryLocations;
    }

    public static List<LocationDataModel> getmDineInLocations() {
        return mDineInLocations;
    }


    public static List<LocationDataModel> getmPickUpLocations() {
        return mPickUpLocations;
    }

    /**
     * Never returns null: when no view exists yet, an empty list is created and stored so callers
     * can iterate it without a check.
     */
    public static List<L1Menu> getRootCatalog() {
        if (mFilteredRootCatalog == null) {
            mFilteredRootCatalog = new ArrayList<L1Menu>();
        }
        return mFilteredRootCatalog;
    }

    /**
     * Selects the location first, then chooses the first screen. Past orders open only when the
     * type is not dine-in, ordering is not closed by timing, past orders are enabled in the app
     * settings, at least one past order is loaded, and the user is logged in. Otherwise the menu
     * screen opens.
     */
    public static void initMenuScreen(int selectedlocationID, HolderActivity mActivity, Fragment fragment) {
        initCatalogBasedOnLocationID(selectedlocationID, mActivity);
        Log.i(TAG, "OPTIONTP initMenuScreen: " + getCurrentSelectedOptionType().toString());

        boolean showFeaturedScreen = (getCurrentSelectedOptionType() != OptionType
                .DINE_IN && !isTimingClosed) && JSONParsingData.getInstance
                ().getMobappAppSettingDataModel(MyGalneVelApplication.getInstance())
                .isPastOrderEnabled();
        if (showFeaturedScreen && getOrdersList().getOrders().size() != 0 && SocialManager
                .getInstance().isUserLoggedIn(mActivity)) {
            openPastOrdersScreen();
        } else {
            openMenuScreen(false);
        }
    }


    /**
     * The handler receives the fragment class by name under "PROPERTY_FRAGMENT_NAME", with arg1
     * set to the open-child action. The other bundle keys pass the tab data, the favourite flag,
     * the animation type and the opening condition to that screen.
     */
    public static void openMenuScreen(boolean isFavouriteScreen) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putBoolean("isFavouriteScreen", isFavouriteScreen);
        bundle.putInt("animation_type", 1);
        bundle.putBoolean("DOADD", true);
        bundle.putSerializable("menu_condition", condition);
        bundle.putBoolean("SHOW_TOP_BAR", false);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        bundle.putString("PROPERTY_FRAGMENT_NAME", CatalogMainScreenFragment.class
                .getName());
        msg.obj = bundle;
        holderActivity.mHandler.sendMessage(msg);

    }

    /**
     * Uses a fresh HomeTabData with only the custom name "Past Orders" set, rather than the
     * current tab's data.
     */
    public static void openPastOrdersScreen() {
        Bundle bundle = new Bundle();
        HomeTabData data = new HomeTabData();
        data.setTab_custom_name("Past Orders");
        bundle.putParcelable("HOME_TAB_DATA", data);
        bundle.putInt("animation_type", 1);
        bundle.putBoolean("DOADD", true);
        bundle.putBoolean("SHOW_TOP_BAR", true);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        bundle.putString("PROPERTY_FRAGMENT_NAME", FragmentPastOrders.class.getName
                ());
        msg.obj = bundle;
        holderActivity.mHandler.sendMessage(msg);

    }

    /**
     * Fetches the order history for the stored fan id and current app tab. A parsed reply replaces
     * the stored orders, and a local "sync_past_orders" broadcast tells listeners to refresh. On
     * malformed JSON the previous orders stay and nothing is broadcast.
     */
    public static void fetchPastOrdersList(final Activity mActivity) {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setDoInBackground(true);
        String fan_id = Utility.getAppPrefDataString(mActivity, "PREFS_FAN_ID");
        // A missing fan id is sent as an empty value instead of the text "null".
        if (TextUtils.isEmpty(fan_id)) {
            fan_id = "";
        }

        String url = "https://api.catalog-service.example/orders/order_history.json?mobapp_id=" + AppConstants
                .getAppId() + "&fan_id=" + fan_id + "&apptab_id=" + AppConstants.APPTAB_ID;
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                String result = data.toString();
                Log.e(TAG, "fetchPastOrdersList onSuccess: " + result);

                try {
                    orders = new Gson().fromJson(result, PastOrderEntity.class);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("sync_past_orders"));
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object data) {
                ((HolderActivity) mActivity).hideMagicCurtain();
            }
        };

        MyGalneVelApplication.doGET(mActivity, url, callback, extraRequestData);

    }

    public static PastOrderEntity getOrdersList() {
        return orders;
    }

    /**
     * Builds the bundle for the next step after choosing an order type. Delivery goes to the
     * address web view unless the settings ask for the address last; every other case goes to
     * location selection.
     */
    public static Bundle getAddressPickerFragmentBundle() {
        boolean isAddressLast = holderActivity.mobAppSettingDataModel.isaddress_last();

        Bundle bundle = new Bundle();
        Fragment animatedListFragment;
        Log.i(TAG, "getAddressPickerFragmentBundle: " + getCurrentSelectedOptionType().toString());
        if (mCurrentSelectedOptionType == OptionType.DELIVERY && !isAddressLast) {
            // The fragment instance is created only to read its class name for the bundle; it is
            // not returned or shown.
            animatedListFragment = new ManageAddressWebView();
        } else {
            animatedListFragment = new CatalogNewLocationSelectionFragment();
        }
        bundle.putBoolean("DOADD", true);
        bundle.putSerializable("catalogue_order_type", getCurrentSelectedOptionType());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putString("PROPERTY_FRAGMENT_NAME", animatedListFragment.getClass()
                .getName());
        return bundle;
    }

    /**
     * Builds a cart line for an item added without options: quantity 1, with the item's id, name,
     * catalog id, discount and price copied over.
     */
    public static SingleCartItemModel getCartItemWithoutAttributes(Item item) {
        SingleCartItemModel modelWithoutAttributes = new SingleCartItemModel();
        modelWithoutAttributes.setQuantity(1);
        modelWithoutAttributes.setItem_id(item.getId());
        modelWithoutAttributes.setItemName(item.getName());
        modelWithoutAttributes.setCatalog_id(item.getCatalogsItem().getCatalogId());
        modelWithoutAttributes.setDiscountPercent(item.getDiscount());
        modelWithoutAttributes.setItemPrice(item.getPrice());
        return modelWithoutAttributes;
    }

    /**
     * The item and, when editing, the existing cart line travel as Gson JSON strings, so the
     * receiving screen must parse them back with the same classes.
     */
    public static void openItemInfo(Item item, boolean isFromEdit, SingleCartItemModel
            singleCartItem) {
        Gson gson = new Gson();
        Bundle bundle = new Bundle();

        bundle.putString("Item", gson.toJson(item, Item.class));
        bundle.putBoolean("isFromEdit", isFromEdit);
        bundle.putBoolean("DOADD", true);
        if (singleCartItem != null) {
            bundle.putString("SingleCartItem", gson.toJson
                    (singleCartItem, SingleCartItemModel.class));
        }
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putBoolean("USE_SHOW_TOP_BAR", true);
        bundle.putBoolean("SHOW_TOP_BAR", false);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        bundle.putString("PROPERTY_FRAGMENT_NAME", CatalogueItemInfoFragment.class
                .getName());
        msg.obj = bundle;
        holderActivity.mHandler.sendMessage(msg);
    }

    /**
     * Requests a checkout URL for the current cart and opens it in the web checkout screen. An
     * empty cart only shows a toast and sends no request.
     */
    public static void attemptToOpenCheckOutWebView(final HolderActivity mActivity, final
    boolean isComingFromCart) {
        final Gson gson = new Gson();
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    jsonObject = jsonObject.getJSONObject("result");
                    // A successful reply has the shape {"result":{"success":"1","url":...}}. Any
                    // other success value shows the reply's "error" text and hides the loading
                    // curtain.
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        String url = jsonObject.getString("url");
                        openCheckOutWebView(url, isComingFromCart);
                    } else {
                        String message = jsonObject.getString("error");
                        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                        mActivity.hideMagicCurtain();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "Something Went Wrong", Toast.LENGTH_LONG).show();
                    mActivity.hideMagicCurtain();
                }

                // Runs after the try/catch, so the checkout event is sent for every reply that
                // reached onSuccess, including error results and malformed JSON.
                Map<String, String> extraData = new HashMap<String, String>();
                extraData.put("cart_data", gson.toJson(SnapCart.getInstance(mActivity)));
                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("IntiateCheckout", extraData);
            }

            @Override
            public void onFailure(Object data) {
                Toast.makeText(mActivity, "Something Went Wrong", Toast.LENGTH_LONG).show();
                mActivity.hideMagicCurtain();
            }
        };

        if (SnapCart.getInstance(mActivity).isEmpty()) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string
                    .please_add_item_cart), Toast.LENGTH_LONG).show();
        } else {
            prepareCart(callback, mActivity);
        }
    }

    /**
     * Opens the checkout page for the given URL. The is_coming_from_cart flag lets that screen
     * know whether the cart screen launched it.
     */
    public static void openCheckOutWebView(String url, boolean isComingFromCart) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putString("URL", url);
        bundle.putBoolean("is_coming_from_cart", isComingFromCart);
        bundle.putBoolean("DOADD", true);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        bundle.putString("PROPERTY_FRAGMENT_NAME", WebCheckoutScreen.class.getName());
        msg.obj = bundle;
        holderActivity.mHandler.sendMessage(msg);
    }

    public static void openCartDetail() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putBoolean("DOADD", true);
        Message msg = new Message();
        bundle.putBoolean("USE_SHOW_TOP_BAR", true);
        bundle.putBoolean("SHOW_TOP_BAR", false);
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        bundle.putString("PROPERTY_FRAGMENT_NAME", CartDetailFragment.class.getName());
        msg.obj = bundle;
        holderActivity.mHandler.sendMessage(msg);
    }

    /**
     * The total is passed as the caller's string, without rounding or adding the currency.
     */
    public static void openThankYouScreen(String total) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putString("Total", total);
        bundle.putBoolean("DOADD", true);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        bundle.putString("PROPERTY_FRAGMENT_NAME", CatalogueNewThankYouScreen.class
                .getName());
        msg.obj = bundle;
        holderActivity.mHandler.sendMessage(msg);
    }

    /**
     * Returns null for an id that is not in the current catalog. It throws before
     * initBaseCatalogData has created the map.
     */
    public static Item getItemByID(String id) {
        return currentItemMap.get(id);
    }

    public static Map<String, Item> getmap() {
        return currentItemMap;
    }

    /**
     * Indexes every item under every L1 and L2 menu by id. On duplicate ids the later item wins,
     * and an L1 menu's own items are indexed after its L2 items. The tag set is only added to
     * here, never cleared.
     */
    private static void createItemMap() {
        currentItemMap.clear();
        for (L1Menu l1Menu : mRootCatalogForCurrentLocationAndCurrentOptionType) {
            for (L2Menu l2Menu : l1Menu.getL2Menus()) {
                for (Item item : l2Menu.getItem()) {
                    currentItemMap.put(item.getId(), item);
                    currentTagSet.addAll(item.getTagStringSet());
                }
            }

            for (Item item : l1Menu.getItem()) {
                currentItemMap.put(item.getId(), item);
                currentTagSet.addAll(item.getTagStringSet());
            }
        }
    }

    public static void setAddressID(String addressID) {
        CatalogController.addressID = addressID;
    }

    /**
     * Searches only the list for the current order type and returns null when the id is not in it.
     */
    public static LocationDataModel getLocatioDataModelByID(int id) {
        for (LocationDataModel model : getLocationListForCurrentOptionType()) {
            if (model.getId() == id) {
                return model;
            }
        }
        return null;
    }

    public static boolean isTimingClosed() {
        return isTimingClosed;
    }

    public static void setTimingClosed(boolean isTimingClosed) {
        CatalogController.isTimingClosed = isTimingClosed;
    }

    /**
     * Posts the SnapCart contents to the prepare-cart endpoint. The items go as one Gson JSON
     * array string. The static holder activity is used for SnapCart while the given activity
     * supplies the preferences, so initBaseCatalogData must have run.
     */
    public static void prepareCart(sfCallback callback, Activity activity) {
        ExtraRequestData requestData = new ExtraRequestData();
        requestData.setDoInBackground(false);
        SharedPreferences preferences = activity.getSharedPreferences(AppConstants.APP_PREFS, 0);
        String fanId = preferences.getString("PREFS_FAN_ID", "");
        requestData.addParam("apptab_id", SnapCart.getInstance(holderActivity).getApptab_id())
                .addParam("fan_id", fanId)
                .addParam("language", SnapCart.getInstance(holderActivity).getLanguage())
                .addParam("mobapp_id", SnapCart.getInstance(holderActivity).getMobapp_id())
                .addParam("ordertype", SnapCart.getInstance(holderActivity)
                        .getOrderTypeStringNmbr())
                .addParam("platform", SnapCart.getInstance(holderActivity).getPlatform())
                .addParam("location_id", SnapCart.getInstance(holderActivity)
                        .getLocation_id())
                .addParam("source", SnapCart.getInstance(holderActivity).getSource())
                .addParam("items", new Gson().
                        toJson(SnapCart.getInstance(holderActivity).getCartItemsList()));

        // A reward id of -1 marks a cart without a reward, and then the parameter is left out.
        if (SnapCart.getInstance(holderActivity).getReward_id() != -1) {
            requestData.addParam("reward_id", new Gson().
                    toJson(SnapCart.getInstance(holderActivity).getReward_id()));
        }

        // Guest locality and city are sent trimmed, and only when they are not empty.
        if (!TextUtils.isEmpty(getGuestLocality())) {
            requestData.addParam("locality", getGuestLocality().trim());
        }

        if (!TextUtils.isEmpty(getGuestCity())) {
            requestData.addParam("city", getGuestCity().trim());
        }

        // A shipping address that is blank after trimming is left out of the request.
        if (!SnapCart.getInstance(holderActivity).getShipping_address_id().trim().isEmpty()) {
            requestData.addParam("shipping_address_id", SnapCart.getInstance(holderActivity)
                    .getShipping_address_id());
        }

        System.out.println(new Gson().
                toJson(SnapCart.getInstance(holderActivity).getCartItemsList()));

        MyGalneVelApplication.doPOST(activity, "https://api.catalog-service.example/orders/prepare_cart.json",
                callback, requestData);
    }

    /**
     * Stores the favourite, reloads the favourite list from the database so it matches the stored
     * rows, then tells favourite observers. The item must be in the current item index, because
     * its name is read for analytics.
     */
    public static void addFavouriteItem(String itemID) {
        DBProvider dbProvider = DBProvider.getDatabaseHandle();
        dbProvider.getMenuTableManager().insertItemID(holderActivity, itemID, catalog_id);
        favoriteItems = dbProvider.getMenuTableManager().getItemIDs(catalog_id);
        notifyFavouriteItemsObserver();

        Map<String, String> extraData = new HashMap<String, String>();
        extraData.put("OrderType", mCurrentSelectedOptionType.toString());
        extraData.put("location_id", "" + mCurrentSelectedLocationDataModel.getId());
        extraData.put("locationName", "" + mCurrentSelectedLocationDataModel.getName());
        extraData.put("item_name", "" + getItemByID(itemID).getName());
        extraData.put("item_id", "" + itemID);
        SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("AddToFavourite", extraData);
    }

    /**
     * Mirror of addFavouriteItem: deletes the row for the current catalog, reloads the list and
     * notifies observers. The item must likewise be in the current index.
     */
    public static void delteFavouriteItem(String itemID) {
        DBProvider dbProvider = DBProvider.getDatabaseHandle();
        dbProvider.getMenuTableManager().deleteItemID(itemID, catalog_id);
        favoriteItems = dbProvider.getMenuTableManager().getItemIDs(catalog_id);
        notifyFavouriteItemsObserver();

        Map<String, String> extraData = new HashMap<String, String>();
        extraData.put("OrderType", mCurrentSelectedOptionType.toString());
        extraData.put("location_id", "" + mCurrentSelectedLocationDataModel.getId());
        extraData.put("locationName", "" + mCurrentSelectedLocationDataModel.getName());
        extraData.put("item_name", "" + getItemByID(itemID).getName());
        extraData.put("item_id", "" + itemID);
        SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("UnFavourite ", extraData);
    }

    /**
     * Builds a one-category view of the favourites in database order. Ids not found in the current
     * item index are skipped, so favourites from items missing in this download simply do not
     * appear. The result is a new L1 menu holding one hidden L2 menu named "Favourite Items".
     */
    private static void applyFilterForFavourite() {
        List<Item> listOfFavouriteItems = new ArrayList<Item>();
        L1Menu l1Menu;
        L2Menu favouriteL2Menu;

        for (String favoritItemID : favoriteItems) {
            Item temp = currentItemMap.get(favoritItemID);
            if (temp != null) {
                listOfFavouriteItems.add(temp);

            }
        }

        List<L2Menu> l2Menus = new ArrayList<L2Menu>();
        favouriteL2Menu = new L2Menu();
        favouriteL2Menu.setHidden(true);
        favouriteL2Menu.setCatalog(new Catalog());
        favouriteL2Menu.getCatalog().setName("Favourite Items");
        favouriteL2Menu.setItem(listOfFavouriteItems);
        l2Menus.add(favouriteL2Menu);

        l1Menu = new L1Menu();
        l1Menu.setL2Menus(l2Menus);
        mCurrentListOfItemToBeDisplayedInMenu = l1Menu;
    }

    /**
     * Safe to call before favourites are loaded; it then returns false.
     */
    public static boolean isFavourite(String itemId) {
        return favoriteItems != null && favoriteItems.contains(itemId);
    }

    /**
     * Rebuilds the filtered view from the root catalog in three steps per item: tags, then veg
     * type, then search text. Only items inside L2 menus are examined, never an L1 menu's own item
     * list. When the tag set is null nothing changes and both views keep their previous values.
     */
    private static synchronized void applySearchAndTagFilter(MenuUpdateParams params) {
        // The term is lower-cased once, and every name is lower-cased before comparing, so
        // matching ignores case. Trimming is used only for the emptiness check: "pizza " with a
        // trailing space must still match that space.
        String searchTerm = params.getSearchTerms().toLowerCase();
        // The app settings pick the tag rule. With AND an item needs every selected tag; with OR
        // any one of them is enough.
        boolean isAndFilter = holderActivity.mobAppSettingDataModel.isAndFilter();
        Set<String> tagsList = params.getTags();
        String typeOfItem = params.getIsVeg();

        if (tagsList != null) {
            List<L1Menu> filteredRootCatalog = new ArrayList<L1Menu>();
            L1Menu l1MenuNew;
            boolean isL1MenuHaveSearchTerm;
            boolean isL2MenuHaveSearchTerm;
            boolean isItemHaveSearchTerm;
            List<L2Menu> listL2MenuNew;
            L2Menu l2MenuNew;
            List<Item> newItemsListL2;
            boolean isItemTagHaveSearchTerm;
            //Lets apply the search and filter tag.
            System.out.println("applySearchAndTagFilter started");
            for (L1Menu l1Menu : mRootCatalogForCurrentLocationAndCurrentOptionType) {
                listL2MenuNew = new ArrayList<L2Menu>();
                for (L2Menu l2Menu : l1Menu.getL2Menus()) {

                    newItemsListL2 = new ArrayList<Item>();
                    for (Item item : l2Menu.getItem()) {

                        //apply tag filter to satisfy AND Condition
                        if (isAndFilter && item.containAllOfTag(tagsList)) {
                            //If tag condition is satisfied then apply veg filter
                            if (!typeOfItem.equalsIgnoreCase("-1") && !item.getIsVeg()
                                    .equalsIgnoreCase("-1")) {
                                if (item.getIsVeg().equalsIgnoreCase(typeOfItem)) {
                                    //Now apply search filter
                                    if (!searchTerm.trim().isEmpty()) {
                                        isL1MenuHaveSearchTerm = l1Menu.getCatalog().getName()
                                                .toLowerCase().contains(searchTerm);
                                        isL2MenuHaveSearchTerm = l2Menu.getCatalog().getName()
                                                .toLowerCase().contains(searchTerm);
                                        isItemHaveSearchTerm = item.getName().toLowerCase()
                                                .contains
                                                        (searchTerm);
                                        isItemTagHaveSearchTerm = item.getTagStringSet()
                                                .toString
                                                        ().toLowerCase().contains(searchTerm);
                                        if (isL1MenuHaveSearchTerm || isL2MenuHaveSearchTerm || isItemHaveSearchTerm || isItemTagHaveSearchTerm) {
                                            newItemsListL2.add(item);
                                        }
                                    } else {
                                        //It means only tag filter is applied
                                        newItemsListL2.add(item);
                                    }
                                }
                            } else {
                                // this is because veg filter is not applied. now apply only
                                // search filter.
                                //Now apply search filter
                                if (!searchTerm.trim().isEmpty()) {
                                    isL1MenuHaveSearchTerm = l1Menu.getCatalog().getName()
                                            .toLowerCase().contains(searchTerm);
                                    isL2MenuHaveSearchTerm = l2Menu.getCatalog().getName()
                                            .toLowerCase().contains(searchTerm);
                                    isItemHaveSearchTerm = item.getName().toLowerCase().contains
                                            (searchTerm);
                                    isItemTagHaveSearchTerm = item.getTagStringSet().toString()
                                            .toLowerCase().contains(searchTerm);
                                    if (isL1MenuHaveSearchTerm || isL2MenuHaveSearchTerm || isItemHaveSearchTerm || isItemTagHaveSearchTerm) {
                                        newItemsListL2.add(item);
                                    }
                                } else {
                                    newItemsListL2.add(item);
                                }
                            }
                        } else if (!isAndFilter && item.containAnyOfTag(tagsList)) { //Filter
                            // satisfies OR condition

                            //If tag condition is satisfied then apply veg filter
                            if (!typeOfItem.equalsIgnoreCase("-1") && !item.getIsVeg()
                                    .equalsIgnoreCase("-1")) {
                                if (item.getIsVeg().equalsIgnoreCase(typeOfItem)) {
                                    //Now apply search filter
                                    if (!searchTerm.trim().isEmpty()) {
                                        isL1MenuHaveSearchTerm = l1Menu.getCatalog().getName()
                                                .toLowerCase().contains(searchTerm);
                                        isL2MenuHaveSearchTerm = l2Menu.getCatalog().getName()
                                                .toLowerCase().contains(searchTerm);
                                        isItemHaveSearchTerm = item.getName().toLowerCase()
                                                .contains
                                                        (searchTerm);
                                        isItemTagHaveSearchTerm = item.getTagStringSet()
                                                .toString
                                                        ().toLowerCase().contains(searchTerm);
                                        if (isL1MenuHaveSearchTerm || isL2MenuHaveSearchTerm || isItemHaveSearchTerm || isItemTagHaveSearchTerm) {
                                            newItemsListL2.add(item);
                                        }
                                    } else {
                                        //It means only tag filter is applied
                                        newItemsListL2.add(item);
                                    }
                                }
                            } else {
                                // this is because veg filter is not applied. now apply only
                                // search filter.
                                //Now apply search filter
                                if (!searchTerm.trim().isEmpty()) {
                                    isL1MenuHaveSearchTerm = l1Menu.getCatalog().getName()
                                            .toLowerCase().contains(searchTerm);
                                    isL2MenuHaveSearchTerm = l2Menu.getCatalog().getName()
                                            .toLowerCase().contains(searchTerm);
                                    isItemHaveSearchTerm = item.getName().toLowerCase().contains
                                            (searchTerm);
                                    isItemTagHaveSearchTerm = item.getTagStringSet().toString()
                                            .toLowerCase().contains(searchTerm);
                                    if (isL1MenuHaveSearchTerm || isL2MenuHaveSearchTerm || isItemHaveSearchTerm || isItemTagHaveSearchTerm) {
                                        newItemsListL2.add(item);
                                        System.out.println("line success :952");
                                    }
                                } else {
                                    newItemsListL2.add(item);
                                }
                            }
                        }
                    }

                    // Empty categories are dropped: an L2 copy keeping photo, catalog and hidden
                    // flag is made only when some of its items passed.
                    if (!newItemsListL2.isEmpty()) {
                        l2MenuNew = new L2Menu();
                        l2MenuNew.setItem(newItemsListL2);
                        l2MenuNew.setPhoto(l2Menu.getPhoto());
                        l2MenuNew.setCatalog(l2Menu.getCatalog());
                        l2MenuNew.setHidden(l2Menu.isHidden());
                        listL2MenuNew.add(l2MenuNew);
                    }
                }

                // An L1 copy is kept only when at least one of its L2 menus survived.
                if (!listL2MenuNew.isEmpty()) {
                    l1MenuNew = new L1Menu();
                    l1MenuNew.setL2Menus(listL2MenuNew);
                    l1MenuNew.setPhoto(l1Menu.getPhoto());
                    l1MenuNew.setCatalog(l1Menu.getCatalog());
                    filteredRootCatalog.add(l1MenuNew);
                }

            }
            System.out.println("applySearchAndTagFilter end");
            // The surviving tree is then flattened. All matching items, in tree order, go into one
            // hidden L2 menu under a single L1 menu.
            if (!filteredRootCatalog.isEmpty()) {
                List<Item> items = new ArrayList<Item>();

                for (L1Menu tempL1Menu : filteredRootCatalog) {
                    items.addAll(tempL1Menu.getItem());
                    for (L2Menu tempL2Menu : tempL1Menu.getL2Menus()) {
                        items.addAll(tempL2Menu.getItem());
                    }
                }

                filteredRootCatalog = new ArrayList<L1Menu>();
                listL2MenuNew = new ArrayList<L2Menu>();
                l2MenuNew = new L2Menu();
                l2MenuNew.setHidden(true);
                l2MenuNew.setItem(items);
                Catalog catalog = new Catalog();
                catalog.setName("Search Result");
                // The shared Catalog named "Search Result" is marked first and used for both the
                // new L1 and L2 menus.
                catalog.setFirst(true);
                l2MenuNew.setCatalog(catalog);
                listL2MenuNew.add(l2MenuNew);

                l1MenuNew = new L1Menu();
                l1MenuNew.setCatalog(catalog);
                l1MenuNew.setL2Menus(listL2MenuNew);

                filteredRootCatalog.add(l1MenuNew);
                mFilteredRootCatalog = filteredRootCatalog;
                // The displayed menu becomes that single result menu, so observers get the flat
                // result list.
                mCurrentListOfItemToBeDisplayedInMenu = filteredRootCatalog.get(0);
            } else {
                // With no matches, the view is an empty list and the displayed menu a new empty L1
                // menu.
                mFilteredRootCatalog = filteredRootCatalog;
                mCurrentListOfItemToBeDisplayedInMenu = new L1Menu();
            }
        }
    }

    public static boolean isCartScreenOpen() {
        return isCartScreenOpen;
    }

    public static void setCartScreenOpen(boolean isCartScreenOpen) {
        CatalogController.isCartScreenOpen = isCartScreenOpen;
    }

    /**
     * This method will return Total amount including Currency name in Bold
     *
     * @param total amount to be formatted
     * @return returns Spanned Text
     */
    public static Spanned getTotalWithCurrency(String total) {
        // A null symbol is turned into an empty string first. For example, symbol "$" and total
        // "5" give a bold "$" followed by "5.00".
        CURRENCY_FOR_LOCATION = CURRENCY_FOR_LOCATION != null ? CURRENCY_FOR_LOCATION : "";
        return Html.fromHtml("<html><b>" + CURRENCY_FOR_LOCATION + "</b> " + getRoundedAmount
                (total) + "</html>");
    }

    public static Spanned getCurrency() {
        CURRENCY_FOR_LOCATION = CURRENCY_FOR_LOCATION != null ? CURRENCY_FOR_LOCATION : "";
        return Html.fromHtml("<html><b>" + CURRENCY_FOR_LOCATION + "</b></html>");
    }

    /**
     * Formats with two decimals: "3.5" becomes "3.50" and an empty string becomes "0.0". Text that
     * does not parse, a null amount, or a call made before df exists hits the empty catch, so the
     * input comes back unchanged.
     */
    public static String getRoundedAmount(String amount) {
        try {
            if (amount.isEmpty()) {
                amount = "0.0";
            } else {
                float amt = Float.parseFloat(amount);
                amount = df.format(amt);
            }
        } catch (Exception e) {

        }
        return amount;
    }

    /**
     * Opens the filter screen through the same handler message as the other screens, with the top
     * bar hidden.
     */
    public static void openFilters() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("DOADD", true);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        bundle.putString("PROPERTY_FRAGMENT_NAME", CatalogueItemFilterFragment.class
                .getName());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putBoolean("USE_SHOW_TOP_BAR", true);
        bundle.putBoolean("SHOW_TOP_BAR", false);
        bundle.putInt("animation_type", 1);
        msg.obj = bundle;
        holderActivity.mHandler.sendMessage(msg);
    }

    public static MenuUpdateParams getCurrentFilterParams() {
        return currentFilterParams;
    }

    public static void addFavouriteItemsObserver(FavouriteItemObserver
                                                         favouriteItemObserver) {
        favouriteItemsObserver.add(favouriteItemObserver);
    }

    public static void removeFavouriteItemsObserver(FavouriteItemObserver
                                                            favouriteItemObserver) {
        favouriteItemsObserver.remove(favouriteItemObserver);
    }

    /**
     * Unlike menu observers, these run at once on the caller's thread and are not checked for
     * null.
     */
    public static void notifyFavouriteItemsObserver() {
        for (FavouriteItemObserver itemObserver : favouriteItemsObserver) {
            itemObserver.onFavouriteItemChanged();
        }
    }

    /**
     * Callback for menu changes. It receives the L1 menu to show and which kind of view produced
     * it; it is always called on the UI thread.
     */
    interface MenuDataObserver {
        public void menuDataUpdated(L1Menu currentMenuDataForCurrentLocationAndCurrentOptionType, ItemsTypeToBeDisplayedInMenu itemsTypeForCurrentMenu);
    }

    /**
     * MENU_ITEMS is handled on the caller's thread; the other four go through the background
     * executor.
     */
    public enum ItemsTypeToBeDisplayedInMenu {
        FAVOURITE_ITEMS, FILTERED_ITEMS, SEARCHED_ITEMS, MENU_ITEMS, DEFAULT
    }

    public enum OptionType {
        DELIVERY, DINE_IN, PICKUP
    }

    /**
     * Stored by setCondition and passed to the menu screen so it knows how it was opened.
     */
    public enum MenuOpeningCondition {
        EDIT_ORDER, REPEAT_ORDER, NORMAL
    }

    /**
     * getLocOpType returns only ZERO, SINGLE_TYPE_SINGLE_LOCATION, SINGLE_TYPE_MULTI_LOCATION or
     * MULTI_TYPE.
     */
    private enum CatalogLocOpType {
        ZERO, SINGLE_TYPE_SINGLE_LOCATION, SINGLE_TYPE_MULTI_LOCATION, MULTI_TYPE,
        MULTI_TYPE_SINGLE_LOCATION, MULTI_TYPE_MULTI_lOCATION
    }

    /**
     * Shows at most one dialog per call: the first message of the selected location that matches
     * the current order type and has text. A preference that defaults to true gates it, and a
     * selected location is required.
     */
    public static void showLocationMessageAlert() {
        final SharedPreferences myPref = holderActivity.getApplicationContext()
                .getSharedPreferences(AppConstants.APP_PREFS, 0);
        boolean isShowLocationAlert = myPref.getBoolean("isShowLocationAlert", true);
        if(isShowLocationAlert) {
            final ArrayList<LocationMessage> messages = mCurrentSelectedLocationDataModel
                    .getLocationMessages();
            for (final LocationMessage message : messages) {
                if (message.getMessageOptionType() == mCurrentSelectedOptionType &&
                        message.getMessage().length() > 0) {
                    View alertView = View.inflate(holderActivity, R.layout.location_alert_layout, null);
                    final AlertDialog alertDialog = new AlertDialog.Builder(holderActivity)
                            .setView(alertView)
                            .create();

                    Button button = (Button) alertView.findViewById(R.id.button1);
                    final CheckBox checkBox = (CheckBox) alertView.findViewById(R.id.checkBox1);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ticking the checkbox stores false, which stops every later alert
                            // until the preference is reset.
                            myPref.edit().putBoolean("isShowLocationAlert",!checkBox.isChecked()).commit();
                            alertDialog.dismiss();
                        }
                    });

                    TextView view = (TextView) alertView.findViewById(R.id.textView1);

                    TextView tv_message = (TextView) alertView.findViewById(R.id.textView2);

                    tv_message.setText(message.getMessage());


                    alertDialog.show();
                    break;
                }
            }
        }
    }

    /**
     * Colours the checkout buttons from the theme. An id of -1 skips that button. A colour string
     * that does not parse is caught, leaving the button's existing look.
     */
    public static void applyTheming(View parent, int primaryButtonId, int secondaryButtonID) {

        if (primaryButtonId != -1) {
            try {
                parent.findViewById(primaryButtonId).setBackgroundColor(Color.parseColor
                        (CatalogThemEntity.Checkout.primary_button_color));
                ((Button) parent.findViewById(primaryButtonId)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout
                        .primary_button_text_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(secondaryButtonID != -1) {
            try {
                parent.findViewById(secondaryButtonID).setBackgroundColor(Color.parseColor
                        (CatalogThemEntity.Checkout.secondary_button_color));
                ((Button) parent.findViewById(secondaryButtonID)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout
                        .secondary_button_text_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the first fragment of the ordering section from the mix of order types and
     * locations. Calling it resets the controller through getLocOpType, and in the single-type,
     * single-location case it also selects that location and starts its catalog download.
     */
    public static Fragment getSuitableFragment(HolderActivity holderActivity, HomeTabData
            currentHomeTabData) {
        BaseFragment fragment;
        boolean isAddressLast = holderActivity.mobAppSettingDataModel.isaddress_last();
        System.out.println("isAddressLast :" + isAddressLast);


        CatalogLocOpType opType = getLocOpType(holderActivity, currentHomeTabData);
        switch (opType) {
            case ZERO:
                fragment = new NoOrderingAvailable();
                break;

            case SINGLE_TYPE_SINGLE_LOCATION:
                // With skip-and-continue enabled for a guest, delivery still goes to type
                // selection while the other types go straight to the menu. The branch ends here,
                // so the address-last setting does not apply to guests.
                if(holderActivity.mobAppSettingDataModel.isSkipAndContinueEnabled() && !SocialManager.getInstance().isUserLoggedIn(holderActivity)){
                    if (CatalogController.isDeliveryEnabled()) {
                        SnapCart.getInstance(holderActivity).setOrdertype(OptionType.DELIVERY);
                        fragment = new OrderTypeSelectionFragment();
                    } else if (CatalogController.isDineInEnabled()) {
                        SnapCart.getInstance(holderActivity).setOrdertype(OptionType.DINE_IN);
                        fragment = new CatalogMainScreenFragment();
                    } else {
                        SnapCart.getInstance(holderActivity).setOrdertype(CatalogController
                                .getCurrentSelectedOptionType());
                        fragment = new CatalogMainScreenFragment();
                    }
                    break;
                }

                // Delivery goes to type selection only when the address is not asked for last.
                // Otherwise dine-in goes to the menu, and any remaining case shows the loading
                // curtain and opens past orders with the current order type.
                if (CatalogController.isDeliveryEnabled() && !isAddressLast) {
                    SnapCart.getInstance(holderActivity).setOrdertype(OptionType.DELIVERY);
                    fragment = new OrderTypeSelectionFragment();
                } else if (CatalogController.isDineInEnabled()) {
                    SnapCart.getInstance(holderActivity).setOrdertype(OptionType.DINE_IN);
                    fragment = new CatalogMainScreenFragment();
                } else {
                    //Open Past Order Screen
                    holderActivity.showMagicCurtain("Fetching past Orders...");
                    SnapCart.getInstance(holderActivity).setOrdertype(CatalogController
                            .getCurrentSelectedOptionType());
                    fragment = new FragmentPastOrders();
                }
                break;

            // Both the multi-location and the multi-type cases go to order type selection.
            case SINGLE_TYPE_MULTI_LOCATION:
                fragment = new OrderTypeSelectionFragment();
                break;


            case MULTI_TYPE:
                fragment = new OrderTypeSelectionFragment();
                break;

            default:
                fragment = new NoOrderingAvailable();
        }

        return fragment;
    }

    /**
     * Parses the app settings JSON stored under "MobappSetting" in preferences into
     * AppTabActionData.
     */
    public static AppTabActionData getCallToActionTabs(Context mContext) {
        String appTabString = Utility.getAppPrefDataString(mContext, "MobappSetting");
        mGson = new Gson();
        AppTabActionData tabActionData = mGson.fromJson(appTabString, AppTabActionData.class);
        return tabActionData;
    }

    /**
     * Reads the stored location JSON, keeps locations that have catalogs and include this app tab,
     * and sets each order-type flag when at least one kept location offers that type with "1". The
     * flags are cleared first, so earlier calls do not carry over.
     */
    private static ArrayList<LocationDataModel> getAllLocationsWithCatalog(HomeTabData
                                                                                   currentHomeTabData) {
        isDeliveryEnabled = false;
        isPickupEnabled = false;
        isDineInEnabled = false;

        ArrayList<LocationDataModel> locationList = new ArrayList<LocationDataModel>();
        ArrayList<LocationDataModel> tempList = new ArrayList<LocationDataModel>();
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        ArrayList<String> data = bdPro.getSectionsTableManager().getTabLocationData("19");

        for (int i = 0; i < data.size(); i++) {
            try {
                JSONArray obj = new JSONArray(data.get(i));
                // setLocationData receives the list built so far and returns it, so locations from
                // every stored row add up in one list.
                tempList = JSONParsingData.getInstance().setLocationData(obj, tempList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (LocationDataModel tempDataModel : tempList) {
            if (tempDataModel.getCatalogDataModels() != null && tempDataModel
                    .getCatalogDataModels().size() > 0) {
                if (tempDataModel.isThisApptabExist(currentHomeTabData.get_id())) {

                    locationList.add(tempDataModel);

                    // Once a flag is true, later locations cannot clear it; the result is an OR
                    // over all kept locations.
                    if (!isDeliveryEnabled) {
                        isDeliveryEnabled = tempDataModel.getLocationPropertyDataModel()
                                .getIs_delivery().equalsIgnoreCase("1");
                    }

                    if (!isPickupEnabled) {
                        isPickupEnabled = tempDataModel.getLocationPropertyDataModel().getIs_pickup().equalsIgnoreCase("1");
                    }

                    if (!isDineInEnabled) {
                        isDineInEnabled = tempDataModel.getLocationPropertyDataModel().getIs_dine_in().equalsIgnoreCase("1");
                    }
                }
            }
        }

        return locationList;
    }

    public static boolean isDeliveryEnabled() {
        return isDeliveryEnabled;
    }

    public static boolean isDineInEnabled() {
        return isDineInEnabled;
    }

    /**
     * Counts the enabled order types from zero to three; for example, delivery plus pickup gives
     * 2.
     */
    public static int getOrderTypesCount() {
        int count = 0;
        if (isDeliveryEnabled()) {
            count++;
        }

        if (isDineInEnabled()) {
            count++;
        }

        if (isPickupEnabled()) {
            count++;
        }

        return count;
    }

    public static boolean isPickupEnabled() {
        return isPickupEnabled;
    }

    /**
     * Classifies the section after a full reset through initBaseCatalogData, so each call reads
     * the database again. No types gives ZERO and more than one gives MULTI_TYPE. With one type,
     * that type is selected and its location list built. For example, delivery-only with two
     * outlets gives SINGLE_TYPE_MULTI_LOCATION.
     */
    private static CatalogLocOpType getLocOpType(HolderActivity holderActivity, HomeTabData
            currentHomeTabData) {
        CatalogLocOpType type;

        initBaseCatalogData(holderActivity, currentHomeTabData);

        int typCount = 0;
        if (CatalogController.isDeliveryEnabled()) {
            typCount++;
        }

        if (CatalogController.isDineInEnabled()) {
            typCount++;
        }

        if (CatalogController.isPickupEnabled()) {
            typCount++;
        }

        if (typCount == 0) {
            type = CatalogLocOpType.ZERO;
        } else if (typCount == 1) {
            if (CatalogController.isDeliveryEnabled()) {
                CatalogController.initLocationListBasedOnOptionSelected(OptionType.DELIVERY);
            } else if (CatalogController.isPickupEnabled()) {
                CatalogController.initLocationListBasedOnOptionSelected(OptionType.PICKUP);
            } else if (CatalogController.isDineInEnabled()) {
                CatalogController.initLocationListBasedOnOptionSelected(OptionType.DINE_IN);
            }

            // The list cannot be null here, because the matching init call just built it.
            if (CatalogController.getLocationListForCurrentOptionType().size() == 1) {
                int selectedlocationID = CatalogController
                        .getLocationListForCurrentOptionType().get(0).getId();
                // With exactly one location it is selected at once, which also starts the catalog
                // download.
                CatalogController.initCatalogBasedOnLocationID(selectedlocationID, holderActivity);
                type = CatalogLocOpType.SINGLE_TYPE_SINGLE_LOCATION;
            } else {
                type = CatalogLocOpType.SINGLE_TYPE_MULTI_LOCATION;
            }
        } else if (typCount > 1) {
            type = CatalogLocOpType.MULTI_TYPE;
        } else {
            type = CatalogLocOpType.ZERO;
        }

        return type;
    }


    /**
     * Marks the cart screen as open, rebuilds the cart from the rewards, then tries checkout. The
     * cart must be built first, because checkout checks for an empty cart; an empty reward list
     * therefore ends with the empty-cart toast.
     */
    public static void openCheckoutFromRewardList(final HolderActivity mActivity, List<RewardItem>
            rewardItems, String tab_custom_name) {
            setCartScreenOpen(true);
                    prepareCartForRewardList(mActivity, rewardItems,
                            tab_custom_name);
                    attemptToOpenCheckOutWebView(mActivity, false);
    }

    public static void setGuestLocId(String guestLocId) {
        CatalogController.guestLocId = guestLocId;
    }

    public static void setGuestCity(String guestCity) {
        CatalogController.guestCity = guestCity;
    }

    public static void setGuestLocality(String guestLocality) {
        CatalogController.guestLocality = guestLocality;
    }

    public static String getGuestLocId() {
        return guestLocId;
    }

    public static String getGuestCity() {
        return guestCity;
    }

    public static String getGuestLocality() {
        return guestLocality;
    }


    /**
     * Replaces all carts with a delivery cart made of the rewards. The first reward sets the app
     * tab, location, app id and reward id, and the controller is reinitialised for that tab. An
     * empty list leaves only the cleared carts.
     */
    private static void prepareCartForRewardList(HolderActivity mActivity, List<RewardItem>
            rewardItems, String tab_custom_name) {
        SnapCart.clearAllCarts(mActivity);
        SharedPreferences preferences = mActivity.getSharedPreferences(AppConstants.APP_PREFS, 0);
        String fanId = preferences.getString("PREFS_FAN_ID", "");

        if (rewardItems.size() > 0) {
            RewardItem item = rewardItems.get(0);

            homeTabData = new HomeTabData();
            homeTabData.setTab_custom_name(tab_custom_name);
            homeTabData.setFeature_id("18");
            homeTabData.set_id(item.getApptabId());

            // The order matters: the reset must come first, and the delivery selection sets the
            // option type that initCatalogBasedOnLocationID reads for analytics.
            initBaseCatalogData(mActivity, homeTabData);
            initLocationListBasedOnOptionSelected(OptionType.DELIVERY);
            initCatalogBasedOnLocationID(item.getLocationId(), mActivity);


            SnapCart.getInstance(mActivity).setApptab_id(item.getApptabId());
            SnapCart.getInstance(mActivity).setLocation_id("" + item.getLocationId());
            SnapCart.getInstance(mActivity).setMobapp_id(item.getMobappId());
            SnapCart.getInstance(mActivity).setPlatform("2");
            SnapCart.getInstance(mActivity).setOrdertype(OptionType.DELIVERY);
            SnapCart.getInstance(mActivity).setFan_id(fanId);
            SnapCart.getInstance(mActivity).setSource("android");
            SnapCart.getInstance(mActivity).setReward_id(item.getRewardId());


            SingleCartItemModel cartItem;
            for (RewardItem rewardItem : rewardItems) {
                cartItem = getCartItemFromRewardsItem(rewardItem);
                SnapCart.getInstance(mActivity).addNewCartItem(cartItem);
            }

        }
    }

    /**
     * Rewards go into the cart as quantity 1 at zero price and zero discount, under the fixed name
     * "Reward Item".
     */
    public static SingleCartItemModel getCartItemFromRewardsItem(RewardItem item) {
        SingleCartItemModel modelWithoutAttributes = new SingleCartItemModel();
        modelWithoutAttributes.setQuantity(1);
        modelWithoutAttributes.setItem_id(item.getItemId());
        modelWithoutAttributes.setItemName("Reward Item");
        modelWithoutAttributes.setCatalog_id(item.getCatalogId());
        modelWithoutAttributes.setDiscountPercent(0f);
        modelWithoutAttributes.setItemPrice(0f);
        return modelWithoutAttributes;
    }
}
