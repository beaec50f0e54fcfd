/*
 * Entry activity that shows the splash layout and waits for storage, location and phone-state
 * permissions. Once they are held, it logs a Base64 SHA digest of each signing certificate and
 * moves on to one of two splash screens chosen by string resources.
 * LauncherActivityPermissionsDispatcher runs the permission flow, calling init when the
 * permissions are held and exitTheApp when they are refused.
 */
package com.galnevel.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;

import com.galnevel.preview.PreviewSplashActivity;
import com.galnevel.utilities.AppConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class LauncherActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // Going through the dispatcher makes init run at once when the permissions are already
        // held, or only after the user grants them.
        LauncherActivityPermissionsDispatcher.initWithCheck(LauncherActivity.this, savedInstanceState);
    }

    @NeedsPermission({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"})
    void init(Bundle savedInstanceState) {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // Each signing certificate is hashed with SHA and logged in Base64 under the KeyHash tag;
        // the result plays no part in the routing below.
        for (Signature signature : info.signatures) {
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("SHA");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            md.update(signature.toByteArray());
            Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
        }

        //checking customized or not
        if (getResources().getString(R.string.customized_app).equalsIgnoreCase("true")) {
            AppConstants.isCustomized = true;
            Intent i = new Intent(LauncherActivity.this, SplashScreen.class);
            // The IS_FROM_GCM extra is copied into AppConstants.sIsFromGCM only when
            // AppConstants.sIsFromGCMIntent is already set; the same check repeats in each branch.
            if (this.getIntent().hasExtra("IS_FROM_GCM") && AppConstants.sIsFromGCMIntent) {
                AppConstants.sIsFromGCM = this.getIntent().getBooleanExtra("IS_FROM_GCM", false);
            }
            startActivity(i);
        } else {
            if ((getResources().getString(R.string.app_Id).equalsIgnoreCase(""))
                    && (getResources().getString(R.string.wedding_app).equalsIgnoreCase("false")) &&
                    getResources().getString(R.string.event_app).equalsIgnoreCase("false")) {
                Intent i = new Intent(LauncherActivity.this, PreviewSplashActivity.class);
                if (this.getIntent().hasExtra("IS_FROM_GCM") && AppConstants.sIsFromGCMIntent) {
                    AppConstants.sIsFromGCM = this.getIntent().getBooleanExtra("IS_FROM_GCM", false);
                }
                startActivity(i);
            } else {
                Intent i = new Intent(LauncherActivity.this, SplashScreen.class);
                if (this.getIntent().hasExtra("IS_FROM_GCM") && AppConstants.sIsFromGCMIntent) {
                    AppConstants.sIsFromGCM = this.getIntent().getBooleanExtra("IS_FROM_GCM", false);
                }
                startActivity(i);
            }
        }
        // Finishing takes the launcher off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes every result on to the dispatcher, which acts only on request code 2.
        LauncherActivityPermissionsDispatcher.onRequestPermissionsResult(LauncherActivity.this, requestCode, grantResults);
    }

    @OnPermissionDenied({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"})
    void exitTheApp() {
        new AlertDialog.Builder(LauncherActivity.this).setCancelable(false).setTitle("Permissions Not Granted").setMessage("Sorry for Inconvenience,but we need to Exit").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LauncherActivity.this.finishAffinity();
            }
        }).show();
    }
}
