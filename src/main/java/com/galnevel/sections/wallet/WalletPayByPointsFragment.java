/*
 * Lets the user pay a currency amount with wallet points. As the amount is typed, it is converted
 * to points with the app's point-to-currency rate and shown live. The pay button then validates
 * that point count before posting a deduction request to the redemption-code endpoint. The text
 * watcher is the only writer of ptsToPay and amtToPay, and onClick, onOkClicked and
 * payAfterValidation read them rather than the raw input. When automatic point deduction is
 * enabled, a confirmation dialog sits between validation and the request.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.IAlertCallbackDialog;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPayByPointsFragment extends BaseFragment implements
        View.OnClickListener, IAlertCallbackDialog {

    private HolderActivity mActivity;
    private TextView mTvCapMsg,mTvPoints;
    private EditText mEtInput;
    private Button mBtnPay;
    private String location_id;
    private static final String TAG = WalletPayByPointsFragment.class.getSimpleName();
    private TextView points;
    private int  mBgColor,mTxtColor;

    @Override
    public void onAttach(Activity activity) {
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, or this line throws. A missing location_id becomes an empty
        // string, and then no location is sent.
        location_id = getArguments().getString("location_id", "");
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_pay_by_points, null);
        initView(rootView);

        return rootView;
    }

    private void initView(View v) {
        // This is looked up on rootView, which is the same view passed in as v.
        mTvPoints = (TextView) rootView.findViewById(R.id.wallet_pay_amt);
        mTvCapMsg = (TextView) v.findViewById(R.id.wallet_pay_cap_msg);
        mEtInput = (EditText) v.findViewById(R.id.wallet_pay_et);
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change recomputes the points to pay; empty or unparsable text resets the
                // display to 0 and ptsToPay to null.
                if (!TextUtils.isEmpty(s)) {
                    float currency;
                    try {
                        currency = Float.parseFloat(s.toString().trim());
                    } catch (NumberFormatException e) {
                        // a lone "." is not a number yet, so nothing is payable
                        ptsToPay = null;
                        mTvPoints.setText("0");
                        return;
                    }

                    // The rate string from the app settings must parse as a float. It is parsed on
                    // every change, outside the try above.
                    float p2cRate = Float.parseFloat(mActivity.mobAppSettingDataModel.getPointToCurrencyRate());
                    // For example, an amount of 1.25 at a rate of 3 gives 3.75, which rounds to 4
                    // points.
                    int roundOff = Math.round(currency * p2cRate);
                    // This keeps the float's string form, for example "1.25", which the
                    // confirmation message shows.
                    amtToPay = currency+"";
                    // Setting the scale on a whole number and taking intValue returns the same
                    // integer, so ptsToPay is always the decimal string of roundOff.
                    ptsToPay = String.valueOf(new BigDecimal(roundOff).setScale(2, RoundingMode.HALF_EVEN).intValue());
                    mTvPoints.setText(ptsToPay);

                } else {
                    // the field was cleared, so nothing is left to pay
                    ptsToPay = null;
                    mTvPoints.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBtnPay = (Button) v.findViewById(R.id.wallet_pay_btn);

        // The cap note is shown only when a limit message exists; otherwise it is hidden.
        if (!TextUtils.isEmpty(WalletController.getPtsLimitMessage())) {
            mTvCapMsg.setText("Note: " + WalletController.getPtsLimitMessage());
        } else {
            mTvCapMsg.setVisibility(View.GONE);
        }

        setInfoViews(v);
        setTheme(v);
    }

    private void setInfoViews(View view) {
        ImageView iconTop = (ImageView) view.findViewById(R.id.wallet_screen_header_icon);
        TextView label = (TextView) view.findViewById(R.id.wallet_screen_header_label);
        points = (TextView) view.findViewById(R.id.wallet_screen_header_pts);
        rootView.findViewById(R.id.wallet_points_header_bg).setBackgroundColor(mBgColor);
        iconTop.setImageResource(R.drawable.pay_points);
        points.setText(WalletDashboardFragment.userPoints + "");
        label.setTextColor(mTxtColor);
        points.setTextColor(mTxtColor);
    }

    private void setTheme(View v) {
        mBtnPay.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnPay.setTextColor(mActivity.getHomeTobBarTextColor());
    }

    @Override
    public void onClick(View v) {
        // This validates the converted point count, not the typed currency amount.
        validateEntry(ptsToPay);
    }


    /**
     * ptsToPay is only ever null or the string of an int, so the Integer.valueOf calls here cannot
     * throw. Checks run in order: empty, not positive, above the balance, above the usage cap.
     */
    private void validateEntry(String points) {

        String msg;
        if (TextUtils.isEmpty(points)) {
            SnackBarUtil.createBigSnack(rootView, R.string.error_msg_zero_points);
        } else {
            if (Integer.valueOf(points) <= 0) {
                msg = ResourceUtil.getString(R.string.error_msg_zero_points);
                SnackBarUtil.createSmallSnack(rootView, msg);
            } else if (Integer.valueOf(points) > WalletDashboardFragment.userPoints) {
                msg = mActivity.getString(R.string.error_msg_less_points)
                        .replace("XXXX", String.valueOf(WalletDashboardFragment.userPoints));
                SnackBarUtil.createSmallSnack(rootView, msg);
            } else if (Integer.valueOf(points) > WalletController.ptsUsageLimit) {
                Utility.showOKDialogWithCallback(mActivity, WalletController.getPtsLimitMessage(), null);
            } else {

                if(mActivity.mobAppSettingDataModel.isAutoPointDeductionEnabled()) {
                    // The currency code goes through Html.fromHtml, so any markup or entities in
                    // it become plain text before it joins the message.
                    String currencyCode = Html.fromHtml(WalletController.getCurrencyCode(mActivity) + " ").toString();
                    msg = ResourceUtil.getString(R.string.warning_msg_pts_wallet, String.valueOf(points), currencyCode, amtToPay);

                    // This fragment is the dialog callback. Proceed leads to onOkClicked, which
                    // reads ptsToPay again rather than this argument.
                    Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg, WalletPayByPointsFragment.this, ResourceUtil.getString(R.string.btn_lbl_proceed), null);
                } else
                    payAfterValidation(points);
            }
        }
    }

    private void payAfterValidation(String points){
        Utility.hideKeyBoard(mActivity);
        final SharedPreferences prefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);

        // The connectivity check comes before clearing the input, so when offline the entry is
        // kept for a retry.
        if (Utility.isOnline(mActivity)) {
            // Clearing the input fires the text watcher, which sets ptsToPay to null and shows 0.
            // The request uses the points argument already captured.
            mEtInput.setText("");
            String fan_id = prefs.getString("PREFS_FAN_ID", "");
            String mobapp_id = AppConstants.getAppId();

            ExtraRequestData extraRequestData = new ExtraRequestData()
                    .addParam("fan_id", fan_id)
                    .addParam("mobapp_id", mobapp_id)
                    .addParam("points", points)
                    .addParam("type", "D")
                    .addParam("platform", "2");

            // location_id is sent only when the fragment was opened with one.
            if (!TextUtils.isEmpty(location_id))
                extraRequestData.addParam("location_id", location_id);
            String url = "https://api.wallet-host.example/rewards/get_redemption_code.json";
            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object data) {
                    final String resultStr = data.toString();
                    Log.i(TAG, "onSuccess");
                    String status;
                    try {
                        JSONObject object = new JSONObject(resultStr);
                        JSONObject result = object.optJSONObject("result");
                        if (result != null) {
                            status = result.optString("status");
                            if (status.equals("1")) {
                                // success
                                String code = result.optString("code", "");
                                // If the status is "1" but the code is empty, nothing is shown.
                                if (!code.isEmpty()) {
                                    // Either result from the dialog refreshes the balance. Success
                                    // also leaves this screen first.
                                    final sfCallback doneCallback = new sfCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            mActivity.onBackPressed();
                                            WalletController.updatePoints(mActivity);
                                        }

                                        @Override
                                        public void onFailure(Object data) {
                                            WalletController.updatePoints(mActivity);
                                        }

                                    };
                                    WalletCodesPointsDialog dialog = new WalletCodesPointsDialog(code, result.optString("message"), ResourceUtil.getString(R.string.btn_lbl_done), doneCallback, WalletCodesPointsDialog.DIALOG_TYPE.PAY, false);
                                    dialog.show(mActivity.getFragmentManager(), "pay_points_dialog");

                                }
                            } else { // Error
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
            MyGalneVelApplication.doPOST(mActivity, url, callback, extraRequestData);
        } else {
        SnackBarUtil.createSmallSnack(rootView, R.string.msg_no_network);

        }
    }

    private BroadcastReceiver updatePointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same receiver logic as the gift screen: "sync_points_ok" shows
            // WalletController's balance, and "sync_points" triggers a refresh.
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                points.setText(WalletController.points + "");
            } else {
                WalletController.updatePoints(mActivity);
            }
        }
    };

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                updatePointsReceiver, filter);
        // The click listener is attached here and removed in onStop, so taps are only handled
        // while the fragment is started.
        mBtnPay.setOnClickListener(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(mActivity)
                .unregisterReceiver(updatePointsReceiver);
        mBtnPay.setOnClickListener(null);
        super.onStop();
    }

    /**
     * Written only by the text watcher; both are read at validation and confirmation time.
     */
    private String amtToPay, ptsToPay;

    /**
     * On confirmation, the current ptsToPay is paid. The input is unchanged while the dialog is
     * open, so it still matches the validated value.
     */
    @Override
    public void onOkClicked() {
        payAfterValidation(ptsToPay);
    }

    /**
     * Cancelling leaves the input and the computed values as they are, so the user can edit and
     * try again.
     */
    @Override
    public void onCancelClicked() {

    }

}
