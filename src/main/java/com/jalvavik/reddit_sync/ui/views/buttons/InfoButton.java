/*
 * A tinted image button fixed to ic_info_outline_black_24dp. It extends the base style with the
 * icon, CENTER_INSIDE scaling and the filter for the base color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class InfoButton extends TintedImageButton {

    public InfoButton(Context context) {
        super(context);
    }

    public InfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_info_outline_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The color filter comes from ColorFilterCache for getFilterColor() instead of a
        // per-button constant.
        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
