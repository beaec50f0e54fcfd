/*
 * Shows a swipeable, zoomable full-screen viewer for a list of photo records, opening at the index
 * given in the launching intent. onCreate reads the list, start index, title and single-photo
 * flag, and takes the top-bar style either from saved state or from the application's holder
 * activity; onStart then builds the views through initUI. The pager adapter loads each page's
 * large image from the AQuery cache or the network, and a single tap calls toggle to fade the top
 * bar and share panel in or out. The position field, updated on each page change, tells the
 * caption, info, mail and share handlers which record to use; section 5 records are cast to
 * PhotoDataModel and section 8 records to NewsPhotoDataModel.
 */
package com.galnevel.sections.photos;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.social.SocialManager;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.ArrayList;

public class GalleryFragment extends BaseFragmentActivity {

	private TextView heading;
	/**
	 * Static, so the list is shared by every instance of this class and outlives a single
	 * activity; onCreate replaces it only when the intent has extras.
	 */
	static private ArrayList<IPhotoData> photosList;
	private ViewPager myPager;
	private String title;
	/**
	 * Index of the visible page: it starts at the intent's POSITION value and is rewritten by
	 * onPageSelected, and every click handler reads the current record through it.
	 */
	private int position;
	private ImageView more_info_btn;
	private ViewPagerAdapter adapter;
	private AQuery aq;
	private RelativeLayout _topbar;
	/**
	 * Style for the top bar, restored from the "hometop_bar" bundle entry on recreation and
	 * otherwise read from the holder activity.
	 */
	private HomeTopBarModel topbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the style comes from the bundle written in onSaveInstanceState, so the
		// holder activity is only consulted on a fresh start.
		if (savedInstanceState != null) {
			topbar = (HomeTopBarModel) savedInstanceState
					.get("hometop_bar");
		} else {
			MyGalneVelApplication app = (MyGalneVelApplication) getApplicationContext();
			topbar = app.get_holderActivity().homeTopBarModel;
		}
		setContentView(R.layout.gallery_pager);
		aq = new AQuery(this);
		Bundle extras = getIntent().getExtras();
		// Without extras none of these fields are set, and the static list keeps whatever it
		// already held.
		if (extras != null) {
			photosList = extras
					.getParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST");
			position = extras.getInt("POSITION");
			title = extras.getString("heading");
			IS_SINGLE_PHOTO = extras
					.getBoolean("IS_SINGLE_PHOTO");

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Because initUI runs on every onStart, returning to the activity builds a new adapter and
		// new listeners and jumps back to the saved position.
		initUI();
	}

	/**
	 * When true, leaving with back reports RESULT_OK to the caller.
	 */
	private boolean IS_SINGLE_PHOTO = false;

