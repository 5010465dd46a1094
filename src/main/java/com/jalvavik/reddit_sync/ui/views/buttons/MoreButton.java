/*
 * An image button showing ic_more_vert_white_24dp. It extends the base style with that icon,
 * scales it down only when needed, and tints it with the base filter color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class MoreButton extends TintedImageButton {

    public MoreButton(Context context) {
        super(context);
    }

    public MoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_more_vert_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The filter comes from ColorFilterCache for the base class's filter color.
        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }
}
