/*
 * Drag-to-dismiss wrapper around a player view whose looping is chosen by the caller. Dragging is
 * always allowed, and the reported height and top are those of the player view itself. Hiding
 * stops playback, hides the view, destroys it, then hides the layout. A tap on the player fires
 * the dismiss listener.
 */
package com.jalvavik.reddit_sync.ui.views.drag;

import android.content.Context;
import android.view.View;

import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class NormalPlayerWrapper extends PlayerWrapper<CustomExoPlayerView> {
    public NormalPlayerWrapper(Context context, boolean useLoop) {
        super(context);

        // The second argument is always true here, while useLoop is passed on unchanged.
        content = new CustomExoPlayerView(context, true, useLoop);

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
        getContent().setVisibility(GONE);
        getContent().onDestroy();

        // Hide the layout, reset it
        this.setVisibility(GONE);
    }

    @Override
    public void setDismissListener(final DragListener listener) {
        // A tap dismisses. A null listener makes taps do nothing.
        getContent().setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }
}
