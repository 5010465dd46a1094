/*
 * Shows the ic_casual drawable, centered and never scaled up, tinted with the color that
 * getFilterColor derives from the filter key, over the background picked by TintedImageButton.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.graphics.ColorFilterCache;

import com.jalvavik.reddit_sync.dev.R;

public class SubredditButton extends TintedImageButton {

    public SubredditButton(Context context) {
        super(context);
    }

    public SubredditButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_casual_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // A filter key other than 1 or 2 makes getFilterColor throw, so construction fails.
        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
    }
}
