/*
 * Holds the wallet state in static fields and keeps it in sync with the wallet service, telling
 * screens about changes through LocalBroadcastManager. updatePoints GETs the balance, usage limit
 * and message, then always broadcasts sync_points_ok. fetchPointsHistory POSTs for one history tab
 * (all, added, used or unused), sending the page counter kept for that tab. parseHistoryData then
 * appends the page to that tab's shared list, advances its counter and broadcasts the outcome.
 * Other helpers read cached section data from the database for the currency symbol, rewards and
 * activities.
 */
package com.galnevel.sections.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.WalletHistoryDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletController {


    /**
     * Balance from the last points sync. A failed, offline or non-success sync resets it to 0,
     * while ptsUsageLimit and the limit message keep their earlier values.
     */
    public static int points = 0;
    public static int ptsUsageLimit = 0;
    private static String ptsLimitMessage = "";

    public static String getPtsLimitMessage() {
        return ptsLimitMessage;
    }

    public static void setPtsLimitMessage(String ptsLimitMessage) {
        WalletController.ptsLimitMessage = ptsLimitMessage;
    }

    /**
     * Every outcome ends with the sync_points_ok local broadcast, success or not. Receivers only
     * learn that a sync finished and must read points themselves.
     */
    public static void updatePoints(final Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS,
                Context.MODE_PRIVATE);
        // Offline there is no request: the balance drops to 0 and the broadcast goes out at once.
        if (Utility.isOnline(mActivity)) {
            String fan_id = prefs.getString("PREFS_FAN_ID", "");
            String mobapp_id = AppConstants.getAppId();
            final ExtraRequestData request = new ExtraRequestData().
                    addParam("fan_id", fan_id).
                    addParam("mobapp_id", mobapp_id).setResultType(ExtraRequestData.ResultType.JSON);
            String url = "https://api.wallet-service.example/points/get_points.json";
            sfCallback sfc = new sfCallback() {
                @Override
                public void onSuccess(Object a) {
                    JSONObject jobjresult = (JSONObject) a;
                    // The payload sits under result. A response without it is handled like a
                    // network failure, including the error dialog.
                    jobjresult =jobjresult.optJSONObject("result");
                    if (jobjresult != null) {
                        // optInt also accepts a numeric string, so a status of "1" counts as
                        // success here too.
                        if (jobjresult.optInt("status", 0) == 1) {
                            points = jobjresult.optInt("total_points", 0);
                            ptsUsageLimit = jobjresult.optInt("max_use_points", 0);
                            setPtsLimitMessage(jobjresult.optString("message", ""));
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("sync_points_ok"));
                            Log.i(TAG, "handleMessage: userPoints: " + points);
                        } else {
                            points = 0;
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("sync_points_ok"));
                        }
                    } else {
                        points = 0;
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("sync_points_ok"));
                        Utility.showDialog(mActivity, mActivity.getString(R.string.app_name), mActivity.getString(R.string.network_msg_error));
                    }
                }

                @Override
                public void onFailure(Object a) {
                    points = 0;
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("sync_points_ok"));
                    Utility.showDialog(mActivity, mActivity.getString(R.string.app_name), mActivity.getString(R.string.network_msg_error));
                }
            };
            // The request goes out through the application's holder activity, while the activity
            // passed in is still used for broadcasts and dialogs.
            Activity act = ((MyGalneVelApplication) mActivity.getApplicationContext()).get_holderActivity();
            MyGalneVelApplication.doGET(act, url, sfc, request);
        } else {
            points = 0;
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("sync_points_ok"));
        }
    }

    /**
     * Each tab is fetched on its own and starts again from page 1. all and unused are refreshed
     * every time; used and added only when fetch_all is true.
     */
    public static void refreshHistory(HolderActivity mActivity, boolean fetch_all) {
        if (fetch_all) {
            fetchPointsHistory(mActivity, "used", true);
            fetchPointsHistory(mActivity, "added", true);
        }
        fetchPointsHistory(mActivity, "all", true);
        fetchPointsHistory(mActivity, "unused", true);
    }

    /**
     * Sends the start broadcast, optionally resets that tab's page and list, then POSTs the tab's
     * current counter as the page number. Example: refreshing all resets its counter to 1 and the
     * request sends counter=1. A non-empty page moves the counter to 2, so the next call with
     * doNeedRefreshed false asks for page 2.
     */
    public static void fetchPointsHistory(final HolderActivity mActivity, final String paramTabType, boolean doNeedRefreshed) {
        Intent intent = new Intent("BCAST_POINTS_HISTORY_FETCH_START");
        intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", paramTabType);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

        // The reset must come before getCounter below, or a refresh would still request the old
        // page number.
        if (doNeedRefreshed) {
            resetPageHistory(paramTabType);
        }
        SharedPreferences prefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS,
                Context.MODE_PRIVATE);
        String fanId = prefs.getString("PREFS_FAN_ID", "");
        final ExtraRequestData request = new ExtraRequestData().
                addParam("mobapp_id", AppConstants.getAppId()).
                addParam("fan_id", fanId).
                addParam("tab", paramTabType).
                addParam("counter", String.valueOf(getCounter(paramTabType))).
                setResultType(ExtraRequestData.ResultType.JSON);
        request.setDoInBackground(true);
        String URL = "https://api.wallet-service.example/points/point_trasaction_history.json";
        sfCallback sfc = new sfCallback() {
            // The tab is captured so the result is filed into, and reported for, the tab that was
            // requested.
            final String type = paramTabType;

            @Override
            public void onSuccess(Object a) {
                JSONObject jobResult = (JSONObject) a;
                parseHistoryData(mActivity, jobResult, type);
            }

            @Override
            public void onFailure(Object a) {
                Intent intent = new Intent("BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR");
                intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", type);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            }
        };
        MyGalneVelApplication.doPOST(mActivity, URL, sfc, request);
    }

    /*
    * Methods to handle Pagination
    * */
    private static int COUNT_ALL_PAGE = 1;
    /**
     * One page counter per tab, starting at 1. A counter advances only after a non-empty page has
     * been stored, and each one is paired with a list below by the same tab string.
     */
    private static int COUNT_ADD_PAGE_COUNT = 1;
    private static int COUNT_USED_PAGE_COUNT = 1;
    private static int COUNT_UNUSED_PAGE_COUNT = 1;

    /**
     * A tab string outside the four known ones matches no case and changes nothing.
     */
    private static void increaseCounter(String paramType) {
        switch (paramType) {
            case "all": {
                COUNT_ALL_PAGE++;
            }
            break;
            case "added": {
                COUNT_ADD_PAGE_COUNT++;
            }
            break;
            case "used": {
                COUNT_USED_PAGE_COUNT++;
            }
            break;
            case "unused": {
                COUNT_UNUSED_PAGE_COUNT++;
            }
            break;
        }
    }

    /**
     * Any tab other than the four known strings gets page 1.
     */
    public static int getCounter(String paramType) {
        int counter = 1;
        switch (paramType) {
            case "all": {
                counter = COUNT_ALL_PAGE;
            }
            break;
            case "added": {
                counter = COUNT_ADD_PAGE_COUNT;
            }
            break;
            case "used": {
                counter = COUNT_USED_PAGE_COUNT;
            }
            break;
            case "unused": {
                counter = COUNT_UNUSED_PAGE_COUNT;
            }
            break;
        }
        return counter;
    }

    /**
     * Resetting also clears the stored list, so the next page-1 result isn't appended to old rows.
     */
    private static void resetPageHistory(String paramType) {
        switch (paramType) {
            case "all": {
                COUNT_ALL_PAGE = 1;
                LIST_ALL_POINTS_HISTORY.clear();
            }
            break;
            case "added": {
                COUNT_ADD_PAGE_COUNT = 1;
                LIST_ADDED_POINTS_HISTORY.clear();
            }
            break;
            case "used": {
                COUNT_USED_PAGE_COUNT = 1;
                LIST_USED_POINTS_HISTORY.clear();
            }
            break;
            case "unused": {
                COUNT_UNUSED_PAGE_COUNT = 1;
                LIST_UNUSED_POINTS_HISTORY.clear();
            }
            break;
        }
    }

    /*
    * Wallet History Methods
    * */

    public static final String TAG = WalletController.class.getName();
    /**
     * Shared, growing lists, one per tab, returned directly by getHistoryList. parseHistoryData
     * appends pages to them and resetPageHistory empties them.
     */
    public final static ArrayList<WalletHistoryDataModel> LIST_ALL_POINTS_HISTORY = new ArrayList<>();
    public final static ArrayList<WalletHistoryDataModel> LIST_ADDED_POINTS_HISTORY = new ArrayList<>();
    public final static ArrayList<WalletHistoryDataModel> LIST_USED_POINTS_HISTORY = new ArrayList<>();
    public final static ArrayList<WalletHistoryDataModel> LIST_UNUSED_POINTS_HISTORY = new ArrayList<>();

    /**
     * Synchronized on the class, so parallel tab responses append rows and advance counters one at
     * a time. A null response sends no broadcast at all.
     */
    private static synchronized void parseHistoryData(Activity mActivity, JSONObject jobResult, String type) {
        if (jobResult != null) {
            jobResult = jobResult.optJSONObject("result");
            if (jobResult == null) {
                Intent intent = new Intent("BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR");
                intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", type);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                return;
            }
            // Here status is compared as the string "1", where updatePoints reads it as an int.
            if (jobResult.optString("status").equals("1")) {
                String data = jobResult.optString("data");
                Gson gson = new Gson();
                Type fanTransactionList = new TypeToken<List<WalletHistoryDataModel>>() {
                }.getType();
                String message = jobResult.optString("message");
                // Gson gives null for empty data; the null becomes an empty list, so
                // updateListData treats it as the end of the history.
                List<WalletHistoryDataModel> list = gson.fromJson(data, fanTransactionList);
                if (list == null) {
                    list = new ArrayList<>();
                }
                // For an empty page, updateListData sends the no-data broadcast itself. The
                // complete broadcast below still follows, so receivers can see both for one
                // response.
                updateListData(mActivity, list, type);
                Intent intent = new Intent("BCAST_POINTS_HISTORY_FETCH_COMPLETE");
                intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", type);
                intent.putExtra("message", message);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            } else {
                String msg = jobResult.optString("message");
                Intent intent = new Intent("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
                intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", type);
                intent.putExtra("message", msg);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            }
        }
    }

    /**
     * Only a non-empty page advances the counter; an empty one leaves it unchanged, so a later
     * call asks for the same page again. Example: counter 3 and 0 rows keeps the counter at 3 and
     * broadcasts no-data.
     */
    private static void updateListData(Activity mActivity, List<WalletHistoryDataModel> mList, String paramType) {
        if (mList.size() > 0) {
            switch (paramType) {
                case "all":
                    LIST_ALL_POINTS_HISTORY.addAll(mList);
                    break;
                case "added":
                    LIST_ADDED_POINTS_HISTORY.addAll(mList);
                    break;
                case "used":
                    LIST_USED_POINTS_HISTORY.addAll(mList);
                    break;
                case "unused":
                    LIST_UNUSED_POINTS_HISTORY.addAll(mList);
                    break;
            }

            increaseCounter(paramType);
        } else {
            Intent intent = new Intent("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
            intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", paramType);
            intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", paramType);
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }
    }

    /**
     * Returns the live shared list, not a copy. An unknown tab gets a fresh empty list that
     * nothing else holds.
     */
    public static ArrayList<WalletHistoryDataModel> getHistoryList(String paramType) {
        ArrayList<WalletHistoryDataModel> list;
        switch (paramType) {
            case "all":
                list = LIST_ALL_POINTS_HISTORY;
                break;
            case "added":
                list = LIST_ADDED_POINTS_HISTORY;
                break;
            case "used":
                list = LIST_USED_POINTS_HISTORY;
                break;
            case "unused":
                list = LIST_UNUSED_POINTS_HISTORY;
                break;
            default:
                list = new ArrayList<>();
                break;
        }
        return list;
    }

    /**
     * Parses the cached location data of the home tab from getHomeTabData(19) and returns the
     * first location's currency symbol. Malformed JSON, no locations or no currency model all give
     * an empty string.
     */
    public static String getCurrencyCode(HolderActivity holderActivity) {
        HomeTabData mTabData = holderActivity.getHomeTabData(19);
        ArrayList<LocationDataModel> listlocations = new ArrayList<>();
        try {
            listlocations = JSONParsingData.getInstance().setLocationData(new JSONArray(holderActivity.bdPro.getSectionsTableManager().getTabData(mTabData.get_id())), listlocations);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String currencyIcon = "";
        if (listlocations != null && !listlocations.isEmpty() && listlocations.get(0).getCurrencyDataModel() != null)
            currencyIcon = listlocations.get(0).getCurrencyDataModel().getSymbol();
        return currencyIcon;
    }

    /********************************************************************
     *                        Rewards Section                           *
     *********************************************************************/
    ////***********************Method to Get Rewards List**************************////

    public static ArrayList<SpendLoyaltyGetRedeemsModel> getRedeemsList(String hometabId) {
        // Reads the cached tab data as a JSON object. Any exception from the read or parse is
        // printed, and the empty list is returned.
        DBProvider mbBpro = DBProvider.getDatabaseHandle();
        ArrayList<SpendLoyaltyGetRedeemsModel> redeemDataModelArrayList = new ArrayList<>();
        mbBpro.open();
        try {
            redeemDataModelArrayList = JSONParsingData.getInstance().setRewardsData(new JSONObject(mbBpro.getSectionsTableManager().getTabData(hometabId)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return redeemDataModelArrayList;
    }
    public static ArrayList<ActivityDataModel> getActivitiesList(String hometabId) {

        ArrayList<ActivityDataModel> activityDataModelArrayList = new ArrayList<ActivityDataModel>();
        DBProvider mbBpro = DBProvider.getDatabaseHandle();

        mbBpro.open();
        try {
            // The cache is parsed as a JSON array here. A null from the parser becomes an empty
            // list, and an exception leaves the initial empty one, so callers never get null.
            activityDataModelArrayList = JSONParsingData.getInstance().setActivityData(new JSONArray(mbBpro.getSectionsTableManager().getTabData(hometabId)), new ArrayList<ActivityDataModel>());
            if (activityDataModelArrayList == null) {
                activityDataModelArrayList = new ArrayList<ActivityDataModel>();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return activityDataModelArrayList;
    }
}
