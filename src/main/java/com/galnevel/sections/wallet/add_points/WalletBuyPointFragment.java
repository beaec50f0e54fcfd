/*
 * Lets the user type a number of points, shows the currency amount they would cost, and starts a
 * payment dialog for that amount. Typed text is changed into an amount using the point-to-currency
 * rate from the host activity's settings. The result is kept in amtToPay, which the buy button
 * later checks and passes to WalletPaymentFragment. After a successful payment, a local
 * "sync_points" broadcast is sent. While started, this fragment's own receiver handles that
 * broadcast by calling WalletController.updatePoints, and it redraws the balance on
 * "sync_points_ok". The click listener is set only while the fragment is resumed, and the receiver
 * is registered only while it is started.
 */
package com.galnevel.sections.wallet.add_points;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

public class WalletBuyPointFragment extends BaseFragment implements View.OnClickListener {

    private HolderActivity mActivity;
    private int mBgColor;
    private int mTxtColor;
    private String currencySymbol;
    /**
     * Holds the last amount worked out from the input, as a string; onClick reads it, so it must
     * be set by the text watcher before a purchase.
     */
    private String amtToPay;

    private TextView mPoints, mTvAmt;
    private Button mBtnApply;
    private EditText mEtInput;

    private SharedPreferences preferences;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (HolderActivity) activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
        // The trailing space separates the currency code from the amount shown after it.
        currencySymbol = WalletController.getCurrencyCode(mActivity) + " ";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_wallet_buy_point, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        mBtnApply = (Button) rootView.findViewById(R.id.wallet_buy_btn);
        mBtnApply.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnApply.setTextColor(mActivity.getHomeTobBarTextColor());

        mTvAmt = (TextView) rootView.findViewById(R.id.wallet_buy_amt);
        mTvAmt.setText(Html.fromHtml(currencySymbol) + "0.00");

        mEtInput = (EditText) rootView.findViewById(R.id.wallet_buy_et);
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    float point = Float.parseFloat(s.toString().trim());
                    float p2cRate = Float.parseFloat(mActivity.mobAppSettingDataModel.getPointToCurrencyRate());

                    double rate = Math.round((point / p2cRate) * 100.0) / 100.0;

                    // setScale(2) and then doubleValue drops trailing zeros again, so amtToPay is
                    // never padded to two decimals.
                    amtToPay = String.valueOf(new BigDecimal(rate).setScale(2, RoundingMode.HALF_EVEN).doubleValue());

                    mTvAmt.setText(Html.fromHtml(currencySymbol) + amtToPay);
                } else {
                    mTvAmt.setText(Html.fromHtml(currencySymbol) + "0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setInfoViews();
    }

    private void setInfoViews() {
        ImageView iconTop = (ImageView) rootView.findViewById(R.id.wallet_screen_header_icon);
        TextView label = (TextView) rootView.findViewById(R.id.wallet_screen_header_label);
        mPoints = (TextView) rootView.findViewById(R.id.wallet_screen_header_pts);

        rootView.findViewById(R.id.wallet_points_header_bg).setBackgroundColor(mBgColor);
        iconTop.setImageResource(R.drawable.buy_points);
        // This first value comes from WalletController.points; onResume later shows
        // WalletDashboardFragment.userPoints instead.
        mPoints.setText(WalletController.points + "");

        label.setTextColor(mTxtColor);
        mPoints.setTextColor(mTxtColor);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_buy_btn:
                Utility.hideKeyBoard(mActivity);
                if (!Utility.isOnline(mActivity)) {
                    SnackBarUtil.createBigSnack(rootView, R.string.msg_no_network);
                    break;
                }

                String userInput = mEtInput.getText().toString().trim();

                if (TextUtils.isEmpty(userInput)) {
                    SnackBarUtil.createSmallSnack(rootView, R.string.error_msg_no_amount);
                    break;
                }

                if (!TextUtils.isEmpty(userInput) && Float.valueOf(amtToPay) <= 0) {
                    String msg = ResourceUtil.getString(R.string.error_msg_zero_points);
                    SnackBarUtil.createSmallSnack(rootView, msg);
                    break;
                }

                // The input is cleared before the dialog opens, so the text watcher shows the zero
                // amount again behind the dialog.
                mEtInput.setText("");

                WalletPaymentFragment dia = new WalletPaymentFragment(amtToPay, new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        String points = "";
                        String msg = "";
                        try {
                            // The payment result is read as JSON text; if parsing fails, points
                            // and msg stay empty, but the broadcast and the dialog below still
                            // run.
                            JSONObject jsonObject = new JSONObject(data.toString());
                            points = jsonObject.optString("points", "");
                            msg = jsonObject.optString("description", ResourceUtil.getString(R.string.dialog_msg_points_purchased));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This broadcast reaches updatePointsReceiver, which calls
                        // WalletController.updatePoints to refresh the balance.
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("sync_points"));
                        WalletCodesPointsDialog dialog = new WalletCodesPointsDialog(points, msg,
                                ResourceUtil.getString(R.string.btn_lbl_awesome),
                                null,
                                WalletCodesPointsDialog.DIALOG_TYPE.BUY_POINTS, true);
                        dialog.show(mActivity.getFragmentManager(), "buy_dialog");
                    }

                    @Override
                    public void onFailure(Object data) {
                        SnackBarUtil.createBigSnack(rootView, data.toString());
                    }
                });

                dia.show(getChildFragmentManager(), "Wallet_at_web");

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The balance is redrawn on each resume, so it catches up with any change made while the
        // fragment was paused.
        mPoints.setText("" + WalletDashboardFragment.userPoints);
        // The listener is set here and removed in onPause, so taps are only handled while the
        // fragment is resumed.
        mBtnApply.setOnClickListener(this);
    }

    private BroadcastReceiver updatePointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions in the onStart filter arrive here; any action other than
            // "sync_points_ok" triggers a fresh balance request.
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                mPoints.setText(WalletController.points + "");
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
        // Registered in onStart and removed in onStop, so balance updates are handled only while
        // the fragment is started.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(updatePointsReceiver, filter);
        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(updatePointsReceiver);
        super.onStop();
    }

    @Override
    public void onPause() {
        mBtnApply.setOnClickListener(null);
        super.onPause();
    }
}
