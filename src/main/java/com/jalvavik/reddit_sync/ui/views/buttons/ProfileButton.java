/*
 * An image button showing ic_account_circle_white_24dp. It is styled by the base class, then given
 * this icon, CENTER_INSIDE scaling and the base filter color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class ProfileButton extends TintedImageButton {

    public ProfileButton(Context context) {
        super(context);
    }

    public ProfileButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_account_circle_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The tint comes from getFilterColor() via ColorFilterCache, the same way as in the other
        // plain buttons.
        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
