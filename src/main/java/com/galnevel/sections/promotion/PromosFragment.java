package com.galnevel.sections.promotion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.IContentData;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.news.NewsFragment;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the promotions of one tab, like the news list, with a search field from five items on.
 * Opened from a notification it first fetches the tab's promotions again (/promotions/api.json),
 * stores them and opens the notified one, as the videos and events lists do. A tap opens
 * PromoDetailsFragment.
 */
public class PromosFragment extends NewsFragment {

    // Stores the promotions fetched after a notification and opens the notified one.
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == -1 && isAdded()) {
                MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
                String id = application.getPushNotificationData().getId();
                try {
                    String promos = new JSONObject(msg.getData().getString("RESULT")).getJSONObject("result")
                            .getJSONObject("data").getJSONArray("Promotion").toString();
                    if (id != null && !id.equalsIgnoreCase("null")) {
                        DBProvider dbPro = DBProvider.getDatabaseHandle();
                        dbPro.open();
                        dbPro.getSectionsTableManager().updateSectionDataByID(
                                application.getPushNotificationData().getApptab_id(), promos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadItems();
                showItems(mItems);
                for (IContentData promo : mItems) {
                    if (id != null && id.equals(String.valueOf(promo.getId()))) {
                        openItem(promo);
                    }
                }
            }
            return false;
        }
    });

    @Override
    protected ArrayList<? extends IContentData> parse(JSONArray tabData) throws JSONException {
        return JSONParsingData.getInstance().setPromotionData(tabData);
    }

    @Override
    protected Class<?> detailsFragment() {
        return PromoDetailsFragment.class;
    }

    @Override
    protected String itemKey() {
        return AppConstants.DATA_BUNDLE_PROMOS_DETAILS;
    }

    @Override
    public void onResume() {
        // the list's own part: a home image that names one promotion of this tab opens it
        super.onResume();
        MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
        // Opened from a notification: fetch this tab's promotions again once.
        if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity()) && application.getPushNotificationData() != null) {
            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        Message msg = new Message();
                        msg.what = -1;
                        Bundle bundle = new Bundle();
                        bundle.putString("RESULT", data.toString());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Object data) {
                }
            };
            ExtraRequestData extraRequestData = new ExtraRequestData().addParam("apptab_id",
                    application.getPushNotificationData().getApptab_id());
            MyGalneVelApplication.doGET(getActivity(), APIs.PROMOS_URL, callback, extraRequestData);
        }
        AppConstants.sIsFromGCM = false;
    }
}
