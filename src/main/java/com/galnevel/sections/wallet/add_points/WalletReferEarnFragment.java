/*
 * Refer-and-earn screen. It shows the user's own referral code with a message built from the
 * stored point values, lets the user share that code, and lets the user apply someone else's
 * reference code. All three values come from shared preferences, which onCreate opens before
 * onCreateView reads them. applyCode checks the length of the typed code and posts it to the
 * voucher endpoint with type "reference". On status "1" it stores the code under
 * PREFS_FAN_REFERENCE_CODE, and updateReferralView uses that stored code to hide the entry area
 * and show the share button.
 */
package com.galnevel.sections.wallet.add_points;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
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
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONObject;

public class WalletReferEarnFragment extends BaseFragment implements View.OnClickListener {

    private HolderActivity mActivity;
    private SharedPreferences mPrefs;

    private EditText mEtInput;
    private TextView mTvCode;
    private Button mBtnApply, mBtnShare;

    /**
     * The three values below are read once in initView from preferences and default to empty
     * strings.
     */
    private String referralPts;
    private String referencePts;
    private String referralCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (HolderActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened in onCreate because initView, called from onCreateView, reads from it
        // immediately.
        mPrefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_wallet_refer_earn, container, false);
        initView();
        setTheme();
        return rootView;
    }

    private void initView() {
        mBtnApply = (Button) rootView.findViewById(R.id.wallet_ref_apply_btn);
        mBtnShare = (Button) rootView.findViewById(R.id.wallet_ref_share_btn);
        // Unlike the promo screen, listeners are set once when the view is built and stay for its
        // lifetime.
        mBtnApply.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        rootView.findViewById(R.id.wallet_ref_top_cntnr).setOnClickListener(this);
        mEtInput = (EditText) rootView.findViewById(R.id.wallet_ref_et);
        mTvCode = (TextView) rootView.findViewById(R.id.wallet_ref_code);
        TextView mTvLabelInfo = (TextView) rootView.findViewById(R.id.wallet_ref_label_2);

        referralCode = mPrefs.getString("PREFS_FAN_REFERRAL_CODE", "");
        referencePts = mPrefs.getString("PREFS_FAN_REFERENCE_POINTS", "");
        referralPts = mPrefs.getString("PREFS_FAN_REFERRAL_POINTS", "");

        mTvCode.setText(referralCode);

        String labelInfo;
        // With the QR flag set, equal point values use the single-value text, e.g. "50" and "50",
        // while "50" and "100" use the text with both values. Two empty values also count as
        // equal.
        if (AppConstants.QR_SCAN_BASED_REFERRAL_MSG) {
            if (referencePts.equalsIgnoreCase(referralPts)) {
                labelInfo = ResourceUtil.getString(R.string.label_tap_to_share_info_same_pts, AppConstants.APP_NAME, AppConstants.APP_NAME, referencePts);
            } else {
                labelInfo = ResourceUtil.getString(R.string.label_tap_to_share_info, AppConstants.APP_NAME, AppConstants.APP_NAME, referencePts, referralPts);
            }
        } else {
            labelInfo = ResourceUtil.getString(R.string.label_tap_to_share_info_default, AppConstants.APP_NAME, referralPts);
        }

        // The chosen string resource is rendered as HTML, so markup in it is displayed as styled
        // text.
        mTvLabelInfo.setText(Html.fromHtml(labelInfo));

        // Run here as well so a code applied in an earlier session already hides the entry area.
        updateReferralView();
    }

    private void setTheme() {
        ((ImageView) rootView.findViewById(R.id.wallet_ref_bg)).setColorFilter(mActivity.getHomeTobBarBGColor(), PorterDuff.Mode.SRC_ATOP);
        ((TextView) rootView.findViewById(R.id.wallet_ref_code)).setTextColor(mActivity.getHomeTobBarTextColor());

        mBtnApply.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnApply.setTextColor(mActivity.getHomeTobBarTextColor());

        mBtnShare.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnShare.setTextColor(mActivity.getHomeTobBarTextColor());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_ref_top_cntnr:
            // The top container and the share button act the same way, and an empty referral code
            // makes both do nothing.
            case R.id.wallet_ref_share_btn:
                if (!TextUtils.isEmpty(referralCode)) {
                    Utility.shareReferralcode(referralCode, referencePts, mActivity);
                }

                break;

            case R.id.wallet_ref_apply_btn:
                applyCode();
                break;
        }
    }

    private void applyCode() {

        final String referenceCode = mEtInput.getText().toString().trim();
        Utility.hideKeyBoard(mActivity);
        // Same rule as the promo screen: more than five trimmed characters are needed, e.g.
        // "ABC123" is sent and "ABC12" is rejected.
        if (referenceCode.length() > 5) {
            ExtraRequestData extraRequestData = new ExtraRequestData();
            extraRequestData
                    .addParam("fan_id", mPrefs.getString("PREFS_FAN_ID", ""))
                    .addParam("mobapp_id", AppConstants.getAppId())
                    .addParam("code", referenceCode)
                    .addParam("type", "reference")
                    .addParam("platform", "2")
                    .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

            extraRequestData.setResultType(ExtraRequestData.ResultType.JSON);

            MyGalneVelApplication.doPOST(mActivity, "https://api.wallet-points.example/points/redeem_voucher.json", new sfCallback() {
                @Override
                public void onSuccess(Object data) {
                    // Casts straight to JSONObject, so a response delivered in any other form
                    // throws ClassCastException here.
                    JSONObject result = ((JSONObject) data).optJSONObject("result");
                    // A response without a "result" object shows nothing.
                    if (result != null) {
                        if (result.optString("status").equals("1")) {
                            // The code is stored before updateReferralView, which reads it back
                            // from preferences to decide what to hide.
                            mPrefs.edit().putString("PREFS_FAN_REFERENCE_CODE", referenceCode).commit();
                            updateReferralView();
                            // A missing "points" value shows as "0" in the dialog.
                            String points = result.optString("points", "0");
                            // A null callback means the dialog's button only closes it, and this
                            // screen stays open.
                            WalletCodesPointsDialog dialog = new WalletCodesPointsDialog(points, result.optString("message"), ResourceUtil.getString(R.string.btn_label_nice), null, WalletCodesPointsDialog.DIALOG_TYPE.REFERRAL, false);
                            dialog.show(mActivity.getFragmentManager(), "referral_dialog");
                            WalletController.updatePoints(mActivity);
                        } else {
                            // Falls back to a local default message when the server sends none.
                            SnackBarUtil.createBigSnack(rootView, result.optString("message", getResources().getString(R.string.wallet_redemption_error_default_message)));
                        }
                    }
                }

                @Override
                public void onFailure(Object data) {
                    SnackBarUtil.createSmallSnack(rootView, getResources().getString(R.string.network_msg_error));
                }

            }, extraRequestData);
        } else {
            // The message depends on whether anything was typed: a short code gets the
            // invalid-code text, an empty field gets the enter-a-code text.
            if (!referenceCode.trim().isEmpty()) {
                SnackBarUtil.createSmallSnack(rootView, ResourceUtil.getString(R.string.error_msg_invalid_referral_code));
            } else {
                SnackBarUtil.createSmallSnack(rootView, ResourceUtil.getString(R.string.error_msg_enter_a_code));
            }
        }
    }

    private void updateReferralView() {
        String referenceCode = mPrefs.getString("PREFS_FAN_REFERENCE_CODE", "");
        // A stored literal "null" counts as no code. This method only hides the entry area and
        // shows the share button; it never reverses that.
        if (!TextUtils.isEmpty(referenceCode) && !referenceCode.equalsIgnoreCase("null")) {
            rootView.findViewById(R.id.wallet_ref_bottom_cntnr).setVisibility(View.GONE);
            mBtnShare.setVisibility(View.VISIBLE);
        }
    }
}
