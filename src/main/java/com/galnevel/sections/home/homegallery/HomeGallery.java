/*
 * Shows the home screen images as a swipeable pager and turns a tap on an image into a navigation
 * request for the host activity. The images come from a JSON array in the app preferences, which
 * initUI parses once; the image count is cached in a field and shared with the inner adapter. The
 * adapter reports a huge page count so the pages seem to loop, and it maps each page back to a
 * real image by remainder. On a tap, the image's linked section is looked up in the local
 * database, and a Message is posted to the HolderActivity handler that opens either the section or
 * a matching item inside it.
 */
package com.galnevel.sections.home.homegallery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.galnevel.client.HolderActivity;
import com.galnevel.customize.IconLayoutManger;
import com.galnevel.customize.ViewPagerScroller;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeImageDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.events.EventsDetailsFragment;
import com.galnevel.sections.events.EventsFragment;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.sections.news.NewsDetailsFragment;
import com.galnevel.sections.promotion.PromoDetailsFragment;
import com.galnevel.sections.videos.VideoDetailsFragment;
import com.galnevel.sections.videos.VideosFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pager of the home screen images stored in the app preferences; a tapped
 * image opens its linked section or item.
 */
public class HomeGallery extends ViewPager {

	/**
	 * Cached once in initUI and read by the adapter for both the page count and the position
	 * remainder; it is not refreshed if the preference changes later.
	 */
	private int totalHomeImagesListSize = 0;
	private HomeGalleryPagerAdapter mPager;
	/**
	 * Stays null until postInitViewPager succeeds in putting it in place.
	 */
	private ViewPagerScroller mScroller = null;
	private ArrayList<HomeImageDataModel> homeImages;
	/**
	 * Set only by the two-argument constructor; destroyItem consults it before removing pages.
	 */
	private HomeFragment homeFragmentContext;

	/**
	 * Used when the view is inflated from XML, so homeFragmentContext stays null on this path.
	 */
	public HomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public HomeGallery(Context context, HomeFragment homeFragment) {
		super(context);
		this.homeFragmentContext = homeFragment;

		initUI(context);
	}

