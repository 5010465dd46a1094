/*
 * Drag-to-dismiss container for a GIF-capable photo view that fits its image to the centre of the
 * layout. Drags are allowed only once an image is present. The height and top it reports come from
 * the displayed image rectangle rather than from the view bounds, so empty letterbox space around
 * the image is left out. A tap on the photo fires the dismiss listener.
 */
package com.jalvavik.reddit_sync.ui.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.ui.views.GifPhotoView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class CustomPhotoViewVerticalDragLayout extends PlayerWrapper<GifPhotoView> {
    public CustomPhotoViewVerticalDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        content = new GifPhotoView(context);
        content.setScaleType(ImageView.ScaleType.FIT_CENTER);

        addContent(content);
    }

    @Override
    public boolean canDrag() {
        return content.hasImage();
    }

    @Override
    public int getContentHeight() {
        // Height of the drawn image, not of the view; a 1000 px view showing a 600 px tall image
        // reports 600.
        return (int) (content.getDisplayRect().bottom - content.getDisplayRect().top);
    }

    @Override
    public int getContentTop() {
        // The display rect is in the view's own coordinates, so the view's top is added to place
        // the image within this layout.
        return (int) (content.getDisplayRect().top + content.getTop());
    }

    @Override
    public void hide() {
        // Clean up the GIF
        getContent().recycleGif();

        // Hide it
        getContent().setVisibility(GONE);

        // Hide the layout, reset it
        this.setVisibility(View.GONE);
    }

    @Override
    public void setDismissListener(final DragListener listener) {
        // A tap dismisses. With a null listener, taps do nothing.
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
