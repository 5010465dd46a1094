/*
 * A tinted image button with the ic_explore_black_24dp icon. The style hook runs the base style,
 * then centers the icon without upscaling and applies the base filter color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class ExploreButton extends TintedImageButton {

    public ExploreButton(Context context) {
        super(context);
    }

    public ExploreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_explore_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The filter comes from ColorFilterCache keyed by getFilterColor(), the same source the
        // other buttons use.
        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
