/*
 * Holds the app's shared configuration: fixed keys and codes for bundles, requests, preferences,
 * broadcasts and navigation, plus mutable public static fields that any class can read and
 * overwrite as global state. Its methods resolve the app ID and the name of the app's data
 * preferences. getAppId looks in the app_Id string resource, then the APP_ID cache, then the
 * app_id_prefs preferences file. getAppPrefs and setAppPrefs build "AppData_" plus that ID.
 * Loading the class runs getAppPrefs from a field initializer, so static fields it reads must be
 * declared above APP_PREFS, and initializers below it run afterwards.
 */
package com.galnevel.utilities;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.galnevel.bigdataapi.IBigDataAPIObserver;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.customize.ViewType;
import com.galnevel.datamodel.entities.ActivityDataModel;

/**
 * Application wide constants and settings, including the app ID and preference name lookup.
 */
public class AppConstants {
	
	/**
	 * Initialized in textual order before APP_PREFS, so the logging in getAppId and getAppPrefs
	 * already has a tag during the class-load call.
	 */
	private static final String TAG = AppConstants.class.getSimpleName();

    /**
     * default view type
     */
    public static ViewType LAYOUT_TYPE = ViewType.LEFT_SLIDER;
    /**
     * CHECKIN and ACTIVITY_CHECKIN hold the same value, so a string compared against either one
     * matches both.
     */
    public static final String CHECKIN = "checkin";
    public static final String ACTIVITY_CHECKIN = "checkin";
    public static final String ALL = "ALL";
    public static final String WALLET_HISTORY_REQUEST_TYPE = "BCAST_WALLET_HISTORY_REQUEST_TYPE";
    /**
     * The non-final fields from here on are process-wide state: a write from one screen is seen by
     * every later reader, and nothing synchronizes access to them.
     */
    public static boolean sIsShowSectionTopBarImageOnAllScreens = false;
    public static boolean sIsBlackberryApp = false;
    public static boolean sIsShowGIFSplash = false;
    public static int sGIFtime = 9000;
    public static boolean sIs24HoursFormat = false;
    /**
     * Filled by setAppId. getAppId falls back to it only when the app_Id string resource is empty,
     * and reloads it from preferences when it is empty too.
     */
    public static String APP_ID = "";
    /**
     * Name of the preferences file that stores the "APP_ID" entry. It is declared above APP_PREFS
     * so it already holds this value when the class-load call to getAppId may open that file.
     */
    public static String APP_ID_PREFS = "app_id_prefs";
    /**
     * Computed when the class is first loaded, through getAppId, and again by each setAppPrefs.
     * Loading AppConstants therefore reads the app's string resource and preferences.
     * APP_PREFS_KEY is still null here, so getAppPrefs takes its rebuild branch.
     */
    public static String APP_PREFS = getAppPrefs();
    /**
     * This initializer runs after the one for APP_PREFS, so it replaces the key that setAppPrefs
     * stored during class loading with an empty string. APP_PREFS keeps "AppData_" plus the ID,
     * while the next getAppPrefs call sees an empty key and rebuilds it.
     */
    public static String APP_PREFS_KEY = "";
    public static String APP_NAME = "";
    public static boolean isSingleLocation = false;
    public static int sSelectedLocationID = -1;
    public static String sSelectedCatalogTabID = "";
    public static boolean isPreviewApp = false;
    public static boolean isPasswordlessPreviewApp = false;
    public static boolean isCustomized = false;
    public static boolean ischeckautorotate = false;
    public static boolean isexpress = false;
    public static boolean isWedding = false;
    public static boolean isStoreSection = false;
    public static String sSelectedCatalogID = "";
    public static boolean isVersionChange = false;
    /**
     * A static final boolean with a constant initializer is a compile-time constant, so other
     * classes copy its value when they are compiled and must be rebuilt to see a change. The same
     * holds for ENABLE_SEGMENT_ANALYTICS and every other static final field here that is
     * initialized with a literal.
     */
    public static final boolean isCrashReportsEnabled = true;
    //for bigdatacrm
    public static IBigDataAPIObserver iBigDataAPIObserver;
    public static String facebook_link = "";
    public static Drawable appIconResourceID = null;
    public static ActivityDataModel activityData;
    public static String WELCOME_MESSAGE = "";
    public static String WELCOME_MESSAGE_TITLE = "";
    public static String ANDROID_URL = "";
    public static String ITUNES_URL = "";
    public static String POST_MENU = "/posts/";
    public static String PROMOTION_MENU = "/promotions/";
    public static String NEWS_MENU = "/news/";
    public static String EVENT_MENU = "/events/";
    public static String VIDEOS = "/videos/";
    public static String APPTAB_ID = "";
    public static String FEATURE_ID = "";
    public static String SEPARATOR = ",";
    public static short IsQrCodeEnble = 0;
    public static short PAYMENT_TYPE = 1;
    public static boolean IS_DO_NOT_SHOW_GALNEVEL_LOGO = false;
    public static boolean sIsVideoInterstitial = false;
    public static String GALNEVEL_MOBILE = "";
    public static String GALNEVEL_EMAIL = "";
    public static boolean sIsHomeImageClicked = false;
    public static boolean sIsFromGCM = false;
    public static boolean sIsFromGCMIntent = false;
    public static boolean sIsAutoPlayMusic = false;
    public static boolean sIsAutoScrollHomeImages = false;
    public static boolean sIsFacebookCheckin = false;
    public static boolean sIsAndFilter = false;
    public static int APP_CATEGORY = 0;
    public static boolean QR_SCAN_BASED_REFERRAL_MSG = true;
    public static String topBarMessage = "";
    public static String topBarMessageImg = "";

