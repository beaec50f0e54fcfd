package com.galnevel.sections.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The Music section lists the owner's tracks; a tap plays one through the music bar, "Buy"
 * opens the shop page, "Download" asks the backend to mail the track.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

    private static Activity openMusic() {
        // the device's player can play the stand-in's track files (three minutes each)
        for (String track : new String[]{"7401", "7402"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.appmaker.example/media/" + track + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(180_000, 0));
        }
        Activity holder = new AppDriver().launch();
        AppDriver.openSection(holder, "Music");
        assertTrue(AppDriver.topFragment(holder) instanceof MusicFragment);
        return holder;
    }

    private static String text(Activity holder, int id) {
        return ((TextView) holder.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedTrackPlaysInTheMusicBarAndBuyOpensItsShopPage() {
        Activity holder = openMusic();
        assertTrue(AppDriver.visibleTexts(holder).containsAll(Arrays.asList(
                "Bistro Swing", "Espresso Blues", "The Galnevel Trio", "Buy", "Download")));

        AppDriver.tap(holder, "Espresso Blues");
        assertTrue(AppDriver.idleUntil(() -> SLMusicPlayer.getInstance(holder).isPlaying(), 5_000));
        assertEquals("Espresso Blues", text(holder, R.id.music_player_title));
        assertEquals("Pause", text(holder, R.id.music_player_play));
        assertTrue(text(holder, R.id.music_player_time).endsWith("/ 3:00"));

        // the bar's Pause pauses it
        holder.findViewById(R.id.music_player_play).performClick();
        assertFalse(SLMusicPlayer.getInstance(holder).isPlaying());
        assertEquals("Play", text(holder, R.id.music_player_play));

        AppDriver.tap(holder, "Buy");
        assertTrue(AppDriver.topFragment(holder) instanceof MusicBuyFragment);
        assertEquals("https://api.appmaker.example/store/7401",
                shadowOf((WebView) holder.findViewById(R.id.WebView_ticket)).getLastLoadedUrl());
    }

    @Test
    public void aTrackSoldOnItunesIsNotPlayedAndADownloadIsAskedForOnce() {
        Activity holder = openMusic();
        ListView list = holder.findViewById(R.id.ListView_songsList);
        list.performItemClick(list.getChildAt(0), 0, 0); // "Bistro Swing" has an iTunes link
        AppDriver.settle();
        assertEquals("This can't be played here.", ShadowToast.getTextOfLatestToast());
        assertFalse(SLMusicPlayer.getInstance(holder).isPlaying());

        // the first request is taken without a word; the backend keeps it, so a second one is told
        String already = "You have already asked for this track.";
        AppDriver.tap(holder, "Download");
        AppDriver.idleUntil(() -> ShadowToast.showedToast(already), 3_000);
        assertFalse(ShadowToast.showedToast(already));
        AppDriver.tap(holder, "Download");
        assertTrue(AppDriver.idleUntil(() -> ShadowToast.showedToast(already), 10_000));
    }
}
