/*
 * Shows a web payment page in a dialog and reports its outcome. onCreate builds a GET URL carrying
 * the app id, the fan id when one is stored, the amount, a platform code of 2, the page id and the
 * Base64-encoded field JSON, and onStart loads that URL once into a JavaScript-enabled WebView.
 * The page reports back through the "JSInterface" bridge, and its calls are acted on only while
 * the WebView shows an https page on the same host as the built URL. success sets a flag that
 * silences any later failure, informs the callback, dismisses the dialog and shows the
 * description. failed shows the message, informs the callback and dismisses the dialog.
 */
package com.galnevel.genericpage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.IAlertCallbackDialog;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericPagePaymentFragment extends DialogFragment {
    private static final String TAG = GenericPagePaymentFragment.class.getSimpleName();

    private View rootLayout;

    private HomeTabData homeTabData;
    private HolderActivity mActivity;

    private WebView webView;

    private sfCallback mCallback;

    private Float amount;

    private String pageId;

    private String fieldsArray;

    private String url;
    /**
     * Set after the first load, so a later onStart on the same instance does not reload the page.
     */
    private boolean isLoaded;

    /**
     * Set only in success(). Once it is true, failed() does nothing, so a late load error or fail
     * call cannot show a second dialog.
     */
    private boolean success = false; //for result flag

    public GenericPagePaymentFragment() {
    }

    /**
     * The amount text is parsed as a Float and throws on non-numeric text. It appears in the URL
     * in Float form, so "30" becomes "amount=30.0".
     */
    public GenericPagePaymentFragment(String amount, String pageId, String fieldsArray, sfCallback callback) {
        mCallback = callback;
        this.amount = Float.valueOf(amount);
        this.pageId = pageId;
        this.fieldsArray = fieldsArray;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a HolderActivity, or this cast throws.
        mActivity = (HolderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);

        // When no fan id is stored, the empty default drops the fan_id parameter from the URL.
        String fan_id = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE).getString("PREFS_FAN_ID", "");

        short platform = 2;
        String mobapp_id = AppConstants.getAppId();
        // On restore, the URL comes from the saved state, because the amount, page id and fields
        // given to the constructor are not saved.
        if (savedInstanceState != null) url = savedInstanceState.getString("generic_page_url");
        else {

            // Base64.DEFAULT wraps its output with line breaks. Uri.encode escapes those along
            // with the other reserved characters.
            String data = Base64.encodeToString(fieldsArray.getBytes(), Base64.DEFAULT);

            url = "https://api.appmaker.example/points/generic_payment.json?mobapp_id=" + Uri.encode(mobapp_id) + (TextUtils.isEmpty(fan_id) ? "" : "&fan_id=" + Uri.encode(fan_id)) +
                    "&amount=" + amount + "&" + "platform=" + platform + "&generic_page_id=" + Uri.encode(pageId) + "&fields=" + Uri.encode(data);
        }
        Log.d(TAG, url);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here because the dialog's window only exists once the dialog has been created.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = mActivity.getLayoutInflater().inflate(R.layout.webview_generic, null);

        rootLayout.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        webView = (WebView) rootLayout.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {

            private boolean isError;

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                ToastUtil.showLongToast(mActivity, ResourceUtil.getString(R.string.toast_checkout_error));
                // Reports the load error as a failure. failed() ignores it if the payment has
                // already succeeded.
                failed(getString(R.string.network_msg_error));

                // Marks the failed load so onPageFinished does not report it again.
                isError = true;
            }

            public void onPageFinished(WebView view, String url) {

                if (isError) {
                    isError = false;
                }
                super.onPageFinished(view, url);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The page calls PaymentComplete and PaymentFail on the object registered under this name.
        webView.addJavascriptInterface(new WebCheckoutJSInteface(), "JSInterface");

        return rootLayout;
    }

    @Override
    public void onStart() {

        // onStart runs each time the dialog becomes visible again. The flag ensures the payment
        // page loads only once, so it is not restarted.
        // Fullscreen is turned off while the dialog shows; onStop turns it back on.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!isLoaded) {
            webView.loadUrl(url);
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
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putString("generic_page_url", url);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the callback and returns this dialog so calls can be chained.
     */
    public GenericPagePaymentFragment setCallBack(sfCallback callBack) {
        mCallback = callBack;
        return this;
    }

    private void failed(final String msg) {
        if (!success) {
            Utility.showOKDialogWithCallback(mActivity, msg, new IAlertCallbackDialog() {
                @Override
                public void onOkClicked() {}
                @Override
                public void onCancelClicked() {}
            });
            if (mCallback != null) mCallback.onFailure(msg);
            // Allows state loss because this can run from web callbacks after the activity's state
            // has already been saved.
            dismissAllowingStateLoss();
        }
    }

    private void success(final String response) {
        success = true;
        if (mCallback != null) mCallback.onSuccess(response);
        dismissAllowingStateLoss();

        String desc = " Payment Successfully Done! ";
        Gson gs = new Gson();
        try {
            // Uses the response's "description" field when there is one. Otherwise, including when
            // the response is not JSON, the default text is kept.
            desc = new JSONObject(response).optString("description", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utility.showOKDialogWithCallback(mActivity, desc, new IAlertCallbackDialog() {
            @Override
            public void onOkClicked() {
                // Pressing OK after a successful payment also leaves the screen behind the dialog.
                mActivity.onBackPressed();
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    /**
     * True only when the WebView's current page uses https and its host equals the built URL's
     * host, ignoring case. Before anything has loaded, the current URL is null and the result is
     * false.
     */
    private boolean isPageOnPaymentHost() {
        String current = webView != null ? webView.getUrl() : null;
        if (current == null || url == null) return false;
        Uri page = Uri.parse(current);
        String baseHost = Uri.parse(url).getHost();
        return "https".equalsIgnoreCase(page.getScheme()) && baseHost != null && baseHost.equalsIgnoreCase(page.getHost());
    }

    class WebCheckoutJSInteface {

        @JavascriptInterface
        public void PaymentComplete(final String msg) {
            // JavaScript bridge methods are called off the main thread, so the checks and the
            // dialog work are posted to the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isPageOnPaymentHost()) {
                        success(msg);
                    }
                }
            });
        }

        @JavascriptInterface
        public void PaymentFail(final String msg) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isPageOnPaymentHost()) {
                        failed(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
