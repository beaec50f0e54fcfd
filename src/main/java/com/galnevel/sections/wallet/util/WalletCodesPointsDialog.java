/*
 * Shows a one-time code or points result in a themed dialog and hands the code back through an
 * sfCallback. The argument constructor stores the code, message, button label, type and
 * auto-dismiss flag in the arguments bundle, and onCreate reads them back from it. onCreateView
 * then finds the views and lets setData pick the label and circle colour for the DIALOG_TYPE. The
 * action button, the back key and a cancel (the last two only for PAY) deliver the code to the
 * callback. The dialog can also close itself after a fixed delay.
 */
package com.galnevel.sections.wallet.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

public class WalletCodesPointsDialog extends DialogFragment {

    /**
     * These fields are set by the argument constructor and then overwritten from the bundle in
     * onCreate, so a re-created dialog shows the same text.
     */
    private String code, message, btnLabel;
    private TextView mTvCode, mTvLabel, mTVMessage;
    private Button mBtnAction;
    private ImageView mBgCircle;
    private HolderActivity mActivity;
    private DIALOG_TYPE mType;
    /**
     * Set only by the argument constructor. The click and back handlers null it after use, so
     * later paths find nothing to call.
     */
    private sfCallback mCallback;
    private int mBgColor, mTxtColor;
    private boolean isAutoDissmiss;
    /**
     * Auto-dismiss delay in milliseconds: 10000 means the dialog closes itself ten seconds after
     * its view is built, when isAutoDissmiss is true.
     */
    private long TIME = 10000;
    /**
     * Set only for the PAY type in setData. When true, leaving by back press or cancel still hands
     * the code to the callback, as if the button had been pressed.
     */
    private boolean shouldExitWindow;


    public WalletCodesPointsDialog(String code, String message, String btnLabel, sfCallback callback, DIALOG_TYPE type, boolean isAutoDissmiss) {
        this.code = code;
        this.message = message;
        this.btnLabel = btnLabel;
        this.mCallback = callback;
        this.mType = type;
        this.isAutoDissmiss = isAutoDissmiss;
        Bundle arguments = new Bundle();
        arguments.putString("code", code);
        arguments.putString("message", message);
        arguments.putString("btnLabel", btnLabel);
        // The type enum goes in as a Serializable so it survives re-creation together with the
        // strings.
        arguments.putSerializable("type", type);
        arguments.putBoolean("isAutoDissmiss", isAutoDissmiss);
        setArguments(arguments);
    }

    /**
     * Used when the framework re-creates the dialog after rotation or a restore: onCreate reads
     * the code and texts back from the arguments; the callback is not kept.
     */
    public WalletCodesPointsDialog() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog has built the dialog, so the window already exists here and
        // can take the zoom animation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;

    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a HolderActivity, or this cast throws. onCreate needs the reference for
        // the theme colours and runs after attach.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before onCreateDialog, whose getTheme() call then returns MyDialog for
        // the new Dialog.
        setStyle(
                STYLE_NO_TITLE,
                R.style.MyDialog);
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
        // The fields are re-read from the bundle here, which is what gives the no-argument
        // constructor path the same content.
        code = getArguments().getString("code");
        message = getArguments().getString("message");
        btnLabel = getArguments().getString("btnLabel");
        mType = (DIALOG_TYPE) getArguments().getSerializable("type");
        isAutoDissmiss = getArguments().getBoolean("isAutoDissmiss");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_code_points_new, null);
        initViews(view);
        // setData writes into the views that initViews finds, so the two calls must keep this
        // order.
        setData();
        return view;
    }

    private void initViews(View view) {
        mBtnAction = (Button) view.findViewById(R.id.dialog_redeem_action_btn);

        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the callback after delivery means a second tap, or a later back press,
                // finds it null and only dismisses.
                if (mCallback != null) {
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        });

        mTvCode = (TextView) view.findViewById(R.id.dialog_redeem_code);
        mTVMessage = (TextView) view.findViewById(R.id.dialog_redeem_code_info);
        mTvLabel = (TextView) view.findViewById(R.id.dialog_redeem_code_label);
        mBgCircle = (ImageView) view.findViewById(R.id.dialog_redeem_bg);
        // White circle is the default; setData swaps it for green or red on the points types.
        mBgCircle.setImageResource(R.drawable.circles_white_bg);

        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        });

        // dismissAllowingStateLoss is used because the delayed runnable can fire after the
        // activity has saved its state, when a plain dismiss would throw.
        if (isAutoDissmiss) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WalletCodesPointsDialog.this.dismissAllowingStateLoss();
                }
            }, TIME);
        }
    }

    private void setTheme(View view) {
        mTvCode.setTextColor(mTxtColor);
        mTvLabel.setTextColor(mTxtColor);
        mTVMessage.setTextColor(mTxtColor);

        ImageView cirlce = (ImageView) view.findViewById(R.id.dialog_redeem_bg);
        cirlce.setColorFilter(mBgColor, PorterDuff.Mode.SRC_ATOP);

        mBtnAction.setBackground(Utility.getGradientDrawableWithFixedSelector(mBgColor));
        mBtnAction.setTextColor(mTxtColor);
    }

    private void setData() {
        // BUY_POINTS shows the purchased label on a green circle and PUSH_DEDUCED shows the
        // deducted label on a red one. PAY only sets the label and shouldExitWindow. REDEEM falls
        // to default and keeps the layout's label and the white circle.
        switch (mType) {
            case BUY_POINTS: {
                mTvLabel.setText(R.string.dialog_label_points_purchased);
                mBgCircle.setImageResource(R.drawable.circles_green_bg);
            }
            break;
            case GIFT: {
                mTvLabel.setText("Gift Code");
            }
            break;
            case PAY: {

                mTvLabel.setText("Your Code");
                shouldExitWindow = true;
            }
            break;
            case PROMO_CODE:
            case REFERRAL:
            case SCAN:
            case PUSH_ADDED: {
                mTvLabel.setText(R.string.dialog_label_points_received);
                mBgCircle.setImageResource(R.drawable.circles_green_bg);
            }
            break;
            case PUSH_DEDUCED: {
                mTvLabel.setText(R.string.dialog_label_points_deducted);
                mBgCircle.setImageResource(R.drawable.circles_red_bg);
            }
            break;
            default:
                break;
        }

        // A null or empty code throws from onCreateView, so callers must always pass a code.
        if (!TextUtils.isEmpty(code)) {
            mTvCode.setText(code);
        } else {
            throw new RuntimeException("Can't set empty code here!");
        }

        // Without a message the info line is removed from the layout rather than left blank.
        // Without a button label the layout's own button text stays.
        if (!TextUtils.isEmpty(message)) {
            mTVMessage.setText(message);
        } else {

            mTVMessage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(btnLabel)) {
            mBtnAction.setText(btnLabel);
        }

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The anonymous Dialog replaces the default back handling. For PAY dialogs the code is
        // delivered first; for the other types back only clears the callback and closes.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mCallback != null) {
                    if (shouldExitWindow)
                        mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        };
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Handles cancellations that don't go through onBackPressed. Unlike the back handler, it
        // leaves the callback set.
        if (shouldExitWindow && mCallback != null)
            mCallback.onSuccess(code);
        super.onCancel(dialog);
    }

    public enum DIALOG_TYPE {
        PROMO_CODE, BUY_POINTS,
        SCAN, PAY, GIFT, REDEEM,
        PUSH_ADDED, PUSH_DEDUCED, REFERRAL
    }
}
