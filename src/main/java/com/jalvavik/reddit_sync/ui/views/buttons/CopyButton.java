/*
 * An image button for the ic_content_copy_white_24dp icon, styled by extending the base applyStyle
 * with this drawable, CENTER_INSIDE scaling and the base filter color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class CopyButton extends TintedImageButton {

    public CopyButton(Context context) {
        super(context);
    }

    public CopyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_content_copy_white_24dp);
        // CENTER_INSIDE keeps the whole icon visible by scaling it down but never up, so the view
        // size need not match the drawable.
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
