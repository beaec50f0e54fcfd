package com.galnevel.utilities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;

/**
 * @DESCRIPTION : WebBrowserFragment is used to show web pages with the help of
 *              webview.
 */
public class WebBrowserFragment extends BaseFragment
{
        private View rootLayout;
        private ProgressBar progress;
        private WebView webView;
        private String webUrl;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
                // The layout is inflated with no parent and attachToRoot false, so the view is
                // returned for the fragment to attach and the container's layout params are not
                // applied to its root.
                rootLayout = getLayoutInflater(savedInstanceState).inflate(R.layout.web_browser_fragment, null, false);
                progress = (ProgressBar) rootLayout.findViewById(R.id.ProgressBar);
                // Callers must put the address under this key; initUI calls contains on it without
                // a null check.
                webUrl = getArguments().getString("DATA_BUNDLE_WEB_URL");
                initUI();
                return rootLayout;
        }

        private void initUI()
        {
                webView = (WebView) rootLayout.findViewById(R.id.WebView_promoDescriptionWebUrl);

                webView.setPadding(0, 0, 0, 0);
                // Starts at 50 percent scale; along with overview mode and a wide viewport, this
                // makes wide pages open zoomed out to fit the screen.
                webView.setInitialScale(50);

                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setBuiltInZoomControls(true);
                // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to
                // the network only when no copy is cached.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

                webView.setWebViewClient(new WebViewClient()
                {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                                return super.shouldOverrideUrlLoading(webView, url);
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon)
                        {
                                super.onPageStarted(webView, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                                // The progress bar is only hidden here, never shown again, so it
                                // covers just the first page load and not later links followed in
                                // the WebView.
                                progress.setVisibility(View.GONE);
                                super.onPageFinished(webView, url);
                        }
                });

                String url = webUrl;
                if (!url.contains("http"))
                        url = "http://" + url;
                webView.loadUrl(url);
        }

}
