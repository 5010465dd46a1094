/*
 * Drag-to-dismiss wrapper around a texture-based video view. Dragging is always allowed, and the
 * reported height and top are those of the video view itself. Hiding stops and destroys playback
 * before hiding both the video and the layout. A tap on the video fires the dismiss listener.
 */
package com.jalvavik.reddit_sync.ui.views.drag;

import android.content.Context;
import android.view.View;

import com.jalvavik.reddit_sync.ui.views.video.TextureVideoView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LegacyPlayerWrapper extends PlayerWrapper<TextureVideoView> {
    public LegacyPlayerWrapper(Context context) {
        super(context);

        content = new TextureVideoView(context);

        // Added with FrameLayout's default params instead of through addContent, so no centre
        // gravity is set.
        addView(content);
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public int getContentHeight() {
        return getContent().getHeight();
    }

    @Override
    public int getContentTop() {
        return getContent().getTop();
    }

    @Override
    public void hide() {
        // Clean up the video
        getContent().onStop();
        getContent().onDestroy();
        getContent().setVisibility(GONE);

        // Hide the layout, reset it
        this.setVisibility(GONE);
    }

    @Override
    public void setDismissListener(final DragListener listener) {
        // A tap dismisses. A null listener makes taps do nothing.
        getContent().setPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }
}
