package com.galnevel.sections.videos;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.ToastUtil;

/**
 * Plays a YouTube video in a WebView when no YouTube app can take the vnd.youtube intent.
 * VideosFragment.openVideoPlayer opens it through the holder's handler with the video id under
 * "vedioUrl".
 */
public class VideoWebView extends BaseFragment {

	private static final String EMBED_URL = "https://www.youtube.com/embed/";

	private View rootLayout;
	private WebView webView;
	private String videoId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			videoId = bundle.getString("vedioUrl");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.tickets_fragment, container, false);
		// The id is empty when the video URL had no "v" parameter: nothing can be played.
		if (videoId != null && videoId.trim().length() > 0) {
			initUI();
		} else {
			ToastUtil.showSmallToast(getActivity(), ResourceUtil.getString(R.string.unable_to_play));
			getFragmentManager().popBackStack();
		}
		return rootLayout;
	}

	private void initUI() {
		webView = (WebView) rootLayout.findViewById(R.id.WebView_ticket);
		final ProgressBar progress = (ProgressBar) rootLayout.findViewById(R.id.ProgressBar);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		// The embed page of the id, e.g. "abc" gives https://www.youtube.com/embed/abc?autoplay=1
		webView.loadUrl(EMBED_URL + videoId.trim() + "?autoplay=1");
	}

	@Override
	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onDestroyView() {
		// Stops the sound of the video with the screen.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroyView();
	}
}
