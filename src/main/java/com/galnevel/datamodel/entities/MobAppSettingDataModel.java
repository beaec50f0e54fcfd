/*
 * Stores a flat set of app settings as plain fields, with getters and setters that do no parsing,
 * validation or defaulting, so each value comes back exactly as it was set. Nothing is filled on
 * construction: until a setter runs, booleans read false, ints read 0 and Strings read null. A
 * read of false or 0 therefore cannot tell an unset value from one that was set that way. Several
 * flag-like values are Strings rather than booleans, and one field has two pairs of accessors, so
 * a caller cannot rely on names alone to learn a value's type or its backing field.
 */
package com.galnevel.datamodel.entities;

/**
 * Has only the implicit no-argument constructor, so an instance is filled one setter at a time and
 * can be read while only partly filled.
 */
public class MobAppSettingDataModel {
    private String id;
    private String mobapp_id;
    /**
     * Held as an int, while catalog_layout_id below is a String, so comparing the two layout ids
     * needs a conversion by the caller.
     */
    private int layout_id;
    private String catalog_layout_id;
    private String welcome_msg;
    private String topbar_msg;
    private String topbar_msg_img;
    /**
     * These boolean flags start false and stay false until their setters are called; no accessor
     * derives one flag from another.
     */
    private boolean isSocialLogin;
    private boolean isGalnevelLogin;
    private boolean isPhone;
    private boolean isEmail;
    private boolean isAutoPlay;
    private boolean isAutoScrollHomeImage;
    private boolean isFacebookCheckin;
    /**
     * Despite the is- prefix this is a String, and its getter returns the raw text, or null if it
     * was never set, so any true/false reading is left to the caller.
     */
    private String isQRCodeLoyalty;
    private String itunesUrl;
    private String androidUrl;
    private String facebook_page;
    /**
     * white_label and is_24_hours_timeformat are Strings returned untouched, so a caller testing
     * them must compare text and handle null itself.
     */
    private String white_label;
    private String is_24_hours_timeformat;
    private boolean isSkipPlaceOrderScreen;
    private String specialInstructionLabel;
    private String specialInstructionHint;
    private boolean isSpecialInstuctionMandatory;
    private boolean isLeaderBoard;
    private boolean showLoginSection;
    private boolean isWallet;
    /**
     * Kept as text with no numeric parsing here, so a malformed value only shows up where a caller
     * parses it.
     */
    private String walletPointsConversion;
    private String currencyCode;
    private boolean isTopSectionButton;
    private boolean isItemTopSection;
    private String itemSIField;
    private String itemSIFieldHint;
    private boolean isOriginalPriceVisible;
    /**
     * Starts at 0, and the setter accepts any int, including negative ones, with no range check.
     */
    private int trackingInterval;
    private boolean isTracking;
    /**
     * Stored separately from update_msg: setting this flag neither supplies nor clears the
     * message.
     */
    private boolean update_required;
    private String update_msg;
    private String one_link;
    /**
     * segmentio_key and default_segmentio_key are independent fields, and no getter falls back
     * from one to the other, so a caller that wants a fallback must choose between them itself.
     */
    private String segmentio_key;
    private String default_segmentio_key;
    private boolean isPastOrderEnabled;
    private boolean hasDefaultOption;
    private boolean isBuyPointEnabled;
    private boolean isSendpointEnabled;
    private boolean isPayByPointEnabled;
    private boolean isAutoPointDeductionEnabled;
    private boolean isVideoInterstitial;
    private String galnevel_email;
    private boolean isCouponApplicable;
    private boolean isAndFilter;
    /**
     * A String even though other on/off settings here are booleans, so its getter gives back
     * whatever text was set.
     */
    private String enable_rating;
    private String disable_message;
    private String welcome_msg_heading;
    /**
     * Begins with a capital letter, unlike the other fields, which is why its setter can assign it
     * without this.
     */
    private String SectionTopBarImage;
    private String galnevel_mobile;
    /**
     * Read through isSkipAndContinueEnabled and written through setSkipAndContinue, so the
     * accessor names do not match the field name.
     */
    private boolean isSkipAndContinue;
    private boolean is_location_requested;
    /**
     * Backed by two getters (is_address_last and isaddress_last) and two setters
     * (setIs_address_last and setIsaddress_last), and all four touch this one field.
     */
    private boolean is_address_last;
    private boolean is_reference_required;
    private boolean is_referral_required;
    private boolean showPromoCode;
    private boolean show_nearby;