	private void initUI(Context context) {
		// The preference is read under the "Homeimage" key as one JSON array string.
		SharedPreferences prefs = context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
		try {
			Log.e("GET", "GET" + prefs.getString("Homeimage", null));
			// Parsing happens only for a value that is non-null and non-empty; a malformed array
			// raises JSONException and leaves homeImages null.
			if ((prefs.getString("Homeimage", null) != null)) {
				if (!(prefs.getString("Homeimage", null).equals(""))) {
					homeImages = JSONParsingData.getInstance().setHomeImageData(new JSONArray(prefs.getString("Homeimage", null)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null from any of those paths becomes an empty list, so the size below is never taken on
		// null.
		if (homeImages == null) {
			homeImages = new ArrayList<HomeImageDataModel>();
		}
		totalHomeImagesListSize = homeImages.size();
		// With zero images no adapter is attached and the pager stays blank, which also keeps the
		// modulo in instantiateItem from ever dividing by zero.
		if (totalHomeImagesListSize > 0) {
			mPager = new HomeGalleryPagerAdapter(context);
			// The scroller is replaced before the adapter is attached.
			postInitViewPager();
			setAdapter(mPager);
		}
	}

	// Swaps the pager's private scroller for a ViewPagerScroller using the pager's own interpolator.
	private void postInitViewPager() {
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);

			mScroller = new ViewPagerScroller(getContext(), (Interpolator) interpolator.get(null));
			scroller.set(this, mScroller);
		} catch (Exception e) {
		}
	}

	private class HomeGalleryPagerAdapter extends PagerAdapter {

		Context context;

		public HomeGalleryPagerAdapter(Context ctx) {
			this.context = ctx;
		}

		@Override
		public int getCount() {

			// A single image gives a count of 1, so there is nothing to swipe to; two or more give
			// Integer.MAX_VALUE, so swiping seems endless.
			return totalHomeImagesListSize == 1 ? totalHomeImagesListSize : Integer.MAX_VALUE;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// Maps the virtual page to a real image. For example, with 3 images, page 7 gives 7 %
			// 3 = 1, the second image. The click listener below captures this index.
			final int virtualPosition = position % totalHomeImagesListSize;
			View hold;
			// An image URL ending in ".gif" is shown in a WebView, which can play the animation;
			// any other URL goes to an ImageView through AQuery.
			if (homeImages.get(virtualPosition).getImage().endsWith(".gif")) {
				final WebView wv = new WebView(collection.getContext());
				wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				wv.getSettings().setBuiltInZoomControls(false);
				wv.getSettings().setSupportZoom(false);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					wv.getSettings().setDisplayZoomControls(false);
				}
				wv.getSettings().setJavaScriptEnabled(false);
				wv.getSettings().setLoadWithOverviewMode(false);
				wv.getSettings().setUseWideViewPort(false);
				// The context given to the adapter must be an Activity, because its window manager
				// supplies the display size.
				DisplayMetrics displaymetrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int height = displaymetrics.heightPixels;
				int width = displaymetrics.widthPixels;
				// The GIF is wrapped in a minimal HTML img tag at 100% width, and its URL is also
				// used as the alt text.
				String data = "<img align=\"left\" src=\"" + homeImages.get(virtualPosition).getImage() + "\" width=100% alt=\"" + homeImages.get(virtualPosition).getImage() + "\"/>";
				wv.loadData(data, "text/html", "UTF-8");
				// The WebView is sized to the full display in pixels rather than to the pager.
				wv.setLayoutParams(new ViewGroup.LayoutParams(width, height));
				hold = wv;
			} else {
				ImageView img = new ImageView(collection.getContext());
				AQuery aq = new AQuery(context);
				// A bitmap already in AQuery's cache is shown at once and is not fetched again.
				Bitmap gifBitmap = aq.getCachedImage(homeImages.get(virtualPosition).getImage());

				if (gifBitmap != null) {
					aq.id(img).image(gifBitmap, Float.MAX_VALUE);
				} else {
					int reqWidth = aq.id(img).getImageView().getWidth();
					// Otherwise the image is loaded from its URL with the memory cache off and the
					// file cache on. The width is the ImageView's current width, there is no
					// fallback resource, preset or animation, and the ratio Float.MAX_VALUE keeps
					// the image's own aspect ratio.
					aq.id(img).image(homeImages.get(virtualPosition).getImage(), false, true, reqWidth, -1, null, 0, Float.MAX_VALUE);
				}
				hold = img;
			}
			hold.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A tap does anything only when the image has a link tab id that is non-null,
					// non-empty and not the literal text "null".
					if (homeImages.get(virtualPosition).getLink_apptab_id() != null && !homeImages.get(virtualPosition).getLink_apptab_id().equalsIgnoreCase("")
							&& !homeImages.get(virtualPosition).getLink_apptab_id().equalsIgnoreCase("null")) {
						DBProvider bdPro = DBProvider.getDatabaseHandle();
						bdPro.open();
						// A tab id with no matching section returns null, and the tap is then
						// ignored.
						HomeTabData tabData = bdPro.getSectionsTableManager().getSectionByID(homeImages.get(virtualPosition).getLink_apptab_id());
						boolean isChildFound = false;
						if (tabData != null) {
							// Feature ids 17, 18 and 1000, and 26 only when the wallet is enabled,
							// open with a back button and no menu; every other feature does the
							// reverse.
							if (tabData.getFeature_id().equalsIgnoreCase("18") || tabData.getFeature_id().equalsIgnoreCase("17") || tabData.getFeature_id().equalsIgnoreCase("1000")
									|| ((((HolderActivity) context).mobAppSettingDataModel.isWalletEnabled() && tabData.getFeature_id().equalsIgnoreCase("26")))) {
								tabData.setShowMenu(false);
								tabData.setShowBackButton(true);
							} else {
								tabData.setShowMenu(true);
								tabData.setShowBackButton(false);
							}
							DBProvider bdPro1;
							// The feature id must be numeric; otherwise parseInt throws inside the
							// click handler.
							switch (Integer.parseInt(tabData.getFeature_id())) {
								// Cases 7, 8, 10 and 16 follow one pattern. The tab's stored JSON
								// is parsed into its item list, and each item whose id equals the
								// image's link id is opened as a child fragment. If nothing
								// matched, or the link id is unusable, the whole section opens
								// instead. An empty or unparseable list sends no message at all.
								case 7:

									ArrayList<VideoDataModel> videoDataModel = null;
									bdPro1 = DBProvider.getDatabaseHandle();
									bdPro1.open();
									try {
										videoDataModel = JSONParsingData.getInstance().setVideoData(new JSONArray(bdPro1.getSectionsTableManager().getTabData(tabData.get_id())));
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									if (videoDataModel != null && (videoDataModel.size() != 0)) {
										if (homeImages.get(virtualPosition).getLink_id() != null && !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("null")
												&& !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("")) {
											for (int y = 0; y < videoDataModel.size(); y++) {
												// The link id is parsed as an int on every
												// iteration, so a non-numeric link id throws here.
												if (videoDataModel.get(y).getId() == Integer.parseInt(homeImages.get(virtualPosition).getLink_id())) {
													isChildFound = true;
													// With the video interstitial flag set, the video
													// details fragment opens through the handler;
													// without it, the player starts directly.
													if (AppConstants.sIsVideoInterstitial) {
														Message msg = new Message();
														msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
														Bundle bundle = new Bundle();
														bundle.putString("PROPERTY_FRAGMENT_NAME", VideoDetailsFragment.class.getName());
														bundle.putParcelable("HOME_TAB_DATA", tabData);
														bundle.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", videoDataModel.get(y));
														msg.obj = bundle;
														((HolderActivity) context).mHandler.sendMessage(msg);
													} else {
														VideosFragment.openVideoPlayer(videoDataModel.get(y));
													}
												}
											}
										}
										// The empty branch means a matched item has already been
										// opened. Only a failed match or a missing link id reaches
										// the section fallback.
										if (isChildFound && homeImages.get(virtualPosition).getLink_id() != null && !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("null")
												&& !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("")) {

										} else {
											Message msg = new Message();
											msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
											msg.obj = tabData;
											// The section's bottom-position string is parsed as an
											// int and becomes the highlighted icon before the
											// section message is sent.
											IconLayoutManger.getInstance().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msg.obj).get_id())));
											((HolderActivity) context).mHandler.sendMessage(msg);
										}
									}
									break;
								case 8:
									ArrayList<NewsDataModel> allNewsData = null;
									bdPro1 = DBProvider.getDatabaseHandle();
									bdPro1.open();
									try {
										allNewsData = JSONParsingData.getInstance().setNewsData(new JSONArray(bdPro1.getSectionsTableManager().getTabData(tabData.get_id())));
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									if (allNewsData != null && (allNewsData.size() != 0)) {
										if (homeImages.get(virtualPosition).getLink_id() != null && !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("")
												&& !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("null")) {

											// The loop does not stop at the first match, so
											// duplicate news ids send one message each.
											for (int y = 0; y < allNewsData.size(); y++) {
												if (allNewsData.get(y).getId() == Integer.parseInt(homeImages.get(virtualPosition).getLink_id())) {
													isChildFound = true;
													NewsDataModel news = allNewsData.get(y);
													Message msg = new Message();
													msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
													Bundle bundle = new Bundle();
													bundle.putParcelable("HOME_TAB_DATA", tabData);
													bundle.putString("PROPERTY_FRAGMENT_NAME", NewsDetailsFragment.class.getName());
													bundle.putParcelable("DATA_BUNDLE_NEWS_DETAILS", news);
													msg.obj = bundle;
													((HolderActivity) context).mHandler.sendMessage(msg);

												}
											}
										}
										if (isChildFound && homeImages.get(virtualPosition).getLink_id() != null && !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("null")
												&& !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("")) {

										} else {
											Message msg = new Message();
											msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
											msg.obj = tabData;
											IconLayoutManger.getInstance().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msg.obj).get_id())));
											((HolderActivity) context).mHandler.sendMessage(msg);
										}
									}
									break;
								case 10:
									ArrayList<EventDataModel> allEventData = null;
									bdPro1 = DBProvider.getDatabaseHandle();
									bdPro1.open();
									try {
										allEventData = JSONParsingData.getInstance().setEventDataModal(new JSONArray(bdPro1.getSectionsTableManager().getTabData(tabData.get_id())));
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									if (allEventData != null && (allEventData.size() != 0)) {
										if (homeImages.get(virtualPosition).getLink_id() != null && !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("null")
												&& !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("")) {

											for (int y = 0; y < allEventData.size(); y++) {
												if (allEventData.get(y).getId() == Integer.parseInt(homeImages.get(virtualPosition).getLink_id())) {
													isChildFound = true;
													EventDataModel event = allEventData.get(y);

													Message msg = new Message();
													msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
													Bundle bundle = new Bundle();
													// The current upcoming flag is read from
													// EventsFragment's static field at tap time.
													bundle.putBoolean("IS_UPCOMING", EventsFragment.isUpcoming);
													bundle.putParcelable("HOME_TAB_DATA", tabData);
													bundle.putString("PROPERTY_FRAGMENT_NAME", EventsDetailsFragment.class.getName());
													bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", event);
													msg.obj = bundle;
													((HolderActivity) context).mHandler.sendMessage(msg);
												}
											}
										}
										if (isChildFound && homeImages.get(virtualPosition).getLink_id() != null && !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("null")
												&& !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("")) {

										} else {
											Message msg = new Message();
											msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
											msg.obj = tabData;
											IconLayoutManger.getInstance().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msg.obj).get_id())));
											((HolderActivity) context).mHandler.sendMessage(msg);
										}
									}
									break;
								case 16:
									ArrayList<PromotionDataModel> promotionDatas = null;
									bdPro1 = DBProvider.getDatabaseHandle();
									bdPro1.open();
									try {
										promotionDatas = JSONParsingData.getInstance().setPromotionData(new JSONArray(bdPro1.getSectionsTableManager().getTabData(tabData.get_id())));
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									if (promotionDatas != null && (promotionDatas.size() != 0)) {
										if (homeImages.get(virtualPosition).getLink_id() != null && !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("null")
												&& !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("")) {
											for (int y = 0; y < promotionDatas.size(); y++) {
												if (promotionDatas.get(y).getId() == Integer.parseInt(homeImages.get(virtualPosition).getLink_id())) {
													isChildFound = true;
													Message msg = new Message();
													msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
													Bundle bundle = new Bundle();
													bundle.putParcelable("HOME_TAB_DATA", tabData);
													bundle.putString("PROPERTY_FRAGMENT_NAME", PromoDetailsFragment.class.getName());
													bundle.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", promotionDatas.get(y));
													msg.obj = bundle;
													((HolderActivity) context).mHandler.sendMessage(msg);

												}
											}
										}
										if (isChildFound && homeImages.get(virtualPosition).getLink_id() != null && !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("null")
												&& !homeImages.get(virtualPosition).getLink_id().equalsIgnoreCase("")) {

										} else {
											Message msg = new Message();
											msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
											msg.obj = tabData;
											IconLayoutManger.getInstance().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msg.obj).get_id())));
											((HolderActivity) context).mHandler.sendMessage(msg);
										}
									}
									break;
								// Any other feature id opens its section directly, with no item
								// lookup.
								default:
									Message msg = new Message();
									msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
									msg.obj = tabData;
									IconLayoutManger.getInstance().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msg.obj).get_id())));
									((HolderActivity) context).mHandler.sendMessage(msg);
									break;

							}
						}
					}

				}
			});

			// The page view is added to the container, and the view itself is returned as the page
			// key that isViewFromObject compares.
			collection.addView(hold, 0);
			return hold;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			try {
				// Pages are removed only while the owning home fragment exists and is visible. On
				// the XML-constructor path the fragment is null, so this removes nothing.
				if (homeFragmentContext != null && homeFragmentContext.isVisible()) {
					((ViewPager) arg0).removeView((View) arg2);
				}
			} catch (Exception ex) {
				// A failed removal is only logged, and paging carries on.
				ex.printStackTrace();
			}
		}
	}
}
