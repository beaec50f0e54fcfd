/*
 * Shows the web checkout page for the cart in a WebView and connects the page back to the app
 * through a JavaScript bridge named "JSInterface". The URL, tab data and whether the screen was
 * opened from the cart come from the fragment arguments or, after recreation, from the saved
 * state. The page loads once in onStart; load errors pop the screen and show a toast. The page's
 * callbacks either return to the cart or, after payment, broadcast "order_placed" and open the
 * thank-you screen.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.ToastUtil;

public class WebCheckoutScreen extends BaseFragment
{
	private HolderActivity mActivity;
	private View rootLayout;
	private WebView webView;
	private HomeTabData homeTabData;
	private String OrderingURL;
	private boolean isLoaded = false;
	private boolean isComingFromCart = false;
	private boolean isPaymentDone = false;


	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = (HolderActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Arguments store the URL under "URL", but onSaveInstanceState stores it under
		// "OrderingURL", so each branch reads its own key.
		if (savedInstanceState != null)
		{
			homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
			OrderingURL = savedInstanceState.getString("OrderingURL");
			isComingFromCart = savedInstanceState.getBoolean("is_coming_from_cart", isComingFromCart);
		}
		else
		{
			Bundle argument = getArguments();
			homeTabData = argument.getParcelable("HOME_TAB_DATA");
			OrderingURL = argument.getString("URL");
			isComingFromCart = argument.getBoolean("is_coming_from_cart", isComingFromCart);
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootLayout = mActivity.getLayoutInflater().inflate(R.layout.webview_generic, null);
		webView = (WebView) rootLayout.findViewById(R.id.webview);
		rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);

		mActivity.showMagicCurtain(ResourceUtil.getString(R.string.dialog_msg_almost_ready));
		
		webView.setWebViewClient(new WebViewClient() {
			
			// Once a load error has been recorded it stays true, and every later onPageFinished on
			// this client shows the network error curtain instead of hiding it.
			private boolean isError;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favico) {
				Log.i("CHECKOUT", "onPageStarted: " + url);
				rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
			};
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
			{
				Log.i("CHECKOUT", "onReceivedError: " + failingUrl);
				view.stopLoading();  // may not be needed
				rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
				// Takes the checkout screen off the back stack straight away after a failed load.
				mActivity.getSupportFragmentManager().popBackStackImmediate();
				ToastUtil.showLongToast(mActivity, ResourceUtil.getString(R.string.toast_checkout_error));
				mActivity.hideMagicCurtain();
				isError = true;
			};
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				Log.i("CHECKOUT", "onPageFinished: " + url);
				if (!isError)
				{
					rootLayout.findViewById(R.id.rl_progress).setVisibility(View.GONE);
					mActivity.hideMagicCurtain();
				}
				else
				{
					mActivity.showMagicCurtain(ResourceUtil.getString(R.string.network_msg_error));
				}
				
				super.onPageFinished(view, url);
			}
		});
		
		// JavaScript must stay enabled for the page to call WebCheckoutJSInteface; caching and DOM
		// storage are turned off, so each load goes to the network.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.addJavascriptInterface(new WebCheckoutJSInteface(), "JSInterface");
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
        mActivity.topbarLayout.getBackButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Walks back through the page history first; when none is left, it swaps in a
				// listener that only calls onBackPressed and then leaves the screen.
				if (webView.canGoBack()){

					webView.goBack();
				}
				else {
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							mActivity.onBackPressed();

						}
					});

					mActivity.onBackPressed();
				}
				
				

			}
		});
        
        Handler handler = new Handler();
        Runnable r = new Runnable()
		{
			
			@Override
			public void run()
			{
				mActivity.hideMagicCurtain();
			}
		};
		// Hides the loading curtain after 1000 ms even if the page is still loading.
		handler.postDelayed(r, 1000);
		
		return rootLayout;
	}
	
	@Override
	public void onStart()
	{
		// isLoaded keeps a restart of the fragment from reloading the checkout page and losing its
		// progress; it is not saved in the bundle.
		if (!isLoaded)
		{
			webView.loadUrl(OrderingURL);
			// Keeps the window out of fullscreen while checkout is visible; onStop puts fullscreen
			// back.
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isLoaded = true;
		}
		else
		{
			rootLayout.findViewById(R.id.rl_progress).setVisibility(View.GONE);
		}
		
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
		super.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putParcelable("HOME_TAB_DATA", homeTabData);
		outState.putString("OrderingURL", OrderingURL);
		outState.putBoolean("is_coming_from_cart", isComingFromCart);
		super.onSaveInstanceState(outState);
	}
	
	class WebCheckoutJSInteface 
	{
		
		@JavascriptInterface
		public void EditCart() 
		{
			// After PaymentComplete has run, any edit-cart request from the page is ignored.
			if (!isPaymentDone)
			{
				Log.i("CHECKOUT", "WebCheckoutJSInteface: ");
				Handler handler = new Handler();
				Runnable r = new Runnable()
				{
					
					@Override
					public void run()
					{
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() 
							{
								// Pops the checkout screen, then opens the cart detail unless it
								// is already showing.
								mActivity.getSupportFragmentManager().popBackStackImmediate();
								if (!CatalogController.isCartScreenOpen())//if cart not open, open
								{
									CatalogController.openCartDetail();
								}
								
							}
						});
					}
				};
				handler.postDelayed(r, 1);
			}
		}
		
		@JavascriptInterface
		public void PaymentComplete(final String total)
		{
			Log.i("CHECKOUT", "PaymentComplete: ");
			
			mActivity.runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					// Clearing history and the client stops back navigation and the error and
					// finish handlers above from acting on the finished checkout.
					webView.clearHistory();
					
					webView.setWebViewClient(null);

					rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
				
					LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("order_placed"));
					
					// Only pops the checkout screen when it was opened from the cart.
					if (isComingFromCart)
						mActivity.getSupportFragmentManager().popBackStackImmediate();
					
					isPaymentDone = true;
					
					// Passes the total string from the page to the thank-you screen unchanged.
					CatalogController.openThankYouScreen(total);

				}
			});

		}
		
		@JavascriptInterface
		public void PaymentFailed() {
			
			mActivity.runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					Toast.makeText(mActivity, "Order failed", Toast.LENGTH_SHORT).show();
					// Returns to the previous screen after showing the failure toast.
					mActivity.getSupportFragmentManager().popBackStackImmediate();
				}
			});
			
		}
		
	}
}
