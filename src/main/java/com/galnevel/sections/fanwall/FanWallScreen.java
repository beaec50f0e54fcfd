/*
 * Shows fan-wall posts in a pull-to-refresh list and lets the user like, comment on, share and
 * open each post. Posts arrive through SetData, which copies them into postArrayList; PostAdapter
 * reads that list and draws even rows with the left card and odd rows with the right card. A host
 * IsetData listener, set through setViewListenor, is asked to reload on pull-down or on the "All"
 * tab, and receives a post when a card, avatar or comment button is tapped. The listener must be
 * set before any of those events, because isetview is used without a null check. The Context must
 * be a HolderActivity, since both initUi and the gallery launch cast it.
 */
package com.galnevel.sections.fanwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.social.SocialManager;
import com.galnevel.timeago.TimeAgo;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.volley.SocialUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FanWallScreen extends LinearLayout {
	/**
	 * Backing list for PostAdapter. SetData replaces it with a fresh copy, so the in-place
	 * distance sort changes only this copy and never the caller's list.
	 */
	private ArrayList<FanPostDataModel> postArrayList;
	private Context _context;
	private PostAdapter adapter;
	private AQuery aq;
	/**
	 * True means posts stay in the order the host supplied; false means they are sorted by
	 * distance. initUi starts it at true.
	 */
	private boolean isAllSelected;
	/**
	 * Edge length in pixels of the square post thumbnails, a quarter of the display width. For
	 * example, a 1080-pixel-wide display gives 270.
	 */
	private int displayIconWidth;

	private Button Button_all;
	private Button Button_nearMe;

	/**
	 * Host listener. It stays null until setViewListenor is called, and the pull-down, "All" and
	 * tap handlers all dereference it.
	 */
	private IsetData isetview;

	/**
	 * Used when the view is inflated from XML. Both constructors create the list before initUi,
	 * because initUi builds the adapter that reads it.
	 */
	public FanWallScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		postArrayList = new ArrayList<FanPostDataModel>();
		_context = context;
		initUi();
	}

	public FanWallScreen(Context context) {
		super(context);
		postArrayList = new ArrayList<FanPostDataModel>();
		_context = context;
		initUi();
	}

	// *****************************************************************************************************
	// ***********************************|| PUBLIC METHODS ||********************************************
	// *****************************************************************************************************
	public void SetData(ArrayList<FanPostDataModel> postArrayList) {
		this.postArrayList = new ArrayList<FanPostDataModel>();
		this.postArrayList.addAll(postArrayList);
		// In near-me mode the new data is re-sorted, and updateListForNearMe notifies the adapter
		// itself. Otherwise the adapter is notified directly, since initUi has already created it.
		if (!isAllSelected) {
			updateListForNearMe();
		} else
			adapter.notifyDataSetChanged();
	

	}

	public void setViewListenor(IsetData mainsetview) {
		isetview = mainsetview;
	}

	// *****************************************************************************************************
	// ***********************************|| PRIVATE METHODS ||*******************************************
	// *****************************************************************************************************
	private void initUi() {
		aq = new AQuery(_context);
		isAllSelected = true;
		// Needs an Activity context to reach the window manager. The width is in pixels.
		Display display = ((Activity) _context).getWindowManager().getDefaultDisplay();  
		displayIconWidth=display.getWidth()/4;

		LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children directly to this
		// LinearLayout.
		View view = inflater.inflate(R.layout.fanwall_screen, this);

		PullDownToRefresh ListView_postList = (PullDownToRefresh) view.findViewById(R.id.ListView_postList);
		ListView_postList.setListViewTouchListener(new PullDownToRefresh.ListViewTouchEventListener() {

			@Override
			public void onListViewPulledDown() {
				// A pull-down does not reload anything here; the host is expected to fetch data
				// and call SetData.
				isetview.setDatafull();

			}
		});
		adapter = new PostAdapter(_context);
		ListView_postList.setAdapter(adapter);

		// When nearby is off, the tab bar is hidden and the two buttons are never looked up.
		// Button_all and Button_nearMe then stay null, and the mode stays "All".
		if (!((HolderActivity) _context).mobAppSettingDataModel.isShow_nearby()) {
			view.findViewById(R.id.ImageView_tabsBelowThickLine).setVisibility(GONE);
			view.findViewById(R.id.LinearLayout_alNearMeParentLayout).setVisibility(GONE);
		} else {
			
			Button_all = (Button) view.findViewById(R.id.Button_all);
			Button_nearMe = (Button) view.findViewById(R.id.Button_nearMe);
			// Restyles both buttons to mark "All" as selected, then asks the host for the full
			// list again. The sort is done in place, so the host's original order cannot be
			// restored from the local copy.
			Button_all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isAllSelected = true;
					Button_all.setBackgroundResource(R.drawable.allnearme_right_sel);
					Button_all.setTextColor(getResources().getColor(R.color.al_nearme_btn_text));
					Button_nearMe.setBackgroundResource(R.drawable.allnearme_left_unsel);
					Button_nearMe.setTextColor(getResources().getColor(R.color.white));
					updateListForAll();
				}
			});
			// Restyles both buttons to mark "Near me" as selected, then sorts the current list by
			// distance without contacting the host.
			Button_nearMe.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isAllSelected = false;
					Button_all.setBackgroundResource(R.drawable.allnearme_right_unsel);
					Button_all.setTextColor(getResources().getColor(R.color.white));
					Button_nearMe.setBackgroundResource(R.drawable.allnearme_left_sel);
					Button_nearMe.setTextColor(getResources().getColor(R.color.al_nearme_btn_text));
					updateListForNearMe();
				}
			});
		
		}
		
		
	}

	/**
	 * Sorts the list in place by ascending distance from the current location. For example, posts
	 * at 2.3 and 0.5 end up ordered 0.5 then 2.3.
	 */
	protected void updateListForNearMe() {
		Collections.sort(postArrayList, new Comparator<FanPostDataModel>() {
			@Override
			public int compare(FanPostDataModel c1, FanPostDataModel c2) {
				return Double.valueOf(c1.getDistanceFromCurLoc()).compareTo(Double.valueOf(c2.getDistanceFromCurLoc()));
			}
		});
		// Guarded because the adapter is null until initUi has created it.
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	/**
	 * Full-list mode is restored by a host reload, not by any local work.
	 */
	protected void updateListForAll() {
		isetview.setDatafull();
	}

	/**
	 * Exposes postArrayList to the ListView. Positions map directly onto list indices, and
	 * getItemId returns the position itself.
	 */
	private class PostAdapter extends BaseAdapter {
		Context context;

		public PostAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return postArrayList.size();
		}

		@Override
		public FanPostDataModel getItem(int position) {
			return postArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	
		
		/**
		 * This single holder field is shared across getView calls. Each call assigns it, either to
		 * a new holder or to the recycled row's tag, before using it.
		 */
		ViewHolder viewHolder=null;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row inflates a layout that contains both a left and a right card, and the
			// holder keeps references to both. Recycled rows get their holder back from the view
			// tag.
			if (convertView == null) {
				
				viewHolder= new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.fanwall_post_list_item_layout, null);
				viewHolder.leftTextView_userName = (TextView) convertView.findViewById(R.id.leftTextView_userName);
				viewHolder.leftTextView_time = (TextView) convertView.findViewById(R.id.leftTextView_time);
				viewHolder.leftTextView_content = (TextView) convertView.findViewById(R.id.leftTextView_content);
				viewHolder.leftImageView_postedImage = (ImageView) convertView.findViewById(R.id.leftImageView_postedImage);
				viewHolder.leftImageView_likeButton = (ImageView) convertView.findViewById(R.id.leftImageView_likeButton);
				viewHolder.leftImageView_commentButton = (ImageView) convertView.findViewById(R.id.leftImageView_commentButton);
				viewHolder.leftImageView_shareButton = (ImageView) convertView.findViewById(R.id.leftImageView_shareButton);
				viewHolder.leftImageView_userPhoto = (ImageView) convertView.findViewById(R.id.leftImageView_userPhoto);
				viewHolder.leftpostLayout=(RelativeLayout) convertView.findViewById(R.id.leftRelativeLayout_postParentLayout);
				viewHolder.numberOfCommentsLeftTV=(TextView) convertView.findViewById(R.id.numberOfCommentsLeftTV);

				
				viewHolder.rightTextView_userName = (TextView) convertView.findViewById(R.id.rightTextView_userName);
				viewHolder.rightTextView_time = (TextView) convertView.findViewById(R.id.rightTextView_time);
				viewHolder.rightTextView_content = (TextView) convertView.findViewById(R.id.rightTextView_content);
				viewHolder.rightImageView_postedImage = (ImageView) convertView.findViewById(R.id.rightImageView_postedImage);
				viewHolder.rightImageView_likeButton = (ImageView) convertView.findViewById(R.id.rightImageView_likeButton);
				viewHolder.rightImageView_commentButton = (ImageView) convertView.findViewById(R.id.rightImageView_commentButton);
				viewHolder.rightImageView_shareButton = (ImageView) convertView.findViewById(R.id.rightImageView_shareButton);
				viewHolder.rightImageView_userPhoto = (ImageView) convertView.findViewById(R.id.rightImageView_userPhoto);
				viewHolder.rightpostLayout=(RelativeLayout) convertView.findViewById(R.id.rightRelativeLayout_postParentLayout);
				viewHolder.numberOfCommentsRightTV=(TextView) convertView.findViewById(R.id.numberOfCommentsRightTV);

				convertView.setTag(viewHolder);
				}else{  
					 viewHolder = (ViewHolder) convertView.getTag();  
					}
			
			
			// These two containers are looked up on every call rather than kept in the holder.
			View leftView=convertView.findViewById(R.id.leftView);
			View rightView=convertView.findViewById(R.id.rightView);
		
			// Rows alternate sides by position: 0, 2 and 4 use the left card; 1 and 3 use the
			// right card.
			if(position%2==0){
		
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.GONE);
				viewHolder.leftTextView_userName.setText(getItem(position).getFanDataModel().getFirstName());
				// Clears the avatar so a recycled row does not show the previous post's photo
				// while the new one loads.
				viewHolder.leftImageView_userPhoto.setImageBitmap(null);
				TimeAgo timeAgo = new TimeAgo(context);
				// created is parsed as a whole number of seconds and scaled to milliseconds; for
				// example, "60" becomes 60000. Long.parseLong throws NumberFormatException if the
				// string is not numeric.
				String time = timeAgo.timeAgo(Long.parseLong(getItem(position).getCreated()) * 1000);
				// Visibility is reset first because a recycled row may have hidden this label for
				// an earlier post with an empty time.
				viewHolder.leftTextView_time.setVisibility(VISIBLE);
				if (time.equals(""))
					viewHolder.leftTextView_time.setVisibility(GONE);
				else
					viewHolder.leftTextView_time.setText(time);

				viewHolder.leftTextView_content.setText(getItem(position).getPost());
				viewHolder.leftTextView_content.setLinksClickable(true);
				viewHolder.leftTextView_content.setMovementMethod(LinkMovementMethod.getInstance());
				
				viewHolder.leftTextView_content.setEllipsize(TextUtils.TruncateAt.END);

				

				// Only URLs starting with "http" (which includes "https") are shown; any other
				// value hides the image view.
				if (getItem(position).getImg() != null && getItem(position).getImg().startsWith("http")) {
					viewHolder.leftImageView_postedImage.setVisibility(View.VISIBLE);
					String imageURL = getItem(position).getImg();
					// Asks for a square thumbnail whose side is displayIconWidth.
					imageURL = Utility.getSquareImageThumbPhotoURL(imageURL,displayIconWidth,displayIconWidth);
					// A bitmap already in AQuery's memory cache is set at once. Otherwise the
					// image is loaded asynchronously with ratio 1 and anchor 0.
					Bitmap bitmap = aq.getCachedImage(imageURL);

					if (bitmap != null) {
						aq.id(viewHolder.leftImageView_postedImage).image(bitmap);
					} else {
				       ImageOptions options = new ImageOptions();
					   options.ratio = 1;
				       options.anchor = 0;
				       aq.id( viewHolder.leftImageView_postedImage).image( imageURL, options );
					}
				} else {
					viewHolder.leftImageView_postedImage.setVisibility(GONE);
				}

				if (getItem(position).getFanDataModel() != null && getItem(position).getFanDataModel().getUserPhoto() != null
						&& getItem(position).getFanDataModel().getUserPhoto().startsWith("http")) {
					// The avatar cache is keyed on the raw photo URL, with no thumbnail
					// conversion.
					Bitmap bitmap = aq.getCachedImage(getItem(position).getFanDataModel().getUserPhoto());

					if (bitmap != null) {
						aq.id(viewHolder.leftImageView_userPhoto).image(bitmap, Float.MAX_VALUE);
					} else {
						
						// This width is 0 if the view has not been laid out yet. AQuery receives
						// it as the target width, with the memory cache off and the file cache on.
						int reqWidth = aq.id(viewHolder.leftImageView_userPhoto).getView().getWidth();
						aq.id(viewHolder.leftImageView_userPhoto).image(getItem(position).getFanDataModel().getUserPhoto(), false, true, reqWidth, 0, new BitmapAjaxCallback() {
							@Override
							protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
								// A failed load leaves the avatar cleared rather than replacing it
								// with null again.
								if (bm != null) {
									iv.setImageBitmap(bm);
								}
							}
						});
					}
				}

			

				// for fill heart icon if fan liked it previously.
				if (getItem(position).getIsLikeByMe() == 1) {
					viewHolder.leftImageView_likeButton.setImageResource(R.drawable.post_like_sel_btn);
				} else {
					viewHolder.leftImageView_likeButton.setImageResource(R.drawable.post_like_btn);
				}
				
