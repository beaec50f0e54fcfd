/*
 * Turns a get-apps response into a list of AppDataModel entries plus an optional user id. parse
 * fills a local list and hands it to setmAppDataModels, which copies it into the single list this
 * object owns. The static helpers read and write the private "SLPref" preferences file: stored
 * user id and email, and a per-app auto-refresh flag keyed by app id.
 */
package com.galnevel.preview.entities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviewGetAppsData {
    private String user_id;
    /**
     * This list instance is never replaced; the setter clears it and copies in, so a list from the
     * getter sees later contents.
     */
    private ArrayList<AppDataModel> mAppDataModels = new ArrayList<AppDataModel>();

    public PreviewGetAppsData(JSONObject jsonObject) {
        init(jsonObject);
    }

    private void init(JSONObject jsonObject) {
        if (jsonObject != null)
            parse(jsonObject);
    }

    private void parse(JSONObject jsonObject) {
        // On an exception this keeps what was added so far: if element 2 is not an object,
        // getJSONObject throws and only elements 0 and 1 remain.
        ArrayList<AppDataModel> appDataModels = new ArrayList<AppDataModel>();
        try {
            // A missing "success" key throws here, leaving the list empty and user_id unset.
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                if (jsonObject.has("user_id"))
                    user_id = jsonObject.getString("user_id");

                JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    AppDataModel appDataModel = new AppDataModel(
                            dataJsonArray.getJSONObject(i));
                    appDataModels.add(appDataModel);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs after the try, so the stored list is replaced even when parsing failed.
        setmAppDataModels(appDataModels);
    }

    public ArrayList<AppDataModel> getmAppDataModels() {
        return mAppDataModels;
    }

    public void setmAppDataModels(ArrayList<AppDataModel> mAppDataModels) {
        this.mAppDataModels.clear();
        this.mAppDataModels.addAll(mAppDataModels);
    }

    public String getUser_id() {
        return user_id;
    }

    public static String getUserId(Context ctx) {
        // Mode 0 opens the file privately; an unset key returns "".
        return ctx.getSharedPreferences("SLPref", 0).getString(
                "prev_user_id", "");
    }

    public static String getUserEmail(Context ctx) {
        return ctx.getSharedPreferences("SLPref", 0).getString(
                "prev_user_email", "");
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public static boolean isAutoRefreshEnabled(Context ctx, String appId) {
        SharedPreferences myPref = ctx.getSharedPreferences("SLPref", 0);
        // The app id itself is the key; an app never set defaults to auto-refresh on.
        return myPref.getBoolean(appId, true);
    }

    public static void setAutoRefreshStatus(Context ctx, String appId,
                                      boolean isAutoRefreshEnabled) {
        SharedPreferences myPref = ctx.getSharedPreferences("SLPref", 0);
        SharedPreferences.Editor editor = myPref.edit();
        editor.putBoolean(appId, isAutoRefreshEnabled);
        // commit writes synchronously, so a following isAutoRefreshEnabled call reads the new
        // value.
        editor.commit();
    }
}
