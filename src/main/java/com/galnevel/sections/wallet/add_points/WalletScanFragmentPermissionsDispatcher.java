/*
 * Makes WalletScanFragment.launchQRCode run only while camera and storage permissions are held.
 * launchQRCodeWithCheck launches at once when both are granted and otherwise requests them with
 * code 8. onRequestPermissionsResult then launches only when every requested permission was
 * granted.
 */
package com.galnevel.sections.wallet.add_points;

import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class WalletScanFragmentPermissionsDispatcher {
    /**
     * Permission results are matched on this code, so it must differ from any other request code
     * the fragment uses.
     */
    private static final int REQUEST_LAUNCHQRCODE = 8;
    private static final String[] PERMISSION_LAUNCHQRCODE = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private WalletScanFragmentPermissionsDispatcher() {
    }

    static void launchQRCodeWithCheck(WalletScanFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LAUNCHQRCODE)) {
            target.launchQRCode();
        } else {
            target.requestPermissions(PERMISSION_LAUNCHQRCODE, REQUEST_LAUNCHQRCODE);
        }
    }

    static void onRequestPermissionsResult(WalletScanFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LAUNCHQRCODE:
                // The launch needs every entry in grantResults to be granted. For apps targeting
                // below M it also rechecks that the permissions are actually held. A denial does
                // nothing.
                if (!(PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LAUNCHQRCODE)) && PermissionUtils.verifyPermissions(grantResults)) {
                    target.launchQRCode();
                }
                break;
            default:
                break;
        }
    }
}
