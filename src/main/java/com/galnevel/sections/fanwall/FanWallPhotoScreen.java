/*
 * Shows fan-wall posts as a grid of square thumbnails, each a quarter of the screen width, and
 * opens the gallery screen at the tapped item with the full list. The layout and adapter are built
 * in the constructor, so setdata can be called at any time afterwards to swap in a new list and
 * refresh the grid.
 */
package com.galnevel.sections.fanwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class FanWallPhotoScreen extends LinearLayout
{
	private Context										_context;
	private GridView									imageGrid;
	private AQuery										aq;
	private String										tabID;
	private ImageGridAdapter							grid;

	/**
	 * Read by the adapter on every call; setdata replaces it whole.
	 */
	private ArrayList<FanPostDataModel>	AllPhotoData	= new ArrayList<FanPostDataModel>();

	/**
	 * Screen width divided by 4, so 1080 pixels gives 270; used both as the cell size and as the
	 * requested thumbnail size.
	 */
	private int											displayIconWidth;

	public FanWallPhotoScreen(Context context)
	{
		super(context);
		this._context = context;
		initUi();
	}

	public FanWallPhotoScreen(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this._context = context;
		initUi();
	}

	/**
	 * Replaces the list reference with the caller's list and asks the grid to redraw.
	 */
	public void setdata(ArrayList<FanPostDataModel> AllPhotoData) {
		this.AllPhotoData = AllPhotoData;
		grid.notifyDataSetChanged();
	}

	private void initUi()
	{
		aq = new AQuery(_context);
		Display display = ((Activity) _context).getWindowManager().getDefaultDisplay();
		displayIconWidth = display.getWidth() / 4;

		LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.fanwall_photo_layout, this);
		imageGrid = (GridView) view.findViewById(R.id.photos_grid);
		grid = new ImageGridAdapter(_context);
		imageGrid.setAdapter(grid);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				ArrayList<IPhotoData> PostData = new ArrayList<IPhotoData>();
				// Every post in the list is passed along with the tapped position, so the gallery
				// can page through all photos starting from that one.
				PostData.addAll(AllPhotoData);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("PROPERTY_FRAGMENT_NAME", GalleryFragmentFanWall.class.getName());
				bundle.putString("TabID", tabID);
				bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", PostData);
				bundle.putInt("POSITION", position);
				bundle.putString("heading", ((HolderActivity) _context).topbarLayout.getTitle());
				intent.putExtras(bundle);
				intent.setClass(_context, GalleryFragmentFanWall.class);
				_context.startActivity(intent);
			}
		});
	}

	public class ImageGridAdapter extends BaseAdapter
	{

		Context	context;

		ImageGridAdapter(Context context)
		{
			super();
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return AllPhotoData.size();
		}

		@Override
		public FanPostDataModel getItem(int position)
		{
			return AllPhotoData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final FanPostDataModel menuItem = AllPhotoData.get(position);

			// Each call inflates its own cell and sizes the image to a displayIconWidth square.
			View view = LayoutInflater.from(_context).inflate(R.layout.photo_item, null);
			ProgressBar menu_image_ProgressBar = (ProgressBar) view.findViewById(R.id.menu_image_ProgressBar);
			final ImageView menuImage = (ImageView) view.findViewById(R.id.menu_image);
			menuImage.setLayoutParams(new RelativeLayout.LayoutParams(displayIconWidth, displayIconWidth));
			String imageURL = menuItem.getImg();
			imageURL = Utility.getSquareImageThumbPhotoURL(imageURL, displayIconWidth, displayIconWidth);
			// The thumbnail URL is the cache key; on a hit the bitmap is shown at once as the
			// background, and the progress bar is not attached.
			Bitmap bitmap = aq.getCachedImage(imageURL);
			if (bitmap != null)
			{
				Drawable d = new BitmapDrawable(getResources(), bitmap);
				menuImage.setBackgroundDrawable(d);
			}
			else
			{
				int reqWidth = aq.id(menuImage).getImageView().getWidth();

				// On a miss, the progress bar shows while AQuery loads with memory cache off and
				// file cache on; the callback sets the image the default way, then repeats the
				// bitmap as the background.
				aq.id(menuImage).progress(menu_image_ProgressBar).image(imageURL, false, true, reqWidth, -1, new BitmapAjaxCallback()
				{

					@Override
					protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
					{
						super.callback(url, iv, bm, status);

						Drawable d = new BitmapDrawable(getResources(), bm);
						menuImage.setBackgroundDrawable(d);
					}
				});
			}
			return view;
		}
	}
}
