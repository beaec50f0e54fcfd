/*
 * Shows the bottom bar's grid cells, one adapter per grid page of a PagerWithGridFragment. The
 * constructor sizes every cell from the screen width. getView binds each cell's image, title and
 * style from HolderActivity's bottomBar model, then colors its background by the shared selection
 * (PagerWithGridFragment.selectPageNo and selectGridItem). GridFragment sets isGridItemClicked and
 * notifies every adapter after a tap, and getPageNumber finds this adapter's page in the
 * fragment's gridFragmentsList.
 */
package com.galnevel.customize.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private int height;
	/**
	 * Set on each getView call: true when the pager still shows the page seen on the previous call
	 * and the cell was recycled.
	 */
	private boolean isSameView=false;
	private LayoutInflater mInflater;
	/**
	 * GridFragment sets this on a tap so that the next getView rebinds even position 0; that
	 * rebind clears it.
	 */
	public boolean isGridItemClicked=false;
	private ViewHolder viewHolder;
	private int width;
	private Context context;
	/**
	 * Cell of the most recent getView call, overwritten on every call rather than kept per
	 * position.
	 */
	private View view;
	ArrayList<HomeTabData> gridItems;
	/**
	 * Pager page seen on the previous getView call, starting at 0.
	 */
	private int currentPage=0;
	private PagerWithGridFragment mainActivityFragment;
	private final AQuery aq;

	@SuppressWarnings("deprecation")
	public GridAdapter(Context context, ArrayList<HomeTabData> gridItems,PagerWithGridFragment mainActivityFragment) {
		this.mInflater = (LayoutInflater) (context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.gridItems = gridItems;
		this.mainActivityFragment = mainActivityFragment;
		// Casting to Activity throws ClassCastException for any other context. A cell is a quarter
		// of the screen width both ways: a 1080 px screen gives 270, laid out later as 250 by 250.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
		int width=display.getWidth();
		this.width= width/4;
		this.height=width/4;
		aq=new AQuery(context);
	}
	public ArrayList<HomeTabData> getItems() {
		return this.gridItems;
	}
	/**
	 * Only swaps the list reference; getCount and getView read the new list from their next call
	 * on.
	 */
	public void setItems(ArrayList<HomeTabData> gridItems) {
		this.gridItems = gridItems;
	}

	@Override
	public int getCount() {
		return gridItems.size();
	}

	@Override
	public Object getItem(int position) {
		return gridItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.view = convertView;
		// Style is read anew on every call, so style changes show on the next redraw.
		HomeBottomBarModel bottomStyleData=((HolderActivity) context).bottomBar;
		
		
		
		// Compares the pager's page with the one recorded last time and records the new one when
		// it differs.
		if(mainActivityFragment.awesomePager.getCurrentItem()==currentPage){
			isSameView=true;
		}else{
			currentPage=mainActivityFragment.awesomePager.getCurrentItem();
			isSameView=false;
		}
		
		// A freshly inflated cell is always bound, whatever the page check decided.
		if (view == null) {
			isSameView=false;
			view = mInflater.inflate(R.layout.bottom_two_row_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (ImageView) view.findViewById(R.id.ImageView_tabButton);
			viewHolder.mTitle = (TextView) view.findViewById(R.id.TextView_tabButtonTitle);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Rebinding is skipped only for a recycled position 0 on an unchanged page with no pending
		// tap. For example, a redraw of position 0 while still on page 2 keeps its old content.
		if(!isSameView || position!=0 || isGridItemClicked){
			isGridItemClicked=false;
	
		HomeTabData homeTabData =gridItems.get(position);
	
		String imageURL = homeTabData.getTab_logo_selected_image();
		// The transformed URL is also the cache key used just below.
		imageURL=Utility.getCenterCropImageURL(imageURL, 300, 160, 20);
		
		// A bitmap already in AQuery's memory cache is shown at once, with no load.
		Bitmap cachedImage = aq.getCachedImage(imageURL);
		if (cachedImage != null) {
			viewHolder.mImageView.setImageBitmap(cachedImage);
		} else {
			aq.id(viewHolder.mImageView).getImageView().getWidth();
			// Otherwise the image loads asynchronously, using memory and file caching, and the
			// callback sets it on arrival.
			aq.id(viewHolder.mImageView).image(imageURL, true, true, 0, -1,
					new BitmapAjaxCallback() {
						protected void callback(String url, ImageView iv, Bitmap bm,
								AjaxStatus status) {
							iv.setImageBitmap(bm);
						};
					});
			aq.id(viewHolder.mImageView).image(imageURL, true, true);
		}

		viewHolder.mTitle.setText(homeTabData.getTab_custom_name());

		view.setPadding(5, 5, 5, 5);
		
		// Style colors are stored without '#', and one is added here. A malformed value makes
		// Color.parseColor throw IllegalArgumentException.
		viewHolder.mImageView.setColorFilter(Color.parseColor("#"+bottomStyleData.getIconcolor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
		viewHolder.mTitle.setTextColor(Color.parseColor("#"+bottomStyleData.getIconcolor()));
		// The size is in sp; a non-numeric string throws NumberFormatException.
		viewHolder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,Float.parseFloat(bottomStyleData.getText_size()));
		// Each cell is 20 px smaller than its quarter-width slot, which leaves gaps between cells.
		view.setLayoutParams(new android.widget.AbsListView.LayoutParams(width-20, height-20));
		
		view.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12,
												Color.parseColor("#"+bottomStyleData.getBackground_color()), 0, 0)); 
		
		}
		
		
		// Runs even when rebinding was skipped, so the highlight always follows the shared
		// selection. Only the cell matching both the selected page (this adapter's own page) and
		// the selected position gets the selected color and a first corner radius of 2.
		if(position == PagerWithGridFragment.selectGridItem && getPageNumber()==PagerWithGridFragment.selectPageNo){
			view.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(2, 12, 12, 12,
					Color.parseColor("#"+bottomStyleData.getSelectediconcolor()), 0, 0)); 
		}else{
			view.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12,
					Color.parseColor("#"+bottomStyleData.getBackground_color()), 0, 0)); 
		}
		
		return view;
	}

	/**
	 * This adapter's own page: the index of the grid page that holds it, or -1.
	 */
	private int getPageNumber() {
		// Matches by identity, so only the exact adapter instance held by a page counts.
		for (int i = 0; i < mainActivityFragment.gridFragmentsList.size(); i++) {
			if (mainActivityFragment.gridFragmentsList.get(i).mGridAdapter == this)
				return i;
		}
		return -1;
	}

	/**
	 * Caches a cell's two child views in its tag, so recycled cells skip findViewById.
	 */
	public class ViewHolder {
		private ImageView mImageView;
		private TextView mTitle;
	}

}
