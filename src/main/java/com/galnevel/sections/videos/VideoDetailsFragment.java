/*
 * Shows one video's title, description and thumbnail, with a play control and a share bar.
 * onCreate reads the video and its tab data from the fragment arguments, and onCreateView then
 * uses the tab data and calls initUI to fill the views. Both parcelables must be in the arguments,
 * because neither is null-checked after that. Playing is handed to VideosFragment, and sharing
 * builds a plain-text message that SocialManager sends.
 */
package com.galnevel.sections.videos;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

public class VideoDetailsFragment extends BaseFragment {

	private AQuery aq;

	private View rootLayout;

	private VideoDataModel video;

	private HomeTabData homeTabData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			video = bundle.getParcelable("DATA_BUNDLE_VIDEO_DETAILS");
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
		}
		// AQuery is created once per fragment instance and reused by initUI to look up and load
		// the thumbnail.
		aq = new AQuery(getActivity());
	}

	/**
	 * Casts the host activity to HolderActivity, so only that activity can host this fragment; the
	 * tab data supplies the section background id and the top-bar title.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
		rootLayout = getLayoutInflater(savedInstanceState).inflate(R.layout.video_details_fragment, null, false);
		((HolderActivity) getActivity()).topbarLayout.setTitle(homeTabData.getTab_custom_name());
		initUI();
		return rootLayout;
	}

	private void initUI() {
		// Video detail image and video play button
		LinearLayout videos_share_layout = (LinearLayout) rootLayout.findViewById(R.id.videos_share_layout);
		videos_share_layout.setBackground(Utility.getLightGradientDrawableWithStateList(0, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.black), true, 1));
		TextView title = (TextView) rootLayout.findViewById(R.id.video_detail_title);
		title.setText(video.getVideoTitle());
		TextView desc = (TextView) rootLayout.findViewById(R.id.video_discription);
		desc.setText(video.getVideoMeta());
		ImageView video_thumb_image = (ImageView) rootLayout.findViewById(R.id.video_thumb_image);
		// An image already in AQuery's cache is set directly. Otherwise the thumbnail is fetched
		// by URL with the memory cache flag off and the file cache flag on.
		Bitmap bitmap = aq.getCachedImage(video.getVideoThumbURL());
		if (bitmap != null) {
			video_thumb_image.setImageBitmap(bitmap);
		} else {
			int reqWidth = aq.id(video_thumb_image).getImageView().getWidth();
			aq.id(video_thumb_image).image(video.getVideoThumbURL(), false, true, reqWidth, -1, null, 0, Float.MAX_VALUE);
		}
		ImageView video_play_restrict = (ImageView) rootLayout.findViewById(R.id.video_play_restrict);
		// Connectivity is checked once while the view is built. When offline, the restricted icon
		// is shown and no play listener is attached, and this stays so if the device later comes
		// online.
		if (Utility.isOnline(getActivity())) {
			video_play_restrict.setImageResource(R.drawable.play_youtube);
			video_play_restrict.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onVideoPlayButtonClicked();
				}
			});
		} else {
			video_play_restrict.setImageResource(R.drawable.restrict_youtube);
		}

		videos_share_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onVideoShareButtonClicked();
			}
		});
		
	}

	public void onVideoShareButtonClicked() {
		String subject = "Video shared from " + AppConstants.APP_NAME +" app";
		// Title, URL and meta are joined with <br> tags, which Html.fromHtml turns into line
		// breaks. Html.fromHtml below
		// reduces any markup in them to plain text.
		String content = "Find the latest video '" + video.getVideoTitle() + "'" + "<br>" +
				video.getVideoURL() + "<br>" +
				video.getVideoMeta();
		// The link sent with the message is a fixed base address followed by AppConstants.VIDEOS
		// and the video id.
		SocialManager.getInstance().shareContent(getActivity(), null, subject, Html.fromHtml(content).toString(), false,"https://api.appforge.example"+AppConstants.VIDEOS+video.getId(), 0);
	}

	/**
	 * Passes the same video model received in the arguments to the static
	 * VideosFragment.openVideoPlayer.
	 */
	public void onVideoPlayButtonClicked() {
		// Open video player
		VideosFragment.openVideoPlayer(video);
	}

}
