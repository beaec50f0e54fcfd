/*
 * Builds a slide-out side menu that lists tab entries and styles them with colors from the
 * bottom-bar and slider style models. The four-argument constructor stores the data and calls
 * createLeftSlider, which inflates the layout, wires a CustomizeAdapter whose callback binds each
 * row, and installs the click handler. The row binding and the click handler share selectedPos:
 * binding highlights the row at that index, and clicks or setItemPosition move it. The context
 * must be a HolderActivity, because clicks and layout callbacks cast it to read its menu flags and
 * post messages to its handler.
 */
package com.galnevel.customize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.style.datamodel.LeftSliderStyleModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;

public class LeftSliderView extends RelativeLayout implements ISelectableList {

	Context context;
	private int width;
	private int height;
	private ArrayList<HomeTabData> list;
	private HomeBottomBarModel bottomStyleData;
	private CustomizeAdapter adapter;
	private ListView listView;
	private AdapterView.OnItemClickListener listener;
	private LeftSliderStyleModel leftSliderStyle;
	/**
	 * Index of the highlighted row in the adapter's list. It starts at 0, or at 1 when an EXIT row
	 * is put first, so the first real tab is highlighted and not EXIT.
	 */
	private int selectedPos = 0;
	/**
	 * A copy of list typed as ITypeData for CustomizeAdapter. It is filled after the EXIT row is
	 * inserted, so adapter positions match list positions.
	 */
	private ArrayList<ITypeData> datas;

	/**
	 * This constructor inflates nothing and creates no adapter. Only the four-argument constructor
	 * builds the menu.
	 */
	public LeftSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public LeftSliderView(Context context, ArrayList<HomeTabData> list,
			HomeBottomBarModel bottomSytleData,
			LeftSliderStyleModel leftSliderStyle) {
		super(context);
		this.context = context;
		// Every row's layout params are built from these two values, so each row fills its parent
		// in both directions.
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
		this.list = list;
		this.bottomStyleData = bottomSytleData;
		this.leftSliderStyle = leftSliderStyle;
		createLeftSlider(context);
	}

