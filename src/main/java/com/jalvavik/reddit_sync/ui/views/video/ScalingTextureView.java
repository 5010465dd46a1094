/*
 * Letterboxes video by scaling the TextureView's content transform instead of its layout.
 * setVideoSize stores the video size, builds drawMatrix from it and the view bounds, sizes the
 * texture buffers, and then updates the attacher if one exists. onSizeChanged reruns it with the
 * stored size, so the fit follows the view. applyMatrix puts an outside transform after
 * drawMatrix.
 */
package com.jalvavik.reddit_sync.ui.views.video;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ScalingTextureView extends TextureView implements VideoZoomAttacher.MatrixView {
    public float scaledWidth;
    public float scaledHeight;
    int videoWidth;
    int videoHeight;
    private VideoZoomAttacher attacher;
    Matrix drawMatrix = new Matrix();
    Matrix transformMatrix = new Matrix();

    public ScalingTextureView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setVideoSize(0, 0);
    }

    public void enableAttacher(boolean lock) {
        // Replaces any earlier attacher and resets the stored video size to zero, so a video size
        // must be set again afterwards.
        attacher = new VideoZoomAttacher(this, lock);
        setVideoSize(0, 0);
    }

    public void setPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        if (attacher != null) attacher.setOnPhotoTapListener(listener);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        drawMatrix.reset();
        float widthRatio = (float) getWidth() / (float) videoWidth;
        float heightRatio = (float) getHeight() / (float) videoHeight;

        if ((videoWidth * getHeight()) < (getWidth() * videoHeight)) {
            // The video is taller than the view
            scaledWidth = heightRatio * videoWidth;
            scaledHeight = getHeight();
            float factor = scaledWidth / (float) getWidth();
            // TextureView stretches content to fill the view, so only the x axis is shrunk. For a
            // 1080x1080 view and a 720x1280 video, the factor is 607.5 / 1080 = 0.5625. The scale
            // is about the origin, so the picture sits at the left edge.
            drawMatrix.setScale(factor, 1f);
        } else {
            // The video is wider than the view
            scaledWidth = getWidth();
            scaledHeight = widthRatio * videoHeight;

            float factor = scaledHeight / getHeight();

            drawMatrix.setScale(1f, factor);
        }

        // Apply the matrix
        setTransform(drawMatrix);

        // Skipped while either dimension is zero or the texture is not yet available.
        if (videoWidth != 0 && videoHeight != 0 && getSurfaceTexture() != null) {
            getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
            requestLayout();
        }

        if (attacher != null) attacher.update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setVideoSize(videoWidth, videoHeight);
    }

    /**
     * The returned matrix is the shared transformMatrix field, so the next call overwrites it.
     */
    public Matrix applyMatrix(Matrix transform) {
        transformMatrix.reset();
        transformMatrix.set(drawMatrix);
        transformMatrix.postConcat(transform);
        setTransform(transformMatrix);
        invalidate();
        return transformMatrix;
    }

    public float getScaledWidth() {
        return scaledWidth;
    }

    public float getScaledHeight() {
        return scaledHeight;
    }
}
