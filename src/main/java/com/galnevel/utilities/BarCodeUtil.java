/*
 * Asks zxing's MultiFormatWriter for a bit matrix of the text in the chosen format and size, with
 * UTF-8 as the character set. It then copies the matrix into an ARGB bitmap pixel by pixel.
 * Encoding failures surface as WriterException to the caller.
 */
package com.galnevel.utilities;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a bar code or QR code bitmap with zxing.
 */
public class BarCodeUtil {

    /**
     * @return a black on white bitmap of the code
     */
    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        // The matrix can differ from the requested size, so the bitmap takes its size from the
        // matrix.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Row-major index: pixel (x, y) sits at y * w + x, so in a 100-wide code, (3, 2) is at
            // 203.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A stride of w matches the row-major layout filled above.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