    public static final boolean ENABLE_SEGMENT_ANALYTICS = true;

    /**
     * Nested holder for preference key names, reached as AppConstants.preferences.GROUP_LOGIN.
     */
    public static class preferences{
        public static final String GROUP_LOGIN = "GROUP_LOGIN";
    }

    /**
     * Section/Tab code constants; used to handle navigation changes
     */
    public static final int SECTION_CODE_GALNEVEL = 1001;
    /**
     * SECTION_CODE_ALL, SECTION_CODE_GALNEVEL and the share and rate codes sit at 1000 and above.
     * They stay apart from the per-section codes below, which range from 3 to 31.
     */
    public static final int SECTION_CODE_ALL = 1000;

    /**
     * Values carried under BundleKeys.BUNDLE_ANIMATION_TYPE to choose the slide direction.
     */
    public static final int SLIDE_IN_LEFT = 0;
    public static final int SLIDE_IN_RIGHT = 1;

    public static final int SECTION_CODE_HOME = 3;
    public static final int SECTION_CODE_EVENT = 10;
    public static final int SECTION_CODE_NEWS = 8;
    public static final int SECTION_CODE_VIDEO = 7;
    public static final int SECTION_CODE_PROMO = 16;
    public static final int SECTION_CODE_CONTACT = 13;
    public static final int SECTION_CODE_CATALOG = 18;
    public static final int SECTION_CODE_TEAM = 17;
    public static final int SECTION_CODE_LOCATIONS = 19;
    public static final int SECTION_CODE_CUSTOM = 23;
    public static final int SECTION_CODE_CARD = 27;
    public static final int SECTION_CODE_MUSIC = 6;
    public static final int SECTION_CODE_PHOTOS = 5;
    public static final int SECTION_CODE_BIO = 4;
    public static final int SECTION_CODE_FANWALL = 12;
    public static final int SECTION_CODE_RESERVATION = 20;
    public static final int SECTION_CODE_ACTIVITIES = 31;
    public static final int SECTION_CODE_GENERIC_PAGE = 28;
    public static final int SECTION_CODE_LOYALTY = 22;
    public static final int SECTION_CODE_SPEND_BASED_LOYALTY = 26;
    public static final int SECTION_CODE_LOGIN = 29;
    public static final int SECTION_CODE_QR_CODE = 30;

    public static final int SECTION_CODE_SHARE = 1003;
    public static final int SECTION_CODE_RATE = 1004;


