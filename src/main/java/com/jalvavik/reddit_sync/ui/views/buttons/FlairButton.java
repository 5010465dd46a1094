/*
 * A tinted image button showing ic_label_black_24dp. Its style hook layers the icon, CENTER_INSIDE
 * scaling and a getFilterColor() filter over the base style.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class FlairButton extends TintedImageButton {

    public FlairButton(Context context) {
        super(context);
    }

    public FlairButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_label_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The tint applies to the drawable, so a black-named resource still takes the filter
        // color.
        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