	private void createLeftSlider(Context context) {
		View sliderLayout = LayoutInflater.from(context).inflate(
				R.layout.left_side_bar_layout, this);
		listView = (ListView) sliderLayout.findViewById(R.id.listView);
		// Style colors are stored as hex digits without a leading '#', so one is added here.
		// Color.parseColor throws IllegalArgumentException if the result is not a valid color.
		listView.setDivider(new ColorDrawable(Color.parseColor("#"
				+ bottomStyleData.getBackground_color())));
		// Sets the divider to 1 dp, converted to pixels for this device.
		listView.setDividerHeight(AQUtility.dip2pixel(context, 1));
		if (AppConstants.isPreviewApp || AppConstants.isCustomized
				|| AppConstants.isPasswordlessPreviewApp) {
			// Preview builds get an extra "EXIT" entry at the top of the list
			HomeTabData homeTabData = new HomeTabData();
			// A feature id of "-1" is the marker that both row binding and the click handler check
			// to recognise the EXIT row.
			homeTabData.set_id("-1");
			homeTabData.setFeature_id("-1");
			homeTabData.setTab_custom_name("EXIT");
			homeTabData.setSort_order("-1");
			homeTabData.setTab_logo_selected_image("");
			homeTabData.setTab_logo_unselected_image("");
			homeTabData.setBg_image("");
			// This inserts into the list the caller passed in, not into a copy, so the caller's
			// list also gains the EXIT row.
			list.add(0, homeTabData);
			selectedPos = 1;
		}
		
		final AQuery aq = new AQuery(context);
		datas = new ArrayList<ITypeData>();
		datas.addAll(list);
		adapter = new CustomizeAdapter(datas, context);
		adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {
			
			// These fields are reassigned on every onSetData call, so they only ever refer to the
			// views of the row bound most recently.
			private ProgressBar menu_image_ProgressBar;
			private TextView TextView_tabButtonTitle;
			private ImageView ImageView_tabImage;
			private RelativeLayout relLayout_tabImage;

			@Override
			public View onViewSet(Context context, CustomizeAdapter.Call call) {
				// Inflates the row layout into the Call view passed in. The cast means the
				// adapter's context must be an Activity.
				View convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.left_slider_gridview_item, call);
				return convertView;
			}

			@Override
			public void onSetData(View convertView, ITypeData data, int position) {
				HomeTabData homeBtn = (HomeTabData) data;
				TextView_tabButtonTitle = (TextView) convertView.findViewById(R.id.TextView_tabButtonTitle);
				 ImageView_tabImage=(ImageView)convertView.findViewById(R.id.ImageView_tabButton);
				 relLayout_tabImage=(RelativeLayout)convertView.findViewById(R.id.LinearLayout_tabButton);
				
				 menu_image_ProgressBar=(ProgressBar)convertView.findViewById(R.id.menu_image_ProgressBar);
				 LinearLayout.LayoutParams tr=new LinearLayout.LayoutParams(width,height);

				 RelativeLayout rl=(RelativeLayout)convertView.findViewById(R.id.layoutTab);
				rl.setLayoutParams(tr);
				// Uses the slider style's background color when one exists. Otherwise it falls
				// back to a fixed dark gradient with a selector.
				if(leftSliderStyle!=null)
				{
				rl.setBackgroundColor(Color.parseColor("#"+leftSliderStyle.getBackGroundColor()));
				}
			else
			{
				rl.setBackground(Utility.getGradientDrawableWithFixedSelector(Color.parseColor("#1c1c1c")));

			}
				
				
					
					ImageView_tabImage.setColorFilter(Color.parseColor("#"+ bottomStyleData.getIconcolor()));
				
					// Rows at selectedPos get the selected icon color behind the icon, and all
					// other rows get the bar background. After selectedPos changes,
					// notifyDataSetChanged rebinds the rows, which moves the highlight.
					if (position == selectedPos) {
						relLayout_tabImage.setBackgroundColor(Color.parseColor("#"+ bottomStyleData.getSelectediconcolor()));
					} else {
						relLayout_tabImage.setBackgroundColor(Color.parseColor("#"+ bottomStyleData.getBackground_color()));
					}
					
					
					TextView_tabButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					// The title is trimmed and upper-cased in the device locale and shown at a
					// fixed 18sp. The text color is set only when a slider style exists.
					TextView_tabButtonTitle.setText(homeBtn.getTab_custom_name().trim().toUpperCase(Locale.getDefault()));
					if(leftSliderStyle!=null)
					TextView_tabButtonTitle.setTextColor(Color.parseColor("#"+leftSliderStyle.getTextColor()));
					
				
					// The EXIT row gets a built-in back icon with 20px padding and needs no
					// download. The else branch resets padding to 0 because recycled row views may
					// still carry it.
					if (homeBtn.getFeature_id().equals("-1")) {
						menu_image_ProgressBar.setVisibility(View.GONE);
						ImageView_tabImage.setImageResource(R.drawable.back_bt);
						ImageView_tabImage.setPadding(20, 20, 20, 20);
					} else 
					{
						ImageView_tabImage.setPadding(0, 0, 0, 0);
						String imageURL = homeBtn.getTab_logo_selected_image();
						// The adjusted URL, built with the sizes 72 and 46, is used both for the
						// cache lookup and for the download, so a later bind finds the image it
						// already fetched.
						imageURL = Utility.getCenterCropLeftSliderImageURL(imageURL, 72, 46);
						
						// On a cache hit the bitmap is shown at once and the spinner is hidden.
						Bitmap bitmap = aq.getCachedImage(imageURL);
						if (bitmap != null) {
							menu_image_ProgressBar.setVisibility(View.GONE);

							
							ImageView_tabImage.setImageBitmap(bitmap);
						} else {
							// Reads the image view's current width as the target width. Before the
							// view is laid out this width is 0.
							int reqWidth = aq.id(ImageView_tabImage).getImageView().getWidth();
							// These are copied into finals because the fields above are
							// overwritten when the next row binds, which can happen before this
							// download finishes.
							final ImageView tabImage = ImageView_tabImage;
							final ProgressBar progressBar = menu_image_ProgressBar;

							// Downloads with the AQuery memory cache off and the file cache on.
							// The spinner stays visible until the callback hides it.
							aq.id(ImageView_tabImage).progress(menu_image_ProgressBar).image(imageURL, false, true, reqWidth, -1, new BitmapAjaxCallback() {
								@SuppressLint("NewApi")
								@Override
								protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
									progressBar.setVisibility(View.GONE);
									tabImage.setImageBitmap(bm);
									// After the bitmap is set, the next layout pass refreshes the
									// adapter only if the menu is open, and the listener then
									// removes itself. While the menu is closed the listener stays
									// registered and checks again on later layout passes.
									tabImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
										    if(((HolderActivity)context).isLeftMenuOut){
										    	adapter.notifyDataSetChanged();
											    // Below API 16 only the older, deprecated remove
											    // method exists.
											    if (Build.VERSION.SDK_INT < 16) {
										             tabImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
										        } else {
										        	tabImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
										        }
										    }
										}

										
									});

							
								}
								
							});
						}

						
					}
				
					
			}
				
		});
		listView.setAdapter(adapter);
		
		// This listener runs on every layout pass of the list and is never removed.
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			

			@Override
			public void onGlobalLayout() {
				// Keep the main layout at its slid-out position while the menu is open
				if(((HolderActivity)context).isLeftMenuOut){
		    	((HolderActivity)context).mainLayout.layout(((HolderActivity)context).animParams.left, ((HolderActivity)context).animParams.top, ((HolderActivity)context).animParams.right, ((HolderActivity)context).animParams.bottom);
		    }
			}
		});

		
		listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
					
					// Rows are CustomizeAdapter.Call views, and getData() returns the bound
					// HomeTabData.
					CustomizeAdapter.Call call = (CustomizeAdapter.Call) view;
					
					// Clicking EXIT sends an exit-warning message, showing the menu button and
					// hiding the back button, instead of opening a section.
					if (((HomeTabData) call.getData()).getFeature_id().equals("-1")) {
						Message msg = new Message();
						msg.arg1 = AppConstants.ACTION_APP_EXIT_WARNING;
						HomeTabData homeTabData = (HomeTabData) call.getData();
						homeTabData.setShowMenu(true);
						homeTabData.setShowBackButton(false);
						msg.obj = homeTabData;
						((HolderActivity) context).mHandler.sendMessage(msg);
					} else {

						// Clicking the row that is already selected only toggles the menu closed,
						// unless the activity is in its rate-or-share section. In that case the
						// row is reopened as a new section.
						if (LeftSliderView.this.selectedPos == pos && !((HolderActivity)context).isRateOrShareSection) {
							((HolderActivity) context).navToggleTopBar.performClick();
						} else {
							

							view.setSelected(true);
							LeftSliderView.this.selectedPos = pos;
							Message msg = new Message();
							msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
							HomeTabData homeTabData = (HomeTabData) call.getData();
							// Feature ids "18" and "17" open with a back button and no menu
							// button. Every other feature gets the menu button.
							if (homeTabData.getFeature_id().equalsIgnoreCase("18")
									|| homeTabData.getFeature_id().equalsIgnoreCase("17")) {
								homeTabData.setShowMenu(false);
								homeTabData.setShowBackButton(true);
							} else {
								homeTabData.setShowMenu(true);
								homeTabData.setShowBackButton(false);
							}

							// A section opened from the menu is sent with clearStack set.
							homeTabData.setClearStack(true);
							msg.obj = homeTabData;
							((HolderActivity) context).mHandler.sendMessage(msg);
							// Rebinds the rows so the highlight moves to the new selectedPos.
							LeftSliderView.this.adapter.notifyDataSetChanged();
							if(((HolderActivity) context).isInMultiBioDecider)
							{
								((HolderActivity) context).navToggleTopBar.performClick();

								
							}
						}
					}

			}
		};
		listView.setOnItemClickListener(listener);
		sliderLayout.setBackgroundColor(Color.parseColor("#"+ bottomStyleData.getBackground_color()));

	}
	@Override
	public void setItemPosition(int position) {
		this.selectedPos = position;
		adapter.notifyDataSetChanged();
	}
}
