/*
 * Handles the permission check for SplashScreen: initializeGalnevelWithCheck decides when the
 * splash may start, and onRequestPermissionsResult handles the dialog's answer for request code 3.
 */
package com.galnevel.client;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Runs initializeGalnevel only when all three permissions are granted, and requests them
 * otherwise.
 */
final class SplashScreenPermissionsDispatcher {
  private static final int REQUEST_INITIALIZESNAPLION = 3;

  private static final String[] PERMISSION_INITIALIZESNAPLION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};

  private SplashScreenPermissionsDispatcher() {
  }

  static void initializeGalnevelWithCheck(SplashScreen target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITIALIZESNAPLION)) {
      target.initializeGalnevel();
    } else {
      // Returns at once; the answer arrives later through SplashScreen.onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_INITIALIZESNAPLION, REQUEST_INITIALIZESNAPLION);
    }
  }

  static void onRequestPermissionsResult(SplashScreen target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITIALIZESNAPLION:
        // For apps targeting below 23, the current permission state decides instead of
        // grantResults, and any missing permission exits.
        if (PermissionUtils.getTargetSdkVersion(target)<23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_INITIALIZESNAPLION)) {
          target.exitTheApp();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.initializeGalnevel();
        } else {
          target.exitTheApp();
        }
        break;
      // Results for other request codes are ignored.
      default:
        break;
    }
  }
}
