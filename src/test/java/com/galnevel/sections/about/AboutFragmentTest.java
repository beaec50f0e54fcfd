/*
 * Opens the app, switches to the About section and checks the fragment's web view. Its page must
 * carry the owner's text and the theme's text colour, its background must be the themed colour,
 * and the header image must load within 10,000 ms.
 */
package com.galnevel.sections.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galnevel.AppDriver;
import com.galnevel.client.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The About section shows the owner's header image and text in the section theme. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void aboutShowsTheOwnersTextOnTheThemedBackground() {
        Activity holder = new AppDriver().launch();
        AppDriver.openSection(holder, "About us");

        assertTrue(AppDriver.topFragment(holder) instanceof AboutFragment);
        WebView content = holder.findViewById(R.id.WebView_bio);
        // The page is handed to the WebView as Base64 data, so it is decoded as UTF-8 before the
        // text checks.
        String page = new String(Base64.decode(shadowOf(content).getLastLoadData().data, Base64.DEFAULT),
                StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Galnevel Bistro has cooked for Springfield since 1998"));
        // the theme's detail text colour, on its background with a transparency of 0.9 (alpha 0x90)
        assertTrue(page, page.contains("color: #2B2B2B"));
        // The background is compared as the ARGB int parsed from that hex form.
        assertEquals(Color.parseColor("#90FFF8F0"), shadowOf(content).getBackgroundColor());
        ImageView header = holder.findViewById(R.id.ImageView_bioHeaderImage);
        // The header image loads asynchronously, so the drawable is polled for.
        assertTrue(AppDriver.idleUntil(() -> header.getDrawable() != null, 10_000));
    }
}