    /**
     * The two rates are separate Strings, and neither is computed from the other: setting
     * currencyToPointRate to "10" leaves pointToCurrencyRate null until it is set on its own.
     */
    private String currencyToPointRate;
    private String pointToCurrencyRate;

    public boolean isShowPromoCode() {
        return showPromoCode;
    }

    public void setShowPromoCode(boolean showPromoCode) {
        this.showPromoCode = showPromoCode;
    }

    public boolean isShow_nearby() {
        return show_nearby;
    }

    public void setShow_nearby(boolean show_nearby) {
        this.show_nearby = show_nearby;
    }

    public String getCurrencyToPointRate() {
        return currencyToPointRate;
    }

    public void setCurrencyToPointRate(String currencyToPointRate) {
        this.currencyToPointRate = currencyToPointRate;
    }

    public String getPointToCurrencyRate() {
        return pointToCurrencyRate;
    }

    public void setPointToCurrencyRate(String pointToCurrencyRate) {
        this.pointToCurrencyRate = pointToCurrencyRate;
    }

    /**
     * Returns the same field as isaddress_last(), so both getters always agree.
     */
    public boolean is_address_last() {
        return is_address_last;
    }

    /**
     * Writes the same field as setIsaddress_last, so the later call wins: setIs_address_last(true)
     * followed by setIsaddress_last(false) makes both getters return false.
     */
    public void setIs_address_last(boolean is_address_last) {
        this.is_address_last = is_address_last;
    }

    public boolean is_reference_required() {
        return is_reference_required;
    }

    public boolean is_referral_required() {
        return is_referral_required;
    }

    /**
     * Writes is_reference_required even though the setter name drops the Is prefix that
     * setIs_location_requested keeps.
     */
    public void setReference_required(boolean is_reference_required) {
        this.is_reference_required = is_reference_required;
    }

    /**
     * Writes is_referral_required; it and the reference setter above change different fields
     * despite the similar names.
     */
    public void setReferral_required(boolean is_referral_required) {
        this.is_referral_required = is_referral_required;
    }

    public String getCatalog_layout_id() {
        return catalog_layout_id;
    }

    /**
     * A second getter over is_address_last, giving the same result as is_address_last().
     */
    public boolean isaddress_last() {
        return is_address_last;
    }

    /**
     * A second setter over is_address_last; mixing it with setIs_address_last changes the same
     * state.
     */
    public void setIsaddress_last(boolean is_address_last) {
        this.is_address_last = is_address_last;
    }

    public void setCatalog_layout_id(String catalog_layout_id) {
        this.catalog_layout_id = catalog_layout_id;
    }

    public String getUpdate_msg() {
        return update_msg;
    }

    public void setUpdate_msg(String update_msg) {
        this.update_msg = update_msg;
    }

    /**
     * Reads isSkipAndContinue; the Enabled suffix exists only in the method name.
     */
    public boolean isSkipAndContinueEnabled() {
        return isSkipAndContinue;
    }

    public void setSkipAndContinue(boolean skipAndContinue) {
        // No this is needed because the parameter name differs from the field, so nothing shadows
        // it.
        isSkipAndContinue = skipAndContinue;
    }

    public boolean is_location_requested() {
        return is_location_requested;
    }

    public void setIs_location_requested(boolean is_location_requested) {
        this.is_location_requested = is_location_requested;
    }

    public boolean isPastOrderEnabled() {
        return isPastOrderEnabled;
    }

    public void setPastOrderEnabled(boolean pastOrderEnabled) {
        isPastOrderEnabled = pastOrderEnabled;
    }

    /**
     * The method shares the field's name, which Java allows because methods and fields live in
     * separate namespaces.
     */
    public boolean hasDefaultOption() {
        return this.hasDefaultOption;
    }

    public void setHasDefaultOption(boolean hasDefaultOption) {
        this.hasDefaultOption = hasDefaultOption;
    }

    public boolean isBuyPointEnabled() {
        return isBuyPointEnabled;
    }

    public void setBuyPointEnabled(boolean buyPointEnabled) {
        isBuyPointEnabled = buyPointEnabled;
    }

    public boolean isSendpointEnabled() {
        return isSendpointEnabled;
    }

    public void setSendpointEnabled(boolean sendpointEnabled) {
        isSendpointEnabled = sendpointEnabled;
    }

    public boolean isPayByPointEnabled() {
        return isPayByPointEnabled;
    }

    public void setPayByPointEnabled(boolean payByPointEnabled) {
        isPayByPointEnabled = payByPointEnabled;
    }

    public boolean isAutoPointDeductionEnabled() {
        return isAutoPointDeductionEnabled;
    }

