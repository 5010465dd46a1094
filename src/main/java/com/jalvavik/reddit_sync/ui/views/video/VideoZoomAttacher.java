package com.jalvavik.reddit_sync.ui.views.video;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.gestures.OnGestureListener;
import uk.co.senab.photoview.gestures.VersionedGestureDetector;

/**
 * Pinch zoom, drag, double tap and tap for a video view, as PhotoView's attacher gives them to an
 * ImageView (PhotoView 1.2.4 attaches to ImageViews only). The zoom reaches the view as a matrix
 * that it applies after its own aspect scale; a tap is reported as a fraction of the view's size.
 */
public class VideoZoomAttacher implements View.OnTouchListener, OnGestureListener {

    public interface MatrixView {
        Matrix applyMatrix(Matrix transform);
    }

    private static final float MAX_SCALE = 3f;

    private final View view;
    private final boolean zoomable;
    private final Matrix suppMatrix = new Matrix();
    private final uk.co.senab.photoview.gestures.GestureDetector scaleDragDetector;
    private final GestureDetector tapDetector;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;

    /**
     * The bound makes the view both a View and a MatrixView, so the cast in apply always succeeds.
     */
    public <T extends View & MatrixView> VideoZoomAttacher(final T view, boolean zoomable) {
        this.view = view;
        this.zoomable = zoomable;
        scaleDragDetector = VersionedGestureDetector.newInstance(view.getContext(), this);
        tapDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    // The fraction is of the view, not of the zoomed content. A tap at x=540 in a
                    // 1080px view gives 0.5.
                    photoTapListener.onPhotoTap(view, e.getX() / view.getWidth(), e.getY() / view.getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles zoom: from any zoom back to none, or from none to 1.5× (half
                // of MAX_SCALE) about the tapped point.
                if (VideoZoomAttacher.this.zoomable) {
                    if (getScale() > 1f) {
                        suppMatrix.reset();
                    } else {
                        suppMatrix.postScale(MAX_SCALE / 2, MAX_SCALE / 2, e.getX(), e.getY());
                    }
                    apply();
                }
                return true;
            }
        });
        // This replaces any touch listener the view already had.
        view.setOnTouchListener(this);
    }

    public boolean canZoom() {
        return zoomable;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /** Drops the zoom, for a view whose size or content changed. */
    public void update() {
        suppMatrix.reset();
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While zoomed in, the parent must not take the drag away (e.g. to dismiss the view).
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // The choice is made once per gesture, at the down event, from the zoom at that
            // moment.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Taps are detected even when zoom is off. The return of true consumes every event.
        tapDetector.onTouchEvent(event);
        if (zoomable) {
            scaleDragDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drag pans only when zoomed in. At 1× the content already fills the view.
        if (getScale() > 1f) {
            suppMatrix.postTranslate(dx, dy);
            apply();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale() * scaleFactor;
        // A step that would leave the 1 to 3 range is dropped whole. At 2.8, a factor of 1.1
        // (giving 3.08) is ignored, so zoom can stop short of 3.
        if (scale >= 1f && scale <= MAX_SCALE) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            apply();
        }
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // The matrix only ever scales evenly and translates, so the X scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the zoomed content over the whole view, then hands the matrix to the view. */
    private void apply() {
        RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
        suppMatrix.mapRect(rect);
        // Pulls the nearer edge back to the view's border. At 2× in a 1000px view, a drag leaving
        // left at 300 gives dx = -300.
        float dx = rect.left > 0 ? -rect.left : rect.right < view.getWidth() ? view.getWidth() - rect.right : 0;
        float dy = rect.top > 0 ? -rect.top : rect.bottom < view.getHeight() ? view.getHeight() - rect.bottom : 0;
        suppMatrix.postTranslate(dx, dy);
        ((MatrixView) view).applyMatrix(suppMatrix);
    }
}
