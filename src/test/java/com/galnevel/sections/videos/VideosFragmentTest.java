/*
 * Checks how a tapped video plays depending on whether a vnd.youtube handler exists. openVideos
 * registers media info for the music track so the shadow media player can play it. It turns on
 * activity checking, installs the handler if asked, starts the home music bar and opens Videos.
 * With the handler, the tap must start an ACTION_VIEW intent and stop the music; without it,
 * VideoWebView loads the embed URL with autoplay.
 */
package com.galnevel.sections.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.galnevel.AppDriver;
import com.galnevel.client.R;
import com.galnevel.sections.music.SLMusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The Videos section lists the owner's videos; a tap pauses the music and hands the video to
 * the YouTube app, or plays it in the in-app web view when the device has none.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {

    private static Activity openVideos(boolean youtubeAppInstalled) {
        // The shadow media player needs media info for a data source before it can prepare it;
        // here a duration of 180,000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.appmaker.example/media/7401.mp3"),
                new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // With checking on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException, as on a device without the handler.
        shadowOf(AppDriver.app()).checkActivities(true);
        if (youtubeAppInstalled) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("vnd.youtube");
            AppDriver.installActivity("com.google.android.youtube", filter);
        }
        Activity holder = new AppDriver().launch();
        // the music bar of the home screen plays its first track
        holder.findViewById(R.id.music_player_play).performClick();
        AppDriver.settle();
        // Music must be playing before the section opens, so the later assertFalse shows the video
        // tap paused it.
        assertTrue(SLMusicPlayer.getInstance(holder).isPlaying());
        AppDriver.openSection(holder, "Videos");
        assertTrue(AppDriver.topFragment(holder) instanceof VideosFragment);
        assertTrue(AppDriver.visibleTexts(holder).contains("Behind the bar"));
        return holder;
    }

    @Test
    public void aTappedVideoPausesTheMusicAndOpensInTheYoutubeApp() {
        Activity holder = openVideos(true);
        AppDriver.tap(holder, "How we make our dough");

        Intent watch = AppDriver.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        // The video id travels both in the vnd.youtube data URI and in the VIDEO_ID extra.
        assertEquals("vnd.youtube://galnevel001", watch.getDataString());
        assertEquals("galnevel001", watch.getStringExtra("VIDEO_ID"));
        assertFalse(SLMusicPlayer.getInstance(holder).isPlaying());
    }

    @Test
    public void withoutAYoutubeAppTheVideoPlaysInTheWebView() {
        Activity holder = openVideos(false);
        AppDriver.tap(holder, "Behind the bar");

        assertTrue(AppDriver.topFragment(holder) instanceof VideoWebView);
        WebView web = holder.findViewById(R.id.WebView_ticket);
        // The embed page is loaded with autoplay=1, so playback starts without another tap.
        assertEquals("https://www.youtube.com/embed/galnevel002?autoplay=1", shadowOf(web).getLastLoadedUrl());
    }
}
