/*
 * Shows a tab's page in a web view, either by loading its address or by rendering its stored HTML.
 * onCreate reads the tab data from the database, picks the page object with getPage, and takes the
 * address from getUrl and the HTML from "content". When neither is set, it shows a no-content
 * dialog. onCreateView loads the address when there is one and the HTML otherwise, and hands
 * phone, mail and map links to other apps.
 */
package com.galnevel.sections.customtab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The custom tab (23): a page that the app owner sets, either a web address ("url") that is
 * loaded in a web view, or HTML text ("content") shown in it. Phone, e-mail and map links in the
 * page open the matching app. The tab content is a JSON object, or an array holding one.
 */
public class CustomTabFragment extends BaseFragment {

    private HomeTabData homeTabData;
    /**
     * Null when the page has no usable url; when it is set, it wins over mContent.
     */
    private String mUrl;
    /**
     * Null when the key is missing. The literal text "null" is also treated as absent, both in
     * onCreate and in onCreateView.
     */
    private String mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        // Any failure here, such as bad JSON or an empty array, is only logged. Both fields then
        // stay null, so the dialog below shows.
        try {
            JSONObject page = getPage(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id()));
            mUrl = getUrl(page);
            mContent = page.optString("content", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mUrl == null && (mContent == null || mContent.equalsIgnoreCase("null"))) {
            new AlertDialog.Builder(getActivity()).setTitle(homeTabData.getTab_custom_name()).setCancelable(false)
                    .setMessage(R.string.no_content_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    static JSONObject getPage(String tabData) throws JSONException {
        // Trimmed so that leading whitespace cannot hide a leading bracket.
        String data = tabData.trim();
        if (data.startsWith("[")) {
            // For an array only the first object is used; an empty array throws JSONException.
            return new JSONArray(data).getJSONObject(0);
        }
        return new JSONObject(data);
    }

    /**
     * The page's address with a scheme, http:// when it has none; null when the page has none.
     */
    static String getUrl(JSONObject page) {
        // A missing url becomes "" through the fallback, and trimming makes a url of only spaces
        // count as empty.
        String url = page.optString("url", "").trim();
        if (url.length() == 0 || url.equalsIgnoreCase("null")) {
            return null;
        }
        return url.contains("://") ? url : "http://" + url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        View rootLayout = inflater.inflate(R.layout.web_browser_fragment, container, false);
        final ProgressBar progress = (ProgressBar) rootLayout.findViewById(R.id.ProgressBar);
        WebView webView = (WebView) rootLayout.findViewById(R.id.WebView_promoDescriptionWebUrl);
        // JavaScript is on for the page's own scripts. Overview mode together with a wide viewport
        // scales a desktop-width page down to fit the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only these three schemes leave the web view. Returning true keeps the web view
                // from trying to load them itself, even when no app can take them; in that case
                // the tap does nothing.
                if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    return true;
                }
                // Returning false lets the web view load ordinary links in place.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner when a page finishes; nothing shows it again for later
                // navigations.
                progress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        if (mUrl != null) {
            webView.loadUrl(mUrl);
        } else {
            String html = mContent == null || mContent.equalsIgnoreCase("null") ? "" : mContent;
            // Blank content renders an empty page. loadData is told the data is base64, so
            // characters such as # and % in the markup are not read as URL syntax.
            webView.loadData(Utility.getBase64String(html), "text/html; charset=utf-8", "base64");
        }
        return rootLayout;
    }
}
