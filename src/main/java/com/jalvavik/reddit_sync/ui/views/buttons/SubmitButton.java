/*
 * Shows the ic_mode_edit drawable, centered and never scaled up, tinted with the neutral color
 * from getFilterColor, over the background that TintedImageButton picks.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.graphics.ColorFilterCache;

import com.jalvavik.reddit_sync.dev.R;

public class SubmitButton extends TintedImageButton {
    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyStyle() {
        // The base class sets the background first, and this override then adds the icon and tint;
        // it runs inside the base constructor.
        super.applyStyle();

        setImageResource(R.drawable.ic_mode_edit_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
    }
}
