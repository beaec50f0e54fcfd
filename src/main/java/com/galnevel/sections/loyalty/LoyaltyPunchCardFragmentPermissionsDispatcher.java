/*
 * Calls startQRValidation on the punch card fragment only when camera and external storage write
 * permissions are held. If they are missing, it requests them with code 7. The fragment must
 * forward its permission result here, and validation then starts only if every permission was
 * granted.
 */
package com.galnevel.sections.loyalty;

import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class LoyaltyPunchCardFragmentPermissionsDispatcher {
  private static final int REQUEST_STARTQRVALIDATION = 7;

  private static final String[] PERMISSION_STARTQRVALIDATION = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private LoyaltyPunchCardFragmentPermissionsDispatcher() {
  }

  static void startQRValidationWithCheck(LoyaltyPunchCardFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTQRVALIDATION)) {
      target.startQRValidation();
    } else {
      target.requestPermissions(PERMISSION_STARTQRVALIDATION, REQUEST_STARTQRVALIDATION);
    }
  }

  static void onRequestPermissionsResult(LoyaltyPunchCardFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTQRVALIDATION:
      // For apps targeting below M, the permissions must also actually be held, not only reported
      // as granted.
      if (!(PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTQRVALIDATION)) && PermissionUtils.verifyPermissions(grantResults)) {
          target.startQRValidation();
        }
        break;
      default:
        break;
    }
  }
}
