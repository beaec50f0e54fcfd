/*
 * Holds the server endpoint addresses the app calls, as public static final constants on a class
 * with no methods. Most entries are complete addresses that repeat BASE_URL's host in full rather
 * than being built from it, so changing BASE_URL or API_VERSION_PATH leaves them untouched.
 * Entries ending in "=" or "?" are prefixes that a caller must finish by appending a value or
 * query string, and entries ending in "/" expect a path segment. Java inlines these compile-time
 * constants into each calling class, so an edit only takes effect in classes that are recompiled.
 */
package com.galnevel.utilities;

public class APIs {

	/**
	 * A compile-time int constant, copied into callers like the strings below.
	 */
	public static final int API_RELEASE_VERSION = 8;

	/**
	 * Neither this host nor the version path ends with a slash, so BASE_URL + API_VERSION_PATH
	 * yields the host followed by "/v1", and any endpoint path joined after it must start with
	 * "/".
	 */
	public static final String BASE_URL = "https://api.appmaker.example";
	public static final String API_VERSION_PATH = "/v1";
	/**
	 * A separate host from BASE_URL, given bare with no path or trailing slash, so callers add the
	 * whole path and query.
	 */
	public static final String IMAGE_RESIZER_ICON_CROP_URL = "http://imgresizer.appmaker.example";
	
	/**
	 * These entries carry no query string and are used exactly as written.
	 */
	public static final String PREVIEW_GET_APP_DATA = "https://api.appmaker.example/users/get_apps.json";
	public static final String PREVIEW_GET_APPS_BY_NAME = "https://api.appmaker.example/ingredients/get_preview_apps.json";
	public static final String CHARGE_GENERIC_PAGE = "https://api.appmaker.example/F_pages/charge.json";
	
	public static final String PREVIEW_PUSH_GET_APPS_TAB = "https://api.appmaker.example/fans/getapptabs.json";
	public static final String PREVIEW_PUSH_APP_TAB_DATA = "https://api.appmaker.example/fans/apptabdata.json";
	public static final String URL_GENERIC_PAGE_NEW = "https://api.appmaker.example/points/generic_payment.json";

	/**
	 * The only entry that targets a third-party service, Twitter's account credential check,
	 * rather than the app's own backend.
	 */
	public static final String TWITTER_OAUTH_URL = "https://api.twitter.com/1.1/account/verify_credentials.json";

	/**
	 * Ends with "app_id=", so appending an id such as "42" completes the query as
	 * "...api.json?app_id=42"; the app name on the next line needs URL encoding by the caller,
	 * since a name containing a space or "&" would otherwise break the query.
	 */
	public static final String GET_APP_DATA_URL = "https://api.appmaker.example/mobapps/api.json?app_id=";
	public static final String WEDDING_GET_APP_DATA_URL = "https://api.appmaker.example/mobapps/app_search.json?app_name=";

	public static final String PROMOS_URL = "https://api.appmaker.example/promotions/api.json";
	public static final String EVENTS_URL = "https://api.appmaker.example/events/api.json";
	public static final String VIDEO_URL = "https://api.appmaker.example/videos/api.json";

	/**
	 * Ends with a bare "?", so the caller appends the whole query as key=value pairs joined by
	 * "&".
	 */
	public static final String CATALOG_ID_BASED_URL = "https://api.appmaker.example/catalogs/api.json?";

	public static final String POF_ALL_LOCATIONS_ENABLE_URL = "https://api.appmaker.example/deviceregistrations/add_all_locations.json";
	public static final String POF_PARTICULAR_LOCATION_ENABLE_URL = "https://api.appmaker.example/deviceregistrations/add_device_location.json";
	public static final String POF_GET_ALL_LOCATIONS_URL = "https://api.appmaker.example/locations/all_locations.json";
	/**
	 * Ends with "/", so the caller appends a path segment rather than a query.
	 */
	public static final String ORDER_LIST = "https://api.appmaker.example/orders/mobile_orders/";
	public static final String POF_GET_ORDER_DETAILS_URL = "https://api.appmaker.example/orders/get_order.json";
	
	public static final String MUSIC_DOWNLOAD_CHECK = "https://api.appmaker.example/mailings/download.json";
	
	public static final String WALLET_BUY_POINTS_URL = "https://api.appmaker.example/points/wallet_payment.json";
	public static final String WALLET_REDEEM_VOUCHER = "https://api.appmaker.example/points/redeem_voucher.json";
	public static final String WALLET_POINT_HISTORY = "https://api.appmaker.example/points/point_trasaction_history.json";
	public static final String WALLET_GENERATE_REDEMPTION_URL = "https://api.appmaker.example/rewards/get_redemption_code.json";
	public static final String WALLET_CANCEL_CODE = "https://api.appmaker.example/rewards/cancel_redeem_code.json";
	public static final String WALLET_VALIDATE_REDEMPTION_URL = "https://api.appmaker.example/rewards/validate_redeem_code.json";
	public static final String RESERVATION_REQUEST_URL = "https://api.appmaker.example/reservations/create_reservation.json";
	public static final String REDEEM_REQUEST_URL = "https://api.appmaker.example/loyalities/redeem.json";
	public static final String VALIDATE_SECRATE_CODE = "https://api.appmaker.example/loyalities/validates.json";
	public static final String PUNCHCARD_URL = "https://api.appmaker.example/loyalities/loyalties_punches.json";
	public static final String UPDATE_MOVING_LOCATIONS = "https://api.appmaker.example/locations/update_moving_locations.json";
	/**
	 * Both end with "fan_id=", so the appended fan id fills the first parameter and any further
	 * parameters must start with "&".
	 */
	public static final String EARN_POINTS_SPEND_BASED_LOYALTY = "https://api.appmaker.example/points/earn_points.json?fan_id=";
	public static final String REDEEM_REWARD_SPEND_BASED_LOYALTY = "https://api.appmaker.example/rewards/redeem_reward.json?fan_id=";
	
