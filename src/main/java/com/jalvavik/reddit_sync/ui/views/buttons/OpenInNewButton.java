/*
 * A tinted image button showing ic_open_in_new_black_24dp. After the base style runs, it centers
 * the icon inside its bounds and applies the filter for getFilterColor().
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class OpenInNewButton extends TintedImageButton {

    public OpenInNewButton(Context context) {
        super(context);
    }

    public OpenInNewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // Base styling comes first so that the icon, scale type and tint below are not replaced by
        // it.
        super.applyStyle();

        setImageResource(R.drawable.ic_open_in_new_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
