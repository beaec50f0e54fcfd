/*
 * Chooses the Fragment for a home tab's section from the tab's numeric feature id and builds its
 * argument Bundle around a clone of the tab data. Some sections run an action instead, such as
 * share, rate, a login screen or the QR scanner, and then return null. Location-based sections
 * read JSON for the tab from the activity's database provider and parse it with JSONParsingData,
 * then pick a single-location screen or a filtered list by how many locations come back.
 * Login-gated sections check SocialManager; when the user is logged out they record the pending
 * section in static Utility fields and start StoreLogin for a result. The two clearTabImmidiate
 * overloads pop the back stack synchronously with fragment animations turned off.
 */
package com.galnevel.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.customlibs.quick_response_code.OpenQRScannerFragment;
import com.galnevel.card.CardDetailsFragment;
import com.galnevel.customize.IconLayoutManger;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.db.DBProvider;
import com.galnevel.genericpage.GenericPageFragment;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.about.AboutFragment;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.contacts.ContactsFragment;
import com.galnevel.sections.customtab.CustomTabFragment;
import com.galnevel.sections.events.EventsFragment;
import com.galnevel.sections.fanwall.FanwallMainFragment;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.sections.home.MoreFragment;
import com.galnevel.sections.location.LocationDetailsFragment;
import com.galnevel.sections.location.LocationTypeEnum;
import com.galnevel.sections.location.LocationWithFiltersFragment;
import com.galnevel.sections.loyalty.LoyaltyListFragment;
import com.galnevel.sections.multibio.GetInTouchFragment;
import com.galnevel.sections.multibio.NewMultiBioDeciderFragment;
import com.galnevel.sections.music.MusicFragment;
import com.galnevel.sections.news.NewsFragment;
import com.galnevel.sections.photos.PhotosGridFragment;
import com.galnevel.sections.promotion.PromosFragment;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.sections.snapinfo.SnapInfoFragment;
import com.galnevel.sections.videos.VideosFragment;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.social.SocialManager;
import com.galnevel.spendloyalty.SpendActivityFragment;
import com.galnevel.spendloyalty.SpendLoyaltyWithTabsFragment;
import com.galnevel.storelogin.SocialProfileMenuActivity;
import com.galnevel.storelogin.StoreLogin;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.FragmentUtils;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Holds only static helpers and no instance state; its state changes land in static fields of
 * AppConstants, Utility and HolderActivity and in public fields of the activity passed in.
 */
public class RootActionController {

    /**
     * Log tag used by the activities branch when it logs the raw tab data and each parsed activity
     * name.
     */
    public static final String TAG = RootActionController.class.getSimpleName();