    public static final String RELEASE_VERSION = "release_version";
    public static final String RELEASE_VERSION_DATETIME = "release_version_datetime";
    /**
     * SECTION_IS_SHOWN and STRING_OK_VALUE are both the string "1", so flags compared with them
     * are strings, not ints.
     */
    public static final String SECTION_IS_SHOWN = "1";
    public static final String LOGOUT_AFTER_UPDATE = "LOGOUT_AFTER_UPDATE";

    // Order refresh notifier string constant
    public static final String REFRESH_ORDERS = "sync_past_orders";
    public static final String ENABLE_CART_LOADER = "order_placed";

    /**
     * Shared marker for an unset integer. sSelectedLocationID starts with the same -1.
     */
    public static final int INVALID_VALUE = -1;


    public static final String POST = "post";


    /* Params used common for all JSONs */
    public static final String PARAM_TAB = "tab";
    public static final String PLATFORM_TYPE = "2";
    public static final String PARAM_RESULT = "result";
    public static final String PARAM_CODE = "code";
    public static final String PARAM_EMAIL = "email";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_PLACE = "place";
    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_DEVICE = "device";

    // Used to distinguish message types (Posts and Comments)
    public static final int MESSAGE_TYPE_POST = 1;
    public static final int MESSAGE_TYPE_COMMENT = 2;

    public static final String PARAM_RECEIVER_DEV_ID = "receiver_device_id";
    public static final String PARAM_POINT_REFRESH = "point_refresh";
    public static final String PARAM_COUNTER = "counter";
    public static final String STRING_OK_VALUE = "1";

    /* Thumbnail image width */
    public static final int THUMB_IMAGE_WIDTH = 100;


    /* GCM related keys. */
    public static final String OPTION_NAME = "OPTION_NAME";
    public static final String DOADD = "DOADD";
    public static final String GCM_TAG = "GCMService";
    public static final int QR_CODE_SCANNER = 3000;

    //Broads cast notes. (to refresh points or to open Notification panel from gcm)
    public static final String BCAST_REFRESH_POINTS = "sync_points";
    public static final String BCAST_OPEN_NOTIFICATIONS = "open_notifications_panel";
    public static final String BCAST_POINTS_UPDATED = "sync_points_ok";

    public static final String PHOTO = "photo";
    public static final String NOTIF_TYPE = "notif_type";



    /*****************************************
     ***  General. ***
     ****************************************/
    public static final String DAILY = "DAILY";
    public static final String WEEKLY = "WEEKLY";
    public static final String MONTHLY = "MONTHLY";


    /*****************************************
     ***  Common request parameter keys.
     ****************************************/
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_DEVICE_ID = "device_id";
    public static final String PARAM_PLATFORM = "platform";
    public static final String PARAM_MOB_APP_ID = "mobapp_id";
    public static final String PARAM_APP_TAB_ID = "apptab_id";

    public static final String PARAM_FAN_ID = "fan_id";
    public static final String PARAM_LOC_ID = "location_id";
    public static final String PARAM_GROUP_ID = "group_id";
    public static final String PARAM_ACTIVITY_ID = "activity_id";

    /**
     * Append the parameters to the URL.
     */
    public static final String PARAM_PREVIEW_USER_EMAIL  = "prev_user_email";
    public static final String PARAM_PREVIEW_USER_PASSW  = "prev_user_pass";
    public static final String PARAM_PREVIEW_USER_ID     = "prev_user_id";
    public static final String PARAM_PREVIEW_USER_NAME   = "prev_user_name";
    public static final String PARAM_SHOW_ALERT          = "show_alert";


    public static final String PARAM_HIST_ALL    = "all";
    public static final String PARAM_HIST_USED   = "used";
    public static final String PARAM_HIST_UNUSED = "unused";
    public static final String PARAM_HIST_ADD    = "added";
    public static final String DATA_BUNDLE_NEWS_DETAILS = "DATA_BUNDLE_NEWS_DETAILS";
    public static final String DATA_BUNDLE_EVENTS_DETAILS = "DATA_BUNDLE_EVENTS_DETAILS";
    public static final String DATA_BUNDLE_TEAM_MEMBER = "DATA_BUNDLE_TEAM_MEMBER";
    public static final String DATA_BUNDLE_PROMOS_DETAILS = "DATA_BUNDLE_PROMOS_DETAILS";
    public static final String DATA_BUNDLE_VIDEO_DETAILS = "DATA_BUNDLE_VIDEO_DETAILS";
    public static final String DATA_BUNDLE_REDEEM_DETAILS = "DATA_BUNDLE_REDEEM_DETAILS";
    public static final String DATA_BUNDLE_WEB_URL = "DATA_BUNDLE_WEB_URL";
    public static final String PARAM_POINTS = "points";


