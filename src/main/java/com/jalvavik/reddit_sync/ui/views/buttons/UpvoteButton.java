/*
 * An up-arrow button whose tint shows vote state: the neutral color from getFilterColor when not
 * upvoted, and a fixed highlight color when upvoted.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.graphics.ColorFilterCache;

import com.jalvavik.reddit_sync.dev.R;

public class UpvoteButton extends TintedImageButton {

    public UpvoteButton(Context context) {
        super(context);
    }

    public UpvoteButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_arrow_upward_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Construction always starts in the not-upvoted state, so callers must call
        // setUpvoted(true) to show an existing vote.
        setUpvoted(false);
    }

    public void setUpvoted(boolean upvoted) {
        if (upvoted) {
            // Each call replaces the previous filter, so toggling back and forth needs no other
            // cleanup.
            setColorFilter(ColorFilterCache.getFilter(0xFFFF7500));
        } else {
            setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
        }
    }
}