	@Override
	public void onBackPressed() {
		if (IS_SINGLE_PHOTO) {
			// The result is set before super.onBackPressed so that it is in place when the
			// activity finishes.
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored as a Serializable and read back with Bundle.get plus a cast in onCreate.
		outState.putSerializable("hometop_bar",
				topbar);
		super.onSaveInstanceState(outState);
	}

	private void initUI() {

		adapter = new ViewPagerAdapter(this, photosList);
		_topbar = (RelativeLayout) findViewById(R.id.topbar);
		ImageView icon = (ImageView) findViewById(R.id.icon);
		heading = (TextView) findViewById(R.id.heading);
		// Style colors are held as hex digits without the leading '#', which is added before
		// parsing; for example "1A1A1A" becomes "#1A1A1A".
		_topbar.setBackgroundColor(Color.parseColor("#"
				+ topbar.getBackground_color()));
		Utility.setBottomTextStyles(heading, topbar.getFont(),
				topbar.getText_color(), topbar.getText_size());
		// SRC_ATOP tints the back icon with the text color while keeping the icon's shape.
		icon.setColorFilter(Color.parseColor("#" + topbar.getText_color()),
				android.graphics.PorterDuff.Mode.SRC_ATOP);
		more_info_btn = (ImageView) findViewById(R.id.more_info_btn);
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		LinearLayout_shareParentLayout = (RelativeLayout) this
				.findViewById(R.id.LinearLayout_shareParentLayout);

		LinearLayout_shareParentLayout.setBackground(Utility
				.getLightGradientDrawableWithStateList(6,
						GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(
								R.color.black), true, 1));

		myPager = (ViewPager) findViewById(R.id.myfivepanelpager);

		myPager.setAdapter(adapter);
		// Position must lie in 0..size-1, otherwise photosList.get below throws
		// IndexOutOfBoundsException.
		myPager.setCurrentItem(position);
		IPhotoData photoData = photosList.get(position);
		// The page-change listener is attached only after setCurrentItem, so the button and
		// caption for the start page are set here with the same rules that onPageSelected uses.
		if (photoData.getSection() == 5) {
			// The literal text "null" counts as a missing value, so the more-info button appears
			// only for a real email.
			if (((PhotoDataModel) photosList.get(position)).getEmail() == null
					|| ((PhotoDataModel) photosList.get(position)).getEmail()
							.equalsIgnoreCase("null"))
				more_info_btn.setVisibility(View.GONE);
			else
				more_info_btn.setVisibility(View.VISIBLE);
			if (((PhotoDataModel) photosList.get(position)).getCaption() == null
					|| ((PhotoDataModel) photosList.get(position)).getCaption()
							.equalsIgnoreCase("null"))
				heading.setText("");
			else
				heading.setText(""
						+ Html.fromHtml(((PhotoDataModel) photosList
								.get(position)).getCaption()));
		} else if (photoData.getSection() == 8) {
			more_info_btn.setVisibility(View.GONE);
			// For news photos only the "null" text is checked before the caption is shown.
			if (!((NewsPhotoDataModel) photosList.get(position)).getCaption()
					.equalsIgnoreCase("null"))
				heading.setText(""
						+ Html.fromHtml(((NewsPhotoDataModel) photosList
								.get(position)).getCaption()));
			else
				heading.setText("");
		}
		myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {

				// Keeps position in step with the pager so that info, mail and share act on the
				// visible photo.
				position = page;
				IPhotoData photoData = photosList.get(position);
				if (photoData.getSection() == 5) {
					if (((PhotoDataModel) photosList.get(position)).getEmail() != null
							&& !((PhotoDataModel) photosList.get(position)).getEmail()
							.equalsIgnoreCase("null"))
						more_info_btn.setVisibility(View.VISIBLE);
					else
						more_info_btn.setVisibility(View.GONE);
					if (((PhotoDataModel) photosList.get(position)).getCaption() != null
							&& !((PhotoDataModel) photosList.get(position))
							.getCaption().equalsIgnoreCase("null"))
						heading.setText(""
								+ Html.fromHtml(((PhotoDataModel) photosList
										.get(position)).getCaption()));
					else
						heading.setText("");
				} else if (photoData.getSection() == 8) {
					more_info_btn.setVisibility(View.GONE);
					if (!((NewsPhotoDataModel) photosList.get(position))
							.getCaption().equalsIgnoreCase("null"))
						heading.setText(""
								+ Html.fromHtml(((NewsPhotoDataModel) photosList
										.get(position)).getCaption()));
					else
						heading.setText("");
				}
			}

			@Override
			public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		ImageView n_info = (ImageView) findViewById(R.id.info_btn);

		n_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on each tap, filled with the title and the caption of the
				// record at that moment.
				final Dialog dialog = new Dialog(GalleryFragment.this,
						R.style.Theme_Dialog);
				dialog.setContentView(R.layout.dailog_photo_caption);
				TextView txtview = (TextView) dialog.findViewById(R.id.txttitle);
				TextView txtdesc = (TextView) dialog.findViewById(R.id.txtdesc);
				Button btnclose = (Button) dialog.findViewById(R.id.btnclose);
				btnclose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				IPhotoData photoData = photosList.get(position);
				if (photoData.getSection() == 5) {
					txtview.setText(title);
					if (!((PhotoDataModel) photosList.get(position))
							.getCaption().equalsIgnoreCase("null"))
						txtdesc.setText(Html
								.fromHtml(((PhotoDataModel) photosList
										.get(position)).getCaption()));
					else
						txtdesc.setText(R.string.label_no_info);
				} else if (photoData.getSection() == 8) {
					txtview.setText(title);
					if (!((NewsPhotoDataModel) photosList.get(position))
							.getCaption().equalsIgnoreCase("null"))
						txtdesc.setText(Html
								.fromHtml(((NewsPhotoDataModel) photosList
										.get(position)).getCaption()));
					else
						txtdesc.setText(R.string.label_no_info);
				}
				// Lets long captions scroll inside the dialog's description view.
				txtdesc.setMovementMethod(new ScrollingMovementMethod());
				dialog.show();
			}
		});
		more_info_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				IPhotoData photoData = photosList.get(position);
				// Only section 5 records can be mailed; for any other section the tap does
				// nothing.
				if (photoData.getSection() == 5) {
					String img_uri = ((PhotoDataModel) photosList.get(position))
							.getLargeImg();
					// Gets AQuery's on-disk cached copy of the large image, which is attached to
					// the mail.
					File photo_file = aq.getCachedFile(img_uri);
					String photo_subject = "Shared from "
							+ AppConstants.APP_NAME + " app";
					String photo_text = ((PhotoDataModel) photosList
							.get(position)).getCaption();
					// A "null" caption becomes empty, so the mail body holds no placeholder text.
					if (photo_text.equalsIgnoreCase("null"))
						photo_text = "";
					SocialManager.getInstance().initMailphotoIntent(
							GalleryFragment.this, photo_file, photo_subject,
							Html.fromHtml(photo_text).toString(),
							((PhotoDataModel) photosList.get(position))
									.getEmail());
				}
			}
		});

		ImageView n_share_button = (ImageView) findViewById(R.id.n_share_button);

		n_share_button.setOnClickListener(new View.OnClickListener() {
			// Fields of the listener object: imageContent is reset on each click and later read by
			// the download callback.
			String imageUrl = "";
			String imageContent = "";

			@Override
			public void onClick(View v) {

				// Reset so that a caption from an earlier photo is not reused when the current one
				// has none.
				imageContent = "";
				IPhotoData photoData = photosList.get(position);
				if (photoData.getSection() == 5) {
					imageUrl = ((PhotoDataModel) photosList.get(position))
							.getLargeImg();
					if (!((PhotoDataModel) photosList.get(position))
							.getCaption().equalsIgnoreCase("null"))
						imageContent = ((PhotoDataModel) photosList
								.get(position)).getCaption();
				} else if (photoData.getSection() == 8) {
					imageUrl = ((NewsPhotoDataModel) photosList.get(position))
							.getLargeImage();
					if (!((NewsPhotoDataModel) photosList.get(position))
							.getCaption().equalsIgnoreCase("null"))
						imageContent = ((NewsPhotoDataModel) photosList
								.get(position)).getCaption();
				}

				File photo_file = aq.getCachedFile(imageUrl);
				// A cached file is shared at once; otherwise the image is downloaded first and
				// shared from the callback.
				if (photo_file != null && photo_file.exists()) {
					String photo_subject = "Shared from "
							+ AppConstants.APP_NAME + " app";
					Utility.shareImageDialog(GalleryFragment.this,
							photo_file.getAbsolutePath(), photo_subject,
							imageContent);
				}

				else {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);

					// Screen width in pixels is the target width AQuery uses to downsample the
					// image.
					int w = dm.widthPixels;
					// Memory cache is off and file cache is on, so the download leaves a file that
					// the callback can look up with getCachedFile.
					aq.image(imageUrl, false, true, w, R.drawable.noimage,
							new BitmapAjaxCallback() {

								@Override
								protected void callback(String url,
										ImageView iv, Bitmap bm,
										AjaxStatus status) {
									File photo_file = aq.getCachedFile(url);
									// If the download left no cached file, nothing is shared and
									// the user sees no message.
									if (photo_file == null)
										return;

									String photo_subject = "Shared from "
											+ AppConstants.APP_NAME + " app";
									Utility.shareImageDialog(
											GalleryFragment.this,
											photo_file.getAbsolutePath(),
											photo_subject, imageContent);
								}

							});

				}

			}
		});

	}


	/**
	 * Supplies one zoomable image view per photo record to the pager.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		ArrayList<IPhotoData> imgArraList;
		GalleryFragment activity;

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes the ViewPager treat every page as removed whenever
			// notifyDataSetChanged is called, so pages are rebuilt.
			return POSITION_NONE;
		}

		public ViewPagerAdapter(GalleryFragment act,
				ArrayList<IPhotoData> imgArraList) {
			this.imgArraList = imgArraList;
			this.activity = act;
		}

		@Override
		public int getCount() {

			return imgArraList.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {

			final ImageViewTouch touch = new ImageViewTouch(activity, null);
			touch.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			touch.setAdjustViewBounds(true);
			touch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			String target;
			IPhotoData photoData = imgArraList.get(position);
			// Any section other than 5 or 8 falls back to the PhotoDataModel cast.
			if (photoData.getSection() == 5) {
				target = ((PhotoDataModel) imgArraList.get(position))
						.getLargeImg();
			} else if (photoData.getSection() == 8) {
				target = ((NewsPhotoDataModel) imgArraList.get(position))
						.getLargeImage();

			} else {
				target = ((PhotoDataModel) imgArraList.get(position))
						.getLargeImg();
			}

			ProgressBar menu_image_ProgressBar;

			// The progress bar is looked up in the activity layout, not in the page, so all pages
			// share one spinner.
			menu_image_ProgressBar = (ProgressBar) findViewById(R.id.menu_image_ProgressBar);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int w = dm.widthPixels;

			// On an AQuery memory-cache hit the image is shown at once with a zoom range of 1x to
			// 2x and the spinner is hidden.
			Bitmap cachedImage = aq.getCachedImage(target);
			if (cachedImage != null) {
				touch.setImageBitmap(cachedImage, null, 1f, 2f);
				menu_image_ProgressBar.setVisibility(View.GONE);
			} else {
				// Otherwise AQuery shows the spinner while loading; the bitmap is set only when
				// non-null, so a failed load leaves the page blank (fallback -1).
				aq.id(touch).progress(menu_image_ProgressBar)
						.image(target, false, true, w, -1, new BitmapAjaxCallback() {
							@Override
							protected void callback(String url, ImageView iv,
									Bitmap bm, AjaxStatus status) {
								if (bm != null) {
									touch.setImageBitmap(bm, null, 1f, 2f);
								}
							}
						});
			}
			// A confirmed single tap on any page fades the overlays through toggle.
			touch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {			
					@Override
					public void onSingleTapConfirmed() {						
						toggle();
					}
				});

			((ViewPager) container).addView(touch, 0);
			// The view itself is the page key, which isViewFromObject compares by identity.
			return touch;
		}

		/**
		 * Removes the view that instantiateItem added for this page.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state of its own across recreation.
			return null;
		}

	}
	private RelativeLayout LinearLayout_shareParentLayout;
	/**
	 * True after toggle has hidden the top bar and share panel, false while they are shown.
	 */
	boolean isOpen = false;

	/**
	 * Flips isOpen and fades both overlay views together with a 500 ms alpha animation, out when
	 * isOpen becomes true and in when it becomes false.
	 */
	public void toggle() {

		isOpen = !isOpen;

		Animation in = new AlphaAnimation(0.0f, 1.0f);
		in.setDuration(500);
		Animation out = new AlphaAnimation(1.0f, 0.0f);
		out.setDuration(500);

		if (isOpen) {
			// The same Animation object is started on both views so that they fade in step.
			LinearLayout_shareParentLayout.startAnimation(out);
			_topbar.startAnimation(out);

			LinearLayout_shareParentLayout.setVisibility(View.GONE);
			_topbar.setVisibility(View.GONE);
		} else {

			LinearLayout_shareParentLayout.startAnimation(in);
			_topbar.startAnimation(in);

			LinearLayout_shareParentLayout.setVisibility(View.VISIBLE);
			_topbar.setVisibility(View.VISIBLE);
		}
	}

}