    //Notification values.
    public static final String BCAST_WALLET_HISTORY_FETCH_START = "BCAST_POINTS_HISTORY_FETCH_START";
    public static final String BCAST_WALLET_HISTORY_FETCH_COMPLETE = "BCAST_POINTS_HISTORY_FETCH_COMPLETE";
    public static final String BCAST_WALLET_HISTORY_FETCH_FAILED_WITH_NO_DATA = "BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA";
    public static final String BCAST_WALLET_HISTORY_FETCH_FAILED_WITH_ERROR = "BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR";

    public static final String ADD_TO_BACK_STACK = "ADD_TO_BACK_STACK";
    public static final String PROPERTY_CLASS_NAME = "PROPERTY_CLASS_NAME";
    public static final String PROPERTY_FRAGMENT_NAME = "PROPERTY_FRAGMENT_NAME";
    public static final String PROPERTY_FOREIGN_ID = "PROPERTY_FOREIGN_ID";
    public static final String PROPERTY_FRAGMENT_BUTTON = "PROPERTY_FRAGMENT_BUTTON";
    public static final String PROPERTY_ATTACHMENT_ALLOWED = "PROPERTY_ATTACHMENT_ALLOWED";
    public static final String PROPERTY_PHOTO_PHOTOLIST = "PROPERTY_PHOTO_PHOTOLIST";
    public static final String PROPERTY_APP_TAB_ID = "PROPERTY_APP_TAB_ID";
    public static final String PROPERTY_POSTED_MESSAGE_TYPE = "POSTED_MESSAGE_TYPE";

    //UI Callback constants
    public static final int ACTION_OPEN_SECTION_FRAGMENT = 2001;
    public static final int ACTION_OPEN_SECTION_CHILD_FRAGMENT = 2002;
    public static final int ACTION_APP_EXIT_WARNING = 2003;

    public static final int GROUP_DATA_RECEIVED = 20000;
    public static final int LOGIN_REQUEST_CODE = 10000;
    public static final int SHARE_REQUEST_CODE = 20;

    /**
     * HMAC MD5
     */
    public static final String HMAC_MD5 = "HmacMD5";


    //google cloud messaging
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * LOGIN PREFERENCE CONSTANTS
     */
    public static final String PREF_KEY_VERIF_PENDING = "PREF_KEY_VERIF_PENDING";
    public static final String PREF_KEY_NAME = "PREF_KEY_NAME";
    public static final String PREF_KEY_EMAIL = "PREF_KEY_EMAIL";
    public static final String PREF_KEY_PASSWORD = "PREF_KEY_PASSWORD";
    public static final String PREF_KEY_PHONE = "PREF_KEY_PHONE";
    public static final String PREFS_FAN_NAME = "PREFS_FAN_NAME";
    public static final String PREFS_FAN_EMAIL = "PREFS_FAN_EMAIL";
    public static final String PREFS_FAN_PHOTO = "PREFS_FAN_PHOTO";
    public static final String PREFS_FACEBOOK_ID = "PREFS_FACEBOOK_ID";
    public static final String PREFS_FAN_ID = "PREFS_FAN_ID";
    public static final String PREFS_FAN_PHONE = "PREFS_FAN_PHONE";
    public static final String PREFS_FAN_BAR_CODE = "PREFS_FAN_BAR_CODE";
    public static final String PREFS_FAN_REFERRAL_CODE = "PREFS_FAN_REFERRAL_CODE";
    public static final String PREFS_FAN_REFERRAL_POINTS = "PREFS_FAN_REFERRAL_POINTS";
    public static final String PREFS_FAN_SELECTED_LOCATIONS = "PREFS_FAN_SELECTED_LOCATIONS";
    public static final String PREFS_FAN_SELECTED_INTERESTS = "PREFS_FAN_SELECTED_INTERESTS";
    public static final String PREFS_FAN_SHOW_REFERRAL_FIELD = "SHOW_REFERRAL_FIELD";
    public static final String PREFS_BLOCK_STATUS = "PREFS_BLOCK_STATUS";
    public static final String PREFS_FAN_GROUP_TYPE = "PREFS_FAN_GROUP_TYPE";
    public static final String PREFS_FAN_REFERENCE_CODE = "PREFS_FAN_REFERENCE_CODE";
    public static final String PREFS_FAN_REFERENCE_POINTS = "PREFS_FAN_REFERENCE_POINTS";
    public static final String PREFS_FAN_LOGINTYPE = "PREFS_LOGIN_TYPE";
    public static final String PREFS_FAN_EXTRA_INFO = "PREFS_FAN_EXTRA_INFO";

