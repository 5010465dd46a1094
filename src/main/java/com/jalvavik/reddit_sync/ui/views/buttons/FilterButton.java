/*
 * A tinted image button fixed to ic_filter_list_black_24dp, centered inside its bounds and colored
 * with the base filter color after the base style runs.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class FilterButton extends TintedImageButton {

    public FilterButton(Context context) {
        super(context);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_filter_list_black_24dp);
        // CENTER_INSIDE only shrinks the drawable when it is larger than the view and never
        // enlarges it.
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
