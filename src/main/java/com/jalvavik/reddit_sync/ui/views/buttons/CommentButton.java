/*
 * Shows ic_comment_white_24dp as a tinted image button. Its style hook runs the base style, then
 * sets this icon, CENTER_INSIDE scaling and a filter for getFilterColor().
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class CommentButton extends TintedImageButton {

    public CommentButton(Context context) {
        super(context);
    }

    public CommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_comment_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The filter object comes from ColorFilterCache for that color rather than being built
        // here.
        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }
}