    /**
     * Returns the app ID: the string resource if set, else the cached value,
     * else the value stored in shared preferences.
     */
    public static String getAppId() {
        Log.i(TAG, "getAppId: APP_ID found value " + APP_ID);
        String id = MyGalneVelApplication.getInstance().getString(R.string.app_Id);
        if (!TextUtils.isEmpty(id)) {
            Log.i(TAG, "getAppId: returned strings Instance " + id);
        } else if (!TextUtils.isEmpty(APP_ID)) {
            Log.i(TAG, "getAppId: returned static Instance " + APP_ID);
            id = APP_ID;
        } else {
            // Mode 0 is Context.MODE_PRIVATE. A missing entry yields "", which setAppId still
            // caches and saves because it skips only null.
            String appID = MyGalneVelApplication.getInstance().getSharedPreferences(APP_ID_PREFS, 0)
                    .getString("APP_ID", "");
            Log.i(TAG, "getAppId: re-fetch static Instance " + appID);
            setAppId(appID);
            id = appID;
        }
        return id;
    }

    /**
     * Ignores null. Any other value, empty included, replaces the cache and is written to the
     * app_id_prefs file under "APP_ID".
     */
    public static void setAppId(String appId) {
        if (appId != null) {
            Log.i(TAG, "setAppId: init n saved static Instance " + appId);
            APP_ID = appId;
            SharedPreferences prefs = MyGalneVelApplication.getInstance().getSharedPreferences(APP_ID_PREFS, 0);
            // commit writes synchronously on the calling thread and returns whether it succeeded;
            // that result is not checked here.
            prefs.edit().putString("APP_ID", appId).commit();
        }
    }

    /**
     * Returns the cached key when usable. Otherwise it returns "AppData_" plus the current app ID
     * and refreshes APP_PREFS_KEY and APP_PREFS through setAppPrefs.
     */
    public static String getAppPrefs() {
        Log.i(TAG, "getAppPrefs: APP_PREFS_KEY found value " + APP_PREFS_KEY);
        String appPrefs;
        // A key equal to "AppData_" in any letter case was built from an empty app ID, so it is
        // treated like a missing key. For example "AppData_" triggers a new getAppId lookup, while
        // "AppData_42" is returned as is.
        if (!TextUtils.isEmpty(APP_PREFS_KEY) && !APP_PREFS_KEY.equalsIgnoreCase("AppData_")) {
            Log.i(TAG, "getAppPrefs: returned static Instance " + APP_PREFS_KEY);
            appPrefs = APP_PREFS_KEY;
        } else {
            appPrefs = "AppData_" + getAppId();
            Log.i(TAG, "getAppPrefs: re-fetch static Instance " + appPrefs);
            // setAppPrefs calls getAppId a second time; the value returned here is the one built
            // on the line above.
            setAppPrefs();
        }
        return appPrefs;
    }

    /**
     * Recomputes the key from getAppId unconditionally and keeps APP_PREFS_KEY and APP_PREFS
     * equal. Call it after setAppId so both fields pick up the new ID.
     */
    public static void setAppPrefs() {
        APP_PREFS_KEY = "AppData_" + getAppId();
        APP_PREFS = APP_PREFS_KEY;
        Log.i(TAG, "setAppPrefs: init static Instance " + APP_PREFS_KEY);
    }

}
