/*
 * Lets the user scan a QR code to earn wallet points. Tapping the scan button or the info icon
 * goes through the permissions dispatcher, which calls launchQRCode once camera and storage
 * permissions are held. launchQRCode starts the capture screen from the parent fragment with
 * request code 1. onActivityResult then sends a GET request built from the saved fan id, the
 * encoded scan and the app id. A success reply shows a points dialog and refreshes the wallet;
 * other replies show a snackbar. The button only responds to taps between onResume and onPause.
 */
package com.galnevel.sections.wallet.add_points;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class WalletScanFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used for the top bar colors, the fragment manager and as the context for
     * requests; the cast throws ClassCastException if the host is not a HolderActivity.
     */
    private HolderActivity mActivity;
    /**
     * Its click listener is attached in onResume and removed in onPause, so taps only start a scan
     * while the fragment is resumed.
     */
    private Button btn;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (HolderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView comes from BaseFragment; initView, the snackbars and the request callbacks all
        // use it, so it must be assigned before initView runs.
        rootView = inflater.inflate(R.layout.fragment_wallet_scan, container, false);

        initView();
        return rootView;
    }

    /**
     * Method to initialize all views.
     */
    private void initView() {
        btn = (Button) rootView.findViewById(R.id.wallet_scan_btn);
        // The button takes the host's top bar colors, which relies on onAttach having set
        // mActivity before onCreateView.
        btn.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        btn.setTextColor(mActivity.getHomeTobBarTextColor());

        setInfoViews();
    }

    /**
     * Method to set info views
     */
    private void setInfoViews() {
        ImageView iconTop = (ImageView) rootView.findViewById(R.id.wallet_info_view_icon);
        // The icon shares the fragment's onClick, so tapping it starts the same permission-checked
        // scan as the button.
        iconTop.setOnClickListener(this);

        TextView labelBig = (TextView) rootView.findViewById(R.id.wallet_info_view_label_1);
        TextView labelSmall = (TextView) rootView.findViewById(R.id.wallet_info_view_label_2);

        // Set Image resource and texts
        iconTop.setImageResource(R.drawable.qr_code_logo);
        labelBig.setText(R.string.wallet_scan_info_title);
        labelSmall.setText(R.string.wallet_scan_info_desc);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("xxxxxxxxxxxxxxx", "xxxxxxxxxxx");
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one launchQRCode uses; other codes and cancelled scans are
        // ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");

                if (Utility.isOnline(getActivity())) {
                    SharedPreferences prefs = getActivity().getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
                    // scanned content is encoded so it cannot alter other query parameters
                    String qrCode = result != null ? URLEncoder.encode(result) : null;
                    // With no saved fan id the parameter is sent empty; a scanned value such as
                    // a&b is encoded as a%26b before it is appended.
                    String url = "https://api.walletapp.example/points/earn_points.json?fan_id=" + prefs.getString("PREFS_FAN_ID", "")
                            + "&qr_code=" + qrCode + "&mobapp_id=" + AppConstants.getAppId();

                    sfCallback callback = new sfCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The whole reply goes to analytics as an "Earn Points" event before
                            // its status is checked, so failed attempts are tracked too.
                            String result = data.toString();
                            Map<String, String> segmentIOData = new HashMap<>();
                            segmentIOData.put("result", result);
                            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Earn Points", segmentIOData);

                            // The cast relies on the JSON result type requested below; a reply
                            // without a "result" object leads to no dialog and no message.
                            JSONObject resultString = ((JSONObject) data).optJSONObject("result");
                            Log.i("QR", "onSuccess: resultString: " + resultString);

                            if (resultString != null) {
                                // Status is compared as the string "1"; on success the dialog
                                // shows the points, which default to "0" when the field is
                                // missing.
                                if (resultString.optString("status").equals("1")) {
                                    String points = resultString.optString("points", "0");
                                    String msg = resultString.optString("message");

                                    WalletCodesPointsDialog dialog = new WalletCodesPointsDialog(points, msg, ResourceUtil.getString(R.string.btn_label_loving_it)
                                            , null, WalletCodesPointsDialog.DIALOG_TYPE.SCAN, false);
                                    dialog.show(mActivity.getFragmentManager(), "scan_dialog");

                                    // update points
                                    WalletController.updatePoints(mActivity);
                                } else {
                                    // optInt returns 0 when status is missing or not numeric, so
                                    // those cases show the message too. A status of "2" gives 2
                                    // and shows nothing.
                                    if (resultString.optInt("status", 0) == 0) {
                                        SnackBarUtil.createBigSnack(rootView, resultString.optString("message", "Attempt failed!"));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object data) {
                            // Every request failure shows the same generic network message,
                            // whatever data it carries.
                            SnackBarUtil.createSmallSnack(rootView, mActivity.getString(R.string.network_msg_error));
                        }
                    };

                    // The onSuccess cast to JSONObject depends on the JSON result type set here.
                    MyGalneVelApplication.doGET(mActivity, url, callback, new ExtraRequestData().setResultType(ExtraRequestData.ResultType.JSON));
                } else {
                    // When offline no request is made and the scan result is dropped.
                    SnackBarUtil.createBigSnack(rootView, getResources().getString(R.string.msg_no_network));
                }
            }
        }
    }

    /**
     * The dispatcher calls this only after both permissions are held; a direct call skips that
     * check.
     */
    @NeedsPermission(value = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void launchQRCode() {
        PackageManager pm = getActivity().getPackageManager();
        // Devices without a camera get an error snackbar and no capture screen.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent i = new Intent(getActivity(), CaptureActivity.class);

            // started from the parent fragment so the scan result comes back through it
            getParentFragment().startActivityForResult(i, 1);
        } else {
            SnackBarUtil.createBigSnack(rootView, getString(R.string.error_hardware_camera));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the grant results to the dispatcher so it can resume the launch once the user
        // grants both permissions.
        WalletScanFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        // Every registered view triggers a scan, whichever one was clicked.
        WalletScanFragmentPermissionsDispatcher.launchQRCodeWithCheck(WalletScanFragment.this);
    }

    @Override
    public void onPause() {
        btn.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        btn.setOnClickListener(this);
        super.onResume();
    }
}
