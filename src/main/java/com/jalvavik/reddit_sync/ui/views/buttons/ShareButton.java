/*
 * A tinted image button fixed to ic_share_white_24dp. Its style hook runs the base style, then
 * centers the icon without upscaling and applies the base filter color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class ShareButton extends TintedImageButton {

    public ShareButton(Context context) {
        super(context);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // The base style goes first so the icon, scale type and filter below are the values that
        // remain.
        super.applyStyle();

        setImageResource(R.drawable.ic_share_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
