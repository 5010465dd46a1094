/*
 * A tinted image button that restyles itself with the ic_group_add_black_24dp drawable, centered
 * and shrunk only when it is too large, and colored with the base class's filter color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class AddUserButton extends TintedImageButton {

    public AddUserButton(Context context) {
        super(context);
    }

    public AddUserButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // Base styling goes first, so the three calls after it override any icon, scale type or
        // filter it set.
        super.applyStyle();

        setImageResource(R.drawable.ic_group_add_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
