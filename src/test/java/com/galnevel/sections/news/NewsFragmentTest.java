/*
 * Drives the News section end to end through AppDriver in one test, all on a single holder
 * activity, so each step depends on the screen the previous one left. It registers two text/plain
 * share targets, opens the section, and taps an item into its details screen. There it checks the
 * WebView body, the image's viewer intent and the share chooser. It then goes back to the list and
 * opens another item's first photo in the gallery.
 */
package com.galnevel.sections.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galnevel.AppDriver;
import com.galnevel.client.R;
import com.galnevel.sections.photos.GalleryFragment;
import com.galnevel.utilities.PhotoViewerFragment;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The News section lists the owner's news; one opens with its picture and text, and is shared
 * to the apps on the device (Facebook gets only the link); an item's photos open in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @Test
    public void aNewsItemOpensWithItsTextAndIsSharedWithItsLink() throws Exception {
        // The filter matches ACTION_SEND in the default category for text/plain, so both packages
        // installed below resolve as share targets; the chooser check later expects exactly these
        // two.
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.addDataType("text/plain");
        AppDriver.installActivity("com.example.mail", share);
        AppDriver.installActivity("com.facebook.katana", share);
        AppDriver driver = new AppDriver();
        Activity holder = driver.launch();
        AppDriver.openSection(holder, "News");

        assertTrue(AppDriver.topFragment(holder) instanceof NewsFragment);
        assertTrue(AppDriver.visibleTexts(holder).contains("Wild garlic, asparagus and rhubarb are back."));
        AppDriver.tap(holder, "Riverside opens on Sundays");

        assertTrue(AppDriver.topFragment(holder) instanceof NewsDetailsFragment);
        assertTrue(AppDriver.visibleTexts(holder).contains("Riverside opens on Sundays"));
        WebView text = holder.findViewById(R.id.content_details_web);
        // The details page is loaded as Base64 data, so the shadow's last load data has to be
        // decoded as UTF-8 before the body text can be searched.
        String page = new String(Base64.decode(shadowOf(text).getLastLoadData().data, Base64.DEFAULT),
                StandardCharsets.UTF_8);
        assertTrue(page, page.contains("From May the Riverside bistro is open seven days a week."));

        holder.findViewById(R.id.content_details_image).performClick();
        // nextStartedActivity takes the queued intent off the queue, so the share step below sees
        // its own chooser and not this viewer intent.
        Intent viewer = AppDriver.nextStartedActivity();
        assertEquals(PhotoViewerFragment.class.getName(), viewer.getComponent().getClassName());

        AppDriver.tap(holder, "Share");
        Intent chooser = AppDriver.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // With two targets, one is the chooser's main intent and the other its only initial
        // intent; which is which is not fixed, so the next two lines pick them by package name.
        assertEquals(1, others.length);
        Intent mail = "com.example.mail".equals(first.getPackage()) ? first : (Intent) others[0];
        Intent facebook = mail == first ? (Intent) others[0] : first;
        String link = "https://api.appforge.example/news/7102";
        // The mail target must get both the item's title and its link, while the other package is
        // checked to get the link string and nothing else.
        String message = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("Riverside opens on Sundays") && message.contains(link));
        assertEquals(link, facebook.getStringExtra(Intent.EXTRA_TEXT));

        // an item's photos open in the gallery
        holder.onBackPressed();
        // Settling lets the back-stack pop finish, so the next tap finds the list row rather than
        // the details screen.
        AppDriver.settle();
        AppDriver.tap(holder, "The spring menu is here");
        ((ViewGroup) holder.findViewById(R.id.content_details_photos)).getChildAt(0).performClick();
        // The gallery is a separate activity, so its texts are read from the activity the driver
        // starts, not from the holder.
        Activity gallery = driver.startNext(GalleryFragment.class);
        assertTrue(AppDriver.visibleTexts(gallery).toString(), AppDriver.visibleTexts(gallery).contains("Wild garlic"));
    }
}
