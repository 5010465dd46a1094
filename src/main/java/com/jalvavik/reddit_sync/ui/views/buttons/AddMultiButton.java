/*
 * A TintedImageButton whose style hook adds a fixed ic_playlist_add_black_24dp icon on top of the
 * base styling, centers it without upscaling, and tints it with the base filter color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class AddMultiButton extends TintedImageButton {

    public AddMultiButton(Context context) {
        super(context);
    }

    public AddMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // This runs first, so the icon, scale type and filter set below override anything the base
        // style sets.
        super.applyStyle();

        setImageResource(R.drawable.ic_playlist_add_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
