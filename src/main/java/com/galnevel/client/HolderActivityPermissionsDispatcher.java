/*
 * Guards two HolderActivity actions behind runtime permissions. Each *WithCheck method runs its
 * action at once when every listed permission is held; otherwise it asks for them with request
 * code 0 or 1. The activity's permission-result callback must pass the code and grant array to
 * onRequestPermissionsResult, which runs the action on success. A refused restart request leads to
 * exitTheApp.
 */
package com.galnevel.client;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class HolderActivityPermissionsDispatcher {

    private static final int REQUEST_HIDEMAGICCURTAINANDRESTARTTHEAPP = 0;

    private static final int REQUEST_OPENQRSCANNER = 1;

    private static final String[] PERMISSION_HIDEMAGICCURTAINANDRESTARTTHEAPP = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};

    private static final String[] PERMISSION_OPENQRSCANNER = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private HolderActivityPermissionsDispatcher() {
    }

    static void hideMagicCurtainAndRestartTheAppWithCheck(HolderActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_HIDEMAGICCURTAINANDRESTARTTHEAPP)) {
            target.hideMagicCurtainAndRestartTheApp();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_HIDEMAGICCURTAINANDRESTARTTHEAPP, REQUEST_HIDEMAGICCURTAINANDRESTARTTHEAPP);
        }
    }

    static void openQRScannerWithCheck(HolderActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENQRSCANNER)) {
            target.openQRScanner();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENQRSCANNER, REQUEST_OPENQRSCANNER);
        }
    }

    /**
     * Codes other than 0 and 1 fall to default and are ignored.
     */
    static void onRequestPermissionsResult(HolderActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_HIDEMAGICCURTAINANDRESTARTTHEAPP:
                // For apps targeting below API 23 the current permission state is checked instead
                // of the grant array; any missing permission there exits straight away.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_HIDEMAGICCURTAINANDRESTARTTHEAPP)) {
                    target.exitTheApp();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.hideMagicCurtainAndRestartTheApp();
                } else {
                    target.exitTheApp();
                }
                break;
            case REQUEST_OPENQRSCANNER:
                // Denial of the scanner permissions is ignored silently
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENQRSCANNER)) {
                    break;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openQRScanner();
                }
                break;
            default:
                break;
        }
    }
}
