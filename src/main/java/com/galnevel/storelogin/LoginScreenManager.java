/*
 * Hosts four account screens (login, profile, edit profile and social profile) as children 0 to 3
 * of one ViewFlipper. The child shown first depends on the launch intent and the stored login
 * type. After that the screens switch children by calling back into setView, and back presses step
 * through the children before the activity is left. The top bar takes its colors from the holder
 * activity's HomeTopBarModel and shows either a title or an image. Facebook callbacks are added in
 * onStart and removed in onStop, and activity results are forwarded to them.
 */
package com.galnevel.storelogin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.social.LoginType;
import com.galnevel.social.SocialManager;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.facebook.FacebookUtilities;

public class LoginScreenManager extends BaseFragmentActivity implements ISetView{


    private FacebookUtilities facebookUtilities;
    private ViewFlipper viewflip;
    private TextView mTopBarTitle;
    private ImageView mTopBarImage;

    private LoginScreen loginScreen;
    private ProfileScreen profileScreen;
    private EditProfileScreen editProfileScreen;
    private SocialProfilePageScreen socialProfilePageScreen;
    /**
     * Set to true only when the activity is launched with the "IS_EDIT_PROFILE" extra and a user
     * is logged in. While it is true, backing out of the first screen shown closes the activity
     * instead of returning to child 0.
     */
    private boolean IS_EDIT_PROFILE = false;

    /**
     * Static, so the value is shared by all instances; onBackPressed resets it to false on every
     * back press.
     */
    public static boolean IS_FB_CHECKIN = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookUtilities = FacebookUtilities.getInstance(this);
        setContentView(R.layout.login_section_login_manager_layout);

        MyGalneVelApplication application = (MyGalneVelApplication) getApplicationContext();
        HomeTopBarModel topbar = application.get_holderActivity().homeTopBarModel;

