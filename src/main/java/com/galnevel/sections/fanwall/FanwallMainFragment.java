/*
 * Runs a fan wall screen whose ViewFlipper holds a post list (child 0), a photo grid (child 1) and
 * a single-post comment view (child 2). Tab clicks switch between children 0 and 1, and setData,
 * the callback the wall and comment screens are given as listener, opens child 2 or returns to the
 * wall. fetchFanwallPostsData loads posts over HTTP, caches the raw array in preferences and hands
 * the full list and a photo-only subset to the two screens. A bottom composer posts text with an
 * optional JPEG whose path lives in filePath, set by camera or gallery results and replaced by a
 * compressed copy. isAsynTaskRunning keeps fetches from overlapping, and tobePosted defers a post
 * until the user returns from login.
 */
package com.galnevel.sections.fanwall;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.social.SocialManager;
import com.galnevel.storelogin.SocialProfileMenuActivity;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.NavigationControlModel;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;
import com.galnevel.utilities.volley.CustomMultipartRequest;
import com.galnevel.utilities.volley.SocialUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@RuntimePermissions
public class FanwallMainFragment extends BaseFragment implements
		IsetData, View.OnClickListener {


	/**
	 * Child indexes used throughout: 0 is the wall, 1 is the photos grid, 2 is the comment screen.
	 */
	ViewFlipper viewFliper;

	RelativeLayout tab1;

	RelativeLayout tab2;

	FanWallScreen fanwall_screen;

	FanWallPhotoScreen fanwall_photo_screen;

	FanWallCommentScreen fanwall_comment_screen;

	private HolderActivity mActivity;

	View rootLayout;

	public HomeTabData homeTabData;

	private ImageView commentIV;

	private EditText enterCommentEdit;

	private RelativeLayout commentRelativeLayout;

	/**
	 * Kept as one instance and refilled in place on every fetch, so the wall screen keeps
	 * receiving the same list object.
	 */
	ArrayList<FanPostDataModel> postArrayList = new ArrayList<FanPostDataModel>();

	/**
	 * Set just before a GET is issued and cleared in both success and failure paths; every fetch
	 * trigger checks it first.
	 */
	private boolean isAsynTaskRunning = false;

	/**
	 * Tell onActivityResult whether a result came from the gallery picker or from the camera.
	 */
	private static final int REQUEST_CODE_IMAGE_PICK_AND_UPLOAD = 331;
	private static final int REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD = 332;

	// Photo Change
	private ImageView imageSelected;

	/**
	 * Empty means no attachment; comment() only adds a photo when this path names an existing
	 * file.
	 */
	String filePath = "";
	/**
	 * Set when the user accepts the login prompt, so the pending post is sent once on the next
	 * onResume.
	 */
	private boolean tobePosted = false;

	/**
	 * The host must be a HolderActivity or the cast throws; onCreate and later callbacks rely on
	 * mActivity being set here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (HolderActivity) activity;
	}

	/**
	 * homeTabData comes only from the "HOME_TAB_DATA" argument, and onCreateView dereferences it,
	 * so the fragment needs that argument.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity.mobAppSettingDataModel.isShow_nearby()) {
			UserLocationManager.getInstance().updateLocation(mActivity, true);
		}

		SocialManager.getInstance().initTWHandle(mActivity);

		Bundle bundle = getArguments();
		if (bundle != null) {
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
		}

		setOverrideBackutton(true);
	}

	/**
	 * The bottom bar and composer views are looked up before InitUi is called, since InitUi
	 * changes commentRelativeLayout's visibility.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mActivity.setSectionBackgroundImage(homeTabData.get_id());

		rootLayout = getLayoutInflater(savedInstanceState).inflate(
				R.layout.fanwall_main_layout, null, false);
		fanwall_screen = (FanWallScreen) rootLayout
				.findViewById(R.id.fanwall_screen);
		fanwall_photo_screen = (FanWallPhotoScreen) rootLayout
				.findViewById(R.id.fanwall_photo_screen);
		fanwall_comment_screen = (FanWallCommentScreen) rootLayout
				.findViewById(R.id.fanwall_comment_screen);

		commentRelativeLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.bottomRL);
		imageSelected = (ImageView) rootLayout
				.findViewById(R.id.imageSelected);
		commentIV = (ImageView) rootLayout.findViewById(R.id.commentIV);
		enterCommentEdit = (EditText) rootLayout
				.findViewById(R.id.enterCommentEdit);

		imageSelected.setOnClickListener(this);
		commentIV.setOnClickListener(this);
		commentIV.setEnabled(true);

		fanwall_comment_screen.setViewListenor(this);
		fanwall_screen.setViewListenor(this);

		InitUi();

		return rootLayout;
	}

	/**
	 * The deferred post is attempted before the receiver is registered; tobePosted is cleared
	 * whether or not the user actually logged in.
	 */
	@Override
	public void onResume() {
		super.onResume();

		setTopBarProperties();

		if(tobePosted){
			comment();
			tobePosted=false;
		}

		// Registered here and removed in onPause, so refresh broadcasts are only handled while the
		// fragment is resumed.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				refreshReceiver, new IntentFilter("refresh_comments"));

	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
				refreshReceiver);
		super.onPause();
	}

	/**
	 * Rebuilds the top bar login button; when logged in it opens SocialProfileMenuActivity in
	 * rootFrameLayout with a back stack entry, otherwise it opens the login fragment.
	 */
	private void setTopBarProperties() {
		View loginBtn = Utility.addLoginButton(mActivity, mActivity);

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// On click of login/logout button its update
				// the button to logout or login
				// if user logged in
				if (SocialManager.getInstance().isUserLoggedIn(mActivity)) {

					// Instantiate a new fragment
					NavigationControlModel navigationControlModel = new NavigationControlModel()
							.setShowTopBar(true).setTopBarMessage("Login")
							.setShowBackButton(true).setShowMenu(false)
							.setUseThis(true);

					mActivity
							.setCurrentNavigationControlModel(navigationControlModel);
					FragmentManager fragmentManager = getFragmentManager();
					Fragment fragment = new SocialProfileMenuActivity();

					// Replace the fragment
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.rootFrameLayout, fragment,
							SocialProfileMenuActivity.class.getSimpleName());
					fragmentTransaction.addToBackStack(SocialProfileMenuActivity.class.getSimpleName());
					fragmentTransaction.commit();
				} else {
					SocialManager.getInstance().openLoginFragment(mActivity,
							null);
				}
			}
		});

	}

	/**
	 * Sets up the same state a click on the wall tab produces, then starts the first fetch unless
	 * one is already running.
	 */
	public void InitUi() {

		viewFliper = (ViewFlipper) rootLayout.findViewById(R.id.viewFliper);
		tab1 = (RelativeLayout) rootLayout.findViewById(R.id.tab1);
		tab2 = (RelativeLayout) rootLayout.findViewById(R.id.tab2);

		tab1.setBackgroundColor(getResources().getColor(
				R.color.multi_bio_select));
        tab2.setBackgroundColor(getResources()
                .getColor(R.color.taxi_item_odd));

        // Disabling the selected tab stops a repeat click from redoing the switch; each tab
        // handler enables the other tab.
        tab1.setEnabled(false);

		commentRelativeLayout.setVisibility(View.VISIBLE);

		final TextView wallText =(TextView) rootLayout.findViewById(R.id.wallText);
		final TextView photosText =(TextView) rootLayout.findViewById(R.id.photosText);

		wallText.setTextColor(Color.WHITE);
		photosText.setTextColor(Color.BLACK);

		// Wall tab: shows the composer and flips to child 0.
		tab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                setTopBarProperties();
				commentRelativeLayout.setVisibility(View.VISIBLE);

				tab1.setBackgroundColor(getResources().getColor(
						R.color.multi_bio_select));
                tab2.setBackgroundColor(getResources()
                        .getColor(R.color.taxi_item_odd));

				wallText.setTextColor(Color.WHITE);
				photosText.setTextColor(Color.BLACK);

                tab1.setEnabled(false);
                tab2.setEnabled(true);
				viewFliper.setDisplayedChild(0);

			}
		});

		// Photos tab: hides the composer, since posting is only offered on the wall, and flips to
		// child 1.
		tab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                setTopBarProperties();

				commentRelativeLayout.setVisibility(View.GONE);


				tab2.setBackgroundColor(getResources().getColor(
						R.color.multi_bio_select));
                tab1.setBackgroundColor(getResources()
                        .getColor(R.color.taxi_item_odd));
				wallText.setTextColor(Color.BLACK);
				photosText.setTextColor(Color.WHITE);

                tab1.setEnabled(true);
                tab2.setEnabled(false);
				viewFliper.setDisplayedChild(1);

			}
		});

		if (!isAsynTaskRunning) {
			fetchFanwallPostsData();
		}

	}

	/**
	 * A null post means leaving the comment view: the wall tab click restores child 0, the
	 * activity's listener is cleared and the posted image is released. A non-null post opens child
	 * 2 with the wall tab highlighted, the composer hidden and the photos tab still clickable.
	 */
	@Override
	public void setData(int val, FanPostDataModel post) {

		if (post == null) {
			setTopBarProperties();

			tab1.performClick();
			mActivity.setiSetData(null);
			fanwall_comment_screen.ImageView_postedImage
					.setImageBitmap(null);
		} else {
			commentRelativeLayout.setVisibility(View.GONE);
            tab1.setBackgroundColor(getResources().getColor(
                    R.color.multi_bio_select));
            tab2.setBackgroundColor(getResources()
                    .getColor(R.color.taxi_item_odd));
            tab1.setEnabled(false);
            tab2.setEnabled(true);
            viewFliper.setDisplayedChild(2);
			fanwall_comment_screen.initUi(post);
        }

	}

	/**
	 * Every post goes to the wall; only posts whose img starts with "http" go to the photo grid.
	 * For example, a post with img "http..." is included, while one with a null or relative img is
	 * left out.
	 */
	private void setPostData(ArrayList<FanPostDataModel> result) {

		if (postArrayList != null) {
			postArrayList.clear();
			postArrayList.addAll(result);
		}
		fanwall_screen.SetData(postArrayList);

		ArrayList<FanPostDataModel> photoList = new ArrayList<FanPostDataModel>();

		for (FanPostDataModel f : postArrayList) {
			if (f.getImg() != null && f.getImg().startsWith("http")) {
				photoList.add(f);
			}
		}
		fanwall_photo_screen.setdata(photoList);

	}

	/**
	 * Refetches only while the wall is showing and no fetch is in flight; the photo and comment
	 * views are left untouched.
	 */
	@Override
	public void setDatafull() {
		if (viewFliper.getDisplayedChild() == 0) {
			if (!isAsynTaskRunning)
			fetchFanwallPostsData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageSelected:
			// The generated dispatcher runs showImageDialog once camera and storage permissions
			// are granted; the flag is true when an attachment path is already set, which adds the
			// remove option.
			FanwallMainFragmentPermissionsDispatcher.showImageDialogWithCheck(FanwallMainFragment.this, !filePath.equalsIgnoreCase(""));

			break;

		case R.id.commentIV:
				comment();
			break;
		}
	}

	/**
	 * Preview apps skip the login requirement. A post also needs a non-empty comment and a stored
	 * fan id; without the fan id no request is sent. Once a request is sent, the send button stays
	 * disabled until the handler resets the composer.
	 */
	private void comment() {
		if (!SocialManager.getInstance().isUserLoggedIn(mActivity) && !AppConstants.isPreviewApp) {
			new AlertDialog.Builder(mActivity)
					.setTitle(AppConstants.APP_NAME)
					.setMessage(
							"Please register or login to use the Fan Wall feature ")
					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
                                    // Remembers the pending post so onResume sends it after the
                                    // login screen closes.
                                    tobePosted=true;
                                    SocialManager.getInstance().openLoginFragment(
                                            mActivity, null);
									dialog.dismiss();
								}
							}).create().show();

		} else {
            InputMethodManager imm = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before checking the text, so it closes even when the comment
            // is empty.
            imm.hideSoftInputFromWindow(enterCommentEdit.getWindowToken(), 0);

            if (enterCommentEdit.getText().toString().length() > 0) {
                // Disabled before sending so a second tap cannot send the same post twice; it is
                // re-enabled by resetPostFieldsAndContent, by a fetch failure or when no fan id is
                // stored.
                commentIV.setEnabled(false);

                String fanid = StorageManager.getInstance()
                        .getSharedPrefs(mActivity)
                        .getString("PREFS_FAN_ID", null);

                if (fanid != null) {
                    UserLocationManager.getInstance().getUserCurrentlocation();

                    ExtraRequestData extraRequestData = new ExtraRequestData()
                            .addParam("apptab_id",
                                    homeTabData.get_id())
                            .addParam("post",
                                    enterCommentEdit.getText()
                                            .toString());

                    // With filePath empty or pointing at a missing file, the request stays a plain
                    // text post; otherwise the file bytes go as a multipart "photo" part named
                    // "img".
                    File f = new File(filePath);
                    if (f.exists()) {

                        extraRequestData
                                .setMultipart(true)
                                .addParam(
                                        "photo",
                                        new CustomMultipartRequest.DataPart("img", Utility
                                                .getFileBytes(f),
                                                "image/jpeg"));
                    }
                    // The handler receives the outcome, which resets the composer and may trigger
                    // a refetch.
                    SocialUtils.addNewPost(extraRequestData, mActivity,
                            handler);
                } else {
                    commentIV.setEnabled(true);
                }

            } else {
                Toast.makeText(mActivity, R.string.empty_comment,
                        Toast.LENGTH_SHORT).show();
            }
		}
	}

    /**
     * Item indexes are fixed: 0 is camera, 1 is gallery, and 2 (remove) exists only when
     * isImageSelected, which is why the final else clears the attachment.
     * Utility.enableContentupdate is turned off before leaving for a picker and is turned back on
     * by a cancelled result, by a failed camera start, by resetPostFieldsAndContent or by onDestroy.
     */
    @NeedsPermission({Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showImageDialog(boolean isImageSelected) {
        final ArrayList<String> itemNames = new ArrayList<>();
        itemNames.add(mActivity.getString(R.string.from_camera));
        itemNames.add(mActivity.getString(R.string.from_sdcard));

        if (isImageSelected) {
            itemNames.add(mActivity.getString(R.string.remove_image));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity,
                android.R.layout.select_dialog_item, itemNames);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.select_image));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {
                    dialog.cancel();
                    Utility.enableContentupdate=false;
                    takePicture();
                } else if (item == 1) {
                    dialog.cancel();
                    Utility.enableContentupdate=false;
                    pictureUploadFromGallery();
                } else {
                    // Remove option: clearing filePath detaches the image and the camera icon
                    // shows there is no attachment.
                    filePath="";
                    imageSelected
                            .setImageResource(R.drawable.camera);
                }
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }

	/**
	 * The gallery result arrives in onActivityResult under REQUEST_CODE_IMAGE_PICK_AND_UPLOAD and
	 * carries a content Uri.
	 */
	private void pictureUploadFromGallery() {
		Intent intent = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK_AND_UPLOAD);
	}

	/**
	 * A picked gallery image is turned into a file path through the MediaStore DATA column,
	 * falling back to empty when that column is null. For a camera result, filePath was already
	 * set by createImageFile before launch, so it is only previewed. Any unknown code or non-OK
	 * result clears the attachment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == REQUEST_CODE_IMAGE_PICK_AND_UPLOAD) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = mActivity.getContentResolver().query(
						selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				filePath = cursor.getString(columnIndex);
				if (filePath == null)
					filePath = "";

				showAttachedImagePreview(filePath);
				cursor.close();

			} else if (requestCode == REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD) {
				showAttachedImagePreview(filePath);
			} else {
				filePath = "";
			}
		} else {
			filePath = "";
			// Only the cancelled branch turns content updates back on here; a successful pick
			// leaves that to resetPostFieldsAndContent or onDestroy.
			Utility.enableContentupdate=true;
		}
	}

	/**
	 * Creates the capture target in the app cache dir with a timestamp-plus-underscore prefix and
	 * "fanwall" as suffix, and stores its path in filePath as a side effect so the camera result
	 * handler knows where the photo was written.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = timeStamp + "_";
		File image = File
				.createTempFile(imageFileName,
						"fanwall",
						StorageManager.getInstance().getAppCatchDir());

		filePath = image.getPath();
		return image;
	}

	/**
	 * Requests portrait capture written to the file from createImageFile; if creating the file or
	 * starting the camera throws, the attachment is cleared and content updates are turned back
	 * on.
	 */
	public void takePicture() {
		try {
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureIntent.putExtra("android.intent.extra.screenOrientation",
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			File f = createImageFile();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(f));

			startActivityForResult(takePictureIntent,
					REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD);
		} catch (Exception ex) {
			ex.printStackTrace();
			filePath = "";
			Utility.enableContentupdate=true;
		}

	}

	/**
	 * Decodes the picked file for the preview, retrying with inSampleSize 2, 3 and 4 on
	 * OutOfMemoryError; a sample size of 2 halves width and height, so a 4000x3000 photo decodes
	 * at 2000x1500.
	 */
	private void showAttachedImagePreview(String imagePath) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		Bitmap bitmap = null;

		// Retry decoding at coarser sample sizes when memory runs out
		options.inSampleSize = 1;
		try {
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();

			try {
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(imagePath, options);
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();

				try {
					options.inSampleSize = 3;
					bitmap = BitmapFactory.decodeFile(imagePath, options);
				} catch (OutOfMemoryError e2) {
					e2.printStackTrace();

					try {
						options.inSampleSize = 4;
						bitmap = BitmapFactory.decodeFile(imagePath, options);
					} catch (OutOfMemoryError e3) {
						e3.printStackTrace();
						bitmap = null;
					}
				}
			}
		}
		
		if(bitmap!=null){
			imageSelected.setImageBitmap(bitmap);
		}

		// The preview bitmap is re-encoded as JPEG at quality 50 into app_tmp.png, and filePath is
		// switched to that copy, so the upload sends the smaller file. Each attachment overwrites
		// the same file; if writing fails, filePath keeps the path it had.
		try {

			File f = new File(StorageManager.getInstance().getAppCatchDir(),
					"app_tmp.png");
			FileOutputStream outStream = new FileOutputStream(f);

			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);

				outStream.flush();
			} finally {
				outStream.close();
			}

			filePath = f.getPath();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles the local "refresh_comments" broadcast by refetching when the wall is visible.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			setDatafull();
		}
	};

	/**
	 * Receives the result of addNewPost. A message whose what is -1 triggers a refetch of the
	 * wall; every message, including that one, resets the composer.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			if (msg != null && msg.what == -1) {

				if (!isAsynTaskRunning) {
					fetchFanwallPostsData();
				}

			}

			resetPostFieldsAndContent();

			return false;
		}
	});

	/**
	 * Ends a compose cycle: drops the attachment, clears the text, re-enables the send button and
	 * turns content updates back on.
	 */
	private void resetPostFieldsAndContent() {

		imageSelected.setImageResource(R.drawable.camera);
		filePath = "";
		enterCommentEdit.setText("");
		commentIV.setEnabled(true);
		Utility.enableContentupdate=true;
	}

	@Override
	public void onDestroy() {
		// Turns content updates back on in case the fragment is destroyed while a picker is still
		// open.
		Utility.enableContentupdate=true;
		super.onDestroy();
	}

	/**
	 * The URL uses the app id and AppConstants.APPTAB_ID. A response is applied only when it has
	 * result.data; the array text is cached in APP_PREFS under "Post" before it reaches the
	 * screens.
	 */
	private void fetchFanwallPostsData(){

		String url = "https://api.fanwall.example/posts/get_fanwall_posts.json?mobapp_id="
				+ AppConstants.getAppId()
				+"&apptab_id="
                + AppConstants.APPTAB_ID;

		sfCallback callback=new sfCallback() {

			@Override
			public void onSuccess(Object response) {

				String result = response.toString();

                try {

                    JSONObject jsonoBbject = new JSONObject(result);
                    if (jsonoBbject.has("result")
                            && jsonoBbject.getJSONObject("result")
                            .has("data")) {
                        if (jsonoBbject.getJSONObject("result").has("data")) {
                            result = jsonoBbject.getJSONObject("result")
                                    .getJSONArray("data").toString();
                            ArrayList<FanPostDataModel> list = JSONParsingData
                                    .getInstance().setFanPostData(mActivity,
                                            new JSONArray(result));

                            SharedPreferences appPrefs = mActivity
                                    .getSharedPreferences(
                                            AppConstants.APP_PREFS,
                                            Context.MODE_PRIVATE);
                            SharedPreferences.Editor prefsEditor = appPrefs
                                    .edit();
                            prefsEditor.putString(
                                    "Post",
                                    result);
                            prefsEditor.commit();
                            try {
                                // One-shot flags from Utility: after the first fetch that follows
                                // an arrival from the activity screen, either the keyboard opens
                                // for typing or, when isPhotoShare is set, the image dialog opens
                                // with the remove option.
                                if (Utility.isComingFromActivityScreen) {
                                    Utility.isComingFromActivityScreen = false;

                                    if (!Utility.isPhotoShare) {
                                        InputMethodManager imm = (InputMethodManager) mActivity
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(enterCommentEdit,
                                                InputMethodManager.SHOW_IMPLICIT);
                                    } else {
                                        Utility.isPhotoShare = false;
                                        showImageDialog(true);
                                    }
                                }

                                FragmentManager fragmentManager = mActivity
                                        .getSupportFragmentManager();
                                // Posts are handed to the screens only when this fragment is found
                                // under tag "12" or under its class name.
                                if (fragmentManager
                                        .findFragmentByTag("12") != null) {
                                    setPostData(list);

                                } else if (fragmentManager
                                        .findFragmentByTag(FanwallMainFragment.class
                                                .getName()) != null) {
                                    setPostData(list);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }


                    // Cleared even when result.data is missing, so a malformed reply does not
                    // block later fetches.
                    isAsynTaskRunning = false;

                } catch (JSONException e) {

                    isAsynTaskRunning = false;

                    e.printStackTrace();
                }
			}

			@Override
			public void onFailure(Object object) {
				isAsynTaskRunning = false;
				// The send button is re-enabled here as well.
				commentIV.setEnabled(true);
			}
		};

		// Set before the request goes out so triggers arriving during the request skip fetching.
		isAsynTaskRunning = true;
		MyGalneVelApplication.doGET(mActivity, url, callback, null);


	}

	/**
	 * Back from the photos or comment view returns to the wall; from the wall it pops the fragment
	 * back stack. The base handler runs in both cases.
	 */
	@Override
	protected void onBackpressed() {
		if(viewFliper.getDisplayedChild()!=0)
			tab1.performClick();
		else
		if (getFragmentManager() != null) {
			getFragmentManager().popBackStack();
		}

		super.onBackpressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwards results to the generated dispatcher, which calls showImageDialog when the
		// permissions are granted.
		FanwallMainFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

}
