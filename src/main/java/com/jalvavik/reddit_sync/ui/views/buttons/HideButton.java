/*
 * A tinted image button with the ic_close_white_24dp icon. The style hook runs the base style,
 * then sets this drawable centered without upscaling and tinted with getFilterColor().
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class HideButton extends TintedImageButton {

    public HideButton(Context context) {
        super(context);
    }

    public HideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // Calling super first lets the setters below override the base style's values.
        super.applyStyle();

        setImageResource(R.drawable.ic_close_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
