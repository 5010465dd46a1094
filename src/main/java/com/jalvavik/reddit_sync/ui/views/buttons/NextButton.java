/*
 * A tinted image button with the ic_navigate_next_white_24dp icon, centered without upscaling and
 * colored by getFilterColor() after the base style runs.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class NextButton extends TintedImageButton {
    public NextButton(Context context) {
        super(context);
    }

    public NextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // The base style is applied first, so the drawable and filter set next are the ones kept.
        super.applyStyle();

        setImageResource(R.drawable.ic_navigate_next_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
    }
}
