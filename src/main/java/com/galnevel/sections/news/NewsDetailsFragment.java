/*
 * Shows one content item, read in onCreate from the fragment arguments together with its tab, so
 * onCreate must run before onCreateView reads both. onCreateView styles the holder activity for
 * the tab, then fills the title, the HTML body, the picture, a photo row (only for NewsDataModel
 * items) and a share button. itemKey, shareSubject and sharePath are the hooks a subclass
 * overrides to show another item type through the same layout and share flow.
 */
package com.galnevel.sections.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IContentData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.sections.photos.GalleryFragment;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

/**
 * One news item: its picture (opening the photo viewer), its title, its photos (opening the
 * gallery) and its HTML text, with a share button. Opened from the news list, a home image, a QR
 * code or a notification. A promotion is shown the same way.
 */
public class NewsDetailsFragment extends BaseFragment {

    /**
     * The item read under itemKey(); any IContentData, but only a NewsDataModel also gets the row
     * of photos.
     */
    private IContentData news;
    /**
     * The tab the item belongs to: its id picks the section background and its custom name becomes
     * the top bar title.
     */
    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // itemKey() is overridable, so a subclass reads its item under its own key; it must
            // match the key the list put the item under.
            news = bundle.getParcelable(itemKey());
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    /** The bundle key of the item, and the subject and link path of what the share button sends. */
    protected String itemKey() {
        return AppConstants.DATA_BUNDLE_NEWS_DETAILS;
    }

    /**
     * Subject line handed to the share call.
     */
    protected String shareSubject() {
        return "News shared from " + AppConstants.APP_NAME + " app";
    }

    /**
     * Path placed between the fixed host and the item id in the shared link.
     */
    protected String sharePath() {
        return AppConstants.NEWS_MENU;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final HolderActivity holderActivity = (HolderActivity) getActivity();
        // The background is chosen by the tab id and the top bar shows the tab's name, not the
        // item's title.
        holderActivity.setSectionBackgroundImage(homeTabData.get_id());
        holderActivity.topbarLayout.setTitle(homeTabData.getTab_custom_name());
        View rootLayout = inflater.inflate(R.layout.content_details_fragment, container, false);

        ((TextView) rootLayout.findViewById(R.id.content_details_title)).setText(Html.fromHtml(news.getTitle()));
        // showHtml wraps the body with the theme's text colour before loading it.
        showHtml(holderActivity, (WebView) rootLayout.findViewById(R.id.content_details_web), news.getContent());
        // This listener is attached only when showImage finds a usable URL; a hidden picture gets
        // no click.
        showImage(rootLayout, news.getImg(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhotoViewerFragment.class);
                // The viewer activity is given the whole item under this key, plus the title as
                // its heading.
                intent.putExtra("DATA_BUNDLE_TEAM_MEMBER", news);
                intent.putExtra("heading", news.getTitle());
                startActivity(intent);
            }
        });

        // Only NewsDataModel carries a photo list; other item types leave the photo row as the
        // layout defines it.
        if (news instanceof NewsDataModel) {
            showPhotos((LinearLayout) rootLayout.findViewById(R.id.content_details_photos),
                    ((NewsDataModel) news).getNewsPhotoDataModels());
        }

        TextView share = (TextView) rootLayout.findViewById(R.id.content_details_share);
        // Top bar colours are stored without '#', so it is prefixed: "1a2b3c" becomes "#1a2b3c".
        // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
        share.setBackgroundColor(Color.parseColor("#" + holderActivity.homeTopBarModel.getBackground_color()));
        share.setTextColor(Color.parseColor("#" + holderActivity.homeTopBarModel.getText_color()));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subject = shareSubject();
                // Shared text is the title, the platform line separator, then the body turned from
                // HTML into plain text.
                String content = news.getTitle() + System.getProperty("line.separator")
                        + Html.fromHtml("" + news.getContent()).toString();
                // The link is the fixed host, then sharePath(), then the item id, so each subclass
                // shares under its own path.
                SocialManager.getInstance().shareContent(getActivity(), null, subject, content, false,
                        "https://api.appforge.example" + sharePath() + news.getId(), 0);
            }
        });
        return rootLayout;
    }

    /**
     * Loads the picture into content_details_image, or hides it when there is none.
     */
    private static void showImage(View rootLayout, String imageUrl, View.OnClickListener onClick) {
        ImageView image = (ImageView) rootLayout.findViewById(R.id.content_details_image);
        ProgressBar progress = (ProgressBar) rootLayout.findViewById(R.id.menu_image_ProgressBar);
        // A null, blank or whitespace-only URL, or the literal text "null" in any case, counts as
        // no picture; both the image and its spinner are then hidden.
        if (imageUrl == null || imageUrl.trim().length() == 0 || imageUrl.equalsIgnoreCase("null")) {
            image.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            return;
        }
        // AQuery shows the spinner while loading, keeps the file in its file cache but not its
        // memory cache, loads at full size and has no fallback drawable.
        new AQuery(rootLayout.getContext()).id(image).progress(progress).image(imageUrl, false, true, 0, 0);
        image.setOnClickListener(onClick);
    }

    /**
     * Shows the item's photos as a row of thumbnails; a tap opens them all in the gallery at that
     * photo, as the photos section opens it.
     */
    private void showPhotos(LinearLayout row, final ArrayList<NewsPhotoDataModel> photos) {
        // The row's layout height is used as each thumbnail's width and height and as AQuery's
        // target width, so a 120 px row gives 120×120 thumbnails decoded near 120 px wide.
        int size = row.getLayoutParams().height;
        for (int i = 0; i < photos.size(); i++) {
            // Final copy of the index for the click listener below.
            final int position = i;
            ImageView thumb = new ImageView(row.getContext());
            thumb.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            new AQuery(row.getContext()).id(thumb).image(photos.get(i).getLargeImage(), false, true, size, 0);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The gallery gets the full list and the tapped index: tapping the third
                    // thumbnail sends POSITION 2.
                    bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", photos);
                    bundle.putInt("POSITION", position);
                    bundle.putString("heading", news.getTitle());
                    startActivity(new Intent(getActivity(), GalleryFragment.class).putExtras(bundle));
                }
            });
            row.addView(thumb);
        }
        // With an empty list the loop adds nothing and the row is hidden.
        row.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows HTML text in the section's detail colours, the way the about screen does.
     */
    private static void showHtml(HolderActivity holderActivity, WebView webView, String html) {
        // Falls back to white text when the holder has no section theme.
        String textColor = holderActivity.sectionThemeModel != null
                ? holderActivity.sectionThemeModel.getDetail_text_color() : "ffffff";
        // A viewport tag and a style rule setting the text colour and a transparent body go before
        // the body; a null body leaves only this header.
        String page = "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0;\" />"
                + "<style type=\"text/css\">body{color: #" + textColor + "; background-color: transparent;}</style>"
                + (html == null ? "" : html);
        // Sent as base64 so that characters such as '#' in the colour rule need no URL escaping,
        // which loadData requires for non-base64 data.
        webView.loadData(Utility.getBase64String(page), "text/html; charset=utf-8", "base64");
        // A transparent WebView lets the section background set in onCreateView show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }
}
