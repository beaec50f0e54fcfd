/*
 * Stand-in for the image cropper library's activity (com.theartofdev.edmodo.cropper), which no
 * registry serves; the manifest declares it. It loads the image that CropImage.activity named into a
 * CropImageView set up with the builder's options, and on OK writes the cropped part as a JPEG file
 * in the cache folder and answers RESULT_OK with its file Uri; a failure answers
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error, Back answers RESULT_CANCELED.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CharSequence title = intent.getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        cropImageView = new CropImageView(this);
        cropImageView.setBackgroundColor(intent.getIntExtra(CropImage.EXTRA_BACKGROUND_COLOR, Color.BLACK));
        cropImageView.setAutoZoomEnabled(intent.getBooleanExtra(CropImage.EXTRA_AUTO_ZOOM, true));
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
        cropImageView.setFixedAspectRatio(intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false));
        if (intent.hasExtra(CropImage.EXTRA_GUIDELINES)) {
            cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(intent.getStringExtra(CropImage.EXTRA_GUIDELINES)));
        }
        if (intent.hasExtra(CropImage.EXTRA_GUIDELINES_COLOR)) {
            cropImageView.setGuidelinesColor(intent.getIntExtra(CropImage.EXTRA_GUIDELINES_COLOR, Color.WHITE));
        }
        if (intent.hasExtra(CropImage.EXTRA_CROP_SHAPE)) {
            cropImageView.setCropShape(CropImageView.CropShape.valueOf(intent.getStringExtra(CropImage.EXTRA_CROP_SHAPE)));
        }

        // The library crops from an action in the app bar; this stub uses a plain OK button below
        // the view instead.
        Button crop = new Button(this);
        crop.setText(android.R.string.ok);
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        try {
            // The whole image is decoded at full size on the main thread, unlike the library,
            // which loads it in the background and samples it down to fit.
            cropImageView.setImageBitmap(decode(source));
        } catch (IOException e) {
            finishWithError(e);
        }
    }

    private Bitmap decode(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("No image to crop");
        }
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private void cropAndFinish() {
        File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // This is always JPEG at quality 90, written on the main thread, while the library
                // saves in the background with the format and quality its builder sets.
                cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file)));
        finish();
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, error));
        finish();
    }
}