    /**
     * Returns the fragment to show, or null when the section only runs an action: share, rate, a
     * login redirect, a QR scan started from another section, the login branches other than the
     * profile screen, or an unmatched feature id. Integer.parseInt throws NumberFormatException
     * for a non-numeric feature id, and that exception is not caught here. The location,
     * reservation, loyalty, activities and catalog branches catch exceptions from parsing and
     * database reads, print them, and return whatever fragClass holds at that point.
     */
    public static Fragment getSectionFragment(HolderActivity mHolderActivity,
                                              HomeTabData mHomeTabData) {
        // Cleared first so the flag reflects only this call; it is set back to true only by the
        // branches that fall back to a login screen.
        mHolderActivity.mIsLoginBasedSectionAndUserIsNotLoggedIn = false;

        String featureID = "";
        // Starts as the caller's object, so if clone throws, the original reference stays in use
        // for the bundle and the static fields.
        HomeTabData homeTabData = mHomeTabData;
        if (mHomeTabData != null) {
            try {
                // The bundle and static fields get their own HomeTabData object rather than the
                // caller's; how deep the copy goes depends on HomeTabData.clone.
                homeTabData = (HomeTabData) mHomeTabData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // These static ids are updated only when a tab is passed in; on the null path they
            // keep whatever values an earlier call left.
            AppConstants.FEATURE_ID = homeTabData.getFeature_id();
            AppConstants.APPTAB_ID = homeTabData.get_id();
            featureID = homeTabData.getFeature_id();
        } else {
            // With no tab, the data comes from getHomeTabData(19) and featureID is forced to
            // "100". The switch then dispatches on 100, whatever feature id that tab carries.
            homeTabData = mHolderActivity.getHomeTabData(19);
            featureID = "100";
        }
        Fragment fragClass = null;

        Bundle bundle = new Bundle();
        // Most branches send their fragment this bundle, which already has the tab under
        // PROPERTY_FRAGMENT_BUTTON and then gets it again under HOME_TAB_DATA. The activities
        // branch uses its own bundle instead.
        bundle.putParcelable("PROPERTY_FRAGMENT_BUTTON", homeTabData);

        // Reset before dispatch; only the one-location paths of the locations, reservation and
        // loyalty sections set it back to true.
        AppConstants.isSingleLocation = false;
        // The case labels come from AppConstants fields, which Java requires to be compile-time
        // constants for a switch; the one literal label is -3.
        switch (Integer.parseInt(featureID)) {
            case AppConstants.SECTION_CODE_BIO: // for about
                fragClass = new AboutFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;

            case AppConstants.SECTION_CODE_FANWALL: // for fanwall
                fragClass = new FanwallMainFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;

            case AppConstants.SECTION_CODE_MUSIC:  // for music
                fragClass = new MusicFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;

            case AppConstants.SECTION_CODE_VIDEO: // for videos
                fragClass = new VideosFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;

            case AppConstants.SECTION_CODE_NEWS: // for news
                fragClass = new NewsFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;

            case AppConstants.SECTION_CODE_EVENT: // for events
                fragClass = new EventsFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;

            case AppConstants.SECTION_CODE_LOCATIONS: // for locations
                try {
                    // The activity's provider is opened before its sections table is read.
                    mHolderActivity.bdPro.open();
                    ArrayList<LocationDataModel> LocationList = new ArrayList<LocationDataModel>();
                    // The stored tab data for this tab id must be a JSON array string; a
                    // JSONException is caught below and leaves fragClass null.
                    JSONArray jsonArray = new JSONArray(
                            mHolderActivity.bdPro
                                    .getSectionsTableManager()
                                    .getTabData(homeTabData.get_id()));
                    JSONParsingData jsonParsingData = JSONParsingData
                            .getInstance();
                    // setLocationData takes the list to fill and returns it, so the result is
                    // reassigned rather than relying on the argument alone.
                    LocationList = jsonParsingData.setLocationData(jsonArray,
                            LocationList);

                    // Exactly one location opens its detail screen directly. Zero or several go to
                    // the filtered list; for example, 0 parsed locations yields a list screen with
                    // an empty LOCATIONS array.
                    if (LocationList.size() == 1) {
                        AppConstants.isSingleLocation = true;
                        fragClass = new LocationDetailsFragment();

                        bundle.putParcelable("LOCATION_DATA_MODEL", LocationList.get(0));
                        // POSITION carries the location's own id, not its index in the list.
                        bundle.putInt("POSITION", LocationList.get(0).getId());
                        bundle.putInt("NUMBER_OF_LOCATIONS", LocationList.size());
                    } else {
                        AppConstants.isSingleLocation = false;
                        fragClass = new LocationWithFiltersFragment();

                        bundle.putSerializable("TYPE", LocationTypeEnum.LOCATION);
                        bundle.putParcelableArrayList("LOCATIONS", LocationList);
                    }
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    fragClass.setArguments(bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.SECTION_CODE_PROMO: // for promotions
                fragClass = new PromosFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;

            case AppConstants.SECTION_CODE_PHOTOS: // for photos album
                PhotoAlbumList photoAlbumList = null;
                // Unlike the other database branches, photos use DBProvider.getDatabaseHandle()
                // rather than the activity's bdPro field, and open it outside the try.
                DBProvider bdpro = DBProvider.getDatabaseHandle();
                bdpro.open();
                try {
                    JSONParsingData jsonParsingData = JSONParsingData
                            .getInstance();
                    photoAlbumList = jsonParsingData
                            .getAllPhotoData(bdpro
                                            .getPhotosSectionTableManager()
                                            .getPhotoTabData(homeTabData.get_id(), "0,1,2,3,4"),
                                    "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The grid fragment is created even when parsing failed, in which case
                // PROPERTY_PHOTO_PHOTOLIST is stored as null.
                fragClass = new PhotosGridFragment();
                bundle.putParcelable("PROPERTY_PHOTO_PHOTOLIST", photoAlbumList);

                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;

            case AppConstants.SECTION_CODE_GALNEVEL: // for weblink
                fragClass = new SnapInfoFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;

            case AppConstants.SECTION_CODE_SHARE: // for share
                // Share and rate set the activity flag and trigger the action there, leaving
                // fragClass null.
                mHolderActivity.isRateOrShareSection = true;
                mHolderActivity.shareApp();

                break;

            case AppConstants.SECTION_CODE_RATE: // for rate
                mHolderActivity.isRateOrShareSection = true;
                mHolderActivity.showRateAppDialog();
                break;

            case AppConstants.SECTION_CODE_CATALOG: // for catalog
                // The catalog id is "Catalog_" plus the tab id; a tab id of "42" gives
                // "Catalog_42".
                AppConstants.isStoreSection = false;
                AppConstants.sSelectedCatalogID = "Catalog_" + homeTabData.get_id();
                try {
                    boolean isUserLoggedIn = SocialManager.getInstance().isUserLoggedIn(mHolderActivity);
                    // Logged-out users get the catalog marked as the pending section in Utility,
                    // with the other section flags cleared, and the tab is stored in
                    // Utility.homeTabData.
                    if (!isUserLoggedIn) {
                        mHolderActivity.mIsLoginBasedSectionAndUserIsNotLoggedIn = true;
                        Utility.isCardDetailsSelected = false;
                        Utility.isSpendBasedLoyaltySelected = false;
                        Utility.isReservationSelected = false;
                        Utility.isCatalogSelected = true;
                        Utility.isActivitiesSection = false;
                        Utility.homeTabData = homeTabData;
                        // When skip-and-continue is enabled, the catalog opens without login, but
                        // the not-logged-in flag set above stays true.
                        if (mHolderActivity.mobAppSettingDataModel.isSkipAndContinueEnabled()) {
                            UserLocationManager.getInstance().updateLocation(mHolderActivity, true);
                            fragClass = CatalogController.getSuitableFragment(mHolderActivity, homeTabData);

                            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                            fragClass.setArguments(bundle);
                        }
                        else {
                            // Otherwise StoreLogin is started for a result with the tab's custom
                            // name as FROM_SCREEN. The icon strip is reset to item 0, and no
                            // fragment is returned.
                            Intent intent = new Intent();
                            Bundle store_details = new Bundle();
                            store_details.putString("FROM_SCREEN", homeTabData.getTab_custom_name());
                            intent.putExtras(store_details);
                            intent.setClass(mHolderActivity, StoreLogin.class);
                            mHolderActivity.startActivityForResult(intent, AppConstants.LOGIN_REQUEST_CODE);
                            IconLayoutManger.getInstance().setCurrentItemPosition(0);
                        }
                    } else {
                        // The logged-in path refreshes the user location before CatalogController
                        // picks the catalog fragment for this tab.
                        UserLocationManager.getInstance().updateLocation(mHolderActivity, true);
                        fragClass = CatalogController.getSuitableFragment(mHolderActivity, homeTabData);
                        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                        fragClass.setArguments(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case AppConstants.SECTION_CODE_ALL: // for more
                // The more screen hides the music bar when it is currently showing; a missing view
                // is tolerated.
                LinearLayout ll_music = (LinearLayout) mHolderActivity.findViewById(R.id.musicBar);
                if (ll_music != null && ll_music.getVisibility() == View.VISIBLE) {
                    ll_music.setVisibility(View.GONE);
                }
                fragClass = new MoreFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;

            case AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY: // for spendLoyalty

                // This variable's scope is the whole switch, so the card case assigns it rather than
                // declaring it again. It is not initialised there.
                boolean isUserLoggedIn = SocialManager.getInstance().isUserLoggedIn(mHolderActivity);
                if (isUserLoggedIn) {
                    // Logged-in users get the wallet dashboard when the app settings enable the
                    // wallet, and the tabbed spend-loyalty screen otherwise.
                    if (mHolderActivity.mobAppSettingDataModel.isWalletEnabled()) {
                        fragClass = new WalletDashboardFragment();
                    } else {
                        fragClass = new SpendLoyaltyWithTabsFragment();
                    }
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    fragClass.setArguments(bundle);
                } else {
                    // This logged-out path sets only the spend-loyalty and reservation flags. The
                    // card, catalog and activities flags keep their previous values.
                    mHolderActivity.mIsLoginBasedSectionAndUserIsNotLoggedIn = true;
                    Utility.isSpendBasedLoyaltySelected = true;
                    Utility.isReservationSelected = false;
                    Utility.homeTabData = homeTabData;
                    Intent intent = new Intent();
                    Bundle store_details = new Bundle();
                    store_details.putString("FROM_SCREEN", homeTabData.getTab_custom_name());
                    intent.putExtras(store_details);
                    intent.setClass(mHolderActivity, StoreLogin.class);
                    mHolderActivity.startActivityForResult(intent, AppConstants.LOGIN_REQUEST_CODE);
                }
                break;
            case AppConstants.SECTION_CODE_CONTACT: // for contacts
                fragClass = new ContactsFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;

            case AppConstants.SECTION_CODE_RESERVATION: // for reservation

                try {
                    mHolderActivity.bdPro.open();
                    ArrayList<LocationDataModel> LocationList = new ArrayList<LocationDataModel>();
                    // Location records are read by the fixed argument "19", not by this tab's id.
                    // Each returned string is parsed as its own JSON array and appended into
                    // LocationList.
                    ArrayList<String> structureData = mHolderActivity.bdPro.getSectionsTableManager().getTabLocationData("19");
                    JSONParsingData jsonParsingData = JSONParsingData.getInstance();

                    for (int i = 0; i < structureData.size(); i++) {
                        JSONArray jsonArray = new JSONArray(structureData.get(i));
                        LocationList = jsonParsingData.setLocationReservationData(jsonArray, LocationList);
                    }
                    ArrayList<LocationDataModel> locationReservationList = new ArrayList<LocationDataModel>();
                    // Only locations with at least one reservation entry are kept. For example,
                    // three parsed locations where one has reservations take the single-location
                    // path.
                    for (LocationDataModel r : LocationList) {
                        if (r.getReservationDatas().size() > 0) {
                            locationReservationList.add(r);
                        }
                    }
                    // Clearing and refilling keeps the same list object instead of replacing the
                    // variable.
                    LocationList.clear();
                    LocationList.addAll(locationReservationList);
                    if (LocationList.size() == 1) {
                        // A login check happens only for the single-location case; the
                        // multi-location list opens regardless of login state.
                        boolean isUserLoggedIn1 = SocialManager.getInstance().isUserLoggedIn(mHolderActivity);
                        if (isUserLoggedIn1) {


                            // The app-wide currency symbol comes from the single location, and is
                            // an empty string when it has no currency model.
                            if (LocationList.get(0).getCurrencyDataModel() != null) {
                                Utility.appCurrency = LocationList.get(0).getCurrencyDataModel().getSymbol();
                            } else {
                                Utility.appCurrency = "";
                            }

                            AppConstants.isSingleLocation = true;
                            fragClass = new ReservationFormFragment();

                            bundle.putParcelable("LOCATION_DATA_MODEL", LocationList.get(0));
                            bundle.putInt("POSITION", LocationList.get(0).getId());
                            bundle.putInt("NUMBER_OF_LOCATIONS", LocationList.size());
                        } else {
                            mHolderActivity.mIsLoginBasedSectionAndUserIsNotLoggedIn = true;
                            // On the logged-out path the single location is kept in
                            // Utility.locationDataModel and the reservation is marked as the
                            // pending section.
                            Utility.locationDataModel = LocationList.get(0);
                            Utility.homeTabData = homeTabData;
                            Utility.isReservationSelected = true;
                            Utility.isSpendBasedLoyaltySelected = false;
                            Intent intent1 = new Intent();
                            Bundle store_details = new Bundle();
                            store_details.putString("FROM_SCREEN", homeTabData.getTab_custom_name());
                            intent1.putExtras(store_details);
                            intent1.setClass(mHolderActivity, StoreLogin.class);
                            mHolderActivity.startActivityForResult(intent1, AppConstants.LOGIN_REQUEST_CODE);
                            IconLayoutManger.getInstance().setCurrentItemPosition(0);
                        }
                    } else {
                        AppConstants.isSingleLocation = false;
                        fragClass = new LocationWithFiltersFragment();

                        bundle.putSerializable("TYPE", LocationTypeEnum.RESERVATION);
                        bundle.putParcelableArrayList("LOCATIONS", LocationList);
                    }
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    fragClass.setArguments(bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.SECTION_CODE_QR_CODE: // for open qr scanner
                // Compares the feature id of the activity's first section with this tab's feature
                // id to decide between the two paths.
                String firstSectionFeatureId = mHolderActivity.firstSectionHomeTabData.getFeature_id();
                // Logic for finding where we are
                // If we are not in first section then we should navigate to first section
                if (!firstSectionFeatureId.equalsIgnoreCase(homeTabData.getFeature_id())) {

                    FragmentManager fragManager = mHolderActivity.getSupportFragmentManager();
                    // Delete all stack to bring in default state
                    while (fragManager.getBackStackEntryCount() > 0) {
                        // Each pop is executed immediately, so the entry count drops on every pass
                        // and the loop ends with an empty stack.
                        fragManager.popBackStackImmediate();
                        fragManager.executePendingTransactions();
                    }

                    // The icon strip goes back to item 0 before the scanner is opened through the
                    // permission dispatcher; fragClass stays null.
                    IconLayoutManger.getInstance().setCurrentItemPosition(0);

                    //open qr scanner
                    HolderActivityPermissionsDispatcher.openQRScannerWithCheck(mHolderActivity);

                }
                // If we are on first section only then navigate it to qr scanner fragment
                else {
                    // When already in the first section, the scanner is returned as a fragment to
                    // be shown in place.
                    fragClass = new OpenQRScannerFragment();
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    fragClass.setArguments(bundle);
                }
                break;

            case AppConstants.SECTION_CODE_CARD: // for card details
                // Assigned here, not declared: the variable was declared in the spend-based loyalty case and shares the
                // switch scope.
                isUserLoggedIn = SocialManager.getInstance().isUserLoggedIn(mHolderActivity);
                // A logged-in user gets the card screen; otherwise the card is marked as the
                // pending section and StoreLogin is started.
                if (isUserLoggedIn) {
                    fragClass = new CardDetailsFragment();
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    fragClass.setArguments(bundle);
                } else {
                    mHolderActivity.mIsLoginBasedSectionAndUserIsNotLoggedIn = true;
                    Utility.isCardDetailsSelected = true;
                    Utility.isSpendBasedLoyaltySelected = false;
                    Utility.isReservationSelected = false;
                    Utility.homeTabData = homeTabData;
                    Intent intent = new Intent();
                    Bundle store_details = new Bundle();
                    store_details.putString("FROM_SCREEN", homeTabData.getTab_custom_name());
                    intent.putExtras(store_details);
                    intent.setClass(mHolderActivity, StoreLogin.class);
                    mHolderActivity.startActivityForResult(intent, AppConstants.LOGIN_REQUEST_CODE);
                    IconLayoutManger.getInstance().setCurrentItemPosition(0);
                }
                break;

            case AppConstants.SECTION_CODE_LOYALTY: // for loyalty
                // The provider is opened outside the try here, so an exception from open()
                // propagates to the caller.
                mHolderActivity.bdPro.open();
                try {
                    ArrayList<LocationDataModel> LocationList = new ArrayList<LocationDataModel>();
                    ArrayList<String> structureData = mHolderActivity.bdPro.getSectionsTableManager().getTabLocationData("19");
                    JSONParsingData jsonParsingData = JSONParsingData.getInstance();

                    for (int i = 0; i < structureData.size(); i++) {
                        JSONArray jsonArray = new JSONArray(structureData.get(i));
                        // Loyalty data for every stored location string is accumulated into one
                        // list, read with the same "19" argument as reservations.
                        LocationList = jsonParsingData.setLocationLoyalityData(jsonArray, LocationList);
                    }
                    // As with reservations, only the single-location case checks login; zero or
                    // several locations open the filtered loyalty list.
                    if (LocationList.size() == 1) {
                        boolean isUserLoggedIn1 = SocialManager.getInstance().isUserLoggedIn(mHolderActivity);
                        if (isUserLoggedIn1) {
                            // appCurrency becomes "" when the location has no currency model, as
                            // in the reservation branch.
                            if (LocationList.get(0).getCurrencyDataModel() != null) {
                                Utility.appCurrency = LocationList.get(0).getCurrencyDataModel().getSymbol();
                            } else {
                                Utility.appCurrency = "";
                            }
                            AppConstants.isSingleLocation = true;
                            fragClass = new LoyaltyListFragment();
                            // For one location, POSITION holds an empty list, while the location
                            // id goes under POSITION2 together with Flag set to true.
                            bundle.putParcelableArrayList("POSITION", new ArrayList<LocationDataModel>());
                            bundle.putInt("POSITION2", LocationList.get(0).getId());
                            bundle.putInt("NUMBER_OF_LOCATIONS", LocationList.size());
                            bundle.putBoolean("Flag", true);
                            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                            fragClass.setArguments(bundle);
                        } else {
                            mHolderActivity.mIsLoginBasedSectionAndUserIsNotLoggedIn = true;
                            // The logged-out path keeps only the location id in Utility.locationID
                            // and clears the reservation and spend flags.
                            Utility.locationID = LocationList.get(0).getId();
                            Utility.homeTabData = homeTabData;
                            Utility.isReservationSelected = false;
                            Utility.isSpendBasedLoyaltySelected = false;
                            Intent intent = new Intent();
                            Bundle store_details = new Bundle();
                            store_details.putString("FROM_SCREEN", homeTabData.getTab_custom_name());
                            intent.putExtras(store_details);
                            intent.setClass(mHolderActivity, StoreLogin.class);
                            mHolderActivity.startActivityForResult(intent, AppConstants.LOGIN_REQUEST_CODE);
                            IconLayoutManger.getInstance().setCurrentItemPosition(0);
                        }
                    } else {
                        AppConstants.isSingleLocation = false;
                        fragClass = new LocationWithFiltersFragment();

                        bundle.putSerializable("TYPE", LocationTypeEnum.LOYALTY);
                        bundle.putParcelableArrayList("LOCATIONS", LocationList);
                        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                        fragClass.setArguments(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case AppConstants.SECTION_CODE_ACTIVITIES: // for activities
                mHolderActivity.bdPro.open();
                try {
                    // The tab data is read from the database twice, once for this log line and
                    // once for parsing below.
                    Log.e(TAG, "data" + mHolderActivity.bdPro
                            .getSectionsTableManager()
                            .getTabData(homeTabData.get_id()));
                    JSONArray jsonArray = new JSONArray(
                            mHolderActivity.bdPro
                                    .getSectionsTableManager()
                                    .getTabData(homeTabData.get_id()));
                    JSONParsingData jsonParsingData = JSONParsingData
                            .getInstance();

                    // The parsed activities are used only for logging; the fragment receives just
                    // the tab data.
                    ArrayList<ActivityDataModel> activityDataModelArrayList = jsonParsingData.setActivityData(jsonArray, new ArrayList<ActivityDataModel>());
                    for (int j = 0; j < activityDataModelArrayList.size(); j++) {
                        Log.e(TAG, "Act" + activityDataModelArrayList.get(j).getName());
                    }
                    boolean isUserLoggedIn1 = SocialManager.getInstance().isUserLoggedIn(mHolderActivity);
                    if (isUserLoggedIn1) {
                        Utility.isActivitiesSection = true;
                        fragClass = new SpendActivityFragment();
                        // A separate bundle is used, so this fragment gets HOME_TAB_DATA but not
                        // PROPERTY_FRAGMENT_BUTTON.
                        Bundle bundle1 = new Bundle();
                        bundle1.putParcelable("HOME_TAB_DATA", homeTabData);
                        fragClass.setArguments(bundle1);
                    } else {
                        // Logged out, activities become the pending section, with the card, spend,
                        // reservation and catalog flags cleared.
                        mHolderActivity.mIsLoginBasedSectionAndUserIsNotLoggedIn = true;
                        Utility.isCardDetailsSelected = false;
                        Utility.isSpendBasedLoyaltySelected = false;
                        Utility.isReservationSelected = false;
                        Utility.isCatalogSelected = false;
                        Utility.isActivitiesSection = true;
                        Utility.homeTabData = homeTabData;
                        Intent intent1 = new Intent();
                        Bundle store_details = new Bundle();
                        store_details.putString("FROM_SCREEN", homeTabData.getTab_custom_name());
                        intent1.putExtras(store_details);
                        intent1.setClass(mHolderActivity, StoreLogin.class);
                        mHolderActivity.startActivityForResult(intent1, AppConstants.LOGIN_REQUEST_CODE);
                        IconLayoutManger.getInstance().setCurrentItemPosition(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.SECTION_CODE_LOGIN: // for login / social profile
                // Login applies if any of the three is true: Galnevel login, social login, or the
                // wedding flag. When none is, a dialog is shown and null is returned.
                if (mHolderActivity.mobAppSettingDataModel.isGalnevelLogin() || mHolderActivity.mobAppSettingDataModel.isSocialLogin() || AppConstants.isWedding) {
                    // An already logged-in user gets the profile menu; the slider and the two-row
                    // bottom slider are closed first, and HolderActivity.isLoggedIn is set to
                    // false.
                    if (Utility.isUserAlreadyLoggedIn(mHolderActivity)) {
                        HolderActivity.isLoggedIn = false;
                        mHolderActivity.closeSlider();
                        mHolderActivity.hideBottomTwoRowSlider();
                        fragClass = new SocialProfileMenuActivity();
                        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    } else {
                        fragClass = null;
                        // Otherwise the login fragment is opened by SocialManager, the back stack
                        // is emptied synchronously, and the icon strip is reset to item 0, with
                        // null returned.
                        SocialManager.getInstance().openLoginFragment(mHolderActivity,null);
                        FragmentManager fragManager = mHolderActivity.getSupportFragmentManager();
                        // Delete all stack to bring in default state
                        while (fragManager.getBackStackEntryCount() > 0) {
                            fragManager.popBackStackImmediate();
                            fragManager.executePendingTransactions();
                        }
                        IconLayoutManger.getInstance().setCurrentItemPosition(0);
                    }
                }
                else{
                    // The message comes from the no_login_found string resource and is shown with
                    // the app name as the title.
                    String DIALOG_MESSAGE = mHolderActivity.getString(R.string.no_login_found);
                    Utility.showDialog(mHolderActivity, AppConstants.APP_NAME, DIALOG_MESSAGE);
                }
                break;
            // The literal -3 is matched directly instead of through an AppConstants constant.
            case -3:
                fragClass = new GetInTouchFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;
            case AppConstants.SECTION_CODE_GENERIC_PAGE:
                fragClass = new GenericPageFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;
            case AppConstants.SECTION_CODE_CUSTOM: // for custom tab
                fragClass = new CustomTabFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;
            case AppConstants.SECTION_CODE_TEAM:
                fragClass = new NewMultiBioDeciderFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;
            case AppConstants.SECTION_CODE_HOME: // for home
                fragClass = new HomeFragment();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragClass.setArguments(bundle);
                break;
            // An unmatched feature id leaves fragClass null, so the caller gets null with no
            // action taken.
            default:
                break;

        }

        return fragClass;
    }

    /**
     * Function to immediately pop fragments until the back stack entry with the given name is on top
     */
    public static void clearTabImmidiate(HolderActivity mholderActivity, String args) {
        // Animations stay off only while the loop runs and are turned back on afterwards; other
        // code reads this shared static flag during transactions.
        FragmentUtils.sDisableFragmentAnimations = true;
        FragmentManager fragManager = mholderActivity.getSupportFragmentManager();
        // The loop stops as soon as the top entry's name matches args, ignoring case, or when the
        // stack is empty. For example, with entries A, B, C and C on top, args "b" pops C and
        // stops with B on top. Entries with a null name never match and are popped, so if no name
        // matches, the whole stack is cleared.
        while (fragManager.getBackStackEntryCount() > 0) {
            // Get the name of the top back stack entry.
            String mTagName = fragManager.getBackStackEntryAt(fragManager.getBackStackEntryCount() - 1).getName();
            boolean isFragmentFound = false;
            if (mTagName != null) {
                isFragmentFound = (mTagName.equalsIgnoreCase(args));
            }
            if (isFragmentFound)
                break;

            fragManager.popBackStackImmediate();
            fragManager.executePendingTransactions();
        }
        FragmentUtils.sDisableFragmentAnimations = false;
    }

    /**
     * Pops every back stack entry immediately, with fragment animations turned off during the
     * pops.
     */
    public static void clearTabImmidiate(HolderActivity mholderActivity) {
        FragmentUtils.sDisableFragmentAnimations = true;
        FragmentManager fragManager = mholderActivity.getSupportFragmentManager();
        while (fragManager.getBackStackEntryCount() > 0) {

            fragManager.popBackStackImmediate();
            fragManager.executePendingTransactions();
        }
        FragmentUtils.sDisableFragmentAnimations = false;
    }
}
