/*
 * Loads an app's whole configuration from a remote API and caches it on the device. The
 * constructors read the saved version and fan id from the app's SharedPreferences, then either
 * refresh the fan profile through getLoginData first or go straight to saveAppData. saveAppData
 * builds the configuration URL from the app id, saved version and fan group, issues a GET, and
 * hands the reply to setAndStoreAllData, which writes each JSON section to preferences and the tab
 * list to the database. nextPart then notifies a holder activity handler and the ISetData
 * listener, or shows an error dialog. The prefs and editor fields, the firstTime flag and
 * isBigDataApiRunning carry state between these steps, and the "commit" preference records that a
 * full download was stored once.
 */
package com.galnevel.datamodel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.galnevel.bigdataapi.IBigDataAPIObserver;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.AppTabDataModel;
import com.galnevel.datamodel.entities.HomeImageDataModel;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.catalognew.CatalogDownloadServiceNew;
import com.galnevel.sections.catalognew.SnapCart;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the observer so other code can ask, through isBigDataAPiRunning, whether a
 * configuration request is in flight.
 */
public class DataStoreModel implements IBigDataAPIObserver {
    private static final String TAG = DataStoreModel.class.getSimpleName();
    /**
     * Passed to saveAppData as the app id, or, in wedding mode, as an app name when it is not
     * numeric.
     */
    private String AppID = "";
    private Context _context;
    /**
     * Last stored configuration version, sent as the version query parameter; "0" when nothing is
     * stored yet.
     */
    private String version = "0";
    /**
     * True when no complete download has been stored ("commit" is not true) or when the caller
     * forces it. It picks the wait message, suppresses the holder handler message, and decides in
     * nextPart between calling SetData and showing an error.
     */
    private boolean firstTime = false;
    private ProgressDialog simpleWaitDialog;
    private ISetData setData;
    /**
     * Both prefs and editor are reopened when setAndStoreAllData changes the app id and when
     * getLoginData runs with isCallBack, so later writes go to the file named by
     * AppConstants.APP_PREFS at that moment.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Set by saveAppData before the request and cleared by nextPart on success or failure.
     */
    private boolean isBigDataApiRunning = false;
    /**
     * An empty value means no signed-in fan; a non-empty one makes the constructors refresh the
     * profile before loading the configuration.
     */
    private String mFanID = "";
    /**
     * Wait text; when left empty, saveAppData chooses one from the fan and first-run state.
     */
    private String mMessage = "";

    public DataStoreModel() {
    }

    /**
     * Stores the listener that nextPart calls once a first download succeeds or the splash is
     * enabled.
     */
    public void setData(ISetData setData) {
        this.setData = setData;
    }

