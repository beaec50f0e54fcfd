/*
 * Sends a promo code typed by the user to the redeem-code endpoint and shows the outcome. A tap on
 * the apply button hides the keyboard and checks connectivity. It then rejects codes of five
 * characters or fewer, and otherwise posts the app id, fan id, code and device id. The JSON
 * response selects between a points dialog, the server message in a snackbar, or a generic error.
 * Apart from a parse failure or a success without points, each response branch then refreshes the
 * wallet balance through WalletController. The click listener is set only while the fragment is
 * resumed.
 */
package com.galnevel.sections.wallet.add_points;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPromoCodeFragment extends BaseFragment implements View.OnClickListener {

    private HolderActivity mActivity;
    /**
     * Filled in onCreateView and read when a request is built.
     */
    private SharedPreferences preferences;
    private Button mBtnApply;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (HolderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);

        rootView = inflater.inflate(R.layout.frag_wallet_prom_code, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        mBtnApply = (Button) rootView.findViewById(R.id.wallet_promo_btn);

        // The apply button takes the host's top-bar colours so it matches the current theme.
        mBtnApply.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnApply.setTextColor(mActivity.getHomeTobBarTextColor());

        setInfoViews();
    }

    private void setInfoViews() {
        ImageView iconTop = (ImageView) rootView.findViewById(R.id.wallet_info_view_icon);
        TextView labelBig = (TextView) rootView.findViewById(R.id.wallet_info_view_label_1);
        TextView labelSmall = (TextView) rootView.findViewById(R.id.wallet_info_view_label_2);
        iconTop.setImageResource(R.drawable.enter_promo_icon);
        labelBig.setText(R.string.wallet_promo_info_title);
        labelSmall.setText(R.string.wallet_promo_info_desc);
    }

    @Override
    public void onPause() {
        // Removing the listener while paused means no request can start while the fragment is not
        // in front; onResume adds it back.
        mBtnApply.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        mBtnApply.setOnClickListener(this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.wallet_promo_btn:
                Utility.hideKeyBoard(mActivity);
                // Without a connection the tap ends with a snackbar and the typed code is kept.
                if (!Utility.isOnline(mActivity)) {
                    SnackBarUtil.createBigSnack(rootView, R.string.msg_no_network);
                    return;
                }

                EditText etCode = (EditText) rootView.findViewById(R.id.wallet_promo_et);
                String promoCode = etCode.getText().toString().trim();


                // Five characters or fewer are rejected: "ABCDE" gives the invalid-code message,
                // an empty field gives the empty-code message, and "ABCDEF" goes on to the
                // request.
                if (promoCode.trim().length() <= 5) {

                    if (!promoCode.trim().isEmpty()) {
                        SnackBarUtil.createSmallSnack(rootView, R.string.msg_error_promo_invalid);
                    } else {
                        SnackBarUtil.createSmallSnack(rootView, R.string.msg_error_empty_promo);
                    }
                    return;
                }


                ExtraRequestData extraRequestData = new ExtraRequestData();
                extraRequestData
                        .addParam("mobapp_id", AppConstants.getAppId())
                        .addParam("fan_id", preferences.getString("PREFS_FAN_ID", ""))
                        .addParam("code", promoCode)
                        .addParam("receiver_device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

                extraRequestData.setResultType(ExtraRequestData.ResultType.JSON);

                // The field is cleared as soon as the request is sent, before any response, so a
                // failed request leaves it empty.
                etCode.setText("");

                MyGalneVelApplication.doPOST(mActivity, "https://api.wallet-points.example/rewards/validate_redeem_code.json", new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {


                        try {
                            // Parsing data.toString() accepts the response whether the callback
                            // hands over a string or a JSONObject.
                            String resultStr = data.toString();

                            JSONObject result = new JSONObject(resultStr).optJSONObject("result");
                            if (result != null) {
                                // optString returns "" when "status" is missing, so such a
                                // response takes the server-message branch.
                                if (result.optString("status").equals("1")) {
                                    String points = result.optString("points", "");
                                    // A success with no "points" value shows nothing and skips the
                                    // balance refresh.
                                    if (!points.isEmpty()) {

                                        WalletCodesPointsDialog dialog = new WalletCodesPointsDialog(points, result.optString("message"), ResourceUtil.getString(R.string.btn_lbl_awesome), new sfCallback() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                // The dialog's positive action leaves this screen;
                                                // its failure path does nothing.
                                                mActivity.onBackPressed();
                                            }

                                            @Override
                                            public void onFailure(Object data) {

                                            }
                                        }, WalletCodesPointsDialog.DIALOG_TYPE.PROMO_CODE, true);
                                        dialog.show(mActivity.getFragmentManager(), "promo_dialog");
                                        WalletController.updatePoints(mActivity);
                                    }
                                } else {
                                    // A non-"1" status shows the server's own message, which may
                                    // be empty if the response has none.
                                    SnackBarUtil.createBigSnack(rootView, result.optString("message"));
                                    WalletController.updatePoints(mActivity);
                                }
                            } else {
                                // A response without a "result" object is treated as a generic
                                // network error.
                                SnackBarUtil.createSmallSnack(rootView, R.string.network_msg_error);
                                WalletController.updatePoints(mActivity);
                            }


                        } catch (JSONException e) {
                            // A malformed response is only logged, so the user sees no message.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Object data) {
                        // A transport failure shows a generic error, and the wallet balance is not
                        // refreshed.
                        SnackBarUtil.createSmallSnack(rootView, getResources().getString(R.string.network_msg_error));
                    }
                }, extraRequestData);
                break;


        }
    }

}
