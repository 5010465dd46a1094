/*
 * An image button with the ic_keyboard_arrow_up_white_24dp icon. It layers that drawable,
 * CENTER_INSIDE scaling and the base filter color over the base style.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class ParentButton extends TintedImageButton {

    public ParentButton(Context context) {
        super(context);
    }

    public ParentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_keyboard_arrow_up_white_24dp);
        // CENTER_INSIDE scales the arrow down if the view is smaller and otherwise leaves it at
        // its own size, centered.
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
