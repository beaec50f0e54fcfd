/*
 * Builds a text-only call-to-action button whose colors come from the hosting activity's home top
 * bar. The normal style uses the text color for the label and the background color for the
 * background view, and the inverted style swaps them.
 */
package com.galnevel.sections.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.Utility;

public class CTASubSectionBtn extends RelativeLayout {

	private Context mContext;
	private boolean mIsInvertedStyle;
	private String mText;
	private Button mBtnSection;
	private int mBgColor, mTxtColor;
	private View bg;

	public CTASubSectionBtn(Context context, boolean isInvertedStyle, String text) {
		super(context);
		this.mContext = context;
		this.mIsInvertedStyle = isInvertedStyle;
		this.mText = text;
		// The context must be a HolderActivity, or these casts fail.
		mBgColor = ((HolderActivity) mContext).getHomeTobBarBGColor();
		mTxtColor = ((HolderActivity) mContext).getHomeTobBarTextColor();
		initUI();

	}

	public void initUI() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.cta_subsection_button, this);
		mBtnSection = (Button) view.findViewById(R.id.cta_subsection_btn);
		bg = view.findViewById(R.id.cta_subsection_btn_bg_view);
		// The style is chosen after inflation, because both style methods recolor the views that
		// were just found.
		if (mIsInvertedStyle) {
			setInvertedButtonStyles();
		} else {
			setNormalButtonStyles();
		}
		setText(mText);
	}

	private void setNormalButtonStyles() {
		mBtnSection.setTextColor(mTxtColor);
		reColorbackground( mBgColor);
	}

	private void setInvertedButtonStyles() {
		mBtnSection.setTextColor(mBgColor);
		reColorbackground( mTxtColor);
	}

	/**
	 * The sub-section background drawable is tinted with the given color and applied to the
	 * separate background view behind the button.
	 */
	private void reColorbackground( int color) {
		bg.setBackground(Utility.reColorIt(ResourceUtil.getDrawable(mContext, R.drawable.cta_subsection_btn_bg),
				color));
	}

	public String getText() {
		return mBtnSection.getText().toString();
	}

	/**
	 * Null or empty text leaves the button's current label unchanged.
	 */
	public void setText(String text) {
		if (!TextUtils.isEmpty(text)) {
			mBtnSection.setText(text);
		}
	}

	/**
	 * Click listeners belong on the inner Button that this returns.
	 */
	public View getClickView(){
		return mBtnSection;
	}
}
