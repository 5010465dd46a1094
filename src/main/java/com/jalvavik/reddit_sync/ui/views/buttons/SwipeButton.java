/*
 * Shows the ic_view_carousel drawable, centered and never scaled up, tinted with the neutral color
 * from getFilterColor, over the background chosen by TintedImageButton.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.graphics.ColorFilterCache;

import com.jalvavik.reddit_sync.dev.R;

public class SwipeButton extends TintedImageButton {
    public SwipeButton(Context context) {
        super(context);
    }

    public SwipeButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyStyle() {
        // The background must be set by the base class before the icon and tint are added here.
        super.applyStyle();

        setImageResource(R.drawable.ic_view_carousel_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
    }
}
