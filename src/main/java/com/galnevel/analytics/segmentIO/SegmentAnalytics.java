package com.galnevel.analytics.segmentIO;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.utilities.AppConstants;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends the app's events, screens and the fan's identity to Segment, once to each write key that
 * the app settings give (segmentio_key and default_segmentio_key). With no key it does nothing.
 */
public class SegmentAnalytics {

    private static SegmentAnalytics sInstance;

    private final Context context;
    private final List<Analytics> clients = new ArrayList<>();

    private SegmentAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SegmentAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SegmentAnalytics(context);
        }
        return sInstance;
    }

    /**
     * The clients, built on first use once the app settings hold a key (they arrive with the app
     * data, after the first screens).
     */
    private synchronized List<Analytics> getClients() {
        if (clients.isEmpty()) {
            MobAppSettingDataModel settings = JSONParsingData.getInstance()
                    .getMobappAppSettingDataModel(context);
            if (settings != null) {
                addClient(settings.getSegmentio_key());
                if (!TextUtils.equals(settings.getSegmentio_key(), settings.getDefault_segmentio_key())) {
                    addClient(settings.getDefault_segmentio_key());
                }
            }
        }
        return clients;
    }

    private void addClient(String writeKey) {
        if (!TextUtils.isEmpty(writeKey) && !"null".equalsIgnoreCase(writeKey)) {
            clients.add(new Analytics.Builder(context, writeKey).tag(writeKey).build());
        }
    }

    public void sendTrackEventData(String event, Map<String, String> data) {
        Properties properties = new Properties();
        if (data != null) {
            properties.putAll(data);
        }
        for (Analytics analytics : getClients()) {
            analytics.track(event, properties);
        }
    }

    public void sendCurrentScreen(String name, Map<String, String> data) {
        Properties properties = new Properties();
        if (data != null) {
            properties.putAll(data);
        }
        for (Analytics analytics : getClients()) {
            analytics.screen(null, name, properties);
        }
    }

    /**
     * Identifies the signed-in fan by fan id (anonymous when none), with data as traits.
     */
    public void sendIdentity(Map<String, String> data) {
        Traits traits = new Traits();
        if (data != null) {
            traits.putAll(data);
        }
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.APP_PREFS,
                Context.MODE_PRIVATE);
        String fanId = prefs.getString("PREFS_FAN_ID", null);
        for (Analytics analytics : getClients()) {
            if (TextUtils.isEmpty(fanId)) {
                // Segment takes no identity without a user id or traits.
                if (!traits.isEmpty()) {
                    analytics.identify(traits);
                }
            } else {
                analytics.identify(fanId, traits, null);
            }
        }
    }
}
