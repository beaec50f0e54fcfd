/*
 * Routes the camera action of SocialProfileMenuActivity through a runtime check of the camera and
 * external storage permissions. openCameraWithCheck opens the camera at once when both are
 * granted; otherwise it requests them with code 10, and onRequestPermissionsResult opens the
 * camera only when that request comes back with every permission granted.
 */
package com.galnevel.storelogin;

import permissions.dispatcher.PermissionUtils;

final class SocialProfileMenuActivityPermissionsDispatcher {

  private static final int REQUEST_OPENCAMERA = 10;

  private static final String[] PERMISSION_OPENCAMERA = new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" };

  private SocialProfileMenuActivityPermissionsDispatcher() {
  }

  static void openCameraWithCheck(SocialProfileMenuActivity target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENCAMERA)) {
      target.openCamera();
    } else {
      target.requestPermissions(PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
    }
  }

  static void onRequestPermissionsResult(SocialProfileMenuActivity target, int requestCode,
                                         int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENCAMERA:
        // For apps targeting an SDK below 23, the grant results alone are not enough: the camera
        // opens only if the permissions are actually held.
        if (!(PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENCAMERA))
                && PermissionUtils.verifyPermissions(grantResults)) {
          target.openCamera();
        }
        break;
      default:
        break;
    }
  }
}
