/*
 * Stand-in for Fabric's kit base class (io.fabric.sdk.android), which no registry serves: what
 * Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    protected abstract void onInitialize(Context context);
}