    /**
     * Unlike the other constructor, this one keeps the given message, so saveAppData does not
     * choose its own wait text.
     */
    public DataStoreModel(Context context, String AppId, String message) {
        this._context = context;
        this.AppID = AppId;
        mMessage = message;
        prefs = _context.getSharedPreferences(AppConstants.APP_PREFS,
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        // A missing or false "commit" flag marks a first run: the flag is written as false and
        // every saved cart is emptied before any download starts.
        if (!prefs.getBoolean("commit", false)) {
            firstTime = true;
            editor.putBoolean("commit", false).commit();
            SnapCart.clearAllCarts(_context);
        }
        version = prefs.getString("version", null);
        mFanID = prefs.getString("PREFS_FAN_ID", "");
        if (version == null) {
            version = "0";
        }

        Log.i(TAG, "Construct: 2");
        // With a stored fan id the profile is fetched first, and getLoginData with isCallBack
        // false calls saveAppData itself, so the configuration request waits for the login reply
        // or its failure.
        if (!mFanID.equalsIgnoreCase("")) {
            getLoginData(mFanID, AppId, context, false, null);
        } else {
            saveAppData(AppID, version);

        }
        // Registers this instance as the global observer; each new instance replaces the one
        // registered before it.
        AppConstants.iBigDataAPIObserver = this;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DataStoreModel(Context context, String AppId, boolean checkFirstTime) {
        this._context = context;
        this.AppID = AppId;

        prefs = _context.getSharedPreferences(AppConstants.APP_PREFS,
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        if (checkFirstTime) {
            firstTime = true;
            editor.putBoolean("commit", false).commit();
            SnapCart.clearAllCarts(_context);
        }

        if (!prefs.getBoolean("commit", false)) {
            firstTime = true;
            editor.putBoolean("commit", false).commit();
            SnapCart.clearAllCarts(_context);
        }

        Log.i(TAG, "Construct: 1");
        version = prefs.getString("version", null);
        mFanID = prefs.getString("PREFS_FAN_ID", "");
        if (version == null) {
            version = "0";
        }

        Log.e("Start", "" + System.currentTimeMillis());
        if (!mFanID.equalsIgnoreCase("")) {
            getLoginData(mFanID, AppId, context, false, null);
        } else {
            saveAppData(AppID, version);
        }
        AppConstants.iBigDataAPIObserver = this;
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so "a\nb" yields "ab".
     * An exception is printed, and the text read up to that point is returned.
     */
    public String getString(InputStream inputStream) {
        String temp = "";
        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            sb = new StringBuilder();
            while ((temp = reader.readLine()) != null)
                sb.append(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean setAndStoreAllData(String _result) {
        boolean flag = false;
        Log.e("Start1", "" + System.currentTimeMillis());
        try {
            JSONObject jsonObject = new JSONObject(_result);
            if (jsonObject.has("result")) {
                jsonObject = jsonObject.getJSONObject("result");
                String _version = jsonObject.getString("version");
                String _status = jsonObject.getString("status");
                // The release fields fall back to "" when absent, so older values are overwritten
                // rather than kept.
                if (editor != null) {
                    setSharePreferanceData("status", _status);
                    setSharePreferanceData("release_version", jsonObject.optString("release_version", ""));
                    setSharePreferanceData("release_version_datetime", jsonObject.optString("release_version_datetime", ""));
                }
                // A non-null "data" object means a new configuration. isVersionChange is set here
                // and reset only by the else branch in nextPart.
                if (!jsonObject.isNull("data")) {
                    AppConstants.isVersionChange = true;
                    jsonObject = jsonObject.getJSONObject("data");
                    try {
                        // Mobapp is parsed first because its id becomes the app id used by
                        // AppConstants.
                        MobappDataModel mobappModel = JSONParsingData
                                .getInstance().setMobappDataModel(
                                        new JSONObject(
                                                jsonObject.getJSONObject(
                                                        "Mobapp")
                                                        .toString()));
                        AppConstants.setAppId(mobappModel.getId() + "");
                        AppConstants.setAppPrefs();
                        // prefs and editor are reopened after AppConstants is updated, so status
                        // and every later section are written to the file AppConstants.APP_PREFS
                        // names now.
                        prefs = _context.getSharedPreferences(
                                AppConstants.APP_PREFS, Context.MODE_PRIVATE);
                        editor = prefs.edit();

                        setSharePreferanceData("status", _status);
                        setSharePreferanceData("Mobapp",
                                jsonObject.getJSONObject("Mobapp").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // PaymentSetting, Locations and Interests are checked with has. MobappSetting,
                    // Ingredient and Setting are read directly, so when one is missing its lookup
                    // throws and is only logged.
                    if (jsonObject.has("PaymentSetting")) {
                        try {
                            setSharePreferanceData("PaymentSetting",
                                    jsonObject.getJSONObject("PaymentSetting")
                                            .toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        setSharePreferanceData("MobappSetting", jsonObject
                                .getJSONObject("MobappSetting").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Log.e("INGREDIENT DATA", "INGREDIENT "
                                + jsonObject.getJSONArray("Ingredient")
                                .toString());
                        setSharePreferanceData("Ingredient", jsonObject
                                .getJSONArray("Ingredient").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        setSharePreferanceData("Setting", jsonObject
                                .getJSONArray("Setting").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The tab sections are written to the database before the catalog service
                        // is started.
                        processHomeSectionData(jsonObject.getJSONArray("Apptab"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Catalog Download in back ground service
                    downloadCatalogData();

                    if (jsonObject.has("Locations")) {
                        try {
                            setSharePreferanceData("Locations", jsonObject
                                    .getJSONArray("Locations").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (jsonObject.has("Interests")) {
                        try {
                            setSharePreferanceData("Interests", jsonObject
                                    .getJSONArray("Interests").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // jsonObject is reassigned to Theme, so morescreen is read from inside
                        // Theme. If Theme is missing, the lookup throws before the assignment, and
                        // morescreen is then looked up in the data object.
                        jsonObject = jsonObject.getJSONObject("Theme");
                        setSharePreferanceData("all",
                                jsonObject.getJSONObject("all").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        setSharePreferanceData(
                                "morescreen",
                                jsonObject.getJSONObject("morescreen")
                                        .toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stored after all sections, even when some of them failed, so the next
                    // request sends this version.
                    setSharePreferanceData("version", _version);
                }

                Log.e("Start2", "" + System.currentTimeMillis());
                flag = true;
                // Written whenever "result" was present; later constructors then skip first-run
                // handling.
                editor.putBoolean("commit", true).commit();
            }

        } catch (JSONException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Parses the array into HomeImageDataModel items and passes each image URL to AQuery's cache
     * call, with the same 0 argument used elsewhere in this class.
     */
    public void cacheHomeImages(JSONArray tabArr) {
        AQuery aq = new AQuery(_context);

        ArrayList<HomeImageDataModel> tabdata = JSONParsingData.getInstance()
                .setHomeImageData(tabArr);

        for (int i = 0; i < tabdata.size(); i++) {
            aq.cache(tabdata.get(i).getImage(), 0);
        }
    }

    /**
     * Turns each tab JSON object into a sections-table row and collects the tab ids as a
     * comma-separated list, which is passed to deleteSectionmore after the loop. For tabs with ids
     * 4, 9 and 12 the string is "4,9,12"; no trailing comma appears because the comma is skipped
     * on the last index.
     */
    private void processHomeSectionData(JSONArray tab) throws Exception {
        AQuery aq = new AQuery(_context);
        DBProvider dbPro = DBProvider.getDatabaseHandle();
        // The database handle is opened here and is not closed in this method.
        dbPro.open();
        String ids = "";
        for (int i = 0; i < tab.length(); i++) {
            AppTabDataModel tabdata = JSONParsingData.getInstance()
                    .setAppTabData(this, tab.getJSONObject(i), _context, i);

            ids += tabdata.getId();
            if (i < tab.length() - 1)
                ids += ",";

            String feature_id = tabdata.getTab_id() + "";
            String id = tabdata.getId() + "";
            String tab_custom_name = "";
            // A custom name that is empty or the literal "null" (a JSON null read as text) falls
            // back to the tab definition's name.
            if (tabdata.getTabCustomName().equalsIgnoreCase("")
                    || tabdata.getTabCustomName().equalsIgnoreCase("null")) {
                tab_custom_name = tabdata.getTabdata().getTabName();
            } else {
                tab_custom_name = tabdata.getTabCustomName();
            }
            String sort_order = tabdata.getSortOrder() + "";
            String bg_image = tabdata.getBackgroundImage() + "";
            String show_section = "";

            // show_section defaults to "1" when the tab definition gives none.
            if (tabdata.getTabdata().getShow_section() != null)
                show_section = tabdata.getTabdata().getShow_section();
            else {
                show_section = "1";
            }

            String tab_logo_selected_image = tabdata.getIcon();
            // Concatenating with "" turns a null value into the string "null", which the next
            // check relies on.
            String tab_logo_unselected_image = "" + tabdata.getTabcommandata();

            // A tab with no common data but its own JSON is saved to the photos table. Its icon is
            // cached at full size and as a 72x46 crop, and its unselected image becomes "".
            if (tab_logo_unselected_image.equalsIgnoreCase("null")
                    && tabdata.getTabJsonData() != null) {
                tab_logo_unselected_image = "";
                dbPro.getPhotosSectionTableManager().savePhotoSectionData(
                        tabdata.getId() + "", tabdata.getTabJsonData());
                aq.cache(tab_logo_selected_image, 0);
                aq.cache(Utility.getCenterCropLeftSliderImageURL(
                        tab_logo_selected_image, 72, 46), 0);
            }

            // Falls back to the icon from the tab definition when the tab has none of its own.
            if (tab_logo_selected_image.equalsIgnoreCase("null")
                    || tab_logo_selected_image.equalsIgnoreCase("")) {
                tab_logo_selected_image = tabdata.getTabdata().getIcon();
            }

            // A tab with no icon at all is not inserted, but its id is already in the list given
            // to deleteSectionmore.
            if (tab_logo_selected_image.equalsIgnoreCase("null")
                    || tab_logo_selected_image.equalsIgnoreCase("")) {

            } else {
                aq.cache(tab_logo_selected_image, 0);
                aq.cache(Utility.getCenterCropLeftSliderImageURL(
                        tab_logo_selected_image, 72, 46), 0);
                // The row is tagged with AppConstants.getAppId(), which setAndStoreAllData may
                // have just updated from the Mobapp id.
                dbPro.getSectionsTableManager().insertSection(id, feature_id,
                        tab_custom_name, sort_order, tab_logo_selected_image,
                        tab_logo_unselected_image, bg_image,
                        AppConstants.getAppId(), show_section);
            }

        }

        dbPro.getSectionsTableManager().deleteSectionmore(ids);
    }

    /**
     * Commits each value synchronously on its own. It uses whatever editor the field holds, so it
     * needs the prefs to have been opened by a constructor or getLoginData.
     */
    public void setSharePreferanceData(String Tag, String value) {
        editor.putString(Tag, value);
        editor.commit();
    }

    /**
     * Starts CatalogDownloadServiceNew with the current context each time a new configuration is
     * stored.
     */
    private void downloadCatalogData() {
        Intent catalogDownloadservice = new Intent(this._context,
                CatalogDownloadServiceNew.class);
        _context.startService(catalogDownloadservice);
    }

    @Override
    public boolean isBigDataAPiRunning() {
        return isBigDataApiRunning;
    }

    /**
     * Fetches the fan status and stores the profile fields. With isCallBack false, as called from
     * the constructors, saveAppData runs after any parsed reply, even one with status 0, and after
     * a failed request. If the reply cannot be parsed, saveAppData is not reached.
     */
    public void getLoginData(String fanID, final String appID, final Context fContext, final boolean isCallBack, final sfCallback blockUserCallback) {

        // Sends the fan id, a device identifier and the app id, and asks for a JSON result built
        // in the background.
        ExtraRequestData requestKeyValuePair = new ExtraRequestData()
                .addParam("fan_id", fanID).
                        addParam("deviceId", Utility.getUniqueIdentifierOfDevice(fContext)).
                        addParam("mobapp_id", appID)
                .setResultType(ExtraRequestData.ResultType.JSON).setDoInBackground(true);

        // For callers outside the constructors, prefs, editor, context and fan id are rebound to
        // the given context, so the profile writes and any later saveAppData use it.
        if (isCallBack) {
            prefs = fContext.getSharedPreferences(AppConstants.APP_PREFS,
                    Context.MODE_PRIVATE);
            editor = prefs.edit();

            _context = fContext;
            mFanID = fanID;
        }

        MyGalneVelApplication.doPOST(null, "https://api.mobilesuite.example/fans/fan_status.json", new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jResult = (JSONObject) result;
                    JSONObject res = jResult.getJSONObject("result");

                    boolean check = false;

                    // A status of 0 skips every profile write; any other status stores the
                    // profile.
                    if (res.getInt("status") != 0) {
                        check = true;
                    }

                    if (check) {
                        editor.putString("PREFS_FAN_ID",
                                jResult.getJSONObject("result").optString("fan_id"));

                        // A photo that is empty or the literal "null" is stored as null rather
                        // than as text.
                        if (jResult.getJSONObject("result")
                                .optString("photo")
                                .equalsIgnoreCase("null")
                                || jResult.getJSONObject("result")
                                .optString("photo")
                                .equalsIgnoreCase("")) {
                            editor.putString(
                                    "PREFS_FAN_PHOTO", null);
                        } else {
                            editor.putString(
                                    "PREFS_FAN_PHOTO", jResult
                                            .getJSONObject("result").optString(
                                                    "photo"));
                        }

                        // A name of "null" becomes "App User"; an empty name is stored as it is.
                        editor.putString("PREFS_FAN_NAME",
                                jResult.getJSONObject("result").optString("name")
                                        .equalsIgnoreCase("null") ? "App User"
                                        : jResult.getJSONObject("result").optString(
                                        "name"));
                        editor.putString("PREFS_FAN_PHONE",
                                jResult.getJSONObject("result").optString(
                                        "login_id"));
                        editor.putString("PREFS_FAN_EMAIL",
                                jResult.getJSONObject("result").optString(
                                        "email"));

                        String block_status;
                        // blocked defaults to "0" when it is empty or "null", and that value
                        // drives the callback choice below.
                        if (jResult.getJSONObject("result")
                                .optString("blocked")
                                .equalsIgnoreCase("null")
                                || jResult.getJSONObject("result")
                                .optString("blocked")
                                .equalsIgnoreCase("")) {
                            block_status = "0";
                            editor.putString("PREFS_BLOCK_STATUS",
                                    block_status);
                        } else {
                            block_status = jResult.getJSONObject("result")
                                    .optString("blocked");
                            editor.putString("PREFS_BLOCK_STATUS",
                                    block_status);
                        }
                        String group = null;
                        // Only the literal "null" becomes group "1". An empty group stays "", so
                        // it does not match "1" in the GROUP_LOGIN check.
                        if (jResult.getJSONObject("result")
                                .optString("group")
                                .equalsIgnoreCase("null")) {
                            group = "1";
                        } else {
                            group = jResult.getJSONObject("result").optString("group");
                        }


                        // Read before the editor is committed, so prefs still returns the group
                        // saved by the previous login.
                        String old_group_id = prefs.getString("PREFS_FAN_GROUP_TYPE", "");
                        //set new group id
                        editor.putString("PREFS_FAN_GROUP_TYPE", jResult.getJSONObject("result").optString("group").equalsIgnoreCase("null") ? "1" : jResult.getJSONObject("result").optString("group"));

                        // extra_info, locations and interests are overwritten only when the key is
                        // present; an absent key keeps the value stored before.
                        if (jResult.getJSONObject("result")
                                .has("extra_info")) {
                            if (jResult.getJSONObject("result")
                                    .optString("extra_info").equalsIgnoreCase("null"))
                                editor.putString("PREFS_FAN_EXTRA_INFO",
                                        "");
                            else
                                editor.putString("PREFS_FAN_EXTRA_INFO", jResult
                                        .getJSONObject("result").optString(
                                                "extra_info"));
                        }

                        if (jResult.getJSONObject("result").has("locations")) {
                            if (jResult.getJSONObject("result")
                                    .optString("locations")
                                    .equalsIgnoreCase("null"))
                                editor.putString("PREFS_FAN_SELECTED_LOCATIONS", "");
                            else
                                editor.putString("PREFS_FAN_SELECTED_LOCATIONS", jResult
                                        .getJSONObject("result").optString(
                                                "locations"));
                        }

                        if (jResult.getJSONObject("result").has("interests")) {
                            if (jResult.getJSONObject("result")
                                    .optString("interests")
                                    .equalsIgnoreCase("null"))
                                editor.putString("PREFS_FAN_SELECTED_INTERESTS", "");
                            else
                                editor.putString("PREFS_FAN_SELECTED_INTERESTS", jResult
                                        .getJSONObject("result").optString(
                                                "interests"));
                        }

                        // The four referral values default to "" when absent.
                        editor.putString("PREFS_FAN_REFERRAL_CODE",
                                jResult.getJSONObject("result").optString("referral_code", ""));
                        editor.putString("PREFS_FAN_REFERENCE_CODE",
                                jResult.getJSONObject("result").optString("reference_code", ""));
                        editor.putString("PREFS_FAN_REFERRAL_POINTS",
                                jResult.getJSONObject("result").optString("referral_points", ""));
                        editor.putString("PREFS_FAN_REFERENCE_POINTS",
                                jResult.getJSONObject("result").optString("reference_points", ""));

                        // One commit writes every profile field gathered above.
                        editor.commit();
                        Log.e("Login Screen :", "FAN_REFERRAL_CODE" + prefs.getString("PREFS_FAN_REFERRAL_CODE", ""));
                        Log.e("Login Screen :", "FAN_REFERENCE_CODE" + prefs.getString("PREFS_FAN_REFERENCE_CODE", ""));

                        // This local prefs shadows the field and points to a separate
                        // "GROUP_LOGIN" file, which is set to false only for group "1".
                        SharedPreferences prefs = fContext.getSharedPreferences(
                                "GROUP_LOGIN", Context.MODE_PRIVATE);
                        if (group.equals("1")) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("GROUP_LOGIN", false);
                            editor.commit();
                        }

                        //Checking if current fan need to block or not.
                        if (block_status.equalsIgnoreCase("1") &&  blockUserCallback != null) {
                            // With blocked "1" and a callback, onSuccess fires and the
                            // group-change reload is skipped. With isCallBack false, saveAppData
                            // still runs below.
                            blockUserCallback.onSuccess(null);
                        } else {
                            if (blockUserCallback != null) {
                                // A non-blocked fan is reported through onFailure(null).
                                blockUserCallback.onFailure(null);
                            }
                            // With isCallBack, the configuration is reloaded only when the group
                            // changed, for example from "1" to "3", and the field version is
                            // passed.
                            if (isCallBack && !old_group_id.equals(group)) {
                                Log.i(TAG, "group id changed from old: " + old_group_id + " to new: " + group);
                                saveAppData(appID, version);
                            } else {
                                Log.i(TAG, "group id unchanged old: " + old_group_id + " & new: " + group);
                            }
                        }
                    }
                    if (!isCallBack)
                        saveAppData(appID, version);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object fault) {
                // Logs the fault; a request started from a constructor still goes on to load the
                // configuration.
                Log.e(TAG, fault.toString());
                if (!isCallBack)
                    saveAppData(appID, version);
            }
        }, requestKeyValuePair);
    }

    /**
     * Chooses a wait message, marks the request as running, notifies the holder activity, builds
     * the URL and issues the GET. The reply goes through setAndStoreAllData and then nextPart, and
     * a failure goes straight to nextPart(false).
     */
    void saveAppData(String appID, String Version) {

        // Takes a fresh editor, since getLoginData or setAndStoreAllData may have reopened prefs.
        if (prefs != null)
            editor = prefs.edit();

        // A message is chosen only when none was given, the GIF splash is off and the activity is
        // not finishing; _context must be an Activity here. The order is: fan id gives the
        // logging-in text, otherwise first run gives the first-download text, otherwise the
        // logging-out text.
        if (TextUtils.isEmpty(mMessage)) {
            if (!AppConstants.sIsShowGIFSplash) {
                if (!((Activity) _context).isFinishing()) {
                    mMessage = _context.getString(R.string.please_wait);
                    if (!mFanID.equalsIgnoreCase("")) {
                        mMessage = _context.getString(R.string.logging_in_app_popup);
                        Log.i(TAG, "onPreExecute:simpleWaitDialog " + " mFanID:" + mFanID);
                    } else if (firstTime) {
                        mMessage = _context.getString(R.string.first_download_popup);
                        Log.i(TAG, "onPreExecute:simpleWaitDialog " + " firstTime :" + firstTime);
                    } else if (mFanID.equalsIgnoreCase("")) {
                        mMessage = _context.getString(R.string.logging_out_app_popup);
                        Log.i(TAG, "onPreExecute:simpleWaitDialog " + " mFanID:" + mFanID);
                    }


                }
            }
        }

        // Only nextPart clears this, on success or failure of the request.
        isBigDataApiRunning = true;

        MyGalneVelApplication application = (MyGalneVelApplication) _context.getApplicationContext();
        // The handler is told before the request only when there is no splash activity, the holder
        // has a handler, and this is not a first run.
        if (application.getSplashActivity() == null && application.get_holderActivity() != null && application.get_holderActivity().mHandlerBigDataAPIObserver != null && !firstTime) {
            application.get_holderActivity().mHandlerBigDataAPIObserver
                    .sendEmptyMessage(0);
        }
        try {
            String group = "";
            if (prefs != null)
                group = prefs.getString("PREFS_FAN_GROUP_TYPE", "");

            String BigDataAPIURL;
            // In wedding mode a numeric id, such as "12345", goes to the app_id endpoint. Any
            // other text, such as "my event", goes to the app-name search, with its space encoded
            // below.
            if (AppConstants.isWedding) {
                try {
                    Long.parseLong(appID);
                    BigDataAPIURL = "https://api.mobilesuite.example/mobapps/api.json?app_id=" + appID + "&release=8";
                } catch (NumberFormatException e) {
                    BigDataAPIURL = "https://api.mobilesuite.example/mobapps/app_search.json?app_name=" + appID + "&release=8";
                }
            } else {
                BigDataAPIURL = "https://api.mobilesuite.example/mobapps/api.json?app_id=" + appID + "&release=8";
            }

            // With no group or group "1" only the version is sent. Any other group adds it, so
            // group "3" with version "0" appends "&version=0&group=3".
            if (group == null || group.equals("") || group.equals("1")) {
                BigDataAPIURL += "&version=" + Version;
            } else {
                BigDataAPIURL += "&version=" + version;
                BigDataAPIURL += "&group=" + prefs.getString("PREFS_FAN_GROUP_TYPE", "");
            }

            Log.i(TAG, "SaveAppData >> BigDataAPIURL " + BigDataAPIURL);

            // Only spaces are percent-encoded; other characters are sent as they are.
            BigDataAPIURL = BigDataAPIURL.replaceAll(" ", "%20");

            // _context is cast to Activity, so this instance must have been built with an
            // Activity.
            MyGalneVelApplication.doGET((Activity) _context, BigDataAPIURL, new sfCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The reply is cast to String and parsed, and the parse result decides what
                    // nextPart shows.
                    boolean appFlag = setAndStoreAllData((String) result);
                    nextPart(appFlag);
                }

                @Override
                public void onFailure(Object fault) {
                    // Any request failure is treated like an unparsable reply.
                    System.out.print(fault);
                    nextPart(false);
                }
            }, null);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Clears the running flag and notifies the holder handler when one exists and this is not a
     * first run; otherwise it resets isVersionChange. Example: a later run with the splash
     * disabled notifies the handler and calls neither SetData nor a dialog.
     */
    private void nextPart(boolean appFlag) {
        isBigDataApiRunning = false;
        MyGalneVelApplication application = (MyGalneVelApplication) _context.getApplicationContext();
        Log.i(TAG, "onPostExecute:...3");
        if (application.get_holderActivity() != null && application.get_holderActivity().mHandlerBigDataAPIObserver != null && !firstTime) {
            Log.i(TAG, "onPostExecute: call handler");
            application.get_holderActivity().mHandlerBigDataAPIObserver
                    .sendEmptyMessage(0);
        } else {
            AppConstants.isVersionChange = false;
        }

        // setData must have been assigned through setData(...) before the reply arrives on a first
        // run or with the splash enabled. A failed first download shows an error instead.
        if ((firstTime && appFlag) || (!firstTime && application.isSplashEnabled())) {
            Log.i(TAG, "onPostExecute: SetData");
            setData.SetData();
        } else if (firstTime && !appFlag) {
            // On a failed first download in wedding mode, pressing OK deletes the app's
            // preferences XML from disk, including the "commit" flag.
            if (AppConstants.isWedding) {
                new AlertDialog.Builder(_context)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.invalid_code)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // The path is built from the package name and the current
                                        // AppConstants.APP_PREFS name.
                                        File file = new File("/data/data/"
                                                + _context.getPackageName()
                                                + "/shared_prefs/"
                                                + AppConstants.APP_PREFS
                                                + ".xml");
                                        if (file != null) {
                                            file.delete();
                                        }
                                        dialog.dismiss();

                                    }
                                }).show();
            } else {
                // Outside wedding mode, OK sends the activity a back press, and the dialog is
                // shown only while the activity is not finishing.
                AlertDialog.Builder builder = new AlertDialog.Builder(_context)
                        .setTitle(R.string.warning)
                        .setMessage(
                                R.string.menus_someting_went_wrong_please_try_after_some_time)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        ((Activity) _context).onBackPressed();

                                        dialog.dismiss();

                                    }
                                });
                if (!((Activity) _context).isFinishing())
                    builder.show();
            }
        }
    }
}