    /**
     * Stored on its own, with no link to the buy, send or pay-by-point flags above; enabling it
     * does not switch any of them on.
     */
    public void setAutoPointDeductionEnabled(boolean autoPointDeductionEnabled) {
        isAutoPointDeductionEnabled = autoPointDeductionEnabled;
    }

    public boolean isVideoInterstitial() {
        return isVideoInterstitial;
    }

    public void setVideoInterstitial(boolean isVideoInterstitial) {
        this.isVideoInterstitial = isVideoInterstitial;
    }

    public String getGalnevel_email() {
        return galnevel_email;
    }

    public void setGalnevel_email(String galnevel_email) {
        this.galnevel_email = galnevel_email;
    }

    public boolean isCouponApplicable() {
        return isCouponApplicable;
    }

    public void setCouponApplicable(boolean isCouponApplicable) {
        this.isCouponApplicable = isCouponApplicable;
    }

    public boolean isAndFilter() {
        return isAndFilter;
    }

    public void setAndFilter(boolean isAndFilter) {
        this.isAndFilter = isAndFilter;
    }

    /**
     * Returns a String, so a caller must compare text and handle null rather than test a boolean.
     */
    public String getEnable_rating() {
        return enable_rating;
    }

    public void setEnable_rating(String enable_rating) {
        this.enable_rating = enable_rating;
    }

    public String getDisable_message() {
        return disable_message;
    }

    public void setDisable_message(String disable_message) {
        this.disable_message = disable_message;
    }

    public String getWelcome_msg_heading() {
        return welcome_msg_heading;
    }

    public void setWelcome_msg_heading(String welcome_msg_heading) {
        this.welcome_msg_heading = welcome_msg_heading;
    }


    public String getSectionTopBarImage() {
        return SectionTopBarImage;
    }

    public void setSectionTopBarImage(String sectionTopBarImage) {
        // Assigns the capitalised field directly, since the lower-case parameter name does not
        // shadow it.
        SectionTopBarImage = sectionTopBarImage;
    }

    public String getGalnevel_mobile() {
        return galnevel_mobile;
    }

