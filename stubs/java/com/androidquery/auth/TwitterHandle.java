/*
 * Stand-in for AQuery's Twitter sign-in handle (com.androidquery.auth.TwitterHandle), which the
 * served AQuery 0.25.9 lacks. Twitter's sign-in service can't be reached here, so this handle never
 * signs anyone in by itself: it is authenticated only while a token and secret are kept under
 * "aq.tw.token"/"aq.tw.secret" in the default SharedPreferences (where the app clears them on sign
 * out), and a request that needs sign-in fails with AUTH_ERROR, as a sign-in service that can't be
 * reached would.
 */
package com.androidquery.auth;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxStatus;

public class TwitterHandle extends AccountHandle {

    private static final String TW_TOKEN = "aq.tw.token";
    private static final String TW_SECRET = "aq.tw.secret";

    private final Activity activity;
    private final String consumerKey;
    private String token;
    private String secret;

    public TwitterHandle(Activity activity, String consumerKey, String consumerSecret) {
        this.activity = activity;
        this.consumerKey = consumerKey;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        token = prefs.getString(TW_TOKEN, null);
        secret = prefs.getString(TW_SECRET, null);
    }

    @Override
    public boolean authenticated() {
        return token != null && secret != null;
    }

    /** Called with the secret and token once a sign-in succeeds. */
    protected void authenticated(String secret, String token) {
    }

    /** Starts a sign-in for the app's consumer key: the service can't be reached, so it fails. */
    @Override
    protected void auth() {
        final String message = "Twitter sign-in for " + consumerKey + " can't be reached";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                failure(activity, AjaxStatus.AUTH_ERROR, message);
            }
        });
    }

    /** A 400 or 401 answer means Twitter no longer accepts the token. */
    @Override
    public boolean expired(AbstractAjaxCallback<?, ?> cb, AjaxStatus status) {
        return status.getCode() == 400 || status.getCode() == 401;
    }

    /** Drops the refused token and signs in again; the request is answered by that sign-in. */
    @Override
    public boolean reauth(AbstractAjaxCallback<?, ?> cb) {
        unauth();
        auth(cb);
        return false;
    }

    @Override
    public void unauth() {
        token = null;
        secret = null;
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(TW_TOKEN).remove(TW_SECRET).commit();
    }
}
