/*
 * A tinted image button fixed to ic_navigate_previous_white_24dp. The style hook runs the base
 * style and then sets the icon, centered scaling and a getFilterColor() filter.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class PreviousButton extends TintedImageButton {

    public PreviousButton(Context context) {
        super(context);
    }

    public PreviousButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // Running super first means these three settings are the final ones on the view.
        super.applyStyle();

        setImageResource(R.drawable.ic_navigate_previous_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
