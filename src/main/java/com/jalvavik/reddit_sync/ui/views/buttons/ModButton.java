/*
 * A tinted image button with the ic_security_white_24dp icon. The style hook runs the base style
 * first, then sets the icon, CENTER_INSIDE scaling and a getFilterColor() tint.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class ModButton extends TintedImageButton {

    public ModButton(Context context) {
        super(context);
    }

    public ModButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // This order lets the icon settings below override anything the base style set.
        super.applyStyle();

        setImageResource(R.drawable.ic_security_white_24dp);

        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
