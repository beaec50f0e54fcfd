/*
 * Feeds a grid of navigation buttons, turning each HomeTabData in the list into one cell with an
 * icon and a title, styled from an optional MoreScreenModel. getView reuses recycled cells through
 * a ViewHolder kept as the view's tag. It takes the icon from AQuery's cache when it is there and
 * otherwise loads it asynchronously at the image view's current width. The constructor keeps the
 * caller's list itself, so changes to it show on the next getCount or getView.
 */
package com.galnevel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.style.datamodel.MoreScreenModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class MoreBtnNavGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HomeTabData> btnList;
	private MoreScreenModel mStyleData;
	private final AQuery aq;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call;
	 * the async callback below uses its own view argument instead.
	 */
	private ViewHolder viewHolder;

	public MoreBtnNavGridAdapter(Context context, ArrayList<HomeTabData> btnList, MoreScreenModel styleData) {
		mContext = context;
		this.btnList = btnList;
		mStyleData = styleData;
		aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return btnList.size();
	}

	@Override
	public HomeTabData getItem(int position) {
		return btnList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflating with a null parent means layout params declared on the item layout's root
			// are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_screen_sliding_tabs_page_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageVIew = (ImageView) convertView.findViewById(R.id.ImageView_tabButton);
			viewHolder.mTitle = (TextView) convertView.findViewById(R.id.TextView_tabButtonTitle);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HomeTabData btn = getItem(position);
		// Only rows with a feature id get an icon and title; other rows are returned as inflated
		// or recycled.
		if (btn.getFeature_id() != null) {
			// The stored colour has "#" prepended, so a value such as "FF8800" becomes "#FF8800";
			// Color.parseColor throws IllegalArgumentException if the result is not a valid
			// colour, and SRC_ATOP tints only the icon's opaque pixels.
			if (mStyleData != null)
				viewHolder.mImageVIew.setColorFilter(Color.parseColor("#" + mStyleData.getIconcolor()), PorterDuff.Mode.SRC_ATOP);

			Bitmap bitmap = aq.getCachedImage(btn.getTab_logo_selected_image());

			if (bitmap != null) {
				viewHolder.mImageVIew.setImageBitmap(bitmap);
			} else {
				// Before the view is first laid out this width is 0.
				final int reqWidth = aq.id(viewHolder.mImageVIew).getImageView().getWidth();
				aq.id(viewHolder.mImageVIew).image(btn.getTab_logo_selected_image(), false, true, reqWidth, -1, new BitmapAjaxCallback() {

					@Override
					protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						super.callback(url, iv, bm, status);
						// Apply to the view this request was made for, not the most recently bound row
						iv.setImageBitmap(bm);
					}
				});
			}

			viewHolder.mTitle.setText(btn.getTab_custom_name());
			if (mStyleData != null)
				Utility.setBottomTextStyles(viewHolder.mTitle, mStyleData.getFont(), mStyleData.getText_color(), mStyleData.getText_size());
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView mImageVIew;
		private TextView mTitle;
	}
}
