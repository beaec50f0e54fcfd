/*
 * Runs LauncherActivity.init behind the storage, location and phone-state permissions, using
 * request code 2. When the permissions are missing, initWithCheck stores the call and its saved
 * Bundle in the static PENDING_INIT and requests them. onRequestPermissionsResult then grants that
 * stored call or calls exitTheApp. The stored request holds the activity only through a weak
 * reference, so the static field does not keep the activity alive.
 */
package com.galnevel.client;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class LauncherActivityPermissionsDispatcher {

    private static final int REQUEST_INIT = 2;

    private static final String[] PERMISSION_INIT = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};

    /**
     * A single static slot for the stored init call; calling initWithCheck again before the result
     * arrives replaces the earlier request.
     */
    private static GrantableRequest PENDING_INIT;

    private LauncherActivityPermissionsDispatcher() {
    }

    static void initWithCheck(LauncherActivity target, Bundle savedInstanceState) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INIT)) {
            target.init(savedInstanceState);
        } else {
            PENDING_INIT = new InitPermissionRequest(target, savedInstanceState);
            ActivityCompat.requestPermissions(target, PERMISSION_INIT, REQUEST_INIT);
        }
    }


    static void onRequestPermissionsResult(LauncherActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INIT:
                // Below target API 23 the real permission state decides, and a shortfall exits
                // before the stored request is touched.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_INIT)) {
                    target.exitTheApp();
                    break;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Null when no call was stored or an earlier result already used it; init then
                    // does not run.
                    if (PENDING_INIT != null) {
                        PENDING_INIT.grant();
                    }
                } else {
                    target.exitTheApp();
                }
                // Cleared after a grant or a denial, so a later result for code 2 cannot run init
                // a second time.
                LauncherActivityPermissionsDispatcher.PENDING_INIT = null;
                break;
            default:
                break;
        }
    }

    private static final class InitPermissionRequest implements GrantableRequest {

        private final WeakReference<LauncherActivity> weakTarget;
        private final Bundle savedInstanceState;

        private InitPermissionRequest(LauncherActivity target
                , Bundle savedInstanceState
        ) {
            this.weakTarget = new WeakReference<>(target);
            this.savedInstanceState = savedInstanceState;
        }

        /**
         * proceed asks for the permissions again and cancel exits; like grant, both do nothing
         * once the activity has been garbage-collected.
         */
        @Override
        public void proceed() {
            LauncherActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, LauncherActivityPermissionsDispatcher.PERMISSION_INIT, REQUEST_INIT);
        }

        @Override
        public void cancel() {
            LauncherActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.exitTheApp();
        }

        @Override
        public void grant(){
            LauncherActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.init(this.savedInstanceState);
        }
    }
}
