/*
 * Shows one fan-wall post in full with its comment list. initUi fills the header views from a
 * FanPostDataModel, wires the like, comment, clear and photo-tap handlers, and binds the post's
 * comments to an inner adapter. Like taps change the post or comment model in place and send the
 * change through SocialManager, so the shown state updates at once without a reload. postComment
 * builds a multipart request and hands it to SocialUtils. The view registers itself with the
 * hosting HolderActivity as its ISetData, and SetData relays to the listener given by
 * setViewListenor, which must be set before that call arrives.
 */
package com.galnevel.sections.fanwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.social.SocialManager;
import com.galnevel.timeago.TimeAgo;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.volley.SocialUtils;

import java.sql.Date;
import java.util.ArrayList;

public class FanWallCommentScreen extends LinearLayout implements ISetData
{
	/**
	 * Kept to reach the hosting screen; initUi and the handlers cast it to Activity and
	 * HolderActivity, so this view only works inside a HolderActivity.
	 */
	private Context				_context;
	private AQuery				aq;
	private TextView			TextView_userName, TextView_time, TextView_content, TextView_likeText;
	private Button				Button_likeButton, Button_addComment, Button_clear;
	ImageView			ImageView_userPhoto, ImageView_postedImage;
	private ListView			ListView_commentList;
	/**
	 * Starts empty and is replaced by the post's own list in updatePostList; the adapter reads
	 * this field on every call, so it always sees whatever list the field currently holds.
	 */
	private ArrayList<CommentDataModel>	commentArrayList	= new ArrayList<CommentDataModel>();
	private CommentAdapter		adapter;
	/**
	 * Receives the SetData callback; stays null until setViewListenor is called.
	 */
	private IsetData			isetview;
	private EditText			EditText_comment;
	/**
	 * A quarter of the screen width in pixels, used as the side of the square thumbnail requested
	 * for the posted image.
	 */
	public int					displayIconWidth;

	private FanPostDataModel	postDataContent;

	/**
	 * Builds no child views; initUi must be called with a post before the screen shows anything.
	 */
	public FanWallCommentScreen(Context context)
	{
		super(context);
		this._context = context;
	}

	public FanWallCommentScreen(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this._context = context;
	}

	public void setViewListenor(IsetData isetview)
	{
		this.isetview = isetview;
	}

