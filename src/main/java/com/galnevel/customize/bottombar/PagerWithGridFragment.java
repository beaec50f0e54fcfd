/*
 * Builds a swipeable, paged menu of home sections with a strip of page-indicator dots.
 * onCreateView reads the bar colours from shared preferences and loads the sections from the
 * database. It splits them into pages of five for the single-row layout or eight for the
 * double-row layouts, wraps each page in a grid fragment, and gives the list to one of two
 * FragmentStatePagerAdapter subclasses chosen by AppConstants.LAYOUT_TYPE. Each adapter's
 * constructor draws the first set of dots, and a page-change listener redraws them after every
 * swipe. setItemPosition turns a flat section index into a page and a cell, stores both in static
 * fields and moves the pager.
 */
package com.galnevel.customize.bottombar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.customize.ISelectableList;
import com.galnevel.customize.ViewType;
import com.galnevel.customize.singlerowslider.GridFragmentSingleRowSlider;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PagerWithGridFragment extends BaseFragment implements
		ISelectableList {

	/**
	 * Cell index within the selected page. It is static, so every instance shares one value and it
	 * can be read without a reference to this fragment.
	 */
	public static int selectGridItem = 0;
	/**
	 * Index of the page that holds the selected section; setItemPosition always writes it together
	 * with selectGridItem.
	 */
	public static int selectPageNo = 0;
	public ViewPager awesomePager;
	/**
	 * Ends up holding the last GridFragment the paging loop built.
	 */
	public GridFragment grid;
	/**
	 * Pages for the double-row layouts. Only the list that matches LAYOUT_TYPE gets filled; the
	 * other stays empty.
	 */
	public List<GridFragment> gridFragmentsList;
	public ArrayList<GridFragmentSingleRowSlider> gridFragmentsListSingleRowSlider;

	/**
	 * Holds one dot per page. It is cleared and rebuilt on every page change.
	 */
	private LinearLayout pagerAdapterLinearLayout;

	private View rootLayout;

	private FragmentActivity mActivity;

	/**
	 * Colours for the dots and the strip. It stays null if parsing fails, and in that case
	 * onCreateView returns before any code reads it.
	 */
	private HomeBottomBarModel homeBottomBarModel;

	private PagerAdapter pm;

	private PagerAdapterSingleRowSlider pmSingleRowSlider;

	/**
	 * Sections in display order; the page count is derived from its size.
	 */
	private ArrayList<HomeTabData> tmpList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Later code needs a FragmentActivity, so it is cast once here. Attaching to a plain
		// Activity would throw ClassCastException.
		mActivity = (FragmentActivity) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with no parent, because the fragment framework attaches the returned view
		// itself.
		rootLayout = LayoutInflater.from(mActivity).inflate(
				R.layout.bottom_slider_two_rows_bar, null);
		awesomePager = (ViewPager) rootLayout.findViewById(R.id.pager);

		pagerAdapterLinearLayout = (LinearLayout) rootLayout
				.findViewById(R.id.pagerAdapter);

		// For these two layouts the dot strip is pinned to the bottom centre of its parent in
		// code, instead of keeping its XML placement.
		if (AppConstants.LAYOUT_TYPE == ViewType.TOP_DOUBLE_BAR
				|| AppConstants.LAYOUT_TYPE == ViewType.SINGLE_BOTTOM_SCROLL) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			pagerAdapterLinearLayout.setLayoutParams(params);
		}

		SharedPreferences prefs = mActivity.getSharedPreferences(
				AppConstants.APP_PREFS, Context.MODE_PRIVATE);
		try {

			// If the stored style string is missing or can't be parsed, the exception is caught
			// below and the bare layout is returned with no adapter, pages or dots.
			JSONObject obj = new JSONObject(prefs.getString("all", null));
			homeBottomBarModel = JSONParsingData.getInstance()
					.setHomeBottomBarStyle(obj);

		} catch (Exception e) {
			e.printStackTrace();
			return rootLayout;
		}

		final DBProvider bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();
		// The rows read here set how many pages exist and what each grid cell shows.
		tmpList = bdPro.getSectionsTableManager().getSectionsMore();
		int i;
		// When sIsBlackberryApp is set, the first section whose feature id equals "7" (ignoring
		// case) is dropped before paging. The break stops after one removal, so the loop never
		// reads an index shifted by the removal.
		if (AppConstants.sIsBlackberryApp) {
			for (i = 0; i < tmpList.size(); i++) {
				if (tmpList.get(i).getFeature_id().equalsIgnoreCase("7")) {
					tmpList.remove(i);
					break;
				}
			}
		}
		Utility.setTabbottomImage(tmpList);

		Iterator<HomeTabData> it = tmpList.iterator();
		gridFragmentsList = new ArrayList<GridFragment>();
		gridFragmentsListSingleRowSlider = new ArrayList<GridFragmentSingleRowSlider>();

		// split the sections into pages of 5 (single row) or 8 (double row) items
		while (it.hasNext()) {
			// Each pass takes up to five items (single row) or eight (double rows), guarding every
			// extra next() with hasNext(). For example, 12 sections give pages of 5, 5 and 2 in
			// the single-row layout, or 8 and 4 in the double-row ones.
			ArrayList<HomeTabData> itmLst = new ArrayList<HomeTabData>();
			if (AppConstants.LAYOUT_TYPE == ViewType.SINGLE_BOTTOM_SCROLL) {
				itmLst.add(it.next());
				if (it.hasNext())
					itmLst.add(it.next());
				if (it.hasNext())
					itmLst.add(it.next());
				if (it.hasNext())
					itmLst.add(it.next());
				if (it.hasNext())
					itmLst.add(it.next());
			} else if (AppConstants.LAYOUT_TYPE == ViewType.DOUBLE_BOTTOM_BAR
					|| AppConstants.LAYOUT_TYPE == ViewType.TOP_DOUBLE_BAR) {
				itmLst.add(it.next());
				if (it.hasNext())
					itmLst.add(it.next());
				if (it.hasNext())
					itmLst.add(it.next());
				if (it.hasNext())
					itmLst.add(it.next());
				if (it.hasNext())
					itmLst.add(it.next());
				if (it.hasNext())
					itmLst.add(it.next());
				if (it.hasNext())
					itmLst.add(it.next());
				if (it.hasNext())
					itmLst.add(it.next());
			} else {
				// Any other layout type uses up one item per pass and builds no page, so both page
				// lists stay empty.
				it.next();
			}
			if (AppConstants.LAYOUT_TYPE == ViewType.SINGLE_BOTTOM_SCROLL) {
				GridFragmentSingleRowSlider _gridSingleRowSlider = new GridFragmentSingleRowSlider(
						itmLst, mActivity, this);
				gridFragmentsListSingleRowSlider.add(_gridSingleRowSlider);
			} else if (AppConstants.LAYOUT_TYPE == ViewType.DOUBLE_BOTTOM_BAR
					|| AppConstants.LAYOUT_TYPE == ViewType.TOP_DOUBLE_BAR) {
				grid = new GridFragment(itmLst, mActivity, this);
				gridFragmentsList.add(grid);
			}
		}

		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		if (AppConstants.LAYOUT_TYPE == ViewType.SINGLE_BOTTOM_SCROLL) {
			pmSingleRowSlider = new PagerAdapterSingleRowSlider(
					getChildFragmentManager(), gridFragmentsListSingleRowSlider);
			awesomePager.setAdapter(pmSingleRowSlider);
		} else if (AppConstants.LAYOUT_TYPE == ViewType.DOUBLE_BOTTOM_BAR
				|| AppConstants.LAYOUT_TYPE == ViewType.TOP_DOUBLE_BAR) {
			pm = new PagerAdapter(getChildFragmentManager(), gridFragmentsList);
			awesomePager.setAdapter(pm);
		}

		// The listener is added after setAdapter, and showing the first page at setup is not a
		// page change. That is why the adapter constructors draw the first set of dots.
		awesomePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// Clearing first keeps dots from piling up, since every call adds a full set
				// again.
				pagerAdapterLinearLayout.removeAllViews();

				if (AppConstants.LAYOUT_TYPE == ViewType.SINGLE_BOTTOM_SCROLL) {

					for (int j = 0; j < gridFragmentsListSingleRowSlider.size(); j++) {

						ImageView image = new ImageView(mActivity);

						// Each dot is 10dp square with a 4dp right margin, converted to pixels. At
						// density 2.0 that is 20px with an 8px gap.
						LinearLayout.LayoutParams firstImageParams = new LinearLayout.LayoutParams(
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 10,
										getResources().getDisplayMetrics()),
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 10,
										getResources().getDisplayMetrics()));

						firstImageParams
								.setMargins(
										0,
										0,
										(int) TypedValue
												.applyDimension(
														TypedValue.COMPLEX_UNIT_DIP,
														4,
														getResources()
																.getDisplayMetrics()),
										0);
						image.setLayoutParams(firstImageParams);

						// Only the dot whose index equals the new page gets the filled drawable.
						// The style values are hex digits without a leading '#', so one is added
						// before parseColor.
						if (pos != j) {
							image.setImageResource(R.drawable.empty_circle);
							image.setColorFilter(
									Color.parseColor("#"
											+ homeBottomBarModel
													.getIconcolor()),
									android.graphics.PorterDuff.Mode.SRC_ATOP);
						} else {
							image.setImageResource(R.drawable.filled_circle);
							image.setColorFilter(Color.parseColor("#"
									+ homeBottomBarModel
											.getSelectediconcolor()),
									android.graphics.PorterDuff.Mode.SRC_ATOP);
						}
						pagerAdapterLinearLayout.addView(image);
					}
					// Refreshes only the grid of the page now showing. The size check keeps get()
					// off an empty list.
					if (gridFragmentsListSingleRowSlider.size() > 0)
						gridFragmentsListSingleRowSlider.get(pos).mGridAdapter
								.notifyDataSetChanged();
				} else if (AppConstants.LAYOUT_TYPE == ViewType.DOUBLE_BOTTOM_BAR
						|| AppConstants.LAYOUT_TYPE == ViewType.TOP_DOUBLE_BAR) {
					for (int j = 0; j < gridFragmentsList.size(); j++) {

						ImageView image = new ImageView(mActivity);

						LinearLayout.LayoutParams firstImageParams = new LinearLayout.LayoutParams(
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 10,
										getResources().getDisplayMetrics()),
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 10,
										getResources().getDisplayMetrics()));

						firstImageParams
								.setMargins(
										0,
										0,
										(int) TypedValue
												.applyDimension(
														TypedValue.COMPLEX_UNIT_DIP,
														4,
														getResources()
																.getDisplayMetrics()),
										0);
						image.setLayoutParams(firstImageParams);

						if (pos != j) {
							image.setImageResource(R.drawable.empty_circle);
							image.setColorFilter(
									Color.parseColor("#"
											+ homeBottomBarModel
													.getIconcolor()),
									android.graphics.PorterDuff.Mode.SRC_ATOP);
						} else {
							// In the double-row layouts the selected dot is tinted with the
							// background colour, not with selectediconcolor as in the single-row
							// branch.
							image.setImageResource(R.drawable.filled_circle);
							image.setColorFilter(Color.parseColor("#"
									+ homeBottomBarModel.getBackground_color()),
									android.graphics.PorterDuff.Mode.SRC_ATOP);
						}
						pagerAdapterLinearLayout.addView(image);
					}
					// Same refresh as the single-row branch, but for the double-row page list.
					if (gridFragmentsList.size() > 0)
						gridFragmentsList.get(pos).mGridAdapter
								.notifyDataSetChanged();
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});

		if (AppConstants.LAYOUT_TYPE == ViewType.SINGLE_BOTTOM_SCROLL) {
			// Only the single-row strip gets a background fill, taken from the style model.
			pagerAdapterLinearLayout.setBackgroundColor(Color.parseColor("#"
					+ homeBottomBarModel.getBackground_color()));
		}

		return rootLayout;
	}

	/** awesomePager Adapter for pagination */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The pages are built up front, so getItem hands back these same instances and never
		 * creates new ones.
		 */
		private List<GridFragment> fragments;

		public PagerAdapter(FragmentManager fm, List<GridFragment> fragments) {
			super(fm);
			this.fragments = fragments;

			// Draws the starting dots: one per page, with index 0 filled because the pager opens
			// on the first page. This has to run before the listener exists, which can only redraw
			// dots after a page change.
			for (int j = 0; j < gridFragmentsList.size(); j++) {

				ImageView image = new ImageView(mActivity);

				LinearLayout.LayoutParams firstImageParams = new LinearLayout.LayoutParams(
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 10,
								getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 10,
								getResources().getDisplayMetrics()));

				firstImageParams
						.setMargins(
								0,
								0,
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 4,
										getResources().getDisplayMetrics()), 0);
				image.setLayoutParams(firstImageParams);

				if (j > 0) {
					image.setImageResource(R.drawable.empty_circle);
					image.setColorFilter(
							Color.parseColor("#"
									+ homeBottomBarModel.getIconcolor()),
							android.graphics.PorterDuff.Mode.SRC_ATOP);
				} else {
					image.setImageResource(R.drawable.filled_circle);
					image.setColorFilter(Color.parseColor("#"
							+ homeBottomBarModel.getBackground_color()),
							android.graphics.PorterDuff.Mode.SRC_ATOP);
				}

				pagerAdapterLinearLayout.addView(image);
			}
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

	}

	/** awesomePager Adapter for pagination */
	private class PagerAdapterSingleRowSlider extends FragmentStatePagerAdapter {
		/**
		 * Same paging as PagerAdapter, but for single-row grid fragments.
		 */
		private ArrayList<GridFragmentSingleRowSlider> fragments;

		public PagerAdapterSingleRowSlider(FragmentManager fm,
				ArrayList<GridFragmentSingleRowSlider> fragments) {
			super(fm);
			this.fragments = fragments;

			// Draws the starting dots for the single-row layout. The first page's dot uses
			// selectediconcolor, matching what the page-change listener uses for this layout.
			for (int j = 0; j < fragments.size(); j++) {

				ImageView image = new ImageView(mActivity);

				LinearLayout.LayoutParams firstImageParams = new LinearLayout.LayoutParams(
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 10,
								getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 10,
								getResources().getDisplayMetrics()));

				firstImageParams
						.setMargins(
								0,
								0,
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 4,
										getResources().getDisplayMetrics()), 0);
				image.setLayoutParams(firstImageParams);

				if (j > 0) {
					image.setImageResource(R.drawable.empty_circle);
					image.setColorFilter(
							Color.parseColor("#"
									+ homeBottomBarModel.getIconcolor()),
							android.graphics.PorterDuff.Mode.SRC_ATOP);
				} else {
					image.setImageResource(R.drawable.filled_circle);
					image.setColorFilter(Color.parseColor("#"
							+ homeBottomBarModel.getSelectediconcolor()),
							android.graphics.PorterDuff.Mode.SRC_ATOP);
				}
				pagerAdapterLinearLayout.addView(image);

			}
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup vg, int position) {
			return super.instantiateItem(vg, position);
		}
	}

	/**
	 * Reads the index straight from the pager, so it can differ from selectPageNo when the user
	 * has swiped without selecting anything.
	 */
	public int getCurrentPageNumber() {
		return awesomePager.getCurrentItem();
	}

	@Override
	public void setItemPosition(int pos) {

		// Index 0 is handled apart from the others: the first cell of the first page is
		// highlighted directly when its view exists.
		if (pos == 0) {

			if (AppConstants.LAYOUT_TYPE == ViewType.SINGLE_BOTTOM_SCROLL) {
				HomeBottomBarModel bottomStyleData = ((HolderActivity) mActivity).bottomBar;

				View v = null;
				// mGridView can still be null, or have no children, if the first page's view
				// hasn't been created yet. In that case only the pager moves.
				if (gridFragmentsListSingleRowSlider.size() > 0
						&& gridFragmentsListSingleRowSlider.get(pos) != null
						&& gridFragmentsListSingleRowSlider.get(pos).mGridView != null) {
					v = gridFragmentsListSingleRowSlider.get(pos).mGridView
							.getChildAt(0);
				}
				if (v != null) {
					awesomePager.setCurrentItem(pos, true);
					// Tints the first cell's icon right away instead of waiting for the adapter to
					// redraw it.
					ImageView iv = (ImageView) v
							.findViewById(R.id.ImageView_tabButton);
					iv.setColorFilter(Color.parseColor("#"
							+ bottomStyleData.getSelectediconcolor()),
							android.graphics.PorterDuff.Mode.SRC_ATOP);

					// After recording the selection, the page adapter is refreshed and the holder
					// activity's slider is closed.
					selectGridItem = pos;
					selectPageNo = pos;

					if (gridFragmentsListSingleRowSlider.size() > 0)
						gridFragmentsListSingleRowSlider.get(pos).mGridAdapter
								.notifyDataSetChanged();
					((HolderActivity) mActivity).closeSlider();
				} else {
					awesomePager.setCurrentItem(pos, true);
				}

			} else if (AppConstants.LAYOUT_TYPE == ViewType.DOUBLE_BOTTOM_BAR
					|| AppConstants.LAYOUT_TYPE == ViewType.TOP_DOUBLE_BAR) {
				// The double-row layouts take their colours from the activity's bottomBar, not
				// from the model parsed in onCreateView.
				HomeBottomBarModel bottomStyleData = ((HolderActivity) mActivity).bottomBar;

				View v = null;
				if (gridFragmentsList.size() > 0
						&& gridFragmentsList.get(pos) != null
						&& gridFragmentsList.get(pos).mGridView != null) {
					v = gridFragmentsList.get(pos).mGridView.getChildAt(0);
				}
				if (v != null) {
					awesomePager.setCurrentItem(pos, true);

					// In the double-row layouts the selected cell is marked with a rounded
					// background of radius 12 in the selected-icon colour, not with an icon tint.
					v.setBackground(Utility
							.getGradientDrawableWithSpecificCornerRound(
									12, 12, 12, 12,
									Color.parseColor("#"
											+ bottomStyleData
													.getSelectediconcolor()),
									0, 0));

					selectGridItem = pos;
					selectPageNo = pos;

					if (gridFragmentsList.size() > 0)
						gridFragmentsList.get(pos).mGridAdapter
								.notifyDataSetChanged();
					((HolderActivity) mActivity).closeSlider();
				} else {
					// Unlike the single-row fallback, this path still records the selection when
					// no cell view exists yet.
					selectGridItem = pos;
					selectPageNo = pos;
					awesomePager.setCurrentItem(pos, true);
				}

			}
		} else {
			// A flat index becomes a page and a cell by dividing by the page size. Index 13 gives
			// page 2, cell 3 with five per page, or page 1, cell 5 with eight per page.
			if (AppConstants.LAYOUT_TYPE == ViewType.SINGLE_BOTTOM_SCROLL) {
				selectPageNo = pos / 5;
				selectGridItem = pos % 5;
			} else if (AppConstants.LAYOUT_TYPE == ViewType.DOUBLE_BOTTOM_BAR
					|| AppConstants.LAYOUT_TYPE == ViewType.TOP_DOUBLE_BAR) {
				selectPageNo = pos / 8;
				selectGridItem = pos % 8;
			}
			// Only the pager moves on this path. Nothing is tinted and the slider stays open.
			awesomePager.setCurrentItem(selectPageNo, true);
		}
	}
}
