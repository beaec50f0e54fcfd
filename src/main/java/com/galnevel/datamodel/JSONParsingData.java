/*
 * Parses backend JSON into the app's model objects through one lazily created singleton. Each
 * parser reads keys through small static helpers (text, textOrNull, number, flag, array, object)
 * that turn missing, null or malformed values into defaults, so a partial answer yields models
 * with empty fields. A JSONException still escapes where an array entry must be an object. The app
 * settings are shared state: setMobAppSettingData puts its result in the static sHashMap, and
 * getMobappAppSettingDataModel reads that first, falling back to the stored preference text.
 * setCatelogStyle writes CatalogThemEntity's static colours, and location and fan post parsers
 * read the device's last known position to fill distances.
 */
package com.galnevel.datamodel;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.AlbumData;
import com.galnevel.datamodel.entities.AppTabDataModel;
import com.galnevel.datamodel.entities.BioDataModel;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.CatalogDataModel;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.CountryDataModel;
import com.galnevel.datamodel.entities.CurrencyDataModel;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.FanDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeImageDataModel;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationMessage;
import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.datamodel.entities.LocationTaxDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.LoyalitiesLocationDataModel;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.datamodel.entities.MultibioContact;
import com.galnevel.datamodel.entities.MultibiocategoryDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.MusicDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.ReservationDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.genericpage.GenericPageDataModel;
import com.galnevel.genericpage.GenericPageField;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.processorderflow.model.AllReservationsDataModel;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.spendloyalty.model.RewardItem;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.style.datamodel.LeftSliderStyleModel;
import com.galnevel.style.datamodel.MoreScreenModel;
import com.galnevel.style.datamodel.SectionThemeModel;
import com.galnevel.style.datamodel.TextStyleModel;
import com.galnevel.utilities.AppConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Turns the backend's answers, and the parts of them stored in the preferences and the sections
 * table, into models. A missing key gives an empty text, 0 or false unless a method says
 * otherwise; flags are "1" (or true) when set. The key names are listed in the README.
 */
public class JSONParsingData {
    /**
     * Used both as the sHashMap key and as the app preference key, so the cached and the stored
     * settings are found under the same name.
     */
    private static final String KEY_MOBAPP_SETTING = "MobappSetting";
    /**
     * Compared as text with the tab's tab_id, so only the exact string "3" marks the Home tab.
     */
    private static final String FEATURE_HOME = "3";

    /**
     * Parsed models kept between screens: the app settings, under "MobappSetting". The holder
     * activity clears and drops it when it is destroyed; it is rebuilt from the preferences.
     */
    public static HashMap<String, Object> sHashMap;

    private static JSONParsingData sInstance;

    private JSONParsingData() {
    }

