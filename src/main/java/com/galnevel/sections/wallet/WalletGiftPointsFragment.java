/*
 * Lets the user gift part of their wallet points. The entered amount is checked on the device
 * against the balance and the usage cap, then posted to the redemption-code endpoint. A returned
 * code is shown in a dialog that can share it. The click handler copies the trimmed text into
 * pointsToGift before validateAndPay runs, and the dialog later calls back into onSuccess, which
 * reads that same field to share the code. While the fragment is started, a local broadcast
 * receiver keeps the header balance in step with WalletController.
 */
package com.galnevel.sections.wallet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletGiftPointsFragment extends BaseFragment implements sfCallback {

    private static final String TAG = WalletGiftPointsFragment.class.getSimpleName();
    private HolderActivity mActivity;
    private EditText mEtPoints;
    private TextView points;
    private TextView mTvCapMsg;
    private Button mBtnGift;
    private int  mBgColor,mTxtColor;
    private SharedPreferences preferences;
    private HomeTabData homeTabData;

    @Override
    public void onAttach(Activity activity) {
        // The cast means this fragment can only be attached to a HolderActivity. onCreate needs
        // this reference for the preferences and theme colors, so onAttach must run first.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are optional; without them homeTabData stays null.
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent. rootView is inherited from BaseFragment, and
        // every snackbar in this class anchors to it.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_gift_points, null);
        initView();
        return rootView;
    }

    private void initView() {
        mEtPoints = (EditText) rootView.findViewById(R.id.wallet_gift_et);
        mTvCapMsg = (TextView) rootView.findViewById(R.id.wallet_gift_cap_msg);
        mBtnGift = (Button) rootView.findViewById(R.id.wallet_gift_btn);
        mBtnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured into a field at click time rather than passed along. The
                // share callback reads it again after the input has been cleared.
                pointsToGift = mEtPoints.getText().toString().trim();
                validateAndPay();
            }
        });

        // The cap note is shown only when WalletController has a limit message; otherwise the view
        // is hidden so no bare "Note: " line appears.
        if (!TextUtils.isEmpty(WalletController.getPtsLimitMessage())) {
            mTvCapMsg.setText("Note: " + WalletController.getPtsLimitMessage());
        } else {
            mTvCapMsg.setVisibility(View.GONE);
        }

        setInfoViews(rootView);
        setTheme();
    }

    private void setInfoViews(View view) {
        ImageView iconTop = (ImageView) view.findViewById(R.id.wallet_screen_header_icon);
        TextView label = (TextView) view.findViewById(R.id.wallet_screen_header_label);
        points = (TextView) view.findViewById(R.id.wallet_screen_header_pts);
        rootView.findViewById(R.id.wallet_points_header_bg).setBackgroundColor(mBgColor);
        iconTop.setImageResource(R.drawable.gift_point_icon);
        // The header starts from the dashboard's static balance, and the receiver below replaces
        // it later.
        points.setText(WalletDashboardFragment.userPoints + "");
        label.setTextColor(mTxtColor);
        points.setTextColor(mTxtColor);
    }

    private void setTheme() {
        mBtnGift.setBackground(Utility.getGradientDrawableWithFixedSelector(mBgColor));
        mBtnGift.setTextColor(mTxtColor);
    }

    private BroadcastReceiver updatePointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions registered in onStart arrive here, so the else branch handles
            // "sync_points" by asking WalletController to refresh.
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                points.setText(WalletController.points + "");
            } else {
                WalletController.updatePoints(mActivity);
            }

        }
    };

    @Override
    public void onStart() {

        // The receiver is registered in onStart and unregistered in onStop, so it only touches
        // this fragment's views while the fragment is started.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                updatePointsReceiver, filter);

        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(mActivity)
                .unregisterReceiver(updatePointsReceiver);

        super.onStop();
    }

    /**
     * Set only by the gift button and kept after the input is cleared, so the amount is still
     * known when the code is shared.
     */
    private String pointsToGift;

    /**
     * Checks run in order: empty or "0", not an int, not positive, above the balance, above the
     * usage cap. Only an amount that passes every check is posted.
     */
    private void validateAndPay() {
        Utility.hideKeyBoard(mActivity);

        // Only the literal "0" is caught here; inputs such as "00" or "-5" fall through to the
        // parse and the <= 0 check.
        if (TextUtils.isEmpty(pointsToGift) || pointsToGift.equals("0"))
            SnackBarUtil.createSmallSnack(rootView, R.string.error_msg_no_points_gift);
        else {
            try {
                // The parse only rejects text that is not an int, for example "12a" or
                // "3000000000", which is outside int range. These get the same message as empty
                // input.
                Integer.parseInt(pointsToGift);
            } catch (NumberFormatException e) {
                SnackBarUtil.createSmallSnack(rootView, R.string.error_msg_no_points_gift);
                return;
            }
            if (Integer.valueOf(pointsToGift) <= 0) {
                String msg = ResourceUtil.getString(R.string.error_msg_zero_points);
                SnackBarUtil.createSmallSnack(rootView, msg);
            } else if (Integer.valueOf(pointsToGift) > WalletDashboardFragment.userPoints) {
                String msg = ResourceUtil.getString(R.string.error_msg_less_points)
                        .replace("XXXX", String.valueOf(WalletDashboardFragment.userPoints));
                SnackBarUtil.createSmallSnack(rootView, msg);
            } else if (Integer.valueOf(pointsToGift) > WalletController.ptsUsageLimit) {
                Utility.showOKDialogWithCallback(mActivity, WalletController.getPtsLimitMessage(), null);
            } else {
                ExtraRequestData extraRequestData = new ExtraRequestData();
                // If no fan id is stored, an empty string is sent.
                String fan_id = preferences.getString("PREFS_FAN_ID", "");
                String mobapp_id = AppConstants.getAppId();
                extraRequestData.addParam("mobapp_id", mobapp_id).addParam("fan_id", fan_id)
                        .addParam("points", pointsToGift).addParam("platform", "2")
                        .addParam("type", "G").setResultType(ExtraRequestData.ResultType.JSON);
                // The input is cleared before the request goes out; pointsToGift keeps the value
                // for sharing.
                mEtPoints.setText("");
                final sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        String status;
                        try {
                            final String resultStr = data.toString();
                            JSONObject object = new JSONObject(resultStr);
                            JSONObject result = object.optJSONObject("result");
                            // A response without a "result" object is reported as a network error.
                            // A status other than "1" shows the server's own message.
                            if (result != null) {
                                status = result.optString("status");
                                if (status.equals("1")) {
                                    String code = result.optString("code", "");
                                    // If the status is "1" but the code is empty, nothing is shown
                                    // and the balance is not refreshed.
                                    if (!code.isEmpty()) {
                                        // Passing this fragment as the callback routes the
                                        // dialog's share button to onSuccess below.
                                        WalletCodesPointsDialog dialog = new WalletCodesPointsDialog(code, result.optString("message"), ResourceUtil.getString(R.string.btn_lbl_share_code), WalletGiftPointsFragment.this, WalletCodesPointsDialog.DIALOG_TYPE.GIFT, false);
                                        dialog.show(mActivity.getFragmentManager(), "gift_dialog");
                                        WalletController.updatePoints(mActivity);
                                    }

                                } else {
                                    SnackBarUtil.createBigSnack(rootView, result.optString("message"));
                                }
                            } else {
                                SnackBarUtil.createSmallSnack(rootView, getString(R.string.network_msg_error));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed; the user sees no message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object data) {
                        SnackBarUtil.createSmallSnack(rootView, getString(R.string.network_msg_error));
                    }
                };
                String url = "https://api.wallet-host.example/rewards/get_redemption_code.json";
                MyGalneVelApplication.doPOST(mActivity, url, callback, extraRequestData);
            }
        }
    }

    /**
     * Called by the gift dialog. data is cast to String, so any other type would throw
     * ClassCastException. The code is shared together with the amount still held in pointsToGift.
     */
    @Override
    public void onSuccess(Object data) {
        // On share
        String code = (String) data;
        Utility.shareGiftCode(code, pointsToGift, mActivity);
    }

    /**
     * Nothing happens when the dialog reports a failure.
     */
    @Override
    public void onFailure(Object data) {
    }


}
