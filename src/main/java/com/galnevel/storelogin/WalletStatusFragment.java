/*
 * Builds a wallet screen with two matching sections, one for money and one for points, each with
 * an amount field, three preset radio buttons, an add button and a flipper that changes view when
 * its underlined code label is tapped. onAttach keeps the context, onCreate reads the stored style
 * JSON from shared preferences to get the header colors, and onCreateView inflates the layout,
 * wires listeners in initView and then colors the views in setTheme. Picking a preset copies its
 * label into the amount field. Tapping the close icon in a code field clears it and flips back to
 * the first view.
 */
package com.galnevel.storelogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletStatusFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach and read by onCreate, the theme code and every listener, so it must be
     * assigned before onCreate runs.
     */
    private Context mContext;
    private SharedPreferences prefs;
    /**
     * Parsed once in onCreate and used only to derive the two header colors.
     */
    private HomeTopBarModel homeTopBarModel;

    private TextView mTvMoneyHeader, mTvMoneyCodeLabel, mTvPtsHeader, mTvPtsCodeLabel;
    private EditText mEtMoney, mEtMoneyCode, mEtPts, mEtPtsCode;
    private ViewFlipper mFlipperMoney, mFlipperPts;
    private AppCompatButton mBtnAddMoney, mBtnAddPts;
    private AppCompatRadioButton mRbMoney1, mRbMoney2, mRbMoney3;
    private AppCompatRadioButton mRbPts1, mRbPts2, mRbPts3;

    // theme specific
    private int bgColor, textColor;

    @Override
    public void onAttach(Context activity) {
        // Kept here because onCreate, which the framework calls after onAttach, reads preferences
        // through this context.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "all" holds the whole style JSON. A missing value falls back to an empty string,
        // which JSONObject rejects with a JSONException, and the catch only prints the trace.
        prefs = mContext.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
        try {
            homeTopBarModel = JSONParsingData.getInstance()
                    .setHomeTopBarStyle(new JSONObject(prefs.getString("all", "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored colors are hex digits without a '#', so the prefix is added here; for example
        // "ff0000" becomes "#ff0000" and parses to opaque red.
        bgColor = Color.parseColor("#" + homeTopBarModel.getBackground_color());
        textColor = Color.parseColor("#" + homeTopBarModel.getText_color());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is inherited from BaseFragment. The layout is inflated without attaching it to
        // the container, and the framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_wallet_status, null, false);
        // initView must run before setTheme, because setTheme colors the views that initView looks
        // up.
        initView();
        setTheme();
        return rootView;
    }

    private void initView() {
        // A single red close drawable is placed as the right-hand icon of both code fields.
        Drawable closeIcon = Utility.reColorIt(ResourceUtil.getDrawable(mContext,
                R.drawable.ic_close_white_24dp), ContextCompat.getColor(mContext, R.color.red));
        mTvMoneyHeader = rootView.findViewById(R.id.wallet_st_money_header);
        mFlipperMoney = rootView.findViewById(R.id.wallet_st_money_flipper);
        mTvMoneyCodeLabel = rootView.findViewById(R.id.wallet_st_money_code_label);
        // OR-ing the underline flag keeps any paint flags already set on the label.
        mTvMoneyCodeLabel.setPaintFlags(mTvMoneyCodeLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTvMoneyCodeLabel.setOnClickListener(this);
        mEtMoney = rootView.findViewById(R.id.wallet_st_money_value_et);
        mEtMoneyCode = rootView.findViewById(R.id.wallet_st_money_code_et);
        // The icon goes in the right slot, which is index 2 of getCompoundDrawables, the slot the
        // touch listener measures.
        mEtMoneyCode.setCompoundDrawablesWithIntrinsicBounds(null, null, closeIcon, null);
        mBtnAddMoney = rootView.findViewById(R.id.wallet_st_money_btn_add);
        mRbMoney1 = rootView.findViewById(R.id.wallet_st_money_rb1);
        mRbMoney2 = rootView.findViewById(R.id.wallet_st_money_rb2);
        mRbMoney3 = rootView.findViewById(R.id.wallet_st_money_rb3);

        mEtMoneyCode.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // The tap counts as a close when the finger lifts within the icon's width from the
                // field's right edge, e.g. field width 600 and icon 48 wide means an X within the
                // field of 552 or more.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= mEtMoneyCode.getWidth() -
                        mEtMoneyCode.getCompoundDrawables()[2].getBounds().width()) {
                    mEtMoneyCode.setText("");
                    mFlipperMoney.setDisplayedChild(0);
                    // Returning true consumes the lift so the field does not also handle it as a
                    // normal tap. Every other event returns false and reaches the EditText's own
                    // handling.
                    result = true;
                }
                return result;
            }
        });
        // When a preset is checked, its text turns white and its label is copied into the money
        // amount field. When it is unchecked, its text goes back to the secondary text color.
        mRbMoney1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    mEtMoney.setText(buttonView.getText().toString());
                } else {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text));
                }
            }
        });
        // Same handling as the first money preset, for the second one.
        mRbMoney2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    mEtMoney.setText(buttonView.getText().toString());
                } else {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text));
                }
            }
        });
        // Same handling as the first money preset, for the third one.
        mRbMoney3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    mEtMoney.setText(buttonView.getText().toString());
                } else {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text));
                }
            }
        });

        // The points section mirrors the money section, using its own header, flipper, fields,
        // button and presets.
        mTvPtsHeader = rootView.findViewById(R.id.wallet_st_pts_header);
        mFlipperPts = rootView.findViewById(R.id.wallet_st_pts_flipper);
        mTvPtsCodeLabel = rootView.findViewById(R.id.wallet_st_pts_code_label);
        mTvPtsCodeLabel.setPaintFlags(mTvMoneyCodeLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTvPtsCodeLabel.setOnClickListener(this);
        mEtPts = rootView.findViewById(R.id.wallet_st_pts_value_et);
        mEtPtsCode = rootView.findViewById(R.id.wallet_st_pts_code_et);
        mEtPtsCode.setCompoundDrawablesWithIntrinsicBounds(null, null, closeIcon, null);
        mBtnAddPts = rootView.findViewById(R.id.wallet_st_pts_btn_add);
        mRbPts1 = rootView.findViewById(R.id.wallet_st_pts_rb1);
        mRbPts2 = rootView.findViewById(R.id.wallet_st_pts_rb2);
        mRbPts3 = rootView.findViewById(R.id.wallet_st_pts_rb3);

        // Uses the same close-icon hit test as the money code field, measured against the points
        // field's own width and icon.
        mEtPtsCode.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= mEtPtsCode.getWidth() -
                        mEtPtsCode.getCompoundDrawables()[2].getBounds().width()) {
                    mEtPtsCode.setText("");
                    mFlipperPts.setDisplayedChild(0);
                    result = true;
                }
                return result;
            }
        });
        // Points presets behave like the money presets but fill mEtPts.
        mRbPts1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    mEtPts.setText(buttonView.getText().toString());
                } else {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text));
                }
            }
        });
        mRbPts2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    mEtPts.setText(buttonView.getText().toString());
                } else {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text));
                }
            }
        });
        mRbPts3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    mEtPts.setText(buttonView.getText().toString());
                } else {
                    buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text));
                }
            }
        });
    }

    /**
     * Headers take the colors parsed in onCreate, code labels get the hyperlink color, and both
     * add buttons get white text on a green tint.
     */
    private void setTheme() {
        mTvMoneyCodeLabel.setTextColor(ContextCompat.getColor(mContext, R.color.hyperlink_color));
        mTvMoneyHeader.setTextColor(textColor);
        mTvMoneyHeader.setBackgroundColor(bgColor);
        mBtnAddPts.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mBtnAddMoney.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        // One color state list is shared by both buttons. ViewCompat applies the background tint
        // through the support library rather than calling the platform method directly.
        ColorStateList list = ContextCompat.getColorStateList(mContext, R.color.green);
        ViewCompat.setBackgroundTintList(mBtnAddMoney, list);
        ViewCompat.setBackgroundTintList(mBtnAddPts, list);

        mTvPtsCodeLabel.setTextColor(ContextCompat.getColor(mContext, R.color.hyperlink_color));
        mTvPtsHeader.setTextColor(textColor);
        mTvPtsHeader.setBackgroundColor(bgColor);
    }

    /**
     * Only defers to the base class; nothing here depends on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only defers to the base class; no state is saved on pause.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the two code labels register this fragment as their click listener, so any other id
        // falls through to the default branch.
        switch (v.getId()){
            case R.id.wallet_st_money_code_label:
                // Shows the flipper's child at index 1. The close icon in the code field returns
                // it to index 0.
                mFlipperMoney.setDisplayedChild(1);
                break;
            case R.id.wallet_st_pts_code_label:
                mFlipperPts.setDisplayedChild(1);
                break;
            default:
                break;
        }
    }
}
