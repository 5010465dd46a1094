/*
 * Shows the ic_book drawable, centered and never scaled up, tinted with the neutral color from
 * getFilterColor, over the background that TintedImageButton picks.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.graphics.ColorFilterCache;

import com.jalvavik.reddit_sync.dev.R;

public class WikiButton extends TintedImageButton {
    public WikiButton(Context context) {
        super(context);
    }

    public WikiButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyStyle() {
        // The background is chosen first by the base class, and the icon and tint are added
        // afterwards.
        super.applyStyle();

        setImageResource(R.drawable.ic_book_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
    }
}