	/**
	 * Inflates the layout into this view and attaches it, so it is meant to run once per screen; a
	 * second call would add a second copy of the children.
	 */
	public void initUi(final FanPostDataModel postDataContent)
	{
		this.postDataContent = postDataContent;
		((HolderActivity) this._context).setiSetData(this);
		aq = new AQuery(_context);
		Display display = ((Activity) _context).getWindowManager().getDefaultDisplay();
		// Example: a display 1080 pixels wide gives 270.
		displayIconWidth = display.getWidth() / 4;

		LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate(R.layout.fanwall_comment_screen, this);

		TextView_userName = (TextView) view.findViewById(R.id.TextView_userName);
		TextView_time = (TextView) view.findViewById(R.id.TextView_time);
		TextView_content = (TextView) view.findViewById(R.id.TextView_content);
		ImageView_postedImage = (ImageView) view.findViewById(R.id.ImageView_postedImage);

		TextView_likeText = (TextView) view.findViewById(R.id.TextView_likeText);
		TextView_likeText.setText(String.format(_context.getString(R.string.likes_info),
				postDataContent.getLikeCount()));

		Button_likeButton = (Button) view.findViewById(R.id.Button_likeButton);
		// A value of 1 means the current user has liked the post; any other value shows the
		// unselected button.
		if (postDataContent.getIsLikeByMe() == 1)
		{
			Button_likeButton.setBackgroundResource(R.drawable.post_like_sel_btn);
		}
		else
		{
			Button_likeButton.setBackgroundResource(R.drawable.post_like_btn);
		}
		Button_likeButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Logged-out users are sent to login and the model is left unchanged; the count
				// text below is still rewritten, with the same value.
				if (SocialManager.getInstance().isUserLoggedIn(_context))
				{
					if (postDataContent.getIsLikeByMe() == 1)
					{
						SocialManager.getInstance().addLikeUnLike((Activity) _context, "Post",
								"" + postDataContent.getId(), 0);
						// Keeps the local count from dropping below zero: with a count of 0, an
						// unlike leaves it at 0.
						if (postDataContent.getLikeCount() > 0)
							postDataContent.setLikeCount((postDataContent.getLikeCount()) - 1);
						v.setBackgroundResource(R.drawable.post_like_btn);
						postDataContent.setIsLikeByMe(0);
					}
					else
					{
						SocialManager.getInstance().addLikeUnLike((Activity) _context, "Post",
								"" + postDataContent.getId(), 1);
						postDataContent.setLikeCount((postDataContent.getLikeCount()) + 1);
						postDataContent.setIsLikeByMe(1);
						v.setBackgroundResource(R.drawable.post_like_sel_btn);
					}
				}
				else
				{
					SocialManager.getInstance().openLoginFragment((Activity) _context, null);
				}
				TextView_likeText.setText(String.format(_context.getString(R.string.likes_info),
						postDataContent.getLikeCount()));
			}
		});
		ImageView_userPhoto = (ImageView) view.findViewById(R.id.ImageView_userPhoto);

		EditText_comment = (EditText) view.findViewById(R.id.EditText_comment);

		Button_clear = (Button) view.findViewById(R.id.Button_clear);
		Button_addComment = (Button) view.findViewById(R.id.Button_addComment);

		Button_addComment.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Rejects input that is blank after trimming, such as three spaces, before
				// postComment runs its own login and length checks.
				if (EditText_comment.getText().toString().trim().length() > 0)
				{
					postComment();
				}
				else
					Toast.makeText(getContext(), "Please add some comments", Toast.LENGTH_SHORT).show();

			}
		});
		Button_clear.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				EditText_comment.setText("");
			}
		});

		Button_addComment.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(10, 10, 10, 10,
				getResources().getColor(R.color.light_gray_1)));
		Button_clear.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(10, 10, 10, 10,
				getResources().getColor(R.color.light_gray_1)));

		TextView_userName.setText(postDataContent.getFanDataModel().getFirstName());

		TimeAgo timeAgo = new TimeAgo(_context);
		// getCreated holds epoch seconds as a string; multiplying by 1000 gives the milliseconds
		// Date expects, so "90" becomes 90000. A non-numeric value makes parseLong throw.
		TextView_time.setText(timeAgo.timeAgo(new Date(Long.parseLong(postDataContent.getCreated()) * 1000)));

		TextView_content.setText(postDataContent.getPost());

		// Clears any earlier bitmap before deciding whether to show or hide the posted image.
		ImageView_postedImage.setImageBitmap(null);

		// Only values starting with http are loaded; anything else, including null, hides the
		// image view.
		if (postDataContent.getImg() != null && postDataContent.getImg().startsWith("http"))
		{
			ImageView_postedImage.setVisibility(View.VISIBLE);
			String imageURL = postDataContent.getImg();
			// Asks for a square thumbnail with displayIconWidth on each side; that thumbnail URL
			// is also the cache key checked next.
			imageURL = Utility.getSquareImageThumbPhotoURL(imageURL, displayIconWidth, displayIconWidth);
			Bitmap bitmap = aq.getCachedImage(imageURL);
			if (bitmap != null)
			{
				aq.id(ImageView_postedImage).image(bitmap);
			}
			else
			{
				// Read before layout, this width may still be 0; it is passed to AQuery as the
				// target width.
				int reqWidth = aq.id(ImageView_postedImage).getImageView().getWidth();
				// Memory cache off, file cache on; the callback lets the default handling set the
				// image, then also puts the same bitmap in the background.
				aq.id(ImageView_postedImage).image(imageURL, false, true, reqWidth, -1, new BitmapAjaxCallback()
				{

					@Override
					protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
					{
						super.callback(url, iv, bm, status);
						Drawable d = new BitmapDrawable(getResources(), bm);
						ImageView_postedImage.setBackground(d);
					}
				});
			}

		}
		else
			ImageView_postedImage.setVisibility(View.GONE);

		// Same http check for the author photo; a placeholder is shown otherwise.
		if (postDataContent.getFanDataModel().getUserPhoto() != null
				&& postDataContent.getFanDataModel().getUserPhoto().startsWith("http"))
		{
			Bitmap bitmap = aq.getCachedImage(postDataContent.getFanDataModel().getUserPhoto());
			if (bitmap != null)
				aq.id(ImageView_userPhoto).image(bitmap, Float.MAX_VALUE);
			else
			{
				int reqWidth = aq.id(ImageView_userPhoto).getView().getWidth();
				aq.id(ImageView_userPhoto).image(postDataContent.getFanDataModel().getUserPhoto(), false, true,
						reqWidth, 0, new BitmapAjaxCallback()
						{
							@Override
							protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
							{
								if (bm != null)
									iv.setImageBitmap(bm);
							}
						});
			}
		}
		else
			aq.id(ImageView_userPhoto).image(R.drawable.no_image_logo);
		ImageView_postedImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The post itself is the only gallery item, opened at position 0.
				ArrayList<IPhotoData> postData = new ArrayList<IPhotoData>();
				postData.add(postDataContent);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("PROPERTY_FRAGMENT_NAME", GalleryFragmentFanWall.class.getName());
				bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", postData);
				bundle.putInt("POSITION", 0);
				// The gallery reuses the current top bar title as its heading.
				bundle.putString("heading", ((HolderActivity) _context).topbarLayout.getTitle());
				intent.putExtras(bundle);
				intent.setClass(_context, GalleryFragmentFanWall.class);
				_context.startActivity(intent);
			}
		});
		ListView_commentList = (ListView) view.findViewById(R.id.ListView_commentList);
		// Must run before the adapter is bound, so that getCount reads the post's comments rather
		// than the initial empty list.
		updatePostList();
		adapter = new CommentAdapter(_context);
		ListView_commentList.setAdapter(adapter);

	}

	private void postComment()
	{
		// The keyboard is hidden first, so it closes even when the comment is not sent.
		InputMethodManager imm = (InputMethodManager) _context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(EditText_comment.getWindowToken(), 0);
		if (SocialManager.getInstance().isUserLoggedIn(_context))
		{
			if (EditText_comment.getText().toString().length() > 0)
			{
				SharedPreferences sp = StorageManager.getInstance().getSharedPrefs(_context);
				// Without a stored fan id, nothing is sent and no message is shown; the typed text
				// stays in the field.
				String fanid = sp.getString("PREFS_FAN_ID", null);
				if (fanid != null)
				{
					// Latitude and longitude stay 0 when no current location is known.
					double latitude = 0, longitude = 0;
					Location loc = UserLocationManager.getInstance().getUserCurrentlocation();
					if (loc != null)
					{
						latitude = loc.getLatitude();
						longitude = loc.getLongitude();
					}
					ExtraRequestData extraRequestData = new ExtraRequestData()
							.addParam("mobapp_id", AppConstants.getAppId()).addParam("class", "Post")
							.addParam("foreign_id", "" + postDataContent.getId()).addParam("fan_id", fanid)
							.addParam("comment", EditText_comment.getText().toString())
							.addParam("latitude", String.valueOf(latitude))
							.addParam("longitude", String.valueOf(longitude)).setMultipart(true);
					// Cleared only after the request has copied the text, so the comment sent is
					// the one that was typed.
					EditText_comment.setText("");
					SocialUtils.addNewComment(extraRequestData, _context);
				}
			}
			else
				Toast.makeText(_context, R.string.empty_comment, Toast.LENGTH_SHORT).show();
		}
		else
		{
			SocialManager.getInstance().openLoginFragment((Activity) _context, null);
		}
	}

	private void updatePostList()
	{
		// Points commentArrayList at the list the post returns; likes toggled in the adapter edit
		// the comment objects in that list.
		commentArrayList = postDataContent.getCommentDataModel();
	}

	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		TextView	TextView_userName, TextView_time, TextView_content;
		ImageView	ImageView_userPhoto, Button_likeBtn;
	}

	@Override
	public void SetData()
	{
		this.isetview.setData(0, null);
	}

	private class CommentAdapter extends BaseAdapter
	{
		Context		context;
		/**
		 * Shared by all getView calls and reassigned at the start of each one, so it only holds
		 * the current row's views.
		 */
		ViewHolder	viewHolder	= null;

		public CommentAdapter(Context context)
		{
			super();
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return commentArrayList.size();
		}

		@Override
		public CommentDataModel getItem(int position)
		{
			return commentArrayList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// New rows are inflated without a parent and get their holder and like-button
				// background only once.
				convertView = LayoutInflater.from(this.context).inflate(R.layout.fanwall_post_comments, null);
				viewHolder = new ViewHolder();

				viewHolder.TextView_userName = (TextView) convertView.findViewById(R.id.TextView_userName);
				viewHolder.TextView_time = (TextView) convertView.findViewById(R.id.TextView_time);
				viewHolder.TextView_content = (TextView) convertView.findViewById(R.id.TextView_content);
				viewHolder.Button_likeBtn = (ImageView) convertView.findViewById(R.id.Button_likeBtn);

				viewHolder.Button_likeBtn.setBackground(Utility.getLightGradientDrawableWithStateList(6,
						GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.light_gray), true, 1));

				viewHolder.ImageView_userPhoto = (ImageView) convertView.findViewById(R.id.ImageView_userPhoto);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.TextView_userName.setText(getItem(position).getFanDataModel().getFirstName());

			TimeAgo timeAgo = new TimeAgo(_context);
			// Same seconds-to-milliseconds conversion as the post header.
			viewHolder.TextView_time.setText(timeAgo.timeAgo(new Date(Long.parseLong(getItem(position).getCreated())
					* 1000)));

			viewHolder.TextView_content.setText(getItem(position).getComment());

			if (getItem(position).getFanDataModel().getUserPhoto() != null
					&& getItem(position).getFanDataModel().getUserPhoto().startsWith("http"))
			{
				// A cached photo is shown at once; on a miss AQuery loads it with memory cache off
				// and file cache on.
				Bitmap bitmap = aq.getCachedImage(getItem(position).getFanDataModel().getUserPhoto());
				if (bitmap != null)
					aq.id(viewHolder.ImageView_userPhoto).image(bitmap, Float.MAX_VALUE);
				else
				{
					int reqWidth = aq.id(viewHolder.ImageView_userPhoto).getView().getWidth();
					aq.id(viewHolder.ImageView_userPhoto).image(
							getItem(position).getFanDataModel().getUserPhoto(), false, true, reqWidth, 0,
							new BitmapAjaxCallback()
							{
								@Override
								protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
								{
									if (bm != null)
										iv.setImageBitmap(bm);
								}
							});
				}
			}
			else
				aq.id(viewHolder.ImageView_userPhoto).image(R.drawable.no_image_logo);

			if (getItem(position).getIsLikeByMe() == 1)
			{
				viewHolder.Button_likeBtn.setImageDrawable(getResources().getDrawable(R.drawable.post_like_sel_btn));
			}
			else
			{
				viewHolder.Button_likeBtn.setImageDrawable(getResources().getDrawable(R.drawable.post_like_btn));
			}

			// A new listener is set on every bind, so a recycled row's button acts on the position
			// it was last bound to.
			viewHolder.Button_likeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (getItem(position).getIsLikeByMe() == 1)
					{
						SocialManager.getInstance().addLikeUnLike((Activity) _context, "Comment",
								"" + getItem(position).getId(), 0);
						// Floors the comment's like count at zero, as for the post.
						if (getItem(position).getLikeCount() > 0)
							getItem(position).setLikeCount((getItem(position).getLikeCount()) - 1);
						getItem(position).setIsLikeByMe(0);
						// Redraws the list so the button picks up the new like state from the
						// model.
						notifyDataSetChanged();
					}
					else
					{
						SocialManager.getInstance().addLikeUnLike((Activity) _context, "Comment",
								"" + getItem(position).getId(), 1);
						getItem(position).setLikeCount((getItem(position).getLikeCount()) + 1);
						getItem(position).setIsLikeByMe(1);
						notifyDataSetChanged();
					}
					v.invalidate();
				}
			});
			return convertView;
		}
	}
}
