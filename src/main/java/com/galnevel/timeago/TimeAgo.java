package com.galnevel.timeago;

import android.content.Context;
import android.content.res.Resources;

import com.galnevel.client.R;

import java.util.Date;

/**
 * Words how long ago a moment was, e.g. "5 minutes ago" or "about a month ago", from the
 * time_ago_* strings. A time of 0 or less (no date known) gives "".
 */
public class TimeAgo {

    private static final long MINUTE = 60L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;

    private final Resources resources;

    public TimeAgo(Context context) {
        this.resources = context.getResources();
    }

    public String timeAgo(Date date) {
        return timeAgo(date.getTime());
    }

    /**
     * @param millis the moment, in milliseconds since the epoch
     */
    public String timeAgo(long millis) {
        if (millis <= 0) {
            return "";
        }
        // A moment in the future (a clock ahead of the device's) counts as now.
        long seconds = Math.max(0, (System.currentTimeMillis() - millis) / 1000);
        long minutes = Math.round(seconds / (double) MINUTE);
        long hours = Math.round(seconds / (double) HOUR);
        long days = Math.round(seconds / (double) DAY);

        String words;
        if (seconds < 45) {
            words = resources.getString(R.string.time_ago_seconds);
        } else if (seconds < 90) {
            words = resources.getString(R.string.time_ago_minute);
        } else if (minutes < 45) {
            words = resources.getString(R.string.time_ago_minutes, minutes);
        } else if (minutes < 90) {
            words = resources.getString(R.string.time_ago_hour);
        } else if (hours < 24) {
            words = resources.getString(R.string.time_ago_hours, hours);
        } else if (hours < 42) {
            words = resources.getString(R.string.time_ago_day);
        } else if (days < 30) {
            words = resources.getString(R.string.time_ago_days, days);
        } else if (days < 45) {
            words = resources.getString(R.string.time_ago_month);
        } else if (days < 365) {
            words = resources.getString(R.string.time_ago_months, Math.round(days / 30.0));
        } else if (days < 548) {
            words = resources.getString(R.string.time_ago_year);
        } else {
            words = resources.getString(R.string.time_ago_years, Math.round(days / 365.0));
        }
        return resources.getString(R.string.time_ago_suffix, words);
    }
}
