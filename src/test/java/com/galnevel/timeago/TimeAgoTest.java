/*
 * Checks TimeAgo's wording for posts of given ages, where each timestamp is the current clock
 * minus an age built from MIN, HOUR and DAY. A negative age makes the time lie in the future, and
 * 0 stands for no date at all.
 */
package com.galnevel.timeago;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/** The fan wall's "posted ... ago" wording, by the post's age. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeAgoTest {

    /**
     * HOUR is 3,600,000 ms and DAY 86,400,000 ms; all three are long so the products below do not
     * overflow int.
     */
    private static final long MIN = 60_000L;
    private static final long HOUR = 60 * MIN;
    private static final long DAY = 24 * HOUR;

    /**
     * A fresh TimeAgo on each call means no state carries over between cases.
     */
    private String ago(long ageMillis) {
        TimeAgo timeAgo = new TimeAgo(RuntimeEnvironment.getApplication());
        return timeAgo.timeAgo(System.currentTimeMillis() - ageMillis);
    }

    @Test
    public void wordsTheAgeOfAPost() {
        assertEquals("less than a minute ago", ago(10_000));
        assertEquals("about a minute ago", ago(MIN));
        assertEquals("5 minutes ago", ago(5 * MIN));
        assertEquals("about an hour ago", ago(HOUR));
        assertEquals("about 3 hours ago", ago(3 * HOUR));
        assertEquals("a day ago", ago(DAY));
        assertEquals("10 days ago", ago(10 * DAY));
        // 35 * DAY is 3,024,000,000 ms, above int's 2,147,483,647, which is why DAY is a long.
        assertEquals("about a month ago", ago(35 * DAY));
        assertEquals("3 months ago", ago(90 * DAY));
        assertEquals("about a year ago", ago(400 * DAY));
        assertEquals("2 years ago", ago(730 * DAY));
    }

    @Test
    public void futureTimeIsNowAndNoTimeIsBlank() {
        // a server clock ahead of the device's
        assertEquals("less than a minute ago", ago(-5 * MIN));
        // "created" of 0 seconds: no date, so the fan wall hides the label
        assertEquals("", new TimeAgo(RuntimeEnvironment.getApplication()).timeAgo(0L));
        // The Date overload must give the same wording as the millisecond one for the same age.
        assertEquals("5 minutes ago", new TimeAgo(RuntimeEnvironment.getApplication())
                .timeAgo(new Date(System.currentTimeMillis() - 5 * MIN)));
    }
}
