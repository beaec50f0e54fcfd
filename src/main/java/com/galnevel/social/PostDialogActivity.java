/*
 * Lets the user write a comment or post, attach an image from the camera or gallery, and send it.
 * onCreate reads the fragment arguments that choose the request type and target. onCreateView
 * wires the buttons. The image chooser starts takePicture or pictureUploadFromGallery, and
 * onActivityResult then sets filePath, which holds the attachment; an empty string means there is
 * none. The post button reads that path and the text, builds an ExtraRequestData, hands it to
 * SocialUtils and pops the fragment off the back stack.
 */
package com.galnevel.social;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.volley.CustomMultipartRequest;
import com.galnevel.utilities.volley.SocialUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PostDialogActivity extends BaseFragment {

	private EditText addCommentTextField;
	private Button commentPostButton;
	private RelativeLayout commentImagePreviewRootLayout;
	private ImageView commentAttachedImagePreview;
	private TextView commentAttachedImageName;
	private ImageView deleteAttachedImage;
	/**
	 * Set by createImageFile, onActivityResult and showAttachedImagePreview, and cleared by the
	 * delete button.
	 */
	private String filePath = "";

	/**
	 * Tell onActivityResult whether the gallery or the camera returned.
	 */
	private static final int REQUEST_CODE_IMAGE_PICK_AND_UPLOAD = 331;
	private static final int REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD = 332;

	private String text = "";
	View rootLayout;
	/**
	 * Stays -1 when the argument is missing, and then the post button sends nothing; 2 sends a
	 * comment and 1 sends a tab post.
	 */
	int msgType;
	String foreignID = "";
	String tabID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if( bundle != null) {
			// Bundle.getString returns null for a missing key, so text and foreignID can become
			// null here, while tabID keeps "" unless its key exists.
			text = bundle.getString("PROPERTY_CLASS_NAME");
			msgType = bundle.getInt("POSTED_MESSAGE_TYPE", -1);
			foreignID = bundle.getString("PROPERTY_FOREIGN_ID");
			if(bundle.containsKey("PROPERTY_APP_TAB_ID"))
				tabID = bundle.getString("PROPERTY_APP_TAB_ID");
		}

		((HolderActivity) getActivity()).topbarLayout.setTitle(getString(R.string.menu_menus_topbar_text));

		// Asks for a location refresh early so that a fix may be ready when the user posts.
		UserLocationManager.getInstance().updateLocation(getActivity(), true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.add_comment_layout, null, false);

		addCommentTextField = (EditText)rootLayout.findViewById(R.id.addCommentTextField);
		commentPostButton = (Button)rootLayout.findViewById(R.id.commentPostButton);
		commentImagePreviewRootLayout = (RelativeLayout)rootLayout.findViewById(R.id.commentImagePreviewRootLayout);
		commentAttachedImagePreview = (ImageView)rootLayout.findViewById(R.id.commentAttachedImagePreview);
		commentAttachedImageName = (TextView)rootLayout.findViewById(R.id.commentAttachedImageName);
		deleteAttachedImage = (ImageView)rootLayout.findViewById(R.id.deleteAttachedImage);

		deleteAttachedImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				commentImagePreviewRootLayout.setVisibility(View.INVISIBLE);
				// Clearing the path removes the photo from a tab post, because File("").exists()
				// is false.
				filePath = "";
			}
		});

		Button btn = (Button)rootLayout.findViewById(R.id.cameraBtn);
		btn.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showImageDialog();
			}
		});


		commentPostButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(addCommentTextField.getWindowToken(), 0);

				if(addCommentTextField.getText().toString().length() > 0) {

					// Disabled against repeat taps; only the tab-post handler enables it again.
					commentPostButton.setEnabled(false);
					// With no stored fan id, nothing is sent but the screen still closes below.
					String fanid = StorageManager.getInstance().getSharedPrefs(getActivity()).getString("PREFS_FAN_ID", null);

					if(fanid != null) {
						Location loc = UserLocationManager.getInstance().getUserCurrentlocation();
						// Coordinates of 0 are sent when no fix is available.
						double latitude = 0d;
						double longitude = 0d;
						if( loc != null) {
							latitude = loc.getLatitude();
							longitude = loc.getLongitude();
						}

						if(msgType != -1) {
							if(msgType == 2) {
								// A comment targets the item named by class and foreign_id and is
								// always sent as multipart, with the image read from filePath.
								ExtraRequestData extraRequestData = new ExtraRequestData()
										.addParam("mobapp_id", AppConstants.getAppId())
										.addParam("class", text)
										.addParam("foreign_id", foreignID)
										.addParam("fan_id", fanid)
										.addParam("comment", addCommentTextField.getText().toString())
										.addParam("latitude", String.valueOf(latitude))
										.addParam("longitude", String.valueOf(longitude))
										//add image part
										.addParam("img", new CustomMultipartRequest.DataPart("img", Utility.getFileBytes(new File(filePath)), "image/jpeg"))
										.setMultipart(true);

								SocialUtils.addNewComment(extraRequestData, getActivity());


							} else if(msgType == 1){

								ExtraRequestData extraRequestData = new ExtraRequestData()
										.addParam("apptab_id", tabID)
										.addParam("post", addCommentTextField.getText().toString());

								// A tab post adds the photo and switches to multipart only when
								// the file exists.
								File f = new File(filePath);
								if(f.exists())
									extraRequestData.setMultipart(true)
											.addParam("photo", new CustomMultipartRequest.DataPart("img", Utility.getFileBytes(f), "image/jpeg"));

								// SocialUtils posts back to this Handler, which enables the button
								// again.
								SocialUtils.addNewPost(extraRequestData, getActivity(), new Handler()
								{

									@Override
									public void handleMessage(Message msg) {

										commentPostButton.setEnabled(true);
									}
								});
							}
						}
					}

					// Runs for any non-empty text, right after the request is handed off, whether
					// or not one was sent.
					getActivity().getSupportFragmentManager().popBackStackImmediate();


				}


				else {
					Toast.makeText(getActivity(), R.string.empty_comment, Toast.LENGTH_SHORT).show();
				}
			}
		});

		return rootLayout;
	}

	private void showImageDialog() {

		// The order matters: the click handler treats index 0 as camera and any other index as
		// gallery.
		String[] items={ 	getActivity().getString(R.string.from_camera),
				getActivity().getString(R.string.from_sdcard)
		};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, items);

		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getString(R.string.select_image));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener(){

			public void onClick( DialogInterface dialog, int item ) {

				if(item == 0){
					dialog.cancel();
					takePicture();
				}else{
					dialog.cancel();
					pictureUploadFromGallery();
				}

			}

		} );
		AlertDialog dialog=builder.create();
		dialog.show();
	}

	private void pictureUploadFromGallery() {

		Intent intent= new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK_AND_UPLOAD);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if( resultCode == android.app.Activity.RESULT_OK) {

			if(requestCode == REQUEST_CODE_IMAGE_PICK_AND_UPLOAD) {
				// Resolves the picked content URI to a file path through the DATA column; a null
				// column value becomes "".
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				filePath = cursor.getString(columnIndex);
				if (filePath == null)
					filePath = "";

				// The preview step also replaces filePath with a smaller re-encoded copy.
				showAttachedImagePreview(filePath);

				cursor.close();
			} else if( requestCode == REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD) {
				// The camera wrote into the file made by createImageFile, and filePath already
				// points there, so only its name is shown.
				commentImagePreviewRootLayout.setVisibility(View.VISIBLE);
				commentAttachedImageName.setText(new File(filePath).getName());
			} else {
				filePath = "";
			}
		} else if( requestCode == REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD) {
			// A cancelled or failed capture deletes the file made before launch and clears
			// filePath; an earlier attachment is not restored, because createImageFile had
			// overwritten the path.
			new File(filePath).delete();
			filePath = "";
			commentImagePreviewRootLayout.setVisibility(View.INVISIBLE);
		}
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = timeStamp + "_";
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				"fanwall",         /* suffix */
				StorageManager.getInstance().getAppCatchDir()      /* directory */
				);


		// Sets filePath before the camera starts, so onActivityResult knows where the image was
		// written.
		filePath = image.getPath();

		return image;
	}
	public void takePicture() {

		// A camera that can't be started leaves the attachment as it was.
		String attachedFilePath = filePath;
		try {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// EXTRA_OUTPUT makes the camera write the full image to this file, so the result
			// intent's data is not read.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
			startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD);
		} catch (Exception e) {
			e.printStackTrace();
			filePath = attachedFilePath;
		}
	}

	private void showAttachedImagePreview(String imagePath) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		Bitmap bitmap = null;
		// A sample size of 2 decodes at half width and height, a quarter of the pixels; each retry
		// uses a larger size to need less memory.
		options.inSampleSize = 1;

		// retry with a larger sample size while decoding runs out of memory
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
					}
				}
			}
		}

		// The preview and name are shown only when decoding produced a bitmap.
		if( bitmap != null ) {
			commentImagePreviewRootLayout.setVisibility(View.VISIBLE);

			commentAttachedImagePreview.setImageBitmap(bitmap);
			commentAttachedImageName.setText(new File(imagePath).getName());
		}

		try{
			// Writes the decoded bitmap to a fixed name in the cache directory as JPEG at quality
			// 50, overwriting the previous copy each time.
			File file = new File(StorageManager.getInstance().getAppCatchDir(), "galnevel_tmp.png");
			FileOutputStream outStream = new FileOutputStream(file);

			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);

				outStream.flush();
			} finally {
				outStream.close();
			}

			// Reached only after the write succeeds; otherwise filePath keeps the picked image's
			// path.
			filePath = file.getPath();

		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
}
