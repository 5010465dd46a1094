/*
 * A tinted image button fixed to the ic_delete_black_24dp icon. Its style hook runs the base style
 * first and then applies the icon, scale type and color filter.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class DeleteButton extends TintedImageButton {

    public DeleteButton(Context context) {
        super(context);
    }

    public DeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_delete_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The tint uses getFilterColor(), so it follows the color the base class supplies instead
        // of a color chosen here.
        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