        RelativeLayout topbarLayout = (RelativeLayout) findViewById(R.id.topbar);
        mTopBarTitle = (TextView) topbarLayout.findViewById(R.id.heading);
        mTopBarImage = (ImageView) findViewById(R.id.customIV);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        // The model stores colors as bare hex digits, so "#" is prepended; Color.parseColor throws
        // IllegalArgumentException if the result is malformed.
        topbarLayout.setBackgroundColor(Color.parseColor("#" + topbar.getBackground_color()));
        Utility.setBottomTextStyles(mTopBarTitle, topbar.getFont(), topbar.getText_color() ,topbar.getText_size());
        // Tints the back icon with the title's text color so the two match.
        icon.setColorFilter(Color.parseColor("#" + topbar.getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);

        viewflip = (ViewFlipper) findViewById(R.id.viewflip);
        loginScreen = (LoginScreen) findViewById(R.id.login_screen);
        profileScreen = (ProfileScreen) findViewById(R.id.profile_screen);
        editProfileScreen = (EditProfileScreen) findViewById(R.id.editProfile_screen);
        socialProfilePageScreen = (SocialProfilePageScreen) findViewById(R.id.socialProfilePageScreen);
        // Each screen gets this activity as its ISetView, which is how it asks for another child
        // through setView.
        loginScreen.setViewListenor(this);
        profileScreen.setViewListenor(this);
        editProfileScreen.setViewListenor(this);
        socialProfilePageScreen.setViewListenor(this);


        // Only the presence of the extra is checked, not its value. A logged-in FACEBOOK or
        // TWITTER user starts on child 3, any other logged-in user starts on child 1, and everyone
        // else starts on child 0 with the settings title.
        if (getIntent().hasExtra("IS_EDIT_PROFILE")) {
            if (SocialManager.getInstance().isUserLoggedIn(this)) {
                IS_EDIT_PROFILE = true;
                setTopBarTitle(getString(R.string.edit_profile));
                // An empty default means no stored type, which leads to child 1.
                String loginType = StorageManager.getInstance().getSharedPrefs(this).getString("PREFS_LOGIN_TYPE", "");
                if(loginType.equals(LoginType.FACEBOOK.toString()) || loginType.equals(LoginType.TWITTER.toString()))
                    viewflip.setDisplayedChild(3);
                else
                    viewflip.setDisplayedChild(1);
            }else {
                setTopBarTitle(getString(R.string.settings));
                viewflip.setDisplayedChild(0);
            }
        }else {
            setTopBarTitle(getString(R.string.settings));
            viewflip.setDisplayedChild(0);
        }

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When the flag is set but the URL is empty, neither showTopBarImage nor showTopBarTitle
        // runs, so the layout's default visibility stays in place.
        if (AppConstants.sIsShowSectionTopBarImageOnAllScreens){
            if (!AppConstants.topBarMessageImg.equalsIgnoreCase("")) {
                showTopBarImage();
                String imageURL = AppConstants.topBarMessageImg;
                AQuery aq = new AQuery(LoginScreenManager.this);
                // A bitmap already in AQuery's memory cache is applied at once, with no request.
                Bitmap bitmap = aq.getCachedImage(imageURL);
                if (bitmap!=null)
                    mTopBarImage.setImageBitmap(bitmap);
                else {
                    int reqWidth = aq.id(mTopBarImage).getImageView().getWidth();
                    // The arguments turn off the memory cache, turn on the file cache and pass the
                    // view's current width as the target width, with -1 as the fallback.
                    aq.id(mTopBarImage).image(imageURL, false, true, reqWidth, -1, new BitmapAjaxCallback() {
                        @Override
                        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            super.callback(url, iv, bm, status);
                            // Sets the downloaded bitmap on the view explicitly after the default
                            // callback handling.
                            iv.setImageBitmap(bm);
                        }
                    });
                }
            }
        }else
            showTopBarTitle();
    }


    /**
     * Moves back through the flipper one step at a time. Examples: child 2 goes to child 1. Child
     * 1 in edit mode finishes the activity, because 1-1 == 0. Child 3 finishes in edit mode and
     * otherwise jumps to child 0. Child 0 always finishes.
     */
    @Override
    public void onBackPressed() {
        IS_FB_CHECKIN = false;

        if (viewflip.getDisplayedChild() > 0){
            if(viewflip.getDisplayedChild() == 3){
                if(IS_EDIT_PROFILE)
                    super.onBackPressed();
                else
                    viewflip.setDisplayedChild(0);
            }else if((viewflip.getDisplayedChild()-1 == 0) && IS_EDIT_PROFILE){
                super.onBackPressed();
            }else
                viewflip.setDisplayedChild(viewflip.getDisplayedChild()-1);
        }else
            super.onBackPressed();
        // Runs after every branch, including the ones that finish the activity.
        Utility.hideKeyBoard(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with removeCallback in onStop, so the Facebook callback is registered only while
        // the activity is started.
        facebookUtilities.addCallback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utility.hideKeyBoard(this);
        facebookUtilities.removeCallback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook login flow receive its result.
        facebookUtilities.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setView(int val) {
        // Only child 2 changes the title, and the title is not reset when leaving it. Values
        // outside 0 to 3 are ignored.
        switch (val){
            case 0:
                viewflip.setDisplayedChild(val);
                break;
            case 1:
            case 3:
                viewflip.setDisplayedChild(val);
                break;
            case 2:
                setTopBarTitle(getString(R.string.edit_profile));
                viewflip.setDisplayedChild(val);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showTopBarImage(){
        mTopBarImage.setVisibility(View.VISIBLE);
        mTopBarTitle.setVisibility(View.GONE);
    }

    private void showTopBarTitle(){
        mTopBarTitle.setVisibility(View.VISIBLE);
        mTopBarImage.setVisibility(View.GONE);
    }

    private void setTopBarTitle(String title){
        mTopBarTitle.setText(title);
    }


}
