/*
 * Drag-to-dismiss wrapper around a subsampling scale image view, with a switch on each instance
 * that can turn dragging off. Drags also wait until the image has loaded. The reported height and
 * top describe the image at its current scale, centred in the view. A click on the view fires the
 * dismiss listener.
 */
package com.jalvavik.reddit_sync.ui.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class SubsamplingViewVerticalDragLayout extends PlayerWrapper<SubsamplingScaleImageView> {
    /**
     * On by default; when off, canDrag is false even after the image loads.
     */
    private boolean dragEnabled = true;


    public SubsamplingViewVerticalDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        content = new SubsamplingScaleImageView(context);
        addView(content);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean canDrag() {
        return dragEnabled && content.isImageLoaded();

    }

    @Override
    public int getContentHeight() {
        // Source height times the current scale; a 2000 px image at scale 0.5 gives 1000.
        return (int) (content.getSHeight() * content.getScale());
    }

    @Override
    public int getContentTop() {
        // Treats the scaled image as vertically centred: in a 1600 px view a 1000 px image starts
        // 300 px below the view's top, and the view's own top is added on.
        return (content.getHeight() - getContentHeight()) / 2 + content.getTop();
    }

    @Override
    public void hide() {
        // Hide the image
        getContent().setVisibility(GONE);

        // Hide the layout, reset it
        this.setVisibility(GONE);

        // Clean up the scaling view
        getContent().recycle();
    }

    @Override
    public void setDismissListener(final DragListener listener) {
        // A click rather than a photo tap triggers dismissal here; a null listener makes clicks do
        // nothing.
        getContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }
}
