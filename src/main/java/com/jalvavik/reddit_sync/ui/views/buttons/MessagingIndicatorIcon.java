/*
 * A tinted image button with no style hook of its own. It shows no specific icon until setIcon
 * supplies one, which is scaled to fit, aligned to the start, and tinted with the base filter
 * color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.graphics.ColorFilterCache;

public class MessagingIndicatorIcon extends TintedImageButton {

    public MessagingIndicatorIcon(Context context) {
        super(context);
    }

    public MessagingIndicatorIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int iconId) {
        setImageResource(iconId);
        setScaleType(ImageView.ScaleType.FIT_START);
        // Each call refreshes the filter from getFilterColor(), so every new icon gets the current
        // base tint.
        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
    }
}
