/*
 * Reads a "LINK" URL from the fragment arguments in onCreate, then in onCreateView inflates the
 * layout and either loads that URL in an embedded WebView or shows an invalid-URL toast and pops
 * the back stack. onCreate must run first so that musicLink is set before the view is built. The
 * WebView client hides the progress bar when a page finishes loading.
 */
package com.galnevel.sections.music;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.ToastUtil;

/**
 * This class is used to show the buy page for music
 * 
 */
public class MusicBuyFragment extends BaseFragment {

	/**
	 * Only assigned in initUI, so it stays null when no link was supplied.
	 */
	private WebView webView;
	private View rootLayout;
	private String musicLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super
				.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Same key that MusicFragment fills with a track's buy URL before opening this
			// fragment.
			musicLink = bundle.getString("LINK");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and without attaching; the container argument is not used.
		rootLayout = getLayoutInflater(savedInstanceState).inflate(
				R.layout.tickets_fragment, null, false);
		if (musicLink != null) {
			initUI();
		} else {
			ToastUtil.showSmallToast(getActivity(), ResourceUtil.getString(R.string.toast_invalid_track_url));
			// The inflated view is still returned after popping the back stack.
			getFragmentManager().popBackStack();
		}
		return rootLayout;
	}

	private void initUI() {
		webView = (WebView) rootLayout.findViewById(R.id.WebView_ticket);
		final ProgressBar progress = (ProgressBar) rootLayout
				.findViewById(R.id.ProgressBar);
		webView.setPadding(0, 0, 0, 0);
		// Start at 50 percent scale; overview mode plus a wide viewport fit the page to the screen
		// width.
		webView.setInitialScale(50);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// The overrides pass the fragment's webView to super rather than the callback's view
		// argument; only onPageFinished adds behaviour.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super
						.shouldOverrideUrlLoading(webView, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super
						.onPageStarted(webView, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
				super
						.onPageFinished(webView, url);
			}
		});
		webView.loadUrl(musicLink);
	}

}
