/*
 * Stand-in for Crashlytics (com.crashlytics.android), a crash-reporting service that no registry
 * serves and that can't be reached here. Started by Fabric.with, it writes each uncaught crash to
 * the log, then hands it on to the handler that was there before.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    @Override
    protected void onInitialize(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "Crash in thread " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        Log.i(TAG, "Crash reports of " + context.getPackageName() + " go to the log");
    }
}
