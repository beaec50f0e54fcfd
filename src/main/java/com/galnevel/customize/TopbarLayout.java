/*
 * Builds the app's top bar from an inflated layout: a title or image, a back button, a catalogue
 * back button, drawer icons and a right-side container for extra buttons. Callers get the child
 * views through getters and switch their visibility with show and hide methods. setTopBarStyle
 * stores the style model and tints the bar, and addNewTopRightButton later reads that same stored
 * model. Both constructors run initTopbar, so the back-button and catalogue-button listeners are
 * always attached.
 */
package com.galnevel.customize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.Utility;

public class TopbarLayout extends RelativeLayout implements View.OnClickListener {
	private TextView titleTV;
	private ImageView backButton, cataLogueBackButton, appDrawerRight, appDrawer;
	private ProgressBar progressBar;
	private RelativeLayout topbar, rightRelativeLayout;
	private ImageView topBarImage;
	private HomeTopBarModel homeTopBarModel;
	/**
	 * This context is cast to Activity for the back action and to HolderActivity for the catalogue
	 * icon, so it must be a HolderActivity for those paths.
	 */
	private Context _context;

	public TopbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		initTopbar(context);
	}

	public TopbarLayout(Context context) {
		super(context);
		_context = context;
		initTopbar(context);
	}

	private void initTopbar(Context context) {
		View topbarLayout = LayoutInflater.from(context).inflate(R.layout.top_bar_layout, this);
		topbar = (RelativeLayout) topbarLayout.findViewById(R.id.topbar);
		titleTV = ((TextView) topbarLayout.findViewById(R.id.titleTV));
		backButton = ((ImageView) topbarLayout.findViewById(R.id.leftImageView));
		cataLogueBackButton = ((ImageView) topbarLayout.findViewById(R.id.cat_back_button));
		appDrawer = ((ImageView) topbarLayout.findViewById(R.id.appDrawer));
		appDrawerRight = ((ImageView) topbarLayout.findViewById(R.id.appDrawerRight));
		topBarImage = ((ImageView) topbarLayout.findViewById(R.id.customIV));
		rightRelativeLayout = ((RelativeLayout) topbarLayout.findViewById(R.id.rightRelativeLayout));
		progressBar = ((ProgressBar) topbarLayout.findViewById(R.id.progressBar));
		// The spinner starts hidden. dissmissProgress hides it again and skips the call if it is
		// null.
		progressBar.setVisibility(View.GONE);

		// The catalogue button has its own listener, so only the plain back button goes through
		// onClick.
		cataLogueBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Utility.clearToCatalogueSubsectionMenu(_context);
			}
		});
		backButton.setOnClickListener(this);
	}

	/**
	 * Colors are hex digits with '#' added. The title's text color is also used to tint both back
	 * icons. Call this before addNewTopRightButton, which reads the stored model.
	 */
	public void setTopBarStyle(HomeTopBarModel homeTopBarModel) {
		this.homeTopBarModel = homeTopBarModel;
		Utility.setBottomTextStyles(titleTV, homeTopBarModel.getFont(), homeTopBarModel.getText_color(),
				homeTopBarModel.getText_size());
		backButton.setColorFilter(Color.parseColor("#" + homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
		cataLogueBackButton.setColorFilter(Color.parseColor("#" + homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
		topbar.setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));
	}

	public HomeTopBarModel getHomeTopBar() {
		return homeTopBarModel;
	}

	public void setTitle(String title) {
		titleTV.setText(title);
	}

	public String getTitle() {
		return titleTV.getText().toString();
	}

	/**
	 * Appends the view and keeps any buttons already in the container, and it also makes the
	 * container visible.
	 */
	public void addTopRightButton(View view) {
		rightRelativeLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.RIGHT_OF, view.getId());
		rightRelativeLayout.addView(view, params);
	}
	
	/**
	 * Replaces whatever the right container held with this one image view, tinted with the title
	 * text color.
	 */
	public void addNewTopRightButton(ImageView imageView) {
		imageView.setColorFilter(Color.parseColor("#" + homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
		rightRelativeLayout.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
		rightRelativeLayout.addView(imageView, params);
	}
	
	public ImageView getBackButton() {
		return backButton;
	}

	public ImageView getAppDrawer() {
		return appDrawer;
	}

	public ImageView getAppDrawerRight() {
		return appDrawerRight;
	}

	public ImageView getTopBarImg() {
		return topBarImage;
	}

	/**
	 * This method shows the topbar image and hides the topbar TextView
	 */
	public void showTopBarImage() {
		topBarImage.setVisibility(View.VISIBLE);
		titleTV.setVisibility(View.GONE);
	}

	/**
	 * This method shows the topbar TextView and hides the topbar Image
	 */
	public void showTopBarTitle() {
		titleTV.setVisibility(View.VISIBLE);
		topBarImage.setVisibility(View.GONE);
	}

	public TextView getTitleTV() {
		return titleTV;
	}

	@Override
	public void onClick(View v) {
		// Only the left back button is routed here, and it runs the activity's normal back
		// handling.
		switch (v.getId()) {
		case R.id.leftImageView:
			MyGalneVelApplication applicationContext = ((MyGalneVelApplication) _context.getApplicationContext());
			((Activity) _context).onBackPressed();
			break;
		}
	}

	public void dissmissProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing at all unless the app settings enable the top section button. Otherwise true
	 * loads and shows the icon, and false hides it.
	 */
	public void setCataloguBackButtonVisibility(boolean visibilty) {

		MobAppSettingDataModel mobAppSettingDataModel = JSONParsingData.getInstance().getMobappAppSettingDataModel(
				_context);
		if (mobAppSettingDataModel.isTopSectionButton()) {
			if (visibilty) {
				// The icon is the selected tab logo from the tab data the activity returns for 18,
				// resized through the same 72-by-46 URL helper the side menu uses.
				HomeTabData catlogueTabdata = ((HolderActivity) _context)
						.getHomeTabData(18);
				String imageURL = Utility.getCenterCropLeftSliderImageURL(
						catlogueTabdata.getTab_logo_selected_image(), 72, 46);
				// Loads the image with both the AQuery memory cache and file cache on.
				new AQuery(_context).id(cataLogueBackButton).image(imageURL, true, true);
				cataLogueBackButton.setVisibility(View.VISIBLE);
			} else
				cataLogueBackButton.setVisibility(View.GONE);
		}
	}
	
	public void hideBackButton() {
		backButton.setVisibility(GONE);
	}
	
	public void showBackButton() {
		backButton.setVisibility(VISIBLE);
	}
	
	/**
	 * This hides the whole right container, including any buttons added through addTopRightButton
	 * or addNewTopRightButton.
	 */
	public void hideLoginButton() {
		rightRelativeLayout.setVisibility(GONE);
	}
	
	public void showLoginButton() {
		rightRelativeLayout.setVisibility(VISIBLE);
	}
}
