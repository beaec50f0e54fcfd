/*
 * Builds a call-to-action button that shows a tab's name and icon. Its colors come from the
 * hosting activity's home top bar. In the normal style, the label, divider and icon tint use the
 * text color and the background uses the background color; the inverted style swaps the two
 * colors. The icon is taken from the image cache when it is there, and otherwise loaded in the
 * background with a circle placeholder.
 */
package com.galnevel.sections.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.Utility;

public class CTASectionBtn extends RelativeLayout {

	private Context mContext;
	/**
	 * When true, the top bar background and text colors trade places for the whole button.
	 */
	private boolean mIsInvertedStyle;
	private String mText;
	private TextView mTvTitle;
	private int mBgColor, mTxtColor;
	private View mDivider;
	private LinearLayout mLayout;
	private String mIconUrl;
	private ImageView mIcon;
	private View backgroundView;
	private AQuery aQuery;

	public CTASectionBtn(Context context, boolean isInvertedStyle, String text,String url) {
		super(context);
		this.mContext = context;
		this.mIsInvertedStyle = isInvertedStyle;
		this.mText = text;
		// The context must be a HolderActivity, because the colors are read from it, and any other
		// context fails the cast.
		mBgColor = ((HolderActivity) mContext).getHomeTobBarBGColor();
		mTxtColor = ((HolderActivity) mContext).getHomeTobBarTextColor();
		this.mIconUrl = url;
		aQuery = new AQuery(mContext);
		initUI();
	}

	public void initUI() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.cta_section_button, this);
		mTvTitle = (TextView) view.findViewById(R.id.tv_cta_section_btn);
		mIcon = (ImageView) view.findViewById(R.id.imv_cta_section_btn);
		mDivider = view.findViewById(R.id.cta_section_divider);
		mLayout = (LinearLayout) view.findViewById(R.id.cta_section_btn_layout);
		backgroundView = view.findViewById(R.id.cta_section_btn_bg_view);
		// The styles are applied after inflation, because they recolor the views that were just
		// looked up.
		if (mIsInvertedStyle) {
			setInvertedButtonStyles();
		} else {
			setNormalButtonStyles();
		}
		setText(mText);
		aQuery.id(mIcon).getImageView().getWidth();
		// A bitmap already cached for this URL is shown at once, so no request is made.
		Bitmap cachedBitmap = aQuery.getCachedImage(mIconUrl);
		if(cachedBitmap != null){
			mIcon.setImageBitmap(cachedBitmap);
		}else {
			// The arguments turn on both the memory and the file cache, ask for a target width of
			// 72, and give empty_circle as the fallback image.
			aQuery.id(mIcon).image(mIconUrl, true, true, 72, R.drawable.empty_circle, new BitmapAjaxCallback() {
				@Override
				protected void callback(String url,
										ImageView iv,
										Bitmap bm,
										AjaxStatus status) {

					super.callback(url, iv, bm, status);
					// A null bitmap means the load failed, so the placeholder circle is put back.
					if (bm == null)
						mIcon.setImageResource(R.drawable.empty_circle);
					else{
						mIcon.setImageBitmap(bm);
					}
				}
			});
		}
	}

	private void setNormalButtonStyles() {
		mTvTitle.setTextColor(mTxtColor);
		mDivider.setBackgroundColor(mTxtColor);
		reColorbackground(mBgColor);
		mIcon.setColorFilter(mTxtColor);
	}

	private void setInvertedButtonStyles() {
		mTvTitle.setTextColor(mBgColor);
		mDivider.setBackgroundColor(mBgColor);
		reColorbackground(mTxtColor);
		mIcon.setColorFilter(mBgColor);
	}

	/**
	 * A fresh copy of the section background drawable is tinted with the given color and set on
	 * the separate background view, not on this layout.
	 */
	private void reColorbackground(int color) {
		backgroundView.setBackground(Utility.reColorIt(ResourceUtil.getDrawable(mContext, R.drawable.cta_section_btn_bg),
				color));
	}

	public String getText() {
		return mTvTitle.getText().toString();
	}

	/**
	 * Null or empty text is ignored, so the label keeps the text from the layout or from the last
	 * call.
	 */
	public void setText(String text) {
		if (!TextUtils.isEmpty(text)) {
			mTvTitle.setText(text);
		}
	}

	/**
	 * Click listeners belong on the inner layout that this returns, not on this view.
	 */
	public View getClickView(){
		return mLayout;
	}
}
