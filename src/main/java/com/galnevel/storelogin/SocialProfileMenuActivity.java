/*
 * Builds the settings screen: the signed-in fan's name, login badge and round profile photo, a
 * referral panel, and a list of account options, all read from shared preferences. Tapping the
 * photo offers camera or gallery. The chosen image goes from onActivityResult to the cropper, then
 * prepareFileAndUpload decodes it into userPhotoBmp and saveProfileImageONServer posts it. The
 * upload callback reports back through handler, which shows a toast and draws the new photo. init
 * fills list for SocialListAdapter, and onItemClick routes each row to an activity, a fragment
 * transaction or the host's handler. onCreateView must run first, because updateReferralView and
 * applyCode rely on preferences, tvReferralCode and rootLayout set there.
 */
package com.galnevel.storelogin;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.social.LoginType;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BarCodeUtil;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;
import com.galnevel.utilities.volley.CustomMultipartRequest;
import com.galnevel.utilities.widgets.RoundImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Profile settings screen: profile photo, referral code and the list of account options.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@RuntimePermissions
public class SocialProfileMenuActivity extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Created in onCreate and used by init, which takes a cached profile thumbnail from it or
     * loads the thumbnail asynchronously.
     */
    AQuery aq;
    /**
     * Read from preferences in init and compared with the LoginType names to pick the badge; an
     * empty default hides the badge.
     */
    String loginType;
    private View rootLayout;
    private ArrayList<ProfileList> list;

    /**
     * File Uri the camera writes its full-size picture to. init sets a default and openCamera
     * replaces it with a fresh temp file; onActivityResult reads it for request code 1000, because
     * a capture given EXTRA_OUTPUT returns no data Uri.
     */
    private Uri cameraImage;
    private HolderActivity holderActivity;
    private RoundImageView mImvProfileImg;
    /**
     * Parsed in init from the "Locations" and "Interests" JSON kept in preferences; whether either
     * list is non-empty decides if the notification settings row is added.
     */
    private ArrayList<LocationsInProfileDataModel> locationsInLoginDatas;
    private ArrayList<InterestsInProfileDataModel> interestsInLoginDatas;
    private TextView tvReferralCode;
    /**
     * Filled by updateReferralView from preferences; referralCode and referencePts are handed to
     * the share call when the referral label is tapped.
     */
    private String referralCode, referencePts, referralPts;
    private ListView listView;
    private File mSelectedFile;
    /**
     * Bitmap decoded from the cropped image before upload. handler draws it after a successful
     * upload, and while it is non-null init does not overwrite the photo with the default icon.
     */
    private Bitmap userPhotoBmp;
    /**
     * App preferences opened in onCreateView; applyCode and updateReferralView read and write the
     * fan and referral keys here.
     */
    private SharedPreferences preferences;
    /**
     * Receives the upload outcome from saveProfileImageONServer. what == -1 means the server
     * accepted the photo, so a success toast is shown and the rounded userPhotoBmp is drawn. Any
     * other value (0 from a rejection or a network failure) shows the failure toast. Returning
     * true marks the message handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == -1) {
                Toast.makeText(getActivity(), getString(R.string.photo_uploaded_successfully), Toast.LENGTH_SHORT).show();
                mImvProfileImg.setImageBitmap(Utility.getRoundedCornerBitmap(userPhotoBmp));
            } else {
                Toast.makeText(getActivity(), getString(R.string.photo_uploading_failed), Toast.LENGTH_SHORT).show();
            }


            return true;
        }
    });

    /**
     * Kinds of row the settings list can hold; SocialListAdapter picks the icon per kind and
     * onItemClick picks the destination per kind.
     */
    enum ListType {

        EDIT_PROFILE, ACCOUNTS, ORDERS, NOTIFICATIONS, WALLET, NOTIFICATION_SETTINGS,

    }

    /**
     * Specifications of elements displayed in a list.
     */
    class ProfileList {

        /**
         * Text shown in the row's title view; listType drives both its icon and its click action.
         */
        private String title;
        private ListType listType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ListType getListType() {
            return listType;
        }

        public void setListType(ListType listType) {
            this.listType = listType;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a HolderActivity. holderActivity
        // then supplies preferences, colors and dialogs to init and to the upload callback.
        holderActivity = (HolderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so aq is ready by the time init uses it.
        aq = new AQuery(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before updateReferralView below, which reads referral keys from these
        // preferences.
        preferences = mActivity.getSharedPreferences(AppConstants.APP_PREFS, 0);
        ((HolderActivity) getActivity()).mIsSectionChildFragmentOpen = false;

        ((HolderActivity) getActivity()).topbarLayout.setTitle(getString(R.string.settings));
        rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.login_section_social_profile_menu, null);

        rootLayout.findViewById(R.id.profile_btn_apply_ref).setOnClickListener(this);
        tvReferralCode = (TextView) rootLayout.findViewById(R.id.profile_tv_ref_code);
        tvReferralCode.setOnClickListener(this);
        // Runs after tvReferralCode is found because it writes the formatted label into that view.
        updateReferralView();

        init();
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before popping, so the back stack is popped once per time the
        // flag is set, not on every later resume.
        if (HolderActivity.isLoggedIn) {
            HolderActivity.isLoggedIn = false;
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Fills the header, photo and option list each time the view is created, and prepares the
     * default camera output file.
     */
    private void init() {
        SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(holderActivity);


        String firstName = myPref.getString("PREFS_FAN_NAME", "");
        String photo = myPref.getString("PREFS_FAN_PHOTO", "");
        SocialManager.getInstance().initTWHandle(getActivity());

        // Passing true makes the child animations use the set's own interpolator instead of the
        // ones set on them individually.
        AnimationSet set = new AnimationSet(true);

        // The name text slides up from 300 px below its place in 300 ms while fading in over 750
        // ms, since both run in the same set.
        Animation slideUpAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 300f,
                Animation.ABSOLUTE, 0f
        );
        slideUpAnimation.setInterpolator(new DecelerateInterpolator(0.9f));
        slideUpAnimation.setDuration(300);
        set.addAnimation(slideUpAnimation);

        final Animation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(750);
        set.addAnimation(fadeAnimation);

        // The photo drops from 300 px above with a bounce over 1200 ms; only when it finishes does
        // the listener reveal the edit icon and fade it in.
        Animation slideDownAnimation = new TranslateAnimation(0f, 0f, -300f, 0f);
        slideDownAnimation.setInterpolator(new BounceInterpolator());
        slideDownAnimation.setDuration(1200);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootLayout.findViewById(R.id.frag_profile_edit_icon).setVisibility(View.VISIBLE);
                rootLayout.findViewById(R.id.frag_profile_edit_icon).startAnimation(fadeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        Animation rotateAnimation = new RotateAnimation(-90, 0, 0, 0);
        rotateAnimation.setInterpolator(new BounceInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setZAdjustment(Animation.ZORDER_TOP);


        try {
            BarCodeUtil.encodeAsBitmap("223344", BarcodeFormat.QR_CODE, 600, 600);
        } catch (WriterException e1) {
            e1.printStackTrace();
        }


        mImvProfileImg = (RoundImageView) rootLayout.findViewById(R.id.frag_profile_img);
        // The photo border and the name text take the top bar's text color so they contrast with
        // the top bar's background set below.
        mImvProfileImg.setBorderColor(holderActivity.getHomeTobBarTextColor());

        TextView nameTextView = (TextView) rootLayout.findViewById(R.id.frag_profile_user_name);
        nameTextView.setTextColor(holderActivity.getHomeTobBarTextColor());
        TextView mTvLoginType = (TextView) rootLayout.findViewById(R.id.frag_profile_login_type);


        Log.i("SPMA", " photourl" + photo);


        loginType = myPref.getString("PREFS_LOGIN_TYPE", "");
        // The database handle is opened before the home tab lookup that follows.
        DBProvider.getDatabaseHandle().open();
        HomeTabData homeTabData = null;

        try {

            // Any exception during the lookup leaves homeTabData null, and then the section
            // background image is simply not set.
            homeTabData = ((MyGalneVelApplication) getActivity().getApplicationContext()).get_holderActivity().getHomeTabData(29);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (homeTabData != null) {
            ImageView sectionBG = (ImageView) rootLayout.findViewById(R.id.sectionBG);
            Utility.setSectionBackgroundImage(holderActivity, homeTabData.get_id(), sectionBG, R.color.catalog_light_bg);
        }

        nameTextView.setText(firstName);
        RelativeLayout topRelativeLayout = (RelativeLayout) rootLayout.findViewById(R.id.topRelativeLayout);
        topRelativeLayout.setBackgroundColor(holderActivity.getHomeTobBarBGColor());
        // Only the Facebook and Twitter login types get a badge; any other value, including the
        // empty default, hides the badge view.
        if (loginType.equals(LoginType.FACEBOOK.toString())) {
            mTvLoginType.setBackground(ResourceUtil.getDrawable(holderActivity, R.drawable.shape_badge_fb));
            mTvLoginType.setText(R.string.sm_name_facebook);
        } else if (loginType.equals(LoginType.TWITTER.toString())) {
            mTvLoginType.setBackground(ResourceUtil.getDrawable(holderActivity, R.drawable.shape_badge_twitter));
            mTvLoginType.setText(R.string.sm_name_twitter);
        } else {
            mTvLoginType.setVisibility(View.GONE);
        }

        // Only a stored photo value starting with "http" is treated as remote. Otherwise the app
        // icon is shown, unless userPhotoBmp already holds a freshly uploaded photo.
        if (photo.startsWith("http")) {
            final String imageURL = Utility.getSquareImageThumbPhotoURL(photo, 300, 300);

            // On a cache hit the bitmap is rounded at once. Otherwise AQuery loads it with memory
            // cache off, file cache on, target width 300 and a fallback drawable, and the callback
            // rounds the bitmap only if one arrived.
            final Bitmap bitmap = aq.getCachedImage(imageURL);
            if (bitmap != null) {
                mImvProfileImg.setImageBitmap(Utility.getRoundedCornerBitmap(bitmap));
            } else {
                aq.id(mImvProfileImg).image(imageURL, false, true, 300, R.drawable.no_image_logo, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        if (bm != null)
                            iv.setImageBitmap(Utility.getRoundedCornerBitmap(bm));
                    }
                });
            }
        } else {
            if (userPhotoBmp == null) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                mImvProfileImg.setImageBitmap(Utility.getRoundedCornerBitmap(icon));
            }
        }

        Calendar cal = Calendar.getInstance();
        // Timestamped jpg in the app cache directory used as the default camera output. If the
        // name already exists the file is deleted and recreated, so an empty file is present
        // either way.
        File file = new File(StorageManager.getInstance().getAppCatchDir(), AppConstants.APP_NAME + "_" + cal.getTimeInMillis() + ".jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cameraImage = Uri.fromFile(file);

        // The chooser has three items by index: 0 requests the camera through the permission
        // dispatcher, 1 starts a gallery pick with request code 2000, and 2 only dismisses.
        // onActivityResult matches on 1000 and 2000.
        mImvProfileImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder getImageFrom = new AlertDialog.Builder(getActivity());
                getImageFrom.setTitle(getActivity().getString(R.string.update_photo));

                final CharSequence[] opsChars = {getActivity().getString(R.string.take_a_pic), getActivity().getString(R.string.pick_from_gallery), getActivity().getString(R.string.no_thanks)};
                getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            // The generated dispatcher checks CAMERA and WRITE_EXTERNAL_STORAGE
                            // and calls openCamera once both are granted.
                            SocialProfileMenuActivityPermissionsDispatcher.openCameraWithCheck(SocialProfileMenuActivity.this);
                            dialog.dismiss();
                        } else if (which == 1) {

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_PICK);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2000);

                            dialog.dismiss();

                        } else if (which == 2) {
                            dialog.dismiss();

                        }
                    }
                });

                getImageFrom.show();

            }
        });


        listView = (ListView) rootLayout.findViewById(R.id.listView);

        // Rebuilt on every init, so rows do not pile up when the view is recreated.
        list = new ArrayList<>();
        ((MyGalneVelApplication) getActivity().getApplicationContext()).get_holderActivity().getHomeTabData(18);

        int tabID = 0;
        SharedPreferences prefs = getActivity().getSharedPreferences(AppConstants.APP_PREFS, 0);


        try {
            // If the stored text does not parse as a JSON array, the exception is caught and the
            // field keeps its previous value, which is null on a first run.
            JSONArray jsonArray = new JSONArray(JSONParsingData.getInstance().handleNullForString(prefs.getString("Locations", ""), ""));
            locationsInLoginDatas = JSONParsingData.getInstance().setLocationsInLoginData(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONArray jsonArray = new JSONArray(JSONParsingData.getInstance().handleNullForString(prefs.getString("Interests", ""), ""));
            interestsInLoginDatas = JSONParsingData.getInstance().setInterestsInLoginData(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Rows are added in a fixed order: edit profile, accounts, notifications, then
        // notification settings only when a preference list is non-empty. For example, Locations
        // "[]" with one interest gives 4 rows, and both lists empty gives 3. Iteration 4 matches
        // no case.
        for (int i = 0; i < 5; i++) {

            switch (i) {
                case 0:
                    ProfileList profileList = new ProfileList();
                    profileList.setTitle(getString(R.string.edit_profile));
                    profileList.setListType(ListType.EDIT_PROFILE);
                    list.add(profileList);
                    break;
                case 1:
                    profileList = new ProfileList();
                    profileList.setTitle(getString(R.string.accounts));
                    profileList.setListType(ListType.ACCOUNTS);
                    list.add(profileList);
                    break;
                case 2:
                    profileList = new ProfileList();
                    profileList.setTitle(getString(R.string.notifications));
                    profileList.setListType(ListType.NOTIFICATIONS);
                    list.add(profileList);
                    break;
                case 3:
                    // && binds tighter than ||, so this reads as "locations non-empty, or
                    // interests non-empty".
                    if (locationsInLoginDatas != null && locationsInLoginDatas.size() > 0 || interestsInLoginDatas != null && interestsInLoginDatas.size() > 0) {
                        profileList = new ProfileList();
                        profileList.setTitle("Notifications Settings");
                        profileList.setListType(ListType.NOTIFICATION_SETTINGS);
                        list.add(profileList);

                    }

                    break;
            }
        }

        // The adapter reads the list field directly, so the list must be complete before the
        // adapter is set.
        listView.setAdapter(new SocialListAdapter());
        listView.setOnItemClickListener(this);

        nameTextView.startAnimation(set);
        mImvProfileImg.startAnimation(slideDownAnimation);

    }


    /**
     * Sends a captured or picked image to the cropper, and uploads the cropped result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera results (1000) use cameraImage and gallery results (2000) use the returned data
        // Uri. Both go to the cropper with a fixed square ratio (200:200). Because it is started
        // with this fragment, the crop result returns here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1000
                || requestCode == 2000)) {

            Uri uri;
            if (requestCode == 1000)
                uri = cameraImage;
            else
                uri = data.getData();

            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(200, 200)
                    .setAutoZoomEnabled(false)
                    .setBackgroundColor(Color.BLACK)
                    .setFixAspectRatio(true)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setActivityTitle("Crop Your Image")
                    .setGuidelinesColor(Color.BLUE)
                    .start(mActivity, this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A successful crop is uploaded; a crop error only prints its stack trace, and a
            // cancelled crop does nothing.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                prepareFileAndUpload(resultUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
            }
        }
        // Forwarded to the superclass after local handling, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the cropped image into userPhotoBmp so handler can show it once the upload succeeds.
     * The stream is closed in finally even when decoding throws, and the upload still starts; if
     * decoding failed, userPhotoBmp stays as it was.
     */
    private void prepareFileAndUpload(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = mActivity.getContentResolver().openInputStream(uri);
            userPhotoBmp = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The upload reads the bytes again from the Uri's path as a plain file, not through the
        // content resolver.
        saveProfileImageONServer(uri);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.profile_btn_apply_ref:
                applyCode();
                break;
            case R.id.profile_tv_ref_code:
                // Tapping the referral label shares the code only when one has been loaded;
                // otherwise the tap is ignored.
                if (!TextUtils.isEmpty(referralCode)) {
                    Utility.shareReferralcode(referralCode, referencePts, mActivity);
                }
                break;

        }
    }

    /**
     * Validates the typed reference code by its trimmed length. Six or more characters are posted;
     * 1 to 5 show the invalid-code message, for example "AB12"; an empty field shows the
     * enter-a-code message.
     */
    private void applyCode() {
        String referenceCode = ((EditText) rootLayout.findViewById(R.id.profile_et_ref_code)).getText().toString().trim();
        if (referenceCode.length() > 5) {
            ExtraRequestData extraRequestData = new ExtraRequestData();
            // The fan id defaults to an empty string when no fan is stored, and the request still
            // goes out.
            extraRequestData.addParam("fan_id", preferences.getString("PREFS_FAN_ID", ""))
                    .addParam("mobapp_id", AppConstants.getAppId())
                    .addParam("code", referenceCode)
                    .addParam("type", "reference")
                    .addParam("platform", "2")
                    .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            extraRequestData.setResultType(ExtraRequestData.ResultType.JSON);
            // The keyboard is hidden before the request so the snackbar or dialog that follows is
            // visible.
            Utility.hideKeyBoard(mActivity);
            MyGalneVelApplication.doPOST(mActivity, "https://api.vendor.example/points/redeem_voucher.json", new sfCallback() {
                @Override
                public void onSuccess(Object data) {
                    // Status 1 saves the code under PREFS_FAN_REFERENCE_CODE. updateReferralView
                    // then sees a non-empty code and hides the apply container, and the dialog
                    // shows the returned points, defaulting to "0". Any other status shows the
                    // server message or a default. A reply without "result" shows nothing.
                    JSONObject json = (JSONObject) data;
                    JSONObject result = json.optJSONObject("result");
                    if (result != null) {
                        if (result.optInt("status", 0) == 1) {
                            preferences.edit().putString("PREFS_FAN_REFERENCE_CODE", referenceCode).commit();
                            updateReferralView();
                            String points = result.optString("points", "0");
                            WalletCodesPointsDialog dialog = new WalletCodesPointsDialog(points, result.optString("message"), ResourceUtil.getString(R.string.btn_label_nice), null, WalletCodesPointsDialog.DIALOG_TYPE.REFERRAL, false);
                            dialog.show(mActivity.getFragmentManager(), "referral_dialog");
                        } else
                            SnackBarUtil.createBigSnack(rootLayout, result.optString("message", getResources().getString(R.string.wallet_redemption_error_default_message)));
                    }

                }

                @Override
                public void onFailure(Object data) {
                    // Any request failure shows the generic network error, whatever the payload.
                    SnackBarUtil.createSmallSnack(rootLayout, getResources().getString(R.string.network_msg_error));
                }
            }, extraRequestData);
        } else if (!referenceCode.trim().isEmpty())
            SnackBarUtil.createSmallSnack(rootLayout, ResourceUtil.getString(R.string.error_msg_invalid_referral_code));
        else
            SnackBarUtil.createSmallSnack(rootLayout, ResourceUtil.getString(R.string.error_msg_enter_a_code));
    }

    /**
     * Renders the list field as rows; the row count and items always reflect the current list
     * contents.
     */
    public class SocialListAdapter extends BaseAdapter {
        /**
         * Shared across getView calls but reassigned on every call before use, so it always refers
         * to the row being bound.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ProfileList getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows get a holder stored as the tag; recycled rows reuse it, which avoids
            // repeated view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.team_category_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.TextView_catName);
                viewHolder.ImageView_catLogo = (ImageView) convertView.findViewById(R.id.ImageView_catLogo);
                viewHolder.menu_image_ProgressBar = (ProgressBar) convertView.findViewById(R.id.menu_image_ProgressBar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // This styling is reapplied on every call, whatever row the recycled view last showed.
            viewHolder.menu_image_ProgressBar.setVisibility(View.GONE);
            convertView.findViewById(R.id.rootLayout).setBackgroundColor(Color.WHITE);
            viewHolder.title.setTextColor(Color.BLACK);
            viewHolder.title.setTextSize(16f);
            viewHolder.title.setTypeface(null, Typeface.NORMAL);
            // Fixed 45 x 45 pixel icon size, replacing the icon's layout params from XML.
            viewHolder.ImageView_catLogo.setLayoutParams(new RelativeLayout.LayoutParams(45, 45));

            // The icon follows the row type. NOTIFICATIONS and WALLET icons are also tinted with
            // the account-settings blue.
            switch (getItem(position).getListType()) {
                case EDIT_PROFILE:
                    viewHolder.ImageView_catLogo.setImageResource(R.drawable.edit_profile_icon);
                    viewHolder.title.setText(getItem(position).getTitle());
                    break;
                case ACCOUNTS:
                    viewHolder.ImageView_catLogo.setImageResource(R.drawable.login_icon_blue);
                    viewHolder.title.setText(getItem(position).getTitle());
                    break;
                case ORDERS:
                    viewHolder.ImageView_catLogo.setImageResource(R.drawable.past_orders_icon);
                    viewHolder.title.setText(getItem(position).getTitle());
                    break;
                case NOTIFICATION_SETTINGS:

                    viewHolder.ImageView_catLogo.setImageResource(R.drawable.notification_profile_icon);
                    viewHolder.title.setText(getItem(position).getTitle());
                    break;

                case WALLET:

                    viewHolder.ImageView_catLogo.setImageResource(R.drawable.wallet);
                    viewHolder.ImageView_catLogo.setColorFilter(getResources().getColor(R.color.blue_for_account_setting_list_icon));
                    viewHolder.title.setText(getItem(position).getTitle());
                    break;
                case NOTIFICATIONS:

                    viewHolder.ImageView_catLogo.setImageResource(R.drawable.ic_notifications_small);
                    viewHolder.ImageView_catLogo.setColorFilter(getResources().getColor(R.color.blue_for_account_setting_list_icon));
                    viewHolder.title.setText(getItem(position).getTitle());
                    break;

            }
            return convertView;
        }

        private class ViewHolder {
            TextView title;
            ImageView ImageView_catLogo;
            public ProgressBar menu_image_ProgressBar;

        }
    }

    /**
     * Routes a tapped row by its type. The bundle always carries an empty "fblike" entry.
     * EDIT_PROFILE and ACCOUNTS both start LoginScreenManager, and only edit adds IS_EDIT_PROFILE
     * true.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("fblike", "");

        switch (list.get(pos).getListType()) {
            case EDIT_PROFILE:
                bundle.putBoolean("IS_EDIT_PROFILE", true);
                bundle.putString("PROPERTY_FRAGMENT_NAME", LoginScreenManager.class.getName());
                intent.putExtras(bundle);
                intent.setClass(getActivity(), LoginScreenManager.class);
                startActivity(intent);
                break;
            case ACCOUNTS:
                bundle.putString("PROPERTY_FRAGMENT_NAME", LoginScreenManager.class.getName());
                intent.putExtras(bundle);
                intent.setClass(getActivity(), LoginScreenManager.class);
                startActivity(intent);
                break;
            case ORDERS:
                android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Tab id 0 is used when the store-section flag is set, otherwise 18. The section
                // fragment replaces rootFrameLayout and is added to the back stack, and the host
                // is marked as showing a section child fragment.
                int tabID = 0;

                if (!AppConstants.isStoreSection) {
                    tabID = 18;
                }
                Fragment fragment = RootActionController.getSectionFragment((HolderActivity) getActivity(), ((HolderActivity) getActivity()).getHomeTabData(tabID));
                fragment.getArguments().putBoolean("IS_FROM_SETTINGS_SCREEN", true);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.rootFrameLayout, fragment, "SocialProfileMenuActivity");
                fragmentTransaction.addToBackStack("SocialProfileMenuActivity");
                fragmentTransaction.commit();

                ((HolderActivity) getActivity()).mIsSectionChildFragmentOpen = true;
                break;

            case NOTIFICATION_SETTINGS:
                intent.putExtras(bundle);
                intent.setClass(getActivity(), LocationsInterestsActivity.class);
                startActivity(intent);
                break;
            case WALLET:
                // Wallet and notifications are not opened here. A message with
                // ACTION_OPEN_SECTION_CHILD_FRAGMENT carries a bundle naming the fragment class, a
                // HomeTabData holding only a title, and DOADD true, and the host's handler does
                // the opening.
                Message msgWallet = new Message();
                msgWallet.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle walletBundle = new Bundle();
                HomeTabData hTabWallet = new HomeTabData();
                hTabWallet.setTab_custom_name(AppConstants.APP_NAME + " Wallet");
                walletBundle.putString("PROPERTY_FRAGMENT_NAME", WalletStatusFragment.class.getName());
                walletBundle.putParcelable("HOME_TAB_DATA", hTabWallet);
                walletBundle.putBoolean("DOADD", true);
                msgWallet.obj = walletBundle;
                ((HolderActivity) mActivity).mHandler.sendMessage(msgWallet);
                break;

            case NOTIFICATIONS:

                Message msg = new Message();
                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle databundle = new Bundle();
                HomeTabData homeTabData2 = new HomeTabData();
                homeTabData2.setTab_custom_name("Notifications");
                databundle.putString("PROPERTY_FRAGMENT_NAME", NotificationsListFragment.class.getName());
                databundle.putParcelable("HOME_TAB_DATA", homeTabData2);
                databundle.putBoolean("DOADD", true);
                msg.obj = databundle;
                ((HolderActivity) mActivity).mHandler.sendMessage(msg);
                break;


        }
    }

    @Override
    public void onDestroyView() {

        ((HolderActivity) getActivity()).mIsSectionChildFragmentOpen = false;
        super.onDestroyView();
    }


    /**
     * Function to give a temporary Uri for file to store Camera Image(fullsize)
     */
    Uri getTempUri() {
        // Name is app name + current millis + "temp.jpg"; with an app name of "Shop" at millis
        // 1000 that gives "Shop1000temp.jpg". An existing file is deleted and recreated so the
        // camera writes into an empty file.
        File file = new File(StorageManager.getInstance().getAppCatchDir(), AppConstants.APP_NAME + System.currentTimeMillis() + "temp.jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return Uri.fromFile(file);
    }


    /**
     * Posts the image as a multipart request with fan_id and a "photo" part (image/jpeg, file name
     * "mypic"). Status "0" shows the server's msg in a dialog and sends what 0. Any other status
     * stores the returned url in PREFS_FAN_PHOTO, so the next init loads it as a remote photo, and
     * sends what -1.
     */
    void saveProfileImageONServer(Uri uri) {
        SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(holderActivity);

        CustomMultipartRequest.DataPart dataPart = new CustomMultipartRequest.DataPart();
        dataPart.setContent(Utility.getFileBytes(new File(uri.getPath())));
        dataPart.setType("image/jpeg");
        dataPart.setFileName("mypic");

        // The fan id defaults to null here, unlike the empty default used in applyCode.
        String fanid = myPref.getString("PREFS_FAN_ID", null);
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .setResultType(ExtraRequestData.ResultType.JSON)
                .addParam("fan_id", fanid)
                .addParam("photo", dataPart)
                .setMultipart(true);


        MyGalneVelApplication.doPOST(mActivity, "https://api.vendor.example/fans/aws_upload.json", new sfCallback() {

            @Override
            public void onSuccess(Object result) {
                Log.e("multipart", "**" + result);
                try {
                    if (result != null) {
                        Message msg = new Message();
                        JSONObject jsonObject = (JSONObject) result;
                        // getJSONObject and getString throw JSONException when a key is missing;
                        // the exception is caught and no message is sent, so neither toast
                        // appears.
                        JSONObject jsonObjectPost = jsonObject.getJSONObject("result");
                        if (jsonObjectPost.getString("status").equalsIgnoreCase("0")) {
                            msg.what = 0;
                            Utility.showDialog(holderActivity, holderActivity.getString(R.string.info), jsonObjectPost.getString("msg"));
                        } else {
                            msg.what = -1;
                            String post_photo = jsonObjectPost.getString("url");
                            SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(holderActivity);
                            SharedPreferences.Editor prefEdit = myPref.edit();
                            prefEdit.putString("PREFS_FAN_PHOTO", post_photo);
                            Log.i("UPAT", " photourl upd " + post_photo);
                            prefEdit.commit();
                        }
                        if (handler != null)
                            handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object data) {

                Log.e("multipart", "**" + data);
                // A transport failure sends what 0, which handler turns into the failure toast.
                if (handler != null)
                    handler.sendEmptyMessage(0);
            }

        }, extraRequestData);
    }

    /**
     * Reached only through the dispatcher once both permissions are granted. Each call points
     * cameraImage at a new temp file before launching, and when no app handles the capture intent
     * the exception is swallowed, so nothing happens.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void openCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImage = getTempUri();
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImage);
        try {
            startActivityForResult(cameraIntent, 1000);
        } catch (ActivityNotFoundException anfe) {
            // No camera app available; nothing to do
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // NOTE: delegate the permission handling to generated method
        SocialProfileMenuActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * When the app settings require referrals, the code and points are read and shown as an HTML
     * label formatted with the referral points and code; otherwise the referral view is hidden.
     * Separately, a stored reference code that is neither empty nor the text "null" (any case)
     * hides the apply-code container.
     */
    private void updateReferralView() {
        if (((HolderActivity) mActivity).mobAppSettingDataModel.is_referral_required()) {
            referralCode = preferences.getString("PREFS_FAN_REFERRAL_CODE", "");
            referencePts = preferences.getString("PREFS_FAN_REFERENCE_POINTS", "");
            referralPts = preferences.getString("PREFS_FAN_REFERRAL_POINTS", "");
            String referralLabel = ResourceUtil.getString(R.string.wallet_referral_label, referralPts, referralCode);
            tvReferralCode.setText(Html.fromHtml(referralLabel));
        } else
            rootLayout.findViewById(R.id.referral_view).setVisibility(View.GONE);

        String referenceCode = preferences.getString("PREFS_FAN_REFERENCE_CODE", "");
        if (!(TextUtils.isEmpty(referenceCode) || referenceCode.equalsIgnoreCase("null")))
            rootLayout.findViewById(R.id.profile_btn_apply_cntnr).setVisibility(View.GONE);
    }
}