    /**
     * Synchronized so that two threads asking at once still share one instance; the instance holds
     * no fields of its own.
     */
    public static synchronized JSONParsingData getInstance() {
        if (sInstance == null) {
            sInstance = new JSONParsingData();
        }
        return sInstance;
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The value, or defaultValue when it is null, empty or the text "null".
     */
    public String handleNullForString(String value, String defaultValue) {
        // Examples: (null, "x"), ("", "x") and ("NULL", "x") all give "x"; " " is not trimmed, so
        // it is returned as it is.
        if (value == null || value.length() == 0 || value.equalsIgnoreCase("null")) {
            return defaultValue;
        }
        return value;
    }

    /**
     * The key's value as text; "" when it is missing or null.
     */
    private static String text(JSONObject json, String key) {
        // isNull covers both an absent key and a JSON null; optString renders other types as text,
        // so 5 gives "5" and true gives "true", while the string "null" passes through as "null".
        return json.isNull(key) ? "" : json.optString(key);
    }

    /**
     * The key's value as text; null when it is missing, null or empty.
     */
    private static String textOrNull(JSONObject json, String key) {
        String value = text(json, key);
        // Turns "" into null, so callers only need a null check for an absent value.
        return value.length() == 0 ? null : value;
    }

    /**
     * The key's value, or defaultValue when it is missing, null or empty (for the theme colours).
     */
    private static String text(JSONObject json, String key, String defaultValue) {
        String value = text(json, key);
        // Only an empty result is replaced; a value of " " is kept.
        return value.length() == 0 ? defaultValue : value;
    }

    private static int number(JSONObject json, String key) {
        try {
            // Examples: " 12 " gives 12; "", "2.5", "abc" and numbers beyond the int range all
            // make parseInt throw, and give 0.
            return Integer.parseInt(text(json, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean flag(JSONObject json, String key) {
        String value = text(json, key).trim();
        // "1", "true" and "TRUE" give true; "0", "", "yes" and "2" give false.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    private static JSONArray array(JSONObject json, String key) {
        // optJSONArray returns null both when the key is absent and when it holds another type;
        // returning an empty array instead lets the callers' loops run zero times.
        JSONArray array = json.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    private static JSONObject object(JSONObject json, String key) {
        // Same rule for objects: an absent or non-object value becomes an empty object, so every
        // key read from it falls back to its default.
        JSONObject object = json.optJSONObject(key);
        return object != null ? object : new JSONObject();
    }

    /**
     * Metres from the device's last known position to the point, or Double.MAX_VALUE when either
     * is unknown, so that unplaced items sort last.
     */
    private static double distanceFromCurrentLocation(String latitude, String longitude) {
        try {
            Location current = UserLocationManager.getInstance().getUserCurrentlocation();
            if (current == null || latitude == null || longitude == null) {
                return Double.MAX_VALUE;
            }
            // distanceBetween writes the distance in metres into the first slot, which is all this
            // method reads.
            float[] result = new float[1];
            Location.distanceBetween(current.getLatitude(), current.getLongitude(),
                    Double.parseDouble(latitude), Double.parseDouble(longitude), result);
            return result[0];
        } catch (NumberFormatException e) {
            // Reached when a coordinate is text that parseDouble cannot read, so such items sort
            // last too.
            return Double.MAX_VALUE;
        }
    }

    // ------------------------------------------------------------------ app data

    public MobappDataModel setMobappDataModel(JSONObject json) {
        MobappDataModel model = new MobappDataModel();
        // Both ids are read with number(), so a missing or non-numeric value becomes 0.
        model.setId(number(json, "id"));
        model.setCategory_id(number(json, "category_id"));
        return model;
    }

    /**
     * Parses the app settings (keys = the model's field names) and keeps them for
     * getMobappAppSettingDataModel.
     */
    public MobAppSettingDataModel setMobAppSettingData(JSONObject json) {
        MobAppSettingDataModel model = new MobAppSettingDataModel();
        model.setId(text(json, "id"));
        model.setMobapp_id(text(json, "mobapp_id"));
        // layout_id is read as a number, so a missing layout gives 0.
        model.setLayout_id(number(json, "layout_id"));
        model.setCatalog_layout_id(text(json, "catalog_layout_id"));
        model.setWelcome_msg(text(json, "welcome_msg"));
        model.setWelcome_msg_heading(text(json, "welcome_msg_heading"));
        model.setTopbar_msg(text(json, "topbar_msg"));
        model.setTopbar_msg_img(text(json, "topbar_msg_img"));
        model.setSocialLogin(flag(json, "isSocialLogin"));
        model.setGalnevelLogin(flag(json, "isGalnevelLogin"));
        model.setPhone(flag(json, "isPhone"));
        model.setEmail(flag(json, "isEmail"));
        model.setAutoPlay(flag(json, "isAutoPlay"));
        model.setAutoScrollHomeImage(flag(json, "isAutoScrollHomeImage"));
        model.setFacebookCheckin(flag(json, "isFacebookCheckin"));
        // Kept as raw text rather than passed through flag(), so callers compare it themselves.
        model.setIsQRCodeLoyalty(text(json, "isQRCodeLoyalty"));
        model.setItunesUrl(text(json, "itunesUrl"));
        model.setAndroidUrl(text(json, "androidUrl"));
        model.setFacebook_page(text(json, "facebook_page"));
        model.setWhite_label(text(json, "white_label"));
        model.setIs_24_hours_timeformat(text(json, "is_24_hours_timeformat"));
        model.setSkipPlaceOrderScreen(flag(json, "isSkipPlaceOrderScreen"));
        model.setSpecialInstructionLabel(text(json, "specialInstructionLabel"));
        model.setSpecialInstructionHint(text(json, "specialInstructionHint"));
        model.setSpecialInstuctionMandatory(flag(json, "isSpecialInstuctionMandatory"));
        model.setLeaderBoard(flag(json, "isLeaderBoard"));
        model.setShowLoginSection(flag(json, "showLoginSection"));
        model.setWalletEnabled(flag(json, "isWallet"));
        model.setWalletPointsConversion(text(json, "walletPointsConversion"));
        model.setCurrencyCode(text(json, "currencyCode"));
        model.setTopSectionButton(flag(json, "isTopSectionButton"));
        model.setItemTopSection(flag(json, "isItemTopSection"));
        model.setItemSIField(text(json, "itemSIField"));
        model.setItemSIFieldHint(text(json, "itemSIFieldHint"));
        model.setOriginalPriceVisible(flag(json, "isOriginalPriceVisible"));
        model.setTrackingInterval(number(json, "trackingInterval"));
        model.setTracking(flag(json, "isTracking"));
        model.setUpdate_required(flag(json, "update_required"));
        model.setUpdate_msg(text(json, "update_msg"));
        model.setOne_link(text(json, "one_link"));
        // SegmentAnalytics builds its clients from this key and default_segmentio_key, adding the
        // second only when it differs from the first.
        model.setSegmentio_key(text(json, "segmentio_key"));
        model.setDefault_segmentio_key(text(json, "default_segmentio_key"));
        model.setPastOrderEnabled(flag(json, "isPastOrderEnabled"));
        model.setHasDefaultOption(flag(json, "hasDefaultOption"));
        model.setBuyPointEnabled(flag(json, "isBuyPointEnabled"));
        model.setSendpointEnabled(flag(json, "isSendpointEnabled"));
        model.setPayByPointEnabled(flag(json, "isPayByPointEnabled"));
        model.setAutoPointDeductionEnabled(flag(json, "isAutoPointDeductionEnabled"));
        model.setVideoInterstitial(flag(json, "isVideoInterstitial"));
        model.setGalnevel_email(text(json, "galnevel_email"));
        model.setGalnevel_mobile(text(json, "galnevel_mobile"));
        model.setCouponApplicable(flag(json, "isCouponApplicable"));
        model.setAndFilter(flag(json, "isAndFilter"));
        model.setEnable_rating(text(json, "enable_rating"));
        model.setDisable_message(text(json, "disable_message"));
        model.setSectionTopBarImage(text(json, "SectionTopBarImage"));
        model.setSkipAndContinue(flag(json, "isSkipAndContinue"));
        model.setIs_location_requested(flag(json, "is_location_requested"));
        model.setIs_address_last(flag(json, "is_address_last"));
        model.setReference_required(flag(json, "is_reference_required"));
        model.setReferral_required(flag(json, "is_referral_required"));
        model.setShowPromoCode(flag(json, "showPromoCode"));
        model.setShow_nearby(flag(json, "show_nearby"));
        model.setCurrencyToPointRate(text(json, "currencyToPointRate"));
        model.setPointToCurrencyRate(text(json, "pointToCurrencyRate"));
        // Every call replaces the cached settings, including the call made from
        // getMobappAppSettingDataModel; later reads then get this model without parsing again.
        cache().put(KEY_MOBAPP_SETTING, model);
        return model;
    }

    /**
     * The app settings last parsed, else those stored in the app's preferences; settings with every
     * option off when none are stored yet.
     */
    public MobAppSettingDataModel getMobappAppSettingDataModel(Context context) {
        // The instanceof test is also false when the cache holds nothing under the key, so the
        // stored text is read.
        Object cached = cache().get(KEY_MOBAPP_SETTING);
        if (cached instanceof MobAppSettingDataModel) {
            return (MobAppSettingDataModel) cached;
        }
        String stored = context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE)
                .getString(KEY_MOBAPP_SETTING, null);
        try {
            if (stored != null) {
                // Going through setMobAppSettingData also caches the result, so the preference
                // text is parsed only once while the cache lives.
                return setMobAppSettingData(new JSONObject(stored));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Corrupt or missing stored text gives a fresh default model that is not cached, so every
        // later call tries the preferences again.
        return new MobAppSettingDataModel();
    }

    /**
     * The map is recreated whenever sHashMap is null, so dropping it only forces the settings to
     * be read again from the preferences.
     */
    private static synchronized HashMap<String, Object> cache() {
        if (sHashMap == null) {
            sHashMap = new HashMap<String, Object>();
        }
        return sHashMap;
    }

    /**
     * The first entry of the "Ingredient" array; null for an empty array.
     */
    public IngredientDataModel setIngredientsData(JSONArray array) throws JSONException {
        if (array.length() == 0) {
            return null;
        }
        // Only index 0 is read; getJSONObject throws a JSONException when that entry is not an
        // object.
        JSONObject json = array.getJSONObject(0);
        IngredientDataModel model = new IngredientDataModel();
        model.setTitle(text(json, "title"));
        model.setDescription(text(json, "description"));
        model.setMobAppID(text(json, "mobapp_id"));
        model.setName(text(json, "name"));
        model.setAppIcon114by114(text(json, "app_icon_114"));
        return model;
    }

    /**
     * One "Apptab" entry. Its position in the answer is its sort order when it gives none. The
     * content ("data") of the Home section (feature 3) is also the home gallery: it is stored as the
     * "Homeimage" preference and its images are cached.
     */
    public AppTabDataModel setAppTabData(DataStoreModel dataStore, JSONObject json, Context context,
                                         int position) throws JSONException {
        AppTabDataModel model = new AppTabDataModel();
        model.setId(text(json, "id"));
        model.setTab_id(text(json, "tab_id"));
        model.setTabCustomName(text(json, "tab_custom_name"));
        // The position is the default: the third entry (position 2) without its own sort_order
        // gets "2".
        model.setSortOrder(text(json, "sort_order", String.valueOf(position)));
        model.setBackgroundImage(text(json, "background_image"));
        model.setIcon(text(json, "icon"));

        // A missing "Tab" reads as an empty object, giving an empty tab name and a null
        // show_section.
        JSONObject tab = object(json, "Tab");
        AppTabDataModel.TabData tabData = new AppTabDataModel.TabData();
        tabData.setTabName(text(tab, "tab_name"));
        tabData.setIcon(text(tab, "icon"));
        tabData.setShow_section(textOrNull(tab, "show_section"));
        model.setTabdata(tabData);

        // The isNull check guards get(), which throws for an absent key. The content may be an
        // object or an array; either way its JSON text is kept.
        if (!json.isNull("data")) {
            Object data = json.get("data");
            model.setTabcommandata(data.toString());
            // Only array content of the Home tab feeds the gallery; object content, or content of
            // any other tab, is not stored there.
            if (FEATURE_HOME.equals(model.getTab_id()) && data instanceof JSONArray) {
                dataStore.setSharePreferanceData("Homeimage", data.toString());
                dataStore.cacheHomeImages((JSONArray) data);
            }
        }
        // optJSONArray leaves this null when the tab has no "Album" array.
        model.setTabJsonData(json.optJSONArray("Album"));
        return model;
    }

    /**
     * The home gallery; entries that are not objects are skipped.
     */
    public ArrayList<HomeImageDataModel> setHomeImageData(JSONArray array) {
        ArrayList<HomeImageDataModel> list = new ArrayList<HomeImageDataModel>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for entries of other types, so they are skipped rather than
            // throwing.
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            HomeImageDataModel model = new HomeImageDataModel();
            model.setImage(text(json, "image"));
            model.setLink_apptab_id(text(json, "link_apptab_id"));
            model.setLink_id(text(json, "link_id"));
            list.add(model);
        }
        return list;
    }

    public ArrayList<LocationsInProfileDataModel> setLocationsInLoginData(JSONArray array)
            throws JSONException {
        ArrayList<LocationsInProfileDataModel> list = new ArrayList<LocationsInProfileDataModel>();
        for (int i = 0; i < array.length(); i++) {
            LocationsInProfileDataModel model = new LocationsInProfileDataModel();
            // getJSONObject throws for an entry that is not an object, so one bad entry aborts the
            // whole list.
            model.setId(text(array.getJSONObject(i), "id"));
            model.setName(text(array.getJSONObject(i), "name"));
            list.add(model);
        }
        return list;
    }

    public ArrayList<InterestsInProfileDataModel> setInterestsInLoginData(JSONArray array)
            throws JSONException {
        ArrayList<InterestsInProfileDataModel> list = new ArrayList<InterestsInProfileDataModel>();
        for (int i = 0; i < array.length(); i++) {
            InterestsInProfileDataModel model = new InterestsInProfileDataModel();
            model.setId(text(array.getJSONObject(i), "id"));
            model.setName(text(array.getJSONObject(i), "name"));
            list.add(model);
        }
        return list;
    }

    // ------------------------------------------------------------------ theme ("all", "morescreen")

    private static void setTextStyle(TextStyleModel model, JSONObject json) {
        // Each key falls back to the value the model already holds, so an absent or empty key
        // keeps the model's built-in default; the top bar, bottom bar and more screen share this.
        model.setText_background_color(text(json, "text_background_color", model.getText_background_color()));
        model.setText_color(text(json, "text_color", model.getText_color()));
        model.setFont(text(json, "font", model.getFont()));
        model.setText_size(text(json, "text_size", model.getText_size()));
    }

    public HomeTopBarModel setHomeTopBarStyle(JSONObject all) {
        JSONObject json = object(all, "topbar");
        HomeTopBarModel model = new HomeTopBarModel();
        setTextStyle(model, json);
        // Unlike the other colours, the top bar background becomes null when it is absent or
        // empty, instead of keeping a default.
        model.setBackground_color(textOrNull(json, "background_color"));
        return model;
    }

    public HomeBottomBarModel setHomeBottomBarStyle(JSONObject all) {
        JSONObject json = object(all, "bottombar");
        HomeBottomBarModel model = new HomeBottomBarModel();
        setTextStyle(model, json);
        // The bottom bar colours keep the model's own defaults when absent, as the text styles do.
        model.setBackground_color(text(json, "background_color", model.getBackground_color()));
        model.setIconcolor(text(json, "iconcolor", model.getIconcolor()));
        model.setSelectediconcolor(text(json, "selectediconcolor", model.getSelectediconcolor()));
        return model;
    }

    public SectionThemeModel setSectionThemeStyle(JSONObject all) {
        JSONObject json = object(all, "section");
        SectionThemeModel model = new SectionThemeModel();
        model.setDetail_background_color(text(json, "detail_background_color", model.getDetail_background_color()));
        model.setDetail_text_color(text(json, "detail_text_color", model.getDetail_text_color()));
        model.setTransparency(text(json, "transparency", model.getTransparency()));
        return model;
    }

    public ButtonCustomStyle setButtonStyle(JSONObject all) {
        JSONObject json = object(all, "button");
        ButtonCustomStyle model = new ButtonCustomStyle();
        model.setColor(text(json, "color", model.getColor()));
        model.setText_color(text(json, "text_color", model.getText_color()));
        model.setHeading_text_color(text(json, "heading_text_color", model.getHeading_text_color()));
        return model;
    }

    public LeftSliderStyleModel setLeftSliderCellTheme(JSONObject all) {
        JSONObject json = object(all, "leftslider");
        LeftSliderStyleModel model = new LeftSliderStyleModel();
        model.setBackGroundColor(text(json, "background_color", model.getBackGroundColor()));
        model.setTextColor(text(json, "text_color", model.getTextColor()));
        return model;
    }

    /**
     * Sets the app-wide catalog colours of CatalogThemEntity; a colour the theme leaves out keeps
     * its value.
     */
    public void setCatelogStyle(JSONObject all) {
        JSONObject json = object(all, "catalog");
        // These are static fields read app-wide, so a new value affects every later reader; a
        // theme without "catalog" leaves every colour as it was.
        CatalogThemEntity.primary_color = color(json, "primary_color", CatalogThemEntity.primary_color);
        CatalogThemEntity.primary_button_color = color(json, "primary_button_color", CatalogThemEntity.primary_button_color);
        CatalogThemEntity.secondary_button_color = color(json, "secondary_button_color", CatalogThemEntity.secondary_button_color);
        CatalogThemEntity.list_item_color_even = color(json, "list_item_color_even", CatalogThemEntity.list_item_color_even);
        CatalogThemEntity.list_item_color_odd = color(json, "list_item_color_odd", CatalogThemEntity.list_item_color_odd);
        JSONObject checkout = object(json, "checkout");
        // The checkout colours come from a nested "checkout" object inside "catalog".
        CatalogThemEntity.Checkout.primary_button_color = color(checkout, "primary_button_color", CatalogThemEntity.Checkout.primary_button_color);
        CatalogThemEntity.Checkout.primary_button_text_color = color(checkout, "primary_button_text_color", CatalogThemEntity.Checkout.primary_button_text_color);
        CatalogThemEntity.Checkout.secondary_button_color = color(checkout, "secondary_button_color", CatalogThemEntity.Checkout.secondary_button_color);
        CatalogThemEntity.Checkout.secondary_button_text_color = color(checkout, "secondary_button_text_color", CatalogThemEntity.Checkout.secondary_button_text_color);
    }

    /**
     * A theme colour ("ff0000") as "#ff0000".
     */
    private static String color(JSONObject json, String key, String defaultValue) {
        String value = text(json, key);
        if (value.length() == 0) {
            return defaultValue;
        }
        // Examples: "ff0000" gives "#ff0000", "#00ff00" is kept as it is, and an empty value
        // returns the default unchanged.
        return value.startsWith("#") ? value : "#" + value;
    }

    public MoreScreenModel setMoreSectionStyle(JSONObject morescreen) {
        MoreScreenModel model = new MoreScreenModel();
        // The more screen's keys sit directly in the object passed in, not in a nested object as
        // with the other styles.
        setTextStyle(model, morescreen);
        model.setIconcolor(text(morescreen, "iconcolor", model.getIconcolor()));
        return model;
    }

    // ------------------------------------------------------------------ section contents

    public ArrayList<BioDataModel> setBioData(JSONArray array) throws JSONException {
        ArrayList<BioDataModel> list = new ArrayList<BioDataModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            BioDataModel model = new BioDataModel();
            model.setImg(text(json, "img"));
            model.setContent(text(json, "content"));
            list.add(model);
        }
        return list;
    }

    public ArrayList<MusicDataModel> setMusicDataModal(JSONArray array) throws JSONException {
        ArrayList<MusicDataModel> list = new ArrayList<MusicDataModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            MusicDataModel model = new MusicDataModel();
            model.setId(text(json, "id"));
            model.setTrackTitle(text(json, "track_title"));
            model.setAlbumName(text(json, "album_name"));
            model.setArtistName(text(json, "artist_name"));
            model.setBuyURL(text(json, "buy_url"));
            model.setDownloadURL(text(json, "download_url"));
            // Read as a number, so a missing or non-numeric value gives 0.
            model.setEnableDownload(number(json, "enable_download"));
            model.setiTuneURL(text(json, "itune_url"));
            list.add(model);
        }
        return list;
    }

    /**
     * The tracks by album: the "All" entry (in the app's language) holds every track, and each
     * album name its own tracks, in the order the albums first appear.
     */
    public HashMap<String, ArrayList<MusicDataModel>> getSongsByAlbumName(
            ArrayList<MusicDataModel> songs, Activity activity) {
        LinkedHashMap<String, ArrayList<MusicDataModel>> albums = new LinkedHashMap<String, ArrayList<MusicDataModel>>();
        // The key is the localised text of R.string.all, so it differs by app language.
        String all = activity.getString(R.string.all);
        albums.put(all, new ArrayList<MusicDataModel>());
        if (songs == null) {
            return albums;
        }
        for (MusicDataModel song : songs) {
            // Every song goes into "All" first, whatever its album.
            albums.get(all).add(song);
            String album = handleNullForString(song.getAlbumName(), "").trim();
            // Example with "All" as the localised text: songs a(" X"), b(""), c("X"), d("all")
            // give All=[a,b,c,d] and X=[a,c]; b and d appear only under All.
            if (album.length() > 0 && !album.equalsIgnoreCase(all)) {
                if (!albums.containsKey(album)) {
                    albums.put(album, new ArrayList<MusicDataModel>());
                }
                albums.get(album).add(song);
            }
        }
        return albums;
    }

    public ArrayList<VideoDataModel> setVideoData(JSONArray array) throws JSONException {
        ArrayList<VideoDataModel> list = new ArrayList<VideoDataModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            VideoDataModel model = new VideoDataModel();
            // Videos, news, promotions and events read their ids as numbers, while music reads its
            // ids as text.
            model.setId(number(json, "id"));
            model.setVideoTitle(text(json, "title"));
            model.setVideoMeta(text(json, "meta"));
            model.setVideoThumbURL(text(json, "thumb_url"));
            model.setVideoURL(text(json, "url"));
            model.setVideoSource(text(json, "source"));
            model.setVideoId(text(json, "video_id"));
            list.add(model);
        }
        return list;
    }

    public ArrayList<NewsDataModel> setNewsData(JSONArray array) throws JSONException {
        ArrayList<NewsDataModel> list = new ArrayList<NewsDataModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            NewsDataModel model = new NewsDataModel();
            model.setId(number(json, "id"));
            model.setTitle(text(json, "title"));
            model.setContent(text(json, "content"));
            model.setImg(text(json, "img"));
            // An absent "NewsPhoto" gives no photos; each photo's "image" becomes its large image
            // and is appended to the model's own list.
            JSONArray photos = array(json, "NewsPhoto");
            for (int j = 0; j < photos.length(); j++) {
                NewsPhotoDataModel photo = new NewsPhotoDataModel();
                photo.setCaption(text(photos.getJSONObject(j), "caption"));
                photo.setLargeImage(text(photos.getJSONObject(j), "image"));
                model.getNewsPhotoDataModels().add(photo);
            }
            list.add(model);
        }
        return list;
    }

    public ArrayList<PromotionDataModel> setPromotionData(JSONArray array) throws JSONException {
        ArrayList<PromotionDataModel> list = new ArrayList<PromotionDataModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            PromotionDataModel model = new PromotionDataModel();
            model.setId(number(json, "id"));
            model.setTitle(text(json, "title"));
            model.setContent(text(json, "content"));
            model.setImg(text(json, "img"));
            list.add(model);
        }
        return list;
    }

    /**
     * Events; latitude and longitude stay null when the event gives none, and the country when it
     * has no "Country".
     */
    public ArrayList<EventDataModel> setEventDataModal(JSONArray array) throws JSONException {
        ArrayList<EventDataModel> list = new ArrayList<EventDataModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            EventDataModel model = new EventDataModel();
            model.setId(number(json, "id"));
            model.setTitle(text(json, "title"));
            model.setDescription(text(json, "description"));
            model.setImg(text(json, "img"));
            model.setStartDate(text(json, "start_date"));
            model.setEndDate(text(json, "end_date"));
            model.setTimezone(number(json, "timezone"));
            model.setVenue(text(json, "venue"));
            model.setCity(text(json, "city"));
            model.setLatitude(textOrNull(json, "latitude"));
            model.setLongitude(textOrNull(json, "longitude"));
            // Without a "Country" object the event's country data is not set at all.
            JSONObject country = json.optJSONObject("Country");
            if (country != null) {
                CountryDataModel countryData = new CountryDataModel();
                countryData.setName(text(country, "name"));
                countryData.setShort_name(text(country, "short_name"));
                model.setCountryData(countryData);
            }
            list.add(model);
        }
        return list;
    }

