/*
 * Four static wrappers around Toast.makeText that show a toast at once, short or long, from text
 * or from a string resource id.
 */
package com.galnevel.utilities;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short and long toasts from text or a string resource.
 */
public class ToastUtil {

    /**
     * Toasts must be made on a thread with a Looper, normally the main thread.
     */
    public static void showSmallToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int is a resource id; a number that is not a string id throws
     * Resources.NotFoundException.
     */
    public static void showSmallToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
