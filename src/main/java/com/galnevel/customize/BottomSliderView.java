/*
 * Builds a horizontally scrolling bottom bar of tab buttons, each one fifth of the screen width
 * square, styled from a HomeBottomBarModel. The constructor stores the tab list and inflates the
 * layout, and a CustomizeAdapter then draws each HomeTabData through the onViewSet and onSetData
 * callbacks. selectedPos is the shared state. onSetData colors the row at that index as selected,
 * and a tap or setItemPosition changes it and redraws the rows. A tap dispatches by id: "-1" pops
 * the back stack, "-2" calls the current fragment's map handler, and any other id is posted to the
 * host activity's handler to open a section.
 */
package com.galnevel.customize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.sections.multibio.TeamMemberDetailsInfoFragment;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class BottomSliderView extends RelativeLayout implements ISelectableList{

	private HorizontalListView listview;
	private RelativeLayout sliderRelLayout;
	private ArrayList<ITypeData> datas;
	public CustomizeAdapter adapter;
	private AdapterView.OnItemClickListener listener;
	private ArrayList<HomeTabData> list = null;
	private Context _context;
	private HomeBottomBarModel bottomStyleData;
	private int width;
	private int height;

	/**
	 * Starts at 0, so the first tab is highlighted before any tap or setItemPosition call.
	 */
	private  int selectedPos = 0;

	public BottomSliderView(Context context, ArrayList<HomeTabData> list, HomeBottomBarModel bottombar) 
	{
		super(context);
		_context = context;
		if (bottombar != null) {
			bottomStyleData = bottombar;
		}
		else {
			bottomStyleData = new HomeBottomBarModel();
		}
		// The context must be an Activity, and later code also casts it to HolderActivity. On a
		// 1080-pixel-wide display each tab is 216 by 216, so five fit across.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x / 5;
		height = size.x / 5;
		
		// The caller's list is kept by reference, so set_list clears and refills that same object.
		this.list =list;
		createBottomSlider(context);
	}

	/**
	 * Works only after the constructor has run, since datas and adapter are created in
	 * createBottomSlider. It refills both the kept list and the adapter's datas copy, then asks
	 * the adapter to rebind.
	 */
	public void set_list(ArrayList<HomeTabData> list) {

		this.list.clear();
		this.list.addAll(list);
		this.datas.clear();
		this.datas.addAll(this.list);
		this.adapter.notifyDataSetChanged();
	}

	private void createBottomSlider(final Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		Log.v("post", "******1");
		// Passing this as the root attaches the inflated layout to this view, so the lookups below
		// find its children.
		View slider=inflater.inflate(R.layout.bottom_bar_with_scrolling_layout, this);

		sliderRelLayout = (RelativeLayout) slider.findViewById(R.id.sliderParent);
		listview = (HorizontalListView) slider.findViewById(R.id.listview);
		// One AQuery serves every row, both for cache lookups and for async image loads.
		final AQuery aq = new AQuery(context);
		datas = new ArrayList<ITypeData>();

		datas.addAll(list);

		adapter = new CustomizeAdapter(datas, context);

		adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {

			private TextView TextView_tabButtonTitle;
			private ImageView ImageView_tabImage;
			@Override
			public View onViewSet(Context context, CustomizeAdapter.Call call) 
			{
				// Each row is inflated into the Call container and fixed at width by height.
				View convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.home_screen_sliding_tabs_page_gridview_item, call);

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
				convertView.setLayoutParams(param);
				return convertView;
			}

			@Override
			public void onSetData(View view, ITypeData data, int position) 
			{
				HomeTabData homeBtn = (HomeTabData) data;
				TextView_tabButtonTitle = (TextView) view.findViewById(R.id.TextView_tabButtonTitle);
				ImageView_tabImage = (ImageView) view.findViewById(R.id.ImageView_tabButton);

				LinearLayout.LayoutParams params ;

				// In the multi-bio info screen the tab also gets weight 1, so it can take a share
				// of the leftover space in a LinearLayout parent.
				if (((HolderActivity)_context).isInMultiBioInfoScreen) {

					params = new LinearLayout.LayoutParams(width, height, 1f);		

				}
				else {
					params = new LinearLayout.LayoutParams(width, height);
				}

				RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layoutTab);
				layout.setLayoutParams(params);

				TextView_tabButtonTitle.setText(homeBtn.getTab_custom_name().trim());

				// Selected tab uses the selected icon color for both text and icon
				if(position==selectedPos){
					Log.v("pos", position+","+selectedPos+"if");
					Utility.setBottomTextStyles(TextView_tabButtonTitle,bottomStyleData.getFont(),bottomStyleData.getSelectediconcolor(),bottomStyleData.getText_size() );
					ImageView_tabImage.setColorFilter(Color.parseColor("#"+bottomStyleData.getSelectediconcolor()),PorterDuff.Mode.SRC_ATOP );
				}else{
					Log.v("pos", position+","+selectedPos+"else");
					Utility.setBottomTextStyles(TextView_tabButtonTitle,bottomStyleData.getFont(),bottomStyleData.getText_color(),bottomStyleData.getText_size());
					ImageView_tabImage.setColorFilter(Color.parseColor("#"+bottomStyleData.getIconcolor()),PorterDuff.Mode.SRC_ATOP );
				}

				// With an empty image URL a built-in icon is used: location for feature id "-2",
				// info otherwise. With a URL, a cached bitmap is shown at once. A cache miss loads
				// the image asynchronously, and the info icon is used if no bitmap comes back.
				if (!homeBtn.getTab_logo_selected_image().equalsIgnoreCase("")){

					Bitmap bitmap = aq.getCachedImage(homeBtn.getTab_logo_selected_image());
					if(bitmap != null ){
						ImageView_tabImage.setImageBitmap(bitmap);
					}
					else {
						int reqWidth = aq.id(ImageView_tabImage).getImageView().getWidth();
						aq.id(ImageView_tabImage).image(homeBtn.getTab_logo_selected_image(),true,true,reqWidth,-1,new BitmapAjaxCallback() {

							@Override
							protected void callback(String url, ImageView iv, Bitmap bm,
									AjaxStatus status) {

								super.callback(url, iv, bm, status);
								if(bm==null){
									iv.setImageResource(R.drawable.icon_info);
								}else {
									iv.setImageBitmap(bm);
								}
							}
						});
					}
				}
				else {
					if (homeBtn.getFeature_id().equalsIgnoreCase("-2")) {
						ImageView_tabImage.setImageResource(R.drawable.icon_location);
					}
					else {
						ImageView_tabImage.setImageResource(R.drawable.icon_info);
					}
				}
			}

		});

		listview.setAdapter(adapter);	 
		listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long arg3) 
			{

				// Tapping the tab that is already selected does nothing.
				if(selectedPos!=pos){
					// The row must be a Call whose first child is the tab layout, with the icon at
					// child 0 and the title at child 1. The tapped row is restyled at once, before
					// the rebind.
					CustomizeAdapter.Call call=(CustomizeAdapter.Call) v;
					RelativeLayout view = (RelativeLayout) call.getChildAt(0);
					ImageView image=(ImageView) view.getChildAt(0);
					TextView TextView_tabButtonTitle=(TextView) view.getChildAt(1);

					Utility.setBottomTextStyles(TextView_tabButtonTitle,bottomStyleData.getFont(),bottomStyleData.getSelectediconcolor(),bottomStyleData.getText_size());
					image.setColorFilter(Color.parseColor("#"+bottomStyleData.getSelectediconcolor()),PorterDuff.Mode.SRC_ATOP );
					view.setSelected(true);

					if (((HomeTabData) call.getData()).get_id().equalsIgnoreCase("-1")){
						((HolderActivity)_context).getSupportFragmentManager().popBackStackImmediate();
					}
					else if(((HomeTabData) call.getData()).get_id().equalsIgnoreCase("-2")){

						// The current fragment is cast to TeamMemberDetailsInfoFragment, so "-2"
						// tabs rely on that fragment being shown.
						if (((HolderActivity)context).getCurrentFragment() != null) {
							((TeamMemberDetailsInfoFragment) ((HolderActivity)context).getCurrentFragment()).onMapClick(context);
						}
					}
					else{	

						HomeTabData homeTabData = (HomeTabData) call.getData();
						Message msg = new Message();
						msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
						// Feature ids 18, 17 and 1000 open with a back button and no menu, as does
						// 26 when the wallet is enabled. All other ids show the menu. Every
						// section opened from here clears the stack.
						if (homeTabData.getFeature_id().equalsIgnoreCase("18") || homeTabData.getFeature_id().equalsIgnoreCase("17") || homeTabData.getFeature_id().equalsIgnoreCase("1000") || (((HolderActivity)_context).mobAppSettingDataModel.isWalletEnabled() && homeTabData.getFeature_id().equalsIgnoreCase("26"))) {
							homeTabData.setShowMenu(false);
							homeTabData.setShowBackButton(true);
						}
						else {
							homeTabData.setShowMenu(true);
							homeTabData.setShowBackButton(false);
						}
						homeTabData.setClearStack(true);
						msg.obj = homeTabData;
						((HolderActivity)_context).mHandler.sendMessage(msg);
					}
					// After the tap is dispatched, the rebind redraws the old selection in the
					// normal colors.
					selectedPos = pos;
					adapter.notifyDataSetChanged();
				}
			}
		};

		listview.setOnItemClickListener(listener);
		
		// Colors in the model are stored without the leading "#". Color.parseColor throws
		// IllegalArgumentException on a malformed value.
		listview.setBackgroundColor(Color.parseColor("#"+bottomStyleData.getBackground_color()));

		// The container and the list share one params object, full width and one tab tall.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		
		sliderRelLayout.setLayoutParams(params);
		listview.setLayoutParams(params);
	}

	@Override
	public void setItemPosition(int pos) {
		// Unlike a tap, this only moves the highlight and triggers no navigation.
		selectedPos = pos;
		adapter.notifyDataSetChanged();


	}


}