    public ArrayList<MultibiocategoryDataModel> setMultiBiocategoryData(JSONArray array)
            throws JSONException {
        ArrayList<MultibiocategoryDataModel> list = new ArrayList<MultibiocategoryDataModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // Constructor order: id, mobapp_id, category_name, img.
            MultibiocategoryDataModel model = new MultibiocategoryDataModel(number(json, "id"),
                    number(json, "mobapp_id"), text(json, "category_name"), text(json, "img"));
            JSONArray members = array(json, "Multybio");
            for (int j = 0; j < members.length(); j++) {
                model.getMultybiodata().add(setMultyBioData(members.getJSONObject(j)));
            }
            // Recurses into each nested "Multybiocategory" array; a level without one reads as
            // empty and ends the recursion.
            model.getMultybiocategorydata().addAll(setMultiBiocategoryData(array(json, "Multybiocategory")));
            list.add(model);
        }
        return list;
    }

    private MultyBioDataModel setMultyBioData(JSONObject json) throws JSONException {
        MultyBioDataModel model = new MultyBioDataModel();
        model.setId(text(json, "id"));
        model.setName(text(json, "name"));
        model.setRole(text(json, "role"));
        model.setContent(text(json, "content"));
        model.setImg(text(json, "img"));
        model.setImgThumb(text(json, "img_thumb"));
        // The album array is turned back into text and read from the top (""), so the member gets
        // its top albums with their sub-albums.
        model.setAlbumData(getAllPhotoData(array(json, "Album").toString(), "").getAlbumData());
        model.setMusicDataModels(setMusicDataModal(array(json, "Music")));
        model.setVideoDataModels(setVideoData(array(json, "Video")));
        model.setEventDataModels(setEventDataModal(array(json, "Event")));
        JSONArray contacts = array(json, "Contact");
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contactJson = contacts.getJSONObject(i);
            MultibioContact contact = new MultibioContact();
            contact.setKey(text(contactJson, "key"));
            contact.setValue(text(contactJson, "value"));
            // The contact type is read with number(), so a missing type is 0.
            contact.setType(number(contactJson, "type"));
            contact.setImg(text(contactJson, "img"));
            model.getMultiBioContacts().add(contact);
        }
        return model;
    }

    /**
     * Builds the album tree below parentId ("" for the top) from the stored albums (a JSON array
     * of albums with "id", "parent_id", "name", "sort_order", "is_root" and their "Photo"s). The
     * list's albums are the children of parentId, each with its own sub-albums; its photos are the
     * photos of the album parentId itself. An album whose parent is not among the albums counts as a
     * top album.
     */
    public PhotoAlbumList getAllPhotoData(String albumsJson, String parentId) throws JSONException {
        // For lookups a later album with a repeated id replaces the earlier one, but childAlbums
        // walks the array itself, so both still appear.
        JSONArray albums = new JSONArray(albumsJson);
        HashMap<String, JSONObject> byId = new HashMap<String, JSONObject>();
        for (int i = 0; i < albums.length(); i++) {
            byId.put(text(albums.getJSONObject(i), "id"), albums.getJSONObject(i));
        }
        PhotoAlbumList list = new PhotoAlbumList();
        // A new, empty path is started for each call.
        list.setAlbumData(childAlbums(albums, byId, parentId, new ArrayList<String>()));
        // Photos are attached only when parentId is the id of a listed album.
        if (byId.containsKey(parentId)) {
            list.setPhotos(photos(byId.get(parentId)));
        }
        return list;
    }

    private ArrayList<AlbumData> childAlbums(JSONArray albums, HashMap<String, JSONObject> byId,
                                             String parentId, ArrayList<String> path)
            throws JSONException {
        ArrayList<AlbumData> children = new ArrayList<AlbumData>();
        for (int i = 0; i < albums.length(); i++) {
            JSONObject json = albums.getJSONObject(i);
            String id = text(json, "id");
            String parent = text(json, "parent_id");
            // An album counts as top when its parent id matches no listed album, or when it names
            // itself as its parent.
            boolean top = !byId.containsKey(parent) || parent.equals(id);
            // Example: A (parent unknown), B (parent A), C (parent B). With "" the list is A
            // holding B holding C; with "A" it is B holding C, plus A's photos. Children keep
            // array order, since nothing here sorts by sort_order.
            if ((parentId.length() == 0 ? top : parent.equals(parentId)) && !path.contains(id)) {
                AlbumData album = new AlbumData();
                album.setId(id);
                album.setAlbumName(text(json, "name"));
                album.setSortOrder(number(json, "sort_order"));
                album.setRoot(flag(json, "is_root"));
                album.setPhotodata(photos(json));
                // The path holds the ids being expanded, so a loop ends: with B under A and A
                // under B, reading "A" gives B holding A, then stops because B is already on the
                // path.
                path.add(id);
                album.setAlbumData(childAlbums(albums, byId, id, path));
                path.remove(path.size() - 1);
                children.add(album);
            }
        }
        return children;
    }

    private static ArrayList<PhotoDataModel> photos(JSONObject album) throws JSONException {
        ArrayList<PhotoDataModel> list = new ArrayList<PhotoDataModel>();
        JSONArray photos = array(album, "Photo");
        for (int i = 0; i < photos.length(); i++) {
            JSONObject json = photos.getJSONObject(i);
            PhotoDataModel photo = new PhotoDataModel();
            photo.setId(number(json, "id"));
            photo.setCaption(text(json, "caption"));
            photo.setLargeImg(text(json, "image"));
            photo.setThumbImg(text(json, "thumb"));
            // The e-mail is null when a photo gives none.
            photo.setEmail(textOrNull(json, "email"));
            photo.setSortOrder(number(json, "sort_order"));
            list.add(photo);
        }
        return list;
    }

    public ArrayList<ActivityDataModel> setActivityData(JSONArray array,
                                                        ArrayList<ActivityDataModel> list)
            throws JSONException {
        // Entries are appended to the caller's list, which is also returned.
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            ActivityDataModel model = new ActivityDataModel();
            model.setActivityId(text(json, "id"));
            model.setName(text(json, "name"));
            model.setPoints(text(json, "points"));
            model.setType(text(json, "type"));
            list.add(model);
        }
        return list;
    }

    /**
     * The entries of the wallet dashboard ("WalletLabel" of the wallet section's content).
     */
    public ArrayList<WalletSectionsDataModel> getWalletLabels(JSONObject wallet) throws JSONException {
        ArrayList<WalletSectionsDataModel> list = new ArrayList<WalletSectionsDataModel>();
        JSONArray labels = array(wallet, "WalletLabel");
        for (int i = 0; i < labels.length(); i++) {
            JSONObject json = labels.getJSONObject(i);
            WalletSectionsDataModel model = new WalletSectionsDataModel();
            model.setAction(text(json, "action"));
            model.setLabel(text(json, "label"));
            model.setDescription(text(json, "description"));
            model.setIcon(text(json, "icon"));
            list.add(model);
        }
        return list;
    }

    /**
     * The rewards ("Reward" of the wallet section's content) with the catalog items each one gives
     * ("RewardItem", read by Gson).
     */
    public ArrayList<SpendLoyaltyGetRedeemsModel> setRewardsData(JSONObject wallet) throws JSONException {
        ArrayList<SpendLoyaltyGetRedeemsModel> list = new ArrayList<SpendLoyaltyGetRedeemsModel>();
        JSONArray rewards = array(wallet, "Reward");
        Gson gson = new Gson();
        for (int i = 0; i < rewards.length(); i++) {
            JSONObject json = rewards.getJSONObject(i);
            SpendLoyaltyGetRedeemsModel model = new SpendLoyaltyGetRedeemsModel();
            model.setId(text(json, "id"));
            model.setApptab_id(text(json, "apptab_id"));
            model.setTitle(text(json, "title"));
            model.setDescription(text(json, "description"));
            model.setImage(text(json, "image"));
            model.setRedemption_points(text(json, "redemption_points"));
            // Gson maps each entry by RewardItem's field names; a missing "RewardItem" reads as
            // "[]" and gives an empty list.
            ArrayList<RewardItem> items = gson.fromJson(array(json, "RewardItem").toString(),
                    new TypeToken<ArrayList<RewardItem>>() {
                    }.getType());
            model.setRewardItems(items);
            list.add(model);
        }
        return list;
    }

    public GenericPageDataModel setGenericPageTabData(JSONObject json) throws JSONException {
        GenericPageDataModel model = new GenericPageDataModel();
        model.setId(text(json, "id"));
        model.setAmount(text(json, "amount"));
        // Both this and each field's "required" are read with flag(), so only "1" or "true" sets
        // them.
        model.setHasNowPay(flag(json, "has_now_pay"));
        model.setButton_name(text(json, "button_name"));
        JSONArray fields = array(json, "GenericPageField");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject fieldJson = fields.getJSONObject(i);
            GenericPageField field = new GenericPageField();
            field.setId(text(fieldJson, "id"));
            field.setField_name(text(fieldJson, "field_name"));
            field.setField_type(text(fieldJson, "field_type"));
            field.setDropdown(text(fieldJson, "dropdown"));
            field.setHint(text(fieldJson, "hint"));
            field.setRequired(flag(fieldJson, "required"));
            model.getGenericPageFields().add(field);
        }
        return model;
    }

    public LoginSettingDataModel setLoginSettingData(JSONObject json) {
        LoginSettingDataModel model = new LoginSettingDataModel();
        model.setUsername(text(json, "username"));
        model.setUsername_hint(text(json, "username_hint"));
        model.setPassword(text(json, "password"));
        model.setPassword_hint(text(json, "password_hint"));
        model.setReenter_password(text(json, "reenter_password"));
        model.setReenter_password_hint(text(json, "reenter_password_hint"));
        model.setLost_pin_text(text(json, "lost_pin_text"));
        model.setImg(text(json, "img"));
        return model;
    }

    // ------------------------------------------------------------------ locations

    /**
     * Adds every location of the array to list and returns list.
     */
    public ArrayList<LocationDataModel> setLocationData(JSONArray array,
                                                        ArrayList<LocationDataModel> list)
            throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(setLocation(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Adds every location of the array, with its reservation settings, to list and returns list.
     */
    public ArrayList<LocationDataModel> setLocationReservationData(JSONArray array,
                                                                   ArrayList<LocationDataModel> list)
            throws JSONException {
        // setLocation already reads each location's "Reservation" array, so this gives the same
        // result as setLocationData.
        return setLocationData(array, list);
    }

    /**
     * Adds the locations of the array that take part in a loyalty card ("LoyalitiesLocation") to
     * list and returns list.
     */
    public ArrayList<LocationDataModel> setLocationLoyalityData(JSONArray array,
                                                                ArrayList<LocationDataModel> list)
            throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // Only a non-empty array counts; an absent value, or one that is not an array, leaves
            // the location out.
            if (array(json, "LoyalitiesLocation").length() > 0) {
                list.add(setLocation(json));
            }
        }
        return list;
    }

    private LocationDataModel setLocation(JSONObject json) throws JSONException {
        LocationDataModel model = new LocationDataModel();
        model.setId(number(json, "id"));
        model.setName(text(json, "name"));
        model.setBranch(text(json, "branch"));
        model.setAddress1(text(json, "address1"));
        model.setAddress2(text(json, "address2"));
        model.setCity(text(json, "city"));
        model.setLatitude(textOrNull(json, "latitude"));
        model.setLongitude(textOrNull(json, "longitude"));
        model.setIsEnable(text(json, "is_enable"));
        model.setNonOutletLocation(flag(json, "is_non_outlet"));
        // The distance is measured once, at parse time, from the position known then.
        model.setDistanceFromCurLoc(distanceFromCurrentLocation(model.getLatitude(), model.getLongitude()));

        JSONObject currency = json.optJSONObject("Currency");
        // Without a "Currency" object the location's currency is not set.
        if (currency != null) {
            CurrencyDataModel currencyData = new CurrencyDataModel();
            currencyData.setCode(text(currency, "code"));
            currencyData.setSymbol(text(currency, "symbol"));
            model.setCurrencyDataModel(currencyData);
        }
        // Always set: a missing "LocationProperty" is parsed from an empty object and gives empty
        // and zero fields.
        model.setLocationPropertyDataModel(setLocationProperty(object(json, "LocationProperty")));

        JSONArray catalogs = array(json, "Catalog");
        for (int i = 0; i < catalogs.length(); i++) {
            CatalogDataModel catalog = new CatalogDataModel();
            catalog.setCatalog_id(text(catalogs.getJSONObject(i), "catalog_id"));
            catalog.setApptab_id(text(catalogs.getJSONObject(i), "apptab_id"));
            model.getCatalogDataModels().add(catalog);
        }

        JSONArray reservations = array(json, "Reservation");
        for (int i = 0; i < reservations.length(); i++) {
            JSONObject reservationJson = reservations.getJSONObject(i);
            ReservationDataModel reservation = new ReservationDataModel();
            reservation.setApptab_id(text(reservationJson, "apptab_id"));
            // The reservation's location id defaults to the location's own id, so location 12
            // gives "12".
            reservation.setLocation_id(text(reservationJson, "location_id", String.valueOf(model.getId())));
            reservation.setEmail(text(reservationJson, "email"));
            reservation.setStart_time(text(reservationJson, "start_time"));
            reservation.setEnd_time(text(reservationJson, "end_time"));
            reservation.setMin_time(text(reservationJson, "min_time"));
            reservation.setMax_time(text(reservationJson, "max_time"));
            reservation.setTick_time(text(reservationJson, "tick_time"));
            reservation.setOption1Name(text(reservationJson, "option1_name"));
            reservation.setOption1Value(text(reservationJson, "option1_value"));
            reservation.setOption2Name(text(reservationJson, "option2_name"));
            reservation.setOption2Value(text(reservationJson, "option2_value"));
            model.getReservationDatas().add(reservation);
        }

        JSONArray categories = array(json, "LocationCategory");
        for (int i = 0; i < categories.length(); i++) {
            LocationTaxDataModel category = new LocationTaxDataModel();
            category.setTaxId(text(categories.getJSONObject(i), "tax_id"));
            // Category discounts default to "0", as the property discount does.
            category.setDiscount(text(categories.getJSONObject(i), "discount", "0"));
            model.getLocationCategories().add(category);
        }

        JSONArray messages = array(json, "LocationMessage");
        for (int i = 0; i < messages.length(); i++) {
            LocationMessage message = new LocationMessage();
            message.setMessage(text(messages.getJSONObject(i), "message"));
            // An option type that matches none of the enum names gives null.
            message.setMessageOptionType(optionType(text(messages.getJSONObject(i), "option_type")));
            model.getLocationMessages().add(message);
        }
        return model;
    }

    /**
     * "delivery", "dine_in" or "pickup" as the catalog's order type; null for anything else.
     */
    private static CatalogController.OptionType optionType(String name) {
        // Case-insensitive, so "DELIVERY" and "delivery" give the same type.
        for (CatalogController.OptionType type : CatalogController.OptionType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    private static LocationPropertyDataModel setLocationProperty(JSONObject json) throws JSONException {
        LocationPropertyDataModel model = new LocationPropertyDataModel();
        model.setId(number(json, "id"));
        model.setLocation_id(text(json, "location_id"));
        model.setTimezone(text(json, "timezone"));
        model.setOffday(text(json, "offday"));
        model.setIs_pickup(text(json, "is_pickup"));
        model.setIs_delivery(text(json, "is_delivery"));
        model.setIs_dine_in(text(json, "is_dine_in"));
        model.setDelivery_charge(text(json, "delivery_charge"));
        // Both minimum order amounts are numbers, while the other charges stay as text.
        model.setDelivery_charge_min_order(number(json, "delivery_charge_min_order"));
        model.setPackaging_charge_min_order(number(json, "packaging_charge_min_order"));
        model.setTax(text(json, "tax"));
        model.setVat(text(json, "vat"));
        model.setDiscount(text(json, "discount", "0"));
        model.setFirst_order_discount(text(json, "first_order_discount"));
        model.setMin_order(text(json, "min_order"));
        model.setPickup_minimum_order(text(json, "pickup_minimum_order"));
        model.setPickup_options(text(json, "pickup_options"));
        model.setDelivery_tax(text(json, "delivery_tax"));
        model.setDelivery_vat(text(json, "delivery_vat"));
        model.setPackaging_fee(text(json, "packaging_fee"));
        model.setPackaging_tax(text(json, "packaging_tax"));
        model.setPackaging_vat(text(json, "packaging_vat"));
        model.setPickup_time(text(json, "pickup_time"));
        model.setDelivery_time(text(json, "delivery_time"));
        model.setCreated(text(json, "created"));
        model.setModified(text(json, "modified"));
        // The timings list is set even when empty, so it is never null here.
        ArrayList<LocationPropertyTimingData> timings = new ArrayList<LocationPropertyTimingData>();
        JSONArray timingArray = array(json, "LocationPropertyTiming");
        for (int i = 0; i < timingArray.length(); i++) {
            JSONObject timingJson = timingArray.getJSONObject(i);
            LocationPropertyTimingData timing = new LocationPropertyTimingData();
            timing.setDay(text(timingJson, "day"));
            timing.setDinein_hours_start(text(timingJson, "dinein_hours_start"));
            timing.setDinein_hours_end(text(timingJson, "dinein_hours_end"));
            timing.setDelivery_hours_start(text(timingJson, "delivery_hours_start"));
            timing.setDelivery_hours_end(text(timingJson, "delivery_hours_end"));
            timing.setPickup_hours_start(text(timingJson, "pickup_hours_start"));
            timing.setPickup_hours_end(text(timingJson, "pickup_hours_end"));
            timings.add(timing);
        }
        model.setLocationPropertyTimingData(timings);
        return model;
    }

    // ------------------------------------------------------------------ live answers

    /**
     * The loyalty cards of a "loyalties_punches" answer ("Loyality").
     */
    public ArrayList<LoyalityDataModel> setLoyalityDataModel(JSONArray array) throws JSONException {
        ArrayList<LoyalityDataModel> list = new ArrayList<LoyalityDataModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            LoyalityDataModel model = new LoyalityDataModel();
            model.setId(number(json, "id"));
            model.setName_of_card(text(json, "name_of_card"));
            model.setApptab_id(text(json, "apptab_id"));
            model.setPromotional_text(text(json, "promotional_text"));
            model.setSecret_code(text(json, "secret_code"));
            model.setSecret_code_redemption(text(json, "secret_code_redemption"));
            model.setGift_message(text(json, "gift_message"));
            model.setValid_from(text(json, "valid_from"));
            model.setValid_thru(text(json, "valid_thru"));
            model.setCreated(text(json, "created"));
            model.setModified(text(json, "modified"));
            // Punch counts are numbers, 0 when absent.
            model.setNo_of_punches(number(json, "no_of_punches"));
            model.setRecord_punches(number(json, "record_punches"));
            model.setMulti_use(flag(json, "multi_use"));
            model.setSortOrder(number(json, "sort_order"));
            // Read as an object here; an absent value, or one that is not an object, leaves the
            // card without a location model.
            JSONObject location = json.optJSONObject("LoyalitiesLocation");
            if (location != null) {
                LoyalitiesLocationDataModel locationModel = new LoyalitiesLocationDataModel();
                locationModel.setId(text(location, "id"));
                locationModel.setLoyality_id(text(location, "loyality_id"));
                locationModel.setLocation_id(text(location, "location_id"));
                model.setLocloyalitysmodel(locationModel);
            }
            list.add(model);
        }
        return list;
    }

    /**
     * The posts of a fan wall answer with their comments; the distances are measured from the
     * device's last known position.
     */
    public ArrayList<FanPostDataModel> setFanPostData(Activity activity, JSONArray array)
            throws JSONException {
        ArrayList<FanPostDataModel> list = new ArrayList<FanPostDataModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            FanPostDataModel model = new FanPostDataModel();
            model.setId(text(json, "id"));
            model.setPost(text(json, "post"));
            model.setImg(text(json, "img"));
            model.setCreated(text(json, "created"));
            model.setLikeCount(number(json, "like_count"));
            model.setIsLikeByMe(number(json, "is_like_by_me"));
            // Measured from the post's own coordinates; a post without them gets Double.MAX_VALUE.
            model.setDistanceFromCurLoc(distanceFromCurrentLocation(textOrNull(json, "latitude"),
                    textOrNull(json, "longitude")));
            // The fan is null when the post has no "Fan" object; comments follow the same rule.
            model.setFanDataModel(fan(json.optJSONObject("Fan")));
            JSONArray comments = array(json, "Comment");
            for (int j = 0; j < comments.length(); j++) {
                JSONObject commentJson = comments.getJSONObject(j);
                CommentDataModel comment = new CommentDataModel();
                comment.setId(text(commentJson, "id"));
                comment.setComment(text(commentJson, "comment"));
                comment.setCreated(text(commentJson, "created"));
                comment.setLikeCount(number(commentJson, "like_count"));
                comment.setIsLikeByMe(number(commentJson, "is_like_by_me"));
                comment.setFanDataModel(fan(commentJson.optJSONObject("Fan")));
                model.getCommentDataModel().add(comment);
            }
            // An explicit comment_count wins: 12 with 3 comments in the answer gives 12; without
            // it the count is 3.
            model.setCommentCount(json.has("comment_count") ? number(json, "comment_count") : comments.length());
            list.add(model);
        }
        return list;
    }

    private static FanDataModel fan(JSONObject json) {
        // Null in gives null out, so callers store the missing fan as it is.
        if (json == null) {
            return null;
        }
        FanDataModel fan = new FanDataModel();
        fan.setId(text(json, "id"));
        fan.setFirstName(text(json, "first_name"));
        fan.setUserPhoto(textOrNull(json, "user_photo"));
        return fan;
    }

    public ArrayList<AllReservationsDataModel> getAllReservations(JSONArray array) throws JSONException {
        ArrayList<AllReservationsDataModel> list = new ArrayList<AllReservationsDataModel>();
        for (int i = 0; i < array.length(); i++) {
            list.add(getReservation(array.getJSONObject(i)));
        }
        return list;
    }

    public AllReservationsDataModel getReservation(JSONObject json) throws JSONException {
        AllReservationsDataModel model = new AllReservationsDataModel();
        model.setReservationID(text(json, "id"));
        model.setName(text(json, "name"));
        model.setPhone(text(json, "phone"));
        model.setEmail(text(json, "email"));
        model.setDate(text(json, "date_of_reservation"));
        model.setCreatedDate(text(json, "created"));
        model.setNoOfPeople(text(json, "no_of_persons"));
        model.setOccasion(text(json, "occasion"));
        model.setSpecialInstructions(text(json, "special_instructions"));
        model.setStatus(text(json, "status"));
        // A missing "Location" reads as empty, so the name and city become "".
        JSONObject location = object(json, "Location");
        model.setLocationName(text(location, "name"));
        model.setLocationCity(text(location, "city"));
        return model;
    }
}
