/*
 * An image button styled with the ic_open_in_browser_white_24dp icon. It runs the base style and
 * then fixes the drawable, CENTER_INSIDE scaling and the tint from getFilterColor().
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class ExternalButton extends TintedImageButton {

    public ExternalButton(Context context) {
        super(context);
    }

    public ExternalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // The base style must run before the icon setters, or it could replace what they set.
        super.applyStyle();

        setImageResource(R.drawable.ic_open_in_browser_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
