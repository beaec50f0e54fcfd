/*
 * Stand-in for the image cropper library's view (com.theartofdev.edmodo.cropper), which no registry
 * serves. A small working cropper: it shows a bitmap with a crop window (rectangular, optionally
 * held to an aspect ratio, with rule-of-thirds guidelines when they are on) that a drag moves and a
 * drag from a corner resizes; with auto zoom on, the view zooms to the window after each drag.
 * getCroppedImage cuts the window out of the bitmap.
 */
package com.theartofdev.edmodo.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /**
     * Only ON exists here; the library also has OFF and ON_TOUCH, and ON_TOUCH is its default,
     * while this view draws no guidelines until they are set.
     */
    public enum Guidelines {
        ON
    }

    /**
     * Only RECTANGLE exists here; the library also offers OVAL.
     */
    public enum CropShape {
        RECTANGLE
    }

    private static final int NONE = -2;
    private static final int MOVE = -1;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;

    private Bitmap bitmap;
    /** The crop window and the part of the bitmap the view shows, in bitmap pixels. */
    private final RectF crop = new RectF();
    private final RectF viewport = new RectF();
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixAspectRatio;
    private boolean autoZoomEnabled = true;
    private Guidelines guidelines;
    private CropShape cropShape = CropShape.RECTANGLE;

    private int dragging = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        shadePaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        guidelinePaint.setStrokeWidth(density);
        guidelinePaint.setColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropWindow();
    }

    /**
     * The library rejects ratio values of zero or less and also turns the fixed ratio on; this
     * stub does neither, so the ratio shapes the window only after setFixedAspectRatio(true).
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropWindow();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropWindow();
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
        updateViewport();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setGuidelinesColor(int color) {
        guidelinePaint.setColor(color);
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    /** The part of the bitmap under the crop window, or null with no bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(crop.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(crop.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** The largest window of the aspect ratio (or the whole bitmap), centred. */
    private void resetCropWindow() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        // The library leaves a padding between its first window and the image edges; here the
        // window touches them.
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        crop.set(left, top, left + width, top + height);
        updateViewport();
    }

    /** The whole bitmap, or with auto zoom the crop window and a margin of half its size. */
    private void updateViewport() {
        if (bitmap == null) {
            return;
        }
        viewport.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The library caps its zoom at a maximum, 4 by default; here the view zooms to the window
        // and its margin with no cap.
        if (autoZoomEnabled) {
            RectF zoomed = new RectF(crop);
            zoomed.inset(-crop.width() / 2, -crop.height() / 2);
            if (!viewport.intersect(zoomed)) {
                viewport.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
        }
        invalidate();
    }

    private float scale() {
        return Math.min(getWidth() / viewport.width(), getHeight() / viewport.height());
    }

    private float offsetX() {
        return (getWidth() - viewport.width() * scale()) / 2 - viewport.left * scale();
    }

    private float offsetY() {
        return (getHeight() - viewport.height() * scale()) / 2 - viewport.top * scale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scale();
        canvas.save();
        canvas.translate(offsetX(), offsetY());
        canvas.scale(scale, scale);
        canvas.clipRect(viewport);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();

        RectF window = new RectF(crop.left * scale + offsetX(), crop.top * scale + offsetY(),
                crop.right * scale + offsetX(), crop.bottom * scale + offsetY());
        canvas.drawRect(0, 0, getWidth(), window.top, shadePaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, shadePaint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, y, window.right, y, guidelinePaint);
            }
        }
        if (cropShape == CropShape.RECTANGLE) {
            canvas.drawRect(window, borderPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float x = (event.getX() - offsetX()) / scale();
        float y = (event.getY() - offsetY()) / scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the four corners resize here; the library also resizes from a drag on any
                // edge.
                dragging = hitCorner(x, y);
                if (dragging == NONE && crop.contains(x, y)) {
                    dragging = MOVE;
                }
                lastX = x;
                lastY = y;
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX));
                    float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else if (dragging != NONE) {
                    resize(dragging, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                updateViewport();
                return true;
            default:
                return false;
        }
    }

    /** The corner (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) near the point, or NONE. */
    private int hitCorner(float x, float y) {
        float radius = touchRadius / scale();
        for (int corner = 0; corner < 4; corner++) {
            float cx = (corner & 1) == 0 ? crop.left : crop.right;
            float cy = (corner & 2) == 0 ? crop.top : crop.bottom;
            if (Math.abs(x - cx) <= radius && Math.abs(y - cy) <= radius) {
                return corner;
            }
        }
        return NONE;
    }

    /** Moves the corner to the point with the opposite corner held, in the bitmap and the ratio. */
    private void resize(int corner, float x, float y) {
        boolean left = (corner & 1) == 0;
        boolean top = (corner & 2) == 0;
        float anchorX = left ? crop.right : crop.left;
        float anchorY = top ? crop.bottom : crop.top;
        float min = Math.max(1, touchRadius / scale());
        float width = Math.max(min, Math.min(left ? anchorX : bitmap.getWidth() - anchorX, left ? anchorX - x : x - anchorX));
        float height = Math.max(min, Math.min(top ? anchorY : bitmap.getHeight() - anchorY, top ? anchorY - y : y - anchorY));
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float newLeft = left ? anchorX - width : anchorX;
        float newTop = top ? anchorY - height : anchorY;
        crop.set(newLeft, newTop, newLeft + width, newTop + height);
    }
}
