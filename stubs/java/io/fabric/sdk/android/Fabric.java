/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no registry serves. Fabric.with starts each
 * kit it is given once per process and logs it; here the only kit is the Crashlytics stand-in.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                Log.i("Fabric", "Initializing " + kit.getClass().getName());
                kit.onInitialize(context.getApplicationContext());
            }
        }
        return singleton;
    }
}
