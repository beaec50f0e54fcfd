/*
 * Checks the custom tab: it loads the page's HTML into a WebView, and its WebViewClient hands tel:
 * links to an installed dialer. getPage and getUrl are also tested on raw JSON, covering array or
 * object input, surrounding whitespace, and a url that is missing or the literal "null".
 */
package com.galnevel.sections.customtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The custom tab (feature 23), the owner's page. */
@RunWith(RobolectricTestRunner.class)
public class CustomTabFragmentTest {

    @Test
    public void theTabShowsTheOwnersPageAndItsPhoneLinksOpenTheDialer() {
        AppDriver driver = new AppDriver();
        HolderActivity holder = driver.launch();
        AppDriver.openTab(holder, "116");
        AppDriver.waitForTop(holder, CustomTabFragment.class);

        WebView page = holder.findViewById(R.id.WebView_promoDescriptionWebUrl);
        // getLastLoadData returns what was passed to loadData. The test decodes it as Base64, so
        // the fragment must load the HTML Base64-encoded, and this assertion breaks if it loads
        // plain text.
        String html = new String(Base64.decode(shadowOf(page).getLastLoadData().data, Base64.DEFAULT));
        assertEquals("<p>Small pizzas, pasta and juice for the little ones.</p>", html);

        // a tel: link of the page goes to the phone's dialer (one is installed)
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+15550100"));
        IntentFilter dialer = new IntentFilter(Intent.ACTION_VIEW);
        dialer.addCategory(Intent.CATEGORY_DEFAULT);
        dialer.addDataScheme("tel");
        AppDriver.installActivity("com.example.dialer", dialer);
        // Returning true means the client handled the URL itself by starting the dialer, instead
        // of letting the WebView navigate to it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:+15550100"));
        assertEquals(dial.getData(), shadowOf(holder).getNextStartedActivity().getData());
    }

    @Test
    public void aPageAddressGetsASchemeAndNoAddressMeansTheText() throws Exception {
        assertEquals("http://bistro.example/kids", CustomTabFragment.getUrl(CustomTabFragment.getPage("[{\"url\":\"bistro.example/kids\"}]")));
        assertEquals("https://a.example", CustomTabFragment.getUrl(CustomTabFragment.getPage(" {\"url\":\" https://a.example \"}")));
        assertNull(CustomTabFragment.getUrl(CustomTabFragment.getPage("{\"url\":\"null\",\"content\":\"<p>x</p>\"}")));
        assertNull(CustomTabFragment.getUrl(CustomTabFragment.getPage("{\"content\":\"<p>x</p>\"}")));
    }
}
