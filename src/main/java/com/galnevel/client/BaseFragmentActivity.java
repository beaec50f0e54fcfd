/*
 * Base activity that records its latest lifecycle callback as a SnapActivityState value. It keeps
 * an app-wide count of live activities on the application singleton, raising it in onCreate and
 * lowering it in onDestroy.
 */
package com.galnevel.client;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class BaseFragmentActivity extends AppCompatActivity {
    private static final String TAG = BaseFragmentActivity.class.getSimpleName();
    /**
     * Each callback sets this after its super call, so it names the last lifecycle step that
     * finished; it is null before onCreate runs.
     */
    private SnapActivityState mActivityState;

    public SnapActivityState getActivityState() {
        return mActivityState;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The log runs before the increment, so it shows the count without this activity; for the
        // first activity it prints 0.
        Log.i(TAG, "ACT COUNT : " + MyGalneVelApplication.getInstance().getRunningActivityCount());
        MyGalneVelApplication.getInstance().increaseRunningActivityCount();
        mActivityState = SnapActivityState.CREATED;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mActivityState = SnapActivityState.RESTARTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityState = SnapActivityState.RESUMED;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityState = SnapActivityState.PAUSED;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityState = SnapActivityState.STARTED;
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "ACT COUNT : " + MyGalneVelApplication.getInstance().getRunningActivityCount());
        super.onStop();
        mActivityState = SnapActivityState.STOPPED;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the increment in onCreate; a subclass that skips super.onCreate or
        // super.onDestroy leaves the count wrong.
        MyGalneVelApplication.getInstance().decreaseRunningActivityCount();
        super.onDestroy();
        mActivityState = SnapActivityState.DESTROYED;
    }

}
