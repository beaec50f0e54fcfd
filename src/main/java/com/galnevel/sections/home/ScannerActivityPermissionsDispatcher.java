/*
 * Gates launchQRCode behind the camera and external-storage permissions. launchQRCodeWithCheck
 * runs it at once when both are held, and otherwise requests them with code 5. The activity
 * forwards the answer to onRequestPermissionsResult, which launches only when the code matches and
 * the grant succeeded.
 */
package com.galnevel.sections.home;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ScannerActivityPermissionsDispatcher {
  private static final int REQUEST_LAUNCHQRCODE = 5;

  private static final String[] PERMISSION_LAUNCHQRCODE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ScannerActivityPermissionsDispatcher() {
  }

  static void launchQRCodeWithCheck(ScannerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LAUNCHQRCODE)) {
      target.launchQRCode();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LAUNCHQRCODE, REQUEST_LAUNCHQRCODE);
    }
  }

  static void onRequestPermissionsResult(ScannerActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LAUNCHQRCODE:
      // For apps targeting below API 23, the held permissions are checked directly instead of
      // relying on the grant results alone; a denial just ends the flow.
      if ((PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_LAUNCHQRCODE))
          || !PermissionUtils.verifyPermissions(grantResults)) {
          break;
      }
      target.launchQRCode();
      break;
      default:
      break;
    }
  }
}
