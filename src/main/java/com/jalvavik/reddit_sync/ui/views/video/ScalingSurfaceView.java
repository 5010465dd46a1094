/*
 * Resizes its own layout to the largest box with the video's aspect ratio that fits the view's
 * current bounds, and turns plain clicks into photo taps. setVideoSize reads getWidth and
 * getHeight, so the view must already have been laid out, and it writes the layout params, so the
 * view needs a parent.
 */
package com.jalvavik.reddit_sync.ui.views.video;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

public class ScalingSurfaceView extends SurfaceView {
    int videoWidth;
    int videoHeight;
    // Video size
    public float scaledWidth;
    public float scaledHeight;
    public ScalingSurfaceView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    public void setTapListener(final uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener tapListener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click carries no position, so the listener always gets coordinates 0, 0.
                tapListener.onPhotoTap(view, 0, 0);
            }
        });
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        // Calculate the new size
        float widthRatio = (float) getWidth() / (float) videoWidth;
        float heightRatio = (float) getHeight() / (float) videoHeight;

        // Video is taller than screen, limit by height
        if ((videoWidth * getHeight()) < (getWidth() * videoHeight)) {
            scaledWidth = heightRatio * videoWidth;
            scaledHeight = getHeight();
        } else {
            scaledWidth = getWidth();
            scaledHeight = widthRatio * videoHeight;
        }

        getLayoutParams().width = (int) scaledWidth;
        getLayoutParams().height = (int) scaledHeight;

        requestLayout();
    }

    public float getScaledWidth() {
        return scaledWidth;
    }

    public float getScaledHeight() {
        return scaledHeight;
    }
}
