/*
 * Shows a full-screen dialog holding a WebView that opens a wallet payment page and reports the
 * result to a caller-supplied sfCallback. The page URL is built in onCreate from the stored fan
 * id, the app id, the amount and a fixed platform value. onStart loads it once per instance. The
 * page reports back through the "JSInterface" bridge (PaymentComplete or PaymentFail), which moves
 * to the UI thread and calls success or failed. WebView load errors also go to failed. The shared
 * success and failureReported flags stop a failure from following a success, and stop a load error
 * from being reported a second time from onPageFinished.
 */
package com.galnevel.sections.wallet.add_points;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.sfCallback;

public class WalletPaymentFragment extends DialogFragment {

    private HolderActivity mActivity;
    private View rootLayout;
    private WebView webView;
    private HomeTabData homeTabData;
    /**
     * Set by the first onStart so that a later restart of the dialog does not reload the page and
     * begin the payment again.
     */
    private boolean isLoaded;
    private String url;
    /**
     * Once true, failed() does nothing, so a late error or PaymentFail cannot override a completed
     * payment.
     */
    private boolean success = false;
    private boolean failureReported = false;
    private sfCallback mCallback;
    /**
     * Parsed with Float.valueOf, so a non-numeric string throws NumberFormatException here; when
     * concatenated into the URL it prints in Float form, e.g. "10" becomes "amount=10.0".
     */
    private Float amount;

    public WalletPaymentFragment(String amount, sfCallback callback) {
        mCallback = callback;
        this.amount = Float.valueOf(amount);
    }

    /**
     * Used when the framework re-creates the dialog after rotation or a restore: the payment page
     * comes back from the saved URL, and with no callback kept the result is reported to no one.
     */
    public WalletPaymentFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HolderActivity or this cast throws ClassCastException; onCreate and
        // every later callback use mActivity.
        mActivity = (HolderActivity) activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {


        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);

        // mActivity is already set because onAttach runs before onCreate.
        final SharedPreferences sharedPreferences =
                mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);

        // With no stored fan id the URL carries an empty fan_id value.
        final String fan_id = sharedPreferences.getString("PREFS_FAN_ID", "");

        final short platform = 2;
        String mobapp_id = AppConstants.getAppId();

        // On re-creation the URL saved in onSaveInstanceState is reused, since the amount field is
        // not restored.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("OrderingURL");
        } else {
            // Example: amount "25", fan id "f1" and app id "a1" give
            // "...?mobapp_id=a1&fan_id=f1&amount=25.0&platform=2".
            url = "https://api.wallet-points.example/points/wallet_payment.json?mobapp_id=" + mobapp_id + "&fan_id=" + fan_id + "&amount=" + amount + "&platform=" + platform;

        }
        Log.d(WalletPaymentFragment.class.getName(), url);


        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists only after onCreateView, so the window animation is set here and not
        // in onCreate.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The progress overlay of the shared webview layout is hidden; nothing here shows it
        // again.
        rootLayout = mActivity.getLayoutInflater().inflate(R.layout.webview_generic, null);
        rootLayout.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        webView = (WebView) rootLayout.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            // Records that a load error occurred on this client, for onPageFinished to check.
            boolean isError;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops the failed load, shows a toast, then reports a generic network error
                // through failed().
                view.stopLoading();
                ToastUtil.showLongToast(mActivity, ResourceUtil.getString(R.string.toast_checkout_error));
                failed(getString(R.string.network_msg_error));
                isError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The error path reports once more here only when failed() did not record a
                // failure, which happens when success was already set.
                if (isError && !failureReported)
                    failed(getString(R.string.network_msg_error));

                super.onPageFinished(view, url);
            }
        });
        // The page needs JavaScript and DOM storage, and it calls back through the object
        // registered under the name "JSInterface".
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebCheckoutJSInteface(), "JSInterface");

        return rootLayout;
    }

    @Override
    public void onStart() {
        if (!isLoaded) {
            webView.loadUrl(url);
            // While the page is shown the host window leaves full-screen mode; onStop reverses
            // both flags.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isLoaded = true;
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onStop();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the URL under the same "OrderingURL" key that onCreate reads back.
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putString("OrderingURL", url);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns this so a caller can chain it, e.g. after the framework re-creates the dialog
     * without a callback.
     */
    public WalletPaymentFragment setCallBack(sfCallback callBack) {
        mCallback = callBack;
        return this;
    }

    private void failed(String message) {
        if (!success) {
            // Marked even with no callback set, so onPageFinished does not report the same error
            // again.
            failureReported = true;
            if (mCallback != null)
                mCallback.onFailure(message);
            // Allowing state loss lets the dialog close even if the host state has already been
            // saved.
            dismissAllowingStateLoss();
        }
    }

    private void success(String message) {
        success = true;
        if (mCallback != null)
            mCallback.onSuccess(message);
        dismissAllowingStateLoss();
    }

    class WebCheckoutJSInteface {
        @JavascriptInterface
        public void PaymentComplete(final String msg) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    success(msg);
                }
            });
        }

        @JavascriptInterface
        public void PaymentFail(final String msg) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    failed(msg);
                }
            });
        }
    }

    /**
     * Only delegates to the superclass; the callback is notified from success() and failed(), not
     * on dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