// Read once per bind and captured by the listeners below. It is null when the preference is
// missing.
String fanid=StorageManager.getInstance().getSharedPrefs(_context).getString("PREFS_FAN_ID", null);
				// Logged-out users are sent to login and nothing changes. Otherwise action 0
				// (unlike) or 1 (like) is sent to the server, and the local flag and count are
				// updated without waiting for a reply. For example, a liked post with 5 likes
				// becomes unliked with 4.
				viewHolder.leftImageView_likeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!SocialManager.getInstance().isUserLoggedIn(_context)) {
							SocialManager.getInstance().openLoginFragment((Activity) _context, null);
							return;
						}
						// call like unlike call to server.
						int action = 0;
						if (getItem(position).getIsLikeByMe() == 1) {
							if (SocialManager.getInstance().isUserLoggedIn(_context))
								SocialUtils.likeUnlikeCall((Activity) _context, "Post", getItem(position).getId() + "", fanid, action);
							else
								SocialManager.getInstance().openLoginFragment((Activity) _context, null);
							// for unliked post.
							getItem(position).setIsLikeByMe(0);
							getItem(position).setLikeCount(getItem(position).getLikeCount() - 1);
						} else {
							action = 1;
							if (SocialManager.getInstance().isUserLoggedIn(_context))
								SocialUtils.likeUnlikeCall((Activity) _context, "Post", getItem(position).getId() + "", fanid, action);
							else
								SocialManager.getInstance().openLoginFragment((Activity) _context, null);
							// for liked the post.
							getItem(position).setIsLikeByMe(1);
							getItem(position).setLikeCount(getItem(position).getLikeCount() + 1);
						}
						if (getItem(position).getIsLikeByMe() == 1) {
							((ImageView) v).setImageResource(R.drawable.post_like_sel_btn);
						} else {
							((ImageView) v).setImageResource(R.drawable.post_like_btn);
						}
					}
				});
			
				// Opens the post's detail view only if its comments pass validateCommentData.
				viewHolder.leftImageView_commentButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						validateCommentData(getItem(position));
					}
				});

				viewHolder.leftImageView_shareButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Looks up the cached file by the post's image URL as stored on the post.
						File sharedFile = aq.getCachedFile(getItem(position).getImg());
						
						// The subject line needs the listener to be a FanwallMainFragment; any
						// other IsetData implementation makes this cast throw ClassCastException.
						String subject = ((FanwallMainFragment)isetview).homeTabData.getTab_custom_name()  + " " + "shared from " + AppConstants.APP_NAME+" app";
						String content = "";
						// fetch content for the general posts
						content = content + getItem(position).getPost();
						// The share link joins a fixed base address, AppConstants.POST_MENU and
						// the post id.
						SocialManager.getInstance().shareContent((Activity) _context, sharedFile, subject, content, false, "https://api.fanapp.example"+AppConstants.POST_MENU + getItem(position).getId(),0);
					}
				});

				// The avatar and the card body both open the same post detail, through setData
				// with code 2.
				viewHolder.leftImageView_userPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FanPostDataModel postData = getItem(position);
						isetview.setData(2, postData);
					}
				});
				
				viewHolder.leftpostLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FanPostDataModel postData = getItem(position);
						isetview.setData(2, postData);
					}
				});

				
				// Opens GalleryFragmentFanWall with a one-item photo list starting at index 0. The
				// heading is taken from the HolderActivity top bar title.
				viewHolder.leftImageView_postedImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						ArrayList<IPhotoData> postData = new ArrayList<IPhotoData>();
						postData.add(getItem(position));
						// open the gallery screen for the posted image
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("PROPERTY_FRAGMENT_NAME", GalleryFragmentFanWall.class.getName());
						// This compiles only because IPhotoData is Parcelable, which also lets the
						// post travel in the Intent extras.
						bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", postData);
						bundle.putInt("POSITION", 0);
						bundle.putString("heading", ((HolderActivity) _context).topbarLayout.getTitle());
						intent.putExtras(bundle);
						intent.setClass(_context, GalleryFragmentFanWall.class);
						_context.startActivity(intent);

					}
				});

				// A count of 0 hides the label. Any other count is shown in parentheses; for
				// example, 3 becomes "(3)".
				if(getItem(position).getCommentCount() == 0){
					viewHolder.numberOfCommentsLeftTV.setVisibility(GONE);
				} else{
					viewHolder.numberOfCommentsLeftTV.setVisibility(VISIBLE);
					viewHolder.numberOfCommentsLeftTV.setText("("+getItem(position).getCommentCount()+")");	
				}
			}else{
				// Repeats the even-row steps on the right card's views. Unlike the left branch,
				// this branch sets no end ellipsis on the content text.
				leftView.setVisibility(View.GONE);
				rightView.setVisibility(View.VISIBLE);
				viewHolder.rightTextView_userName.setText(getItem(position).getFanDataModel().getFirstName());
				// Cleared for the same reason as the left avatar: a recycled row may still show
				// another post's photo.
				viewHolder.rightImageView_userPhoto.setImageBitmap(null);
				TimeAgo timeAgo = new TimeAgo(context);
				String time = timeAgo.timeAgo(Long.parseLong(getItem(position).getCreated()) * 1000);
				// Reset before the empty check because a recycled row may have hidden this label.
				viewHolder.rightTextView_time.setVisibility(VISIBLE);
				if (time.equals(""))
					viewHolder.rightTextView_time.setVisibility(GONE);
				else
					viewHolder.rightTextView_time.setText(time);

				viewHolder.rightTextView_content.setText(getItem(position).getPost());
				viewHolder.rightTextView_content.setLinksClickable(true);
				viewHolder.rightTextView_content.setMovementMethod(LinkMovementMethod.getInstance());
		
				if (getItem(position).getImg() != null && getItem(position).getImg().startsWith("http")) {
					viewHolder.rightImageView_postedImage.setVisibility(View.VISIBLE);
					String imageURL = getItem(position).getImg();
					imageURL = Utility.getSquareImageThumbPhotoURL(imageURL,displayIconWidth,displayIconWidth);
					Bitmap bitmap = aq.getCachedImage(imageURL);

					if (bitmap != null) {
						aq.id(viewHolder.rightImageView_postedImage).image(bitmap);
					} else {
				       ImageOptions options = new ImageOptions();
					   options.ratio = 1;
				       options.anchor = 0;
				       aq.id( viewHolder.rightImageView_postedImage).image( imageURL, options );
					}
				} else {
					viewHolder.rightImageView_postedImage.setVisibility(GONE);
				}

				if (getItem(position).getFanDataModel() != null && getItem(position).getFanDataModel().getUserPhoto() != null
						&& getItem(position).getFanDataModel().getUserPhoto().startsWith("http")) {
					Bitmap bitmap = aq.getCachedImage(getItem(position).getFanDataModel().getUserPhoto());

					if (bitmap != null) {
						aq.id(viewHolder.rightImageView_userPhoto).image(bitmap, Float.MAX_VALUE);
					} else {
						
						// Same deferred-width avatar load as on the left; the width is 0 before
						// the first layout.
						int reqWidth = aq.id(viewHolder.rightImageView_userPhoto).getView().getWidth();
						aq.id(viewHolder.rightImageView_userPhoto).image(getItem(position).getFanDataModel().getUserPhoto(), false, true, reqWidth, 0, new BitmapAjaxCallback() {
							@Override
							protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
								if (bm != null) {
									iv.setImageBitmap(bm);
								}
							}
						});
					}
				}
				// for fill heart icon if fan liked it previously.
				if (getItem(position).getIsLikeByMe() == 1) {
					viewHolder.rightImageView_likeButton.setImageResource(R.drawable.post_like_sel_btn);
				} else {
					viewHolder.rightImageView_likeButton.setImageResource(R.drawable.post_like_btn);
				}
				
				
				String fanid=StorageManager.getInstance().getSharedPrefs(_context).getString("PREFS_FAN_ID", null);
				// Same optimistic like toggle as on the left: the server call, the local flag and
				// count, then the icon, in that order.
				viewHolder.rightImageView_likeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!SocialManager.getInstance().isUserLoggedIn(_context)) {
							SocialManager.getInstance().openLoginFragment((Activity) _context, null);
							return;
						}
						// call like unlike call to server.
						int action = 0;
						if (getItem(position).getIsLikeByMe() == 1) {
							if (SocialManager.getInstance().isUserLoggedIn(_context))
								SocialUtils.likeUnlikeCall((Activity) _context, "Post", getItem(position).getId() + "",fanid, action);
							else
								SocialManager.getInstance().openLoginFragment((Activity) _context, null);
							// for unliked post.
							getItem(position).setIsLikeByMe(0);
							getItem(position).setLikeCount(getItem(position).getLikeCount() - 1);
						} else {
							action = 1;
							if (SocialManager.getInstance().isUserLoggedIn(_context))
								SocialUtils.likeUnlikeCall((Activity) _context, "Post", getItem(position).getId() + "", fanid, action);
							else
								SocialManager.getInstance().openLoginFragment((Activity) _context, null);
							// for liked the post.
							getItem(position).setIsLikeByMe(1);
							getItem(position).setLikeCount(getItem(position).getLikeCount() + 1);
						}
						if (getItem(position).getIsLikeByMe() == 1) {
							((ImageView) v).setImageResource(R.drawable.post_like_sel_btn);
						} else {
							((ImageView) v).setImageResource(R.drawable.post_like_btn);
						}
					}
				});
				
				viewHolder.rightImageView_commentButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						validateCommentData(getItem(position));
					}
				});

				viewHolder.rightImageView_shareButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Looked up by the post's image URL as stored on the post, not by the
						// thumbnail URL.
						File sharedFile = aq.getCachedFile(getItem(position).getImg());
						
						// Casts the listener to FanwallMainFragment exactly as the left share
						// handler does.
						String subject = ((FanwallMainFragment)isetview).homeTabData.getTab_custom_name()  + " " + "shared from " + AppConstants.APP_NAME+ " app";
						String content = "";
						// fetch content for the general posts
						content = content + getItem(position).getPost();
						SocialManager.getInstance().shareContent((Activity) _context, sharedFile, subject, content, false, "https://api.fanapp.example"+AppConstants.POST_MENU + getItem(position).getId(),0);
					}
				});
				
				viewHolder.rightImageView_userPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FanPostDataModel postData = getItem(position);
						isetview.setData(2, postData);
					}
				});
				
				viewHolder.rightpostLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FanPostDataModel postData = getItem(position);
						isetview.setData(2, postData);
					}
				});
				
				

				// Opens the same single-image gallery as the left card.
				viewHolder.rightImageView_postedImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						ArrayList<IPhotoData> postData = new ArrayList<IPhotoData>();
						postData.add(getItem(position));
						// open the gallery screen for the posted image
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("PROPERTY_FRAGMENT_NAME", GalleryFragmentFanWall.class.getName());
						bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", postData);
						bundle.putInt("POSITION", 0);
						bundle.putString("heading", ((HolderActivity) _context).topbarLayout.getTitle());
						intent.putExtras(bundle);
						intent.setClass(_context, GalleryFragmentFanWall.class);
						_context.startActivity(intent);

					}
				});
				
				// Hidden when there are no comments; otherwise the count is shown in parentheses,
				// as on the left.
				if(getItem(position).getCommentCount() == 0){
					viewHolder.numberOfCommentsRightTV.setVisibility(GONE);
				} else{
					viewHolder.numberOfCommentsRightTV.setVisibility(VISIBLE);
					viewHolder.numberOfCommentsRightTV.setText("("+getItem(position).getCommentCount()+")");	
				}
				
			}
			
			

			return convertView;
		}

		
		
		

		/**
		 * Holds the views of both cards, because a recycled row can be rebound at a position of
		 * the other parity.
		 */
		private class ViewHolder {
			TextView leftTextView_userName;
			TextView leftTextView_time;
			TextView leftTextView_content;
			ImageView leftImageView_postedImage;
			ImageView leftImageView_likeButton;
			ImageView leftImageView_commentButton;
			ImageView leftImageView_shareButton;
			ImageView leftImageView_userPhoto;
			TextView numberOfCommentsLeftTV;
			TextView numberOfCommentsRightTV;

			RelativeLayout leftpostLayout;
			
			

			TextView rightTextView_userName;
			TextView rightTextView_time;
			TextView rightTextView_content;
			ImageView rightImageView_postedImage;
			ImageView rightImageView_likeButton;
			ImageView rightImageView_commentButton;
			ImageView rightImageView_shareButton;
			ImageView rightImageView_userPhoto;
			

			RelativeLayout rightpostLayout;
			

		}

		/**
		 * Opens the post detail only when every comment has fan data. A single comment without it
		 * shows a toast and stops. A null or empty comment list passes straight through.
		 */
		private void validateCommentData(FanPostDataModel thisItem) {
			if (thisItem.getCommentDataModel() != null && thisItem.getCommentDataModel().size() > 0) {
				ArrayList<CommentDataModel> commentList = thisItem.getCommentDataModel();
				for (CommentDataModel comment : commentList) {
					// a comment without its fan data cannot be shown
					if (comment.getFanDataModel() == null) {
						Toast.makeText(_context, _context.getResources().getString(R.string.toast_fanwall_comment_issue), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			isetview.setData(2, thisItem);
		}
	}
}
