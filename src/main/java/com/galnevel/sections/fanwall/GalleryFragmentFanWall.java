/*
 * Shows a swipeable, full-screen gallery of fan-wall posts, with a top bar and a footer giving the
 * current post's author, age and text, plus like, comment and share buttons. onCreate reads the
 * post list, start index and title from the intent. initUI then styles the top bar from stored
 * JSON, wires the buttons and fills the footer. The postImage field holds the post on screen and
 * the page-change listener replaces it, so every button acts on whichever page is showing. A
 * single tap on an image calls toggle, which hides or shows the top bar and footer together.
 */
package com.galnevel.sections.fanwall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.social.SocialManager;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.timeago.TimeAgo;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragmentFanWall extends BaseFragmentActivity {

    private ViewPagerAdapter adapter;
    private ViewPager myPager;
    private ArrayList<IPhotoData> photosList = new ArrayList<IPhotoData>();
    private int position;
    private FanPostDataModel postImage;
    private HolderActivity mainScreen;
    private String title;
    private RelativeLayout topbar;
    private LinearLayout LinearLayout_shareParentLayout;
    private RelativeLayout RelativeLayout_postParentLayout;
    /**
     * True while the top bar and footer are hidden; it starts false because they are visible when
     * the screen opens.
     */
    private boolean isOpen = false;
    private TextView heading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view_fanwall);
        Bundle bundle = getIntent().getExtras();

        // Without extras the list stays empty and no post is chosen. The item at POSITION is cast
        // to FanPostDataModel, so the list must hold that type at least at that index.
        if (bundle != null) {
            photosList = bundle.getParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST");
            position = bundle.getInt("POSITION");
            postImage = (FanPostDataModel) photosList.get(position);
            title = bundle.getString("heading");
        }
        // The like, login and comment calls below receive the holder activity kept by the
        // application, not this activity.
        MyGalneVelApplication app = (MyGalneVelApplication) getApplicationContext();
        mainScreen = app.get_holderActivity();

        initUI();
    }

    private void initUI() {

        adapter = new ViewPagerAdapter(this, photosList);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        heading = (TextView) findViewById(R.id.heading);
        SharedPreferences shared = getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);

        try {
            // The top-bar style comes from the JSON stored under "all" in the app preferences. The
            // colour is stored without '#', so "1A2B3C" becomes "#1A2B3C". If parsing throws a
            // JSONException, it is printed and the bar keeps its layout defaults.
            HomeTopBarModel homeTopBarModel = JSONParsingData.getInstance().setHomeTopBarStyle(new JSONObject(shared.getString("all", null)));
            topbar.setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));
            Utility.setBottomTextStyles(heading, homeTopBarModel.getFont(), homeTopBarModel.getText_color(), homeTopBarModel.getText_size());
        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Concatenating with an empty string turns a missing title into the text "null" instead of
        // passing null to setText.
        heading.setText("" + title);

        View icon = this.findViewById(R.id.icon);

        icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout_shareParentLayout = (LinearLayout) findViewById(R.id.LinearLayout_shareParentLayout);
        RelativeLayout_postParentLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_postParentLayout);
        // This gradient does not last: the same view is looked up again further down and given a
        // gradient built from fan_photo_bg_bottom, which replaces it.
        LinearLayout_shareParentLayout.setBackground(Utility.getLightGradientDrawableWithStateList(6, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.black), true, 1));

        myPager = (ViewPager) findViewById(R.id.myfivepanelpager);
        myPager.setAdapter(adapter);
        // Setting the adapter before the current item lets the pager open on the tapped post
        // instead of the first one.
        myPager.setCurrentItem(position);
        final TextView user_name = (TextView) findViewById(R.id.TextView_userName);
        final TextView time = (TextView) findViewById(R.id.TextView_time);
        final TextView comment = (TextView) findViewById(R.id.TextView_usercomment);
        final ImageView Button_like = (ImageView) findViewById(R.id.ImageView_likeButton);
        Button_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direction of the toggle is decided by the local liked-by-me store, keyed by
                // post id, not by the post's own flag. A like sends 1 and an unlike sends 0. The
                // count on the model changes at once, without waiting for the server: a post with
                // 5 likes holds 4 after an unlike. A user who is not logged in gets the login
                // screen, and nothing else changes.
                if (SocialManager.getInstance().isUserLoggedIn(mainScreen)) {
                    if (Utility.getLikedByMe("" + postImage.getId())) {
                        SocialManager.getInstance().addLikeUnLike(mainScreen, "Post", "" + postImage.getId(), 0);
                        postImage.setIsLikeByMe(0);
                        postImage.setLikeCount(postImage.getLikeCount() - 1);
                        Button_like.setColorFilter(Color.parseColor("#767474"));
                        Utility.setLikedByMe("" + postImage.getId(), false);

                    }//if like is on by user
                    else {
                        SocialManager.getInstance().addLikeUnLike(mainScreen, "Post", "" + postImage.getId(), 1);
                        postImage.setIsLikeByMe(1);
                        postImage.setLikeCount(postImage.getLikeCount() + 1);
                        Button_like.setColorFilter(getResources().getColor(R.color.orange));
                        Utility.setLikedByMe("" + postImage.getId(), true);
                    }//end of else


                }//end of if user logged in
                else {
                    SocialManager.getInstance().openLoginFragment(mainScreen, null);
                }//end of else user not logged in

            }//end of onclick
        });
        // A like reported by the server is copied into the local store when missing, and the store
        // then decides the tint. A server value of 0 never clears a like that is already stored.
        if (postImage.getIsLikeByMe() == 1 && !Utility.getaLikedByMe("" + postImage.getId())) {
            Utility.setLikedByMe("" + postImage.getId(), true);
        }
        if (Utility.getLikedByMe("" + postImage.getId())) {
            Button_like.setColorFilter(getResources().getColor(R.color.orange));
        } else {
            Button_like.setColorFilter(Color.parseColor("#767474"));
        }

        ImageView Button_comment = (ImageView) findViewById(R.id.ImageView_commentButton);
        Button_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the post id and type to the comment flow on the holder activity, then
                // closes this gallery.
                SocialManager.getInstance().addNewComment(mainScreen, "" + postImage.getId(), "Post", 12);
                finish();
            }
        });

        ImageView Button_share = (ImageView) findViewById(R.id.ImageView_shareButton);
        Button_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share dialog receives the image URL, the post body as content and a subject
                // naming the app.
                String subject = "Shared from " + AppConstants.APP_NAME + " app.";
                String content = postImage.getPost();
                Utility.shareImageDialog(GalleryFragmentFanWall.this, postImage.getImg(), subject, content);
            }

        });

        LinearLayout LinearLayout_shareParentLayout = (LinearLayout) findViewById(R.id.LinearLayout_shareParentLayout);
        LinearLayout_shareParentLayout.setBackground(Utility.getLightGradientDrawableWithStateList(0, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.fan_photo_bg_bottom), true, 1));

        user_name.setText(postImage.getFanDataModel().getFirstName());

        TimeAgo timeAgo = new TimeAgo(this);

        // created holds seconds, so it is scaled to milliseconds for TimeAgo; for example "1500"
        // becomes 1500000. A value that is not a number makes parseLong throw. An empty result
        // hides the time row.
        String t = timeAgo.timeAgo(Long.parseLong(postImage.getCreated()) * 1000);

        if (t.equals("")) {
            time.setVisibility(View.GONE);
        } else {
            time.setText(t);
        }
        comment.setText(postImage.getPost());
        myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Updating the outer position and postImage here moves the footer and all three
                // button handlers to the newly selected post.
                GalleryFragmentFanWall.this.position = position;
                postImage = (FanPostDataModel) photosList.get(GalleryFragmentFanWall.this.position);

                user_name.setText(postImage.getFanDataModel().getFirstName());

                TimeAgo timeAgo = new TimeAgo(GalleryFragmentFanWall.this);

                String t = timeAgo.timeAgo(Long.parseLong(postImage.getCreated()) * 1000);

                if (t.equals("")) {
                    time.setVisibility(View.GONE);
                } else {
                    // The time row is made visible again because an earlier page may have hidden
                    // it.
                    time.setVisibility(View.VISIBLE);
                    time.setText(t);
                }
                comment.setText(postImage.getPost());
                // As on the first page, a server-side like is copied into the local store and the
                // tint comes from the store.
                if (postImage.getIsLikeByMe() == 1 && !Utility.getaLikedByMe("" + postImage.getId())) {
                    Utility.setLikedByMe("" + postImage.getId(), true);
                }
                if (Utility.getLikedByMe("" + postImage.getId())) {
                    Button_like.setColorFilter(getResources().getColor(R.color.orange));
                } else {
                    Button_like.setColorFilter(Color.parseColor("#767474"));
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    /**
     * Builds one zoomable image view per page from each post's image URL. The view itself serves
     * as the page key, which is why isViewFromObject compares identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        Activity activity;
        public AQuery aq;
        ArrayList<IPhotoData> imgArraList;
        private int position = 0;

        public ViewPagerAdapter(Activity act, ArrayList<IPhotoData> imgArraList) {
            this.imgArraList = imgArraList;
            activity = act;
            aq = new AQuery(activity);
        }

        @Override
        public int getCount() {

            return imgArraList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            this.position = position;
            final ImageViewTouch touch = new ImageViewTouch(activity, null);
            touch.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            touch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            // A bitmap already in the AQuery cache is shown at once. Otherwise the image is
            // fetched with memory caching off and file caching on, at the view's current width,
            // and the callback hands it to the zoom view. In both cases zoom is bounded between 1x
            // and 2x.
            Bitmap bitmap = aq.getCachedImage(((FanPostDataModel) imgArraList.get(position)).getImg());
            if (bitmap != null) {
                touch.setImageBitmap(bitmap, null, 1f, 2.0f);
            } else {
                int width = aq.id(touch).getImageView().getWidth();
                aq.id(touch).image(((FanPostDataModel) imgArraList.get(position)).getImg(), false, true, width, -1, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        super.callback(url, iv, bm, status);
                        touch.setImageBitmap(bm, null, 1f, 2.0f);
                    }
                });
            }

            touch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

                @Override
                public void onSingleTapConfirmed() {
                    // Every page's single tap goes to the activity's toggle, so the chrome state
                    // is shared across pages.
                    toggle();
                }
            });
            touch.setDoubleTapListener(new ImageViewTouch.OnImageViewTouchDoubleTapListener() {

                @Override
                public void onDoubleTap() {

                }
            });
            touch.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {

                @Override
                public void onDrawableChanged(Drawable drawable) {
                    Log.i(LOG_TAG, "onBitmapChanged: " + drawable);
                }
            });
            ((ViewPager) collection).addView(touch, 0);
            // destroyItem later removes this same object from the pager, so a page's view stays
            // attached only while the pager keeps that page.
            return touch;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves nothing, so the pager has no adapter state to restore.
            return null;
        }

        protected static final String LOG_TAG = "IMAGE_VIEW_TOUCH";
    }

    /**
     * Flips isOpen, then either fades the top bar and share footer out and hides them with the
     * post block, or fades them in and shows all three. The post block changes visibility without
     * any animation. Each half-second fade starts before the visibility change.
     */
    public void toggle() {
        isOpen = !isOpen;
        AlphaAnimation anim_in = new AlphaAnimation(0, 1);
        anim_in.setDuration(500);
        AlphaAnimation anim_out = new AlphaAnimation(1, 0);
        anim_out.setDuration(500);
        if (isOpen) {
            LinearLayout_shareParentLayout.startAnimation(anim_out);
            topbar.startAnimation(anim_out);

            LinearLayout_shareParentLayout.setVisibility(View.GONE);
            RelativeLayout_postParentLayout.setVisibility(View.GONE);
            topbar.setVisibility(View.GONE);

        } else {
            LinearLayout_shareParentLayout.startAnimation(anim_in);
            topbar.startAnimation(anim_in);

            RelativeLayout_postParentLayout.setVisibility(View.VISIBLE);
            LinearLayout_shareParentLayout.setVisibility(View.VISIBLE);
            topbar.setVisibility(View.VISIBLE);
        }
    }

}