    public void setGalnevel_mobile(String galnevel_mobile) {
        this.galnevel_mobile = galnevel_mobile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public int getLayout_id() {
        return layout_id;
    }

    public void setLayout_id(int layout_id) {
        this.layout_id = layout_id;
    }

    public String getWelcome_msg() {
        return welcome_msg;
    }

    public void setWelcome_msg(String welcome_msg) {
        this.welcome_msg = welcome_msg;
    }

    public String getTopbar_msg() {
        return topbar_msg;
    }

    public void setTopbar_msg(String topbar_msg) {
        this.topbar_msg = topbar_msg;
    }

    public String getTopbar_msg_img() {
        return topbar_msg_img;
    }

    public void setTopbar_msg_img(String topbar_msg_img) {
        this.topbar_msg_img = topbar_msg_img;
    }

    public boolean isSocialLogin() {
        return isSocialLogin;
    }

    public void setSocialLogin(boolean isSocialLogin) {
        this.isSocialLogin = isSocialLogin;
    }

    public boolean isGalnevelLogin() {
        return isGalnevelLogin;
    }

    public void setGalnevelLogin(boolean isGalnevelLogin) {
        this.isGalnevelLogin = isGalnevelLogin;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }

    public boolean isEmail() {
        return isEmail;
    }

    public void setEmail(boolean isEmail) {
        this.isEmail = isEmail;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public boolean isAutoScrollHomeImage() {
        return isAutoScrollHomeImage;
    }

    public void setAutoScrollHomeImage(boolean isAutoScrollHomeImage) {
        this.isAutoScrollHomeImage = isAutoScrollHomeImage;
    }

    public boolean isFacebookCheckin() {
        return isFacebookCheckin;
    }

    public void setFacebookCheckin(boolean isFacebookCheckin) {
        this.isFacebookCheckin = isFacebookCheckin;
    }

    /**
     * Returns the raw String held in isQRCodeLoyalty and does no conversion to a boolean.
     */
    public String getIsQRCodeLoyalty() {
        return isQRCodeLoyalty;
    }

    public void setIsQRCodeLoyalty(String isQRCodeLoyalty) {
        this.isQRCodeLoyalty = isQRCodeLoyalty;
    }

    public String getItunesUrl() {
        return itunesUrl;
    }

    public void setItunesUrl(String itunesUrl) {
        this.itunesUrl = itunesUrl;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getFacebook_page() {
        return facebook_page;
    }

    public void setFacebook_page(String facebook_page) {
        this.facebook_page = facebook_page;
    }

    public String getWhite_label() {
        return white_label;
    }

    public void setWhite_label(String white_label) {
        this.white_label = white_label;
    }

    public String getIs_24_hours_timeformat() {
        return is_24_hours_timeformat;
    }

    public void setIs_24_hours_timeformat(String is_24_hours_timeformat) {
        this.is_24_hours_timeformat = is_24_hours_timeformat;
    }

    public boolean isSkipPlaceOrderScreen() {
        return isSkipPlaceOrderScreen;
    }

    public void setSkipPlaceOrderScreen(boolean isSkipPlaceOrderScreen) {
        this.isSkipPlaceOrderScreen = isSkipPlaceOrderScreen;
    }

    public String getSpecialInstructionLabel() {
        return specialInstructionLabel;
    }

    public void setSpecialInstructionLabel(String specialInstructionLabel) {
        this.specialInstructionLabel = specialInstructionLabel;
    }

    public String getSpecialInstructionHint() {
        return specialInstructionHint;
    }

    public void setSpecialInstructionHint(String specialInstructionHint) {
        this.specialInstructionHint = specialInstructionHint;
    }

    public boolean isSpecialInstuctionMandatory() {
        return isSpecialInstuctionMandatory;
    }

    public void setSpecialInstuctionMandatory(boolean isSpecialInstuctionMandatory) {
        this.isSpecialInstuctionMandatory = isSpecialInstuctionMandatory;
    }

    public boolean isLeaderBoard() {
        return isLeaderBoard;
    }

    public void setLeaderBoard(boolean isLeaderBoard) {
        this.isLeaderBoard = isLeaderBoard;
    }

    public boolean isShowLoginSection() {
        return showLoginSection;
    }

    public void setShowLoginSection(boolean showLoginSection) {
        this.showLoginSection = showLoginSection;
    }

    /**
     * Reads the field isWallet, and setWalletEnabled below writes it; the Enabled suffix exists
     * only in the accessor names.
     */
    public boolean isWalletEnabled() {
        return isWallet;
    }

    public void setWalletEnabled(boolean isWallet) {
        this.isWallet = isWallet;
    }

    public String getWalletPointsConversion() {
        return walletPointsConversion;
    }

    public void setWalletPointsConversion(String walletPointsConversion) {
        this.walletPointsConversion = walletPointsConversion;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public boolean isTopSectionButton() {
        return isTopSectionButton;
    }

    public void setTopSectionButton(boolean isTopSectionButton) {
        this.isTopSectionButton = isTopSectionButton;
    }

    public boolean isItemTopSection() {
        return isItemTopSection;
    }

    public void setItemTopSection(boolean isItemTopSection) {
        this.isItemTopSection = isItemTopSection;
    }

    public String getItemSIField() {
        return itemSIField;
    }

    public void setItemSIField(String itemSIField) {
        this.itemSIField = itemSIField;
    }

    public String getItemSIFieldHint() {
        return itemSIFieldHint;
    }

    public void setItemSIFieldHint(String itemSIFieldHint) {
        this.itemSIFieldHint = itemSIFieldHint;
    }

    public boolean isOriginalPriceVisible() {
        return isOriginalPriceVisible;
    }

    public void setOriginalPriceVisible(boolean isOriginalPriceVisible) {
        this.isOriginalPriceVisible = isOriginalPriceVisible;
    }

    /**
     * Returns 0 if the value was never set, so a caller cannot tell "unset" from an explicit 0.
     */
    public int getTrackingInterval() {
        return trackingInterval;
    }

    public void setTrackingInterval(int trackingInterval) {
        this.trackingInterval = trackingInterval;
    }

    public boolean isTracking() {
        return isTracking;
    }

    public void setTracking(boolean isTracking) {
        this.isTracking = isTracking;
    }

    /**
     * Reads update_required alone; it does not check whether update_msg holds any text.
     */
    public boolean isUpdate_required() {
        return update_required;
    }

    public void setUpdate_required(boolean update_required) {
        this.update_required = update_required;
    }

    public String getOne_link() {
        return one_link;
    }

    public void setOne_link(String one_link) {
        this.one_link = one_link;
    }

    public String getSegmentio_key() {
        return segmentio_key;
    }

    public void setSegmentio_key(String segmentio_key) {
        this.segmentio_key = segmentio_key;
    }

    /**
     * Returns only the default key and never consults segmentio_key, even when the default is
     * null.
     */
    public String getDefault_segmentio_key() {
        return default_segmentio_key;
    }

    public void setDefault_segmentio_key(String default_segmentio_key) {
        this.default_segmentio_key = default_segmentio_key;
    }


}