	public static final String PRF_GET_ALL_RESERVATIONS_URL = "https://api.appmaker.example/reservations/get_all_reservations.json";
	public static final String PRF_GET_RESERVATION_DETAILS_URL =  "https://api.appmaker.example/reservations/get_reservation_info.json";
	public static final String PRF_SET_RESERVATION_STATUS_URL = "https://api.appmaker.example/reservations/set_reservation_status.json";
	
	public static final String NOTIFICATION_LIST_URL = "https://api.appmaker.example/notifications/getNotificationList.json";
	public static final String REGISTER_DEVICE_GCM_URL = "https://api.appmaker.example/deviceregistrations/registerdevice.json";

	/**
	 * Ends with "mobapp_id=", like URL_PAST_ORDER below, so the app id is appended directly.
	 */
	public static final String URL_POST_LIST = "https://api.appmaker.example/posts/get_fanwall_posts.json?mobapp_id=";
	public static final String URL_POST_FANWALLPOST = "https://api.appmaker.example/fans/post.json";
	public static final String URL_SOCIAL_POSTLIKE = "https://api.appmaker.example/likes/likeapost.json";
	public static final String URL_SOCIAL_LOGIN = "https://api.appmaker.example/fans/signin.json";
	public static final String URL_SOCIAL_POSTCOMMENT = "https://api.appmaker.example/comments/postacomment.json";
	
	public static final String UNREGISTER_DEVICE_GCM_URL = "https://api.appmaker.example/deviceregistrations/unregisterdevice.php";
	public static final String CHECK_VERSION = "https://api.appmaker.example/mobapps/version.json";
	
	public static final String PUSH_NOTIFICATION_HASH_KEY_URL = "https://api.appmaker.example/notifications/send_push_message.json";
	
	public static final String UPLOAD_PHOTO_URL="https://api.appmaker.example/fans/aws_upload.json";

	public static final String SNP_LOGIN_CHECK_ACCOUNT = "https://api.appmaker.example/fans/account_check.json";
	/**
	 * These two include "/v1" in the path while the neighbouring fan account entries do not, so
	 * the version is fixed per entry and is not taken from API_VERSION_PATH.
	 */
	public static final String SNP_VERIFY_NEW_ACCOUNT = "https://api.appmaker.example/v1/fans/verify_account.json";
	public static final String SNP_LOGIN_CREATE_ACCOUNT = "https://api.appmaker.example/v1/fans/make_account.json";

	public static final String SNP_LOGIN_KEY_UPDATE_ACCOUNT = "https://api.appmaker.example/fans/account_key_update.json";
	public static final String SNP_LOGIN_UPDATE_ACCOUNT = "https://api.appmaker.example/fans/account_update.json";
	public static final String SNP_LOGIN_UPDATE_PASSWORD = "https://api.appmaker.example/fans/update_password.json";
	public static final String SNP_LOGIN_FORGOT_PASSWORD = "https://api.appmaker.example/fans/forgot_password.json";
	public static final String URL_PREVIEW_STATS="https://api.appmaker.example/mobapps/mobapp_stats.json";

	public static final String PREPARE_CART = "https://api.appmaker.example/orders/prepare_cart.json";
	public static final String MANAGE_ADDRESS = "https://api.appmaker.example/shipping_addresses/update_address";
	public static final String PREVIEW_LOGOUT_API = "https://api.appmaker.example/users/all_app_logout.json";
	public static final String URL_PAST_ORDER = "https://api.appmaker.example/orders/order_history.json?mobapp_id=";
	
	/**
	 * Ends with "/", so the caller appends a path segment.
	 */
	public static final String SKIP_N_CONTINUE_URL = "https://api.appmaker.example/shipping_addresses/search_nearest_location/";
	public static final String ADD_GROUPS_LOCATIONS_INTERESTS = "https://api.appmaker.example/fans/add_groups.json";
	/**
	 * Same path as FAN_TOTAL_POINTS below; this one is used as written, while the next adds "?" so
	 * the caller can append a query.
	 */
	public static final String GET_POINTS_SPEND_BASED_LOYALTY = "https://api.appmaker.example/points/get_points.json";
	public static final String FAN_TOTAL_POINTS =  "https://api.appmaker.example/points/get_points.json?";
	
	/**
	 * Both end with "?", so the caller supplies the full query string.
	 */
	public static final String FETCH_LEADER_BOARD =  "https://api.appmaker.example/fans/fan_leaderboard.json?";
	public static final String UPDATE_ACTIVITY_BASED_POINTS = "https://api.appmaker.example/activities/save_activity.json?";
	public static final String FAN_STATUS_DATA_URL = "https://api.appmaker.example/fans/fan_status.json";
	public static final String SEND_DEVICE_DETAIL = "https://api.appmaker.example/homeapplists/saveDeviceDetail";
	public static final String API_GET_QR_CODE = "https://api.appmaker.example/qr_codes/get_qr_data.json";
}
