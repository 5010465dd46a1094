// Stands in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper), which is not
// served: shows an image with a crop rectangle that is dragged by its corners or moved whole, and
// cuts the image to that rectangle.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Extends ImageView, whereas the library's view is a FrameLayout, and has only a Context
 * constructor, so unlike the library's it can't be inflated from an XML layout.
 */
public class CropImageView extends ImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF crop = new RectF();
    private final RectF imageBounds = new RectF();
    private final float touchRadius;
    /**
     * Defaults to ON here, while the library's default is ON_TOUCH.
     */
    private Guidelines guidelines = Guidelines.ON;
    private Bitmap bitmap;
    private int corner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        crop.setEmpty();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmap != null) {
            imageBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            getImageMatrix().mapRect(imageBounds);
            if (crop.isEmpty() || changed) {
                crop.set(imageBounds);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (crop.isEmpty()) {
            return;
        }
        canvas.drawRect(crop, paint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && corner != -1)) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, paint);
                canvas.drawLine(crop.left, y, crop.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners 0-3 (left-top, right-top, left-bottom, right-bottom); 4 moves the whole
                // rectangle.
                corner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - (i % 2 == 0 ? crop.left : crop.right), y - (i < 2 ? crop.top : crop.bottom)) < touchRadius) {
                        corner = i;
                    }
                }
                if (corner == -1 && crop.contains(x, y)) {
                    corner = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (corner == 4) {
                    dx = Math.max(imageBounds.left - crop.left, Math.min(imageBounds.right - crop.right, dx));
                    dy = Math.max(imageBounds.top - crop.top, Math.min(imageBounds.bottom - crop.bottom, dy));
                    crop.offset(dx, dy);
                } else if (corner != -1) {
                    float cx = Math.max(imageBounds.left, Math.min(imageBounds.right, x));
                    float cy = Math.max(imageBounds.top, Math.min(imageBounds.bottom, y));
                    // Each side stays at least touchRadius (24 dp) from its opposite, and no
                    // aspect ratio is kept, while the library has its own minimum size and an
                    // optional fixed ratio.
                    if (corner % 2 == 0) crop.left = Math.min(cx, crop.right - touchRadius); else crop.right = Math.max(cx, crop.left + touchRadius);
                    if (corner < 2) crop.top = Math.min(cy, crop.bottom - touchRadius); else crop.bottom = Math.max(cy, crop.top + touchRadius);
                }
                invalidate();
                break;
            default:
                corner = -1;
                invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** The part of the image under the crop rectangle, at the image's own resolution. */
    public Bitmap getCroppedImage() {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF area = new RectF(crop);
        inverse.mapRect(area);
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(area.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(area.height()));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }
}
