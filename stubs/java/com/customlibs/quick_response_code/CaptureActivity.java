/*
 * Stand-in for the QR camera scanner's activity (com.customlibs.quick_response_code), which no
 * registry serves; the manifest declares it. A camera is a device and can't be had, so what the
 * "camera" sees is an image file named by the Java system property quick_response_code.image
 * (IMAGE_PROPERTY). The activity shows that image and decodes it with zxing; when it holds a QR code
 * it finishes with RESULT_OK and the code's text in the "result" extra, as the callers read it.
 * With no setting, or no code in the image, it stays open (a camera seeing no code) until Back,
 * which answers RESULT_CANCELED.
 */
package com.customlibs.quick_response_code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    /** The system property naming the image file that stands for the camera's picture. */
    public static final String IMAGE_PROPERTY = "quick_response_code.image";

    private static final String TAG = "CaptureActivity";

    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = newPreview(this);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String text = scan(preview);
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        }
    }

    /** A black view that shows the camera's picture. */
    static ImageView newPreview(Context context) {
        ImageView preview = new ImageView(context);
        preview.setBackgroundColor(Color.BLACK);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return preview;
    }

    /**
     * Reads the camera's picture (the image file that IMAGE_PROPERTY names) into the preview and
     * returns the text of the QR code in it, or null when there is no picture or no code.
     */
    static String scan(ImageView preview) {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            InputStream in = new FileInputStream(path);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot read " + path, e);
        }
        if (bitmap == null) {
            return null;
        }
        preview.setImageBitmap(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(image, hints).getText();
        } catch (ReaderException e) {
            Log.i(TAG, "No QR code in " + path);
            return null;
        }
    }
}
