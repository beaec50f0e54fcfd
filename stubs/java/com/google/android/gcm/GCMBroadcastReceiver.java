/*
 * Stand-in for the GCM client library's broadcast receiver (com.google.android.gcm), which no
 * registry serves. The manifest declares it for the RECEIVE and REGISTRATION intents; it hands each
 * one to the app's GCMBaseIntentService subclass (com.galnevel.playboyindia.GCMIntentService, found
 * in the manifest).
 */
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        GCMRegistrar.deliver(context.getApplicationContext(), new Intent(intent));
        setResult(Activity.RESULT_OK, null, null);
    }
}
